package com.tencent.android.pad.im.cache;

import com.google.inject.Singleton;

/**
 * The phone service's cache of the account's data; QPhoneService holds it and no code uses a
 * member of it.
 */
@Singleton
public class DataCache {
}
