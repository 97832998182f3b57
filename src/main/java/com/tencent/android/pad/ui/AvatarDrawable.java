/*
 * Draws a contact's avatar so that it shows online state: below 100 the wrapped face is drawn in
 * grayscale, and at 100 or above it is drawn in color with a client-type badge or a status overlay
 * on top. The three client badges live in a static array shared by every avatar. loadClientIcons
 * must fill that array before any avatar whose client type is WebQQ, PhoneQQ or PADQQ is drawn
 * online. The setters for state and client type ask for a redraw, and the invalidate overrides let
 * draw silence those requests while it swaps color filters.
 */
package com.tencent.android.pad.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.DrawableWrapper;
import com.tencent.qplus.data.BuddyInfo;

/**
 * 联系人列表中某个用户的头像
 *
 */
public class AvatarDrawable extends DrawableWrapper {
    /**
     * The filter a caller last set, restored after each grayscale draw so the gray filter does not
     * stay in place.
     */
    private ColorFilter currentColorFilter;
    private ColorFilter grayFilter;
    private int state = 0;
    private BuddyInfo.ClientType clientType = BuddyInfo.ClientType.UNKNOWN;

    boolean invalidateEnabled = true;
    private Drawable stateDrawable;
    private int displaySize;

    /**
     * Indexed by the ordinals of WebQQ, PhoneQQ and PADQQ; the entries stay null until
     * loadClientIcons fills them.
     */
    public static Drawable[] clientTypeIcons = new Drawable[3];

    public AvatarDrawable(Drawable normalDrawable, Drawable stateDrawable) {
        super(normalDrawable);
        ColorMatrix mx = new ColorMatrix();
        mx.setSaturation(0);
        // A saturation of 0 turns every color into its gray level.
        grayFilter = new ColorMatrixColorFilter(mx);
        this.stateDrawable = stateDrawable;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        super.setColorFilter(colorFilter);
        currentColorFilter = colorFilter;
    }

    public void setOnlineStatus(int state) {
        this.state = state;
        invalidateSelf();
    }

    public void setClientType(BuddyInfo.ClientType clientType) {
        this.clientType = clientType;
        invalidateSelf();
    }

    /**
     * Gives the avatar this size in pixels, whatever the size of the face it wraps; 0 or less
     * keeps the face's own size.
     */
    public void setDisplaySize(int displaySize) {
        this.displaySize = displaySize;
    }

    @Override
    public int getIntrinsicWidth() {
        return displaySize > 0 ? displaySize : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return displaySize > 0 ? displaySize : super.getIntrinsicHeight();
    }

    public static void loadClientIcons() {
        Resources res = BaseDesktopApplication.instance.getResources();

        clientTypeIcons[BuddyInfo.ClientType.WebQQ.ordinal()] = res.getDrawable(DrawableIds.head_icon_web);
        clientTypeIcons[BuddyInfo.ClientType.PhoneQQ.ordinal()] = res.getDrawable(DrawableIds.head_icon_phone);
        clientTypeIcons[BuddyInfo.ClientType.PADQQ.ordinal()] = res.getDrawable(DrawableIds.head_icon_pad);

    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (stateDrawable != null)
            stateDrawable.setBounds(left, top, right, bottom);

        // The shared badges take the bounds of whichever avatar was bounded last, and they cover
        // the whole avatar area.
        if (clientTypeIcons[BuddyInfo.ClientType.WebQQ.ordinal()] != null)
            clientTypeIcons[BuddyInfo.ClientType.WebQQ.ordinal()].setBounds(left, top, right, bottom);
        if (clientTypeIcons[BuddyInfo.ClientType.PhoneQQ.ordinal()] != null)
            clientTypeIcons[BuddyInfo.ClientType.PhoneQQ.ordinal()].setBounds(left, top, right, bottom);
        if (clientTypeIcons[BuddyInfo.ClientType.PADQQ.ordinal()] != null)
            clientTypeIcons[BuddyInfo.ClientType.PADQQ.ordinal()].setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        if (state < 100) {
            // Redraw requests are held off while the filter is swapped and then restored, so the
            // swap itself does not schedule another draw.
            invalidateEnabled = false;
            super.setColorFilter(grayFilter);
            super.draw(canvas);
            super.setColorFilter(currentColorFilter);
            invalidateEnabled = true;
        } else if (state >= 100) {
            super.draw(canvas);
            if (clientType == BuddyInfo.ClientType.WebQQ) {
                clientTypeIcons[BuddyInfo.ClientType.WebQQ.ordinal()].draw(canvas);
            } else if (clientType == BuddyInfo.ClientType.PhoneQQ) {
                clientTypeIcons[BuddyInfo.ClientType.PhoneQQ.ordinal()].draw(canvas);
            } else if (clientType == BuddyInfo.ClientType.PADQQ) {
                clientTypeIcons[BuddyInfo.ClientType.PADQQ.ordinal()].draw(canvas);
            } else {
                // With no known client type, a state of exactly 100 shows no overlay; any higher
                // state is passed as a one-entry state set to pick its overlay, and stateDrawable
                // must then be non-null.
                if (state != 100) {
                    stateDrawable.setState(new int[]{state});
                    stateDrawable.draw(canvas);
                }
            }

        }
    }

    @Override
    public void invalidateSelf() {
        if (invalidateEnabled) {
            super.invalidateSelf();
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (invalidateEnabled) {
            super.invalidateDrawable(who);
        }
    }
}
