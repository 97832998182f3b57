/*
 * Runs the music screen, which shows a random tab and a favourites tab over the shared list
 * adapter and drives the shared player. onCreate binds the player to this screen's views, wires
 * the click listeners, picks the tab from the adapter's mode flag and then settles the view by
 * login state. onResume binds again because the widget binds the same player to its own views. Tab
 * switches save the scroll position of the tab being left before the adapter's mode flag changes.
 * Login changes arrive through onDimensionChanged and either show the list again or fall back to
 * the local list.
 */
package com.tencent.android.pad.music;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.FaceDrawable;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.im.DimensionListener;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

import java.util.ArrayList;

public class QQMusicActivity extends ImActivity implements DimensionListener {

	private	static final String ALBUM_PIC_URL_PREFIX = "http://cache.music.soso.com/sosocache/music/pic/albumpic/90/";
	/**
	 * The eight values are x and y radii for the four corners, so every corner rounds by 9.
	 */
	private static final float[] ROUND_RADII = { 9, 9, 9, 9, 9, 9, 9, 9 };
	private TextView titleView;
	private ImageButton closeButton;
	ListView listView;
	private ImageButton nextButton;
	private ImageButton prevButton;
	ImageButton playToggleButton;
	private TextView progressText;
	private SeekBar progressBar;
	private TelephonyManager telephonyManager;
	private PhoneCallStateListener phoneStateListener;
	private LinearLayout favNoLoginLayout;
	private ImageView musicPhotoView;
	private TextView randomListTab;
	private TextView favouriteListTab;
	private Drawable albumDrawable;
	/**
	 * The first visible row of each tab, restored when switching back to it.
	 */
	private int randomScrollPosition = 0;
	private int favScrollPosition = 0;
	private Drawable selectedTabBackground;
	private Drawable unselectedTabBackground;
	MusicPlayer player;
	MusicListAdapter musicAdapter;
	Drawable playDrawable;
	Drawable pauseDrawable;

