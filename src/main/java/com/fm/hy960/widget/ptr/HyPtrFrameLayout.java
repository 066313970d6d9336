/*
 * A pull-to-refresh layout that installs the library's classic header from each constructor.
 * initHeader registers the same header both as the displayed header view and as a UI handler, so
 * it follows the pull and refresh states. getHeader exposes it to callers.
 */
package com.fm.hy960.widget.ptr;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

import android.content.Context;
import android.util.AttributeSet;


public class HyPtrFrameLayout extends PtrFrameLayout {
  public PtrClassicDefaultHeader header;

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

  public final void initHeader() {
    header = new PtrClassicDefaultHeader(getContext());
    setHeaderView(header);
    addPtrUIHandler(header);
  }

  public PtrClassicDefaultHeader getHeader() {
    return header;
  }
}
