/*
 * Static helpers for soft-keyboard control, network and Wi‑Fi checks, bitmap decoding, screen
 * orientation read from default shared preferences, dialog state forced through reflection, launch
 * intents, process exit, storage size and a table-driven CRC64 string hash. The helpers are mostly
 * independent. isMobileNetwork builds on isWifiConnected, applyScreenOrientation falls back to
 * isLandscape, and crc64Hex formats the result of crc64. The only mutable state is the lazily
 * built CRC lookup table and its ready flag.
 */
package com.tencent.android.pad.paranoid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.RotationController;
import com.tencent.qplus.log.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Timer;

public class DialogUtils {

    public static final String TAG = "Utilities";
    public static final String SYNC_DATA_PREF = "SyncData";
    private static final float DEFAULT_TEXT_SIZE = 12f;
    private static final int TRANSLUCENT_BLACK = 0x99000000;
    /**
     * Used by the right-shifting table build in crc64; CRC64_INITIAL seeds every hash with all 64
     * bits set, and no final XOR is applied afterwards.
     */
    private static final long CRC64_POLYNOMIAL = 0x95ac9329ac4bc9b5L;
    private static final long CRC64_INITIAL = 0xffffffffffffffffL;
    /**
     * The table and its flag are filled once, by the first crc64 call with a non-empty string; the
     * flag is read and set without synchronization, so concurrent first calls may each rebuild the
     * table with identical values.
     */
    private static boolean crcTableReady = false;
    private static long[] crcTable = new long[256];

    public static String checkString(String string) {
        // Null becomes the empty string; any other value, including an empty one, is returned
        // unchanged.
        return string == null ? "" : string;
    }

