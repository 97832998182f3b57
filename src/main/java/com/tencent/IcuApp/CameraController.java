/*
 * Opens, previews, switches and releases one Android camera through a single shared instance.
 * openCamera tries seven device-specific opening strategies in turn and keeps the first camera
 * that opens. Several strategies use reflection, so they fail quietly where a class or method is
 * absent. startPreview attaches a surface holder and frame callback and records both; stopPreview
 * clears them. switchCamera saves that pair so it can restart preview on the opposite facing.
 * Callers open before previewing and stop preview before releasing, the same order switchCamera
 * follows.
 */
package com.tencent.IcuApp;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.reflect.Method;

import com.tencent.android.pad.paranoid.utils.SystemUtils;

public class CameraController {
	
	/**
	 * Index and facing of one camera, as read by getCameraInfos. facing is compared with the
	 * CAMERA_FACING constants, which use Android's values of 0 for back and 1 for front.
	 */
	class CameraDescriptor {
		public int id;
		public int facing;
	}
	
	/**
	 * Created eagerly when the class loads. The private constructor keeps this the only instance,
	 * so all callers share the camera state.
	 */
	private static CameraController instance = new CameraController();
	
	/**
	 * Preview callback and holder last applied by startPreview; when either is null, the next
	 * startPreview configures the preview.
	 */
	Camera.PreviewCallback previewCallback;
	SurfaceHolder mHolder;
	
	Camera camera = null;
	CameraDescriptor[] cameraInfos = null;
	public static final int CAMERA_FACING_BACK = 0;
	public static final int CAMERA_FACING_FRONT = 1;
	/**
	 * Facing recorded by the last openCamera that found no camera open; switchCamera flips it to
	 * choose the other camera.
	 */
	int cameraFacing = CAMERA_FACING_FRONT;
	
	private CameraController(){
	}
	
	static public CameraController getInstance() {
		return instance;
	}
		
	public boolean openCamera(int facing) {
		// An already open camera is kept and reported as success whatever facing is passed, and
		// cameraFacing stays unchanged in that case.
		if ( camera == null ) { 
			cameraFacing = facing;
			
			// Try each device-specific way of opening the camera, up to three rounds
			for ( int i = 0; i < 3; i++ ) {
				camera = openCameraByFacing(facing);
				if ( camera != null ) { return true; }
				
				camera = openCameraById(facing);
				if ( camera != null ) { return true; }
				
				camera = openDualCameraExtension(facing);
				if ( camera != null ) { return true; }
				
				camera = openHtcFrontCamera(facing);
				if ( camera != null ) { return true; }
				
				camera = openSlaveCamera(facing);
				if ( camera != null ) { return true; }
				
				camera = openSprintFrontCamera(facing);
				if ( camera != null ) { return true; }
				
				camera = openDefaultCamera(facing);
				if ( camera != null ) { return true; }
				
				// Pauses half a second before the next round; an interrupt only shortens the wait.
				// After three failed rounds the method returns false with camera still null.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {					
				}
			}
		} else { 
			return true;
		}
		
