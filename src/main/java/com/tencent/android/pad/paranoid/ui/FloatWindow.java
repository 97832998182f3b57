/*
 * Wraps a given view in an inflated floating system-alert window, placed from the bottom-left
 * corner at x, y. show() adds it to the WindowManager and registers a ScreenChangeListener, and
 * dismiss() removes both. A long click starts dragging: the content is swapped for a scaled bitmap
 * snapshot, and each move event repositions the window under the finger through moveTo. Lifting
 * the finger restores the content. x, y and the cached screen size are shared with
 * ScreenChangeListener, which rescales the position when the display size changes.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger;

public class FloatWindow implements android.view.View.OnKeyListener, android.view.View.OnLongClickListener,
		android.view.View.OnTouchListener {

	private android.view.ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	WindowManager windowManager;
	private View floatView;
	private LinearLayout contentLayout;
	private ImageView dragImage;

	private Context mContext;
	private Matrix scaleMatrix;

	/**
	 * Starting offset, in pixels from the bottom-left corner, for every new window.
	 */
	private static int defaultX = 100;
	private static int defaultY = 100;
	/**
	 * Current offset from the bottom-left corner; package-visible so ScreenChangeListener can
	 * rescale it.
	 */
	float x;
	float y;
	/**
	 * Set by a long click and cleared on ACTION_UP; while it is false, onTouch returns false and
	 * ignores every event.
	 */
	private boolean dragging;
	private float alpha;
	/**
	 * Once true, show() does nothing; nothing in this class resets it.
	 */
	private boolean dismissed;

	public FloatWindow(View view, View.OnClickListener l) {
		x = defaultX;
		y = defaultY;
		dragging = false;
		alpha = 1F;
		dismissed = false;
		mContext = view.getContext();
		View v = LayoutInflater.from(mContext).inflate(R.layout.floatwindow, null);
		contentLayout = (LinearLayout) v.findViewById(R.id.float_content);
		dragImage = (ImageView) v.findViewById(R.id.float_drag_img);

		// Stops the wrapped view from taking clicks itself, so taps fall through to floatView's
		// click and long-click listeners.
		view.setClickable(false);
		contentLayout.addView(view);
		dragImage.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);

		floatView = v;
		windowManager = (WindowManager) mContext.getSystemService("window");
		// Cached so onTouch and ScreenChangeListener can compare against and scale by the display
		// size.
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		if(l != null)
		{
			floatView.setOnClickListener(l);
		}
		
		floatView.setOnTouchListener(this);
		floatView.setOnLongClickListener(this);
		floatView.setOnKeyListener(this);
		layoutListener = new ScreenChangeListener(this);
		scaleMatrix = new Matrix();
	}

	public void setAlpha(float f) {
		alpha = f;
	}

	private android.view.WindowManager.LayoutParams createLayoutParams() {
		android.view.WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		// Bottom-left gravity makes p.y count upward from the screen bottom, which is why onTouch
		// flips the raw Y.
		p.gravity = Gravity.BOTTOM | Gravity.LEFT;
		p.flags = addFlags(p.flags);
		p.x = (int) x;
		p.y = (int) y;
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.format = PixelFormat.TRANSLUCENT;
		p.alpha = alpha;
		// System-alert type with a null token, so the window is not tied to an activity's window.
		p.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		p.token = null;
		return p;
	}

	/**
	 * Keeps the existing bits and adds not-touch-modal, not-focusable and layout-in-screen, plus
	 * the two raw constants; the second is added only when isSdkAtLeast11 holds.
	 */
	private int addFlags(int flags) {
		flags |= 0x8000;
		flags = flags
			| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
			| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		if (BaseDesktopApplication.isSdkAtLeast11) {
			flags = flags | 0x1000000;
		}
		return flags;
	}

	public void show() {
		if (!dismissed) {
			android.view.WindowManager.LayoutParams p = createLayoutParams();
			// Removing first lets show() run while already shown without adding the same attached
			// view a second time.
			if (floatView.getParent() != null) {
				windowManager.removeView(floatView);
			}
			// Registered before addView so the first layout pass is already observed; dismiss()
			// unregisters it.
			floatView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			windowManager.addView(floatView, p);
		}
	}

	// Prevents any later show() from adding the window again
	public void markDismissed() {
		dismissed = true;
	}

	public void dismiss() {
		// Does nothing unless the view is currently attached to a window.
		if (floatView != null && floatView.getParent() != null) {
			Logger.debug("FloatWindow","dissmiss");
			floatView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			windowManager.removeView(floatView);
		}
	}

	/**
	 * Re-applies x, y and alpha (for example after setAlpha) to an attached window; a detached one
	 * picks them up on the next show().
	 */
	public void updateLayout() {
		if (floatView != null && floatView.getParent() != null) {
			android.view.WindowManager.LayoutParams p = createLayoutParams();
			windowManager.updateViewLayout(floatView, p);
		}
	}

	final void moveTo(float x, float y) {
		// When detached the call is ignored and the stored x and y stay unchanged.
		if (floatView != null && floatView.getParent() != null) {
			android.view.WindowManager.LayoutParams p = createLayoutParams();
			// p was built from the old position, so the new one is written into it before being
			// stored.
			p.x = (int) x;
			p.y = (int) y;
			this.x = x;
			this.y = y;
			windowManager.updateViewLayout(floatView, p);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (!dragging) {
			return false;
		}
		boolean flag = false;
		switch (event.getAction()) {
		default:
			break;
			
		case MotionEvent.ACTION_OUTSIDE:
			Logger.debug("onTouch","out " + event.getRawX() + " " + event.getRawY());
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			showContent();
			flag = true;
			break;
			
		case  MotionEvent.ACTION_MOVE:
			// Re-read on every move so the Y flip below uses the current display height.
			screenHeight = windowManager.getDefaultDisplay().getHeight();
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			int w = floatView.getWidth();
			int h = floatView.getHeight();
			// Centres the window under the finger: raw X 300 with width 100 gives x 250.
			float newX = event.getRawX() - w / 2;
			// A move that would put the left edge off-screen is consumed but not applied.
			if (newX < 0) {
				return true;
			}
			// Raw Y counts down from the top while y counts up from the bottom: on an 800-pixel
			// screen, raw Y 200 with height 100 gives 550.
			float newY = screenHeight - event.getRawY() - h / 2;
			moveTo(newX, newY);
			flag = true;
			break;
		}
		return flag;
	}

	/**
	 * Snapshots floatView through its drawing cache, temporarily forcing caching on and a zero
	 * background colour, then restoring both; returns null if no cache bitmap is produced.
	 */
	private Bitmap createDragBitmap() {
		View v = floatView;
		v.clearFocus();
		v.setPressed(false);
		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);
		// A cache built with a non-zero background colour is discarded so the rebuild uses colour
		// 0.
		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}
		float factor = 1.1F;

		// Scales by 1.1 about the bottom-right corner; createBitmap with this matrix yields a new
		// bitmap, so the cache can be destroyed afterwards.
		scaleMatrix.setScale(factor, factor, floatView.getWidth(), floatView.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, cacheBitmap.getWidth(), cacheBitmap
				.getHeight(), scaleMatrix, true);
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);
		return bitmap;
	}

	private void showContent() {
		dragImage.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	private void showDragImage() {
		Bitmap b = createDragBitmap();
		dragImage.setImageBitmap(b);
		dragImage.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}

	/**
	 * Only a long click made while not dragging starts a drag; while dragging it returns false.
	 */
	public boolean onLongClick(View v) {
		if (!dragging) {
			dragging = true;
			showDragImage();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Logs key events and never consumes them.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Logger.debug("FloatWindow", keyCode + " " + event.toString());
		return false;
	}

	/**
	 * Last known display size in pixels, read and updated by onTouch and ScreenChangeListener.
	 */
	int screenHeight;
	int screenWidth;
}
