/*
 * Embeds a WebView together with a URL bar, a refresh button, back and forward buttons, a favorite
 * button and a close button, and passes page-level events on to a single BrowserListener. The
 * status field decides what the refresh button does. Typing in the URL bar sets it to go, a page
 * start sets it to stop, and a page finish or a touch on the glass view sets it to reload; onClick
 * then acts on the current value. Page progress is drawn through the level of a ClipDrawable in
 * the URL container's background. The constructors run init first, and every other method relies
 * on the views it looks up.
 */
package com.tencent.android.pad.paranoid.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.FrameLayout;
import com.tencent.qplus.log.Logger;

/**
 * Acts as its own text watcher, click, touch, download and editor-action listener, so each handler
 * tells its source apart by the view id.
 */
public class Browser extends FrameLayout implements TextWatcher,
		View.OnClickListener, View.OnTouchListener, DownloadListener, TextView.OnEditorActionListener {

	/**
	 * Callbacks to the host. Every call site checks for a null listener first, so without one
	 * these events are dropped or answered with a default.
	 */
	public interface BrowserListener {

		void onCloseRequest();

		void onFileChooser(ValueCallback<Uri> uploadFile, String acceptType);

		void onFavorite(String title, Bitmap icon, String url);

		void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength);
	}

	/**
	 * Matched as substrings anywhere in a URL by shouldOverrideUrlLoading; a match asks the host
	 * to close instead of loading the page.
	 */
	private static final String[] logoutUrls = { "t.qq.com/logout.php", "mail.qq.com/cgi-bin/logout" };
	
	/**
	 * Replaces the WebView's default user agent in init, after the default has been logged.
	 */
	private static final String USER_AGENT = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_5_7; en-us) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Safari/530.17 Android";

	WebView webView;
	private EditText urlEditor;
	private ImageButton refreshButton;
	private ImageButton previousButton;
	private ImageButton nextButton;
	private ImageButton favoriteButton;
	private View urlContainer;
	private TextView titleView;
	private ClipDrawable progressDrawable;
	private View loadingView;
	private BrowserListener listener;
	/**
	 * Current meaning of the refresh button. Because it starts at STATUS_STOP and setButtonStatus
	 * ignores unchanged values, an early switch to stop leaves the image from the layout in place.
	 */
	private int status = STATUS_STOP;
	private static final int STATUS_RELOAD = 0;
	private static final int STATUS_GO = 1;
	private static final int STATUS_STOP = 2;

	public Browser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public Browser(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Browser(Context context) {
		super(context);
		init(context);
	}

	public void loadUrl(String url) {
		if (url != null && url.trim().length() > 0) {
			if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
				url = "http://" + url;
			}
			webView.loadUrl(url);
			urlEditor.setFocusable(false);
			favoriteButton.setEnabled(false);
		}
	}

	/**
	 * Inflation has to come first, because every lookup below searches the inflated children of
	 * this view.
	 */
	private void init(final Context context) {
		LayoutInflater.from(context).inflate(
				ResourceIds.LayoutIds.browser_widgets, this);
		webView = (WebView) this.findViewById(ResourceIds.ViewIds.WebView);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setSupportZoom(true);
		
		// Built-in zoom controls depend on an application-wide static flag; zoom support itself is
		// always on.
		if (!BaseDesktopApplication.hideZoomControls) {
			webView.getSettings().setBuiltInZoomControls(true);
		}

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		Logger.d("Browser", "ua:" + webView.getSettings().getUserAgentString());
		webView.getSettings().setUserAgentString(USER_AGENT);

		// A touch on the glass view takes focus away from the URL editor (see onTouch).
		findViewById(ResourceIds.ViewIds.Glass).setOnTouchListener(this);

		urlEditor = (EditText) findViewById(ResourceIds.ViewIds.URL_Editor);
		urlEditor.setOnEditorActionListener(this);
		urlEditor.clearFocus();
		urlEditor.setOnTouchListener(this);
		urlEditor.addTextChangedListener(this);

		refreshButton = (ImageButton) findViewById(ResourceIds.ViewIds.Refresh);
		refreshButton.setOnClickListener(this);
		previousButton = (ImageButton) findViewById(ResourceIds.ViewIds.Previous);
		// Both navigation buttons start disabled; updateNavButtons enables them once the WebView
		// has history.
		previousButton.setEnabled(false);
		previousButton.setOnClickListener(this);
		nextButton = (ImageButton) findViewById(ResourceIds.ViewIds.Next);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);

		favoriteButton = (ImageButton) findViewById(ResourceIds.ViewIds.Favorite);
		favoriteButton.setOnClickListener(this);

		ImageButton closeButton = (ImageButton) findViewById(ResourceIds.ViewIds.Back);
		closeButton.setOnClickListener(this);

		urlContainer = findViewById(ResourceIds.ViewIds.Url_Container);

		progressDrawable = (ClipDrawable) context.getResources()
				.getDrawable(ResourceIds.DrawableIds.s0_browser_url_progress);
		// ClipDrawable levels run from 0 to 10000, so level 0 shows none of the progress strip.
		progressDrawable.setLevel(0);
		Drawable drawable = context.getResources().getDrawable(ResourceIds.DrawableIds.s0_browser_textfield);
		ProgressBackground background = new ProgressBackground(this,
				new Drawable[] { drawable, progressDrawable });
		urlContainer.setBackgroundDrawable(background);

		webView.setWebViewClient(new BrowserWebViewClient());
		webView.setWebChromeClient(new BrowserChromeClient());
		webView.setDownloadListener(this);

		loadingView = this.findViewById(ResourceIds.ViewIds.loading_view);
	}

	public void setEncoding(String encoding) {
		webView.getSettings().setDefaultTextEncodingName(encoding);
	}

	/**
	 * Swaps the title view with the favorite button and URL container inside the same parent.
	 * Inserting at childCount - 1 keeps the parent's last child last, so showing leaves the order
	 * ..., favorite, urlContainer, last. The show branch only acts after an earlier hide, because
	 * it reads the title view's parent.
	 */
	public void setUrlBarShown(boolean show) {
		if (show) {
			if (urlContainer.getParent() == null) {
				ViewGroup vh = (ViewGroup) (titleView).getParent();
				vh.removeView(titleView);
				vh.addView(favoriteButton, vh.getChildCount() - 1);
				vh.addView(urlContainer, vh.getChildCount() - 1);
			}
		} else {
			// The title view is created on demand here, so setUrlBarShown(false) also works before
			// setTitle has been called.
			if (titleView == null || titleView.getParent() == null) {
				ensureTitleView();
				ViewGroup vh = (ViewGroup) (urlContainer).getParent();
				vh.removeView(favoriteButton);
				vh.removeView(urlContainer);
				vh.addView(titleView, vh.getChildCount() - 1);
			}
		}
	}

	public void setWebViewVisible(boolean show) {
		if (show) {
			webView.setVisibility(VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the WebView keeps its layout space.
			webView.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Only sets the text. The title view is visible only while setUrlBarShown(false) has it
	 * attached.
	 */
	public void setTitle(String title) {
		ensureTitleView();
		titleView.setText(title);
	}

	/**
	 * Lazily builds the title view once. Its LinearLayout parameters require the URL bar's parent
	 * to be a LinearLayout, and weight 1 lets it take the width freed by the URL container.
	 */
	private void ensureTitleView() {
		if (titleView == null) {
			titleView = new TextView(getContext());
			titleView.setSingleLine();
			titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			titleView.setTextColor(Color.WHITE);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			// Converts 32 dip to pixels for the current screen density.
			int height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 32, getContext()
							.getResources().getDisplayMetrics());
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, height);
			llp.rightMargin = 3;
			llp.weight = 1;
			titleView.setLayoutParams(llp);
		}
	}

	/**
	 * Maps a percentage to a ClipDrawable level: 45 becomes 4500, which shows 45% of the strip.
	 * 100 resets the level to 0, so the strip disappears when loading completes.
	 */
	private void setProgress(int progressInPercent) {
		Logger.d("BBrowser", "progress:" + progressInPercent);
		if (progressInPercent == 100) {
			progressDrawable.setLevel(0);
		} else {
			progressDrawable.setLevel(progressInPercent * 100);
		}
	}

	private void hideLoading() {
		progressDrawable.setLevel(0);
		loadingView.setVisibility(GONE);
	}

	/**
	 * Returns whether a forward navigation was actually started.
	 */
	public boolean goForward() {
		if (webView.canGoForward()) {
			webView.goForward();
			return true;
		} else {
			return false;
		}
	}

	public boolean goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Drives the progress strip and the loading overlay, and passes window-close and file-chooser
	 * requests to the listener.
	 */
	class BrowserChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Logger.d("BBrowser", "onProgressChanged:" + newProgress);
			setProgress(newProgress);
			if (newProgress == 100) {
				updateNavButtons();
			}
			// The loading overlay goes away once progress passes 80, before the page has finished.
			if (newProgress > 80) {
				loadingView.setVisibility(GONE);
			}
		}

		@Override
		public boolean onJsTimeout() {
			Logger.d("BBrowser", "onJsTimeout");
			super.onJsTimeout();
			hideLoading();
			// Returning false lets the script keep running; the overlay and strip are cleared
			// either way.
			return false;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			Logger.d("BBrowser", "onReceivedTitle");
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			Logger.d("BBrowser", "onReceivedIcon");
			super.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url,
				boolean precomposed) {
			Logger.d("BBrowser", "onReceivedTouchIconUrl");
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			Logger.d("BBrowser", "onShowCustomView");
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onCloseWindow(WebView window) {
			Logger.d("BBrowser", "onCloseWindow");
			if (listener != null) {
				listener.onCloseRequest();
			}
		}

		/**
		 * The one-argument form delegates with a null accept type.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadFile) {
			openFileChooser(uploadFile, null);
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType) {
			if (listener != null) {
				listener.onFileChooser(uploadFile, acceptType);
			} else {
				// Without a listener the callback still receives null, so the page's pending file
				// request gets an answer.
				uploadFile.onReceiveValue(null);
			}
		}
	}

	class BrowserWebViewClient extends WebViewClient {

		/**
		 * Navigation buttons are refreshed before the logout check. Returning true stops the
		 * WebView from loading the URL; otherwise the default handling applies.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			updateNavButtons();
			// Logout pages close the browser instead of being loaded
			if (url != null) {
				for (String logoutUrl : logoutUrls) {
					if (url.indexOf(logoutUrl) >= 0) {
						if (listener != null) {
							listener.onCloseRequest();
						}
						return true;
					}
				}
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			Logger.d("BBrowser", "doUpdateVisitedHistory");
			updateNavButtons();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.d("BBrowser", "onPageFinished");
			setButtonStatus(STATUS_RELOAD);
			hideLoading();
			updateNavButtons();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Logger.d("BBrowser", "onReceivedError");
			super.onReceivedError(view, errorCode, description, failingUrl);
			hideLoading();
		}

		/**
		 * setText fires onTextChanged, which switches the button to go. The STOP call must
		 * therefore come after it, or a loading page would show the go button.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.d("BBrowser", "onPageStarted,url:" + url);
			urlEditor.setText(url);
			setButtonStatus(STATUS_STOP);
			urlEditor.setFocusable(false);
			hideKeyboard();
			favoriteButton.setEnabled(true);
		}

		/**
		 * Stored credentials are reused only if the handler allows it and the WebView returns
		 * exactly two non-null values. Otherwise the dialog opens with empty fields and focus id
		 * 0, so the username field gets focus.
		 */
		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, final String host, final String realm) {
			String username = null;
			String password = null;

			boolean reuseHttpAuthUsernamePassword = handler
					.useHttpAuthUsernamePassword();

			if (reuseHttpAuthUsernamePassword && view != null) {
				String[] usernamePassword = view.getHttpAuthUsernamePassword(
						host, realm);
				if (usernamePassword != null && usernamePassword.length == 2) {
					username = usernamePassword[0];
					password = usernamePassword[1];
				}
			}

			if (username != null && password != null) {
				handler.proceed(username, password);
			} else {
				showHttpAuthDialog(handler, host, realm, null, null,
						null, 0);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Every SSL error cancels the request; no prompt is shown.
			handler.cancel();
		}
	}

	/**
	 * Does nothing when the value is unchanged or unknown, and status is updated only after a
	 * matching image has been set. The constants are private, so outside callers pass 0, 1 or 2
	 * directly.
	 */
	public void setButtonStatus(int buttonStatus) {
		if (this.status != buttonStatus) {
			if (buttonStatus == STATUS_RELOAD) {
				refreshButton
						.setImageResource(ResourceIds.DrawableIds.s0_refresh);
			} else if (buttonStatus == STATUS_GO) {
				refreshButton.setImageResource(ResourceIds.DrawableIds.s0_go);
			} else if (buttonStatus == STATUS_STOP) {
				refreshButton
						.setImageResource(ResourceIds.DrawableIds.s0_cross);
			} else {
				return;
			}
			status = buttonStatus;
		}
	}

	/**
	 * Mirrors the WebView's history into the enabled state of the back and forward buttons.
	 */
	private void updateNavButtons() {
		if (webView.canGoBack()) {
			previousButton.setEnabled(true);
		} else {
			previousButton.setEnabled(false);
		}

		if (webView.canGoForward()) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	public void setListener(BrowserListener listener) {
		this.listener = listener;
	}

	public void showLoading() {
		loadingView.setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// What the refresh button does depends on status. In the go state it loads whatever text
		// is in the URL editor.
		if (id == ResourceIds.ViewIds.Refresh) {
			if (status == STATUS_RELOAD) {
				webView.reload();
			} else if (status == STATUS_GO) {
				loadUrl(urlEditor.getText().toString());
			} else if (status == STATUS_STOP) {
				webView.stopLoading();
			}
		} else if (id == ResourceIds.ViewIds.Previous) {
			goBack();
		} else if (id == ResourceIds.ViewIds.Next) {
			goForward();
		} else if (id == ResourceIds.ViewIds.Favorite) {
			if (listener != null) {
				// Favicon, URL and title come straight from the WebView and may be null, for
				// example before any page has loaded.
				Bitmap icon = webView.getFavicon();
				String url = webView.getUrl();
				String title = webView.getTitle();

				listener.onFavorite(title, icon, url);
			}
		} else if (id == ResourceIds.ViewIds.Back) {
			if (listener != null) {
				listener.onCloseRequest();
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			if (view.getText().length() > 0) {
				loadUrl(view.getText().toString());
				return true;
			}
		}
		return false;
	}

	/**
	 * loadUrl and onPageStarted make the editor unfocusable, so a touch-down on it makes it
	 * editable again. A touch-down on the glass view gives focus up, drops any pending go state
	 * back to reload and hides the keyboard. Returning false lets the touched view handle the
	 * event as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if (id == ResourceIds.ViewIds.URL_Editor) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!urlEditor.isFocusable()) {
					urlEditor.setFocusable(true);
					urlEditor.setFocusableInTouchMode(true);
				}
			}
		} else if (id == ResourceIds.ViewIds.Glass) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				urlEditor.setFocusable(false);
				setButtonStatus(STATUS_RELOAD);
				hideKeyboard();
			}
		}
		return false;
	}

	/**
	 * Looked up lazily on the first hideKeyboard call and reused after that.
	 */
	private InputMethodManager inputMethodManager;

	private void hideKeyboard() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// Uses this view's window token, so it hides the keyboard for the window that contains the
		// browser.
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	/**
	 * Any edit, including the programmatic setText in onPageStarted, switches the refresh button
	 * to go.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setButtonStatus(STATUS_GO);
	}

	/**
	 * The WebView must not be used after this, and every navigation method here goes through it.
	 */
	public void destroyWebView() {
		webView.destroy();
	}

	/**
	 * Forwarded unchanged to the listener; without one the download request is ignored.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		if (listener != null) {
			listener.onDownloadStart(url, userAgent, contentDisposition,
					mimetype, contentLength);
		}
	}

	private void onSslError(WebView view, SslErrorHandler handler,
			SslError error) {
	}

	/**
	 * Shows the HTTP authentication dialog
	 * 
	 * @param handler
	 *            HTTP authentication handler
	 * @param host
	 *            Host to authenticate to
	 * @param realm
	 *            Realm to authenticate to
	 * @param title
	 *            Unused
	 * @param username
	 *            Optional username
	 * @param password
	 *            Optional password
	 * @param focusId
	 *            Optional field to focus by default. Specify 0 to focus the
	 *            username field.
	 */
	private void showHttpAuthDialog(final HttpAuthHandler handler,
			final String host, final String realm, final String title,
			final String username, final String password, int focusId) {
		LayoutInflater factory = LayoutInflater.from(getContext());
		final View v = factory.inflate(
				ResourceIds.LayoutIds.http_authentication, null);
		// Pre-fills only the fields whose values were supplied.
		if (username != null) {
			((EditText) v.findViewById(ResourceIds.ViewIds.username_edit))
					.setText(username);
		}
		if (password != null) {
			((EditText) v.findViewById(ResourceIds.ViewIds.password_edit))
					.setText(password);
		}
		// The OK, cancel and back-out listeners each receive the handler, so every way of closing
		// the dialog is passed on to the pending request.
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setTitle(ResourceIds.Strings.sign_in_to)
				.setIcon(android.R.drawable.ic_dialog_alert).setView(v)
				.setPositiveButton(android.R.string.ok,
						new AuthPositiveListener(this, v, host, realm, handler))
				.setNegativeButton(android.R.string.cancel,
						new AuthNegativeListener(this, handler))
				.setOnCancelListener(new AuthCancelListener(this, handler))
				.create();

		// Make the IME appear when the dialog is displayed if applicable.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();

		if (focusId != 0) {
			// A non-zero id is searched in the whole dialog window, not just in the inflated
			// fields.
			dialog.findViewById(focusId).requestFocus();
		} else {
			v.findViewById(ResourceIds.ViewIds.username_edit).requestFocus();
		}
	}

}
