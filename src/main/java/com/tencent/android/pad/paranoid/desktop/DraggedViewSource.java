/*
 * Drag source that lifts a live view out of its layout while it is dragged. getDragBitmap
 * snapshots the view through its drawing cache. onDragMove cancels pending long presses, records
 * the parent and layout params, detaches the view and wraps it in a ViewEntry that getDragData
 * returns. onDragStart puts the view back into the recorded parent when one was saved, and a
 * shared paint darkens the drag image.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.pad.paranoid.ui.DragSource;
import com.tencent.android.pad.paranoid.ui.DragView;
import com.tencent.android.pad.paranoid.ui.DraggedLayout;
import com.tencent.qplus.log.Logger;

public class DraggedViewSource implements DragSource {

    private ViewEntry dragState;

    private ViewGroup parentGroup;

    private ViewGroup.LayoutParams layoutParams;

    public View view;

    /**
     * Half-transparent black drawn with SRC_ATOP covers only opaque pixels, dimming the drag image
     * without filling its transparent areas.
     */
    private static final Paint tintPaint = new Paint();
    static {
        tintPaint.setColorFilter(new PorterDuffColorFilter(Color.argb(0x80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP));
    }

    public DraggedViewSource(View view) {
        super();
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public Object getDragData() {
        return dragState;
    }

    @Override
    public Bitmap getDragBitmap() {
        view.clearFocus();
        view.setPressed(false);

        // Cache flag and background color are changed only for the snapshot and restored
        // afterwards.
        final boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        final int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-transparent background must be dropped so the rebuild uses the
        // transparent one.
        if (color != 0) {
            view.destroyDrawingCache();
        }

        view.buildDrawingCache();
        final Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            Logger.error("", "failed getViewBitmap(" + view + ")", new RuntimeException());
            return null;
        }

        // Copied because the drawing cache is destroyed right after.
        final Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    @Override
    public Point getOffset(final DraggedLayout draggedLayout, int filterWidth, int filterHeight) {
        // Shifts the drag image up and left by the filter size, e.g. a 10x10 filter gives (-10,
        // -10).
        return new Point(-filterWidth, -filterHeight);
    }

    @Override
    public void onDragStart(DraggedLayout draggedLayout, int filterWidth, int filterHeight) {
        // parentGroup is non-null only after onDragMove recorded where the view came from.
        if (parentGroup != null) {
            // 恢复view状态
            ViewGroup p = (ViewGroup) (view.getParent());
            // Removed from any current parent first, since addView rejects a view that already has
            // one.
            if (p != null)
                p.removeView(view);
            parentGroup.addView(view, layoutParams);
        }
    }

    @Override
    public void onDragMove(final DraggedLayout draggedLayout, DragView dragView, int filterWidth,
            int filterHeight) {
        // 首先取消log press这样拖动过程中不能其它处罚，如click
        cancelLongPressDown(view);
        // Cancelling in both directions stops every ancestor and descendant from firing a long
        // press or click during the drag.
        cancelLongPressUp(view);

        final View draggedItemView = view;

        // 保存布局参数
        parentGroup = (ViewGroup) (draggedItemView.getParent());
        layoutParams = draggedItemView.getLayoutParams();

        // 设置item的drag状态，从原来的父view上删除掉
        if (parentGroup != null) {
            parentGroup.removeView(view);
        }
        // The tag under key 1594490883 is cast to TipItem, so a tag of another type throws
        // ClassCastException.
        dragState = new ViewEntry(view, layoutParams, (TipItem) (view
                .getTag(1594490883)));

        // 调整成拖动状态的样子
        dragView.setPaint(tintPaint);
    }

    /**
     * Walks up through every View ancestor; recursion ends at the first parent that is not a View,
     * such as the view root.
     */
    private void cancelLongPressUp(View preView) {
        preView.cancelLongPress();
        if (preView.getParent() instanceof View) {
            final View parent = (View) preView.getParent();
            cancelLongPressUp(parent);
        }
    }

    /**
     * Depth-first over the whole subtree below the view.
     */
    private void cancelLongPressDown(View view) {
        view.cancelLongPress();
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                cancelLongPressDown(viewGroup.getChildAt(i));
            }
        }
    }
}
