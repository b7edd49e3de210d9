/*
 * Stand-in for the common log server, which can't be had here: an HTTP server on 127.0.0.1 at a
 * free port that shows each POSTed body and keeps it for its caller.
 */
package com.galtevel.core.network;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LogServerStandIn {
	private final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
	private HttpServer server;

	/** Starts the server and returns its URL. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = exchange.getRequestBody();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1; ) {
					body.write(buf, 0, n);
				}
				String text = body.toString("UTF-8");
				System.out.println("log server got " + exchange.getRequestMethod() + ": " + text);
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
				bodies.add(text);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The next body received, or null when none comes within the given milliseconds. */
	public String nextBody(long millis) throws InterruptedException {
		return bodies.poll(millis, TimeUnit.MILLISECONDS);
	}

	public void stop() {
		server.stop(0);
	}
}
