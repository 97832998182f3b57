/*
 * Downloads a voice message file over HTTP into a folder on external storage, then turns it into a
 * saved voice chat message. downloadFile holds a partial wake lock, fetches the URL, checks free
 * space, picks a unique local name and streams the body to disk. onResult casts the returned File
 * and passes it to onFileReceived, which reports success, reads the duration and saves the
 * message. Non-200 and disk-full failures queue a toast runnable before throwing, and onError
 * reports failure, deletes the partial file and may show an SD card dialog.
 */
package com.tencent.qplus.conn;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Pair;

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.data.FileMessage;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;

/**
 * 下载文件的任务
 * 
 */
public class VoiceFileDownloadTask extends BackgroundTask {

    private static final String TAG = "VoiceFileDownloadTask";

    private static final String downloadDir = "/QQdownload";
    /**
     * One shared redirect handler is set on the client each download builds.
     */
    private static HttpClient.UrlEncodingRedirectHandler redirectHandler = new HttpClient.UrlEncodingRedirectHandler();

    private FileMessage fileMessage;
    public String psessionid;
    String url;
    protected String fileName;
    protected int id;
    Context context;

    boolean canceled;

    private DefaultHttpClient httpClient;
    private HttpGet httpGet;
    private File file;

    /**
     * Next numeric suffix uniqueFile tries; it starts at 1 and grows with each name collision on
     * this task.
     */
    private int count = 1;

    protected String label;

    @Override
    protected void onResult(Object result) {
        onFileReceived((File) result);
    }

    @Override
    protected Object doInBackground() throws Exception {
        return downloadFile();
    }

    public VoiceFileDownloadTask(Context context, FileMessage fm, String psessionid, String url) {
        this(context, fm.fileName);
        this.psessionid = psessionid;
        this.url = url;
        fileMessage = fm;
    }

    private VoiceFileDownloadTask(Context context, String fileName) {
        super(context);

        this.fileName = fileName;
        // Loops until the time-seeded generator yields a nonzero value, so id is never left at its
        // default 0.
        while (0 == id) {
            Random r = new Random(System.currentTimeMillis());
            id = r.nextInt();
        }
        this.context = context;
    }

    /**
     * 检查文件是否存在，并取得一个不重复的文件名
     */
    public File uniqueFile(File root, String name, String suffix) {

        File file = null;
        // Returns null when root isn't a directory.
        if (root.isDirectory()) {
            file = new File(root, name + suffix);
            if (file.exists()) {
                // Example: with a.amr present, name a becomes a(1); if a(1).amr also exists, the
                // "(1)" in the name is replaced to give a(2), and the recursion goes on until a
                // free name is found.
                String new_name = (1 == count) ? name + "(1)" : name.replace("(" + (count - 1) + ")", "(" + count + ")");
                count++;
                file = uniqueFile(root, new_name, suffix);
            }
        }

        return file;
    }

