/*
 * Describes one incoming file offer handed to the facade's onReceiveFile; sendTime defaults to the
 * object's creation time in milliseconds.
 */
package com.tencent.qplus.conn;

/**
 * 接收文件参数
 *
 */
public class ReceiveFileParams {
	public static final int CNN_LONG = 0;
	public static final int CNN_OFFLINE = 1;
	
	public int type;//第I层交互
	public int sessionId;
	public int connType;
	public long peerUin;
	public byte[] filenameBuf;
	public long fileLen;
	public long sendTime = System.currentTimeMillis();
	
	public int cmdType;//0.请求消息，1接收方发送应答后消息，2发送方服务器回应带ip和端口
	
	public String url;//第II层交互
	public int cannelReason;
}
