package com.tencent.IcuApp;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Debug overlay showing engine call statistics, refreshed once a second from
 * ICUMgrImpl.GetVideoState.
 */
public class StatsPanelView extends ViewGroup {


		public RotatedTextView capFpsView;
		public RotatedTextView playFpsView;
	    public RotatedTextView encFpsView;	 
	    public RotatedTextView flowLevelView;
	    public RotatedTextView envLevelView;
	    public RotatedTextView fecLevelView;
	    public RotatedTextView sendRateView;
	    public RotatedTextView recvRateView;
	    public RotatedTextView encStrategyFpsView;
	    public RotatedTextView remoteLossView;
	    public RotatedTextView localLossView;
	    public RotatedTextView totalLossView;
	    public RotatedTextView cpuView;
	    public RotatedTextView capResView;
	    public RotatedTextView playModeView;
	    public RotatedTextView netModeView;
	    public RotatedTextView priorityView;
	    public RotatedTextView bogoView;
	    Timer statsTimer;
	    CallStats stats;
	    long mPeerUin = 0;
	    Handler handler = new Handler();
	    String text = new String();
		
		public StatsPanelView(Context context, long peerUin) {
			super(context);

			mPeerUin = peerUin;
			capFpsView=new RotatedTextView(context);
			playFpsView=new RotatedTextView(context);
		    encFpsView=new RotatedTextView(context);	 
		    flowLevelView=new RotatedTextView(context);
		    envLevelView=new RotatedTextView(context);
		    fecLevelView=new RotatedTextView(context);
		    sendRateView=new RotatedTextView(context);
		    recvRateView=new RotatedTextView(context);
		    encStrategyFpsView=new RotatedTextView(context);
           	remoteLossView=new RotatedTextView(context);
		    localLossView=new RotatedTextView(context);
		    totalLossView=new RotatedTextView(context);
		    cpuView=new RotatedTextView(context);
		    capResView=new RotatedTextView(context);
			playModeView = new RotatedTextView(context);
			netModeView = new RotatedTextView(context);
			priorityView = new RotatedTextView(context);
			bogoView = new RotatedTextView(context);
	  
			// Add order sets the left-to-right column order in onLayout, which differs from the
			// order of the fields.
			this.addView(capFpsView);
			this.addView(playFpsView);
			this.addView(encFpsView);
			this.addView(capResView);
			this.addView(sendRateView);
			this.addView(recvRateView);
			this.addView(encStrategyFpsView);	   
			this.addView(remoteLossView);
		    this.addView(localLossView);
		    this.addView(totalLossView);
		    this.addView(cpuView);
		    this.addView(flowLevelView);
		    this.addView(fecLevelView);
		    this.addView(envLevelView);
			this.addView(playModeView);
		    this.addView(netModeView);
		    this.addView(priorityView);
		    this.addView(bogoView);

		    
		    capFpsView.setRotationAndPivot(-90, 80, 60);
	        playFpsView.setRotationAndPivot(-90, 80, 60);
	        encFpsView.setRotationAndPivot(-90, 80, 60);
    		flowLevelView.setRotationAndPivot(-90, 80, 60);
	        envLevelView.setRotationAndPivot(-90, 80, 60);
	        fecLevelView.setRotationAndPivot(-90, 80, 60);
	        sendRateView.setRotationAndPivot(-90, 80, 60);
	        recvRateView.setRotationAndPivot(-90, 80, 60);
	        encStrategyFpsView.setRotationAndPivot(-90, 80, 60);
	        remoteLossView.setRotationAndPivot(-90, 80, 60);
	        localLossView.setRotationAndPivot(-90, 80, 60);
	        totalLossView.setRotationAndPivot(-90, 80, 60);
	        cpuView.setRotationAndPivot(-90, 80, 60);
	        capResView.setRotationAndPivot(-90, 80, 60);
	    	playModeView.setRotationAndPivot(-90, 80, 60);
			netModeView.setRotationAndPivot(-90, 80, 60);
			priorityView.setRotationAndPivot(-90, 80, 60);
			bogoView.setRotationAndPivot(-90, 80, 60);

		}
		public void startStatsTimer(){
			statsTimer = new Timer();
			// First poll after 100 ms, then every second. The timer runs until stopStatsTimer is
			// called.
			statsTimer.schedule(new StatsTask(), 100, 1000);
		}
		public void stopStatsTimer(){
			if (statsTimer != null)
				statsTimer.cancel();
		}
		
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int count = this.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = this.getChildAt(i);
				if (child != null) {
					child.setVisibility(View.VISIBLE);
					
					// Each child is a 25-pixel-wide, 200-pixel-tall column. Child i spans 25i to
					// 25(i+1); for example, child 3 covers 75 to 100.
					child.layout(i*25, 0, (i+1)*25, 200);
				}
			}
		}
		
		/**
		 * Runs on the timer thread and fetches new stats there. The UI update is posted to the
		 * handler, which was created on the thread that built the view.
		 */
		class StatsTask extends TimerTask {
			// 供StatsUpdater访问所属面板
			final StatsPanelView panel = StatsPanelView.this;

			@Override
			public void run() {
				// Fetch stats from Engine
				stats = new CallStats();
				ICUMgrImpl.GetVideoState(mPeerUin, stats);
				handler.post(new StatsUpdater(this));
			}
		}
	}
