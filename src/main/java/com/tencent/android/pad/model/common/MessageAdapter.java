package com.tencent.android.pad.model.common;

/**
 * The message adapter of one chat, kept by uin in the map that QQModule binds as "QQMsgAdapter"
 * (the services clear that map on logout); no code uses a member of it.
 */
public class MessageAdapter {
}
