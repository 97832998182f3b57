/*
 * Runs a multi-step web login. CheckVcodeTask asks the check endpoint whether a captcha is needed,
 * and showVcodeImage builds the captcha image URL for the dialog. PTLoginTask then submits the
 * hashed password with the code and session. If its reply links to a security-question page,
 * MibaoListTask fetches and parses the question list and MibaoLoginTask posts the answers. Each
 * step is an AsyncTask: the network work runs in doInBackground, and onPostExecute routes a status
 * code to the caller's callback. Cookies and a referer pass from one step's HttpClient to the next
 * through PtLoginResult and MibaoInfo, and successful steps write ptuin, skey and webqqkey into a
 * UserInfo.
 */
package com.tencent.android.pad.im.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.google.inject.Singleton;
import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.account.UserStatus.OnlineState;
import com.tencent.android.pad.im.contacts.ContactsCache;
import com.tencent.android.pad.im.utils.LoginUtils;
import com.tencent.android.pad.im.utils.LoginUtils.LoginListener;
import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.android.pad.im.utils.VerifyDialogs.VerifyCodeCallback;
import com.tencent.android.pad.im.utils.MibaoParser;
import com.tencent.android.pad.im.utils.MibaoParser.MibaoData;
import com.tencent.android.pad.im.utils.MibaoParser.MibaoErrorResult;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.utils.SecureConnectivityUtil;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理密码与验证码相关
 * 
 */
@Singleton
public class PTLoginLib implements IPTLoginLib {
    /**
     * Sent as the aid/appid parameter on the check, captcha and login requests.
     */
    private final String APPID = "YOUR_APP_ID";
    private final String PT_CHECK_VERIFY = "https://ptlogin2.qq.com/check";
    private final String PT_GET_VERIFY_IMG = "https://captcha.qq.com/getimage";

    private final String LOGTAG = PTLoginLib.class.getSimpleName();
    /**
     * Shared by every public method and read on the calling thread, so setUserInfo must run before
     * checkVcodeImage, showVcodeImage or doPTLogin; MibaoLoginTask writes the session cookies back
     * into this field.
     */
    private UserInfo userInfo;

    /**
     * 先调用验证码服务器，返回验证码信息
     * 
     * @param context
     * @param vc_CallBack
     *            执行完异步任务后，通过callOnEnd()向外界传出数据，需要实现该接口的onEnd方法
     *            如果网络状况不好，接口会以 error 回调接口
     */
    @Override
    public void checkVcodeImage(Context context, IParanoidCallBack vc_CallBack) {
        // The uin is read here on the calling thread and handed to the task as its only parameter,
        // params[0].
        CheckVcodeTask checkvcodetask = new CheckVcodeTask(vc_CallBack, context);
        checkvcodetask.execute(userInfo.getUin());
    }

    /**
     * 刷新图片验证码，并显示
     * 
     * @param context
     * @param callBack
     * @param isLoading
     *            该时刻是否处于loading过程中
     */
    @Override
    public void showVcodeImage(Context context, final VerifyCodeCallback callBack, boolean isLoading) {

        // A time-seeded random number in 0..65531 is appended under an empty parameter name, so
        // each refresh requests a distinct URL.
        String url = PT_GET_VERIFY_IMG + "?aid=" + APPID + "&uin=" + userInfo.getUin() + "&=" + new Random(System
                .currentTimeMillis()).nextInt(65532);
        VerifyDialogs.showVerifyCodeDialog(context, url, null, callBack, isLoading);
    }

    // 请求登录网站
    /**
     * 登陆网站
     * 
     * @param vfy_code
     *            验证码
     * @param vfy_session
     *            会话
     * @param isVerifyImage
     *            此前是否有验证码图片
     * @param login_CallBack
     *            执行完异步任务后，通过callOnEnd()向外界传出之前抓取的数据，需要实现该接口的onEnd方法
     *            如果异步线程出现问题 , 会通过callOnError向外传出，需要实现该接口的onError方法
     */
    @Override
    public void doPTLogin(String vfy_code, String vfy_session, String isVerifyImage,
            IParanoidCallBack login_CallBack) {
        // The task keeps the UserInfo reference taken now, so a later setUserInfo does not affect
        // a login already started.
        PTLoginTask _PTLoginTask = new PTLoginTask(login_CallBack, userInfo);
        // Order matters: PTLoginTask reads params[0] as the code, params[1] as the session and
        // params[2] as the "1"/other image flag.
        _PTLoginTask.execute(vfy_code, vfy_session, isVerifyImage);

    }

