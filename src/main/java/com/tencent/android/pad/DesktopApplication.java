package com.tencent.android.pad;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

/**
 * QQ桌面的Application。
 */
public class DesktopApplication extends BaseDesktopApplication {
}
