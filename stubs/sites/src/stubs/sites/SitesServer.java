// Stand-in for the web sites the app box reaches (stubs/sites): a site with a favicon.ico of two sizes (what
// appbox/WebPageUtil fetches and icon/IcoFile reads) and the apk downloads of the app box
// (paranoid/utils/ApkDownloadTask); also the desktop's update check (update.example, paranoid/desktop/JsonResponseHandler).
package stubs.sites;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.json.Http;
import stubs.json.Server;

/**
 * Paths: "/" and "/index.html" a page titled 示例网站; "/favicon.ico" an icon file holding a 16x16
 * and a 32x32 image (blue and orange squares); "/apk/{name}.apk" a small archive standing for an
 * app; "/pad/version?version=N" the update check: {"e":0,"data":{"f":mode,"dl":url,"d":text}} when
 * latestVersion is above N, else {"e":1}.
 */
public final class SitesServer extends Server {
	/** For tests: the paths asked for, in order. */
	public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** The newest client version the update check offers (the client is 11); mode 1 means the update is forced. */
	public volatile int latestVersion = 11;
	public volatile int updateMode = 0;

	private SitesServer(String host, int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		server = Http.start(host, port, "sites-http", this::serve);
	}

	public static SitesServer start(String host, int port) throws IOException {
		return new SitesServer(host, port);
	}

	public static SitesServer start(int port) throws IOException {
		return start("127.0.0.1", port);
	}

	public static void main(String[] args) throws Exception {
		run("sites stand-in", 18320, args, (o, host, port) -> start(host, port));
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(path);
		if (path.equals("/") || path.equals("/index.html")) {
			html(ex, "示例网站", "<link rel=\"shortcut icon\" href=\"/favicon.ico\">");
		} else if (path.equals("/favicon.ico")) {
			Http.reply(ex, 200, "image/x-icon", ico(square(16, new Color(0x1e88e5)), square(32, new Color(0xfb8c00))));
		} else if (path.equals("/pad/version")) {
			String q = ex.getRequestURI().getQuery();
			int version = q != null && q.matches(".*\\bversion=\\d+.*") ? Integer.parseInt(q.replaceAll(".*\\bversion=(\\d+).*", "$1")) : 0;
			String json = version < latestVersion
					? "{\"e\":0,\"data\":{\"f\":" + updateMode + ",\"dl\":\"http://market.example/apk/qqpad.apk\",\"d\":\"新版本" + latestVersion + "：更快更稳定\"}}"
					: "{\"e\":1}";
			Http.reply(ex, 200, "application/json; charset=utf-8", json);
		} else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
			Http.reply(ex, 200, "application/vnd.android.package-archive", apk(path.substring(5)));
		} else {
			Http.reply(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static void html(HttpExchange ex, String title, String link) throws IOException {
		String page = "<html>\n<head>\n<meta charset=\"utf-8\">\n<title>" + title + "</title>\n" + link + "\n</head>\n<body>"
				+ title + "</body>\n</html>\n";
		Http.reply(ex, 200, "text/html; charset=utf-8", page);
	}

	private static BufferedImage square(int size, Color c) {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(1, 1, size - 2, size - 2);
		g.dispose();
		return img;
	}

	/** An icon file of 32-bit bitmaps: directory, then each BITMAPINFOHEADER, bottom-up rows and mask. */
	static byte[] ico(BufferedImage... images) {
		ByteArrayOutputStream dir = new ByteArrayOutputStream(), data = new ByteArrayOutputStream();
		le(dir, 0, 2);
		le(dir, 1, 2);
		le(dir, images.length, 2);
		int offset = 6 + 16 * images.length;
		for (BufferedImage img : images) {
			int w = img.getWidth(), h = img.getHeight(), maskStride = ((w + 31) / 32) * 4;
			ByteArrayOutputStream bmp = new ByteArrayOutputStream();
			le(bmp, 40, 4);
			le(bmp, w, 4);
			le(bmp, h * 2, 4);
			le(bmp, 1, 2);
			le(bmp, 32, 2);
			for (int k = 0; k < 6; k++)
				le(bmp, 0, 4);
			for (int y = h - 1; y >= 0; y--)
				for (int x = 0; x < w; x++)
					le(bmp, img.getRGB(x, y), 4);
			for (int y = 0; y < h; y++)
				for (int k = 0; k < maskStride; k++)
					bmp.write(0);
			byte[] b = bmp.toByteArray();
			dir.write(w);
			dir.write(h);
			dir.write(0);
			dir.write(0);
			le(dir, 1, 2);
			le(dir, 32, 2);
			le(dir, b.length, 4);
			le(dir, offset, 4);
			offset += b.length;
			data.writeBytes(b);
		}
		dir.writeBytes(data.toByteArray());
		return dir.toByteArray();
	}

	private static void le(ByteArrayOutputStream o, int v, int bytes) {
		for (int k = 0; k < bytes; k++)
			o.write(v >>> (8 * k));
	}

	/** A zip with a manifest line naming the app; enough to download, not to install. */
	private static byte[] apk(String name) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("AndroidManifest.txt"));
			z.write(("stand-in package " + name + "\n").getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		}
		return b.toByteArray();
	}
}
