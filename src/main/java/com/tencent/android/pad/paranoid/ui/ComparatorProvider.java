/*
 * A Serializable provider that hands out an EmoticonStore through getStore.
 */
package com.tencent.android.pad.paranoid.ui;

import java.io.Serializable;

public interface ComparatorProvider extends Serializable{
	public EmoticonStore getStore();
}
