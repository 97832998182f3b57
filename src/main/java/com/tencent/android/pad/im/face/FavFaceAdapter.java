/*
 * Shows the favourite faces in a grid with a check box each. A tap toggles the face in the checked
 * list and reports the new count to the Callback. save asks for confirmation, and the dialog's
 * delete button calls deleteChecked, which removes the checked faces from FaceManager and from
 * this list. Thumbnails come from the shared "thumbnails" ThumbnailCache, so bitmaps decoded for
 * the face panel are reused.
 */
package com.tencent.android.pad.im.face;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.utils.BitmapOptionsPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite faces in the manager's grid. A tap checks or unchecks a face; save deletes the
 * checked ones from the face store after asking.
 */
public class FavFaceAdapter extends BaseAdapter {
	private Context context;
	private List<Face> faces = new ArrayList<Face>();
	/**
	 * Always a subset of faces; setFaces and deleteChecked empty it.
	 */
	private List<Face> checked = new ArrayList<Face>();
	private DialogNegativeListener.Callback listener;

	public FavFaceAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps a copy, so the store's own list of the group changes only through the store. A group
	 * loaded empty has a null list.
	 */
	public void setFaces(List<Face> faces) {
		// A new list of faces clears the checks, so no check refers to a face no longer shown.
		this.faces = faces == null ? new ArrayList<Face>() : new ArrayList<Face>(faces);
		checked.clear();
		notifyDataSetChanged();
	}

	public void setListener(DialogNegativeListener.Callback listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return faces.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is reused; its image, check state and click listener are all set
			// again below.
			convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.fav_manager_item, null);
		}
		Face face = faces.get(position);
		ImageView image = (ImageView) convertView.findViewById(ResourceIds.ViewIds.face_item_image);
		// A face without a thumbnail path gets a null bitmap, which leaves the image empty.
		image.setImageBitmap(loadThumbnail(face.thumbnailPath));
		((CheckBox) convertView.findViewById(ResourceIds.ViewIds.checkbox)).setChecked(checked.contains(face));
		// A new listener per bind ties a recycled view to the face now at this position.
		convertView.setOnClickListener(new ItemClickListener(face));
		return convertView;
	}

	/**
	 * Shares the "thumbnails" cache with the face panel's grid.
	 */
	private Bitmap loadThumbnail(String path) {
		if (path == null) {
			return null;
		}
		ThumbnailCache cache = ThumbnailCache.getCache("thumbnails");
		Bitmap thumbnail = cache.getBitmap(path);
		// When a file cannot be decoded, null is cached; getBitmap then returns null, so the
		// decode is tried again on the next bind.
		if (thumbnail == null) {
			thumbnail = BitmapFactory.decodeFile(path, BitmapOptionsPool.createDefaultOptions());
			cache.putBitmap(path, thumbnail);
		}
		return thumbnail;
	}

	void toggle(Face face) {
		// remove returns true when the face was checked, so one call unchecks it; otherwise it is
		// added. With A checked, tapping B gives [A, B] and reports 2, and tapping A again reports
		// 1.
		if (!checked.remove(face)) {
			checked.add(face);
		}
		notifyDataSetChanged();
		if (listener != null) {
			listener.onResult(checked.size());
		}
	}

	/**
	 * Asks before deleting; nothing is asked while no face is checked.
	 */
	public void save() {
		if (checked.isEmpty()) {
			return;
		}
		// The message carries the count: with 3 checked it asks "确定删除选中的3个表情吗？".
		new AlertDialog.Builder(context).setTitle("删除表情")
				.setMessage("确定删除选中的" + checked.size() + "个表情吗？")
				.setNegativeButton("删除", new DialogNegativeListener(this))
				.setPositiveButton("取消", null).show();
	}

	/**
	 * Deletes the checked faces with their files from the store, which drops them from its groups
	 * and marks the faces changed for the chat's face panel.
	 */
	void deleteChecked() {
		FaceManager manager = FaceManager.getInstance();
		// The loop reads checked but changes only faces, so the iteration is not disturbed.
		for (Face face : checked) {
			// removeGroup deletes the face with this id
			manager.removeGroup(face.id);
			// Faces are equal by id, so this drops the shown entry of the deleted face.
			faces.remove(face);
		}
		checked.clear();
		notifyDataSetChanged();
		if (listener != null) {
			// No face is checked after a delete, so 0 is reported.
			listener.onResult(0);
		}
	}

	class ItemClickListener implements View.OnClickListener {
		private final Face face;

		ItemClickListener(Face face) {
			this.face = face;
		}

		@Override
		public void onClick(View v) {
			toggle(face);
		}
	}
}
