/*
 * Carries an instant-messaging service's API across processes over Android Binder: callers invoke
 * the interface methods, and a service-side implementation in another process runs them. The
 * nested Stub is the base a service extends. Its onTransact unpacks each incoming Parcel by
 * transaction code, calls the matching abstract method and packs any result into the reply. The
 * nested Proxy is what a client gets from Stub.asInterface for a remote binder. Each Proxy method
 * writes the descriptor token and its arguments, calls transact with the same code, then reads the
 * reply. The code number, argument order and null markers must match exactly in the interface, the
 * Stub case and the Proxy method, so all three change together.
 */
package com.tencent.android.pad.im;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.android.pad.im.dis.DiscussInfo;
import com.tencent.android.pad.im.dis.DiscussList;
import com.tencent.android.pad.im.dis.DiscussMessage;

import java.util.List;

/**
 * Every method declares RemoteException because a Proxy call crosses processes. Methods whose
 * Proxy passes flag 1 to transact return before the service has run them, so the caller never sees
 * their result or failure.
 */
public abstract interface IImManager extends IInterface {
	/**
	 * Sent one-way as code 1 with uin, password and status in that order. The caller gets no
	 * result or error back from this call itself.
	 */
	public abstract void login(String uin, String password,
			int status) throws RemoteException;

	/**
	 * One-way call with no arguments beyond the interface token.
	 */
	public abstract void relogin() throws RemoteException;

	/**
	 * Unlike most void methods here, this one is two-way. The caller blocks until the service has
	 * run it and the stub has written its no-exception header. The flag crosses as an int, 1 for
	 * true and 0 for false.
	 */
	public abstract void logout(boolean clear) throws RemoteException;

	/**
	 * Blocking call; the stub writes the implementation's int as-is, and the Proxy reads it back
	 * unchanged.
	 */
	public abstract int getLoginStatus() throws RemoteException;

	/**
	 * The list crosses as an untyped List via writeList. Every element must be a type Parcel can
	 * write. The Proxy rebuilds the elements with its own class loader.
	 */
	public abstract List getSystemMessageAfter(long after, int offset,
			int count) throws RemoteException;

	/**
	 * Same wire shape as getSystemMessageAfter, but under code 6: a long followed by two ints, and
	 * an untyped list back.
	 */
	public abstract List getChatMessageAfter(long after, int offset,
			int count) throws RemoteException;

	/**
	 * Blocking call returning the implementation's int count for the given uin string.
	 */
	public abstract int getChatMessageCount(String uin)
			throws RemoteException;

	/**
	 * Sends the uin string, then offset and count, and gets an untyped List back, rebuilt with the
	 * Proxy's class loader.
	 */
	public abstract List getChatMessage(String uin, int offset,
			int count) throws RemoteException;

	/**
	 * One-way, so the caller cannot tell when the log has actually been cleared.
	 */
	public abstract void clearChatMessageLog(String uin)
			throws RemoteException;

	/**
	 * A null message is allowed. It crosses as a 0 marker, and the stub then passes null to the
	 * implementation.
	 */
	public abstract int sendMessage(ChatMessage message)
			throws RemoteException;

	/**
	 * Same encoding as sendMessage (marker plus ChatMessage body) under code 11, with an int
	 * result.
	 */
	public abstract int showMessage(ChatMessage message)
			throws RemoteException;

	/**
	 * One-way variant that takes a ChatMessage. Nothing is returned and no exception reaches the
	 * caller.
	 */
	public abstract void sendFackSysMessage(ChatMessage message)
			throws RemoteException;

	/**
	 * Blocking call; the DiscussMessage crosses behind a 1/0 null marker and an int comes back.
	 */
	public abstract int sendDiscussMessage(DiscussMessage message)
			throws RemoteException;

	/**
	 * One-way; the StrangerMessage is encoded behind a null marker like the other message types.
	 */
	public abstract void sendStrangerMessage(
			StrangerMessage message) throws RemoteException;

	/**
	 * Blocking; the GroupMessage crosses behind a null marker and an int result returns.
	 */
	public abstract int sendGroupMessage(GroupMessage message)
			throws RemoteException;

	/**
	 * The payload is copied whole into the Parcel with writeByteArray. On the stub side
	 * createByteArray yields a fresh array, or null when null was sent.
	 */
	public abstract int sendAVMessageData(int type, long uin,
			int seq, byte[] payload) throws RemoteException;

	/**
	 * Both arrays are out-parameters. Only their lengths travel, with -1 standing for null. The
	 * stub hands zero-filled arrays of those lengths to the implementation and returns their
	 * contents, and the Proxy copies them into the caller's own arrays. A caller must pass arrays
	 * already sized for the data.
	 */
	public abstract void getAVSessionAndSig(byte[] session,
			byte[] sig) throws RemoteException;

	/**
	 * Returns null when the stub wrote a 0 marker, otherwise a UserInfo rebuilt from the reply.
	 */
	public abstract UserInfo getMyInfo() throws RemoteException;

	/**
	 * Same null-marker reply shape as getMyInfo, but carrying a BaseQQInfo under code 19.
	 */
	public abstract BaseQQInfo getMyQQInfo() throws RemoteException;

	/**
	 * One-way; the status int is sent and nothing comes back.
	 */
	public abstract void changeOnlineStatus(int status)
			throws RemoteException;

	/**
	 * The stub encodes the boolean as 1 or 0. The Proxy treats any nonzero int as true.
	 */
	public abstract boolean modifySignature(String signature)
			throws RemoteException;

	/**
	 * Seven arguments cross in declaration order: uin, fileName, sessionId, savePath, key, type,
	 * extra. The stub reads them back in the same order, and a String result returns.
	 */
	public abstract String acceptRecvFile(String uin,
			String fileName, int sessionId, String savePath,
			String key, int type, String extra)
			throws RemoteException;

	/**
	 * Like acceptRecvFile but without the int type, so six values cross: four strings, an int,
	 * then two more strings.
	 */
	public abstract String acceptRecvPic(String uin,
			String fileName, int sessionId, String savePath,
			String key, String extra) throws RemoteException;

	/**
	 * Wire shape identical to acceptRecvPic; only the code, 24, differs.
	 */
	public abstract String acceptRecvCFace(String uin,
			String fileName, int sessionId, String savePath,
			String key, String extra) throws RemoteException;

