package com.tencent.android.pad.paranoid.view;

public class TabFrameActivity extends FrameActivity {

	@Override
	protected Frame createFrame() {
		return new TabbedFrame(this);
	}

	@Override
	public TabbedFrame getFrame() {
		return (TabbedFrame) super.getFrame();
	}
}
