/*
 * Remembers the peer uin and views for one call and turns each pause or resume into two steps. It
 * first acts locally, on audio sending through the native engine or on the local camera, then
 * reports the new state for that uin via AVStateChanged. Display size comes from IcuConfig.
 */
package com.tencent.IcuApp;

import com.elrotec.androidapp.ICUAudioImpl;

public class VideoSessionController {
	public static final String VIDEO_REQUEST_ACTION = "send_video_request";
	public static final String VIDEO_ACCEPT_ACTION = "send_video_accept";

	long mPeerUin;

	private PeerView peerView;
	private PeerGLView glPeerView;
	private LocalView localView;

	public VideoSessionController() {
	}

	/**
	 * This overload and the GL one below differ only in which peer field they set. Each registers
	 * the peer as the display for this uin.
	 */
	public void bindViews(LocalView camera, PeerView peer, long peerUin) {
		mPeerUin = peerUin;
		localView = camera;
		peerView = peer;
		ICUMgrImpl.SetDisplayView(mPeerUin, peer);
	}

	public void bindViews(LocalView camera, PeerGLView peer, long peerUin) {
		mPeerUin = peerUin;
		localView = camera;
		glPeerView = peer;
		ICUMgrImpl.SetDisplayView(mPeerUin, peer);
	}

	public void reset() {

	}

	public void pauseSending() {
		// stop sending audio data
		ICUAudioImpl.PauseSend();
		// The second flag is false for audio changes and true for video ones; the third is true on
		// pause and false on resume.
		ICUMgrImpl.AVStateChanged(mPeerUin, false, true);
	}

	public void resumeSending() {
		ICUAudioImpl.ResumeSend();
		ICUMgrImpl.AVStateChanged(mPeerUin, false, false);
	}

	public void pauseVideo() {
		// stop sending video
		localView.pauseCamera();
		ICUMgrImpl.AVStateChanged(mPeerUin, true, true);
	}

	public void resumeVideo() {
		localView.resumeCamera();
		ICUMgrImpl.AVStateChanged(mPeerUin, true, false);
	}

	public void resetDisplaySize(int w, int h) {

	}

	public int getDisplayWidth() {
		return IcuConfig.displayWidth;
	}

	public int getDisplayHeight() {
		return IcuConfig.displayHeight;
	}

}
