/*
 * Show, hide and reset control for a view, with optional animation.
 */
package com.tencent.android.pad.paranoid.desktop;

public interface ViewVisibilityListener {
    void hide();

    boolean isVisible();

    void reset();

    void setAnimationEnabled(boolean enabled);

    void show();

}
