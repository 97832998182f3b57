/*
 * Downloads one file over HTTP into the cache download directory on a background thread, showing a
 * progress notification and then replacing it with one that opens the file. execute must run
 * first: it creates notificationManager and the progress notification under id, then starts the
 * background work, where doInBackground calls downloadFile. downloadFile publishes whole-percent
 * progress, which onProgressUpdate draws into the notification. onResult passes the File to
 * showCompletionNotification, while onError cancels the notification. Cookies come from the cookie
 * string given to the constructor or, when that is null or empty, from entries added through
 * addCookie before execute.
 */
package com.tencent.android.pad.paranoid.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.cookie.BasicClientCookie;

public class ApkDownloadTask extends BackgroundTask {

    private static final String TAG = "paranoid.DownloadTask";

    private static final String downloadDirName = "download";

    /**
     * Intent extra keys put on the broadcasts sent to DownloadOpenReciver: the notification id,
     * and the absolute path of the finished file.
     */
    public static final String extraNotificationId = "notification_id";
    public static final String extraFileName = "filename";

    /**
     * Broadcast actions: cancel is attached to the progress notification, open-file to the
     * completion notification.
     */
    public static final String actionCancelDownload = "com.tencent.pandroid.intent.action.CANCEL_DOWNLOAD";
    public static final String actionOpenFile = "com.tencent.pandroid.intent.action.OPEN_FILE";
    private Notification notification;
    private CookieStore cookieStore;
    /**
     * Notification id and PendingIntent request code of the progress notification; the completion
     * notification uses id + 1.
     */
    protected int id;
    protected String url;
    /**
     * Raw Cookie header value; when null or empty, downloadFile sends cookieStore instead.
     */
    private String cookie;
    protected String fileName;
    protected String extraInfo;
    /**
     * Assigned only in execute, so onError and onProgressUpdate depend on execute having run
     * first.
     */
    protected NotificationManager notificationManager;

    public ApkDownloadTask(final Context context, final String url, final String extraInfo, final String fileName,
                           final String cookie)
    {
        super(context);
        Logger.d("APKDownloadTask", "new task");
        this.url = url;
        this.fileName = fileName;
        // uniq id for notification
        while (this.id == 0)
        {
            // A draw of zero leaves the loop condition true and draws again, so id always ends up
            // nonzero, keeping it apart from the field's unset default.
            this.id = new Random(System.currentTimeMillis()).nextInt();
        }
        this.cookie = cookie;
        this.extraInfo = extraInfo;
        cookieStore = new BasicCookieStore();

    }

    /**
     * Variant without a cookie string or extraInfo; cookie stays null, so only cookies added
     * through addCookie are sent.
     */
    public ApkDownloadTask(final Context context, final String url, final String fileName) {
        super(context);
        Logger.d("APKDownloadTask", "new task");
        this.url = url;
        this.fileName = fileName;
        // uniq id for notification
        while (id == 0) {
            id = new Random(System.currentTimeMillis()).nextInt();
        }
        cookieStore = new BasicCookieStore();

    }

    /**
     * Only takes effect when no cookie string was given, and only if called before the request is
     * built in downloadFile.
     */
    public void addCookie(String name, String value) {
        cookieStore.addCookie(new BasicClientCookie(name, value));
    }

