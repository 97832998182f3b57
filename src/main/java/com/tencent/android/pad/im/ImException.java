/*
 * Checked exception for IM operations that carries an int code beside the message; no constructor
 * sets the code, so it stays -1 unless the public field is assigned.
 */
package com.tencent.android.pad.im;

public class ImException extends Exception {
    public static final int CODE_USER_NOT_LOGIN = 1;
    public static final int CODE_SERVICE_IS_BINDING = 2;

    public int code = -1;

    public ImException() {
        super();
    }

    public ImException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ImException(String detailMessage) {
        super(detailMessage);
    }

    public ImException(Throwable throwable) {
        super(throwable);
    }

    public int getCode() {
        return code;
    }
}
