// Stand-in for the feedback server the app posts its XML to: stores each POST under /project/live/ and answers from what it stored.
package feedback.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackServer {

	private static final String PATH_PREFIX = "/project/live/";
	private static final Pattern USER_NAME = Pattern.compile("<UserName>(.*?)</UserName>", Pattern.DOTALL);

	private final HttpServer server;
	private final List<String> requests = new ArrayList<String>();

	private FeedbackServer(HttpServer server) {
		this.server = server;
	}

	/** Starts a server on the loopback address; port 0 picks any free port. */
	public static FeedbackServer start(int port) throws IOException {
		HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final FeedbackServer feedbackServer = new FeedbackServer(httpServer);
		httpServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				feedbackServer.handle(exchange);
			}
		});
		httpServer.start();
		return feedbackServer;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The stored request bodies, in the order they came. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			// Through a proxy the request line holds an absolute URI; getPath() reads the path either way.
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
		System.out.println("FeedbackServer listening on port " + feedbackServer.port());
	}
}