    @Override
    protected void onError(final Throwable t) {
        super.onError(t);
        Logger.d("APKDownloadTask", "run download failed", t);
        notificationManager.cancel(id);
        Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResult(final Object result) {
        File file = (File) result;
        showCompletionNotification(file);
    }

    /**
     * Holds a partial wake lock for the whole transfer so the CPU keeps running with the screen
     * off; the finally block closes the stream and the file and releases the lock whether the
     * download succeeds or throws. Returns the file named fileName in the cache download
     * directory.
     */
    protected File downloadFile() throws Exception {
        File file = null;
        InputStream iStream = null;
        RandomAccessFile localFile = null;
        PowerManager.WakeLock wakeLock = ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Pandroid.");
        wakeLock.acquire();
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
            HttpGet get = HttpClient.createGetRequest(url);
            URI uri = get.getURI();
            if (uri.getHost() == null) {
                if (url.indexOf("dl_dir") != -1) {
                    // the parsed URI has no host, so set it through reflection
                    uri = get.getURI();
                    try {
                        Field field = URI.class.getDeclaredField("host");
                        field.setAccessible(true);
                        field.set(uri, "downloads.example");
                    } catch (SecurityException e) {
                        Logger.error(TAG, e);
                    } catch (NoSuchFieldException e) {
                        Logger.error(TAG, e);
                    } catch (IllegalArgumentException e) {
                        Logger.error(TAG, e);
                    } catch (IllegalAccessException e) {
                        Logger.error(TAG, e);
                    }
                }
            }
            // An explicit cookie string takes priority; otherwise stored cookies are formatted
            // with the best-match spec and only the first resulting header is added.
            if (this.cookie == null || this.cookie.length() <= 0) {
                if (cookieStore.getCookies().size() > 0) {
                    get.addHeader(client.getCookieSpecs().getCookieSpec(CookiePolicy.BEST_MATCH)
                            .formatCookies(cookieStore.getCookies()).get(0));
                }
            } else {
                get.addHeader("Cookie", this.cookie);
            }
            get.addHeader("Referer", "http://web.example/proxy.html?v=20101025002");
            HttpResponse response = client.execute(get);
            int statusCode = response.getStatusLine().getStatusCode();
            // Aborting releases the connection before the exception reaches onError.
            if (statusCode != HttpStatus.SC_OK) {
                get.abort();
                throw new IOException("get http response error: " + statusCode + " url:" + this.url);
            }
            // The body is read in 10 KB chunks.
            byte[] buffer = new byte[10 * 1024];
            iStream = response.getEntity().getContent();
            // The length is -1 when the server sends none; then the file is not pre-sized and no
            // progress is published.
            long fileSize = response.getEntity().getContentLength();
            int loadSize = 0;
            int progress = 0;
            file = FileCache.getCacheFile(downloadDirName, fileName);
            // A previous copy is removed first, so bytes from an older, longer file can't remain
            // past the end of the new one.
            if (file.exists())
                file.delete();
            int count = 0;
            // Mode rws writes both content and metadata to storage synchronously on every write.
            localFile = new RandomAccessFile(file, "rws");
            if (fileSize > 0) {
                // Pre-sizing reserves the full length; the writes then fill it from offset 0.
                localFile.setLength(fileSize);
            }
            while ((count = iStream.read(buffer)) > 0) {
                loadSize += count;
                // Example: 30720 of 102400 bytes gives 0.3 * 100 = 30. Progress is published only
                // when this whole-percent value changes, so the notification gets at most 100
                // updates.
                int factProgress = (int) (((float) loadSize / (float) fileSize) * 100);
                if (fileSize > 0 && factProgress != progress) {
                    progress = factProgress;
                    publishProgress(new Integer[]{progress});
                    setProgress(progress);
                }
                localFile.write(buffer, 0, count);
            }
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (localFile != null) {
                localFile.close();
            }
            if (wakeLock != null) {
                wakeLock.release();
            }

        }
        return file;
    }

    @Override
    public void execute() {
        // Must run before the background work starts, because it creates notificationManager and
        // notification, which onProgressUpdate and onError use.
        Toast.makeText(getContext(), "正在下载...", Toast.LENGTH_SHORT).show();
        notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.icon,
                "下载" + fileName + "中...", System.currentTimeMillis());
        notification.contentView = new RemoteViews(getContext().getPackageName(), R.layout.download_progress);
        notification.contentView.setProgressBar(R.id.down_pb, 100, 0, false);
        notification.contentView.setTextViewText(R.id.down_tv, "下载" + fileName);

        // Tapping the progress notification broadcasts the cancel action with this task's id;
        // using id as the request code keeps each task's PendingIntent separate.
        Intent intent = new Intent(getContext(), DownloadOpenReciver.class);
        intent.setAction(actionCancelDownload);
        intent.putExtra(extraNotificationId, id);
        PendingIntent contentIntent = PendingIntent.getBroadcast(getContext(), id, intent, 0);
        notification.contentIntent = contentIntent;
        notificationManager.notify(id, notification);
        super.execute();
    }

    @Override
    protected Object doInBackground() throws Exception {
        return downloadFile();
    }

    @Override
    protected void onProgressUpdate(List values) {
        super.onProgressUpdate(values);
        int progress = 0;
        for (Integer value : (List<Integer>) values) {
            Logger.d("APKDownloadTask", "b " + value);
            progress = value;
        }
        notification.contentView.setProgressBar(R.id.down_pb, 100, progress, false);
        notificationManager.notify(id, notification);
    }

    /**
     * onResult delegates here without calling super, so super.onResult is called at this point
     * instead. The progress notification is cancelled and replaced by a one-shot "open file"
     * notification under id + 1.
     */
    protected void showCompletionNotification(File file) {

        super.onResult(file);
        notificationManager.cancel(id);
        Intent intent = new Intent(getContext(), DownloadOpenReciver.class);
        intent.setAction(actionOpenFile);
        intent.putExtra(extraFileName, file.getAbsolutePath());
        intent.putExtra(extraNotificationId, id + 1);
        // FLAG_ONE_SHOT lets the open-file intent fire once; request code id + 1 keeps it apart
        // from the cancel intent registered under id.
        PendingIntent contentIntent = PendingIntent.getBroadcast(getContext(), id + 1, intent, PendingIntent.FLAG_ONE_SHOT);
        notification = new Notification(android.R.drawable.stat_sys_download_done, file.getName() + "下载完成",
                System.currentTimeMillis());
        notification.setLatestEventInfo(getContext(), file.getName(), "下载完成", contentIntent);
        notificationManager.notify(id + 1, notification);
        Logger.d("APKDownloadTask", "frist " + id);

    }

}
