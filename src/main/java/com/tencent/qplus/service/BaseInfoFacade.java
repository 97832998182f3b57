/*
 * Wraps the account's HTTP calls for profile, contact list, signature, group, discussion and
 * avatar data. Most methods build an HttpTask through RequestBuilder with a response handler and
 * tag strings. They then fill form fields, or a POST body of "r=" plus URL-encoded JSON, and
 * either run the task at once with doInBackground or return it for the caller to run. Sequence
 * numbers stored by HttpCache under the task's cache key are sent as seq, gseq or fseq fields,
 * with -1 or 0 used when there is no usable value. The avatar loaders skip HttpTask: they decode a
 * local file first and download only when that fails. The static seqCache keeps state across all
 * calls.
 */
package com.tencent.qplus.service;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qplus.conn.BuddyStatus;
import com.tencent.qplus.conn.GroupMaskApi;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.Pair;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpCache;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.http.ResponseHandler;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.task.TaskRunner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoFacade {
    private static final String TAG = "BaseInfoFacade";
    private static final String STRANGER_INFO_URL = "http://api.im-service.example/api/gsi2";
    private static final String BUDDY_INFO_URL = "http://api.im-service.example/api/gsi";
    private static final String GROUP_LIST_URL = "http://api.im-service.example/api/ggnlm";
    private static final String RECENT_CONTACTS_URL = "http://api.im-service.example/api/grc";
    private static final String BUDDY_LIST_SIG_URL = "http://api.im-service.example/api/sln";
    private static final String VERSION_URL = "http://api.im-service.example/api/gvf";
    /**
     * The %d slot takes a host number from 1 to 9 chosen at random in loadFaceBitmap, and the %s
     * slot takes the uin.
     */
    private static final String FACE_URL_FORMAT = "http://face%d.avatar-service.example/cgi/svr/face/getface?type=1&uin=%s";
    private static final String FACE_CACHE_URL = "http://api.im-service.example/cgi/svr/face/getface?cache=1&type=1&uin=%s";
    private static final String DISCUSS_COUNT_URL = "http://api.im-service.example/api/df";
    private static final String MSG_NUMBER_URL = "http://api.im-service.example/api/mmn";
    private static final String SET_GROUP_NAME_URL = "http://api.im-service.example/api/mfg";
    private static final String GROUP_SEQ_URL = "http://api.im-service.example/api/dfg";
    private static final String BUDDY_LIST_SYNC_URL = "http://api.im-service.example/api/cgsln";
    private static final String BUDDY_LIST_URL = "http://api.im-service.example/api/cguf";
    private static final String BUDDY_SIG_URL = "http://api.im-service.example/api/cgfln";
    private static final String GROUP_INFO_URL = "http://api.im-service.example/api/cggi";
    private static final String GROUP_INFO_EXT_URL = "http://api.im-service.example/api/cggie";
    private static final String BUDDY_REMARK_URL = "http://api.im-service.example/api/cgufg";

    /**
     * Runs a GET against the signature endpoint on the calling thread. Each entry pairs a uin with
     * a (seq, signature text) pair built by BuddySigHandler.parseBuddySigs. Any exception is
     * logged and turned into an empty array, so callers never see a throw and get no signatures on
     * failure.
     */
    public static Pair<String, Pair<Long, String>>[] getBuddySigs(UserInfo user) {
        HttpTask task = RequestBuilder.newRequest(null,
                BaseInfoFacade.BUDDY_SIG_URL, user,
                new BuddySigHandler(),
                new String[]{"sig"});

        task.setRequestType(HttpTask.RequestType.GET);
        ArrayList<Pair<String, Pair<Long, String>>> res = null;
        try {
            // The value comes back from doInBackground as the ArrayList that
            // BuddySigHandler.parseStream built, so the cast matches that handler.
            res = (ArrayList<Pair<String, Pair<Long, String>>>) task.doInBackground();
        } catch (Exception e) {
            res = new ArrayList<Pair<String, Pair<Long, String>>>();
            Logger.error(BaseInfoFacade.TAG, "prepareAllBuddySig get sig error", e);
        }

        // Pair[0] is a raw array, so the generic return type rests on an unchecked conversion.
        return res.toArray(new Pair[0]);
    }

    /**
     * The caller's handler parses the response, and "tu" is set to the session's own uin, so this
     * fetches the account's own extended info. Exceptions from the request reach the caller.
     */
    public static BaseQQInfoExt fetchQQInfoExtWithCallback(UserInfo user, ResponseHandler<BaseQQInfoExt> an) throws Exception {
        HttpTask task = RequestBuilder.newRequest((TaskRunner<BaseQQInfoExt, Void>) null,
                BaseInfoFacade.BUDDY_INFO_URL, user, an,
                new String[]{"exinfo"});
        task.setFormField("tu", user.getUin());
        return (BaseQQInfoExt) task.doInBackground();
    }

    /**
     * Fetches one buddy's signature text. It sends the seq stored for that uin in FriendSigDao, or
     * -1 when nothing is stored, then saves the new seq and text. The SeqHandler is kept in a
     * local variable because its seq field is set during parsing and read after doInBackground
     * returns.
     */
    public static String fetchBuddyListString(UserInfo user, String uin) throws Exception {
        SeqHandler sz = new SeqHandler();
        HttpTask task = RequestBuilder.newRequest(null,
                BaseInfoFacade.BUDDY_LIST_SYNC_URL, user,
                sz
                , new String[0]);
        task.setFormField("tu", uin);

        HttpCache.loadLongs(user.getUin(), task.getCacheKey());
        FriendSigDao fsd = new FriendSigDao(ImManagerService.sAppContext, user.getUin());

        Pair<Long, String> sig = fsd.getSigByUin(uin);
        // -1 is sent when this uin has no stored signature, so no earlier version is claimed.
        if (sig == null) {
            task.setFormField("seq", "-1");
        } else {
            task.setFormField("seq", "" + sig.first);
        }

        String res = ((String) task.doInBackground());
        // getCacheVersions()[0] is the "s" value of the first result item, or 0 when the result
        // list was empty and the returned text is "".
        fsd.saveSig(uin, sz.getCacheVersions()[0], res);
        fsd.close();
        return res;
    }

    /**
     * Runs the request with info as its handler, then passes the parsed result back to
     * info.deliver with no tags. This delivery step is done here, not left to the task.
     */
    public static void updateStrangerInfo(String uin, StrangerInfoExt info, UserInfo user) throws Exception {
        Logger.debug(TAG, "in updateStrangerInfo()");
        HttpTask task = RequestBuilder.newRequest(null, STRANGER_INFO_URL, user,
                info, new String[0]);

        task.setFormField("tu", uin);
        task.setFormField("ver", ImManagerService.VERSION);
        BaseQQInfo res = (BaseQQInfo) task.doInBackground();
        info.deliver(res, new String[0]);
    }

    /**
     * Builds the request without running it. The session comes from ImManagerService.sSelfInfo,
     * not from the user argument. "code" is always "error" and the method is GET, and the caller
     * decides when to execute the returned task.
     */
    public static BackgroundTask<BaseQQInfo, Void> createStrangerInfoRequest(String uin, UserInfo user, ResponseHandler<BaseQQInfo> an) {
        HttpTask task = RequestBuilder.newRequest(null, STRANGER_INFO_URL,
                ImManagerService.sSelfInfo
                , an
                , new String[0]);
        task.setFormField("tu", uin);
        task.setFormField("code", "error");
        task.setFormField("ver", ImManagerService.VERSION);
        task.setRequestType(HttpTask.RequestType.GET);
        return task;
    }

    /**
     * Returns the small avatar. It first decodes the cached face file. If the file is absent or
     * cannot be decoded, it downloads from a random face host with uin and skey cookies,
     * overwrites the file and decodes again. A non-200 status, an IOException or a
     * URISyntaxException leaves ret null, so def is returned.
     */
    public static Bitmap loadFaceBitmap(Context context, UserInfo user, Bitmap def) {
        Bitmap ret = null;
        Resources resource = context.getResources();
        final File faceFile = ImManagerService.sConfigProvider.getFaceFile(user.getUin());
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // ARGB_4444 uses two bytes per pixel. Setting screen, target and source density to the
        // same dpi means the decoder applies no density scaling.
        opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
        opt.inScreenDensity = resource.getDisplayMetrics().densityDpi;
        opt.inTargetDensity = resource.getDisplayMetrics().densityDpi;
        opt.inDensity = resource.getDisplayMetrics().densityDpi;
        opt.inDither = true;

        if (faceFile.exists()) {
            ret = BitmapFactory.decodeFile(faceFile.getAbsolutePath(), opt);
        }

        if (ret == null) {

            try {
                final DefaultHttpClient client = new DefaultHttpClient();
                client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
                client.setRedirectHandler(new HttpClient.UrlEncodingRedirectHandler());
                // nextInt(9)+1 yields 1 to 9. For example, a draw of 0 picks host 1 and a draw of
                // 8 picks host 9, which spreads avatar requests over the face hosts. The generator
                // is seeded with the current time.
                String url = String.format(FACE_URL_FORMAT, new Random(System.currentTimeMillis()).nextInt(9) + 1, user.getUin());

                final HttpGet req = HttpClient.createGetRequest(url);
                List<Cookie> cookies = new ArrayList<Cookie>(2);
                cookies.add(new BasicClientCookie("uin", user.getPtuin()));
                cookies.add(new BasicClientCookie("skey", user.getSkey()));
                // With the "best-match" spec, formatCookies merges both cookies into a Cookie
                // header, and get(0) takes the first header it produced.
                final Header cookieHeader = client.getCookieSpecs().getCookieSpec("best-match").formatCookies(cookies).get(0);
                req.addHeader(cookieHeader);
                final HttpResponse res = client.execute(req);

                final int statusCode = res.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    final InputStream is = new BufferedInputStream(res.getEntity().getContent(), 4096);
                    final long length = res.getEntity().getContentLength();

                    // The old file is removed and recreated so no bytes from an earlier, longer
                    // image remain after the new one is written.
                    if (faceFile.exists()) {
                        faceFile.delete();
                    }

                    faceFile.createNewFile();
                    // Mode "rws" makes each write update file content and metadata on the device
                    // synchronously.
                    final RandomAccessFile raf = new RandomAccessFile(faceFile, "rws");
                    // getContentLength returns a negative value when the length is unknown. The
                    // file is pre-sized only for a known length and otherwise grows as bytes are
                    // written.
                    if (length >= 0)
                        raf.setLength(length);

                    final byte[] buf = new byte[4096];
                    int num = 0;

                    while ((num = is.read(buf)) != -1) {
                        raf.write(buf, 0, num);
                    }

                    is.close();
                    raf.close();
                    // decodeFile returns null if the downloaded body is not a decodable image, and
                    // then def is returned below.
                    ret = BitmapFactory.decodeFile(faceFile.getAbsolutePath(), opt);
                } else {
                    // Aborting releases the connection without reading the error body.
                    req.abort();
                }

            } catch (URISyntaxException e) {
                Logger.error(TAG, e);
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }

        if (ret != null) {
            return ret;
        } else
            return def;

    }

    /**
     * Same flow as loadFaceBitmap, with three differences: the file is stored under uin + "_big",
     * the download uses the single cache=1 URL, and a cached image that decodes too small is
     * discarded before the download is tried.
     */
    public static Bitmap loadBigFaceBitmap(Context context, UserInfo user, Bitmap def) {
        Bitmap ret = null;
        Resources resource = context.getResources();
        final File faceFile = ImManagerService.sConfigProvider.getFaceFile(user.getUin() + "_big");
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
        opt.inScreenDensity = resource.getDisplayMetrics().densityDpi;
        opt.inTargetDensity = resource.getDisplayMetrics().densityDpi;
        opt.inDensity = resource.getDisplayMetrics().densityDpi;
        opt.inDither = true;

        if (faceFile.exists()) {
            ret = BitmapFactory.decodeFile(faceFile.getAbsolutePath(), opt);
            // a cached image no taller than 40 pixels is discarded and downloaded again
            if (ret != null && ret.getHeight() <= 40) {
                faceFile.delete();
                ret = null;
            }
        }

        if (ret == null) {

            try {
                final DefaultHttpClient client = new DefaultHttpClient();
                client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
                client.setRedirectHandler(new HttpClient.UrlEncodingRedirectHandler());
                // This URL needs only the uin, so no random host is chosen here.
                String url = String.format(FACE_CACHE_URL, user.getUin());

                final HttpGet req = HttpClient.createGetRequest(url);
                List<Cookie> cookies = new ArrayList<Cookie>(2);
                cookies.add(new BasicClientCookie("uin", user.getPtuin()));
                cookies.add(new BasicClientCookie("skey", user.getSkey()));
                final Header cookieHeader = client.getCookieSpecs().getCookieSpec("best-match").formatCookies(cookies).get(0);
                req.addHeader(cookieHeader);
                final HttpResponse res = client.execute(req);

                final int statusCode = res.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    final InputStream is = new BufferedInputStream(res.getEntity().getContent(), 4096);
                    final long length = res.getEntity().getContentLength();

                    if (faceFile.exists()) {
                        faceFile.delete();
                    }

                    faceFile.createNewFile();
                    final RandomAccessFile raf = new RandomAccessFile(faceFile, "rws");
                    if (length >= 0)
                        raf.setLength(length);

                    final byte[] buf = new byte[4096];
                    int num = 0;

                    while ((num = is.read(buf)) != -1) {
                        raf.write(buf, 0, num);
                    }

                    is.close();
                    raf.close();
                    ret = BitmapFactory.decodeFile(faceFile.getAbsolutePath(), opt);
                } else {
                    req.abort();
                }

            } catch (URISyntaxException e) {
                Logger.error(TAG, e);
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }

        if (ret != null) {
            return ret;
        } else
            return def;

    }

    /**
     * Same request as fetchQQInfoExtWithCallback, with info as the handler. Any failure is logged
     * and null is returned instead of an exception.
     */
    public static BaseQQInfoExt fetchQQInfoExt(UserInfo user, BaseQQInfoExt info) {
        try {
            HttpTask task = RequestBuilder.newRequest(null,
                    BaseInfoFacade.BUDDY_INFO_URL, user,
                    info,
                    new String[]{"exinfo"});
            task.setFormField("tu", user.getUin());
            return (BaseQQInfoExt) task.doInBackground();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return null;
    }

    /**
     * Builds the request with the caller's TaskRunner and no tags, sets the target uin and cached
     * seq, and hands the task to get().
     */
    public static void requestBuddyListAsync(String uin, TaskRunner<String, Void> tr,
                                             UserInfo user,
                                             ResponseHandler<String> an
    ) {
        HttpTask task = RequestBuilder.newRequest(tr,
                BaseInfoFacade.BUDDY_LIST_SYNC_URL, user,
                an
        );

        task.setFormField("tu", uin);
        // The first long stored under this task's cache key is sent as seq. The array is indexed
        // without a check, so HttpCache must hold at least one value for the key.
        task.setFormField("seq", "" + HttpCache.loadLongs(user.getUin(), task.getCacheKey())[0]);
        task.get();
    }

    /**
     * Uses the global sSelfInfo session. After running, it delivers the parsed result to info with
     * the "exinfo" tag, the same tag used to build the request.
     */
    public static void updateBuddyInfo(String uin, BuddyInfoExt info) throws Exception {
        HttpTask task = RequestBuilder.newRequest(null,
                BUDDY_INFO_URL,
                ImManagerService.sSelfInfo,
                info,
                new String[]{"exinfo"}
        );
        task.setFormField("tu", uin);
        BaseQQInfoExt res = (BaseQQInfoExt) task.doInBackground();
        info.deliver(res, new String[]{"exinfo"});
    }

    /**
     * Only the uin is taken from user, and no TaskRunner is attached.
     */
    public static BackgroundTask<BuddyStatus[], Void> createBuddyStatusRequest(UserInfo user) {
        String uin = user.getUin();
        return new BuddyStatusTask(null, uin);
    }

    /**
     * Posts r={"gseq":..,"fseq":..}. Both are -1 when the cache has no entry or fewer than two
     * values, or when items is true, which forces a full list. For example, cached values [12, 30]
     * with items false send gseq 12 and fseq 30.
     */
    public static BuddyListExt fetchBuddyList(UserInfo user, boolean items) throws Exception {
        HttpTask task = RequestBuilder.newRequest(null,
                BUDDY_LIST_URL, user,
                new BuddyListExt(),
                new String[]{"all"}
        );

        JSONObject obj = new JSONObject();
        long[] buddyInfos = HttpCache.loadLongs(user.getUin(), task.getCacheKey());

        if (buddyInfos == null || buddyInfos.length < 2 || items) {
            obj.put("gseq", -1L);
            obj.put("fseq", -1L);
        } else {
            obj.put("gseq", buddyInfos[0]);
            obj.put("fseq", buddyInfos[1]);
        }

        // The one-argument URLEncoder.encode uses the platform default charset. Its ASCII output
        // is then turned into bytes as UTF-8.
        task.setBody(("r=" + URLEncoder.encode(obj.toString())).getBytes("utf-8"));
        task.addHeader("Content-Type", "application/x-www-form-urlencoded");
        task.setRequestType(HttpTask.RequestType.POST);
        BuddyListExt ret = (BuddyListExt) task.doInBackground();

        return ret;
    }

    /**
     * The body is always an empty JSON object, so "{}" is sent as r=%7B%7D.
     */
    public static GroupListExt fetchGroupList(UserInfo user) throws Exception {
        HttpTask task = RequestBuilder.newRequest(null,
                GROUP_LIST_URL, user,
                new GroupListExt(),
                new String[0]
        );

        JSONObject obj = new JSONObject();
        task.setBody(("r=" + URLEncoder.encode(obj.toString())).getBytes("utf-8"));
        task.addHeader("Content-Type", "application/x-www-form-urlencoded");
        task.setRequestType(HttpTask.RequestType.POST);
        return (GroupListExt) task.doInBackground();
    }

    /**
     * Delegates to ImManagerService.loadDiscussList, while refreshDiscussList below calls
     * buildDiscussList instead.
     */
    public static DiscussListExt loadDiscussList(UserInfo user) throws Exception {
        Logger.debug("DiscussTag", "加载讨论组列表");
        return ImManagerService.loadDiscussList(user);
    }

    public static DiscussListExt refreshDiscussList(UserInfo user) throws Exception {
        Logger.debug("DiscussTag", "刷新讨论组列表");
        return ImManagerService.buildDiscussList(user);
    }

    /**
     * Builds but does not run a POST with r={"seq":n}. n is the first cached value for this task's
     * key, with -1 replaced by 0, so a cached -1 sends seq 0.
     */
    public static HttpTask<BuddyListExt, Void> createBuddyRemarkRequest(UserInfo user, BuddyListExt info) throws JSONException, UnsupportedEncodingException {
        HttpTask task = RequestBuilder.newRequest(null,
                BUDDY_REMARK_URL, user,
                info,
                new String[]{"remark"}
        );

        JSONObject obj = new JSONObject();
        long[] seqs = HttpCache.loadLongs(user.getUin(), task.getCacheKey());
        if (-1 == seqs[0])
            seqs[0] = 0;
        obj.put("seq", seqs[0]);

        task.setBody(("r=" + URLEncoder.encode(obj.toString())).getBytes("utf-8"));
        task.addHeader("Content-Type", "application/x-www-form-urlencoded");
        task.setRequestType(HttpTask.RequestType.POST);
        return task;
    }

    /**
     * Loads group data only when the group is not yet initialized and tryBeginLoad() returns
     * false. It runs three requests in order with info as the handler each time, tagged cggi,
     * cggie and remark, then marks info initialized and passes it to provider. An already
     * initialized group is only passed to provider. Any exception is logged, and the finally block
     * clears the load-requested flag on every path.
     */
    public static void syncGroupInfo(GroupInfoExt info, UserInfo user, ImManagerService provider) {
        try {
            if (!info.isBuddyInit() && !info.tryBeginLoad()) {
                //load group info
                HttpTask task = RequestBuilder.newRequest(null,
                        GROUP_INFO_URL, user,
                        info,
                        new String[]{"cggi"});

                task.setFormField("gc", info.getGroupCode());
                // The first cached value for the cggi task's key is sent as seq, with no null or
                // length check.
                task.setFormField("seq", "" + HttpCache.loadLongs(user.getUin(), task.getCacheKey())[0]);
                task.execute();

                //load group ext info
                task = RequestBuilder.newRequest(null,
                        GROUP_INFO_EXT_URL, user,
                        info,
                        new String[]{"cggie"});

                task.setFormField("gc", info.getGroupCode());
                // The ext-info request has its own cache key, so it reads its own seq separately
                // from the cggi request.
                long[] seqs = HttpCache.loadLongs(user.getUin(), task.getCacheKey());
                task.setFormField("seq", "" + seqs[0]);
                task.execute();

                //load group remark
                task = RequestBuilder.newRequest(null,
                        BUDDY_REMARK_URL, user,
                        info,
                        new String[]{"remark"}
                );

                JSONObject obj = new JSONObject();
                seqs = HttpCache.loadLongs(user.getUin(), task.getCacheKey());
                // Same rule as createBuddyRemarkRequest: a cached -1 is sent as 0.
                if (-1 == seqs[0])
                    seqs[0] = 0;
                obj.put("seq", seqs[0]);

                task.setBody(("r=" + URLEncoder.encode(obj.toString())).getBytes("utf-8"));
                task.addHeader("Content-Type", "application/x-www-form-urlencoded");
                task.setRequestType(HttpTask.RequestType.POST);
                task.execute();
                // Reached only when all three execute calls return without throwing. After an
                // exception the group stays uninitialized, so the next call tries again.
                info.markBuddyInitialized();
                provider.updateGroup(info);
            } else if (info.isBuddyInit()) {
                provider.updateGroup(info);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            info.setLoadRequested(false);
        }
    }

    /**
     * Builds, but does not run, a POST with an empty JSON body. info parses the reply into the
     * contact list.
     */
    public static BackgroundTask<LinkedList<Contact>, Void> createRecentContactsRequest(UserInfo user, RecentContactExt info) throws JSONException, UnsupportedEncodingException {
        HttpTask task = RequestBuilder.newRequest(null,
                RECENT_CONTACTS_URL, user,
                info,
                new String[0]
        );

        JSONObject obj = new JSONObject();
        task.setBody(("r=" + URLEncoder.encode(obj.toString())).getBytes("utf-8"));
        task.addHeader("Content-Type", "application/x-www-form-urlencoded");
        task.setRequestType(HttpTask.RequestType.POST);
        return task;
    }

    /**
     * Posts {"n":name} to the signature endpoint. SignatureCallback writes its outcome into
     * result, and the method returns true only when that text is exactly "succeed". An exception
     * is logged and usually leaves result empty, which gives false.
     */
    public static boolean sendNameCheck(String name, Context context, UserInfo user, BaseQQInfoExt ext) {
        StringBuilder result = new StringBuilder();
        HttpTask task = RequestBuilder.newRequest(null,
                BaseInfoFacade.BUDDY_LIST_SIG_URL, user,
                new SignatureCallback(ext, name, result),
                new String[0]
        );
        JSONObject obj = new JSONObject();
        try {
            obj.put("n", name);
            task.setBody(("r=" + URLEncoder.encode(obj.toString())).getBytes("utf-8"));
            task.addHeader("Content-Type", "application/x-www-form-urlencoded");
            task.setRequestType(HttpTask.RequestType.POST);
            task.doInBackground();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return "succeed".equals(result.toString());
    }

    public static void syncDiscussInfo(DiscussInfoExt info, UserInfo user, ImManagerService provider) {
        // For a discussion that is not initialized and where checkAndMark() returns false, the
        // loaded flag is cleared. Provider then receives the discussion object returned by
        // getOrFetchDiscuss for this account and discussion uin, not info itself.
        if (!info.isBuddyInit() && !info.checkAndMark()) {
            info.setLoaded(false);
            provider.updateDiscuss(ImManagerService.getOrFetchDiscuss(user.longUin(), info.getUin()));
        } else if (info.isBuddyInit()) {
            provider.updateDiscuss(info);
        }
    }

    public static void notifyGroupList(Context context, String uin, int groupCount, GroupListExt info) {
        // The final false is passed through unchanged to syncGroupMask.
        GroupMaskApi.syncGroupMask(context, uin, groupCount, info, false);
    }

    /**
     * Posts tu and dt as a plain form. RetCodeCollector writes the server's code into flag, and an
     * exception appends "-1". Integer.valueOf parses whatever text ended up in flag, so the
     * collector must write exactly one number on success.
     */
    public static int queryDiscussFlag(String uin, int dt, UserInfo user) {
        StringBuilder flag = new StringBuilder();
        HttpTask task = RequestBuilder.newRequest(null,
                BaseInfoFacade.DISCUSS_COUNT_URL, user,
                new RetCodeCollector(flag), new String[0]
        );

        try {
            // uin is inserted into the form body without URL encoding.
            String body = "tu=" + uin + "&dt=" + dt;
            task.setBody(body.getBytes("utf-8"));
            task.addHeader("Content-Type", "application/x-www-form-urlencoded");
            task.setRequestType(HttpTask.RequestType.POST);
            task.doInBackground();
        } catch (Exception e) {
            Logger.error(TAG, e);
            flag.append("-1");
        }
        return Integer.valueOf(flag.toString());
    }

    /**
     * Same pattern as queryDiscussFlag: the dt argument is sent as "mn", and ResultCodeCollector
     * supplies the code text.
     */
    public static int queryMsgNumber(String uin, String dt, UserInfo user) {
        StringBuilder flag = new StringBuilder();
        HttpTask task = RequestBuilder.newRequest(null,
                BaseInfoFacade.MSG_NUMBER_URL, user,
                new ResultCodeCollector(flag), new String[0]
        );

        try {
            String body = "tu=" + uin + "&mn=" + dt;
            task.setBody(body.getBytes("utf-8"));
            task.addHeader("Content-Type", "application/x-www-form-urlencoded");
            task.setRequestType(HttpTask.RequestType.POST);
            task.doInBackground();
        } catch (Exception e) {
            Logger.error(TAG, e);
            flag.append("-1");
        }
        return Integer.valueOf(flag.toString());
    }

    /**
     * The uin argument is sent as the "gn" field. seq comes from updateCachedSeq, so it never
     * falls below a value already returned for this account.
     */
    public static int setGroupName(int gc, String uin, UserInfo user) {
        StringBuilder flag = new StringBuilder();
        HttpTask task = RequestBuilder.newRequest(null,
                BaseInfoFacade.SET_GROUP_NAME_URL, user,
                new UinCountCallback(user, flag), new String[0]
        );

        try {
            String body = "gc=" + gc + "&gn=" + uin + "&seq=" + updateCachedSeq(user.getUin());
            task.setBody(body.getBytes("utf-8"));
            task.addHeader("Content-Type", "application/x-www-form-urlencoded");
            task.setRequestType(HttpTask.RequestType.POST);
            task.doInBackground();
        } catch (Exception e) {
            Logger.error(TAG, e);
            flag.append("-1");
        }

        return Integer.valueOf(flag.toString());
    }

    /**
     * Same as setGroupName but without gn. UinCountRetryCallback writes the code text that is
     * parsed into the return value.
     */
    public static int queryGroupSeq(int gc, UserInfo user) {
        StringBuilder flag = new StringBuilder();
        HttpTask task = RequestBuilder.newRequest(null,
                BaseInfoFacade.GROUP_SEQ_URL, user,
                new UinCountRetryCallback(user, flag), new String[0]
        );

        try {
            String body = "gc=" + gc + "&seq=" + updateCachedSeq(user.getUin());
            task.setBody(body.getBytes("utf-8"));
            task.addHeader("Content-Type", "application/x-www-form-urlencoded");
            task.setRequestType(HttpTask.RequestType.POST);
            task.doInBackground();
        } catch (Exception e) {
            Logger.error(TAG, e);
            flag.append("-1");
        }

        return Integer.valueOf(flag.toString());
    }

    /**
     * Maps an account uin to the highest sequence number returned so far. It is a static HashMap
     * shared by every caller and has no synchronization.
     */
    final static Map<String, Long> seqCache = new HashMap<String, Long>();

    // keeps the highest sequence number seen for each account
    private static long updateCachedSeq(String uin) {
        long seq = 0;
        // Reads the longs cached under the BUDDY_LIST_URL string for this account.
        long[] seqs = HttpCache.loadLongs(uin, BaseInfoFacade.BUDDY_LIST_URL);

        if (seqCache.get(uin) != null) {
            seq = seqCache.get(uin);
        }

        // Only a larger cached value replaces the remembered one. For example, remembered 5 and
        // cached [8] give 8, which is stored, while remembered 5 and cached [3] still give 5. With
        // neither value present the result is 0.
        if (seqs != null && seqs[0] > seq) {
            seq = seqs[0];
            seqCache.put(uin, seq);
        }

        return seq;
    }
}
