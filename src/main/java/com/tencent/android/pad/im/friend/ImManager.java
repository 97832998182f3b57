/*
 * Holds process-wide static login state, namely the user's info, one FriendManager and one
 * ChatSessionListener, and routes IM callbacks into them. init registers a single ImEventListener
 * with ImManagerImpExt for status, contact and general events. Dimension changes drive the
 * lifecycle: a login code builds a new FriendManager and session listener, code 0 tears them down,
 * and other codes only refresh myInfo. Every other callback is forwarded only while its target
 * exists, so events arriving before login or after logout are dropped or answered with a default
 * value.
 */
package com.tencent.android.pad.im.friend;

import com.tencent.android.pad.ui.LoginSettings;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.callback.ImSessionCallback;
import com.tencent.android.pad.im.ui.RecentUinStore;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.qplus.data.Pair;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.im.ContactChangeListener;
import com.tencent.qplus.im.DimensionListener;

import java.util.List;

public class ImManager {
    /**
     * Reset to fresh empty objects on logout rather than to null.
     */
    private static UserInfo myInfo = new UserInfo();
    private static BaseQQInfo myQQInfo = new BaseQQInfo();;
    /**
     * Null before login, after logout, or when createFriendsBo failed; every forwarding callback
     * checks it.
     */
    private static FriendManager friendsBo;
    private static ChatSessionListener sessionListener;

    /**
     * One instance serves as the status, contact and general listener, so all events share the
     * static state below.
     */
    private static class ImEventListener implements ImSessionCallback,
            ContactChangeListener, DimensionListener {
        @Override
        public void onDimensionChanged(int dimension, int code) {
            // Dimension 0 with code 30 or above builds a fresh manager and session listener. The
            // manager must exist first, because createSessionListener dereferences friendsBo. If
            // createFriendsBo fails, friendsBo is null and login does not proceed.
            if (code >= 30 && dimension == 0) {
                ImManagerImpExt im;
                try {
                    im = ImManagerImpExt.getInstance();
                    myInfo = im.getMyInfo();
                    myQQInfo = im.getMyQQInfo();
                    createFriendsBo();
                    if (friendsBo == null)
                        return;
                    createSessionListener();
                    BaseDesktopApplication.loginState = BaseDesktopApplication.LoginState.LOGIN;
                } catch (ImException e) {
                    Logger.logException("IMBO", e);
                }
            } else if (code == 0) {
                sessionListener = null;
                if (friendsBo != null)
                    friendsBo.releaseUin();
                friendsBo = null;
                myInfo = new UserInfo();
                myQQInfo = new BaseQQInfo();
                Logger.v("IMBO", "set baseDeskTopApp LoginState = unlogin");
                BaseDesktopApplication.loginState = BaseDesktopApplication.LoginState.UNLOGIN;

            } else {
                // Any other code only refreshes myInfo and leaves the manager and session listener
                // in place.
                ImManagerImpExt im = ImManagerImpExt.getInstance();
                try {
                    myInfo = im.getMyInfo();
                } catch (ImException e) {
                    Logger.logException("IMBO", e);
                }

            }

        }

        @Override
        public void onStatusCode(int code) {
            // FriendManager.onServerEvent acts on codes 100 and 250.
            if (friendsBo != null)
                friendsBo.onServerEvent(code);
        }

        @Override
        public void onBuddyOnlineStatusChanged(BuddyInfo[] buddies) {
            if (friendsBo != null)
                friendsBo.updateBuddyOnlineStatus(buddies);
        }

        @Override
        public String[] onChatSessionAdded(List<MessageSession> sessions) {
            // Returns an empty array when no session listener exists.
            return sessionListener != null ? sessionListener
                    .onChatSessionAdded(sessions) : new String[0];
        }

        @Override
        public void onChatSessionCleared(String uin) {
            if (sessionListener != null)
                sessionListener.onChatSessionCleared(uin);
        }

        @Override
        public void onChatSessionReaded(String... uins) {
            if (sessionListener != null)
                sessionListener.onChatSessionReaded(uins);
        }

        @Override
        public void onChatSessionRemoved(String uin) {
            if (sessionListener != null)
                sessionListener.onChatSessionRemoved(uin);
        }

        @Override
        public boolean onNewSystemMessage(Message msg) {
            // Reports false, meaning not handled, when no session listener exists.
            return sessionListener != null ? sessionListener
                    .onNewSystemMessage(msg) : false;
        }

        @Override
        public void onGroupInfoChanged(GroupInfo group) {
            if (friendsBo != null)
                friendsBo.updateGroupInfo(group);
        }

        @Override
        public void onDiscussInfoChanged(DiscussInfo discussInfo) {
            if (friendsBo != null)
                friendsBo.updateDiscussInfo(discussInfo);
        }

        @Override
        public void onRecentContactChanged(Contact[] changed) {
            if (friendsBo != null)
                friendsBo.updateRecentContacts(changed);
        }

        @Override
        public void onChatHistoryCleared() {
            if (sessionListener != null)
                sessionListener.onChatHistoryCleared();
        }

        @Override
        public void onGroupMaskSetup(GroupMaskData data) {
            if (friendsBo != null)
                friendsBo.setGroupMaskData(data);
        }

        /**
         * Remark changes are received but not acted on.
         */
        @Override
        public void onBuddyRemarkChanged(BuddyInfo buddy) {

        }

        @Override
        public void onBuddySigChanged(Pair<String, String>[] changed) {
            if (friendsBo != null)
                friendsBo.updateBuddySig(changed);
        }
    }

