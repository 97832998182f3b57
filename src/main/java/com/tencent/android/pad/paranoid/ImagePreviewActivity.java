/*
 * Shows one image, loaded from a URL and optionally backed by a local cache file, in a zoomable
 * view with a bar to share, save, edit or crop it. onCreate, onNewIntent and onActivityResult each
 * build a RemoteImageDrawable from intent extras and put it into imgView. The bar actions then
 * read the drawable back from imgView, so each action works on whatever image is shown at that
 * moment. Crop mode is a visibility state entered from onClick and left through cropEnd, and the
 * cropping flag lets onBackPressed see it. Cropping and saving run as BackgroundTasks behind a
 * progress dialog the user cannot cancel.
 */
package com.tencent.android.pad.paranoid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tencent.android.pad.R;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.android.pad.paranoid.cache.TempFiles;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.utils.CheckGroup;
import com.tencent.android.pad.paranoid.utils.CheckGroup.CheckGroupListener;
import com.tencent.android.pad.paranoid.utils.FileUtils;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.utils.MediaScanner;
import com.tencent.android.pad.paranoid.view.ImageFileUtils;
import com.tencent.android.pad.paranoid.view.RectControllerView;
import com.tencent.android.pad.paranoid.view.RemoteImageDrawable;
import com.tencent.android.pad.paranoid.view.ScaleableImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

public class ImagePreviewActivity extends SkinActivity implements OnDoubleTapListener, OnClickListener, OnCheckedChangeListener, CheckGroupListener {
	/**
	 * Extra keys used by previewImage, by the edit intent sent to DrawActivity, and by the result
	 * read back in onActivityResult.
	 */
	public static final String INTENT_EXTERA_URL = "url";
	public static final String INTENT_EXTERA_CACHE_FILE = "cache";

	/**
	 * Every action casts this view's drawable to RemoteImageDrawable, so anything set on it must
	 * be of that type.
	 */
	ScaleableImageView imgView;
	ToggleButton fixSize;

	private String url;

	private View cropIcon;
	private RectControllerView cropView;
	private View cropBar;
	private View imageBar;
	private String cacheFile;
	private PopupWindow ratioWindow;
	/**
	 * True from the crop button until cropEnd runs; onBackPressed checks it.
	 */
	private boolean cropping;