	private void initViews() {
		listView = (ListView) this.findViewById(R.id.ListView01);
		nextButton = (ImageButton) this.findViewById(R.id.mp_btnNextSong);
		prevButton = (ImageButton) this.findViewById(R.id.mp_btnPreSong);
		playToggleButton = (ImageButton) this.findViewById(R.id.mp_btnPlayToggle);
		progressText = (TextView) this.findViewById(R.id.mp_progress_text);
		titleView = (TextView) this.findViewById(R.id.mp_title);
		progressBar = (SeekBar) this.findViewById(R.id.mp_progress_bar);
		favNoLoginLayout = (LinearLayout) findViewById(R.id.FavNoLogin);
		musicPhotoView = (ImageView) findViewById(R.id.mp_musicPhoto);
		randomListTab = (TextView) findViewById(R.id.txtRandomList);
		favouriteListTab = (TextView) findViewById(R.id.txtFavouriteList);
		closeButton = (ImageButton) this.findViewById(R.id.close_button);
		albumDrawable = getResources().getDrawable(R.drawable.s0_music_albumn_pic);
		pauseDrawable = getResources().getDrawable(R.drawable.s0_music_pause);
		playDrawable = getResources().getDrawable(R.drawable.s0_music_play_toggle_drawable);
		selectedTabBackground = getResources().getDrawable(R.drawable.s0_music_btn_select);
		unselectedTabBackground = getResources().getDrawable(R.drawable.s0_music_btn_not_select);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		allowOffline = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_music_layout);
		// Both are singletons, so the tab, the selection and the loaded lists carry over from
		// earlier screens and from the widget.
		musicAdapter = MusicListAdapter.getInstance();
		player = MusicPlayer.getInstance();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new PhoneCallStateListener(player);
		// Call-state changes go to a listener that holds the shared player.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		initViews();
		bindPlayer();
		nextButton.setOnClickListener(new PlayAllClickListener(this));
		prevButton.setOnClickListener(new NextClickListener(this));
		playToggleButton.setOnClickListener(new PlayPauseClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.music_content_view).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.music_root).setOnTouchListener(new TouchBlockListener(this));
		LinearLayout listLayout = (LinearLayout) findViewById(R.id.musicListLayout);
		LinearLayout listLayout2 = (LinearLayout) findViewById(R.id.musicListLayout_transparent);
		LinearLayout showListButton = (LinearLayout) findViewById(R.id.mp_btnShowList);
		showListButton.setOnClickListener(new ToggleLayoutClickListener(this, listLayout, listLayout2));
		// The adapter's mode flag remembers the last tab shown.
		if (musicAdapter.isRandomMode) {
			showRandomList();
			musicAdapter.showRandomListOrFetch(new ToastOnFailure());
		} else {
			showFavouriteList();
			musicAdapter.fetchFavList(new ToastOnFailure());
		}
		// The adapter is attached after the tab calls, which have already set its shown list.
		listView.setAdapter(musicAdapter);
		// Scrolls only for a selection past the first row, because 0 and -1 need no scrolling.
		if (musicAdapter.getSelectedIndex() > 0) listView.setSelection(musicAdapter.getSelectedIndex());
		listView.setOnItemClickListener(new QueueItemClickListener(this));
		randomListTab.setOnClickListener(new ShowRandomListClickListener(this));
		favouriteListTab.setOnClickListener(new ShowFavouriteListClickListener(this));
		// Album art is built only while a song is playing; otherwise the layout's image stays.
		if (player.getMediaPlayer().isPlaying()) updateAlbumArt();
		ImManagerImpExt.getInstance().addStatusListener(this);
		// Both branches end on the random tab, since each of them calls showRandomList.
		if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
			showLoggedInList();
		} else {
			showLoggedOutState();
		}
	}

	@Override
	protected void onDestroy() {
		// Passing null unregisters this list from the singleton adapter. The adapter outlives the
		// activity and would otherwise keep notifying a destroyed view.
		ImManagerImpExt.getInstance().removeStatusListener(this);
		listView.setAdapter(null);
		super.onDestroy();
	}

	/**
	 * saveScrollPosition runs before isRandomMode becomes true, so the position is stored for the
	 * tab being left.
	 */
	final void showRandomList() {
		randomListTab.setBackgroundDrawable(selectedTabBackground);
		randomListTab.setTextColor(Color.WHITE);
		favouriteListTab.setBackgroundDrawable(unselectedTabBackground);
		favouriteListTab.setTextColor(Color.BLACK);
		saveScrollPosition();
		musicAdapter.showRandomListOrFetch(new ToastOnFailure());
		listView.setSelection(randomScrollPosition);
		musicAdapter.isRandomMode = true;
		listView.setVisibility(android.view.View.VISIBLE);
		favNoLoginLayout.setVisibility(android.view.View.GONE);
	}

	/**
	 * When logged out, the list is hidden behind the login prompt and no fetch starts, but the
	 * mode flag still turns to favourites.
	 */
	final void showFavouriteList() {
		randomListTab.setBackgroundDrawable(unselectedTabBackground);
		randomListTab.setTextColor(Color.BLACK);
		favouriteListTab.setBackgroundDrawable(selectedTabBackground);
		favouriteListTab.setTextColor(Color.WHITE);
		saveScrollPosition();
		if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
			listView.setVisibility(android.view.View.VISIBLE);
			favNoLoginLayout.setVisibility(android.view.View.GONE);
			musicAdapter.fetchFavList(new ToastOnFailure());
		} else {
			favNoLoginLayout.setVisibility(android.view.View.VISIBLE);
			listView.setVisibility(android.view.View.GONE);
		} // end if
		listView.setSelection(favScrollPosition);
		musicAdapter.isRandomMode = false;
	}

	/**
	 * Starts from the placeholder art and uses a remote picture only for a real song with an album
	 * id of 1 or more. The folder is the id modulo 100, so id 12345 gives 45/12345.jpg after the
	 * prefix.
	 */
	final void updateAlbumArt() {
		Drawable albumPicDrawable = albumDrawable;
		MusicItem currentSong = musicAdapter.getCurrentSong();
		if (currentSong != null && !currentSong.isEmpty() && currentSong.type >= 1) {
			albumPicDrawable = PreviewDrawable.createWithDrawables(ALBUM_PIC_URL_PREFIX + (currentSong.type % 100) + "/" + currentSong.type + ".jpg", albumDrawable, albumDrawable, this.getApplicationContext());
		}
		albumDrawable.setAlpha(0);
		// Whichever drawable was chosen is wrapped with rounded corners before it is displayed.
		FaceDrawable bitmapDrawable = new FaceDrawable(albumPicDrawable);
		bitmapDrawable.setShape(new RoundRectShape(ROUND_RADII, null, null));
		musicPhotoView.setImageDrawable(bitmapDrawable);
		musicPhotoView.invalidate();
	}

	/**
	 * Keyed by the adapter's mode flag, so it has to run before that flag changes.
	 */
	private void saveScrollPosition() {
		if (musicAdapter.isRandomMode) {
			randomScrollPosition = listView.getFirstVisiblePosition();
		} else {
			favScrollPosition = listView.getFirstVisiblePosition();
		}
	}

	/**
	 * Called on create and on resume to take back the shared player, since the widget binds its
	 * own views and completion listener to it.
	 */
	private void bindPlayer() {
		player.bindViews(this, progressBar, progressText, titleView);
		player.getMediaPlayer().setOnCompletionListener(new TrackCompletionListener(this));
		updatePlayToggle();
	}

	/**
	 * Shows the pause icon while playing and the play icon otherwise.
	 */
	private void updatePlayToggle() {
		if (player.getMediaPlayer().isPlaying()) {
			playToggleButton.setBackgroundDrawable(pauseDrawable);
		} else {
			playToggleButton.setBackgroundDrawable(playDrawable);
		}
	}

	private void showLoggedInList() {
		showRandomList();
		updateLoginState(true);
	}

	/**
	 * Only the favourites tab depends on the login: while it is shown, the list stands for a
	 * login and the login prompt for none. The random tab is left as it is.
	 */
	private void updateLoginState(boolean loggedIn) {
		if (!musicAdapter.isRandomMode) {
			listView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
			favNoLoginLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Hides favourites behind the prompt and switches to the random tab. If favourites were the
	 * playing list, it pauses playback and resets the title. Finally it clears the player's
	 * mobileDataAllowed flag and returns the adapter to the local list.
	 */
	private void showLoggedOutState() {
		updateLoginState(false);
		showRandomList();
		// The pause icon is set first; if favourites were playing, updatePlayToggle replaces it
		// once playback is paused.
		if (player.getMediaPlayer().isPlaying()) {
			playToggleButton.setBackgroundDrawable(pauseDrawable);
		}
		if (!musicAdapter.isLocalMode) {
			player.pause();
			updatePlayToggle();
			player.prepared = false;
			titleView.setText(R.string.music_title);
		} // end if
		player.mobileDataAllowed = false;
		musicAdapter.resetToLocalList();
	}

	/**
	 * Redraws the rows because the shared adapter's selection may have changed elsewhere. Then it
	 * applies the current login state to the favourites tab.
	 */
	@Override
	public void onResume() {
		super.onResume();
		bindPlayer();
		musicAdapter.notifyDataSetChanged();
		if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
			updateLoginState(true);
		} else {
			updateLoginState(false);
		}
	}

	public void goLogin(View view) {
		try {
			ImManagerImpExt.getInstance().isLoggedIn();
		} catch (ImException e) {
		}
	}

	/**
	 * Handles only failures, by showing a short toast.
	 */
	class ToastOnFailure extends TaskRunner.AsyncCallback<ArrayList<MusicItem>, Void> {
		@Override
		public void onFailure(AsyncResult<Throwable> result) {
			Toast.makeText(QQMusicActivity.this, "获取QQ音乐数据失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only two cases act. A streamType of 30 or more with rate 0 shows the logged-in list, and a
	 * streamType of 0 shows the logged-out state. For example, rate 0 with streamType 40 acts,
	 * while rate 5 with streamType 40 does nothing.
	 */
	@Override
	public void onDimensionChanged(int rate, int streamType) {
		if (streamType >= 30 && rate == 0) {
			showLoggedInList();
		} else if (streamType == 0) {
			showLoggedOutState();
		}
	}

}
