/*
 * Runnable that hides the keyboard, sets the friend-step title and refreshes the followed friends,
 * in that order. It touches views, so it must run on the UI thread.
 */
package com.tencent.android.pad.im.widget;

/**
 * Runs once the friend page has been filled after login: closes the keyboard left open from the
 * password box, titles the page and shows the friends already followed.
 */
class DeferredInitRunnable implements Runnable {
    final MessageWidgetConfigure configure;

    DeferredInitRunnable(MessageWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void run() {
        configure.hideSoftKeyboard();
        configure.titleView.setText(MessageWidgetConfigure.TITLE_FRIEND_STEP);
        configure.refreshFlowFriends();
    }
}
