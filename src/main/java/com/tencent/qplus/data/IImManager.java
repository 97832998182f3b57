/*
 * Carries calls on the IImManager contract across process boundaries using Android Binder.
 * Stub.Proxy turns each method call into a Parcel of arguments and sends it with transact under a
 * numeric code. On the receiving side, Stub.onTransact reads the same fields in the same order,
 * invokes the concrete implementation and writes any result back. Stub.asInterface chooses the
 * path: a local implementation is called directly, and any other binder is wrapped in a Proxy.
 * Both sides share three conventions: the interface token opens every request, a nullable
 * Parcelable is preceded by an int marker of 1 or 0, and each method's transaction code is
 * identical in Proxy and onTransact.
 */
package com.tencent.qplus.data;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.android.pad.im.MessageSession;
import com.tencent.android.pad.im.RecentContact;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.android.pad.im.StrangerMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract implemented on the service side by extending Stub and on the client side by Proxy;
 * every method declares RemoteException because a Proxy call can fail in the Binder transport
 * itself, independent of what the implementation does.
 */
public interface IImManager extends IInterface {
   /**
    * Blocking call sent under code 25: the caller waits for the reply, and the String the
    * implementation returns, which may be null, is read back from it.
    */
   String acceptRecvCFace(String peerUin, String svrIP, int svrPort, String savePath, String fileId,
           String fileToken) throws RemoteException;

   /**
    * Blocking call under code 23; the two int fields sit third (svrPort) and sixth (fileSize)
    * among the seven written fields, and onTransact reads readInt at exactly those positions.
    */
   String acceptRecvFile(String peerUin, String svrIP, int svrPort, String savePath, String fileId,
         int fileSize, String fileToken) throws RemoteException;

   /**
    * Blocking call under code 24 with the same six-field layout as acceptRecvCFace: four strings
    * around one int port, then two more strings, with a String reply.
    */
   String acceptRecvPic(String fileUUID, String svrIP, int svrPort, String savePath, String fileId,
           String fileToken) throws RemoteException;

   /**
    * Blocking call under code 48; the passed DiscussInfo travels one way only, and the result is a
    * separate DiscussInfo decoded from the reply, or null when the implementation returns null.
    */
   DiscussInfo addDiscussGroupMember(long discussId, DiscussInfo discussInfo,
         String[] members) throws RemoteException;

   /**
    * Blocking even though it returns nothing (code 36), so the caller waits for the service and
    * any exception the implementation writes back is rethrown here.
    */
   void addFriend(StrangerInfo strangerInfo) throws RemoteException;

   /**
    * One-way call (code 41): only the listener's binder crosses, and the call returns before the
    * service has handled it, so no exception from the registration reaches the caller.
    */
   void addListener(IImListener iImListener) throws RemoteException;

   /**
    * Blocking call under code 68; the boolean result is carried as an int, where any nonzero value
    * reads back as true.
    */
   boolean addQplusApp(long[] appIds) throws RemoteException;

   /**
    * One-way call (code 43) carrying only the listener's binder, with no reply parcel.
    */
   void addSessionListener(IImSessionListener iImSessionListener)
         throws RemoteException;

   /**
    * One-way call (code 56); the two strings and the int are written in parameter order and
    * nothing comes back.
    */
   void addStrangerInfo(String uin, String groupName, int level) throws RemoteException;

   /**
    * One-way call (code 21), so the caller gets no confirmation that the status changed.
    */
   void changeOnlineStatus(int status) throws RemoteException;

   /**
    * One-way call (code 9) carrying only the peer string.
    */
   void clearChatMessageLog(String peer) throws RemoteException;

   /**
    * One-way call (code 52) carrying only the session id.
    */
   void clearChatSession(String sessionId) throws RemoteException;

   /**
    * Blocking call under code 27; errDesc is an int, not text, and is written between errCode and
    * fileType, and the int result is returned.
    */
   int commitFileTransferResult(String fileId, int errCode, int errDesc, int fileType)
         throws RemoteException;

   /**
    * Blocking call under code 45; the member list goes as a string array, and the reply carries a
    * DiscussInfo or the 0 marker for null.
    */
   DiscussInfo createDiscussGroup(long uin, int flags, String optName, String msg,
         String[] membersUidList) throws RemoteException;

   /**
    * Blocking call under code 59 returning the implementation's int.
    */
   int deleteBuddy(String uin, int groupId) throws RemoteException;

   /**
    * Blocking call under code 62 returning the implementation's int.
    */
   int deleteBuddyGroup(int groupId) throws RemoteException;

   /**
    * Blocking call under code 18 that uses both arrays as outputs: only their lengths are sent,
    * the service fills fresh arrays of those lengths, and their bytes are copied back into the
    * caller's arrays.
    */
   void getAVSessionAndSig(byte[] avSession, byte[] avSig) throws RemoteException;

   /**
    * Blocking call under code 37; the reply marker decides between a decoded BuddyInfo and null.
    */
   BuddyInfo getBuddyExtInfo(String uin) throws RemoteException;

   /**
    * Blocking call under code 29 returning a BuddyList, or null when the reply marker is 0.
    */
   BuddyList getBuddyList() throws RemoteException;

   /**
    * Blocking call under code 8; the raw List is rebuilt element by element from the reply, with
    * classes resolved through the Proxy's class loader.
    */
   List getChatMessage(String peerUin, int start, int count) throws RemoteException;

   /**
    * Blocking call under code 6 that pages by start and count after a long time value, with the
    * same raw-List reply as getChatMessage.
    */
   List getChatMessageAfter(long time, int start, int count) throws RemoteException;

   /**
    * Blocking call under code 7 returning the implementation's int.
    */
   int getChatMessageCount(String peerUin) throws RemoteException;

   /**
    * Blocking call under code 49; unlike the raw lists, this one is written as a typed list and
    * rebuilt with MessageSession.CREATOR.
    */
   List<MessageSession> getChatSessions() throws RemoteException;

   /**
    * One-way call (code 34) despite its name: there is no reply parcel, so nothing can be returned
    * through this method.
    */
   void getDiscussDetailInfo(String uin) throws RemoteException;

   /**
    * Blocking call under code 31 returning a DiscussList or null.
    */
   DiscussList getDiscussList() throws RemoteException;

   /**
    * Blocking call under code 28 returning the implementation's int.
    */
   int getFriendListStatus() throws RemoteException;

   /**
    * One-way call (code 33) with no reply, so it returns nothing despite its name.
    */
   void getGroupDetailInfo(String groupUin) throws RemoteException;

   /**
    * Blocking call under code 30 returning a GroupList or null.
    */
   GroupList getGroupList() throws RemoteException;

   /**
    * Blocking call under code 4 returning the implementation's int.
    */
   int getLoginStatus() throws RemoteException;

   /**
    * Blocking call under code 19 returning a UserInfo or null.
    */
   UserInfo getMyInfo() throws RemoteException;

   /**
    * Blocking call under code 20 returning a BaseQQInfo or null.
    */
   BaseQQInfo getMyQQInfo() throws RemoteException;

   /**
    * Blocking call under code 66; the array is written with writeLongArray, so a null array comes
    * back as null and an empty one as empty.
    */
   long[] getQplusAppIds() throws RemoteException;

   /**
    * Blocking call under code 32 returning a RecentContact or null.
    */
   RecentContact getRecentContact() throws RemoteException;

   /**
    * Blocking call under code 55 returning a StrangerInfo or null.
    */
   StrangerInfo getStrangerInfo(String uin) throws RemoteException;

   /**
    * Blocking call under code 5, paged like getChatMessageAfter, with a raw List reply.
    */
   List getSystemMessageAfter(long time, int start, int count) throws RemoteException;

   /**
    * Blocking call under code 50 with no arguments and a raw List reply.
    */
   List getSystemMessages() throws RemoteException;

   /**
    * One-way call (code 1): it returns before the service has processed the request, so the
    * outcome of the login is not reported through this method.
    */
   void login(String userName, String password, int status) throws RemoteException;

