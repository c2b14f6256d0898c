/*
 * A stand-in for the video-course portal's server, for running and testing the app here.
 * It answers the app's XML-over-HTTP endpoints from the data files in stubs/data (or the
 * directory named by the system property portal.data), its in-memory state and the request.
 * The app reaches it as an HTTP proxy, so requests are routed by path whatever the host. Its XML
 * endpoints answer over TLS only (as HTTPS proxy it accepts CONNECT for any host and relays to its
 * HTTPS server, whose key and certificate for the portal's host name are in data/portal.p12);
 * pictures and the update file answer over either.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {
	static final String BASE = "http://www.videoportal.example/e/extend/app/";
	static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	/** The password of data/portal.p12, which also serves the app as its trust store. */
	public static final String KEYS_PASSWORD = "portalstub";

	private final File data;
	private final HttpServer http;
	private final HttpsServer https;
	private final ServerSocket tunnel;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "portal");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, List<Map<String, String>>> catalogue;
	/** username -> user record (username, password, optional vipuntil): file users and registered ones. */
	private final Map<String, Map<String, String>> users = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	/** username -> course id -> favourite / plan item. */
	private final Map<String, Map<String, Map<String, String>>> favs = new HashMap<>(), plans = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int versionCode = 1, visits, favSeq;

	private PortalServer(int port) throws IOException {
		data = new File(System.getProperty("portal.data", "stubs/data"));
		catalogue = read(new File(data, "catalogue.txt"));
		for (Map<String, String> u : read(new File(data, "users.txt")).getOrDefault("user", List.of())) {
			users.put(u.get("username"), u);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls(getKeys())));
		https.createContext("/", this::handle);
		https.setExecutor(pool);
		https.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		pool.execute(this::acceptTunnels);
	}

	private static SSLContext tls(File keys) throws IOException {
		try (InputStream in = new FileInputStream(keys)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, KEYS_PASSWORD.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(store, KEYS_PASSWORD.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** The HTTPS proxy: each connection's CONNECT head is answered, then its bytes go both ways to the HTTPS server. */
	private void acceptTunnels() {
		while (true) {
			try {
				Socket client = tunnel.accept();
				pool.execute(() -> relay(client));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void relay(Socket client) {
		try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			while (!head.toString().endsWith("\r\n\r\n")) {
				int c = in.read();
				if (c < 0) {
					return;
				}
				head.append((char) c);
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			pool.execute(() -> {
				try (client) {
					server.getInputStream().transferTo(client.getOutputStream());
				} catch (IOException e) {
					// the other direction closes both
				}
			});
			in.transferTo(server.getOutputStream());
		} catch (IOException e) {
			// a connection closed by either side ends its relay
		}
	}

	public static PortalServer start(int port) throws IOException {
		return new PortalServer(port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The port to give the JVM as https.proxyPort. */
	public int getTlsProxyPort() {
		return tunnel.getLocalPort();
	}

	/** The key store whose certificate the app is to trust (javax.net.ssl.trustStore). */
	public File getKeys() {
		return new File(data, "portal.p12");
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	public synchronized void setVersionCode(int code) {
		versionCode = code;
	}

	public synchronized int getVisits() {
		return visits;
	}

	/** Reads kind<TAB>field=value... lines into kind -> records; # lines and blank lines are skipped. */
	static Map<String, List<Map<String, String>>> read(File f) throws IOException {
		Map<String, List<Map<String, String>>> out = new HashMap<>();
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\t");
			Map<String, String> rec = new LinkedHashMap<>();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				if (eq > 0) {
					rec.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
				}
			}
			out.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(rec);
		}
		return out;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/e/extend/app/img/") && path.matches(".*/[A-Za-z0-9_-]+\\.png")) {
				File img = new File(data, "img/" + path.substring(path.lastIndexOf('/') + 1));
				if (img.isFile()) {
					send(ex, 200, "image/png", Files.readAllBytes(img.toPath()));
					return;
				}
			} else if (path.equals("/e/extend/app/app.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(new File(data, "app.apk").toPath()));
				return;
			} else if (!(ex instanceof HttpsExchange)) {
				send(ex, 403, "text/plain; charset=UTF-8", "https only".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String body = answer(path, p);
			if (body == null) {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "text/xml; charset=UTF-8", (XML + body).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parse(String form, Map<String, String> p) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The XML body (without declaration) for path, or null for an unknown path. */
	private synchronized String answer(String path, Map<String, String> p) {
		String user = tokens.get(p.getOrDefault("token", ""));
		switch (path) {
		case "/e/extend/app/ad_api_new.xml":
			return list(records("ad"));
		case "/e/extend/app/keyboard_api.xml":
			return list(records("key"));
		case "/e/extend/app/ysplay_class.xml": {
			List<Map<String, String>> out = new ArrayList<>();
			for (Map<String, String> c : records("class")) {
				Map<String, String> item = new LinkedHashMap<>(c);
				item.put("countvideo", String.valueOf(records("course").stream()
						.filter(v -> v.get("classid").equals(c.get("classid"))).count()));
				out.add(item);
			}
			return list(out);
		}
		case "/e/extend/App/ysplay_list.xml": {
			List<Map<String, String>> out = new ArrayList<>();
			for (Map<String, String> v : records("course")) {
				Map<String, String> item = new LinkedHashMap<>(v);
				item.put("update", v.get("episode"));
				out.add(item);
			}
			return list(out);
		}
		case "/e/extend/app/count_visit_api.php":
			visits++;
			return "<result><ret_code>0</ret_code><count>" + visits + "</count></result>";
		case "/e/extend/app/version.xml":
			return "<update><version>" + versionCode + "</version><name>1." + versionCode + "</name><url>"
					+ BASE + "app.apk</url></update>";
		case "/e/extend/app/login.php": {
			Map<String, String> u = users.get(p.getOrDefault("username", ""));
			boolean ok = u != null && u.get("password").equals(p.getOrDefault("password", ""));
			return login(ok ? u : null);
		}
		case "/e/extend/app/register.php": {
			String name = p.getOrDefault("username", "").trim(), pass = p.getOrDefault("password", "");
			if (name.isEmpty() || pass.isEmpty() || users.containsKey(name)) {
				return login(null);
			}
			Map<String, String> u = new LinkedHashMap<>();
			u.put("username", name);
			u.put("password", pass);
			users.put(name, u);
			return login(u);
		}
		case "/e/extend/app/collect_api.php":
			return keep(favs, "collect", user, p);
		case "/e/extend/app/splan_api.php":
			return keep(plans, "splan", user, p);
		case "/e/extend/app/realurl_cc.php": {
			Map<String, String> v = course(p.get("vid"));
			String uid = records("account").get(0).get("cc_uid"), vid = "";
			int w = parseInt(p.get("w_id"));
			if (v != null && w >= 1 && w <= parseInt(v.get("episode"))) {
				vid = md5(uid + "/" + v.get("id") + "/" + w);
			}
			return "<result><cc_uid>" + esc(uid) + "</cc_uid><cc_vid>" + vid + "</cc_vid></result>";
		}
		default:
			return null;
		}
	}

	private String login(Map<String, String> u) {
		String token = "", until = u == null ? null : u.get("vipuntil");
		boolean vip = until != null && until.compareTo(now()) > 0;
		if (u != null) {
			token = md5(Long.toString(random.nextLong())).toLowerCase();
			tokens.put(token, u.get("username"));
		}
		return "<result><ret_code>" + (u == null ? 1 : 0) + "</ret_code><token>" + token + "</token><isvip>" + vip
				+ "</isvip><userdate>" + (vip ? until : "0") + "</userdate></result>";
	}

	/** Favourites (what = "collect") or plans (what = "splan") of the token's user. */
	private String keep(Map<String, Map<String, Map<String, String>>> store, String what, String user, Map<String, String> p) {
		String act = p.getOrDefault("act", "");
		Map<String, Map<String, String>> mine = user == null ? new LinkedHashMap<>()
				: store.computeIfAbsent(user, k -> new LinkedHashMap<>());
		if (act.isEmpty()) {
			return list(new ArrayList<>(mine.values()));
		}
		String code = "1";
		Map<String, String> v = course(p.get("id"));
		if (user != null && act.equals("add_" + what) && v != null) {
			code = "2";
			if (!mine.containsKey(v.get("id"))) {
				Map<String, String> item = new LinkedHashMap<>();
				item.put("id", v.get("id"));
				if (what.equals("collect")) {
					item.put("favaid", String.valueOf(++favSeq));
					item.put("classid", v.get("classid"));
					item.put("favatime", now());
				} else {
					item.put("classid", v.get("classid"));
					item.put("updatetime", v.get("newstime"));
				}
				item.put("title", v.get("title"));
				item.put("titleurl", v.get("titleurl"));
				mine.put(v.get("id"), item);
				code = "0";
			}
		} else if (user != null && act.equals("del_" + what)) {
			mine.remove(p.getOrDefault("id", ""));
			code = "0";
		}
		return "<result><ret_code>" + code + "</ret_code></result>";
	}

	private List<Map<String, String>> records(String kind) {
		return catalogue.getOrDefault(kind, List.of());
	}

	private Map<String, String> course(String id) {
		return records("course").stream().filter(v -> v.get("id").equals(id)).findFirst().orElse(null);
	}

	private static String list(List<Map<String, String>> items) {
		StringBuilder sb = new StringBuilder("<list>");
		for (Map<String, String> item : items) {
			sb.append("<item>");
			item.forEach((k, v) -> sb.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>'));
			sb.append("</item>");
		}
		return sb.append("</list>").toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs alone: args [port] [versionCode]. */
	public static void main(String[] args) throws IOException {
		PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		if (args.length > 1) {
			s.setVersionCode(Integer.parseInt(args[1]));
		}
		System.out.println("portal stand-in on 127.0.0.1:" + s.getPort() + " (HTTP proxy), 127.0.0.1:" + s.getTlsProxyPort()
				+ " (HTTPS proxy), data " + s.data.getAbsolutePath());
	}
}
