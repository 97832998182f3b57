package com.tencent.android.pad.im.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Copies a file in 1024-byte blocks and returns false when the source is missing or an exception
 * is caught.
 */
public class FileCopier {
	public static boolean copyFile(File source, File target) {
		boolean result = false;
		try {
			if (source.exists()) {
				InputStream in = new FileInputStream(source);
				FileOutputStream out = new FileOutputStream(
						target);
				int temp_length = 0;
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					temp_length += len;
					// Prints the running byte count after each block, e.g. 1024, 2048, and so on.
					System.out.println(temp_length);
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

}
