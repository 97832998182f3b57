/*
 * Public fields with no behaviour, reached through LoginUser.pwInfo; it has no toString, so
 * LoginUser logs it as class name and hash.
 */
package com.tencent.qplus.conn;

public class PWSafeProtectInfo {

	public String phoneNo;
	public String recvNo;
	public String smsContent;
	public byte[] isValid;
	public int validTime;
	public String tips;
	public String cardNo;
	public byte[] errMsg;
	public boolean usePic;
	public int coorNum;
	public byte defID;
	public byte[] IDs;
	public byte[] cardInfo;
	public int codeLimit;
	public long serverTime;
}
