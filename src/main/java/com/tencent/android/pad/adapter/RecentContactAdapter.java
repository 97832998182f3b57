/*
 * Fills the rows of the recent-conversation list. getCount and getView both read the live
 * recent-contact list from the ChatSessionListener given to the constructor. Each row is filled by
 * contact type: 0 is a buddy or stranger, 1 a group and 2 a discussion. Rows are recycled through
 * a ViewHolder that keeps the child views and the identity of the bound contact; a
 * ConversationClickListener is attached to each row when it is inflated. notifyDataSetChanged also
 * adds up the unread counts of all message sessions and passes the sum to the registered listener.
 */
package com.tencent.android.pad.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.ui.GroupAvatarDrawable;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.ImException;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.android.pad.im.StrangerInfo;

import java.util.List;

/** 最近会话的界面适配器 */
public class RecentContactAdapter extends BaseAdapter {

	/**
	 * Sum of the positive unRead values over all sessions, written only by notifyDataSetChanged
	 * and left unchanged when the session list is null or empty.
	 */
	private int totalUnread;
	private OnUnreadCountListener unreadListener;
	private ChatSessionListener imManager;

	public RecentContactAdapter(ChatSessionListener clientHost) {
		this.imManager = clientHost;
	}

	/**
	 * Reads the list again on every call, so the count always matches the list that getView
	 * indexes into.
	 */
	public int getCount() {
		return imManager.getContactData().getRecentContact().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Contact; callers must look the contact up
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no view is offered for reuse; otherwise the existing holder
		// is taken from the tag, and every field written below replaces what a previously bound
		// contact left there.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(ResourceIds.LayoutIds.qqwidget_friend_list_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.nameView = (TextView) convertView
					.findViewById(ResourceIds.ViewIds.friendlistTextView01);
			holder.signatureView = (TextView) convertView
					.findViewById(ResourceIds.ViewIds.friendlistTextView02);
			holder.avatarView = (URLImageView) convertView
					.findViewById(ResourceIds.ViewIds.friendlist_item_ImageView01);
			holder.unreadView = (TextView) convertView
					.findViewById(ResourceIds.ViewIds.unreadmsgCount);
			holder.statusView = (TextView) convertView
					.findViewById(ResourceIds.ViewIds.friendlistTextView03);
			// The listener is created once for each inflated row, so it must read the current
			// contact from the holder rather than capture this position.
			convertView.setOnClickListener(new ConversationClickListener(this,
					parent));

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// get the data
		Contact contactInfo = imManager.getContactData().getRecentContact()
				.get(position);
		// For any other type, or when a group or discussion lookup returns null, the recycled row
		// keeps its previous contents.
		switch (contactInfo.type) {
		case 0:
			BuddyInfo buddyInfo = imManager.getContactData().getBuddyList()
					.findBuddyInfo(contactInfo.uin);
			StrangerInfo strangerInfo = null;

			BuddyInfo.ClientType clientType = BuddyInfo.ClientType.UNKNOWN;

			int status;
			String name;
			String uno;
			String fromGuin = "";
			int msgType = 0;
			AvatarDrawable avatarDrawable;
			// A contact missing from the buddy list is handled as a stranger whose details are
			// fetched through ImManagerImpExt.
			if (buddyInfo != null) {
				avatarDrawable = HeadImgProvider.getInstance().getBuddyHead(
						buddyInfo.getUin());
				status = buddyInfo.getOnlineStatus();
				avatarDrawable.setOnlineStatus(status);
				clientType = buddyInfo.getClientType();
				avatarDrawable.setClientType(buddyInfo.getClientType());
				name = buddyInfo.getShowName();
				uno = buddyInfo.getSignature();
			} else {
				avatarDrawable = HeadImgProvider.getInstance().getBuddyHead(
						contactInfo.uin);
				avatarDrawable.setOnlineStatus(100);
				try {
					strangerInfo = ImManagerImpExt.getInstance()
							.getStrangerInfo(contactInfo.uin);
				} catch (ImException e) {
					// A failed stranger lookup is only logged, and strangerInfo stays null, so the
					// row shows status 0, the raw uin as its name, an empty signature and an
					// unknown client type.
					Logger.logException("RecentContactAdapter", e);
				}
				if (strangerInfo != null) {
					status = strangerInfo.getOnlineState();
				} else {
					status = 0;
				}
				avatarDrawable.setOnlineStatus(status);
				if (strangerInfo == null) {
					name = contactInfo.uin;
				} else {
					name = strangerInfo.getShowName();
				}
				if (strangerInfo == null) {
					uno = "";
				} else {
					uno = strangerInfo.getSignature();
				}
				if (strangerInfo == null) {
					clientType = BuddyInfo.ClientType.UNKNOWN;
				} else {
					clientType = strangerInfo.getCl();
				}
				avatarDrawable.setClientType(clientType);
			}
			holder.nameView.setText(name);
			holder.signatureView.setText(uno);
			if (strangerInfo == null) {
				fromGuin = "";
				msgType = 0;
			} else {
				fromGuin = strangerInfo.getFromGuin();
				msgType = strangerInfo.getMsgType();
			}
			holder.fromGuin = fromGuin;
			holder.msgType = msgType;
			// The client-type label is chosen first and then cleared below when status is under
			// 100; for example, a PhoneQQ stranger with status 0 shows no label.
			if (BuddyInfo.ClientType.PADQQ == clientType) {
				holder.statusView.setText("  [QQ for Pad登录]");
			} else if (BuddyInfo.ClientType.PhoneQQ == clientType) {
				holder.statusView.setText("  [手机QQ登录]");
			} else if (BuddyInfo.ClientType.WebQQ == clientType) {
				holder.statusView.setText("  [WEBQQ登录]");
			} else {
				holder.statusView.setText("");
			}
			if (status < 100) {
				holder.statusView.setText("");
			}
			holder.avatarView.setImageDrawable(avatarDrawable);

			MessageSession session = imManager
					.getMessageSession(contactInfo.uin);
			// The badge is hidden both when there is no session and when the session has zero
			// unread messages.
			if (session == null || session.getUnReadCount() == 0) {
				holder.unreadView.setVisibility(View.GONE);
			} else {
				int unread = session.getUnReadCount();
				String cuountStr = Integer.toString(unread);
				holder.unreadView.setText(cuountStr);
				holder.unreadView.setVisibility(View.VISIBLE);
			}
			// These flags are reset because a recycled view may last have shown a discussion row.
			holder.isGroup = false;
			holder.isDiscuss = false;
			holder.uin = contactInfo.uin;

			// Group and discussion rows hide these views and stretch the name, so a contact row
			// has to undo all of that: a rule anchor of 0 removes the bottom alignment, and the
			// height goes back to WRAP_CONTENT.
			holder.signatureView.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) holder.nameView
					.getLayoutParams();
			nameLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);

			nameLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

			break;
		case 1:
			GroupInfo groupInfo = imManager.getContactData()
					.getGroupList().getGroupInfo(contactInfo.uin);

			if (groupInfo != null) {
				GroupMaskData maskData = imManager.getContactData().getGroupList()
						.getGroupMaskData();
				Drawable iconDrawable = HeadImgProvider.getInstance()
						.getGroupHead(groupInfo.getGroupCode());
				// The avatar is built from the group's head image and the mask drawable, then
				// given the global mask and this group's mask value looked up by group uin.
				GroupAvatarDrawable groupAvatarDrawable = new GroupAvatarDrawable(
						iconDrawable,
						parent.getContext().getResources()
								.getDrawable(ResourceIds.DrawableIds.group_icon_mask));
				groupAvatarDrawable.setGlobalMask(maskData.globalMask);
				groupAvatarDrawable.setGroupMask(maskData
						.getSigGroupMaskValue(groupInfo.getGroupUin()));
				String gName = groupInfo.getShowName();
				holder.nameView.setText(gName);
				if (groupAvatarDrawable != null) {
					holder.avatarView.setImageDrawable(groupAvatarDrawable);
				} else {
					holder.avatarView.setImageDrawable(iconDrawable);
				}
				session = imManager
						.getMessageSession(contactInfo.uin);
				if (session == null || session.getUnReadCount() == 0) {
					holder.unreadView.setVisibility(View.GONE);
				} else {
					int unread = session.getUnReadCount();
					String cuountStr = Integer.toString(unread);
					holder.unreadView.setText(cuountStr);
					holder.unreadView.setVisibility(View.VISIBLE);
				}
				holder.isGroup = true;
				// The holder stores the group uin from GroupInfo, not the key used for the lookup.
				holder.uin = groupInfo.getGroupUin();

				holder.signatureView.setVisibility(View.GONE);
				holder.statusView.setVisibility(View.GONE);
				nameLayoutParams = (RelativeLayout.LayoutParams) holder.nameView
						.getLayoutParams();
				// With signature and status hidden, the name is aligned to the avatar's bottom and
				// fills the row height.
				nameLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
						ResourceIds.ViewIds.friendlist_item_ImageView01);

