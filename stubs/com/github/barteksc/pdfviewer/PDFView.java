// Stand-in for AndroidPdfViewer's PDFView (a renderer: needs native pdfium). It reads the page count
// from the file, keeps the current page and reports load and page changes; it draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private int pageCount, currentPage;
    private boolean swipeVertical = true;
    private OnPageChangeListener pageListener;

    public PDFView(Context context, AttributeSet attrs) { super(context, attrs); }

    public Configurator fromFile(File file) { return new Configurator(file); }

    public int getPageCount() { return pageCount; }

    public int getCurrentPage() { return currentPage; }

    public boolean isSwipeVertical() { return swipeVertical; }

    /**
     * In this stub, one page or none counts as fitting, unlike AndroidPdfViewer, which compares
     * the laid-out document's length with the view's size.
     */
    public boolean documentFitsView() { return pageCount <= 1; }

    public void stopFling() {}

    public void performPageSnap() {}

    public void setPositionOffset(float progress, boolean moveHandle) {
        jumpTo(Math.round(progress * Math.max(0, pageCount - 1)));
    }

    public void jumpTo(int page) { jumpTo(page, false); }

    /**
     * The animation flag is ignored and the page changes at once, where AndroidPdfViewer can
     * scroll there with an animation.
     */
    public void jumpTo(int page, boolean withAnimation) {
        if (pageCount == 0) return;
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (pageListener != null) pageListener.onPageChanged(currentPage, pageCount);
    }

    public class Configurator {
        private final File file;
        private OnLoadCompleteListener loadListener;

        Configurator(File file) { this.file = file; }

        public Configurator swipeHorizontal(boolean b) { swipeVertical = !b; return this; }

        public Configurator pageFling(boolean b) { return this; }

        public Configurator onPageChange(OnPageChangeListener l) { pageListener = l; return this; }

        public Configurator onLoad(OnLoadCompleteListener l) { loadListener = l; return this; }

        public Configurator enableAnnotationRendering(boolean b) { return this; }

        public Configurator spacing(int dp) { return this; }

        public Configurator pageFitPolicy(FitPolicy p) { return this; }

        /** Page count = the "/Type /Page" objects of the file (0 when unreadable). */
        public void load() {
            int n = 0;
            try {
                Matcher m = Pattern.compile("/Type\\s*/Page(?![s\\w])").matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
                while (m.find()) n++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            pageCount = n;
            currentPage = 0;
            if (loadListener != null) loadListener.loadComplete(n);
            // The count and both callbacks come before load returns, unlike AndroidPdfViewer,
            // which decodes in the background and calls back later.
            jumpTo(0);
        }
    }
}
