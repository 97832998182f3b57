/*
 * Shows the logout popup, fills in the quit message, and wires the confirm button to a
 * QuitListener and the cancel button to a CancelListener, each given this activity.
 */
package com.tencent.android.pad.paranoid.skin;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.desktop.PopupActivity;

public class Logout extends PopupActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they find nothing.
        setContentView(R.layout.logout_dialog);
        ((TextView) findViewById(R.id.t_logout_text)).setText(getString(R.string.quit_text));
        ((Button) findViewById(R.id.btn_logout_do)).setOnClickListener(new QuitListener(this));
        ((Button) findViewById(R.id.btn_logout_cancel)).setOnClickListener(new CancelListener(this));
    }
}
