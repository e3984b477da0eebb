package com.zendera.module_base.retrofit.result;

/**
 * The server's reply envelope: {"resultCode": 0, "msg": "...", "obj": T}; 0 means success.
 */
public class HttpResult<T> {
    public int resultCode;
    public String msg;
    public T obj;

    public T getObj() {
        return obj;
    }
}
