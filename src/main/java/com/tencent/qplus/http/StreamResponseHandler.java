/*
 * Parser that turns a network or cached body stream into a result.
 */
package com.tencent.qplus.http;

import java.io.InputStream;

public interface StreamResponseHandler<T> extends ResponseHandler<T> {
    T parseStream(InputStream content, String... params) throws Exception;
}
