/*
 * Radio button that turns pages: a click finds its own child index in the FlipperNotificator and
 * sends it to the flipper if one is set, otherwise to the scroller.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

class FlipperRadioButton extends RadioButton {
	final FlipperNotificator notificator;

	FlipperRadioButton(final FlipperNotificator notif, Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		notificator = notif;
	}

	@Override
	public boolean performClick() {
		int i = notificator.indexOfChild(this);
		if (notificator.flipper != null) {
			notificator.flipper.flipToPage(i);
		} else if (notificator.scroller != null) {
			notificator.scroller.smoothScrollToPage(i);
		}
		// Skips super.performClick, so no checked-state change happens here.
		return true;
	}
}
