/*
 * Lets the IM service find the hosting app's file storage and each uin's cached avatar file.
 */
package com.tencent.qplus.service;

import java.io.File;

/**
 * What the hosting app provides to the IM service: where files are kept, including the cached
 * avatar of each uin.
 */
public interface AppInfo extends FileStorage {
    File getFaceFile(String uin);
}
