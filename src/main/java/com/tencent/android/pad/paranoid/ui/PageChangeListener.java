package com.tencent.android.pad.paranoid.ui;

import android.view.View;

/**
 * Notified by a PageFlipper when a page change begins and when it completes, each time with the
 * view before and the view after.
 */
public interface PageChangeListener {

    /**
     * 当一个PageFlipper的状态发生转变时的回调函数。
     * 
     * @param pFlipper
     *            事件触发源。
     * @param fromView
     *            PageFlipper中的原先的View。
     * @param toFlipView
     *            PageFlipper之后的View。
     */
    public void onPageFlipStart(PageFlipper pFlipper, View fromView, View toFlipView);

    /**
     * 当一个PageFlipper的状态发生转变完成时的回调函数。
     * 
     * @param pFlipper
     *            事件触发源。
     * @param fromView
     *            PageFlipper中的原先的View。
     * @param toFlipView
     *            PageFlipper之后的View。
     */
    public void onPageFlipEnd(PageFlipper pFlipper, View fromView, View toFlipView);
}
