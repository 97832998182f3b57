/*
 * Hooks the base IM service's lifecycle and message callbacks to drive this device's user-facing
 * side: an ongoing status notification with an avatar icon, per-message notifications, sound and
 * vibration alerts, a floating window while running in the background, and a home-screen message
 * widget. The front-running flag is fed from onStartCommand extras, onUnbind and a broadcast
 * receiver registered in onCreate. Changing that flag shows or dismisses the float window and
 * replays a video request that arrived in the background. Session callbacks and buddy updates push
 * live status and unread state into the widget, but only when the widget's saved user is the
 * logged-in self. Several notifications are posted to mHandler as task objects, widget work goes
 * through TaskRunner, and the shared static lists such as sBuddyList are locked while read for
 * notification text.
 */
package com.tencent.android.pad.imservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Process;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.IcuApp.VideoDialogActivity;
import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.ui.LoginSettings;
import com.tencent.android.pad.ui.StatusIconDrawable;
import com.tencent.android.pad.im.ui.BuddyAddDialogHelper;
import com.tencent.android.pad.im.ui.PendingChatActivity;
import com.tencent.android.pad.im.ui.RequestLoginActivity;
import com.tencent.android.pad.im.ui.SystemMessageDialog;
import com.tencent.android.pad.im.ui.UnusualOfflineActivity;
import com.tencent.android.pad.im.utils.LoginTask;
import com.tencent.android.pad.im.widget.FriendItem;
import com.tencent.android.pad.im.widget.MessageWidget;
import com.tencent.android.pad.im.widget.OnlineFriendList;
import com.tencent.android.pad.im.widget.WidgetPrefs;
import com.tencent.android.pad.im.widget.WidgetUserInfo;
import com.tencent.android.pad.paranoid.ui.FaceDrawable;
import com.tencent.android.pad.paranoid.ui.FloatWindow;
import com.tencent.android.pad.paranoid.utils.BitmapOptionsPool;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.FileMessage;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.android.pad.im.StrangerMessage;
import com.tencent.qplus.data.SystemMessage;
import com.tencent.qplus.service.BuddyAddMessage;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.service.StrangerInfoExt;
import com.tencent.qplus.service.VideoMessage;

import java.util.List;

public class PadImManagerService extends ImManagerService {
	public final static String LOGTAG = "Pandroid.PadImManagerService";

	/**
	 * Created lazily by createFloatWindow the first time the service goes to the background with
	 * the backrun preference on, then reused for every later show and dismiss.
	 */
	FloatWindow floatWindow = null;
	TextView floatCountView = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives front-running
	 * broadcasts while the service exists.
	 */
	private BroadcastReceiver frontRunningReceiver = new FrontRunningReceiver(this);

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter("com.tencent.android.pad.FRONT_RUNNING_STATUS_CHANGED");
		this.registerReceiver(frontRunningReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A relogin start skips rebuilding the avatar and keeps the notifiicationIconState built
		// by an earlier non-relogin start, along with its front-running value.
		if (!intent.getBooleanExtra("relogin", false)) {
			boolean isfront = intent.getBooleanExtra("com.tencent.android.pad.extra.EXTRA_FRONT_RUNNGING", false);
			Bitmap head = intent.getParcelableExtra("head");
			setFrontRunning(isfront);
			// Wraps the head bitmap from the extras in a face drawable with rounded corners; the
			// eight 3s are the x and y radii of the four corners.
			FaceDrawable faceDrawable = new FaceDrawable(new BitmapDrawable(getResources(), head));
			faceDrawable.setShape(new RoundRectShape(new float[]{ 3, 3, 3, 3, 3, 3, 3, 3 }, null, null));
			// The two state codes are paired by index with the two drawables: 101 with the busy
			// icon and 102 with the hidden icon.
			int[] states = new int[]{ 101, 102 };
			Drawable[] statusDrawables = new Drawable[]{ getResources().getDrawable(ResourceIds.DrawableIds.head_icon_busy), getResources().getDrawable(ResourceIds.DrawableIds.head_icon_hidden) };
			StatusIconDrawable statusIconDrawable = new StatusIconDrawable(states, statusDrawables);
			notifiicationIconState = new AvatarDrawable(faceDrawable, statusIconDrawable);
		}

		// The widget refresh runs after the base start and, through refreshWidget, is posted only
		// when the widget's saved user is the self user.
		int result = super.onStartCommand(intent, flags, startId);
		refreshWidget();
		return result;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		String packageName = intent.getStringExtra("com.tencent.android.pad.extra.EXTRA_PACKAGE_NAME");

		// Only an unbind whose extra names this app's own package clears the front-running flag.
		// Returning true makes Android call onRebind on later binds instead of onBind.
		if (getPackageName().equals(packageName)) {
			setFrontRunning(false);
		}
		return true;
	}