    protected File downloadFile() throws Exception {
        InputStream is = null;
        String uin = fileMessage.toUin;
        // The partial wake lock keeps the CPU running for the whole download and is released in
        // the finally block whether it succeeds or throws.
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Pandroid.");
        wl.acquire();

        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
            httpclient.setRedirectHandler(redirectHandler);
            HttpGet get = new HttpGet(url);
            URI uri = get.getURI();
            String urihost = uri.getHost();
            // the host of such URLs is not parsed, so it is set on the URI by reflection
            if (urihost == null && -1 != url.indexOf("dl_dir")) {
                urihost = "downloads.example";
                try {
                    Field fhost = URI.class.getDeclaredField("host");
                    fhost.setAccessible(true);
                    fhost.set(uri, "downloads.example");
                } catch (SecurityException e) {
                    Logger.exception(TAG, e);
                } catch (NoSuchFieldException e) {
                    Logger.exception(TAG, e);
                } catch (IllegalArgumentException e) {
                    Logger.exception(TAG, e);
                } catch (IllegalAccessException e) {
                    Logger.exception(TAG, e);
                }
            }
            BasicHttpParams httpParams = new BasicHttpParams();
            // request the mapped address and send the original host as virtual host
            if (null != HttpClient.proxyMap && HttpClient.proxyMap.containsKey(urihost)) {
                String dirip = (String) HttpClient.proxyMap.get(urihost);
                HttpHost httpHost = new HttpHost(urihost);
                // url.replace swaps every occurrence of the host string in the URL, not only the
                // authority part.
                get = new HttpGet(url.replace(urihost, dirip));
                httpParams.setParameter(org.apache.http.client.params.ClientPNames.VIRTUAL_HOST, httpHost);
            }

            HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
            HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
            httpclient.setParams(httpParams);
            HttpResponse response = httpclient.execute(get);
            int statuCode = response.getStatusLine().getStatusCode();
            // A non-200 status aborts the request, queues NetworkErrorToast and throws before any
            // local file is created.
            if (statuCode != HttpStatus.SC_OK) {
                get.abort();
                TaskRunner.post(new NetworkErrorToast(this));
                throw new IOException("get http response error: " + statuCode + " url:" + url);
            }

            // getContentLength gives -1 when the length is unknown, which always passes this
            // check.
            long size = response.getEntity().getContentLength();
            if (size > AppUtils.getAvailableStorage()) {
                // Unless receiveType is 2, the sender is told the file is refused before the
                // disk-full toast is queued and the exception thrown.
                if (2 != fileMessage.receiveType) {
                    GroupMaskApi.refuseRecvFile(uin, fileMessage.sessionId);
                }
                TaskRunner.post(new DiskFullToast(this));
                throw new Exception("下载文件，磁盘空间不足");
            }

            byte[] buffer = new byte[10240];
            is = response.getEntity().getContent();

            File localDir = new File(Environment.getExternalStorageDirectory(), downloadDir);
            if (!localDir.exists()) {
                localDir.mkdirs();
            }

            // Strips any directory part using either slash, e.g. "sub\\a.amr" becomes "a.amr"; the
            // split below uses the last dot, so "a.b.amr" gives name "a.b" and suffix ".amr".
            int separator = Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/"));
            if (-1 != separator) {
                fileName = fileName.substring(separator + 1, fileName.length());
            }
            if (-1 != fileName.lastIndexOf(".")) {

                file = uniqueFile(localDir, fileName.substring(0, fileName.lastIndexOf(".")), fileName.substring(fileName.lastIndexOf("."), fileName.length()));
            } else {
                file = uniqueFile(localDir, fileName, "");
            }

            // Rejects a null file (storage path not a directory) and any name whose canonical
            // parent isn't the download folder, such as one that resolves outside it.
            if (null == file || !localDir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                throw new IOException("invalid file name: " + fileName);
            }

            fileMessage.fileName = file.getName();

            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            int current = 0;
            // Copies in 10,240-byte chunks until read reports end of stream.
            while ((current = is.read(buffer)) > 0) {
                fos.write(buffer, 0, current);

            }
            fos.close();

        } catch (Exception e) {
            Logger.exception(TAG, e);
            throw e;
        } finally {
            if (null != wl) {
                wl.release();
            }
            if (null != is) {
                is.close();
            }
        }

