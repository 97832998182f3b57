/*
 * Builds HttpTask objects that carry the user's login credentials. Each overload ends in one of
 * two builders, which create the task with the user's uin, set uin (taken from getPtuin) and skey
 * headers, and add a fixed Referer header. The shorter overloads only fill in null for the runner,
 * callback or response handler, or an empty parameter list.
 */
package com.tencent.android.pad.im.utils;

import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.http.ResponseHandler;
import com.tencent.qplus.task.TaskRunner;

public class ConnRequestFactory {

    /**
     * Passes a null callback and a null response handler, so the result type is Void.
     */
    public static HttpTask<Void, Void> createRequest(String url, UserInfo user, String... params) {
        return createSignedCallbackRequest(null, url, user, null, params);
    }

    /**
     * Unlike the varargs overload above, this one sends no extra parameters.
     */
    public static HttpTask<Void, Void> createRequest(String url, UserInfo user) {
        return createCallbackRequest(null, url, user);
    }

    public static <T> HttpTask<T, Void> createRequest(TaskRunner<T, Void> taskRunner, String url, UserInfo user) {
        return createSignedRequest(taskRunner, url, user, null);
    }

    public static <T> HttpTask<T, Void> createCallbackRequest(HttpTask.RequestCallback<T, Void> callback, String url, UserInfo user) {
        return createSignedCallbackRequest(callback, url, user, null, new String[0]);
    }

    public static <T> HttpTask<T, Void> createSignedRequest(TaskRunner<T, Void> taskRunner, String url, UserInfo user, ResponseHandler<T> responseHandler, String... params) {
        // The task is keyed by getUin while the uin header uses getPtuin; a null user throws
        // NullPointerException here.
        HttpTask<T, Void> task = new HttpTask<T, Void>(url, user.getUin(), taskRunner, responseHandler,params);
        task.setHeader("uin", user.getPtuin());
        task.setHeader("skey", user.getSkey());
        task.addHeader("Referer", "http://a.qq.com");
        return task;
    }

    /**
     * Same steps as createSignedRequest, but takes a RequestCallback in place of a TaskRunner, so
     * the headers set below must be kept in step with that method.
     */
    public static <T> HttpTask<T, Void> createSignedCallbackRequest(HttpTask.RequestCallback<T, Void> taskRunner, String url, UserInfo user, ResponseHandler<T> responseHandler, String... params) {
        HttpTask<T, Void> task = new HttpTask<T, Void>(url, user.getUin(), taskRunner, responseHandler,params);
        task.setHeader("uin", user.getPtuin());
        task.setHeader("skey", user.getSkey());
        task.addHeader("Referer", "http://a.qq.com");
        return task;
    }
}
