// Stand-in helper shared by the content stand-ins (stubs/news, music, stock, mail, weather, wblog, zone, sites): the shell
// of each server (its HTTP server, port and stop, its data file, its command line), so each keeps only its answers.
package stubs.json;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public abstract class Server {
	/** Set by the subclass once it is ready to answer (Http.start). */
	protected HttpServer server;

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The JSON object of a data file. */
	protected static Map<String, Object> read(Path data) throws IOException {
		return Json.parseObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
	}

	protected interface Starter {
		Server start(Map<String, String> options, String host, int port) throws IOException;
	}

	/** A main: starts on --host (127.0.0.1) and --port (port), prints "NAME ready port=PORT" and stays up. */
	protected static void run(String name, int port, String[] args, Starter starter) throws Exception {
		Map<String, String> o = Http.options(args);
		Server s = starter.start(o, o.getOrDefault("--host", "127.0.0.1"), Integer.parseInt(o.getOrDefault("--port", String.valueOf(port))));
		System.out.println(name + " ready port=" + s.port());
		Thread.currentThread().join();
	}
}
