/*
 * Opens the chat with a buddy from the logged-in desktop's buddy list, waits for its session,
 * switches to the info page and checks the profile fields it shows.
 */
package com.tencent.android.pad.im.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.tencent.android.pad.ResourceIds.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A buddy's profile from the chat's info page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BuddyInfoTest {

	@Test
	public void theChatsInfoPageShowsTheBuddysProfile() throws Exception {
		ChatFrameActivity chat = Chats.openFromBuddyList(ImStandIn.desktopLoggedIn(), "小李");
		ImStandIn.await(() -> chat.currentSession != null);
		chat.findViewById(ViewIds.chatwin_finfo_into_btn).performClick();
		View page = chat.getWindow().getDecorView();
		// The place field is the one waited for; once it appears, the other fields are read
		// directly.
		ImStandIn.await(() -> "中国 北京 海淀".equals(ImStandIn.text(page, ViewIds.textView_place2)));
		assertEquals("小李(10002)", ImStandIn.text(page, ViewIds.t_chatwin_finfo_nick_uin));
		assertEquals("李四", ImStandIn.text(page, ViewIds.t_finfo_nick));
		assertEquals("忙碌中", ImStandIn.text(page, ViewIds.t_chatwin_finfo_sign));
		assertEquals("1990年11月2日", ImStandIn.text(page, ViewIds.textView_birthday2));
	}
}
