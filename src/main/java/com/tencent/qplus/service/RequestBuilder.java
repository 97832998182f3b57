/*
 * Builds authenticated HttpTask requests for a user. Every overload ends in one of two full
 * builders, which create the task from the API name, the user's uin, a RequestCallback or
 * TaskRunner, an optional ResponseHandler and module strings, then set uin and skey headers from
 * the user and add a Referer.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.http.HttpTask.RequestCallback;
import com.tencent.qplus.http.ResponseHandler;
import com.tencent.qplus.task.TaskRunner;

class RequestBuilder {
    public static HttpTask<Void, Void> newRequest(String api, UserInfo user, String... mods) {
        // The cast picks the RequestCallback builder; with a bare null the call would match the
        // TaskRunner one too.
        return newRequest((RequestCallback)null, api, user, null, mods);
    }

    public static HttpTask<Void, Void> newRequest(String api, UserInfo user) {
        return newRequest((RequestCallback)null, api, user);
    }

    public static <T> HttpTask<T, Void> newRequest(RequestCallback<T, Void> callback, String api,  UserInfo user) {
        return newRequest(callback, api, user, null, new String[0]);
    }

    public static <T> HttpTask<T, Void> newRequest(RequestCallback<T, Void> callback, String api,  UserInfo user, ResponseHandler<T> handler, String... mods) {
        // The task gets getUin, while the uin header gets getPtuin.
        HttpTask<T, Void> task = new HttpTask(api, user.getUin(), callback, handler, mods);
        task.setHeader("uin", user.getPtuin());
        task.setHeader("skey", user.getSkey());
        task.addHeader("Referer", "http://a.example");
        return task;
    }

    public static <T> HttpTask<T, Void> newRequest(TaskRunner<T, Void> listener, String api,  UserInfo user, ResponseHandler<T> handler, String... mods) {
        HttpTask<T, Void> task = new HttpTask(api, user.getUin(), listener, handler, mods);
        task.setHeader("uin", user.getPtuin());
        task.setHeader("skey", user.getSkey());
        task.addHeader("Referer", "http://a.example");
        return task;
    }

    public static <T> HttpTask<T, Void> newRequest(TaskRunner<T, Void> listener, String api,  UserInfo user) {
        // Resolves to the TaskRunner builder with no handler and an empty module list.
        return newRequest(listener, api, user, null);
    }
}
