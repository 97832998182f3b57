/*
 * Parameter object for IMLib.sendFile that also carries result fields such as resultcode and
 * errorinfo; toString renders it for logs.
 */
package com.tencent.qplus.conn;

import com.tencent.qplus.log.Logger;

import java.io.UnsupportedEncodingException;

/**
 * 发送文件接口参数
 *
 */
public class SendFileParams {
	
	public int cmdType;//0.请求消息，1接收方发送应答后消息，2发送方服务器回应带ip和端口
	public int connType;//长连接，离线
	public int type;//第I层交互
	public String peerUin;
	public byte[] filenameBuf;
	public long fileLen;
	public byte[] md5;
    public int peerVipLevel;//1：普通用户，2：vip用户
    public int vipLevel;
    public int peerQQLevel;
	public String url;//第II层交互
	public int packSize;//大于零时为分段发送文件
	public int sessionId;
	public byte[] key;//启动数据传输连接申请第4号应答包返回key
	public String localPath;
	public byte[] signature;       //n*8
	public long totalSpace;
	public long usedSpace;//空间大小
	/**
	 * Set to the creation time in milliseconds when the object is built.
	 */
	public long sendTime = System.currentTimeMillis();
	public int resultcode;
	public String errorinfo;//调用onSendFileResult回调返回结果.
	@Override
	public String toString() {
		// Fields are appended with no separator, e.g. localPath=/a.txtcmdType=0connType=1...; key,
		// signature, the space sizes and sendTime are left out.
		StringBuilder sb = new StringBuilder();
		String filename="";
		try {
			// The name bytes are decoded as UTF-8, and a null buffer prints as an empty string.
			if (filenameBuf != null) filename = new String(filenameBuf, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error("SendFileParams",e);
		}
		String md5="";
		try {
			// md5 bytes are also decoded as UTF-8 text, so a raw binary digest may print as
			// unreadable characters.
			if (this.md5 != null) md5 = new String(this.md5, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error("SendFileParams",e);
		}
		return sb.append("localPath=").append(localPath)
		.append("cmdType=").append(cmdType)
		.append("connType=").append(connType)
		.append("type=").append(type)
		.append("peerUin=").append(peerUin)
		.append("filenameBuf=").append(filename)
		.append("fileLen=").append(fileLen)
		.append("md5=").append(md5)
		.append("peerVipLevel=").append(peerVipLevel)
		.append("vipLevel=").append(vipLevel)
		.append("peerQQLevel=").append(peerQQLevel)
		.append("url=").append(url)
		.append("packSize=").append(packSize)
		.append("sessionId=").append(sessionId)
		.append("resultcode=").append(resultcode)
		.append("errorinfo=").append(errorinfo)
		.toString();
	}
	
}
