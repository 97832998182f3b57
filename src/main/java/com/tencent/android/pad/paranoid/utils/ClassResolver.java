/*
 * Reads a services file from the class loader's resources and loads the first class named in it.
 * Any failure to read or load is logged and gives null, and the stream is always closed.
 */
package com.tencent.android.pad.paranoid.utils;

import com.tencent.qplus.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Finds the class that implements an interface in this build: the first class named in the
 * resource META-INF/services/&lt;interface name&gt; (the java service provider file), so that a build
 * can put in another implementation without changing the module. QQModule binds its default when
 * none is named.
 */
public class ClassResolver {

	private static final String TAG = "ClassResolver";

	private static final String SERVICES = "META-INF/services/";

	/**
	 * @return the named implementation of type, or null when none is named or the named class does
	 *         not implement type
	 */
	public Class resolve(Class type) {
		// The resource name is the fully qualified type name: for a type a.b.Foo it reads
		// META-INF/services/a.b.Foo.
		InputStream in = ClassResolver.class.getClassLoader().getResourceAsStream(SERVICES + type.getName());
		if (in == null) {
			return null;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// '#' starts a comment, as in a service provider file
				int comment = line.indexOf('#');
				if (comment >= 0) {
					line = line.substring(0, comment);
				}
				line = line.trim();
				if (line.length() > 0) {
					// Only the first non-blank line counts, and later lines are never read.
					// Class.forName loads with the caller's class loader and runs static
					// initialisers.
					Class clazz = Class.forName(line);
					return type.isAssignableFrom(clazz) ? clazz : null;
				}
			}
		} catch (Exception e) {
			// ClassNotFoundException, an unsupported charset and read errors are all caught here,
			// so a misspelled name returns null just like an absent file.
			Logger.e(TAG, "no implementation of " + type.getName(), e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return null;
	}
}
