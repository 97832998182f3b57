/*
 * Screen for adding a web app. onCreate fills the name and URL fields from the launching intent
 * and shows the icon it supplies. When no icon is supplied, it starts IconLoadTask, whose result
 * reaches iconView through IconCallback. addWebApp validates the fields, renders the shown icon to
 * a bitmap, stores it and saves the WebApp, then finishes with RESULT_OK.
 */
package com.tencent.android.pad.appbox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.R;
import com.tencent.android.pad.icon.IcoFile;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.cache.ImageCache;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;

import java.io.IOException;
import java.util.List;

public class IWebAppActivity extends ImActivity {
	static final String TAG = "AddWebAppActivity";

	public class IconCallback {
		public void setStackedIcon(List<Bitmap> bmps) {
			// The first bitmap is the base and the rest become layers, so with three bitmaps
			// others holds indexes 1 and 2; at least one bitmap is required.
			Drawable[] others = new Drawable[bmps.size() - 1];
			for (int i = 0; i < bmps.size() - 1; i++) {
				others[i] = new BitmapDrawable(bmps.get(i + 1));
			}
			Drawable baseDrawable = new GrayscaleLayerDrawable(
					new BitmapDrawable(bmps.get(0)), others);
			iconView.setImageDrawable(baseDrawable);
			iconView.invalidate();
		}

		public void setIcon(Bitmap bitmap) {
			// A null bitmap, for example from undecodable data, falls back to the bundled default
			// icon.
			if (bitmap == null) {
				showDefaultIcon();
				return;
			}
			iconView.setImageDrawable(new BitmapDrawable(bitmap));
			iconView.invalidate();
		}

		public void showDefaultIcon() {
			iconView.setImageResource(R.drawable.icon);
			iconView.invalidate();
		}
	}

	FaviconView iconView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.appbox_i);

		Bitmap bitmap = (Bitmap) this.getIntent().getParcelableExtra("appIcon");
		String name = this.getIntent().getStringExtra("appName");
		String url = this.getIntent().getStringExtra("appUrl");
		// A missing URL extra is replaced by a fixed default address before any use.
		if (url == null) {
			url = "http://wap.soso.com";
		}

		Logger.v("AddWebAppActivity", "Intent.bitmap is null? "
				+ (bitmap == null));
		iconView = (FaviconView) findViewById(R.id.appmarket_app_icon);
		TextView nameEdit = (TextView) findViewById(R.id.appmarket_app_name_edit);
		TextView urlEdit = (TextView) findViewById(R.id.appmarket_app_url_edit);
		nameEdit.setText(name);
		urlEdit.setText(url);

		if (bitmap != null) {
			iconView.setImageDrawable(new BitmapDrawable(bitmap));
		} else {
			// The favicon is looked up on the host only, not on the full page path.
			new IconLoadTask(toHostUrl(url), new IconCallback()).execute();
		}
	}

	private String toHostUrl(String url) {
		String u = url;
		if (url.startsWith("http://")) {
			u = url.substring(7);
		} else if (url.startsWith("https://")) {
			return "https://" + url.substring(8).split("/")[0];
		}

		if (u.contains("/")) {
			return "http://" + u.split("/")[0];
		} else {
			return url;
		}
	}

	public void addWebApp(View item) {
		String name = "" + ((TextView) findViewById(R.id.appmarket_app_name_edit)).getText();
		String url = "" + ((TextView) findViewById(R.id.appmarket_app_url_edit)).getText();

		ImageView imgv = (ImageView) findViewById(R.id.appmarket_app_icon);
		Bitmap bitmap = drawableToBitmap(imgv.getDrawable());

		// The checks run in order: name present, URL present, then URLUtil.isNetworkUrl. The first
		// failure shows a toast and leaves the screen open.
		if ("".equals(name) || name.trim().length() == 0) {
			Toast.makeText(this, "请输入app name", Toast.LENGTH_SHORT).show();
		} else {

			if ("".equals(url) || url.trim().length() == 0) {
				Toast.makeText(this, "请输入app url", Toast.LENGTH_SHORT).show();
			} else {
				if (!URLUtil.isNetworkUrl(url)) {
					Toast.makeText(this, "请输入合法的url", Toast.LENGTH_SHORT).show();
				} else {
					WebApp webapp = new WebApp();
					webapp.setAppId(AppRepository.generateWebAppId());
					webapp.setAppName(name);
					webapp.setAppUrl(url);

					// A failure to write the icon is ignored, and the web app is still saved.
					try {
						ImageCache.saveBitmap("app_market", webapp
								.getIconName(), bitmap);
					} catch (IOException e) {
					}

					AppRepository.saveWebApp(webapp);
					this.setResult(Activity.RESULT_OK);
					finish();
				}

			}
		}
	}

	class IconLoadTask extends BackgroundTask<byte[], Integer> {
		private IconCallback callback;

		private String url;

		public IconLoadTask(String url, IconCallback callback) {
			super(BaseDesktopApplication.instance);
			this.callback = callback;
			this.url = url;
		}

		protected void handleResult(byte[] result) {
			super.onResult(result);
			if (result == null) {
				Logger.d("Task", "~~not icon img");

				callback.showDefaultIcon();
			} else {
				try {
					// Tries the data as an ICO container first: no frames means it is decoded as
					// an ordinary image, one frame is shown directly, and several frames are
					// stacked.
					IcoFile reader = new IcoFile(result);
					List<Bitmap> bmps = reader.getIcons();
					if (bmps == null || bmps.size() == 0) {
						Bitmap singleBmp = BitmapFactory.decodeByteArray(
								result, 0, result.length);
						callback.setIcon(singleBmp);
					} else if (bmps.size() == 1) {
						callback.setIcon(bmps.get(0));
					} else {
						callback.setStackedIcon(bmps);
					}
				} catch (IOException e) {
					// 如果是普通图片
					Bitmap singleBmp = BitmapFactory.decodeByteArray(result, 0,
							result.length);
					// Data that is not ICO is decoded as a plain image; if that also fails,
					// decodeByteArray returns null and setIcon shows the default icon.
					callback.setIcon(singleBmp);
				}

			}

		}

		@Override
		protected void onResult(byte[] arg0) {
			handleResult(arg0);
		}

		protected byte[] fetchIcon() {
			return WebPageUtil.fetchFavicon(url);
		}

		@Override
		protected byte[] doInBackground() throws Exception {
			return fetchIcon();
		}
	}

	/**
	 * Renders a drawable into a new bitmap of its intrinsic size, using ARGB_4444 when it may have
	 * transparency and RGB_565 when it is opaque; a null drawable yields the bundled default icon.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable == null) {
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.icon);
		} else {
			bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			// Bounds must be set before draw or the drawable paints into an empty rectangle; this
			// changes the bounds of the drawable that was passed in.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
					.getIntrinsicHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}

}
