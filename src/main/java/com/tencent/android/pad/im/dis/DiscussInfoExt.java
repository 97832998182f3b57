/*
 * A mutable discussion group that adds setters for the fields DiscussInfo only exposes for
 * reading, plus a one-shot mark flag. Its inner member class can replace its uin, nickname and
 * group card with values parsed from a JSON server reply, through the ResultParser
 * parse-then-apply pair.
 */
package com.tencent.android.pad.im.dis;

import com.tencent.android.pad.im.BuddyInfo;
import com.tencent.android.pad.paranoid.utils.ResultParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussInfoExt extends DiscussInfo {

    private boolean marked = false;

    public DiscussInfoExt(String uin, String groupCode, int flag, String name) {
        super(uin, groupCode, flag, name);
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * Test-and-set: the first call after construction or after setMarked(false) sets the flag and
     * returns false, and every later call returns true.
     */
    public boolean markOnce() {
        if (marked) {
            return true;
        } else {
            marked = true;
            return false;
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing DiscussInfoExt.
     */
    public class DiscussBuddyExt extends DiscussInfo.DiscussBuddy implements ResultParser<DiscussBuddyExt> {

        public DiscussBuddyExt(String uin, String nickName, String groupCard, int onlineState, boolean isFriend,
                boolean isGroup, boolean isStranger) {
            super(uin, nickName, groupCard, onlineState, isFriend, isGroup, isStranger);
        }

        /**
         * Stores the value as given, unlike the constructor, which runs it through
         * OnlineStatus.convert.
         */
        public void setOnlineState(int onlineState) {
            this.onlineState = onlineState;
        }

        @Override
        public void setUin(String uin) {
            this.uin = uin;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setGroupCard(String groupCard) {
            this.groupCard = groupCard;
        }

        public void setClientType(BuddyInfo.ClientType clientType) {
            this.clientType = clientType;
        }

        @Override
        public DiscussBuddyExt parseResult(String libraryResult, String... args) throws Exception {
            JSONObject json = new JSONObject(libraryResult);
            JSONArray ret = json.getJSONArray("result");
            String uin = Long.toString(ret.getLong(0));
            String nickName = ret.getString(1);
            String groupCard = ret.getString(2);
            DiscussBuddyExt newInfo = new DiscussBuddyExt(uin, nickName, groupCard, 0, isFriend, isGroup, isStranger);
            return newInfo;
        }

        @Override
        public void applyResult(DiscussBuddyExt result, String... args) {
            this.uin = result.uin;
            this.nickName = result.nickName;
            this.groupCard = result.groupCard;
        }

    }

    public void setOnwerUin(String onwerUin) {
        this.onwerUin = onwerUin;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public void setFaceid(int faceid) {
        this.faceid = faceid;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Changes the uin that equals and hashCode use, so it must not be called while the object is
     * stored in a hashed set such as DiscussList's.
     */
    public void setGroupUin(String uin) {
        this.uin = uin;
    }

    @Override
    public void setGroupCode(String groupCode) {
        super.setGroupCode(groupCode);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void changeGroupName(String groupName) {
        setGroupName(groupName);
    }
}
