/**
 * Stand-in for the game's news server: answers POST and GET on /web/servlet/NewsRssServlet, on
 * 127.0.0.1, with the feed file it is given.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class NewsServer {

	public static final String PATH = "/web/servlet/NewsRssServlet";

	/**
	 * Serves the feed on the given port (0: any free one) and returns the server; url(server)
	 * gives the address to open the channel against.
	 */
	public static HttpServer serve(final byte[] feed, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(200, feed.length);
				OutputStream out = exchange.getResponseBody();
				out.write(feed);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** Arguments: the feed file and the port. */
	public static void main(String[] args) throws IOException {
		HttpServer server = serve(Files.readAllBytes(Paths.get(args[0])), Integer.parseInt(args[1]));
		System.out.println("news server: " + url(server));
	}
}