	/**
	 * Holds the avatar plus status badge drawn into the ongoing notification; makeNotification
	 * sets its status from imStatus before each render, so the icon follows the current status.
	 */
	private AvatarDrawable notifiicationIconState;

	@Override
	protected Notification makeNotification(String details, String content) {
		String nickname;
		// sBaseQQInfo is locked only for the name read, so the rest of the build does not hold the
		// lock.
		synchronized (sBaseQQInfo) {
			nickname = sBaseQQInfo.getShowName();
		}

		// The ticker text is the self show name, a space, then details; the name was read under
		// the sBaseQQInfo lock just above.
		Notification notification = new Notification(ResourceIds.DrawableIds.desktop_icon_notifaction, nickname + " " + details, System.currentTimeMillis());

		// Set before the drawable is rendered to a bitmap below, otherwise the icon would show the
		// previous status.
		notifiicationIconState.setOnlineStatus(imStatus);
		// Ongoing plus no-clear keeps the status notification in place; the user cannot swipe it
		// away.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		// Tapping opens the launcher unless both imStatus is below 100 and the pending reason is
		// KickOff. For example, a status of 50 with KickOff opens the offline screen from
		// createLoginIntent, while 50 with any other reason still opens the launcher.
		Intent intent = imStatus >= 100 || pendingReason != ConnectionEvent.KickOff ? DialogUtils.createLauncherIntent(this) : createLoginIntent();
		notification.setLatestEventInfo(this, nickname, content, PendingIntent.getActivity(this, 0, intent, 0));
		// Replaces the default icon in the expanded view with the rendered avatar bitmap.
		notification.contentView.setImageViewBitmap(android.R.id.icon, BitmapOptionsPool.toBitmap(notifiicationIconState));
		return notification;
	}

	@Override
	protected boolean checkImPermission(String reason) {
		return this.checkPermission("com.tencent.android.pad.permission.IM_SERVICE", reason);
	}

	@Override
	protected boolean checkExtImPermission(String reason) {
		return this.checkPermission("com.tencent.android.pad.permission.EXT_IM_SERVICE", reason);
	}

	/**
	 * Calls made inside this process always pass. Outside a binder call getCallingPid returns our
	 * own pid, so only calls from another process are checked. A denial is logged with the
	 * caller's pid and uid and returns false rather than throwing.
	 */
	boolean checkPermission(String permission, String reason) {
		if (Binder.getCallingPid() != Process.myPid()) {
			if (checkCallingPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				Logger.w(LOGTAG, "Permission Denial: " + reason + " from pid=" + Binder.getCallingPid() + ", uid=" + Binder.getCallingUid() + " requires " + permission);
				return false;
			}
		}
		return true;
	}

	LoginTask autoReloginTask;

	@Override
	protected void reconnect(final int loginStatus) {
		// Only the UI-thread branch cancels the auto-relogin task and starts the login activity;
		// any other thread hands loginStatus to an ApplyIntTask posted on mHandler.
		if (TaskRunner.isUiThread()) {
			if (autoReloginTask != null) {
				// cancel(false) lets a running login finish. The field keeps its value, so
				// onConnectionLost will not start another auto-login while it is non-null.
				autoReloginTask.cancel(false);
			}

			final Intent intent = new Intent(this, RequestLoginActivity.class);
			intent.putExtra("relogin", true);
			intent.putExtra("loginStatus", loginStatus);
			intent.putExtra("userinfo", ImManagerService.sSelfInfo);
			// Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			mHandler.post(new ApplyIntTask(this, loginStatus));
		}
	}

