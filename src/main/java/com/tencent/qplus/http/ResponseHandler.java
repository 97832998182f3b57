/*
 * Receives a parsed result with its params, which HttpTask passes from onResult.
 */
package com.tencent.qplus.http;

public interface ResponseHandler<T> {
    void deliver(T data, String... params);
}
