// Stand-in for the weather service (stubs/weather): the weather cgi of im/ui/UserWidget (weather.do on
// cgi.weather.example, city=NAME or none) answered in the JSON that UserWidgetWeatherLoader and
// UserWidgetWeatherIconLoader read ({"city","now_pic","now_temperature"}), and the pictures they load
// (cache.weather.example/zdq/tb/day/PIC), from stubs/weather/weather.txt.
package stubs.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Start: java -cp target/stubs/classes stubs.weather.WeatherServer [--data stubs/weather/weather.txt]
 * [--port 18220]; in a test WeatherServer.start(data, host, port). An unknown city gets {"retcode":1}.
 */
public final class WeatherServer {
	/** city -> {picture, temperature}, in file order. */
	private final Map<String, String[]> cities = new LinkedHashMap<>();
	private final HttpServer server;

	private WeatherServer(Path data, InetSocketAddress addr) throws IOException {
		System.setProperty("java.awt.headless", "true");
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#")) {
				String[] f = line.split("\t");
				cities.put(f[0], new String[] { f[1], f[2] });
			}
		server = HttpServer.create(addr, 50);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "weatherserver-http");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static WeatherServer start(Path data, String host, int port) throws IOException {
		return new WeatherServer(data, new InetSocketAddress(InetAddress.getByName(host), port));
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> o = new LinkedHashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2)
			o.put(args[i], args[i + 1]);
		WeatherServer s = start(Paths.get(o.getOrDefault("--data", "stubs/weather/weather.txt")), "127.0.0.1",
				Integer.parseInt(o.getOrDefault("--port", "18220")));
		System.out.println("weatherserver ready port=" + s.server.getAddress().getPort());
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/zdq/tb/day/")) {
			reply(ex, "image/png", picture(path.substring(path.lastIndexOf('/') + 1)));
			return;
		}
		String city = null;
		String query = ex.getRequestURI().getRawQuery();
		for (String kv : query == null ? new String[0] : query.split("&"))
			if (kv.startsWith("city="))
				city = URLDecoder.decode(kv.substring(5), StandardCharsets.UTF_8);
		if (city == null || city.isEmpty())
			city = cities.keySet().iterator().next();
		String[] w = cities.get(city);
		String json = w == null ? "{\"retcode\":1}"
				: "{\"retcode\":0,\"city\":\"" + city + "\",\"now_pic\":\"" + w[0] + "\",\"now_temperature\":\"" + w[1] + "\"}";
		reply(ex, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** A sun, a cloud or rain drawn in one colour per kind of weather. */
	private static byte[] picture(String name) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(name.startsWith("qing") ? new Color(0xF5B400) : name.contains("yu") ? new Color(0x3C78D8) : new Color(0x9AA0A6));
		g.fillOval(6, 6, 36, 36);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}
}
