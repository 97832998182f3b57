/*
 * Contract for an instant-messaging session: reading and refreshing buddy, discuss and group
 * lists, reading local and remote message history, sending chat, discuss and group messages,
 * uploading chat images and exchanging AV packets. Most calls declare ImException. getImStatus,
 * the two history fetches and the listener methods do not. Status, message and contact listeners
 * each have an add method and a matching remove method. The nested factory hands out instances
 * built as ImManagerImpl around an Android Context.
 */
package com.tencent.qplus.im;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussList;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GetMessageProgressListener;
import com.tencent.qplus.data.GroupList;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.IImageUploadProcessListener;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageListener;
import com.tencent.android.pad.im.RecentContact;

import java.util.List;

public interface ImService {

    /**
     * Interface fields are implicitly final, so these two strings are constants even without the
     * final keyword.
     */
    public static String ACTION_IM_STATUS_CHANGED = "com.tencent.android.pad.IM_STATUS_CHANGED";
    public static String EXTRA_IM_STATUS = "com.tencent.android.pad.extra.EXTRA_IM_STATUS";

    public static final int FLAG_NONE = 0; // 0x00

    /**
     * The state values start at 100, which keeps them apart from RESULT_OK (0) and RESULT_ERROR
     * (-2).
     */
    public static final int STATE_IDLE = 100;
    public static final int STATE_CONNECTING = 101;
    public static final int STATE_ONLINE = 102;

    public static final int DEFAULT_TIMEOUT_SECONDS = 30;
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = -2;

    /**
     * Unlike isLoggedIn, this method declares no ImException, so callers can poll it without a try
     * block.
     */
    public abstract int getImStatus();

    public abstract boolean isLoggedIn() throws ImException;

    public abstract void logout(boolean isNeedNotify) throws ImException;

    public abstract BuddyList getBuddyList() throws ImException;

    public abstract DiscussList getDiscussList() throws ImException;

    public abstract GroupList getGroupList() throws ImException;

    public abstract BuddyList refreshContactList() throws ImException;

    public abstract DiscussList refreshDiscussList() throws ImException;

    public abstract GroupList refreshGroupList() throws ImException;

    public abstract void getDiscussDetailInfo(String teamId) throws ImException;

    public abstract void getGroupDetailInfo(String teamId) throws ImException;

    public abstract BaseQQInfo getMyQQInfo() throws ImException;

    public abstract List<Message> fetchHistory(long sessionId, GetMessageProgressListener listener);

    /**
     * A final modifier on an interface parameter has no effect on implementers, who may declare
     * their own parameter either way.
     */
    public abstract List<Message> fetchHistoryPage(long sessionId, final GetMessageProgressListener listener);

    /**
     * 从本地获取聊天记录.
     */
    public abstract List<Message> getChatMessage(String account, int page, int pageSize) throws ImException;

    /**
     * 获得聊天记录的总数目.
     */
    public abstract int getChatMessageCount(String account) throws ImException;

    public abstract BuddyInfo findBuddy(String qq) throws ImException;

    public void sendChatMessage(ChatMessage message) throws ImException;
    
    /**
     * Takes a single message plus a list of receiver accounts, unlike sendChatMessage, which takes
     * only the message.
     */
    public void sendMessages(ChatMessage message, List<String> receivers) throws ImException;

    public void sendDiscussMessage(DiscussMessage message) throws ImException;

    public void sendGroupMessage(GroupMessage message) throws ImException;

    public void resendMessage(Message message) throws ImException;

    public RecentContact getRecentContact() throws ImException;

    /******************************************************
     * AV接口
     *******************************************************/
    public void getAVSessionAndSig(byte[] uin, byte[] uincount) throws ImException;

    public void sendPacket(int uAuthFlag, long uAuthId, int uCmd, byte[] b) throws ImException;

    /**************************************************************
     * Listeners
     **************************************************************/
    public abstract void addStatusListener(DimensionListener listener);

    /**
     * A listener added through addStatusListener stops receiving callbacks only once it is passed
     * here.
     */
    public abstract void removeStatusListener(DimensionListener listener);

    public abstract void addMessageListener(MessageListener listener);

    public abstract void removeMessageListener(MessageListener listener);

    public abstract void addContactListener(ContactChangeListener listener);

    public abstract void removeContactListener(ContactChangeListener listener);

    /**
     * Results come back as an Android Bundle instead of a typed object, so callers must read them
     * by key.
     */
    public abstract Bundle uploadChatImage(String type, boolean newer, boolean original, String path, IImageUploadProcessListener progressListener) throws ImException;

    public final class ImServiceFactory {
        /**
         * The private constructor stops anyone from creating the factory, so create is reached
         * only through the class.
         */
        private ImServiceFactory() {
        }

        /**
         * Each call builds a new ImManagerImpl, so two callers share state only if they pass
         * around the same returned instance.
         */
        public static ImService create(Context context) {
            return new ImManagerImpl(context);
        }
    }
}