   /**
    * Blocking call under code 3; keepSession goes as an int 1 or 0, and the caller waits for the
    * service to finish.
    */
   void logout(boolean keepSession) throws RemoteException;

   /**
    * Blocking call under code 61; groupId is written before groupName, and the int result is
    * returned.
    */
   int modifyBuddyGroupName(int groupId, String groupName) throws RemoteException;

   /**
    * Blocking call under code 60 returning the implementation's int.
    */
   int modifyBuddyRemark(String uin, String remark) throws RemoteException;

   /**
    * Blocking call under code 47 whose DiscussInfo is both input and output: after the int result,
    * the service writes the object back and the Proxy copies it into the caller's instance.
    */
   int modifyDiscussGroupTitle(long discussId, DiscussInfo discussInfo, String newName)
         throws RemoteException;

   /**
    * Blocking call under code 22; the boolean result travels as an int.
    */
   boolean modifySignature(String sig) throws RemoteException;

   /**
    * One-way call (code 54) carrying only the session id.
    */
   void newChatSession(String sessionId) throws RemoteException;

   /**
    * Blocking call under code 46; the DiscussInfo goes to the service but is not written back, so
    * the caller's copy is unchanged afterwards.
    */
   int quitDiscussGroup(long discussId, DiscussInfo discussInfo) throws RemoteException;

   /**
    * Blocking call under code 63 with the same reply layout as getBuddyList.
    */
   BuddyList refreshContactList() throws RemoteException;

   /**
    * Blocking call under code 65 with the same reply layout as getDiscussList.
    */
   DiscussList refreshDiscussList() throws RemoteException;

   /**
    * Blocking call under code 64 with the same reply layout as getGroupList.
    */
   GroupList refreshGroupList() throws RemoteException;

   /**
    * Blocking call under code 26 returning the implementation's int.
    */
   int refuseRecvFile(String fileId, int fileSize) throws RemoteException;

   /**
    * One-way call (code 2) with no arguments and no reply.
    */
   void relogin() throws RemoteException;

   /**
    * One-way call (code 42) carrying only the listener's binder.
    */
   void removeListener(IImListener iImListener) throws RemoteException;

   /**
    * Blocking call under code 67; mirrors addQplusApp, with the boolean carried as an int.
    */
   boolean removeQplusApp(long[] appIds) throws RemoteException;

   /**
    * One-way call (code 44) carrying only the listener's binder.
    */
   void removeSessionListener(IImSessionListener iImSessionListener)
         throws RemoteException;

   /**
    * One-way call (code 53) carrying only the session id.
    */
   void removedChatSession(String sessionId) throws RemoteException;

   /**
    * Blocking call under code 17 returning the implementation's int; the byte array is written
    * whole with writeByteArray.
    */
   int sendAVMessageData(int type, long peerUin, int dataLength, byte[] data)
         throws RemoteException;

   /**
    * Blocking call under code 14; the message goes behind a 1/0 null marker, and an int is
    * returned.
    */
   int sendDiscussMessage(DiscussMessage discussMessage) throws RemoteException;

   /**
    * One-way call (code 13); the message is sent behind a null marker and nothing comes back.
    */
   void sendFackSysMessage(ChatMessage chatMessage) throws RemoteException;

   /**
    * Blocking call under code 35 returning a SendFileCmdResult, or null when the reply marker is
    * 0.
    */
   SendFileCmdResult sendFile(String peer, String file, int sendId)
         throws RemoteException;

   /**
    * Blocking call under code 16 with the same marker-plus-message layout as sendMessage.
    */
   int sendGroupMessage(GroupMessage groupMessage) throws RemoteException;

   /**
    * Blocking call under code 10; the message goes behind a 1/0 null marker, and the int result is
    * returned.
    */
   int sendMessage(ChatMessage chatMessage) throws RemoteException;

   /**
    * Blocking call under code 11 with no result; the string list follows the message in the
    * request.
    */
   void sendMessages(ChatMessage chatMessage, List<String> list)
         throws RemoteException;

   /**
    * One-way call (code 15) carrying the message behind a null marker.
    */
   void sendStrangerMessage(StrangerMessage strangerMessage)
         throws RemoteException;

   /**
    * One-way call (code 58); the boolean is encoded as an int.
    */
   void setChatFrameFront(boolean front) throws RemoteException;

   /**
    * One-way call (code 39) carrying one int.
    */
   void setGlobelGroupMask(int groupMask) throws RemoteException;

   /**
    * One-way call (code 51) written as int flag, string, long, in that order.
    */
   void setReaded(boolean bOnce, String sessionId, long recentSeq) throws RemoteException;

   /**
    * One-way call (code 40) written as string then int.
    */
   void setSingleGroupMask(String groupId, int groupMask) throws RemoteException;

   /**
    * Blocking call under code 12 with the same request layout as sendMessage but a distinct code,
    * so the service runs a different method.
    */
   int showMessage(ChatMessage chatMessage) throws RemoteException;

   /**
    * One-way call (code 57) carrying only the uin string.
    */
   void updateBuddySig(String uin) throws RemoteException;

   /**
    * Blocking call under code 38; the listener travels as a binder the service can call into while
    * the caller waits, and the reply carries a Bundle or null.
    */
   Bundle uploadChatImage(String imgUrl, boolean forAnonymousBigImg, boolean flashPic, String srcMd5,
         IImageUploadProcessListener iImageUploadProcessListener)
         throws RemoteException;

