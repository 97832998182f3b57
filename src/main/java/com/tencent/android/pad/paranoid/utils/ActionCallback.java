/*
 * Callback contract: a readiness check plus a notification carrying an integer result code.
 */
package com.tencent.android.pad.paranoid.utils;

public interface ActionCallback {
    public boolean isReady();

    public void onResult(int code);
}