	@Override
	protected Intent createLoginIntent() {
		// Supplies the intent used by makeNotification in the kicked-off case; it opens the
		// offline activity in a new task with offline_type 1.
		Intent intent = new Intent(this, UnusualOfflineActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("offline_type", 1);
		return intent;
	}

	private MediaPlayer mediaPlayer;

	/**
	 * One player is created on first use and reused. A sound already playing is not restarted, so
	 * a burst of messages produces one sound. Left and right volume both come from the ring stream
	 * volume.
	 */
	protected void playMessageSound() {
		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(this, ResourceIds.RawIds.msg);
		}

		if (!mediaPlayer.isPlaying()) {
			final AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mediaPlayer.setVolume(manager.getStreamVolume(AudioManager.STREAM_RING),
					manager.getStreamVolume(AudioManager.STREAM_RING));
			mediaPlayer.start();
		}
	}

	private static final String MESSAGE_EXTRA_KEY = "message";
	private static final String TYPE = "type";
	// Dialog types passed to BuddyAddDialogHelper
	private static final int DIALOG_REQUEST = 0;
	private static final int DIALOG_NOTICE = 1;
	private static final int DIALOG_REPLY = 2;

	@Override
	protected void onStatusChanged(int status) {
		super.onStatusChanged(status);
		// Only status 100 triggers a full copy of live buddy statuses into the widget; other
		// statuses only go to the base class.
		if (status == 100) {
			refreshMessageWidget();
		}
	}

	@Override
	public void updateBuddies(BuddyInfo... infos) {
		super.updateBuddies(infos);
		// Runs after the base update so the widget gets the same statuses the base stored.
		updateBuddyStatus(infos);
	}

	@Override
	public String[] onChatSessionAdded(List<MessageSession> incoming) {
		// Each of the four session callbacks follows the same order: the base class changes the
		// sessions first, then the widget refresh and the unread badge update are posted so they
		// see the new state.
		final String[] result = super.onChatSessionAdded(incoming);
		this.refreshWidget();
		refreshChatSessionState();
		return result;
	}

	@Override
	public void onChatSessionCleared(String identifier) {
		super.onChatSessionCleared(identifier);
		this.refreshWidget();
		refreshChatSessionState();
	}

	@Override
	public void onChatSessionReaded(String... identifiers) {
		super.onChatSessionReaded(identifiers);
		this.refreshWidget();
		refreshChatSessionState();
	}

	@Override
	public void onChatSessionRemoved(String identifier) {
		super.onChatSessionRemoved(identifier);
		this.refreshWidget();
		refreshChatSessionState();
	}

	/**
	 * The window is shown only when the app is not in front, imStatus is at least 100 and the
	 * backrun preference is true. In front, or with a lower status, an existing window is
	 * dismissed. In the background with backrun off, an existing window is left as it is.
	 */
	private void updateFloatWindow(boolean isfront) {
		if (!isfront && imStatus >= 100) {

			boolean backrun = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("backrun", false);
			if (backrun) {
				if (floatWindow == null) {
					createFloatWindow();
				}
				floatWindow.show();
				// Refreshes the badge right after showing so the count is current as soon as the
				// window appears.
				refreshChatSessionState();
			}
		} else {
			if (floatWindow != null) {
				floatWindow.dismiss();
			}
		}
	}

	private void refreshChatSessionState() {
		// The badge update runs as an UnreadBadgeUpdater posted to TaskRunner, not inline on the
		// caller's thread.
		TaskRunner.post(new UnreadBadgeUpdater(this));
	}

	private void createFloatWindow() {
		final LayoutInflater inflater = LayoutInflater.from(this);
		View floatView = inflater.inflate(ResourceIds.LayoutIds.float_window_qq, null);
		// The count view is kept in a field so it can be changed after the window is built.
		floatCountView = (TextView) floatView.findViewById(ResourceIds.ViewIds.float_count);

		// Clicks on the floating view go to an OpenAppClickListener; alpha 1 makes the window
		// fully opaque.
		floatWindow = new FloatWindow(floatView, new OpenAppClickListener(this));
		floatWindow.setAlpha(1f);
	}

