/*
 * Adds the "retcode" and "result" keys to the inherited paranoid constants.
 */
package com.tencent.android.pad;

public class Constants extends com.tencent.android.pad.paranoid.Constants
{
	public static final String	RETCODE			= "retcode";

	public static final String	RESULT			= "result";
}
