/*
 * Each request is logged into requests, its query decoded into a map, and answer either builds a
 * result from the shared tables object or reads a file, with a null answer sent as 404.
 * AddComments appends rows to that same tables object, so later GetComments calls return them.
 * start must run before stop, because stop uses the server that start creates, and start also sets
 * JVM-wide proxy properties.
 */
package apiexample;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server at api.example, on 127.0.0.1. It answers the services under
 * /services/andriod/ from its own tables (jgg, article, image, comment, index), each row sent as
 * {"result":[{"Table":{...}}]}, stores the comments it is sent, and serves any other path as a file
 * under stubs/server/files/. The app reaches it through the JVM's http proxy setting.
 */
public class ApiServer {
	private final JSONObject tables;
	private final File files = new File("stubs/server/files");
	/** Every path and query the server was sent, in order. */
	public final List<String> requests = new ArrayList<String>();
	private HttpServer server;

	public ApiServer(JSONObject tables) {
		this.tables = tables;
	}

	public static ApiServer fromFile(String path) throws IOException, JSONException {
		return new ApiServer(new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)));
	}

	/** Starts on a free port and points the JVM's http proxy at it. */
	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(query == null ? path : path + "?" + query);
		Map<String, String> params = params(query);
		byte[] body;
		try {
			body = answer(path, params);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private byte[] answer(String path, Map<String, String> params) throws JSONException, IOException {
		String service = path.startsWith("/services/andriod/") ? path.substring("/services/andriod/".length()) : "";
		switch (service) {
		case "ChannelSqu.ashx":
			return result(rows("jgg", null, null));
		case "GetArticlesByChannelID.ashx":
			return result(rows("article", "ChannelID", params.get("ChannelID")));
		case "GetArticleByID.ashx":
			return result(rows("article", "ID", params.get("ID")));
		case "GetArtileImagesByID.ashx":
			return result(rows("image", "ArticleID", params.get("aid")));
		case "GetComments.ashx":
			return result(rows("comment", "ArticleID", params.get("ArticleID")));
		case "IndexPirctures.ashx":
			return result(rows("index", null, null));
		case "AddComments.ashx":
			return addComment(params).toString().getBytes(StandardCharsets.UTF_8);
		default:
			File file = new File(files, path);
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		}
	}

	private JSONObject addComment(Map<String, String> params) throws JSONException {
		String articleID = params.get("ArticleID");
		String content = params.get("Contents");
		if (content == null || content.isEmpty() || rows("article", "ID", articleID).isEmpty())
			return new JSONObject().put("result", "faild");
		JSONObject comment = new JSONObject();
		comment.put("ArticleID", articleID);
		comment.put("UserName", params.get("UserName"));
		comment.put("Contents", content);
		comment.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		table("comment").put(comment);
		return new JSONObject().put("result", "ok");
	}

	private JSONArray table(String name) throws JSONException {
		if (!tables.has(name))
			tables.put(name, new JSONArray());
		return tables.getJSONArray(name);
	}

	/** The rows of a table, or those whose key holds the value when a key is given. */
	private List<JSONObject> rows(String name, String key, String value) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray table = table(name);
		for (int i = 0; i < table.length(); i++) {
			JSONObject row = table.getJSONObject(i);
			if (key == null || row.optString(key).equals(value))
				rows.add(row);
		}
		return rows;
	}

	private static byte[] result(List<JSONObject> rows) throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONObject row : rows)
			result.put(new JSONObject().put("Table", row));
		return new JSONObject().put("result", result).toString().getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> params(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null)
			return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}
}
