/*
 * Parser that turns a response body read as text into a result.
 */
package com.tencent.qplus.http;

public interface StringResponseHandler<T> extends ResponseHandler<T> {

    T parseString(String data, String... params) throws Exception;
}
