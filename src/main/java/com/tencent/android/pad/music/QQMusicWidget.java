/*
 * Provides a desktop widget with play, skip and progress controls over the same player and list
 * adapter singletons as the music activity. onCreate binds the player to the widget's views, wires
 * the buttons and registers a login status listener, and it falls back to the local list when not
 * logged in. Skip actions touch the player only when the adapter reports songs, and they set the
 * toggle icon from the player's boolean result. onDestroy stops playback and resets the shared
 * adapter and player state, so the next screen starts from the local list with nothing selected.
 */
package com.tencent.android.pad.music;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;

public class QQMusicWidget extends DesktopWidgetActivity {

	TextView titleView;
	ImageButton nextButton;
	ImageButton prevButton;
	ImageButton playToggleButton;
	TextView progressText;
	SeekBar progressBar;
	LinearLayout rootView;
	private TelephonyManager telephonyManager;
	private PhoneCallStateListener phoneStateListener;
	private WidgetStatusListener statusListener;
	MusicPlayer player;
	LinearLayout showListButton;
	MusicListAdapter musicAdapter;
	Drawable playDrawable;
	Drawable pauseDrawable;

	private void initViews() {
		rootView = (LinearLayout)this.findViewById(R.id.musicRootView);
		nextButton = (ImageButton) this.findViewById(R.id.mp_btnNextSong);
		prevButton = (ImageButton) this.findViewById(R.id.mp_btnPreSong);
		playToggleButton = (ImageButton) this.findViewById(R.id.mp_btnPlayToggle);
		progressText = (TextView) this.findViewById(R.id.mp_progress_text);
		titleView = (TextView) this.findViewById(R.id.mp_title);
		progressBar = (SeekBar) this.findViewById(R.id.mp_progress_bar);
		showListButton = (LinearLayout) this.findViewById(R.id.mp_btnShowList);
		pauseDrawable = getResources().getDrawable(R.drawable.s0_music_pause);
		playDrawable = getResources().getDrawable(R.drawable.s0_music_play_toggle_drawable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_music_widget);
		initViews();
		musicAdapter = MusicListAdapter.getInstance();
		player = MusicPlayer.getInstance();
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new PhoneCallStateListener(player);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		bindPlayer();
		showListButton.setOnClickListener(new WidgetOpenActivityClickListener(this));
		nextButton.setOnClickListener(new WidgetPlayClickListener(this));
		prevButton.setOnClickListener(new PlayClickListener(this));
		playToggleButton.setOnClickListener(new PlayToggleClickListener(this));
		// A new listener object is added on every create and removed in onDestroy.
		statusListener = new WidgetStatusListener(this);
		ImManagerImpExt.getInstance().addStatusListener(statusListener);
		if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
			showLoggedOutState();
		}
	}

	/**
	 * Plays from the first song; the icon changes only when the player reports success.
	 */
	final void play() {
		if (player.playMusicAt(0)) {
			playToggleButton.setBackgroundDrawable(pauseDrawable);
		}
	}

	/**
	 * Skips ahead only when songs are loaded; a failed skip leaves the icon as it was.
	 */
	final void updatePlayIfNotEmpty() {
		if (!musicAdapter.isEmpty()) {
			if (player.playNext()) {
				playToggleButton.setBackgroundDrawable(pauseDrawable);
			}
		}
	}

	/**
	 * Unlike the forward skip, a failed step back shows the play icon.
	 */
	final void updatePlayToggleIfNotEmpty() {
		if (!musicAdapter.isEmpty()) {
			if (player.playPrevious()) {
				playToggleButton.setBackgroundDrawable(pauseDrawable);
			} else {
				playToggleButton.setBackgroundDrawable(playDrawable);
			}
		}
	}

	final void showLoadError() {
		Toast.makeText(this, "QQ 音乐数据加载失败", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		// Binds the shared player again, since the activity may have bound it to its own views in
		// the meantime.
		super.onResume();
		bindPlayer();
		rootView.setVisibility(View.VISIBLE);
	}

	private void bindPlayer() {
		player.bindViews(this, progressBar, progressText, titleView);
		player.getMediaPlayer().setOnCompletionListener(new PlaybackCompletionListener(this));
		updatePlayToggle();
	}

	private void updatePlayToggle() {
		if (player.getMediaPlayer().isPlaying()) {
			playToggleButton.setBackgroundDrawable(pauseDrawable);
		} else {
			playToggleButton.setBackgroundDrawable(playDrawable);
		}
	}

	/**
	 * Applies the same fallback as the activity without the tab handling. Favourites playback is
	 * paused and the title reset, and then the adapter returns to the local list.
	 */
	final void showLoggedOutState() {
		if (player.getMediaPlayer().isPlaying()) {
			playToggleButton.setBackgroundDrawable(pauseDrawable);
		}
		if (!musicAdapter.isLocalMode) {
			player.pause();
			updatePlayToggle();
			player.prepared = false;
			titleView.setText(R.string.music_title);
		} // end if
		musicAdapter.resetToLocalList();
		player.mobileDataAllowed = false;
	}

	@Override
	protected void onDestroy() {
		// The completion listener that points at this widget is cleared before playback stops. The
		// shared adapter is then reset to the local list with no selection.
		player.getMediaPlayer().setOnCompletionListener(null);
		player.getMediaPlayer().stop();
		musicAdapter.clearAll();
		player.prepared = false;
		ImManagerImpExt.getInstance().removeStatusListener(statusListener);
		super.onDestroy();
	}

	@Override
	public boolean moveTaskToBack(boolean nonRoot) {
		player.getMediaPlayer().stop();
		return super.moveTaskToBack(nonRoot);
	}

}
