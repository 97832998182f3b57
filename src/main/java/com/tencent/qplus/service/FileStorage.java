/*
 * Declares four lookups that resolve a base directory, a cache name, or a category and name to a
 * File.
 */
package com.tencent.qplus.service;

import java.io.File;

public interface FileStorage {
    File getDataFile(String baseDir);
    File getCacheFile(String name);
    File getFileOfType(String category, String name);
    File getFileOfTypeNamed(String category, String name);
}