   /**
    * Server-side base: a concrete service extends it and implements the IImManager methods, and
    * Binder delivers each incoming transaction to onTransact, which unpacks the arguments and
    * calls those methods on this object.
    */
   public static abstract class Stub extends Binder implements IImManager {
      /**
       * Interface token written by each Proxy method and checked by each onTransact case; every
       * repeated copy of the literal in this class must stay identical to this value, or
       * enforceInterface rejects the request.
       */
      private static final String DESCRIPTOR = "com.tencent.qplus.data.IImManager";
      /**
       * Transaction codes run from 1 to 68, one per method. Proxy passes either these constants or
       * the same numbers as literals, and onTransact switches on them, so changing a code on one
       * side alone routes calls to the wrong method or to Binder's default handling.
       */
      static final int TRANSACTION_acceptRecvCFace = 25;
      static final int TRANSACTION_acceptRecvFile = 23;
      static final int TRANSACTION_acceptRecvPic = 24;
      static final int TRANSACTION_addDiscussGroupMember = 48;
      static final int TRANSACTION_addFriend = 36;
      static final int TRANSACTION_addListener = 41;
      static final int TRANSACTION_addQplusApp = 68;
      static final int TRANSACTION_addSessionListener = 43;
      static final int TRANSACTION_addStrangerInfo = 56;
      static final int TRANSACTION_changeOnlineStatus = 21;
      static final int TRANSACTION_clearChatMessageLog = 9;
      static final int TRANSACTION_clearChatSession = 52;
      static final int TRANSACTION_commitFileTransferResult = 27;
      static final int TRANSACTION_createDiscussGroup = 45;
      static final int TRANSACTION_deleteBuddy = 59;
      static final int TRANSACTION_deleteBuddyGroup = 62;
      static final int TRANSACTION_getAVSessionAndSig = 18;
      static final int TRANSACTION_getBuddyExtInfo = 37;
      static final int TRANSACTION_getBuddyList = 29;
      static final int TRANSACTION_getChatMessage = 8;
      static final int TRANSACTION_getChatMessageAfter = 6;
      static final int TRANSACTION_getChatMessageCount = 7;
      static final int TRANSACTION_getChatSessions = 49;
      static final int TRANSACTION_getDiscussDetailInfo = 34;
      static final int TRANSACTION_getDiscussList = 31;
      static final int TRANSACTION_getFriendListStatus = 28;
      static final int TRANSACTION_getGroupDetailInfo = 33;
      static final int TRANSACTION_getGroupList = 30;
      static final int TRANSACTION_getLoginStatus = 4;
      static final int TRANSACTION_getMyInfo = 19;
      static final int TRANSACTION_getMyQQInfo = 20;
      static final int TRANSACTION_getQplusAppIds = 66;
      static final int TRANSACTION_getRecentContact = 32;
      static final int TRANSACTION_getStrangerInfo = 55;
      static final int TRANSACTION_getSystemMessageAfter = 5;
      static final int TRANSACTION_getSystemMessages = 50;
      static final int TRANSACTION_login = 1;
      static final int TRANSACTION_logout = 3;
      static final int TRANSACTION_modifyBuddyGroupName = 61;
      static final int TRANSACTION_modifyBuddyRemark = 60;
      static final int TRANSACTION_modifyDiscussGroupTitle = 47;
      static final int TRANSACTION_modifySignature = 22;
      static final int TRANSACTION_newChatSession = 54;
      static final int TRANSACTION_quitDiscussGroup = 46;
      static final int TRANSACTION_refreshContactList = 63;
      static final int TRANSACTION_refreshDiscussList = 65;
      static final int TRANSACTION_refreshGroupList = 64;
      static final int TRANSACTION_refuseRecvFile = 26;
      static final int TRANSACTION_relogin = 2;
      static final int TRANSACTION_removeListener = 42;
      static final int TRANSACTION_removeQplusApp = 67;
      static final int TRANSACTION_removeSessionListener = 44;
      static final int TRANSACTION_removedChatSession = 53;
      static final int TRANSACTION_sendAVMessageData = 17;
      static final int TRANSACTION_sendDiscussMessage = 14;
      static final int TRANSACTION_sendFackSysMessage = 13;
      static final int TRANSACTION_sendFile = 35;
      static final int TRANSACTION_sendGroupMessage = 16;
      static final int TRANSACTION_sendMessage = 10;
      static final int TRANSACTION_sendMessages = 11;
      static final int TRANSACTION_sendStrangerMessage = 15;
      static final int TRANSACTION_setChatFrameFront = 58;
      static final int TRANSACTION_setGlobelGroupMask = 39;
      static final int TRANSACTION_setReaded = 51;
      static final int TRANSACTION_setSingleGroupMask = 40;
      static final int TRANSACTION_showMessage = 12;
      static final int TRANSACTION_updateBuddySig = 57;
      static final int TRANSACTION_uploadChatImage = 38;

      /**
       * attachInterface records this object under the descriptor so that queryLocalInterface on it
       * returns the object itself; asInterface relies on that to skip parceling when caller and
       * service share a process.
       */
      public Stub() {
         attachInterface(this, "com.tencent.qplus.data.IImManager");
      }

      /**
       * Client-side implementation wrapping a remote binder. Each method obtains a request parcel,
       * plus a reply parcel for blocking calls, writes the token and arguments, calls transact
       * with the code onTransact expects, and then decodes the reply. Both parcels are recycled in
       * finally, so they return to the pool even when transact or readException throws.
       */
      private static class Proxy implements IImManager {
         /**
          * The one binder every transaction of this Proxy goes to; set once in the constructor.
          */
         private IBinder mRemote;

         Proxy(IBinder iBinder) {
            this.mRemote = iBinder;
         }

         /**
          * Returns the remote binder rather than this wrapper, so passing a Proxy back through
          * writeStrongBinder hands over the original remote reference.
          */
         public IBinder asBinder() {
            return this.mRemote;
         }

         /**
          * Reports the same descriptor string that each request writes as its token.
          */
         public String getInterfaceDescriptor() {
            return "com.tencent.qplus.data.IImManager";
         }

