/*
 * Keeps the faces used while the store is open, each stamped with the time of its latest use. The
 * list runs from oldest to newest use. Adds and reads are synchronized, and readers get a copy.
 */
package com.tencent.android.pad.im.face;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently used faces, shown on the recent tab (the group of type GROUP_TYPE_ICON). Faces
 * used while the store is open are kept as pending with their time of use; the shown list stays
 * as loaded, and the store writes both lists' times back when it is saved.
 */
public class FaceCollection extends FaceGroup {
	private List<Face> pendingFaces = new ArrayList<Face>();

	public FaceCollection() {
		this.type = GROUP_TYPE_ICON;
	}

	/**
	 * Records a use of the face now. A face used again replaces its earlier pending entry, since
	 * faces are equal by id.
	 */
	public synchronized void add(Face face) {
		// The time is written on the face object passed in, so every holder of that face sees the
		// new time.
		face.timestamp = System.currentTimeMillis();
		pendingFaces.remove(face);
		// Removing then adding moves a repeated face to the end: using A, B, then A again leaves
		// [B, A].
		pendingFaces.add(face);
	}

	public synchronized List<Face> getPendingFaces() {
		// The copy lets a caller iterate while other threads keep adding.
		return new ArrayList<Face>(pendingFaces);
	}
}
