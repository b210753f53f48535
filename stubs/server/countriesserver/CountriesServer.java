/*
 * Stand-in for the countries server that the app's URLs name (countries-api.example,
 * countries.example, content-server.example, media-host.example), which can't be had here.
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort settings, so every request
 * arrives with its absolute URL and is answered by the path's file name, whatever the host:
 *   all_countries.php  the countries of countries.tsv in the fileInfo feed that XmlParser reads,
 *                      paged by from and length, filtered by title, vungmien or van
 *   viewer.php         counts one more view of the country with that id
 *   anything else      the image of that name in images/, or 404
 * Run: java stubs/server/countriesserver/CountriesServer.java [port] [folder of countries.tsv]
 */
package countriesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountriesServer {
	private final File folder;
	private final String[] columns;
	private final List<String[]> countries = new ArrayList<>();
	private final HttpServer server;

	public CountriesServer(int port, File folder) throws IOException {
		this.folder = folder;
		List<String> lines = Files.readAllLines(new File(folder, "countries.tsv").toPath(), StandardCharsets.UTF_8);
		columns = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size())) {
			countries.add(line.split("\t", -1));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		CountriesServer s = new CountriesServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File(args.length > 1 ? args[1] : "stubs/server"));
		System.out.println("Countries server stand-in on 127.0.0.1:" + s.port());
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> query = parse(uri.getRawQuery());
		if (name.equals("all_countries.php")) {
			send(exchange, 200, "text/xml; charset=utf-8", feed(query).getBytes(StandardCharsets.UTF_8));
		} else if (name.equals("viewer.php")) {
			String[] country = byId(query.get("id"));
			if (country == null) {
				send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			synchronized (this) {
				country[column("Viewer")] = Integer.toString(Integer.parseInt(country[column("Viewer")]) + 1);
			}
			send(exchange, 200, "text/plain", country[column("Viewer")].getBytes(StandardCharsets.UTF_8));
		} else {
			File image = new File(new File(folder, "images"), name);
			if (name.isEmpty() || !image.isFile()) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
			}
		}
	}

	/** The matching countries from offset from, at most length of them; retCode 0 when none. */
	private synchronized String feed(Map<String, String> query) {
		List<String[]> found = new ArrayList<>();
		for (String[] c : countries) {
			if (matches(c, query)) {
				found.add(c);
			}
		}
		int from = Math.min(found.size(), Integer.parseInt(query.getOrDefault("from", "0")));
		int length = query.containsKey("length") ? Integer.parseInt(query.get("length")) : found.size();
		found = found.subList(from, Math.min(found.size(), from + length));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<fileInfo><retCode>")
				.append(found.isEmpty() ? 0 : 1).append("</retCode>");
		for (String[] c : found) {
			xml.append("<film>");
			for (int i = 0; i < columns.length; i++) {
				xml.append('<').append(columns[i]).append('>').append(escape(c[i]))
						.append("</").append(columns[i]).append('>');
			}
			xml.append("</film>");
		}
		return xml.append("</fileInfo>\n").toString();
	}

	private boolean matches(String[] c, Map<String, String> query) {
		if (query.containsKey("title")) {
			return c[column("TenQuocgia")].toLowerCase().contains(query.get("title").toLowerCase());
		}
		if (query.containsKey("vungmien")) {
			return c[column("Lucdia")].equalsIgnoreCase(query.get("vungmien"));
		}
		if (query.containsKey("van")) {
			return c[column("Vanabc")].equalsIgnoreCase(query.get("van"));
		}
		return true;
	}

	private String[] byId(String id) {
		for (String[] c : countries) {
			if (c[column("F_Id")].equals(id)) {
				return c;
			}
		}
		return null;
	}

	private int column(String name) {
		return java.util.Arrays.asList(columns).indexOf(name);
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
