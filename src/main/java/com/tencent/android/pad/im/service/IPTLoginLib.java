/*
 * Declares the steps of a PT login library: attach the user, check whether a verification image is
 * needed, log in with uin and code, show the code image, and fetch or answer the mibao security
 * list. All methods are void, so results arrive only through the passed callbacks or listeners.
 */
package com.tencent.android.pad.im.service;

import android.content.Context;
import android.util.Pair;

import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.im.utils.LoginUtils.LoginListener;
import com.tencent.android.pad.im.utils.VerifyDialogs.VerifyCodeCallback;
import com.tencent.android.pad.paranoid.IParanoidCallBack;

import java.util.List;

public interface IPTLoginLib {

    public void setUserInfo(UserInfo info);

    public void checkVcodeImage(Context context, IParanoidCallBack callBack);

    public void doPTLogin(String uin, String vcode, String pwd, IParanoidCallBack callBack);

    public void showVcodeImage(Context context, VerifyCodeCallback callBack, boolean isAutoLogin);
    
    public void doMibaoLogin(final Context context,final MibaoInfo selected, List<Pair<String, String>> settings, IParanoidCallBack callBack,boolean isAutoLogin) ;
    
    public void doGetMibaoList(final Context context,final PtLoginResult result,  final LoginListener listener, boolean isAutoLogin) ;
    
}
