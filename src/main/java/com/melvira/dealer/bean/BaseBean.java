/*
 * Wraps each server reply in a status code, a message and a result payload. The result is typed by
 * the generic T, so one envelope fits every reply type.
 */
package com.melvira.dealer.bean;

/**
 * Envelope of every server answer: {"status":200,"msg":"…","result":…}.
 */
public class BaseBean<T> {
    /**
     * Status value for a successful reply; compare getStatus() with it before relying on result.
     */
    public static final int SUCCESS = 200;

    private int status;
    private String msg;
    private T result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