    /**
     * 设置 UserInfo 属性
     * 
     * @param userInfo
     *            UserInfo类的实例
     */
    @Override
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * GET 请求，失败时返回 false
     */
    public static boolean httpGet(HttpClient curl, String url) {
        // Any exception is logged and swallowed; callers turn false into their own status code and
        // read the body afterwards with getText on the same client.
        try {
            curl.getWithParams(url);
            return true;
        } catch (Exception e) {
            Logger.e(PTLoginLib.class.getSimpleName(), "get " + url, e);
            return false;
        }
    }

    /**
     * POST 请求，失败时返回 false
     */
    public static boolean httpPost(HttpClient curl, String url) {
        try {
            curl.postText(url);
            return true;
        } catch (Exception e) {
            Logger.e(PTLoginLib.class.getSimpleName(), "post " + url, e);
            return false;
        }
    }

    /*
     * 获取密保列表
     */
    class MibaoListTask extends AsyncTask<String, Integer, MibaoInfo> {
        private Context context;
        /**
         * Cookies, referer and url all come from the needMibao result that PTLoginTask builds, so
         * this task continues that login session.
         */
        private Pair<String, String>[] cookies;
        private String referer;
        private String url;
        private PtLoginResult taskInfo;
        private LoginListener callback;
        private boolean isLoading;

        public MibaoListTask(Context context, PtLoginResult taskInfo, LoginListener callback, boolean isLoading) {
            super();
            this.context = context;
            this.taskInfo = taskInfo;
            this.cookies = taskInfo.cookies;
            this.referer = taskInfo.referer;
            this.url = taskInfo.url;
            this.callback = callback;
            this.isLoading = isLoading;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(MibaoInfo result) {

            // Status 1 is set only when the question list parsed; -10 (no network), -11 (request
            // failed) and -1 (parse failed) all collapse into one error message.
            if (result.status == 1)/*
                                    * 连接到密保网站成功，明文存储在MibaoInfo类里面
                                    */{
                //需要切换界面
                LoginUtils.openPage(context, result, taskInfo, callback, isLoading);
            } else {
                callback.onError("密保发生错误");
            }
        }

        @Override
        protected MibaoInfo doInBackground(String... params) {
            // Returns -10 before any request is made when the device reports no network.
            if (!DialogUtils.isNetworkAvailable(context)) {
                MibaoInfo info = new MibaoInfo();
                info.status = -10;
                return info;
            }
            HttpClient curl = new HttpClient(true);
            curl.addHeader("Referer", referer);
            // The login cookies are replayed so the security page sees the same session.
            for (Pair<String, String> pair : cookies) {
                curl.addCookie(pair.first, pair.second);
            }

            if (!httpGet(curl, url)) {
                MibaoInfo info = new MibaoInfo();
                info.status = -11;
                return info;
            }
            String result = curl.getText();

            // Finds double-quoted src attributes that start with http; the loop keeps only the
            // last match. For a match src="httpXY", substring(4) leaves "httpXY" with quotes, and
            // substring(1, length-1) strips them to httpXY.
            Pattern P_CHECK_URL = Pattern.compile("src=\"http[^\"]+\"");
            Matcher m;
            m = P_CHECK_URL.matcher(result);
            String P_CHECK_URLs = "";
            while (m.find()) {
                P_CHECK_URLs = result.substring(m.start(), m.end());
                P_CHECK_URLs = P_CHECK_URLs.substring(4);
                Logger.d(LOGTAG, "~~pt P_CHECK_URL=" + P_CHECK_URLs);
                P_CHECK_URLs = P_CHECK_URLs.substring(1, P_CHECK_URLs.length() - 1);
                Logger.d(LOGTAG, "~~pt P_CHECK_URL=" + P_CHECK_URLs);
            }
            HttpClient curl2 = new HttpClient(true);
            // Cookies set by the first response are copied into a fresh client so the second
            // request continues the session.
            for (Pair<String, String> pair : curl.getCookies2()) {
                curl2.addCookie(pair.first, pair.second);
            }

            // The extra app parameter is joined with "&", so it is appended to the link's existing
            // query string.
            String appUrl = P_CHECK_URLs + "&" + "app=qq4pad";
            curl2.addHeader("Referer", url);

            if (!httpGet(curl2, appUrl)) {
                MibaoInfo info = new MibaoInfo();
                info.status = -11;
                return info;
            }
            String xml = curl2.getText();

            // A null parse result becomes status -1 and makes onPostExecute report an error.
            MibaoData mibaoData = MibaoParser.parse(new ByteArrayInputStream(xml.getBytes()));
            if (mibaoData == null) {
                MibaoInfo info = new MibaoInfo();
                info.status = -1;
                return info;
            } else {
                MibaoInfo info = new MibaoInfo();
                info.status = 1;
                info.cookies = curl2.getCookies2();
                // The referer is the requested URL plus the client's query string; MibaoLoginTask
                // sends it as its Referer header along with these cookies.
                info.referer = appUrl + curl2.buildQueryString();
                info.mibaoData = mibaoData;
                return info;
            }
        }
    }

