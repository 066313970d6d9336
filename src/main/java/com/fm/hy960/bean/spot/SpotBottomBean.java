/*
 * Declares no fields, so it adds nothing to BaseBean beyond a distinct type.
 */
package com.fm.hy960.bean.spot;

import com.fm.hy960.bean.BaseBean;

public class SpotBottomBean extends BaseBean{
}
