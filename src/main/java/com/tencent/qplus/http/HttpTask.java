/*
 * Runs one HTTP request as a BackgroundTask, and for stream parsers reads and writes responses
 * through HttpCache. The caller configures the shared HttpClient through the setters, then calls
 * get, post or postMultipart, which set requestType and start execution. doInBackground either
 * hands the whole request to a RequestCallback, or fetches text or a stream and passes it to the
 * parser. Stream bodies are copied to the cache and given a version header once parsed. onResult
 * forwards the parsed value to the parser's deliver method with the same params.
 */
package com.tencent.qplus.http;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.entity.mime.content.ContentBody;

public class HttpTask<V, T> extends BackgroundTask<V, T> {
    /**
     * The request URL, which is also the start of the cache key.
     */
    protected String url;
    /**
     * A single client holds all headers, params and body for this task, and doInBackground closes
     * it after the request.
     */
    protected HttpClient httpRequest;
    /**
     * Computed and stored on the first getCacheKey call, then reused.
     */
    private String cacheKey;
    protected ResponseHandler<V> parser;
    /**
     * Passed to parse and deliver calls. It is null when a constructor passes null as the varargs
     * argument.
     */
    private String[] params;
    private String uin;
    /**
     * The runner that receives task events, and the one that performs the request itself when it
     * is a RequestCallback.
     */
    private TaskRunner<V, T> responseHandler;
    /**
     * When true, a stored copy is tried before the network.
     */
    private boolean cacheFirst;
    private RequestType requestType;

    /**
     * A runner that performs the request itself. doInBackground returns its executeRequest result
     * directly, skipping parsing, caching and deliver.
     */
    public interface RequestCallback<V, T> extends TaskRunner<V, T> {

        /**
         * Returns null from executeRequest and ignores every event.
         */
        class EmptyRequestCallback<V, T> implements RequestCallback<V, T> {

            @Override
            public V executeRequest(RequestType rt, HttpClient client, String url) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(AsyncResult<V> asyncResult) {

            }

            @Override
            public void onFailure(AsyncResult<Throwable> asyncResult) {

            }

            @Override
            public void onStarted(AsyncResult<Void> asyncResult) {

            }

            @Override
            public void onFinished(AsyncResult<Void> asyncResult) {

            }

            @Override
            public void onCancelled(AsyncResult<Void> asyncResult) {

            }

            @Override
            public void onInterrupted(AsyncResult<InterruptedException> asyncResult) {

            }

            @Override
            public void onProgress(AsyncResult<List<T>> asyncResult) {

            }
        }

        V executeRequest(RequestType requestType, HttpClient httpClient, String url) throws Exception;
    }

    public enum RequestType {
        GET, POST, POST_MULTIPART
    }

    /**
     * The runner becomes the task listener only when it is non-null. The other constructors all
     * delegate here.
     */
    public HttpTask(String url, String uin, TaskRunner<V, T> taskRunner, ResponseHandler<V> responseHandler, String... params) {
        super(null);
        this.httpRequest = new HttpClient();
        this.cacheFirst = false;
        this.requestType = RequestType.GET;
        this.url = url;
        this.responseHandler = taskRunner;
        this.parser = responseHandler;
        this.params = params;
        this.uin = uin;
        if (taskRunner != null) {
            setListener(taskRunner);
        }
    }

    public HttpTask(String url) {
        // Passing a lone null for String... makes params a null array rather than an empty one.
        this(url, null, null, null, null);
    }

    public HttpTask(String url, String uin) {
        this(url, uin, null, null, null);
    }

    public HttpTask(String url, String uin, ResponseHandler<V> responseHandler, String... params) {
        this(url, uin, null, responseHandler, params);
    }

    public HttpTask(String url, String uin, TaskRunner<V, T> taskRunner) {
        this(url, uin, taskRunner, null, null);
    }

    public HttpTask(String url, String uin, RequestCallback<V, T> requestCallback) {
        this(url, uin, requestCallback, null, null);
    }

    /**
     * Builds a task with Void progress and sets handler, parser, params and listener on it.
     */
    public static <V> HttpTask<V, Void> create(String url, String uin, TaskRunner<V, Void> responseHandler, ResponseHandler<V> parser, String... params) {
        HttpTask<V, Void> task = new HttpTask<>(url, uin, responseHandler, parser, params);
        task.responseHandler = responseHandler;
        task.parser = parser;
        task.params = params;
        if (responseHandler != null) {
            task.setListener(responseHandler);
        }
        return task;
    }

