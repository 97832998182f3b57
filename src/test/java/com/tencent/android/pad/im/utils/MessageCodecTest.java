/*
 * Covers MessageCodec and TextViewUtils with no server. createMessageFromEditable turns spanned
 * input into ordered contents and a ChatMessage or StrangerMessage. encodeContents and
 * decodeContents convert contents to and from a JSON array, linkifyUrls marks links, and
 * createFaceSpan shows faces. describe flattens contents into text, "[face id]" or "[voice file]",
 * each followed by '|', so a single string compares a whole message.
 */
package com.tencent.android.pad.im.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.URLSpan;

import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.StrangerMessage;
import com.tencent.android.pad.paranoid.desktop.DesktopFaceManager;
import com.tencent.android.pad.paranoid.utils.SysFaceSpan;
import com.tencent.qplus.data.ChatMessage;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules of a message's text: faces and text of the input, the contents as JSON, links and faces in shown text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MessageCodecTest {

	/**
	 * Any content other than text, system face or voice shows as "?", so an unexpected content
	 * type still appears in the compared string.
	 */
	private static String describe(MessageContent[] contents) {
		StringBuilder sb = new StringBuilder();
		for (MessageContent c : contents) {
			sb.append(c instanceof MessageContent.MessageContentText ? ((MessageContent.MessageContentText) c).getText()
					: c instanceof MessageContent.MessageContentSysFace ? "[face " + ((MessageContent.MessageContentSysFace) c).getSystemFaceId() + "]"
					: c instanceof MessageContent.MessageVoiceChat ? "[voice " + ((MessageContent.MessageVoiceChat) c).getFileName() + "]" : "?").append('|');
		}
		return sb.toString();
	}

	private static void face(SpannableStringBuilder text, int id, int start) {
		// Each face span covers three characters from start, the length of a marker such as "[5]",
		// ending at start + 3.
		text.setSpan(new SysFaceSpan(id, new ColorDrawable(), DynamicDrawableSpan.ALIGN_BOTTOM), start, start + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Test
	public void theInputBecomesItsTextAndFacesInOrder() {
		SpannableStringBuilder input = new SpannableStringBuilder("看[5][6]好");
		// The faces are set in reverse order, position 4 before 1, so the expected order can only
		// come from their place in the text.
		face(input, 6, 4);
		face(input, 5, 1);
		// A null second argument, type 0 and a null group yield a ChatMessage to 10002 holding
		// text, face, face, text.
		ChatMessage m = (ChatMessage) MessageCodec.createMessageFromEditable(input, null, false, false, 0, "10002", null);
		assertEquals("看|[face 5]|[face 6]|好|", describe(m.contents));
		assertEquals("10002", m.getToUin());

		// Type 4 with group 200001 yields a StrangerMessage; the second argument "签名" is added as
		// a further text content beginning with a newline.
		StrangerMessage temp = (StrangerMessage) MessageCodec.createMessageFromEditable(new SpannableStringBuilder("hi"), "签名", false,
				false, 4, "10006", "200001");
		assertEquals("a temporary chat in a group", 4, temp.getMsgType());
		assertEquals("200001", temp.getGuin());
		assertEquals("hi|\n签名|", describe(temp.contents));
	}

	@Test
	public void contentsGoToJsonAndBackSkippingFontsAndBadEntries() throws Exception {
		assertEquals("[\"看\",[\"face\",5]]", MessageCodec.encodeContents(new MessageContent[] {
				new MessageContent.MessageContentText("看"), new MessageContent.MessageContentSysFace(5) }));
		// An empty contents array encodes to the empty string, not to "[]".
		assertEquals("", MessageCodec.encodeContents(new MessageContent[0]));

		ChatMessage m = new ChatMessage(1, 0, "10002", "10001", false, 0);
		// The font entry and the face entry missing its id are dropped; the voice entry keeps its
		// file name, and its 3 does not appear in describe.
		MessageCodec.decodeContents(m, new JSONArray("[\"看\",[\"face\",5],[\"font\",{}],[\"face\"],[\"voice_msg\",3,\"a.amr\"]]"));
		assertEquals("看|[face 5]|[voice a.amr]|", describe(m.contents));
		// Show type 7 is asserted for a message that holds a voice entry.
		assertEquals("a voice message shows as one", 7, m.getShowType());
	}

	@Test
	public void linksInShownTextOpenTheirAddressWithoutATrailingBracket() {
		Spanned text = (Spanned) TextViewUtils.linkifyUrls("见 http://news.example/a.html) 和 www.example.com");
		URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals(2, links.length);
		assertEquals("http://news.example/a.html", links[0].getURL());
		assertEquals("http://news.example/a.html", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		assertEquals("http://www.example.com/", links[1].getURL());
		Spanned v = (Spanned) TextViewUtils.linkifyUrls("看 http://tv.example/v");
		URLSpan[] vLinks = v.getSpans(0, v.length(), URLSpan.class);
		// A link that runs to the very end of the text keeps its final character 'v'.
		assertEquals("a link ending in v at the text's end", "http://tv.example/v",
				v.subSequence(v.getSpanStart(vLinks[0]), v.getSpanEnd(vLinks[0])).toString());
		Spanned none = (Spanned) TextViewUtils.linkifyUrls("没有链接");
		assertEquals(0, none.getSpans(0, none.length(), URLSpan.class).length);
	}

	@Test
	public void aFaceShowsItsPictureOnceTheFacesAreUnpackedAndAnUnknownOneItsCode() throws Exception {
		// Before DesktopFaceManager unpacks its resources, a known face id yields the placeholder
		// text and no span.
		assertEquals("no pictures yet", "[表情]", TextViewUtils.createFaceSpan("[5]", 5, null).toString());
		DesktopFaceManager.unpackResources(RuntimeEnvironment.getApplication());
		Spanned face = (Spanned) TextViewUtils.createFaceSpan("[5]", 5, null);
		assertEquals(1, face.getSpans(0, face.length(), SysFaceSpan.class).length);
		// Id 200 gives no face, and its code text "[200]" is returned as it came in.
		assertEquals("[200]", TextViewUtils.createFaceSpan("[200]", 200, null).toString());
	}
}
