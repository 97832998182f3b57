package com.tencent.android.pad.paranoid.view;

/**
 * The floating message box that every BaseActivity has injected. Nothing calls a member of it:
 * the box the desktop shows is im/ui/MessageBoxImpl.
 */
public class MessageBoxFloatWindow {
}
