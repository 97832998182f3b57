package com.tencent.IcuApp;

public class IcuTestOption {
    public int openCap;    // 是否打开采集模块
    public int openEnc;    // 是否打开编码模块
    public int openStg;    // 是否打开策略模块
    public int openDec;    // 是否打开解码模块
    public int openPlay;   // 是否打开播放模块  
    public int openNetTranse; //传输模块
    
    /**
     * One shared default instance. Its module switches all start at 0.
     */
    static IcuTestOption testopt = new IcuTestOption();
}
