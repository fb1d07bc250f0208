/*
 * Stand-in for the app's web API (http://webapi.company.example/api/... and the older
 * MobileService.asmx host in ram/HTTPURL.java), which can't be had here. A JDK HTTP server on
 * 127.0.0.1 (port 0) with its data in memory, loaded from server-data.json. The app keeps its host
 * names: useAsProxy() points the JVM's http proxy here, and requests are routed by path whatever the
 * host. Every /api endpoint but Common/GetToken wants a token GetToken issued, or answers a bare 100.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class ApiServer {

	private static final class Route {
		final boolean token;
		final Function<Req, Object> handler;

		Route(boolean token, Function<Req, Object> handler) {
			this.token = token;
			this.handler = handler;
		}
	}

	private final Store store;
	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Route> routes = new HashMap<String, Route>();

	private ApiServer(Store store) throws IOException {
		this.store = store;
		new AccountApi(store).routes(this);
		new SettingsApi(store).routes(this);
		new VehiclesApi(store).routes(this);
		new OrdersApi(store).routes(this);
		new ChecksApi(store).routes(this);
		new MonitoringApi(store).routes(this);
		new TracksApi(store).routes(this);
		new ReportsApi(store).routes(this);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ApiServer");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Loads server-data.json from the class path and starts serving on a free port. */
	public static ApiServer start() {
		try (InputStream in = ApiServer.class.getResourceAsStream("/server-data.json")) {
			return new ApiServer(Store.load(in));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Sends the JVM's plain-http traffic (http.proxyHost/http.proxyPort) to this server. */
	public ApiServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	/** The data the server holds; handlers change it, so a test can read what a write did. */
	public Store data() {
		return store;
	}

	void on(String path, boolean token, Function<Req, Object> handler) {
		routes.put(path.toLowerCase(Locale.ROOT), new Route(token, handler));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Req req = new Req(host, uri.getPath(), uri.getRawQuery(), body);
			String key = uri.getPath().toLowerCase(Locale.ROOT).replaceAll("^/api/", "/").replaceAll("^/+|/+$", "");
			Route route = routes.get(key);
			if (route == null && key.indexOf('/') > 0) {
				route = routes.get(key.substring(0, key.indexOf('/')) + "/*");
			}
			if (route == null) {
				send(ex, 404, "text/plain;charset=utf-8", ("no endpoint " + uri.getPath()).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object out;
			synchronized (store) {
				out = route.token && !store.tokens.contains(req.str("token")) ? "100" : route.handler.apply(req);
			}
			if (out == null) {
				send(ex, 404, "text/plain;charset=utf-8", new byte[0]);
			} else if (out instanceof byte[]) {
				send(ex, 200, "application/octet-stream", (byte[]) out);
			} else {
				String text = out.toString();
				send(ex, 200, text.startsWith("{") ? "application/json;charset=utf-8" : "text/plain;charset=utf-8",
						text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
