/*
 * Shows a splash screen on an Activity, runs start-up work in the background, then tells a
 * SplashListener to start. showSplash sets a SurfaceView as content, overlays the splash layout
 * and executes InitTask. Its background step builds the HTTP client and the pinyin dictionary,
 * runs the PreInitializer classes declared in activity meta-data, unpacks desktop face resources
 * and schedules a cleanup of old files in external storage. When that work returns, onSplashStart
 * is posted through TaskRunner; a failure is rethrown as a RuntimeException.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.utils.MediaScanner;
import com.tencent.android.pad.paranoid.utils.PinyinMatcher;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class Splash implements SurfaceHolder.Callback {
    private static final String TAG = "Pandroid.SplashActivity";
    private static final String PREINIT_CATEGORY = "com.tencent.category.paranoid.preinitialzion";
    private static final String PREINIT_CLASS_KEY = "com.tencent.metadata.paranoid.preinitialzion.className";
    /**
     * One week in milliseconds: 1000*60*60*24*7 = 604,800,000, which fits in an int before it is
     * widened to long.
     */
    public static long threshold = 1000*60*60*24*7;

    
    /**
     * Top-level cache directories whose contents are never aged out; names are matched
     * case-insensitively.
     */
    private static final String[] SKIP_DIRS = new String[] {
        "bg",
        "download",
        "_log",
        "face",
        "faces"
    };
    
    private SurfaceView surfaceView;
    private boolean initialized;

    public static interface SplashListener {
        public abstract void onSplashStart(Splash splash);

        public abstract void onSplashEnd(Splash splash);
    }

    SplashListener listener;

    public Splash() {

    }

    public Splash setListener(SplashListener listener) {
        this.listener = listener;
        return this;
    }

    public void showSplash(Activity activity, Bundle savedInstanceState) {
        this.surfaceView = new SurfaceView(activity);
        activity.setContentView(this.surfaceView);
        activity.addContentView(LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.splash, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        new InitTask(activity).execute();
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
    }

    class InitTask extends BackgroundTask {

        public InitTask(Context context) {
            super(context);
        }

        @Override
        protected void onResult(Object result) {
            // The background step returns null, so this cast receives nothing else.
            onLoaded((Void) result);
        }

        @Override
        protected Object doInBackground() throws Exception {
            return initInBackground();
        }

        protected Void initInBackground()  throws Exception{
            initOnce((Activity) getContext());
            return null;
        }

        /**
         * Does nothing without a listener; otherwise it posts onSplashStart through TaskRunner
         * instead of calling it directly.
         */
        protected void onLoaded(Void dummy) {
            if (Splash.this.listener != null) {
                TaskRunner.post(new Runnable() {

                    @Override
                    public void run() {
                        Splash.this.listener.onSplashStart(Splash.this);
                    }
                });
            }
        }

        @Override
        protected void onError(Throwable ex) {
            super.onError(ex);
            // Any start-up failure becomes an unchecked exception after the base handling runs.
            throw new RuntimeException(ex);
        }
    }
    
    private class CacheCleanTask extends BackgroundTask{
    	File cacheDir;
    	long cutoffTime;
    	
    	List<String> pendingDeletes = new ArrayList<String>(50);
		public CacheCleanTask(Context context,File cacheDir,long now) {
			super(context);
			this.cacheDir = cacheDir;
			this.cutoffTime = now;
		}

		@Override
		protected Object doInBackground() throws Exception {
			return cleanCache();
		}
    	
		/**
		 * Looks one level into each top-level directory and deletes children past an age limit: 12
		 * hours under "Wblog", one second under "tmp" and seven days elsewhere. Files lying
		 * directly in cacheDir are not touched. MediaScanner.deleteMediaByPrefix runs with the
		 * cache path whenever the listing succeeds, even if nothing was deleted.
		 */
		protected Void cleanCache() throws Exception{
			File[] files = cacheDir.listFiles();
	    	if(files != null){
	    		for(File file : files){
	    			if(file.isDirectory() && shouldClean(file)){
	    				if(file.getName().equals("Wblog")){
	    					File[] waterMarks = file.listFiles();
	    					if(waterMarks!=null){
	    						for(File waterMark:waterMarks){
	    							if(deleteIfOlder(waterMark, cutoffTime, 12*60*60*1000)){
	    								pendingDeletes.add(waterMark.getAbsolutePath());
	    							}
	    						}
	    					}
	    				}else if(file.getName().equals("tmp")){
	    					File[] tmpDirs = file.listFiles();
	    					if(tmpDirs!=null){
	    						for(File tmpFile:tmpDirs){
	    							if(deleteIfOlder(tmpFile, cutoffTime, 1000)){
	    								pendingDeletes.add(tmpFile.getAbsolutePath());
	    							}
	    						}
	    					}
	    				}else{
                            File[] temps = file.listFiles();
                            if(temps!=null){
                                for(File temp:temps){
                                    if(deleteIfOlder(temp, cutoffTime, 1000*60*60*24*7)){
                                        pendingDeletes.add(temp.getAbsolutePath());
                                    }
                                }
                            }
	    				}
	    		    }
	    		}
	    		
	    		MediaScanner.deleteMediaByPrefix(getContext(), cacheDir.getAbsolutePath());
	    	}
	    	
	    	return null;
		}
		
		private boolean shouldClean(File dir){
			for(String skip : SKIP_DIRS){
				if(dir.getName().equalsIgnoreCase(skip)){
					return false;
				}
			}
			
			return true;
		}
		
		/**
		 * The age is when minus lastModified and must exceed span strictly: with a span of 1000, a
		 * file 1000 ms old stays and one 1001 ms old is deleted. A missing file reports
		 * lastModified 0, so it looks older than any span used here. An exception from delete is
		 * logged and the method returns false.
		 */
		private boolean deleteIfOlder(File file,long when,long span){
			boolean ok = false;
			if(when - file.lastModified() > span){
				 try {
					 ok = file.delete();
				} catch (Exception e) {
					Logger.error("Task", e);
				}
			}
			return ok;
		}
    	
    	
    }

    private void cleanExternalCache(Context context){
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)){
           // The cutoff time is taken once here, so every file in the run is measured against the
           // same moment.
           File cacheDir = new File(Environment.getExternalStorageDirectory(),"/android/data/" + context.getPackageName()+ "/" );
           if(cacheDir.isDirectory()){
               long now = System.currentTimeMillis();
               CacheCleanTask task = new CacheCleanTask(context,cacheDir,now);
               task.execute();
           }
       } 
    }

    /**
     * Synchronized so that overlapping calls run one after another. The order is services,
     * pre-initializers, face resources, then the cache cleanup, which only schedules its own task.
     */
    private synchronized void initOnce(Activity context) throws IOException {
        if (!initialized) {
            initServices(context);
            runPreInit(context);
            DesktopFaceManager.unpackResources(context.getApplicationContext());
            cleanExternalCache(context);
        }
    }
    
	/**
	 * Queries activities that match the desktop-widget action plus PREINIT_CATEGORY, with their
	 * meta-data. For each, it loads the class named under PREINIT_CLASS_KEY, creates it through
	 * its no-argument constructor and calls preInit with the Activity. Lookup and construction
	 * errors are logged and that entry is skipped. A class that is not a PreInitializer, or an
	 * exception thrown from preInit, propagates out of the background step.
	 */
	private void runPreInit(Activity context) {
		//preInitializers
		Intent intent = new Intent("com.tencent.category.paranoid.desktop_widget");
		intent.addCategory(PREINIT_CATEGORY);
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
		
		if(activities!= null){
			for(ResolveInfo info : activities){
				ActivityInfo activityInfo = info.activityInfo;
				Bundle metaData = activityInfo.metaData;
				if(metaData!=null){
					String clazz = metaData.getString(PREINIT_CLASS_KEY);
					if(clazz!=null){
						try {
							Logger.debug(TAG, "preInit clazz = "+clazz);
							Class<?> initClazz = Class.forName(clazz);
							((PreInitializer)initClazz.newInstance()).preInit(context);
						}catch(ClassNotFoundException ex){
							Logger.error(TAG, ex.getMessage(), ex);
						} catch (InstantiationException ex) {
							Logger.error(TAG, ex.getMessage(), ex);
						} catch (IllegalAccessException ex) {
							Logger.error(TAG, ex.getMessage(), ex);
						}
					}
				}
			}
		}
	}

    private void initServices(Activity context) {
        new HttpClient();
        PinyinMatcher.initDictionary(context);
    }
}