	/**
	 * Loads the widget's saved friend list and overwrites each friend's status with the live
	 * status from sBuddyList. Friends not found there keep their saved status. The result is then
	 * saved and the widget views are redrawn.
	 */
	private void refreshMessageWidget() {
		if (isLoggedInAsSelf()) {
			final OnlineFriendList friendList = WidgetPrefs.loadWidgetData(this);
			final Integer[] numbers = new Integer[friendList.friends.size()];
			// sBuddyList is locked for the whole loop, so statuses are copied from one consistent
			// view of the list.
			synchronized (sBuddyList) {
				for (int i = 0; i < friendList.friends.size(); i++) {
					FriendItem friend = friendList.friends.get(i);
					BuddyInfo buddyInfo = sBuddyList.findBuddyInfo(friend.uin);
					if (buddyInfo != null) {
						friend.status = buddyInfo.getOnlineStatus();
					}
				}
			}
			WidgetPrefs.saveWidgetStatus(friendList);
			MessageWidget.refreshViews(this);
		}
	}

	/**
	 * Called from resetSession and sets the widget's unread count to zero, guarded by the same
	 * self-user check.
	 */
	private void refreshWidgetCount() {
		if (isLoggedInAsSelf()) {
			MessageWidget.setUnreadCount(this, 0);
		}
	}

	/**
	 * The refresh is posted as a RefreshMessageWidgetTask to TaskRunner only when the widget's
	 * saved user is the self user; otherwise nothing is done.
	 */
	private void refreshWidget() {
		if (isLoggedInAsSelf()) {
			TaskRunner.post(new RefreshMessageWidgetTask(this));
		}
	}

	/**
	 * For each updated buddy, scans the widget friends linearly and stops at the first uin match;
	 * updates for buddies not on the widget are ignored. With 3 updates and 20 friends that is at
	 * most 60 comparisons. A null infos array skips everything, including the save and redraw.
	 */
	private void updateBuddyStatus(BuddyInfo... infos) {
		if (isLoggedInAsSelf() && infos != null) {
			OnlineFriendList friendList = WidgetPrefs.loadWidgetData(this);
			for (BuddyInfo buddyInfo : infos) {
				for (int i = 0; i < friendList.friends.size(); i++) {
					FriendItem friend = friendList.friends.get(i);
					if (buddyInfo.getUin().equals(friend.uin)) {
						friendList.friends.get(i).status = buddyInfo.getOnlineStatus();
						break;
					}
				}
			}
			WidgetPrefs.saveWidgetStatus(friendList);
			MessageWidget.refreshViews(this);
		}
	}

	private boolean isLoggedInAsSelf() {
		// Compares the uin saved with the widget's user info against the self uin. A widget set up
		// for another account makes all widget updates here no-ops.
		return new WidgetUserInfo().loadFromPrefs(this).getUin().equals(sSelfInfo.getUin());
	}

	public void onLoginResult(int result, boolean second) {
		// On result 0 the skin and font picked before login, defaulting to 0, are copied into the
		// active skin and font keys; any other result leaves the preferences untouched.
		if (result == 0) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// 皮肤调整为未登录的时候选择的
			int skinUnlogin = preferences.getInt("skin_unlogin", 0);
			int fontUnlogin = preferences.getInt("font_unlogin", 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("font", fontUnlogin);
			editor.putInt("skin", skinUnlogin);
			editor.commit();
		}

	}

	@Override
	protected void resetSession() {
		// The widget count is zeroed before the base class resets its session state.
		refreshWidgetCount();
		super.resetSession();
	}

	@Override
	public void setFrontRunning(boolean isFrontRunning) {
		// The float window reacts only to a real change of the flag; updateFloatWindow receives
		// the new value directly, so it can run before the base class stores it.
		if (frontRunning != isFrontRunning) {
			updateFloatWindow(isFrontRunning);
		}
		super.setFrontRunning(isFrontRunning);
		// 后台时来的视频请求（界面没有接），回到前台时再交给界面
		if (isFrontRunning && pendingVideoMessage != null) {
			VideoMessage videoMessage = pendingVideoMessage;
			pendingVideoMessage = null;
			onNewSystemMessage(videoMessage);
		}
	}

	@Override
	protected void broadcastImStatus(int status) {
		Intent intent = new Intent("com.tencent.android.pad.IM_STATUS_CHANGED");
		intent.putExtra("com.tencent.android.pad.extra.EXTRA_IM_STATUS", status);
		Logger.d("OnlineChangedReceiver", "" + status);
		// Sent with the IM_SERVICE permission, so only receivers holding that permission get the
		// status.
		this.sendBroadcast(intent, "com.tencent.android.pad.permission.IM_SERVICE");
	}

