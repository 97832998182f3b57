/*
 * Provides debug-only logging with an optional log file. initLogFile reads the
 * com.tencent.qplus.debug system property into debugEnabled; when it is true, initLogFile points
 * logStream at a file on external storage or at System.out. While debugEnabled is false, the log
 * methods write nothing and return 0. v, d and i go only to android.util.Log, but w and e also
 * write a timestamped line and any stack trace to logStream, so initLogFile must run first. The
 * long-named methods delegate to these, and CrashHandler writes uncaught throwables to logStream
 * before passing them to the previous default handler.
 */
package com.tencent.qplus.log;

import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * log工具类
 */
public class Logger {

	/**
	 * hh is the 12-hour clock and a is the AM/PM marker; the trailing space separates the stamp
	 * from the level text.
	 */
	private static final String TIMESTAMP_PATTERN = "[yyyy-MM-dd hh:mm:ss a] ";
	/**
	 * Only initLogFile assigns this, so it stays null unless debugging was enabled there; w, e and
	 * CrashHandler rely on it while debugEnabled is true.
	 */
	private static PrintStream logStream;

	public static boolean debugEnabled = false;
	/**
	 * Becomes part of the file name, e.g. suffix main gives crash_main.txt and an empty suffix
	 * gives crash_.txt.
	 */
	public static String logFileSuffix = "";
	
