/*
 * Issues three feed requests through createSignedRequest, which differ only in the mode they set
 * on the FeedList and in their offset and count. Each one sets the mode first, because the
 * FeedList's parsing and merging read it. It then builds the request with the runner, user and
 * list, adds fixed and timestamp form fields, and sends it with get.
 */
package com.tencent.android.pad.qzone;

import com.tencent.android.pad.paranoid.Constants;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.android.pad.im.utils.ConnRequestFactory;

import java.util.LinkedList;

/**
 *
 * 动态服务
 */
public class ZoneService {
    private static final String FEED_URL = "http://feeds.example/adcgi/fqzone";

    /**
     * 加载更多
     */
    public static void loadMore(UserInfo userInfo, TaskRunner<LinkedList<FeedItem>, Void> runnable, FeedList list) {
        // Continues from the list's offset for one page, and the page is appended.
        list.setType(list.MODE_APPEND);
        // load more
        HttpTask task = ConnRequestFactory.createSignedRequest(runnable, FEED_URL, userInfo, list);
        task.setFormField("webqq_t", Long.toString(System.currentTimeMillis()));
        task.setFormField("ver", Constants.VERSION);
        task.setFormField("type", "1");
        task.setFormField("daylist", "0_1");
        task.setFormField("iscached", "0");
        task.setFormField("offset", list.getOffset() + "");
        task.setFormField("count", list.PAGE_SIZE + "");
        task.setFormField("t", Long.toString(System.currentTimeMillis()));
        task.get();
    }

    /**
     * 加载最新
     */
    public static void loadLatest(UserInfo userInfo, TaskRunner<LinkedList<FeedItem>, Void> runnable, FeedList list) {
        // Fetches the first page from offset 0, and the list is replaced.
        list.setType(list.MODE_REPLACE);
        // load latest
        HttpTask task = ConnRequestFactory.createSignedRequest(runnable, FEED_URL, userInfo, list);
        task.setFormField("webqq_t", Long.toString(System.currentTimeMillis()));
        task.setFormField("ver", Constants.VERSION);
        task.setFormField("type", "1");
        task.setFormField("daylist", "0_1");
        task.setFormField("iscached", "0");
        task.setFormField("offset", "0");
        task.setFormField("count", list.PAGE_SIZE + "");
        task.setFormField("t", Long.toString(System.currentTimeMillis()));
        task.get();
    }

    /**
     * 从头重新加载已加载数量的动态
     */
    public static void loadOlder(UserInfo userInfo, TaskRunner<LinkedList<FeedItem>, Void> runnable, FeedList list) {
        // Refetches everything loaded so far in one request, since count is the current offset.
        // Example: after two pages whose batchnum was 20, offset is 40, so 40 entries are
        // requested and the list and offset are replaced by the result.
        list.setType(list.MODE_REFRESH);
        HttpTask task = ConnRequestFactory.createSignedRequest(runnable, FEED_URL, userInfo, list);
        task.setFormField("webqq_t", Long.toString(System.currentTimeMillis()));
        task.setFormField("ver", Constants.VERSION);
        task.setFormField("type", "1");
        task.setFormField("daylist", "0_1");
        task.setFormField("iscached", "0");
        task.setFormField("offset", "0");
        task.setFormField("count", list.getOffset() + "");
        task.setFormField("t", Long.toString(System.currentTimeMillis()));
        task.get();
    }
}
