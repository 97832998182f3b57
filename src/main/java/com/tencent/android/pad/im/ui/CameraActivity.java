/*
 * Runs a picker screen that gets one image, either by launching the camera app to write into a
 * fixed temp file or by opening the system content picker. Whichever result comes back is decoded
 * and shown, and is then available for rotation previews. onActivityResult decodes the image into
 * imageView and marks resultState. The rotate buttons drive animateRotation, which shares the
 * rotation, fitScale, prevScale and scaleApplied fields with adjustFitScale and getRotatedBitmap.
 * The static buildImageIntent copies a chosen file into the image cache under a name derived from
 * its MD5 digest and fills a result Intent with its details, which postIntent hands to a posted
 * FinishWithResult task.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.im.utils.FileCopier;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.GifDrawable;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner;

import java.io.File;
import java.io.IOException;

public class CameraActivity extends ImActivity {
	
	 /**
	  * Request codes passed to startActivityForResult and matched again in onActivityResult.
	  */
	 public static final int REQUEST_CAPTURE = 0;
	 public static final int REQUEST_GALLERY = 1;
	 public static final  String TEMP_BITMAP_KEY="tempbitmap";
	    private static final String TAG = "Pandroid.CameraActivity";
	    /**
	     * Output target handed to the camera app via EXTRA_OUTPUT; decodeBitmap reads it first,
	     * and it is deleted at start-up and after each decoded result.
	     */
	    private static final File tempFile = new File(Environment.getExternalStorageDirectory()
	            + "/apadqq-images", "temp.jpg");

	    /**
	     * Created in onCreate if absent so the camera app can write tempFile inside it.
	     */
	    private static final File imageDir = new File(Environment.getExternalStorageDirectory()
	            + "/apadqq-images");

	    private ImageView       imageView;
	    private ProgressDialog  progressDialog;
	    
	    /**
	     * Set only by the gallery branch of onActivityResult, to the resolved filesystem path of
	     * the picked image.
	     */
	    String imagePath;
	    private Intent           captureIntent;
	    

	    boolean isGroup;
	    // Current rotation image, in degree.
	    int rotation = 0;

	    // Scale targets of the rotate animation.
	    private float   fitScale           = 1.0f;
	    private float   prevScale          = 1.0f;
	    /**
	     * Toggles on each adjustFitScale call that does not return early, so rotations alternate
	     * between shrinking to fit and scaling back.
	     */
	    private boolean scaleApplied       = false;
	    
	    // Set to 1 once an image from a result is shown.
	    int resultState = -1;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Logger.verbose("CameraActivity", "onCreate");

	        setContentView(ResourceIds.LayoutIds.camera);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	        super.needNavButton = false;
	        
	        if (!imageDir.exists()) {
	            imageDir.mkdirs();
	        }
	        // Removes a leftover capture so decodeBitmap cannot mistake it for the new photo.
	        tempFile.delete();

	        this.imageView = (ImageView) findViewById(ResourceIds.ViewIds.camera_view);
	        
	        this.progressDialog = new ProgressDialog(this);
	        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        this.progressDialog.setMessage("正在处理图片...");
	        this.progressDialog.setCancelable(true);
	        
	        ImageButton leftObt = (ImageButton)this.findViewById(ResourceIds.ViewIds.rotate_left) ;
	        ImageButton rightObt = (ImageButton)this.findViewById(ResourceIds.ViewIds.rotate_right) ;
	        ImageButton confirm = (ImageButton)this.findViewById(ResourceIds.ViewIds.btn_uploadshot) ;
	        
	        confirm.setOnClickListener(new CameraConfirmClickListener(this)) ;
	        leftObt.setOnClickListener(new RotateLeftClickListener(this)) ;
	        rightObt.setOnClickListener(new CameraRotateListener(this)) ;
	        
	    	Intent it = getIntent();
	    	final Bundle data = it.getExtras() ;
	        String type = data.getString("GETPHOTO") ;
	        
	        isGroup = data.getBoolean("ISGROUP");
	        
	        if("shot".equals(type)){
                // If no camera app is installed, the exception is only logged and the screen stays
                // hidden with no result pending.
                try{
                	captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.addFlags(0x00080000);
                    Logger.verbose("CameraTempFile",  tempFile.getAbsolutePath()) ;
                    
                    final Uri uri = Uri.fromFile(tempFile);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                    CameraActivity.this.startActivityForResult(captureIntent, REQUEST_CAPTURE);
                }catch(ActivityNotFoundException a){
                	Logger.debug(TAG, a.toString());
                }
	        }else if("folder".equals(type)){
	        	Intent photoPickerIntent = new Intent();
	        	photoPickerIntent.setType("image/*");
	        	photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
	        	CameraActivity.this.startActivityForResult(photoPickerIntent, REQUEST_GALLERY);
	        }
	        
	        // The whole content stays hidden until onActivityResult receives an OK result and
	        // makes it visible.
	        findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
	        return ;
	    }
	    
	    /**
	     * Returns null when the file is missing or the copy fails; otherwise it returns the same
	     * result Intent with the image extras added. The digest is upper-cased and split
	     * 8-4-4-4-12 in braces, so a digest such as 0123ABCD4567... with type jpg gives
	     * "{0123ABCD-4567-...}.jpg".
	     */
	    public static Intent buildImageIntent(File file, String fileType, Intent result){

	        final String md5Digest = FileHashUtils.hashFile(file, file.length()).toUpperCase();

	        final String md5Str = md5Digest;
	        final String hashStr = "{" + md5Str.substring(0, 8) + "-"
	                + md5Str.substring(8, 12) + "-"
	                + md5Str.substring(12, 16) + "-"
	                + md5Str.substring(16, 20) + "-"
	                + md5Str.substring(20, 32) + "}."+fileType;
              
            if (file.exists()) {
	            // The cache file name is the crc64 hex of hashStr, so the same content and type
	            // always map to the same cache entry.
	            final File tempFile = FileCache.getCacheFile("image",
	                    DialogUtils.crc64Hex(hashStr));
	            // A stale entry at a different path is removed first so the copy writes a fresh
	            // file; when the source already is the cache file, it is kept and no copy happens.
	            if (tempFile.exists()
	                    && !file.getAbsolutePath().equals(tempFile.getAbsolutePath())) {
	                tempFile.delete();
	            }

	            final boolean fileMoved;


                if (!file.getAbsolutePath().equals(tempFile.getAbsolutePath())) {
                    fileMoved = FileCopier.copyFile(file, tempFile);
                }else{
                	fileMoved = true ;
	            }
	            if (fileMoved) {
	                result.putExtra("IMGPATH", hashStr);
	                result.putExtra("IMGDATA", tempFile.getAbsolutePath());
	                result.putExtra("MD5STR" , md5Str) ;
	                
	                // The remaining upload fields are filled with fixed constant values.
	                result.putExtra("IMGSIG","") ;                
	                result.putExtra("IMGKEY", "0000000000000000") ;
	                result.putExtra("IMGSIP", "0.0.0.0") ;
	                result.putExtra("IMGSPORT", "0") ;
	                result.putExtra("IMGFILEID", "0") ;            	                
	                
	            }else{
		        	result = null ;
		        }            
            }else{
            	result = null ;
            }

	        return result;
	    }

	    /**
	     * A null intent, for example a failed buildImageIntent, is ignored, and the activity stays
	     * open.
	     */
	    final void postIntent(Intent intent){
	         if(null != intent){
	        	 TaskRunner.post(new FinishWithResult(this, intent));
	         }
	    }

	    /**
	     * Returns false when the image would still fit after a quarter turn, because its width is
	     * under the view height and its height is under the view width. Otherwise it computes
	     * fitScale as the fit factor now divided by the fit factor after a quarter turn. Example:
	     * a 800x600 image in a 600x300 view gives currentScale max(2, 1.33)=2 and calculatedScale
	     * 800/300=2.67, so fitScale=0.75. The next call only clears scaleApplied, leaving fitScale
	     * at the 1 that animateRotation set, so the view scales back. It assumes the drawable is a
	     * BitmapDrawable; GIF previews hide the rotate buttons.
	     */
	    private boolean adjustFitScale() {
	        int imageWidth  = ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth();
	        int imageHeight = ((BitmapDrawable) imageView.getDrawable()).getBitmap().getHeight();
	        int viewWidth   = imageView.getMeasuredWidth();
	        int viewHeight  = imageView.getMeasuredHeight();
	        float currentScale = Math.max(imageHeight / (float) viewHeight, imageWidth / (float) viewWidth);
	        if (imageWidth < viewHeight && imageHeight < viewWidth) {
	            return false;
	        }
	        float calculatedScale = imageHeight / (float) imageWidth > viewWidth / (float) viewHeight
	                ? imageHeight / (float) viewWidth
	                : imageWidth / (float) viewHeight;
	        if (scaleApplied) {
	            scaleApplied = false;
	        }
	        else {
	            fitScale = currentScale / calculatedScale;
	            scaleApplied = true;
	        }
	        return true;
	    }

	    /**
	     * Animates from the stored rotation to degree around the view centre over 500 ms,
	     * optionally scaling from prevScale to fitScale. fillAfter keeps the end transform on
	     * screen, and rotation then records degree for getRotatedBitmap.
	     */
	    final void animateRotation(int degree) {
	        final AnimationSet animationSet = new AnimationSet(true);
	        if (adjustFitScale()) {
	            final Animation scaleAnim = new ScaleAnimation(prevScale, fitScale, prevScale, fitScale,
	                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
	            // fitScale is reset to 1 after use so that a toggle-off call in adjustFitScale
	            // animates back to full size.
	            prevScale = fitScale;
	            fitScale = 1f;
	            animationSet.addAnimation(scaleAnim);
	        }
	        final Animation rotateAnim = new RotateAnimation(rotation, degree,
	                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	        animationSet.addAnimation(rotateAnim);
	        animationSet.setFillAfter(true);
	        animationSet.setDuration(500);
	        animationSet.setRepeatCount(0);
	        imageView.startAnimation(animationSet);

	        rotation = degree;
	    }
	    
	    /**
	     * Only the on-screen transform is animated, so the bitmap itself is rotated here. A
	     * rotation of 360 or 0 leaves 360 % 360 = 0 and returns the original bitmap, while -90
	     * gives -90 % 360 = -90 and produces a new rotated copy.
	     */
	    final Bitmap getRotatedBitmap(){
	        Bitmap bitmap   = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
	        if (rotation % 360 != 0) {
	            Matrix matrix = new Matrix();
	            matrix.setRotate(rotation);
	            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
	                    matrix, true);
	        }
	    	return bitmap;
	    }

	    /**
	     * Tries sources in order: the camera's EXTRA_OUTPUT file, then an inline "data" parcelable
	     * when "bitmap-data" is true, then the content Uri resolved to a path. It returns null if
	     * none applies or decoding fails.
	     */
	    private Bitmap decodeBitmap(Intent data){
	        Bitmap bitmap = null;
	        if (tempFile.exists()) {
                bitmap = DialogUtils.decodeSampledBitmap(tempFile.getAbsolutePath());
            }
            else if (data != null) {

                if(data.getBooleanExtra("bitmap-data", false) == true){
                    bitmap = (Bitmap)data.getParcelableExtra("data");
                }
                else if (data.getData() != null) {
                    bitmap = DialogUtils.decodeSampledBitmap(DialogUtils.getImagePathFromUri(data.getData(), this));
                }
            }
	        
	        return bitmap;
	    }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        Logger.verbose("CameraActivity.onActivityResult", "requestCode=" + requestCode
	                + ",resultCode=" + resultCode);
	        Bitmap bitmap = null ; 
	        if(requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK){
	        	findViewById(android.R.id.content).setVisibility(View.VISIBLE);
	        	// From here on onBackPressed reopens the picker instead of leaving.
	        	resultState = 1;
	            bitmap = decodeBitmap(data);
	            if (bitmap == null) {
	            	Logger.error(TAG, "Bitmap decode fail");
	            	Toast.makeText(this, "内存不足,图片处理失败", Toast.LENGTH_SHORT).show();
	                this.finish();
	                return;
	            }

	            ((TextView)findViewById(ResourceIds.ViewIds.camera_title)).setText(
	            		ResourceIds.Strings.photo_preview);
	            final BitmapDrawable image = new BitmapDrawable(this.getResources(), bitmap);
	            image.setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);
	            setImage(image);
	            // The temp file is deleted after decoding so a later capture starts from an empty
	            // file.
	            tempFile.delete();
	            findViewById(ResourceIds.ViewIds.rotate_left).setVisibility(View.VISIBLE);
	            findViewById(ResourceIds.ViewIds.rotate_right).setVisibility(View.VISIBLE);
	        }else if(requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK){
	        	findViewById(android.R.id.content).setVisibility(View.VISIBLE);
	        	resultState = 1;
	            
	        	String path = null ;
	        	
	            // Content Uris are resolved through DialogUtils, and file Uris use their path
	            // directly; any other scheme leaves path null and the activity finishes.
	            if(ContentResolver.SCHEME_CONTENT.equals(data.getData().getScheme())){
		           path = DialogUtils.getImagePathFromUri(data.getData(), this) ;  
	            }else {
	            	if(ContentResolver.SCHEME_FILE.equals(data.getData().getScheme())){
	            		path = data.getData().getPath();
	            	}
	            }
	               
	            
	            if (path == null) {
	                finish();
	                return;
	            }else{
	            	final File f = new File(path);
	            	if(!f.exists()) {
	            		Toast.makeText(CameraActivity.this.getApplication(), 
	            				"图片加载失败.", 
	            				Toast.LENGTH_SHORT).show();
	            		finish() ;
	            		return ;
	            	}
	            }	               
	            
	            // A GIF is shown as a GifDrawable and cannot be rotated, so both rotate buttons
	            // are hidden. A decode IOException is swallowed, leaving the previous drawable in
	            // place.
	            if(path.endsWith(".gif")){
	            	GifDrawable image = null  ;
            		try {
            			image = new GifDrawable(new File(path));
            			setImage(image);
            		} catch (IOException e) { }	            		
            		
            		findViewById(ResourceIds.ViewIds.rotate_left).setVisibility(View.INVISIBLE);
		            findViewById(ResourceIds.ViewIds.rotate_right).setVisibility(View.INVISIBLE);
	            }else{
	            	bitmap = DialogUtils.decodeSampledBitmap(path) ;
	            	if (bitmap == null) {
	            		Logger.error(TAG, "Bitmap decode fail");
	            		Toast.makeText(this, "内存不足,图片处理失败", Toast.LENGTH_SHORT).show();
	            		this.finish();
	            		return;
	            	}
                    final BitmapDrawable image = new BitmapDrawable(this.getResources(), bitmap);
                    image.setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);
                    setImage(image);
		            findViewById(ResourceIds.ViewIds.rotate_left).setVisibility(View.VISIBLE);
		            findViewById(ResourceIds.ViewIds.rotate_right).setVisibility(View.VISIBLE);
	            }
	            
	            imagePath = path ;
	            tempFile.delete();
	            
	        }
	        else {
	            // Covers cancelled results and unknown request codes. A cancel from the picker
	            // reopened by onBackPressed also ends the activity.
	            this.finish();
	            return;
	        }
	    }
	     
	    /**
	     * Resets all transform state and drops the filled-after animation so each new image starts
	     * unrotated at scale 1.
	     */
	    private void setImage(Drawable image) {
	        imageView.setImageDrawable(image);
	        imageView.setVisibility(View.VISIBLE);
	        imageView.clearAnimation();
	        rotation = 0;
	        fitScale = 1.0f;
	        prevScale = 1.0f;
	        scaleApplied = false;
	    }

	    @Override
	    protected void onDestroy() {
	        Logger.verbose("CameraActivity", "onDestroy");
	        super.onDestroy();
	        // System.gc is only a hint to the VM to reclaim the decoded bitmaps.
	        System.gc();
	    }
	    
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        Logger.verbose("CameraActivity", "onConfigurationChanged");
	        resetTransform();	       
	        super.onConfigurationChanged(newConfig);	        
	    }
	    
	    private void resetTransform(){
	    	 rotation = 0;
		     scaleApplied = false;
		     imageView.clearAnimation();
	    }

		@Override
		protected void onViewReady() {
			
		}
		
		@Override
		protected void onResume() {
			super.onResume() ;
			// Marks the application active on every resume through the shared
			// BaseDesktopApplication instance.
			BaseDesktopApplication.instance.setActive(true);
		}
		
		@Override
		public void onBackPressed(){
			if(resultState != 1)
				super.onBackPressed() ;
			else{
				Intent photoPickerIntent = new Intent();
	        	photoPickerIntent.setType("image/*");
	        	photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
	        	CameraActivity.this.startActivityForResult(photoPickerIntent, REQUEST_GALLERY);
			}
		}

}
