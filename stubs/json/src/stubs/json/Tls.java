// Stand-in helper shared by the stand-ins that the client reaches over https too (stubs/imserver on 18080, stubs/wblog
// on 18300): one port that takes both plain HTTP and TLS. The first byte of each connection tells them apart (22 opens a
// TLS handshake); the connection is piped to an inner HTTP or HTTPS server on a loopback port of its own, both with the
// same handlers. The key and its self-signed certificate are made by stubs/build.sh (target/stubs/tls.p12).
package stubs.json;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Tls extends HttpServer {
	/** The key store (PKCS12) of stubs/build.sh, relative to the project's root; the property stubs.tls.keystore names another. */
	static final String KEYSTORE = System.getProperty("stubs.tls.keystore", "target/stubs/tls.p12");
	static final char[] PASSWORD = "stubs-tls".toCharArray();

	/** The paths of the requests that came over TLS, for tests. */
	public static final Set<String> paths = ConcurrentHashMap.newKeySet();

	private final ServerSocket front = new ServerSocket();
	private final HttpServer plain;
	private final HttpsServer tls;
	private Thread acceptThread;

	private Tls(InetSocketAddress addr, int backlog) throws IOException {
		SSLContext context = context();
		front.setReuseAddress(true);
		front.bind(addr, backlog);
		InetSocketAddress inner = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
		plain = HttpServer.create(inner, backlog);
		tls = HttpsServer.create(inner, backlog);
		tls.setHttpsConfigurator(new HttpsConfigurator(context));
	}

	/** A server on addr (not yet started, as HttpServer.create) that takes plain HTTP and TLS alike. */
	public static HttpServer create(InetSocketAddress addr, int backlog) throws IOException {
		return new Tls(addr, backlog);
	}

	private static SSLContext context() throws IOException {
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, PASSWORD);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException("TLS key of the stand-ins (" + KEYSTORE + ", made by stubs/build.sh)", e);
		}
	}

	@Override
	public void bind(InetSocketAddress addr, int backlog) throws IOException {
		front.bind(addr, backlog);
	}

	@Override
	public void start() {
		plain.start();
		tls.start();
		acceptThread = daemon(this::acceptLoop);
	}

	@Override
	public void setExecutor(Executor executor) {
		plain.setExecutor(executor);
		tls.setExecutor(executor);
	}

	@Override
	public Executor getExecutor() {
		return plain.getExecutor();
	}

	@Override
	public void stop(int delay) {
		try {
			front.close();
			// the port is released once the accepting thread has left accept()
			if (acceptThread != null)
				acceptThread.join(5000);
		} catch (IOException | InterruptedException e) {
		}
		plain.stop(delay);
		tls.stop(delay);
	}

	@Override
	public HttpContext createContext(String path, HttpHandler handler) {
		tls.createContext(path, ex -> {
			paths.add(ex.getRequestURI().getPath());
			handler.handle(ex);
		});
		return plain.createContext(path, handler);
	}

	@Override
	public HttpContext createContext(String path) {
		throw new UnsupportedOperationException("give the handler with the path");
	}

	@Override
	public void removeContext(String path) {
		plain.removeContext(path);
		tls.removeContext(path);
	}

	@Override
	public void removeContext(HttpContext context) {
		removeContext(context.getPath());
	}

	@Override
	public InetSocketAddress getAddress() {
		return (InetSocketAddress) front.getLocalSocketAddress();
	}

	private void acceptLoop() {
		while (!front.isClosed()) {
			try {
				Socket c = front.accept();
				daemon(() -> pipe(c));
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** The connection to the inner server that its first byte asks for, the bytes passed both ways until both sides are done. */
	private void pipe(Socket client) {
		try (Socket c = client) {
			PushbackInputStream in = new PushbackInputStream(c.getInputStream());
			int first = in.read();
			if (first < 0)
				return;
			in.unread(first);
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), (first == 22 ? tls : plain).getAddress().getPort())) {
				c.setTcpNoDelay(true);
				s.setTcpNoDelay(true);
				Thread up = daemon(() -> copy(in, s));
				copy(s.getInputStream(), c);
				up.join();
			}
		} catch (IOException | InterruptedException e) {
			// either side gone
		}
	}

	private static void copy(InputStream in, Socket to) {
		try {
			in.transferTo(to.getOutputStream());
		} catch (IOException e) {
			// either side gone
		}
		try {
			to.shutdownOutput();
		} catch (IOException e) {
			// closed already
		}
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "tls-front");
		t.setDaemon(true);
		t.start();
		return t;
	}
}
