/*
 * Exposes the native video engine as static JNI methods backed by the icu_video and icu_audio
 * libraries, which load when the class is first initialized. Its enums give names to the refusal
 * reasons and session events that ICUDelegateImpl exchanges with those calls. Callers must call
 * Init with a delegate and the audio receiver handle before the session methods, and Uninit when
 * done.
 */
package com.tencent.IcuApp;

import android.view.View;

public class ICUMgrImpl
{   
	/**
	 * The code argument is discarded, so only the ordinal exists, and it equals the listed code
	 * only because of declaration order.
	 */
	public enum SessionErrorType
	{

        REQUEST_CONFILICT(0), CAP_FAIL(1);

        private SessionErrorType(int code)
        {
        }
	}
	
    /**
     * Codes run one below ordinals because UNDEFINE (-1) comes first. For example,
     * SESSION_REFUSE_IS_3G has ordinal 6 but code 5, so callers must pass getCode(), not
     * ordinal(), to RefuseSession.
     */
    public enum SessionRefuseReason
    {

        UNDEFINE(-1),

        SESSION_REFUSE_REQUEST_CONFILICT(0),

        SESSION_REFUSE_CONN_FAILED(1),

        SESSION_REFUSE_INUSE(2),

        SESSION_REFUSE_STOPPED_BY_USER(3),
        
        SESSION_REFUSE_REFUSED_BY_USER(4),

        SESSION_REFUSE_IS_3G(5),

        SESSION_REFUSE_LOCAL_LOW_CAP(6),

        SESSION_REFUSE_REMOTE_LOW_CAP(7),

        SESSION_REFUSE_NET_TIMEOUT(8);
        
        private int code;

        private SessionRefuseReason(int code)
        {
            this.code = code;
        }
        
        
        public int getCode()
        {
            return code;
        }

    }

    /**
     * The code is discarded and onRunStateEx matches events by ordinal(), so reordering these
     * constants changes which event starts a call.
     */
    public enum SessionEvent
    {
        SESSION_EVENT_ACCEPT(0), 
        
        SESSION_EVENT_REFUSE(1),
        
        SESSION_EVENT_CANCEL(2), 
        
        SESSION_EVENT_SUCCEED(3), 
        
        SESSION_EVENT_FAIL(4),
        
        SESSION_EVENT_AUTO_REFUCE(5), 
        
        SESSION_EVENT_REFUSE_FOR_CAB(6);
        
        private SessionEvent(int code)
        {
        }
    }

    int state = 1;

    /**
     * Runs before any native method can be called; if either library is missing, class
     * initialization fails with UnsatisfiedLinkError.
     */
    static
    {
        System.loadLibrary("icu_video");
        System.loadLibrary("icu_audio");
    }

    /**
     * Takes the delegate plus the handle from ICUAudioImpl.GetAudioReceiver(); initAVModule calls
     * this before ICUAudioImpl.Init.
     */
    public static native boolean Init(IcuSystemConfig config, IcuDelegate delegate, int audioReceiver);

    public static native void Uninit();

    public static native void Start();
    
    public static native void SetDisplayView(long peerUin, View view);
    
    public static native boolean StartSession(long peerUin, short appType, IcuSessionConfig config, boolean autoAccept, long testOption);

    public static native void StopSession(long peerUin);

    public static native boolean AcceptSession(long peerUin);

    /**
     * reason is a SessionRefuseReason code cast to short.
     */
    public static native boolean RefuseSession(long peerUin, short reason);

    public static native void SetCameraParam(int deviceId, int desiredResoluton[], int shortenedSideSize[]);

    public static native void Capture(long peerUin, byte[] data, long format, long width, long height);

    public static native void OnCmdRecv(long peerUin, int msgType, short cmdId, byte[] dataPtr, int appType);

    public static native void SetSessionConfig(long peerUin, IcuSessionConfig config);

    public static native void ResetResolution(long arg1, long arg2,long arg3);
    
    public static native int GetDeviceGLESVersion();

    public static native boolean GetSessionConfig(long peerUin, IcuSessionConfig config);

    public static native boolean GetVideoState(long peerUin, CallStats stats);

    public static native void SendAudioPacket(long peerUin, byte[] data);

    public static native void SendAudioRTCPPacket(long peerUin, byte[] data);
    
    public static native int GetAudioSender();
    
    public static native void AVStateChanged(long peerUin, boolean sendingAudio, boolean sendingVideo);
    
    public static native boolean IsStartActivity();
    
    public static native void SetTestConfig(long peerUin, IcuTestOption config);
    
	public static native void SetIcuSessionKey(byte[] key);
	
	public static native void SetIcuSignatureKey(byte[] key);
	
	public static native void SetIcuC2CKey(long peerUin, byte[] key);
	
	public static native void SetIcuLoginInetIp(int addr);
	
	public static native void SetIcuLoginInetPort(short port);
	
	public static native void SetIcuLoginNetProtocol(int protocol);
	
	public static native void SetIcuLoginConnType(int type);
}
