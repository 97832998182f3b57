/*
 * Touch listener for the login activity's username field that keeps a full selection across a tap
 * while autoLoginRequested is false. On press it records in loginCancelled whether the whole text
 * was selected; on release it restores that full selection.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qplus.log.Logger;

class SelectAllOnTouchListener
    implements android.view.View.OnTouchListener
{

    SelectAllOnTouchListener(RequestLoginActivity requestloginactivity)
    {
        activity = requestloginactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag = true;
        // Action 0 is ACTION_DOWN. For the text "abc", a selection of 0 to 3 sets loginCancelled
        // to true, and any other selection sets it to false. Returning true consumes the press, so
        // the field's own handling of it is skipped.
        if(!activity.autoLoginRequested && motionevent.getAction() == 0)
        {
            int selectionStart = activity.usernameView.getSelectionStart();
            int selectionEnd = activity.usernameView.getSelectionEnd();
            if(selectionStart == 0 && selectionEnd == activity.usernameView.getText().length())
                activity.loginCancelled = true;
            else
                activity.loginCancelled = false;
        }
        else
        {
            // Action 1 is ACTION_UP. This event and every other non-consumed event return false
            // and go on to the field.
            if(motionevent.getAction() == 1)
            {
                Logger.debug("RequestLoginActivity", (new StringBuilder()).append("onTouchUp:isSelectAllOnTouchDown:").append(activity.loginCancelled).toString());
                if(!activity.autoLoginRequested && activity.loginCancelled)
                    activity.usernameView.setSelection(0, activity.usernameView.getText().length());
            }
            flag = false;
        }
        return flag;
    }

    final RequestLoginActivity activity;
}
