/*
 * Keeps a list of buttons and serves as the checked-change listener of each. Checking one button
 * unchecks all the others while a guard flag mutes their callbacks, and then the listener hears of
 * the new choice.
 */
package com.tencent.android.pad.paranoid.ui;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the added buttons exclusive like a RadioGroup, whatever layouts hold them: checking one
 * unchecks the others, and the listener is told which one was checked.
 */
public class RatioGroup implements CompoundButton.OnCheckedChangeListener {

	public interface OnRatioSelectedListener {
		void onRatioSelected(CompoundButton radioButton);
	}

	private final List<CompoundButton> buttons = new ArrayList<CompoundButton>();

	private OnRatioSelectedListener listener;

	/**
	 * Set while the other buttons are being unchecked, so their callbacks do nothing.
	 */
	private boolean updating;

	/**
	 * The group becomes the button's OnCheckedChangeListener.
	 */
	public void addButton(CompoundButton button) {
		buttons.add(button);
		button.setOnCheckedChangeListener(this);
	}

	public void setOnRatioSelectedListener(OnRatioSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are ignored, so unchecking a button by hand leaves none checked and
		// notifies no one.
		if (!isChecked || updating) {
			return;
		}
		updating = true;
		for (CompoundButton button : buttons) {
			if (button != buttonView) {
				button.setChecked(false);
			}
		}
		// The flag is cleared before the listener runs, so a listener that checks another button
		// starts a fresh round.
		updating = false;
		if (listener != null) {
			listener.onRatioSelected(buttonView);
		}
	}
}
