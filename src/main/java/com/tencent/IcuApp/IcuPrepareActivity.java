package com.tencent.IcuApp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrotec.androidapp.ICUAudioImpl;
import com.tencent.android.pad.R;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.MessageSender;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.SystemUtils;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner;

import java.util.Date;
import java.util.Timer;

/**
 * Full-screen screen for one outgoing or accepted voice/video call before it connects. Extras:
 * "fuin" (peer uin as a decimal string), "type" and "isVoice".
 */
public class IcuPrepareActivity extends ImActivity {

	private Timer timer;
	private PowerManager.WakeLock wakeLock;
	String fromUin = null;
	private boolean tipShown = false;
	private ImageButton hangUpButton;

	TextView remainTimeView;

	public static final int TIMEOUT_SECONDS = 60;

	private UserInfo selfInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Only runs while logged in; otherwise it finishes at once, so every field below stays
		// null for that instance.
		if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
			finish();
			return;
		}
		selfInfo = ImManager.getMyInfo();
		// The window flags and title feature must be set before any setContentView call, which the
		// show*Layout methods make below.
		skinActive = false;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		TaskRunner.post(new OrientationRunnable(this));
		// Flag value 10 is passed as given. The lock is held for the life of the activity and
		// released in onDestroy.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(10, "ICU_B");
		wakeLock.acquire();
		// getExtras() has no null check, so starting this activity without extras throws here.
		fromUin = getIntent().getExtras().getString("fuin");
		String type = (String) getIntent().getExtras().get("type");
		isVoice = getIntent().getExtras().getBoolean("isVoice", false);

		ICUDelegateImpl.getInstance().setCurrentActivity(this);

		// Only "send_video_request" starts the one-second countdown. "send_video_accept" is
		// matched ignoring case. Any other type sets no layout, so hangUpButton stays null and the
		// listener call below throws.
		if ("send_video_request".equals(type)) {

			showCallLayout();
			startSession(true);

			Handler handler = new Handler(new PrepareMessageHandler(this));

			timer = new Timer();
			timer.schedule(new CountdownTask(this, handler), 1000, 1000);
		} else if ("send_video_accept".equalsIgnoreCase(type)) {

			showConnectLayout();
			startSession(false);
		}
		hangUpButton.setOnClickListener(new HangUpClickListener(this));

	}

	/**
	 * Configures the engine and starts both the video and audio sessions with the peer parsed from
	 * fromUin. A non-numeric uin throws NumberFormatException.
	 */
	private void startSession(boolean isRequest) {

		long uin = Long.parseLong(fromUin);
		IcuSessionConfig sessionConfig = new IcuSessionConfig();
		boolean videoHd = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("videoHd", false);

		// With videoHd on, or on a high-end device, capture and encode are 320x240. Only a
		// non-high-end device with videoHd off gets 176x144.
		if (videoHd) {
			sessionConfig.mCapWidth = 320;
			sessionConfig.mCapHeight = 240;
			sessionConfig.mEncodeWidth = 320;
			sessionConfig.mEncodeHeight = 240;
		} else {
			if (SystemUtils.isHighEndDevice()) {
				sessionConfig.mCapWidth = 320;
				sessionConfig.mCapHeight = 240;
				sessionConfig.mEncodeWidth = 320;
				sessionConfig.mEncodeHeight = 240;
			} else {
				sessionConfig.mCapWidth = 176;
				sessionConfig.mCapHeight = 144;
				sessionConfig.mEncodeWidth = 176;
				sessionConfig.mEncodeHeight = 144;
			}
		}
		ICUMgrImpl.SetIcuLoginConnType(0);
		ICUMgrImpl.SetIcuLoginNetProtocol(1);
		// Buffer sizes are 16 and 56 bytes. If getAVSessionAndSig throws, the exception is ignored
		// and the buffers stay zero-filled but are still handed to the engine.
		byte[] session = new byte[16];
		byte[] sig = new byte[56];
		try {
			ImManagerImpExt.getInstance().getAVSessionAndSig(session, sig);
		} catch (ImException e) {
		}
		ICUMgrImpl.SetIcuSessionKey(session);
		ICUMgrImpl.SetIcuSignatureKey(sig);

		SharedPreferences preferences = getSharedPreferences(
				selfInfo.getUin(), Context.MODE_PRIVATE);
		// The outgoing side takes audio mode from the saved "isAudioChat" preference. The
		// accepting side takes it from the intent's isVoice. Either way it is recorded as
		// "isAudioThisTime".
		if (isRequest) {

			SharedPreferences sp = getSharedPreferences(selfInfo.getUin(), Context.MODE_PRIVATE);
			boolean isAudioChat = sp.getBoolean("isAudioChat", false);
			sp.edit().putBoolean("isAudioThisTime", isAudioChat).commit();

			ICUMgrImpl.StartSession(uin, (short) 0, sessionConfig, true,
					isAudioChat ? 1 : 0);
		} else {
			preferences.edit().putBoolean("isAudioThisTime", isVoice).commit();

			ICUMgrImpl.StartSession(uin, (short) 0, sessionConfig, false,
					isVoice ? 1 : 0);
		}
		ICUAudioImpl.StartSession(uin);
	}

	/**
	 * Leaving the screen without a hang-up lock counts as the user stopping the call: the peer is
	 * refused and the call ends. If the activity is already finishing, that step is skipped so the
	 * same stop is not sent twice.
	 */
	protected void onPause() {
		ICUDelegateImpl.getInstance().setCurrentActivity(null);
		
		if(!ICUDelegateImpl.getInstance().isHangUpLocked() && !this.isFinishing()){
			if(isVoice)
				showTip(getString(R.string.voice_cut_prepare));
			else
				showTip(getString(R.string.video_cut_prepare));
			ICUMgrImpl.RefuseSession(Long.parseLong(fromUin), (short)ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_STOPPED_BY_USER.getCode());
			finishCall();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Registered again on every resume because onPause clears it.
		ICUDelegateImpl.getInstance().setCurrentActivity(this);
		
		super.onResume();
		BaseDesktopApplication.instance.setIcuActive(true);

	}

	protected void onDestroy() {
		if ((wakeLock != null) && (wakeLock.isHeld()))
			wakeLock.release();
		super.onDestroy();
	}

	protected void onSessionPrepared() {

	}

	/**
	 * Back works like hanging up. It refuses with STOPPED_BY_USER before finishing.
	 */
	public void onBackPressed() {
		if (isVoice)
			showTip(getString(R.string.voice_cut_prepare));
		else
			showTip(getString(R.string.video_cut_prepare));
		ICUMgrImpl.RefuseSession(Long.parseLong(fromUin), (short)ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_STOPPED_BY_USER.getCode());
		finishCall();
		super.onBackPressed();
	}

	// 停止音频会话
	private void stopAudioSession() {
		Logger.d("av", "session end");
		ICUAudioImpl.StopSession(Long.parseLong(fromUin));
	}

	boolean isVoice = false;
	
	// 结束拨打流程并退出
	final void finishCall() {

		if (timer != null)
			timer.cancel();

		stopAudioSession();
		setResult(RESULT_OK);
		finish();
	}

	public void finishWithResult(int resultCode) {
		if (timer != null)
			timer.cancel();

		stopAudioSession();

		setResult(resultCode);
		finish();
	}

	/**
	 * Tells the engine the connection failed, then returns RESULT_CANCELED to the caller.
	 */
	public void failConnection() {
		if (timer != null)
			timer.cancel();

		ICUMgrImpl.RefuseSession(Long.parseLong(fromUin), (short)ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_CONN_FAILED.getCode());
		stopAudioSession();

		setResult(RESULT_CANCELED);
		finish();
	}

	// 结束等待流程并退出
	private void finishAccepted() {
		if (timer != null)
			timer.cancel();

		setResult(RESULT_OK);
		finish();
	}

	private void showConnectLayout() {

		setContentView(R.layout.icu_layout_connect);
		hangUpButton = ((ImageButton) findViewById(R.id.ICU_hang_up));
	}

	private void showCallLayout() {
		setContentView(R.layout.icu_layout);
		remainTimeView = ((TextView) findViewById(R.id.ICU_remain_time));
		hangUpButton = ((ImageButton) findViewById(R.id.ICU_hang_up));
	}

	public boolean isTransparentBackground() {
		return false;
	}

	/**
	 * Only the first tip per activity is sent. Later calls, such as a refuse reason arriving after
	 * a local hang-up, are dropped.
	 */
	final void showTip(String tip) {
		if (!tipShown) {
			tipShown = true;
			MessageSender.sendTextMessage(tip, 2,
					fromUin);
		}
	}

	/**
	 * Shows the tip matching the reason and voice/video mode, then always ends the call, even for
	 * reasons not listed.
	 */
	public void onRefuseReason(ICUMgrImpl.SessionRefuseReason reason) {
		switch (reason) {
		case SESSION_REFUSE_REQUEST_CONFILICT:
		case SESSION_REFUSE_INUSE:
			if(isVoice)
				showTip(getString(R.string.voice_conflict));
			else
				showTip(getString(R.string.video_conflict));
			break;
		case SESSION_REFUSE_CONN_FAILED:
		case SESSION_REFUSE_NET_TIMEOUT:
			if(isVoice)
				showTip(getString(R.string.voice_conn_fail));
			else
				showTip(getString(R.string.video_conn_fail));
			break;
		case SESSION_REFUSE_STOPPED_BY_USER:
			if(isVoice)
				showTip(getString(R.string.voice_be_cut_prepare));
			else
				showTip(getString(R.string.video_be_cut_prepare));
			break;
		case SESSION_REFUSE_REFUSED_BY_USER:
			if(isVoice)
				showTip(getString(R.string.voice_refuse));
			else
				showTip(getString(R.string.video_refuse));
			break;
		case SESSION_REFUSE_IS_3G:
			if(isVoice)
				showTip(getString(R.string.voice_not_wifi_other));
			else
				showTip(getString(R.string.video_not_wifi_other));
			break;
		case SESSION_REFUSE_LOCAL_LOW_CAP:
			if(isVoice)
				showTip(getString(R.string.voice_out_of_capalibity_self));
			else
				showTip(getString(R.string.video_out_of_capalibity_self));
			break;
		case SESSION_REFUSE_REMOTE_LOW_CAP:
			if(isVoice)
				showTip(getString(R.string.voice_out_of_capalibity));
			else
				showTip(getString(R.string.video_out_of_capalibity));
			break;
		default:
			break;
		}
		finishCall();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 4 is the only one handled. Any result from it ends the waiting flow.
		if (4 == requestCode)
			finishAccepted();
	}

	public final int modeVideo = 1, modeVoice = 2;

	public void stopTimer() {
		if (timer != null)
			timer.cancel();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void notifyOldVersion(String fromUin) {
		// 发本端系统通知
		String localMsg = getResources().getString(
				R.string.video_old_version_local);
		sendLocalTip(fromUin + "", localMsg);
		// 发对端系统消息
		String peerMsg = getResources().getString(
				R.string.video_old_version_peer)
				+ getResources().getString(R.string.video_old_version_url);
		sendPeerSysMessage(fromUin + "", peerMsg);
	}

	// 在本端插入一条tip消息
	private void sendLocalTip(String fromUin, String tip) {
		MessageSender.sendTextMessage(tip, 2,
				fromUin);
	}

	// 发送对端系统消息
	private void sendPeerSysMessage(String uin, String msg) {

		// Builds a message from self to the peer with the current time. Its only content is the
		// text.
		ChatMessage chatMessage = new ChatMessage(0,
				2, ImManager.getMyInfo().getUin(),
				uin, true, (new Date()).getTime());

		MessageContent messageContent1 = new MessageContent.MessageContentText(
				msg);

		chatMessage.contents = new MessageContent[] { messageContent1 };

		try {
			ImManagerImpExt.getInstance().sendFackSysMessage(chatMessage);
		} catch (ImException e1) {
			// ignored

		}
	}

}
