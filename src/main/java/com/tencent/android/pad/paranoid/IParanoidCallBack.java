/*
 * Serves as the base type for asynchronous-task callbacks and holds shared error codes. Every hook
 * is an empty default, so subclasses override only the ones they need. callOnError edits the
 * results array in place, replacing a description with the text that toString builds from the
 * error code. NullCallback is a subclass that overrides nothing.
 */
package com.tencent.android.pad.paranoid;

public abstract class IParanoidCallBack {
	
	/** 网络通信错误 */
	public static final int NET_CONNECTION_ERROR=-1;
	/** 数据解析错误 */
	public static final int DATA_SLOVE_ERROR=-2;
	/** 需要验证码 */
	public static final int NEED_CODE=-3;
	/** 验证码输入错误 */
	public static final int VERIFY_CODE_ERROR=-4;

	/** 未登录qq */
	public static final int UN_LOGIN_QQ=100;
	
	public void callOnPreExecute(Object[] results) {
	}
	
	public void callOnExecuting(Object[] results){
	}
	
	/**
	 * This is the default no-op for progress updates.
	 */
	public void calOnProgressChanged(int progress) {
	}
	
	public void callOnEnd(Object[] results){
	}
	
	/**
	 * 若第一个元素为错误码且第二个元素为字符串，则将第二个元素替换为错误描述。
	 */
	public void callOnError(Object[] resultes){
		// Any exception is caught and printed; an empty array, for example, fails on index 0 and
		// leaves the array untouched.
		try {
			if (resultes == null) {
				return;
			}
			// If the first element is not an Integer, nothing is changed.
			if (resultes[0] instanceof Integer) {
				Integer errCode = (Integer) resultes[0];
				if (resultes.length<2) {
					return;
				}
				
				if (resultes[1] instanceof String) {
					// The array is changed in place, so the caller sees the new text; for example,
					// {-3, "登录"} becomes {-3, "登录需要验证码"}.
					resultes[1] = toString(errCode, (String) resultes[1]);
				} else {
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Known codes get a reason appended to errDesc, e.g. (-1, "登录") gives "登录网络通信错误"; unknown
	 * codes keep errDesc as it is.
	 */
	public static String toString(int errCode,String errDesc) {
		// A known code appends its reason text; a null errDesc becomes "null" followed by the
		// reason.
		String ret = "";
		switch (errCode) {
		/** 系统-无实现的接口 */
		case 1021:
			ret = errDesc+"没有实现的接口";
			break;
		/** 系统-函数出错 */
		case 1022:
			ret = errDesc+"函数出错";
			break;
		/** 系统-异常 */
		case 1023:
			ret = errDesc+"发生异常";
			break;
		/** 未登录qq */
		case UN_LOGIN_QQ:
			ret = errDesc+"qq未登录";
			break;
		/** 查询参数不足 */
		case 101:
			ret = errDesc+"查询参数不足";
			break;
		/** 含有非法关键字 */
		case 102:
			ret = errDesc+"含有非法关键字";
			break;
		/** 验证码输入错误 */
		case VERIFY_CODE_ERROR:
			ret = errDesc+"验证码输入错误";
			break;
		/** 需要验证码 */
		case -3:
			ret = errDesc+"需要验证码";
			break;
		/** 数据解析错误 */
		case -2:
			ret = errDesc+"数据解析错误";
			break;
		/** 网络通信错误 */
		case -1:
			ret = errDesc+"网络通信错误";
			break;
		/** 客户端号码错误 */
		case 201000:
			ret = errDesc+"客户端号码错误";
			break;
		// Any code without a case, such as 0, returns errDesc unchanged.
		default:
			ret = errDesc;
			break;
		}
		return ret;
	}

	/**
	 * Inherits every no-op hook, so it can be passed where a callback is required; its callOnError
	 * still rewrites the array.
	 */
	public static class NullCallback extends IParanoidCallBack{
		
	}
}
