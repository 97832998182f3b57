/*
 * Implements every ImCallback method by handing its arguments to a static GroupMaskApi method, so
 * the relay keeps no state beyond its single eagerly created instance. fetchVfwebqq is the only
 * method with its own logic: it sends the given uin and skey as cookies in one GET request, parses
 * the JSON reply and returns the vfwebqq value, or null when the body is null or the server
 * reports a nonzero retcode.
 */
package com.tencent.qplus.conn;

import com.tencent.qplus.http.HttpClient;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Singleton that forwards native callbacks to GroupMaskApi and fetches vfwebqq over HTTPS.
 */
public class ImCallbackRelay implements ImCallback {

    private static final String vfwebqqUrl = "https://api.example/api/gvf";
    private static final ImCallbackRelay INSTANCE = new ImCallbackRelay();

    /**
     * Private so the instance returned by getInstance is the only one.
     */
    private ImCallbackRelay() {
    }

    public static ImCallbackRelay getInstance() {
        return INSTANCE;
    }

    @Override
	public void onBuddyStatusChange(int arg0, String arg1, int arg2, int arg3) {
        GroupMaskApi.onBuddyStatusChange(arg0, arg1, arg2, arg3);
    }

    @Override
	public void onOnlineStatusChange(int arg0, int arg1, int arg2) {
        GroupMaskApi.onOnlineStatusChange(arg0, arg1, arg2);
    }

    @Override
	public void onReceiveMsg(int arg0, int arg1, int arg2, long arg3, long arg4, long arg5, long arg6, int arg7, int arg8, long arg9, long arg10, byte[] buffer) {
        // arg3 and arg4 are not passed on; the remaining arguments keep their order.
        GroupMaskApi.onReceiveMsg(arg0, arg1, arg2, arg5, arg6, arg7, arg8, arg9, arg10, buffer);
    }

    @Override
	public void onReceiveGroupMsg(int arg0, long arg1, long arg2, byte[] arg3, long arg4, int arg5, int arg6) {
        // Group messages, simple messages, pushes and server messages go to GroupMaskApi methods
        // whose names differ from the callback names.
        GroupMaskApi.onReceiveTextMessage(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
    }

    @Override
	public void onReceiveFile(int arg0, ReceiveFileParams arg1) {
        GroupMaskApi.onReceiveFile(arg0, arg1);
    }

    @Override
	public void onReceiveSimpleMsg(int arg0, int arg1, int arg2, long arg3, byte[] buffer) {
        GroupMaskApi.onReceiveAVCmd(arg0, arg1, arg2, arg3, buffer);
    }

    @Override
	public void onReceivePush(int type, long arg0, byte[] arg1) {
        GroupMaskApi.onReceiveSystemMsg(type, arg0, arg1);
    }

    @Override
	public void onServerMessage(String arg0) {
        // The server message string is handed over as the new skey.
        GroupMaskApi.updateSkey(arg0);
    }

    @Override
	public String fetchVfwebqq(String uin, String sKey) {
        String vfwebqq = null;
        try {
            // A fresh client per call, whose connection manager is shut down in the finally block,
            // also on the early null returns.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // the host setting (res/raw/hosts) applies here as in HttpClient
            HttpGet get = HttpClient.createGetRequest(vfwebqqUrl);
            get.getURI().getHost();
            HttpParams params = new BasicHttpParams();
            get.addHeader("Referer", "http://web.example/");
            // Replaces the client's default parameters with an empty set before the request runs.
            httpClient.setParams(params);
            CookieStore cookieStore = httpClient.getCookieStore();
            cookieStore.addCookie(new BasicClientCookie("uin", uin));
            cookieStore.addCookie(new BasicClientCookie("skey", sKey));
            String policy = CookiePolicy.BEST_MATCH;
            CookieSpec cookieSpec = httpClient.getCookieSpecs().getCookieSpec(policy);
            // Formats both cookies with the best-match spec and sends only the first header it
            // produces.
            get.addHeader(cookieSpec.formatCookies(cookieStore.getCookies()).get(0));
            try {
                HttpResponse response = httpClient.execute(get);
                int statusCode = response.getStatusLine().getStatusCode();
                // Only 200 and 204 are read; any other status aborts the request and throws, which
                // the outer catch turns into a RuntimeException.
                if (statusCode == 200 || statusCode == 204) {
                    String respStr = EntityUtils.toString(response.getEntity());
                    if (respStr == null) {
                        return null;
                    }
                    JSONObject json = new JSONObject(respStr);
                    // A missing retcode, or a result that is neither an object nor an array with
                    // an index 1, throws JSONException, which is also rethrown as
                    // RuntimeException.
                    int retcode = json.getInt("retcode");
                    if (retcode != 0) {
                        return null;
                    }
                    // "result" is either an object or an array holding the value at index 1
                    JSONObject rs = json.optJSONObject("result");
                    if (rs != null) {
                        vfwebqq = rs.getString("vfwebqq");
                    } else {
                        vfwebqq = json.getJSONArray("result").getString(1);
                    }
                    return vfwebqq;
                }
                get.abort();
                throw new HttpException("error code=" + statusCode);
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
