package com.tencent.android.pad.paranoid.ui;

public interface EmoticonStore {

	public static int KIND_NONE = 0;

	public static int KIND_TWO = 2;

	public static int KIND_ONE = 1;

	/**
	 * Compares two code strings and returns an int result.
	 */
	public abstract int compare(String code1, String code2);

}
