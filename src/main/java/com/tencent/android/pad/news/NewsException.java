/*
 * Checked exception for news loading that carries an error code, "not set" by default, and puts it
 * in front of the message.
 */
package com.tencent.android.pad.news;

public class NewsException extends Exception {
    private String errorCode = "not set";

    public NewsException() {
        super();
    }

    public NewsException(String detailMessage) {
        super(detailMessage);
    }

    public NewsException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NewsException(Throwable throwable) {
        super(throwable);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();

        // Code and message are joined with no separator, so code "not set" and message "x" give
        // "error Code:not setx"; a null message appends "null".
        return "error Code:" + errorCode + message;
    }

}