	/**
	 * Blocking call sending uin then sessionId, with an int result.
	 */
	public abstract int refuseRecvFile(String uin, int sessionId)
			throws RemoteException;

	/**
	 * Sends uin, sessionId, result and type in that order. The int that comes back is distinct
	 * from the result argument sent in.
	 */
	public abstract int commitFileTransferResult(String uin,
			int sessionId, int result, int type) throws RemoteException;

	/**
	 * Blocking call with no arguments that returns an int.
	 */
	public abstract int getFriendListStatus() throws RemoteException;

	/**
	 * The reply carries a 1/0 marker before the BuddyList body, so a null list survives the trip
	 * as null.
	 */
	public abstract BuddyList getBuddyList() throws RemoteException;

	/**
	 * Null-marker reply shape, carrying a GroupList.
	 */
	public abstract GroupList getGroupList() throws RemoteException;

	/**
	 * Null-marker reply shape, carrying a DiscussList.
	 */
	public abstract DiscussList getDiscussList() throws RemoteException;

	/**
	 * Null-marker reply shape, carrying a RecentContact.
	 */
	public abstract RecentContact getRecentContact() throws RemoteException;

	/**
	 * Although named as a getter, it returns void and is sent one-way, so no data can come back
	 * through this call.
	 */
	public abstract void getGroupDetailInfo(String groupId)
			throws RemoteException;

	/**
	 * One-way with void return, like getGroupDetailInfo, keyed by a discussion id string.
	 */
	public abstract void getDiscussDetailInfo(String discussId)
			throws RemoteException;

	/**
	 * Blocking call sending uin then path, with a String result that may be null.
	 */
	public abstract String sendFile(String uin, String path)
			throws RemoteException;

	/**
	 * Two-way even though it returns nothing. The caller waits for the service to run it, and the
	 * StrangerInfo crosses behind a null marker.
	 */
	public abstract void addFriend(StrangerInfo stranger)
			throws RemoteException;

	/**
	 * Reply uses the null-marker shape, so a missing BuddyInfo arrives as null.
	 */
	public abstract BuddyInfo getBuddyExtInfo(String uin)
			throws RemoteException;

	/**
	 * The listener crosses as a strong binder; a null listener sends a null binder. The stub
	 * rebuilds the listener through IImageUploadProcessListener.Stub.asInterface, and the result
	 * is a Bundle behind a null marker.
	 */
	public abstract Bundle uploadChatImage(String path,
			boolean firstFlag, boolean secondFlag, String target,
			IImageUploadProcessListener listener)
			throws RemoteException;

	/**
	 * One-way; only the int mask is sent.
	 */
	public abstract void setGlobelGroupMask(int mask)
			throws RemoteException;

	/**
	 * One-way; sends the group id string, then the mask.
	 */
	public abstract void setSingleGroupMask(String groupId, int mask)
			throws RemoteException;

	/**
	 * One-way; the listener travels as its binder, or null when the listener is null.
	 */
	public abstract void addListener(IImListener listener)
			throws RemoteException;

	/**
	 * One-way, in the same binder encoding as addListener.
	 */
	public abstract void removeListener(IImListener listener)
			throws RemoteException;

	/**
	 * One-way; the session listener travels as a strong binder.
	 */
	public abstract void addSessionListener(
			IImSessionListener listener) throws RemoteException;

	/**
	 * One-way, with the same binder encoding as addSessionListener.
	 */
	public abstract void removeSessionListener(
			IImSessionListener listener) throws RemoteException;

	/**
	 * Sends uin, type, title, extra and then the members array via writeStringArray, which also
	 * carries null. Returns a DiscussInfo behind a null marker.
	 */
	public abstract DiscussInfo createDiscussGroup(long uin,
			int type, String title, String extra,
			String[] members) throws RemoteException;

	/**
	 * The DiscussInfo crosses behind a null marker after the long uin, and an int result comes
	 * back.
	 */
	public abstract int quitDiscussGroup(long uin,
			DiscussInfo info) throws RemoteException;

	/**
	 * The info argument is both input and output. After the call, the Proxy overwrites the
	 * caller's DiscussInfo with the copy the stub sends back, so changes the implementation made
	 * are visible to the caller.
	 */
	public abstract int modifyDiscussGroupTitle(long uin,
			DiscussInfo info, String title)
			throws RemoteException;

	/**
	 * Unlike modifyDiscussGroupTitle, the caller's info is left as it was. Any updated state comes
	 * back only as the separately returned DiscussInfo, which may be null.
	 */
	public abstract DiscussInfo addDiscussGroupMember(long uin,
			DiscussInfo info, String[] members)
			throws RemoteException;

	/**
	 * Uses a typed list, so elements are written and read with MessageSession's own parceling
	 * instead of the generic writeList encoding.
	 */
	public abstract List<MessageSession> getChatSessions()
			throws RemoteException;

	/**
	 * Untyped List reply, rebuilt with the Proxy's class loader like the other message-list
	 * getters.
	 */
	public abstract List getSystemMessages() throws RemoteException;

	/**
	 * One-way, keyed by uin; the remaining session calls below share this shape.
	 */
	public abstract void setReaded(String uin) throws RemoteException;

	/**
	 * One-way; sends only the uin.
	 */
	public abstract void clearChatSession(String uin)
			throws RemoteException;

	/**
	 * One-way; sends only the uin.
	 */
	public abstract void removedChatSession(String uin)
			throws RemoteException;

	/**
	 * One-way; sends only the uin.
	 */
	public abstract void newChatSession(String uin)
			throws RemoteException;

	/**
	 * Blocking call; a missing StrangerInfo comes back as a 0 marker and thus null.
	 */
	public abstract StrangerInfo getStrangerInfo(String uin)
			throws RemoteException;

	/**
	 * One-way; sends uin, nick and type in that order.
	 */
	public abstract void addStrangerInfo(String uin,
			String nick, int type) throws RemoteException;

