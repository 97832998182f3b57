/*
 * Click listener for an IcuAlertDialog whose onClick does nothing; setting it makes a view consume
 * clicks without effect.
 */
package com.tencent.IcuApp;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	final IcuAlertDialog owner;

	NoOpClickListener(IcuAlertDialog ad) {
		owner = ad;
	}

	@Override
	public void onClick(View v) {
		// do nothing
	}
}
