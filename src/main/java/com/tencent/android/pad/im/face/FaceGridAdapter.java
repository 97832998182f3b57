/*
 * Shows one page of a shared face list in a grid view. The page index and page size select a
 * window of the list, and getView draws each entry by its type: as text, as a built-in drawable,
 * as a thumbnail, or as an icon resource. A thumbnail comes from the "thumbnails" cache when it is
 * there; otherwise a ThumbnailLoader background task loads it. While the task runs, the cell holds
 * a placeholder WeakBitmapDrawable linked to that task, so a recycled cell ignores results meant
 * for an earlier face. Cell height is applied only when a cell is first inflated, so setGridSize
 * affects only cells created after it runs.
 */
package com.tencent.android.pad.im.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.paranoid.desktop.DesktopFaceManager;
import com.tencent.android.pad.paranoid.utils.BitmapOptionsPool;
import com.tencent.qplus.task.BackgroundTask;

import java.lang.ref.WeakReference;
import java.util.List;

public class FaceGridAdapter extends BaseAdapter {
	private Context context;
	int iconSize;
	private int page = 0;
	private int pageSize = 8;
	List<Face> faces;

	@Override
	public Object getItem(int location) {
		return getFace(location);
	}

	public FaceGridAdapter(Context cxt) {
		context = cxt;
		// 38 density-independent pixels converted to pixels; at density 1.5 this is 57.
		iconSize =(int) (38 * context.getResources().getDisplayMetrics().density);
	}

