/*
 * Handles double taps on the chat view for ChatGestureTouchListener. A double tap inside the
 * region from the list's top edge to the bottom of the display selects the current session in the
 * message adapter and scrolls the message list, and the tap is reported as consumed. A double tap
 * elsewhere is only logged and left unconsumed.
 */
package com.tencent.android.pad.im.ui;

import android.graphics.Rect;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.qplus.log.Logger;

class ChatDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
	ChatDoubleTapListener(ChatGestureTouchListener outer) {
		super();
		this.outer = outer;
	}
	
	final ChatGestureTouchListener outer;

	/**
	 * 双击事件，迅速按屏幕两次
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		//ev.getx：距左侧像素距离
		//ev.gety:距离顶部像素距离
		
		Logger.d("Pandroid.ChatFrameActivity", "onDoubleTap");
		if (inDoubleTapArea((int)e.getX(), (int)e.getY())) {
		    
		    outer.activity.messageAdapter.selectSession(outer.activity.currentSession.uin);
			outer.activity.messageListView.setSelection(outer.activity.messageListView.getBottom());
			return true;
		}
		else {
			Logger.d("Pandroid.ChatFrameActivity", "out of double tap area.");
		}
		return false;
	}
	
	/**
	 * 用来标定聊天区域的界限
	 */

	private boolean inDoubleTapArea(int x, int y) {
		// The area runs from x 0 to the display width and from the activity's listTop to the
		// display height. With listTop 80 on a 1280x800 display, (100, 50) is outside and (100,
		// 200) is inside. Rect.contains includes the left and top edges but excludes the right and
		// bottom ones.
		Display d = outer.activity.getWindowManager().getDefaultDisplay();
		
		//获取顶部的空隙
		int top = outer.activity.listTop;
		
		//获取高度
		int bottom = d.getHeight();
		
		//获取总宽度
		int width = d.getWidth();
		Rect r = new Rect(0, top, width, bottom);
		if(r.contains(x, y))
			return true;
		return false;
	}
}
