/*
 * Bridges a native IM library and the app's Java state. Outgoing calls turn an account uin into a
 * native instance handle with CommonLib.getJNIInstance and pass command or packet objects to
 * IMLib, which writes its results back into those objects. Incoming native callbacks (the on*
 * methods) first map the instance back to a uin and drop the call when none is found. They then
 * build typed message objects and store them through the database of the service held in
 * ImManagerService.sServiceRef. All state is static and shared with ImManagerService: its buddy
 * list, group list, self info and account helper. File receives open a native session handle,
 * which must be released through releaseHandle once the session ends.
 */
package com.tencent.qplus.conn;

import android.content.Context;

import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.FileMessage;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.StrangerMessage;
import com.tencent.qplus.data.SystemMessage;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.service.BaseInfoFacade;
import com.tencent.qplus.service.BuddyAddMessage;
import com.tencent.qplus.service.DiscussInfoExt;
import com.tencent.qplus.service.GroupListExt;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.service.MessageJsonCodec;
import com.tencent.qplus.service.StrangerInfoExt;
import com.tencent.qplus.service.VideoMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupMaskApi {

	private static final String TAG = "IMFacade";
	public static final int TYPE_GROUP_MASK_1 = 1;
	public static final int TYPE_GROUP_MASK_2 = 2;
	public static final int TYPE_GROUP_MASK_3 = 3;
	public static final int TYPE_GROUP_MASK_DEFAULT = 4;

	public static final int STATUS_OK = 0;
	public static final int CLIENT_WEB = 1409; // 0x581;
	public static final int CLIENT_PAD = 1411; // 0x583;
	public static final int CLIENT_PHONE = 1223; // 0x4c7;

	/**
	 * Any code other than the three known client constants, including zero or negative values, is
	 * reported as PCQQ.
	 */
	public static BuddyInfo.ClientType getClientType(int clientType) {
		switch (clientType) {
		case CLIENT_PHONE:
			return BuddyInfo.ClientType.PhoneQQ;
		case CLIENT_PAD:
			return BuddyInfo.ClientType.PADQQ;
		case CLIENT_WEB:
			return BuddyInfo.ClientType.WebQQ;
		}
		return BuddyInfo.ClientType.PCQQ;
	}

	public static final int RECV_FILE_NORMAL = 0;
	public static final int RECV_FILE_OFFLINE = 1;
	public static final int RECV_FILE_CFACE = 2;
	public static final int RECV_FILE_THIRD = 3;
	public static final int RECV_FILE_EXT4 = 4;
	public static final int RECV_FILE_EXT5 = 5;
	public static final int RECV_FILE_EXT6 = 6;
	public static final int RECV_FILE_EXT7 = 7;

	/**
	 * Passes receive type 3 to buildFileUrl. When connType is not 1, no URL branch appends
	 * anything for type 3, so a successful call returns an empty string. When connType is 1, it
	 * returns the URL supplied by the native side.
	 */
	public static String getRecvFileUrl(String uin, String psessionId,
			int connType, String filePath, String fileName, int sessionId,
			String sender) {
		return buildFileUrl(uin, psessionId, connType, 3, filePath, fileName,
				sessionId, sender);
	}

	/**
	 * Passes receive type 0, the only type whose URL carries the server IP and port that the
	 * native accept call reports back.
	 */
	public static String acceptRecvFile(String uin, String psessionId,
			int connType, String filePath, String fileName, int sessionId,
			String sender) {
		return buildFileUrl(uin, psessionId, connType, 0, filePath, fileName,
				sessionId, sender);
	}

	/**
	 * Passes receive type 1. With connType 1 this is the one case where buildFileUrl releases the
	 * native session handle itself.
	 */
	public static String getRecvPicUrl(String uin, String psessionId,
			int connType, String filePath, String fileName, int sessionId,
			String sender) {
		return buildFileUrl(uin, psessionId, connType, 1, filePath, fileName,
				sessionId, sender);
	}

	/**
	 * Passes receive type 2 with session id 0. For connType other than 1, the returned string
	 * still holds literal %d and %s segments instead of concrete values.
	 */
	public static String acceptRecvCFace(String uin, String psessionId,
			int connType, String filePath, String fileName, String sender) {
		return buildFileUrl(uin, psessionId, connType, 2, filePath, fileName, 0,
				sender);
	}

	/**
	 * 接收文件
	 * 
	 * @return 文件url
	 */
	private static String buildFileUrl(String uin, String psession, int connType,
			int type, String filePath, String fileName, int sessionId,
			String sender) {
		// Accepts the transfer natively, then picks the URL. With connType 1 the URL comes from
		// cmd.url. Otherwise it is assembled from fields the native call filled in (lcid,
		// serverIp, serverPort). If the native call fails, the unchanged base server string is
		// returned, not null, so callers cannot detect failure by a null check.
		int instance = CommonLib.getJNIInstance(uin);

		String fileServerUrl = "http://file1.web.qq.com";

		ReceiveCMD cmd = new ReceiveCMD();
		cmd.connType = connType;
		cmd.type = type;
		cmd.filePath = filePath;
		cmd.sessionId = sessionId;
		cmd.peerUin = sender;
		// Only offline and CFace receives get a guid, built from the file name up to its first
		// dot: "abc.jpg" gives "testabc". A name with no dot makes indexOf return -1, and
		// substring then throws StringIndexOutOfBoundsException.
		if (type == RECV_FILE_CFACE || type == RECV_FILE_OFFLINE) {
			cmd.guid = "test"
					+ fileName.substring(0, fileName.indexOf("."));
		}

		// The native call fills output fields of cmd, such as url, lcid, serverIp and serverPort,
		// which the branches below read. A result of 0 means success.
		int errCode = IMLib.acceptRecvFile(instance, cmd);
		if (errCode == 0) {
			if (connType == 1) {
				// 地址由底层直接返回
				fileServerUrl = cmd.url;
			} else {
				StringBuilder sb = new StringBuilder();
				try {
					// Path segments are uin, sender, lcid, fixed values, server IP, server port,
					// further fixed values and the file name. The name is URL-encoded as UTF-8, so
					// "a b.txt" becomes "a+b.txt". The psessionid query parameter is appended
					// last.
					if (type == 0) {
						sb.append(fileServerUrl).append("/").append(uin)
								.append("/").append(sender).append("/")
								.append(cmd.lcid).append("/").append("0")
								.append("/").append("12323").append("/")
								.append(cmd.serverIp).append("/")
								.append(cmd.serverPort).append("/").append("1")
								.append("/").append("f").append("/")
								.append("9142").append("/")
								.append(URLEncoder.encode(fileName, "UTF-8"))
								.append("?psessionid=").append(psession);
						sb = new StringBuilder();
						fileServerUrl = "http://file1.web.qq.com";
						sb.append(fileServerUrl).append("/").append(uin)
								.append("/").append(sender).append("/")
								.append(cmd.lcid).append("/").append("0")
								.append("/").append("12323").append("/")
								.append(cmd.serverIp).append("/")
								.append(cmd.serverPort).append("/").append("1")
								.append("/").append("f").append("/")
								.append("9142").append("/")
								.append(URLEncoder.encode(fileName, "UTF-8"))
								.append("?psessionid=").append(psession);

					} else if (type == 2) {
						// 地址中保留 %d 与 %s 占位符
						sb.append(fileServerUrl).append("/").append(uin)
								.append("/").append(sender).append("/")
								.append(cmd.lcid).append("/").append("0")
								.append("/").append("12323").append("/")
								.append(5).append("/").append("c").append("/")
								.append("%d").append("/").append("%s")
								.append("?psessionid=").append(psession);
					} else if (type == 1) {
						// Picture URLs use fixed segments in place of server IP and port, with "p"
						// as the kind marker.
						sb.append(fileServerUrl).append("/").append(uin)
								.append("/").append(sender).append("/")
								.append(cmd.lcid).append("/").append("0")
								.append("/").append("12323").append("/")
								.append(5).append("/").append("p").append("/")
								.append("5416").append("/")
								.append(URLEncoder.encode(fileName, "UTF-8"))
								.append("?psessionid=").append(psession);
					}
				} catch (UnsupportedEncodingException e) {
					Logger.error(TAG, e);
				}
				fileServerUrl = sb.toString();
			}
		}

		// Only a connType 1 picture receive releases the handle here. Other receives keep the
		// session open until refuseRecvFile or commitFileTransferResult releases it.
		if (connType == 1 && type == 1) {
			IMLib.releaseHandle(instance, cmd.sessionId);
		}
		return fileServerUrl;
	}

	public static int refuseRecvFile(String uin, int sessionId) {
		// The refusal is sent first and the handle is released afterwards, whatever the error
		// code. The session id must therefore not be reused after this call.
		int instance = CommonLib.getJNIInstance(uin);
		ReceiveCMD cmd = new ReceiveCMD();
		cmd.sessionId = sessionId;
		int errCode = IMLib.refuseRecvFile(instance, cmd);
		IMLib.releaseHandle(instance, sessionId);
		return errCode;
	}

	public static final int FILE_TRANSFER_OK = 0;
	public static final int FILE_TRANSFER_FAIL = 1;
	public static final int FILE_TRANSFER_CODE_2 = 2;
	public static final int FILE_TRANSFER_CODE_3 = 3;
	public static final int FILE_TRANSFER_CODE_4 = 4;
	public static final int FILE_TRANSFER_CODE_5 = 5;

	/**
	 * 接收完成后通知Imsvr
	 */
	public static int commitFileTransferResult(String uin, int task,
			int sessionId, int status) {
		// Reports the final transfer status for the session, then releases its native handle, even
		// when the report fails. The native error code is returned unchanged.
		int instance = CommonLib.getJNIInstance(uin);
		int errCode = IMLib.commitFileTransferResult(instance, task, sessionId,
				status);
		IMLib.releaseHandle(instance, sessionId);
		return errCode;
	}

	public static final int SEND_FILE_NORMAL = 0;
	public static final int SEND_FILE_OFFLINE_BUDDY = 1;
	public static final int SEND_FILE_FREE_CFACE = 2;
	public static final int SEND_FILE_TYPE_3 = 3;
	public static final int SEND_FILE_TYPE_4 = 4;
	public static final int SEND_FILE_DEFAULT = 0;
	
	public static final int FILE_KIND_0 = 0;
	public static final int FILE_KIND_1 = 1;
	public static final int FILE_KIND_2 = 2;
	public static final int FILE_KIND_3 = 3;
	
	public static final int CMD_TEXT_10 = 10;
	public static final int CMD_FILE_11 = 11;
	public static final int CMD_FILE_OFFLINE_11 = 11;
	public static final int CMD_TEXT_OFFLINE_12 = 12;
	
	public static final int CMD_AV_14 = 14;
	public static final int CMD_AV_19 = 19;
	public static final int CMD_LIMIT_50 = 50;
	public static final int CMD_LIMIT_57 = 57;
	public static final int CMD_LIMIT_200 = 200;
	public static final int CMD_LIMIT_255 = 255;

	public static int fileTransferMode = 3;

	/**
	 * 发送文件
	 */
	public static SendFileParams prepareSendFile(String uin, String sender,
			long fileLen, String filename, String localPath, byte[] md5,
			int senderQQLevel, int senderVipLevel, int myVipLevel, int type) {
		// Fills a SendFileParams with connType 1, the current wall-clock time and the UTF-8 file
		// name, then hands it to the native sendFile. The native call's return value is not
		// checked. The caller gets the same params object, with any fields the native side wrote
		// into it. A null filename throws NullPointerException, because getBytes is called on it.
		int instance = CommonLib.getJNIInstance(uin);
		SendFileParams params = new SendFileParams();
		params.connType = 1;
		params.fileLen = fileLen;

		try {
			params.filenameBuf = filename.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, e);
		}
		params.sendTime = System.currentTimeMillis();
		params.localPath = localPath;
		params.type = type;
		params.peerUin = sender;
		
		params.peerQQLevel = senderQQLevel;
		params.peerVipLevel = senderVipLevel;
		
		params.vipLevel = myVipLevel;
		
		params.md5 = md5;
		IMLib.sendFile(instance, params);
		return params;
	}

	public static void onBuddyStatusChange(int instance, String uin,
			int status, int clientType) {
		// Native callbacks can belong to an instance not mapped to a uin. Those are ignored.
		String myUin = CommonLib.getUinByInstance(instance);
		if (myUin == null) { // 如果uin为空则是其他实例
			return;
		}
		
		// Updates are dropped while the service is gone or its IM status is below 100.
		if(ImManagerService.sServiceRef == null
				|| ImManagerService.sServiceRef.get() == null
				|| ImManagerService.sServiceRef.get().getImStatus() < 100){
			return;
		}

		BuddyStatus tmp = new BuddyStatus();
		tmp.buddyUin = uin;
		tmp.status = status;
		tmp.clientType = clientType;
		
		// Wraps the single status in a one-element array, because updateOnlineStatus works on
		// batches. It returns the list's updated BuddyInfo objects, which are then pushed to the
		// service.
		BuddyInfo[] buddies = ImManagerService.sBuddyList.updateOnlineStatus(new BuddyStatus[] { tmp }); // 更新list并获取新list元素对象
		// Cancels any pending status restore for this buddy before the fresh status is applied.
		// This keeps a scheduled revert from overwriting the state that just arrived.
		ImManagerService.sServiceRef.get().cancelStatusRestore(uin);
		ImManagerService.sServiceRef.get().updateBuddies(buddies);
	}

	/**
	 * 1、只处理自己的在线离线消息 2、进行分发
	 */
	public static void onOnlineStatusChange(int instance, int status,
			int updateType) {
		String uin = CommonLib.getUinByInstance(instance);
		if (uin == null) { // 如果uin为空则是其他实例
			return;
		}
		// Only status 20 is acted on, by posting a StatusChangeTask to TaskRunner. Every other
		// status value is dropped.
		if (status == 20) {
			TaskRunner.post(new StatusChangeTask(status, updateType));
		}
	}

	/**
	 * 发送普通消息
	 * 
	 * @param msg
	 */
	public static void sendChatMessageAsync(ChatMessage msg) {
		// Sending runs as a SendMessageTask bound to the application context kept in
		// ImManagerService.sAppContext.
		SendMessageTask sendMessageTask = new SendMessageTask(
				ImManagerService.sAppContext, msg);
		sendMessageTask.execute();
	}

	public static void deliverMessage(ChatMessage msg) {
		// showType is set to 8 even when the save below is skipped. The message is stored only if
		// the service, recent contacts and database all exist; otherwise it is silently dropped.
		msg.showType = 8;
		if (ImManagerService.sServiceRef != null
				&& ImManagerService.sServiceRef.get() != null) {
			if (ImManagerService.sRecentContacts != null
					&& ImManagerService.sServiceRef.get().database != null) {
				ImManagerService.sServiceRef.get().database.saveMessages(msg);
			}
		}
	}

	/**
	 * Java层接受到解析过的消息数据
	 * 
	 * @param instance
	 * @param type
	 *            消息类型：0好友消息，1群消息，2好友通知(审核)，3讨论组消息
	 * @param serviceType
	 * @param toUin
	 * @param fromUin
	 * @param msgId
	 * @param sendTime
	 * @param infoSeq
	 * @param groupUin
	 * @param msg
	 */
	public static void onReceiveMsg(int instance, int type, int serviceType,
			long toUin, long fromUin, int msgId, int sendTime, long infoSeq,
			long groupUin, byte[] msg) {
		// This logging runs before the instance check and reads msg.length, so a null msg throws
		// here for discussion messages.
		if (type == 3) {
			Logger.d("DiscussTag",
					"type:" + type + ",serviceType:" + serviceType + ",toUin:"
							+ toUin + ",fromUin:" + fromUin + ",msgId:" + msgId
							+ ",sendTime:" + sendTime + ",groupCode:" + infoSeq
							+ ",groupUin:" + groupUin + ",msglen:" + msg.length);
		}

		String uin = CommonLib.getUinByInstance(instance);
		if (uin == null) { // 如果uin为空则是其他实例
			return;
		}
		switch (type) {
		case 0:
			// Native send times are in seconds. The cast to long happens before multiplying, so
			// 1,700,000,000 seconds becomes 1,700,000,000,000 ms instead of overflowing int.
			onBuddyMessage(serviceType, toUin, fromUin, msgId,
					(long) sendTime * 1000, infoSeq, groupUin, msg);
			break;
		case 1:
			onGroupMessage(toUin, fromUin, msgId,
					(long) sendTime * 1000, infoSeq, groupUin, msg);
			break;
		case 3:
			// Discussion messages pass infoSeq as both the info sequence and the group uin, so the
			// incoming groupUin argument is not used for them.
			onDiscussMessage(toUin, fromUin, msgId,
					(long) sendTime * 1000, infoSeq, infoSeq, msg);
			break;
		case 2:
			String buddyUin = Long.toString(fromUin);
			long uinMy = toUin;
			// For buddy-add notices, infoSeq is narrowed to int and later used as an index into
			// the notice-kind table.
			onBuddyAddNotify(msgId, buddyUin, Long.toString(uinMy), msg,
					(int) infoSeq);
			break;
		case 11: // 临时会话
			// Type 11 is forwarded to the stranger path with stranger type 4, unlike plain buddy
			// messages from non-buddies, which use 0.
			onStrangerMessage(4, serviceType, toUin, fromUin, msgId, (long) sendTime * 1000,
					infoSeq, groupUin, msg);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 音视频命令
	 * 
	 * @param instance
	 * @param cmd
	 * @param sessionId
	 * @param peerUin
	 *            对方QQ号
	 * @param body
	 *            协议体
	 */
	public static void onReceiveAVCmd(int instance, int cmd, int sessionId,long peerUin,byte[] body){
		// AV commands are stored only when the peer is in the buddy list. Commands from anyone
		// else are discarded without logging.
		BuddyInfo bi = ImManagerService.sBuddyList.findBuddyInfo(Long
				.toString(peerUin));
		if(bi != null){
			String uin = CommonLib.getUinByInstance(instance);
			if (uin == null) { // 如果uin为空则是其他实例
				return;
			}
			VideoMessage videoMessage = new VideoMessage(0, Long.toString(peerUin), uin, false, System.currentTimeMillis(), System.currentTimeMillis(),sessionId, body,cmd);
			// Packs a 12-byte header of three big-endian ints (cmd, sessionId, body length)
			// followed by the body. A 5-byte body gives a 17-byte array.
			ByteBuffer buffer = ByteBuffer.wrap(new byte[(3*4) + body.length]);
			buffer.putInt(cmd);
			buffer.putInt(sessionId);
			buffer.putInt(body.length);
			buffer.put(body);
			videoMessage.contentsByte = buffer.array();
			Logger.i("Test", "onReceiveAVCmd cmd:"+Integer.toHexString(cmd)+"peerUin:"+peerUin+"sessionId:"+sessionId+"length:"+body.length);
			if (ImManagerService.sServiceRef != null
					&& ImManagerService.sServiceRef.get() != null) {
				ImManagerService.sServiceRef.get().database.saveMessages(videoMessage);
			}
		}
	}

	public static void onReceiveFile(int instance, ReceiveFileParams params) {
		// Files from peers not in the buddy list are logged and then ignored.
		BuddyInfo bi = ImManagerService.sBuddyList.findBuddyInfo(Long
				.toString(params.peerUin));
		if (bi == null) {
			Logger.e(TAG, "bi is null");
		}
		if (bi != null) {
			String uin = CommonLib.getUinByInstance(instance);
			if (uin == null) { // 如果uin为空则是其他实例
				return;
			}
			long messageTimeMillseconds = params.sendTime;
			// Offline-buddy files are handed to DownloadOnlinePicTask instead of being saved here.
			// This branch dereferences sServiceRef without a null check.
			if (params.type == SEND_FILE_OFFLINE_BUDDY) {
				DownloadOnlinePicTask downloadOnlinePicTask = new DownloadOnlinePicTask(
						ImManagerService.sServiceRef.get()
								.getApplicationContext(), params, uin);
				downloadOnlinePicTask.execute();
			} else if (params.type == SEND_FILE_NORMAL
					|| params.type == 3) {
				FileMessage fileMessage = new FileMessage(0, Long
						.toString(params.peerUin), uin, false,
						messageTimeMillseconds, params.sessionId, null,
						params.type);
				fileMessage.fileSize = params.fileLen;
				// Any nonzero native cmdType is normalised to 1, so the message only ever carries
				// 0 or 1.
				if (params.cmdType == 0) {
					fileMessage.cmdType = 0;
				} else {
					fileMessage.cmdType = 1;
				}
				fileMessage.receiveType = params.connType;
				// Only connType 1 times are scaled from seconds to milliseconds. Other connection
				// types keep params.sendTime as delivered.
				if (params.connType == 1) {
					fileMessage.messageTimeMillseconds = fileMessage.messageTimeMillseconds * 1000;
				}
				try {
					// The file name charset depends on connType: 0 and 2 decode as GBK, 1 as
					// UTF-8. Any other value leaves fileName unset.
					if (params.connType == 0
							|| params.connType == 2) {
						fileMessage.fileName = new String(params.filenameBuf,
								"GBK");
					} else if (params.connType == 1) {
						fileMessage.fileName = new String(params.filenameBuf,
								"UTF-8");
					}
				} catch (UnsupportedEncodingException e) {
					Logger.error(TAG, e);
				}
				Logger.i("Test", fileMessage.fileName + "connType:" + params.connType+"sessionId:"+params.sessionId+"fileMessage.fileType"+"=========="+fileMessage.fileType);
				// The serialised extra fields are stored as text, so the saved message already
				// carries file size, name and type when it is read back.
				fileMessage.contentsText = MessageJsonCodec.serializeExtra(
						(Message) fileMessage,
						(MessageContent[]) null);
				
				// Type 3 files, and connType 1 normal files whose name ends in .amr in any letter
				// case, are downloaded at once instead of waiting in the database.
				if(params.type == 3 || (params.type == SEND_FILE_NORMAL && params.connType == 1 && fileMessage.fileName.toLowerCase().endsWith(".amr"))){
					// 此类文件直接下载
					ImManagerService.sAccountHelper.onStatusChanged((short) 11);
					// The numeric session id, as a string, is passed where the URL builders expect
					// the psessionid value, so it ends up in the query parameter.
					String sessionId = new StringBuilder().append(params.sessionId).toString();
					Logger.d("IMFacade", "psessionid" + sessionId);
					Logger.d("IMFacade", "psessionid" + params.sessionId);
					String url = null;
					// connType 2 already carries its URL in params. Other connection types go
					// through the native accept, with type 3 using the receive-type-3 builder and
					// normal files the accept builder.
					if(params.connType == 2){
						url = params.url;
					} else {
						if(params.type == 3){
							url = getRecvFileUrl(fileMessage.toUin, sessionId, fileMessage.receiveType, null, fileMessage.fileName, params.sessionId, fileMessage.fromUin);
						} else {
							url = acceptRecvFile(fileMessage.toUin, sessionId, fileMessage.receiveType, null, fileMessage.fileName, params.sessionId, fileMessage.fromUin);
						}
					}
					VoiceFileDownloadTask voiceFileDownloadTask = new VoiceFileDownloadTask(ImManagerService.sServiceRef.get().getApplicationContext(), fileMessage, sessionId, url);
					voiceFileDownloadTask.execute();
					
				} else {
					// Files that are not downloaded at once are stored for display. The database
					// call is guarded only by the reference holder's existence, not by the
					// referent.
					if (ImManagerService.sServiceRef != null) {
						ImManagerService.sServiceRef.get().database
								.saveMessages(fileMessage);
					}
				}
			}
		}
	}

	private static void onBuddyAddNotify(int msgId, String from, String toUin,
			byte[] msg, int infoSeq) {
		// The notice kind is picked by infoSeq. For example, 3 gives "verify_pass_add", and
		// indices 2 and 4 map to empty entries.
		String[] infoArray = new String[] { "added_buddy_sig",
				"verify_required", "", "verify_pass_add", "", "verify_pass",
				"verify_rejected" };
		Logger.i("buddyAdd", "is:" + infoSeq);
		String reason = "";
		if (msg != null) {
			try {
				// The optional reason text arrives GBK-encoded. A null msg keeps the reason empty.
				reason = new String(msg, "GBK");
			} catch (UnsupportedEncodingException e) {
				Logger.d(TAG, e.toString());
			}
		}
		String info = (infoSeq >= 0 && infoSeq < infoArray.length) ? infoArray[infoSeq]
				: "";
		// The recipient is taken from sSelfInfo, not from the toUin argument, and the timestamp is
		// local time rather than a server time.
		BuddyAddMessage buddyAddMessage = new BuddyAddMessage(msgId, from,
				ImManagerService.sSelfInfo.getUin(), System.currentTimeMillis(), info,
				reason, "1");
		StrangerInfoExt strInfo = new StrangerInfoExt();
		// The sender's profile is fetched asynchronously into strInfo. BuddyAddHandler gets both
		// the notice and that holder, so it can use the filled profile when the request completes.
		BackgroundTask<BaseQQInfo, Void> task = BaseInfoFacade.createStrangerInfoRequest(
				buddyAddMessage.getFromUin(), ImManagerService.sSelfInfo, strInfo);
		task.setListener(new BuddyAddHandler(buddyAddMessage, strInfo));
		task.execute();
	}

	private static void onGroupMessage(long toUin, long fromUin, int msgId,
			long messageTimeMillseconds, long infoSeq, long groupUin, byte[] msg) {
		// The group is looked up by infoSeq rather than groupUin. Messages for groups not in the
		// local list are dropped, as are messages the current user sent.
		GroupInfo groupInfo = ImManagerService.sGroupList
				.findGroupInfo(Long.toString(infoSeq));
		boolean bShow = groupInfo != null;
		// 自身消息不处理
		if (ImManagerService.sSelfInfo.getUin().equals(Long.toString(fromUin))) {
			bShow = false;
		}
		if (bShow) {
			GroupMessage chatMessage = new GroupMessage(msgId,
					0, Long.toString(groupUin),
					Long.toString(toUin), false, messageTimeMillseconds,
					Long.toString(infoSeq), Long.toString(fromUin));
			// The raw payload bytes are stored undecoded, and the saved message keeps them as-is.
			chatMessage.contentsByte = msg;
			if (ImManagerService.sServiceRef != null
					&& ImManagerService.sServiceRef.get() != null) {
				if (ImManagerService.sRecentContacts != null) {
					ImManagerService.sServiceRef.get().database
							.saveMessages(chatMessage);
				}
			}
		}
	}

	private static void onDiscussMessage(long toUin, long fromUin, int msgId,
			long messageTimeMillseconds, long infoSeq, long groupUin, byte[] msg) {
		// Unlike group messages, discussion messages are not checked against any local list; only
		// the user's own messages are skipped.
		boolean bShow = true;
		// 自身消息不处理
		if (ImManagerService.sSelfInfo.getUin().equals(Long.toString(fromUin))) {
			bShow = false;
		}
		if (bShow) {
			DiscussMessage chatMessage = new DiscussMessage(msgId,
					0, Long.toString(groupUin),
					Long.toString(toUin), false, messageTimeMillseconds,
					Long.toString(infoSeq), Long.toString(fromUin));
			chatMessage.contentsByte = msg;
			if (ImManagerService.sServiceRef != null
					&& ImManagerService.sServiceRef.get() != null) {
				if (ImManagerService.sRecentContacts != null) {
					ImManagerService.sServiceRef.get().database
							.saveMessages(chatMessage);
				}
			}
			// The account helper gets status 2 whenever a foreign discussion message arrives, even
			// if the save above was skipped.
			ImManagerService.sAccountHelper.onStatusChanged((short) 2);
		}
	}

	private static void onBuddyMessage(int serviceType, long toUin,
			long fromUin, int msgId, long messageTimeMillseconds, long infoSeq,
			long groupUin, byte[] msg) {
		// This method and onStrangerMessage hand off to each other based on the same findBuddyInfo
		// lookup. A sender found in the list takes the buddy branch, and one not found takes the
		// stranger branch with stranger type 0.
		BuddyInfo bi = ImManagerService.sBuddyList.findBuddyInfo(Long
				.toString(fromUin));
		if (bi == null) {
			onStrangerMessage(0, serviceType, toUin,
					fromUin, msgId, messageTimeMillseconds, infoSeq, groupUin,
					msg);
		} else {
			ChatMessage chatMessage = new ChatMessage(msgId,
					0, Long.toString(fromUin),
					ImManagerService.sSelfInfo.getUin(), false,
					messageTimeMillseconds);
			if (ImManagerService.sServiceRef != null
					&& ImManagerService.sServiceRef.get() != null) {
				if (ImManagerService.sRecentContacts != null) {
					chatMessage.contentsByte = msg;
					// A scheduled online-status revert is set up for the sender before the message
					// is saved.
					ImManagerService.sServiceRef.get().scheduleOnlineStatusRevert(String.valueOf(fromUin));
					
					ImManagerService.sServiceRef.get().database
							.saveMessages(chatMessage);
				}
			}
		}
	}

	/**
	 * type is 0 when reached from onBuddyMessage and 4 for type 11 messages. The buddy check is
	 * repeated because onReceiveMsg calls this method directly for type 11.
	 */
	private static void onStrangerMessage(int type, int serviceType, long toUin, long fromUin,
			int msgId, long messageTimeMillseconds, long infoSeq,
			long groupUin, byte[] msg) {
		BuddyInfo bi = ImManagerService.sBuddyList.findBuddyInfo(Long
				.toString(fromUin));
		if (bi != null) {
			onBuddyMessage(serviceType, toUin, fromUin, msgId, messageTimeMillseconds, infoSeq, groupUin, msg);
		} else {
			boolean bShow = true;
			// 自身消息不处理
			if (ImManagerService.sSelfInfo.getUin().equals(Long.toString(fromUin))) {
				bShow = false;
			}
			if (bShow) {
				String infoUin = Long.toString(fromUin);
				StrangerMessage chatMessage = new StrangerMessage(msgId,
						0, type,
						serviceType, Long.toString(groupUin), infoUin, Long.toString(toUin),
						false, messageTimeMillseconds);
				if (ImManagerService.sServiceRef != null
						&& ImManagerService.sServiceRef.get() != null) {
					if (ImManagerService.sRecentContacts != null) {
						// Makes sure a stranger record exists for the sender before the message
						// referring to it is stored.
						ImManagerService.sServiceRef.get().getOrCreateStranger(infoUin);
						chatMessage.contentsByte = msg;
						ImManagerService.sServiceRef.get().database.saveMessages(chatMessage);
					}
				}
				// Status 3 is reported for every foreign stranger message, whether or not it was
				// saved.
				ImManagerService.sAccountHelper.onStatusChanged((short) 3);
			}
		}
	}

	/**
	 * FLAG aliases ON (1), while OFF and NONE are both 0.
	 */
	public static final int GROUP_MASK_ON = 1;
	public static final int GROUP_MASK_FLAG = GROUP_MASK_ON;
	public static final int GROUP_MASK_OFF = 0;
	public static final int GROUP_MASK_NONE = 0;
	public static final int GROUP_MASK_SET = 1;

	/**
	 * flag 0 sends each group's own stored mask value, then keeps the mask data on landGroupInfo
	 * only if the native call returns 0. Any other flag sends one value to every group: 1 sends
	 * GROUP_MASK_OFF (0), and any other value, such as 2, sends GROUP_MASK_ON (1).
	 */
	public static int syncGroupMask(Context context, String uin, int flag, GroupListExt landGroupInfo, boolean needreload) {
		List<GroupInfo> groupInfos = landGroupInfo.getGroupList();
		int length = groupInfos.size();
		String[] guins = new String[length];
		String[] gcodes = new String[length];
		int[] masks = new int[length];
		int i = 0;

		int instance = CommonLib.getJNIInstance(uin);
		if (flag == 0) {
			// 按各群自身的屏蔽设置同步
			GroupMaskData groupMaskData = null;
			// needreload builds fresh GroupMaskData through loadFromSp. Otherwise the data already
			// attached to landGroupInfo is reused.
			if (needreload) {
				groupMaskData = new GroupMaskData();
				groupMaskData.loadFromSp(context, uin, landGroupInfo.getGroupList());
			} else {
				groupMaskData = landGroupInfo.groupMaskData;
			}
			for (GroupInfo groupItem : landGroupInfo.getGroupList()) {
				guins[i] = groupItem.getGroupUin();
				gcodes[i] = groupItem.getGroupCode();
				masks[i] = groupMaskData.getSigGroupMaskValue(guins[i]);
				i++;
			}
			int code = IMLib.sendMultiGroupMask(instance, guins, gcodes, masks);
			if (code == 0) {
				landGroupInfo.groupMaskData = groupMaskData;
			}
			return code;

		} else {
			// 所有群使用同一屏蔽值
			int flagValue = (flag == 1 ? GROUP_MASK_OFF
					: GROUP_MASK_ON);
			for (GroupInfo groupItem : groupInfos) {
				guins[i] = groupItem.getGroupUin();
				gcodes[i] = groupItem.getGroupCode();
				masks[i] = flagValue;
				i++;
			}
			int code = IMLib.sendMultiGroupMask(instance, guins, gcodes, masks);
			return code;
		}
	}

	/**
	 * 针对个别群修改群屏蔽信息
	 */
	public static int sendSingleGroupMaskChange(String uin, String guin,
			int mask) {
		Logger.d(TAG, "start sendSingleGroupMaskChange");
		// The group must be in sGroupList. An unknown guin makes getGroupInfo's result null, and
		// the chained call then throws NullPointerException.
		String gcode = ImManagerService.sGroupList.getGroupInfo(guin)
				.getGroupCode();
		int instance = CommonLib.getJNIInstance(uin);
		return IMLib.sendGroupMask(instance, guin, gcode, mask);
	}

	public static int sendAVCmd(String uin, int cmd, int sessionId, long peerUin,
			byte[] body) {
		// The native instance is resolved from sSelfInfo's uin, not from the uin argument.
		int instance = CommonLib.getJNIInstance(ImManagerService.sSelfInfo.getUin());
		return IMLib.sendAVCmd(instance, cmd, sessionId, peerUin, body);
	}

	public static void onReceiveTextMessage(int instance, long fromUin,
			long toUin, byte[] msg, long filesize, int cmdType, int fileType) {

		try {
			FileMessage offlineMessage = null;
			// cmdType 1 appends the formatted size to the text: "a.doc" with 1536 bytes becomes
			// "a.doc(1.512KB)". That variant is tagged CMD_FILE_OFFLINE_11, and every other
			// cmdType is tagged CMD_TEXT_OFFLINE_12.
			if (cmdType == 1) {
				offlineMessage = new FileMessage(FileMessage.generateMsgId(),
						String.valueOf(toUin), String.valueOf(fromUin), false,
						System.currentTimeMillis(), 0, new String(msg, "UTF-8")
								+ "(" + formatFileSize(filesize) + ")",
						fileType);
				offlineMessage.cmdType = CMD_FILE_OFFLINE_11;
			} else {
				offlineMessage = new FileMessage(FileMessage.generateMsgId(),
						String.valueOf(toUin), String.valueOf(fromUin), false,
						System.currentTimeMillis(), 0, new String(msg, "UTF-8"),
						fileType);
				offlineMessage.cmdType = CMD_TEXT_OFFLINE_12;

			}
			// The text is encoded into contentsByte with the discussion encoder, using UTF-8.
			offlineMessage.contentsByte = MessageEncoder.encodeDiscuss(offlineMessage.contents,
					"UTF-8", null);
			if (ImManagerService.sServiceRef != null
					&& ImManagerService.sServiceRef.get() != null) {

				// The status revert is scheduled for toUin, the same uin placed first in the
				// message constructor.
				ImManagerService.sServiceRef.get().scheduleOnlineStatusRevert(String.valueOf(toUin));
				ImManagerService.sServiceRef.get().database.saveMessages(offlineMessage);
			}

		} catch (UnsupportedEncodingException e) {
			Logger.error("IMFacade", e);
		}
	}

	public static int quitDiscussGroup(long uin, DiscussInfo info) {
		DiscussPacket packet = new DiscussPacket();
		packet.confuin = info.getUin();
		packet.conftype = info.getDiscussType();
		String ggroupuin = info.getSubgroupuin();
		// A subgroup uin is sent only if it is longer than one character. Null, empty or
		// single-character values leave packet.groupuin unset.
		if (ggroupuin != null && ggroupuin.length() > 1) {
			packet.groupuin = ggroupuin;
		}
		int instance = CommonLib.getJNIInstance(uin + "");
		return IMLib.quitDGroup(instance, packet);
	}

	/**
	 * An empty or null title is replaced by a default name. The title is sent as GBK bytes,
	 * falling back to the platform default charset. A nonzero native result throws
	 * RuntimeException. On success the returned info is built from confuin and confnamestr, which
	 * the native call wrote into the packet.
	 */
	public static DiscussInfo createDiscussGroup(long uin, int type,
			String ggroupuin, String title, String[] tm) {
		DiscussPacket packet = new DiscussPacket(uin);
		packet.conftype = 1;
		if (title == null || title.length() < 1) {
			title = "普通讨论组";
		}
		packet.conftype = type;
		packet.groupuin = ggroupuin;
		try {
			packet.strnamebytes = title.getBytes("GBK");
		} catch (Exception ex) {
			packet.strnamebytes = title.getBytes();
		}
		packet.confnamelen = packet.strnamebytes.length;
		packet.uinlist = tm;
		int instance = CommonLib.getJNIInstance(uin + "");
		int errcode = IMLib.createDGroup(instance, packet);
		if (errcode != 0) {
			throw new RuntimeException("errcode : " + errcode);
		}
		DiscussInfo info = new DiscussInfo();
		info.setUin(packet.confuin);
		info.setDiscussCode(packet.confuin);
		info.setGroupName(packet.confnamestr);
		info.setSubgroupuin(packet.groupuin);
		return info;
	}

	public static DiscussInfo[] getDiscussGroupList(long uin) {
		DiscussInfo[] result = null;
		long beginTime = System.currentTimeMillis();
		DiscussPacket packet = new DiscussPacket();
		try {
			// Sub-command 1 of the request asks for the list keyed by the account uin. The native
			// call replaces packet.protobytes with the response bytes that are parsed below.
			ConfSubProto.Request request = ConfSubProto.Request.newBuilder()
					.setConfId(uin).setSubCmd(1).build();
			packet.protobytes = request.toByteArray();
			int instance = CommonLib.getJNIInstance("" + uin);
			int retcode = IMLib.getDGroupList(instance, packet);
			Logger.d(
					"DiscussTag",
					"getDGroupList 接口结果码(非0表示失败): " + retcode);
			// Result code 80 returns an empty array, while any other failure, including a parse or
			// decode exception, returns null. This lets callers tell an empty list from an error.
			if (retcode == 80) {
				return new DiscussInfo[0];
			} else if (retcode != 0) {
				return result;
			}
			ConfSubRespProto.DiscussProto proto = ConfSubRespProto.DiscussProto
					.parseFrom(packet.protobytes);
			DiscussInfo[] list = new DiscussInfo[proto.getDiscussCount()];
			for (int i = 0; i < list.length; i++) {
				ConfSubRespProto.DiscussProto.DiscussEntry entry = proto.getDiscuss(i);
				DiscussInfo di = new DiscussInfo();
				di.setUin(entry.getUin() + "");
				di.setDiscussCode(di.getUin());
				// Discussion names arrive as GBK bytes. The discussion code is set equal to its
				// uin.
				di.setGroupName(entry.getName().toString("GBK"));
				list[i] = di;
			}
			Logger.d("DiscussTag",
					"返回结果列表: " + Arrays.toString(list));
			return list;
		} catch (Exception e) {
			Logger.error("DiscussTag", e);
			return result;
		} finally {
			// Elapsed milliseconds are logged on every exit path, including the early returns.
			Logger.d(
					"DiscussTag",
					"拉取讨论组列表耗时: "
							+ (System.currentTimeMillis() - beginTime)
							+ "毫秒");
		}
	}

	public static DiscussInfoExt getSingleDiscussInfo(long hostuin, String uin) {
		int result = 0;
		DiscussInfoExt info = null;
		DiscussPacket packet = new DiscussPacket();
		// Sub-command 2 requests one discussion by its own uin. Long.parseLong runs outside the
		// try, so a non-numeric uin throws NumberFormatException to the caller.
		ConfSubProto.Request request = ConfSubProto.Request.newBuilder()
				.setConfId(Long.parseLong(uin)).setSubCmd(2).build();
		packet.protobytes = request.toByteArray();
		int instance = CommonLib.getJNIInstance("" + hostuin);
		result = IMLib.getSingleDGroupInfo(instance, packet);
		if (result != 0) {
			Logger.w("DiscussTag",
					"getSingleDGroupInfo 返回结果码: " + result + ", uin="
							+ hostuin + ", discussuin=" + uin);
			return null;
		}
		try {
			ConfSubRespProto.DiscussProto.DiscussDetail detail = ConfSubRespProto.DiscussProto
					.parseFrom(packet.protobytes).getDetail();
			// Returns null on a nonzero native result or a parse failure. Each member's GBK nick
			// fills both name fields of its DiscussBuddy, and the info is marked loaded.
			info = new DiscussInfoExt(detail.getUin() + "", detail.getUin()
					+ "", 0, detail.getName().toString("GBK"));
			info.setLoaded(true);
			ArrayList<DiscussInfo.DiscussBuddy> list = new ArrayList<DiscussInfo.DiscussBuddy>();
			for (ConfSubRespProto.DiscussProto.DiscussMember member : detail
					.getMemberList()) {
				String mem_uin = member.getUin() + "";
				String mem_nick = member.getNick().toString("GBK");
				DiscussInfo.DiscussBuddy buddy = new DiscussInfo.DiscussBuddy(
						mem_uin, mem_nick, mem_nick, member.getFlag(), false,
						false, false);
				list.add(buddy);
			}
			info.setDiscussBuddyList(list);
			return info;
		} catch (Exception ex) {
			Logger.error("DiscussTag", ex);
			info = null;
		}
		return info;
	}

	/**
	 * 修改讨论组标题
	 * 
	 * @param hostuin
	 * @param info
	 * @param name
	 * @return 失败返回非0值
	 */
	public static int modifyDiscussGroupTitle(long hostuin, DiscussInfo info,
			String name) {
		DiscussPacket packet = new DiscussPacket();
		packet.confuin = info.getUin();
		packet.conftype = info.getDiscussType();
		String ggroupuin = info.getSubgroupuin();
		if (ggroupuin != null && ggroupuin.length() > 1) {
			packet.groupuin = ggroupuin;
		}
		try {
			packet.strnamebytes = name.getBytes("GBK");
		} catch (Exception ex) {
			packet.strnamebytes = name.getBytes();
		}
		packet.confnamelen = packet.strnamebytes.length;
		int iResultCode = IMLib.modifyDGroupInfo(
				CommonLib.getJNIInstance("" + hostuin), packet);
		// The local DiscussInfo is renamed only after the native change succeeds, decoding the
		// sent bytes as GBK.
		if (iResultCode == 0) {
			try {
				info.setGroupName(new String(packet.strnamebytes, "GBK"));
			} catch (Exception ex) {

			}
		}
		Logger.i("discuss", "modifyDiscussGroupTitle:" + iResultCode);
		return iResultCode;
	}

	/**
	 * 更新讨论组成员列表
	 * 
	 * @param hostuin
	 * @param info
	 * @param uins
	 * @return errcode
	 */
	public static int updateDiscussMembers(long hostuin, DiscussInfo info,
			String[] uins) {
		// Builds the packet exactly as quitDiscussGroup does, plus the given uin list. The native
		// error code is returned to the caller.
		DiscussPacket packet = new DiscussPacket();
		packet.confuin = info.getUin();
		packet.conftype = info.getDiscussType();
		String ggroupuin = info.getSubgroupuin();
		if (ggroupuin != null && ggroupuin.length() > 1) {
			packet.groupuin = ggroupuin;
		}
		packet.uinlist = uins;
		return IMLib.delAndAddMember(CommonLib.getJNIInstance("" + hostuin),
				packet);
	}

	public static String formatFileSize(long fileSize) {
		long size = fileSize;
		String strSize = "";
		// The part after the dot is a remainder, not a decimal fraction. 1536 gives "1.512KB",
		// 1,572,864 gives "1.512MB", and exactly 1024 gives "1024B" because the tests are strict.
		// Zero or negative sizes give "unknown".
		if (size > (1024 * 1024)) {
			strSize = new StringBuilder().append(size / (1024 * 1024))
					.append(".").append((size % (1024 * 1024)) / 1024)
					.append("MB").toString();
			return strSize;
		} else if (size > 1024) {
			strSize = new StringBuilder().append(size / 1024).append(".")
					.append(size % 1024).append("KB").toString();
			return strSize;
		} else if (size > 0) {
			strSize = new StringBuilder().append(size).append("B").toString();
			return strSize;
		}
		return "unknown";
	}

	/**
	 * 获取文件大小描述
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileSizeText(File file) {
		// File.length returns 0 for a missing file, so such a file is reported as "unknown".
		final long size = file.length();
		return formatFileSize(size);
	}
	
	
	/**
	 * 接收到系统消息
	 * 
	 * @param type
	 * @param fromUin
	 * @param msg
	 */
	public static void onReceiveSystemMsg(int type,long fromUin,byte[] msg){
		// msg.length is read before the type switch, so a null msg throws NullPointerException.
		// Only types 1 to 4 are stored; others are ignored.
		Logger.d("Msg", "onReceiveSystemMsg:"+type+", fromuin = "+fromUin+", msg.length = "+msg.length);
		switch(type)
		{
		case 1:
		case 2:
		case 3:
		case 4:
			onSystemMessage(type, fromUin, msg);
			break;
		default:
			break;
		}
	}
	private static void onSystemMessage(int type, long uin, byte[] contentsByte) {
		// System messages get message id 0, an empty recipient and local time. They are saved only
		// while the service is alive.
		SystemMessage systemMessage = new SystemMessage(0, type, Long.toString(uin),"" , false, System.currentTimeMillis());
		if (ImManagerService.sServiceRef != null
				&& ImManagerService.sServiceRef.get() != null) {
			systemMessage.contentsByte = contentsByte;
			ImManagerService.sServiceRef.get().database
					.saveMessages(systemMessage);
		}
	}
	
	public static void updateSkey(String skey){
		// The new key is stored on sSelfInfo first. setLoginStatus is then called with the
		// service's current getImStatus value, so the status number itself stays the same.
		ImManagerService.sSelfInfo.setSkey(skey);
		if (ImManagerService.sServiceRef != null
				&& ImManagerService.sServiceRef.get() != null) {
			ImManagerService.sServiceRef.get().setLoginStatus(ImManagerService.sServiceRef.get().getImStatus());
		}
	}
}
