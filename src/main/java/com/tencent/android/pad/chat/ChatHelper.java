package com.tencent.android.pad.chat;

/**
 * Named by QQModule for static injection only; no code uses a member of it.
 */
public class ChatHelper {
}
