/*
 * Reacts to a choice in the protection-type spinner. It shows the flipper page for the chosen
 * type, then enables or disables the dialog's positive button from the user's validity flag at the
 * same position.
 */
package com.tencent.android.pad.im.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ViewFlipper;

import com.tencent.android.pad.ResourceIds;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.conn.PWSafeProtectInfo;

class MibaoItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private final ViewFlipper flipper;
    private final PWSafeProtectInfo info;
    private final LoginUser user;
    private final AlertDialog dialog;
    private final View view;

    MibaoItemSelectedListener(ViewFlipper flipper, PWSafeProtectInfo info, LoginUser user, AlertDialog dialog, View view) {
        super();
        this.flipper = flipper;
        this.info = info;
        this.user = user;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        // The position indexes info.IDs, user.pwInfo.isValid and user.pwInfo.IDs, so all three
        // must list types in the spinner's order.
        flipper.setDisplayedChild(VerifyDialogs.getFlipperIndex(info.IDs[position]));
        // A flag of 1 disables the positive button; any other value enables it.
        if (user.pwInfo.isValid[position] == 1) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setClickable(false);
            // For type six with flag 1, the mibao_token view is also hidden.
            if (user.pwInfo.IDs[position] == MibaoSpinner.TYPE_SIX) {
                (view.findViewById(ResourceIds.ViewIds.mibao_token)).setVisibility(View.INVISIBLE);
            }
        } else {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setClickable(true);
        }
    }

    /**
     * When nothing is selected, the flipper page and the button state stay as they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
