package com.norrofen.qq.base;

/**
 * Request wrapper: Gson turns it into the jdata text, {"data": payload}.
 */
public class BaseRequest<T> {
    private T data;

    public BaseRequest(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
