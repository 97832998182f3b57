/*
 * Holds static checks that pick device-specific behaviour from Build.MODEL, Build.MANUFACTURER,
 * the screen configuration, the CPU count and the device type decided by BaseDesktopApplication.
 * Most model checks lower-case the model and look for key substrings, and some first require a
 * case-insensitive manufacturer match. The private constructor keeps the class from being
 * instantiated.
 */
package com.tencent.android.pad.paranoid.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication.ScreenSize;

public abstract class SystemUtils {
	private SystemUtils() {
	}

	/**
	 * A match anywhere in the lower-cased model counts, because indexOf returns 0 or more for any
	 * hit.
	 */
	public final static boolean isLePad() {
		final String[] keys = { "lepad" };
		final String model = Build.MODEL.toLowerCase();
		for (final String key : keys) {
			if (model.indexOf(key) >= 0)
				return true;
		}
		return false;
	}
	
	/**
	 * Both the manufacturer and the model key must match. A matching model alone is not enough.
	 */
	public final static boolean isSamsungP1000() {
		if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
			final String[] keys = { "p1000" };
			final String model = Build.MODEL.toLowerCase();
			for (final String key : keys) {
				if (model.indexOf(key) >= 0)
					return true;
			}
		}
		return false;
	}
	
	public final static boolean isMeizu() {
		if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
			final String[] keys = { "meizu" };
			final String model = Build.MODEL.toLowerCase();
			for (final String key : keys) {
				if (model.indexOf(key) >= 0)
					return true;
			}
		}
		return false;
	}
	
	public final static boolean isSamsungI9000() {
		if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
			final String[] keys = { "i9000" };
			final String model = Build.MODEL.toLowerCase();
			for (final String key : keys) {
				if (model.indexOf(key) >= 0)
					return true;
			}
		}
		return false;
	}

	 public final static boolean isDisabledModel()
	 {
		 return false;
	 }

	/**
	 * Needs exact case-insensitive equality of the whole model and the manufacturer, not a
	 * substring.
	 */
	public final static boolean isMilestone() {
		final String model = Build.MODEL;
		final String manufacturer = Build.MANUFACTURER;
		return ("Milestone".equalsIgnoreCase(model) && "motorola".equalsIgnoreCase(manufacturer));
	}
	
	/**
	 * The test is > 0, so a model that starts with a key gives index 0 and does not count. The key
	 * must appear after the first character.
	 */
	public final static boolean isLegacyPhone() {
		final String[] keys = { "desire", "p1000", "streak", "nexus" };
		final String model = Build.MODEL.toLowerCase();
		for (final String key : keys) {
			if (model.indexOf(key) > 0)
				return true;
		}
		return false;
	}

	/**
	 * True only when the masked size class from getScreenSize equals 4.
	 */
	public static boolean isLargeScreen(Context context)
	{
		int size = getScreenSize(context);
		return size == 4;
	}
	
	/**
	 * Masking keeps only the size bits of screenLayout and drops the other layout flags.
	 */
	public static int getScreenSize(Context context)
	{
		return context.getResources().getConfiguration().screenLayout &
			     Configuration.SCREENLAYOUT_SIZE_MASK	  ;
	}

	/**
	 * Phones are held upright, so the video call screens run in portrait there.
	 */
	public final static boolean isPortraitDevice() {
		return BaseDesktopApplication.deviceType == ScreenSize.PHONE;
	}

	/**
	 * 7-inch tablets (such as the Galaxy Tab P1000) stand upright like a phone during a call.
	 */
	public final static boolean isPortraitTablet() {
		return BaseDesktopApplication.deviceType == ScreenSize.SMALL_PAD;
	}

	public final static boolean isPadScreen() {
		return BaseDesktopApplication.deviceType == ScreenSize.PAD;
	}

	/**
	 * Multi-core devices keep 320x240 video when the HD setting is off; others drop to 176x144.
	 */
	public final static boolean isHighEndDevice() {
		return Runtime.getRuntime().availableProcessors() > 1;
	}

	/**
	 * Only Samsung firmware chooses the front camera through the "camera-id" parameter.
	 */
	public final static boolean isCameraIdUnsupported() {
		return !"samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
