// Stand-in for the app's shop server (every http:// host of the app), reached as an HTTP proxy.
// Run: java stubs/server/ShopServer.java [port]   (data: -Dshop.data=..., default stubs/server/data)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

public class ShopServer {
	static final int PAGE = 3;
	static Path data;
	static final List<String[]> catalog = new ArrayList<>(); // {kind, json}
	/** What the app posted to each endpoint, oldest first, as "name {params}". */
	public static final List<String> posts = Collections.synchronizedList(new ArrayList<>());

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("shop server on 127.0.0.1:" + port);
	}

	/** Starts the server once per JVM (0 = any free port) and returns its port, also kept in "shop.port". */
	public static synchronized int start(int port) {
		String p = System.getProperty("shop.port");
		if (p != null) return Integer.parseInt(p);
		try {
			data = Paths.get(System.getProperty("shop.data", "stubs/server/data")).toAbsolutePath().normalize();
			for (String l : Files.readAllLines(data.resolve("catalog.tsv"), StandardCharsets.UTF_8)) {
				String[] kv = l.split("\t", 2);
				if (kv.length == 2 && !l.startsWith("#")) catalog.add(kv);
			}
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.createContext("/", ShopServer::handle);
			s.start();
			port = s.getAddress().getPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty("shop.port", "" + port);
		return port;
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), q);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
			Path f = data.resolve("files").resolve(path.substring(1)).normalize();
			if (ex.getRequestMethod().equals("GET") && f.startsWith(data.resolve("files")) && Files.isRegularFile(f)) {
				String n = f.toString();
				send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
						: "application/octet-stream", Files.readAllBytes(f));
				return;
			}
			String name = q.getOrDefault("s", path);
			name = name.substring(name.lastIndexOf('/') + 1).replaceAll("\\..*", "");
			Map<String, String> t = new TreeMap<>(q);
			t.remove("s");
			if (ex.getRequestMethod().equals("POST")) posts.add(name + " " + t);
			String r = reply(name, q);
			if (r == null) send(ex, 404, "text/plain", "not found".getBytes());
			else send(ex, 200, "application/json; charset=utf-8", r.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The JSON answer of one endpoint, or null for an unknown one. */
	static String reply(String name, Map<String, String> q) {
		String page = q.get("page");
		switch (name) {
		case "slideLists":
			return "{\"code\":\"1\",\"result\":" + list("slide", q, null, null) + "}";
		case "helpLists": // the help records of the posted language ("type")
			return "{\"result\":" + list("help", q, "type", null) + "}";
		case "getCate":
			return list("cate", q, null, null);
		case "shopList":
			return "{\"list\":" + list("good", q, "roottype", page) + "}";
		case "getList":
			return "{\"list\":" + list("list", q, "column", page) + "}";
		case "getMaster": // each master's distance in metres from the posted location, nearest first
			List<String> masters = new ArrayList<>();
			for (String[] r : catalog)
				if (r[0].equals("master"))
					masters.add(r[1].replaceFirst("}$", ",\"distance\":" + metres(q.get("location"), r[1]) + "}"));
			masters.sort(Comparator.comparingLong(m -> Long.parseLong(field(m, "distance"))));
			return "{\"list\":{\"contents\":" + page(masters, page, q.get("pagesize")) + "}}";
		case "master":
			for (String[] r : catalog)
				if (r[0].equals("master") && field(r[1], "sid").equals(q.get("id")))
					return "{\"content\":\"" + field(r[1], "intro") + "\"}";
			return "{\"content\":\"\"}";
		case "getScenesGroupN":
			return list("scene", q, "roomtype", page);
		case "getScenesWin": // filter mode: the scenes of the posted room type whose sizes are similar
			return list("scene", q, "roomtype", page);
		case "getMaterialCate":
			if (q.containsKey("getids")) {
				StringJoiner j = new StringJoiner(",", "[", "]");
				for (String[] r : catalog)
					if (r[0].equals("album") && has(q.get("getids"), field(r[1], "ID"))) j.add(r[1]);
				return j.toString();
			}
			return list("material", q, "cateid", null);
		case "saveMessage":
		case "saveUserData":
			String entry = name + " " + new TreeMap<>(q);
			try {
				Files.write(Paths.get(System.getProperty("shop.log", System.getProperty("java.io.tmpdir") + "/shop-posts.log")),
						(entry + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "{\"code\":\"" + (name.equals("saveUserData") || !q.getOrDefault("content", "").trim().isEmpty() ? 1 : 0) + "\"}";
		default:
			return null;
		}
	}

	/**
	 * A JSON array of the records of this kind matching param key (and styletype/colortype for materials, width/length
	 * within the similarity for scenes), paged if page is given.
	 */
	static String list(String kind, Map<String, String> q, String key, String page) {
		List<String> all = new ArrayList<>();
		for (String[] r : catalog)
			if (r[0].equals(kind) && (key == null || has(field(r[1], key.equals("roomtype") ? "rooms" : key), q.get(key)))
					&& (q.get("styletype") == null || field(r[1], "stylename").equals(q.get("styletype")))
					&& (q.get("colortype") == null || field(r[1], "color").equals(q.get("colortype")))
					&& similar(r[1], q, "width") && similar(r[1], q, "length"))
				all.add(r[1]);
		return page(all, page, q.get("pagesize"));
	}

	/** Whether the record's size lies within the posted similarity of the posted size (0 or none: any). */
	static boolean similar(String json, Map<String, String> q, String key) {
		double want = Double.parseDouble(q.getOrDefault(key, "0"));
		double off = 1 - Double.parseDouble(q.getOrDefault("similar", "1"));
		return want == 0 || Math.abs(Double.parseDouble(field(json, key)) - want) <= off * want + 1e-9;
	}

	/** Great-circle metres from "longitude,latitude" to the record's "location":[longitude,latitude]. */
	static long metres(String from, String json) {
		Matcher m = Pattern.compile("\"location\":\\[([^,]+),([^\\]]+)]").matcher(json);
		m.find();
		String[] f = from.split(",");
		double la1 = Math.toRadians(Double.parseDouble(f[1].trim())), la2 = Math.toRadians(Double.parseDouble(m.group(2)));
		double dLo = Math.toRadians(Double.parseDouble(m.group(1)) - Double.parseDouble(f[0].trim()));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** The JSON array of page "page" (from 1, "size" records a page, else PAGE) of the records, or all of them without a page. */
	static String page(List<String> all, String page, String size) {
		if (page != null) {
			int n = size == null ? PAGE : Integer.parseInt(size.trim());
			int from = Math.max(0, (Integer.parseInt(page.trim()) - 1) * n);
			all = all.subList(Math.min(from, all.size()), Math.min(from + n, all.size()));
		}
		return "[" + String.join(",", all) + "]";
	}

	/** Whether the comma list holds the value. */
	static boolean has(String list, String v) {
		return list != null && v != null && ("," + list + ",").contains("," + v.trim() + ",");
	}

	/** The value of a top-level field of a flat JSON object, as text ("" when absent). */
	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\":(?:\"([^\"]*)\"|([^,}]*))").matcher(json);
		return !m.find() ? "" : m.group(1) != null ? m.group(1) : m.group(2);
	}

	static void form(String s, Map<String, String> q) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
}
