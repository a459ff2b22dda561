// Stand-in for the app's backend (and the Facebook graph for graph.facebook.com), written from the
// app's own calls. One local HTTP server takes every host the app uses: it is meant to be reached as
// an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=port()), so each request line carries the
// whole URL and the host picks the handler.
//
// It reads requests on a plain socket rather than com.sun.net.httpserver.HttpServer: the app puts
// raw '[', ']', '|', '{' and '"' into its query strings, and HttpServer answers those with 400.
package greetzap.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

	/** One request as the handlers see it. */
	static final class Req {
		String method, host, path, query;
		Map<String, String> headers = Util.params();
		byte[] body = new byte[0];
		Map<String, String> params = Util.params();

		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}
	}

	/** One reply. */
	static final class Resp {
		final int status;
		final String type;
		final byte[] body;

		Resp(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Resp text(String s) {
			return new Resp(200, "text/plain; charset=utf-8", (s + "\r\n").getBytes(StandardCharsets.UTF_8));
		}

		static Resp json(int status, String s) {
			return new Resp(status, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		static Resp notFound() {
			return new Resp(404, "text/plain", "Not found".getBytes(StandardCharsets.US_ASCII));
		}
	}

	final Data data;
	private final Tasks tasks;
	private final Graph graph;
	private final StaticFiles files;

	// In-memory stores (what the app sent)
	final List<Map<String, String>> log = new CopyOnWriteArrayList<>();
	final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
	final Map<String, String> pins = new ConcurrentHashMap<>();
	final List<Map<String, String>> sms = new CopyOnWriteArrayList<>();
	final List<Map<String, String>> friends = new CopyOnWriteArrayList<>();
	final List<Map<String, String>> schedules = new CopyOnWriteArrayList<>();
	final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<>());
	final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
	final List<Map<String, String>> traffic = new CopyOnWriteArrayList<>();
	final List<Map<String, String>> invites = new CopyOnWriteArrayList<>();
	final List<Map<String, String>> fbPosts = new CopyOnWriteArrayList<>();

	private ServerSocket socket;
	private ExecutorService pool;

	public BackendServer(Path dataDir) {
		try {
			data = new Data(dataDir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		tasks = new Tasks(this);
		graph = new Graph(this);
		files = new StaticFiles(this);
		friends.addAll(data.seedContacts());
	}

	Tasks tasks() {
		return tasks;
	}

	StaticFiles files() {
		return files;
	}

	/** Starts on 127.0.0.1:port (0 = any free port). */
	public synchronized void start(int port) throws IOException {
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stub");
			t.setDaemon(true);
			return t;
		});
		final ServerSocket ss = socket;
		pool.execute(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					pool.execute(() -> serve(s));
				} catch (IOException e) {
					// closed
				}
			}
		});
		System.out.println("[backend] listening on 127.0.0.1:" + port() + ", data " + data.dir);
	}

	public int port() {
		return socket == null ? -1 : socket.getLocalPort();
	}

	public synchronized void stop() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			// ignore
		}
		if (pool != null)
			pool.shutdownNow();
	}

	// ---- what tests read ------------------------------------------------------------------

	/** Decoded params of every request for a task (any case); also FILEUPLOAD, GRAPH, STATIC. */
	public List<Map<String, String>> requests(String task) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> m : log)
			if (task.equalsIgnoreCase(m.get("task")))
				out.add(copy(m));
		return out;
	}

	/** Users by mobile (ADDUPDATEUSER, SETREGID, UPDATEFBTOKEN, FBREGISTER; "fb:<id>" without one). */
	public Map<String, Map<String, String>> users() {
		Map<String, Map<String, String>> out = new LinkedHashMap<>();
		users.forEach((k, v) -> out.put(k, copy(v)));
		return out;
	}

	/** Last PIN sent per mobile (SENDSMS). */
	public Map<String, String> pinsSent() {
		return new LinkedHashMap<>(pins);
	}

	/** SMS "sent" (msisdn, text with the PIN filled in, pin). */
	public List<Map<String, String>> sms() {
		return copies(sms);
	}

	/** Added contacts (id, owner, ownerfb, name, fnumber, gender, email, dob, anniversary, imgname). */
	public List<Map<String, String>> friends() {
		return copies(friends);
	}

	/** GREETSCH / GREETSCHINTL requests accepted (their params plus scheduleid, text, receivers, count). */
	public List<Map<String, String>> schedules() {
		return copies(schedules);
	}

	/** Uploaded files by name. */
	public Map<String, byte[]> uploads() {
		synchronized (uploads) {
			return new LinkedHashMap<>(uploads);
		}
	}

	/** ADDCARTITEM orders (params plus ordernumber, product). */
	public List<Map<String, String>> orders() {
		return copies(orders);
	}

	/** Page hits from ADDTRAFFICINFO (appname, msisdn, accessip, ishome, pagename, requestDate). */
	public List<Map<String, String>> traffic() {
		return copies(traffic);
	}

	/** Invitations (from, to, kind SMS|FB; FB app requests too). */
	public List<Map<String, String>> invites() {
		return copies(invites);
	}

	/** Facebook feed posts (graph POST /<id>/feed and POSTFBMSG). */
	public List<Map<String, String>> fbPosts() {
		return copies(fbPosts);
	}

	private static Map<String, String> copy(Map<String, String> m) {
		Map<String, String> c = Util.params();
		c.putAll(m);
		return c;
	}

	private static List<Map<String, String>> copies(List<Map<String, String>> l) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> m : l)
			out.add(copy(m));
		return out;
	}

	void record(String task, Map<String, String> params) {
		Map<String, String> m = copy(params);
		m.put("task", task);
		log.add(m);
	}

	/** An uploaded file by name, or by the same name with another extension (x.amr for x.wav). */
	byte[] upload(String name) {
		synchronized (uploads) {
			byte[] b = uploads.get(name);
			if (b != null)
				return b;
			String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
			for (Map.Entry<String, byte[]> e : uploads.entrySet())
				if (e.getKey().startsWith(base + ".") && e.getKey().indexOf('.', base.length() + 1) < 0)
					return e.getValue();
			return null;
		}
	}

	static void say(String line) {
		System.out.println("[backend] " + line);
	}

	// ---- HTTP ------------------------------------------------------------------------------

	private void serve(Socket s) {
		try (Socket sock = s) {
			sock.setSoTimeout(20000);
			InputStream in = new BufferedInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			String line = readLine(in);
			if (line == null || line.isEmpty())
				return;
			Req r = new Req();
			int a = line.indexOf(' '), b = line.lastIndexOf(' ');
			if (a < 0)
				return;
			r.method = line.substring(0, a).toUpperCase(Locale.ROOT);
			String target = (b > a && line.substring(b + 1).startsWith("HTTP/")) ? line.substring(a + 1, b) : line.substring(a + 1);
			for (String h; (h = readLine(in)) != null && !h.isEmpty();) {
				int c = h.indexOf(':');
				if (c > 0)
					r.headers.put(h.substring(0, c).trim(), h.substring(c + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(r.headers.get("Expect")))
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			r.body = readBody(in, r.headers);
			parseTarget(r, target);
			Resp resp;
			try {
				resp = route(r);
			} catch (RuntimeException e) {
				e.printStackTrace();
				resp = Resp.text("NOK:Server error");
			}
			String head = "HTTP/1.1 " + resp.status + (resp.status == 200 ? " OK" : resp.status == 404 ? " Not Found" : " Error")
					+ "\r\nContent-Type: " + resp.type + "\r\nContent-Length: " + resp.body.length + "\r\nConnection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.US_ASCII));
			if (!"HEAD".equals(r.method))
				out.write(resp.body);
			out.flush();
		} catch (IOException e) {
			// client went away
		}
	}

	private static void parseTarget(Req r, String target) {
		String t = target;
		int hash = t.indexOf('#');
		if (hash >= 0)
			t = t.substring(0, hash);
		String host = r.headers.getOrDefault("Host", "");
		int scheme = t.indexOf("://");
		if (scheme > 0 && scheme < 6) {
			t = t.substring(scheme + 3);
			int end = 0;
			while (end < t.length() && t.charAt(end) != '/' && t.charAt(end) != '?')
				end++;
			host = t.substring(0, end);
			t = t.substring(end);
		}
		int colon = host.lastIndexOf(':');
		if (colon > 0)
			host = host.substring(0, colon);
		r.host = host.toLowerCase(Locale.ROOT);
		int qm = t.indexOf('?');
		r.path = qm >= 0 ? t.substring(0, qm) : t;
		if (r.path.isEmpty())
			r.path = "/";
		r.query = qm >= 0 ? t.substring(qm + 1) : "";
	}

	private Resp route(Req r) {
		String p = r.path.toLowerCase(Locale.ROOT);
		if (r.host.equals("graph.facebook.com"))
			return graph.handle(r);
		if (p.equals("/mmurl/main.aspx") || p.equals("/partnerdnld/main.aspx") || p.equals("/appurl/appmain.aspx"))
			return tasks.handle(r);
		if (p.equals("/mmurl/fileupload.aspx"))
			return tasks.upload(r);
		return files.handle(r);
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			b.write(c);
		if (c < 0 && b.size() == 0)
			return null;
		String s = new String(b.toByteArray(), StandardCharsets.UTF_8);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private static byte[] readBody(InputStream in, Map<String, String> h) throws IOException {
		if ("chunked".equalsIgnoreCase(h.get("Transfer-Encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (String line; (line = readLine(in)) != null;) {
				int semi = line.indexOf(';');
				int n = Integer.parseInt((semi >= 0 ? line.substring(0, semi) : line).trim(), 16);
				if (n == 0) {
					while ((line = readLine(in)) != null && !line.isEmpty())
						;
					break;
				}
				b.write(in.readNBytes(n));
				readLine(in);
			}
			return b.toByteArray();
		}
		String len = h.get("Content-Length");
		return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len.trim()));
	}

	/** Runs alone: BackendServer [port (8080)] [data dir (stubs/server/data)]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
		new BackendServer(dir).start(port);
		// the accept thread is a daemon: keep the JVM alive
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			// exit
		}
	}
}
