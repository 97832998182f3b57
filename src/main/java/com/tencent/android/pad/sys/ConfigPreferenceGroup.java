/*
 * Preference row whose click action, summary and enabled state depend on its key. Clicking rotate
 * toggles the screen orientation, font and skin open choice dialogs anchored on the activity's
 * decor view, and about starts AboutUsActivity; other keys do nothing. The row must be inflated
 * inside a SysPreferenceActivity, with which it registers itself when created.
 */
package com.tencent.android.pad.sys;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.util.AttributeSet;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.desktop.AboutUsActivity;
import com.tencent.android.pad.paranoid.desktop.RotationController;
import com.tencent.android.pad.paranoid.skin.SkinDefaults;

public class ConfigPreferenceGroup extends PreferenceGroup {

    SysPreferenceActivity preferenceActivity;

    public ConfigPreferenceGroup(Context context, AttributeSet set) {
        super(context, set);
        preferenceActivity = (SysPreferenceActivity) context;
        preferenceActivity.registerPreferenceGroup(this);
    }

    @Override
    protected void onClick() {
        String key = getKey();
        if ("rotate".equalsIgnoreCase(key)) {
            RotationController.getInstance(preferenceActivity).toggleOrientation();
        } else if ("font".equalsIgnoreCase(key)) {
            SkinDefaults.showFontDialog(preferenceActivity.getWindow().getDecorView(),
                    preferenceActivity);
        } else if ("skin".equalsIgnoreCase(key)) {
            SkinDefaults.showSkinDialog(preferenceActivity.getWindow().getDecorView(),
                    preferenceActivity);
        } else if ("about".equalsIgnoreCase(key)) {
            Intent noticeIntent = new Intent(preferenceActivity,
                   AboutUsActivity.class);
            preferenceActivity.startActivity(noticeIntent);
        }
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        String key = getKey();
        super.onDependencyChanged(dependency,
                "rotate".equalsIgnoreCase(key) ? !disableDependent : disableDependent);
    }

    @Override
    public CharSequence getSummary() {
        String key = getKey();
        if ("font".equalsIgnoreCase(key)) {
            return preferenceActivity.getResources().getStringArray(R.array.font)[SkinDefaults
                    .getFontIndex()];
        } else if ("skin".equalsIgnoreCase(key)) {
            return preferenceActivity.getResources().getStringArray(R.array.skin)[SkinDefaults
                    .getSkinIndex()];
        }
        return super.getSummary();
    }

}