	public static void initLogFile(Context context) {
		String str = System.getProperty("com.tencent.qplus.debug");
		// Only the text true, in any letter case, enables debugging; a missing property leaves it
		// off.
		if ("true".equalsIgnoreCase(str)) {
			debugEnabled = true;
		} else {
			debugEnabled = false;
		}
		logFileSuffix = System.getProperty("com.tencent.qplus.logfile", "");
		if(debugEnabled) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 检测SDcard

				File file = new File(Environment.getExternalStorageDirectory(), "/android/data/" + context.getPackageName() + "/_log/crash_" + logFileSuffix + ".txt");
				try {
					// A directory at the file's path is removed so a file can take its place;
					// File.delete removes only an empty directory.
					if (file.isDirectory()) {
						file.delete();
					}
					if (file.exists()) {
						// 文件存在
						FileInputStream ips = new FileInputStream(file);
						// available() serves as the file size; above 1024 * 1024 = 1,048,576 bytes
						// the file is recreated empty instead of appended to.
						if (ips.available() > 1024 * 1024) {
							// 1m以上
							file.delete();
							file.getParentFile().mkdirs();
							file.createNewFile();
						}
					} else {
						// 文件不存在
						StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
						int blockSize = statFs.getBlockSize();
						long availableBlocks = statFs.getAvailableBlocks();
						// availableBlocks is a long, so the product is computed as a long; e.g.
						// 300 blocks of 4096 bytes gives 1,228,800, which is over 1,048,576, so
						// the file is created.
						if (availableBlocks * blockSize > 1024 * 1024) {
							// 剩余空间1m以上
							file.getParentFile().mkdirs();
							file.createNewFile();
						}
					}
        			if (file.exists()) {
						// Append mode keeps lines from earlier runs, and autoflush writes out each
						// println.
						logStream = new PrintStream(new FileOutputStream(file, true), true);
					} else {
						logStream = System.out;
					}
				} catch (IOException e) {
					// An IO failure falls back to System.out so logging still has a target.
					android.util.Log.e("ParandroidInstrumentation", "", e);
					logStream = System.out;
				}
			} else {
				logStream = System.out;
			}
		}
	}

	private Logger() {
		// NOOP
	}

	public static int v(String tag, String msg) {
		// A null message is passed as an empty string; the result is Log's return value, or 0 when
		// debugging is off.
		return debugEnabled ? Log.v(tag, msg == null ? "" : msg) : 0;
	}

	public static int v(String tag, String msg, Throwable tr) {
		return debugEnabled ? Log.v(tag, msg == null ? "" : msg, tr) : 0;
	}

	/**
	 * verbose, debug, info, warn and error are the long names of v, d, i, w and e.
	 */
	public static int verbose(String tag, String msg) {
		return v(tag, msg);
	}

	public static int d(String tag, String msg) {
		return debugEnabled ? Log.d(tag, msg == null ? "" : msg) : 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return debugEnabled ? Log.d(tag, msg == null ? "" : msg, tr) : 0;
	}

	public static int debug(String tag, String msg) {
		return d(tag, msg);
	}

	public static int i(String tag, String msg) {
		return debugEnabled ? Log.i(tag, msg == null ? "" : msg) : 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return debugEnabled ? Log.i(tag, msg == null ? "" : msg, tr) : 0;
	}

	public static int info(String tag, String msg) {
		return i(tag, msg);
	}

	/**
	 * Writes the stamp and a WARN line to logStream, then the same message to logcat.
	 */
	public static int w(String tag, String msg) {
		if (debugEnabled) {
			if(msg == null) {
				msg = "";
			}
			logStream.print(DateFormat.format(TIMESTAMP_PATTERN,
				System.currentTimeMillis()));
			logStream.println("WARN: " + tag + " \t " + msg);
			return Log.w(tag, msg);
		} else {
			return 0;
		}
	}

	public static int w(String tag, String msg, Throwable tr) {
		if (debugEnabled) {
			if(msg == null) {
				msg = "";
			}
			logStream.print(DateFormat.format(TIMESTAMP_PATTERN,
				System.currentTimeMillis()));
			logStream.println("WARN: " + tag + " \t " + msg);
			// The stack trace and a blank line follow the WARN line, which keeps entries apart in
			// the file.
			tr.printStackTrace(logStream);
			logStream.println();
			return Log.w(tag, msg, tr);
		} else {
			return 0;
		}
	}

	public static int w(String tag, Throwable tr) {
		if (debugEnabled) {
			logStream.print(DateFormat.format(TIMESTAMP_PATTERN,
				System.currentTimeMillis()));
			logStream.println("WARN: " + tag);
			tr.printStackTrace(logStream);
			logStream.println();
			return Log.w(tag, tr);
		} else {
			return 0;
		}
	}

	public static int warn(String tag, String msg) {
		return w(tag, msg);
	}

	public static int warn(String tag, String msg, Throwable tr) {
		return w(tag, msg, tr);
	}

	public static int warn(String tag, Throwable tr) {
		return w(tag, tr);
	}

	public static int e(String tag, String msg) {
		if (debugEnabled) {
			if(msg == null) {
				msg = "";
			}
			logStream.print(DateFormat.format(TIMESTAMP_PATTERN,
				System.currentTimeMillis()));
			logStream.println("ERROR: " + tag + " \t " + msg);
			return Log.e(tag, msg);
		} else {
			return 0;
		}
	}

	/**
	 * Uses the throwable's message, which may be null; e turns a null into an empty string.
	 */
	public static int error(String tag, Throwable tr) {
		return e(tag, tr.getMessage(), tr);
	}

	/**
	 * e(tag, tr) calls error(tag, tr), which calls e(tag, msg, tr), so all three produce the same
	 * output.
	 */
	public static int e(String tag, Throwable tr) {
		return error(tag, tr);
	}

	public static int error(String tag, String msg) {
		return e(tag, msg);
	}

	public static int error(String tag, String msg, Throwable tr) {
		return e(tag, msg, tr);
	}

	/**
	 * exception, logException and printException log a caught throwable as error does.
	 */
	public static int exception(String tag, Throwable tr) {
		return error(tag, tr);
	}

	public static int logException(String tag, Throwable tr) {
		return error(tag, tr);
	}

	public static int printException(String tag, Throwable tr) {
		return error(tag, tr);
	}

	/**
	 * log is a plain debug line; a throwable is logged with its message and stack trace.
	 */
	public static int log(String tag, String msg) {
		return d(tag, msg);
	}

	/**
	 * Goes through d, so a throwable logged here reaches logcat only, never logStream.
	 */
	public static int log(String tag, Throwable tr) {
		return d(tag, tr.getMessage(), tr);
	}

	public static int e(String tag, String msg, Throwable tr) {
		if (debugEnabled) {
			if(msg == null) {
				msg = "";
			}
			logStream.print(DateFormat.format(TIMESTAMP_PATTERN,
				System.currentTimeMillis()));
			logStream.println("ERROR: " + tag + " \t " + msg);
			tr.printStackTrace(logStream);
			logStream.println();
			return Log.e(tag, msg, tr);
		} else {
			return 0;
		}
	}

	/**
	 * Returns an empty string for null, otherwise the full printed trace.
	 */
	public static String getStackTraceString(Throwable tr) {
		if (tr == null) {
			return "";
		} else {
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			tr.printStackTrace(pw);
			return writer.toString();
		}
	}

	/**
	 * A second install wraps the first CrashHandler, so each crash would be written twice before
	 * the original handler runs.
	 */
	public static class CrashHandler implements Thread.UncaughtExceptionHandler {

		Thread.UncaughtExceptionHandler defaultHandler;

		public static void install() {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		}

		private CrashHandler() {
			// Captures whichever handler is the default at construction; install builds this
			// object before replacing the default, so the previous handler is kept.
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			if (debugEnabled) {
				if (throwable instanceof OutOfMemoryError) {
					try {
						// On OutOfMemoryError a heap dump is attempted to a fixed path; if it
						// fails, the error goes to logStream and the crash report continues.
						Debug.dumpHprofData("/sdcard/dump.hprof");
					} catch (IOException e) {
						e.printStackTrace(logStream);
					}
				}
				logStream.print(DateFormat.format(TIMESTAMP_PATTERN,
						System.currentTimeMillis()));
				logStream.println("Un Caught Exception.");
				throwable.printStackTrace(logStream);
				logStream.println();
				// Flushes before passing on, since the next handler may end the process.
				logStream.flush();
			}

			// Always passes the throwable to the previous handler, whether debugging is on or off.
			defaultHandler.uncaughtException(thread, throwable);

		}
	}
}
