/*
 * Shows one image, named by a URL in the launching intent and optionally backed by a local cache
 * file, in a zoomable view, and offers share, save, edit, crop and save-as-emoticon actions. Setup
 * happens in onCreate, and the same drawable-building steps run again in onNewIntent and after a
 * successful edit result. Share and edit start other activities for a result, while save, crop and
 * the emoticon action hand work to task objects. Crop mode is a set of visibility changes plus the
 * cropping flag, which onBackPressed checks. The static start helpers build the intent this
 * activity reads.
 */
package com.tencent.android.pad.paranoid.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.ui.ComparatorProvider;
import com.tencent.android.pad.paranoid.ui.EmoticonStore;
import com.tencent.android.pad.paranoid.ui.GifDrawable;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.android.pad.paranoid.ui.RatioGroup;
import com.tencent.android.pad.paranoid.ui.ScaleableImageView;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 显示一张图片
 */
public class ImagePreviewActivity extends SkinActivity implements GestureDetector.OnDoubleTapListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, RatioGroup.OnRatioSelectedListener {

	/**
	 * Key for the ComparatorProvider extra; only startWithDrawableAndFace sets it, and when it is
	 * absent face stays null and the add-to-face button is hidden.
	 */
	private static final String EXTRA_FACE = "face";

	private static final String TAG = "ImagePreviewActivity";

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_CACHE = "cache";

	ScaleableImageView imageView;

	private String url;

	private View addToFaceButton;

	ComparatorProvider face;


    /**
     * Path of the cache file from the latest intent or edit result, or null when none was given;
     * the drawable is always created from the URL either way.
     */
    private String cachePath;

	// ---------- 裁剪 ---------

	/**
	 * 裁剪
	 */
	private View cropIcon;

	/**
	 * 定长
	 */
	ToggleButton fixedSizeToggle;

	private View cropBar;

	private View imageBar;

	private RectControllerView cropRect;

	/**
	 * Set when the crop button is pressed and cleared by cancelCrop; onBackPressed reads it to
	 * leave crop mode instead of closing the screen.
	 */
	private boolean cropping;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		url = getIntent().getStringExtra(EXTRA_URL);
		@SuppressWarnings("unchecked")
		ComparatorProvider faceAware = (ComparatorProvider) getIntent()
				.getSerializableExtra(EXTRA_FACE);
		this.face = faceAware;
		super.onCreate(savedInstanceState);
		// setFlags with value 0 and mask FLAG_HARDWARE_ACCELERATED clears only that bit for this
		// window, and only on SDK 11 or later.
		if (BaseDesktopApplication.isSdkAtLeast11) {
			// 关闭硬件加速
			getWindow().setFlags(0,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		skinActive = false;
		// With no URL there is nothing to show, so the activity closes before any layout, view
		// lookup or listener setup.
		if (url == null) {
			finish();
			return;
		}
		setContentView(R.layout.image_preview);
		imageView = (ScaleableImageView) findViewById(R.id.image);
		PreviewDrawable drawable = PreviewDrawable.create(url, this);
		drawable.setScaleToDensity(true);
        //图片缓存路径
        cachePath = getIntent().getStringExtra(EXTRA_CACHE);
        // When a cache path is supplied the drawable is also told to load from that file.
        if(cachePath != null){
            drawable.loadFile(true, new File(cachePath));
        }
		Logger.debug("", "d : " + drawable.getIntrinsicHeight() + "," + drawable.getIntrinsicWidth());
		imageView.setImageDrawable(drawable);

		// event
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);

		findViewById(R.id.edit).setOnClickListener(this);
		findViewById(R.id.crop).setOnClickListener(this);
		findViewById(R.id.crop_confim).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);

		addToFaceButton = findViewById(R.id.button_add_to_face);
		addToFaceButton.setOnClickListener(this);
		addToFaceButton.setVisibility(face == null ? View.GONE : View.VISIBLE);
		cropIcon = findViewById(R.id.crop_icon);
		fixedSizeToggle = (ToggleButton) findViewById(R.id.fixedSize);
		cropRect = (RectControllerView) findViewById(R.id.crop_rect);
		cropBar = findViewById(R.id.crop_bar);
		imageBar = findViewById(R.id.image_bar);
		fixedSizeToggle.setOnCheckedChangeListener(this);

