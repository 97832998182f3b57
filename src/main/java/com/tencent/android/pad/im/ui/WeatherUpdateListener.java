/*
 * Listener that, on a dimension change, either reloads the weather for the saved city and
 * refreshes user info, or only redraws the user's avatar with the current IM status.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.qplus.im.DimensionListener;

class WeatherUpdateListener
    implements DimensionListener
{

    public void onDimensionChanged(int dimension, int thresHold)
    {
        // Examples: (0, 45) reloads, (3, 0) reloads because thresHold is zero, (3, 45) only
        // redraws the avatar.
        if(thresHold >= 30 && dimension == 0)
        {
            // getCurrentCity gives null when no city is saved for this user, and that null is
            // passed on as is.
            widget.loadWeather(widget.widgetPanel.getCurrentCity());
            widget.refreshUserInfo();
        } else
        if(thresHold == 0)
        {
            widget.loadWeather(widget.widgetPanel.getCurrentCity());
            widget.refreshUserInfo();
        } else
        {
            AvatarDrawable avatarDrawable = HeadImgProvider.getInstance().getMyHead();
            avatarDrawable.setOnlineStatus(ImManagerImpExt.getInstance().getImStatus());
            widget.faceImageView.setImageDrawable(avatarDrawable);
            widget.faceImageView.invalidate();
        }
    }

    final UserWidget widget;

    WeatherUpdateListener(UserWidget theWidget)
    {
        widget = theWidget;
    }
}
