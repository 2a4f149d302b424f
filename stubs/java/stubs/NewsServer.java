/*
 * Stand-in for the news host that ConferenceMain fetches appnews.xml from, which can't be reached
 * here. A small HTTP server on 127.0.0.1 that answers /appnews.xml with the file it is given, read
 * at each request. useAsProxy() points the JVM's http.proxyHost and http.proxyPort at it, so the
 * app's own URL, which stays as written, reaches it.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class NewsServer implements AutoCloseable {
	private final HttpServer server;

	public NewsServer(Path newsFile) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/appnews.xml", exchange -> {
			byte[] body = Files.readAllBytes(newsFile);
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public NewsServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	@Override
	public void close() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}
}
