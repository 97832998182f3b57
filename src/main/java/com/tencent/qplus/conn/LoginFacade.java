/*
 * Static facade over the native login libraries, keyed by a uin string: each call looks up a
 * per-uin native instance through CommonLib and passes it to LoginLib. Calls using the NotCreate
 * lookups either skip (logout, changeStatus) or throw (qplusLogin) when the result is negative. It
 * also translates between app status codes and native login status codes, unpacks the native buddy
 * status buffer, and maps login return codes to messages. isKickHandling is shared with
 * StatusChangeTask, which reads and clears it.
 */
package com.tencent.qplus.conn;

public class LoginFacade {

    private static final String TAG = "LoginFacade";
    public static final int STATE_IDLE = 0;
    public static final int STATE_ONLINE = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_LOGGING_IN = 3;
    public static final int STATE_LOGGED_IN = 4;
    public static final int STATE_RECONNECTING = 5;
    public static final int STATE_LOGGED_OUT = 6;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_AWAY = 2;
    public static final int STATUS_BUSY = 3;
    public static final int STATUS_HIDDEN = 4;
    public static final int STATUS_OFFLINE_PUSH = 5;
    public static final int STATUS_CALLING = 6;
    public static final int STATUS_DO_NOT_DISTURB = 7;
    public static final int STATUS_INVISIBLE = 8;
    public static final int STATUS_IDLE_LONG = 9;
    public static final int CODE_TEN = 10;
    public static final int CODE_ELEVEN = 11;
    public static final int CODE_TWELVE = 12;
    public static final int CODE_THIRTEEN = 13;
    public static final int CODE_FOURTEEN = 14;
    public static final int CODE_FIFTEEN = 15;
    public static final int CODE_SIXTEEN = 16;
    public static final int CODE_SEVENTEEN = 17;
    public static final int CODE_EIGHTEEN = 18;
    public static final int CODE_NINETEEN = 19;
    /**
     * Event type that StatusChangeTask compares against to decide whether to act.
     */
    public static final int CODE_TWENTY = 20;
    public static final int KEEP_ALIVE_TEN = 10;
    public static final int TIMEOUT_TWENTY = 20;
    public static final int TIMEOUT_THIRTY = 30;
    public static final int TIMEOUT_FORTY = 40;
    public static final int TIMEOUT_FIFTY = 50;
    public static final int TIMEOUT_SIXTY = 60;
    public static final int TIMEOUT_SEVENTY = 70;
    public static final int TIMEOUT_ONE_EIGHTY = 180;
    public static final int LOGIN_MODE_ONE = 1;
    public static final int LOGIN_MODE_TWO = 2;
    public static final int LOGIN_MODE_THREE = 3;
    public static final int LOGIN_MODE_TEN = 10;
    public static final int LOGIN_MODE_ELEVEN = 11;
    public static final int LOGIN_MODE_ZERO = 0;
    public static final int RETRY_TWENTY_ONE = 21;
    public static final int RETRY_THIRTY = 30;
    /**
     * StatusChangeTask skips a KickOff event while this is true and resets it to false on every
     * run.
     */
    public static boolean isKickHandling = false;

    /**
     * Returns a fixed message for each listed code, e.g. 13 for a wrong password; 4 to 7, 12, 19
     * to 29 and all other unlisted codes give an empty string.
     */
    public static String getErrorMessage(int retCode) {
        String errMessage = "";
        switch (retCode) {
            case -1:
                return "未知错误,请重试";
            case 0:
                return "登录成功";
            case 1:
                return "未知错误:001";
            case 2:
            case 3:
                return "网络连接错误";
            case 8:
                return "账号不存在";
            case 9:
            case 10:
            case 11:
                return "账号异常";
            case 13:
                return "密码不正确";
            case 14:
                return "验证码不正确";
            case 15:
                return "密保不正确";
            case 16:
                return "此版本已经停用，请更新版本后重试";
            case 17:
                return "服务器忙";
            case 18:
                return "服务器系统维护";
            case 30:
                return "预拉取好友列表失败";
            default:
                return errMessage;
        }
    }

    public static void login(LoginUser clientinfo) {
        // Stores the looked-up instance on clientinfo before passing both to the native login.
        clientinfo.JNIInstance = CommonLib.getJNIInstance(clientinfo.userUin);
        LoginLib.login(clientinfo.JNIInstance, clientinfo);
    }

    public static int qplusLogin(String uin) {
        int JNIInstance = CommonLib.getJNIInstanceNotCreate(uin);
        // The normal login instance must already exist; it is then paired with the Qplus instance
        // for the native call.
        if (JNIInstance < 0) {
            throw new IllegalStateException("must login qq first.");
        }
        return LoginLib.qplusLogin(CommonLib.getQplusJNIInstance(uin), JNIInstance);
    }

    public static void logout(String uin) {
        int JNIInstance = CommonLib.getJNIInstanceNotCreate(uin);
        if (JNIInstance >= 0) {
            // The instance id is released only after the native logout returns; with no instance
            // nothing happens.
            LoginLib.logout(JNIInstance);
            CommonLib.releaseJNIInstanceById(JNIInstance);
        }
    }

    public static void releaseJNIInstance(String uin) {
        int JNIInstance = CommonLib.getJNIInstanceNotCreate(uin);
        if (JNIInstance >= 0) {
            CommonLib.releaseJNIInstanceById(JNIInstance);
        }
    }

