/*
 * An image view that works as a drop target for removing items. It accepts only drags whose
 * DraggedView.DragInfo is marked deletable, and while a drag is over it, it swaps the dragged
 * view's paint for a highlight paint, restoring the saved one when the drag leaves. On drop it
 * makes the source view visible again and reports the item's id, name, page and index to the
 * AppMarketActivity set through setMarketActivity, which must be set before any drop.
 */
package com.tencent.android.pad.appbox;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tencent.android.pad.paranoid.ui.DragSource;
import com.tencent.android.pad.paranoid.ui.DragView;
import com.tencent.android.pad.paranoid.ui.DropTarget;
import com.tencent.qplus.log.Logger;

public class AppDeleteZoneView extends ImageView implements DropTarget {
	/**
	 * Only the three-argument constructor gives this paint its color filter; the other two
	 * constructors leave it plain.
	 */
	private final Paint highlightPaint = new Paint();
	AppMarketActivity marketActivity;

	public AppDeleteZoneView(Context arg0) {
		super(arg0);
	}

	public AppDeleteZoneView(Context arg0, AttributeSet arg1) {
		super(arg0, arg1);
	}

	public AppDeleteZoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		highlightPaint.setColorFilter(new PorterDuffColorFilter(0xa5ff0000,
				PorterDuff.Mode.SRC_ATOP));
	}

	/**
	 * @see com.tencent.android.pad.paranoid.ui.DropTarget#canAccept(com.tencent.android.pad.paranoid.ui.DragSource,
	 *      int, int, int, int, com.tencent.android.pad.paranoid.ui.DragView,
	 *      java.lang.Object)
	 */
	@Override
	public boolean canAccept(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView target, Object dragInfo) {
		// dragInfo must be a DraggedView.DragInfo, or the cast throws.
		return ((DraggedView.DragInfo) dragInfo).deletable;
	}

	/**
	 * The dragged view's paint saved in onDragEnter, so onDragExit can put it back; exit must
	 * follow enter for this to hold.
	 */
	private Paint orginalPaint;

	/**
	 * @see com.tencent.android.pad.paranoid.ui.DropTarget#onDragEnter(com.tencent.android.pad.paranoid.ui.DragSource,
	 *      int, int, int, int, com.tencent.android.pad.paranoid.ui.DragView,
	 *      java.lang.Object)
	 */
	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView target, Object dragInfo) {
		Logger.v("DragTargetView", "onDragEnter");
		orginalPaint = target.getPaint();
		target.setPaint(highlightPaint);
	}

	/**
	 * @see com.tencent.android.pad.paranoid.ui.DropTarget#onDragExit(com.tencent.android.pad.paranoid.ui.DragSource,
	 *      com.tencent.android.pad.paranoid.ui.DragView, java.lang.Object)
	 */
	@Override
	public void onDragExit(DragSource source, DragView target, Object dragInfo) {
		Logger.v("DragTargetView", "onDragExit");
		target.setPaint(orginalPaint);
	}

	/**
	 * @see com.tencent.android.pad.paranoid.ui.DropTarget#onDragOver(com.tencent.android.pad.paranoid.ui.DragSource,
	 *      int, int, int, int, com.tencent.android.pad.paranoid.ui.DragView,
	 *      java.lang.Object)
	 */
	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView target, Object dragInfo) {
		Logger.v("DragTargetView", "onDragOver");

	}

	/**
	 * @see com.tencent.android.pad.paranoid.ui.DropTarget#onDrop(com.tencent.android.pad.paranoid.ui.DragSource,
	 *      int, int, int, int, com.tencent.android.pad.paranoid.ui.DragView,
	 *      java.lang.Object)
	 */
	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView target, Object dragInfo) {
		Logger.v("DragTargetView", "onDrop");
		((DraggedView) source).setVisibility(View.VISIBLE);
		// Each item field is read from the source's drag data, not from the dragInfo argument;
		// marketActivity must not be null here.
		marketActivity.onItemRemoved(
				((DraggedView.DragInfo) source.getDragData()).itemId,
				((DraggedView.DragInfo) source.getDragData()).itemName,
				((DraggedView.DragInfo) source.getDragData()).itemPage,
				((DraggedView.DragInfo) source.getDragData()).itemIndex);
		// Always reports the drop as handled.
		return true;
	}

	public void setMarketActivity(AppMarketActivity marketActivity) {
		this.marketActivity = marketActivity;
	}
}
