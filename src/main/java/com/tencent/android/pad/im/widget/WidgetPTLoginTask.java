/*
 * Widget login task that takes the offline PasswordLoginTask path. It then loads the user profile
 * and fetches the buddy list only when loadUserProfile returns false. It keeps the activity that
 * started it.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;

class WidgetPTLoginTask extends PasswordLoginTask {
    final WidgetPTLoginActivity activity;

    /**
     * 构造函数，增加传入激活的activity实例
     * 
     * @param activity
     * @param context
     * @param username
     * @param password
     * @param listener
     */
    WidgetPTLoginTask(WidgetPTLoginActivity activity, Context context, String username, String password, LoginListener listener) {
        // Calls the four-argument parent constructor, which marks the login as offline.
        super(context, username, password, listener);
        this.activity = activity;
    }

    @Override
    protected Void doLogin() throws Exception {
        // 进行登录
        super.doLogin();
        // 获取用户信息
        if (!loadUserProfile()) {
            // 获取好友列表
            buddyList = fetchBuddyList();
            // 如果登陆已被停止，则不用做了
            if (isCancelled()) {
                return null;
            }
        }
        // Results reach callers through fields such as buddyList, not through the return value.
        return null;
    }
}
