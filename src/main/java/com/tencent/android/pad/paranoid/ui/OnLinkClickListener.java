/*
 * Callback for clicked link spans, given the view, the matched text and an extra value.
 */
package com.tencent.android.pad.paranoid.ui;

import android.view.View;

/**
 * 点击链接的监听器。
 */
public interface OnLinkClickListener {

	public void onLinkClick(View v, String link, String extra);

}
