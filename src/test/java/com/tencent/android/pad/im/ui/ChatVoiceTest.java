/*
 * Records a voice message by holding the voice button and sends it to the peer. It then receives a
 * voice message from the peer and plays it. Mic replaces MediaRecorder's shadow so that stopping a
 * recording writes SOUND to the recorder's output file. The test checks the upload offer and its
 * bytes, the length in seconds, the row's background while uploading and afterwards, and which
 * file playback opened. The server store lock holds back the upload reply so the in-between state
 * can be seen.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.data.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A voice message recorded with the voice button and sent to the second account, and one of its played. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = ChatVoiceTest.Mic.class)
public class ChatVoiceTest {
	/**
	 * The content begins with the AMR header line, and it is compared byte for byte with what the
	 * server received.
	 */
	static final byte[] SOUND = "#!AMR\n said into the microphone".getBytes();

	/** The microphone: what it heard is in the recorder's file once the recording stops. */
	@Implements(MediaRecorder.class)
	public static class Mic extends ShadowMediaRecorder {
		@Override
		@Implementation
		protected void stop() {
			// The write happens after super.stop, to the path the app gave as its output file, so
			// the file is filled by the time the app reads it after stopping.
			super.stop();
			try {
				Files.write(Paths.get(getOutputPath()), SOUND);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	public void recordsAndSendsAVoiceMessageAndPlaysAReceivedOne() throws Exception {
		ImStandIn.start();
		// Mounted external storage plus registered free space lets the recording start at all.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000); // the card's free space
		Chats.Peer li = new Chats.Peer("10002", "654321");
		ChatFrameActivity chat = Chats.openFromBuddyList(Chats.loggedInDesktop(), "小李");
		ImStandIn.await(() -> chat.currentSession);
		List<DataSource> played = new ArrayList<>();
		// Records every data source the player is given and returns empty media info so playback
		// can go on.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo();
		});

		// the voice action of the more-actions panel, then the voice button held for 3 s
		chat.findViewById(ViewIds.btn_more_action).performClick();
		GridView actions = chat.findViewById(ViewIds.more_action_layout);
		// Position 0 of the panel, with the voice drawable id as the item id.
		actions.performItemClick(null, 0, DrawableIds.s0_chatwin_voice);
		touch(chat.voiceButton, MotionEvent.ACTION_DOWN);
		// The button is held for 3500 ms of main looper time, and the message later reports 3
		// seconds.
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		// With the store locked the server cannot answer the upload, so the row stays in its
		// sending state with the light background while the test checks it.
		synchronized (ImStandIn.field(ImStandIn.server(), "store")) { // the stand-in answers no upload while held: the row blinks
			touch(chat.voiceButton, MotionEvent.ACTION_UP);
			ImStandIn.await(() -> chat.messageAdapter.getCount() == 1 && voiceBackground(chat) == DrawableIds.chat_voice_msg_bg_light);
		}
		// Read after the lock is released. The offer for a voice file must carry type=3.
		String offer = li.next("RFILE");
		assertTrue(offer, offer.contains(" type=3 "));
		String url = offer.replaceAll(".* url=http://files.chat.example(\\S*).*", "$1");
		assertArrayEquals(SOUND, new URL("http://127.0.0.1:18080" + url).openStream().readAllBytes());
		MessageContent.MessageVoiceChat sent = ImStandIn.await(() -> chat.messageAdapter.getCount() == 1
				? (MessageContent.MessageVoiceChat) ((ChatMessage) chat.messageAdapter.getItem(0)).contents[0] : null);
		assertEquals(3, sent.getTime());
		// A state of 0 marks the upload as done. After a further second the row's background is
		// back to the normal one.
		ImStandIn.await(() -> sent.getState() == 0); // uploaded: the row settles
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(DrawableIds.chat_voice_msg_bg, voiceBackground(chat));

		// a voice message from 小李: shown in the chat, a tap plays the file it was saved to
		li.sendFile("10001", "hello.amr", "#!AMR\n hello".getBytes());
		ImStandIn.await(() -> chat.messageAdapter.getCount() == 2);
		// The received voice content's file name is the local path it was saved to, and that file
		// must hold the sent bytes.
		String path = ((MessageContent.MessageVoiceChat) ((ChatMessage) chat.messageAdapter.getItem(1)).contents[0]).getFileName();
		assertEquals("#!AMR\n hello", new String(Files.readAllBytes(Paths.get(path))));
		chat.messageAdapter.getView(1, null, chat.messageListView).findViewById(ViewIds.voicechatmsgContent).performClick();
		// The last data source given to the player must be that saved file's Uri, so the tap plays
		// the received file.
		assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path))), played.get(played.size() - 1));
		assertTrue(chat.messageAdapter.isPlaying());
	}

	/** The background of the voice in the chat's first row (after the list's header). */
	private static int voiceBackground(ChatFrameActivity chat) {
		// Child 0 is the list header, so child 1 is the first message row. The resource id the
		// background was made from tells which drawable it is.
		return shadowOf(chat.messageListView.getChildAt(1).findViewById(ViewIds.voicechatmsgContent).getBackground()).getCreatedFromResId();
	}

	private static void touch(View view, int action) {
		// Down time and event time are both now, at point 5, 5 inside the view.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
	}
}
