/*
 * Single shared controller for the widget's timeline list and message detail screens. init must
 * run first to store the widget, the frame, the toasts and the toolbar buttons. createViews then
 * fills the frame and wires the header and footer to one TopRefreshCallback. The load methods
 * start timeline requests whose callbacks build views when viewFlipper is null and call goBack,
 * which picks the list state from the login state. showDetail flips to the detail child and fills
 * it through bindMessageView.
 */
package com.tencent.android.pad.wblog;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.LinkedList;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.ui.WeiboImageCache;
import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication.LoginState;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.paranoid.ui.QQMsgTextView;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.TimeFormatUtils;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

public class WblogManager {

	private static WblogManager instance;
	/**
	 * The instance is created on the first call and returned by every later call, so both adapters
	 * persist across releaseViews and createViews.
	 */
	public static WblogManager getInstance() {
		if (instance == null) {
			instance = new WblogManager();
		}
		return instance;
	}

	/**
	 * Page size for the load methods; the header and footer listeners pass the same 20 directly.
	 */
	private static final int PAGE_SIZE = 20;

	private Frame frame;
	/**
	 * Null before createViews and after releaseViews; the load callbacks test it to decide whether
	 * to rebuild.
	 */
	ViewFlipper viewFlipper;
	WblogWidget widget;
	ListView listView;
	View topButton;
	View bottomButton;

	/**
	 * Created once in the constructor, so their data survives any rebuild of the list views.
	 */
	HomeAdapter localMessageAdapter;
	PublicAdapter publicMessageAdapter;

	/**
	 * Set by showDetail to the message last shown in the detail view.
	 */
	public WblogMessage currentMessage;

	/**
	 * Made once in init and reused; the button listeners cancel and then show them, which restarts
	 * the toast.
	 */
	Toast refreshToast;
	Toast	 moreToast;

	/**
	 * setViewState checks these for null before use.
	 */
	private View responseView;
	private View rebroadcastView;
	/**
	 * Taken from the widget in init rather than from the frame, and releaseViews leaves them in
	 * place.
	 */
	private View backButton;
	private View moreButton;
	private View inputButton;

	/**
	 * A list state and a detail state for each login case: MY_HOME and MESSAGE_DETAIL when logged
	 * in, PUBLIC_MESSAGE and PUBLIC_MESSAGE_DETAIL otherwise.
	 */
	private enum ViewState {
		PUBLIC_MESSAGE,
		MY_HOME,
		PUBLIC_MESSAGE_DETAIL,
		MESSAGE_DETAIL
	}

	private WblogManager() {
		localMessageAdapter = new HomeAdapter();
		publicMessageAdapter = new PublicAdapter();
	}

	/**
	 * Must run before createViews and setViewState, which use the widget, the frame and the three
	 * toolbar buttons found here.
	 */
	public void init(WblogWidget widget, Frame frame) {

		this.widget = widget;
		this.frame = frame;

		refreshToast = Toast.makeText(widget, "刷新微博列表...", Toast.LENGTH_SHORT);
		moreToast = Toast.makeText(widget, "获取更多微博...", Toast.LENGTH_SHORT);

		backButton = widget.findViewById(R.id.button_back);
		moreButton = widget.findViewById(R.id.button_more);
		inputButton = widget.findViewById(R.id.button_input);
	}

	/**
	 * Requires init. The frame content is replaced first, so the views found afterwards belong to
	 * the new layout.
	 */
	public void createViews() {

		frame.setContentResource(R.layout.wblog_content);

		listView = (ListView) frame.findViewById(R.id.wblog_home_page_listview);
		viewFlipper = (ViewFlipper) frame.findViewById(R.id.wblog_widget_vf);
		responseView = viewFlipper.findViewById(R.id.wblog_response);
		rebroadcastView = viewFlipper.findViewById(R.id.wblog_rebroadcast);
		
		topButton = LayoutInflater.from(widget).inflate(R.layout.wblog_top_button, null);
		bottomButton = LayoutInflater.from(widget).inflate(R.layout.wblog_buttom_button, null);

		// A single callback for both buttons lets either finished request re-enable the header and
		// the footer.
		TopRefreshCallback refreshCallback = new TopRefreshCallback(this);
		topButton.setOnClickListener(new TopButtonClickListener(this, refreshCallback));
		bottomButton.setOnClickListener(new BottomButtonClickListener(this, refreshCallback));

		listView.addHeaderView(topButton);
		listView.addFooterView(bottomButton);

		// Kept so createUnregisteredView can remove the header and footer again
		listView.setTag(new View[]{ topButton, bottomButton });
	}

	/**
	 * Clears only the list-side references; adapters, toasts, toolbar buttons, responseView and
	 * rebroadcastView stay set. The next load callback sees the null viewFlipper and calls
	 * createViews.
	 */
	public void releaseViews() {
		viewFlipper = null;
		listView = null;
		topButton = null;
		bottomButton = null;
	}

