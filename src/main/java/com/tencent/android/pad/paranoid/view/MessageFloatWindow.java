package com.tencent.android.pad.paranoid.view;

/**
 * The floating new-message window that every BaseActivity has injected. Nothing calls a member of
 * it: the floating unread count is the service's own window (PadImManagerService, layout
 * float_window_qq).
 */
public class MessageFloatWindow {
}
