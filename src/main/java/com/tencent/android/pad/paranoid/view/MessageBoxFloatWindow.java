/*
 * Singleton whose constructor creates the message box only when the desktop-process flag is set.
 * In any other process the field stays null.
 */
package com.tencent.android.pad.paranoid.view;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.im.ui.MessageBoxImpl;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

/**
 * The floating message box that every BaseActivity has injected: one for the application, made
 * with the first activity of the desktop process. It holds the box (im/ui/MessageBoxImpl), which
 * from then on follows the login, the sessions and the desktop's focus by itself.
 */
@Singleton
public class MessageBoxFloatWindow {
	private MessageBoxImpl messageBox;

	@Inject
	public MessageBoxFloatWindow(Context context) {
		// The box is a window of its own, so it is built on the application context, not on the
		// activity that happens to be injected first.
		if (BaseDesktopApplication.isDesktopProcess) {
			// The flag is read once, when the singleton is first injected, so it must already be
			// set by then.
			messageBox = new MessageBoxImpl(context.getApplicationContext());
		}
	}
}
