/*
 * Applies a media toggle to a call screen only. The audio flag selects setPeerVisible, otherwise
 * setPreviewEnabled is used, and either one receives the inverse of enable, so enable true passes
 * false.
 */
package com.tencent.IcuApp;

class ToggleMediaRunnable implements Runnable {
	final ICUDelegateImpl delegate;
	private final boolean audio;
	private final boolean enable;
	ToggleMediaRunnable(ICUDelegateImpl delegate, boolean audio, boolean enable) {
		this.delegate = delegate;
		this.audio = audio;
		this.enable = enable;
	}

	@Override
	public void run() {
		if (delegate.currentActivity instanceof ICUActivity) {
			if (audio) {
				((ICUActivity) delegate.currentActivity).setPeerVisible(!enable);
			} else {
				((ICUActivity) delegate.currentActivity).setPreviewEnabled(!enable);
			}
		}
	}
}
