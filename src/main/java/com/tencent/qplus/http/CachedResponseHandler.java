/*
 * Stream handler that also supplies the version longs HttpTask stores as the cache header.
 */
package com.tencent.qplus.http;

public interface CachedResponseHandler<T> extends StreamResponseHandler<T> {
    long[] getCacheVersions(String... params);
}
