/*
 * Contract for the object passed to ICUMgrImpl.Init: getters for login settings, account and keys,
 * plus notifications for outgoing commands, session requests, run state, media state, resolution
 * and audio packets. ICUDelegateImpl implements it.
 */
package com.tencent.IcuApp;

public interface IcuDelegate
{
	int GetIcuLoginInetIp();
	
	short GetIcuLoginInetPort();
	
	int GetIcuLoginNetProtocol();
	
	int GetIcuLoginConnType();
	
	int GetIcuQQMainVer();
	
	int GetIcuQQSubVer();
	
	long GetIcuSelfUin();
	
	byte[] GetIcuSessionKey();
	
	byte[] GetIcuSignatureKey();
	
	int GetIcuPlatform();
	
	byte[] GetIcuC2CKey(long peerUin);

	void OnAVStateChanged(boolean sendAudio, boolean sendVideo);

	void Send(short commandId, long receiver, int appType, byte[] packet);

	void OnSessionRequest(long peerUin, short serviceType);

	void onRunStateEx(long peerUin, int state, short code);

	boolean ReportStatistics(String data);

	void RequestLowResolution(int width, int height);

	void ReceivedAudioRTCPPacket(long sessionType,byte[] packet);

	void ReceivedAudioRTPPacket(long sessionType,byte[] packet);
}