    public static void qplusLogout(String uin) {
        // Same sequence as logout, but for the Qplus instance of the uin.
        int nativeInstance = CommonLib.getQplusJNIInstanceNotCreate(uin);
        if (nativeInstance >= 0) {
            LoginLib.logout(nativeInstance);
            CommonLib.releaseJNIInstanceById(nativeInstance);
        }
    }

    public static void changeStatus(String uin, int status) {
        int JNIInstance = CommonLib.getJNIInstanceNotCreate(uin);
        if (JNIInstance >= 0) {
            // The app status is converted first, e.g. 101 becomes 30; a nonzero native result
            // throws, while a missing instance is ignored.
            int ret = LoginLib.changeStatus(JNIInstance, toLoginStatusCode(status));
            if (ret != 0) {
                throw new IllegalStateException("stat changed failed");
            }
        }
    }

    public static String fetchVfwebqq(String cookieUin, String cookieSkey) {
        // Delegates to IMLib.facade; the caller gets its return value or exception unchanged.
        return IMLib.facade.fetchVfwebqq(cookieUin, cookieSkey);
    }

    /**
     * 0 and 30 give 20, 100 gives 10, 101 gives 30, 102 gives 40, and anything else falls back to
     * 10.
     */
    public static int toLoginStatusCode(int status) {
        switch (status) {
            case 0:
            case 30:
                return 20;
            case 100:
                return 10;
            case 101:
                return 30;
            case 102:
                return 40;
            default:
                return 10;
        }
    }

    /**
     * Not an exact inverse of toLoginStatusCode: values above 1000 give -2, 20 gives 30, 30, 50
     * and 70 give 101, 40 gives 102, others 100. For example 101 maps to 30 and back to 101, but 0
     * maps to 20 and back to 30.
     */
    public static int toStatusCode(int loginStatus) {
        if (loginStatus > 1000) {
            return -2;
        }
        switch (loginStatus) {
            case 20:
                return 30;
            case 30:
            case 50:
            case 70:
                return 101;
            case 40:
                return 102;
            default:
                return 100;
        }
    }

    /**
     * Returns null when the native buffer is null or its length is not a multiple of 13, and an
     * empty array for an empty buffer. Uses getJNIInstance, not the NotCreate lookup used by
     * logout.
     */
    public static BuddyStatus[] getBuddyStatusList(String serviceUin) {
        BuddyStatus[] OnlineBuddys = null;
        byte[] buddy_stat = LoginLib.getBuddyStatus(CommonLib.getJNIInstance(serviceUin), 2);
        if (buddy_stat != null) {
            int numDataLen = buddy_stat.length;
            // fixed 13-byte records: uin at 0, status at 5, client type at 7, level at 9 (big-endian)
            if (numDataLen % 13 == 0) {
                // One entry per 13-byte record, e.g. a 26-byte buffer gives two entries.
                OnlineBuddys = new BuddyStatus[(numDataLen / 13)];
                int i = 0;
                int offset = 0;
                while (offset < numDataLen) {
                    OnlineBuddys[i] = new BuddyStatus();
                    // Bytes 0..3 form an unsigned uin, e.g. 00 00 30 39 gives "12345"; byte 4 is
                    // skipped.
                    OnlineBuddys[i].buddyUin = String.valueOf((((((long) (buddy_stat[offset] & 255)) << 24) | (((long) (buddy_stat[offset + 1] & 255)) << 16)) | (((long) (buddy_stat[offset + 2] & 255)) << 8)) | ((long) (buddy_stat[offset + 3] & 255)));
                    // Status and clientType are two-byte big-endian values, e.g. bytes 00 0A give
                    // 10.
                    OnlineBuddys[i].status = ((buddy_stat[offset + 5] & 255) << 8) | (buddy_stat[offset + 6] & 255);
                    OnlineBuddys[i].clientType = ((buddy_stat[offset + 7] & 255) << 8) | (buddy_stat[offset + 8] & 255);
                    // uinLevel is the unsigned big-endian value of bytes 9..12.
                    OnlineBuddys[i].uinLevel = (((((long) (buddy_stat[offset + 9] & 255)) << 24) | (((long) (buddy_stat[offset + 10] & 255)) << 16)) | (((long) (buddy_stat[offset + 11] & 255)) << 8)) | ((long) (buddy_stat[offset + 12] & 255));
                    offset += 13;
                    i++;
                }
            }
        }
        return OnlineBuddys;
    }

    public static int notifyLoginFinish(String uin) {
        return LoginLib.onLoginFinish(CommonLib.getJNIInstance(uin));
    }

    /**
     * A negative instance throws RuntimeException rather than the declared IllegalStateException.
     */
    public static String getExtendSkey(String uin) throws IllegalStateException {
        int JNIInstance = CommonLib.getJNIInstance(uin);
        if (JNIInstance < 0) {
            throw new RuntimeException("did't not login");
        }
        int i = 0;
        // "1" means retry; up to three attempts
        while (i < 3) {
            String ret = LoginLib.extendskey(JNIInstance, uin);
            if (!"1".equals(ret)) {
                // -1, null and the text NULL fail at once; any other string besides 1 is returned
                // as the extended skey. Three 1 replies in a row end the loop and throw.
                if ("-1".equals(ret) || ret == null || "NULL".equals(ret)) {
                    throw new IllegalStateException();
                }
                return ret;
            }
            i++;
        }
        throw new IllegalStateException();
    }
}
