/*
 * Shows web pages in a Browser view inside a skinned activity. The static launch helpers first
 * write the current user's uin and skey into the WebView cookie store for qq.com. They then start
 * this activity with extras for URL, title, URL-bar visibility and encoding, and loadIntent
 * applies these on create and on each new intent. Browser callbacks close the screen, hand
 * downloads to a viewer app or to the download helper, and open a file chooser. onActivityResult
 * returns the chosen file to the page's pending callback.
 */
package com.tencent.android.pad.tt;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication.LoginState;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.ui.Browser;
import com.tencent.android.pad.paranoid.ui.Browser.BrowserListener;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.FileUtils;
import com.tencent.qplus.log.Logger;

import java.io.File;
import java.util.Vector;

public class TTBrowserActivity extends SkinActivity implements BrowserListener {

	private static final String TAG = "Pandroid.TTBrowser";

	private static final String DEFAULT_URL = "http://www.soso.com";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_NEED_URL_BAR = "needUrlBar";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_ENCODING = "encoding";

	protected Browser browser;
	/**
	 * Pending upload callback from the page. It is non-null while a chooser is open and is cleared
	 * once a result is delivered.
	 */
	private ValueCallback<Uri> filePathCallback;
	/**
	 * File the camera was told to save to; used when the chooser comes back with no intent.
	 */
	private String cameraImagePath;
	/**
	 * Last URL set by loadIntent; reloaded when REQUEST_CODE returns result 1.
	 */
	private String currentUrl;
	
	public static final int REQUEST_CODE = 1;

	static final int REQUEST_FILE_CHOOSER = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		skinActive = false;
				
		// The Browser must exist before loadIntent, which configures it and sets it as the content
		// view.
		this.browser = new Browser(this);
		this.browser.setListener(this);

