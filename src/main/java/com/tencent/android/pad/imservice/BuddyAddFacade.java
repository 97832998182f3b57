/*
 * Wraps the buddy-add and stranger-lookup endpoints as static request builders. Each method gets
 * an HttpTask from ConnRequestFactory, always passing the current user from ImManager.getMyInfo(),
 * fills in its parameters and fires it with get() or post(). Results and failures reach the caller
 * through the TaskRunner and, where one is given, a response handler, never through return values.
 * Lookups send plain form fields, while the add, accept, deny and memo calls post a single form
 * field "r" holding URL-encoded JSON. Every request carries "ver" set to Constants.VERSION;
 * accept, deny and memo use createRequest without a handler, and the rest use createSignedRequest.
 */
package com.tencent.android.pad.imservice;

import android.content.Context;
import android.util.Pair;

import com.tencent.android.pad.ui.AvatarCache;
import com.tencent.android.pad.adapter.StrangerSearchAdapter;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.ConnRequestFactory;
import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.android.pad.paranoid.Constants;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.http.ResponseHandler;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.service.StrangerInfoExt;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuddyAddFacade
{
    public static final String TAG = "BuddyAddFacade";
    /**
     * The three lookup methods all query this endpoint with the same "tu" and "ver" fields and
     * differ only in what they pass to the factory.
     */
    public static final String GET_STRANGER_INFO_URL = "http://im-service.example/api/gsi2";
    public static final String SEARCH_STRANGERS_URL = "http://im-service.example/api/sqbn";
    public static final String ADD_WITHOUT_VERIFY_URL = "http://im-service.example/api/anov";
    public static final String ADD_NEED_VERIFY_URL = "http://im-service.example/api/andv";
    public static final String ADD_BUDDY_URL = "http://im-service.example/api/aaa";
    public static final String GET_VERIFY_QUESTION_URL = "http://im-service.example/api/gpq";
    public static final String CAPTCHA_IMAGE_URL = "http://captcha.example/getimage";
    public static final String DENY_ADD_REQUEST_URL = "http://im-service.example/api/dar";
    public static final String ACCEPT_ADD_REQUEST_URL = "http://im-service.example/api/aar";
    public static final String SET_MEMO_NAME_URL = "http://im-service.example/api/aaad";

    /**
     * Looks up a stranger by the number in searchText; avatarCache and the "getByUin" string go to
     * the factory, and the TaskRunner is typed for a List<StrangerInfo> result.
     */
    public static void findStrangersByUin(TaskRunner<List<StrangerInfo>, Void> taskRunner, String searchText, AvatarCache avatarCache)
    {
        Logger.d(TAG, "in getBuddyByUin()");
        HttpTask task = ConnRequestFactory.createSignedRequest(taskRunner, GET_STRANGER_INFO_URL, ImManager.getMyInfo(), avatarCache,
                "getByUin");
        task.setFormField("tu", searchText);
        task.setFormField("ver", Constants.VERSION);
        task.get();
    }

    /**
     * Same request as getBuddyInfoByUin with the uin taken from strangerUin; handle is passed to
     * the factory and tr is typed for a BaseQQInfo result.
     */
    public static void updateStrangerInfo(String strangerUin, final StrangerInfoExt handle, TaskRunner<BaseQQInfo, Void> tr)
    {
        Logger.d(TAG, "in updateStrangerInfo()");
        HttpTask task = ConnRequestFactory.createSignedRequest(tr, GET_STRANGER_INFO_URL, ImManager.getMyInfo(), handle);
        task.setFormField("tu", strangerUin);
        task.setFormField("ver", Constants.VERSION);
        task.get();
    }

    public static void getBuddyInfoByUin(Context ctx, String searchText, TaskRunner<BaseQQInfo, Void> taskRunner, final StrangerInfoExt handle)
    {
        Logger.d(TAG, "in getBuddyByUin()");
        HttpTask task = ConnRequestFactory.createSignedRequest(taskRunner, GET_STRANGER_INFO_URL, ImManager.getMyInfo(), handle);
        task.setFormField("tu", searchText);
        task.setFormField("ver", Constants.VERSION);
        task.get();
    }

    /**
     * Pages through nickname search results: page is sent as its decimal text, so page 2 goes out
     * as "p=2", and sessionId goes to the factory along with avatarCache.
     */
    public static void searchStrangers(TaskRunner<List<StrangerInfo>, Void> taskRunner, String nick, AvatarCache avatarCache, int page, String sessionId)
    {
        HttpTask task = ConnRequestFactory.createSignedRequest(taskRunner, SEARCH_STRANGERS_URL, ImManager.getMyInfo(), avatarCache, sessionId);
        task.setFormField("n", nick);
        task.setFormField("p", String.valueOf(page));
        task.setFormField("ver", Constants.VERSION);

        task.get();
    }

    public static void addWithoutVerify(final StrangerInfo buddyInfo, TaskRunner<Void, Void> taskRunner)
    {
        // RetcodeHandler throws on a reply whose "retcode" is not 0.
        HttpTask task = ConnRequestFactory.createSignedRequest(taskRunner, ADD_WITHOUT_VERIFY_URL, ImManager.getMyInfo(), new RetcodeHandler());

        // All fields go into one JSON object that becomes the form body below; "mn" is sent empty
        // and "gi" as "0".
        JSONObject jn = new JSONObject();
        try
        {
            jn.put("tu", buddyInfo.getUin());
            jn.put("token", buddyInfo.getToken());
            jn.put("ma", ImManager.getMyQQInfo().getAllow());
            jn.put("gi", "0");
            jn.put("mn", "");
            jn.put("ver", Constants.VERSION);
            task.addHeader("Content-Type", "application/x-www-form-urlencoded");
            // The JSON text is URL-encoded into one form field, so {"tu":"123"} becomes
            // r=%7B%22tu%22%3A%22123%22%7D, and is sent as UTF-8 bytes to match the form
            // Content-Type header set above.
            task.setBody(new String("r=" + URLEncoder.encode(jn.toString())).getBytes("utf-8"));
            task.post();
        } catch (Exception e)
        {
            // A JSONException, an encoding failure or an exception from post() is handed to the
            // runner as a failure result with a null value.
            taskRunner.onFailure(new AsyncResult<Throwable>(null, e));
        }
    }

    /**
     * Like addWithoutVerify but for targets that need verification: the user's verifyInfo text is
     * sent in "m" and no "mn" field is sent.
     */
    public static void addNeedVerify(final StrangerInfo buddyInfo, TaskRunner<Void, Void> taskRunner, String verifyInfo)
    {
        // RetcodeCheckHandler applies the same retcode-0 check as RetcodeHandler.
        HttpTask task = ConnRequestFactory.createSignedRequest(taskRunner, ADD_NEED_VERIFY_URL, ImManager.getMyInfo(), new RetcodeCheckHandler());
        Logger.d(TAG, "addNeedVerify buddyInfo.toString()" + buddyInfo.toString());
        JSONObject jn = new JSONObject();
        try
        {
            jn.put("tu", buddyInfo.getUin());
            jn.put("token", buddyInfo.getToken());
            jn.put("ma", ImManager.getMyQQInfo().getAllow());

            jn.put("gi", "0");
            jn.put("m", verifyInfo);
            jn.put("ver", Constants.VERSION);
            task.addHeader("Content-Type", "application/x-www-form-urlencoded");
            task.setBody(new String("r=" + URLEncoder.encode(jn.toString())).getBytes("utf-8"));
            task.post();
        } catch (Exception e)
        {
            taskRunner.onFailure(new AsyncResult<Throwable>(null, e));
        }
    }

    /**
     * Unlike the other add calls, the caller supplies the reply handler, the result type is
     * Integer, and the body also carries the current user's uin in "u".
     */
    public static void addBuddy(final StrangerInfo buddyInfo, TaskRunner<Integer, Void> taskRunner, String verifyMsg, ResponseHandler<Integer> handler)
    {
        HttpTask task = ConnRequestFactory.createSignedRequest(taskRunner, ADD_BUDDY_URL, ImManager.getMyInfo(), handler);
        JSONObject jn = new JSONObject();
        try
        {
            jn.put("tu", buddyInfo.getUin());
            jn.put("u", ImManager.getMyInfo().getUin());
            jn.put("token", buddyInfo.getToken());
            jn.put("ma", ImManager.getMyQQInfo().getAllow());
            jn.put("gi", "0");
            jn.put("m", verifyMsg);
            jn.put("ver", Constants.VERSION);
            task.addHeader("Content-Type", "application/x-www-form-urlencoded");
            task.setBody(new String("r=" + URLEncoder.encode(jn.toString())).getBytes("utf-8"));
            task.post();
        } catch (Exception e)
        {
            taskRunner.onFailure(new AsyncResult<Throwable>(null, e));
        }
    }

    /**
     * Fetches the verification question for buddyInfo's uin with a GET; the caller's handler turns
     * the reply into a Pair of Integer and String.
     */
    public static void getVerifyQuestion(TaskRunner<Pair<Integer, String>, Void> taskRunner, StrangerInfo buddyInfo, ResponseHandler<Pair<Integer, String>> handler)
    {
        HttpTask task = ConnRequestFactory.createSignedRequest(taskRunner, GET_VERIFY_QUESTION_URL, ImManager.getMyInfo(), handler);
        task.setFormField("tu", buddyInfo.getUin());
        task.setFormField("ver", Constants.VERSION);
        task.get();

    }

    /**
     * Rejects buddyUin's incoming add request with the message in deny; no response handler is
     * given to the factory.
     */
    public static void denyAddRequest(String buddyUin, String deny, TaskRunner<Void, Void> taskRunner)
    {
        HttpTask task = ConnRequestFactory.createRequest(taskRunner, DENY_ADD_REQUEST_URL, ImManager.getMyInfo());
        JSONObject body = new JSONObject();
        try
        {
            body.put("tu", buddyUin);
            body.put("m", deny);
            body.put("ver", Constants.VERSION);
            task.addHeader("Content-Type", "application/x-www-form-urlencoded");
            task.setBody(new String("r=" + URLEncoder.encode(body.toString())).getBytes("utf-8"));
        } catch (JSONException e)
        {
            Logger.printException(TAG, e);
        } catch (UnsupportedEncodingException e)
        {
            Logger.printException(TAG, e);
        }

        task.post();
    }

    /**
     * Accepts buddyUin's add request; the body holds only "tu" and "ver".
     */
    public static void acceptAddRequest(String buddyUin, TaskRunner<Void, Void> taskRunner)
    {
        HttpTask task = ConnRequestFactory.createRequest(taskRunner, ACCEPT_ADD_REQUEST_URL, ImManager.getMyInfo());
        JSONObject body = new JSONObject();
        try
        {
            body.put("tu", buddyUin);
            body.put("ver", Constants.VERSION);
            task.addHeader("Content-Type", "application/x-www-form-urlencoded");
            task.setBody(new String("r=" + URLEncoder.encode(body.toString())).getBytes("utf-8"));
        } catch (JSONException e)
        {
            Logger.printException(TAG, e);
        } catch (UnsupportedEncodingException e)
        {
            Logger.printException(TAG, e);
        }
        task.post();
    }

    /**
     * Sets the memo name for uin tu, posting it in "mn" with "gi" fixed to "0", the same pair
     * addWithoutVerify sends.
     */
    public static void setMemoName(String tu, String memoName, TaskRunner<Void, Void> taskRunner)
    {
        HttpTask task = ConnRequestFactory.createRequest(taskRunner, SET_MEMO_NAME_URL, ImManager.getMyInfo());
        JSONObject body = new JSONObject();
        try
        {
            body.put("tu", tu);
            body.put("gi", "0");
            body.put("mn", memoName);
            body.put("ver", Constants.VERSION);
            task.addHeader("Content-Type", "application/x-www-form-urlencoded");
            task.setBody(new String("r=" + URLEncoder.encode(body.toString())).getBytes("utf-8"));
        } catch (JSONException e)
        {
            Logger.printException(TAG, e);
        } catch (UnsupportedEncodingException e)
        {
            Logger.printException(TAG, e);
        }

        task.post();
    }

    /**
     * Shows the verify-code dialog for a captcha image, with an empty parameter array and a new
     * VerifyCodeListener to receive the entered code; the final false is passed straight to
     * showVerifyCodeDialog.
     */
    private static void loadCaptchaImage(Context ctx, String sessionId, AvatarCache avatarCache, StrangerSearchAdapter adapter)
    {
        Pair<String, String>[] param = new Pair[0];
        // The URL has the form CAPTCHA_IMAGE_URL?aid=<appid>&<fixed number>.
        StringBuilder url = new StringBuilder(CAPTCHA_IMAGE_URL).append("?aid=").append(ImManager.getMyInfo().getAppid()).append("&")
                .append("0.5799975770059973");
        Logger.d(TAG, ".doVerifyCode prepare search imgurl" + url.toString());
        VerifyDialogs.showVerifyCodeDialog(ctx, url.toString(), param, new VerifyCodeListener(), false);
    }
}
