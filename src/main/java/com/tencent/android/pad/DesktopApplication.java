package com.tencent.android.pad;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.service.AppInfo;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.util.ActionListener;

import java.io.File;

/**
 * QQ桌面的Application：给IM服务提供文件位置和使用统计，桌面进程里建立IM客户端。
 */
public class DesktopApplication extends BaseDesktopApplication implements AppInfo, ActionListener {

	@Override
	public void onCreate() {
		super.onCreate();
		ImManagerService.initializeDependencies(this, this, this);
		if (isDesktopProcess) {
			ImManager.init();
		}
	}

	@Override
	public File getFaceFile(String uin) {
		return FileCache.getCacheFile("face", uin);
	}

	@Override
	public File getDataFile(String baseDir) {
		return getDir(baseDir, MODE_PRIVATE);
	}

	@Override
	public File getCacheFile(String name) {
		return new File(getCacheDir(), name);
	}

	@Override
	public File getFileOfType(String category, String name) {
		return FileCache.getCacheFile(category, name);
	}

	@Override
	public File getFileOfTypeNamed(String category, String name) {
		return FileCache.getCacheFile(category, name);
	}

	/**
	 * IM服务的使用统计（发消息、发图等），记入统计汇报。
	 */
	@Override
	public void onStatusChanged(short status) {
		StatReporter.getInstance().recordUse(status);
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onFinish() {
	}
}
