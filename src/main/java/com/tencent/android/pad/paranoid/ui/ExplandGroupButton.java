/*
 * An image button owned by an ExplandButtonGroup, which stores itself in api when the button is
 * added. The button takes the group's left, center or right background by its position and adds
 * the selected state while the group is expanded.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.android.pad.paranoid.skin.ImageButton;

public class ExplandGroupButton extends ImageButton {
    ExplandButtonGroup api;

    public ExplandGroupButton(Context context) {
        super(context);
    }

    public ExplandGroupButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExplandGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
    }

    /**
     * Index 0 gets the left drawable, the last index gets the right one, and all others get the
     * center one; a lone child is index 0 and so gets the left drawable. The drawable is reset
     * only when it differs from the current one.
     */
    public void updateBackground() {
        int position = api.indexOfChild(this);
        if (position == 0) {
            if (getBackground() != api.leftDrawable) {
                setBackgroundDrawable(api.leftDrawable);
            }
        } else {
            if (position == api.getChildCount() - 1) {
                if (getBackground() != api.rightDrawable) {
                    setBackgroundDrawable(api.rightDrawable);
                }
            } else {
                if (getBackground() != api.centerDrawable) {
                    setBackgroundDrawable(api.centerDrawable);
                }
            }
        }
        refreshDrawableState();
    }

    // 按钮组展开时附加选中状态
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Before the button has been added to a group, api is null and only the plain state is
        // returned.
        if (api == null) {
            return super.onCreateDrawableState(extraSpace);
        }
        // Asks for one extra slot so merging the selected state fits into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (api.expanded) {
            mergeDrawableStates(drawableState, ExplandButtonGroup.SELECTED_STATE_SET);
        }
        return drawableState;
    }
}
