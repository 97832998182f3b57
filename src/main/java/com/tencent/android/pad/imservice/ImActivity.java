/*
 * Base screen for IM pages: on creation it shows a toast and closes itself unless the user is
 * logged in and, when allowOffline is false, the IM status is above the offline range. A screen
 * that stays open registers with ImManagerImpExt for status changes and closes when a reported
 * value is 0.
 */
package com.tencent.android.pad.imservice;

import android.os.Bundle;
import android.widget.Toast;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.ResourceIds;
import com.tencent.qplus.im.DimensionListener;

public class ImActivity extends SkinActivity implements DimensionListener
{
    /**
     * A subclass sets this to true to stay open while offline; it must be set before onCreate
     * runs, for example in a field initializer.
     */
    protected boolean allowOffline = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN)
        {
            Toast.makeText(this, getResources().getString(ResourceIds.Strings.unlogin_toast), Toast.LENGTH_SHORT).show();
            finish();
        } else if (ImManagerImpExt.getInstance().getImStatus() <= 30 // status values up to 30 count as offline
                && !allowOffline)
        {
            Toast.makeText(this, getResources().getString(ResourceIds.Strings.offline_toast), Toast.LENGTH_SHORT).show();
            finish();
        } else
        {
            ImManagerImpExt.getInstance().addStatusListener(this);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Balances the addStatusListener call made in onCreate.
        ImManagerImpExt.getInstance().removeStatusListener(this);
    }

    @Override
    public void onDimensionChanged(int dimension, int value)
    {
        if (value == 0)
        {
            finish();
        }
    }

    /**
     * Hook for a subclass's work once its views are built; ImActivity itself needs none.
     */
    protected void onViewReady()
    {
    }
}