		return false; 
	}
	
	public boolean startPreview(SurfaceHolder holder, Camera.PreviewCallback callback) {
		// The camera must already be open. If both holder and callback are already recorded, the
		// call returns true and ignores the new arguments.
		if ( ( previewCallback == null )|| ( mHolder == null ) ) {
			try {
				camera.setPreviewDisplay(holder);
				camera.setPreviewCallback(callback);			
				camera.startPreview();			
				mHolder = holder;
				previewCallback = callback;
	        } catch (IOException e) {
	        	// A failed setPreviewDisplay leaves preview stopped and the recorded state
	        	// cleared, while the camera stays open for the caller to release.
	        	stopPreview();
	        	return false;
	        }
		}
				
		return true;
	}
	
	public void stopPreview(){
		if ( camera != null ) {
			// Detaching the callback before stopping preview means no further frames reach it.
			camera.setPreviewCallback(null);
			camera.stopPreview();			
		}			
		// The state is cleared even when there is no camera, so the next startPreview reconfigures
		// from scratch.
		mHolder = null;
		previewCallback = null;		
	}
	
	public void releaseCamera(){		
		// Only the camera is released; the holder and callback stay recorded unless stopPreview
		// ran first.
		if ( camera != null ) {
			camera.release();
			camera = null;			
		}		
	}
	
	public boolean switchCamera() {		
		// Example: a cameraFacing of 1 (front) gives 0 (back), and any value other than 0 maps to
		// front.
		int facing = cameraFacing == CAMERA_FACING_BACK ? CAMERA_FACING_FRONT : CAMERA_FACING_BACK;
		
		// The holder and callback are copied first because stopPreview nulls those fields.
		Camera.PreviewCallback callback = previewCallback;
		SurfaceHolder oldHolder = mHolder;
		stopPreview();
		releaseCamera();
		
		// The old camera is already released at this point, so a failed open leaves no camera at
		// all.
		if ( openCamera(facing) == false ) { return false; }
		if ( !startPreview(oldHolder,callback) ) {
			releaseCamera();
			return false;
		}
		return true;
	}
	
	public Camera getCamera(){
		return camera;
	}
		
	/**
	 * Ignores facing and opens the default camera, returning null when open throws.
	 */
	Camera openDefaultCamera(int facing) {
		try {
			return Camera.open();
		} catch (RuntimeException e) {
			return null;
		}
	}
	
	Camera openCameraByFacing(int facing) {
		// Returns the camera for the first descriptor whose facing matches. A null list, an empty
		// list or no match gives null.
		CameraDescriptor[] infos = getCameraInfos();
		
		if ( ( infos == null ) || ( infos.length <= 0 ) ) {
			return null;
		}
		
		for ( int i = 0; i < infos.length; i++ ) {
			if ( infos[i].facing == facing ) {				
				return openCameraWithId(infos[i].id);
			}
		}
		
		return null;
	}
	
	// Selects the camera through the "camera-id" parameter, where the device supports it
	Camera openCameraById(int id) {
		// Called with the facing value as id, so front (1) sets "camera-id" to 2 and back (0) sets
		// it to 1. If the default camera lacks that parameter, or any step throws, the camera is
		// released and null is returned.
		Camera cam = null;
		
		if ( SystemUtils.isCameraIdUnsupported() == false ) { 
			try {
				cam = Camera.open();
				Camera.Parameters param = cam.getParameters();				
				if ( ( param == null ) || ( param.get("camera-id") == null ) ) {
					throw new Exception();
				}
				param.set("camera-id", id + 1);
				cam.setParameters(param);
			} catch(Exception e) {
				if ( cam != null ) {
					cam.release();
					cam = null;
				}
			}
		}
		
		return cam;
	}
		
	Camera openDualCameraExtension(int facing) {
		Camera cam = null;
		
		try {
            // Loads a vendor class by name and calls its DualCameraSwitch with the facing. If the
            // class is absent or the call fails, the instance is released and null is returned.
            Class clazz = Class.forName("com.dell.android.hardware.CameraExtensions");
            cam = (Camera)clazz.newInstance();
            Method method = clazz.getMethod("DualCameraSwitch", int.class);
            method.invoke(cam,facing);
		} catch(Exception e) {
			if ( cam != null ) {
				cam.release();
				cam = null;
			}			
		}
		
		return cam;
	}
	
	Camera openSlaveCamera(int facing) {
		Camera cam = null;
		
		try {			
			// Back facing uses the default camera. Front facing calls the static open method of
			// CameraSlave, found by reflection.
			if ( facing == CAMERA_FACING_BACK ) {
				cam = Camera.open();
			} else {
	            Class clazz = Class.forName("android.hardware.CameraSlave");
	            Method method = clazz.getDeclaredMethod("open");
	            cam = (Camera)method.invoke(null);				
			}			
		} catch(Exception e) {
			if ( cam != null ) {
				cam.release();
				cam = null;
			}			
		}
		
		return cam;
	}
	
	Camera openHtcFrontCamera(int facing) {
		Camera cam = null;
		
		try {						
			// Follows the same pattern as openSlaveCamera, with the front camera taken from a
			// static getCamera method.
			if ( facing == CAMERA_FACING_BACK ) {
				cam = Camera.open();
			} else {
	            Class clazz = Class.forName("android.hardware.HtcFrontFacingCamera");
	            Method method = clazz.getDeclaredMethod("getCamera");
	            cam = (Camera)method.invoke(null);
			}
		} catch(Exception e) {
			if ( cam != null ) {
				cam.release();
				cam = null;
			}			
		}
		
		return cam;
	}
	
	Camera openSprintFrontCamera(int facing) {
		Camera cam = null;
		
		try {						
			// Follows the same pattern again, with the front camera taken from a static
			// getFrontFacingCamera method.
			if ( facing == CAMERA_FACING_BACK ) {
				cam = Camera.open();
			} else {
	            Class clazz = Class.forName("com.sprint.hardware.twinCamDevice.FrontFacingCamera");
	            Method method = clazz.getDeclaredMethod("getFrontFacingCamera");
	            cam = (Camera)method.invoke(null);
			}
		} catch(Exception e) {
			if ( cam != null ) {
				cam.release();
				cam = null;
			}			
		}
		
		return cam;
	}
	
	CameraDescriptor[] getCameraInfos() {		
		// This is a local array; the field of the same name is left untouched.
		CameraDescriptor[] cameraInfos = null;
		
		try {
			Class clazz = Class.forName("android.hardware.Camera");
			Method methodGetNumberOfCameras = clazz.getMethod("getNumberOfCameras", new Class[0]);
			// Reflection keeps this working when Camera has no getNumberOfCameras; any failure
			// gives null.
			int facingid = (Integer) methodGetNumberOfCameras.invoke(null,new Object[0]);
			
			// Zero cameras yield an empty array, which openCameraByFacing treats like null.
			cameraInfos = new CameraDescriptor[facingid];
			
			for ( int i = 0; i < facingid; i++ ) {
				// Finds the nested CameraInfo class by its simple name. If it is missing, the
				// thrown exception makes the whole result null.
				Class[] listClass = clazz.getClasses();			
				Class actualClass = null;
				for ( int j = 0; j < listClass.length; j++ ) {
					if ( "CameraInfo".equals(listClass[j].getSimpleName()) ) {
						actualClass = listClass[j];
						break;
					}
				}
				
				if ( actualClass == null ) {
					throw new ClassNotFoundException();
				}
								
				Object cameraInfo = actualClass.newInstance();
				Class[] listCameraClass = {Integer.TYPE, actualClass }; 
				Object[] listCameraObj = { i, cameraInfo };
				Method methodGetCameraInfo = clazz.getMethod("getCameraInfo", listCameraClass);				
				methodGetCameraInfo.invoke(null, listCameraObj);	
								
				cameraInfos[i] = new CameraDescriptor();
				cameraInfos[i].id = i;
				cameraInfos[i].facing = actualClass.getField("facing").getInt(cameraInfo);									
			}			
		} catch (Exception e) {			
			// Any failure, even on a later camera, discards the entries already filled.
			cameraInfos = null;
		}
		
		return cameraInfos;
	}
	
	Camera openCameraWithId( int id ) {
		Camera cam = null;
		
		try {
			// Opens by index through Camera.open(int) via reflection. If that method is missing or
			// throws, the code falls back to the default camera and ignores id.
			Class clazz = Class.forName("android.hardware.Camera");
			Method methodOpener = clazz.getMethod("open", new Class[]{int.class});
			
			cam = (Camera) methodOpener.invoke(null,new Object[]{id});
		} catch (Exception e) {
			cam = openDefaultCamera(id);
		}
		
		return cam;
	}

}
