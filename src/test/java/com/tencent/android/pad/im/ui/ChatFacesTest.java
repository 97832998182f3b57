/*
 * Sends a face picked in the face panel right after typed text. The peer then gets the text
 * followed by the face written as its index in brackets, here "看[5]". It then receives face 2 from
 * the peer and checks that the chat's second row holds exactly one SysFaceSpan whose drawable is
 * 24 pixels wide.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.widget.GridView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.paranoid.utils.SysFaceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Faces from the face panel, and a received face shown as its image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ChatFacesTest {

	@Test
	public void sendsAFacePickedInThePanelAndShowsAReceivedFaceAsItsImage() throws Exception {
		ImStandIn.start();
		Chats.Peer li = new Chats.Peer("10002", "654321");
		ChatFrameActivity chat = Chats.openFromBuddyList(Chats.loggedInDesktop(), "小李");
		ImStandIn.await(() -> chat.currentSession);

		// append leaves the cursor at the end, so the face goes in after the character and the
		// message reads text first, face second.
		chat.msgEditText.append("看"); // typed: the cursor after it
		chat.findViewById(ResourceIds.ViewIds.btn_open_face_selector).performClick();
		ViewPager pager = chat.findViewById(ResourceIds.ViewIds.viewpager);
		// The pager adds its pages after the panel opens, so the first page's grid is taken only
		// once the pager has a child.
		GridView faces = ImStandIn.await(() -> pager.getChildCount() > 0 ? (GridView) pager.getChildAt(0) : null);
		// Picking position 5 is what yields index 5 in the sent text.
		faces.performItemClick(faces.getAdapter().getView(5, null, faces), 5, 5);
		chat.findViewById(ResourceIds.ViewIds.btn_send).performClick();
		assertEquals("看[5]", Chats.text(li.receive().contents));

		li.send(0, "10001", new MessageContent.MessageContentSysFace(2));
		// The count of 2 is the sent message plus the received one, which is why the face row is
		// row 1.
		ImStandIn.await(() -> chat.messageAdapter.getCount() == 2);
		Spanned row = (Spanned) Chats.row(chat, 1);
		SysFaceSpan[] face = row.getSpans(0, row.length(), SysFaceSpan.class);
		assertEquals(1, face.length);
		assertEquals("the face's picture", 24, face[0].getDrawable().getIntrinsicWidth());
	}
}
