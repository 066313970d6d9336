/*
 * Starts the text editor from a host activity in multi-line and single-line modes and reads back
 * what it returns on save. Multi-line mode counts characters against a cap of 300 and stops input
 * there. Single-line mode hides the counter and has a button that clears the text.
 */
package com.fm.hy960.app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text editor returns what was typed, multi-line capped at 300 characters, single-line with a clear button. */
@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {

    @Test
    public void editsAMultiLineTextUpToItsCapAndASingleLineOne() {
        Activity host = Screens.host();
        EditTextActivity.startMultiLine(host, "专辑", "介绍专辑内容", 4);
        EditTextActivity multi = Screens.started(host, EditTextActivity.class);
        assertEquals("介绍专辑内容", ((TextView) multi.findViewById(R.id.tv_title)).getText().toString());
        // The starting text "专辑" has 2 characters, so the counter reads 2/300.
        assertEquals("2/300", multi.textCount.getText().toString());
        // Appending 299 characters to 2 would make 301, so the editor keeps only 300 and the saved
        // text still starts with "专辑说说".
        multi.editText.append(new String(new char[299]).replace('\0', '说'));
        assertEquals(300, multi.editText.getText().length());
        assertEquals("300/300", multi.textCount.getText().toString());
        multi.findViewById(R.id.tv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(multi).getResultCode());
        assertTrue(shadowOf(multi).getResultIntent().getStringExtra("edit_text").startsWith("专辑说说"));

        EditTextActivity.startSingleLine(host, "旧标题", "输入标题名称", 3);
        EditTextActivity single = Screens.started(host, EditTextActivity.class);
        assertEquals(View.GONE, single.textCount.getVisibility());
        // The clear button empties "旧标题", so saving returns an empty string and closes the editor.
        single.cleanButton.performClick();
        single.findViewById(R.id.tv_save).performClick();
        assertEquals("", shadowOf(single).getResultIntent().getStringExtra("edit_text"));
        assertTrue(single.isFinishing());
    }
}