    /**
     * Registers one listener object under all three listener roles.
     */
    public static void init() {
        ImManagerImpExt im = ImManagerImpExt.getInstance();
        ImEventListener listener = new ImEventListener();
        im.addStatusListener(listener);
        im.addContactListener(listener);
        im.addListener(listener);
    }

    public static void syncLoginState() {
        // Proceeds only for a non-empty last-used uin whose saved settings enable auto login. The
        // result of isLoggedIn is not used here.
        String uin = new RecentUinStore().getLastUseUin();
        if (!uin.equals("")) {
            LoginSettings loginSettings = new LoginSettings();
            loginSettings.loadFromPreferences(BaseDesktopApplication.instance, uin);
            if (loginSettings.isAutoLogin()) {
                try {
                    ImManagerImpExt im = ImManagerImpExt.getInstance();
                    im.isLoggedIn();

                } catch (ImException e) {
                    Logger.logException("IMBO", e);
                }
            }
        }
    }

    /**
     * On failure friendsBo is set to null.
     */
    private static void createFriendsBo() {
        try {
            ImManagerImpExt im = ImManagerImpExt.getInstance();
            UserInfo info = im.getMyInfo();
            // The manager is bound to the uin read at this moment and immediately starts its full
            // list load.
            friendsBo = new FriendManager(info.getUin(), im);
            friendsBo.loadFriendList();
        } catch (ImException e) {
            Logger.logException("IMBO", e);
            friendsBo = null;
        }

    }

    /**
     * Requires friendsBo to be non-null. If the list is already ready, the listener is told
     * directly, because that ready event fired before the listener was registered.
     */
    private static void createSessionListener() {
        ImManagerImpExt im = ImManagerImpExt.getInstance();
        sessionListener = new ChatSessionListener(im, friendsBo);
        Logger.v("fireSystemMessageChanged", "friendsBO.isFriendListReady() = "
                + friendsBo.isFriendListReady());
        if (friendsBo.isFriendListReady())
            sessionListener.onFriendListReady();
        friendsBo.addListener(sessionListener);

    }

    public static BaseQQInfo getMyQQInfo() {
        return myQQInfo;
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static FriendManager getFriendsBo() {
        return friendsBo;
    }

    public static ChatSessionListener getSessionListener() {
        return sessionListener;
    }

}
