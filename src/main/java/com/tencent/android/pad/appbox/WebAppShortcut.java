/*
 * A shortcut that passes its constructor arguments to AppInfo, moving desc from second to last
 * place.
 */
package com.tencent.android.pad.appbox;

import android.content.Context;
import android.graphics.drawable.Drawable;

/*
 * 快捷方式
 */
public class WebAppShortcut extends AppInfo {
	
    public  WebAppShortcut(Context context, int icon, String desc, String name, Drawable drawable, boolean pWritable){
        super(context, icon, name, drawable, pWritable, desc);
    }
}
