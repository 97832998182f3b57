/*
 * Plain holder of public int fields describing a video call: stream size, frame rates, bitrate,
 * loss and delay figures, local capture settings and load levels.
 */
package com.tencent.IcuApp;

//定义视频通话统计状态相关的属性
public class CallStats {

	public int videoWidth;
	public int videoHeight;
	public int frameRate;

	public int bitrate;
	public int lossRate;
	public int delayMs;

	// 本地摄像头
	public int mCapFormat;
	public int mCapWidth;
	public int mCapHeight;
	public int mRealCapFps;

	public int mPlayStatus;
	public int mEnvLevel;
	public int mFlowLevel;
	public int mCpuUse;

	public int mFecLevel;
	public int mCurLost;
	public int mTotalLost;

	public int mEncFps;
	public int mRealPlayFps;
	public int mRealEncFps;

	public int mRealRecvBit;
	public int mRealBitrate;
}
