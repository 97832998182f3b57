/*
 * Drop target for the desktop workspace that places a dragged view as soon as the drag enters, not
 * when it drops. If the area at the shifted pointer is inside the workspace and overlaps no shown
 * child, the view is placed there as a fraction of the available area. Otherwise it is added
 * unpositioned and the Workspace decides where it goes. After a successful add, DesktopModel
 * copies the new layout back into the item and writes it to the database. Only ViewEntry payloads
 * are accepted, and drop, drag end and drag leave do nothing.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.graphics.Rect;
import android.view.View;

import com.tencent.android.pad.paranoid.ui.DragListener;
import com.tencent.android.pad.paranoid.ui.DragSource;
import com.tencent.android.pad.paranoid.ui.DragView;
import com.tencent.android.pad.paranoid.ui.Workspace;

public class DesktopDropTarget implements DragListener {
    private Workspace workspace;
    private DesktopActivity desktop;
    /**
     * Scratch rectangle that isSpaceFree reuses for each child's hit box, so no Rect is allocated
     * per check.
     */
    private Rect hitRect = new Rect();

    public DesktopDropTarget(DesktopActivity desktop, Workspace workspace) {
        this.desktop = desktop;
        this.workspace = workspace;
    }

    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
    }

    @Override
    public void onDragEnd(DragSource source, DragView dragView, Object dragInfo) {
    }

    @Override
    public void onDragLeave(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
            Object dragInfo) {

    }

    @Override
    public boolean onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
            Object dragInfo) {
        final ViewEntry info = (ViewEntry) dragInfo;
        final Workspace.LayoutParams lp = (Workspace.LayoutParams) info.layoutParams;
        final TipItem callback = info.callback;
        // The drag offsets are added before the space check and the fraction math, so both use the
        // same shifted point.
        x += xOffset;
        y += yOffset;
        boolean result = false;

        if (isSpaceFree(x, y, info.view, lp.alignToParent)) {
            lp.positioned = true;
            // The position is kept as a fraction of the available area. With left 20, x 220 and
            // available width 800, xFraction is 0.25. A child aligned to the parent has no margins.
            lp.xFraction = (x - (lp.alignToParent ? 0 : workspace.left)) / (float) workspace.getAvailableWidth(lp.alignToParent);
            lp.yFraction = (y - (lp.alignToParent ? 0 : workspace.top)) / (float) workspace.getAvailableHeight(lp.alignToParent);

            workspace.addView(info.view, lp);
            if (callback != null) {
                DesktopModel.updateItemFromLayout(callback, info.view.getLayoutParams(), desktop
                        .getCurrentScreenIndex());
                DesktopModel.updateItemInDatabase(workspace.getContext(), callback);
            }

            result = true;
        } else {
            // The child count taken before the add shows whether the unpositioned add took the
            // view. For example, 3 children before and 4 after gives true.
            final int count = workspace.getChildCount();
            lp.positioned = false;
            workspace.addView(info.view, lp);

            result = count < workspace.getChildCount();
            // The item and its database row change only when the view was really added, the same
            // as in the positioned branch.
            if (result && callback != null) {
                DesktopModel.updateItemFromLayout(callback, info.view.getLayoutParams(), desktop
                        .getCurrentScreenIndex());
                DesktopModel.updateItemInDatabase(workspace.getContext(), callback);
            }
        }

        return result;
    }

    /**
     * Rejects a top-left corner outside the usable box, then any v-sized rectangle that overlaps a
     * shown child. For example, with available width 800, paddings 10 and 10, view width 100 and
     * left 20, x may be at most 800-10-10-100+20 = 700.
     */
    private boolean isSpaceFree(int x, int y, View v, boolean alignToParent) {
        if (x < workspace.left || y < workspace.top
                || x > (workspace.getAvailableWidth(alignToParent) - workspace.getPaddingLeft()
                        - workspace.getPaddingRight() - v.getWidth() + workspace.left)
                || y > (workspace.getAvailableHeight(alignToParent) - workspace.getPaddingTop()
                        - workspace.getPaddingBottom() - v.getHeight() + workspace.top)) {
            return false;
        }

        final int count = workspace.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View view = workspace.getChildAt(i);
            // An animating child counts even when not visible, so a view fading in or out still
            // blocks the spot.
            if ((view.getVisibility() == View.VISIBLE || view.getAnimation() != null)) {
                view.getHitRect(hitRect);

                if (hitRect.intersects(x, y, x + v.getWidth(), y + v.getHeight())) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
            Object dragInfo) {
        // The type check matches the cast to ViewEntry in onDragEnter.
        return dragInfo instanceof ViewEntry;
    }
}
