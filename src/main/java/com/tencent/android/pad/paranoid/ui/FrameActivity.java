/*
 * An activity that shows its content inside a Frame set in a full-screen skin RelativeLayout. The
 * frame's close button finishes the activity. The outer layout gets a CloseClickListener and the
 * frame gets a TouchBlocker. The setContentView overloads redirect into the frame's content
 * container, so the window content itself is installed only by the super call in onCreate.
 * Subclasses may override createFrame and setupListeners, both called during onCreate.
 */
package com.tencent.android.pad.paranoid.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.pad.paranoid.skin.RelativeLayout;
import com.tencent.android.pad.paranoid.skin.SkinActivity;

public class FrameActivity extends SkinActivity implements View.OnClickListener {
   private Frame frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout root = new RelativeLayout(this);
        // The frame must exist before setupListeners and the setContentView overrides use it.
        frame = createFrame();
        frame.setCloseListener(this);
        
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        root.addView(frame, params);
        setupListeners(root);
        // super bypasses the overrides below, which would otherwise place root inside the frame
        // itself.
        super.setContentView(root);
    }

    protected void setupListeners(RelativeLayout root) {        
        root.setOnClickListener(new CloseClickListener(this));
        frame.setOnTouchListener(new TouchBlocker(this));
    }

    protected Frame createFrame() {
        return new Frame(this);
    }

    public Frame getFrame() {
        return frame;
    }

    @Override
    public void setContentView(int layoutResID) {
        frame.setContentResource(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        frame.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Goes through Frame.addView, so the view is added to the content container without
        // clearing what is already there.
        frame.addView(view, params);
    }

    /**
     * Sizes are in pixels and take effect on the next layout. Valid only after onCreate has
     * created the frame.
     */
    public void setSize(int width, int height) {
        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)frame.getLayoutParams();
        params.width = width;
        params.height = height;
        frame.requestLayout();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
