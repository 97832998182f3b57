/*
 * Carries the persisted uuid from CommonLib.init() into the native init.
 */
package com.tencent.qplus.conn;

public class InitParams {

	String uuid;
}
