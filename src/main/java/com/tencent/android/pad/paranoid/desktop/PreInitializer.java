/*
 * Callback interface whose one method, preInit, receives a Context.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;

public interface PreInitializer{
	
	void preInit(Context context);
}
