package com.tencent.android.pad.model.common;

/**
 * Named by QQModule for static injection only; no code uses a member of it.
 */
public class HiddenUserInfo {
}
