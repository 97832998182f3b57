package com.tencent.IcuApp;

/**
 * Writes the latest panel stats into the text views. It must run on the UI thread.
 */
class StatsUpdater implements Runnable {
	final StatsPanelView.StatsTask task;
	
	StatsUpdater(StatsPanelView.StatsTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.panel.text = "采集帧数:" + Integer.toString(task.panel.stats.mRealCapFps);
		task.panel.capFpsView.setText(task.panel.text);
		task.panel.text = "播放帧数:" + Integer.toString(task.panel.stats.mRealPlayFps);
		task.panel.playFpsView.setText(task.panel.text);
		task.panel.text = "编码帧数:" + Integer.toString(task.panel.stats.mRealEncFps);
		task.panel.encFpsView.setText(task.panel.text);
		task.panel.text = "编码分辨率:" + Integer.toString(task.panel.stats.mCapWidth) + "X" + Integer.toString(task.panel.stats.mCapHeight);			
		task.panel.capResView.setText(task.panel.text);
		task.panel.text = "流控策略等级:" + Integer.toString(task.panel.stats.mFlowLevel);
		task.panel.flowLevelView.setText(task.panel.text);
		task.panel.text = "FEC策略等级:" + Integer.toString(task.panel.stats.mFecLevel);
		task.panel.fecLevelView.setText(task.panel.text);
		task.panel.text = "编码策略等级:" + Integer.toString(task.panel.stats.mEnvLevel);
		task.panel.envLevelView.setText(task.panel.text);
		// Send and receive rates are divided by 1000 with integer division. For example, 52999
		// shows as 52.
		task.panel.text = "发送速率:" + Integer.toString(task.panel.stats.mRealBitrate/1000);
		task.panel.sendRateView.setText(task.panel.text);
		task.panel.text = "接收速率:" + Integer.toString(task.panel.stats.mRealRecvBit/1000);
		task.panel.recvRateView.setText(task.panel.text);
		task.panel.text = "策略控制FPS:" + Integer.toString(task.panel.stats.mEncFps);
		task.panel.encStrategyFpsView.setText(task.panel.text);
		task.panel.text = "对端接收丢包率:" + Integer.toString(task.panel.stats.mCurLost);			
		task.panel.remoteLossView.setText(task.panel.text);
		// The local-loss label shows mPlayStatus, as written.
		task.panel.text = "本端接收丢包率:" + Integer.toString(task.panel.stats.mPlayStatus);			
		task.panel.localLossView.setText(task.panel.text);
		task.panel.text = "cpu使用率:" + Integer.toString(task.panel.stats.mCpuUse);		
		task.panel.cpuView.setText(task.panel.text);
		task.panel.text = "累计丢包数量:" + Integer.toString(task.panel.stats.mTotalLost);		
		task.panel.totalLossView.setText(task.panel.text);
	    // For values not matched here, text keeps the previous line's string, so the view shows
	    // the total-loss text again.
	    if (task.panel.stats.frameRate == 0) 	
	    	task.panel.text = "全部播放";
        else if (task.panel.stats.frameRate == 1) 
        	task.panel.text = "忽略第二个P帧";	
        else if (task.panel.stats.frameRate == 2) 
        	task.panel.text = "忽略所有P帧";	
	    task.panel.playModeView.setText(task.panel.text);

		 // Only 128, 256, 502 and 503 map to a network label. Any other value leaves the previous
		 // text in place.
		 if (task.panel.stats.bitrate == 128) 	
			 task.panel.text = "局域网UDP直连";
        else if (task.panel.stats.bitrate == 256)	
        	task.panel.text = "公网UDP直连";
        else if (task.panel.stats.bitrate == 502 || task.panel.stats.bitrate == 503)	
        	task.panel.text = "公网UDP中转";
		task.panel.netModeView.setText(task.panel.text);

	    if (task.panel.stats.lossRate == 0) 	
	    	task.panel.text = "速度优先";
        else if (task.panel.stats.lossRate == 1) 
        	task.panel.text = "质量优先";	
		task.panel.priorityView.setText(task.panel.text);

		task.panel.text = "Bogo:" + Integer.toString(task.panel.stats.delayMs);		
		task.panel.bogoView.setText(task.panel.text);
	
	}
}
