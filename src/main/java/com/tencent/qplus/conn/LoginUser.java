/*
 * Serializable login state for one account, passed to LoginLib.login and filled with results and
 * keys; toString hides secret values.
 */
package com.tencent.qplus.conn;

import java.io.Serializable;
import java.util.Arrays;

public class LoginUser implements Serializable{

	private static final long serialVersionUID = 8311513480390933313L;
	
	/**
	 * -1 means no instance has been assigned yet, the same value CommonLib returns for an unknown
	 * uin.
	 */
	public int JNIInstance = -1;// JNI实例Id
	public String  userUin;// "uin"
	public String password; // 密码(登陆失败、网络超时等情况要及时抹掉)
	public int loginStep = 1;// 登录步骤:1登1，2登2,3登3
	public int resultCode = -1;// 返回具体错误码
	public int status;// 需要登录的在线状态
	public String verificodeUrl;//验证码图片URL
	public String sessionKey;
	public int passwordType;//1：填密码；2：填验证码
	public int clientWanPort;
	public String clientWanIp;
	public byte[] clientKey;
	public String STkey;
	public String appid;
	public String psessionId;
	public String guid;
	public String TGTKey;
	public String skey;
	public String idUin;
	public PWSafeProtectInfo pwInfo;
	public long UINId;
	public LoginUser() {
		// Every new LoginUser starts with this appid until a caller overwrites it.
		appid = "1002101";
	}
	@Override
	public String toString() {
		// String secrets print as **** when set and null when unset. clientKey is a byte array, so
		// it is masked inline. pwInfo prints in the default Object form, because PWSafeProtectInfo
		// defines no toString.
		return "LoginUser [JNIInstance=" + JNIInstance + ", STkey=" + mask(STkey)
				+ ", TGTKey=" + mask(TGTKey) + ", UINId=" + UINId + ", appid="
				+ appid + ", clientKey=" + (clientKey == null ? null : "****")
				+ ", clientWanIp=" + clientWanIp + ", clientWanPort="
				+ clientWanPort + ", guid=" + guid + ", idUin=" + idUin
				+ ", loginStep=" + loginStep + ", password=" + mask(password)
				+ ", passwordType=" + passwordType + ", psessionId="
				+ mask(psessionId) + ", pwInfo=" + pwInfo + ", resultCode="
				+ resultCode + ", sessionKey=" + mask(sessionKey) + ", skey=" + mask(skey)
				+ ", status=" + status + ", userUin=" + userUin
				+ ", verificodeUrl=" + verificodeUrl + "]";
	}

	private static String mask(String value) {
		return value == null ? null : "****";
	}
	
}
