/*
 * Builds the long-press menu for a chat message: it stores the pressed message's text view on the
 * activity, adds copy and chat-session items for another member's message in a group or
 * discussion, and otherwise asks the activity for its text menu when the message holds text beyond
 * its images.
 */
package com.tencent.android.pad.im.ui;

import android.text.Editable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.adapter.AbstractMessageAdapter;
import com.tencent.android.pad.paranoid.ui.ContentImageSpan;
import com.tencent.android.pad.paranoid.ui.QQMsgTextView;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;

class ChatMessageContextMenu implements View.OnCreateContextMenuListener {
	final ChatFrameActivity	activity;

	ChatMessageContextMenu(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// menuInfo must be an AdapterContextMenuInfo and the row's tag an
		// AbstractMessageAdapter.ViewHolder, or the casts throw.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		final String uin = ((AbstractMessageAdapter.ViewHolder) info.targetView.getTag()).uin;
		final boolean isMyself = uin.equals(activity.loginInfo.getUin());
		// Stored before the branches, so the activity holds this view whichever menu follows.
		activity.selectedMessageView = (QQMsgTextView) info.targetView
				.findViewById(ResourceIds.ViewIds.chatmsgContent);
		if (activity.currentSession.target instanceof GroupInfo && !isMyself) {
			menu.add(0, 1, 0, ResourceIds.Strings.ctxmenu_copy_chatlog);
			menu.add(0, 2, 0, ResourceIds.Strings.ctxmenu_chatsession);
		} else if (activity.currentSession.target instanceof DiscussInfo && !isMyself) {
			menu.add(0, 1, 0, ResourceIds.Strings.ctxmenu_copy_chatlog);
			menu.add(0, 2, 0, ResourceIds.Strings.ctxmenu_chatsession);
		} else if (activity.selectedMessageView != null) {
			Editable e = activity.selectedMessageView.getEditableText();
			if (e != null) {
				// count image
				ContentImageSpan sps[] = e.getSpans(0, e.length(), ContentImageSpan.class);
				int imageLen = 0;
				if (sps != null && sps.length > 0) {
					for (ContentImageSpan sp : sps) {
						imageLen += sp.getFileName().length();
					}
				}
				// Each image counts as its file name's length; e.g. 20 characters that are one
				// 20-char file name give no menu, while 25 characters do.
				if ((imageLen < activity.selectedMessageView.getText().length())) {
					activity.showTextMenu();
				}
			}
		}
	}
}
