/*
 * Marker annotation with no members; with no retention declared, it defaults to class retention.
 */
package com.tencent.qplus.service;

public @interface ServiceMarker {
}