		this.loadIntent(this.getIntent());
	}

	@Override
	protected void onPause() {
		Logger.d(TAG, "onPause");
		super.onPause();
	}
	
	/**
	 * Splits the qq.com cookie string on ';' into name=value pairs and takes the uin and skey
	 * values, matching names without regard to case. Returns true when either value differs from
	 * the current user's ptuin or skey, again ignoring case. Each pair is split on every '=', so
	 * "skey=a=b" yields "a".
	 */
	private boolean isCookieStale(){
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieStr = cookieManager.getCookie("qq.com");
		
		String[] pairs = cookieStr.split(";");
		String uin = null;
		String skey = null;
		if(pairs!=null){
			for(String seg: pairs){
				seg = seg.trim();
				
				String[] nv = seg.split("=");
				if(nv!=null && nv.length>=2){
					if(nv[0]!=null && nv[0].equalsIgnoreCase("uin")){
						uin = nv[1];
					}else if(nv[0]!=null && nv[0].equalsIgnoreCase("skey")){
						skey = nv[1];
					}
				}
			}
		}
		
		if(!ImManager.getMyInfo().getPtuin().equalsIgnoreCase(uin)){
			return true;
		}else {
			if(!ImManager.getMyInfo().getSkey().equalsIgnoreCase(skey)){
				return true;
			}else{
				return false;
			}
		}
		
	}

	@Override
	protected void onRestart() {
		Logger.d(TAG, "onRestart");
		super.onRestart();
	}

	@Override
	protected void onStart() {
		Logger.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Logger.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onResume() {
		Logger.d(TAG, "onResume");
		super.onResume();

		// Rechecked on every resume: the menu is allowed only while logged in.
		if (BaseDesktopApplication.loginState == LoginState.LOGIN) {
			setMenuAllowed(true);
		} else {
			setMenuAllowed(false);
		}
	}

	@Override
	protected void onDestroy() {
		Logger.d(TAG, "onDestroy");
		super.onDestroy();
		this.browser.destroyWebView();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		Logger.d(TAG, "onNewIntent");
		super.onNewIntent(intent);

		// A new intent reloads the page with its own extras, and then the loading indicator is
		// shown.
		this.loadIntent(intent);
		this.browser.showLoading();
	}

	private void loadIntent(Intent intent) {

		String url = intent.getStringExtra(EXTRA_URL);
		// A missing URL falls back to DEFAULT_URL. The URL bar defaults to shown, and a missing
		// encoding leaves the Browser's encoding as it was.
		if (url == null) {
			url = DEFAULT_URL;
		}
		this.currentUrl = url;

		boolean needUrlBar = intent.getBooleanExtra(EXTRA_NEED_URL_BAR, true);
		// The title extra is used only when the URL bar is hidden.
		if (!needUrlBar) {
			this.browser.setUrlBarShown(needUrlBar);

			String title = intent.getStringExtra(EXTRA_TITLE);
			this.browser.setTitle(title);
		} else {
			this.browser.setUrlBarShown(needUrlBar);
		}

		String encoding = intent.getStringExtra(EXTRA_ENCODING);
		if (encoding != null) {
			this.browser.setEncoding(encoding);
		}

		this.setContentView(this.browser);
		this.browser.loadUrl(url);
	}

	public static final void launchDefault(Context context) {
		launchWithOptions(context, null, null, true);
	}

	public static final void launchUrl(Context context, String url) {
		launchWithOptions(context, url, null, true);
	}

	public static final void launchWithoutUrlBar(Context context, String url, String title) {
		launchWithOptions(context, url, title, false);
	}

	public static final void launchWithOptions(Context context, String url, String title, boolean needUrlBar) {
		launchWithExtras(context, url, null, title, needUrlBar);
	}

	public static final void launchWithExtras(Context context, String url, String encoding, String title, boolean needUrlBar) {
		
		// For any uin other than "100", the user's ptuin and skey become the cookies. For "100"
		// the cookies are "uin=" and "skey=". These are non-empty strings, so syncCookies still
		// sets them, with empty values.
		if(!"100".equals(ImManager.getMyInfo().getUin())){
			String uin = ImManager.getMyInfo().getPtuin();
			String skey = ImManager.getMyInfo().getSkey();

			TTBrowserActivity.syncCookies(context,"uin=" + uin, "skey=" + skey);
		}else{
			TTBrowserActivity.syncCookies(context,new StringBuilder("uin=").append("").toString(),
					new StringBuilder("skey=").append("").toString());
		}
		
		Intent intent = new Intent();
		intent.setClass(context, TTBrowserActivity.class);
		if (url != null) {
			intent.putExtra(EXTRA_URL, url);
		}
		// Only a false needUrlBar is put into the intent, because loadIntent already treats a
		// missing extra as true.
		if (!needUrlBar) {
			intent.putExtra(EXTRA_NEED_URL_BAR, needUrlBar);
		}
		if (title != null) {
			intent.putExtra(EXTRA_TITLE, title);
		}
		if (encoding != null) {
			intent.putExtra(EXTRA_ENCODING, encoding);
		}
		DialogUtils.startActivityNewTask(context, intent);
	}

	/**
	 * A null array skips everything. Each non-empty cookie is set for ".qq.com" and again for
	 * "qq.com". createInstance must run before CookieSyncManager.getInstance is used for the final
	 * sync.
	 */
	public static void syncCookies(Context context, String... cookies) {
		if (cookies != null) {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			
			cookieManager.setAcceptCookie(true);

			for (String cookie : cookies) {
				if (cookie.length() > 0)
					cookieManager.setCookie(".qq.com", cookie);
			}
			for (String cookie : cookies) {
				if (cookie.length() > 0)
					cookieManager.setCookie("qq.com", cookie);
			}

			cookieManager.setCookie("qq.com", "domain=qq.com");
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	public void onCloseRequest() {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history; the screen closes only when there is no earlier page.
		if (!this.browser.goBack()) {
			this.finish();
		}
	}

	@Override
	public void onFavorite(String url, Bitmap icon, String title) {
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

		// Unless Content-Disposition starts with "attachment" (case ignored), the URL is first
		// offered to an app that views its MIME type. For example, "Attachment; filename=a.pdf"
		// goes straight to the download.
		if (contentDisposition == null || !contentDisposition.regionMatches(true, 0, "attachment", 0, 10)) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(url), mimetype);
			final ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (info != null) {
				ComponentName myName = this.getComponentName();
				// The resolved activity is used only if it is not this browser itself, so the link
				// does not reopen here.
				if (!myName.getPackageName().equals(info.activityInfo.packageName) || !myName.getClassName().equals(info.activityInfo.name)) {
					try {
						startActivity(intent);
						return;
					} catch (ActivityNotFoundException ex) {
						// If the viewer cannot be started, control falls through to the download
						// below.
						Logger.d(TAG, "activity not found for " + mimetype + " over " + Uri.parse(url).getScheme(), ex);
					}
				}
			}
		}

		startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
	}

	private void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// The file name is guessed from the URL, the Content-Disposition and the MIME type.
		final String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
		FileUtils.startDownload(this, url, filename, userAgent, mimetype, contentLength);
	}

	@Override
	public void onFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
		// A request that arrives while another chooser is pending is ignored.
		if (this.filePathCallback == null) {
			this.filePathCallback = filePathCallback;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Camera photos are saved as DCIM/browser-photos/<current millis>.jpg; mkdirs creates
			// the folder first.
			File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			StringBuilder sb = new StringBuilder();
			sb.append(picDir.getAbsolutePath()).append(File.separator).append("browser-photos").append(File.separator);
			sb.append(System.currentTimeMillis()).append(".jpg");
			final File file = new File(sb.toString());
			cameraImagePath = sb.toString();
			file.getParentFile().mkdirs();
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			Intent videoCameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// The chooser offers content pickers for any type, with photo and video capture added
			// as extra choices.
			Intent chooser = Intent.createChooser(i, "选择文件");
			Vector<Intent> initialIntents = new Vector<Intent>(2);
			initialIntents.add(cameraIntent);
			initialIntents.add(videoCameraIntent);
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) initialIntents.toArray(new Intent[initialIntents.size()]));
			startActivityForResult(chooser, REQUEST_FILE_CHOOSER);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case REQUEST_CODE:
			// Result 0 closes the browser. Result 1 shows the web view again and reloads
			// currentUrl. Any other result does nothing.
			if (resultCode == 0) {
				finish();
			} else if (resultCode == 1) {
				browser.setWebViewVisible(true);
				browser.loadUrl(currentUrl);
			}
			break;
		case REQUEST_FILE_CHOOSER:
			if (this.filePathCallback != null) {

				Uri urlString = null;

				// A picked Uri is read only when the result is RESULT_OK.
				if (intent != null && resultCode == RESULT_OK) {
					urlString = intent.getData();
				}

				// 没有返回数据时，使用拍照保存的文件
				if (urlString == null && intent == null) {
					// If the photo file exists, the media scanner broadcast adds it to the media
					// store.
					File f = new File(cameraImagePath);
					if (f.exists()) {
						urlString = Uri.fromFile(f);
						Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, urlString);
						this.sendBroadcast(i);
					}
				}

				// The callback is answered even when the value is null. It is then cleared so the
				// next onFileChooser can open a chooser.
				this.filePathCallback.onReceiveValue(urlString);
				this.filePathCallback = null;
			}
			break;
		default:
			break;
		}
	}

}
