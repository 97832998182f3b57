package com.tencent.IcuApp;

import android.os.Build;

/**
 * Client identity and server settings. The defaults come from the device build, with the uin left
 * at 0.
 */
public class IcuSystemConfig {
	public short mTransSvrPort; //server端口
    public long mSelfUin;       // 用户号码 
    public String mModel;       // 终端型号
    public String mTransSvrDomain;   //server 
    public short mMainVer;      // 客户端版本号
    public short mSubVer;  
    public short mPlatformType;
    public short mLongConnType;    
    public short mAndroidVer;            
    
    public IcuSystemConfig() {
        this.mTransSvrPort = 80;
        this.mSelfUin    = 0;
        this.mModel      =  Build.MODEL;
        this.mTransSvrDomain = "127.0.0.1";

        this.mMainVer          = 14;
        this.mSubVer           = 9;
        this.mPlatformType     = (short)2;
        this.mLongConnType    = (short)7;
        // SDK_INT is narrowed to short. All current API levels fit.
        this.mAndroidVer      = (short)Build.VERSION.SDK_INT;
	}
  
	public void initICU(){	}
}
