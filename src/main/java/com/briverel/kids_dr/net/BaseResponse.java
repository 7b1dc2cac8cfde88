package com.briverel.kids_dr.net;

/**
 * Wrapper of every device agent API reply: code, msg and the payload in data.
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T data;

    /**
     * The service answers msg "OK" on success, as MyApp also reads it.
     */
    public boolean isSuccess() {
        return "OK".equalsIgnoreCase(msg);
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
