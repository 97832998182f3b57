/*
 * Rebuilds the sync account's contacts from its buddy list on each sync. The login keys are read
 * from the account, the buddy list is fetched, and one batch deletes every raw contact of the
 * account and inserts each buddy again. Only after the whole batch succeeds are the list and
 * status marked loaded for AccountHelper. Any failure is counted in the SyncResult and leaves
 * those marks untouched.
 */
package com.tencent.android.pad.im.contacts.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.tencent.android.pad.im.contacts.account.AccountHelper;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.service.BaseInfoFacade;
import com.tencent.qplus.service.BuddyListExt;

import java.util.ArrayList;

/**
 * The sync adapter of the account type com.tencent.android.qqsync (SyncService hands out its
 * binder). A sync fetches the account's buddy list with the keys its login stored in the account
 * (ptuin, skey) and writes each buddy as a raw contact of the account: the name, and the uin as a
 * QQ IM address, which the contacts app opens as an imto link (PreContactsActivity).
 */
public class MibaoListResult extends AbstractThreadedSyncAdapter {

	private static final String TAG = "MibaoListResult";

	public MibaoListResult(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		// account.name serves as the uin; ptuin and skey are read from the account's user data.
		AccountManager accountManager = AccountManager.get(getContext());
		UserInfo user = new UserInfo();
		user.setUin(account.name);
		user.setPtuin(accountManager.getUserData(account, "ptuin"));
		user.setSkey(accountManager.getUserData(account, "skey"));
		// With no skey, no fetch is tried. Counting an auth exception reports the sync as failed
		// for lack of credentials.
		if (user.getSkey() == null) {
			// not logged in yet: AuthenticatorActivity stores the keys
			syncResult.stats.numAuthExceptions++;
			return;
		}
		try {
			BuddyListExt buddyList = BaseInfoFacade.fetchBuddyList(user, true);
			Uri rawContactsUri = syncAdapterUri(RawContacts.CONTENT_URI);
			Uri dataUri = syncAdapterUri(Data.CONTENT_URI);
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// The first operation removes every raw contact of this account, so each sync replaces
			// the whole set and a buddy who left the list disappears from the contacts.
			ops.add(ContentProviderOperation.newDelete(rawContactsUri)
					.withSelection(RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?",
							new String[] { account.name, account.type }).build());
			for (BuddyGroup group : buddyList.getBuddyGroupList())
			for (BuddyInfo buddy : group.getBuddyInfoList()) {
				// This is the index the raw contact insert will have in the batch; the data rows
				// refer back to it for the new id. With the delete at 0, the first buddy's raw
				// contact is at 1 and its data rows are at 2 and 3; the next buddy's raw contact
				// is at 4.
				int rawContact = ops.size();
				ops.add(ContentProviderOperation.newInsert(rawContactsUri)
						.withValue(RawContacts.ACCOUNT_NAME, account.name)
						.withValue(RawContacts.ACCOUNT_TYPE, account.type)
						.withValue(RawContacts.SOURCE_ID, buddy.getUin()).build());
				ops.add(ContentProviderOperation.newInsert(dataUri)
						.withValueBackReference(Data.RAW_CONTACT_ID, rawContact)
						.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
						.withValue(StructuredName.DISPLAY_NAME, buddy.getShowName()).build());
				ops.add(ContentProviderOperation.newInsert(dataUri)
						.withValueBackReference(Data.RAW_CONTACT_ID, rawContact)
						.withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
						.withValue(Im.DATA, buddy.getUin())
						.withValue(Im.TYPE, Im.TYPE_OTHER)
						.withValue(Im.PROTOCOL, Im.PROTOCOL_QQ).build());
				// One per buddy, counting raw contacts, not the data rows.
				syncResult.stats.numInserts++;
			}
			// The loaded marks are set only after applyBatch returns without throwing.
			provider.applyBatch(ops);
			// the buddies are in the contacts, all offline until ContactsService checks their states
			AccountHelper.setFriendListLoaded(getContext(), account);
			AccountHelper.setStatusLoaded(getContext(), account);
		} catch (Exception e) {
			Logger.e(TAG, "sync of " + account.name + " failed", e);
			syncResult.stats.numIoExceptions++;
		}
	}

	/**
	 * The sync adapter flag lets the provider accept writes for the account's own rows, and
	 * deletes made with it remove rows outright instead of marking them deleted.
	 */
	private static Uri syncAdapterUri(Uri uri) {
		return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
	}
}
