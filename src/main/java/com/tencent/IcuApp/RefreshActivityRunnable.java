/*
 * Acts on the delegate's current activity. A prepare screen is told the connection failed, while a
 * call screen gets changeResolution with the two stored ints; any other activity, or null, is
 * ignored.
 */
package com.tencent.IcuApp;

class RefreshActivityRunnable implements Runnable {
	final ICUDelegateImpl delegate;
	private final int firstValue;
	private final int secondValue;
	RefreshActivityRunnable(ICUDelegateImpl delegate, int first, int second) {
		this.delegate = delegate;
		this.firstValue = first;
		this.secondValue = second;
	}

	@Override
	public void run() {
		if (delegate.currentActivity != null) {
			if (delegate.currentActivity instanceof IcuPrepareActivity) {
				((IcuPrepareActivity) delegate.currentActivity).failConnection();
			} else if (delegate.currentActivity instanceof ICUActivity) {
				((ICUActivity) delegate.currentActivity).changeResolution(firstValue, secondValue);
			}
		}
	}
}
