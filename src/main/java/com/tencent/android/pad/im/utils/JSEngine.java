/*
 * Drives RSA encryption of a secret value through JavaScript in a WebView and feeds the encrypted
 * hex strings back into a login parameter list. The WebView gets JavaScript turned on and a bridge
 * object registered under "myjs", then loads a local asset page. When the page finishes, a script
 * calls one of two encrypt functions with the RSA modulus, the escaped message and, if present,
 * the escaped mibaoNo. The page answers through the bridge, whose callback hops onto the given
 * Handler, appends the results to the shared list, dismisses the dialog and calls onParamsReady.
 */
package com.tencent.android.pad.im.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.android.pad.im.service.MibaoInfo;
import com.tencent.android.pad.im.service.PtLoginResult;
import com.tencent.android.pad.account.UserInfo.LoginMode;
import com.tencent.android.pad.im.utils.LoginManager.LoginListener;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.qplus.log.Logger;

import java.util.List;

public class JSEngine {
    @SuppressLint("SetJavaScriptEnabled")
    public static void encodeRSA(final WebView engine,
            final List<Pair<String, String>> list, final LoginListener callback,
            final LoginMode type, final MibaoInfo mi, final Dialog dialog,
            final String mibaoNo, final String orgMessage,
            final PtLoginResult res, final Handler handler) {
        final WebSettings setting = engine.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSaveFormData(false);
        setting.setSavePassword(false);
        setting.setSupportZoom(false);

        // The bridge and WebViewClient must be in place before the asset page loads at the end, or
        // the page's callback and the encrypt script would be missed.
        engine.addJavascriptInterface(new runJavaScript(
                new IParanoidCallBack() {

                    public void callOnError(Object[] result) {
                    }

                    public void callOnEnd(final Object[] result) {
                        // Work runs on the Handler's thread, so the list, dialog and callback are
                        // touched there rather than on the thread that invoked the bridge method.
                        handler.post(new Runnable() {
                            public void run() {
                                // One element comes from getMibaoValue and two from
                                // getMibaoNoAndValue. Any other count adds nothing, because
                                // callOnError is empty, yet the dialog is still dismissed and
                                // onParamsReady still runs.
                                if (result.length == 1) {
                                    String pwd = (String) result[0];
                                    Logger.v("encode", pwd);
                                    list.add(new Pair<String, String>("pwdHex",
                                            pwd));
                                } else {
                                    if (result.length == 2) {
                                        String pwd = (String) result[0];
                                        list.add(new Pair<String, String>(
                                                "pwdHex", pwd));
                                        String orgMbkNo = (String) result[1];
                                        list.add(new Pair<String, String>(
                                                "mbknoHex", orgMbkNo));
                                    } else {
                                        callOnError(result);
                                    }
                                }
                                dialog.dismiss();
                                callback.onParamsReady(type, mi, list, res, false);
                            }
                        });
                    }

                }), "myjs");

        engine.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String script = null;
                // A blank mibaoNo such as "  " trims to length 0 and takes the single-value
                // branch.
                if (mibaoNo != null && mibaoNo.trim().length() > 0) {
                    script = "javascript:MibaoNoAndValueRSAEncrypt('"
                            + mi.rsaKey.getModulus() + "','" + "10001" + "','" + escapeJs(orgMessage)
                            + "','" + escapeJs(mibaoNo) + "')";
                } else {
                    script = "javascript:MibaoValueRSAEncrypt('"
                            + mi.rsaKey.getModulus() + "','" + "10001" + "','" + escapeJs(orgMessage)
                            + "')";
                }
                // Only the function name is logged, the script carries the secret value
                Logger.v("runJavaScript", script.substring(0, script.indexOf('(')));
                engine.loadUrl(script);
            }
        });
        engine.loadUrl("file:///android_asset/js.html");

    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the escapes added afterwards are not doubled again; for
        // example, it's becomes it\'s. A null value stays null and concatenates into the script as
        // the text null.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Its public methods are what the page reaches as myjs; each wraps its arguments into an array
     * for callOnEnd.
     */
    static final class runJavaScript {
        IParanoidCallBack callBack;

        public runJavaScript(IParanoidCallBack callBack) {
            this.callBack = callBack;
        }

        public void getMibaoValue(String pwd) {
            callBack.callOnEnd(new Object[]{pwd});
        }

        public void getMibaoNoAndValue(String pwd, String mibaoNo) {
            callBack.callOnEnd(new Object[]{pwd, mibaoNo});
        }
    }

}