				nameLayoutParams.height = RelativeLayout.LayoutParams.FILL_PARENT;
			}
			break;
		case 2:
			Logger.d("DiscussTag", "进入最近联系人");
			DiscussInfo discussInfo = imManager.getContactData()
					.getDiscussList()
					.getDiscussInfo(contactInfo.uin);
			if (discussInfo != null) {
				// Discussion rows always use the fixed ddface drawable as their avatar.
				Drawable iconDrawable2 = parent.getContext().getResources()
						.getDrawable(ResourceIds.DrawableIds.ddface);
				String gName = discussInfo.getShowName();
				holder.nameView.setText(gName);
				if ((GroupAvatarDrawable) null != null) {
					holder.avatarView.setImageDrawable(null);
				} else {
					holder.avatarView.setImageDrawable(iconDrawable2);
				}
				session = imManager.getMessageSession(contactInfo.uin);
				if (session == null || session.getUnReadCount() == 0) {
					holder.unreadView.setVisibility(View.GONE);
				} else {
					int unread = session.getUnReadCount();
					String cuountStr = Integer.toString(unread);
					holder.unreadView.setText(cuountStr);
					holder.unreadView.setVisibility(View.VISIBLE);
				}
				holder.isGroup = false;
				holder.isDiscuss = true;
				holder.uin = discussInfo.getDiscussUin();

				holder.signatureView.setVisibility(View.GONE);
				holder.statusView.setVisibility(View.GONE);
				nameLayoutParams = (RelativeLayout.LayoutParams) holder.nameView
						.getLayoutParams();
				nameLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
						ResourceIds.ViewIds.friendlist_item_ImageView01);

				nameLayoutParams.height = RelativeLayout.LayoutParams.FILL_PARENT;
			}
			break;
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The base call comes first so that attached views refresh before the unread total is
		// recomputed.
		super.notifyDataSetChanged();
		List<MessageSession> sessions = imManager.getMessageSessions();
		if (sessions != null && sessions.size() > 0) {
			int unreadCount = 0;
			for (MessageSession it : sessions) {
				// Non-positive counts are skipped; for example, sessions with unRead 3, 0 and 2
				// give a total of 5.
				if (it.unRead > 0) {
					unreadCount += it.unRead;
				}
			}

			totalUnread = unreadCount;
			if (unreadListener != null) {
				unreadListener.onUnreadCountChanged(unreadCount);
			}
		}
	}

	/**
	 * Child views plus the identity of the contact last bound to the row: uin, whether it is a
	 * group or a discussion, and the stranger's fromGuin and msgType (empty and 0 otherwise).
	 */
	class ViewHolder {
		URLImageView avatarView;
		TextView nameView;
		TextView signatureView;
		TextView statusView;
		TextView unreadView;
		String uin;
		boolean isGroup;
		boolean isDiscuss;
		String fromGuin;
		int msgType;
	}

	/**
	 * Receives the total unread count each time notifyDataSetChanged finds at least one session.
	 */
	public static interface OnUnreadCountListener {
		public void onUnreadCountChanged(int count);
	}

	/**
	 * Only one listener is kept; a new call replaces the old one, and null turns notification off.
	 */
	public void setOnUnreadCountListener(OnUnreadCountListener l) {
		unreadListener = l;
	}
}
