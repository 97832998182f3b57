/*
 * Bundles a view, the layout parameters for adding it and a TipItem callback in public, mutable
 * fields.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.view.View;
import android.view.ViewGroup;

public class ViewEntry {
	
	public View view = null;
	public ViewGroup.LayoutParams layoutParams;
	public TipItem callback;	
	
	public ViewEntry(View view, ViewGroup.LayoutParams layoutParams, TipItem callback) {
		super();
		this.view = view;
		this.layoutParams = layoutParams;
		this.callback = callback;
	}
}
