package com.tencent.android.pad.paranoid.ui;

public interface EmoticonStore {

	public static int KIND_NONE = 0;

	public static int KIND_TWO = 2;

	public static int KIND_ONE = 1;

	/**
	 * Adds the image file as a custom face with the description (may be null). Returns 0 when
	 * added, 1 when the faces are at their limit, 2 when the store could not add it.
	 */
	public abstract int addCustomFace(String face, String description);

}
