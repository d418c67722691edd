/* Stand-in for the shop's server (https://shop.example/emart, api.shop.example and app-host.example): the calls the app makes,
   answered from an in-memory copy of seed.json that starts again at each start. Core: HTTP, state, helpers, pictures. */
package shopserver;

import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {
	/** All shop data, table name -> array of rows (seed.json plus what the app created). */
	public static JsonObject db;
	/** Cookie session -> picture code it was shown. */
	public static final Map<String, String> picCodes = new HashMap<>();
	/** Phone -> SMS code sent and not used yet. */
	public static final Map<String, String> smsCodes = new HashMap<>();
	/** Uploaded path (under /emart) -> bytes. */
	public static final Map<String, byte[]> files = new HashMap<>();
	/** The picture code drawn last. */
	public static String lastPicCode;

	static final String BASE = "https://shop.example/emart";
	static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
	static final Random RND = new Random();
	static final int PAGE = 10;
	interface H { Object run(Req r) throws Exception; }

	/** A refused call: answers error_no with the message. */
	static class Fail extends RuntimeException {
		final int no;

		Fail(int no, String msg) {
			super(msg);
			this.no = no;
		}
	}
	static final Map<String, H> R = new HashMap<>();
	private static HttpsServer server;

	/** Loads the seed afresh; the first call also starts the server where the shop's host name points (the hosts setting), else on loopback. */
	public static synchronized void start() {
		System.setProperty("java.awt.headless", "true");
		try {
			db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/shopserver/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
			picCodes.clear();
			smsCodes.clear();
			files.clear();
			if (server != null) return;
			Catalog.routes();
			Members.routes();
			Orders.routes();
			InetAddress host;
			try {
				host = InetAddress.getByName("shop.example");
			} catch (UnknownHostException e) {
				host = InetAddress.getLoopbackAddress();
			}
			server = HttpsServer.create(new InetSocketAddress(host, 443), 0);
			// TLS with the key of javax.net.ssl.keyStore (the build makes one for the shop's host names)
			server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			server.createContext("/", ShopServer::handle);
			server.setExecutor(Executors.newFixedThreadPool(4));
			server.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("shop server on https://127.0.0.1:443/emart");
		Thread.currentThread().join();
	}

	/** The SMS the shop sent to this phone last, as the user reads it; null when none waits. */
	public static synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Row of a table by its id, or null. */
	public static synchronized JsonObject row(String table, String id) {
		for (JsonObject o : all(table)) if (s(o, "id").equals(id)) return o;
		return null;
	}

	static void handle(HttpExchange x) {
		try {
			Req r = new Req(x);
			String path = x.getRequestURI().getPath();
			if (path.startsWith("/emart")) path = path.substring(6);
			H h = R.get(path);
			if (h == null && path.indexOf('/', 1) > 0) h = R.get(path.substring(0, path.indexOf('/', 1) + 1));
			Object out;
			if (h == null) out = null;
			else synchronized (ShopServer.class) {
				r.path = path;
				try { out = h.run(r); } catch (Fail f) { out = err(f.no, f.getMessage()); }
			}
			byte[] b;
			String type = r.type;
			if (out == null) {
				b = "not found".getBytes();
				type = "text/plain";
				x.sendResponseHeaders(404, b.length);
				x.getResponseBody().write(b);
				x.close();
				return;
			} else if (out instanceof byte[]) {
				b = (byte[]) out;
				if (type == null) type = b.length > 1 && b[0] == (byte) 0xFF ? "image/jpeg" : "image/png";
			} else if (out instanceof String) {
				b = ((String) out).getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=UTF-8";
			} else {
				b = G.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
				type = "application/json;charset=UTF-8";
			}
			x.getResponseHeaders().set("Content-Type", type);
			if (r.newSid) x.getResponseHeaders().add("Set-Cookie", "SID=" + r.sid + "; Path=/");
			x.sendResponseHeaders(200, b.length);
			try (OutputStream os = x.getResponseBody()) { os.write(b); }
		} catch (Exception e) {
			e.printStackTrace();
			try { x.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
			x.close();
		}
	}

	/** One request: its parameters (query, form or multipart), files and cookie session. */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		String sid, path, type;
		boolean newSid;

		Req(HttpExchange x) throws Exception {
			form(x.getRequestURI().getRawQuery());
			byte[] body = x.getRequestBody().readAllBytes();
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
			else form(new String(body, StandardCharsets.UTF_8));
			Matcher m = Pattern.compile("SID=([\\w-]+)").matcher(String.valueOf(x.getRequestHeaders().getFirst("Cookie")));
			newSid = !m.find();
			sid = newSid ? UUID.randomUUID().toString() : m.group(1);
		}

		void form(String q) throws Exception {
			if (q == null) return;
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}

		void multipart(byte[] b, String boundary) {
			byte[] sep = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
			int at = find(b, sep, 0);
			while (at >= 0 && at + sep.length + 2 <= b.length && b[at + sep.length] != '-') {
				int head = at + sep.length + 2, data = find(b, "\r\n\r\n".getBytes(), head) + 4, next = find(b, sep, data);
				if (data < 4 || next < 0) return;
				String h = new String(b, head, data - head, StandardCharsets.UTF_8);
				Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h);
				byte[] v = Arrays.copyOfRange(b, data, next - 2);
				if (m.find()) {
					if (h.contains("filename=")) files.put(m.group(1), v);
					else p.put(m.group(1), new String(v, StandardCharsets.UTF_8));
				}
				at = next;
			}
		}

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int n(String k) {
			try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return 0; }
		}

		int page() {
			return Math.max(1, n("number"));
		}
	}

	static int find(byte[] b, byte[] s, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - s.length; i++) {
			for (int j = 0; j < s.length; j++) if (b[i + j] != s[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- replies ----

	static JsonObject ok(Object data) {
		return ok(data, "");
	}

	static JsonObject ok(Object data, String msg) {
		JsonObject o = o("error_no", 200, "error_msg", msg);
		if (data != null) o.add("data", tree(data));
		return o;
	}

	static JsonObject err(int no, String msg) {
		return o("error_no", no, "error_msg", msg, "msg", msg);
	}

	static JsonObject none() {
		return err(404, "暂无数据");
	}

	/** Page `number` of rows as data {total, items}; 404 when that page is empty. */
	static JsonObject page(Req r, List<? extends JsonElement> rows) {
		int from = (r.page() - 1) * PAGE;
		if (from >= rows.size()) return none();
		return ok(o("total", rows.size(), "items", rows.subList(from, Math.min(rows.size(), from + PAGE))));
	}

	static JsonElement tree(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object e : (Collection<?>) v) a.add(tree(e));
			return a;
		}
		return G.toJsonTree(v);
	}

	/** JsonObject from key, value pairs. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
		return o;
	}

	// ---- data ----

	static List<JsonObject> all(String table) {
		List<JsonObject> l = new ArrayList<>();
		if (!db.has(table)) db.add(table, new JsonArray());
		for (JsonElement e : db.getAsJsonArray(table)) l.add(e.getAsJsonObject());
		return l;
	}

	/** Adds a row with the next free id. */
	static JsonObject add(String table, JsonObject row) {
		int max = 0;
		for (JsonObject o : all(table)) max = Math.max(max, (int) d(o, "id"));
		row.addProperty("id", String.valueOf(max + 1));
		db.getAsJsonArray(table).add(row);
		return row;
	}

	static List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : all(table)) if (s(o, key).equals(value)) l.add(o);
		return l;
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static double d(JsonObject o, String k) {
		try { return Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; }
	}

	static int i(JsonObject o, String k) {
		return (int) d(o, k);
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static long time(String date) {
		try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime(); } catch (Exception e) { return 0; }
	}

	static String img(String name) {
		return name == null || name.isEmpty() || name.startsWith("http") ? name : BASE + "/img/" + name + ".png";
	}

	// ---- pictures ----

	static final Map<String, byte[]> pngs = new HashMap<>();

	/** A solid-colour picture, one colour per name. */
	static byte[] placeholder(Req r) throws Exception {
		String name = r.path.substring(5).replace(".png", "");
		if (!pngs.containsKey(name)) {
			BufferedImage im = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
			int c = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
			for (int y = 0; y < 160; y++) for (int x = 0; x < 160; x++) im.setRGB(x, y, c);
			pngs.put(name, png(im));
		}
		return pngs.get(name);
	}

	static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
			"111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

	/** The picture code: 4 digits drawn on noise, kept for the cookie session. */
	static byte[] authCode(Req r) throws Exception {
		String code = String.format("%04d", RND.nextInt(10000));
		picCodes.put(r.sid, code);
		lastPicCode = code;
		BufferedImage im = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 40; y++) for (int x = 0; x < 100; x++) im.setRGB(x, y, RND.nextInt(8) == 0 ? 0xBBBBBB : 0xFFFFFF);
		for (int k = 0; k < 4; k++) {
			String g = DIGITS[code.charAt(k) - '0'];
			int ox = 8 + k * 23, oy = 5 + RND.nextInt(6), col = Color.HSBtoRGB(RND.nextFloat(), 0.8f, 0.6f);
			for (int j = 0; j < 15; j++) if (g.charAt(j) == '1')
				for (int y = 0; y < 5; y++) for (int x = 0; x < 5; x++) im.setRGB(ox + j % 3 * 5 + x, oy + j / 3 * 5 + y, col);
		}
		return png(im);
	}

	/** A QR code PNG of the text. */
	static byte[] qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage im = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) im.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		return png(im);
	}

	static byte[] png(BufferedImage im) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(im, "png", b);
		return b.toByteArray();
	}
}
