// Stand-in for the app's backend (test/dev only): a loopback HTTP server on the JDK's
// com.sun.net.httpserver that answers the app's requests from Store (state) and Content (look-ups).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Backend {

	private final HttpServer server;
	private final ExecutorService pool;
	private final Store store;
	private final Content content;

	private Backend(HttpServer server, ExecutorService pool, Content content) {
		this.server = server;
		this.pool = pool;
		this.content = content;
		this.store = new Store(content);
	}

	/** Starts on 127.0.0.1 at the port (0 = a free one). */
	public static Backend start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-backend");
			t.setDaemon(true);
			return t;
		});
		Backend b = new Backend(server, pool, new Content(Paths.get(System.getProperty("stub.data", "stubs/server/data"))));
		server.createContext("/", b::handle);
		server.setExecutor(pool);
		server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** args[0] = port; prints the base URL and runs until killed. */
	public static void main(String[] args) throws Exception {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
		System.out.println("http://127.0.0.1:" + b.port());
		Thread.currentThread().join();
	}

	/** {"error":1,"message":..,"content":..}; content null -> key omitted. */
	public static Map<String, Object> ok(String message, Object content) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("error", 1);
		m.put("message", message);
		if (content != null)
			m.put("content", content);
		return m;
	}

	/** {"error":0,"message":..}. */
	public static Map<String, Object> fail(String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("error", 0);
		m.put("message", message);
		return m;
	}

	/** Absolute URL of a generated placeholder image (relative to this server when base is ""), served
	 *  at the top like an upload, so that the photo browser's save names a plain file. */
	public static String img(String base, String name) {
		return base + "/img_" + name + ".png";
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
			if (path.startsWith("/img_") && path.endsWith(".png")) {
				send(ex, "image/png", png(path.substring(5, path.length() - 4)));
				return;
			}
			if (path.startsWith("/upload_")) {
				byte[] b = store.uploaded(path.substring(8));
				if (b == null)
					ex.sendResponseHeaders(404, -1);
				else
					send(ex, "image/jpeg", b);
				return;
			}
			Map<String, Object> r;
			try {
				Map<String, String> p = params(ex);
				String ep = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
				boolean ours = path.startsWith("/xingzuoapp202/") || path.startsWith("/xingzuoapp106/")
						|| path.startsWith("/api/");
				r = ours ? store.answer(ep, p, base) : null;
				if (r == null && ours)
					r = content.answer(ep, p, store, base);
				if (r == null)
					r = fail("没有这个接口: " + path);
			} catch (Exception e) {
				r = fail(e.getMessage() != null ? e.getMessage() : e.toString());
			}
			send(ex, "application/json; charset=utf-8", Json.write(r).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	/** Query string, url-encoded body and multipart fields, merged; uploaded pic* files become their URL paths. */
	private Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null)
			form(q.replace('?', '&'), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && m.find())
			multipart(body, m.group(1), p);
		else if (body.length > 0)
			form(new String(body, StandardCharsets.UTF_8), p);
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] body, String boundary, Map<String, String> p) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		List<Object[]> files = new ArrayList<>();
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2;
			int next = indexOf(body, delim, start), head = indexOf(body, blank, start);
			if (next < 0 || head < 0 || head > next)
				break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			String name = attr(headers, "name"), file = attr(headers, "filename");
			if (name != null && file == null)
				p.put(name, new String(data, StandardCharsets.UTF_8));
			else if (name != null && name.startsWith("pic") && data.length > 0)
				files.add(new Object[] { name, data });
			at = next;
		}
		for (Object[] f : files)
			p.put((String) f[0], store.upload(p.get("user_login_id"), (byte[]) f[1]));
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** A 48x48 PNG of one colour taken from the name. */
	static byte[] png(String name) throws IOException {
		int h = name.hashCode(), w = 48;
		byte[] raw = new byte[w * (1 + w * 3)];
		for (int y = 0, i = 0; y < w; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (80 + ((h >> 16) & 0x9f));
				raw[i++] = (byte) (80 + ((h >> 8) & 0x9f));
				raw[i++] = (byte) (80 + (h & 0x9f));
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream o = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}
}
