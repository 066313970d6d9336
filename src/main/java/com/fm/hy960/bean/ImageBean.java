/*
 * Declares no members beyond those of BaseImageBean.
 */
package com.fm.hy960.bean;

public class ImageBean extends BaseImageBean {
}
