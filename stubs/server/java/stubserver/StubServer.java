/*
 * Replacement server for the tests and the start command (not the real services): serves the app's own API
 * on https://127.0.0.1:8080/ (host api.placefeed.example) and Foursquare's venue search on
 * https://127.0.0.1:443/v2/venues/search (host api.foursquare.com), both from in-memory data that starts
 * with the venues of stubs/server/venues.json. The app's JVM points those host names at 127.0.0.1 with
 * -Djdk.net.hosts.file=stubs/server/hosts.
 *
 * Settings (system properties): stub.venues (data file, default stubs/server/venues.json),
 * stub.keystore (HTTPS key store, password "changeit", default target/stub-server.jks); read per request:
 * stub.minVersion, stub.latestVersion, stub.systemMessage, stub.updateUrl.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	static final int API_PORT = 8080;
	static final int FOURSQUARE_PORT = 443;

	private static final String DEFAULT_UPDATE_URL = "https://play.google.com/store/apps/details?id=co.quaretro.nearbox";
	private static final Pattern APPLICATION_VERSION = Pattern.compile("(?:^|;)\\s*Application-Version=([^;]*)");
	private static final Pattern NUMBER = Pattern.compile("^-?\\d+");

	private static boolean started;

	private StubServer() {
	}

	/** Starts both servers and blocks. Fails when a port is taken. */
	public static void main(String[] args) throws Exception {
		startServers(false);
		System.out.println("Stub API server on https://127.0.0.1:" + API_PORT + "/, Foursquare stub on https://127.0.0.1:"
				+ FOURSQUARE_PORT + "/v2/venues/search");
		new CountDownLatch(1).await();
	}

	/**
	 * Starts both servers in the background (daemon threads) and returns. Does nothing for a port that is
	 * already bound: the server there is taken to be this one, started from another class loader.
	 */
	public static void start() {
		try {
			startServers(true);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static synchronized void startServers(boolean skipBoundPorts) throws IOException {
		if (started) {
			return;
		}
		List<Venue> venues = Venue.load(System.getProperty("stub.venues", "stubs/server/venues.json"));
		SSLContext ssl = sslContext();
		ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "stub-server");
			thread.setDaemon(true);
			return thread;
		});
		// The servers' dispatcher threads take the daemon state of the thread that starts them.
		IOException[] failure = new IOException[1];
		Thread starter = new Thread(() -> {
			try {
				HttpsServer api = null;
				try {
					api = HttpsServer.create(new InetSocketAddress("127.0.0.1", API_PORT), 0);
				} catch (BindException e) {
					if (!skipBoundPorts) {
						throw e;
					}
				}
				if (api != null) {
					api.setHttpsConfigurator(new HttpsConfigurator(ssl));
					Store store = new Store(venues);
					api.createContext("/", exchange -> handleApi(store, exchange));
					api.setExecutor(executor);
					api.start();
				}

				HttpsServer foursquare = null;
				try {
					foursquare = HttpsServer.create(new InetSocketAddress("127.0.0.1", FOURSQUARE_PORT), 0);
				} catch (BindException e) {
					if (!skipBoundPorts) {
						throw e;
					}
				}
				if (foursquare != null) {
					foursquare.setHttpsConfigurator(new HttpsConfigurator(ssl));
					foursquare.createContext("/", new FoursquareHandler(venues));
					foursquare.setExecutor(executor);
					foursquare.start();
				}
			} catch (IOException e) {
				failure[0] = e;
			}
		}, "stub-server-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted while starting the stub server", e);
		}
		if (failure[0] != null) {
			throw failure[0];
		}
		started = true;
	}

	private static SSLContext sslContext() throws IOException {
		String path = System.getProperty("stub.keystore", "target/stub-server.jks");
		char[] password = "changeit".toCharArray();
		try {
			KeyStore keyStore = KeyStore.getInstance(new File(path), password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keyStore, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException("Cannot use key store " + path, e);
		}
	}

	/**
	 * The API: update and system notices first (from the Nearbox-Agent's Application-Version), then the
	 * store's answer.
	 */
	private static void handleApi(Store store, HttpExchange exchange) throws IOException {
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> params = new LinkedHashMap<>();
			try {
				parseForm(exchange.getRequestURI().getRawQuery(), params);
				if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
					parseForm(new String(body, StandardCharsets.UTF_8), params);
				}
			} catch (IllegalArgumentException e) {
				Store.Result error = Store.Result.error(400, "Invalid parameters");
				send(exchange, error.status, error.contentType, error.body);
				return;
			}
			List<String> path = new ArrayList<>();
			for (String segment : exchange.getRequestURI().getPath().split("/")) {
				if (!segment.isEmpty()) {
					path.add(segment);
				}
			}

			String version = null;
			String agent = exchange.getRequestHeaders().getFirst("Nearbox-Agent");
			Matcher matcher = APPLICATION_VERSION.matcher(agent == null ? "" : agent);
			if (matcher.find()) {
				version = matcher.group(1).trim();
			}
			String updateUrl = System.getProperty("stub.updateUrl", DEFAULT_UPDATE_URL);
			String minVersion = System.getProperty("stub.minVersion");
			String latestVersion = System.getProperty("stub.latestVersion");
			String systemMessage = System.getProperty("stub.systemMessage");
			if (systemMessage != null) {
				exchange.getResponseHeaders().add("System-Message", systemMessage);
			}
			Store.Result result;
			if (version != null && minVersion != null && compareVersions(version, minVersion) < 0) {
				exchange.getResponseHeaders().add("Update-Available", updateUrl);
				result = Store.Result.error(410, "This version of the application is no longer supported");
			} else {
				if (version != null && latestVersion != null && compareVersions(version, latestVersion) < 0) {
					exchange.getResponseHeaders().add("Update-Available", updateUrl);
				}
				result = store.handle(new Store.Request(exchange.getRequestMethod(), path, params, contentType, body,
						exchange.getRequestHeaders().getFirst("Authorization")));
			}
			send(exchange, result.status, result.contentType, result.body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			Store.Result error = Store.Result.error(500, "Server error");
			send(exchange, error.status, error.contentType, error.body);
		} finally {
			exchange.close();
		}
	}

	/** Compares dotted versions part by part as numbers ("1.10" > "1.9"; missing parts count as 0). */
	static int compareVersions(String a, String b) {
		String[] left = a.split("\\.");
		String[] right = b.split("\\.");
		for (int i = 0; i < Math.max(left.length, right.length); i++) {
			int difference = Long.compare(i < left.length ? versionPart(left[i]) : 0, i < right.length ? versionPart(right[i]) : 0);
			if (difference != 0) {
				return difference;
			}
		}
		return 0;
	}

	private static long versionPart(String part) {
		Matcher matcher = NUMBER.matcher(part.trim());
		return matcher.find() ? Long.parseLong(matcher.group()) : 0;
	}

	/** Adds the pairs of an application/x-www-form-urlencoded string (UTF-8); the first value of a name wins. */
	static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.putIfAbsent(name, value);
		}
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
