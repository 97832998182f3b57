/*
 * Unchecked exception that keeps its message in its own field and exposes it through
 * getErrorMessage.
 */
package com.tencent.qplus.http;

public class HttpCacheException extends RuntimeException {
    private String message;

    public HttpCacheException(String message, Throwable cause) {
        super(message, cause);
        this.message = message;
    }

    public HttpCacheException(String message) {
        super(message);
        this.message = message;
    }

    public String getErrorMessage() {
        return this.message;
    }
}
