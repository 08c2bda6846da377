// Stand-in feed server: the shop, blog, Facebook, Twitter and YouTube sites that the app reads can't
// be reached here, so this serves a data folder on this machine instead (the app reaches it through
// the feed.server setting). Start: FeedServer PORT FOLDER, e.g. 8765 stubs/data.
package com.quatetro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedServer {
	private final HttpServer server;
	private final File folder;

	public FeedServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		FeedServer server = new FeedServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("feed server: " + server.getAddress() + " serving " + args[1]);
	}

	/** The scheme and host to give the app as its feed.server setting. */
	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		byte[] body = null;
		try {
			if (uri.getPath().equals("/json-feed/")) {
				String json = jsonFeed(query(uri));
				body = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
			} else {
				File file = new File(folder, uri.getPath());
				body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			}
		} catch (IOException | JSONException e) {
			body = null; // a data file that is missing or broken answers 404
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/**
	 * type=cats: the categories of categories.json, those with count 0 only with show_empty=1.
	 * type=products: the products of products.json (an object of arrays keyed by category id) for
	 * the category cat, or all of them when cat is empty.
	 */
	private String jsonFeed(Map<String, String> query) throws IOException, JSONException {
		JSONArray answer = new JSONArray();
		if ("cats".equals(query.get("type"))) {
			JSONArray categories = new JSONArray(read("categories.json"));
			for (int i = 0; i < categories.length(); i++) {
				JSONObject category = categories.getJSONObject(i);
				if ("1".equals(query.get("show_empty")) || category.getInt("count") != 0) {
					answer.put(category);
				}
			}
		} else if ("products".equals(query.get("type"))) {
			JSONObject products = new JSONObject(read("products.json"));
			String cat = query.getOrDefault("cat", "");
			for (Iterator<String> ids = products.keys(); ids.hasNext();) {
				String id = ids.next();
				if (cat.isEmpty() || cat.equals(id)) {
					JSONArray list = products.getJSONArray(id);
					for (int i = 0; i < list.length(); i++) {
						answer.put(list.get(i));
					}
				}
			}
		} else {
			return null;
		}
		return answer.toString();
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(URI uri) {
		Map<String, String> query = new HashMap<>();
		if (uri.getQuery() != null) {
			for (String pair : uri.getQuery().split("&")) {
				int equals = pair.indexOf('=');
				if (equals < 0) {
					query.put(pair, "");
				} else {
					query.put(pair.substring(0, equals), pair.substring(equals + 1));
				}
			}
		}
		return query;
	}
}
