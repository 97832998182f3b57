package com.tencent.android.pad.qzone;

/**
 * The key of a zone content in the map that QQModule binds as "QZoneContentAdapter"; no code uses
 * a member of it.
 */
public class ZoneKey {
}
