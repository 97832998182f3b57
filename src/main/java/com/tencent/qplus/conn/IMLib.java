/*
 * Connects Java and the native IM layer in both directions. The native methods take a JNI instance
 * id from CommonLib plus parameter objects such as DiscussPacket, SendFileParams and ReceiveCMD.
 * The static on... methods pass each event to the one shared facade, some of them reshaping the
 * arguments first. facade must therefore be assigned before any event arrives, or the call throws
 * NullPointerException.
 */
package com.tencent.qplus.conn;

import com.tencent.qplus.log.Logger;

import java.io.UnsupportedEncodingException;

/**
 * IM功能
 * 
 */
public class IMLib {

	/**
	 * One receiver serves every instance; callbacks that pass instanceId along let it tell
	 * accounts apart.
	 */
	public static ImCallback facade;

	public static native int sendMsg(int iJNIInstance, int groupUin,
			String peerUin, byte[] content, String peerName, int downPriority);

	public static native int sendUnicodeMsg(int iJNIInstance, DiscussPacket pcData);

	public static native int sendFile(int iJNIInstance, SendFileParams params);

	public static native int sendAVCmd(int iJNIInstance, int buddyType,
			int cmdId, long uin, byte[] content);

	/**
	 * 释放一个对象
	 */
	public static native int releaseHandle(int iJNIInstance, int iFileChannel);

	/**
	 * 提交文件传输结果
	 * 
	 * @param session 服务器发回来的的sessionID
	 * @param errorCode 错误码，成功为0
	 * @return 调用成功返回0
	 */
	public static native int commitFileTransferResult(int iJNIInstance,
			int session, int errorCode, int ableConn);
	
	public static native int acceptRecvFile(int iJNIInstance, ReceiveCMD rsp);

	public static native int refuseRecvFile(int iJNIInstance, ReceiveCMD rsp);
	
	/**
	 * 对某个好友进行屏蔽
	 */
	public static native int sendGroupMask(int iJNIInstance, String groupId,
			String peerUin, int buddyType);

	/**
	 * 对多个好友进行屏蔽
	 */
	public static native int sendMultiGroupMask(int iJNIInstance,
			String[] groupIds, String[] peerUin, int[] buddyType);

	/**
	 * 加密byte数组
	 * @param input byte数组源
	 * @param key 密钥 
	 * @return byte数组
	 */
	public static native byte[] encryptMsg(byte[] input, byte[] key);

	/**
	 * 解密byte数组
	 * @param input byte数组源
	 * @param key 密钥 
	 * @return byte数组
	 */
	public static native byte[] decryptMsg(byte[] input, byte[] key);

	public static native byte[] getBusinessKey(int iJNIInstance,
			int businessType);

	/**
	 * 发送讨论组消息
	 */
	public static native int sendDGroupMsg(int iJNIInstance, DiscussPacket pcData);

	public static native int getDGroupList(int iJNIInstance, DiscussPacket pcData);
	
	public static native int getSingleDGroupInfo(int iJNIInstance, DiscussPacket pcData);
	
	/**
	 * 创建讨论组
	 */
	public static native  int createDGroup(int iJNIInstance, DiscussPacket pcData) ;
	
	public static native int delAndAddMember(int iJNIInstance, DiscussPacket pcData) ;
	
	/**
	 * 退出讨论组
	 */
	public static native int quitDGroup(int iJNIInstance, DiscussPacket pcData) ;
	
	public static native int modifyDGroupInfo(int iJNIInstance, DiscussPacket pcData);
	
	public static void onReceiveMsg(int instanceId, int msgType,
			int msgSubType, long senderUin, long peerUin, int time, int status,
			long responseId, long reqToken, byte[] data) {
		// The facade takes two extra int arguments after msgSubType, and this path always passes 0
		// for them.
		IMLib.facade.onReceiveMsg(instanceId, msgType, msgSubType, 0, 0,
				senderUin, peerUin, time, status, responseId, reqToken, data);
	}
	
	public static void onReceiveFile(int instanceId, ReceiveFileParams params) {
		IMLib.facade.onReceiveFile(instanceId, params);
	}
	
	/**
	 * Builds a ReceiveFileParams from GBK-encoded bytes: fileSize holds the length as decimal text
	 * and url the address text.
	 */
	public static void onReceiveMobileQQFile(int instanceId, long peerUin, byte[] filenameBuf, byte[] fileSize, byte[] url ) {
		// These defaults remain if GBK is unsupported: size 0 and an empty url.
		String sizeStr = "0";
		String urlStr = "";
		try {
			sizeStr = new String(fileSize, "gbk");
			urlStr = new String(url, "gbk");
		} catch (UnsupportedEncodingException e) {
			Logger.error("IMLib",e);
		}
		ReceiveFileParams params = new ReceiveFileParams();
		// This path sets fixed markers: type 3, cmdType 0 (a request, per ReceiveFileParams) and
		// connType 2.
		params.type = 3;
		params.cmdType = 0;
		params.connType = 2;
		try {
			// For "1024" fileLen becomes 1024; for text like "12a" parseLong throws, so fileLen
			// stays 0 and filenameBuf is also left unset, because both are in the same try.
			params.fileLen = Long.parseLong(sizeStr);
			params.filenameBuf = filenameBuf;
		} catch (Exception e) {
		}
		params.peerUin = peerUin;
		params.url = urlStr;
        // Goes through onReceiveFile, so it reaches the facade the same way as other file offers.
        IMLib.onReceiveFile(instanceId, params);
	}

    public static void onSendFileResult(int instanceId, long internalId, long fileKey, byte[] fileId, long fileLen, int errorCode) {
        // Send results go to the facade's onReceiveGroupMsg with a trailing 0 added.
        IMLib.facade.onReceiveGroupMsg(instanceId, internalId, fileKey, fileId, fileLen, errorCode, 0);
    }
	
	public static void onSystemMsg(int instanceId, int msgCode, long peerUin,
			byte[] data) {
		// The facade receives no instanceId for pushes.
		IMLib.facade.onReceivePush(msgCode, peerUin, data);
	}

	public static void onAVCmd(int instanceId, int cmdId,
			int buddyType, long peerUin, byte[] data) {
		IMLib.facade.onReceiveSimpleMsg(instanceId, cmdId, buddyType, peerUin, data);
	}
	
	public static void onBuddyStatusChange(int instanceId, String from, int uinLevel,
			int buddyType) {
		IMLib.facade.onBuddyStatusChange(instanceId, from, uinLevel, buddyType);
	}
	
	public static void onOnlineStatusChange(int instanceId, int changeType, int type) {
		IMLib.facade.onOnlineStatusChange(instanceId, changeType, type);
	}
	/**
	 * The new skey string is passed to onServerMessage without the instance id.
	 */
	public static void onChangeSkey(int instanceId, String strSkey) {
		IMLib.facade.onServerMessage(strSkey);
	}
	
	public static final int BUDDY_STATUS_CHANGE_MSG_CODE = 1;
	public static final int RECEIVE_MSG_MSG_CODE = 2;
	
}
