/*
 * Starts a JDK HttpServer on a free loopback port that records the uin, skey and Referer headers
 * of every request and always answers "reply". It then sends two RequestBuilder requests for the
 * same user. The first has no response parser and is expected to return null. The second expects
 * the body and the extra argument "sig" to reach parseString. The recorded headers are expected to
 * carry ptuin, not uin, and the same Referer both times.
 */
package com.tencent.qplus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.StringResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RequestBuilderTest {

	@Test
	public void requestsCarryTheUserAndRefererAndTheModsReachTheParser() throws Exception {
		final List<String> seen = new ArrayList<String>();
		// Port 0 makes the OS pick a free port, which is read back from getAddress when building
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				seen.add(ex.getRequestHeaders().getFirst("uin") + " " + ex.getRequestHeaders().getFirst("skey") + " "
						+ ex.getRequestHeaders().getFirst("Referer"));
				// The length 5 matches the five bytes of "reply" exactly.
				ex.sendResponseHeaders(200, 5);
				ex.getResponseBody().write("reply".getBytes());
				ex.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
			UserInfo user = new UserInfo();
			user.setUin("10001");
			user.setPtuin("o0010001");
			user.setSkey("@skey");
			StringResponseHandler<String> parser = new StringResponseHandler<String>() {
				public String parseString(String data, String... params) {
					// The body is concatenated with the params, so "reply[sig]" proves that both
					// the response body and the trailing argument were passed through.
					return data + Arrays.toString(params);
				}

				public void deliver(String data, String... params) {
				}
			};

			assertNull(RequestBuilder.newRequest(url, user).doInBackground());
			assertEquals("reply[sig]", RequestBuilder.newRequest(null, url, user, parser, "sig").doInBackground());
			assertEquals("[o0010001 @skey http://a.example, o0010001 @skey http://a.example]", seen.toString());
		} finally {
			// The server is stopped in finally so that a failed assertion does not leave its port
			// and threads running.
			server.stop(0);
		}
	}
}
