/*
 * Generic envelope that API replies decode into; UserDetailPresenterImpl reads getData() from it,
 * where data can be null even in a success callback, and BaseListResponse narrows data to a list.
 */
package com.fm.hy960.bean;

/** The server's envelope: code "10000" or "0" means success, msg says why not, data is the answer. */
public class BaseResponse<T> extends BaseBean {
    private String code;
    private String msg;
    private T data;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
}
