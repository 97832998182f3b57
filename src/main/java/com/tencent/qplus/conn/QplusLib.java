/*
 * Native calls that add, remove and list numeric app ids on one JNI instance.
 */
package com.tencent.qplus.conn;

public class QplusLib {

	public static native boolean addApp(int iJNIInstance, long[] appIds);

	public static native boolean removeApp(int iJNIInstance,long[] appIds);
	public static native long[] getAppList(int iJNIInstance);
}