    /*
     * 密保认证
     */
    class MibaoLoginTask extends AsyncTask<String, Integer, MibaoInfo> {
        private Context context;
        /**
         * The caller's MibaoInfo is mutated and returned, so status and errorResult are written
         * onto that same object.
         */
        private MibaoInfo state;
        private List<Pair<String, String>> formParams;
        private IParanoidCallBack callback;
        private boolean secureMode;

        public MibaoLoginTask(Context context, MibaoInfo state, List<Pair<String, String>> formParams,
                IParanoidCallBack callback, boolean secureMode) {
            super();
            this.context = context;
            this.state = state;
            this.formParams = formParams;
            this.callback = callback;
            this.secureMode = secureMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(MibaoInfo result) {

            // Status 2 means the final redirect succeeded. Status 3 hands the parsed
            // MibaoErrorResult to the caller, and -10, -11, -3 and -2 all report an error with no
            // data.
            if (result.status == 2)/*
                                    * 密保登陆成功
                                    */{
                callback.callOnEnd(null);
            } else if (result.status == 3) {
                callback.callOnError(new Object[] { result.errorResult });
            } else {
                callback.callOnError(null);
            }

        }

        @Override
        protected MibaoInfo doInBackground(String... params) {
            if (!DialogUtils.isNetworkAvailable(context)) {
                state.status = -10;
                return state;
            }

            HttpClient curl;
            // SecureConnectivityUtil is assigned to an HttpClient variable, so it is a subclass,
            // and the rest of the method uses it the same way.
            if (secureMode) {
                curl = new SecureConnectivityUtil();
            } else {
                curl = new HttpClient(true);
            }
            curl.addHeader("Referer", state.referer);
            for (Pair<String, String> pair : state.cookies) {
                curl.addCookie(pair.first, pair.second);
            }
            StringBuilder sb = new StringBuilder();
            // Joins pairs as a form body with "&" between them and none after the last; for
            // [(a,1),(b,2)] the body is a=1&b=2.
            for (Pair<String, String> pair : formParams) {

                if (formParams.indexOf(pair) != formParams.size() - 1) {
                    sb.append(pair.first + "=" + pair.second + "&");
                } else {
                    sb.append(pair.first + "=" + pair.second);
                }
            }
            try {
                // UTF-8 is always supported on Java, so the catch is not expected to run in
                // practice.
                curl.setBody(sb.toString().getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            curl.addHeader("Content-Type", "application/x-www-form-urlencoded");

            // The answers are posted to the URL carried in the parsed MibaoData from the list
            // step.
            if (!httpPost(curl, state.mibaoData.getUrl())) {
                state.status = -11;
                return state;
            }
            //密保输入错误
            String xml = curl.getText();
            // A reply containing errinfo means the answers were rejected. It becomes status 3 with
            // the parsed details, or -3 if that parse returns null.
            if (xml.contains("<errinfo>")) {
                MibaoErrorResult errorResult = MibaoParser.parseError(new ByteArrayInputStream(xml.getBytes()));
                if (errorResult == null) {
                    state.status = -3;
                } else {
                    state.status = 3;
                    state.errorResult = errorResult;
                }
                return state;
            }
            //成功密保登陆
            Pattern P_CHECK_URL = Pattern.compile("href='http[^']+'");
            Matcher m;
            m = P_CHECK_URL.matcher(xml);
            String P_CHECK_URLs = "";
            while (m.find()) {
                P_CHECK_URLs = xml.substring(m.start(), m.end());
                P_CHECK_URLs = P_CHECK_URLs.substring(5);
                Logger.d(LOGTAG, "~~pt P_CHECK_URL=" + P_CHECK_URLs);
                P_CHECK_URLs = P_CHECK_URLs.substring(1, P_CHECK_URLs.length() - 1);
                Logger.d(LOGTAG, "~~pt P_CHECK_URL=" + P_CHECK_URLs);
            }
            // An empty result means no link was found, which is treated as failure (-3) before any
            // redirect is attempted.
            if (P_CHECK_URLs == null || P_CHECK_URLs.trim().length() <= 1) {
                state.status = -3;
                return state;
            }
            HttpClient curl1 = new HttpClient(true);
            // Carries cookies from the POST response into the follow-up GET.
            for (Pair<String, String> pair : curl.getCookies2()) {
                curl1.addCookie(pair.first, pair.second);
            }

            String appUrl = P_CHECK_URLs + "&" + "app=qq4pad";
            curl1.addHeader("Referer", state.mibaoData.getUrl());

            // A failure here is reported as -2, distinct from -11 for the POST itself.
            if (!httpGet(curl1, appUrl)) {
                state.status = -2;
                return state;
            }
            curl1.getText();
            // Cookies from the redirect response are stored on the outer userInfo field, not on
            // the MibaoInfo, from this background thread.
            userInfo.setPtuin(curl1.getCookie("uin"));
            userInfo.setSkey(curl1.getCookie("skey"));
            userInfo.setWebqqkey(curl1.getCookie("ptwebqq"));

            state.status = 2;
            return state;
        }
    }

    /**
     * 最后登陆
     * 
     * @param context
     * @param state
     * @param formParams
     *            提交的表单
     * @param callback
     *            自带解析的回调接口
     * @param secureMode
     *            是否使用加密的httppost
     * 
     * */
    @Override
    public void doMibaoLogin(Context context, MibaoInfo state, List<Pair<String, String>> formParams,
            IParanoidCallBack callback, boolean secureMode) {
        MibaoLoginTask mibaoLoginTask = new MibaoLoginTask(context, state, formParams, callback, secureMode);
        mibaoLoginTask.execute();
    }

    /**
     * 获取密保列表
     * 
     * @param context
     * @param taskInfo
     *            上一部返回的信息
     * @param callback
     *            ，密保列表获取成功后 跳转到自定义的密保页面
     * 
     * */
    @Override
    public void doGetMibaoList(Context context, PtLoginResult taskInfo, LoginListener callback, boolean isLoading) {
        MibaoListTask mibaoListTask = new MibaoListTask(context, taskInfo, callback, isLoading);
        mibaoListTask.execute();
    }

    /**
     * The code is 0 (no captcha, with verifyCode and verifySession filled), 1 (captcha needed), -1
     * (request or parse failed) or -2 (no network).
     */
    class VcodeCheckResult {
        public int code;
        public String verifyCode;
        public String verifySession;
    }

    // 查验是否需要验证码
    class CheckVcodeTask extends AsyncTask<String, Integer, VcodeCheckResult> {
        private IParanoidCallBack callback;
        private Context context;

        public CheckVcodeTask(IParanoidCallBack callback, Context context) {
            super();
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(VcodeCheckResult result) {
            int code = result.code;
            // 无需图片验证码
            if (code == 0) {
                Logger.d(LOGTAG, "not need img" + result.verifyCode + " " + result.verifySession);
                // The array order is code, session, then code string; callers must index it in
                // that order.
                callback.callOnEnd(new Object[] { code, result.verifySession, result.verifyCode });
            } else if (code == 1) {// 需要图片验证码
                callback.callOnEnd(new Object[] { code });
            } else if (code == -1 || code == -2) {
                // doInBackground only produces 0, 1, -1 and -2, so every result reaches one of
                // these three branches.
                callback.callOnError(new Object[] { code, "网络连接不稳定，建议您使用更稳定的网络连接。" });
            }

        }

        @Override
        protected VcodeCheckResult doInBackground(String... params) {

            if (!DialogUtils.isNetworkAvailable(context)) {
                VcodeCheckResult vcr = new VcodeCheckResult();
                vcr.code = -2;
                return vcr;
            }
            HttpClient curl = new HttpClient();
            curl.addParam("appid", APPID);
            curl.addParam("uin", params[0]);
            // Adds a random value under an empty parameter name, so each check request has a
            // different query.
            curl.addParam("", curl.randomString());

            boolean respOK = httpGet(curl, PT_CHECK_VERIFY);
            if (!respOK) {
                VcodeCheckResult vcr = new VcodeCheckResult();
                vcr.code = -1;
                return vcr;
            }
            String str = curl.getText();
            Logger.d(LOGTAG, str);
            // 判断tencent返回的json数据
            VcodeCheckResult vcr = new VcodeCheckResult();

            try {
                // The reply body is parsed by position: the text between the first "(" and the
                // first ")" is split on commas. For fn('0','!XYZ'), ts[0] is '0', so tmp is 0, and
                // ts[1].substring(1,5) takes !XYZ.
                String eq = str.substring(str.indexOf("(") + 1, str.indexOf(")"));
                String[] ts = eq.split(",");
                String tmp = ts[0].substring(1, 2);
                if (tmp.equals("0")) {
                    vcr.code = 0;// 无需验证码
                    vcr.verifyCode = ts[1].substring(1, 5);// 验证码
                    // This session cookie is what PTLoginTask sends back as ptvfsession when no
                    // image was shown.
                    vcr.verifySession = curl.getCookie("ptvfsession");// 验证码会话
                } else {
                    vcr.code = 1;
                }

                return vcr;
            } catch (Exception e) {
                vcr.code = -1;
                return vcr;
            }

        }
    }

    // 请求登陆类
    public class PTLoginTask extends AsyncTask<String, Integer, PtLoginResult> {

        private final String PT_LOGIN = "https://ptlogin2.qq.com/login";
        private final String LOGTAG = PTLoginTask.class.getSimpleName();
        private final String APPID = "YOUR_APP_ID";
        /**
         * Captures the digit string in the leading ptuiCB('N', of the reply; it becomes the result
         * code.
         */
        private final Pattern P_LOGIN = Pattern.compile("^ptuiCB\\('(\\d+)',");
        private IParanoidCallBack callback;
        private UserInfo userinfo;

        public PTLoginTask(IParanoidCallBack callback, UserInfo userinfo) {
            super();
            this.callback = callback;
            this.userinfo = userinfo;
        }

        @Override
        protected PtLoginResult doInBackground(String... params) {
            // 验证码， 会话, 是否有图片验证码
            String authCode = params[0];
            String vf = params[1], isimg = params[2];

            String pass = userinfo.getPass_md5_3();
            pass = FileHashUtils.hash(pass + authCode.toUpperCase());

            HttpClient curl = new HttpClient();
            curl.addParam("aid", APPID);
            curl.addParam("u1", "http://web2.qq.com/loginproxy.html?strong=true");

            curl.addParam("ptredirect", "0");
            curl.addParam("remember_uin", "1");
            curl.addParam("h", "1");
            curl.addParam("ptlang", "2052");
            curl.addParam("from_ui", "1");
            curl.addParam("pttype", "1");
            curl.addParam("fp", "loginerroralert");

            curl.addParam("u", userinfo.getUin());
            curl.addParam("p", pass);

            curl.addParam("verifycode", authCode);

            // A ContactsCache user is always forced to HIDDEN. Otherwise an unset state comes from
            // the account's online status: 0 gives ONLINE, any other value gives HIDDEN.
            if (userinfo instanceof ContactsCache) {
                userinfo.setOnlineState(OnlineState.HIDDEN);
            } else if (userinfo.getOnlineState() == null) {
                OnlineState state = userinfo.getUac().getOnlineStatus() == 0 ? OnlineState.ONLINE : OnlineState.HIDDEN;
                userinfo.setOnlineState(state);
            }
            // Every state except ONLINE adds webqq_type=1 to the request.
            if (!userinfo.getOnlineState().equals(OnlineState.ONLINE)) {
                curl.addParam("webqq_type", "1");
            }

            curl.addParam("dumy", "");
            curl.addParam("", curl.randomString());

            // With flag "1" the session came from the captcha image and goes in the verifysession
            // cookie. Otherwise it is the ptvfsession value that CheckVcodeTask read.
            if (isimg.equals("1")) {// 如果图片验证码存在 , 则需将会话cookie置换
                curl.addCookie("verifysession", vf);
            } else {
                curl.addCookie("ptvfsession", vf);
            }

            boolean respOK = httpGet(curl, PT_LOGIN);
            if (!respOK) {
                PtLoginResult plr = new PtLoginResult();
                plr.errorMessage = "网络连接不稳定，建议您使用更稳定的网络连接。";
                plr.resultCode = -1;
                return plr;
            }
            try {
                String result = curl.getText();
                Logger.d(LOGTAG, "~~pt rs=" + result);
                // Finds single-quoted strings that start with http. The loop keeps the last one,
                // with quotes removed by the +1/-1 offsets.
                Pattern P_CHECK_URL = Pattern.compile("'http[^']+'");
                Matcher m;
                m = P_LOGIN.matcher(result);
                // If the reply does not start with ptuiCB(' and digits, group(1) throws, and the
                // catch below reports -1 with the network message.
                m.find();
                String res = m.group(1);
                m = P_CHECK_URL.matcher(result);
                String P_CHECK_URLs = "";
                while (m.find()) {
                    P_CHECK_URLs = result.substring(m.start() + 1, m.end() - 1);
                    Logger.d(LOGTAG, "~~pt P_CHECK_URLs=" + P_CHECK_URLs);
                }
                // This check runs before the result code, so a link containing mibao sends the
                // flow to the security step even when res is not "0".
                if (P_CHECK_URLs.contains("mibao")) {// 如果需要密保
                    PtLoginResult plr = new PtLoginResult();
                    plr.resultCode = 0;
                    plr.cookies = curl.getCookies2();
                    plr.needMibao = true;
                    plr.url = P_CHECK_URLs;
                    // The login URL plus its query string becomes the Referer that MibaoListTask
                    // sends.
                    plr.referer = PT_LOGIN + curl.buildQueryString();
                    return plr;
                }

                if (res.equals("0")) {
                    PtLoginResult plr = new PtLoginResult();
                    plr.resultCode = 0;
                    // The session cookies are only copied into the result here; onPostExecute
                    // writes them to userinfo on the UI thread.
                    plr.ptuin = curl.getCookie("uin");
                    plr.skey = curl.getCookie("skey");
                    plr.webqqkey = curl.getCookie("ptwebqq");
                    Logger.d(LOGTAG, "login_ok: " + plr.ptuin);
                    return plr;
                } else {
                    Logger.e(LOGTAG, "pt error" + res);
                    PtLoginResult plr = new PtLoginResult();
                    plr.resultCode = Integer.parseInt(res);
                    String aimString = "ptuiCB(";
                    // Takes the text after ptuiCB( up to, but not including, the reply's last
                    // character. The fifth comma-separated field (index 4) holds the message.
                    String uicb = result.substring(result.indexOf(aimString) + aimString.length(), result.length() - 1);
                    int start = 1, end = 5;
                    String imf = uicb.split(",")[4];
                    // Drops the first character and the last five; if the field is 'text' followed
                    // by four more characters, only text remains.
                    plr.errorMessage = imf.substring(start, imf.length() - end);
                    Logger.d("PTLoginTask", "~~" + plr.errorMessage);
                    return plr;
                }
            } catch (Exception e) {
                PtLoginResult plr = new PtLoginResult();
                plr.resultCode = -1;
                plr.errorMessage = "网络连接不稳定，建议您使用更稳定的网络连接。";
                return plr;
            }
        }

        @Override
        protected void onPostExecute(PtLoginResult result) {
            if (result.needMibao) {// 需要密保约束
                // The PtLoginResult is passed out whole so the caller can hand it to
                // doGetMibaoList.
                callback.callOnEnd(new Object[] { result });
            } else if (result.resultCode == 0) { // 成功登陆
                userinfo.setPtuin(result.ptuin);
                userinfo.setSkey(result.skey);
                userinfo.setWebqqkey(result.webqqkey);

                callback.callOnEnd(null);
            } else {
                Logger.e("pt login error ", "~~" + result.resultCode);
                // The caller receives the numeric code and the message parsed from the reply, or
                // the network message for -1.
                callback.callOnError(new Object[] { result.resultCode, result.errorMessage });
            }
        }
    }
}
