package org.dalbetec.ebmsh.host;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

/**
 * A partner's endpoint on this machine: answers every POST with an empty 200 and keeps what
 * arrived (headers and body as text) for the test to read.
 */
public class Capture {
	private final HttpServer server;
	private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();

	public Capture() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String text = exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			received.add(text);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/receive";
	}

	/** The next message that arrived, waiting up to the given seconds; null when none came. */
	public String next(int seconds) throws InterruptedException {
		return received.poll(seconds, TimeUnit.SECONDS);
	}

	/** Everything that arrives, from the first (within ten seconds) until none comes for the quiet seconds. */
	public List<String> arrivals(int quietSeconds) throws InterruptedException {
		List<String> arrived = new ArrayList<String>();
		for (String next = next(10); next != null; next = next(quietSeconds)) {
			arrived.add(next);
		}
		return arrived;
	}

	public void stop() {
		server.stop(0);
	}
}
