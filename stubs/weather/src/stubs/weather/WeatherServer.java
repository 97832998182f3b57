// Stand-in for the weather service (stubs/weather): the weather cgi of im/ui/UserWidget (weather.do on
// cgi.weather.example, city=NAME or none) answered in the JSON that UserWidgetWeatherLoader and
// UserWidgetWeatherIconLoader read ({"city","now_pic","now_temperature"}), and the pictures they load
// (cache.weather.example/zdq/tb/day/PIC), from stubs/weather/weather.txt.
package stubs.weather;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.json.Http;
import stubs.json.Server;

/**
 * Start: java -cp target/stubs/classes stubs.weather.WeatherServer [--data stubs/weather/weather.txt]
 * [--host 127.0.0.1] [--port 18220]; in a test WeatherServer.start(data, host, port). An unknown city gets {"retcode":1}.
 */
public final class WeatherServer extends Server {
	/** city -> {picture, temperature}, in file order. */
	private final Map<String, String[]> cities = new LinkedHashMap<>();

	private WeatherServer(Path data, String host, int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#")) {
				String[] f = line.split("\t");
				cities.put(f[0], new String[] { f[1], f[2] });
			}
		server = Http.start(host, port, "weatherserver-http", this::serve);
	}

	public static WeatherServer start(Path data, String host, int port) throws IOException {
		return new WeatherServer(data, host, port);
	}

	public static void main(String[] args) throws Exception {
		run("weatherserver", 18220, args, (o, host, port) -> start(Paths.get(o.getOrDefault("--data", "stubs/weather/weather.txt")), host, port));
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/zdq/tb/day/")) {
			Http.reply(ex, 200, "image/png", picture(path.substring(path.lastIndexOf('/') + 1)));
			return;
		}
		String city = Http.query(ex).get("city");
		if (city == null || city.isEmpty())
			city = cities.keySet().iterator().next();
		String[] w = cities.get(city);
		String json = w == null ? "{\"retcode\":1}"
				: "{\"retcode\":0,\"city\":\"" + city + "\",\"now_pic\":\"" + w[0] + "\",\"now_temperature\":\"" + w[1] + "\"}";
		Http.reply(ex, 200, "application/json; charset=UTF-8", json);
	}

	/** A sun, a cloud or rain drawn in one colour per kind of weather. */
	private static byte[] picture(String name) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(name.startsWith("qing") ? new Color(0xF5B400) : name.contains("yu") ? new Color(0x3C78D8) : new Color(0x9AA0A6));
		g.fillOval(6, 6, 36, 36);
		g.dispose();
		return Http.png(img);
	}
}
