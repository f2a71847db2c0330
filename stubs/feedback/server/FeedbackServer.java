// Stand-in for the feedback server the app posts its XML to: an HTTPS server on this machine, with a
// certificate for feedback.example made on first start, reached through an HTTP proxy (CONNECT) on the
// given port. It stores each POST under /project/live/ and answers from what it stored.
package feedback.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class FeedbackServer {

	private static final String PATH_PREFIX = "/project/live/";
	private static final Pattern USER_NAME = Pattern.compile("<UserName>(.*?)</UserName>", Pattern.DOTALL);

	private static final char[] PASSWORD = "feedback".toCharArray();
	private static File keyStore;

	private final HttpsServer server;
	private final ServerSocket proxy;
	private final List<String> requests = new ArrayList<String>();

	private FeedbackServer(HttpsServer server, ServerSocket proxy) {
		this.server = server;
		this.proxy = proxy;
	}

	/** Starts the server and its proxy on the loopback address; port 0 picks any free port. */
	public static FeedbackServer start(int port) throws IOException {
		HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		try {
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore(), PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			httpsServer.setHttpsConfigurator(new HttpsConfigurator(context));
		} catch (Exception e) {
			throw new IOException(e);
		}
		final FeedbackServer feedbackServer = new FeedbackServer(httpsServer,
				new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		httpsServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				feedbackServer.handle(exchange);
			}
		});
		httpsServer.start();
		new Thread(new Runnable() {
			public void run() {
				feedbackServer.acceptTunnels();
			}
		}).start();
		return feedbackServer;
	}

	/** The proxy's port, for the JVM's https.proxyPort. */
	public int port() {
		return proxy.getLocalPort();
	}

	public void stop() {
		server.stop(0);
		close(proxy);
	}

	/** The PKCS12 key store with the certificate for feedback.example, made once by the JDK's keytool. */
	public static synchronized File keyStoreFile() throws IOException {
		if (keyStore == null) {
			File file = new File(Files.createTempDirectory("feedback-server").toFile(), "feedback.p12");
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "feedback", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=feedback.example", "-ext", "SAN=dns:feedback.example", "-storetype", "PKCS12",
					"-keystore", file.getPath(), "-storepass", new String(PASSWORD)).redirectErrorStream(true).start();
			keytool.getInputStream().readAllBytes();
			try {
				if (keytool.waitFor() != 0)
					throw new IOException("keytool failed");
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			keyStore = file;
		}
		return keyStore;
	}

	private static KeyStore keyStore() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStoreFile())) {
			store.load(in, PASSWORD);
		}
		return store;
	}

	/** Sockets that trust this server's certificate, for a client on this machine. */
	public static SSLSocketFactory trustingSocketFactory() throws Exception {
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		return context.getSocketFactory();
	}

	private void acceptTunnels() {
		while (!proxy.isClosed()) {
			try {
				final Socket client = proxy.accept();
				new Thread(new Runnable() {
					public void run() {
						tunnel(client);
					}
				}).start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** Answers a CONNECT with a tunnel to the HTTPS server, whatever host it names; refuses the rest. */
	private void tunnel(final Socket client) {
		try {
			InputStream in = client.getInputStream();
			if (!readHead(in).startsWith("CONNECT ")) {
				client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n"
						.getBytes(StandardCharsets.US_ASCII));
				close(client);
				return;
			}
			final Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			new Thread(new Runnable() {
				public void run() {
					pipe(target, client);
				}
			}).start();
			pipe(client, target);
		} catch (IOException e) {
			close(client);
		}
	}

	/** Copies from one socket to the other until either ends, then closes both. */
	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
			// the other direction closed the sockets
		}
		close(from);
		close(to);
	}

	private static void close(java.io.Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** The request line and headers, up to the blank line. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (int b; !head.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n") && (b = in.read()) >= 0;)
			head.write(b);
		return head.toString(StandardCharsets.US_ASCII);
	}

	/** The stored request bodies, in the order they came. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path == null || !path.startsWith(PATH_PREFIX)) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			String body = readBody(exchange.getRequestBody());
			if (!"POST".equals(exchange.getRequestMethod()) || body.isEmpty()) {
				exchange.sendResponseHeaders(400, -1);
				return;
			}
			int stored;
			synchronized (requests) {
				requests.add(body);
				stored = requests.size();
			}
			byte[] reply = ("<Project-Response><Stored>" + stored + "</Stored><UserName>" + userName(body)
					+ "</UserName></Project-Response>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		} finally {
			exchange.close();
		}
	}

	private static String readBody(InputStream in) throws IOException {
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/** The UserName element's text in the request, empty if it has none. */
	private static String userName(String body) {
		Matcher matcher = USER_NAME.matcher(body);
		return matcher.find() ? matcher.group(1) : "";
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		FeedbackServer feedbackServer = start(port);
		System.out.println("FeedbackServer proxy on port " + feedbackServer.port() + ", key store " + keyStoreFile()
				+ " (password " + new String(PASSWORD) + ")");
	}
}
