/*
 * Holds the display data for one app entry: name, icon, URL, selection flag and sort order, plus
 * the Context it was created with, which subclasses use for system lookups. The constructor sets
 * every field, and context has no setter.
 */
package com.tencent.android.pad.appbox;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AppInfo {

	protected Context context;

	protected String name;

	protected Drawable icon;

	protected boolean selected;

	protected int order;

	protected String url;
	
	

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Parameter order is context, order, name, icon, selected, url, and subclasses must pass their
	 * arguments in this order.
	 */
	public AppInfo(Context context, int order, String name, Drawable icon,
			boolean selected, String url) {
		super();
		this.context = context;
		this.order = order;
		this.name = name;
		this.icon = icon;
		this.selected = selected;
		this.url = url;
	}

}
