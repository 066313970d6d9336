/*
 * Empty abstract subclass of BaseFragment that adds no members or behavior.
 */
package com.fm.hy960.app.base;

import cn.ixtatia.base.ui.base.BaseFragment;

public abstract class BaseMainFragment extends BaseFragment{

}
