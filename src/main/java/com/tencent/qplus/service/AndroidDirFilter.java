/*
 * Accepts only directory entries named "android", ignoring letter case.
 */
package com.tencent.qplus.service;

import java.io.File;
import java.io.FilenameFilter;

class AndroidDirFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {return filename.equalsIgnoreCase("android");}
}
