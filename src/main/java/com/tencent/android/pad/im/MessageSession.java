package com.tencent.android.pad.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.Message;

import java.util.LinkedList;

/**
 * 消息会话.
 */
public class MessageSession implements Parcelable, Comparable<MessageSession> {
	public int getUnReadCount() {
		return unRead;
	}

	public int type;
	// extra info
	public String uin;

	public int unRead;

	// guinFromStranger,陌生人临时会话的session接受消息时需由群uin查找该群
	private String guinFromStranger;

	public LinkedList<Message> messages = new LinkedList<Message>();

	/**
	 * 和好友聊天从批量更新消息中添加好友进来的会话
	 */
	public static final int TYPE_BUDDY_ADD_SESSION = 0X01;

	/**
	 * 和好友聊天会话类型
	 */
	public static final int TYPE_CHAT_SESSION = 0X00;

	/**
	 * 好友临时会话(从房间加好友)的类型
	 */
	public static final int TYPE_C2C_TEMP_SESSION = 0X03;

	/**
	 * 群临时会话: 和房间成员的临时会话, 只有房间能找到
	 */
	public static final int TYPE_GROUP_TEMP_SESSION = 0X04;

	/**
	 * 讨论组临时会话: 和讨论组成员的临时会话, 只有讨论组能找到
	 */
	public static final int TYPE_DISCUSS_TEMP_SESSION = 0X05;

	/**
	 * 对应的聊天对象
	 */
	public BaseInfo target;

	private boolean isDiscuss;

	public MessageSession(BaseInfo target, String guinFromStranger, int type, boolean isDiscuss) {
		this.target = target;
		this.type = type;
		this.uin = target.getUin();
		this.guinFromStranger = guinFromStranger;
		this.isDiscuss = isDiscuss;
	}

	/**
	 * The copy does not carry guinFromStranger, and it shares the message objects with the old
	 * session while using its own list.
	 */
	public MessageSession(MessageSession old) {
		this.uin = old.uin;
		this.type = old.type;
		this.target = old.target;
		this.unRead = old.unRead;
		this.isDiscuss = old.isDiscuss;
		this.messages.addAll(old.messages);
	}

	/**
	 * Used for sessions known only by uin; target stays null, so isDiscuss() depends on the flag
	 * and the messages alone.
	 */
	private MessageSession(String uin, int type) {
		this.uin = uin;
		this.type = type;
		this.guinFromStranger = "";

	}

	/**
	 * 和个人会话
	 * 
	 * @param bi
	 */
	public MessageSession(BaseInfo bi) {
		this(bi, TYPE_CHAT_SESSION);
	}

	/**
	 * 和个人会话
	 *
	 * @param qq
	 *            qq号码
	 */
	public MessageSession(String qq) {
		this(qq, TYPE_CHAT_SESSION);
	}

	public MessageSession(BaseInfo bi, int type) {
		this.target = bi;
		this.type = type;
		this.uin = bi.getUin();
		this.guinFromStranger = "";

	}

	/**
	 * 群临时好友消息
	 * 
	 * @param qq
	 *            临时消息qq号码
	 * @param gin
	 *            临时消息房间号码
	 * @param type
	 */
	public MessageSession(String qq, String gin, int type) {
		this.type = type;
		this.uin = qq;
		this.guinFromStranger = gin;
	}

	public boolean isDiscuss() {
		// A session counts as discussion when it is flagged, its target is a DiscussInfo, or its
		// first message is a DiscussMessage.
		return isDiscuss || target instanceof DiscussInfo || (!messages.isEmpty() && this.messages.get(0) instanceof DiscussMessage);
	}

	public int getType() {
		return type;
	}

	public BaseInfo getTarget() {
		return target;
	}

	public String getGuinFromStranger() {
		return guinFromStranger;
	}

	public LinkedList<Message> getMessages() {
		return messages;
	}

	@Override
	public int compareTo(MessageSession another) {
		int result = -1;
		if (this.messages == null || this.messages.size() == 0) {
			result = -1;
		} else if (another.messages == null || another.messages.size() == 0) {
			result = 1;
		} else if (!(another.type > 0) && !(this.type > 0)) {
			long this_time = this.messages.getLast().getMessageTimeMillseconds();
			long another_time = another.messages.getLast().getMessageTimeMillseconds();
			result = this_time > another_time ? 1 : -1;
		} else if (another.type > 0 && this.type > 0) {
			Message thisMessage = this.messages.getLast();
			// 绝对时间（单位：毫秒）
			long thisTime = thisMessage.getMessageTimeMillseconds();
			Message anotherMessage = another.messages.getLast();
			long anotherTime = anotherMessage.getMessageTimeMillseconds();
			result = thisTime > anotherTime ? 1 : -1;
		} else {
			result = another.type > 0 ? -1 : 1;
		}
		return result;
	}

	/**
	 * 实现Parcelable接口
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(type);
		out.writeString(checkString(uin));
		out.writeInt(unRead);
		out.writeString(guinFromStranger);

		// isDiscuss is not written; the reader works it out again from the first message.
		out.writeList(messages);
		out.writeParcelable(target, flags);
	}
	public static final Parcelable.Creator<MessageSession> CREATOR
            = new Parcelable.Creator<MessageSession>() {
        public MessageSession createFromParcel(Parcel in) {
            return new MessageSession(in);
        }
        
        public MessageSession[] newArray(int size) {
            return new MessageSession[size];
        }
    };
	/**
	 * Fields are read in writeToParcel order; the messages come before the target.
	 */
	private MessageSession(Parcel in) {
		type = in.readInt();
		uin = in.readString();
		unRead = in.readInt();
		guinFromStranger = in.readString();
		
		in.readList(messages, getClass().getClassLoader());
		target = in.readParcelable(BaseInfo.class.getClassLoader());
        // A discussion flag set in the constructor is lost unless the first message is a
        // DiscussMessage.
        if (!messages.isEmpty()) this.isDiscuss = messages.get(0) instanceof DiscussMessage;
	}
	protected String checkString(String str) {
        return (str == null ? "" : str);
    }
}
