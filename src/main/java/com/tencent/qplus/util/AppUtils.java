/*
 * Static helpers for the soft keyboard, network checks, screen orientation, bold text, launching
 * activities, ending the process and free external storage. It also has a CRC-64 string hash. The
 * hash shares one static lookup table, which is built on the first call with a non-empty string
 * and reused after that.
 */
package com.tencent.qplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;

public class AppUtils
{
  /**
   * These hold the same values that crc64 writes out as literals, so a change here alone has no
   * effect on the hash.
   */
  private static final long CRC64_INIT = -1L;
  private static final long CRC64_POLY = -7661587058870466123L;
  public static final String SYNC_DATA_TAG = "SyncData";
  public static final String TAG = "Utilities";
  private static final float DEFAULT_TEXT_SIZE = 12.0F;
  private static final int SHADOW_COLOR = -1728053248;
  private static boolean crcTableReady = false;
  private static long[] crcTable = new long[256];
  
  public static String checkString(String str) {
    return (str == null ? "" : str);
  }

  public static void showKeyboard(Context paramContext, EditText paramEditText)
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)paramContext.getSystemService("input_method");
    if (localInputMethodManager != null)
      localInputMethodManager.showSoftInput(paramEditText, 1);
  }

  public static void hideKeyboard(Context paramContext, EditText paramEditText)
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)paramContext.getSystemService("input_method");
    if (localInputMethodManager != null)
      localInputMethodManager.hideSoftInputFromWindow(paramEditText.getWindowToken(), 2);
  }

  public static void hideKeyboardForActivity(Activity paramActivity)
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)paramActivity.getSystemService("input_method");
    View localView = paramActivity.getWindow().findViewById(16908290);
    if (localInputMethodManager != null)
      localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 2);
  }

  public static void hideKeyboardForView(TextView paramTextView)
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)paramTextView.getContext().getSystemService("input_method");
    if (localInputMethodManager != null)
      localInputMethodManager.hideSoftInputFromWindow(paramTextView.getWindowToken(), 2);
  }

  /**
   * The keyboard is shown 500 ms later on a new Timer's thread, not on the caller's thread.
   */
  public static void showKeyboardDelayed(Context paramContext, EditText paramEditText)
  {
    new Timer().schedule(new ShowKeyboardTask(paramContext, paramEditText), 500L);
  }

  public static boolean isWifiEnabled(Context paramContext)
  {
    return ((WifiManager)paramContext.getSystemService("wifi")).getWifiState() == 3;
  }

  /**
   * Returns the "_data" column of the first row, or null if the query finds no rows.
   * getColumnIndexOrThrow throws IllegalArgumentException if that column is missing.
   */
  public static String getPathFromUri(Uri paramUri, Activity paramActivity)
  {
    String[] arrayOfString = new String[1];
    arrayOfString[0] = "_data";
    Cursor localCursor = paramActivity.managedQuery(paramUri, arrayOfString, null, null, null);
    int i = localCursor.getColumnIndexOrThrow("_data");
    localCursor.moveToFirst();
            int j;
            if (localCursor.getCount() != 0)
                j = 0;
            else
                j = 1;
    if (j != 0)
      return null;
    return localCursor.getString(i);
  }

  /**
   * True only when there is an active network and its type code is 1. With no active network, the
   * result is false.
   */
  public static boolean isWifiConnected(Context context) {
      NetworkInfo activeNetworkInfo;
      boolean bool = false;
      ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService("connectivity");
      if ((activeNetworkInfo=connectivitymanager.getActiveNetworkInfo()) != null) {
          if (activeNetworkInfo.getType() == 1)
              bool = true;
      }
      return bool;
  }

  /**
   * With no active network the result is false. Otherwise it is that network's isAvailable value.
   */
  public static boolean isNetworkAvailable(Context paramContext) {
      NetworkInfo activeNetworkInfo;
      boolean bool = false;
      ConnectivityManager connectivitymanager = (ConnectivityManager)paramContext.getSystemService("connectivity");
      if ((activeNetworkInfo=connectivitymanager.getActiveNetworkInfo()) != null)
          bool = activeNetworkInfo.isAvailable();
      return bool;
  }

  /**
   * Both Display references come from the same default display. A square screen counts as
   * landscape too: 800x480 gives height 480 <= width 800, so true, and 480x480 also gives true.
   */
  public static boolean isLandscape(Context paramContext)
  {
    WindowManager localWindowManager = (WindowManager)paramContext.getSystemService("window");
    Display localDisplay1 = localWindowManager.getDefaultDisplay();
    Display localDisplay2 = localWindowManager.getDefaultDisplay();
    boolean bool = false;
    if (localDisplay1.getHeight() <= localDisplay2.getWidth())
      bool = true;
    return bool;
  }

  public static final void setBoldText(TextView paramTextView)
  {
    paramTextView.getPaint().setFakeBoldText(true);
  }

  public static final void clearBoldText(TextView paramTextView)
  {
    paramTextView.getPaint().setFakeBoldText(false);
  }

  /**
   * Null or "" returns 0. Otherwise l starts at -1, and each char is folded in through the
   * 256-entry table with no final XOR. Only the low eight bits of each char reach the table index.
   * The signed shift >> copies the sign bit in both the table build and the main loop, so
   * switching to >>> would change every result.
   */
  public static final long crc64(String paramString)
  {
    if ((paramString == null) || (paramString.length() == 0))
      return 0L;
    if (!crcTableReady)
      for (int i = 0; i < 256; i++)
      {
        long l = i;
        // Eight shifts for each table entry. An entry's low bit picks whether the polynomial is
        // XORed in. Entry 0 stays 0.
        for (int j = 0; j < 8; j++)
        {
          if ((0x1 & (int)l) != 0)
            l = -7661587058870466123L ^ l >> 1;
          else
            l >>= 1;
        }
        crcTable[i] = l;
      }

    crcTableReady = true;
    long l = -1L;
    int k = paramString.length();
    for (int m = 0; m < k; m++)
    {
      char c = paramString.charAt(m);
      l = crcTable[(0xFF & (int)(c ^ l))] ^ l >> 8;
    }
    return l;
  }

  /**
   * Long.toString with radix 16 keeps the sign, so a negative hash becomes "-" followed by hex
   * digits. A hash of -1 gives "-1", and null or "" gives "0".
   */
  public static final String crc64Hex(String paramString)
  {
    long l = crc64(paramString);
    return Long.toString(l, 16);
  }

  /**
   * Looks only at network type 0 and needs it to be connected. The extra info is compared ignoring
   * case, so "CMWAP" matches too.
   */
  public static final boolean isCmwap(Context paramContext)
  {
    ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService("connectivity");
    if (localConnectivityManager != null)
    {
      NetworkInfo localNetworkInfo = localConnectivityManager.getNetworkInfo(0);
      return (localNetworkInfo != null) && (localNetworkInfo.isConnected()) && ("cmwap".equalsIgnoreCase(localNetworkInfo.getExtraInfo()));
    }
    return false;
  }

  public static final boolean is3gwap(Context paramContext)
  {
    ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService("connectivity");
    if (localConnectivityManager != null)
    {
      NetworkInfo localNetworkInfo = localConnectivityManager.getNetworkInfo(0);
      return (localNetworkInfo != null) && (localNetworkInfo.isConnected()) && ("3gwap".equalsIgnoreCase(localNetworkInfo.getExtraInfo()));
    }
    return false;
  }

  /**
   * Always false while isWifiConnected is true. Otherwise true only for the two telephony types
   * noted below.
   */
  public static boolean isGprsOrEdge(Context context) {
      boolean bool = true;
      if (isWifiConnected(context)) {
          bool = false;
      } else {
          int i = ((TelephonyManager)context.getSystemService("phone")).getNetworkType();
          // 1 = GPRS, 2 = EDGE
          if (i == 1 || i == 2) {

          } else {
              bool = false;
          }
      }
      return bool;
  }

  public static final void startActivityWithFlag(Context paramContext, Intent paramIntent)
  {
    // This changes the caller's intent in place.
    paramIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    paramContext.startActivity(paramIntent);
  }

  /**
   * Runs a garbage collection and then kills this process's own pid, so nothing after this call is
   * expected to run.
   */
  public static final void exitProcess()
  {
    System.gc();
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  /**
   * The block size is cast to long before multiplying. 4096 bytes times 1,000,000 blocks is
   * 4,096,000,000, which is more than the int limit of 2,147,483,647.
   */
  public static long getAvailableStorage()
  {
    StatFs localStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    return (long) localStatFs.getBlockSize() * localStatFs.getAvailableBlocks();
  }

}
