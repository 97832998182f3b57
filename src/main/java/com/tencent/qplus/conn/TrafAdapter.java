/*
 * Measures this app's network bytes through android.net.TrafficStats, looked up by reflection, and
 * reports them as statistics text. Callers mark a baseline with startTraf. addUnloginTraf or
 * addLoginTraf then turn the bytes and time since that baseline into a record and call startTraf
 * again, so segments do not overlap. Records not tied to a login build up in the static addString,
 * while the latest login record sits in the "default" SharedPreferences under LOGINDATA. exit
 * sends totals since class loading followed by these records through StatReporter. Every public
 * method does nothing when supportTraffic is false.
 */
package com.tencent.qplus.conn;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.StatReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TrafAdapter {
	
	private static final String PrimaryDivider = "|";
	
	private static final String SecondaryDivider = "$";
	
	private static final int TOTALTYPE = 0;
	
	private static final int LOGOUTTYPE = 1;

	private static final int LOGINTYPE = 2;
	
	private static String deviceId = null;
	
	private static String addString = "";
	
	private static long startRxTraf = 0;
	private static long startTxTraf = 0;
	private static long startTime = 0;
	
	private static long firtStartTrafficRx = 0;
	private static long firtStartTrafficTx = 0;
	private static long firstStartTime = 0;
	
	private static boolean firstTimeTraf = true;
	
    private static Method getUidRxBytesMethod = null;
    private static Method getUidTxBytesMethod = null;
    
    private static boolean supportTraffic = false;
    private static int uid = 0;
    
	static{
		
		try{
	        Class<?> trafClass = Class.forName("android.net.TrafficStats");
	        getUidRxBytesMethod = trafClass.getMethod("getUidRxBytes", new Class[] {int.class});
	        getUidTxBytesMethod = trafClass.getMethod("getUidTxBytes", new Class[] {int.class});
	        // supportTraffic is set before the baseline and device-id steps, so an exception
	        // there, swallowed below, leaves tracking on with the remaining fields at their
	        // defaults, such as deviceId null, which exit prints as "null".
	        supportTraffic = true;
	        //打点
	        firstStartTime = System.currentTimeMillis();
	        uid = android.os.Process.myUid();
	        //流量统计组件开始的接受字节数
	        firtStartTrafficRx = getUidRxBytes(uid);
	        firtStartTrafficTx = getUidTxBytes(uid);
	        
	        TelephonyManager tm = (TelephonyManager)BaseDesktopApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
	        deviceId = tm.getDeviceId();
	        
		} catch (Exception e){
			;
		}
	}
	
    private static long getUidRxBytes(int uid){  
        // Returns -1 if the reflective call throws one of the caught exceptions; callers subtract
        // the value as it is.
        long rxBytes = -1;
        try {
			rxBytes = (Long) getUidRxBytesMethod.invoke(null, uid);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
        return rxBytes; 
    }  
    
    private static long getUidTxBytes(int uid){  
        long txBytes = -1;
        try {
        	txBytes = (Long) getUidTxBytesMethod.invoke(null, uid);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
        return txBytes; 
    }
    
    /**
     * Baseline for the next add call; both add methods end by calling this again.
     */
    public static void startTraf(){
    	if (supportTraffic){
    		startRxTraf = getUidRxBytes(uid);
    		startTxTraf = getUidTxBytes(uid);
    		startTime = System.currentTimeMillis();
    	} 
    }
    
    public static void addUnloginTraf() {
    	if (supportTraffic){
    		long endRxTraf = getUidRxBytes(uid);
    		long endTxTraf = getUidTxBytes(uid);
    		// Example: 2000 ms later with 300 bytes sent and 400 received, getRecord yields
    		// "1$0$2000$700$400$300$|".
    		long time = System.currentTimeMillis() - startTime;
    		long upTraf = endTxTraf - startTxTraf;
    		long downTraf = endRxTraf - startRxTraf;
    		long totalTraf = upTraf + downTraf;
    		String trafString = getRecord(LOGOUTTYPE, "0", time, totalTraf, downTraf, upTraf, 0, 0);
    		if (!trafString.equals("")) {
        		SharedPreferences sp = BaseDesktopApplication.instance.getSharedPreferences("default", Context.MODE_PRIVATE);
        		// The first accepted record replaces addString and clears LOGINDATA, discarding
        		// any login record stored before; later records append the stored LOGINDATA
        		// record, if any, and then the new one.
        		if (firstTimeTraf){
        			addString = trafString;
    				SharedPreferences.Editor editor = sp.edit();
    				editor.putString("LOGINDATA", "");
    				editor.commit();
    				firstTimeTraf = false;
        		} else {
    				String inString = sp.getString("LOGINDATA", "");
    				if (!inString.equals("")){
    					addString = addString + inString + trafString;
    				} else {
    					addString = addString + trafString;
    				}
        		}
    		}
    		// Runs even when getRecord returned "", so a segment that is too short or too small is
    		// dropped rather than carried into the next one.
    		startTraf();
    	}
    }
    
    public static void addLoginTraf(String qq){
    	if (supportTraffic){
    		long endRxTraf = getUidRxBytes(uid);
    		long endTxTraf = getUidTxBytes(uid);
    		long time = System.currentTimeMillis() - startTime;
    		
    		// The flows CommonLib reports for this account's instance are subtracted, so up and
    		// down exclude them.
    		int jniInst = CommonLib.getJNIInstanceNotCreate(qq);
    		
    		long imRecvFlow = CommonLib.getRecvFlow(jniInst);
    		long imSentFlow = CommonLib.getSendFlow(jniInst);
    		
    		long upTraf = endTxTraf - startTxTraf - imSentFlow;
    		long downTraf = endRxTraf - startRxTraf - imRecvFlow;
    		long totalTraf = upTraf + downTraf;
    		String trafString = getRecord(LOGINTYPE, qq, time, totalTraf, downTraf, upTraf, imRecvFlow, imSentFlow);
    		if (!trafString.equals("")) {
    	    	SharedPreferences sp = BaseDesktopApplication.instance.getSharedPreferences("default", Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = sp.edit();
    			// Overwrites any earlier login record; only the last one remains for
    			// addUnloginTraf or exit to read.
    			editor.putString("LOGINDATA", trafString);
    			editor.commit();
    		}
    		startTraf();

    	}
    }
    
    private static String getRecord(int type, String qq, long time, long totalTraf, long downTraf, long upTraf, long imRecvFlow, long imSentFlow) {
		// A record needs at least 1000 ms and 512 total bytes, otherwise "" is returned. The two
		// IM fields appear only when imRecvFlow is positive: type 2, qq "123", 1500 ms, total 600,
		// down 400, up 200, IM 50 and 30 gives "2$123$1500$600$400$200$50$30$|".
		if ((time >= 1000) && (totalTraf >= 512)){
			StringBuilder trafSb = new StringBuilder();
			trafSb.append(type).append(SecondaryDivider);
			trafSb.append(qq).append(SecondaryDivider);
			trafSb.append(time).append(SecondaryDivider);
			trafSb.append(totalTraf).append(SecondaryDivider);
			trafSb.append(downTraf).append(SecondaryDivider);
			trafSb.append(upTraf).append(SecondaryDivider);
			if (imRecvFlow > 0) {
				trafSb.append(imRecvFlow).append(SecondaryDivider);
				trafSb.append(imSentFlow).append(SecondaryDivider);
			}
			trafSb.append(PrimaryDivider);
			return trafSb.toString();
		}
		return "";
    }
    
    public static void exit(boolean isLogin){
    	if (supportTraffic){
    		StringBuilder trafString = new StringBuilder();
    		//得到总共运行的时间和流量
    		long totalTime = System.currentTimeMillis() - firstStartTime;
    		// Totals count from the static initializer's baselines, not from startTraf.
    		long totalRx = getUidRxBytes(uid) - firtStartTrafficRx;
    		long totalTx = getUidTxBytes(uid) - firtStartTrafficTx;
    		
    		// The report is "traffic=0$deviceId$time$rx$tx$|" followed by addString and, on a
    		// logged-in exit, the stored LOGINDATA record.
    		trafString.append("traffic=").append(TOTALTYPE).append(SecondaryDivider);
    		trafString.append(deviceId).append(SecondaryDivider);
    		trafString.append(totalTime).append(SecondaryDivider);
    		trafString.append(totalRx).append(SecondaryDivider);
    		trafString.append(totalTx).append(SecondaryDivider);
    		trafString.append(PrimaryDivider);
    		trafString.append(addString);
    		if (isLogin){	
    			SharedPreferences sp = BaseDesktopApplication.instance.getSharedPreferences("default", Context.MODE_PRIVATE);
    			String loginStr = sp.getString("LOGINDATA", "");
    			if (!loginStr.equals("")){
    				trafString.append(loginStr);
    			} 
    		}
    		StatReporter.getInstance().sendMessage(trafString.toString());
    	}
    }
	
}
