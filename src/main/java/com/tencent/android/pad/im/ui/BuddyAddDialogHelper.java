/*
 * Shows one friend-add dialog on top of its own activity for an incoming BuddyAddMessage, and
 * offers static helpers that build or rewrite such dialogs. launchFor starts the activity with the
 * message and a type extra. onCreate shows a progress dialog until login and session are ready,
 * then dispatchMessage picks the confirm, require or simple dialog by type. The dialogs its
 * instance methods show have this activity as dismiss listener, and cancelling the progress dialog
 * also ends it, so closing any of them finishes the activity. The static setup and configure
 * methods change the buttons, texts and section visibility of a dialog that is already showing.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.IcuApp.ICUDelegateImpl;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.android.pad.im.friend.FriendManager;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.ResourceIds.LayoutIds;
import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.service.BuddyAddMessage;

import java.util.ArrayList;

/**
 * 处理好友添加相关的Dialog
 * 
 */
public class BuddyAddDialogHelper extends ImActivity implements
		DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
		ChatSessionListener.DiscussListener {

	/**
	 * Values of the "type" extra read by dispatchMessage; launchFor always sends TYPE_REQUIRE.
	 */
	private static final int TYPE_REQUIRE = 0;
	private static final int TYPE_CONFIRM = 1;
	private static final int TYPE_SIMPLE = 2;
	
	public static final int TYPE_DEFAULT = TYPE_CONFIRM;

	private static final String TYPE = "type";

	private static final String EXTRA_MESSAGE = "message";

	/**
	 * Id of the managed progress dialog, shared by showDialog, dismissDialog and onCreateDialog.
	 */
	private static final int DIALOG_PROGRESS = 100;

	/**
	 * Assigned in dispatchMessage before any dialog is built, since showVerifyDialog reads the
	 * buddy list through it.
	 */
	private FriendManager imManager;

	private boolean progressShowing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinActive = false;
		BaseDesktopApplication.appConfig.setCovered(true);
		// Not logged in: only the progress dialog is shown and nothing is registered here, so
		// dispatch waits for onLoginReady. Logged in but session not ready: the activity also
		// registers as a discuss listener. Otherwise the message is shown straight away.
		if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
			showDialog(DIALOG_PROGRESS);
		} else if (!ImManager.getSessionListener().isSessionReady()) {
			showDialog(DIALOG_PROGRESS);

			ImManager.getSessionListener().addDiscussListener(this);
		} else {
			dispatchMessage();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters so the session listener stops calling a destroyed activity; the null check
		// covers a missing listener.
		if (ImManager.getSessionListener() != null)
			ImManager.getSessionListener().removeDiscussListener(this);
		super.onDestroy();
	}

	@Override
	public void onLoginReady() {
		// dismissDialog throws when the progress dialog was never shown through showDialog, for
		// example after onCreate dispatched directly. The error is therefore only logged, and
		// dispatch still runs.
		try {
			dismissDialog(DIALOG_PROGRESS);
		} catch (Exception e) {
			Logger.e("VideoDialogActivity", "1", e);
		}
		dispatchMessage();
	}

	@Override
	public void onDimensionChanged(int width, int height) {
		// A height under 100 ends the activity without showing anything. Otherwise it waits for
		// the session again or, when the session is ready, hides the progress and dispatches.
		if (height < 100) {
			finish();
		} else if (height >= 100) {
			if (!ImManager.getSessionListener().isSessionReady()) {
				ImManager.getSessionListener().addDiscussListener(this);
			} else {
				try {
					dismissDialog(DIALOG_PROGRESS);
				} catch (Exception e) {
					Logger.e("VideoDialogActivity", "1", e);
				}
				dispatchMessage();
			}
		}
	}

	protected void onSessionReady() {
	}

	@Override
	public void onSessionAdded(MessageSession session) {

	}

	@Override
	public void onSessionChanged(MessageSession session) {

	}

	@Override
	public void onSessionRemoved(MessageSession session) {

	}

	@Override
	public void onSessionsLoaded(ArrayList<MessageSession> sessions) {

	}

	@Override
	public void onSessionsUpdated(ArrayList<MessageSession> sessions) {

	}

	@Override
	public void onChatHistoryCleared() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialog: Android builds it once per id and reuses it on later showDialog calls.
		// It is cancelable, and cancelling reaches onCancel, which finishes the activity.
		if (id == DIALOG_PROGRESS) {
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage("请稍候...");
			progress.setIndeterminate(true);
			progress.setCancelable(true);
			progress.setOnCancelListener(this);
			progressShowing = true;
			return progress;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

	private void dispatchMessage() {
		// During a video chat no dialog is shown and the activity ends at once.
		if (ICUDelegateImpl.getInstance().isVideoChating()) {
			finish();
		} else {
			// The message extra comes from launchFor. Its stranger is handed to the session
			// listener, when there is one, before a dialog is chosen.
			BuddyAddMessage message = (BuddyAddMessage) getIntent()
					.getParcelableExtra(EXTRA_MESSAGE);
			if (ImManager.getSessionListener() != null) {
			    ImManager.getSessionListener().setStrangerInfo(message.getStranger());
			}
			imManager = ImManager.getFriendsBo();
			// A missing type extra gives -1, which matches no case, so no dialog is shown and the
			// activity stays open.
			switch (getIntent().getIntExtra(TYPE, -1)) {
			case TYPE_CONFIRM:
				showVerifyDialog(message);
				break;
			case TYPE_REQUIRE:
				showRequireDialog(message);
				break;
			case TYPE_SIMPLE:
				showSimpleDialog(message);
				break;
			default:
				break;
			}
		}
	}

	static void setupAddDialog(final BuddyAddMessage message,
			final Context context, final AlertDialog dialog) {
		// getButton returns the buttons only once the dialog has been shown, so this must run
		// after show(), as showVerifyDialog does.
		final Button acceptButton = dialog
				.getButton(DialogInterface.BUTTON_POSITIVE);
		final Button rejectButton = dialog
				.getButton(DialogInterface.BUTTON_NEGATIVE);

		String extraDetails = "";
		String okText = "加为好友";
		String closeText = "取消";
		// The accept listener gets both buttons, the dialog and the context; the reject button
		// only closes the dialog.
		View.OnClickListener okListener = new SendFriendAddClickListener(message,
				acceptButton, dialog, rejectButton, context);
		View.OnClickListener cancelListener = createDismissListener(dialog);
		boolean add = true;

		// add is true, so the stranger info and more-info sections stay visible and only the radio
		// group is hidden.
		configureDialog(dialog, extraDetails, okText, closeText, okListener,
				cancelListener, add);
		((TextView) dialog.findViewById(ViewIds.tips))
				.setText("添加您为好友");
		((TextView) dialog.findViewById(ViewIds.buddy_name))
				.setText(message.getStranger().getNickname());
		AvatarDrawable drawable = HeadImgProvider.getInstance().getBuddyHead(
				message.getFromUin());
		drawable.setOnlineStatus(100);
		((ImageView) dialog.findViewById(ViewIds.buddy_icon))
				.setImageDrawable(drawable);
	}

	private static View.OnClickListener createDismissListener(
			final AlertDialog dialog) {
		return new DialogCloseClickListener(dialog);
	}

	static void setupSuccessDialog(BuddyAddMessage message,
			final AlertDialog dialog, Button acceptButton, Button rejectButton) {
		View.OnClickListener startChatListener = new ShowDialogFromUinListener(
				dialog, message);
		View.OnClickListener closeListener = createDismissListener(dialog);
		String extraDetails = "您成功添加"
				+ message.getStranger().getNickname() + "为好友";
		String okText = "完成";
		String cancelText = "发起会话";
		boolean hideExtra = false;
		// The positive button gets the closing listener and the negative button opens the chat.
		// Passing false hides the stranger info and more-info sections.
		configureDialog(dialog, extraDetails, okText, cancelText, closeListener,
				startChatListener, hideExtra);
	}

	private static void configureDialog(AlertDialog dialog,
			String extraDetails, String okText, String closeText,
			View.OnClickListener okListener, View.OnClickListener cancelListener,
			boolean add) {
		// Same precondition as setupAddDialog: the dialog must already be shown for these buttons
		// to exist.
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		Button close = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

		setSectionVisibility(dialog, add);

		TextView extra = (TextView) dialog.findViewById(ViewIds.extra_info);
		extra.setText(extraDetails);
		// 15 in the default scaled-pixel unit.
		extra.setTextSize(15);

		ok.setText(okText);
		close.setText(closeText);

		// A View listener set on these buttons replaces the dialog's own button handling, so a
		// click no longer dismisses the dialog by itself. Closing is left to the listener, such as
		// DialogCloseClickListener.
		close.setOnClickListener(cancelListener);
		ok.setOnClickListener(okListener);
	}

	private static void setSectionVisibility(AlertDialog dialog, boolean add) {
		// The radio group is always hidden. The other two sections are hidden only when add is
		// false and are never made visible again here, so repeated calls can only narrow what
		// shows.
		dialog.findViewById(ViewIds.buddy_authen_radiogroup).setVisibility(
				View.GONE);
		if (!add) {
			dialog.findViewById(ViewIds.stranger_info).setVisibility(
					View.GONE);
			dialog.findViewById(ViewIds.authen_moreinfo_layout)
					.setVisibility(View.GONE);
		}
	}

	// 供同包的监听器打开陌生人详情
	static void launchDetail(Context context, StrangerInfo strangerInfo) {
		openDetail(context, strangerInfo);
	}

	private static void openDetail(Context context, StrangerInfo strangerInfo) {
		Intent intent = new Intent(context,
				BuddyAddDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("strangerInfo", strangerInfo);
		// needback true makes the detail screen's button finish that screen instead of adding the
		// stranger.
		bundle.putBoolean("needback", true);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private void showSimpleDialog(BuddyAddMessage message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加好友");

		View view = LayoutInflater.from(this).inflate(
				LayoutIds.buddy_simple_dialog, null);
		TextView firstMessage = ((TextView) view
				.findViewById(ViewIds.text_first_message));
		bindMessageText(message, firstMessage);
		String promptText = message.getVerifyMsg();
		// getVerifyMsg must not be null. A blank reason hides the second line.
		if (promptText.trim().length() > 0) {
			((TextView) view.findViewById(ViewIds.text_second_message))
					.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(ViewIds.text_second_message))
					.setText("理由： " + promptText);
		} else {
			((TextView) view.findViewById(ViewIds.text_second_message))
					.setVisibility(View.GONE);
		}
		builder.setView(view);
		// A rejection gets a single close button, and every other source gets confirm and cancel.
		// Builder buttons still dismiss the dialog after their listener runs, which finishes the
		// activity through onDismiss.
		if (("verify_rejected".equals(message
				.getSource()))) {
			builder.setPositiveButton("关闭", new DialogHelperClickListener(this));
		} else {
			builder.setPositiveButton("确认",
					new DialogHelperCancelListener(this));
			builder.setNegativeButton("取消", new CancelClickListener(this));
		}
		AlertDialog dlg = builder.create();
		dlg.setOnDismissListener(this);
		dlg.show();
	}

	private static void bindMessageText(BuddyAddMessage message, TextView result) {
		StrangerInfo strangerInfo = message.getStranger();
		String verifyType = message.getSource();
		// Starts as nickname(uin) and appends a phrase chosen by the message source.
		// verify_pass_quest replaces the whole text, and an unknown source leaves just
		// nickname(uin). For example, source verify_rejected gives the nickname, the number in
		// parentheses, then the rejection phrase.
		String extraDetails = strangerInfo.getNickname() + "("
				+ message.getFromUin() + ")";
		if (("verify_pass_add".equals(verifyType))) {
			extraDetails += "接受了您的添加请求,并添加您为好友";
		} else if (("verify_pass".equals(verifyType))) {
			extraDetails += "接受了您的添加请求";
		} else if (("verify_pass_quest"
				.equals(verifyType))) {
			extraDetails = "验证信息";
		} else if (("verify_rejected".equals(verifyType))) {
			extraDetails += "拒绝了您的添加请求";
		} else if (("verify_required".equals(verifyType))) {
			extraDetails += "请求添加您为好友";
		} else if (("added_buddy_sig".equals(verifyType))) {
			extraDetails += "添加您为好友";
		}
		result.setText(extraDetails);
	}

	/**
	 * 弹出对陌生人请求添加的反馈。 该好友已经被添加的提示
	 * 
	 */
	public static void showBuddyExistsDialog(final BuddyInfo addInfo,
			Context context) {
		// Built on any given context with no dismiss listener, so closing it finishes no activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View layout = LayoutInflater.from(context).inflate(
				LayoutIds.buddy_base_info, null);

		builder.setTitle("添加好友");

		// Shown as name(uin); the avatar is hidden in this variant.
		String extraInfo = String.format("%s(%s)", addInfo.getShowName(),
				addInfo.getUin());

		((TextView) layout.findViewById(ViewIds.buddy_name)).setText(extraInfo);
		((TextView) layout.findViewById(ViewIds.tips)).setText("已经是您的好友");
		((ImageView) layout.findViewById(ViewIds.buddy_icon)).setVisibility(View.GONE);

		builder.setView(layout);
		// The positive button only dismisses; the negative one opens a chat with this buddy
		// through OpenChatDialogClickListener.
		builder.setPositiveButton("完成", new NoOpDialogClickListener());
		builder.setNegativeButton("发起会话", new OpenChatDialogClickListener(
				context, addInfo));
		builder.create().show();
	}

	/**
	 * 开启一个Activity，以确认好友添加请求。
	 * 
	 */
	public static void launchFor(BuddyAddMessage message) {
		// The activity is started from a static context rather than a calling Activity, hence
		// FLAG_ACTIVITY_NEW_TASK. The type extra selects the require dialog.
		Context context = BaseDesktopApplication.instance;
		Intent intent = new Intent(context, BuddyAddDialogHelper.class);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(TYPE, TYPE_REQUIRE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	private void showRequireDialog(BuddyAddMessage message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("添加好友");

		String extraInfo = String.format("%s(%s)", message.getStranger()
				.getNickname(), message.getFromUin());

		View layout = LayoutInflater.from(this).inflate(
				LayoutIds.buddy_add_require, null);
		((TextView) layout.findViewById(ViewIds.extra_info)).setText("验证信息："
				+ message.getVerifyMsg());

		((TextView) layout.findViewById(ViewIds.buddy_name)).setText(extraInfo);
		AvatarDrawable drawable = HeadImgProvider.getInstance().getBuddyHead(message.getFromUin());
		drawable.setOnlineStatus(100);
		((ImageView) layout.findViewById(ViewIds.buddy_icon)).setImageDrawable(drawable);

		// Tapping the more-info area triggers BuddyAddClickListener with the message. The positive
		// button's listener receives the inflated layout so it can reach the views inside it.
		layout.findViewById(ViewIds.authen_moreinfo_layout)
				.setOnClickListener(
						new BuddyAddClickListener(this, message));
		builder.setView(layout);

		builder.setPositiveButton(
				"确定",
				new BuddyAddActionClickListener(this, layout,
						message)).setNegativeButton("取消",
				new DialogEnableListener(this));
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	private void showVerifyDialog(BuddyAddMessage message) {
		StrangerInfo strangerInfo = message.getStranger();
		String uin = message.getFromUin();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加好友");

        // These builder handlers are taken over once setupAddDialog sets View listeners on the
        // same buttons after show().
        builder.setPositiveButton("确定", new IgnoreClickListener(this))
               .setNegativeButton("取消", new IgnoreCancelListener(this));

		View layout = LayoutInflater.from(this).inflate(
				LayoutIds.buddy_add_require, null);
		
		layout.findViewById(ViewIds.authen_moreinfo_layout).setOnClickListener(
				new ShowBuddyInfoListener(this, strangerInfo));
		
		builder.setView(layout);
		
		AlertDialog dlg = builder.create();
		dlg.setOnDismissListener(this);
		dlg.show();

		// Must follow show(); before it the dialog has no buttons to fetch.
		setupAddDialog(message, this, dlg);

		String extraInfo = String.format("%s(%s)添加您为好友", strangerInfo
				.getNickname(), uin);
		// Text content, when present, replaces the default caption; the first element is cast to
		// MessageContentText.
		if (message.getContent() != null && message.getContent().length > 0) {
			extraInfo = ((MessageContent.MessageContentText) message.getContent()[0])
					.getText();
		}
		// If the sender is already a buddy, the dialog switches to the finished form: sections
		// hidden, positive dismisses, negative opens a chat through ShowRequestDialogListener.
		// Otherwise the add form from setupAddDialog stays.
		BuddyInfo info = imManager.getBuddyList().findBuddyInfo(uin);
		boolean add = (info == null);
		setSectionVisibility(dlg, add);
		if (!add) {
		    configureDialog(dlg, extraInfo, "完成", "发起会话", createDismissListener(dlg), new ShowRequestDialogListener(this, dlg, uin), false);
        }
	}

	public static View.OnClickListener launchListener(BuddyAddMessage message) {
		return new LaunchBuddyAddListener(message);
	}

	public static View.OnClickListener openDetailListener(BuddyAddMessage message) {
		return new ShowBuddyAddDialogListener(message);
	}

	public static View.OnClickListener openChatListener(BuddyAddMessage message) {
		return new LaunchBuddyAddAltListener(message);
	}

	public static void openChat(AlertDialog dlg, String uin) {
		Context context = dlg.getContext();
		// fuin carries the buddy's number; CLEAR_TOP clears activities above an existing chat
		// screen in the task instead of stacking another.
		Intent intent = new Intent(context, ChatFrameActivity.class);
		intent.putExtra("fuin", uin);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		DialogUtils.setDialogShowing(dlg, true);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The dialogs built by the instance methods all register this listener, so closing one in
		// any way ends the activity.
		finish();
	}
}
