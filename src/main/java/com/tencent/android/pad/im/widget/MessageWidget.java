/*
 * AppWidgetProvider in which every update builds one RemoteViews from stored state and pushes it
 * to all placed instances. buildViews reads the account, the own face, the unread text and the
 * followed friends, fills six fixed slots and hides the slots left over. Each static setter
 * changes one stored value, then calls refreshViews. Each filled slot gets a chain of two
 * PendingIntents: the first logs the stored account in, and the inner one opens the chat.
 */
package com.tencent.android.pad.im.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.tencent.android.pad.ResourceIds;

/**
 * The home-screen message widget: the account's face, nick and unread count, and up to six
 * followed friends with face, name and online state. Everything it shows is read back from the
 * "MessageWidget" preferences (WidgetPrefs, WidgetUserInfo); the setters store a value there and
 * redraw every placed widget.
 */
public class MessageWidget extends AppWidgetProvider {

	/** the account whose web session is open (QQService), "" when none */
	public static String currentUin = "";

	/**
	 * The four arrays are indexed by slot, so entry i of each belongs to the same friend; their
	 * length of 6 caps how many friends are shown.
	 */
	private static final int[] FRAMES = { ResourceIds.ViewIds.message_widget_frame0, ResourceIds.ViewIds.message_widget_frame1,
			ResourceIds.ViewIds.message_widget_frame2, ResourceIds.ViewIds.message_widget_frame3,
			ResourceIds.ViewIds.message_widget_frame4, ResourceIds.ViewIds.message_widget_frame5 };
	private static final int[] FACES = { ResourceIds.ViewIds.message_widget_f0, ResourceIds.ViewIds.message_widget_f1,
			ResourceIds.ViewIds.message_widget_f2, ResourceIds.ViewIds.message_widget_f3,
			ResourceIds.ViewIds.message_widget_f4, ResourceIds.ViewIds.message_widget_f5 };
	private static final int[] NICKS = { ResourceIds.ViewIds.message_widget_nick0, ResourceIds.ViewIds.message_widget_nick1,
			ResourceIds.ViewIds.message_widget_nick2, ResourceIds.ViewIds.message_widget_nick3,
			ResourceIds.ViewIds.message_widget_nick4, ResourceIds.ViewIds.message_widget_nick5 };
	private static final int[] STATES = { ResourceIds.ViewIds.message_widget_s0, ResourceIds.ViewIds.message_widget_s1,
			ResourceIds.ViewIds.message_widget_s2, ResourceIds.ViewIds.message_widget_s3,
			ResourceIds.ViewIds.message_widget_s4, ResourceIds.ViewIds.message_widget_s5 };

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// All instances the system names get the same views, built once.
		appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
	}

	/**
	 * Redraws every placed message widget from the stored state. Nothing happens when none is
	 * placed.
	 */
	public static void refreshViews(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, MessageWidget.class));
		// An empty or null id array means no widget is placed, so no views are built.
		if (ids != null && ids.length > 0) {
			manager.updateAppWidget(ids, buildViews(context));
		}
	}

	public static void setUnreadCount(Context context, int count) {
		// Stored as text; buildViews hides the counter frame only when it reads exactly "0".
		WidgetPrefs.setUnread(String.valueOf(count));
		refreshViews(context);
	}

	public static void setMyFace(Context context, Uri uri) {
		WidgetPrefs.saveMyHead(uri);
		refreshViews(context);
	}

	/**
	 * Gives the followed friend at index its loaded face. An index past the list (the list changed
	 * while the faces loaded) is dropped.
	 */
	public static void setAvatar(Context context, Uri uri, int index) {
		OnlineFriendList friendList = WidgetPrefs.loadWidgetData(context);
		// Example: with three friends stored, index 3 or higher is ignored and nothing is saved or
		// redrawn.
		if (index < friendList.friends.size()) {
			friendList.friends.get(index).avatarUri = uri;
			WidgetPrefs.saveWidgetHeads(friendList);
			refreshViews(context);
		}
	}

	/**
	 * Drops a followed friend that is no longer a buddy of uin. Statuses and faces are stored by
	 * position, so they are saved again without the friend to stay in line with the names.
	 */
	public static void refreshAccount(Context context, String fuin, String uin) {
		OnlineFriendList friendList = WidgetPrefs.loadWidgetData(context);
		friendList.markSelected(fuin);
		WidgetPrefs.removeFlowUin(context, fuin, uin);
		WidgetPrefs.saveWidgetStatus(friendList);
		WidgetPrefs.saveWidgetHeads(friendList);
		refreshViews(context);
	}

	private static RemoteViews buildViews(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), ResourceIds.LayoutIds.messagewidget_provider_fillcells);
		// Read fresh on every build; the provider keeps nothing between updates.
		WidgetUserInfo account = new WidgetUserInfo().loadFromPrefs(context);

		// An unset uin shows an empty nick instead of any stored one.
		views.setTextViewText(ResourceIds.ViewIds.message_widget_nick, account.isUinUnset() ? "" : account.getNick());
		views.setImageViewUri(ResourceIds.ViewIds.message_widget_myface, WidgetPrefs.getMyHead());
		String unread = WidgetPrefs.getUnread();
		views.setTextViewText(ResourceIds.ViewIds.message_widget_counter, unread);
		views.setViewVisibility(ResourceIds.ViewIds.message_widget_counter_frame, "0".equals(unread) ? View.GONE : View.VISIBLE);

		Intent configure = new Intent();
		// The activity is named by a string, so renaming that class is not caught at compile time.
		configure.setClassName(context, "com.tencent.android.pad.im.widget.MessageWidgetConfigure");
		configure.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT gives one shared PendingIntent whose extras are
		// refreshed on every build.
		views.setOnClickPendingIntent(ResourceIds.ViewIds.message_widget_config,
				PendingIntent.getActivity(context, 0, configure, PendingIntent.FLAG_UPDATE_CURRENT));

		OnlineFriendList friendList = WidgetPrefs.loadWidgetData(context);
		// Example: with two friends, slots 0 and 1 are filled and slots 2 to 5 become INVISIBLE,
		// which keeps their layout space.
		for (int i = 0; i < FRAMES.length; i++) {
			if (i < friendList.friends.size()) {
				FriendItem friend = friendList.friends.get(i);
				views.setViewVisibility(FRAMES[i], View.VISIBLE);
				views.setImageViewUri(FACES[i], friend.avatarUri);
				views.setTextViewText(NICKS[i], friend.nickname);
				views.setImageViewResource(STATES[i], stateIcon(friend.status));
				views.setOnClickPendingIntent(FRAMES[i], createChatIntent(context, account, friend.uin, i));
			} else {
				views.setViewVisibility(FRAMES[i], View.INVISIBLE);
			}
		}
		return views;
	}

	private static int stateIcon(int status) {
		// Status 100 draws online, 101 draws away, and every other value draws offline.
		if (status == 100) {
			return ResourceIds.DrawableIds.message_widget_status_online;
		} else if (status == 101) {
			return ResourceIds.DrawableIds.message_widget_status_away;
		}
		return ResourceIds.DrawableIds.message_widget_status_offline;
	}

	/**
	 * A tap on a friend logs the widget's account in through PreChatActivity, which then opens the
	 * chat with the friend. The request code is the slot, so each slot keeps its own intent. Both
	 * screens are named by class name, as ImManagerImpExt names the login screen.
	 */
	private static PendingIntent createChatIntent(Context context, WidgetUserInfo account, String fuin, int slot) {
		Intent chat = new Intent();
		chat.setClassName(context, "com.tencent.android.pad.im.ui.PendingChatActivity");
		chat.putExtra("fuin", fuin);
		// The chat is told weaklogin is true; PreChatActivity gets this intent wrapped as its
		// pending_intent extra.
		chat.putExtra("weaklogin", true);
		chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent login = new Intent();
		login.setClassName(context, "com.tencent.android.pad.im.widget.PreChatActivity");
		login.putExtra("userInfo", account.toUserInfo());
		login.putExtra("fuin", fuin);
		login.putExtra("pending_intent",
				PendingIntent.getActivity(context, slot, chat, PendingIntent.FLAG_UPDATE_CURRENT));
		login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The inner and outer intents name different components, so sharing the slot code keeps
		// them distinct. With FLAG_UPDATE_CURRENT, a later build replaces the extras of an earlier
		// one with the same code, so slot i always opens the friend now in slot i.
		return PendingIntent.getActivity(context, slot, login, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
