/*
 * Opens the full music activity from the widget as a new task, then hides the widget's root view.
 */
package com.tencent.android.pad.music;

import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

class WidgetOpenActivityClickListener implements View.OnClickListener {
    final QQMusicWidget widget;

    WidgetOpenActivityClickListener(QQMusicWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {

        // The widget is passed as the Context for the intent.
        Intent intent = new Intent(widget, QQMusicActivity.class);
        DialogUtils.startActivityNewTask(widget, intent);
        widget.rootView.setVisibility(View.GONE);
    }
}
