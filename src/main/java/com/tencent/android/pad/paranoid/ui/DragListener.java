/*
 * Callbacks for a drop target during a drag: entering, leaving, accepting and receiving a drop,
 * and the end of the drag. Each call gets the source, the DragView and the drag data, and most
 * also get the touch point with its offsets. The nested adapter implements every method as a no-op
 * and returns false from both acceptDrop and onDragEnter, so a subclass overrides only what it
 * needs.
 */
package com.tencent.android.pad.paranoid.ui;

public interface DragListener {
	static class DragListenerAdapter implements DragListener{

		@Override
		public boolean acceptDrop(DragSource source, int x, int y, int xOffset,
				int yOffset, DragView dragView, Object dragInfo) {
			return false;
		}

		@Override
		public void onDrop(DragSource source, int x, int y, int xOffset,
				int yOffset, DragView dragView, Object dragInfo) {
		}

		@Override
		public void onDragEnd(DragSource source, DragView dragView, Object dragInfo) {
			
		}

		@Override
		public void onDragLeave(DragSource source, int x, int y,
				int xOffset, int yOffset, DragView dragView, Object dragInfo) {
			
		}

		@Override
		public boolean onDragEnter(DragSource source, int x, int y,
				int xOffset, int yOffset, DragView dragView, Object dragInfo) {
			
			return false;
		}
		
	}

	boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo);

	void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo);

	void onDragEnd(DragSource source, DragView dragView, Object dragInfo);

	void onDragLeave(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo);

	boolean onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo);



}
