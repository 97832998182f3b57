/*
 * Builds the long-press menu for a chat message: it keeps the message's text view on the activity,
 * offers copy and chat-session items for someone else's message in a group or discussion, and
 * otherwise shows the activity's text menu if the message has text beyond its images.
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

class ChatTextContextMenu implements View.OnCreateContextMenuListener {
	final ChatFrameActivity	activity;

	ChatTextContextMenu(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu info must be AdapterContextMenuInfo and the row tag an
		// AbstractMessageAdapter.ViewHolder, or the casts throw.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		final String uin = ((AbstractMessageAdapter.ViewHolder) info.targetView.getTag()).uin;
		final boolean isMyself = uin.equals(activity.loginInfo.getUin());
		activity.selectedMessageView = (QQMsgTextView) info.targetView
				.findViewById(ResourceIds.ViewIds.chatmsgContent);
		// A message the user sent in a group or discussion skips these items and falls to the text
		// check below.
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
				// Images count as their file names' length; e.g. 30 characters holding two 15-char
				// file names give no menu, while 31 characters do.
				if ((imageLen < activity.selectedMessageView.getText().length())) {
					activity.showTextMenu();
				}
			}
		}
	}
}
