/*
 * Empty Serializable root that lets its subclasses go through Java serialization.
 */
package com.fm.hy960.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{
}
