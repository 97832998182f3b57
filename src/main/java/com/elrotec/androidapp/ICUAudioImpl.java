/*
 * Static bindings to the native icu_audio engine, which the static block loads when the class is
 * first initialized, so every native call depends on that load. Session, volume and RTP/RTCP
 * packet calls take a remote uin to select the peer.
 */
package com.elrotec.androidapp;

import android.content.Context;

public class ICUAudioImpl {

	static {
		// If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class
		// fails to initialize.
		System.loadLibrary("icu_audio");
	}
	
    public static native boolean Init(Context context, int audioEngin);
    
    public static native void Uninit();
    
    public static native boolean StartSession(long remoteUin);
    
    public static native void StopSession(long remoteUin);
    
    public static native boolean PauseListen();
    
    public static native boolean ResumeListen();
    
    public static native boolean PauseSend();
    
    public static native boolean ResumeSend();
    
    public static native int GetAudioReceiver();
    
    public static native boolean EnableSpeaker(boolean bEn);
    
    public static native boolean SetVolume(long remoteUin, int volume);
    
    public static native int ReceivedRTCPPacket(long remoteUin, byte[] data);
   
    public static native int ReceivedRTPPacket(long remoteUin, byte[] data);
}
