/*
 * Copies the soft-keyboard visibility reported by RelativeLayoutForLogin into the activity's
 * autoLoginRequested flag and logs it; SelectAllOnTouchListener reads that flag to decide whether
 * to handle touches on the username field.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.qplus.log.Logger;

class KeyboardStateAdapter
    implements RelativeLayoutForLogin.SoftKeyboardListener
{

    @Override
    public void onKeyboardVisibilityChanged(boolean flag)
    {
        activity.autoLoginRequested = flag;
        Logger.debug("RequestLoginActivity", (new StringBuilder()).append("onKeyBoardStateChange:").append(flag).toString());
    }

    KeyboardStateAdapter(RequestLoginActivity requestloginactivity)
    {
        activity = requestloginactivity;
    }

    final RequestLoginActivity activity;
}