	final void vibratePhone() {
		final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates once for 500 milliseconds.
		vibrator.vibrate(500);
	}

	@Override
	protected void onMessageReceived(Message message, boolean isExt) {
		// Sound and vibration follow the settings saved for the self uin and happen whether or not
		// the app is in front.
		if (isNotifiableMessage(message)) {
			LoginSettings loginSettings = new LoginSettings();
			loginSettings.loadFromPreferences(this, sSelfInfo.getUin());

			if (loginSettings.isSound()) {
				playMessageSound();
			}

			if (loginSettings.isVibrate()) {
				vibratePhone();
			}
		}

		// Notifications for these message types are built only while the app is not front-running.
		// A FileMessage with cmdType 0 reports a received file, cmdType 11 or 12 reports a
		// transfer result, and any other cmdType shows nothing.
		if (!frontRunning) {
			if (message instanceof BuddyAddMessage) {
				notifyBuddyAdd((BuddyAddMessage) message);
			} else if (message instanceof FileMessage) {
				FileMessage fMsg = (FileMessage) message;
				if (((FileMessage) message).cmdType == 0)
					notifyFileReceived(fMsg);
				if (((FileMessage) message).cmdType == 11
					|| ((FileMessage) message).cmdType == 12) {
					notifyFileTransferResult(fMsg);
				}
			} else if (message instanceof VideoMessage) {
				VideoMessage videoMessage = (VideoMessage) message;
				// A type 129 message is stored as the pending request and notified. A later type
				// 133 from the same sender clears it and is passed on so notifyVideoCall can
				// cancel the notification. Other types, or messages from other senders, are
				// ignored.
				if (129 == videoMessage.getVideoType()) {
					// 看到对方发过来的视频聊天请求
					pendingVideoMessage = videoMessage;
					notifyVideoCall(videoMessage);
				} else if (pendingVideoMessage != null &&
					pendingVideoMessage.getFromUin().equals(videoMessage.getFromUin())) {
					if (133 == videoMessage.getVideoType()) {
						// 对方已经取消视频聊天
						pendingVideoMessage = null;
						notifyVideoCall(videoMessage);
					}
				}
			} else if (message instanceof SystemMessage) {
				notifySystemMessage((SystemMessage) message);
			}
		}
	}

	private void notifySystemMessage(SystemMessage systemMessage) {
		// Uses isUiForeground rather than the frontRunning flag checked by the caller, so both
		// must indicate background before a system message is shown.
		if (!isUiForeground()) {
			String title = systemMessage.getSysInfo().getTitle();
			Intent intent = new Intent(this, SystemMessageDialog.class);
			intent.putExtra("systeminfo", systemMessage.getSysInfo());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// 通知内容
			Notification notification = new Notification(ResourceIds.DrawableIds.s0_message_tips_system, title,
				System.currentTimeMillis());
			// 通知Intent
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(this, "系统消息", title, pendingIntent);
			notification.contentView.setImageViewBitmap(android.R.id.icon,
				((BitmapDrawable) getResources().getDrawable(ResourceIds.DrawableIds.s0_message_tips_system)).getBitmap());

			// Handed to a NotifyWithNextIdTask on mHandler, unlike the file notifications, which
			// use the fixed id 502 directly.
			mHandler.post(new NotifyWithNextIdTask(this, notification));
		}
	}

	/**
	 * Returns early when front-running or when the sender is not in sBuddyList. fileType 3
	 * switches the text to the voice-message wording and the "[语音留言]" body.
	 */
	protected void notifyFileReceived(final FileMessage fMsg) {
		if(frontRunning)
			return;

		Notification notification;
		// The buddy lookup and notification build happen under the sBuddyList lock; only the
		// notify call runs after the lock is released.
		synchronized (sBuddyList) {
			BuddyInfo info = ImManagerService.sBuddyList.findBuddyInfo(fMsg.getFromUin());
			if (info == null)
				return;
			String nickname = info.getShowName();
			String message = nickname + "给您发送文件:" + fMsg.fileName;
			if (fMsg.fileType == 3) {
				message = nickname + "给您语音留言:";
			}

			notification = new Notification(ResourceIds.DrawableIds.message_notify, message, System.currentTimeMillis());
			Intent intent = new Intent(this, PendingChatActivity.class);

			intent.putExtra("fuin", info.getUin());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			if (fMsg.fileType == 3) {
				notification.setLatestEventInfo(this, nickname + "给您语音留言:", "[语音留言]", pendingIntent);
			} else {
				notification.setLatestEventInfo(this, nickname + "给您发送文件:", fMsg.fileName, pendingIntent);
			}
			notification.contentView.setImageViewResource(android.R.id.icon, ResourceIds.DrawableIds.message_notify);
		}

		// The fixed id 502 makes each new file notification replace the previous one, including
		// one from notifyFileTransferResult.
		notificationManager.notify(502, notification);
	}