	/**
	 * Service-side base class. A service subclasses it, implements the abstract methods, and hands
	 * it out as its IBinder. Incoming transactions then reach onTransact, which dispatches to
	 * those methods.
	 */
	public abstract class Stub extends Binder implements IImManager {
		/**
		 * Every writeInterfaceToken, enforceInterface and queryLocalInterface call here uses a
		 * string literal equal to this value, so the text must stay identical in all of them.
		 */
		private static final String DESCRIPTOR = "com.tencent.android.pad.im.IImManager";
		/**
		 * Codes 1 to 55 follow the interface's declaration order. The case labels in onTransact
		 * and the codes passed in Proxy are plain literals equal to these, so renumbering must
		 * update all three places.
		 */
		static final int TRANSACTION_login = 1;
		static final int TRANSACTION_relogin = 2;
		static final int TRANSACTION_logout = 3;
		static final int TRANSACTION_getLoginStatus = 4;
		static final int TRANSACTION_getSystemMessageAfter = 5;
		static final int TRANSACTION_getChatMessageAfter = 6;
		static final int TRANSACTION_getChatMessageCount = 7;
		static final int TRANSACTION_getChatMessage = 8;
		static final int TRANSACTION_clearChatMessageLog = 9;
		static final int TRANSACTION_sendMessage = 10;
		static final int TRANSACTION_showMessage = 11;
		static final int TRANSACTION_sendFackSysMessage = 12;
		static final int TRANSACTION_sendDiscussMessage = 13;
		static final int TRANSACTION_sendStrangerMessage = 14;
		static final int TRANSACTION_sendGroupMessage = 15;
		static final int TRANSACTION_sendAVMessageData = 16;
		static final int TRANSACTION_getAVSessionAndSig = 17;
		static final int TRANSACTION_getMyInfo = 18;
		static final int TRANSACTION_getMyQQInfo = 19;
		static final int TRANSACTION_changeOnlineStatus = 20;
		static final int TRANSACTION_modifySignature = 21;
		static final int TRANSACTION_acceptRecvFile = 22;
		static final int TRANSACTION_acceptRecvPic = 23;
		static final int TRANSACTION_acceptRecvCFace = 24;
		static final int TRANSACTION_refuseRecvFile = 25;
		static final int TRANSACTION_commitFileTransferResult = 26;
		static final int TRANSACTION_getFriendListStatus = 27;
		static final int TRANSACTION_getBuddyList = 28;
		static final int TRANSACTION_getGroupList = 29;
		static final int TRANSACTION_getDiscussList = 30;
		static final int TRANSACTION_getRecentContact = 31;
		static final int TRANSACTION_getGroupDetailInfo = 32;
		static final int TRANSACTION_getDiscussDetailInfo = 33;
		static final int TRANSACTION_sendFile = 34;
		static final int TRANSACTION_addFriend = 35;
		static final int TRANSACTION_getBuddyExtInfo = 36;
		static final int TRANSACTION_uploadChatImage = 37;
		static final int TRANSACTION_setGlobelGroupMask = 38;
		static final int TRANSACTION_setSingleGroupMask = 39;
		static final int TRANSACTION_addListener = 40;
		static final int TRANSACTION_removeListener = 41;
		static final int TRANSACTION_addSessionListener = 42;
		static final int TRANSACTION_removeSessionListener = 43;
		static final int TRANSACTION_createDiscussGroup = 44;
		static final int TRANSACTION_quitDiscussGroup = 45;
		static final int TRANSACTION_modifyDiscussGroupTitle = 46;
		static final int TRANSACTION_addDiscussGroupMember = 47;
		static final int TRANSACTION_getChatSessions = 48;
		static final int TRANSACTION_getSystemMessages = 49;
		static final int TRANSACTION_setReaded = 50;
		static final int TRANSACTION_clearChatSession = 51;
		static final int TRANSACTION_removedChatSession = 52;
		static final int TRANSACTION_newChatSession = 53;
		static final int TRANSACTION_getStrangerInfo = 54;
		static final int TRANSACTION_addStrangerInfo = 55;

		/**
		 * Registering this object under the descriptor lets queryLocalInterface find it, so a
		 * same-process caller of asInterface gets this object directly and skips parceling.
		 */
		public Stub() {
			attachInterface(this, "com.tencent.android.pad.im.IImManager");
		}

