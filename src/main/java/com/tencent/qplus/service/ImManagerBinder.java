/*
 * Serves the IM service's operations to bound clients through the IImManager.Stub interface, and
 * every call goes through the owning ImManagerService. Most methods first check the caller's
 * permission and then do one of three things: read the service's static caches (sSelfInfo,
 * sBuddyList, sGroupList, sDiscussList, sRecentContacts, sStrangers, qplusAppIds), query its
 * message database, or hand off to GroupMaskApi, BaseInfoFacade, LoginFacade or the native
 * libraries. Outgoing messages all take one path: stamp the sender, encode the contents, save and
 * flush, then either send at once or upload images first and send from a callback. Refresh methods
 * fetch lists remotely and merge them into the shared caches while holding each cache's monitor.
 * Many calls read sSelfInfo, so it must be set before they run.
 */
package com.tencent.qplus.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.conn.CommonLib;
import com.tencent.qplus.conn.GroupMaskApi;
import com.tencent.qplus.conn.IMLib;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.conn.MessageEncoder;
import com.tencent.qplus.conn.QplusLib;
import com.tencent.qplus.conn.SendFileParams;
import com.tencent.qplus.conn.SetGroupMaskTask;
import com.tencent.qplus.conn.SetGlobalGroupMaskTask;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussList;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupList;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.IImListener;
import com.tencent.qplus.data.IImManager;
import com.tencent.qplus.data.IImSessionListener;
import com.tencent.qplus.data.IImageUploadProcessListener;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.qplus.data.Pair;
import com.tencent.android.pad.im.RecentContact;
import com.tencent.qplus.data.SendFileCmdResult;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.android.pad.im.StrangerMessage;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * Every override runs on the caller's incoming thread, so blocking work here (server fetches, file
 * hashing) holds that thread until it returns.
 */
class ImManagerBinder extends IImManager.Stub {
	/**
	 * Owning service; it supplies the permission checks, the message database, the listener lists,
	 * the handler and the connection used throughout.
	 */
	final ImManagerService service;

	ImManagerBinder(ImManagerService service) {
		this.service = service;
	}

