/*
 * Manages native connection instances and the heartbeat alarm. The static initializer loads the
 * qchameleon library and calls native init with a persisted random id, so
 * ImStatusConstants.appContext must be set before the class is first used. Instances are created
 * at most once per key through the get methods and cached in jniInstanceMap, keyed by uin for
 * accounts or by QPLUS_PRE plus an app id for apps. starttimer needs ImManagerService.sAppContext
 * and schedules a repeating broadcast for receiver. Releasing the last cached instance cancels
 * that alarm through stopTimer.
 */
package com.tencent.qplus.conn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.tencent.qplus.service.ImManagerService;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 通信功能
 *
 */
public class CommonLib {
    static {
        // The library must load before init() runs, because init ends in the native
        // init(InitParams); an error thrown here fails class initialization, so every later use of
        // CommonLib fails too.
        System.loadLibrary("qchameleon");

        // Runs on first use of the class, so the preference read inside needs
        // ImStatusConstants.appContext already set.
        init();

        receiver = new TimerReceiver();
    }
    private static final String ACTION_TIMER = "com.tencent.qplus.timer";
    private static final int REQUEST_CODE = 58745;
    /**
     * Maps a uin, or QPLUS_PRE plus an app id, to its native instance id; whether the map is empty
     * decides when the timer stops.
     */
    static ConcurrentHashMap<String, Integer> jniInstanceMap = new ConcurrentHashMap<String, Integer>();
    /**
     * Keeps app keys apart from uin keys, e.g. app id 42 is stored under Qplus_42.
     */
    private static final String QPLUS_PRE = "Qplus_";

    /**
     * Pure lookup: returns the cached id for uin, or -1, and never creates an instance.
     */
    public static int getJNIInstanceNotCreate(String uin) {
        if (jniInstanceMap.containsKey(uin)) {
            return jniInstanceMap.get(uin);
        } else {
            return -1;
        }
    }

    public static int getQplusJNIInstanceNotCreate(String appId) {
        String key = QPLUS_PRE + appId;
        if (jniInstanceMap.containsKey(key)) {
            return jniInstanceMap.get(key);
        } else {
            return -1;
        }
    }

    /**
     * Returns the cached id, or asks native code for a new one and caches it, so later calls with
     * the same uin reuse it.
     */
    public static int getJNIInstance(String uin) {
        int instance;

        if (jniInstanceMap.containsKey(uin)) {
            instance = jniInstanceMap.get(uin);
        } else {
            instance = createJNIInstance(uin);
            jniInstanceMap.put(uin, instance);
        }

        return instance;
    }

    /**
     * Like getJNIInstance but keyed by the prefixed app id and created with
     * createQplusJNIInstance, so getQplusJNIInstance("42") and getJNIInstance("Qplus_42") share
     * one cache slot.
     */
    public static int getQplusJNIInstance(String appId) {
        int instance;

        String key = QPLUS_PRE + appId;
        if (jniInstanceMap.containsKey(key)) {
            instance = jniInstanceMap.get(key);
        } else {
            instance = createQplusJNIInstance(appId);
            jniInstanceMap.put(key, instance);
        }

        return instance;
    }

    /**
     * Scans for the first key whose value equals instanceId; the Integer is unboxed, so values
     * compare numerically. Returns null if none matches, and for an app instance it returns the
     * prefixed key, e.g. Qplus_42.
     */
    public static String getUinByInstance(int instanceId) {
        String uin = null;

        for (Map.Entry<String, Integer> entry : jniInstanceMap.entrySet()) {
            if (entry.getValue() == instanceId) {
                uin = entry.getKey();
                break;
            }
        }

        return uin;
    }

    public static void releaseJNIInstance(String uin) {
        Integer instance = jniInstanceMap.get(uin);
        // An unknown uin or a stored id of 0 leaves everything unchanged.
        if (instance != null && instance != 0) {
            // Native errors are swallowed, so the mapping below is removed either way.
            try {
                releaseJNIInstance(instance);
            } catch (Exception e) {
            }
            jniInstanceMap.remove(uin);
            // With no instances left, the repeating alarm is cancelled.
            if (jniInstanceMap.isEmpty()) {
                stopTimer();
            }
        }
    }

