package com.fm.hy960.bean;

import java.util.List;

/** An envelope whose data is a list. */
public class BaseListResponse<T> extends BaseResponse<List<T>> {
}