	/**
	 * The home timeline (UP) of PAGE_SIZE items is handled by RegisteredCheckCallback, which
	 * refreshes the home adapter.
	 */
	public void loadNextPage() {
		AsyncCallback<WblogRegistry, Void> callback = new RegisteredCheckCallback(this);
		WblogDataFacade.homeTimeline(ImManager.getMyInfo(), PAGE_SIZE, WblogDataFacade.WblogTimelineType.UP, callback);
	}

	/**
	 * Passes 0 and PAGE_SIZE; PublicListCallback puts the public adapter into the list.
	 */
	public void loadLatestPage() {
		AsyncCallback<LinkedList<WblogMessage>, Void> callback = new PublicListCallback(this);
		WblogDataFacade.publicTimeline(ImManager.getMyInfo(), 0, PAGE_SIZE, callback);
	}

	/**
	 * LocalListCallback chooses the unregistered, empty or list view for this first page.
	 */
	public void loadFirstPage() {
		AsyncCallback<WblogRegistry, Void> callback = new LocalListCallback(this);
		WblogDataFacade.homeTimeline(ImManager.getMyInfo(), PAGE_SIZE, WblogDataFacade.WblogTimelineType.FRISTPAGE, callback);
	}

	/**
	 * Requires init and createViews; it always shows flipper child 0 and then sets MY_HOME when
	 * logged in or PUBLIC_MESSAGE otherwise.
	 */
	public void goBack() {
		viewFlipper.setDisplayedChild(0);
		if (LoginState.LOGIN == BaseDesktopApplication.loginState) {
			setViewState(ViewState.MY_HOME);
		} else {
			setViewState(ViewState.PUBLIC_MESSAGE);
		}
	}

