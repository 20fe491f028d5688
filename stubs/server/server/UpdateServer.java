// Stand-in: the update side of the stand-in server (stands in for the game's update/patch server).
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in update server (stands in for the game's update/patch server), HTTP on 127.0.0.1:8507.
 * GET /update?app=&data=&channel= answers JSON {appVersion, dataVersion, force, patchSize,
 * timestamp, message, url}; GET /patch?since= answers the patch bytes. The newest versions and the
 * patch come from the server's settings (setNewest, or the system properties
 * duelking.update.app / duelking.update.data / duelking.update.patch, a file); by default nothing is newer than what the app
 * reports, so the splash goes on.
 */
public class UpdateServer {
	private final int port;
	private HttpServer http;
	private String appVersion = System.getProperty("duelking.update.app");
	private String dataVersion = System.getProperty("duelking.update.data");
	private boolean force;
	private byte[] patch = patchFile(System.getProperty("duelking.update.patch"));
	private long timestamp;

	public UpdateServer(int port) {
		this.port = port;
	}

	/** Newest versions and data patch the server offers (null: the client's own). */
	public synchronized void setNewest(String appVersion, String dataVersion, boolean force, byte[] patch,
			long timestamp) {
		this.appVersion = appVersion;
		this.dataVersion = dataVersion;
		this.force = force;
		this.patch = patch == null ? new byte[0] : patch;
		this.timestamp = timestamp;
	}

	/** the patch bytes: the file the setting duelking.update.patch names, or none */
	private static byte[] patchFile(String file) {
		try {
			return file == null ? new byte[0] : java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file));
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(GameServer.HOST), port), 0);
		http.createContext("/update", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				answer(ex, 200, "application/json", update(query(ex.getRequestURI())).getBytes("UTF-8"));
			}
		});
		http.createContext("/patch", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] p;
				synchronized (UpdateServer.this) {
					p = patch;
				}
				if (p.length == 0) {
					answer(ex, 404, "text/plain", new byte[0]);
				} else {
					answer(ex, 200, "application/octet-stream", p);
				}
			}
		});
		http.start();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	synchronized String update(Map<String, String> q) {
		String app = appVersion != null ? appVersion : value(q.get("app"));
		String data = dataVersion != null ? dataVersion : value(q.get("data"));
		return "{\"appVersion\":\"" + app + "\",\"dataVersion\":\"" + data + "\",\"force\":" + force
				+ ",\"patchSize\":" + patch.length + ",\"timestamp\":" + timestamp + ",\"message\":\"\",\"url\":\"\"}";
	}

	private static String value(String s) {
		return s == null ? "" : s.replace("\\", "").replace("\"", "");
	}

	private static Map<String, String> query(URI uri) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = uri.getRawQuery();
		if (raw == null) {
			return q;
		}
		for (String part : raw.split("&")) {
			int eq = part.indexOf('=');
			try {
				if (eq > 0) {
					q.put(part.substring(0, eq), java.net.URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
				}
			} catch (Exception e) {
				// skip a bad part
			}
		}
		return q;
	}

	private static void answer(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
