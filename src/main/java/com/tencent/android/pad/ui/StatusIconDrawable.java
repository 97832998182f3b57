/*
 * Builds a state list in which each single state value selects its own drawable, pairing the two
 * arrays by index; arrays of different lengths make construction throw.
 */
package com.tencent.android.pad.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 由状态值和对应图片组成的状态图标
 */
public class StatusIconDrawable extends StateListDrawable {
    public StatusIconDrawable(int[] states, Drawable[] stateDrawables) {
        if (states.length != stateDrawables.length) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < stateDrawables.length; i++) {
            addState(new int[]{states[i]}, stateDrawables[i]);
        }
    }
}
