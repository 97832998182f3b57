/*
 * Skinnable image view whose src image and background come from SkinDefaults, looked up by skin
 * entry name. The XML constructors only record the names and set skinVersion to -1, so the first
 * invalidate() loads both. The resource-id constructor loads them at once and records the current
 * skin. invalidate() reapplies both whenever the skin id or refresh counter changes, going through
 * loadDrawable(), which subclasses can override.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

public class ImageView extends android.widget.ImageView {

	public static int[] styleAttrs = new int[] {
		android.R.attr.background, android.R.attr.src
	};
	private static final int INDEX_BACKGROUND = 0;
	private static final int INDEX_SRC = 1;

	/**
	 * Protected so that subclasses can read the keys passed to loadDrawable().
	 */
	protected String backgroundName;
	protected String srcName;
	public int skinVersion = -1;
	public int themeVersion = 0;
	
	public ImageView(Context context) {
		this(context, null);
	}
	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs, 0);
	}
	public ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs, defStyle);
	}
	/**
	 * Builds each key by dropping the resource entry name up to and including its first
	 * underscore: a_b yields b. A name with no underscore is used whole, because indexOf returns
	 * -1.
	 */
	public ImageView(Context context, int resSrc, int resBackground) {
		super(context);
		if (resSrc != 0) {
			srcName = context.getResources().getResourceEntryName(resSrc);
			if (srcName != null) {
				srcName = srcName.substring(srcName.indexOf("_") + 1);
				Drawable icon = loadDrawable(srcName);
				// Unlike applySrcDrawable(), this passes a null result on, which clears the image.
				setImageDrawable(icon);
			}
		}

		if (resBackground != 0) {
			backgroundName = context.getResources().getResourceEntryName(resBackground);
			if (backgroundName != null) {
				backgroundName = backgroundName.substring(backgroundName.indexOf("_") + 1);
				Drawable bg = loadDrawable(backgroundName);
				setBackgroundDrawable(bg);
			}
		}

		// With the current skin recorded here, the next invalidate() reloads only if the skin id
		// or refresh counter has changed.
		skinVersion = SkinDefaults.getCurrentSkin();
	}
	
	private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a =
			context.obtainStyledAttributes(attrs, styleAttrs, defStyle, 0);
		Resources r = context.getResources();
		for (int i = 0, n = a.getIndexCount(); i < n; i++) { 
			int attr = a.getIndex(i);
			switch(attr) {
			case INDEX_BACKGROUND:
				backgroundName = SkinDefaults.getSkinEntryName(r, a.getResourceId(attr, 0));
				break;
			case INDEX_SRC:
				srcName = SkinDefaults.getSkinEntryName(r, a.getResourceId(attr, 0));
				break;
			}
		}
		a.recycle();

		skinVersion = -1; // 强制更新
	}
	@Override
	public void invalidate() {

		// 已经是新皮肤了, 不要再重设一次
		int oldSkin = skinVersion;
		int currentSkin = SkinDefaults.getCurrentSkin();

		// The -1 set by loadAttributes() makes this true on the first call for views built from
		// XML.
		if (oldSkin != currentSkin || themeVersion != SkinDefaults.getRefreshCounter()) {
			skinVersion = currentSkin;
			themeVersion = SkinDefaults.getRefreshCounter();
			applySrcDrawable();
			applyBackgroundDrawable();
		}
		super.invalidate();
	}

	private void applyBackgroundDrawable() {
		Drawable bg = loadDrawable(backgroundName);
		if (bg != null) {
			Drawable existed = getBackground();
			Rect paddings = new Rect();
			// 调用setBackgroundDrawable会重设padding，这里保留原来的padding。
			if (existed != null && existed.getPadding(paddings) && !BaseDesktopApplication.isSdkAtLeast11) {
				// On this branch, each side that differs from the view's current padding is taken
				// from the view (right 8 against 3 gives 3) and set again after the new
				// background.
				boolean changed = false;
				
				if (paddings.top != getPaddingTop()) {
					paddings.top = getPaddingTop();
					changed = true;
				}
				if (paddings.bottom != getPaddingBottom()) {
					paddings.bottom = getPaddingBottom();
					changed = true;
				}
				if (paddings.left != getPaddingLeft()) {
					paddings.left = getPaddingLeft();
					changed = true;
				}
				if (paddings.right != getPaddingRight()) {
					paddings.right = getPaddingRight();
					changed = true;
				}
				
				setBackgroundDrawable(bg);
				
				if (changed)
					setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom);
			} else {
				setBackgroundDrawable(bg);
			}
		}
	}

	protected void applySrcDrawable() {
		Drawable d = loadDrawable(srcName);

		if (d != null)
			setImageDrawable(d);
	}

	// 使用指定的key加载图片
	protected Drawable loadDrawable(String key) {
		Drawable d = SkinDefaults.getDrawable(key);
		return d;
	}
}
