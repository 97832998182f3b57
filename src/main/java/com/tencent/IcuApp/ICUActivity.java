/*
 * Runs a one-to-one voice or video call screen for the peer id taken from the launching intent.
 * onCreate reads per-user preferences, registers phone-call and headset listeners, configures the
 * native session, builds the views and starts a signal poller. Every two seconds the poller fills
 * videoState, keeps the last three computed levels and shows or hides a signal warning based on
 * them. Phone calls, the hang-up button, session refusals and onDestroy all go through endCall,
 * which sends the peer a text notice and finishes. onPause posts an ongoing notification that
 * onResume cancels, and onDestroy releases the wake lock, listeners and native sessions.
 */
package com.tencent.IcuApp;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.elrotec.androidapp.ICUAudioImpl;
import com.tencent.IcuApp.ICUMgrImpl.SessionRefuseReason;
import com.tencent.android.pad.R;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.MessageSender;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.TimeFormatUtils;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner;

public class ICUActivity extends ImActivity{
	private final static int		NONE		= 0x00;
	/**
	 * Set only by attachChatView; onDestroy stops the stats timer only when this is true, since
	 * chatView stays null otherwise.
	 */
	protected boolean								peerAttached						= false;					// 是否已添加聊天统计视图
	/**
	 * Filled in place by ICUMgrImpl.GetVideoState on each poll; computeSigLevel reads its
	 * mPlayStatus.
	 */
	CallStats												videoState						= new CallStats();				//获取信号强度
	protected LinearLayout							videoCloseImg;												// 对方视频关闭提示
	protected ImageView								localViewCloseImg;											// 本地视频关闭提示
	protected FrameLayout								peerViewLayout;												// 对方视频
	protected FrameLayout							localViewLayout;							// 本地视频
	protected FrameLayout							localViewBackgroundLayout;													// 本地视频背景

	// 信号
	protected ImageView								sigImageView;												// 信号图片
	private View											sigPopContent;												// 信号提示框
	private TextView									sigPopText;
	/**
	 * These values share the int space with the SIGNAL_ constants: SIG_LEVEL_WEAK and SIGNAL_HIGH
	 * are both 3, so setSigLevel draws them the same way.
	 */
	private final static int			SIG_LEVEL_WEAK		= 0x03;
	private final static int			SIG_LEVEL_FAIR		= 0x04;
	private final static int			SIG_LEVEL_POOR		= 0x05;
	//保存状态的键
	private final static String EXTRA_CLOSE = "CLOSE";
	/**
	 * Read by the more popup to set its voice-only checkbox; KEY_IS_AUDIO_THIS_TIME is read once
	 * in onCreate and decides whether this call shows any video.
	 */
	public static final String KEY_IS_AUDIO_CHAT = "isAudioChat";		//设置菜单中音频视频通话默认设置
	public static final String KEY_IS_AUDIO_THIS_TIME = "isAudioThisTime";
	//画面状态常量
	public final static int SIGNAL_LOW = 0x01;
	public final static int SIGNAL_MID = 0x02;
	public final static int SIGNAL_HIGH = 0x03;
	public final static int STATUS_ONE = 0x01;
	public final static int STATUS_TWO = 0x02;
	public final static int STATUS_THREE = 0x03;
	
