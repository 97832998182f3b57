/*
 * Turns a millisecond timestamp into a short localized age label, or into a fixed "yyyy-MM-dd
 * HH:mm" form. UpdateTime measures the gap to the current clock in whole seconds and picks the
 * largest fitting unit: seconds, minutes, hours or days, then calendar months or years past 30
 * days.
 */
package com.tencent.android.pad.wblog;

import android.content.Context;

import com.tencent.android.pad.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	public static String UpdateTime(Context context,long time)
	{
	   long nowtime=System.currentTimeMillis();
	   String updatetime;
	   // Integer division truncates, so 119 seconds gives interval 119 and later reads as 1
	   // minute.
	   long interval=(nowtime-time)/1000;
	   // Gaps of five seconds or less, and timestamps in the future, fall through to the "now"
	   // label.
	   if((nowtime-time)/1000 > 5 && nowtime>time)
	   {
	      if(interval <60) {
	    	  updatetime=new StringBuilder(String.valueOf(interval)).append(context.getString(R.string.wblog_second)).toString();
	      }
	      else if(interval <3600) {
	    	  updatetime=new StringBuilder(String.valueOf(interval/60)).append(context.getString(R.string.wblog_minute)).toString();
	      }
	      else if(interval <86400) {
	    	  updatetime=new StringBuilder(String.valueOf(interval/3600)).append(context.getString(R.string.wblog_hour)).toString();
	      }
	      else if(interval <2592000) {
	    	  updatetime=new StringBuilder(String.valueOf(interval/86400)).append(context.getString(R.string.wblog_day)).toString();
	      }
	      else{
	         Date d1 = new Date();
	         Date d2 = new Date();
	         d1.setTime(nowtime);
	         d2.setTime(time);
	         int month=0;
	         //由于考虑到月份天数的不确定性，月份的计算方式有误差
	         if(d1.getDate()<d2.getDate()) month --;
	         month +=d1.getMonth()-d2.getMonth()+(d1.getYear()-d2.getYear())*12;
	         // Clamping keeps a gap of over 30 days from printing zero months.
	         if(month <1) month=1;
	         if(month<12) {
	        	 updatetime=new StringBuilder(String.valueOf(month)).append(context.getString(R.string.wblog_month)).toString();
	         }
	         else{
	        	 // Whole years by truncation, so 23 months prints 1 year.
	        	 updatetime=new StringBuilder(String.valueOf(month/12)).append(context.getString(R.string.wblog_year)).toString();
	    	}
	      }
	    }else{
	    	updatetime=context.getString(R.string.wblog_now);
	    }
	    return updatetime;
	}
	public String getNormalTime(long time) {
		Date date = new Date(time);
		// Uses the device's default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String normalTime = sdf.format(date);
		return normalTime;
	}
}
