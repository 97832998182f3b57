package com.tencent.qplus.conn;

/**
 * 登录
 * 
 */
public class LoginLib {
	
    /**
     * 开始登录
     * 
     * @param iJNIInstance JNI实例
     */
	public static native void login(int iJNIInstance, LoginUser user);

	/**
	 * 改变在线状态
	 * 
	 * @param iJNIInstance JNI实例
	 * @param status 在线状态
	 * @return 0 调用成功
	 */
	public static native int changeStatus(int iJNIInstance, int status);
	
	/**
	 * 退出登录
	 * @param iJNIInstance JNI对象
	 * @return 0 调用成功
	 */
	public static native int logout(int iJNIInstance);
	/**
	 * 获取在线状态列表
	 */
	public static native byte[] getBuddyStatus(int iJNIInstance, int timeStamp);
	
	public static native String extendskey(int iJNIInstance, String msg);

	public static native int onLoginFinish(int iJNIInstance);
	
	public static native int qplusLogin(int iJNIInstance, int opType);
	
	/**
	 * 重连登录回调
	 * @param id 登录使用的userInstance
	 */
	static void onReConnectionLogin(int id, LoginUser param) {
		//NOOP
	}
}