	@Override
	public void login(String userUin, String pwd, int initOnlineStatus)
			throws RemoteException {
		// The permission check always comes before any work; a failed check throws
		// SecurityException back to the caller and changes nothing.
		if (!service.checkExtImPermission("logout()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		service.login(userUin, pwd, initOnlineStatus);
	}

	@Override
	public void relogin() throws RemoteException {
		if (!service.checkExtImPermission("sendGroupMessage()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// Relogin happens only for a known user; for an unknown self user the call returns without
		// doing anything.
		if (!ImManagerService.sSelfInfo.isUnKnowUser()) {
			service.relogin();
		}
	}

	@Override
	public void logout(boolean isSwitchUser) throws RemoteException {
		if (!service.checkImPermission("logout()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		service.logout(isSwitchUser);
	}

	@Override
	public void changeOnlineStatus(int onlineStatus) throws RemoteException {
		if (!service.checkExtImPermission("changeOnlineStatus()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		// Nothing happens when the status is unchanged. For a new status, 0 routes through
		// logout(false), which runs its own IM permission check. A current status of 30 reconnects
		// with the new value. Any other case changes the status in place. Example: preStatus 10
		// with onlineStatus 30 calls changeStatus, sets LoginFacade.isKickHandling and posts a
		// ProgressUpdater.
		int preStatus = service.getImStatus();
		String dUin = ImManagerService.sSelfInfo.getUin();
		if (preStatus != onlineStatus) {
			if (onlineStatus == 0) {
				logout(false);
			} else if (preStatus == 30) {
				service.reconnect(onlineStatus);
			} else {
				LoginFacade.changeStatus(dUin, onlineStatus);
				if (onlineStatus == 30) {
					LoginFacade.isKickHandling = true;
				}
				// The updater runs later on TaskRunner, so the method returns before progress is
				// reported.
				TaskRunner.post(new ProgressUpdater(this, onlineStatus));
			}
		}
	}

	@Override
	public int sendMessage(ChatMessage chatMessage) throws RemoteException {
		if (!service.checkImPermission("sendMessage()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// count is never changed, so this method always returns 0 whether or not delivery later
		// succeeds.
		int count = 0;
		// The sender is always overwritten with the logged-in uin, whatever the caller supplied.
		chatMessage.fromUin = ImManagerService.sSelfInfo.getUin();
		// contentsByte is filled before the save, so the stored row and the later send both carry
		// the GBK-encoded form.
		chatMessage.contentsByte = MessageEncoder.encodeDiscuss(
				chatMessage.contents, "GBK", null);
		// showType 8 is normalised to 0 before the message is persisted.
		if (chatMessage.showType == 8) {
			chatMessage.showType = 0;
		}
		// The save and flush come before any network work, so the message is stored even if the
		// upload or the send fails afterwards.
		service.database.saveMessages(chatMessage);
		service.database.flush();
		boolean containOffImg = false;
		// Only offline-image parts force the upload path; the scan stops at the first one it
		// finds.
		for (MessageContent contact : chatMessage.contents) {
			if (contact instanceof MessageContent.MessageContentOfflineImg) {
				containOffImg = true;
				break;
			}
		}
		// With an image, ImageUploadTask uploads first and MaskedMessageCallback gets the message
		// once the upload finishes; otherwise the message is sent asynchronously at once. Either
		// way the call returns before delivery.
		if (containOffImg) {
			new ImageUploadTask(service, chatMessage, new MaskedMessageCallback(
					this, chatMessage)).execute();
		} else {
			GroupMaskApi.sendChatMessageAsync(chatMessage);
		}
		return count;
	}

	@Override
	public void sendMessages(ChatMessage chatMessage, List<String> receiverIds) {
		boolean containOffImg = false;
		chatMessage.fromUin = ImManagerService.sSelfInfo.getUin();
		chatMessage.contentsByte = MessageEncoder.encodeDiscuss(
				chatMessage.contents, "GBK", null);
		if (!service.checkImPermission("sendMessage()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// A single message object is pointed at each receiver in turn and saved, giving one stored
		// row per receiver. Example: receivers [a, b] give two saves, and toUin is left as b. An
		// empty list saves nothing, but the forwarding below still starts.
		for (int i = 0; i < receiverIds.size(); i++) {
			chatMessage.toUin = receiverIds.get(i);
			service.database.saveMessages(chatMessage);
			service.database.flush();
		}
		for (MessageContent contact : chatMessage.contents) {
			if (contact instanceof MessageContent.MessageContentOfflineImg) {
				containOffImg = true;
				break;
			}
		}
		// The image path hands the full receiver list to ForwardMaskedCallback after the upload;
		// the plain path gives it to ForwardToListTask. Both get the application context rather
		// than the service.
		if (containOffImg) {
			new ImageUploadTask(service.getApplicationContext(), chatMessage,
					new ForwardMaskedCallback(this, chatMessage, receiverIds))
					.execute();
		} else {
			new ForwardToListTask(this, service.getApplicationContext(),
					receiverIds, chatMessage).execute();
		}
	}

	@Override
	public int sendDiscussMessage(DiscussMessage discussMessage)
			throws RemoteException {
		if (!service.checkImPermission("sendDiscussMessage()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		int count = 0;
		discussMessage.fromUin = ImManagerService.sSelfInfo.getUin();
		// Discuss messages use the group encoder, and their upload trigger is a custom-face
		// (GroupCFace) part rather than an offline image.
		discussMessage.contentsByte = MessageEncoder.encodeGroup(
				discussMessage.contents, "GBK", null);
		if (discussMessage.showType == 8) {
			discussMessage.showType = 0;
		}
		service.database.saveMessages(discussMessage);
		service.database.flush();
		boolean containOffImg = false;
		for (MessageContent c : discussMessage.contents) {
			if (c instanceof MessageContent.MessageContentGroupCFace) {
				containOffImg = true;
				break;
			}
		}
		// DiscussContentTask receives the message once the custom faces are uploaded; without them
		// the message goes straight to sendChatMessageAsync.
		if (containOffImg) {
			new ImageUploadTask(service, discussMessage,
					new DiscussContentTask(this, discussMessage)).execute();
		} else {
			GroupMaskApi.sendChatMessageAsync(discussMessage);
		}
		return count;
	}

	@Override
	public int sendGroupMessage(GroupMessage chatMessage)
			throws RemoteException {
		if (!service.checkImPermission("sendGroupMessage()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		int count = 0;
		chatMessage.fromUin = ImManagerService.sSelfInfo.getUin();
		// This follows the same save-then-send order as sendDiscussMessage, with GroupContentTask
		// as the upload callback.
		chatMessage.contentsByte = MessageEncoder.encodeGroup(
				chatMessage.contents, "GBK", null);
		if (chatMessage.showType == 8) {
			chatMessage.showType = 0;
		}
		service.database.saveMessages(chatMessage);
		service.database.flush();
		boolean containOffImg = false;
		for (MessageContent c : chatMessage.contents) {
			if (c instanceof MessageContent.MessageContentGroupCFace) {
				containOffImg = true;
				break;
			}
		}
		if (containOffImg) {
			new ImageUploadTask(service, chatMessage, new GroupContentTask(
					this, chatMessage)).execute();
		} else {
			GroupMaskApi.sendChatMessageAsync(chatMessage);
		}
		return count;
	}

	@Override
	public void sendStrangerMessage(StrangerMessage strangerMessage)
			throws RemoteException {
		if (!service.checkImPermission("sendStrangerMessage()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// This is the same pipeline as sendMessage, including the offline-image check, but it
		// returns no count.
		strangerMessage.fromUin = ImManagerService.sSelfInfo.getUin();
		strangerMessage.contentsByte = MessageEncoder.encodeDiscuss(
				strangerMessage.contents, "GBK", null);
		if (strangerMessage.showType == 8) {
			strangerMessage.showType = 0;
		}
		service.database.saveMessages(strangerMessage);
		service.database.flush();
		boolean containOffImg = false;
		for (MessageContent c : strangerMessage.contents) {
			if (c instanceof MessageContent.MessageContentOfflineImg) {
				containOffImg = true;
				break;
			}
		}
		if (containOffImg) {
			new ImageUploadTask(service, strangerMessage,
					new MaskedMessageCallback(this, strangerMessage)).execute();
		} else {
			GroupMaskApi.sendChatMessageAsync(strangerMessage);
		}
	}

	@Override
	public UserInfo getMyInfo() throws RemoteException {
		if (!service.checkExtImPermission("getMyInfo()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		// Returns the shared self-info object itself, not a snapshot.
		return ImManagerService.sSelfInfo;
	}

	@Override
	public List getChatMessageAfter(long aftertime, int messageType, int count)
			throws RemoteException {
		if (!service.checkImPermission("getChatMessageAfter()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// Caps the page at 50 rows. Example: count 80 queries 50, count 20 queries 20.
		int c = count > 50 ? 50 : count;
		return service.database
				.getChatMessageAfter(aftertime, messageType, c);
	}

	@Override
	public int getLoginStatus() throws RemoteException {
		if (!service.checkImPermission("getLoginStatus()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// Read without locking, so the caller gets whatever value the service last wrote.
		return service.loginStatus;
	}

	@Override
	public void addListener(IImListener listener) throws RemoteException {
		if (!service.checkImPermission("addListener()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// A null listener is silently ignored rather than rejected.
		if (listener != null) {
			service.callbacks.register(listener);
		}
	}

	@Override
	public void removeListener(IImListener listener) throws RemoteException {
		if (!service.checkImPermission("removeListener()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		if (listener != null) {
			service.callbacks.unregister(listener);
		}
	}

	@Override
	public BaseQQInfo getMyQQInfo() throws RemoteException {
		BaseQQInfo myInfo2 = null;
		if (!service.checkImPermission("getMyQQInfo()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// The lock is taken on the object being read, so sBaseQQInfo must be non-null here:
		// synchronizing on null throws NullPointerException.
		synchronized (ImManagerService.sBaseQQInfo) {
			myInfo2 = ImManagerService.sBaseQQInfo;
		}
		return myInfo2;
	}

	@Override
	public BuddyList getBuddyList() throws RemoteException {
		if (!service.checkImPermission("getBuddyList()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		return ImManagerService.sBuddyList;
	}

	@Override
	public GroupList getGroupList() throws RemoteException {
		if (!service.checkImPermission("getGroupList()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		return ImManagerService.sGroupList;
	}

	@Override
	public DiscussList getDiscussList() throws RemoteException {
		if (!service.checkImPermission("getDiscussList()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// Unlike the other list getters, this builds the discuss list through loadDiscussList
		// instead of returning the sDiscussList cache.
		return ImManagerService.loadDiscussList(ImManagerService.sSelfInfo);
	}

	@Override
	public RecentContact getRecentContact() throws RemoteException {
		if (!service.checkImPermission("getRecentContact()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		return ImManagerService.sRecentContacts;
	}

	@Override
	public Bundle uploadChatImage(String filePath, boolean isFace,
			boolean isOffline, String toUin,
			IImageUploadProcessListener imageListener) throws RemoteException {
		UploadProgressForwarder listener = null;
		if (!service.checkImPermission("uploadChatImage()")) {
			throw new SecurityException("Requires IM_SERVICE permission");
		}
		// The client listener is wrapped so progress is forwarded to it; with no listener, null is
		// passed to the uploaders.
		if (imageListener != null) {
			listener = new UploadProgressForwarder(this, imageListener);
		}
		Bundle retBundle = null;
		try {
			// Face or offline images go through GroupImageSender with the self and target uins;
			// all others go through ChatFacade.uploadPicture.
			if (isFace || isOffline) {
				GroupImageSender offw = new GroupImageSender(
						ImManagerService.sSelfInfo.getUin(), toUin, filePath, listener);
				retBundle = offw.uploadImage();
			} else {
				retBundle = ChatFacade.uploadPicture(filePath, isFace,
						service, listener);
			}
		} catch (IOException e) {
		}
		// Null when the uploader threw IOException, because that exception is caught and dropped
		// above.
		return retBundle;
	}

	@Override
	public void getDiscussDetailInfo(String discussUin)
			throws RemoteException {
		if (!service.checkImPermission("getDiscussDetailInfo()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// The cache entry is cast to DiscussInfoExt. On a miss, the info is fetched from the
		// server for the self uin.
		DiscussInfoExt discussInfo = (DiscussInfoExt) ImManagerService.sDiscussList
				.getDiscussInfo(discussUin);
		if (discussInfo == null) {
			discussInfo = ImManagerService.fetchDiscussFromServer(ImManagerService.sSelfInfo
					.longUin(), discussUin);
		}
		// Returns nothing itself; the sync receives the service, and the updated details are left
		// to it.
		BaseInfoFacade.syncDiscussInfo(discussInfo, ImManagerService.sSelfInfo, service);
	}

	@Override
	public void getGroupDetailInfo(String groupUid)
			throws RemoteException {
		if (!service.checkImPermission("getGroupDetailInfo()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// Unlike the discuss variant, there is no server fallback, so a group missing from the
		// cache reaches syncGroupInfo as null.
		GroupInfoExt groupInfo = (GroupInfoExt) ImManagerService.sGroupList
				.getGroupInfo(groupUid);
		BaseInfoFacade.syncGroupInfo(groupInfo, ImManagerService.sSelfInfo, service);
	}

	@Override
	public SendFileCmdResult sendFile(String toUin, String mFilePath,
			int fileMessageId) throws RemoteException {
		if (!service.checkImPermission("sendFile()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		try {
			File file = new File(mFilePath);
			// The file is hashed here, on the calling thread, before the send is prepared; the
			// long constant is passed to getFileHash as it stands.
			SendFileParams params = GroupMaskApi.prepareSendFile(
					ImManagerService.sSelfInfo.getUin(), toUin, file.length(),
					file.getName(), file.getAbsolutePath(), FileUtil.getFileHash(file,
							10002432L), 0, 0, 0,
					fileMessageId);
			// Copies the prepared parameters into the parcelable result type returned to the
			// caller.
			SendFileCmdResult result = new SendFileCmdResult();
			result.sessionId = params.sessionId;
			result.url = params.url;
			result.packSize = params.packSize;
			result.resultcode = params.resultcode;
			result.errorinfo = params.errorinfo;
			return result;
		} catch (Exception e) {
			// Every failure, checked or not, is logged and replaced by a bare RemoteException, so
			// the caller never sees the original message.
			Logger.e("ImManagerService", e.getMessage());
			throw new RemoteException();
		}
	}

	@Override
	public List getSystemMessageAfter(long aftertime, int messageType,
			int count) throws RemoteException {
		if (!service.checkImPermission("getSystemMessageAfter()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// The same 50-row cap as getChatMessageAfter.
		int c = count > 50 ? 50 : count;
		return service.database.getSystemMessageAfter(aftertime, 0,
				c);
	}

	@Override
	public void addFriend(StrangerInfo strangerInfo) throws RemoteException {
		if (!service.checkExtImPermission("addFriend()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		// Changes only the local buddy cache; no server request is made here.
		ImManagerService.sBuddyList.addStranger(strangerInfo);
	}

	@Override
	public DiscussInfo createDiscussGroup(long toLong, int operation,
			String discussUin, String discussName, String[] uins)
			throws RemoteException {
		if (!service.checkImPermission("createDiscussGroup()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		DiscussInfo result = GroupMaskApi
				.createDiscussGroup(toLong,
						operation, discussUin, discussName, uins);
		// Creation counts as successful only when the result has a non-empty discuss uin; only
		// then is the full info fetched from the server.
		if ((result != null)
				&& (result.getDiscussUin() != null)
				&& (result.getDiscussUin().length() > 0)) {
			DiscussInfo discussInfo = ImManagerService.fetchDiscussFromServer(
					toLong, result.getDiscussUin());
			if (discussInfo != null) {
				// The fetched group is added under the list's lock and only if no entry with that
				// uin exists, which keeps the cache free of duplicates.
				synchronized (ImManagerService.sDiscussList) {
					DiscussInfo socd = ImManagerService.sDiscussList
							.findDiscussInfo(discussInfo
									.getDiscussUin());
					if (socd == null) {
						ImManagerService.sDiscussList.getDiscussList()
								.add(discussInfo);
					}
				}
			}
			// The caller gets the fetched info, which is null if the fetch returned null even
			// though creation succeeded.
			result = discussInfo;
		}
		return result;
	}

	@Override
	public int quitDiscussGroup(long toLong, DiscussInfo disscussInfo)
			throws RemoteException {
		if (!service.checkImPermission("quitDiscussGroup()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		int result = -10000;
		// A flag of -10000 marks a group that is only dropped locally: no server call is made and
		// the result is treated as 0.
		if (disscussInfo.flag == -10000) {
			result = 0;
		} else {
			result = GroupMaskApi.quitDiscussGroup(toLong, disscussInfo);
		}
		if (result == 0) {
			// On success the cache entry is removed under the list's lock; if no entry is found,
			// remove is called with null.
			synchronized (ImManagerService.sDiscussList) {
				DiscussInfo socd = ImManagerService.sDiscussList
						.findDiscussInfo(disscussInfo.getDiscussUin());
				ImManagerService.sDiscussList.getDiscussList().remove(socd);
			}
			// Type 2 identifies a discuss contact; this key is matched against the recent-contacts
			// list.
			Contact delContact = new Contact(2,
					disscussInfo.getDiscussUin());
			boolean removed;
			synchronized (ImManagerService.sRecentContacts) {
				removed = ImManagerService.sRecentContacts
						.remove(delContact);
			}
			// Listeners are notified only when a recent contact was really removed, with a
			// one-element list.
			if (removed) {
				List<Contact> deleteContacts = new ArrayList<Contact>();
				deleteContacts.add(delContact);
				// The cast holds because the list was created as an ArrayList just above.
				service.sendContactsUpdated((ArrayList<Contact>) deleteContacts);
			}
		}
		return result;
	}

	@Override
	public int modifyDiscussGroupTitle(long toLong,
			DiscussInfo disscussInfo, String name ) throws RemoteException {
		if (!service.checkImPermission("modifyDiscussGroupTitle()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		int result = GroupMaskApi.modifyDiscussGroupTitle(toLong,
				disscussInfo, name);
		// The cached name changes only after the server returns 0; a group missing from the cache
		// is skipped.
		if (result == 0) {
			DiscussInfo socd = ImManagerService.sDiscussList
					.findDiscussInfo(disscussInfo.getDiscussUin());
			if (socd != null) {
				socd.setGroupName(name);
			}
		}
		return result;
	}

	@Override
	public DiscussInfo addDiscussGroupMember(long toLong,
			DiscussInfo disscussInfo, String[] qqs) throws RemoteException {
		if (!service.checkImPermission("addDiscussGroupMember()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		DiscussInfo result = null;
		int tlong = GroupMaskApi.updateDiscussMembers(toLong,
				disscussInfo, qqs);
		// A result of 0 triggers a fresh fetch of the group. The cache entry is swapped while the
		// list's lock is held, so readers locking the list never see the gap between remove and
		// add. Any other result returns null.
		if (tlong == 0) {
			synchronized (ImManagerService.sDiscussList) {
				// Long.parseLong requires the self uin to be numeric; otherwise
				// NumberFormatException propagates.
				result = GroupMaskApi.getSingleDiscussInfo(
						Long.parseLong(ImManagerService.sSelfInfo.getUin()),
						disscussInfo.getDiscussUin());
				DiscussInfo socd = ImManagerService.sDiscussList
						.findDiscussInfo(disscussInfo.getDiscussUin());
				ImManagerService.sDiscussList.getDiscussList().remove(socd);
				ImManagerService.sDiscussList.getDiscussList().add(result);
			}
		}
		return result;
	}

	@Override
	public BuddyInfo getBuddyExtInfo(String buddyId) throws RemoteException {
		if (!service.checkImPermission("getBuddyExtInfo()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		BuddyInfoExt found = (BuddyInfoExt) ImManagerService.sBuddyList
				.findBuddyInfo(buddyId);
		BuddyInfoExt buddy;
		// An unknown buddy gets a fresh BuddyInfoExt that is returned but never added to the
		// cache.
		if (found == null) {
			buddy = new BuddyInfoExt(buddyId, 0, null);
		} else {
			buddy = found;
		}
		// Extra info is loaded only once per buddy. A load failure is logged, and the partly
		// filled object is still returned.
		if (!buddy.isExinfoLoaded()) {
			try {
				BaseInfoFacade.updateBuddyInfo(buddyId, buddy);
			} catch (Exception e) {
				Logger.printException("ImManagerService", e);
			}
		}
		return buddy;
	}

	@Override
	public void addSessionListener(IImSessionListener listener)
			throws RemoteException {
		if (!service.checkExtImPermission("addSessionListener()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		// As with addListener, a null session listener is ignored.
		if (listener != null) {
			service.sessionListenerList.register(listener);
		}
	}

	@Override
	public void removeSessionListener(IImSessionListener listener)
			throws RemoteException {
		if (!service.checkExtImPermission("removeSessionListener()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		if (listener != null) {
			service.sessionListenerList.unregister(listener);

		}
	}

	@Override
	public void clearChatSession(String sessionId) throws RemoteException {
		if (!service.checkExtImPermission("clearChatSession()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		service.connection.clearChatSession(sessionId);
	}

	@Override
	public List<MessageSession> getChatSessions() throws RemoteException {
		if (!service.checkExtImPermission("getChatSessions()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		return service.connection.getChatSessions();
	}

	@Override
	public List getSystemMessages() throws RemoteException {
		if (!service.checkExtImPermission("getSystemMessages()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		return service.connection.getSystemMessages();
	}

	@Override
	public void removedChatSession(String sessionId) throws RemoteException {
		if (!service.checkExtImPermission("removedChatSession()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		service.connection.removedChatSession(sessionId);
	}

	@Override
	public void setReaded(boolean isGroup, String uin, long utime)
			throws RemoteException {
		if (!service.checkExtImPermission("setReaded()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		Logger.d("MessageBOService", "IMS::setReaded:outside The Runnable....");
		// The work runs later on the service's handler thread; the binder call returns at once.
		service.mHandler.post(new SetReadedTask(this,
				isGroup, uin, utime));
	}

	@Override
	public void newChatSession(String sessionId) throws RemoteException {
		if (!service.checkExtImPermission("newChatSession()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		// Also posted to the handler, so the sync runs after this call returns.
		service.mHandler.post(new UinSyncRunnable(this, sessionId));

	}

	@Override
	public int getFriendListStatus() throws RemoteException {
		if (!service.checkImPermission("getFriendListStatus()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		return service.friendListStat;
	}

	@Override
	public void setGlobelGroupMask(int newmask) throws RemoteException {
		if (!service.checkImPermission("setGlobelGroupMask()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// The callback receives the new mask; the task gets the whole shared group list.
		GlobalGroupMaskCallback maskCallback = new GlobalGroupMaskCallback(this, newmask);
		SetGlobalGroupMaskTask task = new SetGlobalGroupMaskTask(
				service.getApplicationContext(), maskCallback,
				ImManagerService.sSelfInfo.getUin(), newmask,
				ImManagerService.sGroupList);
		task.execute();
	}

	@Override
	public void setSingleGroupMask(String groupId, int newmask)
			throws RemoteException {
		if (!service.checkImPermission("setSingleGroupMask()"))
			throw new SecurityException("Requires IM_SERVICE permission");

		// The group must be in the cache, because getGroupCode is called on the lookup result
		// without a null check.
		GroupInfo groupInfo = ImManagerService.sGroupList
				.getGroupInfo(groupId);
		String gCode = groupInfo.getGroupCode();
		SingleGroupMaskCallback maskCallback = new SingleGroupMaskCallback(this, newmask,
				groupId, gCode);
		SetGroupMaskTask maskTask = new SetGroupMaskTask(
				service.getApplicationContext(), maskCallback,
				ImManagerService.sSelfInfo.getUin(), groupId, newmask);
		maskTask.execute();
	}

	@Override
	public void sendFackSysMessage(ChatMessage msg) throws RemoteException {
		if (!service.checkExtImPermission("sendFackSysMessage()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		try {
			// Encoding and JSON failures are caught and dropped, so the caller never learns of
			// them.
			ChatFacade.sendChatMessage(msg);
		} catch (UnsupportedEncodingException e) {
		} catch (JSONException e) {
		}
	}

	@Override
	public int showMessage(ChatMessage chatMessage) {
		if (!service.checkImPermission("showMessage()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// The sender is overwritten only for self-sent messages; received ones keep the fromUin
		// they came with.
		if (chatMessage.isSender) {
			chatMessage.fromUin = ImManagerService.sSelfInfo.getUin();
		}
		// The message is stored with a text encoding of its contents and is never sent; the method
		// always returns 0.
		chatMessage.contentsText = MessageCodec
				.encodeContents(chatMessage.contents);
		service.database.saveMessages(chatMessage);
		service.database.flush();
		return 0;
	}

	@Override
	public List getChatMessage(final String srcUin, int startIndex, int count)
			throws RemoteException {
		if (!service.checkImPermission("getChatMessage()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		List<Message> list = null;
		// A null uin gives an empty list, not null.
		if (srcUin == null) {
			list = new ArrayList<Message>();
		} else {
			// Caps the page at 100 rows. Example: count 150 reads 100 starting at startIndex.
			int c = count > 100 ? 100 : count;
			// The self uin uses the between-query; any other uin uses the per-uin query.
			if (srcUin.equals(ImManagerService.sSelfInfo.getUin())) {
				list = service.database.queryChatMessagesBetween(srcUin,
						startIndex, c);
			} else {
				list = service.database.queryMessages(srcUin,
						startIndex, c);
			}
		}
		return list;
	}

	@Override
	public void clearChatMessageLog(String uin) {
		if (!service.checkExtImPermission("changeOnlineStatus()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		service.database
				.clearChatHistory(uin, ImManagerService.sSelfInfo.getUin());
	}

	@Override
	public int getChatMessageCount(String srcUin) throws RemoteException {
		int result = 0;
		if (!service.checkImPermission("getChatMessageCount()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// A null uin counts as 0. The self uin uses the between-count and other uins the per-uin
		// count; both paths return the same result.
		if (srcUin == null) {
			result = 0;
		} else {
			if (srcUin.equals(ImManagerService.sSelfInfo.getUin())) {
				result = service.database.countMessagesBetween(srcUin);
			} else {
				result = service.database.countMessagesByUin(srcUin);
				return result;
			}
		}
		return result;
	}

	@Override
	public boolean modifySignature(String name) throws RemoteException {
		if (!service.checkExtImPermission("modifySignature()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		return BaseInfoFacade.sendNameCheck(name, service,
				ImManagerService.sSelfInfo, ImManagerService.sBaseQQInfo);
	}

	@Override
	public String acceptRecvFile(String fromUin, String sessionId,
			int sessionType, String filePath, String fileName,
			int packetSize, String url) {
		if (!service.checkImPermission("acceptRecvFile()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		// Delegates directly; the returned string comes from GroupMaskApi unchanged.
		return GroupMaskApi.acceptRecvFile(fromUin, sessionId, sessionType,
				filePath, fileName, packetSize, url);
	}

	@Override
	public int refuseRecvFile(String sessionId, int resultcodeErrorRefuseVal) {
		return GroupMaskApi.refuseRecvFile(sessionId, resultcodeErrorRefuseVal);
	}

	@Override
	public int commitFileTransferResult(String sessionId,
			int sendStatusDoneVal, int percent, int senderUin) {
		return GroupMaskApi.commitFileTransferResult(sessionId,
				sendStatusDoneVal, percent, senderUin);
	}

	@Override
	public int sendAVMessageData(int flag, long uinUint, int targetSockId,
			byte[] data) throws RemoteException {
		return GroupMaskApi.sendAVCmd(ImManagerService.sSelfInfo
				.getUin(), flag, targetSockId, uinUint, data);
	}

	@Override
	public void getAVSessionAndSig(byte[] sessionKey, byte[] sigData)
			throws RemoteException {
		if (!service.checkImPermission("getAVSessionAndSig()"))
			throw new SecurityException("Requires IM_SERVICE permission");
		byte[] sk = null;
		byte[] bk = null;
		// Business keys 0 and 1 are fetched from the native instance for the self uin, and each is
		// fetched anew on every call.
		sk = IMLib.getBusinessKey(CommonLib.getJNIInstance(ImManagerService.sSelfInfo.getUin()), 0);
		bk = IMLib.getBusinessKey(CommonLib.getJNIInstance(ImManagerService.sSelfInfo.getUin()), 1);
		// Results reach the caller only by filling its own arrays up to their lengths. A caller
		// array longer than the key throws IndexOutOfBoundsException.
		System.arraycopy(sk, 0, sessionKey, 0, sessionKey.length);
		System.arraycopy(bk, 0, sigData, 0, sigData.length);
	}

	@Override
	public String acceptRecvPic(String previewUrl, String originUrl, int originSize, String imgID,
			String imgType, String bisinessID) throws RemoteException {
		return GroupMaskApi.getRecvPicUrl(previewUrl, originUrl,
				originSize, imgID, imgType, 0, previewUrl);
	}

	@Override
	public String acceptRecvCFace(String previewUrl, String originUrl,
			int originSize, String imgID, String imgType, String bisinessID)
			throws RemoteException {

		// Passes all six arguments straight through and returns the resulting string.
		return GroupMaskApi.acceptRecvCFace(previewUrl,
				originUrl, originSize, imgID, imgType, bisinessID);
	}

	@Override
	public StrangerInfo getStrangerInfo(String uin) throws RemoteException {
		StrangerInfo tmpsi = null;
		synchronized (ImManagerService.sStrangers) {
			// A linear scan under the strangers lock returns the first match, or null. uin must be
			// non-null because equals is called on it.
			for (StrangerInfoExt t : ImManagerService.sStrangers) {
				if (uin.equals(t.getUin())) {
					tmpsi = t;
					break;
				}
			}
		}
		return tmpsi;
	}

	@Override
	public void addStrangerInfo(String stranger, String groupId, int msgType)
			throws RemoteException {
		// getOrCreateStranger makes sure an entry exists, so the group and message type are always
		// recorded on a cached stranger.
		StrangerInfoExt sie = service.getOrCreateStranger(stranger);
		sie.setFromGuin(groupId);
		sie.setMsgType(msgType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void updateBuddySig(String uin) throws RemoteException {
		BuddyInfoExt bie = (BuddyInfoExt) ImManagerService.sBuddyList
				.findBuddyInfo(uin);
		try {
			// extraFlag is set before the fetch, so each buddy's signature is requested at most
			// once even when the fetch fails. An unknown uin leaves bie null; the resulting
			// exception is caught and logged.
			if (!bie.extraFlag) {
				bie.extraFlag = true;
				String sig = BaseInfoFacade.fetchBuddyListString(ImManagerService.sSelfInfo,
						uin);
				bie.setSignature(sig);
				Pair<String, String> entry = new Pair<String, String>(uin, sig);
				// Listeners receive the new signature as a one-element array of uin–signature
				// pairs.
				service.broadcastBuddySigs(new Pair[] { entry });
			}
		} catch (Exception e) {
			Logger.printException("ImManagerService", e);
		}
	}

	@Override
	public void setChatFrameFront(boolean isFront) throws RemoteException {
		service.setChatFrameFront(isFront);
	}

	@Override
	public int deleteBuddy(String buddyUin, int groupId) throws RemoteException {
		if (!service.checkExtImPermission("deleteBuddy()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		int result = BaseInfoFacade.queryDiscussFlag(buddyUin, groupId,
				ImManagerService.sSelfInfo);
		// The buddy is removed from the cache only when the server call returns 0.
		if (result == 0) {
			ImManagerService.sBuddyList.removeBuddyInfo(buddyUin);
		}
		return result;
	}

	@Override
	public int modifyBuddyRemark(String buddyUin, String remarkName)
			throws RemoteException {
		if (!service.checkExtImPermission("deleteBuddy()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		int result = BaseInfoFacade.queryMsgNumber(buddyUin, remarkName,
				ImManagerService.sSelfInfo);
		// On success the cached remark is updated and the changed buddy is sent to listeners; the
		// buddy must be in the cache.
		if (result == 0) {
			ImManagerService.sBuddyList.findBuddyInfo(buddyUin).setRemarkname(
					remarkName);
			service.sendBuddyUpdated(ImManagerService.sBuddyList.findBuddyInfo(buddyUin));
		}
		return result;
	}

	@Override
	public BuddyList refreshContactList() throws RemoteException {
		BuddyListExt bl = null;
		try {
			// Everything is fetched into a new list first. The shared sBuddyList is touched only
			// in the final step, so an exception leaves the cache as it was.
			bl = BaseInfoFacade.fetchBuddyList(ImManagerService.sSelfInfo, true);

			// The remark request runs synchronously, through doInBackground on this thread.
			BaseInfoFacade.createBuddyRemarkRequest(ImManagerService.sSelfInfo, bl).doInBackground();
			SharedPreferences fcp = service
					.getSharedPreferences(
							"sig_"
									+ ImManagerService.sSelfInfo.getUin(),
							Context.MODE_PRIVATE);
			Pair<String, Pair<Long, String>>[] sigMap = BaseInfoFacade
					.getBuddySigs(ImManagerService.sSelfInfo);
			FriendSigDao sigDao = new FriendSigDao(service,
					ImManagerService.sSelfInfo.getUin());
			// Signatures are saved to the per-user DAO before isCacheInit is written, so the flag
			// is set only after saveAll succeeds.
			sigDao.saveAll(sigMap);
			sigDao.close();
			SharedPreferences.Editor editor = fcp.edit();
			editor.putBoolean("isCacheInit", true);
			editor.commit();
			BuddyInfoExt bi = null;
			// Signatures are applied only to buddies in the fetched list; entries for unknown uins
			// are skipped.
			for (Pair<String, Pair<Long, String>> entry : sigMap) {
				bi = (BuddyInfoExt) bl.findBuddyInfo(entry.first);
				if (bi != null) {
					bi.setSignature(entry.second.second);
				}
			}
			bl.updateOnlineStatus(LoginFacade.getBuddyStatusList(ImManagerService.sSelfInfo
					.getUin()));
			synchronized (ImManagerService.sBuddyList) {
				ImManagerService.sBuddyList.updateBuddyList(bl);
			}
		} catch (Exception e) {
			Logger.printException("ImManagerService", e);
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			}
			// A RemoteException is rethrown; any other failure returns null.
			bl = null;
		}
		return bl;
	}

	@Override
	public GroupList refreshGroupList() throws RemoteException {
		GroupListExt gl = null;
		try {
			gl = BaseInfoFacade.fetchGroupList(ImManagerService.sSelfInfo);
		} catch (Exception e) {
			Logger.printException("ImManagerService", e);
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else {
				// A failed fetch returns null before the shared cache is changed.
				return null;
			}
		}
		// Mask data is filled only for a non-empty list. With global mask 0, each group's mask is
		// read from preferences; otherwise every group gets the global mask. Example: global mask
		// 2 with groups A and B sets both to 2.
		if ((gl != null) && (gl.size() > 0)) {
			gl.groupMaskData.loadGlobaMaskFromSp(
					service,
					ImManagerService.sSelfInfo.getUin());
			if (gl.groupMaskData.globalMask == 0) {
				gl.groupMaskData.loadFromSp(service,
						ImManagerService.sSelfInfo.getUin(), gl.getGroupList());
			} else {
				for (GroupInfo temp : gl.getGroupList()) {
					gl.groupMaskData.setSigGroupMaskValue(temp.getGroupUin(),
							gl.groupMaskData.globalMask);
				}
			}
		}
		// The fetched list is merged in while the shared group list's lock is held.
		synchronized (ImManagerService.sGroupList) {
			ImManagerService.sGroupList.updateGroupList(gl);
		}
		return gl;
	}

	@Override
	public DiscussList refreshDiscussList() throws RemoteException {
		DiscussListExt pl = null;
		try {
			pl = BaseInfoFacade.refreshDiscussList(ImManagerService.sSelfInfo);
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				throw (RemoteException) e;
			} else {
				return null;
			}
		}
		// The cache is updated under its lock only after a successful fetch; failures return null
		// or rethrow first.
		synchronized (ImManagerService.sDiscussList) {
			ImManagerService.sDiscussList.updateDiscussList(pl);
		}
		Logger.d("ImManagerService", "service discussList size:"
				+ ImManagerService.sDiscussList.size());
		return pl;
	}

	@Override
	public int modifyBuddyGroupName(int groupId, String newGroupName)
			throws RemoteException {
		if (!service.checkExtImPermission("modifyBuddyGroupName()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		// The cached group is renamed only after the server returns 0, and the group id must exist
		// in the cache.
		int result = BaseInfoFacade.setGroupName(groupId, newGroupName,
				ImManagerService.sSelfInfo);
		if (result == 0) {
			ImManagerService.sBuddyList.findGroupById(groupId).setGroupName(
					newGroupName);
		}
		return result;
	}

	@Override
	public int deleteBuddyGroup(int groupId) throws RemoteException {
		if (!service.checkExtImPermission("modifyBuddyGroupName()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		int result = BaseInfoFacade.queryGroupSeq(groupId,
				ImManagerService.sSelfInfo);
		// After a successful delete, the group's buddies move to group 0 and the group is removed.
		// Group 0 must exist for the move to work.
		if (result == 0) {
			BuddyGroup delBuddyGroup = ImManagerService.sBuddyList
					.findGroupById(groupId);
			BuddyGroup stranBuddyGroup = ImManagerService.sBuddyList
					.findGroupById(0);
			for (BuddyInfo temp : delBuddyGroup.getBuddyInfoList()) {
				stranBuddyGroup.getBuddyInfoList().add(temp);
			}
			ImManagerService.sBuddyList.getBuddyGroupList().remove(
					delBuddyGroup);
		}
		return result;
	}

	@Override
	public boolean addQplusApp(long[] appid) throws RemoteException {
		if (!service.checkExtImPermission("addQplusApp()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		// Loads the app list first if needed; getQplusAppIds always leaves the array non-null, so
		// the append below can read its length.
		if (ImManagerService.qplusAppIds == null)
			getQplusAppIds();
		boolean result = QplusLib.addApp(CommonLib.getQplusJNIInstance(ImManagerService.sSelfInfo.getUin()), appid);
		// Logs appid[0], so appid must be non-empty.
		Logger.v("QplusService", "add App : id-" + appid[0] + ",result-" + result);
		if (result) {
			// Added ids go on the end. Example: [5, 7] plus [9] gives [5, 7, 9]. Duplicates are
			// not filtered.
			long[] newAppIdList = new long[ImManagerService.qplusAppIds.length + appid.length];
			System.arraycopy(ImManagerService.qplusAppIds, 0, newAppIdList, 0, ImManagerService.qplusAppIds.length);
			System.arraycopy(appid, 0, newAppIdList, ImManagerService.qplusAppIds.length, appid.length);
			ImManagerService.qplusAppIds = newAppIdList;
		}
		return result;
	}

	@Override
	public long[] getQplusAppIds() throws RemoteException {
		if (!service.checkExtImPermission("getQplusAppIds()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		// The native list is fetched once and cached; later calls return the cached array.
		if (ImManagerService.qplusAppIds == null) {
			ImManagerService.qplusAppIds = QplusLib.getAppList(CommonLib.getQplusJNIInstance(ImManagerService.sSelfInfo.getUin()));
		}
		// A null native result is replaced by an empty array, so this method never returns null.
		if (ImManagerService.qplusAppIds == null) {
			Logger.v("QplusService", "no element");
			ImManagerService.qplusAppIds = new long[0];
		}
		else {
			Logger.v("QplusService", ImManagerService.qplusAppIds.toString() + "size:" + ImManagerService.qplusAppIds.length);
		}
		return ImManagerService.qplusAppIds;
	}
	
	@Override
	public boolean removeQplusApp(long[] appid) throws RemoteException {
		if (!service.checkExtImPermission("getQplusAppIds()"))
			throw new SecurityException("Requires EXT_IM_SERVICE permission");
		// Makes sure the cached array exists before it is sorted and searched below.
		if (ImManagerService.qplusAppIds == null)
			getQplusAppIds();
		boolean result = QplusLib.removeApp(CommonLib.getQplusJNIInstance(ImManagerService.sSelfInfo.getUin()), appid);
		Logger.v("QplusService", "remove App: id-" + appid[0] + ",result-" + result);
		if (result) {
			// Both arrays are sorted because binarySearch requires sorted input.
			Arrays.sort(appid);
			Arrays.sort(ImManagerService.qplusAppIds);
			int count = 0;
			// removed ids are zeroed, sorted to the front and then cut off
			for (long i : appid) {
				int index = Arrays.binarySearch(ImManagerService.qplusAppIds, i);
				// A negative index means the id is not in the list, so it is skipped and count is
				// unchanged.
				if (index < 0 || index >= ImManagerService.qplusAppIds.length) {
					continue;
				}
				else {
					ImManagerService.qplusAppIds[index] = 0;
					count++;
				}
			}
			Arrays.sort(ImManagerService.qplusAppIds);
			int index = 0;
			// Skips the leading zeros left by the loop. Example: [3, 5, 8] with 5 removed becomes
			// [3, 0, 8], sorts to [0, 3, 8], index stops at 1, and the new array is [3, 8].
			while (index < ImManagerService.qplusAppIds.length && ImManagerService.qplusAppIds[index] <= 0) {
				index++;
			}
			// The new length is the old length minus the number of ids found, so the copy drops
			// exactly the zeroed slots.
			long[] newAppIdList = new long[ImManagerService.qplusAppIds.length - count];
			System.arraycopy(ImManagerService.qplusAppIds, index, newAppIdList, 0, newAppIdList.length);
			ImManagerService.qplusAppIds = newAppIdList;
		}
		return result;
	}
}
