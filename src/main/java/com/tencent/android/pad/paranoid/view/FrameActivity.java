/*
 * An activity that shows its content inside a Frame centred in a full-screen skin RelativeLayout.
 * The frame's close button reports to onClick, which finishes the activity. Each setContentView
 * variant is redirected into the frame's content pane. createFrame is the hook that chooses the
 * frame, and setSize resizes it after onCreate.
 */
package com.tencent.android.pad.paranoid.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.pad.paranoid.skin.RelativeLayout;
import com.tencent.android.pad.paranoid.skin.SkinActivity;

public class FrameActivity extends SkinActivity implements View.OnClickListener {
	
	private Frame mFrame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		mFrame = createFrame();
		mFrame.setCloseListener(this);
		android.widget.RelativeLayout.LayoutParams params =
			new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
		layout.addView(mFrame, params);
		addAutoCloseListener(layout);
		// The superclass setContentView is called directly because this class's own overrides
		// forward into the frame.
		super.setContentView(layout);
	}
	
	protected void addAutoCloseListener(RelativeLayout layout) {
		layout.setOnClickListener(new OutsideClickListener(this));
		mFrame.setOnTouchListener(new FrameTouchListener(this));
	}
	
	protected Frame createFrame() {
		return new Frame(this);
	}
	
	public Frame getFrame() {
		return mFrame;
	}
	
	@Override
	public void setContentView(int layoutResID) {
		mFrame.setContentLayout(layoutResID);
	}
	
	@Override
	public void setContentView(View view) {
		mFrame.setContent(view);
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// This adds the view without clearing the content pane first, unlike the other two
		// variants, and addView forwards it to the content pane.
		mFrame.addView(view, params);
	}
	
	public void setSize(int width, int height) {
		// The cast holds because onCreate added the frame to a RelativeLayout with RelativeLayout
		// params, so this must be called after onCreate.
		android.widget.RelativeLayout.LayoutParams params =
			(android.widget.RelativeLayout.LayoutParams) mFrame.getLayoutParams();
		params.width = width;
		params.height = height;
		mFrame.requestLayout();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
