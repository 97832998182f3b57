/*
 * Draws remote frames with a Canvas instead of GL. onFreshCanvas receives int pixels and recreates
 * the bitmap through onUpdateCanvasSize when the frame size changes. It then copies the pixels in,
 * and DrawBmp scales mSrcRect onto mDstRect over a black background. Drawing happens only between
 * surfaceChanged and surfaceDestroyed, and onMeasure or resetDisplaySize set the target rectangle.
 */
package com.tencent.IcuApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.qplus.log.Logger;

//显示render peer/remote
public class PeerView extends SurfaceView implements SurfaceHolder.Callback 
{
	boolean mBegin = false;
	/**
	 * When set, the next DrawBmp only clears to black, skips the bitmap and resets the flag.
	 */
	boolean mbSizechanged;
	Bitmap mBitmap = null;
	/**
	 * Sized encode width*height*4 in surfaceChanged, e.g. 320x240 gives 307200 bytes.
	 */
	public byte[] mRgbBuf;
	/**
	 * Starts empty, so the first frame's size always differs and a bitmap is created.
	 */
	Rect mSrcRect = new Rect(0, 0, 0, 0); // desired picture size
	/**
	 * Default target until onMeasure sets the measured size.
	 */
	Rect mDstRect = new Rect(0, 0, 600, 480);//目的屏幕区域
	Paint mPaint = new Paint();
	long mPeerUin = 0;
	SurfaceHolder mHolder;
	private GestureDetector mGestureDetector;
	private boolean isSilentDraw = false;
	private boolean isFullScreen = false;

	public PeerView(Context context, long peerUin) 
	{
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		setFocusableInTouchMode(true);
		mPeerUin = peerUin;
    	mBegin = false;
		// Stays below overlay surfaces such as LocalView, which asks to be on top.
		setZOrderMediaOverlay(false);
		setZOrderOnTop(false);
		mGestureDetector = new GestureDetector(getContext(), new PeerViewDoubleTapListener());
        setClickable(true);
        setFocusable(true);
	}

	private void setDstRect(int w, int h)
	{
		// Sets right and bottom as absolute edges, so the rectangle is w by h only while left and
		// top are 0.
		mDstRect.bottom = h;
		mDstRect.right = w;
	}
	
	public Rect getDstRect()
	{
		return mDstRect;
	}	

	private void DrawBmp()
	{
		// lockCanvas returns null when the surface is not available, and the frame is then
		// skipped.
		Canvas canvas = mHolder.lockCanvas();
		if (canvas != null)
		{
			if(mbSizechanged)
			{
				Rect r = new Rect(0, 0, this.getWidth(), this.getHeight());
				mPaint.setColor(Color.BLACK);
				canvas.drawRect(r, mPaint);
				mbSizechanged = false;
			}
			else
			{
				mPaint.setColor(Color.BLACK);
				canvas.drawRect(new Rect(0, 0, this.getWidth(), this.getHeight()), mPaint);
				// The whole source rect is scaled into mDstRect; any view area outside it stays
				// black.
				canvas.drawBitmap(mBitmap, mSrcRect, mDstRect, mPaint);
			}
			mHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		// Marks drawing as allowed and reallocates mRgbBuf from the current session config.
		mBegin = true;

		IcuSessionConfig sessConfig = new IcuSessionConfig();
		ICUMgrImpl.GetSessionConfig(mPeerUin, sessConfig);
		int pixel_len = sessConfig.mEncodeWidth * sessConfig.mEncodeHeight * 4;
		mRgbBuf = new byte[pixel_len];
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) 
	{
		mBegin = false;
	}

	public void onUpdateCanvasSize(int fmt,
			int width, 
			int height, 
			int outputWidth, 
			int outputHeight)
	{
    	// Each supported fmt maps to the Bitmap.Config its comment names; an unknown fmt or a
    	// failed allocation keeps the previous bitmap.
    	if (fmt == 1) //ARGB_8888
    	{
    		try
    		{
			mBitmap = Bitmap.createBitmap(
					width, 
					height, 
					Bitmap.Config.ARGB_8888);
    		}
    		catch(Exception e)
    		{
    			Logger.i("err", e.toString());

    		}
    	}
    	else if (fmt == 4) //RGB_565
    	{
    		try
    		{
			mBitmap = Bitmap.createBitmap(
					width, 
					height, 
					Bitmap.Config.RGB_565);
    		}
    		catch(Exception e)
    		{
    			Logger.i("err", e.toString());
    		}
    	}
    	else if (fmt == 7) //ARGB_4444
    	{
    		try
    		{
			mBitmap = Bitmap.createBitmap(
					width, 
					height, 
					Bitmap.Config.ARGB_4444);
    		}
    		catch(Exception e)
    		{
    			Logger.i("err", e.toString());
    		}
    	}
    	else if (fmt == 8) //ALPHA_8
    	{
    		try
    		{
			mBitmap = Bitmap.createBitmap(
					width, 
					height, 
					Bitmap.Config.ALPHA_8);
    		}
    		catch(Exception e)
    		{
    			Logger.i("err", e.toString());
    		}
    	}

    	// The source covers the new frame, while the target keeps its left and top and takes the
    	// output size.
    	mSrcRect.right = width;
    	mSrcRect.bottom = height;
    	mDstRect.right = mDstRect.left + outputWidth;
    	mDstRect.bottom = mDstRect.top + outputHeight;
	}
	
	public void onFreshCanvas(int fmt,
			int width, 
			int height, 
			int[] buf, 
			int bytesPerLine, 
			int fps) 
	{
		if(mBegin)
		{
			// Recreates the bitmap when none exists or the frame size changed; the output keeps
			// the current target size.
			if (mBitmap == null ||
				width != mSrcRect.width() ||
				height != mSrcRect.height())
			{	
				onUpdateCanvasSize(fmt,
					width, 
					height, 
					mDstRect.width(), 
					mDstRect.height());
	    	}

	    	// The row stride is the bitmap width, so buf must hold width*height ints with no
	    	// padding, e.g. 76800 for 320x240.
	    	mBitmap.setPixels(buf, 
					0,
					mBitmap.getWidth(),
					0, 
					0, 
					mBitmap.getWidth(),
					mBitmap.getHeight());
	    	DrawBmp();
		}
	}
	
	public void resetDisplaySize(int w, int h)
	{
		int orig_w = mDstRect.width();
		int orig_h = mDstRect.height();
		// The target is resized around its current left and top.
		if (orig_w!=w || orig_h!=h)
		{
	    	mDstRect.right = mDstRect.left + w;
	    	mDstRect.bottom = mDstRect.top + h;
		}
		// Set even when the size is unchanged, so the next draw is black only.
		mbSizechanged = true;
	}

	@Deprecated
	public void setSilentDraw(boolean flag)
	{
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Every layout pass, including one from a double tap, resets the target to the full
		// measured size.
		setDstRect(width, height);
		setMeasuredDimension(width, height);
		Logger.d("peerview", MeasureSpec.toString(widthMeasureSpec) + " "+MeasureSpec.toString(heightMeasureSpec));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		Logger.d("peerview", event.toString());
		// A double tap is consumed here and not passed on.
		if (mGestureDetector.onTouchEvent(event))
		{
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	private class PeerViewDoubleTapListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
        public boolean onDoubleTap(MotionEvent evt)
        {
			Logger.d("peerview", "onDoubleTap");
			isFullScreen = !isFullScreen;
			requestLayout();
            return true;
        }
	}
}
