/*
 * Declares the IM client operations: login state, own and buddy info, contacts, groups,
 * discussions, message history, sending, image upload and AV data, plus listener registration.
 * Binder.bind is the factory and returns a new ImManagerImpl for the given Context. The status
 * constants, broadcast action and extra key describe the account status to other components.
 */
package com.tencent.android.pad.im;

import android.content.Context;
import android.os.Bundle;

import com.tencent.android.pad.im.dis.DiscussList;
import com.tencent.android.pad.im.dis.DiscussMessage;

import java.util.List;

public interface ImManager {

    public static final String ACTION_IM_STATUS_CHANGED = "com.tencent.android.pad.IM_STATUS_CHANGED";

    public static final int IM_STATUS_DIRTY = -2;

    /**
     * UNKNOWN and LOGOUTED share the value 0, so a status comparison cannot tell them apart.
     */
    public static final int IM_STATUS_UNKNOWN = 0;

    public static final int IM_STATUS_LOGOUTED = 0;

    public static final int IM_STATUS_OFFLINE2 = 30;

    public static final int IM_STATUS_ONLINE = 100;

    public static final int IM_STATUS_AWAY = 101;

    public static final int IM_STATUS_HIDDEN = 102;

    public static final String EXTRA_IM_STATUS = "com.tencent.android.pad.extra.EXTRA_IM_STATUS";

    /**
     * IM账号登陆
     */
    public boolean requestLogin() throws ImException;

    /**
     * IM账号退出
     */
    public void logout(boolean logoutIMS) throws ImException;

    /**
     * 获取IM账号状态
     */
    public int getImStatus();

    /**
     * 获取当前账号的本人信息
     */
    public BaseQQInfo getMyQQInfo() throws ImException;

    public void addBuddyListener(BuddyListener listener);

    public BuddyList getBuddyList() throws ImException;

    public RecentContact getRecetContactsList() throws ImException;

    public List<Message> getChatMessage(String serverId, int messageNum, int offset) throws ImException;

    public List<Message> getChatMessageAfter(long messageId, GetMessageProgressListener listener);

    public BuddyInfo getBuddyInfo(String serverId) throws ImException;

    public GroupList getGroupList() throws ImException;

    public void getGroupDetailInfo(String serverId) throws ImException;

    public void sendMessage(Message message) throws ImException;

    public void removeBuddyListener(BuddyListener listener);

    public DiscussList getDiscussList() throws ImException;

    public void getDiscussDetailInfo(String discGroupId) throws ImException;

    public void sendAVMessageData(int messageType, long diff, int bitrate, byte[] data) throws ImException;

    public void getAVSessionAndSig(byte[] sessionId, byte[] sig) throws ImException;

    public void addImStatusListener(ImStatusListener listener);

    public void removeImStatusListener(ImStatusListener listener);

    /**
     * Progress goes to the given Binder callback, and the result comes back as a Bundle.
     */
    public Bundle uploadChatImage(String imagePath, boolean isSend, boolean isFlash, String friendUin,
            IImageUploadProcessListener listener) throws ImException;

    public void sendGroupMessage(GroupMessage message) throws ImException;

    public void sendDiscussMessage(DiscussMessage message) throws ImException;

    public void addNewMessageListener(MessageListener listner);

    public void removeNewMessageListener(MessageListener listener);

    public void showMessage(ChatMessage chatMessage) throws ImException;

    public int getChatMessageCount(String userId) throws ImException;

    public List<Message> getSystemMessageAfter(long requestTime, GetMessageProgressListener listener);

    /**
     * The private constructor leaves bind as the only entry point.
     */
    public final static class Binder {
        private Binder() {
        }

        public static ImManager bind(Context context) {
            // Each call creates a new implementation object; nothing here caches or shares it.
            return new ImManagerImpl(context);
        }
    }

}
