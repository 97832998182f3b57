/*
 * Drives the chat window. onCreate builds the views and registers as discussion listener, and each
 * intent is turned into a uin by openChat and shown as a tab through openSession and
 * selectSession. A uin without a session waits in pendingUin, together with any shared picture,
 * until onSessionAdded or onLoginReady reports it. A tab change lands in handleSessionSwitch,
 * which sets currentSession, the field almost every action reads and returns early on when it is
 * null. Sends go through ImManagerImpExt and come back through onSessionsUpdated, and uploads
 * share the global queue of FileMessageManager.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tencent.IcuApp.IcuAlertDialog;
import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.adapter.DiscussMemberAdapter;
import com.tencent.android.pad.adapter.FriendSelectAdapter;
import com.tencent.android.pad.adapter.GroupMemberListAdapter;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.adapter.MessageListAdapter;
import com.tencent.android.pad.adapter.MessageLogAdapter;
import com.tencent.android.pad.filetransfer.FileBrowserActivity;
import com.tencent.android.pad.filetransfer.FileMessageManager;
import com.tencent.android.pad.filetransfer.FileSendTask;
import com.tencent.android.pad.filetransfer.FileTransferAdapter;
import com.tencent.android.pad.filetransfer.FileTransferQueue;
import com.tencent.android.pad.filetransfer.FileTransferSession;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.face.Face;
import com.tencent.android.pad.im.face.FacesPagerAdapter;
import com.tencent.android.pad.im.face.FacesPagerRadioGroup;
import com.tencent.android.pad.im.face.FacesTabRadioGroup;
import com.tencent.android.pad.im.face.FacesViewPager;
import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.DialogUiHelper;
import com.tencent.android.pad.im.utils.MessageCodec;
import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.imservice.VoiceRecorder;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.ui.QQMsgTextView;
import com.tencent.android.pad.paranoid.utils.ClipboardUtils;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.service.BaseInfoFacade;
import com.tencent.qplus.service.StrangerInfoExt;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.data.BaseQQInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat window. One window holds every open chat as a tab of its {@link ChatFrame}; the tab
 * components are the MessageSessions of {@link ChatSessionListener}, so new messages, read and
 * cleared sessions come through its DiscussListener calls. The content is a flipper of four pages:
 * the contact's info (0), the chat (1), the history (2) and the member picker of a discussion (3).
 * <p>
 * Started with one of the extras fuin (buddy, or a stranger with temp_guin and msg_type 4 for a
 * group member, 5 for a discussion member), guin (group) or duin (discussion); autovideo starts a
 * video call, isFastImageUpload with the IMG* extras puts a shared picture into the input.
 */