	/**
	 * Walks the activities the navigation bar reports as showing. It finishes other instances of
	 * this class, any activity whose simple class name is SharePhotoActivity, and any
	 * DrawActivity.
	 */
	public void killPreviewActivity() {
		if (mNavigationBar != null) {
			Set<SkinActivity> mShowingActivity = mNavigationBar.getShowingActivities().keySet();
			for (Iterator iterator = mShowingActivity.iterator(); iterator.hasNext();) {
				SkinActivity activity = (SkinActivity) iterator.next();
				// Because && binds tighter than ||, the "not this instance" test applies only to
				// the ImagePreviewActivity check.
				if ((activity instanceof ImagePreviewActivity) && !activity.equals(ImagePreviewActivity.this) || (activity.getClass().getSimpleName().equals("SharePhotoActivity")) || (activity instanceof DrawActivity)) {
					try {
						activity.finish();
					} catch (Exception e) {
						// An exception from finish() ends the whole walk, so activities not yet
						// visited stay open.
						return;
					}
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		url = getIntent().getStringExtra(INTENT_EXTERA_URL);
		super.onCreate(savedInstanceState);
		needNavButton = false;
		// A missing url finishes the activity before any layout is set, so none of the view fields
		// are assigned.
		if (url == null) {
			finish();
			return;
		}

		setContentView(R.layout.image_preview);

		imgView = (ScaleableImageView) findViewById(R.id.image);
		RemoteImageDrawable imageDrawable = RemoteImageDrawable.getFromURL(url, ImagePreviewActivity.this);
		imageDrawable.setShowGifAnimation(true);
		// When a cache path is supplied, the drawable is told to write to that file; share and
		// edit later read it back through getCacheFile.
		cacheFile = getIntent().getStringExtra(INTENT_EXTERA_CACHE_FILE);
		if (cacheFile != null) {
			imageDrawable.setWrite2File(true, new File(cacheFile));
		}
		Logger.debug("", "d : " + imageDrawable.getIntrinsicHeight() + "," + imageDrawable.getIntrinsicWidth());
		imgView.setImageDrawable(imageDrawable);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.edit).setOnClickListener(this);
		findViewById(R.id.crop).setOnClickListener(this);
		findViewById(R.id.crop_confim).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
		cropIcon = findViewById(R.id.crop_icon);
		fixSize = (ToggleButton) findViewById(R.id.fixedSize);

		cropView = (RectControllerView) findViewById(R.id.crop_rect);
		cropBar = findViewById(R.id.crop_bar);
		imageBar = findViewById(R.id.image_bar);

		fixSize.setOnCheckedChangeListener(this);
		cropView.setDoubleTapListener(this);
	}

	@Override
	protected void onStart() {
		// Runs each time the activity starts, before the superclass's onStart.
		killPreviewActivity();
		super.onStart();
	}

	private void onCheckedChanged(int checkedId) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			share();
			break;
		case R.id.save:
			add2u((short) 115);
			save();
			break;
		case R.id.crop:
			add2u((short) 117);
			cropIcon.setVisibility(View.VISIBLE);
			fixSize.setVisibility(View.VISIBLE);
			cropView.setVisibility(View.VISIBLE);
			cropBar.setVisibility(View.VISIBLE);
			imageBar.setVisibility(View.INVISIBLE);

			// Centres a 160-pixel square in cropView. For example, a view 800 wide and 600 high
			// gives left 320, right 480, top 220 and bottom 380.
			Rect rect = new Rect();
			rect.left = (cropView.getWidth() - 160) / 2;
			rect.right = rect.left + 160;
			rect.top = (cropView.getHeight() - 160) / 2;
			rect.bottom = rect.top + 160;
			cropView.setRect(rect);

			cropping = true;
			break;
		case R.id.edit:
			add2u((short) 116);
			// Passes the current drawable's URL, plus its cache path when one exists, to
			// DrawActivity. The edited image comes back through onActivityResult under
			// REQUEST_EDIT_IMAGE.
			Intent intent = new Intent(ImagePreviewActivity.this, DrawActivity.class);
			intent.putExtra(INTENT_EXTERA_URL, ((RemoteImageDrawable) imgView.getDrawable()).getUrl());
			if (((RemoteImageDrawable) imgView.getDrawable()).getCacheFile() != null) {
				intent.putExtra(INTENT_EXTERA_CACHE_FILE, ((RemoteImageDrawable) imgView.getDrawable()).getCacheFile().getAbsolutePath());
			}
			startActivityForResult(intent, REQUEST_EDIT_IMAGE);
			break;
		case R.id.crop_confim:
			cropBitmap();
			break;
		case R.id.crop_cancel:
			cropEnd();
			break;
		default:
			break;
		}
	}

	public static final int REQUEST_EDIT_IMAGE = 10;

	/**
	 * Returns without doing anything unless the drawable has a cache file that exists and its
	 * download succeeded. The share button's on-screen coordinates are passed as locationX and
	 * locationY.
	 */
	private void share() {
		Intent intent = new Intent();
		intent.setClassName(this, "com.tencent.android.pad.im.ui.SharePhotoActivity");
		intent.putExtra("url", ((RemoteImageDrawable) imgView.getDrawable()).getUrl());
		if (((RemoteImageDrawable) imgView.getDrawable()).getCacheFile() == null || !((RemoteImageDrawable) imgView.getDrawable()).getCacheFile().exists() || !((RemoteImageDrawable) imgView.getDrawable()).isDownloadSuccess()) {
			return;
		}
		intent.putExtra("cache", ((RemoteImageDrawable) imgView.getDrawable()).getCacheFile().getAbsolutePath());
		int[] location = new int[2];
		View v = findViewById(R.id.share);
		v.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to the edit request replaces the image. A reply with no url
		// finishes the activity.
		if (requestCode == REQUEST_EDIT_IMAGE && resultCode == Activity.RESULT_OK) {
			url = data.getStringExtra(INTENT_EXTERA_URL);
			if (url == null) {
				finish();
				return;
			}
			RemoteImageDrawable imageDrawable = RemoteImageDrawable.getFromURL(url, ImagePreviewActivity.this);
			imageDrawable.setShowGifAnimation(true);
			cacheFile = data.getStringExtra(INTENT_EXTERA_CACHE_FILE);
			if (cacheFile != null) {
				imageDrawable.setWrite2File(true, new File(cacheFile));
			}
			imgView.setImageDrawable(imageDrawable);
			Logger.debug("ImagePreview", "setImageDrawable");
		}
	}

