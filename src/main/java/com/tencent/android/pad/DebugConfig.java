package com.tencent.android.pad;

/** 
 * 该类的配置项用来控制程序的调试信息 
 */  
public final class DebugConfig {

	/** 
	 * DEBUG的变量值true与false控制着程序调试信息的输出。
	 */  
	public static final boolean DEBUG = true;  
}