	/**
	 * Sets toolbar and footer visibility per state; the two detail states leave bottomButton as it
	 * was.
	 */
	private void setViewState(ViewState state) {
		switch (state) {
		case PUBLIC_MESSAGE: {
			// The footer listener only ever requests the home timeline, so the footer is hidden in
			// the logged-out list.
			bottomButton.setVisibility(View.GONE);
			backButton.setVisibility(View.INVISIBLE);
			if (null != responseView) responseView.setVisibility(View.INVISIBLE);
			if (null != rebroadcastView) rebroadcastView.setVisibility(View.INVISIBLE);
			moreButton.setVisibility(View.VISIBLE);
			inputButton.setVisibility(View.INVISIBLE);
			break;
		}
		case MY_HOME: {
			bottomButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			if (null != responseView) responseView.setVisibility(View.INVISIBLE);
			if (null != rebroadcastView) rebroadcastView.setVisibility(View.INVISIBLE);
			moreButton.setVisibility(View.VISIBLE);
			inputButton.setVisibility(View.VISIBLE);
			break;
		}
		case PUBLIC_MESSAGE_DETAIL: {
			backButton.setVisibility(View.VISIBLE);
			if (null != responseView) responseView.setVisibility(View.INVISIBLE);
			if (null != rebroadcastView) rebroadcastView.setVisibility(View.INVISIBLE);
			moreButton.setVisibility(View.INVISIBLE);
			inputButton.setVisibility(View.INVISIBLE);
			break;
		}
		case MESSAGE_DETAIL: {
			backButton.setVisibility(View.VISIBLE);
			// The reply and rebroadcast views become visible only in the logged-in detail state.
			if (null != responseView) responseView.setVisibility(View.VISIBLE);
			if (null != rebroadcastView) rebroadcastView.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.INVISIBLE);
			inputButton.setVisibility(View.INVISIBLE);
			break;
		}
		}
	}

	/**
	 * The state is set before flipping to child 1, and the binding then targets the current view,
	 * which is that child. The message is kept in currentMessage.
	 */
	public void showDetail(WblogMessage message, Drawable avatar, boolean genImage) {

		widget.add2u((short) 51);
		currentMessage = message;

		if (LoginState.LOGIN == BaseDesktopApplication.loginState) {
			setViewState(ViewState.MESSAGE_DETAIL);
		} else {
			setViewState(ViewState.PUBLIC_MESSAGE_DETAIL);
		}

		viewFlipper.setDisplayedChild(1);
		bindMessageView(widget, viewFlipper.getCurrentView(), message, avatar, genImage);
	}

	/**
	 * Fills a message layout located by ids under view. Most optional parts are either shown or
	 * set GONE on every call, so a reused view drops what the previous message set.
	 */
	public void bindMessageView(WblogWidget widget, View view, WblogMessage message, Drawable avatar, boolean genImage) {

		URLImageView subImage	= (URLImageView) view.findViewById(R.id.wblog_itemmore_sub_image);
		URLImageView contentImage = (URLImageView) view.findViewById(R.id.wblog_itemmore_ct_image);
		URLImageView headView = (URLImageView) view.findViewById(R.id.wblog_itemmore_avata);
		TextView nickView = (TextView) view.findViewById(R.id.wblog_itemmore_nick);
		TextView timeView = (TextView) view.findViewById(R.id.wblog_itemmore_time);
		QQMsgTextView contentView = (QQMsgTextView) view.findViewById(R.id.wblog_itemmore_content);
		ImageView authImg = (ImageView) view.findViewById(R.id.wblog_itemmore_auth_img);
		TextView typeView = (TextView) view.findViewById(R.id.wblog_itemmore_type);

		nickView.setText(message.getNick());
		timeView.setText(TimeFormatUtils.formatTimeAgo(message.getSendTimestamp().getTime(), System.currentTimeMillis()));
		SpannableStringBuilder contentString = message.getContentAsStringWithoutSource(contentView);
		// Blank content hides the view: for example, "  " trims to length 0.
		if (!"".equals(contentString.toString()) && contentString.toString().trim().length() > 0) {
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(TextViewUtils.linkifyTopics(TextViewUtils
					.linkifyUrls(contentString)));
			contentView.setLinkTextColor(widget.getResources().getColor(
					R.color.link_blue));
			// LinkMovementMethod is installed only when no such method is set and links are
			// clickable, so taps reach the linkified URLs and topics.
			MovementMethod m = contentView.getMovementMethod();
			if ((m == null || !(m instanceof LinkMovementMethod))) {
				if (contentView.getLinksClickable()) {
					contentView
							.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}

		} else {
			contentView.setVisibility(View.GONE);
		}

		// The small source image appears only for a message whose source has an image.
		if (message.getSource() != null) {
			if (message.getSource().getImage() != null) {
				subImage.setVisibility(View.VISIBLE);
				subImage.setImageDrawable(WeiboImageCache.getInstance()
						.loadImage(message.getSource().getImage(), "160"));
				subImage.setOnClickListener(new SourceImageClickListener(this, message, subImage));
			} else {
				subImage.setVisibility(View.GONE);
			}
		} else {
			subImage.setVisibility(View.GONE);
		}

		// A message's own image shows only when it has no source, so the two images are never
		// shown together.
		if (message.getImage() != null && message.getSource() == null) {
			contentImage.setVisibility(View.VISIBLE);
			contentImage.setImageDrawable(WeiboImageCache.getInstance().loadImage(message.getImage(), "160"));
			contentImage.setOnClickListener(new ImageClickListener(this, message, contentImage));
		} else {
			contentImage.setVisibility(View.GONE);
		}

		if (message.isVip()) {
			authImg.setVisibility(View.VISIBLE);
		} else {
			authImg.setVisibility(View.GONE);
		}

		// Type 1 hides the label and types 2 and 4 show fixed labels; any other value leaves
		// typeView as the layout or an earlier bind left it.
		switch (message.getType()) {
		case 1:
			typeView.setVisibility(View.GONE);
			break;
		case 2:
			typeView.setVisibility(View.VISIBLE);
			typeView.setText("转播");
			break;
		case 4:
			typeView.setVisibility(View.VISIBLE);
			typeView.setText("对话");
			break;
		}

		headView.setImageDrawable(avatar);

		// For a message with a source, shows the source's nick and linkified content along with
		// the line_01 and wblog_itemmore_ly10 views; otherwise those two views are hidden.
		if (message.getSource() != null) {
			view.findViewById(R.id.line_01).setVisibility(View.VISIBLE);
			view.findViewById(R.id.wblog_itemmore_ly10).setVisibility(View.VISIBLE);

			TextView srcNickView = (TextView) view.findViewById(R.id.wblog_itemmore_org_nick);
			srcNickView.setText(message.getSource().getNick());

			QQMsgTextView srcContentView = (QQMsgTextView) view
					.findViewById(R.id.wblog_itemmore_org_content);
			srcContentView.setText(TextViewUtils.linkifyTopics(TextViewUtils
					.linkifyUrls(message.getSource().getContentAsString(
							srcContentView))));
			srcContentView.setLinkTextColor(widget.getResources().getColor(
					R.color.link_blue));
			MovementMethod m = srcContentView.getMovementMethod();
			if ((m == null || !(m instanceof LinkMovementMethod))) {
				if (srcContentView.getLinksClickable()) {
					srcContentView
							.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}

		} else {
			view.findViewById(R.id.line_01).setVisibility(View.GONE);
			view.findViewById(R.id.wblog_itemmore_ly10).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Precondition: listView went through createViews, so its tag is the two-element header and
	 * footer array; any other tag fails the cast or the indexing. The returned flipper shows child
	 * 2 and has no parent.
	 */
	public View createUnregisteredView(ListView listView) {

		View[] tag = (View[]) listView.getTag();
		View topButton = tag[0];
		View bottomButton = tag[1];
		listView.removeHeaderView(topButton);
		listView.removeFooterView(bottomButton);

		ViewFlipper vf = (ViewFlipper) LayoutInflater.from(listView.getContext()).inflate(
				R.layout.wblog_unregist, null);
		vf.setDisplayedChild(2);
		return vf;
	}
}