	/**
	 * Checking the toggle shows the ratio popup, which is built only on first use; unchecking it
	 * dismisses the popup. The dismiss listener unchecks the toggle, so an outside tap that closes
	 * the popup also resets the button.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (ratioWindow == null) {
				LayoutInflater inflator = getWindow().getLayoutInflater();
				View v = inflator.inflate(R.layout.ratio_selecter, null);
				ratioWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// PopupWindow needs a background drawable for outside touches to dismiss it, so a
				// transparent one is set.
				ratioWindow.setBackgroundDrawable(new ColorDrawable(0));
				ratioWindow.setFocusable(true);
				ratioWindow.setOutsideTouchable(true);
				// Groups the five ratio buttons; a selection is reported to
				// onCheckedChanged(CompoundButton).
				CheckGroup checkGroup = new CheckGroup();
				CompoundButton cb = (CompoundButton) v.findViewById(R.id.ratio_16_to_9);
				checkGroup.addButton(cb);
				cb = (CompoundButton) v.findViewById(R.id.ratio_1_to_1);
				checkGroup.addButton(cb);
				cb = (CompoundButton) v.findViewById(R.id.ratio_3_to_4);
				checkGroup.addButton(cb);
				cb = (CompoundButton) v.findViewById(R.id.ratio_4_to_3);
				checkGroup.addButton(cb);
				cb = (CompoundButton) v.findViewById(R.id.ratio_custom);
				checkGroup.addButton(cb);
				checkGroup.setListener(this);
				ratioWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						fixSize.setChecked(false);
					}
				});
			}
			ratioWindow.showAsDropDown(fixSize);
		} else {
			ratioWindow.dismiss();
		}
	}

	public void selectRatio(View v) {

	}

	@Override
	protected void onDestroy() {
		// Dismisses the popup before the activity's window goes away, so the popup's window is not
		// leaked.
		if (ratioWindow != null)
			ratioWindow.dismiss();
		super.onDestroy();
	}

	/**
	 * The crop rectangle is read on the UI thread before the task starts. The background step
	 * crops through imgView, writes a PNG at quality 100 to a temp file, and loads a new drawable
	 * from that file's URI. onResult swaps it in, and onFinish closes the dialog and leaves crop
	 * mode.
	 */
	private void cropBitmap() {
		final ProgressDialog dialog = ProgressDialog.show(ImagePreviewActivity.this, "图片裁减", "请稍后，图片处理中..", true, false);

		final Rect rect = cropView.getRect();
		new BackgroundTask<RemoteImageDrawable, Void>(ImagePreviewActivity.this) {
			@Override
			protected RemoteImageDrawable doInBackground() throws Exception {
				Bitmap bm = imgView.cropBitmap(rect);
				File f = TempFiles.createFile("ImagePreview", "crop");
				FileOutputStream out = new FileOutputStream(f);
				try {
					bm.compress(CompressFormat.PNG, 100, out);
				} finally {
					// Closing in finally releases the file even when compress throws.
					out.close();
				}
				RemoteImageDrawable newDrawable = RemoteImageDrawable.getFromURL(f.toURI().toString(), ImagePreviewActivity.this, true);
				System.gc();
				return newDrawable;
			}

			@Override
			protected void onResult(RemoteImageDrawable result) {
				imgView.setImageDrawable(result);
			}

			@Override
			protected void onError(Throwable error) {
				// An OutOfMemoryError gets its own message; any other error shows its own message
				// text in the toast.
				if (error instanceof OutOfMemoryError) {
					Logger.error("ImagePreview", error);
					Toast.makeText(ImagePreviewActivity.this, "内存不足，图片裁减失败", Toast.LENGTH_SHORT).show();
				} else {
					Logger.error("ImagePreview", error);
					Toast.makeText(ImagePreviewActivity.this, "图片裁减失败:" + error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onFinish() {
				dialog.dismiss();
				cropEnd();
			}

		}.execute();
	}

	/**
	 * Undoes the visibility changes made by the crop button. It is called from crop cancel, from
	 * the back key and after the crop task.
	 */
	final void cropEnd() {
		cropIcon.setVisibility(View.INVISIBLE);
		fixSize.setVisibility(View.INVISIBLE);
		cropView.setVisibility(View.INVISIBLE);
		cropBar.setVisibility(View.INVISIBLE);
		imageBar.setVisibility(View.VISIBLE);
		cropping = false;
	}

	/**
	 * Launches the preview with no cache file.
	 */
	public static final void previewImage(Context context, String url) {
		previewImage(context, url, null);
	}

	public static final void previewImage(Context context, String url, File cacheFile) {
		Intent i = new Intent();
		i.setClass(context, ImagePreviewActivity.class);
		i.putExtra(INTENT_EXTERA_URL, url);
		if (cacheFile != null) {
			i.putExtra(INTENT_EXTERA_CACHE_FILE, cacheFile.getAbsolutePath());
		}
		context.startActivity(i);
	}

	/**
	 * Does nothing when the drawable has no URL. The cache path is passed only when the drawable
	 * writes to a file and has one.
	 */
	public static final void previewImage(Context context, RemoteImageDrawable previewDrawable) {
		String url = previewDrawable.getUrl();
		if (url == null) {
			return;
		}
		Intent i = new Intent();
		i.setClass(context, ImagePreviewActivity.class);
		i.putExtra(INTENT_EXTERA_URL, url);
		if (previewDrawable.isWriteToFile() && previewDrawable.getCacheFile() != null) {
			i.putExtra(INTENT_EXTERA_CACHE_FILE, previewDrawable.getCacheFile().getAbsolutePath());
		}
		context.startActivity(i);
	}

	@Override
	public boolean canRotate() {
		return false;
	}

	/**
	 * Needs mounted external storage, otherwise it throws IPandroidException, and onError shows
	 * that message as is; any other failure gets a generic message. Files go into a subfolder of
	 * DCIM, which is created if absent.
	 */
	private void save() {
		final ProgressDialog dialog = ProgressDialog.show(ImagePreviewActivity.this, "保存图片", "请稍后，图片保存中..", true, false);
		new BackgroundTask<File, Void>(ImagePreviewActivity.this) {

			@Override
			protected File doInBackground() throws Exception {
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					throw new IPandroidException(0, "图片保存失败,未找到SD卡");
				}
				File saveDir = new File(Environment.getExternalStorageDirectory(), "DCIM");
				File saveDir1 = new File(saveDir, "QQ");
				if (!saveDir1.exists()) {
					saveDir1.mkdirs();
				}

				// The random digits sit inside the format string; digits are not pattern letters,
				// so they pass through unchanged. The name is year, month and day, then kk hour (1
				// to 24), minutes and seconds, then a number from 0 to 9999, for example ending in
				// "-4273".
				CharSequence datestr = DateFormat.format("yyMMdd-kkmmss-" + makeRandom(), System.currentTimeMillis());
				File saveFile = null;
				RemoteImageDrawable newDrawable = (RemoteImageDrawable) imgView.getDrawable();
				// A drawable backed by a file is copied byte for byte, named .gif when the file is
				// a GIF and .png otherwise. Without a file, the in-memory bitmap is encoded as
				// PNG.
				if (newDrawable.isWriteToFile()) {
					File newTempFile = newDrawable.getCacheFile();
					if (ImageFileUtils.isGif(newTempFile)) {
						saveFile = new File(saveDir1, datestr.toString() + ".gif");
					} else {
						saveFile = new File(saveDir1, datestr.toString() + ".png");
					}
					FileUtils.copyFile(newTempFile, saveFile);
				} else {
					saveFile = new File(saveDir1, datestr.toString() + ".png");
					saveFile = saveBitmap(newDrawable.getBitmap(), saveFile);
				}
				return saveFile;
			}

			// An IOException from writing or flushing is rethrown as a RuntimeException, so
			// onError shows the generic message. A failure while closing is only logged.
			private File saveBitmap(Bitmap bitmap, File saveFile) throws FileNotFoundException {
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(saveFile));
				try {
					bitmap.compress(CompressFormat.PNG, 100, out);
					out.flush();
				} catch (IOException e) {
					throw new RuntimeException(e);
				} finally {
					try {
						out.close();
					} catch (IOException e) {
						Logger.error("ImagePreview", e);
					}
				}
				return saveFile;
			}

			@Override
			protected void onFinish() {
				dialog.dismiss();
			}

			@Override
			protected void onResult(File result) {
				Toast.makeText(ImagePreviewActivity.this, "图片保存在: " + result.getAbsolutePath(), Toast.LENGTH_SHORT).show();
				// Asks the media scanner to index the new file so that gallery apps can list it.
				MediaScanner.scanFiles(ImagePreviewActivity.this, new String[] { result.getAbsolutePath() }, null);
			}

			@Override
			protected void onError(Throwable error) {
				if (error instanceof IPandroidException) {
					Toast.makeText(ImagePreviewActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ImagePreviewActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
				}

			}

		}.execute();

	}

	/**
	 * Math.random() lies in [0, 1), so the result ranges from 0 to 9999; for example, 0.12345
	 * becomes 1234.
	 */
	final String makeRandom() {
		return String.valueOf((int) (Math.random() * 10000));
	}

	/**
	 * Maps each fixed-ratio button to an integer code for cropView. Any other button, including
	 * the custom one, gets 0. The toggle then shows the chosen button's text in both states.
	 */
	@Override
	public void onCheckedChanged(CompoundButton view) {
		switch (view.getId()) {
		case R.id.ratio_16_to_9:
			cropView.setRatio(1);
			break;
		case R.id.ratio_4_to_3:
			cropView.setRatio(2);
			break;
		case R.id.ratio_3_to_4:
			cropView.setRatio(3);
			break;
		case R.id.ratio_1_to_1:
			cropView.setRatio(4);
			break;
		default:
			cropView.setRatio(0);
			break;
		}
		fixSize.setTextOn(view.getText());
		fixSize.setTextOff(view.getText());
		fixSize.setText(view.getText());
	}

	@Override
	public void onBackPressed() {
		// While cropping, the back key leaves crop mode instead of closing the activity.
		if (cropping) {
			cropEnd();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// A double tap inside the crop rectangle starts the crop and returns true to consume the
		// event; taps outside it are not handled here.
		if (cropView.getRect().contains((int) e.getX(), (int) e.getY())) {
			cropBitmap();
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

	/**
	 * Reloads the image for a reused instance the same way onCreate does, but the layout and the
	 * crop mode are left as they were.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		url = intent.getStringExtra(INTENT_EXTERA_URL);
		needNavButton = false;
		if (url == null) {
			finish();
			return;
		}

		imgView = (ScaleableImageView) findViewById(R.id.image);
		RemoteImageDrawable imageDrawable = RemoteImageDrawable.getFromURL(url, ImagePreviewActivity.this);
		imageDrawable.setShowGifAnimation(true);
		cacheFile = intent.getStringExtra(INTENT_EXTERA_CACHE_FILE);
		if (cacheFile != null) {
			imageDrawable.setWrite2File(true, new File(cacheFile));
		}
		imgView.setImageDrawable(imageDrawable);
	}

}
