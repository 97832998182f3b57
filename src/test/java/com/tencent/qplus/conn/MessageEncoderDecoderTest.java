/*
 * Encodes chat, group and discussion message contents with MessageEncoder, decodes them with
 * MessageDecoder and compares the result as text built by describe. buddyContents and
 * groupContents give fixed inputs. encodeDiscuss is used for buddy messages and encodeGroup for
 * group and discussion messages, each with GBK and an optional per-item enable mask.
 * insertBeforeLast splices hand-written element bytes into an encoded message, to check that the
 * decoder skips a face name and reuses a repeated offline picture. The last test checks that empty
 * or too short input yields no contents.
 */
package com.tencent.qplus.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.MessageContent.MessageContentGroupCFace;
import com.tencent.android.pad.im.MessageContent.MessageContentOfflineImg;
import com.tencent.android.pad.im.MessageContent.MessageContentSysFace;
import com.tencent.android.pad.im.MessageContent.MessageContentText;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MessageEncoderDecoderTest {

	/** The contents as text: plain text as is, faces and group faces in brackets. */
	private static String describe(MessageContent[] contents) {
		// Both the order and the kind of each item show up in the output; for example
		// buddyContents describes as "你好，李四[face 14]k".
		StringBuilder sb = new StringBuilder();
		for (MessageContent c : contents) {
			if (c instanceof MessageContentText) {
				sb.append(((MessageContentText) c).getText());
			} else if (c instanceof MessageContentSysFace) {
				sb.append("[face ").append(((MessageContentSysFace) c).getSystemFaceId()).append(']');
			} else if (c instanceof MessageContentGroupCFace) {
				MessageContentGroupCFace g = (MessageContentGroupCFace) c;
				sb.append("[cface ").append(g.getImgName()).append(' ')
						.append(g.getKey()).append(' ').append(g.getServer()).append(':').append(g.getPort()).append(']');
			} else {
				sb.append('[').append(c.getClass().getSimpleName()).append(']');
			}
		}
		return sb.toString();
	}

	private static MessageContent[] buddyContents() {
		return new MessageContent[] { new MessageContentText("你好，李四"), new MessageContentSysFace(14),
				new MessageContentText("k") };
	}

	private static MessageContent[] groupContents() {
		return new MessageContent[] { new MessageContentText("群里"), new MessageContentSysFace(0),
				new MessageContentGroupCFace("abc.jpg", null, "305419896", "0123456789abcdef", "10.0.0.1", "8000"),
				new MessageContentText("完") };
	}

	@Test
	public void buddyMessageTextAndFacesSurviveEncodeAndDecode() {
		ChatMessage msg = new ChatMessage(1, 0, "10001", "10002", false, 0);
		// The same message is decoded into again below; the second result holds only "[face 1]",
		// so decode replaces contents.
		MessageDecoder.decode(msg, MessageEncoder.encodeDiscuss(buddyContents(), "GBK", null));
		assertEquals("你好，李四[face 14]k", describe(msg.contents));

		MessageDecoder.decode(msg, MessageEncoder.encodeDiscuss(new MessageContent[] { new MessageContentSysFace(1) }, "GBK", null));
		assertEquals("a face at the end leaves no text from the font trailer", "[face 1]", describe(msg.contents));
	}

	@Test
	public void groupAndDiscussMessagesCarryTextFacesAndGroupCustomFaces() {
		GroupMessage group = new GroupMessage(1, 0, "20001", "10002", false, 0, "3001", "10001");
		MessageDecoder.decode(group, MessageEncoder.encodeGroup(groupContents(), "GBK", null));
		assertEquals("群里[face 0][cface abc.jpg 0123456789abcdef 10.0.0.1:8000]完", describe(group.contents));

		DiscussMessage discuss = new DiscussMessage(1, 0, "20001", "10002", false, 0, "3002", "10001");
		// The mask lines up with the contents by index; false at 0 drops "群里", so the output
		// starts with the face.
		MessageDecoder.decode(discuss, MessageEncoder.encodeGroup(groupContents(), "GBK", new boolean[] { false, true, true, true }));
		assertEquals("the disabled text is left out", "[face 0][cface abc.jpg 0123456789abcdef 10.0.0.1:8000]完", describe(discuss.contents));
		// With the text dropped, the group face moves from index 2 to 1.
		assertEquals("a discussion reads the file id back", "305419896", ((MessageContentGroupCFace) discuss.contents[1]).getFile_id());
	}

	/** The encoded buddy message with the given bytes put in before its last byte of text. */
	private static byte[] insertBeforeLast(MessageContent[] contents, byte[] element) {
		byte[] enc = MessageEncoder.encodeDiscuss(contents, "GBK", null);
		int at = 0;
		// Finds the last 'Z' byte; the inputs are chosen so that their final text ends in Z. If
		// there is none, at stays 0 and the element goes in front.
		for (int k = 0; k < enc.length; k++)
			if (enc[k] == 'Z')
				at = k;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Bytes before the 'Z', then the element, then the 'Z' and the rest, so the element sits
		// just before the last byte of text.
		b.write(enc, 0, at);
		b.write(element, 0, element.length);
		b.write(enc, at, enc.length - at);
		return b.toByteArray();
	}

	@Test
	public void buddyMessageKeepsTheTextAfterAFaceNameAndFindsARepeatedOfflinePicture() {
		ChatMessage msg = new ChatMessage(1, 0, "10001", "10002", false, 0);
		// a custom face's name (21 53, the name's length, the name, no local name) between texts
		MessageDecoder.decode(msg, insertBeforeLast(new MessageContent[] { new MessageContentText("abcZ") },
				new byte[] { 21, 53, 1, 'm', 'A' }));
		// describe joins adjacent texts, so "abc" and "Z" on either side of the skipped name read
		// as "abcZ".
		assertEquals("abcZ", describe(msg.contents));

		// two offline pictures, then the second again by its index 'B' (1)
		MessageDecoder.decode(msg, insertBeforeLast(new MessageContent[] { new MessageContentOfflineImg("a.jpg", "/p1"),
				new MessageContentOfflineImg("b.jpg", "/p2"), new MessageContentText("Z") },
				new byte[] { 22, 32, '0', '1', '3', 65, 48, '0', '0', '1', 48, 'B', 65 }));
		assertEquals("[MessageContentOfflineImg][MessageContentOfflineImg][MessageContentOfflineImg]Z", describe(msg.contents));
		// The repeated picture must be the same object as the second one decoded, not an equal
		// copy.
		assertSame(msg.contents[1], msg.contents[2]);
	}

	@Test
	public void emptyOrShortInputDecodesToNothing() {
		ChatMessage msg = new ChatMessage(1, 0, "10001", "10002", false, 0);
		// No bytes give an empty array and an empty contentsText, not null.
		MessageDecoder.decode(msg, new byte[0]);
		assertEquals(0, msg.contents.length);
		assertEquals("", msg.contentsText);
		// Inputs of 4 and 9 bytes are too short for decodeLegacy and decodeGroup, which report
		// false.
		assertFalse(MessageDecoder.decodeLegacy(new byte[4], new ArrayList<MessageContent>()));
		assertFalse(MessageDecoder.decodeGroup(new byte[9], new ArrayList<MessageContent>(), msg));
	}
}
