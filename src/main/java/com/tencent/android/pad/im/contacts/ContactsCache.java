package com.tencent.android.pad.im.contacts;

import com.tencent.android.pad.account.UserInfo;

/**
 * The account that contacts sync logs in with. It always logs in hidden, so that syncing the
 * contacts does not show the user online (PTLoginLib checks for this class).
 */
public class ContactsCache extends UserInfo {
}
