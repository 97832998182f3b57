/*
 * On click, hands a WidgetPlayCallback to the widget player's network-checked play path.
 */
package com.tencent.android.pad.music;

import android.view.View;

class WidgetPlayClickListener implements View.OnClickListener {
    final QQMusicWidget widget;

    WidgetPlayClickListener(QQMusicWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.player.playWithNetworkCheck(new WidgetPlayCallback(this));
    }
}
