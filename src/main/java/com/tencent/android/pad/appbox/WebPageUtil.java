/*
 * Fetches a page's favicon as raw bytes. It first tries scheme+host plus "/favicon.ico". If that
 * yields nothing, it reads the page line by line to find the first icon link tag, takes its href
 * and downloads that. Any failure on the way makes fetchFavicon return null.
 */
package com.tencent.android.pad.appbox;

import com.tencent.android.pad.icon.IcoFile;
import com.tencent.qplus.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPageUtil {

	final static String TAG = "WebPageUtil";

	static Pattern URL_PATTERN = Pattern.compile(
			"^[a-zA-z]+://( \\w+(-\\w+)*)(\\.(\\w+(-\\w+)*))*(\\?\\S*)?$",
			Pattern.CASE_INSENSITIVE);

	static Pattern DESCRIPTION_META_PATTERN = Pattern.compile(
			"<([^>]*)(name \\s*=\\s*\"description\")([^>]*)>",
			Pattern.CASE_INSENSITIVE);

	static Pattern CONTENT_ATTR_PATTERN = Pattern.compile(
			"content \\s*=\\s*\".*\"", Pattern.CASE_INSENSITIVE);

	static Pattern TITLE_OPEN_PATTERN = Pattern.compile("<title>",
			Pattern.CASE_INSENSITIVE);

	static Pattern TITLE_CLOSE_PATTERN = Pattern.compile("</title>",
			Pattern.CASE_INSENSITIVE);

	static Pattern TITLE_PATTERN = Pattern.compile("<title>.*</title>",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Matches within a single line, so a link tag that spans several lines is not found.
	 */
	static Pattern ICON_LINK_PATTERN = Pattern.compile(
			"<([^>]*)(rel\\s*=\\s*\"(icon)|(shortcut icon)\")([^>]*)>",
			Pattern.CASE_INSENSITIVE);

	/**
	 * The greedy .* runs to the last quote in the tag, which is why the caller splits on quotes
	 * and takes element 1. For example, href="/a.ico" type="x" splits to "href=", "/a.ico", "
	 * type=", "x", giving "/a.ico".
	 */
	static Pattern HREF_PATTERN = Pattern.compile(
			"href\\s*=\\s*\".*\"", Pattern.CASE_INSENSITIVE);

	static Pattern CHARSET_META_PATTERN = Pattern.compile(
			"<meta.*charset=", Pattern.CASE_INSENSITIVE);

	static String DEFAULT_CHARSET = "utf-8";

	public static byte[] fetchFavicon(String url) {
		byte[] rs = null;
		try {
			String tUrlBase = url.split("//")[0] + "//"
					+ url.split("//")[1].split("/")[0];
			rs = downloadBytes(tUrlBase + "/favicon.ico");
			if (rs == null||rs.length <= 0) {
				String icon2Url = "";
				URLConnection c = (new URL(url)).openConnection();
				c.setConnectTimeout(8000);
				c.setReadTimeout(8000);

				InputStream in = c.getInputStream();
				// The page is always decoded as utf-8, whatever charset it declares.
				BufferedReader bin = new BufferedReader(new InputStreamReader(
						in, DEFAULT_CHARSET));

				String line = null;
				Matcher m;
				while ((line = bin.readLine()) != null) {

					// Only the first icon link is used, but the rest of the page is still read.
					if ("".equals(icon2Url)) {
						m = ICON_LINK_PATTERN.matcher(line.toString());
						if (m.find()) {
							String tIconLink = line.substring(m.start(), m
									.end());
							m = HREF_PATTERN.matcher(tIconLink.toString());
							if (m.find()) {
								String[] irm = tIconLink.substring(m.start(), m
										.end()).split("\"");
								if (irm.length > 1) {
									icon2Url = irm[1];
									// Only hrefs that start with "/" get the host added; any other
									// href is downloaded as written.
									if (icon2Url.startsWith("/")) {
										icon2Url = url.split("//")[0] + "//"
												+ url.split("//")[1].split("/")[0]
												+ icon2Url;
										Logger.v(TAG, "icon2 = " + icon2Url);
									}
								}
							}
						}
					}
				}
				bin.close();
				// If no link was found, icon2Url is still "", and downloadBytes returns null for
				// it.
				rs = downloadBytes(icon2Url);
			}
		} catch (Exception e) {
			rs = null;
		}

		return rs;

	}

	/**
	 * Returns true when IcoFile parses the bytes and reports a non-null icon list; any exception
	 * gives false.
	 */
	private static boolean isValidIco(byte[] faviconBytes) {
		boolean rs = false;
		try {
			IcoFile icof = new IcoFile(faviconBytes);
			if (icof.getIcons() != null) {
				Logger.v("ICOFile.length", icof.getIcons().size() + "");
				rs = true;
			}
		} catch (Exception e) {

		}
		return rs;
	}

	/**
	 * Returns null for a null or empty url and on any exception, so data read before a failure is
	 * dropped.
	 */
	public static byte[] downloadBytes(String url) {
		byte[] rs = null;
		if (!"".equals(url)&&url != null) {
			try {

				ByteArrayOutputStream fileOutputStream = new ByteArrayOutputStream();

				URLConnection c = (new URL(url)).openConnection();
				c.setConnectTimeout(8000);
				c.setReadTimeout(8000);
				byte[] buff = new byte[1024];
				int len = 0;

				BufferedInputStream bis = new BufferedInputStream(c
						.getInputStream());
				while ((len = bis.read(buff)) != -1) {
					fileOutputStream.write(buff, 0, len);
				}
				bis.close();

				rs = fileOutputStream.toByteArray();

			} catch (Exception e) {
			}
		}
		return rs;
	}

}
