/*
 * A text view whose text is chosen by a role number: the post's comment count for 1, and fixed
 * label strings for 2 and for any other value.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fm.hy960.bean.BasePostBean;

/**
 * One counter button under a post: role 1 shows the comment count, 2 the share entry, 3 the
 * delete entry.
 */
public class CountCommunityLayout extends AppCompatTextView {
    public CountCommunityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountInfo(int role, BasePostBean post) {
        // Any role other than 1 or 2 falls through to the last label, so 0 or 4 behave like 3. The
        // post is read only for role 1.
        setText(role == 1 ? String.valueOf(post.getCommentNum()) : role == 2 ? "分享" : "删除");
    }
}