    /**
     * Only removes the first map entry whose value equals instanceId, then stops the timer if the
     * map is now empty.
     */
    public static void releaseJNIInstanceById(int instanceId) {
        for (Map.Entry<String, Integer> entry : jniInstanceMap.entrySet()) {
            String uin = entry.getKey();
            // ConcurrentHashMap allows removal during iteration, and the break ends the loop
            // straight after.
            if (entry.getValue() == instanceId) {
                jniInstanceMap.remove(uin);
                if (jniInstanceMap.isEmpty()) {
                    stopTimer();
                }
                break;
            }
        }
    }

    private static PendingIntent timerIntent;
    private static BroadcastReceiver receiver;

    /**
     * Reads the stored jni_uuid, creating and saving one on the first run, so the native layer
     * gets the same id on every launch.
     */
    public static void init() {
        InitParams params = new InitParams();
        String uuid = getProperties("jni_uuid");
        // For a missing key getProperties returns an empty string rather than null, so on the
        // first run it is the empty check that matches.
        if (uuid == null || "".equals(uuid)) {
            // A random UUID string has 36 characters including four dashes; removing them leaves
            // 32 hexadecimal characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            setProperties("jni_uuid", uuid);
        }
        params.uuid = uuid;

        init(params);
    }

    /**
     * Reads from the private preferences file jni_properties, with an empty string as the default.
     */
    public static String getProperties(String name) {
        SharedPreferences sp = ImStatusConstants.appContext.getSharedPreferences("jni_properties",
                Context.MODE_PRIVATE);
        return sp.getString(name, "");
    }

    public static boolean setProperties(String name, String value) {
        SharedPreferences sp = ImStatusConstants.appContext.getSharedPreferences("jni_properties",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, value);
        // commit writes synchronously and returns false if the write failed.
        return editor.commit();
    }

    /**
     * Registers receiver for ACTION_TIMER and then schedules the repeating broadcast.
     */
    public static void starttimer() {
        Intent intent = new Intent(ACTION_TIMER);

        ImManagerService.sAppContext.registerReceiver(receiver, new IntentFilter(ACTION_TIMER));
        // Because REQUEST_CODE is fixed and FLAG_UPDATE_CURRENT is set, repeated calls get the
        // same PendingIntent, so setRepeating replaces the earlier alarm instead of adding a
        // second one.
        timerIntent = PendingIntent.getBroadcast(ImManagerService.sAppContext, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The first broadcast fires at once, since the start time is now, and then every 15 * 1000
        // ms = 15 s.
        AlarmManager alarmMgr = (AlarmManager) ImManagerService.sAppContext.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP会唤醒客户端的休眠
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 15 * 1000L,
                timerIntent);
    }

    public static void stopTimer() {
        // timerIntent is null before starttimer and after a cancel, so extra calls do nothing.
        if (timerIntent != null) {
            AlarmManager alarmMgr = (AlarmManager) ImManagerService.sAppContext.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.cancel(timerIntent);
            timerIntent = null;
        }
    }

    /**
     * 初始化jni框架
     */
    private static native int init(InitParams params);

    /**
     * 获取QplusJni实例
     */
    private static native int createQplusJNIInstance(String appId);

    /**
     * Returns the new native id, which getJNIInstance caches under uid.
     */
    private static native int createJNIInstance(String uid);

    /**
     * Takes the numeric id; the String overload looks it up first and keeps the map in step.
     */
    private static native void releaseJNIInstance(int instance);
    
    /**从JNI获取发出字节数
     * @param iJNIInstance JNI对象
     * @return 发出字节数
     */
    public static native long getSendFlow(int iJNIInstance);
    
    /**从JNI获取收到字节数
     * @param iJNIInstance JNI对象
     * @return 收到字节数
     */
    public static native long getRecvFlow(int iJNIInstance);

    /**
     * 通知JNI网络变化
     * 
     * @param iJNIInstance JNI实例
     * @param netType 网络类型
     * @param apnID 当前apn id
     */
    public static native int notifyNetWorkChange(int iJNIInstance, int netType,
            int apnID);

    /**
     *Timer的方式通知jni进行心跳调度
     * @param iJNIInstance JNI实例
     */
    static native void sendTimer(int iJNIInstance);

}
