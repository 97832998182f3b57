/*
 * A RelativeLayout that acts as its own drag source. prepareDrag records the touch point, size and
 * removeOnDrop flag in a DragInfo, which getDragData hands to the drag layout. When dragging
 * begins, onDragMove hides the view, cancels pending long presses and tints the floating image.
 * When the drag ends, onDragStart makes the view visible again. Both forward to an optional
 * DragListener, and getDragBitmap snapshots the view through its drawing cache.
 */
package com.tencent.android.pad.appbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.android.pad.paranoid.desktop.TipItem;
import com.tencent.android.pad.paranoid.desktop.ViewEntry;
import com.tencent.android.pad.paranoid.ui.DragSource;
import com.tencent.android.pad.paranoid.ui.DragView;
import com.tencent.android.pad.paranoid.ui.DraggedLayout;
import com.tencent.qplus.log.Logger;

public class DraggedView extends RelativeLayout implements DragSource {
	/**
	 * Shared by all instances; the color filter uses SRC_ATOP, so it tints only the
	 * non-transparent pixels of the drag image and keeps its shape.
	 */
	private static final Paint dragPaint = new Paint();
	static {
		dragPaint.setColorFilter(new PorterDuffColorFilter(0x80000000,
				PorterDuff.Mode.SRC_ATOP));
	}

	private RelativeLayout.LayoutParams layoutParams;

	/**
	 * Drag payload; it is an inner class, so each instance is tied to a DraggedView.
	 */
	public class DragInfo extends ViewEntry {
		public int touchX;
		public int touchY;
		public int width;
		public int height;
		public boolean removeOnDrop;

		/**
		 * Leaves the touch coordinates and size at 0 and removeOnDrop at false.
		 */
		public DragInfo(View dragged,
				RelativeLayout.LayoutParams layoutParams, TipItem tipItem) {
			super(dragged, layoutParams, tipItem);
		}

		public DragInfo(View dragged,
				RelativeLayout.LayoutParams layoutParams, int touchX,
				int touchY, int width, int height, boolean removeOnDrop) {
			super(dragged, layoutParams, null);
			this.touchX = touchX;
			this.touchY = touchY;
			this.width = width;
			this.height = height;
			this.removeOnDrop = removeOnDrop;
		}
	}

	private DragInfo dragInfo;

	public View view = this;

	@Override
	public View getView() {
		return view;
	}

	private DragListener dragListener;

	@Override
	public Object getDragData() {
		return dragInfo;
	}

	@Override
	public Bitmap getDragBitmap() {
		// Clearing focus and pressed state first keeps highlight states out of the snapshot.
		view.clearFocus();
		view.setPressed(false);

		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);
		view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		int color = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(0);

		// A cache built with the old nonzero background would keep that color, so it is discarded
		// before rebuilding with the transparent one.
		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap cacheBitmap = view.getDrawingCache();
		if (cacheBitmap == null) {
			Logger.e("", "failed getViewBitmap(" + view
					+ ")", new RuntimeException());
			return null;
		}

		// Copies the cache bitmap because destroyDrawingCache below frees the cache bitmap.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		// Restore the view
		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}

	@Override
	public Point getOffset(DraggedLayout l, int x, int y) {
		// Negates the touch point, so a touch at (30, 20) gives an offset of (-30, -20).
		return new Point(-x, -y);
	}

	@Override
	public void onDragStart(DraggedLayout l, int x, int y) {
		// DraggedLayout calls this when the drag ends and onDragMove when it begins; this undoes
		// the INVISIBLE set there.
		setVisibility(View.VISIBLE);
		// dragInfo must have been set by prepareDrag before the drag starts, or this throws
		// NullPointerException whenever a listener is set.
		if (dragListener != null) {
			dragListener.onDragEnd(dragInfo.removeOnDrop);
		}
	}

	@Override
	public void onDragMove(DraggedLayout l, DragView target, int x, int y) {
		setVisibility(View.INVISIBLE);
		// Cancels across the whole subtree so that no child fires a long press while the view is
		// being dragged.
		cancelLongPressRecursive(view);
		target.setPaint(dragPaint);

		if (dragListener != null) {
			dragListener.onDragStart(dragInfo.removeOnDrop);
		}
	}

	public DraggedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DraggedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DraggedView(Context context) {
		super(context);
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	private void cancelLongPressRecursive(View target) {
		target.cancelLongPress();
		if (target instanceof ViewGroup) {
			final ViewGroup g = (ViewGroup) target;
			final int N = g.getChildCount();
			for (int i = 0; i < N; i++) {
				cancelLongPressRecursive(g.getChildAt(i));
			}
		}
	}

	public void prepareDrag(int touchX, int touchY, int width, int height,
			boolean removeOnDrop) {
		// Replaces any earlier DragInfo; call this before each drag so that getDragData and the
		// listener callbacks see the current touch point and flag.
		dragInfo = new DragInfo(view, layoutParams, touchX, touchY, width,
				height, removeOnDrop);
	}
}