    public static void showSoftInput(Context context, EditText edit) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, EditText edit) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both guards are needed because the window token comes from the EditText, so a null view
        // would throw.
        if (imm != null && edit != null) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSoftInputForActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The content root is used instead of the focused view; any attached view in the activity
        // window yields the same window token.
        View view = activity.getWindow().findViewById(android.R.id.content);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSoftInputForView(TextView tv) {
        InputMethodManager imm = (InputMethodManager) tv.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(tv.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /***
     * Schedules a {@link KeyboardHideTask} for the edit text after 500 ms.
     */
    public static void showSoftInputDelayed(Context context, EditText edit) {
        // A new Timer is created on each call and runs the task once, on that timer's own
        // background thread rather than the UI thread.
        Timer t = new Timer();
        KeyboardHideTask mTimerTask = new KeyboardHideTask(context, edit);
        t.schedule(mTimerTask, 500);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Checks only the radio state, so this is true even when no network is joined;
        // isWifiConnected checks the active connection instead.
        return wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    public static Bitmap decodeSampledBitmap(String url) {
        Bitmap bitmap = null;
        int sampleSize = 1;
        if (url == null || url.equals("")) {
            return bitmap;
        }
        // The first pass reads only the dimensions and MIME type into options; no pixel memory is
        // allocated.
        BitmapFactory.Options options = BitmapOptionsPool.createDefaultOptions();
        options.inJustDecodeBounds = true;
        // Decode
        BitmapFactory.decodeFile(url, options);
        Logger.debug(TAG,
                new StringBuilder().append(options.outWidth).append(" ")
                        .append(options.outHeight).append(" ").append(options.outMimeType)
                        .toString());
        options.inJustDecodeBounds = false;
        final int bitmapPixs = 2308362;
        // Doubles the sample size until pixel count divided by it drops below bitmapPixs, e.g.
        // 4000×3000 = 12,000,000 goes through 2 (6,000,000) and 4 (3,000,000), then stops at 8
        // (1,500,000).
        while (options.outHeight * options.outWidth / sampleSize >= bitmapPixs) {
            sampleSize *= 2;
        }
        Logger.debug(TAG, "SampleSize:" + sampleSize);
        options.inSampleSize = sampleSize;
        FileInputStream is = null;
        // The inner catch handles ordinary exceptions and the outer one handles OutOfMemoryError
        // from the full decode; both return null, and the finally block closes the stream either
        // way.
        try {
            try {
                is = new FileInputStream(url);
                Bitmap newBitmap = BitmapFactory.decodeStream(is, null, options);
                return newBitmap;
            } catch (Exception e) {
                Logger.error("getBitmapAutoResize", e);
                return null;
            }
        } catch (OutOfMemoryError e) {
            Logger.error("getBitmapAutoResize", e);
            return bitmap;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // don't resize
    public static Bitmap decodeBitmapFile(String url) {
        Bitmap bitmap = null;
        if (url == null || url.equals("")) {
            return bitmap;
        }
        try {
            BitmapFactory.Options options = BitmapOptionsPool.createDefaultOptions();
            options.inJustDecodeBounds = false;
            // Full-resolution decode; exceptions and OutOfMemoryError are logged and leave bitmap
            // null.
            bitmap = BitmapFactory.decodeFile(url, options);
        } catch (Exception e) {
            Logger.error("getBitmapAutoResize", e);
        } catch (OutOfMemoryError e) {
            Logger.error("getBitmapAutoResize", e);
        }
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    public static String getImagePathFromUri(Uri dataUri, Activity context) {
        // managedQuery hands the cursor to the activity to manage, so it is not closed here.
        Cursor cursor = context.managedQuery(dataUri, new String[] {
            MediaStore.MediaColumns.DATA
        }, null, null, null);
        // Throws IllegalArgumentException if the provider has no DATA column for this URI.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        // An empty result yields null; otherwise the path from the first row is returned.
        if (cursor.getCount() != 0) {
            String file_packname = cursor.getString(column_index);
            return file_packname;
        } else {
            return null;
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conn.getActiveNetworkInfo();
        // Looks at the current active network rather than the Wi‑Fi radio; false when nothing is
        // active.
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conn.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    public static boolean isLandscape(final Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A height no greater than the width counts as landscape, so a square display reports
        // true.
        boolean isLandscape = windowManager.getDefaultDisplay().getHeight() > windowManager
                .getDefaultDisplay().getWidth() ? false : true;
        return isLandscape;
    }

    @SuppressWarnings("deprecation")
    public static final void applyScreenOrientation(final Activity activity) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing 'lock' counts as set; a locked screen uses the saved screen_orientation value,
        // falling back to sensor-driven rotation.
        if (pref.getBoolean("lock", true)) {
            activity.setRequestedOrientation(pref.getInt("screen_orientation",
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR));
        } else {
            // When unlocked, SDK 11 and later take the orientation value from RotationController;
            // older SDKs pin whichever orientation the display currently has.
            if (BaseDesktopApplication.isSdkAtLeast11) {
                activity.setRequestedOrientation(RotationController.getInstance(activity)
                        .getCurrentRotation());
            } else {
                if (isLandscape(activity)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    public static final boolean isScreenLocked(final Context context) {
        // Uses the same key and default as applyScreenOrientation, so both agree when the
        // preference was never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "lock", true);
    }

    public static final boolean isBackRunEnabled(final Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
                "backrun", false);
    }

    public static final int getVisibleFrameTop(final Activity activity) {
        View view = activity.getWindow().findViewById(android.R.id.content);
        Rect frame = new Rect();
        // The visible display frame excludes areas covered by system decorations, so its top is
        // where the window's visible area begins.
        view.getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public BitmapDrawable getBackgroundDrawable() {
        return null;
    }

    public static final void enableBoldText(TextView textView) {
        // Changes the view's paint directly; nothing here asks the view to redraw or re-measure.
        textView.getPaint().setFakeBoldText(true);
    }

    public static final void disableBoldText(TextView textView) {
        textView.getPaint().setFakeBoldText(false);
    }

    public static final Intent createLauncherIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // An explicit component, so the intent resolves to DesktopActivity regardless of other
        // launcher activities.
        intent.setClassName(context, DesktopActivity.class.getName());
        // NEW_TASK lets a non-activity context start the intent; RESET_TASK_IF_NEEDED brings an
        // existing task forward the way a home-screen launch would.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    public static void invalidateAllChild(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            final int childCount = vg.getChildCount();
            // Depth-first: every descendant is invalidated before its parent group.
            for (int i = 0; i < childCount; i++) {
                invalidateAllChild(vg.getChildAt(i));
            }
            vg.invalidate();
        } else {
            view.invalidate();
        }
    }

    public static void setDialogShowing(DialogInterface dialogObject, boolean isShowing) {
        try {
            // The field is looked up only on the immediate superclass of the runtime class, so the
            // lookup throws if mShowing is declared elsewhere; any exception is swallowed and
            // dismiss is then skipped.
            Field mShowingField = dialogObject.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            mShowingField.setAccessible(true);
            mShowingField.set(dialogObject, isShowing);
            // dismiss runs after the forced value is stored, so it sees isShowing rather than the
            // dialog's real state.
            dialogObject.dismiss();
        } catch (Exception e) {
        }
    }

    public static void setDialogShowingNoDismiss(DialogInterface dialogObject, boolean isShowing) {
        try {
            Field mShowingField = dialogObject.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            mShowingField.setAccessible(true);
            // The same reflective write as setDialogShowing, without the dismiss call; failures
            // are ignored.
            mShowingField.set(dialogObject, isShowing);
        } catch (Exception e) {
        }
    }

    /**
     * Generates a CRC64 value for the given string.
     * 
     * @param source string to generate for
     * @return 64-bit hash
     */
    public static final long crc64(String source) {
        // Null and empty strings hash to 0 before the table is touched.
        if (source == null || source.length() == 0) {
            return 0L;
        }
        if (crcTableReady == false) {
            long crc = 0L;
            int i, n;

            // Each of the 256 entries is its byte value run through eight shift rounds, XORing in
            // the polynomial whenever the low bit was 1.
            for (n = 0; n < 256; n++) {
                crc = n;
                for (i = 0; i < 8; i++) {
                    if ((crc & 1) != 0) {
                        // The shift is arithmetic, so a set top bit is copied downward rather than
                        // cleared.
                        crc = (crc >> 1) ^ CRC64_POLYNOMIAL;
                    } else {
                        crc >>= 1;
                    }
                }
                crcTable[n] = crc;
            }

            crcTableReady = true;
        }
        final int length = source.length();
        long crc = CRC64_INITIAL;

        for (int i = 0; i < length; i++) {
            final char c = source.charAt(i);
            // Only the low 8 bits of each char take part. For 'A' (0x41) and the all-ones start
            // value, the index is 0xFF ^ 0x41 = 0xBE, and the high byte of any char above 0xFF is
            // masked away.
            crc = crcTable[((int) crc ^ c) & 0xff] ^ (crc >> 8);
        }

        return crc;
    }

    /**
     * Generates a CRC64 value for the given string, formatted as hexadecimal.
     * 
     * @param source string to generate for
     * @return 64-bit hash as hex
     */
    public static final String crc64Hex(String source) {
        final long crc = crc64(source);
        // Gives signed, unpadded hex: a value with the top bit set prints with a leading '-', so
        // -1 becomes "-1", and small values print fewer than 16 digits.
        return Long.toString(crc, 16);
    }

    public static final boolean isCmwapConnected(Context ctx) {
        final ConnectivityManager conn = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            final NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Matches the mobile network's extra info case-insensitively; missing extra info gives
            // false.
            if (mobile != null && mobile.isConnected()
                    && "cmwap".equalsIgnoreCase(mobile.getExtraInfo())) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isThreeGWapConnected(Context ctx) {
        final ConnectivityManager conn = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            final NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.isConnected()
                    && "3gwap".equalsIgnoreCase(mobile.getExtraInfo())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMobileNetwork(Context mContext) {
        if (!isWifiConnected(mContext)) {
            TelephonyManager mTelephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Only GPRS and EDGE count; any other mobile type, or Wi‑Fi as the active connection,
            // returns false.
            int type = mTelephonyManager.getNetworkType();
            if (type == TelephonyManager.NETWORK_TYPE_GPRS
                    || type == TelephonyManager.NETWORK_TYPE_EDGE) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static final void startActivityNewTask(Context context, Intent intent) {
        // Mutates the caller's intent and adds only CLEAR_TOP, so a non-activity context must
        // supply NEW_TASK itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens an activity that only hosts a dialog over the desktop, which then counts as covered.
     * From a non-activity context, NEW_TASK must already be set on the intent.
     */
    public static final void startDialogActivity(Context context, Intent intent) {
        BaseDesktopApplication.appConfig.setCovered(true);
        context.startActivity(intent);
    }

    public static final void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        // killProcess on the own pid normally ends the process; System.exit with status 10 runs
        // only if execution continues.
        System.exit(10);
    }

    public static long getAvailableStorageSize() {
        StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long size = statfs.getBlockSize();
        long blocks = statfs.getAvailableBlocks();
        // The block size is widened to long before multiplying, so a total such as 4096 ×
        // 1,000,000 = 4,096,000,000 bytes does not overflow int.
        return size * blocks;
    }
}
