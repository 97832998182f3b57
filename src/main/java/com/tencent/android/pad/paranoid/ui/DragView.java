/*
 * A view that shows a bitmap of the dragged item in its own sub-panel window and follows the touch
 * point. show adds the window through WindowManager and starts a ToggleAnimator whose updates grow
 * the bitmap from scale 1 up to maxScale and back. updatePosition moves the window and remove
 * takes it away. The window is padded so the enlarged bitmap fits, and the offsets keep the
 * grabbed point under the finger.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.ToggleAnimator.AnimationListener;

public class DragView extends View implements AnimationListener {
	private static final int PADDING_WIDE = 40;
	private static final int PADDING_NARROW = 20;
	ToggleAnimator animator;
	private Paint mPaint;
	private Bitmap mBitmap;
	private int width;
	private int height;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private int paddingY;
	private int offsetX;
	private int offsetY;
	private float scale=1.0f;
	private float maxScale;

	public DragView(Context context, Bitmap bitmap, int registrationX,
			int registrationY, int left, int top, int w, int h) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		animator = new ToggleAnimator(false, 300, this);
		
		// Example: w = 100 gives maxScale = 140 / 100 = 1.4, so the bitmap is 40 px wider at its
		// largest.
		maxScale=( w+(float)PADDING_WIDE)/ w;
		
		mBitmap = bitmap;
		width = w;
		height = h;
		// With maxScale 1.4 and h = 50, this is (70 - 50) / 2 = 10 px above and below the bitmap.
		paddingY =(int)( maxScale*h-h)/2;
		// The 20 px matches the x shift onDraw applies at scale 1, half of the 40 px horizontal
		// padding, so the registration point stays under the touch.
		offsetX = registrationX + PADDING_NARROW;
		offsetY =paddingY + registrationY;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The extra 40 is PADDING_WIDE, which leaves room for the widest scaled bitmap.
		setMeasuredDimension(width + 40, height+ paddingY * 2);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float s=scale;
		if(s<maxScale){
			// This centres the scaled bitmap in the padded view. At s = 1, with w = 100, h = 50
			// and maxScale 1.4, the shift is (20, 10), which equals the padding.
			canvas.translate(width*(maxScale-s)/2, height*(maxScale-s)/2);
			canvas.scale(s, s);
		}
		canvas.drawBitmap(mBitmap, 0, 0, mPaint);

		// The outline is drawn only while the scale is at or near 1.
		if (s<=1.001) {
			Paint cyanPaint = new Paint();
			cyanPaint.setStyle(Paint.Style.STROKE);
			cyanPaint.setColor(0xFFFFFF00);
			cyanPaint.setStrokeWidth(2);
			canvas.drawRect(0, 0, width, height, cyanPaint);
		}
		
		
	}
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is recycled here, so the caller must not use it after the view leaves the
        // window.
        mBitmap.recycle();
    }
	@Override
	public void onAnimationUpdate(float progress, float t) {
		// This is a symmetric ease. As progress runs from 0 through 0.5 to 1, q runs 1 to 0 to 1,
		// so scale runs 1 to maxScale to 1. At progress 0.25, q is 0.5 and, with maxScale 1.4, the
		// scale is 0.4 * 0.75 + 1 = 1.3.
		if(progress<0.5){
			float q=1-progress/0.5f;
			float qq=q*q;
			scale = (maxScale-1)*(1-qq)+1;
		}else{
			
			float q=1-(1-progress)/0.5f;
			float qq=q*q;
			scale = (maxScale-1)*(1-qq)+1;
		}
		
		invalidate();

	}

	@Override
	public void onAnimationStart() {

	}

	@Override
	public void onAnimationEnd() {

	}

	public void setPaint(Paint paint) {
		mPaint = paint;
		invalidate();

	}

	public Paint getPaint() {
		return mPaint;

	}

	public void show(IBinder windowToken, int touchX, int touchY) {

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, touchX - offsetX,
				touchY - offsetY, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		if(BaseDesktopApplication.isSdkAtLeast11){
			lp.flags |=0x01000000;//HARDWARE_ACCELERATED;
		}
		
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		// The token attaches this sub-panel window to the caller's window.
		lp.token = windowToken;
		
		lp.setTitle("DragView");
		layoutParams = lp;
		windowManager.addView(this, lp);
		scale =1.0f;
		animator.setTarget(true);
	}

	void updatePosition(int touchX, int touchY) {
		// show must run first, because layoutParams is null until then.
		layoutParams.x = touchX - offsetX;
		layoutParams.y = touchY - offsetY;

		windowManager.updateViewLayout(this, layoutParams);

	}

	void remove() {
		windowManager.removeView(this);

	}

	/**
	 * This removes the padding added in the constructor, which returns registrationX; getOffsetY
	 * likewise returns registrationY.
	 */
	public int getOffsetX() {
		return offsetX-PADDING_NARROW;
	}

	public int getOffsetY() {
		return offsetY-paddingY;

	}

}
