/*
 * Drives the music widget on the desktop against a local music server on port 18110, with every
 * media source reported as a 12-second track that needs no preparation time. The same MediaPlayer
 * from the widget's player is checked throughout. The first skip must pass a mobile-data prompt
 * and later skips must not ask again. Call-state changes pause and resume playback, and dragging
 * the seek bar while paused moves the position. The list button then opens the lists activity,
 * whose random and favourite tabs are compared by their first titles. The server is stopped in
 * finally, whether or not an assertion fails.
 */
package com.tencent.android.pad.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.ui.ImStandIn;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import stubs.music.MusicServer;

/**
 * The music widget: on mobile data (Robolectric's network) the first play asks first; then it plays and
 * skips through the hot list of the music stand-in, pauses on a phone call and at the user's press, and opens
 * QQMusicActivity with the random list and, logged in, the favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MusicWidgetTest {

	@Test
	public void playNextPauseOnACallAndTheListsTabs() throws Exception {
		MusicServer server = MusicServer.start(Paths.get("stubs/music/music.json"), "127.0.0.1", 18110);
		ImStandIn.start();
		// the device's decoder: every stream the player opens is a 12 s track
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
		try {
			DesktopActivity desktop = DesktopHost.start();
			ImStandIn.loginFromDesktop(desktop, "10001", "123456");
			QQMusicWidget widget = (QQMusicWidget) desktop.findWidgetByClass(QQMusicWidget.class.getName());
			// The player is fetched once, so every later check reads this same instance across
			// tracks.
			MediaPlayer media = widget.player.getMediaPlayer();

			widget.nextButton.performClick();
			// The first play is held behind this dialog, and nothing plays until its positive
			// button is pressed.
			AlertDialog mobileData = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("继续收听", mobileData.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			mobileData.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ImStandIn.await(media::isPlaying);
			assertEquals("清晨的河", widget.titleView.getText().toString());
			widget.nextButton.performClick();
			// Comparing against the very same dialog instance shows that skipping to the next
			// track opened no new prompt.
			assertEquals("asked once", mobileData, ShadowAlertDialog.getLatestAlertDialog());
			ImStandIn.await(() -> media.isPlaying() && "晚风".equals(widget.titleView.getText().toString()));

			TelephonyManager phone = (TelephonyManager) widget.getSystemService(Context.TELEPHONY_SERVICE);
			// The shadow delivers call-state changes at once, so playback is checked right after
			// each change without idling the looper.
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
			assertFalse(media.isPlaying());
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
			assertTrue(media.isPlaying());
			widget.playToggleButton.performClick();
			assertFalse(media.isPlaying());
			widget.playToggleButton.performClick();
			assertTrue(media.isPlaying());
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
			assertTrue("played again after the user's pause, a call's end resumes it", media.isPlaying());

			// paused, the user drags the progress bar back to half way and lets go: playback moves there
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			// Pausing first stops the position from moving while the drag is simulated.
			widget.playToggleButton.performClick();
			int at = media.getCurrentPosition();
			assertTrue(at > 0);
			SeekBar bar = widget.player.seekBar;
			// The target is half the played position, capped at the bar's maximum so it stays in
			// range; for example, 300 ms played on a longer bar gives 150, which the player must
			// report after the drag.
			int to = Math.min(at, bar.getMax()) / 2;
			SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
			// The listener is driven by hand the way a drag calls it: start tracking, set the
			// progress, stop tracking; the looper is then idled before the position is read.
			seek.onStartTrackingTouch(bar);
			bar.setProgress(to);
			seek.onStopTrackingTouch(bar);
			ShadowLooper.idleMainLooper();
			assertEquals(to, media.getCurrentPosition());
			widget.playToggleButton.performClick();
			assertTrue(media.isPlaying());

			widget.showListButton.performClick();
			// The lists activity is built from the recorded intent, since starting it only records
			// it.
			QQMusicActivity lists = Robolectric.buildActivity(QQMusicActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			// The random list is shown first, and its first entry is the track that played first.
			assertEquals("清晨的河", ((MusicItem) lists.listView.getAdapter().getItem(0)).title);
			lists.findViewById(R.id.txtFavouriteList).performClick();
			// The favourites for the logged-in account arrive asynchronously, so their first title
			// is awaited.
			ImStandIn.await(() -> "月光下".equals(((MusicItem) lists.listView.getAdapter().getItem(0)).title));
			lists.findViewById(R.id.txtRandomList).performClick();
			assertEquals("清晨的河", ((MusicItem) lists.listView.getAdapter().getItem(0)).title);
		} finally {
			server.stop();
		}
	}
}
