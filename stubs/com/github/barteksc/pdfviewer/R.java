// Stand-in for AndroidPdfViewer's R: its scroll-handle drawables, as the app's resources.
package com.github.barteksc.pdfviewer;

public final class R {
    public static final class drawable {
        public static final int default_scroll_handle_bottom = com.fm.hy960.R.drawable.default_scroll_handle_bottom;
        public static final int default_scroll_handle_left = com.fm.hy960.R.drawable.default_scroll_handle_left;
        public static final int default_scroll_handle_right = com.fm.hy960.R.drawable.default_scroll_handle_right;
        public static final int default_scroll_handle_top = com.fm.hy960.R.drawable.default_scroll_handle_top;
    }
}
