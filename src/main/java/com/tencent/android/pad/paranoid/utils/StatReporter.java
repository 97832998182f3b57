/*
 * Collects usage counts and builds report strings, encrypts them and posts them as form bodies to
 * one reporting endpoint. recordUse counts feature ids in pendingCounts and, when a new batch
 * starts, posts run one minute later through TaskRunner. run then sends that batch over Wi-Fi
 * only. Counts that have not been sent can be written to the "default" shared preferences in
 * encrypted form by flushPendingOnce, and the first new batch in a later run reads them back.
 * Every report has the form msg=<hex cipher text>&ver=<version>, with its fields joined by "|".
 */
package com.tencent.android.pad.paranoid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.Constants;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.log.Logger;

import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.apache.commons.codec.binary.Hex;

/**
 * 统计汇报工具类
 */
public class StatReporter implements Runnable {
	private static final String URL = "http://report.example/adcgi/msg";

	/**
	 * "|" separates report fields. "$" joins an id to its count inside a user report.
	 */
	private static final String PrimaryDivider = "|";
	private static final String SecondaryDivider = "$";

	private static final String USER_PARAM = "user=";
	private static final String VERSION_PARAM = "version=";
	private static final String DEVICE_PARAM = "device=";
	private static final String WIDGET_PARAM = "widget=";
	private static final String ICU_PARAM = "icu=";
	private static final String LOGIN_PARAM = "login=";

	private static StatReporter instance;

	/**
	 * 单例方式调用
	 */
	public static synchronized StatReporter getInstance() {
		// Created lazily under the class lock, so every caller shares one pending map and one
		// context.
		if ( instance == null )
		{
			instance = new StatReporter();
		}
		return instance;
	}