	// 画面质量
	private final static int			SIG_UPDATE_INTERVAL_MS	= 2000;	// 更新画面质量过程的更新延迟，2s跟新一次	
	//来电监听
	private TelephonyManager	telephonyManager;
	private CallStateListener	callStateListener;
	//后台处理
	private PowerManager.WakeLock		wakeLock;
	private NotificationManager	notificationManager;											// 后台显示				
	//聊天状态
	protected ImageButton				closeVideoButton;											// 视频关闭按钮
	protected ImageButton				endChatButton;
	protected ImageButton				closeSoundButton;												// 音频关闭按钮
	protected ImageButton				moreButton;
	/**
	 * Taken in onCreate; endCall subtracts it from endTime to build the duration text sent to the
	 * peer.
	 */
	private long												startTime;													// 开始时间
	private long												endTime;
	protected  SharedPreferences			prefs;
	//本地视频画面尺寸
	int localViewHeight;
	int localViewWidth;
	/**
	 * Holds ICUMgrImpl.GetDeviceGLESVersion for video calls; 0 selects the PeerView renderer and
	 * any other value selects PeerGLView.
	 */
	public  int glesVersion = 1;
	private boolean localVideoHidden = false;		//标记本地视频是否隐藏
	/**
	 * Flipped by switchAudio as soon as a tap arrives, before its task has run.
	 */
	private boolean audioOpen = false;
	/**
	 * Set by endCall so that onDestroy does not end the call a second time.
	 */
	private boolean videoStopped = false;
	/**
	 * True for voice-only calls. In that case no video view is created, and the video methods
	 * return early, so localView and both peer views stay null.
	 */
	boolean audioChat;
	private PopupWindow			morePopup;
	//广播
	private HeadsetReceiver headsetReceiver;
    private AudioManager audioManager;
    /**
     * The speaker state from before this screen changed it; onDestroy restores it.
     */
    private boolean speakerWasOn = false;
	private Handler handler = new Handler();
	
	
	protected PeerView peerView;
	protected PeerGLView glesPeerView;
	protected LocalView localView;
	protected StatsPanelView chatView;
	IcuSystemConfig systemConfig;
	VideoSessionController  chatController;
	short chatVersion;
	/**
	 * Parsed from the "fuin" extra and passed to every native session call, view and notice.
	 */
	long mPeerUin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		//加载时自动添加 电话呼入离开状态
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new CallStateListener(this);
		// Lets a ringing or answered phone call end this chat through CallStateListener; onDestroy
		// unregisters it with LISTEN_NONE.
		telephonyManager.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);
		
		// Preferences are kept per signed-in user, with the user's uin as the file name.
		prefs = getSharedPreferences(ImManager.getMyInfo().getUin(), Context.MODE_PRIVATE);
		
		//本次是否为语音通话
		audioChat  = prefs.getBoolean(KEY_IS_AUDIO_THIS_TIME, false);
		chatController = new VideoSessionController();
		// Makes the hardware volume keys control the voice-call stream while this screen is in
		// front.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		
		//要求关闭时直接结束
		if ((savedInstanceState != null) && savedInstanceState.getBoolean(EXTRA_CLOSE, false)) {
            finish();
            return;
        } else {
        	/*
			 * 耳机的判断.如果没有耳机,那么把扬声器的音频打开.
			 * 
			 */ 
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            headsetReceiver = new HeadsetReceiver();
            registerReceiver(headsetReceiver, filter);
        	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Saved first so that onDestroy can restore the speaker setting that this method is
            // about to override.
            speakerWasOn = audioManager.isSpeakerphoneOn();
            // A plugged wired headset routes audio to the earpiece path, and no headset routes it
            // to the speaker; HeadsetReceiver repeats this choice on each plug change.
            if(audioManager.isWiredHeadsetOn())
            {
                 ICUAudioImpl.EnableSpeaker(false);       // 使其使用听筒      
            }
            else
            {
                 ICUAudioImpl.EnableSpeaker(true);                    // 使其使用扬声器        
            }     

        	/** the start of video session  */
        	startTime = System.currentTimeMillis();
        	audioOpen = false;
        	localVideoHidden = false;
        	
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        	// The platform requires requestWindowFeature before setContentView, and initViews
        	// calls setContentView, so this must stay ahead of it.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	
        	// Must run before initViews and the poller, because it sets mPeerUin, which both pass
        	// to the views and native calls.
        	initChatConfig();

    		/*****界面化*****/
    		initViews();
    		// Looks up views in the content set by initViews, so it must come after it.
    		initSignalView();

    		// Keeps the screen bright for the whole call; onDestroy releases it.
    		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
    			"ICU_B");
    		wakeLock.acquire();
        	notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);      		
        }
			
	}
	
	/**
	 * 用于监听打电话时候挂断视频.
	 * 
	 */
	class CallStateListener extends PhoneStateListener{
		private static final String TAG = "ICUPhoneStateListener";
		private Context activity = null;
		public CallStateListener(Context activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch(state){
				case TelephonyManager.CALL_STATE_IDLE:
					Logger.d(TAG, "CALL_STATE_IDLE");
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Logger.d(TAG, "CALL_STATE_OFFHOOK");
					// onCreate builds this listener with the activity itself, so this cast holds.
					ICUActivity icuActivity = (ICUActivity) activity;
					icuActivity.endCall(true,null);
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					Logger.d(TAG, "CALL_STATE_RINGING");
					icuActivity = (ICUActivity) activity;
					icuActivity.endCall(true,null);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 显示信号  
	 */
	private void initSignalView() {
		sigImageView = (ImageView) findViewById(R.id.icu_sig_imageview);
		// Starts the icon in the level-0 layout, with layer 0 clipped away and layers 1 and 2
		// fully shown.
		setSigLevel(sigImageView, 0);
		
		// 初始化信号提示框
		sigPopContent = findViewById(R.id.icu_sig_pop_content);
		sigPopText = (TextView) sigPopContent.findViewById(R.id.icu_sig_pop_text);
		// Must be true before posting; otherwise the first run returns at once and never reposts.
		sigPollingActive = true;
		TaskRunner.post(new SignalLevelPoller());
	}

	/**
	 * The last three levels, oldest first. The -1 seed counts as non-zero, so isSignalGood holds
	 * and isSignalLost fails until three polls have run.
	 */
	private int[] sigHistory		= new int[] { -1, -1, -1 };
	private boolean sigPollingActive = false;	

	/**
	 * Reschedules itself every SIG_UPDATE_INTERVAL_MS while sigPollingActive is set; once
	 * onDestroy clears the flag, the next run returns without reposting.
	 */
	class SignalLevelPoller implements Runnable {

		@Override
		public void run() {
			if (!sigPollingActive) {
				return;
			}

			ICUMgrImpl.GetVideoState(mPeerUin, videoState);
			int signalLevel = computeSigLevel();
			pushSigLevel(signalLevel);
			
			// The GONE check lets the warning, and usage code 120, fire once per loss. They can fire
			// again only after a good window has hidden the icon. Audio chats never show it.
			if (isSignalLost() && sigImageView.getVisibility() == View.GONE && !audioChat) {
				// 连续三次为0时立即显示信号图片
				setSigLevel(sigImageView, 0);				
				sigImageView.setVisibility(View.VISIBLE);
				add2u((short) 120);
				
				// 显示悬浮框
				showSigToast(true);
			} else if (isSignalGood()) {
				// 那我就隐藏。
				sigImageView.setVisibility(View.GONE);
				hideSigPop();
			}
			// Posting the same instance keeps a single polling chain alive.
			TaskRunner.postDelayed(this, SIG_UPDATE_INTERVAL_MS);
		}
	}

	/**
	 * Shows the warning popup with a fixed string, whatever noAudio holds.
	 */
	private void showSigToast(boolean noAudio) {
		sigPopText.setText(getResources().getString(R.string.video_video_sig_toast1));
		sigPopContent.setVisibility(View.VISIBLE);
	}

	private void hideSigPop() {
		sigPopContent.setVisibility(View.GONE);
	}

	/**
	 * mPlayStatus 36 and up gives 0, 23 to 35 gives SIGNAL_LOW, 14 to 22 SIGNAL_MID, 3 to 6
	 * SIG_LEVEL_FAIR and 0 to 2 SIG_LEVEL_POOR; 7 to 13 and negative values keep the starting
	 * SIG_LEVEL_WEAK. For example, 25 gives 1 and 10 gives 3. Only a 0 result counts toward
	 * isSignalLost.
	 */
	private int computeSigLevel() {

		int mSigLevel = SIG_LEVEL_WEAK;
		if (videoState != null) {
			if (videoState.mPlayStatus >= 36) {
				mSigLevel = 0;
			} else if (videoState.mPlayStatus >= 23) {
				mSigLevel = SIGNAL_LOW;
			} else if (videoState.mPlayStatus >= 14) {
				mSigLevel = SIGNAL_MID;
			} else if (videoState.mPlayStatus < 7) {
				if (videoState.mPlayStatus >= 3) {
					mSigLevel = SIG_LEVEL_FAIR;
				} else if (videoState.mPlayStatus >= 0) {
					mSigLevel = SIG_LEVEL_POOR;
				}
			}
		} else {
			mSigLevel = SIG_LEVEL_POOR;
		}
		return mSigLevel;
	}

	/**
	 * ClipDrawable levels run from 0 to 10000, so each threshold is the share of layer 0 left
	 * visible, and setSigLevel gives layer 1 the rest.
	 */
	private static int	SIG_THRESHOLD_1			= 2444;	// 设置图片分界值
	private static int	SIG_THRESHOLD_2			= 5111;
	private static int	SIG_THRESHOLD_3			= 7778;

	/**
	 * The image's drawable must be a LayerDrawable whose first three layers are ClipDrawables, or
	 * the casts throw. For example, SIGNAL_MID sets layer 0 to 2444, layer 1 to 7556 and layer 2
	 * to 0. A level that matches no case leaves all layers as they were.
	 */
	private void setSigLevel(ImageView sigImg, int level) {
		Logger.d("setSigLevel", level + "");
		LayerDrawable ld = (LayerDrawable) sigImg.getDrawable();
		ClipDrawable clipDrm2 = (ClipDrawable) ld.getDrawable(2);
		ClipDrawable clipDrm0 = (ClipDrawable) ld.getDrawable(0);
		ClipDrawable clipDrm1 = (ClipDrawable) ld.getDrawable(1);
		switch (level) {
			case SIGNAL_HIGH:
				clipDrm0.setLevel(SIG_THRESHOLD_2);
				clipDrm1.setLevel(10000 - SIG_THRESHOLD_2);
				clipDrm2.setLevel(0);
				break;
			case SIG_LEVEL_POOR:
				clipDrm0.setLevel(10000);
				clipDrm1.setLevel(0);
				clipDrm2.setLevel(0);
				break;
			case SIG_LEVEL_FAIR:
				clipDrm0.setLevel(SIG_THRESHOLD_3);
				clipDrm1.setLevel(10000 - SIG_THRESHOLD_3);
				clipDrm2.setLevel(0);
				break;
			case 0:
				clipDrm0.setLevel(0);
				clipDrm1.setLevel(10000);
				clipDrm2.setLevel(10000);
				break;
			case SIGNAL_MID:
				clipDrm0.setLevel(SIG_THRESHOLD_1);
				clipDrm1.setLevel(10000 - SIG_THRESHOLD_1);
				clipDrm2.setLevel(0);
				break;
			case SIGNAL_LOW:
				clipDrm0.setLevel(0);
				clipDrm1.setLevel(10000);
				clipDrm2.setLevel(0);
				break;
		}
	}

	/**
	 * Shifts the window left and drops the oldest entry; for example, {-1,-1,-1} after pushing 0
	 * becomes {-1,-1,0}.
	 */
	private void pushSigLevel(int level) {

		sigHistory[0] = sigHistory[1];
		sigHistory[1] = sigHistory[2];
		sigHistory[2] = level;
	}

	/**
	 * Needs three zero polls in a row while the peer video is shown, so setPeerVisible(false)
	 * holds back the warning.
	 */
	private boolean isSignalLost() {

		return (sigHistory[0] == 0 && sigHistory[1] == 0 && sigHistory[2] == 0 && peerVisible);
	}

	private boolean isSignalGood() {

		// True only when no entry in the window is 0.
		return !(sigHistory[0] == 0 || sigHistory[1] == 0 || sigHistory[2] == 0);
	}

	/**
	 * Lays a 480 by 480 stats panel over the peer video and starts its timer; peerAttached tells
	 * onDestroy to stop that timer.
	 */
	private void attachChatView() {
		chatView = new StatsPanelView(this, mPeerUin);
		peerAttached = true;
		peerViewLayout.addView(chatView, 480, 480);
		chatView.startStatsTimer();
	}
	
	/*
	 * 聊天参数的设置
	 * 
	 */
	private void initChatConfig() {
		// The "fuin" extra must be present and hold a decimal string; otherwise the extras lookup
		// or parseLong throws, and onCreate fails.
		mPeerUin = Long.parseLong((String) this.getIntent().getExtras().get("fuin"));
		chatVersion = 2010;
		// Sets every field of the shared IcuTestOption.testopt object to 1 and then hands it to
		// the native layer for this peer.
		IcuTestOption.testopt.openCap = 1;
		IcuTestOption.testopt.openEnc = 1;
		IcuTestOption.testopt.openNetTranse = 1;
		IcuTestOption.testopt.openDec = 1;
		IcuTestOption.testopt.openPlay = 1;
		IcuTestOption.testopt.openStg = 1;
		ICUMgrImpl.SetTestConfig(mPeerUin, IcuTestOption.testopt);
	}

	/**
	 * 添加控件
	 * 
	 */
	@SuppressWarnings("deprecation")
	protected void initViews() {
		TaskRunner.post(new LandscapeRunnable(this));
		View v = LayoutInflater.from(this).inflate(R.layout.icu_video_chat_layout, null);
		closeVideoButton =(ImageButton) v.findViewById(R.id.icu_close_video_ib);
		endChatButton = (ImageButton) v.findViewById(R.id.icu_end_chat_ib);
		closeSoundButton = (ImageButton) v.findViewById(R.id.icu_close_sound_ib);
		moreButton = (ImageButton)v.findViewById(R.id.icu_more);
		videoCloseImg = (LinearLayout)v.findViewById(R.id.icu_video_close_img);
		localViewCloseImg = (ImageView)v.findViewById(R.id.local_view_close);
		// 加载以下视频图片
		peerViewLayout = (FrameLayout)v.findViewById(R.id.peerview_layout); 
		localViewBackgroundLayout = (FrameLayout)v.findViewById(R.id.local_view_background_layout);
		localViewLayout = (FrameLayout)v.findViewById(R.id.local_view_layout);

		// For video, the local preview is always created, the peer renderer is chosen by the GLES
		// version, and chatController is bound to both.
		if(!audioChat){ //如果是视频聊天,添加视频

			// 加载自己画面
			glesVersion = ICUMgrImpl.GetDeviceGLESVersion();
			localView = new LocalView(this, mPeerUin);
			if (glesVersion == 0) {
				peerView = new PeerView(this, mPeerUin);
				chatController.bindViews( localView, peerView,  mPeerUin);
			} else {
				glesPeerView = new PeerGLView(this, glesVersion);
				chatController.bindViews(localView, glesPeerView,  mPeerUin);
			}
			
			
			// 加载对方img
			if (peerView != null) {
				peerViewLayout.addView(peerView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			} else {
				peerViewLayout.addView(glesPeerView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}

			//初始化本地img,高度为屏幕高度的四分之一.
			localViewHeight = getResources().getDisplayMetrics().heightPixels / 4;
			localViewWidth = localViewHeight * 4 / 3;
			
			localViewLayout.addView(localView, localViewWidth, localViewHeight);
		}else{
			
			// Voice chats show a static background and disable the video button; setAlpha(int) on
			// an ImageView takes 0 to 255.
			v.findViewById(R.id.voiceChatBg).setVisibility(View.VISIBLE);
			closeVideoButton.setEnabled(false);
			closeVideoButton.setAlpha(30);
		}
		
		setContentView(v);
	}
	
	private boolean peerVisible = true;
	
	/**
	 * Does nothing for voice chats. Otherwise it shows or hides whichever peer renderer exists,
	 * along with its layout, and swaps in videoCloseImg; the flag also gates isSignalLost.
	 */
	public void setPeerVisible(boolean vis) {
		
		if (audioChat)
			return;
		
		peerVisible = vis;
		if (vis) {
			if (peerView != null)
				peerView.setVisibility(View.VISIBLE);
			if (glesPeerView != null)
				glesPeerView.setVisibility(View.VISIBLE);
			peerViewLayout.setVisibility(View.VISIBLE);
			videoCloseImg.setVisibility(View.GONE);
		} else {
			if (peerView != null)
				peerView.setVisibility(View.INVISIBLE);
			if (glesPeerView != null)
				glesPeerView.setVisibility(View.INVISIBLE);
			videoCloseImg.setVisibility(View.VISIBLE);
			peerViewLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void setPreviewEnabled(boolean enabled) {

	}

	/**
	 * Back opens the exit dialog instead of leaving; menu and search are consumed with no action,
	 * and other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
				break;

			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_SEARCH:
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	/**
	 * The button is disabled to block repeat taps and is handed to the task. audioOpen flips right
	 * away, so the icon and the flag show the requested state, not the task's outcome.
	 */
	public void switchAudio(final View v) {
		v.setEnabled(false);
		ImageButton ib = (ImageButton) v;
		if (audioOpen) {
			ib.setImageResource(R.drawable.s0_icu_chat_close_audio);
			new StopSessionTask(this, this, v).execute();//关闭音频
		} else {
			ib.setImageResource(R.drawable.s0_icu_chat_open_audio);
			new StartSessionTask(this, this, v).execute();//打开音频
		}
		audioOpen = !audioOpen;
	}
	
	/**
	 * Builds a new popup on every tap. Its checkbox mirrors KEY_IS_AUDIO_CHAT, and its two rows
	 * get the voice-toggle and camera-switch listeners.
	 */
	public void more(View v){
		LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.icu_video_chat_popupwindow,null);
		final PopupWindow popup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		final CheckBox chatTypeCb = (CheckBox)layout.findViewById(R.id.voice_chat_checkbox);
		chatTypeCb.setChecked(prefs.getBoolean(KEY_IS_AUDIO_CHAT, false));
		
		View voiceChatLayout = layout.findViewById(R.id.voice_chat_item);
		voiceChatLayout.setOnClickListener(new AudioChatToggleListener(this,chatTypeCb));
		View switchChatLayout = layout.findViewById(R.id.switch_chat_item);
		switchChatLayout.setFocusable(true);
		switchChatLayout.setOnClickListener(new SwitchCameraListener(this));
		popup.setAnimationStyle(0);
		popup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		// A non-null background is what lets the popup react to outside touches and back presses
		// on older platform versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setTouchable(true);

		int h = v.getHeight();
		int w = v.getWidth();
		View parent = findViewById(R.id.icu_video_chat_gen);
		// Placed from the top-right of the root by the button's width and half its height minus
		// 10; for example, a 60 by 80 button gives offsets of 60 and 30.
		popup.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, w, h/2-10);
	}
	
	/**
	 * For video calls, toggles the local preview, its placeholder and the button icon, starts a
	 * session task with the view, and then flips localVideoHidden.
	 */
	public void switchVideo(final View v) {
		v.setEnabled(false);
		if (!audioChat) {
			
			if (localVideoHidden) {
				localView.setVisibility(View.VISIBLE);		 
				localViewLayout.setVisibility(View.VISIBLE);
				localViewCloseImg.setVisibility(View.GONE);
				closeVideoButton.setImageResource(R.drawable.s0_icu_chat_close_video_p);
				new MuteSessionTask(this, this, v).execute();
			} else {
			
				localView.setVisibility(View.INVISIBLE);
				localViewLayout.setVisibility(View.INVISIBLE);
				localViewCloseImg.setVisibility(View.VISIBLE);
				closeVideoButton.setImageResource(R.drawable.s0_icu_chat_open_video_p);
				new UnmuteSessionTask(this, this, v).execute();
			}
			localVideoHidden = !localVideoHidden;
			Logger.d("ICUActivity" , "localVideoCloseImg.getVisibility() : " + localViewCloseImg.getVisibility());
		}
	}

	
	/**
	 * Disables the button so a second tap cannot repeat the hang-up while finishing.
	 */
	public void hangup(final View v) {		
	    v.setEnabled(false);
	    endCall(true,null);
	}

	/**
	 * Called from onPause. A visible preview is hidden with GONE and the native layer is told
	 * through AVStateChanged. localVideoHidden is left unchanged, so resumeVideo knows to bring
	 * the preview back.
	 */
	private void suspendVideo() {
		if(!audioChat){
			if (!localVideoHidden) {
				localView.setVisibility(View.GONE);
				localViewLayout.setVisibility(View.GONE);
				localViewCloseImg.setVisibility(View.VISIBLE);
				
				closeVideoButton.setImageResource(R.drawable.s0_icu_chat_open_video_p);
				ICUMgrImpl.AVStateChanged(mPeerUin,true,true);
			} 
		}
	}
	
	/**
	 * Called from onResume. A preview the user had not hidden is shown again and AvStateRunnable
	 * is posted; a hidden one has its camera paused.
	 */
	private void resumeVideo(){
		if(!audioChat){
			if(!localVideoHidden){
				localView.setVisibility(View.VISIBLE);
				localViewLayout.setVisibility(View.VISIBLE);
				localViewCloseImg.setVisibility(View.GONE);
				closeVideoButton.setImageResource(R.drawable.s0_icu_chat_close_video_p);
				TaskRunner.post(new AvStateRunnable(this));
			}else{
				localView.pauseCamera();
			}
		}
	}

	/**
	 * When hungUp is true, the elapsed time is sent to the peer. Otherwise reason chooses the
	 * notice: the connection-failure, timeout and stopped-by-user cases add the duration, the
	 * other listed cases send a fixed text, and unlisted reasons send none. Every path ends with
	 * RESULT_OK and finish.
	 */
	void endCall(boolean hungUp,final SessionRefuseReason reason) {
		
		Logger.d("ICU", "stop video");
		videoStopped = true;
		
		if (hungUp == true) {
			endTime = System.currentTimeMillis();
			String chatTime = TimeFormatUtils.formatDuration(endTime - startTime);
			Logger.d("ICU", "chatTime : " + chatTime);
			sendChatNotice(getString(R.string.video_cut) + chatTime);
		} else { 
			switch (reason) {
				case SESSION_REFUSE_REQUEST_CONFILICT:
				case SESSION_REFUSE_INUSE:
					sendChatNotice(getString(R.string.video_conflict));
					break;
				case SESSION_REFUSE_IS_3G:
					sendChatNotice(getString(R.string.video_not_wifi_other));
					break;
				case SESSION_REFUSE_LOCAL_LOW_CAP:
					sendChatNotice(getString(R.string.video_out_of_capalibity_self));
					break;
				case SESSION_REFUSE_REMOTE_LOW_CAP:
					sendChatNotice(getString(R.string.video_out_of_capalibity));
					break;
				case SESSION_REFUSE_CONN_FAILED:
				case SESSION_REFUSE_NET_TIMEOUT:
					endTime = System.currentTimeMillis();
					String chatTime = TimeFormatUtils.formatDuration(endTime - startTime);
					Logger.d("ICU", "chatTime : " + chatTime);
					sendChatNotice(getString(R.string.video_conn_fail2) + chatTime);
					break;
				case SESSION_REFUSE_STOPPED_BY_USER:
					endTime = System.currentTimeMillis();
					String chatTime2 = TimeFormatUtils.formatDuration(endTime - startTime);
					Logger.d("ICU", "chatTime : " + chatTime2);
					sendChatNotice(getString(R.string.video_be_cut) + chatTime2);
					break;
				case SESSION_REFUSE_REFUSED_BY_USER:
					sendChatNotice(getString(R.string.video_refuse));
					break;
				default:
					break;
			}
		}
		
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Asks for confirmation first; the two buttons are handled by DialogConfirmListener and
	 * NoOpDialogClickListener.
	 */
	private void goBack() {
		String title;
		if(audioChat){
			title = "您确定退出语音通话";
		}else{
			title = "您确定退出视频通话";
		}
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setPositiveButton("确定", new DialogConfirmListener(this))
		.setNegativeButton("取消", new NoOpDialogClickListener(this))
		.create()
		.show();
	}

	public boolean isChatWindow() {
		return false;
	}

	/**
	 * Gives the decimal text of the peer id; onPause uses it to look up the buddy's display name.
	 */
	public String getPeerUinString() {
		return	"" + mPeerUin;

	}

	/**
	 * Registers this screen with ICUDelegateImpl, restores the preview, unlocks hang-up and
	 * cancels every notification from this app, including the one onPause posted.
	 */
	@Override
	protected void onResume() {
		Logger.v("ICUActivity", "onResume");
		TaskRunner.post(new AutoOrientationRunnable(this));

		ICUDelegateImpl.getInstance().setCurrentActivity(this);
		if (!audioChat)
			resumeVideo();
		ICUDelegateImpl.getInstance().setHangUpLocked(false);

		notificationManager.cancelAll();

		if (glesPeerView != null)
			glesPeerView.onResume();
		
		super.onResume();
		BaseDesktopApplication.instance.setActive(true);
	};

	/**
	 * Hides the signal popup, suspends the local preview and, when the screen is only going to the
	 * background, posts an ongoing notice that leads back to it.
	 */
	@Override
	protected void onPause() {
		
		hideSigPop();
		Logger.v("ICUActivity", "onPause");
		
		hideSigPop();

		if (!audioChat)
			suspendVideo();

		// Skipped while finishing, so an ended call leaves no notification behind.
		if (!isFinishing()) {
			Notification notification = new Notification(R.drawable.s0_pad_camera, getString(R.string.video_background),
				System.currentTimeMillis());
			String peerName = getPeerUinString();

			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_NO_CLEAR;

			// Tapping the notice reopens the same class that was paused, either the portrait
			// subclass or this one.
			boolean isV = this instanceof ICUActivityPortrail;
			Intent notificationIntent = new Intent("android.intent.action.MAIN");
			if (isV) {
				notificationIntent.setClassName(this, ICUActivityPortrail.class.getName());
			} else {
				notificationIntent.setClassName(this, ICUActivity.class.getName());
			}
			// 清除 RESET_TASK_IF_NEEDED，并以新任务方式启动
			notificationIntent.setFlags((notificationIntent.getFlags() & -2097153) | 0x10000000);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			
			PendingIntent contentIntent = PendingIntent.getActivity(this, NONE, notificationIntent, 0);
			
			// Falls back to the raw peer id when the friend list has no entry for it.
			BuddyInfo buddyInfo = ImManager.getFriendsBo().getBuddyList().findBuddyInfo(peerName);
			String showName = peerName;
			if(buddyInfo != null)
				showName = buddyInfo.getShowName();
			
			notification.contentView = new RemoteViews(getPackageName(),R.layout.icu_avrequest_notification);
			notification.contentView.setTextViewText(R.id.textView1, "与"+showName+"视频通话中");
			
			if(BaseDesktopApplication.useGrayNotificationText){
				//根据本地主题设置字体样式
				notification.contentView.setTextColor(R.id.textView1, getResources().getColor(R.color.textcolor_friendlist_gray));
			}
			notification.contentIntent = contentIntent;

			notificationManager.notify(503, notification);
		}

		

		if (glesPeerView != null)
			glesPeerView.onPause();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Logger.v("ICUActivity", "onDestroy");
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);

		// wakeLock is null when onCreate finished early through the CLOSE path, so it is checked
		// first.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		
		// Covers teardown that did not come through endCall, so the peer still receives the
		// duration notice.
		if (!videoStopped){
			endCall(true,null);
		}	
		
		if (peerAttached)
			chatView.stopStatsTimer();
		// Stops the poller: its next run returns without reposting.
		sigPollingActive = false;
		ICUAudioImpl.EnableSpeaker(speakerWasOn);

		// Stops the headset broadcasts, then the audio and native sessions for this peer, before
		// the GL library is released.
		unregisterReceiver(headsetReceiver);
		ICUAudioImpl.StopSession(mPeerUin);
		ICUMgrImpl.StopSession(mPeerUin);

		ICUDelegateImpl.getInstance().setCurrentActivity(null);

		GLJNILib.Uninit();

		super.onDestroy();
	}

	protected void onRefreshViews() {
	}
	
	/*
	 * 发送通话提示消息
	 */
	private void sendChatNotice(String content) {
		Logger.d("IcuPrepareActivity", "the content to display : "+content);
		MessageSender.sendTextMessage(content, 2, mPeerUin+"");
	}

	/**
	 * Ends the call with hungUp set to false, so the notice depends on reason; the signal popup is
	 * hidden first.
	 */
	public void onSessionRefused(final SessionRefuseReason reason) {
		hideSigPop();
		endCall(false,reason);
	}

	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private static final int		STATE_ACTIVE	= 1;
	private static final int		STATE_IDLE		= 2;

	/**
	 * The headset-plug broadcast carries "state" 0 when unplugged, which switches to the speaker;
	 * any other value selects the earpiece. Because this broadcast is sticky, registering in
	 * onCreate delivers the current state at once.
	 */
	class HeadsetReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context ctx, Intent intent) {
            if(intent.getExtras().getInt("state") == 0)
            {     
                ICUAudioImpl.EnableSpeaker(true);                    // 使其使用扬声器
            }
            else
            {
                ICUAudioImpl.EnableSpeaker(false);        // 使其使用听筒
            }
        }
	}
	
	/**
	 * Updates the native session first, then the camera size when a preview exists; the preview is
	 * null in voice chats.
	 */
	protected void resetResolution(int newWidth,int newHeight) {
		ICUMgrImpl.ResetResolution(mPeerUin, newWidth, newHeight);
		if (localView != null) {
			localView.ResetCameraSize(newWidth, newHeight);
		}
	}

	/**
	 * Usage code 121 is recorded before the local resolution changes.
	 */
	public void changeResolution(int newWidth, int newHeight) {
		add2u((short) 121);
		resetResolution(newWidth, newHeight);
	}
}