    /**
     * Picks a path from the runner type, requestType and parser type, and closes the client on
     * every path through the try block.
     */
    @Override
    public V doInBackground() throws Exception {
        if (this.responseHandler instanceof RequestCallback) {
            // This return comes before the try, so the client is not closed here and the callback
            // owns it.
            return (V) ((RequestCallback) this.responseHandler).executeRequest(this.requestType, this.httpRequest, this.url);
        }
        try {
            boolean fromCache;
            String response = null;
            InputStream in = null;
            switch (requestType) {
                case GET:
                case POST:
                    if (parser instanceof StreamResponseHandler) {
                        // A stored copy is used only when openCached succeeds. An IOException,
                        // such as an empty file for an unseen key, leaves in null so the network
                        // is used.
                        if (cacheFirst) {
                            try {
                                in = HttpCache.openCached(uin, getCacheKey());
                                fromCache = true;
                            } catch (IOException e) {
                                in = null;
                            }
                        }
                        // Copies the network body into the tmp cache file and parses from that
                        // copy, so saveLongs can keep it afterwards.
                        if (in == null) {
                            try {
                                in = (requestType == RequestType.POST ? httpRequest.postEntity(url) : httpRequest.getEntity(url)).getContent();
                                in = HttpCache.cacheStream(in, uin, getCacheKey());
                                fromCache = false;
                            } catch (Exception e2) {
                                if (in != null) {
                                    in.close();
                                }
                                // In cache-first mode the stored copy already missed, so there is
                                // no fallback and the error is rethrown.
                                if (cacheFirst) {
                                    // Leave an empty cache entry marked with -1 before rethrowing.
                                    HttpCache.cacheStream(new ByteArrayInputStream(new byte[1]), uin, getCacheKey()).close();
                                    HttpCache.saveLongs(new long[]{-1L}, uin, getCacheKey());
                                    throw e2;
                                }
                                // In network-first mode a failed fetch falls back to the stored
                                // copy. If that also fails, the original network error is thrown.
                                try {
                                    in = HttpCache.openCached(uin, getCacheKey());
                                    fromCache = true;
                                } catch (Exception e3) {
                                    throw e2;
                                }
                            }
                        } else {
                            fromCache = true;
                        }
                    } else {
                        // String responses and tasks without a stream parser are never cached.
                        fromCache = false;
                        if (requestType == RequestType.POST) {
                            response = httpRequest.postText(url);
                        } else {
                            response = httpRequest.getWithParams(url);
                        }
                    }
                    break;
                // Multipart responses are read only as text. With a stream parser, in stays null
                // and the check below throws.
                case POST_MULTIPART:
                    response = httpRequest.postMultipart(url);
                    fromCache = false;
                    break;
                default:
                    throw new Exception("url = " + url + " use requestType " + requestType.toString());
            }
            // With no parser the task yields null after the client is closed.
            if (parser != null) {
                if ((parser instanceof StringResponseHandler) && response != null) {
                    return ((StringResponseHandler<V>) this.parser).parseString(response, params);
                } else if ((parser instanceof StreamResponseHandler) && in != null) {
                    try {
                        // Versions from a CachedResponseHandler become the header, but only for
                        // network responses, so reading a stored copy keeps its existing header.
                        if (parser instanceof CachedResponseHandler) {
                            V result = ((CachedResponseHandler<V>) this.parser).parseStream(in, params);
                            long[] cacheVersions = ((CachedResponseHandler<V>) parser).getCacheVersions(params);
                            if (!fromCache) {
                                HttpCache.saveLongs(cacheVersions, uin, getCacheKey());
                            }
                            return result;
                        } else {
                            V parseStream = ((StreamResponseHandler<V>) parser).parseStream(in, params);
                            if (!fromCache) {
                                // A plain stream parser gets a header of one long, 0.
                                HttpCache.saveLongs(new long[1], uin, getCacheKey());
                            }
                            return parseStream;
                        }
                    } finally {
                        // The tmp stream is closed after saveLongs has already copied and deleted
                        // the file.
                        if (in != null) {
                            in.close();
                        }
                    }
                } else {
                    // Reached when the parser type does not match what was fetched, for example a
                    // string parser on a stream GET.
                    throw new Exception("url = " + url + " use parser " + parser.toString());
                }
            }
        } finally {
            // Runs after success and after every exception inside the try.
            httpRequest.close();
        }
        return null;
    }

    @Override
    protected void onResult(V result) {
        // Skipped for RequestCallback runners, which handle their own result.
        if (parser != null && !(responseHandler instanceof RequestCallback)) {
            parser.deliver(result, params);
        }
    }

    @Override
    protected void onError(Throwable th) {
        // Logs the URL and the error before the base class handles it.
        Logger.e("Task", "error: url:" + url);
        Logger.error("Task", th);
        super.onError(th);
    }

    /**
     * Sets the type before execute so that doInBackground sees it.
     */
    public void get() {
        requestType = RequestType.GET;
        execute();
    }

    public void post() {
        requestType = RequestType.POST;
        execute();
    }

    public void postMultipart() {
        requestType = RequestType.POST_MULTIPART;
        execute();
    }

    public void setFormField(String key, String value) {
        httpRequest.addParam(key, value);
    }

    public void setHeader(String name, String value) {
        this.httpRequest.addHeader(name, value);
    }

    public void addHeader(String key, String value) {
        this.httpRequest.addHeader(key, value);
    }

    public void setBody(byte[] body) {
        this.httpRequest.setBody(body);
    }

    public void setFile(String name, ContentBody body) {
        this.httpRequest.addPart(name, body);
    }

    public void setText(String text) {
        this.httpRequest.setEncoding(text);
    }

    public HttpClient getHttpRequest() {
        return httpRequest;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * The key is url plus the client's query string at the first call. Params added later do not
     * change it, so fields should be set before the request runs.
     */
    public String getCacheKey() {
        String baseKey;
        if (this.cacheKey != null) {
            baseKey = this.cacheKey;
        } else {
            baseKey = this.url + this.httpRequest.buildQueryString();
            this.cacheKey = baseKey;
        }
        return baseKey;
    }

    public void setTarget(String charset) {
        this.httpRequest.setCharset(charset);
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    /**
     * Makes doInBackground try the stored copy first, with no fallback to it when the network
     * fails.
     */
    public void setCacheFirst(boolean cacheFirst) {
        this.cacheFirst = cacheFirst;
    }
}
