package com.fm.hy960.widget.ptr;

import pulltorefresh.PtrFrame;

import android.content.Context;
import android.util.AttributeSet;

import refresh.PtrHeaderView;

public class HyPtrFrameLayout extends PtrFrame {
  public PtrHeaderView header;

  public HyPtrFrameLayout(Context context) {
    super(context);
    initHeader();
  }

  public HyPtrFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initHeader();
  }

  public HyPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initHeader();
  }

  /**
   * Every constructor calls this, so header is non-null once construction returns, whichever way
   * the view is created.
   */
  public final void initHeader() {
    header = new PtrHeaderView(getContext());
    setHeaderView(header);
    addUiHandler(header);
  }

  public PtrHeaderView getHeader() {
    return header;
  }
}
