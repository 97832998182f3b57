/*
 * Scrolls the selected tab into view: it takes the hit rectangle of the view of the entry at
 * frame.selectedIndex and asks tabScrollView to show that area of tabGroup, passing immediate as
 * false.
 */
package com.tencent.android.pad.im.ui;

import android.graphics.Rect;

class ScrollChildIntoView implements Runnable
{
	final ChatFrame frame;
	
	ScrollChildIntoView(ChatFrame frame)
	{
		this.frame = frame;
	}

	public void run()
	{
		ChatFrame.TabInfo info = (ChatFrame.TabInfo)frame.tabs.get(frame.selectedIndex);
		Rect rect = new Rect();
		info.view.getHitRect(rect);
		frame.tabScrollView.requestChildRectangleOnScreen(frame.tabGroup, rect, false);
	}
}
