/*
 * Stand-in for the outside servers the app talks to: the theme shop servlets (port 8081), the check
 * before a free download and the family treasure list (port 80), the reward-ad SDK's endpoints
 * (443 over TLS, and 8180). Not the real service: a small plain-JDK replacement that answers from
 * its data in stubs/server/data (the catalogue themes.txt, the theme folders under themes/, app.txt,
 * treasure.txt). The app's placeholder host names reach it through stubs/hosts
 * (-Djdk.net.hosts.file). Tests call start(); to run it alone, as root, from the project's folder:
 *   java stubs/server/stubserver/ThemeServer.java
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ThemeServer {
	static final String SHOP = "http://theme-server.example:8081";
	/** The project's folder: surefire's basedir, else the working folder. */
	static final File BASE = new File(System.getProperty("basedir", "."));
	static final File DATA = new File(BASE, "stubs/server/data");
	/** Catalogue columns (themes.txt). */
	static final int ID = 0, TITLE = 1, MCAT = 2, SCATS = 3, COST = 4, MARKET = 8, LINK = 14, FOLDER = 16;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("ThemeServer: listening on 8081, 80, 443 (TLS), 8180");
	}

	/**
	 * Starts the servers once per JVM. A system property marks it, because each Robolectric
	 * sandbox loads this class anew.
	 */
	public static void start() throws Exception {
		synchronized (System.getProperties()) {
			if (System.getProperty("stubserver.started") != null)
				return;
			for (int port : new int[] { 8081, 80, 8180 }) {
				HttpServer http = HttpServer.create();
				if (bind(http, port))
					http.start();
			}
			char[] password = "changeit".toCharArray();
			KeyStore keys = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(new File(BASE, "stubs/server/api.example.jks"))) {
				keys.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create();
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			if (bind(https, 443))
				https.start();
			System.setProperty("stubserver.started", "true");
		}
	}

	/** False when another test JVM on this machine already serves the port: that one answers. */
	static boolean bind(HttpServer server, int port) throws IOException {
		try {
			server.bind(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (java.net.BindException e) {
			return false;
		}
		// Every port gets this one handler, so any of the four ports answers every path in handle,
		// though the app reaches each service through its own host.
		server.createContext("/", ThemeServer::handle);
		return true;
	}

	/** The version in app.txt: the newest app the server offers. */
	public static String appVersion() throws IOException {
		return rows("app.txt").get(0)[1];
	}

	static void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> q = query(x.getRequestURI().getRawQuery());
			drain(x.getRequestBody());
			if (path.equals("/servlet/gtheme.getList"))
				text(x, list(q, false));
			else if (path.equals("/servlet/gtheme.getSearch"))
				text(x, list(q, true));
			else if (path.equals("/servlet/gtheme.getInfo"))
				text(x, info(q));
			else if (path.equals("/cgi-bin/gtheme_get_reg.fcgi"))
				text(x, isFree(theme(q.get("cid"))) ? "0|OK" : "10|not a free theme");
			else if (path.equals("/servlet/gtheme.getUpgrade"))
				text(x, upgrade(q));
			else if (path.equals("/servlet/gtheme.getAgrees") || path.equals("/servlet/gtheme.getUsedInfo"))
				text(x, keep(path + "?" + x.getRequestURI().getRawQuery()));
			else if (path.startsWith("/files/"))
				file(x, themeFile(path.substring(7)));
			else if (path.startsWith("/thm/") && path.endsWith(".thm"))
				thm(x, theme(path.substring(5, path.length() - 4)));
			else if (path.equals("/acpp/api/v2/pdf_app_list.jsp"))
				send(x, 200, "application/json", treasure(q).getBytes(StandardCharsets.UTF_8));
			else if (path.startsWith("/treasure/") && !path.contains(".."))
				file(x, new File(DATA, path));
			else if (path.equals("/api/initialize"))
				json(x, "{\"error\":{\"code\":0,\"msg\":\"ok\"},\"session_id\":\"" + UUID.randomUUID() + "\"}");
			else if (path.equals("/api/ad_complete"))
				json(x, "{\"error\":{\"code\":0,\"msg\":\"ok\"}}");
			else if (path.equals("/gameLog"))
				json(x, "{\"error\":0,\"result\":true}");
			else
				file(x, null);
		} catch (Exception e) {
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** gtheme.getList (themes of mcat listed under scat) and gtheme.getSearch (titles containing sword). */
	static String list(Map<String, String> q, boolean search) throws IOException {
		List<String> items = new ArrayList<String>();
		for (String[] t : rows("themes.txt")) {
			boolean listed = search ? t[LINK].equals("0") && t[TITLE].toLowerCase().contains(q.get("sword").toLowerCase())
					: Arrays.asList(t[SCATS].split(",")).contains(q.get("scat"));
			if (t[MCAT].equals(q.get("mcat")) && listed)
				items.add(item(t));
		}
		String header = search ? echo(q, "mdn", "pg", "cntperpg", "stype", "sword", "mcat", "scat", "ve", "mcc", "mnc", "pmd")
				: echo(q, "mdn", "mcat", "scat", "pg", "cntperpg", "ve", "mcc", "mnc", "pmd");
		StringBuilder sb = new StringBuilder("0|" + header + "|" + items.size());
		for (String item : page(items, q.get("pg"), q.get("cntperpg")))
			sb.append('^').append(item);
		return sb.toString();
	}

	/** One list item: cid|title|thumbnail|preview|theme URL|cost|...|lmcd4|link|link URL. */
	static String item(String[] t) {
		String preview = SHOP + "/files/" + t[ID] + "/settings/preview.png";
		return t[ID] + "|" + t[TITLE] + "|" + preview + "|" + preview + "|" + SHOP + "/thm/" + t[ID] + ".thm|"
				+ String.join("|", Arrays.copyOfRange(t, COST, FOLDER));
	}

	/** gtheme.getInfo: the name at [10], the banner URL at [12]. */
	static String info(Map<String, String> q) throws IOException {
		String[] t = theme(q.get("cid"));
		if (t == null)
			return "1|unknown theme";
		return "0|" + echo(q, "mdn", "cid", "mcat", "scat", "ve", "mcc", "mnc", "pmd") + "|" + t[MCAT] + "|" + t[TITLE] + "|"
				+ t[COST] + "|" + SHOP + "/files/" + t[ID] + "/settings/banner.png";
	}

	/**
	 * gtheme.getUpgrade: 12 fields with the market codes of the asking market (mk) when app.txt is
	 * newer than ve, else a short reply.
	 */
	static String upgrade(Map<String, String> q) throws IOException {
		String[] app = rows("app.txt").get(0);
		for (String[] row : rows("app.txt"))
			if (row[0].equals(q.get("mk")))
				app = row;
		if (!newer(app[1], q.get("ve")))
			return "1|no update";
		return "0|" + q.get("mdn") + "|" + app[1] + "|" + echo(q, "mcc", "mnc", "pmd") + "|"
				+ String.join("|", Arrays.copyOfRange(app, 2, 8));
	}

	/** Dotted numbers compared part by part; anything not a number counts as 0. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0)
				return d > 0;
		}
		return false;
	}

	static int number(String[] parts, int i) {
		try {
			return Integer.parseInt(parts[i]);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static boolean isFree(String[] t) {
		return t != null && t[LINK].equals("0") && String.join("", Arrays.copyOfRange(t, MARKET, LINK)).matches("0+");
	}

	/** gtheme.getAgrees and gtheme.getUsedInfo: the request is appended to target/stubserver/received.log. */
	static String keep(String request) throws IOException {
		File log = new File(BASE, "target/stubserver/received.log");
		log.getParentFile().mkdirs();
		try (Writer w = new FileWriter(log, true)) {
			w.write(request + "\n");
		}
		return "0|OK";
	}

	/** The family treasure list: a page of items of that type, as the app parses it. */
	static String treasure(Map<String, String> q) throws IOException {
		List<String> items = new ArrayList<String>();
		for (String[] t : rows("treasure.txt"))
			if (t[0].equals(q.get("type")))
				items.add("{\"PID\":\"" + t[1] + "\",\"name\":\"" + t[2] + "\",\"description\":\"" + t[3]
						+ "\",\"icon_url\":\"http://api.example/treasure/" + t[5] + "\",\"create_date\":\"" + t[4] + "\"}");
		int size = Integer.parseInt(q.get("page_size"));
		return "{\"status\":\"ok\",\"results\":{\"total_page\":" + (items.size() + size - 1) / size + ",\"page_size\":" + size
				+ ",\"items\":[" + String.join(",", page(items, q.get("page_num"), q.get("page_size"))) + "]}}";
	}

	/** /files/<theme id>/<path>: a file of that theme's folder. */
	static File themeFile(String rest) throws IOException {
		int slash = rest.indexOf('/');
		String[] t = slash < 0 ? null : theme(rest.substring(0, slash));
		return t == null || rest.contains("..") ? null : new File(folder(t), rest.substring(slash + 1));
	}

	/** The .thm: the theme's folder zipped, entries at the root. */
	static void thm(HttpExchange x, String[] t) throws IOException {
		if (t == null) {
			file(x, null);
			return;
		}
		Path root = folder(t).toPath();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> walk = Files.walk(root)) {
			for (Path p : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
				zip.putNextEntry(new ZipEntry(root.relativize(p).toString().replace(File.separatorChar, '/')));
				zip.write(Files.readAllBytes(p));
				zip.closeEntry();
			}
		}
		send(x, 200, "application/zip", out.toByteArray());
	}

	static File folder(String[] t) {
		return new File(DATA, "themes/" + t[FOLDER]);
	}

	static String[] theme(String id) throws IOException {
		for (String[] t : rows("themes.txt"))
			if (t[ID].equals(id))
				return t;
		return null;
	}

	/** The lines of a data file that are not comments, split on '|'. */
	static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8))
			if (!line.isEmpty() && !line.startsWith("#"))
				rows.add(line.split("\\|"));
		return rows;
	}

	/** Page pg (from 1) of n items. */
	static List<String> page(List<String> items, String pg, String n) {
		int size = Integer.parseInt(n);
		int from = Math.min(items.size(), (Integer.parseInt(pg) - 1) * size);
		return items.subList(from, Math.min(items.size(), from + size));
	}

	/** The named request values, joined with '|'. */
	static String echo(Map<String, String> q, String... names) {
		List<String> values = new ArrayList<String>();
		for (String name : names)
			values.add(q.get(name));
		return String.join("|", values);
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return q;
	}

	static void drain(InputStream in) throws IOException {
		byte[] buffer = new byte[4096];
		while (in.read(buffer) != -1) {
		}
	}

	static void text(HttpExchange x, String body) throws IOException {
		send(x, 200, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void json(HttpExchange x, String body) throws IOException {
		send(x, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	static void file(HttpExchange x, File f) throws IOException {
		if (f == null || !f.isFile())
			send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(x, 200, f.getName().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f.toPath()));
	}

	/** Every reply carries Content-Length (bodies are never empty: 0 would mean chunked). */
	static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		x.getResponseBody().write(body);
		x.close();
	}
}
