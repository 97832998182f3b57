/*
 * Handles a tap on a face in the face grid: it passes a per-tab code to add2u, opens
 * FavManagerActivity for a type 3 face, then hands the face to
 * ChatFrameActivity.handleFaceSelection.
 */
package com.tencent.android.pad.im.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.face.Face;
import com.tencent.android.pad.im.face.FacesPagerAdapter;

class ChatFaceItemClickListener implements AdapterView.OnItemClickListener {
	final ChatFrameActivity				activity;
	private final FacesPagerAdapter		facesPager;

	ChatFaceItemClickListener(ChatFrameActivity activity, FacesPagerAdapter facesPager) {
		this.activity = activity;
		this.facesPager = facesPager;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		final int index = facesPager.getIndex();
		// The tab index picks the add2u code; indexes 2 and 3 take codes out of ascending order,
		// and an index outside 0 to 6 passes none.
		switch (index) {
		case 0:
			activity.add2u((short) 286);
			break;
		case 1:
			activity.add2u((short) 287);
			break;
		case 2:
			activity.add2u((short) 289);
			break;
		case 3:
			activity.add2u((short) 288);
			break;
		case 4:
			activity.add2u((short) 290);
			break;
		case 5:
			activity.add2u((short) 291);
			break;
		case 6:
			activity.add2u((short) 292);
			break;
		}
		// The face comes from the tapped view's tag; with no tag nothing more happens, and a type
		// 3 face still reaches handleFaceSelection after its activity starts.
		final Face face = (Face) view.getTag(ResourceIds.ViewIds.tag_face_info);
		if (face != null) {
			if (face.type == 3) {
				Intent intent = new Intent(activity, FavManagerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
			// Only tab 0 passes false as the last argument.
			if (index != 0)
				ChatFrameActivity.handleFaceSelection(activity, position, face, true);
			else
				ChatFrameActivity.handleFaceSelection(activity, position, face, false);
		}
	}
}
