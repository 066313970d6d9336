/*
 * Checks the category picker reached from the add-program form. The picker shows only program
 * categories. Picking one closes it and writes the name into fenlei_txt and the id into
 * categoryId. Screens.started launches the activity that the form's click requested, so the picker
 * and the form run together in the test.
 */
package com.fm.hy960.app.sorts;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.gongzuotai.program.AddProgramActivity;
import com.fm.hy960.app.gongzuotai.program.ProgramFenleiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SortsFragmentTest {
    @Test
    public void theWorkbenchPickerHandsThePickedCategoryBackAndCloses() {
        TestServer.get();
        AddProgramActivity add = Robolectric.buildActivity(AddProgramActivity.class).setup().get();
        add.findViewById(R.id.fenlei_btn).performClick();
        ProgramFenleiActivity picker = Screens.started(add, ProgramFenleiActivity.class);
        View root = picker.getWindow().getDecorView();
        assertTrue(TestServer.waitFor(() -> SortsActivityTest.find(root, "相声评书") != null));
        // 财经 is not a program category, so its absence shows that the picker filters the list.
        assertNull(SortsActivityTest.find(root, "财经"));

        ((View) SortsActivityTest.find(root, "相声评书").getParent()).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("相声评书", ((TextView) add.findViewById(R.id.fenlei_txt)).getText().toString());
        // The picked category's id, 22, is kept as a string.
        assertEquals("22", add.categoryId);
    }
}
