package com.tencent.qplus.conn;

/**
 * Passed to acceptRecvFile and refuseRecvFile. Fields left unset keep the Java defaults of 0 or
 * null.
 */
public class ReceiveCMD {

	public int type;					///< 暂时不理会的字段，默认传0
	public int sessionId;				///< 要回传给服务器的session id
	public int connType;				///< 接收类型，长链接/离线
	public String peerUin;						///< 对方uin
	public byte[] md5;					///< 收到的文件填空
	public String filePath;						///< 文件路径,已接收/失败必填
	public int serverPort;				///< 暂时不理会的字段，离线不用填，目录类型不用填
	public int serverIp;				///< 暂时不理会的字段，离线不用填，目录类型不用填
	public int lcid;					///< 暂时不理会的字段，默认填0
	public String guid;							///< 填什么返回什么
	public String url;							///< 离线不用填，目录类型不用填
}
