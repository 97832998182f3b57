package com.tencent.android.pad.paranoid.customskin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 自定义背景：用户拿一张图片做的桌面背景，存成程序目录下的文件。自定义背景的皮肤号是负数，
 * -1是第0个文件，-2是第1个，依此类推；皮肤网格把它们排在内置皮肤后面。
 */
public class CustomSkinLoader {
	private static final String TAG = "Pandroid.CustomSkinLoader";

	/** 自定义背景的个数，皮肤网格里每个占一格。 */
	static final int CUSTOM_COUNT = 1;

	private static final String FILE_PREFIX = "custom_bg_";

	/**
	 * 新做的自定义背景用的皮肤号：第0个文件，即-1。
	 */
	public static int getDefaultBgIndex() {
		return -1;
	}

	/**
	 * 皮肤号换成文件序号：-1为0，-2为1。超出自定义背景个数的（包括非负的皮肤号）都算第0个。
	 */
	public static int toFileIndexChecked(int skinId) {
		int index = -skinId - 1;
		return (index >= 0 && index < CUSTOM_COUNT) ? index : 0;
	}

	public static File getBackgroundFile(int skinId) {
		Context context = BaseDesktopApplication.instance;
		return new File(context.getFilesDir(), FILE_PREFIX + toFileIndexChecked(skinId) + ".jpg");
	}

	/**
	 * 把图片存成这个皮肤号的背景；写不成时返回false，原来的文件不动。
	 */
	public static boolean saveBackground(int skinId, Bitmap bitmap) {
		File file = getBackgroundFile(skinId);
		File temp = new File(file.getPath() + ".tmp");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(temp);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return false;
			}
			out.close();
			out = null;
			return temp.renameTo(file);
		} catch (IOException e) {
			Logger.error(TAG, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			temp.delete();
		}
	}

	/**
	 * 这个皮肤号的背景图；还没做过或读不出来时返回null。
	 */
	public static Drawable loadBackground(int skinId) {
		File file = getBackgroundFile(skinId);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(BaseDesktopApplication.instance.getResources(), bitmap);
	}
}