	private int cellHeightDp = 130;
	private int width = AbsListView.LayoutParams.WRAP_CONTENT;
	private int height = AbsListView.LayoutParams.WRAP_CONTENT;
	/**
	 * Page size becomes row*column. Width is the screen width split by columns, so 1280 px over 4
	 * columns gives 320. Height is 130 dp converted to pixels and then divided among the rows, so
	 * at density 1.0 with 2 rows it is 65.
	 */
	public void setGridSize(int row, int column) {
		pageSize=row*column;
		width = context.getResources().getDisplayMetrics().widthPixels/column;
		final DisplayMetrics d = context.getResources().getDisplayMetrics();
		height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellHeightDp, d);
		height=height/row;
	}

	public int getPage() {
		return page;
	}


	public void setPage(int page) {
		this.page = page;
		notifyDataSetChanged();
	}

	public List<Face> getFaces() {
		return faces;
	}


	public void setFaces(List<Face> faces) {
		this.faces = faces;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		if (faces == null) {
			return 0;
		}
		int size = faces.size();
		int offset = page * pageSize;

		if (size - offset < pageSize){
			return (size - offset);
		}
		return pageSize;
	}

	/**
	 * Maps a position on the current page to an index in the whole list, returning null past the
	 * end. On page 1 with page size 8, position 3 reads index 11.
	 */
	public Face getFace(int location) {
		if(faces == null){
			return null;
		}
		int position = pageSize * page + location;
		
		return faces != null && faces.size() > position ? faces.get(position)
				: null;

	}

	@Override
	public long getItemId(int location) {
		// Uses the face id as the item id, or -1 when the position has no face.
		Face f = getFace(location);

		if(f != null){
			return f.id;
		}
		return -1;
	}

	/**
	 * Placeholder drawable that weakly remembers the loader started for its cell, so the loader
	 * can later check that it still owns the ImageView.
	 */
	static class WeakBitmapDrawable extends BitmapDrawable {
		private final WeakReference<ThumbnailLoader> loaderTaskReference;

		public WeakBitmapDrawable(Bitmap bitmap,
				ThumbnailLoader loaderTaskReference) {
			super(bitmap);
			this.loaderTaskReference = new WeakReference<ThumbnailLoader>(
					loaderTaskReference);
		}

		public ThumbnailLoader getLoader() {
			return loaderTaskReference.get();
		}
	}

	@Override
	public View getView(int place, View convertView, ViewGroup parent) {

		FaceViewHolder holder;
		if (convertView == null) {

			holder = new FaceViewHolder();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());

			convertView = inflater.inflate(
					ResourceIds.LayoutIds.face_list_item, null);
			// The row height from setGridSize is applied only here, at first inflation; recycled
			// cells keep the height they were created with.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, height));
			holder.iconView = (ImageView) convertView
					.findViewById(ResourceIds.ViewIds.face_item_image);
			holder.labelView = (TextView) convertView
					.findViewById(ResourceIds.ViewIds.face_item_text);
			// The holder is stored under its own tag key, so a recycled view reuses its child
			// views without new findViewById lookups.
			convertView.setTag(ResourceIds.ViewIds.tag_face_holder, holder);
		} else {
			holder = (FaceViewHolder) convertView
					.getTag(ResourceIds.ViewIds.tag_face_holder);
		}

		Face face = getFace(place);

		if (face.type == Face.TYPE_TEXT) {

			holder.iconView.setVisibility(View.GONE);
			holder.labelView.setVisibility(View.VISIBLE);
			holder.labelView.setText(face.name);
		} else if (face.type == Face.TYPE_IMAGE) {
			holder.iconView.setVisibility(View.VISIBLE);
			holder.labelView.setVisibility(View.GONE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iconView
					.getLayoutParams();
			params.width = iconSize;
			params.height = iconSize;
			holder.iconView.setLayoutParams(params);

			// Built-in image faces map their id through FACE_SERVER_IDS to choose the drawable
			// held by the desktop face manager.
			BitmapDrawable d = DesktopFaceManager.getInstance()
					.getFaceDrawable(TextViewUtils.FACE_SERVER_IDS[face.id]);
			holder.iconView.setImageDrawable(d);
		} else if (face.type == Face.TYPE_THUMBNAIL) {
			holder.iconView.setVisibility(View.VISIBLE);
			holder.labelView.setVisibility(View.GONE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iconView
					.getLayoutParams();
			params.width = iconSize;
			params.height = iconSize;
			holder.iconView.setLayoutParams(params);

			ThumbnailCache thumbnailCache = ThumbnailCache
					.getCache("thumbnails");

			String path = face.thumbnailPath;
			BitmapDrawable bd = null;
			Bitmap thumbnail = thumbnailCache.getBitmap(path);
			/**
			 * use async api
			 */

			if (thumbnail == null) {
				// On a cache miss the cell gets an empty placeholder tied to a new loader, and
				// that loader fills the view when its bitmap arrives.
				ThumbnailLoader task = new ThumbnailLoader(convertView
						.getContext(), holder.iconView, path);
				bd = new WeakBitmapDrawable(null, task);
				task.execute();
			} else {
				bd = new BitmapDrawable(thumbnail);
			}
			holder.iconView.setImageDrawable(bd);

		} else if (face.type == Face.TYPE_ICON) {
			holder.iconView.setVisibility(View.VISIBLE);
			holder.labelView.setVisibility(View.GONE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iconView
					.getLayoutParams();
			params.width = iconSize;
			params.height = iconSize;
			holder.iconView.setLayoutParams(params);

			// TYPE_ICON entries are cast to IconFace to read their drawable resource id.
			IconFace iconFace = (IconFace) face;
			holder.iconView.setImageResource(iconFace.iconId);

		}
		// Stores the rendered face on the view under tag_face_info, so the cell's current face can
		// be read back from the view.
		convertView.setTag(ResourceIds.ViewIds.tag_face_info, face);
		return convertView;
	}

	class ThumbnailLoader extends BackgroundTask {
		private final WeakReference<ImageView> imageViewReference;
		private String path;

		public ThumbnailLoader(Context context, ImageView imageView,String path) {
			super(context);
			this.imageViewReference = new WeakReference<ImageView>(imageView);
			this.path = path;
		}

		@Override
		protected Object doInBackground() throws Exception {
			return loadBitmap();
		}

		@Override
		protected void onResult(Object result) {
			showBitmap((Bitmap) result);

		}

		/**
		 * Checks the cache again before decoding, since the cache may have been filled after the
		 * task was queued; a decoded bitmap is then cached under its path.
		 */
		protected Bitmap loadBitmap() throws Exception {
			ThumbnailCache thumbnailCache = ThumbnailCache
					.getCache("thumbnails");
			Bitmap thumbnail = thumbnailCache.getBitmap(path);
			if (thumbnail == null) {
				thumbnail = BitmapFactory.decodeFile(path,
						BitmapOptionsPool.createDefaultOptions());
				thumbnailCache.putBitmap(path, thumbnail);
			}
			return thumbnail;
		}

		protected void showBitmap(Bitmap bitmap) {
			super.onResult(bitmap);

			// The bitmap is applied only while the view still shows this loader's placeholder. If
			// the cell was rebound to another face, its drawable belongs to a different loader or
			// is a plain bitmap, and this result is dropped.
			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();

				if (imageView != null
						&& imageView.getDrawable() instanceof WeakBitmapDrawable
						&& ((WeakBitmapDrawable) imageView.getDrawable()).getLoader() == this) {
					imageView.setImageBitmap(bitmap);
					imageView.invalidate();
				}
			}
		}
	}

	/**
	 * Keeps a cell's image and text child views.
	 */
	class FaceViewHolder {
		private ImageView iconView;
		private TextView labelView;

	}

}