         /**
          * Flag 0 (not the return-value flag the stub uses) because this object is an argument
          * here.
          */
         public void addFriend(StrangerInfo info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               // The token goes first in every request; enforceInterface on the stub side reads it
               // before any argument.
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               // The 1/0 marker tells case 36 whether a StrangerInfo body follows; with 0 the stub
               // passes null and reads nothing more.
               if (info != null) {
                  data.writeInt(1);
                  info.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               this.mRemote.transact(36, data, reply, 0);
               // The reply has no payload, but readException must still run: it consumes the
               // exception header that case 36 writes and rethrows any exception the service
               // recorded there.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * No reply parcel is obtained because the call is sent one-way.
          */
         public void addListener(IImListener listener) throws RemoteException {
            IBinder iBinder = null;
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               if (listener != null) {
                  // A null listener leaves iBinder null, so a null binder is written and the
                  // service receives null.
                  iBinder = listener.asBinder();
               }
               data.writeStrongBinder(iBinder);
               // Flag 1 makes the call one-way and the reply argument is null, so there is no
               // readException; a failure inside the service is not reported back to this caller.
               this.mRemote.transact(41, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         public boolean addQplusApp(long[] appIds) throws RemoteException {
            boolean result = false;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               // writeLongArray stores the length followed by the elements, or -1 for a null
               // array, which case 68 rebuilds with createLongArray.
               data.writeLongArray(appIds);
               this.mRemote.transact(68, data, reply, 0);
               reply.readException();
               // Case 68 writes 1 for true and 0 for false; any nonzero int is taken as true.
               if (reply.readInt() != 0) {
                  result = true;
               }
               return result;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void addSessionListener(IImSessionListener listener) throws RemoteException {
            IBinder iBinder = null;
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               if (listener != null) {
                  iBinder = listener.asBinder();
               }
               data.writeStrongBinder(iBinder);
               this.mRemote.transact(43, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * One-way: the two strings and the int must be read in this order by case 56, or the
          * fields shift.
          */
         public void addStrangerInfo(String uin, String groupName, int level) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(uin);
               data.writeString(groupName);
               data.writeInt(level);
               this.mRemote.transact(56, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * Sends the status as one int with the one-way flag, so this returns without waiting for
          * the service.
          */
         public void changeOnlineStatus(int status) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeInt(status);
               this.mRemote.transact(21, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * One-way request holding only the token and the peer string.
          */
         public void clearChatMessageLog(String peer) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(peer);
               this.mRemote.transact(9, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * One-way request holding only the token and the session id.
          */
         public void clearChatSession(String sessionId) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(sessionId);
               this.mRemote.transact(52, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * Writes a string followed by three ints; case 27 reads them back in that order, so
          * reordering any write here scrambles errCode, errDesc and fileType on the service side.
          */
         public int commitFileTransferResult(String fileId, int errCode, int errDesc, int fileType) throws RemoteException {
            int readInt;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(fileId);
               data.writeInt(errCode);
               data.writeInt(errDesc);
               data.writeInt(fileType);
               this.mRemote.transact(27, data, reply, 0);
               reply.readException();
               readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Request layout is long, int, string, string, string array; the reply is the exception
          * header, then the 1/0 marker, then a DiscussInfo body when the marker is 1.
          */
         public DiscussInfo createDiscussGroup(long uin, int flags, String optName, String msg, String[] membersUidList) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeLong(uin);
               data.writeInt(flags);
               data.writeString(optName);
               data.writeString(msg);
               data.writeStringArray(membersUidList);
               this.mRemote.transact(45, data, reply, 0);
               reply.readException();
               // A 0 marker yields null without reading further; a 1 marker hands the rest of the
               // reply to DiscussInfo.CREATOR to build a new object.
               DiscussInfo createFromParcel = reply.readInt() != 0 ? DiscussInfo.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * The uin string is written before the int groupId, the same order case 59 reads.
          */
         public int deleteBuddy(String uin, int groupId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(uin);
               data.writeInt(groupId);
               this.mRemote.transact(59, data, reply, 0);
               reply.readException();
               int readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * The single int argument goes out and the single int result comes back after the
          * exception header.
          */
         public int deleteBuddyGroup(int groupId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeInt(groupId);
               this.mRemote.transact(62, data, reply, 0);
               reply.readException();
               int readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Writes seven fields in parameter order. For example, svrPort is the third field and
          * fileSize the sixth; case 23 calls readInt at exactly those positions, so inserting a
          * field here without matching the stub misreads everything after it.
          */
         public String acceptRecvFile(String peerUin, String svrIP, int svrPort, String savePath, String fileId, int fileSize, String fileToken) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(peerUin);
               data.writeString(svrIP);
               data.writeInt(svrPort);
               data.writeString(savePath);
               data.writeString(fileId);
               data.writeInt(fileSize);
               data.writeString(fileToken);
               this.mRemote.transact(23, data, reply, 0);
               reply.readException();
               // readString returns null when the service wrote a null string, so a null result
               // passes straight through to the caller.
               String readString = reply.readString();
               return readString;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Same layout as acceptRecvCFace (string, string, int, string, string, string) but under
          * code 24, so the service dispatches to acceptRecvPic.
          */
         public String acceptRecvPic(String fileUUID, String svrIP, int svrPort, String savePath, String fileId, String fileToken) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(fileUUID);
               data.writeString(svrIP);
               data.writeInt(svrPort);
               data.writeString(savePath);
               data.writeString(fileId);
               data.writeString(fileToken);
               this.mRemote.transact(24, data, reply, 0);
               reply.readException();
               String readString = reply.readString();
               return readString;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * A string then an int go out, and the int the service returns comes back.
          */
         public int refuseRecvFile(String fileId, int fileSize) throws RemoteException {
            int readInt;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(fileId);
               data.writeInt(fileSize);
               this.mRemote.transact(26, data, reply, 0);
               reply.readException();
               readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Six fields under code 25, read back by case 25 in the same order.
          */
         public String acceptRecvCFace(String peerUin, String svrIP, int svrPort, String savePath, String fileId, String fileToken) throws RemoteException {
            String readString;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(peerUin);
               data.writeString(svrIP);
               data.writeInt(svrPort);
               data.writeString(savePath);
               data.writeString(fileId);
               data.writeString(fileToken);
               this.mRemote.transact(25, data, reply, 0);
               reply.readException();
               readString = reply.readString();
               return readString;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Neither array's content is sent, only its length, because both serve as outputs. For a
          * 16-byte avSession and a null avSig, the request holds 16 and -1; case 18 allocates a
          * new byte[16] and passes null for avSig, and the reply then carries both arrays as the
          * implementation left them.
          */
         public void getAVSessionAndSig(byte[] avSession, byte[] avSig) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               // -1 is how a null array is signalled, distinct from 0, which makes case 18
               // allocate a zero-length array.
               if (avSession == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(avSession.length);
               }
               if (avSig == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(avSig.length);
               }
               this.mRemote.transact(18, data, reply, 0);
               reply.readException();
               // readByteArray copies the returned bytes into the caller's existing arrays rather
               // than allocating new ones; this is how the results reach the caller. Parcel
               // expects the length written back to match each array's length.
               reply.readByteArray(avSession);
               reply.readByteArray(avSig);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public BuddyInfo getBuddyExtInfo(String uin) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(uin);
               // Uses the named constant where most methods use a literal; both forms carry the
               // same number that case 37 matches.
               this.mRemote.transact(Stub.TRANSACTION_getBuddyExtInfo, data, reply, 0);
               reply.readException();
               // A marker of 1 means a BuddyInfo body follows and is built by its CREATOR; 0 gives
               // null.
               BuddyInfo createFromParcel = reply.readInt() != 0 ? BuddyInfo.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public BuddyList getBuddyList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               // The request holds only the token; the reply is the exception header, the marker,
               // and the list body when present.
               this.mRemote.transact(29, data, reply, 0);
               reply.readException();
               BuddyList createFromParcel = reply.readInt() != 0 ? BuddyList.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * The request is string, int, int; start and count are passed through unchanged, so their
          * meaning and range rules are the implementation's.
          */
         public List getChatMessage(String peerUin, int start, int count) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(peerUin);
               data.writeInt(start);
               data.writeInt(count);
               this.mRemote.transact(8, data, reply, 0);
               reply.readException();
               // readArrayList rebuilds the list written by writeList on the service side; the
               // Proxy's class loader is used to resolve the class of each Parcelable element, so
               // those classes must be loadable from it.
               ArrayList readArrayList = reply.readArrayList(getClass().getClassLoader());
               return readArrayList;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Writes the long time value first and then start and count, the order case 6 reads.
          */
         public List getChatMessageAfter(long time, int start, int count) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeLong(time);
               data.writeInt(start);
               data.writeInt(count);
               this.mRemote.transact(6, data, reply, 0);
               reply.readException();
               ArrayList readArrayList = reply.readArrayList(getClass().getClassLoader());
               return readArrayList;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Returns the int read after the exception header.
          */
         public int getChatMessageCount(String peerUin) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(peerUin);
               this.mRemote.transact(7, data, reply, 0);
               reply.readException();
               int readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * No arguments beyond the token are sent.
          */
         public List<MessageSession> getChatSessions() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(49, data, reply, 0);
               reply.readException();
               // createTypedArrayList reads a count and then one element per entry through
               // MessageSession.CREATOR, mirroring writeTypedList in case 49; a null list written
               // there comes back as null.
               List<MessageSession> createTypedArrayList = reply.createTypedArrayList(MessageSession.CREATOR);
               return createTypedArrayList;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * One-way request: there is no reply parcel, so nothing returned or thrown by the service
          * reaches the caller.
          */
         public void getDiscussDetailInfo(String uin) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(uin);
               this.mRemote.transact(Stub.TRANSACTION_getDiscussDetailInfo, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * The reply layout of exception header, 1/0 marker, then body is the same for every
          * nullable Parcelable result in this Proxy.
          */
         public DiscussList getDiscussList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(Stub.TRANSACTION_getDiscussList, data, reply, 0);
               reply.readException();
               DiscussList createFromParcel = reply.readInt() != 0 ? DiscussList.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Returns the int read after the exception header.
          */
         public int getFriendListStatus() throws RemoteException {
            int readInt;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(Stub.TRANSACTION_getFriendListStatus, data, reply, 0);
               reply.readException();
               readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * One-way request carrying only the group uin.
          */
         public void getGroupDetailInfo(String groupUin) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(groupUin);
               this.mRemote.transact(Stub.TRANSACTION_getGroupDetailInfo, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * Returns a GroupList built by its CREATOR, or null on a 0 marker.
          */
         public GroupList getGroupList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(Stub.TRANSACTION_getGroupList, data, reply, 0);
               reply.readException();
               GroupList createFromParcel = reply.readInt() != 0 ? GroupList.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * The request holds only the token, and the int status is read straight from the reply.
          */
         public int getLoginStatus() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(4, data, reply, 0);
               reply.readException();
               int readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Returns a UserInfo or null depending on the reply marker.
          */
         public UserInfo getMyInfo() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(19, data, reply, 0);
               reply.readException();
               UserInfo createFromParcel = reply.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Returns a BaseQQInfo or null depending on the reply marker.
          */
         public BaseQQInfo getMyQQInfo() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(20, data, reply, 0);
               reply.readException();
               BaseQQInfo createFromParcel = reply.readInt() != 0 ? BaseQQInfo.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * createLongArray returns a new array sized by the stored length, or null when the
          * service wrote a null array.
          */
         public long[] getQplusAppIds() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(66, data, reply, 0);
               reply.readException();
               long[] createLongArray = reply.createLongArray();
               return createLongArray;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Returns a RecentContact or null depending on the reply marker.
          */
         public RecentContact getRecentContact() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(Stub.TRANSACTION_getRecentContact, data, reply, 0);
               reply.readException();
               RecentContact createFromParcel = reply.readInt() != 0 ? RecentContact.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * The uin string is the only argument; a StrangerInfo or null is returned.
          */
         public StrangerInfo getStrangerInfo(String uin) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(uin);
               this.mRemote.transact(Stub.TRANSACTION_getStrangerInfo, data, reply, 0);
               reply.readException();
               StrangerInfo createFromParcel = reply.readInt() != 0 ? StrangerInfo.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Same request layout as getChatMessageAfter (long, int, int), but under code 5.
          */
         public List getSystemMessageAfter(long time, int start, int count) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeLong(time);
               data.writeInt(start);
               data.writeInt(count);
               this.mRemote.transact(5, data, reply, 0);
               reply.readException();
               ArrayList readArrayList = reply.readArrayList(getClass().getClassLoader());
               return readArrayList;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * The request holds only the token; the list elements are resolved through the Proxy's
          * class loader, as in getChatMessage.
          */
         public List getSystemMessages() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(50, data, reply, 0);
               reply.readException();
               ArrayList readArrayList = reply.readArrayList(getClass().getClassLoader());
               return readArrayList;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * The two strings and the status int are written and sent one-way, so this returns as
          * soon as the transaction is queued, not when the login finishes.
          */
         public void login(String userName, String password, int status) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(userName);
               data.writeString(password);
               data.writeInt(status);
               this.mRemote.transact(1, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * Blocking despite the void return: a reply parcel is used, and readException surfaces
          * service-side failures.
          */
         public void logout(boolean keepSession) throws RemoteException {
            int flag = 0;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               // flag starts at 0 and becomes 1 only when keepSession is true; case 3 turns any
               // nonzero int back into true.
               if (keepSession) {
                  flag = 1;
               }
               data.writeInt(flag);
               this.mRemote.transact(3, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * groupId is written before groupName, matching the readInt-then-readString order in case
          * 61.
          */
         public int modifyBuddyGroupName(int groupId, String groupName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeInt(groupId);
               data.writeString(groupName);
               this.mRemote.transact(61, data, reply, 0);
               reply.readException();
               int readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Two strings go out and the int result comes back.
          */
         public int modifyBuddyRemark(String uin, String remark) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(uin);
               data.writeString(remark);
               this.mRemote.transact(60, data, reply, 0);
               reply.readException();
               int readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * The reply layout is exception header, int result, 1/0 marker, then the DiscussInfo
          * state that case 47 writes back after the implementation has run.
          */
         public int modifyDiscussGroupTitle(long discussId, DiscussInfo dummyChats, String newName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeLong(discussId);
               if (dummyChats != null) {
                  data.writeInt(1);
                  // Flag 0 because the object is an argument here; the stub writes its copy back
                  // with the return-value flag.
                  dummyChats.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               data.writeString(newName);
               this.mRemote.transact(Stub.TRANSACTION_modifyDiscussGroupTitle, data, reply, 0);
               reply.readException();
               // The result int is read before the marker because case 47 writes them in that
               // order.
               int readInt = reply.readInt();
               // A marker of 1 means the service's copy follows; readFromParcel overwrites the
               // fields of the caller's object in place, so changes the service made to it become
               // visible to the caller.
               if (reply.readInt() != 0) {
                  dummyChats.readFromParcel(reply);
               }
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public boolean modifySignature(String sig) throws RemoteException {
            boolean result = false;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(sig);
               this.mRemote.transact(22, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  result = true;
               }
               return result;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void newChatSession(String sessionId) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(sessionId);
               this.mRemote.transact(Stub.TRANSACTION_newChatSession, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * Writes the id and the DiscussInfo under a marker, but reads back only the int; case 46
          * writes nothing after the result.
          */
         public int quitDiscussGroup(long discussId, DiscussInfo dummyChats) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeLong(discussId);
               if (dummyChats != null) {
                  data.writeInt(1);
                  dummyChats.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               this.mRemote.transact(46, data, reply, 0);
               reply.readException();
               int readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Same reply decoding as getBuddyList, under code 63.
          */
         public BuddyList refreshContactList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(Stub.TRANSACTION_refreshContactList, data, reply, 0);
               reply.readException();
               BuddyList createFromParcel = reply.readInt() != 0 ? BuddyList.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Same reply decoding as getDiscussList, under code 65.
          */
         public DiscussList refreshDiscussList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(Stub.TRANSACTION_refreshDiscussList, data, reply, 0);
               reply.readException();
               DiscussList createFromParcel = reply.readInt() != 0 ? DiscussList.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Same reply decoding as getGroupList, under code 64.
          */
         public GroupList refreshGroupList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(Stub.TRANSACTION_refreshGroupList, data, reply, 0);
               reply.readException();
               GroupList createFromParcel = reply.readInt() != 0 ? GroupList.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * The request holds only the token and is sent one-way.
          */
         public void relogin() throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               this.mRemote.transact(2, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * As in addListener, a null listener goes out as a null binder, and the call is one-way.
          */
         public void removeListener(IImListener listener) throws RemoteException {
            IBinder iBinder = null;
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               if (listener != null) {
                  iBinder = listener.asBinder();
               }
               data.writeStrongBinder(iBinder);
               this.mRemote.transact(42, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * Same encoding as addQplusApp under code 67: a long array goes out and a nonzero int
          * comes back as true.
          */
         public boolean removeQplusApp(long[] appIds) throws RemoteException {
            boolean result = false;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeLongArray(appIds);
               this.mRemote.transact(67, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  result = true;
               }
               return result;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * One-way request carrying the session listener's binder, or null.
          */
         public void removeSessionListener(IImSessionListener listener) throws RemoteException {
            IBinder iBinder = null;
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               if (listener != null) {
                  iBinder = listener.asBinder();
               }
               data.writeStrongBinder(iBinder);
               this.mRemote.transact(44, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * One-way request carrying only the session id.
          */
         public void removedChatSession(String sessionId) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(sessionId);
               this.mRemote.transact(53, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * dataLength is sent as its own field next to the array, and nothing here checks that it
          * equals payload.length.
          */
         public int sendAVMessageData(int type, long peerUin, int dataLength, byte[] payload) throws RemoteException {
            // The request order is int type, long peerUin, int dataLength, then the array; case 17
            // reads them in that order and rebuilds the array with createByteArray.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeInt(type);
               data.writeLong(peerUin);
               data.writeInt(dataLength);
               data.writeByteArray(payload);
               this.mRemote.transact(17, data, reply, 0);
               reply.readException();
               int readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * The message goes behind a 1/0 marker; case 14 builds it with DiscussMessage.CREATOR or
          * passes null.
          */
         public int sendDiscussMessage(DiscussMessage message) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               if (message != null) {
                  data.writeInt(1);
                  message.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               this.mRemote.transact(14, data, reply, 0);
               reply.readException();
               int readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * One-way: the marker and message are sent and no reply or exception comes back.
          */
         public void sendFackSysMessage(ChatMessage message) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               if (message != null) {
                  data.writeInt(1);
                  message.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               this.mRemote.transact(13, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * Writes peer, file and sendId, then decodes a SendFileCmdResult when the reply marker is
          * 1.
          */
         public SendFileCmdResult sendFile(String peer, String file, int sendId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(peer);
               data.writeString(file);
               data.writeInt(sendId);
               this.mRemote.transact(Stub.TRANSACTION_sendFile, data, reply, 0);
               reply.readException();
               SendFileCmdResult createFromParcel = reply.readInt() != 0 ? SendFileCmdResult.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Same marker-plus-message request as sendMessage, under code 16.
          */
         public int sendGroupMessage(GroupMessage message) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               if (message != null) {
                  data.writeInt(1);
                  message.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               this.mRemote.transact(16, data, reply, 0);
               reply.readException();
               int readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * With a null message only the 0 marker is written, and case 10 passes null to the
          * implementation.
          */
         public int sendMessage(ChatMessage message) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               if (message != null) {
                  data.writeInt(1);
                  message.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               this.mRemote.transact(10, data, reply, 0);
               reply.readException();
               int readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Blocking, so the caller waits even though nothing is returned.
          */
         public void sendMessages(ChatMessage message, List<String> peers) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               if (message != null) {
                  data.writeInt(1);
                  message.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // writeStringList stores a count and each string; case 11 rebuilds it with
               // createStringArrayList, so the service gets a new list, not the caller's object.
               data.writeStringList(peers);
               this.mRemote.transact(11, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * One-way request with the message behind a null marker.
          */
         public void sendStrangerMessage(StrangerMessage strangerMessage) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               if (strangerMessage != null) {
                  data.writeInt(1);
                  strangerMessage.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               this.mRemote.transact(15, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * flag starts at 1 and is cleared when front is false, so false goes out as 0 and true as
          * 1.
          */
         public void setChatFrameFront(boolean front) throws RemoteException {
            int flag = 1;
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               if (!front) {
                  flag = 0;
               }
               data.writeInt(flag);
               this.mRemote.transact(Stub.TRANSACTION_setChatFrameFront, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * One-way request carrying the mask as one int.
          */
         public void setGlobelGroupMask(int groupMask) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeInt(groupMask);
               this.mRemote.transact(Stub.TRANSACTION_setGlobelGroupMask, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * The boolean is encoded the same way as in setChatFrameFront; the request order int,
          * string, long must match the reads in case 51.
          */
         public void setReaded(boolean bOnce, String sessionId, long recentSeq) throws RemoteException {
            int flag = 1;
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               if (!bOnce) {
                  flag = 0;
               }
               data.writeInt(flag);
               data.writeString(sessionId);
               data.writeLong(recentSeq);
               this.mRemote.transact(51, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * One-way request written as string then int, matching case 40.
          */
         public void setSingleGroupMask(String groupId, int groupMask) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(groupId);
               data.writeInt(groupMask);
               this.mRemote.transact(Stub.TRANSACTION_setSingleGroupMask, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * Same request layout as sendMessage but code 12, so the service runs showMessage
          * instead.
          */
         public int showMessage(ChatMessage message) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               if (message != null) {
                  data.writeInt(1);
                  message.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               this.mRemote.transact(12, data, reply, 0);
               reply.readException();
               int readInt = reply.readInt();
               return readInt;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * The request is long, marker plus DiscussInfo, then the string array; the reply gives a
          * new DiscussInfo or null, and the passed object is not updated.
          */
         public DiscussInfo addDiscussGroupMember(long discussId, DiscussInfo dummyChats, String[] members) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeLong(discussId);
               if (dummyChats != null) {
                  data.writeInt(1);
                  dummyChats.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               data.writeStringArray(members);
               this.mRemote.transact(Stub.TRANSACTION_addDiscussGroupMember, data, reply, 0);
               reply.readException();
               DiscussInfo createFromParcel = reply.readInt() != 0 ? DiscussInfo.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * One-way request carrying only the uin string.
          */
         public void updateBuddySig(String uin) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(uin);
               this.mRemote.transact(57, data, null, 1);
            } finally {
               data.recycle();
            }
         }

         /**
          * Request layout is string, int, int, string, binder. Each boolean becomes 1 or 0, and
          * the callback travels as its binder so the service can invoke the listener in this
          * process while the call is in progress.
          */
         public Bundle uploadChatImage(String imgUrl, boolean forAnonymousBigImg, boolean flashPic, String srcMd5, IImageUploadProcessListener callback) throws RemoteException {
            int flashFlag = 0;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               IBinder iBinder;
               data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
               data.writeString(imgUrl);
               // For example, forAnonymousBigImg true and flashPic false go out as 1 then 0; case
               // 38 reads them in that order.
               int anonymousFlag = forAnonymousBigImg ? 1 : 0;
               data.writeInt(anonymousFlag);
               if (flashPic) {
                  flashFlag = 1;
               }
               data.writeInt(flashFlag);
               data.writeString(srcMd5);
               if (callback != null) {
                  iBinder = callback.asBinder();
               } else {
                  iBinder = null;
               }
               // With no callback a null binder is written, and the service side receives no
               // listener.
               data.writeStrongBinder(iBinder);
               this.mRemote.transact(TRANSACTION_uploadChatImage, data, reply, 0);
               reply.readException();
               // A marker of 1 means a Bundle body follows and Bundle.CREATOR builds it; 0 gives
               // null.
               Bundle createFromParcel = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
               return createFromParcel;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }

      /**
       * A null binder gives null. When the binder belongs to a Stub in this process,
       * queryLocalInterface returns that Stub and it is used directly: calls then run
       * synchronously on the caller's thread without parceling, even for methods the Proxy sends
       * one-way. Any other binder is wrapped in a new Proxy.
       */
      public static IImManager asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         }
         IInterface queryLocalInterface = obj.queryLocalInterface("com.tencent.qplus.data.IImManager");
         return (queryLocalInterface == null || !(queryLocalInterface instanceof IImManager)) ? new Proxy(obj) : (IImManager) queryLocalInterface;
      }

      /**
       * The Stub is itself the binder, so handing it out passes this object's identity to other
       * processes.
       */
      public IBinder asBinder() {
         return this;
      }

      /**
       * Each case checks the token with enforceInterface, which throws SecurityException on a
       * mismatch, then reads the arguments in the order the Proxy wrote them and calls the
       * implementation. Blocking codes then write writeNoException followed by any result, while
       * one-way codes write nothing to reply. Returning true marks the code as handled.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean handled = true;
         // These locals are shared across cases and reused for results of the same type, so
         // showMessage, for instance, holds the int result of several unrelated methods.
         List systemMessageAfter;
         int showMessage;
         int readInt;
         SendFileCmdResult sendFile;
         String recvResult;
         DiscussInfo createDiscussGroup;
         switch (code) {
            case 1:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // Java evaluates method arguments left to right, so the reads happen in the order
               // userName, password, status, the order the Proxy wrote them; reordering the
               // arguments would swap fields.
               login(data.readString(), data.readString(), data.readInt());
               break;
            case 2:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               relogin();
               break;
            case 3:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // logout returns nothing, but writeNoException is still written because the Proxy
               // calls readException on this reply.
               logout(data.readInt() != 0);
               reply.writeNoException();
               break;
            case 4:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               int loginStatus = getLoginStatus();
               reply.writeNoException();
               // writeNoException comes first; the Proxy reads the exception header before the
               // int.
               reply.writeInt(loginStatus);
               break;
            case 5:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               systemMessageAfter = getSystemMessageAfter(data.readLong(), data.readInt(), data.readInt());
               reply.writeNoException();
               // writeList tags each element with its type so the Proxy's readArrayList can
               // rebuild it.
               reply.writeList(systemMessageAfter);
               break;
            case 6:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               systemMessageAfter = getChatMessageAfter(data.readLong(), data.readInt(), data.readInt());
               reply.writeNoException();
               reply.writeList(systemMessageAfter);
               break;
            case 7:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               int chatMessageCount = getChatMessageCount(data.readString());
               reply.writeNoException();
               reply.writeInt(chatMessageCount);
               break;
            case 8:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               systemMessageAfter = getChatMessage(data.readString(), data.readInt(), data.readInt());
               reply.writeNoException();
               reply.writeList(systemMessageAfter);
               break;
            case 9:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               clearChatMessageLog(data.readString());
               break;
            case 10:
               ChatMessage chatMessage;
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // A nonzero marker means a ChatMessage body follows; 0 means the Proxy sent null
               // and nothing more is read.
               if (data.readInt() != 0) {
                  chatMessage = ChatMessage.CREATOR.createFromParcel(data);
               } else {
                  chatMessage = null;
               }
               showMessage = sendMessage(chatMessage);
               reply.writeNoException();
               reply.writeInt(showMessage);
               break;
            case 11:
               ChatMessage chatMessage2;
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               if (data.readInt() != 0) {
                  chatMessage2 = ChatMessage.CREATOR.createFromParcel(data);
               } else {
                  chatMessage2 = null;
               }
               // createStringArrayList reads what writeStringList wrote, after the message, which
               // comes first in the request.
               sendMessages(chatMessage2, data.createStringArrayList());
               reply.writeNoException();
               break;
            case 12:
               ChatMessage chatMessage3;
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               if (data.readInt() != 0) {
                  chatMessage3 = ChatMessage.CREATOR.createFromParcel(data);
               } else {
                  chatMessage3 = null;
               }
               showMessage = showMessage(chatMessage3);
               reply.writeNoException();
               reply.writeInt(showMessage);
               break;
            case 13:
               ChatMessage chatMessage4;
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               if (data.readInt() != 0) {
                  chatMessage4 = ChatMessage.CREATOR.createFromParcel(data);
               } else {
                  chatMessage4 = null;
               }
               // One-way code: nothing is written to reply.
               sendFackSysMessage(chatMessage4);
               break;
            case 14:
               DiscussMessage discussMessage;
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               if (data.readInt() != 0) {
                  discussMessage = DiscussMessage.CREATOR.createFromParcel(data);
               } else {
                  discussMessage = null;
               }
               showMessage = sendDiscussMessage(discussMessage);
               reply.writeNoException();
               reply.writeInt(showMessage);
               break;
            case 15:
               StrangerMessage strangerMessage;
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               if (data.readInt() != 0) {
                  strangerMessage = StrangerMessage.CREATOR.createFromParcel(data);
               } else {
                  strangerMessage = null;
               }
               // One-way code: the message is delivered and no reply is written.
               sendStrangerMessage(strangerMessage);
               break;
            case 16:
               GroupMessage groupMessage;
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               if (data.readInt() != 0) {
                  groupMessage = GroupMessage.CREATOR.createFromParcel(data);
               } else {
                  groupMessage = null;
               }
               showMessage = sendGroupMessage(groupMessage);
               reply.writeNoException();
               reply.writeInt(showMessage);
               break;
            case 17:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // The four reads follow the Proxy's order: int, long, int, then a new byte array
               // built by createByteArray.
               showMessage = sendAVMessageData(data.readInt(), data.readLong(), data.readInt(), data.createByteArray());
               reply.writeNoException();
               reply.writeInt(showMessage);
               break;
            case 18:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // Each length allocates a zero-filled array of that size, or null for -1. For
               // example, 16 and -1 give avSession = new byte[16] and avSig = null; both are then
               // written back after the implementation fills them.
               int length = data.readInt();
               byte[] avSession = length < 0 ? null : new byte[length];
               length = data.readInt();
               byte[] avSig = length < 0 ? null : new byte[length];
               getAVSessionAndSig(avSession, avSig);
               reply.writeNoException();
               reply.writeByteArray(avSession);
               reply.writeByteArray(avSig);
               break;
            case 19:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               UserInfo myInfo = getMyInfo();
               reply.writeNoException();
               if (myInfo != null) {
                  reply.writeInt(1);
                  // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE; the 1 marker precedes the
                  // body, and break skips the 0 marker below.
                  myInfo.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case 20:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               BaseQQInfo myQQInfo = getMyQQInfo();
               reply.writeNoException();
               if (myQQInfo != null) {
                  reply.writeInt(1);
                  myQQInfo.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case 21:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // One-way code: no reply is written.
               changeOnlineStatus(data.readInt());
               break;
            case 22:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               boolean modifySignature = modifySignature(data.readString());
               reply.writeNoException();
               // The boolean becomes 1 or 0, which the Proxy turns back into a boolean with != 0.
               reply.writeInt(modifySignature ? 1 : 0);
               break;
            case 23:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // Seven reads in Proxy order; readInt sits third (svrPort) and sixth (fileSize).
               recvResult = acceptRecvFile(data.readString(), data.readString(), data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString());
               reply.writeNoException();
               reply.writeString(recvResult);
               break;
            case 24:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // Same read order as case 25: four strings around one int, then two more strings.
               recvResult = acceptRecvPic(data.readString(), data.readString(), data.readInt(), data.readString(), data.readString(), data.readString());
               reply.writeNoException();
               reply.writeString(recvResult);
               break;
            case 25:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               recvResult = acceptRecvCFace(data.readString(), data.readString(), data.readInt(), data.readString(), data.readString(), data.readString());
               reply.writeNoException();
               reply.writeString(recvResult);
               break;
            case 26:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // refuseRecvFile's int result reuses the showMessage local.
               showMessage = refuseRecvFile(data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeInt(showMessage);
               break;
            case 27:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // One string then three ints, matching commitFileTransferResult's write order.
               showMessage = commitFileTransferResult(data.readString(), data.readInt(), data.readInt(), data.readInt());
               reply.writeNoException();
               reply.writeInt(showMessage);
               break;
            case 28:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               showMessage = getFriendListStatus();
               reply.writeNoException();
               reply.writeInt(showMessage);
               break;
            case 29:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               BuddyList buddyList = getBuddyList();
               reply.writeNoException();
               if (buddyList != null) {
                  reply.writeInt(1);
                  // Written with the return-value flag, behind a 1 marker that the Proxy checks
                  // before calling BuddyList.CREATOR.
                  buddyList.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case 30:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               GroupList groupList = getGroupList();
               reply.writeNoException();
               if (groupList != null) {
                  reply.writeInt(1);
                  groupList.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case 31:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               DiscussList discussList = getDiscussList();
               reply.writeNoException();
               if (discussList != null) {
                  reply.writeInt(1);
                  discussList.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case 32:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // A null result writes only the 0 marker, which the Proxy turns into null.
               RecentContact recentContact = getRecentContact();
               reply.writeNoException();
               if (recentContact != null) {
                  reply.writeInt(1);
                  recentContact.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            // From here the case labels use the named constants; they compare against the same
            // numbers as the literal labels above.
            case TRANSACTION_getGroupDetailInfo /*33*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               getGroupDetailInfo(data.readString());
               break;
            case TRANSACTION_getDiscussDetailInfo /*34*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               getDiscussDetailInfo(data.readString());
               break;
            case TRANSACTION_sendFile /*35*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // Reads peer, file and sendId in Proxy order; the result goes back behind a marker.
               sendFile = sendFile(data.readString(), data.readString(), data.readInt());
               reply.writeNoException();
               if (sendFile != null) {
                  reply.writeInt(1);
                  sendFile.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case TRANSACTION_addFriend /*36*/:
               StrangerInfo strangerInfo;
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               if (data.readInt() != 0) {
                  strangerInfo = StrangerInfo.CREATOR.createFromParcel(data);
               } else {
                  strangerInfo = null;
               }
               addFriend(strangerInfo);
               // addFriend is blocking, so the exception header is written even though there is no
               // result.
               reply.writeNoException();
               break;
            case TRANSACTION_getBuddyExtInfo /*37*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               BuddyInfo buddyExtInfo = getBuddyExtInfo(data.readString());
               reply.writeNoException();
               if (buddyExtInfo != null) {
                  reply.writeInt(1);
                  buddyExtInfo.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case TRANSACTION_uploadChatImage /*38*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // The two ints become booleans with != 0, and the binder is wrapped by
               // IImageUploadProcessListener.Stub.asInterface so the implementation can call back
               // into the caller's process.
               Bundle uploadChatImage = uploadChatImage(data.readString(), data.readInt() != 0, data.readInt() != 0, data.readString(), com.tencent.qplus.data.IImageUploadProcessListener.Stub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               if (uploadChatImage != null) {
                  reply.writeInt(1);
                  uploadChatImage.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case TRANSACTION_setGlobelGroupMask /*39*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               setGlobelGroupMask(data.readInt());
               break;
            case TRANSACTION_setSingleGroupMask /*40*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               setSingleGroupMask(data.readString(), data.readInt());
               break;
            case TRANSACTION_addListener /*41*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // The raw binder is wrapped as an IImListener before being passed on; no reply is
               // written because the code is one-way.
               addListener(com.tencent.qplus.data.IImListener.Stub.asInterface(data.readStrongBinder()));
               break;
            case TRANSACTION_removeListener /*42*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               removeListener(com.tencent.qplus.data.IImListener.Stub.asInterface(data.readStrongBinder()));
               break;
            case TRANSACTION_addSessionListener /*43*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               addSessionListener(com.tencent.qplus.data.IImSessionListener.Stub.asInterface(data.readStrongBinder()));
               break;
            case TRANSACTION_removeSessionListener /*44*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               removeSessionListener(com.tencent.qplus.data.IImSessionListener.Stub.asInterface(data.readStrongBinder()));
               break;
            case TRANSACTION_createDiscussGroup /*45*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // The long, int, two strings and string array are read in the Proxy's write order.
               createDiscussGroup = createDiscussGroup(data.readLong(), data.readInt(), data.readString(), data.readString(), data.createStringArray());
               reply.writeNoException();
               if (createDiscussGroup != null) {
                  reply.writeInt(1);
                  createDiscussGroup.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case TRANSACTION_quitDiscussGroup /*46*/:
               DiscussInfo discussInfo;
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // The id must be read before the marker because the Proxy wrote discussId first.
               long readLong = data.readLong();
               if (data.readInt() != 0) {
                  discussInfo = DiscussInfo.CREATOR.createFromParcel(data);
               } else {
                  discussInfo = null;
               }
               showMessage = quitDiscussGroup(readLong, discussInfo);
               reply.writeNoException();
               reply.writeInt(showMessage);
               break;
            case TRANSACTION_modifyDiscussGroupTitle /*47*/:
               DiscussInfo discussInfo2;
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               long readLong2 = data.readLong();
               if (data.readInt() != 0) {
                  discussInfo2 = DiscussInfo.CREATOR.createFromParcel(data);
               } else {
                  discussInfo2 = null;
               }
               // The implementation may change discussInfo2. After the int result, the object is
               // written back behind a marker so the Proxy can copy it into the caller's instance;
               // this write-back is what makes the parameter both input and output.
               showMessage = modifyDiscussGroupTitle(readLong2, discussInfo2, data.readString());
               reply.writeNoException();
               reply.writeInt(showMessage);
               if (discussInfo2 != null) {
                  reply.writeInt(1);
                  discussInfo2.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case TRANSACTION_addDiscussGroupMember /*48*/:
               DiscussInfo discussInfo3;
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               long readLong3 = data.readLong();
               if (data.readInt() != 0) {
                  discussInfo3 = DiscussInfo.CREATOR.createFromParcel(data);
               } else {
                  discussInfo3 = null;
               }
               // addDiscussGroupMember's result reuses the createDiscussGroup local and is written
               // back behind a marker.
               createDiscussGroup = addDiscussGroupMember(readLong3, discussInfo3, data.createStringArray());
               reply.writeNoException();
               if (createDiscussGroup != null) {
                  reply.writeInt(1);
                  createDiscussGroup.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case TRANSACTION_getChatSessions /*49*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               List chatSessions = getChatSessions();
               reply.writeNoException();
               // writeTypedList writes a count and each element without class names, which is why
               // the Proxy must read with MessageSession.CREATOR.
               reply.writeTypedList(chatSessions);
               break;
            case TRANSACTION_getSystemMessages /*50*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               systemMessageAfter = getSystemMessages();
               reply.writeNoException();
               // getSystemMessages' raw list is written with writeList, like the other raw-list
               // results.
               reply.writeList(systemMessageAfter);
               break;
            case TRANSACTION_setReaded /*51*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // Reads int, string, long to mirror setReaded's writes; one-way, so no reply.
               setReaded(data.readInt() != 0, data.readString(), data.readLong());
               break;
            case TRANSACTION_clearChatSession /*52*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               clearChatSession(data.readString());
               break;
            case TRANSACTION_removedChatSession /*53*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               removedChatSession(data.readString());
               break;
            case TRANSACTION_newChatSession /*54*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               newChatSession(data.readString());
               break;
            case TRANSACTION_getStrangerInfo /*55*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               StrangerInfo strangerInfo2 = getStrangerInfo(data.readString());
               reply.writeNoException();
               if (strangerInfo2 != null) {
                  reply.writeInt(1);
                  strangerInfo2.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case TRANSACTION_addStrangerInfo /*56*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // One-way: reads two strings and an int and writes nothing back.
               addStrangerInfo(data.readString(), data.readString(), data.readInt());
               break;
            case TRANSACTION_updateBuddySig /*57*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               updateBuddySig(data.readString());
               break;
            case TRANSACTION_setChatFrameFront /*58*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // One-way: the int flag becomes a boolean and no reply is written.
               setChatFrameFront(data.readInt() != 0);
               break;
            case TRANSACTION_deleteBuddy /*59*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // deleteBuddy reads a string then an int, and its result reuses the readInt local.
               readInt = deleteBuddy(data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeInt(readInt);
               break;
            case TRANSACTION_modifyBuddyRemark /*60*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               readInt = modifyBuddyRemark(data.readString(), data.readString());
               reply.writeNoException();
               reply.writeInt(readInt);
               break;
            case TRANSACTION_modifyBuddyGroupName /*61*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // modifyBuddyGroupName reads an int then a string, the reverse of deleteBuddy's
               // order, matching its Proxy.
               readInt = modifyBuddyGroupName(data.readInt(), data.readString());
               reply.writeNoException();
               reply.writeInt(readInt);
               break;
            case TRANSACTION_deleteBuddyGroup /*62*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               readInt = deleteBuddyGroup(data.readInt());
               reply.writeNoException();
               reply.writeInt(readInt);
               break;
            case TRANSACTION_refreshContactList /*63*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               BuddyList refreshContactList = refreshContactList();
               reply.writeNoException();
               if (refreshContactList != null) {
                  reply.writeInt(1);
                  // Written behind a marker, like getBuddyList's result under case 29.
                  refreshContactList.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case TRANSACTION_refreshGroupList /*64*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               GroupList refreshGroupList = refreshGroupList();
               reply.writeNoException();
               if (refreshGroupList != null) {
                  reply.writeInt(1);
                  refreshGroupList.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case TRANSACTION_refreshDiscussList /*65*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               DiscussList refreshDiscussList = refreshDiscussList();
               reply.writeNoException();
               if (refreshDiscussList != null) {
                  reply.writeInt(1);
                  refreshDiscussList.writeToParcel(reply, 1);
                  break;
               }
               reply.writeInt(0);
               break;
            case TRANSACTION_getQplusAppIds /*66*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               long[] qplusAppIds = getQplusAppIds();
               reply.writeNoException();
               // writeLongArray writes -1 for a null array, which createLongArray in the Proxy
               // returns as null.
               reply.writeLongArray(qplusAppIds);
               break;
            case TRANSACTION_removeQplusApp /*67*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               // The incoming array is rebuilt with createLongArray, and the boolean result goes
               // back as 1 or 0.
               boolean removeQplusApp = removeQplusApp(data.createLongArray());
               reply.writeNoException();
               reply.writeInt(removeQplusApp ? 1 : 0);
               break;
            case TRANSACTION_addQplusApp /*68*/:
               data.enforceInterface("com.tencent.qplus.data.IImManager");
               boolean addQplusApp = addQplusApp(data.createLongArray());
               reply.writeNoException();
               reply.writeInt(addQplusApp ? 1 : 0);
               break;
            // This is the value of IBinder.INTERFACE_TRANSACTION, sent when a client asks which
            // interface the binder implements; it is answered with the descriptor and without
            // enforceInterface, since the caller does not yet know the token.
            case 1598968902:
               reply.writeString("com.tencent.qplus.data.IImManager");
               break;
            default:
               // Codes this interface does not define are passed to Binder's default handling,
               // which decides the return value.
               return super.onTransact(code, data, reply, flags);
         }
         // Reaching this line means the code matched one of the cases above; handled is never
         // changed from true.
         return handled;
      }
   }
}
