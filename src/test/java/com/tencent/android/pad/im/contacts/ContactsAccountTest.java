/*
 * An end-to-end Robolectric test of contacts sync against ImStandIn. It checks that a wrong
 * password is refused, a right one adds the account, and the sync choice is stored. It then checks
 * that a sync writes a buddy's name and IM handle, that a presence row appears once the buddy is
 * online, and that the contacts link opens the chat. login drives the authenticator's intent
 * through AuthenticatorActivity and QuickPTLoginActivity by hand and feeds the result back.
 * Contacts stands in for the contacts provider and records each insert as a string the assertions
 * search. The steps share one account and provider state, so their order matters.
 */
package com.tencent.android.pad.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.StatusUpdates;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.contacts.account.AccountHelper;
import com.tencent.android.pad.im.contacts.sync.AuthenticationService;
import com.tencent.android.pad.im.contacts.sync.AuthenticatorActivity;
import com.tencent.android.pad.im.contacts.sync.MibaoListResult;
import com.tencent.android.pad.im.contacts.sync.QuickPTLoginActivity;
import com.tencent.android.pad.im.contacts.sync.SyncConfigActivity;
import com.tencent.android.pad.im.service.QQService;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.im.ui.ImStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import stubs.json.Tls;

/**
 * Contacts sync against the IM stand-in (its web sign-in): the account screen refuses a wrong
 * password and adds the QQ account with the right one, the sync choice is kept, a sync writes the
 * buddies into the contacts, with online states in real time an online buddy shows online there,
 * and the contacts app's imto link opens the chat through PreContactsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsAccountTest {

	@Test
	public void addsTheAccountChoosesTheSyncSyncsTheBuddiesAndTheLinkOpensTheChat() throws Exception {
		ImStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		// The wrong password comes first; the refusal must show its toast and leave no account
		// behind.
		Activity refused = login("10001", "wrong");
		assertEquals("您输入的帐号或密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(AccountHelper.hasAccount(refused));

		Activity screen = login("10001", "123456");
		// Tls.paths collects the request paths that were served over TLS.
		assertTrue("the sign-in came over TLS", Tls.paths.contains("/login"));
		// After a successful sign-in the flipper shows its third page (index 2). The two clicks
		// that follow step through the remaining pages to add the account.
		assertEquals(2, ((ViewFlipper) screen.findViewById(R.id.sync_config_vf)).getDisplayedChild());
		screen.findViewById(R.id.config_next2).performClick();
		screen.findViewById(R.id.config_next3).performClick();
		Account account = AccountHelper.getAccount(screen);
		assertEquals("10001", account.name);

		Intent choose = new Intent(SyncConfigActivity.ACTION_SYNC_FRIEND);
		SyncConfigActivity config = Robolectric.buildActivity(SyncConfigActivity.class, choose).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		assertEquals(0, AccountHelper.getSyncSetting(config, "sync1"));

		// Registers Contacts under the real contacts authority, so the sync's writes land in
		// Contacts.rows.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ContentProviderClient provider = screen.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY);
		SyncResult result = new SyncResult();
		// the system runs a sync on a thread of its own
		Thread sync = new Thread(() -> new MibaoListResult(screen, true).onPerformSync(account, new Bundle(),
				ContactsContract.AUTHORITY, provider, result));
		sync.start();
		sync.join();
		provider.close();
		// Rows have the form "mimetype value". The failure message prints the sync result and all
		// rows.
		assertTrue(result + " " + Contacts.rows, Contacts.rows.contains(StructuredName.CONTENT_ITEM_TYPE + " 李四"));
		assertTrue(Contacts.rows.contains(Im.CONTENT_ITEM_TYPE + " 10002"));
		assertTrue(AccountHelper.isFriendListLoaded(screen, account));

		// online states in real time: ContactsService, started by the choice, writes the online buddy's state
		Socket li = ImStandIn.loginElsewhere("10002", "654321");
		Robolectric.buildActivity(SyncConfigActivity.class, new Intent(SyncConfigActivity.ACTION_SYNC_FRIEND_STATE)).setup();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// Waits for the start of ContactsService that the state choice triggers, then builds the
		// service from that intent and delivers its start command.
		Robolectric.buildService(ContactsService.class, ImStandIn.await(shadowOf(app)::getNextStartedService)).create().startCommand(0, 1);
		// This is the row form Contacts.insert makes from a status update: "presence", the handle,
		// then the presence level as a number.
		ImStandIn.await(() -> Contacts.rows.contains("presence 10002 " + StatusUpdates.AVAILABLE));
		li.close();

		// the contacts app's link of the buddy: the account signs in again and the chat with the buddy opens
		Intent link = new Intent(Intent.ACTION_SENDTO, Uri.parse("imto://qq/10002"));
		// The imto link has to resolve to PreContactsActivity, as it would from the contacts app.
		assertEquals(PreContactsActivity.class.getName(), screen.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		QQService service = Robolectric.buildService(QQService.class).create().get();
		// Binding to QQService returns this service's real binder, so PreContactsActivity works
		// against a running service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QQService.class), service.onBind(null));
		PreContactsActivity entry = Robolectric.buildActivity(PreContactsActivity.class, link).setup().get();
		// Waits until PreContactsActivity has started the chat for a result; the chat's intent
		// carries the buddy's uin as "fuin".
		Intent chat = ImStandIn.await(() -> shadowOf(entry).getNextStartedActivityForResult()).intent;
		assertEquals(ChatFrameActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10002", chat.getStringExtra("fuin"));
	}

	/** The account screen as the authenticator opens it: types the account and the password, logs in through QuickPTLoginActivity. */
	private static Activity login(String uin, String password) throws Exception {
		// The authenticator's addAccount returns a bundle whose KEY_INTENT opens
		// AuthenticatorActivity.
		Intent add = new AuthenticationService.Authenticator(RuntimeEnvironment.getApplication())
				.addAccount(null, AccountHelper.ACCOUNT_TYPE, null, null, null).getParcelable(AccountManager.KEY_INTENT);
		AuthenticatorActivity screen = Robolectric.buildActivity(AuthenticatorActivity.class, add).setup().get();
		((EditText) screen.findViewById(R.id.username_edit)).setText(uin);
		((EditText) screen.findViewById(R.id.password_edit)).setText(password);
		screen.handleLogin(null);
		// Robolectric only records started activities, so QuickPTLoginActivity is built from that
		// intent by hand. The test waits for it to finish and returns its result to the account
		// screen.
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		QuickPTLoginActivity login = Robolectric.buildActivity(QuickPTLoginActivity.class, started).setup().get();
		ImStandIn.await(login::isFinishing);
		shadowOf(screen).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		return screen;
	}

	/** The contacts provider: keeps "mimetype value" of each data row written. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static and never cleared, so rows from every provider instance collect in one list the
		 * test can read.
		 */
		static final List<String> rows = new ArrayList<String>();

		private long id;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			String mime = values.getAsString(ContactsContract.Data.MIMETYPE);
			// Data rows carry a mimetype: IM rows record Im.DATA, the handle, and other rows
			// record the display name.
			if (mime != null) {
				rows.add(mime + " " + values.getAsString(mime.equals(Im.CONTENT_ITEM_TYPE) ? Im.DATA : StructuredName.DISPLAY_NAME));
			} else if (values.containsKey(StatusUpdates.PRESENCE)) {
				rows.add("presence " + values.getAsString(StatusUpdates.IM_HANDLE) + " " + values.getAsInteger(StatusUpdates.PRESENCE));
			}
			// Each insert returns a fresh id starting at 1; the other operations do nothing.
			return ContentUris.withAppendedId(uri, ++id);
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
