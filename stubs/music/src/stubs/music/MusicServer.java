// Stand-in for the music service (stubs/music): answers music/MusicFacade's lists on palm.example (adcgi/rhot,
// adcgi/prifav) from stubs/music/music.json in the JSON that MusicListAdapter's AlbumListParser and SongListParser
// read, and streams each song as a tone it makes itself (a WAV file) for MusicPlayer.
package stubs.music;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.json.Http;
import stubs.json.Json;
import stubs.json.Server;

/**
 * Start: java -cp target/stubs/classes stubs.music.MusicServer [--data stubs/music/music.json] [--host 127.0.0.1]
 * [--port 18110]; in a test MusicServer.start(data, host, port). Port 0 picks a free port; the line
 * "musicserver ready port=PORT" names the port in use. MusicPlayer opens the song address itself (not through
 * the client's host setting), so the lists name this server by its own address: http://HOST:PORT/stream/ID.mp3
 * (the ".mp3" keeps SongListParser from rewriting the address; the body is a WAV file).
 */
public final class MusicServer extends Server {
	static final int RATE = 16000;

	private final Map<String, Object> data;
	private final String streamBase;

	private MusicServer(Map<String, Object> data, String host, int port) throws IOException {
		this.data = data;
		server = Http.start(host, port, "musicserver-http", this::serve);
		InetAddress a = server.getAddress().getAddress();
		streamBase = "http://" + (a.isAnyLocalAddress() ? "127.0.0.1" : a.getHostAddress()) + ":" + port() + "/stream/";
	}

	public static MusicServer start(Path data, String host, int port) throws IOException {
		return new MusicServer(read(data), host, port);
	}

	public static void main(String[] args) throws Exception {
		run("musicserver", 18110, args, (o, host, port) -> start(Paths.get(o.getOrDefault("--data", "stubs/music/music.json")), host, port));
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> songs(String key) {
		Object v = data.get(key);
		return v instanceof List ? (List<Map<String, Object>>) v : List.of();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		ex.getRequestBody().readAllBytes();
		if (path.startsWith("/stream/")) {
			Map<String, Object> song = find(path.substring(8).replace(".mp3", ""));
			if (song == null)
				Http.reply(ex, 404, "text/plain", new byte[0]);
			else
				Http.reply(ex, 200, "audio/x-wav", tone(((Number) song.get("id")).longValue(), ((Number) song.get("dur")).intValue()));
			return;
		}
		Map<String, Object> out = new LinkedHashMap<>();
		List<Object> l = new ArrayList<>();
		if (path.endsWith("/rhot")) {
			// AlbumListParser: retcode, list [{albumnID, song, singer, dur, albumnName, url, ID}]
			for (Map<String, Object> s : songs("hot")) {
				l.add(Json.m("ID", s.get("id"), "song", s.get("song"), "singer", s.get("singer"), "dur", s.get("dur"),
						"albumnName", s.get("album"), "albumnID", s.get("albumId"), "url", streamBase + s.get("id") + ".mp3"));
			}
			out.put("retcode", 0);
			out.put("list", l);
		} else if (path.endsWith("/prifav")) {
			// SongListParser: retcode, SongList [{diskid, songname, singername, diskname, url, id}]; a user's list
			String uin = ex.getRequestHeaders().getFirst("uin");
			if (uin == null || uin.isEmpty()) {
				out.put("retcode", 1);
				out.put("msg", "not logged in");
			} else {
				for (Map<String, Object> s : songs("favorites")) {
					l.add(Json.m("id", s.get("id"), "songname", s.get("song"), "singername", s.get("singer"),
							"diskname", s.get("album"), "diskid", s.get("albumId"), "url", streamBase + s.get("id") + ".mp3"));
				}
				out.put("retcode", 0);
				out.put("SongList", l);
			}
		} else {
			Http.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Http.reply(ex, 200, "application/json; charset=utf-8", Json.write(out));
	}

	private Map<String, Object> find(String id) {
		for (String key : new String[] { "hot", "favorites" })
			for (Map<String, Object> s : songs(key))
				if (String.valueOf(s.get("id")).equals(id))
					return s;
		return null;
	}

	/**
	 * A WAV file (16 kHz, 16 bit, mono) of dur seconds: a tune of 0.4 s notes of a pentatonic scale picked
	 * from the song id, each note faded in and out. At 32000 bytes a second a song of 8 s or more passes
	 * the 200000 bytes that MusicPlayer buffers before it starts playing.
	 */
	static byte[] tone(long id, int dur) throws IOException {
		double[] scale = { 261.63, 293.66, 329.63, 392.00, 440.00, 523.25 };
		int samples = RATE * Math.max(1, Math.min(dur, 30)), note = RATE * 2 / 5;
		ByteArrayOutputStream buf = new ByteArrayOutputStream(44 + samples * 2);
		DataOutputStream out = new DataOutputStream(buf);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + samples * 2));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(RATE));
		out.writeInt(Integer.reverseBytes(RATE * 2));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(samples * 2));
		long seed = id;
		double f = scale[0];
		for (int i = 0; i < samples; i++) {
			int k = i % note;
			if (k == 0) {
				seed = seed * 6364136223846793005L + 1442695040888963407L;
				f = scale[(int) ((seed >>> 33) % scale.length)];
			}
			double env = Math.min(1, Math.min(k, note - k) / (RATE * 0.02));
			short v = (short) (Math.sin(2 * Math.PI * f * i / RATE) * env * 0.3 * Short.MAX_VALUE);
			out.writeShort(Short.reverseBytes(v));
		}
		return buf.toByteArray();
	}
}
