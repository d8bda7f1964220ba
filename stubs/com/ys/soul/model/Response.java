// Stand-in for the "Soul" HTTP client (com.ys.soul): a request's result.
package com.ys.soul.model;

public class Response<T> {
    private final T body;
    private final int code;
    private final Exception exception;

    public Response(T body, int code, Exception exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Exception getException() {
        return exception;
    }
}
