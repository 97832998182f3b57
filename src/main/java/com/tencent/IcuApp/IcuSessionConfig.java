package com.tencent.IcuApp;

import android.graphics.ImageFormat;

/**
 * Per-session parameters handed to ICUMgrImpl.StartSession. The constructor fills defaults from
 * IcuConfig; startSession then overrides capture and encode sizes.
 */
class IcuSessionConfig
{
  // capture    
  public int mDeviceCapFps; // 设备能够支持的采集帧率
  public int mCapFps;       // 希望采集帧率
  public int mCapWidth;     // 采集宽度
  public int mCapHeight;    // 采集高度
  public int mCapFormat;    // 采集格式

  // display      
  public int mDispWidth;    // 显示宽度
  public int mDispHeight;   // 显示高度
  public int mRemoteCam;       // 远程是否采集  
  
  // encode
  public int mEncodeWidth;    // 编码宽度
  public int mEncodeHeight;   // 编码高度
  public int mEncodeFps;      // 编码帧率
  public int mEncodeGOP;      // 编码GOP
  public int mEncodeBitrate;  // 编码码率

  public int mRealCapFps;     // 采集帧数,实时输出信息
  public int mRealPlayFps;    // 播放帧数,实时输出信息
  public int mRealEncFps;     // 编码帧数,实时输出信息
  public int mRealBitrate;    // 发送码率,实时输出信息

  // ctrl and strategy  
  public int mFlowLevel;      // 流控策略等级
  public int mEnvLevel;       // 编码策略等级
  public int mFecLevel;       // FEC策略等级
  public int mbCanUseNvidia;  // 是否允许分配nvidia硬编硬解
    
  public int mRealRecvBit;                // 接收码率
  public int mEncFps;                    // 编码参考帧率
  public int mEncCpu;                     // 编码使用cpu
  public int mEncBitrate;                // 编码参考码率
  public int mConnectMode;            // 连接方式
  public int mCurLost;                  // 当前丢包比例
  public int mTotalLost;                 //总共丢包数
  public int mCpuUse;                   //cpu使用率
  public int mPlayStatus;                //播放状态
   
  
  public IcuSessionConfig()
  {
          mDeviceCapFps = IcuConfig.localFps;
          mCapFps = IcuConfig.remoteFps;
          mCapWidth = IcuConfig.displayWidth;
          mCapHeight = IcuConfig.displayHeight;
          mCapFormat = ImageFormat.NV21;

          // Display area is twice the capture size on each axis. For example, a 320x240 capture
          // gives a 640x480 display.
          mDispWidth      = IcuConfig.displayWidth * 2;           
          mDispHeight     = IcuConfig.displayHeight * 2;          

          mEncodeWidth    = IcuConfig.displayWidth;                                 
          mEncodeHeight   = IcuConfig.displayHeight;                                
          mEncodeFps      = IcuConfig.remoteFps;                                       
          mEncodeGOP      = 6;     
          mEncodeBitrate  = 50; 

          // The real-time and statistics fields start at 0. They are output values, not settings.
          mRealCapFps     = 0;     
          mRealPlayFps    = 0;    
          mRealEncFps     = 0;     
          mRealBitrate    = 0;    

          mFlowLevel      = 3; 
          mEnvLevel       = 0; 
          mFecLevel       = 2; 
          mbCanUseNvidia  = 0; 
          mRealRecvBit = 0; 
          mEncFps = 0; 
          mEncCpu = 0; 
          mEncBitrate = 0;
          // Connect mode is seeded from the camera-facing setting, as written.
          mConnectMode = IcuConfig.cameraFacing;
          mCurLost = 0;
          mTotalLost = 0;
          mCpuUse = 0;
          mPlayStatus = 0;
  } 
  
}
