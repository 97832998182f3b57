/*
 * Receives a text message that holds a URL, checks that the row's clickable span covers exactly
 * that URL, clicks it, and expects the app's browser activity to have loaded that URL into its
 * WebView.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.tt.TTBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A link in a message opens in the app's own browser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ChatLinkTest {

	/**
	 * Searches depth-first through the view tree and returns the first WebView found, or null if
	 * there is none.
	 */
	private static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		// The instanceof test in the loop condition ends the loop at once for leaf views, so the
		// cast runs only on groups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	@Test
	public void aLinkInAReceivedMessageOpensInTheAppsBrowser() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		ChatFrameActivity chat = Chats.openFromBuddyList(Chats.loggedInDesktop(), "小李");
		ImStandIn.await(() -> chat.currentSession);
		li.send(0, "10001", new MessageContent.MessageContentText("看这个 http://news.example/a.html"));
		ImStandIn.await(() -> chat.messageAdapter.getCount() == 1);

		Spanned text = (Spanned) Chats.row(chat, 0);
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		// The span must start after the leading words and the space, covering the URL alone.
		assertEquals("http://news.example/a.html", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		// The click is given the message list as its widget.
		links[0].onClick(chat.messageListView);
		TTBrowserActivity browser = Chats.started(TTBrowserActivity.class);
		// The WebView shadow records the last URL passed to it, which proves the link went to the
		// app's own browser.
		assertEquals("http://news.example/a.html", shadowOf(webView(browser.getWindow().getDecorView())).getLastLoadedUrl());
	}
}
