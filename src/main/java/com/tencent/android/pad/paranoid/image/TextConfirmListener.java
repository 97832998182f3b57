/*
 * Dialog button handler that turns the typed text into a TextFrame on the draw view, or resets the
 * drawing mode when the text is empty or only whitespace; the dialog closes in both cases.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.DialogInterface;
import android.text.TextUtils;

class TextConfirmListener implements DialogInterface.OnClickListener {
	
	final DrawActivity activity;
	
	TextConfirmListener(DrawActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String content = activity.textInput.getText().toString();
		if(TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())){
			activity.drawView.setMode(-1);
		}
		else{
			// The frame is sized to the source bitmap and set to DRAWING before it is added.
			TextFrame frame = new TextFrame(activity, content, activity.imageSource.getBitmap().getWidth(), activity.imageSource.getBitmap().getHeight());

			frame.setState(DrawingFrame.FrameState.DRAWING);
			activity.drawView.addShape(frame);
			activity.drawView.invalidate();
		}
		dialog.dismiss();
	}

}
