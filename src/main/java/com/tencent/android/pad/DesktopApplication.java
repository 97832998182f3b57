/*
 * Sets up the application object. The IM service receives its dependencies in every process. Only
 * the desktop process starts the IM manager and registers the status and system-message listeners.
 * After that, the IM layer calls back here for file locations, usage events and login-state
 * changes. Exit handling starts unloading the audio/video module before the base class carries out
 * its own exit steps.
 */
package com.tencent.android.pad;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.tencent.IcuApp.ICUDelegateImpl;
import com.tencent.android.pad.filetransfer.FileMessageManager;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.android.pad.paranoid.utils.SystemUtils;
import com.tencent.qplus.service.AppInfo;
import com.tencent.qplus.im.DimensionListener;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.util.ActionListener;

import java.io.File;

/**
 * QQ桌面的Application：给IM服务提供文件位置和使用统计，桌面进程里建立IM客户端。
 */
public class DesktopApplication extends BaseDesktopApplication implements AppInfo, ActionListener, DimensionListener {

	/**
	 * 新功能提示对话框（由DialogActivity按类名创建）：几项新功能的名称和说明。
	 */
	public static class NewFunctionTipBuilder extends AlertDialog.Builder {
		public NewFunctionTipBuilder(Context context) {
			super(context);
			// With a null root, the inflated view is not attached here; setView gives it to the
			// dialog as its content.
			setView(LayoutInflater.from(context).inflate(R.layout.new_function_tip, null));
			// A null listener means the button only closes the dialog.
			setPositiveButton(R.string.confirm, null);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs in every process; the block below runs only in the desktop process.
		ImManagerService.initializeDependencies(this, this, this);
		if (isDesktopProcess) {
			ImManager.init();
			// Only the desktop process registers these listeners, so other processes get no status
			// or system-message callbacks through them.
			ImManagerImpExt.getInstance().addStatusListener(this);
			// Both delegates are added as system-message listeners, in this order: first the call
			// delegate, then the file-message manager.
			ChatSessionListener.addSystemMessageListener(ICUDelegateImpl.getInstance());
			ChatSessionListener.addSystemMessageListener(FileMessageManager.getInstance());
		}
	}

	/**
	 * 登录成功后（状态0变到30以上）提示这个版本的新功能，并加载音视频模块；ImManager先收到通知，帐号已经取好。
	 */
	@Override
	public void onDimensionChanged(int dimension, int code) {
		// Both conditions must hold. For example, dimension 0 with code 40 shows the tip;
		// dimension 0 with code 20, or dimension 1 with code 40, does nothing.
		if (code >= 30 && dimension == 0) {
			// Posting to the main looper makes the tip run on the UI thread, whichever thread
			// delivers this callback.
			new Handler(Looper.getMainLooper()).post(new NewFunctionTipRunnable(this));
			// Where isDisabledModel is true, the tip still shows but the module is never loaded.
			if (!SystemUtils.isDisabledModel()) {
				ICUDelegateImpl.getInstance().initAVModule(this);
			}
		}
	}

	/**
	 * 注销或退出前先在后台卸载音视频模块；LogoutTask等它卸载完。
	 */
	@Override
	public void handleExitType(ExitType exitType) {
		// A new task is created on every exit and started before the base handling, so unloading
		// is already under way when the base class runs its exit steps.
		unloadIcuTask = new UnInitAvTask(this, this);
		unloadIcuTask.execute();
		super.handleExitType(exitType);
	}

	@Override
	public File getFaceFile(String uin) {
		// Avatars are stored in the "face" cache category, keyed by the uin exactly as given.
		return FileCache.getCacheFile("face", uin);
	}

	@Override
	public File getDataFile(String baseDir) {
		// getDir creates the private directory when it is missing and returns it.
		return getDir(baseDir, MODE_PRIVATE);
	}

	@Override
	public File getCacheFile(String name) {
		// Only builds the path; the file itself is not created here.
		return new File(getCacheDir(), name);
	}

	@Override
	public File getFileOfType(String category, String name) {
		// The name is used unchanged as the cache key.
		return FileCache.getCacheFile(category, name);
	}

	/** The cached copy of a named file (a picture by its {GUID}.jpg name): stored under the crc64 of the name. */
	@Override
	public File getFileOfTypeNamed(String category, String name) {
		// Because the name is hashed here, the same category and name passed to getFileOfType and
		// to this method give two different files.
		return FileCache.getCacheFile(category, DialogUtils.crc64Hex(name));
	}

	/**
	 * IM服务的使用统计（发消息、发图等），记入统计汇报。
	 */
	@Override
	public void onStatusChanged(short status) {
		// Each status code is recorded exactly as received; nothing is filtered out.
		StatReporter.getInstance().recordUse(status);
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onFinish() {
	}
}
