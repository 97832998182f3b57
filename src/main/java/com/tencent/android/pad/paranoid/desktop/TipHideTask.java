/*
 * Runs the tip hide for its TipTimerTask's controller and then nulls timer and hideTask, which
 * lets _showTips start the next tip.
 */
package com.tencent.android.pad.paranoid.desktop;

class TipHideTask implements Runnable {
    final TipTimerTask timerTask;
    private final boolean enlarge;
    private final DesktopWidgetActivity widget;
    TipHideTask(TipTimerTask tt, boolean enlarge, DesktopWidgetActivity widget) {
        this.timerTask = tt;
        this.enlarge = enlarge;
        this.widget = widget;
    }
    @Override
    public void run() {
        timerTask.controller.hideTips(enlarge, widget);
        timerTask.controller.timer = null;
        timerTask.controller.hideTask = null;
    }
}
