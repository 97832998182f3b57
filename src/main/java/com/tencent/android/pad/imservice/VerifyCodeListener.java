/*
 * Callback for the verify-code dialog: on entry it logs the typed code and scans the given pairs
 * for the "verifysession" key, keeping the last match; cancelling does nothing.
 */
package com.tencent.android.pad.imservice;

import android.util.Pair;

import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.qplus.log.Logger;

class VerifyCodeListener implements VerifyDialogs.VerifyCodeCallback
{
    @Override
    public void onCodeEntered(String code, Pair<String, String>[] sid)
    {
        Logger.d("BuddyAddFacade", "showVerifyCodeDialog verify code" + code);
        String sessionId = null;
        for (Pair<String, String> pair : sid)
        {
            if ("verifysession".equals(pair.first))
            {
                sessionId = pair.second;
            }
        }

    }

    @Override
    public void onCancel()
    {

    }
};
