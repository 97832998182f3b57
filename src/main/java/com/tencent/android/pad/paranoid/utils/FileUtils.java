/*
 * Helpers for opening, typing, copying and sizing files, plus the entry point that starts a
 * download. startDownload checks external storage, parses the URL with the nested WebAddress,
 * percent-encodes square brackets in the path, looks up the WebView cookies for the rebuilt
 * address and hands both to a new ApkDownloadTask. openFile builds a view intent whose MIME type
 * comes from getMimeType, which looks up the lower-cased extension in MimeTypes.MIME_TABLE. The
 * private constructor stops the class from being instantiated or subclassed.
 */
package com.tencent.android.pad.paranoid.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.tencent.qplus.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class FileUtils {

    public static final String TAG = "Pandroid.FileUtilites";

    private FileUtils() {

    }

    /**
     * NEW_TASK lets the intent be started from a context that is not an activity.
     */
    public static final Intent createOpenFileIntent(Context context, File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String mimetype = FileUtils.getMimeType(file);
        intent.setDataAndType(Uri.fromFile(file), mimetype);
        return intent;
    }

    /**
     * When no app can handle the type, a long toast is shown instead of throwing.
     */
    public static final void openFile(Context context, File file) {
        try {
            context.startActivity(createOpenFileIntent(context, file));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "无法打开文件", Toast.LENGTH_LONG).show();
        }
    }

    public static String getMimeType(File file) {
        String fileType = "*/*";
        String fileName = file.getName();
        if (fileName.contains(".")) {
            fileName = fileName.substring(fileName.lastIndexOf("."), fileName.length()).toLowerCase();
            if (fileName != "") {
                for (int i = 0; i < MimeTypes.MIME_TABLE.length; i++) {
                    if (fileName.equals(MimeTypes.MIME_TABLE[i][0])) {
                        fileType = MimeTypes.MIME_TABLE[i][1];
                    }
                }
            }
        }
        return fileType;
    }

    /**
     * When external storage isn't mounted, shows an alert and returns, with a separate message
     * when storage is shared over USB. A URL that fails to parse is logged and dropped.
     */
    public static final void startDownload(Context context, String url, String fileName, String extraInfo,
                                           String disposition, long contentLength) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            String message = state.equals(Environment.MEDIA_SHARED) ? "SD 卡正忙。要允许下载，请在通知中选择“关闭 USB 存储”。"
                    : "需要有 SD 卡才能下载" + fileName + "。";

            new AlertDialog.Builder(context).setTitle("SD 卡不可用").setIcon(android.R.drawable.ic_dialog_alert).setMessage(
                    message).setPositiveButton("确定", new NoOpClickListener()).show();
            return;
        }

        // Take the cookies from the WebView and send them as part of the Http
        // request.

        WebAddress address;
        try {
            address = new WebAddress(url);
            // Brackets are encoded before the address is rebuilt by toString, which is also the
            // URL the task downloads.
            address.path = escapeBrackets(address.path);
        } catch (Exception ex) {

            Logger.e(TAG, "Exception trying to parse url:" + url);
            return;
        }

        // Cookies are looked up for the same rebuilt address that is downloaded.
        String cookies = CookieManager.getInstance().getCookie(address.toString());

        new ApkDownloadTask(context, address.toString(), extraInfo, fileName, cookies).execute();
    }

    /**
     * Replaces each '[' and ']' with % and its lower-case hex code; input without brackets is
     * returned unchanged. Example: /a[1] becomes /a%5b1%5d.
     */
    public static String escapeBrackets(String url) {
        char[] chars = url.toCharArray();
        boolean hasBrackets = false;
        for (char c : chars) {
            if (c == '[' || c == ']') {
                hasBrackets = true;
                break;
            }
        }
        if (hasBrackets) {
            StringBuilder sb = new StringBuilder("");
            for (char c : chars) {
                if (c == '[' || c == ']') {
                    sb.append('%');
                    sb.append(Integer.toHexString(c));
                } else
                    sb.append(c);
            }
            return sb.toString();
        } else {
            return url;
        }
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or less, then flushes and closes both streams, so
     * callers must not use them afterwards.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {

        byte cbuf[] = new byte[1024];
        int length = 0;
        while ((length = in.read(cbuf)) > 0) {
            out.write(cbuf, 0, length);

        }
        out.flush();
        in.close();
        out.close();
    }

    /**
     * Overwrites dFile; copyStream closes both streams.
     */
    public static void copyFile(File sfile, File dFile) throws IOException {

        FileInputStream fis = new FileInputStream(sfile);
        FileOutputStream fos = new FileOutputStream(dFile);

        copyStream(fis, fos);
    }

    /**
     * Sizes above 1 MB are shown in MB, above 1 KB in KB, and other positive sizes in B; 0 or
     * negative sizes give "0.0k".
     */
    public static String formatSize(long size) {
        if (size > 1024 * 1024) {
            return (size / (1024 * 1024)) + "." + (size % (1024 * 1024) / 1024) + "MB";
        }
        if (size > 1024) {
            return (size / 1024) + "." + (size % 1024) + "KB";
        }
        if (size > 0) {
            return size + "B";
        }
        return "0.0k";
    }

    public static String getFormattedFileSize(File file) {
        return formatSize(file.length());
    }

    /**
     * Splits a URL into scheme, user info, host, port and path with one regex and fills in
     * defaults, so toString can rebuild a normalized URL.
     */
    private static class WebAddress {
        /** Logging tag. */
        private static final String LOGTAG = "WebAddress";

        /**
         * Capture group numbers in pattern.
         */
        static final int groupScheme = 1;
        static final int groupUserInfo = 2;
        static final int groupHost = 3;
        static final int groupPort = 4;
        static final int groupPath = 5;

        /**
         * Every part is optional, and text after a '#' falls to the trailing .* and is dropped.
         */
        static Pattern pattern = Pattern
                .compile("(?:(http|https|file)\\:\\/\\/)?(?:([-A-Za-z0-9$_.+!*'(),;?&=]+(?:\\:[-A-Za-z0-9$_.+!*'(),;?&=]+)?)@)?"
                        + "([-a-zA-Z0-9\u00A0-\uD7FF\uF900-\uFDCF\uFDF0-\uFFEF%_]+(?:\\.[-a-zA-Z0-9\u00A0-\uD7FF\uF900-\uFDCF\uFDF0-\uFFEF%_]+)*|\\[[0-9a-fA-F:\\.]+\\])?"
                        + "(?:\\:([0-9]*))?(\\/?[^#]*)?.*", Pattern.CASE_INSENSITIVE);

        /** Data of a parsed URL. */
        public String scheme;
        public String host;
        public int port;
        public String path;
        public String userInfo;

        /**
         * Parse and verify the given URL.
         * 
         * @param address
         *            URL to parse and verify.
         * @throws ParseException
         *             If the URL could not be parsed.
         */
        public WebAddress(String address) throws ParseException {
            if (address == null) {
                throw new NullPointerException();
            }

            // Defaults kept when a part is absent: no scheme, empty host, port -1, path /.
            scheme = "";
            host = "";
            port = -1;
            path = "/";
            userInfo = "";

            Matcher m = pattern.matcher(address);
            String t;
            if (m.matches()) {
                t = m.group(groupScheme);
                if (t != null)
                    scheme = t.toLowerCase();
                t = m.group(groupUserInfo);
                if (t != null)
                    userInfo = t;
                t = m.group(groupHost);
                if (t != null)
                    host = t;
                t = m.group(groupPort);
                if (t != null && t.length() > 0) {
                    // The ':' character is not returned by the regex.
                    try {
                        port = Integer.parseInt(t);
                    } catch (NumberFormatException ex) {
                        throw new ParseException("Bad port", 0);
                    }
                }
                t = m.group(groupPath);

                if (t != null && t.length() > 0) {
                    /* add a missing initial "/" */
                    if (t.charAt(0) == '/') {
                        path = t;
                    } else {
                        path = "/" + t;
                    }
                }

                /* Get port from scheme or scheme from port, if necessary and 
                 * possible
                 */
                if (port == 443 && scheme.equals("")) {
                    // Port 443 given without a scheme implies https.
                    scheme = "https";
                } else if (port == -1) {
                    // No port given: https gets 443 and any other scheme gets 80.
                    if (scheme.equals("https"))
                        port = 443;
                    else
                        port = 80; // default
                }
                // Any address still without a scheme becomes http.
                if (scheme.equals(""))
                    scheme = "http";

            } else {
                throw new ParseException("Bad address", 0);
            }
        }

        @Override
        public String toString() {
            String port = "";
            if ((this.port != 443 && scheme.equals("https"))
                    || (this.port != 80 && scheme.equals("http"))) {
                port = ":" + Integer.toString(this.port);
            }
            String userInfo = "";
            if (this.userInfo.length() > 0) {
                userInfo = this.userInfo + "@";
            }
            return scheme + "://" + userInfo + host + port + path;
        }
    }
}
