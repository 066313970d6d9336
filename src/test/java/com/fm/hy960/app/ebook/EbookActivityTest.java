/*
 * Opens the PDF reader with a book whose file the test server serves, then checks page counting,
 * page turning and bookmarks, which are kept in local preferences per book id. The mark helper
 * drives the bookmark dialog and checks the outcome for book 9. The second test builds a
 * three-page PDF in the store, marks pages 2 and 3, deletes one mark from the bookmark list and
 * jumps to the page of the other.
 */
package com.fm.hy960.app.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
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
        // Name and file URL come from the seeded ebooks row 1, so the reader loads the file the
        // server holds.
        book.setName(server.store().byId("ebooks", 1).getString("name"));
        book.setFileUrl(server.store().byId("ebooks", 1).getString("file_url"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EbookActivity.class).putExtra("data", book);
        EbookActivity activity = Robolectric.buildActivity(EbookActivity.class, intent).setup().get();
        // Loading finishes later, so the test polls until the page label reads 1. The seeded file
        // has one page.
        assertTrue(TestServer.waitFor(() -> "1".contentEquals(activity.pageText.getText())));
        assertEquals(1, activity.pdfView.getPageCount());

        activity.findViewById(R.id.v_mark).performClick();
        // The bookmark dialog is a fragment tagged 'mark' that appears after the click. Its text
        // goes into et_mark, and tv_confirm saves it.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("mark") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mark");
        ((EditText) dialog.getView().findViewById(R.id.et_mark)).setText("断桥");
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(TestServer.waitFor(() -> "书签保存成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(PreferenceLocalDataSource.INSTANCE.getBookMarks(1).contains("断桥"));

        // A new MarkActivity for book 1, with its id passed as a long extra, must list exactly the
        // one mark saved above.
        MarkActivity marks = Robolectric.buildActivity(MarkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarkActivity.class).putExtra("id", 1L)).setup().get();
        RecyclerView list = marks.findViewById(R.id.rv_marks);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1));
    }

    /**
     * Adds a bookmark on the current page, checked against book 9's marks. A non-empty text must
     * appear in that book's saved marks. An empty text is refused and the dialog stays added.
     * Either way the dialog is dismissed, so it does not remain for the next call.
     */
    static void mark(EbookActivity activity, String text) {
        activity.findViewById(R.id.v_mark).performClick();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("mark") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mark");
        ((EditText) dialog.getView().findViewById(R.id.et_mark)).setText(text);
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        // String.valueOf turns the marks into a string. A null result then reads as "null" instead
        // of throwing.
        if (!text.isEmpty()) assertTrue(TestServer.waitFor(() -> String.valueOf(PreferenceLocalDataSource.INSTANCE.getBookMarks(9)).contains(text)));
        else assertTrue(dialog.isAdded());
        dialog.dismissAllowingStateLoss();
    }

    @Test
    public void pagesThroughABookAndJumpsToABookmarkFromTheList() {
        StubServer server = TestServer.get();
        // Builds a minimal PDF: one Pages object with Count 3 and three Page objects whose Parent
        // is that object. It is stored under files/ebook/9.pdf, the path the bean's file URL
        // names.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Pages /Count 3 >> endobj\n");
        for (int i = 2; i <= 4; i++) pdf.append(i).append(" 0 obj << /Type /Page /Parent 1 0 R >> endobj\n");
        server.store().putFile("files/ebook/9.pdf", pdf.append("%%EOF\n").toString().getBytes());
        EbookBean book = new EbookBean();
        book.setId(9);
        book.setName("三页书");
        book.setFileUrl("/files/ebook/9.pdf");
        EbookActivity activity = Robolectric.buildActivity(EbookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EbookActivity.class).putExtra("data", book)).setup().get();
        assertTrue(TestServer.waitFor(() -> "1".contentEquals(activity.pageText.getText())));
        assertEquals(3, activity.pdfView.getPageCount());
        // Back on page 1 stays on page 1 and forward then moves to 2, so the label reads 2 and not
        // 1.
        activity.findViewById(R.id.v_back).performClick();
        activity.findViewById(R.id.v_forward).performClick();
        assertEquals("2", activity.pageText.getText().toString());
        // An empty mark is refused before '第二页' is saved on page 2.
        mark(activity, "");
        mark(activity, "第二页");
        // Two forward clicks from page 2 end on 3, the last page, where '第三页' is marked.
        activity.findViewById(R.id.v_forward).performClick();
        activity.findViewById(R.id.v_forward).performClick();
        assertEquals("3", activity.pageText.getText().toString());
        mark(activity, "第三页");

        // The 'more' dialog's tv_mine entry opens the bookmark list for this book, which must hold
        // the two marks.
        activity.findViewById(R.id.iv_more).performClick();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("more") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("more")).getView().findViewById(R.id.tv_mine).performClick();
        MarkActivity marks = Screens.started(activity, MarkActivity.class);
        RecyclerView list = marks.recyclerView;
        assertTrue(TestServer.waitFor(() -> marks.adapter.getItemCount() == 2));
        // The list is measured and laid out by hand so its view holders exist for the clicks
        // below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 0 holds the '第三页' mark. Deleting it leaves '第二页' first and removes '第三页' from
        // the saved marks.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_del).performClick();
        assertEquals("第二页", marks.adapter.getItem(0).getMark());
        assertFalse(PreferenceLocalDataSource.INSTANCE.getBookMarks(9).contains("第三页"));
        // Clicking the remaining mark finishes the list and moves the reader to that mark's page,
        // 2.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(marks.isFinishing());
        assertEquals("2", activity.pageText.getText().toString());
    }
}