		/**
		 * Turns any IBinder for this interface into an IImManager. It returns null for a null
		 * binder, the local object when the binder lives in this process, and otherwise a new
		 * Proxy around the binder.
		 */
		public static IImManager asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// queryLocalInterface returns something only when the binder belongs to this process
			// and was registered under this descriptor.
			IInterface localInterface = binder
					.queryLocalInterface("com.tencent.android.pad.im.IImManager");
			// The instanceof check guards the cast in case a different interface was registered
			// under the same descriptor.
			if ((localInterface != null) && ((localInterface instanceof IImManager))) {
				return (IImManager) localInterface;
			}
			// A new Proxy is created on each call; two calls with the same remote binder yield
			// different wrapper objects.
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException {
			// Each case checks the caller's interface token, reads arguments in exactly the order
			// the matching Proxy wrote them, calls the implementation, and, for two-way codes
			// only, writes the no-exception header and then any result.
			switch (code) {
			default:
				// Codes not listed here go to Binder's own handling, which returns false for codes
				// it does not know either.
				return super.onTransact(code, data, reply,
						flags);
			// Answers a request for the interface name by writing the descriptor string, without
			// checking any token.
			case 1598968902:
				reply.writeString("com.tencent.android.pad.im.IImManager");
				return true;
			case 1:
				// enforceInterface rejects a Parcel whose leading token does not match the
				// descriptor, before any argument is read.
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Java evaluates arguments left to right, so the two strings are read in the order
				// the Proxy wrote uin and password, followed by status.
				login(data.readString(), data.readString(),
						data.readInt());
				// No reply is written because the Proxy sends this code one-way with a null reply
				// Parcel.
				return true;
			case 2:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				relogin();
				return true;
			case 3:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Any nonzero int becomes true, matching the Proxy's 1/0 encoding.
				logout(data.readInt() != 0);
				// Writing the no-exception header is what the Proxy's readException waits for,
				// even though logout returns nothing.
				reply.writeNoException();
				return true;
			case 4:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				int loginStatus = getLoginStatus();
				reply.writeNoException();
				reply.writeInt(loginStatus);
				return true;
			case 5:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				List systemMessageAfter = getSystemMessageAfter(data.readLong(),
						data.readInt(), data.readInt());
				reply.writeNoException();
				// The list is written as-is, including null; the Proxy reads it back with
				// readArrayList.
				reply.writeList(systemMessageAfter);
				return true;
			case 6:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				List chatMessageAfter = getChatMessageAfter(data.readLong(),
						data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeList(chatMessageAfter);
				return true;
			case 7:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// The uin arrives as the only argument after the token.
				int chatMessageCount = getChatMessageCount(data.readString());
				reply.writeNoException();
				reply.writeInt(chatMessageCount);
				return true;
			case 8:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// The string comes first, then offset, then count, in the order getChatMessage's
				// Proxy writes them.
				List chatMessages = getChatMessage(data.readString(),
						data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeList(chatMessages);
				return true;
			case 9:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Void and one-way, so the reply Parcel is left untouched.
				clearChatMessageLog(data.readString());
				return true;
			case 10:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				ChatMessage sentMessage;
				// The leading int is the null marker: 0 means the caller passed null, so no
				// ChatMessage body follows.
				if (data.readInt() != 0)
					sentMessage = ChatMessage.CREATOR
							.createFromParcel(data);
				else
					sentMessage = null;
				int sendResult = sendMessage(sentMessage);
				reply.writeNoException();
				reply.writeInt(sendResult);
				return true;
			case 11:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				ChatMessage shownMessage;
				// Same null-marker decoding as case 10, but the message goes to showMessage.
				if (data.readInt() != 0)
					shownMessage = ChatMessage.CREATOR
							.createFromParcel(data);
				else
					shownMessage = null;
				int showResult = showMessage(shownMessage);
				reply.writeNoException();
				reply.writeInt(showResult);
				return true;
			case 12:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				ChatMessage fakeSysMessage;
				// Null-marker decoding with no reply afterwards, since this code arrives one-way.
				if (data.readInt() != 0)
					fakeSysMessage = ChatMessage.CREATOR
							.createFromParcel(data);
				else
					fakeSysMessage = null;
				sendFackSysMessage(fakeSysMessage);
				return true;
			case 13:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				DiscussMessage discussMessage;
				// Null marker followed by a DiscussMessage body when nonzero.
				if (data.readInt() != 0)
					discussMessage = DiscussMessage.CREATOR
							.createFromParcel(data);
				else
					discussMessage = null;
				int discussResult = sendDiscussMessage(discussMessage);
				reply.writeNoException();
				reply.writeInt(discussResult);
				return true;
			case 14:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				StrangerMessage strangerMessage;
				// Null marker followed by a StrangerMessage body; no reply follows, as the call is
				// one-way.
				if (data.readInt() != 0)
					strangerMessage = StrangerMessage.CREATOR
							.createFromParcel(data);
				else
					strangerMessage = null;
				sendStrangerMessage(strangerMessage);
				return true;
			case 15:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				GroupMessage groupMessage;
				// Null marker followed by a GroupMessage body, then an int reply.
				if (data.readInt() != 0)
					groupMessage = GroupMessage.CREATOR
							.createFromParcel(data);
				else
					groupMessage = null;
				int groupResult = sendGroupMessage(groupMessage);
				reply.writeNoException();
				reply.writeInt(groupResult);
				return true;
			case 16:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Separate locals fix the read order: int type, long uin, int seq, then the byte
				// array.
				int avType = data.readInt();
				long avUin = data.readLong();
				int avSeq = data.readInt();
				byte[] avPayload = data.createByteArray();
				int avResult = sendAVMessageData(avType, avUin, avSeq, avPayload);
				reply.writeNoException();
				reply.writeInt(avResult);
				return true;
			case 17:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// out-buffers: only the lengths are sent, the implementation fills them
				int sessionLength = data.readInt();
				byte[] session;
				// A negative length means the caller passed null, so null is passed on and
				// writeByteArray later sends it back as null.
				if (sessionLength < 0)
					session = null;
				else
					session = new byte[sessionLength];
				int sigLength = data.readInt();
				byte[] sig;
				if (sigLength < 0)
					sig = null;
				else
					sig = new byte[sigLength];
				getAVSessionAndSig(session, sig);
				reply.writeNoException();
				// These arrays go back in the same order the lengths arrived, session before sig,
				// and the Proxy reads them in that order.
				reply.writeByteArray(session);
				reply.writeByteArray(sig);
				return true;
			case 18:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				UserInfo myInfo = getMyInfo();
				reply.writeNoException();
				// A 1/0 marker precedes the object so the Proxy can tell a null result from a
				// present one.
				if (myInfo != null) {
					reply.writeInt(1);
					// Flag 1 marks the object as a return value when it is written.
					myInfo.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 19:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				BaseQQInfo myQQInfo = getMyQQInfo();
				reply.writeNoException();
				if (myQQInfo != null) {
					reply.writeInt(1);
					myQQInfo.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 20:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// One-way; only the status int is read.
				changeOnlineStatus(data.readInt());
				return true;
			case 21:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				boolean signatureModified = modifySignature(data.readString());
				reply.writeNoException();
				// The boolean becomes 1 or 0 for the Proxy to decode.
				reply.writeInt(signatureModified ? 1 : 0);
				return true;
			case 22:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Left-to-right evaluation reads string, string, int, string, string, int, string,
				// matching acceptRecvFile's write order in the Proxy.
				String recvFileResult = acceptRecvFile(data.readString(),
						data.readString(), data.readInt(),
						data.readString(), data.readString(),
						data.readInt(), data.readString());
				reply.writeNoException();
				reply.writeString(recvFileResult);
				return true;
			case 23:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Reads four strings around a single int in position three, matching
				// acceptRecvPic's Proxy.
				String recvPicResult = acceptRecvPic(data.readString(),
						data.readString(), data.readInt(),
						data.readString(), data.readString(),
						data.readString());
				reply.writeNoException();
				reply.writeString(recvPicResult);
				return true;
			case 24:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Same read sequence as case 23.
				String recvCFaceResult = acceptRecvCFace(data.readString(),
						data.readString(), data.readInt(),
						data.readString(), data.readString(),
						data.readString());
				reply.writeNoException();
				reply.writeString(recvCFaceResult);
				return true;
			case 25:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Reads uin, then sessionId.
				int refuseResult = refuseRecvFile(data.readString(),
						data.readInt());
				reply.writeNoException();
				reply.writeInt(refuseResult);
				return true;
			case 26:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Reads a string followed by three ints.
				int commitResult = commitFileTransferResult(data.readString(),
						data.readInt(), data.readInt(),
						data.readInt());
				reply.writeNoException();
				reply.writeInt(commitResult);
				return true;
			case 27:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// No arguments beyond the token.
				int friendListStatus = getFriendListStatus();
				reply.writeNoException();
				reply.writeInt(friendListStatus);
				return true;
			case 28:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				BuddyList buddyList = getBuddyList();
				reply.writeNoException();
				// Null-marker encoding of the returned list, mirrored by the Proxy's readInt
				// check.
				if (buddyList != null) {
					reply.writeInt(1);
					buddyList.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 29:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				GroupList groupList = getGroupList();
				reply.writeNoException();
				// Same marker-then-body encoding for the GroupList.
				if (groupList != null) {
					reply.writeInt(1);
					groupList.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 30:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				DiscussList discussList = getDiscussList();
				reply.writeNoException();
				// Same marker-then-body encoding for the DiscussList.
				if (discussList != null) {
					reply.writeInt(1);
					discussList.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 31:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				RecentContact recentContact = getRecentContact();
				reply.writeNoException();
				// Same marker-then-body encoding for the RecentContact.
				if (recentContact != null) {
					reply.writeInt(1);
					recentContact.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 32:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// One-way, so nothing returns despite the getter-style name.
				getGroupDetailInfo(data.readString());
				return true;
			case 33:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// One-way; the discussion id is the only argument.
				getDiscussDetailInfo(data.readString());
				return true;
			case 34:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Reads uin then path, and writes back the String result.
				String sendFileResult = sendFile(data.readString(),
						data.readString());
				reply.writeNoException();
				reply.writeString(sendFileResult);
				return true;
			case 35:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				StrangerInfo newFriend;
				// The StrangerInfo body follows only when the marker is nonzero.
				if (data.readInt() != 0)
					newFriend = StrangerInfo.CREATOR
							.createFromParcel(data);
				else
					newFriend = null;
				addFriend(newFriend);
				// Written even though addFriend is void, because its Proxy waits on a reply.
				reply.writeNoException();
				return true;
			case 36:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// A null result is encoded as a bare 0 marker.
				BuddyInfo buddyExtInfo = getBuddyExtInfo(data.readString());
				reply.writeNoException();
				if (buddyExtInfo != null) {
					reply.writeInt(1);
					buddyExtInfo.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 37:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				String imagePath = data.readString();
				// The two flags arrive as ints, and any nonzero value counts as true.
				boolean firstFlag = data.readInt() != 0;
				boolean secondFlag;
				if (data.readInt() != 0)
					secondFlag = true;
				else
					secondFlag = false;
				// The path and both flags are already read. The target string and the listener
				// binder are read inside the argument list, in that order, matching the Proxy.
				Bundle uploadResult = uploadChatImage(imagePath, firstFlag, secondFlag,
						data.readString(),
						IImageUploadProcessListener.Stub
								.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				// The returned Bundle crosses behind the usual 1/0 marker.
				if (uploadResult != null) {
					reply.writeInt(1);
					uploadResult.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 38:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// One-way; reads only the mask.
				setGlobelGroupMask(data.readInt());
				return true;
			case 39:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Reads the group id string before the mask.
				setSingleGroupMask(data.readString(), data.readInt());
				return true;
			case 40:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// The listener's binder is rebuilt into an IImListener through that interface's
				// own Stub.asInterface.
				addListener(IImListener.Stub.asInterface(data.readStrongBinder()));
				return true;
			case 41:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Same binder decoding as case 40, dispatched to removeListener.
				removeListener(IImListener.Stub
						.asInterface(data.readStrongBinder()));
				return true;
			case 42:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// The session listener's binder is decoded through IImSessionListener.Stub.
				addSessionListener(IImSessionListener.Stub
						.asInterface(data.readStrongBinder()));
				return true;
			case 43:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Same binder decoding as case 42, dispatched to removeSessionListener.
				removeSessionListener(IImSessionListener.Stub
						.asInterface(data.readStrongBinder()));
				return true;
			case 44:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Reads long, int, string, string, then a string array that may be null.
				DiscussInfo createdDiscuss = createDiscussGroup(
						data.readLong(), data.readInt(),
						data.readString(), data.readString(),
						data.createStringArray());
				reply.writeNoException();
				if (createdDiscuss != null) {
					reply.writeInt(1);
					createdDiscuss.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 45:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// The uin must be read before the marker, because the Proxy writes the long first.
				long quitUin = data.readLong();
				DiscussInfo quitInfo;
				if (data.readInt() != 0)
					quitInfo = DiscussInfo.CREATOR
							.createFromParcel(data);
				else
					quitInfo = null;
				// Both values go to the implementation, and its int result is written back.
				int quitResult = quitDiscussGroup(quitUin, quitInfo);
				reply.writeNoException();
				reply.writeInt(quitResult);
				return true;
			case 46:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Reads the uin, then the optional DiscussInfo, then the title string inside the
				// call below.
				long titleUin = data.readLong();
				DiscussInfo titleInfo;
				if (data.readInt() != 0)
					titleInfo = DiscussInfo.CREATOR
							.createFromParcel(data);
				else
					titleInfo = null;
				// The implementation may change titleInfo, and the same object is written back
				// after the result.
				int titleResult = modifyDiscussGroupTitle(titleUin, titleInfo,
						data.readString());
				reply.writeNoException();
				reply.writeInt(titleResult);
				// This echo is what lets the Proxy refresh the caller's DiscussInfo in place.
				if (titleInfo != null) {
					reply.writeInt(1);
					titleInfo.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 47:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// Reads the uin, then the optional DiscussInfo, then the member array.
				long memberUin = data.readLong();
				DiscussInfo memberInfo;
				if (data.readInt() != 0)
					memberInfo = DiscussInfo.CREATOR
							.createFromParcel(data);
				else
					memberInfo = null;
				DiscussInfo updatedDiscuss = addDiscussGroupMember(memberUin,
						memberInfo, data.createStringArray());
				reply.writeNoException();
				// Only the returned DiscussInfo goes back; the incoming memberInfo is not echoed.
				if (updatedDiscuss != null) {
					reply.writeInt(1);
					updatedDiscuss.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 48:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				List<MessageSession> chatSessions = getChatSessions();
				reply.writeNoException();
				// writeTypedList encodes null as a -1 count, which the Proxy's
				// createTypedArrayList turns back into null.
				reply.writeTypedList(chatSessions);
				return true;
			case 49:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				List systemMessages = getSystemMessages();
				reply.writeNoException();
				// Written untyped, as in the other message-list cases.
				reply.writeList(systemMessages);
				return true;
			case 50:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// One-way; reads only the uin.
				setReaded(data.readString());
				return true;
			case 51:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// One-way; reads only the uin.
				clearChatSession(data.readString());
				return true;
			case 52:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// One-way; reads only the uin.
				removedChatSession(data.readString());
				return true;
			case 53:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// One-way; reads only the uin.
				newChatSession(data.readString());
				return true;
			case 54:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// The uin is the only argument, and a StrangerInfo behind a marker goes back.
				StrangerInfo strangerInfo = getStrangerInfo(data
						.readString());
				reply.writeNoException();
				if (strangerInfo != null) {
					reply.writeInt(1);
					strangerInfo.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 55:
				data.enforceInterface("com.tencent.android.pad.im.IImManager");
				// One-way; reads uin, nick, then type.
				addStrangerInfo(data.readString(), data.readString(),
						data.readInt());
				return true;
			}
		}

		private static class Proxy implements IImManager {
			/**
			 * The binder given by asInterface. Every call sends its transaction through it.
			 */
			private IBinder mRemote;

			/**
			 * Called only from Stub.asInterface when the binder is not local.
			 */
			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				// Returns the wrapped remote binder, not the Proxy, so binders passed back across
				// processes refer to the service.
				return this.mRemote;
			}

			/**
			 * Returns the same descriptor string the Stub registers and enforces.
			 */
			public String getInterfaceDescriptor() {
				return "com.tencent.android.pad.im.IImManager";
			}

			@Override
			public void login(String uin, String password,
					int status) throws RemoteException {
				// Parcel.obtain draws from a pool. The finally block recycles every obtained
				// Parcel whether or not transact throws.
				Parcel data = Parcel.obtain();
				try {
					// The token must come first, because the stub's enforceInterface reads it
					// before any argument.
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(uin);
					data.writeString(password);
					data.writeInt(status);
					// A null reply with flag 1, the platform's one-way flag, means transact
					// returns once the data is queued. No result or exception comes back.
					this.mRemote.transact(1, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public void relogin() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// Sent one-way, like login, with only the token as payload.
					this.mRemote.transact(2, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public void logout(boolean clear) throws RemoteException {
				Parcel data = Parcel.obtain();
				// A two-way call needs a second Parcel to receive the reply.
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeInt(clear ? 1 : 0);
					// Flag 0 makes this a blocking call that returns after the stub's case has
					// finished.
					this.mRemote.transact(3, data, reply, 0);
					// Reads the stub's no-exception header. If the service side reported an
					// exception there instead, readException rethrows it here.
					reply.readException();
					return;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getLoginStatus() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					this.mRemote.transact(4, data, reply, 0);
					reply.readException();
					// The int follows directly after the header, as the stub wrote it.
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public List getSystemMessageAfter(long after, int offset,
					int count) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeLong(after);
					data.writeInt(offset);
					data.writeInt(count);
					this.mRemote.transact(5, data, reply, 0);
					reply.readException();
					// readArrayList needs a class loader to rebuild Parcelable elements; the
					// Proxy's own loader is used, so element classes must be visible to it.
					List messages = reply.readArrayList(getClass()
							.getClassLoader());
					return messages;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public List getChatMessageAfter(long after, int offset,
					int count) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeLong(after);
					data.writeInt(offset);
					data.writeInt(count);
					this.mRemote.transact(6, data, reply, 0);
					reply.readException();
					// Same class-loader choice as getSystemMessageAfter.
					List messages = reply.readArrayList(getClass()
							.getClassLoader());
					return messages;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getChatMessageCount(String uin)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// The uin is the only argument.
					data.writeString(uin);
					this.mRemote.transact(7, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public List getChatMessage(String uin, int offset,
					int count) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(uin);
					data.writeInt(offset);
					data.writeInt(count);
					this.mRemote.transact(8, data, reply, 0);
					reply.readException();
					// The list is decoded with the Proxy's class loader, as in the other list
					// getters.
					List messages = reply.readArrayList(getClass()
							.getClassLoader());
					return messages;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void clearChatMessageLog(String uin)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(uin);
					// One-way, so the reply Parcel is never obtained.
					this.mRemote.transact(9, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public int sendMessage(ChatMessage message)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// A 1 marker is followed by the message body; a 0 marker alone stands for
					// null.
					if (message != null) {
						data.writeInt(1);
						// Flag 0 because this is an argument, not a return value.
						message.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.mRemote.transact(10, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int showMessage(ChatMessage message)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// Same marker-then-body encoding as sendMessage.
					if (message != null) {
						data.writeInt(1);
						message.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.mRemote.transact(11, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void sendFackSysMessage(ChatMessage message)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// Null-marker encoding is kept even on this one-way call.
					if (message != null) {
						data.writeInt(1);
						message.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.mRemote.transact(12, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public int sendDiscussMessage(DiscussMessage message)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// The DiscussMessage goes behind a null marker.
					if (message != null) {
						data.writeInt(1);
						message.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.mRemote.transact(13, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void sendStrangerMessage(StrangerMessage message)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// The StrangerMessage goes behind a null marker, one-way.
					if (message != null) {
						data.writeInt(1);
						message.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.mRemote.transact(14, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public int sendGroupMessage(GroupMessage message)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// The GroupMessage goes behind a null marker.
					if (message != null) {
						data.writeInt(1);
						message.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.mRemote.transact(15, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int sendAVMessageData(int type, long uin,
					int seq, byte[] payload)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// Write order must match case 16: int type, long uin, int seq, then the array.
					data.writeInt(type);
					data.writeLong(uin);
					data.writeInt(seq);
					data.writeByteArray(payload);
					this.mRemote.transact(16, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void getAVSessionAndSig(byte[] session,
					byte[] sig) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// Only lengths are sent, -1 for null. For example, a 16-byte session and a
					// null sig send 16 and -1, and the stub allocates a 16-byte array and passes
					// null.
					if (session == null)
						data.writeInt(-1);
					else
						data.writeInt(session.length);
					if (sig == null)
						data.writeInt(-1);
					else
						data.writeInt(sig.length);
					this.mRemote.transact(17, data, reply, 0);
					reply.readException();
					// readByteArray copies the returned bytes into the caller's own array, so
					// results arrive through the arguments. The returned length has to match that
					// array's length.
					reply.readByteArray(session);
					reply.readByteArray(sig);
					return;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public UserInfo getMyInfo() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					this.mRemote.transact(18, data, reply, 0);
					reply.readException();
					UserInfo userInfo = null;
					// A 0 marker means the service returned null, and no body follows.
					if (reply.readInt() != 0)
						userInfo = UserInfo.CREATOR.createFromParcel(reply);
					return userInfo;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public BaseQQInfo getMyQQInfo() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					this.mRemote.transact(19, data, reply, 0);
					reply.readException();
					BaseQQInfo qqInfo = null;
					// Same marker check before rebuilding the BaseQQInfo.
					if (reply.readInt() != 0)
						qqInfo = BaseQQInfo.CREATOR.createFromParcel(reply);
					return qqInfo;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void changeOnlineStatus(int status)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeInt(status);
					// One-way; the status is not confirmed to the caller.
					this.mRemote.transact(20, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public boolean modifySignature(String signature)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(signature);
					this.mRemote.transact(21, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					// Any nonzero value counts as true, though the stub only writes 1 or 0.
					if (result != 0)
						return true;
					return false;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String acceptRecvFile(String uin,
					String fileName, int sessionId, String savePath,
					String key, int type, String extra)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// Written in the same order case 22 reads them.
					data.writeString(uin);
					data.writeString(fileName);
					data.writeInt(sessionId);
					data.writeString(savePath);
					data.writeString(key);
					data.writeInt(type);
					data.writeString(extra);
					this.mRemote.transact(22, data, reply, 0);
					reply.readException();
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String acceptRecvPic(String uin, String fileName,
					int sessionId, String savePath, String key,
					String extra) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// Written in the same order case 23 reads them.
					data.writeString(uin);
					data.writeString(fileName);
					data.writeInt(sessionId);
					data.writeString(savePath);
					data.writeString(key);
					data.writeString(extra);
					this.mRemote.transact(23, data, reply, 0);
					reply.readException();
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String acceptRecvCFace(String uin,
					String fileName, int sessionId, String savePath,
					String key, String extra)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// Written in the same order case 24 reads them.
					data.writeString(uin);
					data.writeString(fileName);
					data.writeInt(sessionId);
					data.writeString(savePath);
					data.writeString(key);
					data.writeString(extra);
					this.mRemote.transact(24, data, reply, 0);
					reply.readException();
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int refuseRecvFile(String uin, int sessionId)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// The uin goes first, then the session id.
					data.writeString(uin);
					data.writeInt(sessionId);
					this.mRemote.transact(25, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int commitFileTransferResult(String uin,
					int sessionId, int result, int type)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// The string comes first, then three ints, matching case 26.
					data.writeString(uin);
					data.writeInt(sessionId);
					data.writeInt(result);
					data.writeInt(type);
					this.mRemote.transact(26, data, reply, 0);
					reply.readException();
					// The service's int reply is read separately from the result argument that was
					// sent.
					int commitResult = reply.readInt();
					return commitResult;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getFriendListStatus() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// No arguments beyond the token.
					this.mRemote.transact(27, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public BuddyList getBuddyList() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					this.mRemote.transact(28, data, reply, 0);
					reply.readException();
					BuddyList buddyList = null;
					// A 0 marker yields null, and only a nonzero marker is followed by a BuddyList
					// body.
					if (reply.readInt() != 0)
						buddyList = BuddyList.CREATOR.createFromParcel(reply);
					return buddyList;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public GroupList getGroupList() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					this.mRemote.transact(29, data, reply, 0);
					reply.readException();
					GroupList groupList = null;
					// Marker check before rebuilding the GroupList.
					if (reply.readInt() != 0)
						groupList = GroupList.CREATOR.createFromParcel(reply);
					return groupList;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public DiscussList getDiscussList() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					this.mRemote.transact(30, data, reply, 0);
					reply.readException();
					DiscussList discussList = null;
					// Marker check before rebuilding the DiscussList.
					if (reply.readInt() != 0)
						discussList = DiscussList.CREATOR.createFromParcel(reply);
					return discussList;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public RecentContact getRecentContact() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					this.mRemote.transact(31, data, reply, 0);
					reply.readException();
					RecentContact recentContact = null;
					// Marker check before rebuilding the RecentContact.
					if (reply.readInt() != 0)
						recentContact = RecentContact.CREATOR.createFromParcel(reply);
					return recentContact;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void getGroupDetailInfo(String groupId)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(groupId);
					// One-way, so any detail this produces cannot be returned here.
					this.mRemote.transact(32, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public void getDiscussDetailInfo(String discussId)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(discussId);
					// One-way; only the discussion id is sent.
					this.mRemote.transact(33, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public String sendFile(String uin, String path)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// The uin is written before the path, matching case 34.
					data.writeString(uin);
					data.writeString(path);
					this.mRemote.transact(34, data, reply, 0);
					reply.readException();
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addFriend(StrangerInfo stranger)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					if (stranger != null) {
						data.writeInt(1);
						stranger.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Blocking despite the void return; it waits for case 35 to write its
					// no-exception header.
					this.mRemote.transact(35, data, reply, 0);
					reply.readException();
					return;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public BuddyInfo getBuddyExtInfo(String uin)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(uin);
					this.mRemote.transact(36, data, reply, 0);
					reply.readException();
					BuddyInfo buddyInfo = null;
					// A nonzero marker means a BuddyInfo body follows.
					if (reply.readInt() != 0)
						buddyInfo = BuddyInfo.CREATOR.createFromParcel(reply);
					return buddyInfo;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Bundle uploadChatImage(String path,
					boolean firstFlag, boolean secondFlag,
					String target,
					IImageUploadProcessListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(path);
					// Each flag is written as a separate 1/0 int.
					data.writeInt(firstFlag ? 1 : 0);
					data.writeInt(secondFlag ? 1 : 0);
					data.writeString(target);
					// writeStrongBinder accepts null, so a missing listener sends a null binder
					// instead of failing here.
					IBinder listenerBinder = null;
					if (listener != null)
						listenerBinder = listener.asBinder();
					data.writeStrongBinder(listenerBinder);
					this.mRemote.transact(37, data, reply, 0);
					reply.readException();
					Bundle bundle = null;
					// The result Bundle is read only when the marker is nonzero.
					if (reply.readInt() != 0)
						bundle = Bundle.CREATOR.createFromParcel(reply);
					return bundle;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setGlobelGroupMask(int mask)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeInt(mask);
					// One-way; the mask is not acknowledged.
					this.mRemote.transact(38, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public void setSingleGroupMask(String groupId, int mask)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(groupId);
					data.writeInt(mask);
					// One-way; the group id goes before the mask.
					this.mRemote.transact(39, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public void addListener(IImListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// The listener is sent as its binder so the service can call back into this
					// process.
					IBinder listenerBinder = null;
					if (listener != null)
						listenerBinder = listener.asBinder();
					data.writeStrongBinder(listenerBinder);
					// One-way, so registration may not have happened yet when this returns.
					this.mRemote.transact(40, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public void removeListener(IImListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					IBinder listenerBinder = null;
					if (listener != null)
						listenerBinder = listener.asBinder();
					data.writeStrongBinder(listenerBinder);
					// One-way, like addListener.
					this.mRemote.transact(41, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public void addSessionListener(
					IImSessionListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// The session listener is sent as its binder, or null.
					IBinder listenerBinder = null;
					if (listener != null)
						listenerBinder = listener.asBinder();
					data.writeStrongBinder(listenerBinder);
					// One-way; returns before the service has registered the listener.
					this.mRemote.transact(42, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public void removeSessionListener(
					IImSessionListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					IBinder listenerBinder = null;
					if (listener != null)
						listenerBinder = listener.asBinder();
					data.writeStrongBinder(listenerBinder);
					// One-way, like addSessionListener.
					this.mRemote.transact(43, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public DiscussInfo createDiscussGroup(long uin, int type,
					String title, String extra,
					String[] members) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeLong(uin);
					data.writeInt(type);
					data.writeString(title);
					data.writeString(extra);
					// writeStringArray carries null as well as an empty array, and the stub reads
					// it with createStringArray.
					data.writeStringArray(members);
					this.mRemote.transact(44, data, reply, 0);
					reply.readException();
					// A 0 marker yields null, otherwise a new DiscussInfo.
					DiscussInfo discussInfo = null;
					if (reply.readInt() != 0)
						discussInfo = DiscussInfo.CREATOR.createFromParcel(reply);
					return discussInfo;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int quitDiscussGroup(long uin,
					DiscussInfo info) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					// The long goes before the marker, the order case 45 reads in.
					data.writeLong(uin);
					if (info != null) {
						data.writeInt(1);
						info.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Blocking; the int result follows the no-exception header.
					this.mRemote.transact(45, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int modifyDiscussGroupTitle(long uin,
					DiscussInfo info, String title)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeLong(uin);
					if (info != null) {
						data.writeInt(1);
						info.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// The title is written after the info body, so case 46 reads it last.
					data.writeString(title);
					this.mRemote.transact(46, data, reply, 0);
					reply.readException();
					// The int result comes before the echoed info, the order the stub writes them.
					int result = reply.readInt();
					// the service sends the updated info back into the caller's object
					if (reply.readInt() != 0)
						info.readFromParcel(reply);
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public DiscussInfo addDiscussGroupMember(long uin,
					DiscussInfo info, String[] members)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeLong(uin);
					if (info != null) {
						data.writeInt(1);
						info.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeStringArray(members);
					this.mRemote.transact(47, data, reply, 0);
					reply.readException();
					// A fresh object is rebuilt from the reply; the caller's info argument is not
					// updated.
					DiscussInfo discussInfo = null;
					if (reply.readInt() != 0)
						discussInfo = DiscussInfo.CREATOR.createFromParcel(reply);
					return discussInfo;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public List<MessageSession> getChatSessions()
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					this.mRemote.transact(48, data, reply, 0);
					reply.readException();
					// A -1 count from the stub yields null instead of an empty list.
					List<MessageSession> sessions = reply.createTypedArrayList(MessageSession.CREATOR);
					return sessions;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public List getSystemMessages() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					this.mRemote.transact(49, data, reply, 0);
					reply.readException();
					// Decoded with the Proxy's class loader, as in the other untyped list replies.
					List messages = reply.readArrayList(getClass()
							.getClassLoader());
					return messages;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setReaded(String uin) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(uin);
					// One-way; only the uin is sent.
					this.mRemote.transact(50, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public void clearChatSession(String uin)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(uin);
					// One-way; only the uin is sent.
					this.mRemote.transact(51, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public void removedChatSession(String uin)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(uin);
					// One-way; only the uin is sent.
					this.mRemote.transact(52, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public void newChatSession(String uin)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(uin);
					// One-way; only the uin is sent.
					this.mRemote.transact(53, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}

			@Override
			public StrangerInfo getStrangerInfo(String uin)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(uin);
					this.mRemote.transact(54, data, reply, 0);
					reply.readException();
					StrangerInfo strangerInfo = null;
					// A nonzero marker means a StrangerInfo body follows.
					if (reply.readInt() != 0)
						strangerInfo = StrangerInfo.CREATOR.createFromParcel(reply);
					return strangerInfo;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addStrangerInfo(String uin,
					String nick, int type) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tencent.android.pad.im.IImManager");
					data.writeString(uin);
					data.writeString(nick);
					data.writeInt(type);
					// One-way, as the last of the codes; it sends uin, nick and type with no
					// reply.
					this.mRemote.transact(55, data, null, 1);
					return;
				} finally {
					data.recycle();
				}
			}
		}
	}
}