public class ChatFrameActivity extends SkinActivity implements VoiceRecorder.RecorderStateListener,
		ChatSessionListener.DiscussListener {
	/**
	 * Log tag passed to Logger.logException by every catch in the window.
	 */
	private static final String TAG = "Pandroid.ChatFrameActivity";

	/** The cipher the copy menu hands to the clipboard with the encoded text. */
	static final ClipboardUtils.ClipboardCipher CLIP_LABEL = new ClipboardUtils.ClipboardCipherImpl();

	/** The progress dialog shown while a discussion is created or members are added. */
	static final int DIALOG_DISCUSS_PROGRESS = 100;

	/**
	 * Request codes told apart in onActivityResult: 1 for the file browser, 2 for the camera
	 * screen.
	 */
	private static final int REQUEST_FILE = 1;
	private static final int REQUEST_CAPTURE = 2;

	/**
	 * Child indexes of contentFlipper. The layout's child order must match them, because switchTab
	 * and the page openers pass them straight to setDisplayedChild.
	 */
	static final int PAGE_INFO = 0;
	static final int PAGE_CHAT = 1;
	private static final int PAGE_HISTORY = 2;
	private static final int PAGE_MEMBER_PICKER = 3;

	/**
	 * An upload in progress: the transfer and the window whose file list shows it.
	 */
	static class TransferHolder {
		/**
		 * Handed to FileUploadCallback, so the callback can reach both the transfer and the window
		 * that started it.
		 */
		final FileTransferSession fileMessage;
		final ChatFrameActivity chatFrame;

		TransferHolder(FileTransferSession fileMessage, ChatFrameActivity chatFrame) {
			this.fileMessage = fileMessage;
			this.chatFrame = chatFrame;
		}
	}

	/**
	 * Created with the activity on the main thread, so the scroll, popup and delay runnables
	 * posted to it run on the UI thread.
	 */
	final Handler handler = new Handler();

	/**
	 * Null when there is no login. onCreate finishes the window then, and onDestroy checks it
	 * because it still runs.
	 */
	ChatSessionListener sessionManager;
	UserInfo loginInfo;
	/** The session of the selected tab. */
	MessageSession currentSession;

	ChatFrameSessionView chatFrame;
	ViewFlipper contentFlipper;
	View chatContentView;
	View memberPickerView;
	TextView titleView;
	TextView memberListText;

	MessageListAdapter messageAdapter;
	ListView messageListView;
	/** Where a double tap starts to count, from the top of the view tapped. */
	int listTop;
	private MessageLogAdapter historyAdapter;
	private FileTransferAdapter fileAdapter;
	/**
	 * Registered with the FileMessageManager singleton at the end of initViews and removed again
	 * in onDestroy.
	 */
	private FileListRefresher fileListRefresher;

	MsgEditText msgEditText;
	ViewFlipper inputFlipper;
	View facePanel;
	View facePopup;
	View facePopupArrow;
	ViewGroup facePopupContent;
	private FacesPagerAdapter facesPager;

	View voiceControls;
	View voiceButton;
	TextView voiceHint;
	/**
	 * May be null: the stop click and onDestroy check it before use.
	 */
	VoiceRecorder voiceRecorder;
	/** Voice messages waiting for their upload, by file name. */
	HashMap<String, MessageContent.MessageVoiceChat> pendingVoiceMessages;
	/** Voice messages being uploaded, by file name. */
	HashMap<String, MessageContent.MessageVoiceChat> sendingVoiceChats = new HashMap<String, MessageContent.MessageVoiceChat>();

	/**
	 * Built by the first sendFiles call and reused by the later ones.
	 */
	Dialog fileDialog;
	/**
	 * Holds the last menu shown; each showTextMenu or chooseFile call replaces it.
	 */
	Dialog menuDialog;
	View popupAnchor;
	PopupWindow popupWindow;

	/** The text of the message row last long-pressed, for the copy menu. */
	QQMsgTextView selectedMessageView;

	/** The picked members, by uin, while creating a discussion or adding to one. */
	HashMap<String, FriendSelectAdapter.Buddy> selectedMembers = new HashMap<String, FriendSelectAdapter.Buddy>();
	/** True when the picker creates a new discussion, false when it adds to the current one. */
	boolean creatingDiscuss;

	/** Temporary chats opened here: the group or discussion uin and the msg_type, by uin. */
	private final HashMap<String, String> tempGuins = new HashMap<String, String>();
	private final HashMap<String, Integer> tempTypes = new HashMap<String, Integer>();
	/** A chat asked for whose session the service has not reported yet. */
	private String pendingUin;
	/**
	 * Set from autovideo by every openChat call. The next selectSession consumes it once, starting
	 * the call and clearing the flag.
	 */
	private boolean pendingVideo;
	/** A shared picture for that chat: it goes into the input once the chat is shown. */
	private Bundle pendingImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both come from the current login; the check below covers only sessionManager.
		sessionManager = ImManager.getSessionListener();
		loginInfo = ImManager.getMyInfo();
		// Without a login there is nothing to chat in.
		if (sessionManager == null) {
			Toast.makeText(this, ResourceIds.Strings.widget_start_chat_fail, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		chatFrame = new ChatFrameSessionView(this, this);
		setContentView(chatFrame);
		chatFrame.setContentResource(ResourceIds.LayoutIds.chatwin_frame_main);
		chatFrame.setCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		// The views must exist before the listener is added and the first intent is opened,
		// because the callbacks and openChat write into them.
		initViews();
		sessionManager.addDiscussListener(this);
		openChat(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for later reads; the new chat is then added or
		// selected as another tab of this same window.
		setIntent(intent);
		openChat(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the window marks the shown chat read again and posts a
		// ChatFrameDelayRunnable to run after the current frame.
		if (currentSession != null) {
			markRead(currentSession);
			handler.post(new ChatFrameDelayRunnable(this));
		}
	}

	@Override
	protected void onDestroy() {
		// Null when onCreate stopped early for lack of a login, yet onDestroy still runs in that
		// case.
		if (sessionManager != null) {
			sessionManager.removeDiscussListener(this);
		}
		if (voiceRecorder != null) {
			voiceRecorder.setStateListener(null);
		}
		// Playback belongs to the recorder singleton, so leaving the window stops any voice still
		// playing.
		VoiceRecorder.getInstance().stopPlayback();
		FileMessageManager.getInstance().removeListener(fileListRefresher);
		super.onDestroy();
	}

	private void initViews() {
		contentFlipper = (ViewFlipper) findViewById(ResourceIds.ViewIds.chatwin_frame_vf);
		// Always starts on the chat page, whatever child the layout lists first.
		contentFlipper.setDisplayedChild(PAGE_CHAT);
		chatContentView = findViewById(ResourceIds.ViewIds.chatwin_chat_main_content_layout);
		memberPickerView = findViewById(ResourceIds.ViewIds.chatwin_chat_select_friends_layout);
		titleView = (TextView) findViewById(ResourceIds.ViewIds.chat_win_title);

		// the header of the message list: the contact's info and history, and the notes
		View header = LayoutInflater.from(this).inflate(ResourceIds.LayoutIds.chatwin_frame_chat_msgheader, null);
		memberListText = (TextView) header.findViewById(ResourceIds.ViewIds.chatwin_chat_explain_info_tv);
		header.findViewById(ResourceIds.ViewIds.chatwin_finfo_into_btn).setOnClickListener(new TabZeroClickListener(this));
		header.findViewById(ResourceIds.ViewIds.chatwin_history_into_btn).setOnClickListener(new ChatHistoryClickListener(this));
		messageListView = (ListView) findViewById(ResourceIds.ViewIds.chatlog_ListView);
		// The header is added before setAdapter, as older ListView versions require, and is not
		// selectable. Adapter positions in the list are therefore offset by one.
		messageListView.addHeaderView(header, null, false);
		messageAdapter = new MessageListAdapter(sessionManager, ImManager.getMyQQInfo(), loginInfo);
		messageAdapter.setVoiceListener(new ChatVoiceMessageListener(this));
		messageListView.setAdapter(messageAdapter);
		messageListView.setOnTouchListener(new ChatTouchListener(this));
		messageListView.setOnCreateContextMenuListener(new ChatMessageContextMenu(this));
		// a double tap on the title goes to the latest message
		titleView.setOnTouchListener(new ChatGestureTouchListener(this));
		// A plain click on the title renames the chat, which renameDiscuss ignores unless the chat
		// is a discussion.
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renameDiscuss();
			}
		});

		msgEditText = (MsgEditText) findViewById(ResourceIds.ViewIds.et_content);
		msgEditText.setOnKeyListener(new EnterKeyListener(this));
		msgEditText.setOnEditorActionListener(new EditorSendActionListener(this));
		msgEditText.setOnClickListener(new ChatEditViewClickListener(this));
		msgEditText.setOnFocusChangeListener(new ChatInputFocusListener(this));
		msgEditText.addTextChangedListener(new StopPlayingTextWatcher(this));
		findViewById(ResourceIds.ViewIds.btn_send).setOnClickListener(new SendButtonClickListener(this));
		findViewById(ResourceIds.ViewIds.btn_open_face_selector).setOnClickListener(new ChatActionClickListener(this));
		findViewById(ResourceIds.ViewIds.btn_more_action).setOnClickListener(new ChatActionClickListener2(this));
		findViewById(ResourceIds.ViewIds.add_to_discuss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMemberPicker();
			}
		});
		findViewById(ResourceIds.ViewIds.chat_win_null_et).setOnClickListener(new ChatInputClickListener(this));

		inputFlipper = (ViewFlipper) findViewById(ResourceIds.ViewIds.et_chat_text);
		voiceButton = findViewById(ResourceIds.ViewIds.btn_press_to_record);
		voiceButton.setOnLongClickListener(new ChatVoiceRecordStartListener(this));
		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the release after the long press ends the recording
				if (voiceRecorder != null) {
					voiceRecorder.stop();
				}
			}
		});
		findViewById(ResourceIds.ViewIds.btn_chat_with_write).setOnClickListener(new ChatVoiceRecordStopListener(this));
		// The record button doubles as its own hint label, so it must be a TextView in the layout
		// or this cast fails.
		voiceHint = (TextView) voiceButton;

		// the more-actions panel
		voiceControls = findViewById(ResourceIds.ViewIds.more_action_layout);
		// The more-actions panel is itself the GridView; voiceControls is the name under which
		// performChatAction shows and hides it.
		GridView actions = (GridView) voiceControls;
		actions.setAdapter(new MoreActionAdapter());
		actions.setOnItemClickListener(new ChatMenuItemClickListener(this));

		// the face panel
		facePanel = findViewById(ResourceIds.ViewIds.faceGridPageLayout);
		facePopup = findViewById(ResourceIds.ViewIds.face_preview_layout);
		facePopupContent = (ViewGroup) findViewById(ResourceIds.ViewIds.face_preview_content);
		facePopupArrow = findViewById(ResourceIds.ViewIds.face_preview_sharp);
		facePopup.setOnTouchListener(new ChatPopupTouchListener(this));

		// the send-file popup of the title bar
		popupAnchor = findViewById(ResourceIds.ViewIds.msg_send);
		View pop = LayoutInflater.from(this).inflate(ResourceIds.LayoutIds.chatwin_sendfile_pop, null);
		// The width is 300 dp converted to pixels for the screen density, and the last argument
		// makes the popup focusable.
		popupWindow = new PopupWindow(pop, (int) android.util.TypedValue.applyDimension(
				android.util.TypedValue.COMPLEX_UNIT_DIP, 300F, getResources()
				.getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set because PopupWindow on older platforms only closes on
		// outside touches and back when it has one.
		popupWindow.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
		pop.findViewById(ResourceIds.ViewIds.btn_screenshot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				launchCapture("shot");
			}
		});
		pop.findViewById(ResourceIds.ViewIds.btn_picfolder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				launchCapture("folder");
			}
		});
		pop.findViewById(ResourceIds.ViewIds.btn_send_file).setOnClickListener(new SendFileClickListener(this));
		popupAnchor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown through a post rather than directly, so it runs after the current click
				// has been handled.
				handler.post(new ShowPopupRunnable(ChatFrameActivity.this));
			}
		});
		findViewById(ResourceIds.ViewIds.file_transfer_mgr_btn).setOnClickListener(new ChatFileButtonListener(this));

		// the contact's info and the history pages
		findViewById(ResourceIds.ViewIds.chatwin_finfo_back_btn).setOnClickListener(new TabOneClickListener(this));
		findViewById(ResourceIds.ViewIds.chatwin_finfo_qzone_img).setOnClickListener(new ChatWebLinkListener(this));
		findViewById(ResourceIds.ViewIds.chatwin_discuss_quit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quitDiscuss();
			}
		});
		findViewById(ResourceIds.ViewIds.chatwin_history_back_btn).setOnClickListener(new TabOneClickListener(this));
		findViewById(ResourceIds.ViewIds.chatwin_delhistory_content_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearChatHistory();
			}
		});
		ListView historyList = (ListView) findViewById(ResourceIds.ViewIds.chatlog_history_ListView);
		historyAdapter = new MessageLogAdapter(historyList, ImManager.getMyQQInfo(), loginInfo);
		historyList.setAdapter(historyAdapter);
		historyList.setOnCreateContextMenuListener(new ChatTextContextMenu(this));

		// the member picker
		findViewById(ResourceIds.ViewIds.select_friends_cancel_btn).setOnClickListener(new TabOneClickListener(this));
		findViewById(ResourceIds.ViewIds.select_friends_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPickedMembers();
			}
		});

		// The adapter gets the global task queue of FileMessageManager, not a list kept per
		// window.
		fileAdapter = new FileTransferAdapter(this, FileMessageManager.getInstance().getTaskQueue());
		fileListRefresher = new FileListRefresher(this);
		FileMessageManager.getInstance().addListener(fileListRefresher);
	}

	/**
	 * Opens the chat the intent names as a tab and selects it; a chat whose session the service
	 * does not know yet is asked for, and opens when it is reported.
	 */
	private void openChat(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		// The first of fuin, guin and duin that is present becomes the uin. The kind is not kept,
		// because the session found by that uin carries its own target.
		String uin = extras.getString("fuin");
		if (uin == null) {
			uin = extras.getString("guin");
		}
		if (uin == null) {
			uin = extras.getString("duin");
		}
		if (uin == null) {
			return;
		}
		// the notice that led here goes
		if (extras.containsKey("notifyID")) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(extras.getInt("notifyID"));
		}
		// temp_guin marks a temporary chat, and its msg_type defaults to the group kind, so a
		// discussion member must pass its own type. A group-kind msg_type without temp_guin
		// records only the type, and sendMessage then takes the group uin from the session.
		if (extras.containsKey("temp_guin")) {
			tempGuins.put(uin, extras.getString("temp_guin"));
			tempTypes.put(uin, extras.getInt("msg_type", MessageSession.TYPE_GROUP_TEMP_SESSION));
		} else if (extras.getInt("msg_type", 0) == MessageSession.TYPE_GROUP_TEMP_SESSION) {
			tempTypes.put(uin, MessageSession.TYPE_GROUP_TEMP_SESSION);
		}
		// Read for every intent, so a later intent without autovideo cancels a call still waiting
		// on a pending session.
		pendingVideo = extras.getBoolean("autovideo", false);
		try {
			// A failure is reported but the method goes on, so the member note and a shared
			// picture below are still handled.
			openSession(uin);
		} catch (ImException e) {
			Logger.logException(TAG, e);
			Toast.makeText(this, ResourceIds.Strings.widget_start_chat_fail, Toast.LENGTH_SHORT).show();
		}
		// a discussion just created names its members
		if (extras.containsKey("addMemberList")) {
			memberListText.setText(extras.getString("addMemberList") + getString(ResourceIds.Strings.discuss_add_member_list_end));
			memberListText.setVisibility(View.VISIBLE);
		}
		// With no chat waiting, the chat was selected above and the picture goes straight into its
		// input. Otherwise it waits in pendingImage for onSessionAdded.
		if (extras.getBoolean("isFastImageUpload", false)) {
			if (pendingUin == null) {
				insertImage(extras);
			} else {
				pendingImage = extras;
			}
		}
	}

	/**
	 * Shows the chat with uin; a session the service has not reported yet is asked for, and its
	 * tab opens when it comes.
	 */
	void openSession(String uin) throws ImException {
		MessageSession session = sessionManager.getMessageSession(uin);
		// A known session is selected at once. Only one unknown uin can wait, so a second one
		// replaces the first in pendingUin.
		if (session != null) {
			selectSession(session);
		} else {
			pendingUin = uin;
			ImManagerImpExt.getInstance().newChatSession(uin);
		}
	}

	/** Adds the session as a tab unless it is one, and selects it. */
	private void selectSession(MessageSession session) {
		int index = chatFrame.indexOfComponent(session);
		// The index of a new tab is looked up again after addTab instead of being taken as the
		// last position.
		if (index < 0) {
			chatFrame.addTab(session.target.getShowName(), createTabIcon(session), session);
			index = chatFrame.indexOfComponent(session);
			// A stranger's profile is fetched only once, when its tab is first created.
			if (session.target instanceof StrangerInfo) {
				fetchStrangerInfo(session);
			}
		}
		chatFrame.setSelectedIndex(index);
		// The flag is used by the first selection after openChat, whichever session that is.
		if (pendingVideo) {
			pendingVideo = false;
			startVideoCall();
		}
	}

	private Drawable createTabIcon(MessageSession session) {
		Drawable icon = null;
		// Groups and discussions use the group head and everything else the buddy head. A missing
		// head falls back to the default one.
		if (session.target instanceof GroupInfo || session.target instanceof DiscussInfo) {
			icon = HeadImgProvider.getInstance().getGroupHead(session.uin);
		} else {
			icon = HeadImgProvider.getInstance().getBuddyHead(session.uin);
		}
		return icon != null ? icon : HeadImgProvider.getInstance().getDefaultHead();
	}

	/**
	 * Asks the stranger's profile; a temporary chat names its group or discussion after the name.
	 */
	private void fetchStrangerInfo(MessageSession session) {
		StrangerInfoExt info = new StrangerInfoExt();
		BackgroundTask<BaseQQInfo, Void> task = BaseInfoFacade.createStrangerInfoRequest(session.uin, loginInfo, info);
		// The group or discussion is taken from the intent's temp_guin first, else from the
		// session.
		String guin = tempGuins.get(session.uin);
		if (guin == null) {
			guin = session.getGuinFromStranger();
		}
		// An empty or missing guin means a plain stranger. For example guin "123", found in
		// neither list, gives the title suffix "(123)".
		if (guin != null && guin.length() > 0) {
			task.setListener(new ChatSessionTitleTask(this, session, info, "(" + findShowName(guin) + ")"));
		} else {
			task.setListener(new ChatStrangerInfoTask(this, info));
		}
		task.execute();
	}

	/**
	 * Groups are searched before discussions, and a uin found in neither comes back unchanged, so
	 * "123" gives "123".
	 */
	private String findShowName(String uin) {
		GroupInfo group = sessionManager.getContactData().getGroupList().getGroupInfo(uin);
		if (group != null) {
			return group.getShowName();
		}
		DiscussInfo discuss = sessionManager.getContactData().getDiscussList().getDiscussInfo(uin);
		return discuss != null ? discuss.getShowName() : uin;
	}

	/**
	 * The selected tab changed: the window shows the new session. The input of the old one is
	 * dropped.
	 */
	static void handleSessionSwitch(ChatFrameActivity activity, MessageSession oldSession, MessageSession newSession) {
		// Set even to null, so once the last tab is gone the null checks of every action stop
		// them.
		activity.currentSession = newSession;
		if (newSession == null) {
			return;
		}
		// Only a real switch clears the input and hides the member note; reselecting the same tab
		// keeps the draft.
		if (oldSession != null && oldSession != newSession) {
			activity.clearInput();
			activity.memberListText.setVisibility(View.GONE);
		}
		activity.titleView.setText(newSession.target.getShowName());
		// Add-to-discussion is hidden for groups and strangers and shown for buddies and
		// discussions.
		activity.findViewById(ResourceIds.ViewIds.add_to_discuss).setVisibility(
				newSession.target instanceof GroupInfo || newSession.target instanceof StrangerInfo ? View.GONE : View.VISIBLE);
		activity.messageAdapter.selectSession(newSession.uin);
		activity.switchTab(PAGE_CHAT);
		activity.markRead(newSession);
		// Scrolls after a delay, so the list has taken in the new session's rows first.
		activity.scrollToBottomDelayed(100);
	}

	/** The tab of the session was closed; the window goes with its last tab. */
	void closeSession(MessageSession session) {
		// Called once a tab has gone; when none is left the window finishes.
		if (chatFrame.getTabCount() == 0) {
			finish();
		}
	}

	private void markRead(MessageSession session) {
		int index = chatFrame.indexOfComponent(session);
		// The tab's unread badge is cleared locally, whether or not the server call below
		// succeeds.
		if (index >= 0) {
			chatFrame.clearTabUnread(index);
		}
		// The server is told only when there are unread messages. It gets the current time as the
		// read mark and a flag that tells groups apart.
		if (session.getUnReadCount() > 0) {
			try {
				ImManagerImpExt.getInstance().setReaded(session.target instanceof GroupInfo, session.uin,
						System.currentTimeMillis());
			} catch (ImException e) {
				Logger.logException(TAG, e);
			}
		}
	}

	// ChatSessionListener.DiscussListener

	/** A chat asked for before the sessions were read opens now. */
	@Override
	public void onLoginReady() {
		// Retries the waiting uin once the sessions are loaded. It goes through onSessionAdded so
		// that a waiting picture is applied as well.
		if (pendingUin != null && sessionManager.getMessageSession(pendingUin) != null) {
			onSessionAdded(sessionManager.getMessageSession(pendingUin));
		}
	}

	/**
	 * Loaded sessions do not get tabs here; only chats this window asked for are opened.
	 */
	@Override
	public void onSessionsLoaded(ArrayList<MessageSession> sessions) {
	}

	@Override
	public void onSessionAdded(MessageSession session) {
		// Only the session this window asked for opens a tab. Other new sessions get none here.
		if (session.uin.equals(pendingUin)) {
			pendingUin = null;
			selectSession(session);
			if (pendingImage != null) {
				insertImage(pendingImage);
				pendingImage = null;
			}
		}
	}

	@Override
	public void onSessionsUpdated(ArrayList<MessageSession> sessions) {
		// Updates for chats that are not shown only refresh the unread counts at the end.
		for (MessageSession session : sessions) {
			if (session == currentSession) {
				// a voice being uploaded comes back from the service as a copy: the copy, which its row
				// shows, is the one VoiceUploadTask marks
				for (Message message : session.messages) {
					if (message.contents.length > 0 && message.contents[0] instanceof MessageContent.MessageVoiceChat) {
						MessageContent.MessageVoiceChat voice = (MessageContent.MessageVoiceChat) message.contents[0];
						String key = new File(voice.getFileName()).getName();
						if (sendingVoiceChats.containsKey(key)) {
							voice.setState(-1);
							sendingVoiceChats.put(key, voice);
						}
					}
				}
				messageAdapter.notifyDataSetChanged();
				scrollToBottomDelayed(100);
				// Without window focus, for example with a dialog on top, the new messages stay
				// unread.
				if (hasWindowFocus()) {
					markRead(session);
				}
			}
		}
		// An empty uin is passed when no tab is selected, so no tab is treated as the current one.
		chatFrame.updateUnreadCounts(currentSession != null ? currentSession.uin : "");
	}

	@Override
	public void onSessionRemoved(MessageSession session) {
		// A session the service drops loses its tab here, if it had one.
		int index = chatFrame.indexOfComponent(session);
		if (index >= 0) {
			chatFrame.removeTab(index);
		}
	}

	@Override
	public void onSessionChanged(MessageSession session) {
		if (session == currentSession) {
			messageAdapter.notifyDataSetChanged();
		}
		// Buddy info is passed to the tab bar for any session, whether it is selected or not.
		if (session.target instanceof BuddyInfo) {
			chatFrame.updateBuddyInfo((BuddyInfo) session.target);
		}
	}

	@Override
	public void onChatHistoryCleared() {
		messageAdapter.notifyDataSetChanged();
	}

	// VoiceRecorder.RecorderStateListener

	@Override
	public void onStateChanged(VoiceRecorder recorder, VoiceRecorder.RecorderState state) {
		View volume = findViewById(ResourceIds.ViewIds.record_ing_jj_volumn);
		// Only OK_STARTED shows the volume meter. Every other state ends the recording and resets
		// the button.
		if (state == VoiceRecorder.RecorderState.OK_STARTED) {
			volume.setVisibility(View.VISIBLE);
		} else {
			volume.setVisibility(View.GONE);
			resetInputState();
			// A media error only shows a tip. Any other end sends the recorded file, but only
			// while a chat is selected.
			if (state == VoiceRecorder.RecorderState.ERR_MEDIA_ERROR) {
				showTip("录音失败");
			} else if (currentSession != null) {
				sendVoice(recorder.getRecordFile(), recorder.getRecordTime());
			}
		}
	}

	/**
	 * A recording that ended: shown in the chat at once, blinking (state -1) while VoiceUploadTask
	 * uploads it to the buddy as a voice file (type 3), keyed by its file name.
	 */
	private void sendVoice(File file, int time) {
		// The message is built and sent with the local path, and the upload runs on its own. The
		// map key is the bare file name so that onSessionsUpdated can match the copy that comes
		// back.
		ChatMessage message = MessageCodec.createVoiceMessage(time, file.getAbsolutePath(), null, false, false, currentSession.uin, null);
		((MessageContent.MessageVoiceChat) message.contents[0]).setState(-1);
		sendingVoiceChats.put(file.getName(), (MessageContent.MessageVoiceChat) message.contents[0]);
		try {
			ImManagerImpExt.getInstance().sendChatMessage(message);
		} catch (ImException e) {
			Logger.logException(TAG, e);
		}
		// The transfer is outgoing (true), with a new session id, size 0 and type 3.
		FileTransferSession transfer = new FileTransferSession(loginInfo.getUin(), currentSession.uin, true,
				FileTransferSession.nextSessionId(), file.getName(), 0, 3);
		FileSendTask task = new FileSendTask(this, currentSession.uin, file, 3, transfer);
		task.setListener(new VoiceUploadTask(this, transfer, file.getName()));
		task.execute();
		// Uses the 400 ms delay of a text send, longer than the 100 ms of a tab switch.
		scrollToBottomDelayed(400);
	}

	// the input

	void clearInput() {
		msgEditText.setText("");
	}

	/**
	 * Sends the input to the current chat: text, faces and pictures in the order written. An input
	 * of blanks only is not sent. The message comes back into the list through the session
	 * listener once the service has saved it.
	 */
	void sendMessage() throws ImException {
		Editable text = msgEditText.getText();
		// A trimmed length of 0 also covers an empty input.
		if (currentSession == null || text.toString().trim().length() == 0) {
			return;
		}
		// When offline the user is offered the network settings, and the input is kept.
		if (!DialogUtils.isNetworkAvailable(this)) {
			new AlertDialog.Builder(this).setMessage("网络不可用，是否设置网络？")
					.setPositiveButton(android.R.string.ok, new ChatWifiSettingsListener(this, this))
					.setNegativeButton(android.R.string.cancel, new NoOpDialogListener(this)).show();
			return;
		}
		String uin = currentSession.uin;
		BaseInfo target = currentSession.target;
		boolean isGroup = target instanceof GroupInfo;
		// A group wins over isDiscuss, so the two flags are never both true.
		boolean isDiscuss = !isGroup && currentSession.isDiscuss();
		int chatType = getChatType(currentSession);
		// nick carries the group code, the discussion code or, for a temporary chat, the group or
		// discussion uin. A plain buddy chat passes null.
		String nick = null;
		if (isGroup) {
			nick = ((GroupInfo) target).getGroupCode();
		} else if (isDiscuss) {
			nick = ((DiscussInfo) target).getDiscussCode();
		} else if (chatType != MessageSession.TYPE_CHAT_SESSION) {
			// The uin given by the intent is preferred over the one the session holds, so a chat
			// opened from a member menu keeps that group.
			nick = tempGuins.containsKey(uin) ? tempGuins.get(uin) : currentSession.getGuinFromStranger();
		}
		Message message = MessageCodec.createMessageFromEditable(text, null, isGroup, isDiscuss, chatType, uin, nick);
		// The input is cleared only when resendMessage did not throw, so a failed send keeps the
		// draft.
		ImManagerImpExt.getInstance().resendMessage(message);
		clearInput();
		scrollToBottomDelayed(400);
	}

	/** 0 for a chat with a buddy, else the type of the temporary chat (3, 4 or 5). */
	private int getChatType(MessageSession session) {
		// A type recorded from an intent wins over the session's type. For example, an intent with
		// TYPE_GROUP_TEMP_SESSION returns that type even when the session says TYPE_CHAT_SESSION.
		Integer type = tempTypes.get(session.uin);
		if (type != null) {
			return type;
		}
		if (session.type == MessageSession.TYPE_C2C_TEMP_SESSION || session.type == MessageSession.TYPE_GROUP_TEMP_SESSION
				|| session.type == MessageSession.TYPE_DISCUSS_TEMP_SESSION) {
			return session.type;
		}
		return MessageSession.TYPE_CHAT_SESSION;
	}

	/** Between typing and the voice button. */
	void toggleInput() {
		// Child 0 is the text input. Leaving it hides the face and more-actions panels, which
		// belong to typing.
		if (inputFlipper.getDisplayedChild() == 0) {
			facePanel.setVisibility(View.GONE);
			voiceControls.setVisibility(View.GONE);
			inputFlipper.showNext();
		} else {
			inputFlipper.showPrevious();
		}
	}

	/** The voice button back to its waiting state. */
	void resetInputState() {
		voiceHint.setText("按住说话");
		voiceButton.setClickable(true);
	}

	void scrollToBottomDelayed(int delay) {
		handler.postDelayed(new ScrollToBottomRunnable(this), delay);
	}

	void showTip(String tip) {
		Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
	}

	/** The face panel: opened, or closed when open. */
	void openEmotions() {
		if (facePanel.getVisibility() == View.VISIBLE) {
			facePanel.setVisibility(View.GONE);
			return;
		}
		voiceControls.setVisibility(View.GONE);
		DialogUtils.hideSoftInput(this, msgEditText);
		// The pager and its listeners are built on the first open only; later opens just show the
		// panel.
		if (facesPager == null) {
			facesPager = new FacesPagerAdapter(this);
			FacesViewPager pager = (FacesViewPager) findViewById(ResourceIds.ViewIds.viewpager);
			FacesPagerRadioGroup pagesTitle = (FacesPagerRadioGroup) findViewById(ResourceIds.ViewIds.pagestitle);
			pagesTitle.setPager(pager);
			pager.setOnPageChangeListener(new ChatFacePageChangeListener(this, pagesTitle));
			pager.setVisibleListener(new ChatFaceDataObserver(this, facesPager));
			facesPager.setOnItemClickListener(new ChatFaceItemClickListener(this, facesPager));
			facesPager.setOnItemLongClickListener(new ChatFaceLongClickListener(this));
			facesPager.setOnTouchListener(new ChatPopupTouchListener(this));
			FacesTabRadioGroup tabs = (FacesTabRadioGroup) findViewById(ResourceIds.ViewIds.face_tab_layout);
			tabs.setOnCheckedChangeListener(new ChatFaceTabCheckListener(this, facesPager));
			// Made visible before the first tab is chosen; the line after the block shows the
			// panel on later opens.
			facePanel.setVisibility(View.VISIBLE);
			tabs.setIndex(FacesPagerAdapter.TAB_GROUP_0);
		}
		facePanel.setVisibility(View.VISIBLE);
	}

	/**
	 * A face picked in the panel goes into the input at the cursor: a system face as its image,
	 * a text face as its text, a picture face as a picture. The delete icon removes the character
	 * before the cursor. Picks outside the recent tab are remembered as recent.
	 */
	static void handleFaceSelection(ChatFrameActivity activity, int position, Face face, boolean remember) {
		Editable text = activity.msgEditText.getText();
		// A negative selection, meaning no cursor, counts as position 0. Start and end may come in
		// either order, so min and max are taken below.
		int start = Math.max(activity.msgEditText.getSelectionStart(), 0);
		int end = Math.max(activity.msgEditText.getSelectionEnd(), 0);
		CharSequence insert = null;
		if (face.type == Face.TYPE_IMAGE) {
			insert = TextViewUtils.createFaceSpan("[" + face.id + "]", face.id, activity.msgEditText);
		} else if (face.type == Face.TYPE_TEXT) {
			insert = face.name;
		} else if (face.type == Face.TYPE_THUMBNAIL) {
			// A picture face without a path inserts nothing, but is still remembered when remember
			// is set.
			if (face.path != null) {
				// into the image cache under its picture name, where the upload looks for it (as the camera screen does)
				Intent data = CameraActivity.buildImageIntent(new File(face.path), face.path.endsWith(".gif") ? "gif" : "jpg", new Intent());
				if (data != null) {
					activity.insertImage(data.getExtras());
				}
			}
		} else if (face.type == Face.TYPE_ICON) {
			// With no selection the character before the cursor goes, so cursor 5 deletes 4 to 5;
			// with a selection the whole selection goes. The method returns before the face can be
			// remembered.
			if (start == end && start > 0) {
				text.delete(start - 1, start);
			} else if (start != end) {
				text.delete(Math.min(start, end), Math.max(start, end));
			}
			return;
		}
		if (insert != null) {
			// Replaces any selection with the face, so a selection from 3 to 7 becomes the face.
			text.replace(Math.min(start, end), Math.max(start, end), insert);
		}
		if (remember) {
			face.addToFavorites();
		}
	}

	/**
	 * Puts a picture into the input: IMGDATA is its file, IMGPATH its name and IMGSIG, IMGKEY,
	 * IMGFILEID, IMGSIP, IMGSPORT what its upload gave (as the camera screen and the photo share
	 * return them).
	 */
	private void insertImage(Bundle data) {
		String path = data.getString("IMGDATA");
		// Returns without inserting anything when the file is gone or cannot be decoded.
		if (path == null || !new File(path).exists()) {
			return;
		}
		Bitmap bitmap = DialogUtils.decodeSampledBitmap(path);
		if (bitmap == null) {
			return;
		}
		// Falls back to the file's own name when IMGPATH is absent.
		String name = data.containsKey("IMGPATH") ? data.getString("IMGPATH") : new File(path).getName();
		SpannableString image = msgEditText.createImageText(this, new BitmapDrawable(getResources(), bitmap),
				data.getString("IMGFILEID"), data.getString("IMGSIG"), data.getString("IMGSIP"), (int) new File(path).length(), path, name,
				data.getString("IMGSPORT"), data.getString("IMGKEY"));
		// Inserted at the cursor, or at 0 without one; a selection is kept, not replaced.
		msgEditText.getText().insert(Math.max(msgEditText.getSelectionStart(), 0), image);
	}

	/** The more-actions panel: opened, or closed when open. */
	void performChatAction() {
		if (voiceControls.getVisibility() == View.VISIBLE) {
			voiceControls.setVisibility(View.GONE);
		} else {
			// Opening this panel closes the face panel and the keyboard, so only one input panel
			// shows at a time.
			facePanel.setVisibility(View.GONE);
			DialogUtils.hideSoftInput(this, msgEditText);
			voiceControls.setVisibility(View.VISIBLE);
		}
	}

	/** The copy menu of a message text. */
	void showTextMenu() {
		// Its single item goes to SendEditTextListener, whichever way it is chosen.
		menuDialog = new AlertDialog.Builder(this)
				.setItems(new CharSequence[] { getString(ResourceIds.Strings.ctxmenu_copy_chatlog) },
						new SendEditTextListener(this)).create();
		menuDialog.show();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu info is null for menus not raised from an adapter view, which is why item 2
		// checks it.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Item 1 uses the same listener as the copy dialog, called with a null dialog and position
		// 0.
		if (item.getItemId() == 1) {
			new SendEditTextListener(this).onClick(null, 0);
			return true;
		} else if (item.getItemId() == 2 && info != null) {
			// a private chat with the sender of a group or discussion message
			String uin = ((com.tencent.android.pad.adapter.AbstractMessageAdapter.ViewHolder) info.targetView.getTag()).uin;
			Intent intent = new Intent(this, ChatFrameActivity.class);
			intent.putExtra("fuin", uin);
			// The current group or discussion becomes temp_guin and its kind picks msg_type, so
			// openChat records both for the new tab.
			intent.putExtra("temp_guin", currentSession.uin);
			intent.putExtra("msg_type", currentSession.target instanceof DiscussInfo ? MessageSession.TYPE_DISCUSS_TEMP_SESSION
					: MessageSession.TYPE_GROUP_TEMP_SESSION);
			openChat(intent);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	// the pages

	/** 0 the contact's info, 1 the chat. */
	void switchTab(int page) {
		int from = contentFlipper.getDisplayedChild();
		// On the same page nothing happens: no animation and no reload of the info page.
		if (from == page) {
			return;
		}
		DialogUiHelper.setSlideAnimation(this, contentFlipper, from, page);
		contentFlipper.setDisplayedChild(page);
		// The info page is filled on each entry, so it shows the session as it is at that moment.
		if (page == PAGE_INFO && currentSession != null) {
			showContactInfo();
		}
	}

	private void showContactInfo() {
		BaseInfo target = currentSession.target;
		View buddyInfo = findViewById(ResourceIds.ViewIds.info_isgroup_content_vs);
		GridView groupMembers = (GridView) findViewById(ResourceIds.ViewIds.chatwin_groupmember_GridView);
		View discussLayout = findViewById(ResourceIds.ViewIds.layout_discuss_quit);
		GridView discussMembers = (GridView) findViewById(ResourceIds.ViewIds.chatwin_discussmember_GridView);
		// All three sections are hidden first, then only the one that matches the target is shown.
		buddyInfo.setVisibility(View.GONE);
		groupMembers.setVisibility(View.GONE);
		discussLayout.setVisibility(View.GONE);
		((TextView) findViewById(ResourceIds.ViewIds.chat_win_finfo_title_text)).setText(target.getShowName());
		if (target instanceof GroupInfo) {
			groupMembers.setVisibility(View.VISIBLE);
			groupMembers.setAdapter(new GroupMemberListAdapter((GroupInfo) target));
			try {
				// Group details are requested from the service after the member adapter has
				// already been set.
				ImManagerImpExt.getInstance().getGroupDetailInfo(((GroupInfo) target).getGroupUin());
			} catch (ImException e) {
				Logger.logException(TAG, e);
			}
		} else if (target instanceof DiscussInfo) {
			discussLayout.setVisibility(View.VISIBLE);
			discussMembers.setAdapter(new DiscussMemberAdapter((DiscussInfo) target));
		} else {
			buddyInfo.setVisibility(View.VISIBLE);
			if (target instanceof BuddyInfo) {
				new BuddyInfoLoader(this, this).execute();
			} else {
				// Any other target is a stranger; one that is not yet a StrangerInfoExt leaves the
				// page as it was.
				applyStrangerInfo(target instanceof StrangerInfoExt ? (StrangerInfoExt) target : null);
			}
		}
	}

	/** The profile of the buddy of the current chat on the info page. */
	void showBuddyInfo(BuddyInfo buddy) {
		showProfile(buddy);
	}

	/**
	 * A stranger's profile came: its tab, the title and the info page show it.
	 */
	void applyStrangerInfo(StrangerInfoExt info) {
		if (info == null) {
			return;
		}
		// Every tab of that uin is renamed, not only the selected one.
		for (MessageSession session : sessionManager.getMessageSessions()) {
			if (session.uin.equals(info.getUin())) {
				int index = chatFrame.indexOfComponent(session);
				if (index >= 0) {
					chatFrame.setTabTitle(index, info.getShowName());
				}
			}
		}
		// The title and profile change only when the stranger is the chat on screen.
		if (currentSession != null && currentSession.uin.equals(info.getUin())) {
			titleView.setText(info.getShowName());
			showProfile(info);
		}
	}

	private void showProfile(BaseQQInfo info) {
		((TextView) findViewById(ResourceIds.ViewIds.t_chatwin_finfo_nick_uin)).setText(info.getShowName() + "(" + info.getUin() + ")");
		((TextView) findViewById(ResourceIds.ViewIds.t_chatwin_finfo_sign)).setText(DialogUtils.checkString(info.getSignature()));
		((TextView) findViewById(ResourceIds.ViewIds.t_finfo_nick)).setText(DialogUtils.checkString(info.getNickname()));
		((TextView) findViewById(ResourceIds.ViewIds.textView_gender2)).setText(DialogUtils.checkString(info.getGenderAsString()));
		((TextView) findViewById(ResourceIds.ViewIds.textView_place2)).setText(DialogUtils.checkString(info.getCountry()) + " "
				+ DialogUtils.checkString(info.getProvince()) + " " + DialogUtils.checkString(info.getCity()));
		((TextView) findViewById(ResourceIds.ViewIds.textView_birthday2)).setText(DialogUtils.checkString(info.getBirthdayAsString()));
		((TextView) findViewById(ResourceIds.ViewIds.textView_mobile2)).setText(DialogUtils.checkString(info.getMobile()));
		((TextView) findViewById(ResourceIds.ViewIds.textView_phone2)).setText(DialogUtils.checkString(info.getPhone()));
		((TextView) findViewById(ResourceIds.ViewIds.textView_email2)).setText(DialogUtils.checkString(info.getEmail()));
		((TextView) findViewById(ResourceIds.ViewIds.textView_home_page2)).setText(DialogUtils.checkString(info.getHomepage()));
		((TextView) findViewById(ResourceIds.ViewIds.textView_personal_note2)).setText(DialogUtils.checkString(info.getPersonal()));
		// The avatar keeps its previous image when no head is loaded for this uin.
		Drawable head = HeadImgProvider.getInstance().getBuddyHead(info.getUin());
		if (head != null) {
			((ImageView) findViewById(ResourceIds.ViewIds.chatwin_finfo_avata_img)).setImageDrawable(head);
		}
	}

	/** The history of the current chat, a page at a time. */
	void openHistory() {
		if (currentSession == null) {
			return;
		}
		((TextView) findViewById(ResourceIds.ViewIds.t_history_title)).setText(currentSession.target.getShowName());
		// The target is set on each open, so the page shows the current chat's history.
		historyAdapter.setTarget(currentSession.target);
		// Slides from whichever page is shown at the time.
		DialogUiHelper.setSlideAnimation(this, contentFlipper, contentFlipper.getDisplayedChild(), PAGE_HISTORY);
		contentFlipper.setDisplayedChild(PAGE_HISTORY);
	}

	/** Asks before the stored messages of the current chat are deleted. */
	void clearChatHistory() {
		if (currentSession == null) {
			return;
		}
		// The delete runs in ClearHistoryDialogListener when OK is pressed.
		new AlertDialog.Builder(this).setTitle(currentSession.target.getShowName()).setMessage("确定要删除聊天记录吗？")
				.setPositiveButton(android.R.string.ok, new ClearHistoryDialogListener(this))
				.setNegativeButton(android.R.string.cancel, new NoOpDialogCancelListener(this)).show();
	}

	/**
	 * The member picker: for a buddy's chat it creates a discussion with the buddy and the picks,
	 * for a discussion it adds the picks.
	 */
	private void openMemberPicker() {
		if (!FriendListClickListener.checkOnline(this) || currentSession == null) {
			return;
		}
		DiscussInfo discuss = currentSession.target instanceof DiscussInfo ? (DiscussInfo) currentSession.target : null;
		// Any chat that is not a discussion counts as creating a new one.
		creatingDiscuss = discuss == null;
		selectedMembers.clear();
		// For a buddy chat the buddy is preselected by walking every friend group. A buddy listed
		// in several groups is stored once, because the map is keyed by uin.
		if (creatingDiscuss && currentSession.target instanceof BuddyInfo) {
			FriendSelectAdapter all = new FriendSelectAdapter(sessionManager.getContactData(), selectedMembers);
			for (FriendSelectAdapter.BuddyGroupItem group : all.getGroups()) {
				for (Object o : group.buddylist) {
					FriendSelectAdapter.Buddy buddy = (FriendSelectAdapter.Buddy) o;
					if (currentSession.uin.equals(buddy.uin)) {
						selectedMembers.put(buddy.uin, buddy);
					}
				}
			}
		}
		// A second adapter is built over the same map, so the picker shows the preselected buddy.
		FriendSelectAdapter adapter = new FriendSelectAdapter(sessionManager.getContactData(), selectedMembers);
		ExpandableListView list = (ExpandableListView) findViewById(ResourceIds.ViewIds.chatwin_select_friend_list);
		FriendListClickListener listener = new FriendListClickListener(this, adapter, selectedMembers, discuss);
		list.setAdapter(adapter);
		list.setOnChildClickListener(listener);
		list.setOnGroupExpandListener(listener);
		((TextView) findViewById(ResourceIds.ViewIds.t_select_friends_title)).setText(creatingDiscuss ? getString(ResourceIds.Strings.discuss_default_name)
				: getString(ResourceIds.Strings.discuss_add_title_default));
		// The picker view is made visible before the flipper moves to it.
		memberPickerView.setVisibility(View.VISIBLE);
		DialogUiHelper.setSlideAnimation(this, contentFlipper, contentFlipper.getDisplayedChild(), PAGE_MEMBER_PICKER);
		contentFlipper.setDisplayedChild(PAGE_MEMBER_PICKER);
	}

	private void addPickedMembers() {
		// Creating needs at least two picks, the buddy plus one more, while adding needs one. For
		// example, a buddy chat with only the buddy picked has size 1 and is refused.
		if (selectedMembers.isEmpty() || (creatingDiscuss && selectedMembers.size() == 1)) {
			Toast.makeText(this, ResourceIds.Strings.discuss_add_member_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// The progress dialog, built in onCreateDialog, shows before the task starts.
		showDialog(DIALOG_DISCUSS_PROGRESS);
		new CreateDiscussTask(this, this).execute();
	}

	/** The name of the discussion of the current chat, changed in a dialog. */
	private void renameDiscuss() {
		if (currentSession == null || !(currentSession.target instanceof DiscussInfo)) {
			return;
		}
		EditText nameEdit = new EditText(this);
		nameEdit.setSingleLine();
		// Prefilled with the discussion name, while the dialog title shows the display name.
		nameEdit.setText(((DiscussInfo) currentSession.target).getDiscussName());
		new AlertDialog.Builder(this).setTitle(currentSession.target.getShowName()).setView(nameEdit)
				.setPositiveButton(android.R.string.ok, new RenameDiscussDialogListener(this, nameEdit))
				.setNegativeButton(android.R.string.cancel, new NoOpDialogCancelListener(this)).show();
	}

	private void quitDiscuss() {
		// The quit button sits in the discussion section of the info page, which showContactInfo
		// shows only for discussions.
		final DiscussInfo discuss = (DiscussInfo) currentSession.target;
		new BackgroundTask<Integer, Void>(this) {
			@Override
			protected Integer doInBackground() throws Exception {
				// Runs on the background thread and changes the shared DiscussInfo before the quit
				// call.
				discuss.setSubgroupuin("0");
				return ImManager.getFriendsBo().quitDiscussGroup(Long.valueOf(loginInfo.getUin()), discuss);
			}

			@Override
			protected void onResult(Integer result) {
				// Only a result of 0 counts as success; null or any other code goes to onError
				// with no cause.
				if (result != null && result == 0) {
					Toast.makeText(ChatFrameActivity.this, ResourceIds.Strings.discuss_quit_success, Toast.LENGTH_SHORT).show();
					chatFrame.removeTab(chatFrame.getSelectedIndex());
				} else {
					onError(null);
				}
			}

			@Override
			protected void onError(Throwable e) {
				Toast.makeText(ChatFrameActivity.this, ResourceIds.Strings.discuss_quit_fail, Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// One progress dialog, with the same message, serves both the create or add task and the
		// picker's loading id.
		if (id == DIALOG_DISCUSS_PROGRESS || id == FriendListClickListener.loadingDialogId) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(ResourceIds.Strings.discuss_create_start));
			dialog.setIndeterminate(true);
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	// video, pictures and files

	/** Calls the contact of the current chat. */
	void startVideoCall() {
		if (currentSession == null) {
			return;
		}
		try {
			// The request is sent before the dialog opens. A failure is logged, and the dialog
			// opens anyway.
			sessionManager.notifyVideoRequest(currentSession.uin, true);
		} catch (ImException e) {
			Logger.logException(TAG, e);
		}
		new IcuAlertDialog(this, currentSession.uin, createTabIcon(currentSession), currentSession.target.getShowName()).show();
	}

	boolean isOnline() {
		return ImManagerImpExt.getInstance().getImStatus() > 30;
	}

	/** Files go to buddies that are online; groups and discussions take none. */
	boolean canSendFile() {
		// One tip covers all three cases: offline, no chat, and a target that is not a buddy.
		if (!isOnline() || currentSession == null || !(currentSession.target instanceof BuddyInfo)) {
			showTip("只能给好友发送文件");
			return false;
		}
		return true;
	}

	/**
	 * The camera screen: "shot" takes a picture, "folder" picks one from the gallery; the picture
	 * comes back into the input.
	 */
	void launchCapture(String source) {
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra("GETPHOTO", source);
		// ISGROUP is true for groups and discussions alike.
		intent.putExtra("ISGROUP", currentSession != null
				&& (currentSession.target instanceof GroupInfo || currentSession.isDiscuss()));
		// The picture comes back in onActivityResult under REQUEST_CAPTURE.
		startActivityForResult(intent, REQUEST_CAPTURE);
	}

	void pickImage() {
		launchCapture("folder");
	}

	void takePhoto() {
		launchCapture("shot");
	}

	/** Asks what to send: a picture, a photo or a file. */
	void chooseFile() {
		// Each map carries its index as type and its label as name for MessageTypeChoiceListener,
		// so index 2 is the file entry.
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		String[] names = { "图片", "拍照", "文件" };
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("type", i);
			item.put("name", names[i]);
			items.add(item);
		}
		menuDialog = new AlertDialog.Builder(this).setItems(names, new MessageTypeChoiceListener(this, items)).create();
		menuDialog.show();
	}

	/**
	 * The file browser, for a file to send to the buddy of the current chat. The browser lists
	 * every file, so the type asked for ("file" from the file button, "all" from the send menu)
	 * changes nothing here.
	 */
	void chooseFile(String type, boolean fromFileButton) {
		Intent intent = new Intent(this, FileBrowserActivity.class);
		// With isDownload false, the browser is opened to pick a file to send.
		intent.putExtra("isDownload", false);
		startActivityForResult(intent, REQUEST_FILE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result does nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_FILE) {
			String path = data.getStringExtra("FILEPATH");
			// The picked file becomes an outgoing transfer of type 0 to the current chat. It is
			// marked waiting with PROGRESS_UNKNOWN so that startFileTransfers picks it up.
			if (path != null && currentSession != null) {
				FileTransferSession transfer = new FileTransferSession(loginInfo.getUin(), currentSession.uin, true,
						FileTransferSession.nextSessionId(), new File(path).getName(), 0, 0);
				transfer.setLocalPath(path);
				transfer.setProgress(FileTransferSession.PROGRESS_UNKNOWN);
				// Added to the shared queue and announced before sendFiles starts it.
				FileMessageManager.getInstance().getTaskQueue().addTransfer(transfer);
				FileMessageManager.getInstance().notifyTaskAdded(transfer);
				sendFiles(this, FileMessageManager.getInstance().getTaskQueue());
			}
		} else if (requestCode == REQUEST_CAPTURE && data.getExtras() != null) {
			insertImage(data.getExtras());
		}
	}

	FileTransferAdapter getFileAdapter() {
		return fileAdapter;
	}

	/**
	 * Starts the waiting uploads of the queue and shows its file list (started first: the list
	 * shows a waiting transfer, progress -2, as an offer, -1).
	 */
	static void sendFiles(ChatFrameActivity activity, FileTransferQueue queue) {
		// FileTransferCheckRunnable runs inline here, not posted to the handler.
		new FileTransferCheckRunnable(activity).run();
		// The dialog and its list are built once per window and reused after that.
		if (activity.fileDialog == null) {
			View content = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.file_transfer_dialog, null);
			((ListView) content.findViewById(ResourceIds.ViewIds.listView)).setAdapter(activity.fileAdapter);
			activity.fileDialog = new AlertDialog.Builder(activity).setTitle("文件传输").setView(content).create();
		}
		activity.fileAdapter.notifyDataSetChanged();
		activity.fileDialog.show();
	}

	/** Starts the uploads of the queue that wait to start (progress -2). */
	void startFileTransfers(FileTransferQueue queue) {
		for (FileTransferSession transfer : queue.getTransfers()) {
			// Only uploads still waiting are started. Setting progress 0 first keeps a second call
			// from starting the same transfer again.
			if (transfer.isUpload() && transfer.getProgress() == FileTransferSession.PROGRESS_UNKNOWN) {
				transfer.setProgress(0);
				FileSendTask task = new FileSendTask(this, transfer.getPeerUin(), new File(transfer.getLocalPath()),
						transfer.getFileType(), transfer);
				task.setListener(new FileUploadCallback(new TransferHolder(transfer, this)));
				task.execute();
			}
		}
		fileAdapter.notifyDataSetChanged();
	}

	/**
	 * Finishes the window; the uploads it started and that still run are stopped.
	 */
	static void finishActivity(Activity activity) {
		// Every unfinished upload in the shared queue is cancelled, whichever window queued it.
		for (FileTransferSession transfer : FileMessageManager.getInstance().getTaskQueue().getTransfers()) {
			if (transfer.isUpload() && !transfer.isFinished()) {
				transfer.setCancelled(true);
			}
		}
		activity.finish();
	}

	/** The close button: uploads still running are asked about first. */
	private void close() {
		for (FileTransferSession transfer : FileMessageManager.getInstance().getTaskQueue().getTransfers()) {
			// Uploads already cancelled do not raise the question. The first running one shows the
			// dialog and ends the method.
			if (transfer.isUpload() && !transfer.isFinished() && !transfer.isCancelled()) {
				new AlertDialog.Builder(this).setMessage("文件正在发送，确定要关闭聊天窗口吗？")
						.setPositiveButton(android.R.string.ok, new ChatConfirmDialogListener(this, this))
						.setNegativeButton(android.R.string.cancel, new ChatDialogCancelListener(this)).show();
				return;
			}
		}
		finish();
	}

	/** The actions of the more-actions panel; each row's id is its icon. */
	private class MoreActionAdapter extends BaseAdapter {
		/**
		 * icons and names are parallel arrays, so position i gives both the icon and the label;
		 * position 4 is video.
		 */
		private final int[] icons = { ResourceIds.DrawableIds.s0_chatwin_voice, ResourceIds.DrawableIds.s0_chatwin_camera,
				ResourceIds.DrawableIds.s0_chatwin_picture, ResourceIds.DrawableIds.s0_chatwin_file,
				ResourceIds.DrawableIds.s0_chatwin_video, ResourceIds.DrawableIds.s0_chatwin_clear };
		private final String[] names = { "语音", "拍照", "图片", "文件", "视频", "清除记录" };

		@Override
		public int getCount() {
			return icons.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return icons[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and their icon and text are set again for each position.
			View view = convertView != null ? convertView : LayoutInflater.from(ChatFrameActivity.this).inflate(
					ResourceIds.LayoutIds.more_action_list_item, parent, false);
			((ImageView) view.findViewById(ResourceIds.ViewIds.more_action_item_image)).setImageResource(icons[position]);
			((TextView) view.findViewById(ResourceIds.ViewIds.more_action_item_text)).setText(names[position]);
			return view;
		}
	}
}
