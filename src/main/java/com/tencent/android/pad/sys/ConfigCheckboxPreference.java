/*
 * Checkbox preference that reloads its checked state from the logged-in account's settings each
 * time its view is bound, and shows a custom checkbox drawable. It must be inflated inside a
 * SysPreferenceActivity, which also receives its change events.
 */
package com.tencent.android.pad.sys;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.ui.LoginSettings;
import com.tencent.qplus.log.Logger;

public class ConfigCheckboxPreference extends CheckBoxPreference {

    SysPreferenceActivity activity;

    public ConfigCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any other context fails this cast with a ClassCastException; the activity becomes the
        // change listener so that toggles reach it.
        activity = (SysPreferenceActivity) context;
        setOnPreferenceChangeListener(activity);
    }

    public ConfigCheckboxPreference(Context context) {
        super(context);
        activity = (SysPreferenceActivity) context;
        setOnPreferenceChangeListener(activity);
    }

    @Override
    protected void onBindView(View view) {
        // Syncing before super.onBindView lets the bound checkbox show the refreshed state rather
        // than the previous one.
        syncCheckedState();
        super.onBindView(view);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        try {
            // If the lookup or the cast fails, the error is logged and the default checkbox
            // drawable stays.
            CompoundButton checkBox = (CompoundButton) view.findViewById(android.R.id.checkbox);
            checkBox.setButtonDrawable(R.drawable.s0_checkbox_selector_apple_style);
        } catch (Exception e) {
            Logger.e("sys_config", "set checkbox background error.", e);
        }
        return view;
    }

    private void syncCheckedState() {
        String key = getKey();
        // Logged out there are no account settings; the stored state stays.
        if (ImManager.getMyInfo() == null) {
            return;
        }
        LoginSettings ctx = new LoginSettings().loadFromPreferences(activity, ImManager.getMyInfo().getUin());
        // Keys are compared case-insensitively, and any other key keeps its stored state. For
        // group, an unset mask defaults to "0", which leaves the box checked.
        if ("sound".equalsIgnoreCase(key)) {
            setChecked(ctx.isSound());
        } else if ("group".equalsIgnoreCase(key)) {
            // Group messages are heard unless all of them are masked (mask 3).
            setChecked(!"3".equals(getSharedPreferences().getString("mask", "0")));
        }
        Logger.d("Preference", "init check box " + key + " " + ctx.getUin() + " " + isChecked());
    }

}