	protected void notifyBuddyAdd(BuddyAddMessage buddyAddMessage) {
		if (!isUiForeground()) {
			String text = buddyAddMessage.getStranger().getNickname() + "(" + buddyAddMessage.getFromUin() + ")";
			int type = DIALOG_REQUEST;
			// Uses the source field when there is no verify message or the remark name is not "0";
			// otherwise the message is a notice. For example, source "verify_required" gives a
			// request dialog with "请求添加您为好友" appended, and an unknown source keeps the request
			// type with only "nickname(uin)". "verify_pass_quest" replaces the text entirely.
			if (buddyAddMessage.getVerifyMsg() == null || !"0".equalsIgnoreCase(buddyAddMessage.getRemarkName())) {
				final String requestType = buddyAddMessage.getSource();
				if ("verify_pass_add".equals(requestType)) {
					type = DIALOG_NOTICE;
					text += "接受了您的添加请求,并添加您为好友";
				} else if ("verify_pass".equals(requestType)) {
					type = DIALOG_NOTICE;
					text += "接受了您的添加请求";
				} else if ("verify_pass_quest".equals(requestType)) {
					type = DIALOG_REPLY;
					text = "验证信息";
				} else if ("verify_rejected".equals(requestType)) {
					type = DIALOG_REPLY;
					text += "拒绝了您的添加请求";
				} else if ("verify_required".equals(requestType)) {
					type = DIALOG_REQUEST;
					text += "请求添加您为好友";
				} else if ("added_buddy_sig".equals(requestType)) {
					type = DIALOG_NOTICE;
					text += "添加您为好友";
				}
			} else {
				type = DIALOG_NOTICE;
				text += "验证信息";
			}

			// The dialog activity receives the message and the chosen dialog type under the keys
			// defined above.
			Intent intent = new Intent(this, BuddyAddDialogHelper.class);
			intent.putExtra(MESSAGE_EXTRA_KEY, buddyAddMessage);
			intent.putExtra(TYPE, type);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Notification notification = new Notification(
				ResourceIds.DrawableIds.message_notify,
				text, System.currentTimeMillis());
			PendingIntent pendingIntent = PendingIntent.getActivity(this,
				0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(this, "添加好友消息",
				text, pendingIntent);
			notification.contentView.setImageViewBitmap(android.R.id.icon,
				((BitmapDrawable) getResources().getDrawable(
					ResourceIds.DrawableIds.message_notify)).getBitmap());

			mHandler.post(new NotifyWithNextIdTask(this, notification));
		}
	}

	/**
	 * Skips unknown senders. cmdType 11 and 12 add the accepted and rejected wording; any other
	 * cmdType leaves the content as just "nickname:". The StringBuffer is passed as the
	 * CharSequence ticker and body.
	 */
	protected void notifyFileTransferResult(final FileMessage fMsg) {
		if(isUiForeground()) return;
		Notification notification;
		synchronized (sBuddyList) {
			BuddyInfo info = ImManagerService.sBuddyList.findBuddyInfo(fMsg.getFromUin());
			if (info == null)
				return;


			Drawable bd = getResources().getDrawable(ResourceIds.DrawableIds.message_notify);

			String nickname = info.getShowName();
			StringBuffer content = new StringBuffer();
			content.append(nickname).append(":");
			if (fMsg.cmdType == 11) {
				content.append("您的好友成功接收文件\"").append(fMsg.fileName).append("\"").append(",文件传输成功");
			} else if (fMsg.cmdType == 12) {
				content.append("您的好友拒绝接收文件\"").append(fMsg.fileName).append("\"").append(",文件传输失败");
			}


			notification = new Notification(ResourceIds.DrawableIds.message_notify, content, System.currentTimeMillis());
			Intent intent = new Intent(this, PendingChatActivity.class);

			intent.putExtra("fuin", info.getUin());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.setLatestEventInfo(this, nickname + "给您发送文件消息:", content, pendingIntent);
			notification.contentView.setImageViewBitmap(android.R.id.icon, BitmapOptionsPool.toBitmap(bd));
		}

		notificationManager.notify(502, notification);
	}

	@Override
	public void notifyNewMessage(Message message) {
		// In the foreground only sound and vibration happen. A plain ChatMessage needs a known
		// buddy. getClass().equals means a subclass of ChatMessage still alerts from sStrangers.
		if (isUiForeground()) {
			LoginSettings loginSettings = new LoginSettings();
			loginSettings.loadFromPreferences(this, sSelfInfo.getUin());
			// This lookup is done without holding the sBuddyList lock.
			BuddyInfo info = ImManagerService.sBuddyList.findBuddyInfo(message.getFromUin());
			if (loginSettings.isSound()) {
				if (info != null || !message.getClass().equals(ChatMessage.class)) {
					playMessageSound();
				}
			}

			if (loginSettings.isVibrate()) {
				if (info != null || !message.getClass().equals(ChatMessage.class)) {
					vibratePhone();
				}
			}
			return;
		} else {
			Notification notification;

			// Group and discuss notifications look up the sender in sGroupList or sDiscussList
			// under that list's lock and put the group uin as guin or the discuss uin as duin in
			// the chat intent.
			if (message instanceof GroupMessage) {
				synchronized (sGroupList) {
					GroupInfo info = ImManagerService.sGroupList.getGroupInfo(message.getFromUin());
					Drawable bd = getResources().getDrawable(ResourceIds.DrawableIds.message_notify);

					String nickname = info.getShowName();
					String content = extractMessageText(message);
					String title = nickname + ": " + content;
					notification = new Notification(ResourceIds.DrawableIds.message_notify, title, System.currentTimeMillis());
					Intent intent = new Intent(this, PendingChatActivity.class);

					intent.putExtra("guin", info.getUin());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(this, nickname + "给您发送QQ消息:", content, pendingIntent);
					notification.contentView.setImageViewBitmap(android.R.id.icon, BitmapOptionsPool.toBitmap(bd));

				}
			} else if (message instanceof DiscussMessage) {
				synchronized (sDiscussList) {
					DiscussInfo discuss = ImManagerService.sDiscussList.getDiscussInfo(message.getFromUin());
					Drawable bd = getResources().getDrawable(ResourceIds.DrawableIds.message_notify);

					String nickname = discuss.getShowName();
					String content = extractMessageText(message);
					String title = nickname + ": " + content;

					notification = new Notification(ResourceIds.DrawableIds.message_notify, title, System.currentTimeMillis());

					Intent intent = new Intent(this, PendingChatActivity.class);

					intent.putExtra("duin", discuss.getUin());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(this, nickname + "给您发送QQ消息:", content, pendingIntent);
					notification.contentView.setImageViewBitmap(android.R.id.icon, BitmapOptionsPool.toBitmap(bd));

				}

			} else if (message instanceof StrangerMessage) {
				final int chatType = ((StrangerMessage) message).getShowType();
				// Show types 4, 5 and 6 post nothing for sStrangers. Chat messages also skip 7.
				if (chatType == 5
					|| chatType == 6
					|| chatType == 4) {
					return;
				}

				// Linear search of sStrangers under its lock; if no entry matches, the sender's
				// uin is shown in place of a nickname.
				StrangerInfoExt info = null;
				synchronized (sStrangers) {
					for (StrangerInfoExt i : sStrangers) {
						if (message.getFromUin().equals(i.getUin())) {
							info = i;
							break;
						}
					}
				}

				Drawable bd = getResources().getDrawable(ResourceIds.DrawableIds.message_notify);

				String nickname = info == null ? message.getFromUin()
					: info.getShowName();
				String content = extractMessageText(message);
				String title = nickname + ": " + content;
				notification = new Notification(
					ResourceIds.DrawableIds.message_notify, title,
					System.currentTimeMillis());
				Intent intent = new Intent(this, PendingChatActivity.class);

				intent.putExtra("fuin", message.getFromUin());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(this, nickname + "给您发送QQ消息:",
					content, pendingIntent);
				notification.contentView.setImageViewBitmap(android.R.id.icon, BitmapOptionsPool.toBitmap(bd));

			} else if (message instanceof ChatMessage) {
				// Chat show types 4 to 7 post nothing, and a sender missing from sBuddyList also
				// returns without a notification.
				final int chatType = ((ChatMessage) message).getShowType();
				if (chatType == 5
					|| chatType == 6
					|| chatType == 4
					|| chatType == 7
					) {
					return;
				}

				synchronized (sBuddyList) {
					BuddyInfo info = ImManagerService.sBuddyList.findBuddyInfo(message.getFromUin());
					if (info == null) {
						return;
					}

					Drawable bd = getResources().getDrawable(ResourceIds.DrawableIds.message_notify);

					String nickname = info.getShowName();
					String content = extractMessageText(message);
					String title = nickname + ": " + content;
					notification = new Notification(ResourceIds.DrawableIds.message_notify, title, System.currentTimeMillis());
					Intent intent = new Intent(this, PendingChatActivity.class);

					intent.putExtra("fuin", info.getUin());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(this, nickname + "给您发送QQ消息:", content, pendingIntent);
					notification.contentView.setImageViewBitmap(android.R.id.icon, BitmapOptionsPool.toBitmap(bd));
				}
			} else {
				// Message types other than the four handled above produce no notification.
				return;
			}

			// Plain assignment leaves FLAG_AUTO_CANCEL as the only flag on every message
			// notification.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// Delivery goes through ShowAlternateNotificationTask on mHandler.
			mHandler.post(new ShowAlternateNotificationTask(this, notification));
		}
	}

	/**
	 * Set by a background type 129 video message and cleared either by a type 133 from the same
	 * sender in onMessageReceived or by the replay in setFrontRunning.
	 */
	private VideoMessage pendingVideoMessage = null;

	@SuppressWarnings("deprecation")
	public void notifyVideoCall(final VideoMessage videoMessage) {
		if (isUiForeground()) {
			return;
		}

		// Type 129 builds a call notification; an unknown caller is shown by uin in both the text
		// and the fnick extra. Type 133 only posts a CancelNotificationTask, and any other type
		// does nothing.
		if (videoMessage.getVideoType() == 129) {
			Notification notification;
			synchronized (sBuddyList) {
				BuddyInfo info = ImManagerService.sBuddyList.findBuddyInfo(videoMessage.getFromUin());
				Drawable bd = getResources().getDrawable(
					ResourceIds.DrawableIds.s0_pad_camera);

				String nickname = null;
				if (info == null) {
					nickname = videoMessage.fromUin;
				} else {
					nickname = info.getShowName();
				}

				String content = nickname + "向您发起音视频通话请求。";
				notification = new Notification(
					ResourceIds.DrawableIds.s0_pad_camera, content,
					System.currentTimeMillis());

				Intent intent = new Intent(this, VideoDialogActivity.class);
				intent.putExtra("fuin", videoMessage.fromUin);
				intent.putExtra("fnick", nickname);
				intent.putExtra("fromSerivce", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(this, nickname, content,
					pendingIntent);

				notification.contentView.setImageViewBitmap(android.R.id.icon,
					BitmapOptionsPool.toBitmap(bd));
			}

			mHandler.post(new ShowNotificationTask(this, notification));
		} else if (videoMessage.getVideoType() == 133) {
			mHandler.post(new CancelNotificationTask(this));
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering mirrors the registration in onCreate and is done before the base class
		// tears down.
		unregisterReceiver(frontRunningReceiver);
		super.onDestroy();
	}

	@Override
	protected void onConnectionLost() {
		// Starts an auto-login only when the network is available and no autoReloginTask exists; a
		// toast tells the user that reconnection is under way.
		if (DialogUtils.isNetworkAvailable(this) && autoReloginTask == null) {

			Toast.makeText(this, "QQ自动重连中...", Toast.LENGTH_LONG).show();
			// The task is built with this service as context and owner, the self uin, its stored
			// password hash and the current loginStatus.
			autoReloginTask = new AutoLoginTask(this, this, sSelfInfo.getUin(), sSelfInfo.getPass_md5_1(), loginStatus, true, null);
			autoReloginTask.execute();
		}
	}

}
