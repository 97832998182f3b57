/*
 * Shows a preview popup above a long-pressed face. It places activity.facePopup and its arrow from
 * the face view's position, empties facePopupContent, fills it by face type (type 2 as the name in
 * text, type 0 as a DesktopFaceManager drawable, type 1 from the image file at face.path), then
 * makes the popup visible. Type 3 faces and views without a face tag get no popup.
 */
package com.tencent.android.pad.im.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.face.Face;
import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.paranoid.desktop.DesktopFaceManager;
import com.tencent.android.pad.paranoid.ui.GifDrawable;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;

import java.io.File;
import java.io.IOException;

class ChatFaceLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChatFrameActivity	activity;

	ChatFaceLongClickListener(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.add2u((short) 284);
		final Face face = (Face) view.getTag(ResourceIds.ViewIds.tag_face_info);
		if (face != null && face.type != 3) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.facePopup
					.getLayoutParams();
			RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) activity.facePopupArrow
					.getLayoutParams();
			final int faceAreaH = activity.facePanel.getMeasuredHeight();
			final int faceTop = view.getTop();
			// The bottom margin is the panel height minus the face's top, e.g. a 400 px panel and
			// a face top at 120 give 280.
			final int bottomMargin = faceAreaH - faceTop;
			layoutParams.bottomMargin = bottomMargin;
			// popupW = 150
			final int popupW = 150;
			final int faceLeft = view.getLeft();
			final int faceW = view.getMeasuredWidth();
			final int arrowW = 24;
			// leftMargin starts at the face's horizontal centre; the branches keep the 150 px
			// popup within the panel and put the 24 px arrow under the face.
			int leftMargin = faceLeft + faceW / 2;
			activity.getResources().getDisplayMetrics();
			// Near the left edge, e.g. faceLeft 10 and width 60 give centre 40, and 40 - 75 < 0,
			// so the popup starts at the face's left and the arrow sits at (60 - 24) / 2 = 18.
			if (leftMargin - popupW / 2 < 0) {
				layoutParams.leftMargin = faceLeft;
				arrowLayoutParams.leftMargin = (faceW - arrowW) / 2;
			} else if (leftMargin + popupW / 2 > activity.facePanel.getMeasuredWidth()) {
				layoutParams.leftMargin = view.getRight() - popupW;
				arrowLayoutParams.leftMargin = popupW - (faceW + arrowW) / 2;
			} else {
				leftMargin -= popupW / 2;
				layoutParams.leftMargin = leftMargin;
				arrowLayoutParams.leftMargin = 63;
			}

			activity.facePopup.setLayoutParams(layoutParams);
			activity.facePopupArrow.setLayoutParams(arrowLayoutParams);
			activity.facePopupContent.removeAllViews();
			if (face.type == 2) {
				final TextView text = new TextView(activity);
				final RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				text.setLayoutParams(textParams);
				text.setSingleLine();
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28f);
				text.setTextColor(0xFF000000);
				text.setText(face.name);
				text.setGravity(Gravity.CENTER);
				activity.facePopupContent.addView(text);
			} else if (face.type == 0) {
				final ImageView image = new ImageView(activity);
				final RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				image.setLayoutParams(imageParams);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				activity.facePopupContent.addView(image);
				// The adapter item id indexes FACE_SERVER_IDS, so ids must stay within that
				// array's bounds.
				image.setImageDrawable(DesktopFaceManager.getInstance().getFaceDrawable(
						TextViewUtils.FACE_SERVER_IDS[(int) id]));
			} else if (face.type == 1) {
				final String filePath = face.path;
				// A null path returns before the popup is shown, leaving it already moved and
				// emptied but its visibility unchanged.
				if (filePath == null) {
					return true;
				}
				final ImageView image = new ImageView(activity);
				final RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				image.setLayoutParams(imageParams);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				activity.facePopupContent.addView(image);
				// On an IOException the error is logged and the popup still shows with an empty
				// image.
				if (filePath.endsWith(".gif")) {
					try {
						image.setImageDrawable(new GifDrawable(new File(filePath)));
					} catch (IOException e) {
						Logger.log("Pandroid.ChatFrameActivity", e);
					}
				} else {
					final Bitmap b = DialogUtils.decodeBitmapFile(filePath);
					final BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), b);
					drawable.setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);
					image.setImageDrawable(drawable);
				}
			}
			activity.facePopup.setVisibility(View.VISIBLE);
		}
		// Returning true consumes the long press in every case, including missing or type 3 faces.
		return true;
	}
}
