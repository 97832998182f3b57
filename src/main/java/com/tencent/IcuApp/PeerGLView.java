/*
 * Renders remote video through GLJNILib on demand. onFreshCanvas flags that a frame exists and
 * requests a render. The renderer, on the GL thread, calls GLJNILib.render whenever that flag is
 * set and rendering has not been disabled. On small screens the view is measured 4:3 from its
 * height, and a double tap toggles full width.
 */
package com.tencent.IcuApp;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.tencent.android.pad.paranoid.utils.SystemUtils;
import com.tencent.qplus.log.Logger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//render peer/remote
class PeerGLView extends GLSurfaceView
{
	private static String TAG = "GL2JNIView";
	private static final boolean DEBUG = false;
	private GestureDetector mGestureDetector;
	GLRenderer renderer;
	
	/**
	 * Once set by disableRender, nothing in this class clears it, so drawing stops from then on.
	 */
	public boolean renderDisabled = false;
	/**
	 * Set by the first onFreshCanvas and never cleared here, so every later redraw renders.
	 */
	public boolean frameReady = false;
	public boolean renderEnabled = true;
	
	private boolean isFullScreen = false;
	/**
	 * 2 selects the custom EGL context factory and config chooser; the value is also passed to
	 * GLJNILib.Init.
	 */
	public int glesVersion = 1;
	
	public PeerGLView(Context context, int gles)
	{
		super(context);
		// Must be set before setupView, which reads it.
		glesVersion = gles;
		setupView(false, 0, 0);
	}
	
	public PeerGLView(Context context, boolean composite, int configBits, int version, int gles)
	{
		super(context);
		glesVersion = gles;
		setupView(composite, configBits, version);
	}
	
	public void disableRender()
	{
		renderDisabled = true;
	}
	
	public void onFreshCanvas(int width, int height, int format, int[] rgbBuf, int timeStamp, int orientation) throws InterruptedException
	{
		// Only flags a frame and requests a redraw on the GL thread; the pixel arguments are not
		// read here.
		frameReady = true;
		requestRender();
	}
	
	private void setupView(boolean composite, int configBits, int version)
	{
		mGestureDetector = new GestureDetector(getContext(), new GLViewDoubleTapListener());
        setClickable(true);
        setFocusable(true);
        getHolder().addCallback(this);
        // Falls back GPU, then HARDWARE, then NORMAL surface type, ignoring each failure.
        try
        {
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
        }
        catch(Exception e)
        {
        	try
        	{
        		getHolder().setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        	}
        	catch(Exception e2)
        	{
        		try
        		{
        			getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        		}
        		catch(Exception e3)
        		{
        		}
        	}
        }
        // Other versions keep the GLSurfaceView default context and config.
        if(glesVersion==2)
        {
            setEGLContextFactory(new EglContextFactory());
            setEGLConfigChooser(new EglConfigChooser(5, 6, 5, 0, 0, 0));
        }
        renderer = new GLRenderer(this);
        setRenderer(renderer);
        // Redraws happen only on requestRender or surface events, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Large screens keep the default measuring; elsewhere the width becomes height*4/3 unless
		// full screen, e.g. height 480 gives width 640.
		if(SystemUtils.isPadScreen() || SystemUtils.isLargeScreen(getContext()))
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			if(!isFullScreen)
			{
				width = height * 4 / 3;
			}
			setMeasuredDimension(width, height);
			Logger.d("peerview", MeasureSpec.toString(widthMeasureSpec) + " "+MeasureSpec.toString(heightMeasureSpec));
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		Logger.d("peerview", event.toString());
		// The gesture detector sees the event first; a consumed double tap is not passed on.
		if (mGestureDetector.onTouchEvent(event))
		{
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	private class GLViewDoubleTapListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
        public boolean onDoubleTap(MotionEvent evt)
        {
			Logger.d("peerview", "onDoubleTap");
			// requestLayout makes onMeasure apply the new width.
			isFullScreen = !isFullScreen;
			requestLayout();
            return true;
        }
	}
	/**
	 * Holds the view to read its flags from the GL thread.
	 */
	private static class GLRenderer implements GLSurfaceView.Renderer 
	{
		PeerGLView view;
		
		public GLRenderer(PeerGLView v)
		{
			super();
			view = v;
		}
		
		boolean frameRendered = false;
		int frameCount = 0;
		long lastTimeA = 0;
		long lastTimeB = 0;
		@Override
		public void onDrawFrame(GL10 gl) 
		{
			// Nothing is drawn until the first frame arrives or once rendering is disabled;
			// otherwise every redraw renders.
			if(this.view.frameReady && !this.view.renderDisabled)
			{
				GLJNILib.render();
				frameRendered = true;
			}
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) 
		{
			// Maps the viewport to the whole surface on each size change.
			gl.glViewport(0, 0, width, height);
		}
		
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) 
		{
			// Runs on every surface creation, so the native renderer is re-initialised whenever
			// the GL surface is recreated.
			GLJNILib.Init(this.view.glesVersion);
			GLJNILib.setParam(1.2f, 1.25f, 1.0f);
		}
	}
}
