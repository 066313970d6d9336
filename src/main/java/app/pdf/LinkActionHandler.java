/*
 * Handles link taps in a PDFView. A non-empty URI is opened in an external viewer activity;
 * otherwise a destination page index makes the view jump to that page. Taps with neither do
 * nothing.
 */
package app.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;

public class LinkActionHandler implements LinkHandler {
    
    public static final String TAG = "a";
    
    public PDFView pdfView;
    
    public LinkActionHandler(PDFView pdfView) {
        this.pdfView = pdfView;
    }
    
    @Override
    public void handleLinkEvent(LinkTapEvent action) {
        String uriString = action.getLink().getUri();
        Integer page = action.getLink().getDestPageIdx();
        
        // When a link has both a URI and a page, the URI wins.
        if (uriString != null && !uriString.isEmpty()) {
            openUri(uriString);
        } else if (page != null) {
            openPage(page);
        }
    }
    
    public final void openUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Context context = pdfView.getContext();
        
        // Checking for a matching activity first avoids the ActivityNotFoundException that
        // startActivity would throw; links with no matching activity are only logged.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Log.w(TAG, "No activity found for URI: " + uriString);
        }
    }
    
    public final void openPage(int pageIndex) {
        pdfView.jumpTo(pageIndex);
    }
}