	/**
	 * For example, a list "a,b" sent with isLeChuan true encrypts "version=<VERSION>|a,b|1|"
	 * followed by the device fields. Any failure is logged and not thrown.
	 */
	public void sendVersionReport(final String versionList,
			final boolean isLeChuan) {
		Logger.debug(TAG, "aaaaaaaa");
		try {
			final HttpTask<Void, Void> request = new HttpTask<Void, Void>(URL);
			request.addHeader("Content-Type", "application/x-www-form-urlencoded");
			final String extra = "msg=" + encrypt(buildVersionParams(versionList, isLeChuan))+"&ver="+Constants.VERSION;
			request.addHeader("Referer", "http://web.example/proxy.html?v=20101025002");
			request.setBody(extra.getBytes("UTF-8"));
			request.post();
		} catch (final Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * Only the first call does anything: it detaches the current batch and stores it in
	 * preferences, so loadPending can restore it later. It always returns false.
	 */
	public boolean flushPendingOnce() {
		if (firstRun)
		{
			firstRun = false;
			savePending(takePending());
		}
		return false;
	}

	public void sendWidgetReport(final String extra, final int type) {
		Logger.debug(TAG, "aaaaaaaa");
		try {
			final HttpTask<Void, Void> request = new HttpTask<Void, Void>(URL);
			request.addHeader("Content-Type", "application/x-www-form-urlencoded");
			final String param = "msg=" + encrypt(buildWidgetParams(extra, type))+"&ver="+Constants.VERSION;
			request.addHeader("Referer", "http://web.example/proxy.html?v=20101025002");
			request.setBody(param.getBytes("UTF-8"));
			request.post();
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * msg becomes the last field of the report, in the appInstallTime slot of buildIcuParams.
	 * Failures are silently dropped.
	 */
	public void sendIcuReport(String componentList, final String msg) {
		HttpTask<Void, Void> task = new HttpTask<Void, Void>(URL);
		try {
			task.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			String param = "msg=" + encrypt(buildIcuParams(componentList, msg))+"&ver="+Constants.VERSION;
			task.addHeader("Referer",
					"http://web.example/proxy.html?v=20101025002");
			task.setBody(param.getBytes("UTF-8"));
			task.post();
		} catch (Exception e) {

		}
	}

	/**
	 * 登录成功后汇报帐号及是否首次启动
	 */
	public void recordLogin(String uin, boolean firstLaunch) {
		// For example, uin "12345" on a first launch sends "login=<VERSION>|12345|1" through
		// sendMessage.
		sendMessage(LOGIN_PARAM + Constants.VERSION + PrimaryDivider + uin
				+ PrimaryDivider + (firstLaunch ? 1 : 0));
	}

	/**
	 * Posts the counts first. It then posts device details on every flush until the "isAdapted"
	 * preference is non-empty. Finally it clears the stored copy, because these counts have now
	 * been sent.
	 */
	private void sendPending(final Map<Short, Short> pending)
			throws UnsupportedEncodingException {
		final HttpTask<Void, Void> request = new HttpTask<Void, Void>(URL);
		request.addHeader("Content-Type", "application/x-www-form-urlencoded");
		final String extra = "msg=" + encrypt(buildUserParams(pending))+"&ver="+Constants.VERSION;
		request.addHeader("Referer", "http://web.example/proxy.html?v=20101025002");
		request.setBody(extra.getBytes("UTF-8"));
		request.post();

		if (!isAdapted()) {
			// 上传设备信息
			final HttpTask<Void, Void> deviceReq = new HttpTask<Void, Void>(URL);
			deviceReq.addHeader("Content-Type", "application/x-www-form-urlencoded");
			final String deviceParam = "msg="
					+ encrypt(buildDeviceParams(true))+"&ver="+Constants.VERSION;
			deviceReq.addHeader("Referer", "http://web.example/proxy.html?v=20101025002");
			deviceReq.setBody(deviceParam.getBytes("UTF-8"));
			deviceReq.post();
		}

		clearStored();	
	}
	
	/**
	 * The DES key is deserialized from a raw resource on every call, and the cipher text is
	 * hex-encoded so it can go into a form field. Any failure is logged and gives an empty string.
	 */
	private String encrypt(String plainText)
	{
		String encString = "";
		try {
			Logger.verbose(TAG, "eeee:"+plainText);
			Cipher cipher = Cipher.getInstance("DES");

			SecretKey desKey = (SecretKey) new ObjectInputStream(context.getResources()
					.openRawResource(ResourceIds.RawIds.abc)).readObject();
			cipher.init(Cipher.ENCRYPT_MODE, desKey, new SecureRandom());
			final byte[] encBytes = cipher.doFinal(plainText.getBytes());
			encString = new String(Hex.encodeHex(encBytes));
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		return encString;
	}

	/**
	 * Reverses encrypt. Any failure is swallowed and gives an empty string, which loadPending
	 * treats as having no stored counts.
	 */
	private String decrypt(String encString)
	{
		String plainText = "";
		try {
			Cipher cipher = Cipher.getInstance("DES");
			
			SecretKey desKey = (SecretKey) new ObjectInputStream(context.getResources()
					.openRawResource(ResourceIds.RawIds.abc)).readObject();
			cipher.init(Cipher.DECRYPT_MODE, desKey, new SecureRandom());
			plainText = new String(cipher.doFinal(Hex.decodeHex((encString.toCharArray()))
					));
		} catch (Exception e) {
		}
		return plainText;
	}

	/**
	 * For example, counts {3=2, 5=1} give "user=<VERSION>|3$2|5$1|", with the entries in HashMap
	 * order and a trailing divider after each one.
	 */
	private String buildUserParams(Map<Short, Short> uses)
	{
		String param = "";
		for( Short key : uses.keySet() )
		{
			param += key + SecondaryDivider +  uses.get(key) + PrimaryDivider;
		}
		return USER_PARAM + Constants.VERSION + PrimaryDivider + param;
	}

	private String buildWidgetParams(String versionList, int type)
	{
		return WIDGET_PARAM + Constants.VERSION + PrimaryDivider + versionList + PrimaryDivider + type;
	}

	/**
	 * The device fields are appended without the "device=" prefix, and with "DOWNLOADMARKET" as
	 * the market label.
	 */
	private String buildVersionParams(String versionList, boolean isLeChuan) {
		return VERSION_PARAM + Constants.VERSION + PrimaryDivider
				+ versionList + PrimaryDivider + ((isLeChuan) ? 1 : 0)
				+ PrimaryDivider + buildDeviceParams(false);
	}

	private String buildIcuParams(String componentVersions, String appInstallTime) {
		return ICU_PARAM + Constants.VERSION + PrimaryDivider + componentVersions + PrimaryDivider
				+ Build.MANUFACTURER + " " + Build.MODEL + PrimaryDivider
				+ Build.VERSION.SDK_INT + PrimaryDivider + WebApp.getMemorySize() + "MB"
				+ PrimaryDivider + appInstallTime;
	}

	/**
	 * The fields are: phone type, then densityDpi, xdpi, ydpi, density, width*height, SDK level,
	 * SIM state, memory, hardware info and maker with model, and last the market. An unknown phone
	 * type appends nothing before its divider. Any Throwable is logged, and the part built so far
	 * is returned.
	 */
	private String buildDeviceParams(boolean userOrDevice)
	{
		final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		final StringBuffer sb = new StringBuffer();
		try 
		{
			if ( userOrDevice )
			{
				sb.append(DEVICE_PARAM);
			}
			DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
			switch(tm.getPhoneType())
			{
			case TelephonyManager.PHONE_TYPE_CDMA:
				sb.append(TelephonyManager.PHONE_TYPE_CDMA);
				break;
			case TelephonyManager.PHONE_TYPE_GSM:
				sb.append(TelephonyManager.PHONE_TYPE_GSM);
				break;
			case TelephonyManager.PHONE_TYPE_NONE:
				sb.append(TelephonyManager.PHONE_TYPE_NONE);
				break;
			}
			sb.append(PrimaryDivider);
			sb.append(dm.densityDpi + PrimaryDivider)
				.append(dm.xdpi + PrimaryDivider)
				.append(dm.ydpi + PrimaryDivider);
			sb.append(dm.density + PrimaryDivider);
			sb.append(dm.widthPixels + "*" + dm.heightPixels + PrimaryDivider);
			sb.append(Build.VERSION.SDK_INT + PrimaryDivider);
			sb.append(tm.getSimState() + PrimaryDivider);
			sb.append(WebApp.getMemorySize() + "MB" + PrimaryDivider);
			sb.append(WebApp.getHardwareInfo());
			sb.append(PrimaryDivider + Build.MANUFACTURER + " " + Build.MODEL + PrimaryDivider);
			if ( userOrDevice )
			{
				sb.append("downLoadMarket" + PrimaryDivider + marketName);
			}
			else
			{
				sb.append("DOWNLOADMARKET" + PrimaryDivider + marketName);
			}
		}catch(Throwable t)
		{
			Logger.error(TAG, t);
		}
		return sb.toString();
	}

	/**
	 * The first use in a batch creates the map and schedules the flush. Later uses only add to
	 * that map until takePending detaches it. Only the first batch of the process loads the stored
	 * counts.
	 */
	public synchronized void recordUse(short id) {
		Logger.debug(TAG, "add");
		Map<Short, Short> pending = this.pendingCounts;
		if (pending == null) {
			// only the first batch picks up counts stored by an earlier run
			if (!restored) {
				pending = this.loadPending();
				restored = true;
			} else {
				pending = new HashMap<Short, Short>();
			}
			this.pendingCounts = pending;
			scheduleFlush();
		}
		incrementCount(pending, id);
	}

	/**
	 * For example, id 7 with a count of 2 becomes 3, and an id not yet in the map starts at 1.
	 */
	private synchronized void incrementCount(Map<Short, Short> pending,
			short id) {
		short oldCount;
		if (pending.containsKey(id)) {
			final Short count = pending.get(id);
			oldCount = count.shortValue();
			oldCount += 1;
		} else {
			oldCount = 1;
		}
		pending.put(id, oldCount);	
	}

	private void scheduleFlush() {
		TaskRunner.postDelayed(this, FLUSH_DELAY_MILLIS);
	}

	/**
	 * Swapping the map out under the lock means the next recordUse starts a new batch and
	 * schedules a new flush.
	 */
	private synchronized final Map<Short, Short> takePending() {
		final Map<Short, Short> pending = this.pendingCounts;
		this.pendingCounts = null;
		return pending;
	}

	/**
	 * When Wi-Fi is not connected nothing is sent and the batch stays in pendingCounts.
	 */
	@Override
	public void run() { 
			if (DialogUtils.isWifiConnected(context))
			{
				try {
					sendPending(takePending());
				} catch (final UnsupportedEncodingException e) {
					Logger.error(TAG, "", e);
				}
			}
	}

	/**
	 * A null batch is ignored. The batch is stored encrypted under TAG, which replaces any earlier
	 * stored value.
	 */
	private void savePending(Map<Short, Short> pending) {
		if ( pending == null) return;
		final Context ctx = context;
		final SharedPreferences prefs = ctx.getSharedPreferences("default", 0);
		SharedPreferences.Editor editor = prefs.edit();
		String serializedPending = serializePending(pending);
		String encSerilizedPending = encrypt(serializedPending);
		editor.putString(TAG, encSerilizedPending);
		editor.commit();
		
	}

	/**
	 * For example, a stored "3,2;5,1;" splits into "3,2" and "5,1", and String.split drops the
	 * trailing empty element, giving {3=2, 5=1}.
	 */
	private Map<Short, Short> loadPending() {
		final Context ctx = context;
		final SharedPreferences prefs = ctx.getSharedPreferences("default", 0);
		final String encPending = prefs.getString(TAG,
				"");
		
		String pending = decrypt(encPending);

		Map<Short, Short> map = null;
		if ( pending.equals("") )
		{
			return new HashMap<Short, Short>();
		}
	
		map = new HashMap<Short, Short>();
		final String[] elements = pending.split(";");
		for (String element : elements) {
			map.put(Short.parseShort(element.split(",")[0]), Short.parseShort(element.split(",")[1]));
		}

		return map;
	}

	private void clearStored() {
		final Context ctx = context;
		final SharedPreferences prefs = ctx.getSharedPreferences("default", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(TAG,
				"");
		editor.commit();	
	}

	/**
	 * Writes the "id,count;" pairs that loadPending parses.
	 */
	private String serializePending(Map<Short, Short> pending)
	{
		String string = "";
		for( Short id : pending.keySet() )
		{
			string += ( id + "," +  pending.get(id) + ";" );
		}
		return string;
	}

	private boolean isAdapted() {
		final Context ctx = context;
		final SharedPreferences prefs = ctx.getSharedPreferences("default", 0);
		final String adapted = prefs.getString("isAdapted", "");
		return !"".equals(adapted);
	}

	private void markAdapted() {
		final Context ctx = context;
		final SharedPreferences prefs = ctx.getSharedPreferences("default", 0);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("isAdapted", Constants.VERSION);
		editor.commit();
	}

	private StatReporter() {
		this.context = BaseDesktopApplication.instance;
		this.prefs = this.context.getSharedPreferences("default", 0);    
	}

	/**
	 * One minute from the first use in a batch until run is posted.
	 */
	private final int FLUSH_DELAY_MILLIS = 60 * 1000;

	private Map<Short, Short> pendingCounts;

	private boolean flushScheduled = false;

	private boolean firstRun = true;

	private Context context;

	/**
	 * Set once the first batch has been created, so stored counts are merged into one batch only.
	 */
	private boolean restored = false;

	SharedPreferences prefs;
	
	Toast toast;

	/**
	 * Used both as the log tag and as the preference key, so the two process types keep separate
	 * stored counts.
	 */
	private final String TAG = BaseDesktopApplication.isLeChuanProcess ? 
			"Pandroid.DeviceAdapter2"
			:
				"Pandroid.DeviceAdapter";
	
	/**
	 * Appended as the last field of every device report.
	 */
	private static String marketName = "QQ"; // 发布渠道名称

	/**
	 * An encoding failure is silently ignored, and then nothing is posted.
	 */
	private void sendRequest(final HttpTask<Void,Void> request, String msg) {
		try{
			String extra = "msg=" + encrypt(msg)+"&ver="+Constants.VERSION;
			request.setBody(extra.getBytes("UTF-8"));
			request.post();
		}catch(UnsupportedEncodingException e){			
		}
	}
	
	/**
	 * Sets the same two headers that the other send methods add by hand.
	 */
	private HttpTask<Void, Void> newRequest()
	{
		final HttpTask<Void, Void> request = new HttpTask<Void, Void>(URL);
		request.addHeader("Content-Type", "application/x-www-form-urlencoded");
		request.addHeader("Referer", "http://web.example/proxy.html?v=20101025002");
		return request;
	}

	public void sendMessage(String message)
	{
		sendRequest(newRequest(), message);
	}
}
