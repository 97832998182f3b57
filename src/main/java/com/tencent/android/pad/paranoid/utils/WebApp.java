/*
 * Both getters read a /proc file line by line through readProcValue. A missing file, a missing
 * line or an unreadable number gives a default value rather than an exception.
 */
package com.tencent.android.pad.paranoid.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device figures for the usage reports, read from /proc.
 */
public class WebApp {

	/**
	 * Total memory in MB, from the MemTotal line of /proc/meminfo (given there in kB); 0 when it
	 * cannot be read.
	 */
	public static long getMemorySize() {
		String value = readProcValue("/proc/meminfo", "MemTotal");
		if (value == null) {
			return 0;
		}
		try {
			// For example, "2048000 kB" becomes 2048000, which divided by 1024 gives 2000 MB.
			// Integer division drops any remainder.
			return Long.parseLong(value.replace("kB", "").trim()) / 1024;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The Hardware line of /proc/cpuinfo, the board or chip name; empty when there is none.
	 */
	public static String getHardwareInfo() {
		String value = readProcValue("/proc/cpuinfo", "Hardware");
		return value == null ? "" : value;
	}

	/**
	 * Lines look like "MemTotal:        2048000 kB"; returns what follows the colon of the first
	 * line whose name matches.
	 */
	private static String readProcValue(String path, String name) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				// Only the first matching line is returned, and reading stops there. colon > 0
				// skips lines that have nothing before the colon.
				if (colon > 0 && line.substring(0, colon).trim().equals(name)) {
					return line.substring(colon + 1).trim();
				}
			}
		} catch (IOException e) {
		} finally {
			// The reader is null when opening the file failed, and then there is nothing to close.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
}
