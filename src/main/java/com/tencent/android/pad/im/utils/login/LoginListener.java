/*
 * Two outcomes of a sign-in: success, or failure with a numeric code and a message.
 */
package com.tencent.android.pad.im.utils.login;

/**
 * The end of a web sign-in that went through the security check (mibao).
 */
public interface LoginListener {

	void onLoginSucceed();

	void onLoginFailed(int failCode, String failMsg);
}
