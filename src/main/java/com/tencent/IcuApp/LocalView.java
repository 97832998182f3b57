/*
 * Shows the local camera preview on an on-top SurfaceView and hands each preview frame to
 * ICUMgrImpl.Capture for the peer in mPeerUin. The surface callbacks drive it. surfaceCreated
 * loads mSessConfig, and surfaceChanged calls OpenCamera, which needs that config for the capture
 * size. On success, initPreviewCallback registers a single reused buffer through reflected Camera
 * methods and starts a thread that re-queues the buffer at the capture frame rate.
 * surfaceDestroyed reverses this: it stops forwarding, joins the thread, unregisters the callback
 * and releases the camera held by CameraController.
 */
package com.tencent.IcuApp;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.tencent.qplus.log.Logger;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

//本地预览View及视频采集处理，采集数据传给引擎编码发送给对方。
 public class LocalView extends SurfaceView implements
	android.hardware.Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener, Runnable
{
    private final String TAG = "LocalView";
    private SurfaceHolder mHolder;
    /**
     * Gates frame forwarding in onPreviewFrame; set only after surfaceChanged opened the camera,
     * cleared first in surfaceDestroyed.
     */
    boolean mBegin = false;
    /**
     * Created and filled in surfaceCreated; initCameraParam reads its capture size and writes back
     * the effective fps and format, and run divides by its fps.
     */
    IcuSessionConfig mSessConfig;
    public long mPeerUin = 0;	//对端uin
    /**
     * The size the camera actually accepted, passed to Capture as the frame dimensions.
     */
    Camera.Size mPreivewSize;
    Activity m_mianAct;
	
    public LocalView(Context context,long peerUin) 
    {
    	super(context);
    	// The cast means this constructor only accepts an Activity context; any other Context
    	// throws ClassCastException.
    	m_mianAct = (Activity)context;
		internalInit();
		mPeerUin = peerUin;
		this.setOnClickListener(this);
    }

    public LocalView(Context context,AttributeSet attr) 
    {
    	super(context,attr);
		// The XML path leaves mPeerUin at 0 and m_mianAct null.
		internalInit();
    }
    
    //初始化预览显示
    void internalInit()
    {
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Push-buffer type plus top Z-order lets the camera preview draw directly into this
        // surface above other surfaces.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setZOrderMediaOverlay(true);
        setZOrderOnTop(true);
    }
    
    //初始化采集参数
    boolean initCameraParam()
	{
    	// Returns false when CameraController holds no camera or when no preview size could be
    	// applied; on success it also pushes the updated session config to the engine.
    	boolean bRet = false;
    	if(CameraController.getInstance().getCamera()==null)
    	{
    		return bRet;
    	}
		Camera.Parameters parameters = CameraController.getInstance().getCamera().getParameters();
		List<Camera.Size> li = parameters.getSupportedPreviewSizes();
		if(li != null)
		{
			// The fallback below takes the first size in this order that covers the requested
			// size, so the comparator decides which size wins.
			Collections.sort(li, new CameraSizeComparator(this));
		}
		try
		{
			List<Integer> ali = parameters.getSupportedPreviewFormats();
			if(ali != null)
			{
				// Prefers NV21, then NV16; if neither is listed the camera default stays, and any
				// exception forces NV21.
				if (ali.contains(ImageFormat.NV21))
					parameters.setPreviewFormat(ImageFormat.NV21);
				else if (ali.contains(ImageFormat.NV16))
					parameters.setPreviewFormat(ImageFormat.NV16);
			}
		}
		catch (Exception e)
		{
			parameters.setPreviewFormat(ImageFormat.NV21);
		}
		int totalCameraNumbers=0;
		try
		{
			// Looked up by reflection; if the lookup or call fails the count stays 0 and is still
			// reported.
			Class<?> cameraClass = Class.forName("android.hardware.Camera");
			Class[] params = new Class[0];
            Object[] args = new Object[0];
            totalCameraNumbers = (Integer) cameraClass.getMethod("getNumberOfCameras", params).invoke(null, args);
		}
		catch (Exception e) {}
		try{
			Logger.i("TotalCameraNumber","123"+Long.toString(totalCameraNumbers));
			int[] formats = null;
			List<Integer> list1 = parameters.getSupportedPreviewFormats();
			if (list1 != null)
			{
				formats = new int[list1.size()];
				for(int i=0;i<list1.size();i++)
				{
					formats[i] = list1.get(i);
				}
			}
			int[] sizes = null;
			
			if (li != null)
			{
				// Packs the sorted sizes as height, width pairs, e.g. 640x480 and 320x240 become
				// {480, 640, 240, 320}; a null list sends a null array.
				sizes = new int[li.size()*2];
				for(int i=0;i<li.size();i++)
				{
					sizes[i*2] = li.get(i).height;
					sizes[i*2+1] = li.get(i).width;
				}
			}
			ICUMgrImpl.SetCameraParam(totalCameraNumbers, formats, sizes);
		}
		catch (Exception e) {
		}
		try
		{
			List<Integer> framerate = parameters.getSupportedPreviewFrameRates();
			// Sorted high to low. If any supported rate is at most 30, the rate is set to 15
			// whichever rate matched; if none qualifies nothing is set. An exception, such as a
			// null list, also sets 15.
			Collections.sort(framerate);
			Collections.reverse(framerate);
			for(int rate: framerate)
			{
				if (rate <= 30)
				{
					parameters.setPreviewFrameRate(15);
					break;
				}
			}
		}
		catch (Exception e)
		{
			parameters.setPreviewFrameRate(15);
		}
		
		boolean bSuc = false;
		try
		{
			// First tries the exact requested size; it counts only if the camera reports back the
			// same size, since setParameters may adjust it.
			parameters.setPreviewSize(
				mSessConfig.mCapWidth, 
				mSessConfig.mCapHeight);
			CameraController.getInstance().getCamera().setParameters(parameters);
			Camera.Size sz = CameraController.getInstance().getCamera().getParameters().getPreviewSize();
			if (sz.width == mSessConfig.mCapWidth &&
				sz.height== mSessConfig.mCapHeight)
			{
				mPreivewSize = sz;
				bSuc = true;
			}
		}
		catch (Exception e) {}
		// Fallback: the first sorted size at least as large in both dimensions. If none qualifies,
		// parameters still holds the requested size. Whatever size the camera then reports becomes
		// mPreivewSize.
		if (!bSuc && li != null)
		{
			for (Camera.Size size : li) 
			{
				if (size.width>= mSessConfig.mCapWidth &&
					size.height >= mSessConfig.mCapHeight) 
				{
					parameters.setPreviewSize(size.width, size.height);
					break;
				}
			}
	
			try
			{
				CameraController.getInstance().getCamera().setParameters(parameters);
				mPreivewSize = CameraController.getInstance().getCamera().getParameters().getPreviewSize();
				bSuc = true;
			}
			catch (Exception e) {}
		}
		if (!bSuc)
		{
			return bRet;
		}
		bRet = true;
		// Frame rate and format come from the local parameters object, not from the camera's
		// reported values.
		mSessConfig.mDeviceCapFps = parameters.getPreviewFrameRate();
		mSessConfig.mCapFormat = parameters.getPreviewFormat();
		ICUMgrImpl.SetSessionConfig(mPeerUin, mSessConfig);
		return bRet;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// A fresh config per surface, so values changed by an earlier initCameraParam are reloaded
		// from the engine.
		mSessConfig = new IcuSessionConfig();
		ICUMgrImpl.GetSessionConfig(mPeerUin, mSessConfig);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// Order matters: stop forwarding first, then join the pump thread and unregister the
		// callback, and only then stop and release the camera.
		mBegin = false;
		uninitPreviewCallback();
		CameraController.getInstance().stopPreview();
		CameraController.getInstance().releaseCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) 
	{
		// Runs on every size or format change; each time it reopens the camera and, if that works,
		// registers a buffer and starts a pump thread.
		if(OpenCamera())
		{
			initPreviewCallback();
			mBegin = true;
		}
	}

	@Override
	public void onPreviewFrame(byte[] b, Camera camera) 
	{
		if (mBegin)
		{
			try
			{
				// Frames reach the engine only while openCap is non-zero; the timestamp is
				// wall-clock milliseconds, and a failing call drops the frame after logging.
				if(IcuTestOption.testopt.openCap != 0)
					ICUMgrImpl.Capture(mPeerUin, b,
						System.currentTimeMillis(),
						mPreivewSize.width,
						mPreivewSize.height);
			}
			catch(Exception e)
			{
				Logger.d("av", "onPreviewFrame error ");
			}
		}
	}
	
	public void onPause()
	{
		// Only stops and releases the camera; mBegin and the pump thread are left as they are.
		CameraController.getInstance().stopPreview();
		CameraController.getInstance().releaseCamera();
	}
	
	/**
	 * 添加callbackbuff
	 * 
	 */
	
	Method mAcb;
	private void initForACB()
	{
	    try
	    {
	        // Resolves Camera.addCallbackBuffer(byte[]) reflectively; if the lookup fails, mAcb
	        // keeps its previous value, so later invokes with a null mAcb end in the catch of
	        // addCallbackBuffer.
	        Class<?> pcwbClass = Class.forName("android.hardware.Camera");

	        mAcb = pcwbClass.getMethod("addCallbackBuffer",
	                new Class[] { byte[].class });
	    } catch (Exception e)
	    {
	        Logger.e(TAG,
	                "Problem setting up for addCallbackBuffer: " + e.toString());
	    }
	}

	private void addCallbackBuffer(byte[] b)
	{
	    try
	    {
	        // Queues b with the current camera; the camera fills it and delivers it through
	        // onPreviewFrame.
	        mAcb.invoke(CameraController.getInstance().getCamera(),
	                new Object[] { b });
	    } catch (Exception e)
	    {
	        Logger.e(TAG, "invoking addCallbackBuffer failed: " + e.toString(), e);
	    }
	}
	
	Method mPCWB;
	private void initForPCWB()
	{
	    try
	    {
	        // Resolves Camera.setPreviewCallbackWithBuffer reflectively, handled the same way as
	        // initForACB.
	        Class<?> pcwbClass = Class.forName("android.hardware.Camera");

	        mPCWB = pcwbClass
	                .getMethod("setPreviewCallbackWithBuffer",
	                        new Class[] { Camera.PreviewCallback.class });
	    } catch (Exception e)
	    {
	        Logger.e(TAG,
	                "Problem setting up for setPreviewCallbackWithBuffer: "
	                        + e.toString());
	    }
	}

	private void setPreviewCallbackWithBuffer()
	{
	    try
	    {
	        // Registers this view as the buffered preview callback, so frames arrive only in
	        // buffers queued through addCallbackBuffer.
	        mPCWB.invoke(CameraController
	                .getInstance().getCamera(), this);
	    } catch (Exception e)
	    {
	        Logger.e(TAG, e.toString());
	    }
	}

	protected void clearPreviewCallbackWithBuffer()
	{
	    try
	    {
	        // Passing null unregisters the buffered callback.
	        mPCWB.invoke(CameraController
	                .getInstance().getCamera(), new Object[] { null });
	    } catch (Exception e)
	    {
	        Logger.e(TAG, e.toString());
	    }

	}
	
		/**
		 * The single buffer shared by the camera and the pump thread.
		 */
		byte[] buffer;
		
	//初始化VideoBuffer
	protected void initPreviewCallback()
	{
        PixelFormat pixelFormat = new PixelFormat();
    	PixelFormat.getPixelFormatInfo(CameraController.getInstance().getCamera().getParameters()
                .getPreviewFormat(), pixelFormat);

        Camera.Size requestedCameraPreviewSize = CameraController.getInstance().getCamera().getParameters()
                .getPreviewSize();
        // bitsPerPixel times pixels over 8, scaled by 1.5; e.g. NV21 (12 bits) at 640x480 gives
        // 12*307200/8 = 460800, then 691200 bytes.
        int imageSize = (int) (pixelFormat.bitsPerPixel
                * (requestedCameraPreviewSize.height * requestedCameraPreviewSize.width) / 8 * 1.5);

        // Both lookups must run before the invokes below, which use mAcb and mPCWB.
        initForACB();
        initForPCWB();

        buffer = new byte[imageSize];

        // The buffer is queued before the callback is registered, so the first frame has somewhere
        // to land.
        addCallbackBuffer(buffer);
        setPreviewCallbackWithBuffer();
    	// mLoop must be true before start, or run exits at once.
    	mLoop = true;
    	mThread = new Thread(this);
    	mThread.start();
	}
	
	protected void resetPreviewCallback()
	{
        // Same setup as initPreviewCallback but starts no thread; resumeCamera uses it after
        // reopening the camera.
        PixelFormat pixelFormat = new PixelFormat();
        PixelFormat.getPixelFormatInfo(CameraController.getInstance().getCamera().getParameters()
                .getPreviewFormat(), pixelFormat);

        Camera.Size requestedCameraPreviewSize = CameraController.getInstance().getCamera().getParameters()
                .getPreviewSize();
        int imageSize = (int) (pixelFormat.bitsPerPixel
                * (requestedCameraPreviewSize.height * requestedCameraPreviewSize.width) / 8 * 1.5);

        initForACB();
        initForPCWB();

        buffer = new byte[imageSize];

        addCallbackBuffer(buffer);
        setPreviewCallbackWithBuffer();
	}
	
	Thread mThread;
	protected void uninitPreviewCallback()
	{
		// Clearing mLoop lets run leave its loop; join then waits about one sleep interval, and
		// the callback is cleared only after the thread stopped re-queuing.
		mLoop = false;
		try
		{
			if(mThread != null)
	        	mThread.join();
		}
        catch (InterruptedException e)
        {
        	Logger.i(TAG, "uninitPreviewCallback");
        }
        catch (java.lang.UnsupportedOperationException e)
        {
        	Logger.i(TAG, "uninitPreviewCallback UnsupportedOperationException "+e);
        }
        mThread = null;
		clearPreviewCallbackWithBuffer();
	}

	/**
	 * Volatile so the pump thread sees the change made by uninitPreviewCallback on another thread.
	 */
	volatile boolean mLoop = false;
	/**
	 * Within this class only run takes this lock.
	 */
	Lock stacklock = new ReentrantLock();
	@Override
	public void run() 
    {
		try 
    	{
    		while (mLoop) 
    		{
    			Thread.yield();
    			// Sleeps one frame period, e.g. 1000/15 = 66 ms; an fps of 0 throws
    			// ArithmeticException, which the outer catch swallows, ending the thread.
    			Thread.sleep(1000 / mSessConfig.mDeviceCapFps, 0);

    			// Retries the 20 ms timed lock until it succeeds.
    			while (!stacklock.tryLock(20, TimeUnit.MILLISECONDS))
    				;

    			try 
    			{
    				if(IcuTestOption.testopt.openCap!=0){
        				// Re-queues the same buffer once per frame period while capture is on.
        				addCallbackBuffer(buffer);
    				}
    			} 
    			finally 
    			{
    				stacklock.unlock();
    			}
    		}
    	} 
    	catch (InterruptedException e) 
    	{
    	}
    	catch(Exception e)
    	{

    	}
    }

    //暂停采集
	public void pauseCamera()
	{
        // Same as onPause: the camera is released but the pump thread keeps running.
        CameraController.getInstance().stopPreview();
        CameraController.getInstance().releaseCamera();
	}
	
	//重开采集
	public void resumeCamera()
	{
		try 
		{
            // A failed open is turned into InterruptedException only to reach the toast below.
            if(!OpenCamera()){
            	throw new InterruptedException();
            }
            // Re-queues the buffer and re-registers the callback on the new camera.
            resetPreviewCallback();
        }
        catch (InterruptedException e)
		{
			Toast.makeText(this.getContext(), "摄像头打开失败", Toast.LENGTH_LONG).show();
		}
	}
	
	
	//切换摄像头
	public void switchCamera()
	{
		
       	// Stops the pump first. If opening the other camera fails, Real_switchCamera flips the
       	// facing back and retries, and the pump restarts only when one open succeeds.
       	uninitPreviewCallback();
    	if(!Real_switchCamera())
    	{
    		uninitPreviewCallback();
    		if(Real_switchCamera())
    			initPreviewCallback();
    	}
    	else
    	{
    		initPreviewCallback();
    	}
    	
	}
	public boolean Real_switchCamera()
	{
		boolean bRet = true;
	       	
    	// 0 becomes 1 and any other value becomes 0, then the camera is reopened with the new
    	// facing.
    	if (CameraController.getInstance().cameraFacing == 0) 
    	{ 
    		CameraController.getInstance().cameraFacing = 1; 
        } 
    	else 
        { 
    		CameraController.getInstance().cameraFacing = 0; 
        } 
    	bRet = OpenCamera();
	    return bRet;
	}

	@Override
	public void onClick(View v) 
	{
		
	}
	
	public boolean ResetCameraSize(int width,int height)
	{
    	// The new size is written before reopening, so initCameraParam tries it exactly and then
    	// falls back as usual.
    	mSessConfig.mCapWidth = width;
    	mSessConfig.mCapHeight = height;
		return OpenCamera();
		
	}
		
	//重开摄像头采集
	public boolean OpenCamera()
	{
    	boolean bRet = false;
		try
		{
    		// Any open camera is stopped and released first, so reopening never holds two
    		// instances.
    		if(CameraController.getInstance().getCamera()!=null)
    		{
    			CameraController.getInstance().stopPreview();
    			CameraController.getInstance().releaseCamera();
    		}
    		SurfaceHolder hol = mHolder;
			// Short-circuits in order: open, parameters, start preview. Any failure releases the
			// camera, and any exception yields false.
			if(!CameraController.getInstance().openCamera(
				CameraController.getInstance().cameraFacing) ||
				!initCameraParam() ||
				!CameraController.getInstance().startPreview(hol, this))
			{
				if(CameraController.getInstance()!=null)
				{
					 CameraController.getInstance().releaseCamera();
				}
			}
			else
				bRet = true;
		}
		catch (Exception e)
		{
			bRet = false;
		}	    
		return bRet;
	}
}
