// The backend stand-in: a small working replacement of the app's HTTP server (JDK HttpServer on loopback).
// The app reaches it through the JVM's proxy setting, so every host the code names lands here; it serves by path.
// Replies are {data=<AES of {"code":..,"data":..}>} as the app's protocol has them; state is seeded from seed/*.json.
package backend;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.net.lordalix.common.util.EnDeUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Backend {
	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	/** A path answered with raw bytes (pages, files) instead of the envelope. */
	public interface RawHandler {
		byte[] handle(Request r) throws Exception;
	}

	/** The backend last started. */
	public static Backend current;
	public int port;
	/** Text messages the SMS gateway was asked to send: {phone, text}. */
	public final List<String[]> sms = new ArrayList<String[]>();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, Object[]> raws = new LinkedHashMap<String, Object[]>();
	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
	private HttpServer server;

	/** Starts on a free loopback port and points the JVM's HTTP proxy setting at it. */
	public static Backend start() throws Exception {
		Backend b = new Backend();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		b.server.createContext("/", b::serve);
		b.server.start();
		b.port = b.server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(b.port));
		current = b;
		return b;
	}

	Backend() {
		AccountApi.register(this);
		HomeApi.register(this);
		ArticleApi.register(this);
		StarApi.register(this);
		ShopApi.register(this);
		GoodsApi.register(this);
		OrderApi.register(this);
		MeApi.register(this);
	}

	public void stop() {
		server.stop(0);
	}

	public void on(String path, Handler h) {
		handlers.put(path, h);
	}

	/** Serves every path that starts with prefix with the bytes h gives, as the content type. */
	public void raw(String prefix, String contentType, RawHandler h) {
		raws.put(prefix, new Object[] { contentType, h });
	}

	/** Serves under prefix, by name, the uploaded files put into the map it gives. */
	public Map<String, byte[]> uploads(final String prefix, String contentType) {
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		raw(prefix, contentType, r -> {
			byte[] f = files.get(r.path.substring(prefix.length()));
			if (f == null) {
				throw new Fail("10002");
			}
			return f;
		});
		return files;
	}

	/** The live rows of a table, first read from seed/NAME.json and seed/NAME@*.json. */
	public synchronized JSONArray table(String name) {
		JSONArray t = tables.get(name);
		if (t == null) {
			t = new JSONArray();
			File[] files = new File(System.getProperty("backend.seed", "stubs/backend/seed")).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				String f = files[i].getName();
				if (f.equals(name + ".json") || f.startsWith(name + "@") && f.endsWith(".json")) {
					try {
						JSONArray rows = new JSONArray(new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
						for (int j = 0; j < rows.length(); j++) {
							t.put(rows.getJSONObject(j));
						}
					} catch (Exception e) {
						throw new RuntimeException(files[i] + ": " + e, e);
					}
				}
			}
			tables.put(name, t);
		}
		return t;
	}

	/** Rows whose field, as text, equals value. */
	public List<JSONObject> find(String table, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			JSONObject row = t.optJSONObject(i);
			if (row != null && String.valueOf(value).equals(row.optString(field, null))) {
				out.add(row);
			}
		}
		return out;
	}

	public JSONObject first(String table, String field, String value) {
		List<JSONObject> rows = find(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The first row whose field, as text, equals value; else the request fails with code. */
	public JSONObject first(String table, String field, String value, String code) {
		JSONObject row = first(table, field, value);
		if (row == null) {
			throw new Fail(code);
		}
		return row;
	}

	public JSONObject insert(String table, JSONObject row) {
		table(table).put(row);
		return row;
	}

	/** One more than the largest number under field in the table. */
	public int nextId(String table, String field) {
		int max = 0;
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			max = Math.max(max, t.optJSONObject(i).optInt(field, 0));
		}
		return max + 1;
	}

	/** The rows of page (from 1) of pageSize rows. */
	public static JSONArray page(List<JSONObject> rows, int page, int pageSize) {
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, (page - 1) * pageSize); i < rows.size() && i < page * pageSize; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Request r = new Request(path, ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
			for (Map.Entry<String, Object[]> e : raws.entrySet()) {
				if (path.startsWith(e.getKey())) {
					send(ex, 200, (String) e.getValue()[0], ((RawHandler) e.getValue()[1]).handle(r));
					return;
				}
			}
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", png(path));
				return;
			}
			Handler h = handlers.get(path);
			if (h == null) {
				send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			JSONObject envelope = new JSONObject();
			try {
				Object data;
				synchronized (this) {
					data = h.handle(r);
				}
				envelope.put("code", "10000").put("data", data == null ? JSONObject.NULL : data);
			} catch (Fail f) {
				envelope.put("code", f.code).put("data", f.data == null ? JSONObject.NULL : f.data);
			}
			send(ex, 200, "text/plain; charset=utf-8",
					("{data=" + EnDeUtil.getEncrpty(envelope.toString()) + "}").getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** A small solid PNG whose colour follows the name: the placeholder of every image the data names. */
	static byte[] png(String name) throws Exception {
		int w = 64, h = 48, c = name.hashCode();
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, p = 0; y < h; y++) {
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				raw[p++] = (byte) (80 + (c & 0x7f));
				raw[p++] = (byte) (80 + (c >> 8 & 0x7f));
				raw[p++] = (byte) (80 + (c >> 16 & 0x7f));
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.array());
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
