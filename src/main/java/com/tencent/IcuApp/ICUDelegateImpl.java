/*
 * Keeps the one shared delegate that the native video engine in ICUMgrImpl is given at
 * initAVModule, and routes traffic both ways between that engine, the IM layer and the video
 * screens. Going out, it supplies fixed login values, the account number and AV keys, and wraps
 * each engine command in a VideoSendTask. Coming in, onNewSystemMessage feeds video system
 * messages back into the engine, and engine callbacks for session requests, run state, media
 * toggles and resolution changes are handed as runnables to TaskRunner together with this
 * instance. All of these paths share the mutable fields currentActivity, dialog,
 * isVideoRequesting, isVoice and isHangUpLocked. initAVModule must run before any engine use, and
 * unInitAVModule reverses it.
 */
package com.tencent.IcuApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.Window;
import android.widget.Toast;

import com.elrotec.androidapp.ICUAudioImpl;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.MessageSender;
import com.tencent.android.pad.paranoid.DesktopManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.SystemUtils;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.service.VideoMessage;
import com.tencent.qplus.task.TaskRunner;

import java.util.List;

public class ICUDelegateImpl implements IcuDelegate, 
	ChatSessionListener.SystemMessageListener {

	/**
	 * Set to true by onRunStateEx when a session succeeds; otherwise changed only through
	 * setHangUpLocked.
	 */
	private boolean isHangUpLocked = false;
	private static final String TAG = "IcuApp";
	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static ICUDelegateImpl instance = null;
	/**
	 * The screen the video UI last reported through setCurrentActivity; null means none is
	 * tracked, and every status check and intent builder below reads it.
	 */
	Activity currentActivity;
	AlertDialog dialog;
    /**
     * True while an incoming request is pending; it makes isVideoRunning true and makes
     * checkStatus refuse new requests as in use, until dismissRequestDialog clears it.
     */
    boolean isVideoRequesting = false;
    /**
     * Remembers whether the last OnSessionRequest was a voice call (service type 1), so
     * showRequestDialog can pass it to the dialog.
     */
    private boolean isVoice = false;
    
    
	private ICUDelegateImpl() {
		Logger.d("VideoDialogActivity","5");
	}
	
	public static ICUDelegateImpl getInstance(){
		if(instance == null){
			instance = new ICUDelegateImpl();
		}
		return instance;
	}
	
	/**
	 * Rebuilds a launch intent for whichever call screen is current: the portrait class if the
	 * tracked activity is ICUActivityPortrail, otherwise ICUActivity, including when nothing is
	 * tracked.
	 */
	public Intent getBackVideoIntent(Context context){
        Intent intentActivity = new Intent(Intent.ACTION_MAIN);
        if(currentActivity instanceof ICUActivityPortrail){
            intentActivity.setClassName(context, ICUActivityPortrail.class.getName());
        }else{
            intentActivity.setClassName(context, ICUActivity.class.getName());
        }
        // Because & binds tighter than |, this clears RESET_TASK_IF_NEEDED from the existing flags
        // and then adds NEW_TASK; a fresh ACTION_MAIN intent has no flags, so the result is just
        // NEW_TASK.
        intentActivity.setFlags(intentActivity.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY); 
	    return intentActivity;
	}
	
	public boolean isVideoChating(){
	    return currentActivity != null && currentActivity instanceof ICUActivity;
	}
    
    /**
     * Reads the field once into a local so the three checks see the same activity; a showing
     * dialog or a pending request counts as running even with no activity.
     */
    public boolean isVideoRunning(){
        Activity activity = currentActivity;
        return (dialog != null && dialog.isShowing())
            || activity instanceof IcuPrepareActivity
            || activity instanceof ICUActivity
            || isVideoRequesting;
    }

	
	public void setVideoRequesting(boolean b){
		isVideoRequesting = b;
	}
	
	public void setCurrentActivity(Activity ac){
		currentActivity = ac;
	}

    
	public boolean isHangUpLocked() {
		return isHangUpLocked;
	}

	public void setHangUpLocked(boolean isHangUpLocked) {
		this.isHangUpLocked = isHangUpLocked;
	}
	
    /**
     * The login values below are fixed constants handed to the native engine, whatever the account
     * or network.
     */
    @Override
    public int GetIcuLoginInetIp() {
        return 0;
    }

    @Override
    public short GetIcuLoginInetPort() {
        return 80;
    }

    @Override
    public int GetIcuQQMainVer() {
        return 1;
    }

    @Override
    public int GetIcuQQSubVer() {
        return 5;
    }

    @Override
    public int GetIcuLoginConnType() {
        return 2;
    }

    @Override
    public int GetIcuLoginNetProtocol() {
      return 3;
    }

    /**
     * Parses the logged-in user's UIN string, so a non-numeric value throws NumberFormatException
     * into the caller.
     */
    @Override
    public long GetIcuSelfUin() {
        return Long.parseLong(ImManager.getMyInfo().getUin());
    }

    /**
     * Both the 16-byte session key and the 56-byte signature come from one call; this getter keeps
     * the first buffer and drops the second. On ImException the buffer is returned as it stands.
     */
    @Override
    public byte[] GetIcuSessionKey() {
        byte[] bytes = new byte[16];
        try {
            ImManagerImpExt.getInstance().getAVSessionAndSig(bytes, new byte[56]);
        } catch (ImException e) {
        }
        return bytes;
    }

    /**
     * Mirror of GetIcuSessionKey that keeps the 56-byte signature and drops the 16-byte session
     * buffer.
     */
    @Override
    public byte[] GetIcuSignatureKey() {
        byte[] bytes = new byte[56];
        try {
            ImManagerImpExt.getInstance().getAVSessionAndSig(new byte[16], bytes);
        } catch (ImException e) {
        }
        return bytes;
    }

    @Override
    public int GetIcuPlatform() {
        return 1;
    }

    @Override
    @Deprecated
    public byte[] GetIcuC2CKey(long uin) {
        
        // Returns an empty array for every uin.
        return "".getBytes();
    }

    @Override
    public void RequestLowResolution(int preWidth,int preHeight) {
      int width = preWidth;
        Logger.d("IcuApp", "widt = " + width);
        List<Camera.Size> ps = CameraController.getInstance().getCamera().getParameters().getSupportedPreviewSizes();
        Logger.d("IcuApp", "ps.size = " + ps.size());
      boolean isExist = false;
      if(SystemUtils.isPortraitDevice() || SystemUtils.isPortraitTablet()){
          Logger.d("IcuApp", "activity start ICUActivityPortrail.class");
      }else{
          Logger.d("IcuApp", "activity start ICUActivity.class");
          for (int i = 0; i < ps.size(); i++) {
              Logger.d("RequestLowResolution","ps.width" + ps.get(i).width);
              // A size matches only if both width and height are equal; for example, a request for
              // 320x240 does not match a supported 320x180.
              if (ps.get(i).width == width && ps.get(i).height == preHeight) {
                  isExist = true;
                  break;
              }
          }
          if (!isExist) {
              Logger.e("RequestLowResolution", "request unsupport reslution");
          }
      }
        TaskRunner.post(new RefreshActivityRunnable(this, preWidth, preHeight));
      
    }

    @Override
    public void Send(short cmdId, long peerUin, int seq, byte[] data) {
        // The send runs as a VideoSendTask on the application instance; this method returns as
        // soon as it is started.
        new VideoSendTask(this,BaseDesktopApplication.instance,cmdId,peerUin,seq,data).execute();
        Logger.d("av", "av request send over.");
    }

    @Override
    public void onRunStateEx(long peerUin, int event, short code) {
        Logger.d("IcuApp", "code:" + code + " event:" + event);
        if (event == ICUMgrImpl.SessionEvent.SESSION_EVENT_SUCCEED.ordinal()) {
            isHangUpLocked = true;
            // wait up to ten times half a second for an activity to start from
            int loop = 0;
            // Blocks the calling thread for up to 10 x 500 ms = 5 s; if no activity appears by
            // then, the application context is used when the intent is built.
            while(loop++<10){
            	if(currentActivity!=null){
            		break;
            	}
            	try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
            }
            Intent intent = null;
            Context intentContext = currentActivity != null ? currentActivity : BaseDesktopApplication.instance;
            // Portrait phones and portrait tablets get the portrait call screen; everything else
            // gets ICUActivity.
            if(SystemUtils.isPortraitDevice() || SystemUtils.isPortraitTablet()){
                Logger.d("IcuApp", "activity start ICUActivityPortrail.class");
                intent = new Intent(intentContext,ICUActivityPortrail.class);
            }else{
                Logger.d("IcuApp", "activity start ICUActivity.class");
                intent = new Intent(intentContext,ICUActivity.class);
            }
            TaskRunner.post(new GotoVideoRunnable(this, event, intent, peerUin));
        } else {
            final long uinPeer = peerUin;
            final short reasonCode = code;
            TaskRunner.post(new SessionRefuseRunnable(this, event, uinPeer, reasonCode));
        }
    }
    
    /**
     * Opens the call screen only if the prepare screen is still in front. It stops that screen's
     * timer, passes the peer as "fuin" and clears the activities above the target. Any other state
     * stops both the video and the audio session for the peer. fuin must parse as a long in both
     * paths.
     */
    final void gotoVideoActivity(final Intent intent,final String fuin){

		if(currentActivity instanceof IcuPrepareActivity){
			((IcuPrepareActivity)currentActivity).stopTimer();
            intent.putExtra("fuin", fuin);
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (currentActivity != null) {
                	currentActivity.startActivityForResult(intent,4);
            }
		}else{
            ICUMgrImpl.StopSession(Long.parseLong((fuin)));
            ICUAudioImpl.StopSession(Long.parseLong(fuin));
		}
    }
    
    @Override
    public boolean ReportStatistics(String arg0) {
        return true;
    }

	@Override
	public void ReceivedAudioRTCPPacket(long sessionId, byte[] packet) {
		ICUAudioImpl.ReceivedRTCPPacket(sessionId, packet);
	}

	@Override
	public void ReceivedAudioRTPPacket(long sessionId, byte[] packet) {
		ICUAudioImpl.ReceivedRTPPacket(sessionId, packet);
	}

	@Override
	public void OnAVStateChanged(final boolean sendAudio,
			final boolean sendVideo) {
		
		// Passes the new audio and video send states to a posted ToggleMediaRunnable rather than
		// acting on them here.
		TaskRunner.post(new ToggleMediaRunnable(this, sendAudio, sendVideo));
    }

	/**
	 * Started from the application context, not an activity, so NEW_TASK is required for Android
	 * to launch it. The dialog shows the buddy's display name if the uin is in the buddy list, and
	 * the raw uin otherwise.
	 */
	final void showRequestDialog(String userId){
		BaseDesktopApplication application = BaseDesktopApplication.instance;
		Intent browserIntent = new Intent(application, VideoDialogActivity.class);
		browserIntent.putExtra("fromUin",userId);
		String name = userId;
		if(ImManager.getFriendsBo().getBuddyList().findBuddyInfo(userId)!=null){
			name = ImManager.getFriendsBo().getBuddyList().findBuddyInfo(userId).getShowName();
		}
        browserIntent.putExtra("fnick", name);
        
        browserIntent.putExtra("isVoice", isVoice);
        
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DialogUtils.startDialogActivity(application, browserIntent);
	}
	
    /**
     * The notification with id 503 can only be cancelled while an activity is tracked. The dialog
     * is dismissed only if it is showing and has a positive button (android.R.id.button1).
     * isVideoRequesting is cleared in every case.
     */
    public void dismissRequestDialog() {
        if (currentActivity != null) {
            final NotificationManager nm = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(503);
        }

        if (dialog != null && dialog.isShowing()) {
            Window w = dialog.getWindow();
            if (w.findViewById(android.R.id.button1) != null) {
                dialog.dismiss();
            }
        }
        isVideoRequesting = false;

    }
	
	@Override
	public void OnSessionRequest(long peerUin, short sessionServiceType) {
	    Logger.d("IcuApp", "OnSessionRequest peerUin:" + peerUin + " appType:" + sessionServiceType);
	    // Service type 1 marks a voice call; any other value is treated as video.
	    if(sessionServiceType == 1){
	    	isVoice = true;
	    }else{
	    	isVoice = false;
	    }
	    TaskRunner.post(new RequestVideoRunnable(this, peerUin, sessionServiceType));
	}
	
	/**
	 * Returns true only if the request may go ahead. If not, it refuses the session itself: on a
	 * mobile network with reason code 5 (IS_3G), or while a prepare or call screen is open or a
	 * request is pending with code 2 (INUSE).
	 */
	final boolean checkStatus(long peerUin, short sessionServiceType){
		boolean result = false;
		Logger.d("IcuApp", "check status start");
		if (DialogUtils.isMobileNetwork(BaseDesktopApplication.instance)) {
			ICUMgrImpl.RefuseSession(peerUin, (short) ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_IS_3G.getCode());
		}else{
			// Same test as isVideoRunning except that a showing dialog is not counted.
			boolean isVideoChatting = currentActivity instanceof IcuPrepareActivity
	                || currentActivity instanceof ICUActivity
	                || isVideoRequesting;
			Logger.d("IcuApp", "isVideoChatting : " + isVideoChatting);
			if(isVideoChatting){
				ICUMgrImpl.RefuseSession(peerUin, (short) ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_INUSE.getCode());
			}else{
				result = true;
			}
		}
		return result;
	}

	public void initAVModule(Context ctx) {
		Logger.d("IcuApp", "initAVModule start");
		// Video and audio each take the other's handle, so ICUMgrImpl.Init runs first with the
		// audio receiver, then audio init gets the video module's sender. A failed audio init only
		// shows a long toast asking the user to restart the device.
		IcuSystemConfig config = new IcuSystemConfig();
		long selfUin = Long.parseLong(ImManager.getMyInfo().getUin());
		config.mSelfUin = selfUin;
		
		ICUMgrImpl.Init(config, this, ICUAudioImpl.GetAudioReceiver());
		if(!ICUAudioImpl.Init(ctx,ICUMgrImpl.GetAudioSender())){
			Toast.makeText(ctx, "音频加载失败，建议重新启动设备", Toast.LENGTH_LONG).show();
		}
		Logger.d("IcuApp", "initAVModule end");
	}

	public void unInitAVModule() {
		Logger.d("IcuApp", "unInitAVModule start");
		// The dialog is dismissed first, then the modules are shut down in the order they were
		// started.
		dismissRequestDialog();
		ICUMgrImpl.Uninit();
		ICUAudioImpl.Uninit();
		Logger.d("IcuApp", "unInitAVModule end");
	}
	
	private void onCommandReceive(short commandId, VideoMessage message, int msgType) {
		try {
			// The message's extra and thumb data are installed as the session and signature keys
			// before the command is passed on, so the engine processes it with the keys from that
			// same message.
			ICUMgrImpl.SetIcuSessionKey(message.getExtraData());
			ICUMgrImpl.SetIcuSignatureKey(message.getThumbData());
			long peerUin = Long.parseLong(message.getFromUin());
			ICUMgrImpl.OnCmdRecv(peerUin, message.getSessionId(), commandId, message.getVideoData(), msgType);
			Logger.i("Test", "onCommandReceive cmdId:" + commandId);
		} catch (NumberFormatException e) {
			Logger.e("IcuApp", "longConn decode error.", e);
		}

	}

	@Override
	public boolean onNewSystemMessage(Message message) {
		boolean result = false;
		if(message instanceof VideoMessage){
			VideoMessage m = (VideoMessage)message;
			Logger.d("IcuApp", "6");
			if(DesktopManager.getInstance().isActive()){
            	Logger.d("IcuApp", "7:isVideoRequesting:" + isVideoRequesting);
				if((m.getVideoType() == 133) && (isVideoRequesting == true)){
					ChatMessage msg = new ChatMessage(m.getId(),2, m.getFromUin(), m.getToUin(), false, m.messageTimeMillseconds);
					String data = "您的好友取消了视频聊天.";
					MessageSender.sendChatMessage(msg, data);
				}
                onCommandReceive((short)m.getVideoType(), m , 1);
                result = true;
			}else if(isVideoRunning()){
                onCommandReceive((short)m.getVideoType(), m , 1);
                result = true;
			}
		}
		return result;
	}
}
