package com.tencent.android.pad.qzone;

/**
 * A zone content kept in the map that QQModule binds as "QZoneContentAdapter"; no code uses a
 * member of it.
 */
public class ZoneContent {
}
