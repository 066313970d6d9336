package com.fm.hy960.app.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.bean.EbookBean;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class EbookActivityTest {

    @Test
    public void readsTheServersPdfAndKeepsABookmark() {
        StubServer server = TestServer.get();
        EbookBean book = new EbookBean();
        book.setId(1);
        book.setName(server.store().byId("ebooks", 1).getString("name"));
        book.setFileUrl(server.store().byId("ebooks", 1).getString("file_url"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EbookActivity.class).putExtra("data", book);
        EbookActivity activity = Robolectric.buildActivity(EbookActivity.class, intent).setup().get();
        assertTrue(TestServer.waitFor(() -> "1".contentEquals(activity.pageText.getText())));
        assertEquals(1, activity.pdfView.getPageCount());

        activity.findViewById(R.id.v_mark).performClick();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("mark") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mark");
        ((EditText) dialog.getView().findViewById(R.id.et_mark)).setText("断桥");
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(TestServer.waitFor(() -> "书签保存成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(PreferenceLocalDataSource.INSTANCE.getBookMarks(1).contains("断桥"));

        MarkActivity marks = Robolectric.buildActivity(MarkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarkActivity.class).putExtra("id", 1L)).setup().get();
        RecyclerView list = marks.findViewById(R.id.rv_marks);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1));
    }
}
