/*
 * Fires on the java.util.Timer thread after the tip delay and hands a TipHideTask to
 * TaskRunner.post instead of touching views itself.
 */
package com.tencent.android.pad.paranoid.desktop;

import com.tencent.qplus.task.TaskRunner;

import java.util.TimerTask;

class TipTimerTask extends TimerTask {
    final FullScreenController controller;
    private final boolean enlarge;
    private final DesktopWidgetActivity widget;
    TipTimerTask(FullScreenController controller, boolean enlarge, DesktopWidgetActivity widget) {
        this.controller = controller;
        this.enlarge = enlarge;
        this.widget = widget;
    }
    
    @Override
    public void run() {
        TaskRunner.post(new TipHideTask(this, enlarge, widget));
    }
}