		// The crop overlay passes its double taps to onDoubleTap, which confirms the crop only for
		// taps inside the rectangle.
		cropRect.setDoubleTapListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share) {
            // Sharing needs a logged-in session; in the UNLOGIN state a toast asking the user to
            // log in is all that happens.
            if(BaseDesktopApplication.LoginState.UNLOGIN == BaseDesktopApplication.loginState){
                Toast.makeText(this,"您当前未登录，请登录后再试",Toast.LENGTH_LONG).show();
            }else{
                share();
            }
		} else if (id == R.id.save) {
			add2u((short) 115);
			save();
		} else if (id == R.id.edit) {
			add2u((short) 116);
			// The editor gets the current drawable's URL and, when one exists, its cache file
			// path; a RESULT_OK reply is handled under REQUEST_EDIT in onActivityResult.
			Intent intent = new Intent(this, DrawActivity.class);
			intent.putExtra("url", ((PreviewDrawable) imageView.getDrawable()).getUrl());
			if (((PreviewDrawable) imageView.getDrawable()).getCacheFile() != null) {
				intent.putExtra("cache",
						((PreviewDrawable) imageView.getDrawable()).getCacheFile().getAbsolutePath());
			}
			startActivityForResult(intent, REQUEST_EDIT);

		} else if (id == R.id.crop) {
			add2u((short) 117);
			cropIcon.setVisibility(View.VISIBLE);
			fixedSizeToggle.setVisibility(View.VISIBLE);
			cropRect.setVisibility(View.VISIBLE);
			cropBar.setVisibility(View.VISIBLE);
			imageBar.setVisibility(View.INVISIBLE);
			addToFaceButton.setClickable(false);
			// A fixed 160 by 160 rectangle is centred in the overlay: for an 800 by 600 overlay,
			// left is 320, right 480, top 220 and bottom 380.
			Rect rect = new Rect();
			rect.left = (cropRect.getWidth() - 160)/2;
			rect.right = rect.left + 160;
			rect.top = (cropRect.getHeight() - 160)/2 ;
			rect.bottom = rect.top + 160 ;
			cropRect.setRect(rect);
			cropping = true;
		} else if (id == R.id.crop_cancel) {
			cancelCrop();
		} else if (id == R.id.crop_confim) {
			startCrop();
		} else if (id == R.id.button_add_to_face) {
			addToFace();
		}
	}

	public static final int REQUEST_EDIT = 10;

	public static final int REQUEST_SHARE = 11;

	/**
	 * The share screen opens only when the cache file exists and the drawable has finished
	 * loading; otherwise nothing happens and no message is shown.
	 */
	private void share() {
		Intent intent = new Intent();
		intent.setClassName(this, "com.tencent.android.pad.im.ui.SharePhotoActivity");
		intent.putExtra("url", ((PreviewDrawable) imageView.getDrawable()).getUrl());
		if (((PreviewDrawable) imageView.getDrawable()).getCacheFile() != null
				&& ((PreviewDrawable) imageView.getDrawable()).getCacheFile().exists()) {
			if (((PreviewDrawable) imageView.getDrawable()).isLoaded()) {
				intent.putExtra("cache", ((PreviewDrawable) imageView.getDrawable()).getCacheFile()
						.getAbsolutePath());
				// 传入位置信息
				int[] location = new int[2];
				// The share button's screen position is passed on, presumably so the next screen
				// can place itself near it.
				findViewById(R.id.share).getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_SHARE);
			}
		}
	}

	/**
	 * Checks, in order, that the image has loaded, that a store, cache file and file on disk
	 * exist, and that the pixel count is within the limit for its type, before handing the file to
	 * EmoticonFavoriteTask.
	 */
	private void addToFace() {
		EmoticonStore faces = null;
		if (face != null) {
			faces = face.getStore();

		}
		PreviewDrawable drawable = (PreviewDrawable) imageView.getDrawable();
		if (drawable != null) {
			if (!drawable.isLoaded()) {
				Toast.makeText(this, "图片拉取不成功，或正在拉取中 ", Toast.LENGTH_SHORT).show();
			} else {
				File cacheFile = drawable.getCacheFile();
				// A missing store, a null cache file or a file not on disk ends the action without
				// a message.
				if (faces != null && cacheFile != null && cacheFile.exists()) {
					// Example: a 1200 by 900 still image has 1,080,000 pixels, over 1,048,576, and
					// is refused; a 600 by 400 GIF has 240,000, under 262,144, and is accepted.
					boolean gif = false;
					// If the GIF check throws, gif stays false and the image is judged by the
					// larger still-image limit.
					try {
						gif = GifDrawable.isGifFile(cacheFile);
					} catch (IOException e) {
						Logger.error(TAG, e);
					}
					// 图片不应该超过1M像素
					if (!gif && (drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight()) > 1048576) {
						Toast.makeText(this, "收藏表情不成功，图片过大", Toast.LENGTH_SHORT).show();
					} else if (gif && (drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight()) > 262144) {
						// Gif图片不应该超过256K像素
						Toast.makeText(this, "收藏表情不成功，图片过大", Toast.LENGTH_SHORT).show();
					} else {
							// 笑脸收藏表情
							new EmoticonFavoriteTask(this, this, faces, cacheFile).execute();
						}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.verbose(TAG, "onActivityResult ," + "requestCode= " + requestCode + ";resultCode="+ resultCode);
		// After a successful edit the returned URL and cache path replace the shown image; a reply
		// without a URL closes the activity.
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			url = data.getStringExtra(EXTRA_URL);
			if (url == null) {
				finish();
				return;
			}
			PreviewDrawable drawable = PreviewDrawable.create(url, this);
			drawable.setScaleToDensity(true);
            //图片缓存路径
            cachePath = data.getStringExtra(EXTRA_CACHE);
            if(cachePath != null){
                drawable.loadFile(true, new File(cachePath));
            }
			imageView.setImageDrawable(drawable);
			Logger.debug("ImagePreview", "setImageDrawable");
		} else if (requestCode == REQUEST_SHARE && resultCode == RESULT_OK) {
			if (data != null) {
				DialogUtils.startActivityNewTask(this, data);
			}
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The popup is built once on first check and then reused; a transparent background
			// with outside touches enabled lets a tap outside close it.
			if (ratioPopup == null) {
				// initPopup
				View content = getWindow().getLayoutInflater().inflate(R.layout.ratio_selecter, null);
				ratioPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				ratioPopup.setBackgroundDrawable(new ColorDrawable(0x0));
				ratioPopup.setFocusable(true);
				ratioPopup.setOutsideTouchable(true);
				RatioGroup group = new RatioGroup();
				group.addButton((CompoundButton) content.findViewById(R.id.ratio_16_to_9));
				group.addButton((CompoundButton) content.findViewById(R.id.ratio_1_to_1));
				group.addButton((CompoundButton) content.findViewById(R.id.ratio_3_to_4));
				group.addButton((CompoundButton) content.findViewById(R.id.ratio_4_to_3));
				group.addButton((CompoundButton) content.findViewById(R.id.ratio_custom));
				// The five ratio buttons share one RatioGroup, and the choice comes back through
				// onRatioSelected.
				group.setOnRatioSelectedListener(this);
				ratioPopup.setOnDismissListener(new PopupDismissListener(this));
			}
			ratioPopup.showAsDropDown(fixedSizeToggle);
		} else {
			ratioPopup.dismiss();
		}
	}

	private PopupWindow ratioPopup;

	@Override
	protected void onDestroy() {
		// Dismissing a popup that is still showing keeps it from outliving the activity's window.
		if (ratioPopup != null) {
			ratioPopup.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * The progress dialog is indeterminate and cannot be cancelled; it and the overlay's current
	 * rectangle are handed to CropImageTask.
	 */
	private void startCrop() {
		ProgressDialog dialog = ProgressDialog
				.show(this, "图片裁减", "请稍后，图片处理中..", true, false);
		Rect rect = cropRect.getRect();
		new CropImageTask(this, this, rect, dialog).execute();

	}

	/**
	 * Undoes every visibility and clickability change made by the crop button in onClick, and
	 * clears cropping.
	 */
	final void cancelCrop() {
		cropIcon.setVisibility(View.INVISIBLE);
		fixedSizeToggle.setVisibility(View.INVISIBLE);
		cropRect.setVisibility(View.INVISIBLE);
		cropBar.setVisibility(View.INVISIBLE);
		imageBar.setVisibility(View.VISIBLE);
		addToFaceButton.setClickable(true);
		cropping = false;
	}

	public void selectRatio(View view) {

	}

	/**
	 * 使用URL参数跳转到这个Activity
	 */
	public final static void startWithUrl(Context context, String strUrl) {
		ImagePreviewActivity.startWithUrlAndCache(context, strUrl, null);
	}

	/**
	 * @param cacheFile 可以传入引用，也可传入空
	 */
	public final static void startWithUrlAndCache(Context context, String strUrl, File cacheFile) {
		// The cache path is added only when a file is given; the activity is then started through
		// DialogUtils.startActivityNewTask.
		Intent intent = new Intent();
		intent.setClass(context, ImagePreviewActivity.class);
		intent.putExtra(ImagePreviewActivity.EXTRA_URL, strUrl);
		if (cacheFile != null) {
			intent.putExtra(ImagePreviewActivity.EXTRA_CACHE, cacheFile.getAbsolutePath());
		}
		DialogUtils.startActivityNewTask(context, intent);
	}

	public final static void startWithDrawable(Context context, PreviewDrawable drawable) {
		ImagePreviewActivity.startWithDrawableAndFace(context, drawable, null);
	}

	public final static void startWithDrawableAndFace(Context context, PreviewDrawable drawable,
			ComparatorProvider face) {
		String url = drawable.getUrl();
		// A drawable without a URL starts nothing, since the activity would close at once without
		// one.
		if (url != null) {
			Intent intent = new Intent();
			intent.setClass(context, ImagePreviewActivity.class);
			intent.putExtra(ImagePreviewActivity.EXTRA_URL, url);
			if (face != null) {
				intent.putExtra(EXTRA_FACE, face);
			}
			// The cache path is passed only when the drawable caches to a file and that file
			// reference is non-null.
			if (drawable.isCacheToFile() && drawable.getCacheFile() != null) {
				intent.putExtra(ImagePreviewActivity.EXTRA_CACHE, drawable.getCacheFile().getAbsolutePath());
			}
			DialogUtils.startActivityNewTask(context, intent);
		}
	}

	@Override
	public boolean canRotate() {
		return false;
	}

	private void save() {

		ProgressDialog dialog = ProgressDialog
				.show(this, "保存图片", "请稍后，图片保存中..", true, false);
		new SaveImageTask(this, this, dialog).execute();
	}

	/**
	 * Math.random() is in [0, 1), so the product is below 10000 and the cast truncates, giving a
	 * string from "0" to "9999".
	 */
	final String randomName() {
		return String.valueOf((int) (Math.random() * 10000));
	}

	@Override
	protected void notifyDesktopState() {
		// do nothing
	}

	@Override
	public void onBackPressed() {
		// When the app config does not consume the key, normal back handling runs; otherwise back
		// first leaves crop mode and closes the screen only when not cropping.
		if(!BaseDesktopApplication.appConfig.consumeBackPressed()){
			super.onBackPressed();
		}else{
			if (cropping) {
				cancelCrop();
			} else {
				finish();
			}
		}

	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Coordinates are truncated to int before the hit test; a tap inside the crop rectangle
		// confirms the crop and consumes the event.
		int x = (int) e.getX();
		int y = (int) e.getY();
		if (cropRect.getRect().contains(x, y)) {
			startCrop();
			return true;
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reloads the image from its URL and cache path in the same way onCreate
		// does; face and the crop state are left as they were.
		this.url = intent.getStringExtra(ImagePreviewActivity.EXTRA_URL);
		skinActive = false;

		if (url == null) {
			finish();
			return;
		}

		imageView = (ScaleableImageView) findViewById(R.id.image);
		PreviewDrawable drawable = PreviewDrawable.create(url, this);
		drawable.setScaleToDensity(true);
        //图片缓存路径
        cachePath = intent.getStringExtra(EXTRA_CACHE);
        if(cachePath != null){
            drawable.loadFile(true, new File(cachePath));
        }
		imageView.setImageDrawable(drawable);
	}

	@Override
	public void onRatioSelected(CompoundButton radioButton) {
		// Each preset button maps to its own code from 1 to 4 for the overlay; the custom button,
		// or any other id, gives 0.
		int id = radioButton.getId();
		if (id == R.id.ratio_16_to_9) {
			cropRect.setAspectRatio(1);
		} else if (id == R.id.ratio_4_to_3) {
			cropRect.setAspectRatio(2);
		} else if (id == R.id.ratio_3_to_4) {
			cropRect.setAspectRatio(3);
		} else if (id == R.id.ratio_1_to_1) {
			cropRect.setAspectRatio(4);
		} else {
			cropRect.setAspectRatio(0);
		}
		// Setting the on, off and current text to the chosen label makes the toggle show the ratio
		// whether it is checked or not.
		fixedSizeToggle.setTextOn(radioButton.getText());
		fixedSizeToggle.setTextOff(radioButton.getText());
		fixedSizeToggle.setText(radioButton.getText());
	}

}
