/*
 * Generic response envelope with a success flag, message, extra attr, total count and typed
 * returnObj; total and returnObj can be set but have no getters here.
 */
package com.galderio.plugin_common.utils.http;

public class Result<T> {
    private boolean success;
    private String msg;
    private Object attr;
    private int total;
    private T returnObj;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getAttr() {
        return attr;
    }

    public void setAttr(Object attr) {
        this.attr = attr;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setReturnObj(T returnObj) {
        this.returnObj = returnObj;
    }
}
