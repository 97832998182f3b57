/*
 * Draws a group's avatar and, depending on two mask values, a mask drawable over it. A global
 * value of 3 always shows the mask, a global value of 0 shows it only when the group value is 1,
 * and any other global value hides it. The defaults (group 1, global 0) show the mask.
 */
package com.tencent.android.pad.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.tencent.android.pad.paranoid.ui.DrawableWrapper;
import com.tencent.qplus.log.Logger;

/**
 * 给联系人列表的一个群组项加上相应的图标
 */
public class GroupAvatarDrawable extends DrawableWrapper {
    private final String TAG = "GroupHeadDrawable";
    private Drawable maskDrawable;
    private int sigGroupMask = 1;
    private int gloGroupMask = 0;

    public GroupAvatarDrawable(Drawable headDrawable, Drawable maskDrawable) {
        super(headDrawable);
        this.maskDrawable = maskDrawable;
    }

    public void setGroupMask(int showSigGroupMask) {
        this.sigGroupMask = showSigGroupMask;
    }

    public void setGlobalMask(int showGloGroupMask) {
        this.gloGroupMask = showGloGroupMask;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (maskDrawable != null)
            maskDrawable.setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Logger.debug(TAG, "draw group, gloGroupMask : " + gloGroupMask + ", sigGroupMask : " + sigGroupMask);
        // maskDrawable must be non-null whenever either of these conditions holds.
        boolean showGloGroupMask = (gloGroupMask == 3);
        boolean showSigGroupMask = (gloGroupMask == 0 && sigGroupMask == 1);
        if (showGloGroupMask || showSigGroupMask) {
            Logger.debug(TAG, "draw mask");
            maskDrawable.draw(canvas);
        }

    }
}
