/*
 * Callback told when a drag of a view begins and when it ends, along with that drag's removeOnDrop
 * flag.
 */
package com.tencent.android.pad.appbox;

public interface DragListener {
	void onDragStart(boolean deleted);

	void onDragEnd(boolean deleted);
}
