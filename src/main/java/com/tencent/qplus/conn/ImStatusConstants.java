/*
 * Shared constants for IM status: a broadcast action with its extra key, status codes 100 to 102,
 * a 30-second default timeout, and result and error codes.
 */
package com.tencent.qplus.conn;

import android.content.Context;

public class ImStatusConstants {
	public static final String ACTION_STATUS_CHANGED = "com.tencent.android.pad.IM_STATUS_CHANGED";
	public static final String EXTRA_IM_STATUS = "com.tencent.android.pad.extra.EXTRA_IM_STATUS";
	
	public static final int STATUS_ONLINE = 100;
	public static final int STATUS_OFFLINE = 101;
	public static final int STATUS_CONNECTING = 102;
	
	public static final int DEFAULT_TIMEOUT_SECONDS = 30;
	
	public static final int RESULT_SUCCESS = 0;
	
	public static final int ERROR_CODE_UNKNOWN = -2;
	public static final int ERROR_NONE = 0;
	
	/**
	 * Mutable static context that stays null until some caller assigns it.
	 */
	public static Context appContext = null;
}
