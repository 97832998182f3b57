/*
 * Shared sync keys, account type names and numeric error codes, on top of those inherited from
 * Constants.
 */
package com.tencent.android.pad.im.utils;

import com.tencent.android.pad.paranoid.Constants;

public class SyncConstants extends Constants {
	public static final String SYNC_ACCOUNT_TYPE = "com.tencent.android.qqsync";
	public static final String ACCOUNT_TYPE = "com.tencent.android.qqsync";
	public static final String KEY_RETCODE = "retcode";
	public static final String KEY_RESULT = "result";
	
	public static final int ERROR_CODE_500 = 500;
	
	public static final int ERROR_CODE_501 = 501;
	
	public static final int ERROR_CODE_502 = 502;
	
	public static final int ERROR_CODE_503 = 503;
	
	/**
	 * Ten seconds in milliseconds; it is not final, so a change made anywhere affects every
	 * reader.
	 */
	public static int DEFAULT_TIMEOUT = 10 * 1000;
}
