package com.tencent.android.pad.paranoid.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

/**
 * Interface implemented by the source of a drag and drop operation.
 *
 */
public interface DragSource {
    /**
     * Return the view that will be dragged around.
     *
     * @return The view that the source wishes to represent the dragged item.
     */
    public View getView();
    public Point getOffset(DraggedLayout viewGroup, int x, int y);
    Object getDragData();
    Bitmap getDragBitmap();
    
	 /**
	  * Every getter returns null and both drag callbacks do nothing. Subclass it and override only
	  * what is needed.
	  */
	 class DragSourceAdapter implements DragSource{
		@Override
		public Object getDragData() {
			return null;
		}

		@Override
		public Bitmap getDragBitmap() {
			return null;
		}

		@Override
		public Point getOffset(DraggedLayout viewGroup, int x, int y) {
			return null;
		}

		@Override
		public void onDragStart(DraggedLayout container,int x, int y) {
			
		}

		@Override
		public void onDragMove(DraggedLayout dragLayout,DragView dragView, int newx, int newy) {
			
		}

		@Override
		public View getView() {
			return null;
		}
    	
    }
	 /**
	  * Called with the container and the coordinates where the drag begins.
	  */
	 public void onDragStart(DraggedLayout container,int x, int y);
	 public void onDragMove(DraggedLayout dragLayout,DragView dragView, int newx, int newy);
}
