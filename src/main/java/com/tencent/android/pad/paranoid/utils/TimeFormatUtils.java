/*
 * Turns timestamps into localized display text: relative phrases such as seconds or days ago,
 * absolute dates past a threshold, fixed date-time strings and durations. formatRelativeTime holds
 * the bucket logic, and formatTimeAgo calls it with a threshold that is never reached. Localized
 * patterns come from a Context captured once when the class initializes.
 */
package com.tencent.android.pad.paranoid.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtils {

    /**
     * Read only once, at class initialization, so the application instance must exist before this
     * class is first used.
     */
    private static Context mContext = BaseDesktopApplication.instance;

    /**
     * Formats the time between two timestamps as a relative description
     * (seconds, minutes, hours, days, months or years ago), or as a date once
     * the threshold is reached.
     */
    public static String formatRelativeTime(final long pastTime, final long currentTime, final long threshold) {
        final long secTimes = (currentTime - pastTime) / 1000;
        final long secthreshold = threshold / 1000;
        // A gap of five seconds or less, or a future pastTime, gives the just-now text unless the
        // gap already reaches the threshold.
        if ((secTimes > 5 && currentTime > pastTime) || secTimes >= secthreshold) {
            // Each relative bucket also requires the gap to be under the threshold; with a
            // threshold of 86,400,000 ms, a 7200 s gap falls in the hour bucket and prints 2.
            if (secTimes < 60 && secTimes < secthreshold) {
                return String.format(mContext.getString(ResourceIds.Strings.time_diff_second), String.valueOf(secTimes));
            } else if (secTimes < 3600 && secTimes < secthreshold) {
                return String.format(mContext.getString(ResourceIds.Strings.time_diff_minute),
                        String.valueOf(secTimes / 60));
            } else if (secTimes < 86400 && secTimes < secthreshold) { // 3600 * 24
                return String.format(mContext.getString(ResourceIds.Strings.time_diff_hour),
                        String.valueOf(secTimes / 3600));
            } else if (secTimes < 2678400 && secTimes < secthreshold) { // 86400 * 31
                return String.format(mContext.getString(ResourceIds.Strings.time_diff_day),
                        String.valueOf(secTimes / 86400));
            } else if (secTimes < secthreshold) {
                final Date currentDiff = new Date();
                final Date pastDiff = new Date();
                currentDiff.setTime(currentTime);
                pastDiff.setTime(pastTime);
                // Counts calendar months, minus one if the current day-of-month is earlier: 20
                // January to 10 March gives 2 − 1 = 1. Results under 1 become 1, and 12 or more
                // print whole years.
                final int dayOfMonth = currentDiff.getDate() < pastDiff.getDate() ? -1 : 0;
                final int diff = (currentDiff.getYear() - pastDiff.getYear()) * 12
                        + (currentDiff.getMonth() - pastDiff.getMonth()) + dayOfMonth;
                final int month = diff < 1 ? 1 : diff;
                if (month < 12) {
                    return String.format(mContext.getString(ResourceIds.Strings.time_diff_month),
                            String.valueOf(month));
                } else {
                    return String.format(mContext.getString(ResourceIds.Strings.time_diff_year),
                            String.valueOf(month / 12));
                }
            } else {
                final Date currentDiff = new Date(currentTime);
                final Date pastDiff = new Date(pastTime);
                // At or beyond the threshold an absolute date is shown, with a separate pattern
                // when both times fall in the same calendar year.
                if (currentDiff.getYear() == pastDiff.getYear()) {
                    return DateFormat.format(mContext.getString(ResourceIds.Strings.time_sameYear), pastTime)
                            .toString();
                } else {
                    return DateFormat.format(mContext.getString(ResourceIds.Strings.time_common),
                            pastTime).toString();
                }
            }
        } else {
            return mContext.getString(ResourceIds.Strings.time_diff_just);
        }
    }

    public static String formatTimeAgo(long pastTime, long currentTime) {
        // Long.MAX_VALUE makes the threshold unreachable, so the result is always a relative
        // phrase or the just-now text.
        return formatRelativeTime(pastTime, currentTime, Long.MAX_VALUE);
    }

    /**
     * Format the time to yyyy-MM-dd HH:mm
     */
    public String formatDateTime(long date) {
        Date curDate = new Date(date);
        // A new formatter is created on each call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(curDate);
    }

    /**
     * Formats a duration in milliseconds as hours, minutes and seconds.
     */
    public static String formatDuration(long second) {
        // The input is in milliseconds: 3,725,000 ms is 3725 s, which gives 1 hour, 2 minutes and
        // 5 seconds as "1小时2分5秒".
        long time = second / 1000;
        String timeStr = null;

        long minute = 0;
        // Negative input also lands here and prints a negative second count.
        if (time < 60) {
            return timeStr = String.valueOf(time) + "秒";
        } else {
            minute = time / 60;
            if (minute < 60) {
                long second1 = time % 60;
                timeStr = String.valueOf(minute) + "分" + String.valueOf(second1) + "秒";
                return timeStr;
            }
        }
        long hour = minute / 60;
        minute = minute % 60;
        long second1 = time - hour * 3600 - minute * 60;
        timeStr = String.valueOf(hour) + "小时" + String.valueOf(minute) + "分"
                + String.valueOf(second1) + "秒";
        return timeStr;
    }
}
