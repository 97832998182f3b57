package com.tencent.android.pad.paranoid.view;

/**
 * Named by QQModule for static injection only; no code uses a member of it.
 */
public class LoadingView {
}
