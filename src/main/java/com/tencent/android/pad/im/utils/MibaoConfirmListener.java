/*
 * Handles the confirm button of the security-check dialog. On a click it hides the soft keyboard
 * and checks the input on the flipper's visible page through VerifyDialogs.checkMibaoInput. It
 * then compares the seconds elapsed since the dialog's start time with info.validTime. Input that
 * passes both checks is read again from the same page and handed to MibaoCallback.onVerified with
 * the type code that matches that page.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.conn.PWSafeProtectInfo;

class MibaoConfirmListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final View view;
    private final ViewFlipper flipper;
    private final PWSafeProtectInfo info;
    private final Long startTime;
    private final VerifyDialogs.MibaoCallback callback;

    MibaoConfirmListener(Context context, View view, ViewFlipper flipper,
                         PWSafeProtectInfo info, Long startTime, VerifyDialogs.MibaoCallback callback) {
        this.context = context;
        this.view = view;
        this.flipper = flipper;
        this.info = info;
        this.startTime = startTime;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The format check runs before the time check, so malformed input entered after the limit
        // still gets the failure toast rather than onTimeout. This path passes false to
        // setDialogShowingNoDismiss, unlike the other two.
        if (!VerifyDialogs.checkMibaoInput(flipper.getDisplayedChild(), view, info)) {
            Toast.makeText(context, ResourceIds.Strings.mibao_check_fail, Toast.LENGTH_SHORT).show();
            DialogUtils.setDialogShowingNoDismiss(dialog, false);

        } else {
            //得到结束时间，判断验证操作是否超时
            Long endTime = System.currentTimeMillis();
            // Integer division truncates to whole seconds. A start at 1,000 ms and a click at
            // 91,500 ms gives 90, and with validTime 90 the strict > lets it through.
            Long timeConsume = (endTime - startTime) / 1000;

            //判断验证操作是否超时
            if (timeConsume > info.validTime) {
                //结束验证动作，关闭对话框并显示超时信息
                callback.onTimeout(context.getResources().getString(ResourceIds.Strings.mibao_timeout));
                DialogUtils.setDialogShowingNoDismiss(dialog, true);

            } else {
                //根据显示部分对密保信息进行设置
                int i = flipper.getDisplayedChild();
                String value;

                // Flipper pages 0 to 3 map to TYPE_SMS, TYPE_CARD, TYPE_MOBILE_TOKEN and
                // TYPE_TOKEN, the reverse of VerifyDialogs.getFlipperIndex.
                switch (i) {
                    case 0: {
                        String str = ( (EditText)view.findViewById(ResourceIds.ViewIds.mibao_sms) ).getText().toString().trim();
                        callback.onVerified(VerifyDialogs.MibaoCallback.TYPE_SMS, str);
                        break;
                    }
                    case 1: {
                        String str1 = ( (EditText)view.findViewById(ResourceIds.ViewIds.mibao_card_1) ).getText().toString().trim();
                        String str2 = ( (EditText)view.findViewById(ResourceIds.ViewIds.mibao_card_2) ).getText().toString().trim();
                        String str3 = ( (EditText)view.findViewById(ResourceIds.ViewIds.mibao_card_3) ).getText().toString().trim();
                        // The three two-character coordinates are joined in field order, so "12",
                        // "34" and "56" become "123456".
                        value = str1 + str2 + str3;

                        callback.onVerified(VerifyDialogs.MibaoCallback.TYPE_CARD, value);
                        break;
                    }
                    case 2: {
                        String str = ( (EditText)view.findViewById(ResourceIds.ViewIds.mibao_mobile_token) ).getText().toString().trim();
                        callback.onVerified(VerifyDialogs.MibaoCallback.TYPE_MOBILE_TOKEN, str);
                        break;
                    }
                    case 3: {
                        String str = ( (EditText)view.findViewById(ResourceIds.ViewIds.mibao_token) ).getText().toString().trim();
                        callback.onVerified(VerifyDialogs.MibaoCallback.TYPE_TOKEN, str);
                        break;
                    }
                    // Any other page index sends no onVerified, yet still reaches the
                    // setDialogShowingNoDismiss(dialog, true) call below.
                    default: {
                        break;
                    }
                }

                DialogUtils.setDialogShowingNoDismiss(dialog, true);
            }
        }
    }
}
