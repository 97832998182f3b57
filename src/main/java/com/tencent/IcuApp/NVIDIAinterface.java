/*
 * Declares four static native methods; calling one throws UnsatisfiedLinkError unless a native
 * implementation is loaded.
 */
package com.tencent.IcuApp;

public class NVIDIAinterface {
	public static native int init(int width, int height);

	public native static int process(byte[] src, int width, int height, int strid,
			int format);

	public native static int check();

	public native static int uninit();
}
