/*
 * Wraps a WebView in a browser panel with a URL field, a three-mode refresh/go/stop button, back
 * and forward arrows, a favourite button and a progress bar drawn behind the URL field. init
 * inflates the layout, configures the WebView and wires the controls to this object. The inner
 * WebViewClient and WebChromeClient feed page events back to update the URL text, the button mode,
 * the progress level and which arrows are enabled. The status field is shared by those callbacks,
 * text edits and touches, and decides what a refresh click does. Closing, downloads, favourites
 * and file choosing go to an optional BrowserListener; without one they are dropped, except file
 * choosing, which is answered with no file.
 */
package com.tencent.android.pad.paranoid.view;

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
import android.widget.TextView.OnEditorActionListener;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.skin.FrameLayout;
import com.tencent.qplus.log.Logger;

public class Browser extends FrameLayout implements TextWatcher, View.OnClickListener, View.OnTouchListener, DownloadListener, OnEditorActionListener {

	/**
	 * Callbacks for actions the browser cannot finish itself; each is invoked only after a
	 * listener has been set.
	 */
	public interface BrowserListener {
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long length);

		public void onClose();

		public void addFavorite(String name, Bitmap icon, String url);

		void openFileChooser(ValueCallback<Uri> uploadMsg);
	}

	/**
	 * Sent instead of the WebView's default user agent (set in init), so every request identifies
	 * as a desktop browser.
	 */
	private final static String USER_AGENT = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_5_7; en-us) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Safari/530.17";

	private BrowserListener listener;
	private View loadingView;
	private InputMethodManager inputMethodManager;
	private ImageButton refreshButton;
	private ImageButton previousButton, nextButton;
	private ImageButton favoriteButton;
	private View urlContainer;
	private EditText urlEditor;
	private ClipDrawable progressDrawable;
	private TextView titleView;

	/**
	 * Modes of the refresh button: RELOAD reloads the current page, GO loads the typed URL, STOP
	 * stops loading; setStatus swaps the icon to match.
	 */
	private final static int STATUS_RELOAD = 0;
	private final static int STATUS_GO = 1;
	private final static int STATUS_STOP = 2;

	/**
	 * Starts as STOP and stays there while a page loads; onPageFinished and taps on the glass
	 * switch it to RELOAD, and any text edit in the URL field switches it to GO.
	 */
	private int status = STATUS_STOP;

	/**
	 * URLs containing any of these substrings are intercepted in shouldOverrideUrlLoading and
	 * close the browser instead of loading.
	 */
	private final static String LOGOUT_URLS[] = { "t.qq.com/logout.php", "mail.qq.com/cgi-bin/logout" };

	public Browser(Context context) {
		super(context);
		init(context);
	}

	public Browser(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Browser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	WebView webView;

	/**
	 * Shared by all three constructors; every id looked up here must exist in the inflated layout,
	 * or the first call on the missing view fails.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.browser_widgets, this);
		webView = (WebView) this.findViewById(R.id.WebView);

		webView.setHorizontalScrollbarOverlay(true);
		webView.setVerticalScrollbarOverlay(true);

		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);// 开启JavaScrip
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		Logger.d("Browser", "ua:" + webView.getSettings().getUserAgentString());
		// The default agent is logged first, then replaced by USER_AGENT.
		webView.getSettings().setUserAgentString(USER_AGENT);
		// Touches on the glass view leave URL editing and hide the keyboard; see onTouch.
		findViewById(R.id.Glass).setOnTouchListener(this);
		urlEditor = (EditText) findViewById(R.id.URL_Editor);
		urlEditor.setOnEditorActionListener(this);

		// The editor starts unfocused; it becomes focusable again only when touched, and loses
		// focusability whenever a load starts.
		urlEditor.clearFocus();
		urlEditor.setOnTouchListener(this);
		urlEditor.addTextChangedListener(this);

		refreshButton = (ImageButton) findViewById(R.id.Refresh);
		refreshButton.setOnClickListener(this);
		previousButton = (ImageButton) findViewById(R.id.Previous);
		// Both arrows start disabled and are enabled by updateNavButtons once the WebView has
		// history.
		previousButton.setEnabled(false);

		previousButton.setOnClickListener(this);
		nextButton = (ImageButton) findViewById(R.id.Next);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);

		favoriteButton = (ImageButton) this.findViewById(R.id.Favorite);
		favoriteButton.setOnClickListener(this);

		ImageButton backButton = (ImageButton) this.findViewById(R.id.Back);
		backButton.setOnClickListener(this);

		urlContainer = findViewById(R.id.Url_Container);

		// ClipDrawable levels run from 0 to 10000; level 0 hides the bar until setProgress raises
		// it.
		progressDrawable = (ClipDrawable) context.getResources().getDrawable(R.drawable.s0_browser_url_progress);
		progressDrawable.setLevel(0);

		Drawable bgdrawable[] = new Drawable[2];
		bgdrawable[0] = context.getResources().getDrawable(R.drawable.s0_browser_textfield);
		bgdrawable[1] = progressDrawable;
		// The text field image and the progress clip are combined into the URL container's
		// background.
		UrlBackgroundDrawable bg = new UrlBackgroundDrawable(this, bgdrawable);
		urlContainer.setBackgroundDrawable(bg);

		webView.setWebViewClient(new BrowserViewClient());
		webView.setWebChromeClient(new BrowserChromeClient());
		webView.setDownloadListener(this);

		loadingView = findViewById(R.id.loading_view);

	}

	/**
	 * Turns page progress into the URL-field bar and the loading overlay's visibility, and
	 * forwards window-close and file-chooser requests.
	 */
	class BrowserChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Logger.d("BBrowser", "onProgressChanged:" + newProgress);
			setProgress(newProgress);

			// Full progress means the load has completed, so the arrows are refreshed from the
			// history.
			if (newProgress == 100) {
				updateNavButtons();
			}
			// The overlay is hidden before the page finishes: 81 hides it, 80 keeps it.
			if (newProgress > 80) {
				loadingView.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean onJsTimeout() {
			Logger.d("BBrowser", "onJsTimeout");
			super.onJsTimeout();
			// Clears the bar and overlay so a timed-out script does not leave them showing.
			resetProgress();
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
		public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
			Logger.d("BBrowser", "onReceivedTouchIconUrl");
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			Logger.d("BBrowser", "onShowCustomView");
			super.onShowCustomView(view, callback);
		}

		/**
		 * A page's request to close its window closes the whole browser through the listener.
		 */
		@Override
		public void onCloseWindow(WebView window) {
			Logger.d("BBrowser", "onCloseWindow");
			if (listener != null) {
				listener.onClose();
			}
		}

		/**
		 * Without a listener the callback is still answered, with null, meaning no file was
		 * chosen.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			if (listener != null) {
				listener.openFileChooser(uploadMsg);
			} else {
				uploadMsg.onReceiveValue(null);
			}
		}

	}

	public void setEncoding(String encoding) {

		// Used for pages that declare no encoding of their own.
		webView.getSettings().setDefaultTextEncodingName(encoding);
	}

	/**
	 * Swaps the header between the URL field plus favourite button and a plain title, inserting
	 * before the parent's last child. The visible branch only acts after the hidden branch
	 * detached the URL container, which also created and attached titleView, so titleView is
	 * non-null there.
	 */
	public void setUrlVisible(boolean visible) {
		if (visible) {
			if (urlContainer.getParent() == null) {
				ViewGroup group = (ViewGroup) titleView.getParent();
				group.removeView(titleView);

				// Each insert goes just before the current last child, so [A, title, Z] becomes
				// [A, favorite, url, Z].
				group.addView(favoriteButton, group.getChildCount() - 1);
				group.addView(urlContainer, group.getChildCount() - 1);
			}
		} else {
			// Acts only when no title view exists or it is not attached, so repeated calls change
			// nothing.
			if (titleView == null || titleView.getParent() == null) {
				ensureTitleView();

				ViewGroup group = (ViewGroup) urlContainer.getParent();
				group.removeView(favoriteButton);
				group.removeView(urlContainer);
				group.addView(titleView, group.getChildCount() - 1);
			}
		}
	}

	public void setWebViewVisible(boolean visible) {
		if (visible) {
			webView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the WebView's space in the layout.
			webView.setVisibility(View.INVISIBLE);
		}
	}

	public void setTitle(String title) {
		// The text shows only once setUrlVisible(false) has attached the title view.
		ensureTitleView();
		titleView.setText(title);

	}

	private void ensureTitleView() {
		if (titleView == null) {
			titleView = new TextView(getContext());
			titleView.setSingleLine();
			titleView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			titleView.setTextColor(Color.WHITE);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			// 32dp in pixels, e.g. 48 px at a density of 1.5; weight 1 lets the title take the
			// width its siblings leave over.
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, getContext().getResources().getDisplayMetrics());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
			params.rightMargin = 3;
			params.weight = 1;
			titleView.setLayoutParams(params);
		}
	}

	/**
	 * Keeps the URL text, status, progress and arrows in step with navigation, and handles logout
	 * links, HTTP authentication and SSL errors.
	 */
	class BrowserViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The arrows are refreshed before the URL is checked, even when the load is then
			// blocked.
			updateNavButtons();
			if (url != null) {
				for (String u : LOGOUT_URLS) {
					// Substring match anywhere in the URL, so these paths count under either
					// scheme and with any query string.
					if (url.indexOf(u) >= 0) {
						if (listener != null) {
							listener.onClose();
						}
						// Returning true stops the WebView from loading the logout URL at all.
						return true;
					}
				}
			}

			// Other URLs get the default handling, which lets the WebView load them itself.
			return super.shouldOverrideUrlLoading(view, url);

		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			Logger.d("BBrowser", "doUpdateVisitedHistory");
			updateNavButtons();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.d("BBrowser", "onPageFinished");
			// Loading is done, so the button becomes a reload button.
			setStatus(STATUS_RELOAD);
			resetProgress();
			updateNavButtons();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logger.d("BBrowser", "onReceivedError");
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Clears the progress bar and loading overlay after a failed load.
			resetProgress();

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.d("BBrowser", "onPageStarted,url:" + url);

			// Setting the text fires onTextChanged, which switches the status to GO, so STOP must
			// be set after it to leave a stop button while loading.
			urlEditor.setText(url);
			setStatus(STATUS_STOP);

			// Editing focus and the keyboard are dropped; the editor regains focusability on its
			// next touch.
			urlEditor.setFocusable(false);
			hideKeyboard();

			// Re-enabled after load() disabled it, so a favourite can be added once the new page
			// has started.
			favoriteButton.setEnabled(true);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			String username = null;
			String password = null;

			// Saved credentials are looked up only when the handler allows reuse, and used only if
			// both parts are present.
			boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();

			if (reuseHttpAuthUsernamePassword && view != null) {
				String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
				if (credentials != null && credentials.length == 2) {
					username = credentials[0];
					password = credentials[1];
				}
			}

			if (username != null && password != null) {
				handler.proceed(username, password);
			} else {
				// Otherwise the user is asked, with empty fields and focus on the username field.
				showHttpAuthDialog(handler, host, realm, null, null, null, 0);
			}

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Every SSL error cancels the load; the user is never offered to continue.
			handler.cancel();
		}
	}

	public void load(String url) {
		if (url != null && url.trim().length() > 0) {

			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}

			webView.loadUrl(url);

			urlEditor.setFocusable(false);
			favoriteButton.setEnabled(false);
		}
	}

	/**
	 * Maps 0–100 onto the ClipDrawable's 0–10000 levels, e.g. 45 becomes level 4500 and shows 45%
	 * of the bar; 100 resets to 0 so a finished page shows no bar.
	 */
	private void setProgress(int progress) {
		Logger.d("BBrowser", "progress:" + progress);

		if (progress == 100) {
			progressDrawable.setLevel(0);
		} else {
			progressDrawable.setLevel(progress * 100);
		}

	}

	private void resetProgress() {
		progressDrawable.setLevel(0);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Returns whether a forward step was possible and taken; the arrows are refreshed later by the
	 * client callbacks.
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
	 * Mirrors the WebView's history into the two arrows; called from several callbacks because
	 * history changes at different points of a load.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// One button, three actions by status: RELOAD reloads, GO loads the text of the URL field
		// through load(), STOP stops the current load.
		case R.id.Refresh: {
			if (status == STATUS_RELOAD) {
				webView.reload();
			} else if (status == STATUS_GO) {
				load(urlEditor.getText().toString());
			} else if (status == STATUS_STOP) {
				webView.stopLoading();
			}

			break;
		}

		case R.id.Previous: {
			goBack();
			break;
		}
		case R.id.Next: {
			goForward();
			break;
		}
		case R.id.Back: {
			if (listener != null) {
				listener.onClose();
			}
			break;
		}
		// Favicon, URL and title are read from the WebView at the moment of the click.
		case R.id.Favorite: {
			if (listener != null) {
				Bitmap bm = webView.getFavicon();
				String url = webView.getUrl();
				String name = webView.getTitle();
				listener.addFavorite(name, bm, url);
			}
			break;
		}
		}
	}

	/**
	 * The icon and status change only when the value differs; values other than the three
	 * constants are ignored and the status stays as it was.
	 */
	public void setStatus(int status0) {
		if (status != status0) {
			if (status0 == STATUS_RELOAD) {
				refreshButton.setImageResource(R.drawable.s0_refresh);
			} else if (status0 == STATUS_GO) {
				refreshButton.setImageResource(R.drawable.s0_go);
			} else if (status0 == STATUS_STOP) {
				refreshButton.setImageResource(R.drawable.s0_cross);
			} else {
				return;
			}
			this.status = status0;
		}
	}

	public void showLoading() {
		// Hidden again when progress passes 80, or when a page finishes, fails or a script times
		// out.
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's Go action loads the field's text when it is non-empty; true consumes the
		// action, while an empty field or other actions return false for default handling.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			if (v.getText().length() > 0) {
				load(v.getText().toString());
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.Glass: {
			// A touch on the glass leaves editing: the editor becomes unfocusable, which drops its
			// focus, the keyboard is hidden and the button returns to reload.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				urlEditor.setFocusable(false);

				setStatus(STATUS_RELOAD);
				hideKeyboard();
			}
		}
			break;
		case R.id.URL_Editor: {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				// Focusability is restored on the press, so the normal touch handling that follows
				// can focus the editor.
				if (!urlEditor.isFocusable()) {
					urlEditor.setFocusable(true);
					urlEditor.setFocusableInTouchMode(true);
				}
			}
		}
		}
		// Returning false lets both touches still reach the views' normal handling.
		return false;
	}

	private void hideKeyboard() {
		// The input method service is fetched once and reused; the keyboard is hidden for this
		// view's window.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit, including the text set in onPageStarted, turns the button into Go.
		setStatus(STATUS_GO);
	}

	public void destroy() {
		// After this the browser must not load or navigate again.
		webView.destroy();
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long length) {

		// Without a listener the download request is dropped.
		if (listener != null) {
			listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, length);
		}

	}

	private void handleSslError(WebView view, final SslErrorHandler handler, SslError error) {

	}

	/**
	 * Displays a http authentication dialog.
	 * 
	 * @param handler
	 *            The http auth handler that will handle the user's response.
	 * @param host
	 *            The host that required the credentials.
	 * @param realm
	 *            The realm for the credentials.
	 * @param title
	 *            Not used; the dialog always shows the default title.
	 * @param name
	 *            Pre-fill the name field with this value.
	 * @param password
	 *            Pre-fill the password field with this value.
	 * @param focusId
	 *            The id of the field that should get the focus. If it is zero,
	 *            the username field will get the focus.
	 */
	private void showHttpAuthDialog(final HttpAuthHandler handler, String host, String realm, String title, String name, String password, int focusId) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.http_authentication, null);
		if (name != null) {
			((EditText) v.findViewById(R.id.username_edit)).setText(name);
		}
		if (password != null) {
			((EditText) v.findViewById(R.id.password_edit)).setText(password);
		}
		// OK, Cancel and dismissing the dialog each get their own listener holding the handler.
		AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.sign_in_to).setIcon(android.R.drawable.ic_dialog_alert).setView(v)
				.setPositiveButton(android.R.string.ok, new AuthPositiveListener(this, v, host, realm, handler)).setNegativeButton(android.R.string.cancel, new AuthNegativeListener(this, handler)).setOnCancelListener(new AuthCancelListener(this, handler)).create();
		// The keyboard is shown together with the dialog so the fields can be typed into at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();

		// A non-zero focusId is looked up in the shown dialog; zero falls back to the username
		// field.
		if (focusId != 0) {
			dialog.findViewById(focusId).requestFocus();
		} else {
			v.findViewById(R.id.username_edit).requestFocus();
		}

	}

}
