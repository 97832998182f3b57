/*
 * Passes 5 to add2u, then broadcasts the SHOW_MENU action so that only receivers holding the
 * EXT_IM_SERVICE permission get it.
 */
package com.tencent.android.pad.appbox;

import android.content.Intent;
import android.view.View;

class ShowMenuClickListener implements View.OnClickListener {
	final AppButtonCreater creator;

	ShowMenuClickListener(AppButtonCreater buttonCreator) {
		creator = buttonCreator;
	}

	@Override
	public void onClick(View view) {
		creator.add2u((short) 5);
		creator.sendBroadcast(new Intent("com.tencent.android.pad.SHOW_MENU"),
				"com.tencent.android.pad.permission.EXT_IM_SERVICE");
	}
}