        return file;

    }

    /**
     * Formats bytes for display; the part after the dot is the leftover count in the next smaller
     * unit, not a decimal fraction. Example: 1,572,864 bytes gives 1 MB with 524,288 left, /1024 =
     * 512, so "1.512MB"; exactly 1,048,576 is not above the MB limit and gives "1024.0KB"; 0 or
     * negative gives "0.0k".
     */
    public static String formatSize(long size) {
        String result = "";

        if (size > 1024 * 1024) {
            result = size / (1024 * 1024) + "." + ((size % (1024 * 1024)) / 1024) + "MB";
        } else if (size > 1024) {
            result = size / 1024 + "." + size % 1024 + "KB";
        } else if (size > 0) {
            result = size + "B";
        } else {
            result = "0.0k";
        }
        return result;
    }

    private void abortDownload(HttpGet httpget, DefaultHttpClient http) {
        httpget.abort();
        http.getConnectionManager().shutdown();
    }

    @Override
    protected void onProgressUpdate(List list) {
        super.onProgressUpdate(list);
        // Logs only the newest progress entry, a Pair whose second element must be a String or the
        // cast throws.
        if (0 != list.size()) {
            Pair tag = (Pair) list.get(list.size() - 1);
            Logger.v("progress-thread", tag.first + " " + (String) tag.second);
        }
    }

    // 下载失败：上报结果、清理文件，SD 卡不可用时提示
    @Override
    protected void onError(Throwable th) {
        // Reports the transfer as failed (last argument 1, versus 0 on success) unless receiveType
        // is 2.
        if (2 != fileMessage.receiveType) {
            GroupMaskApi.commitFileTransferResult(fileMessage.getToUin(), 0, fileMessage.sessionId, 1);
        }

        try {
            cancel();//取消下载
            if (null != file && file.exists()) {
                file.delete();
            }
            String state = Environment.getExternalStorageState();
            // When external storage isn't mounted, a dialog explains why, with its own text for
            // the shared USB storage state, and the method returns early: sessionId is kept and
            // super.onError is not called.
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                String message = "需要有 SD 卡才能下载 语音留言。";
                if (state.equals(Environment.MEDIA_SHARED)) {
                    message = "SD 卡正忙。要允许下载，请在通知中选择“关闭 USB 存储”。";
                }

                new AlertDialog.Builder(context).setTitle("SD 卡不可用").setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogDismissListener(this)).show();
                return;
            }
            fileMessage.sessionId = -1;
        } catch (Exception e) {
        }

        // Reached after cleanup even if it threw, since the catch above discards exceptions;
        // skipped only by the unmounted-storage return.
        super.onError(th);
    }

    protected void onFileReceived(File file) {
        super.onResult(file);
        if (2 != fileMessage.receiveType) {
            GroupMaskApi.commitFileTransferResult(fileMessage.toUin, 0, fileMessage.sessionId, 0);
        }
        // contentsText becomes a JSON array ["voice_msg", seconds, absolute path]; e.g. a 4,500 ms
        // clip yields 4 after integer division, and 0 if the player can't read the file.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("voice_msg");
        // The player is used only to read the duration and is released in finally either way.
        MediaPlayer mp = new MediaPlayer();
        int size = 0;
        try {
            mp.setDataSource(file.getAbsolutePath());
            mp.prepare();
            size = mp.getDuration() / 1000;
            jsonArray.put(size);
        } catch (Exception e) {
            Logger.exception(TAG, e);
            jsonArray.put(0);
        } finally {
            if (null != mp) {
                mp.release();
            }
        }
        jsonArray.put(file.getAbsolutePath());
        fileMessage.contentsText = jsonArray.toString();
        fileMessage.fileName = file.getAbsolutePath();
        fileMessage.messageTimeMillseconds = new Date().getTime();
        fileMessage.contents = new MessageContent[]{new MessageContent.MessageVoiceChat(size, file.getAbsolutePath())};

        //提供下一步处理
        if (null != ImManagerService.sServiceRef) {
            fileMessage.fileType = 3;
            ImManagerService.sServiceRef.get().database.saveMessages(fileMessage);
        }
        fileMessage.sessionId = -1;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void cancel() {
        if (null != httpGet) {
            httpGet.abort();
        }
        if (null != httpClient) {
            httpClient.getConnectionManager().shutdown();
        }
        if (null != file && file.exists()) {
            file.delete();
        }
    }

}
