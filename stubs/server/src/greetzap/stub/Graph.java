// Stand-in for the Facebook graph (graph.facebook.com) as the app's calls use it, and part of the
// stand-in for the app's backend: /me, /me/friends, /<id>, /fql (likes, photos), pictures, feed posts
// and app requests. The user and friends come from data/fb_users.tsv, birthdays relative to today.
package greetzap.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import greetzap.stub.BackendServer.Req;
import greetzap.stub.BackendServer.Resp;

/**
 * Routes a graph.facebook.com request by its path segments to canned JSON built from Data, then
 * records the call and logs a shortened reply, so nothing reaches Facebook.
 */
final class Graph {
	private final BackendServer s;
	private final Data d;
	private final AtomicInteger ids = new AtomicInteger(70000);

	Graph(BackendServer s) {
		this.s = s;
		this.d = s.data;
	}

	Resp handle(Req r) {
		for (String[] kv : Util.pairs(r.query))
			r.params.putIfAbsent(kv[0], Util.decode(kv[1], true));
		if (r.headers.getOrDefault("Content-Type", "").startsWith("application/x-www-form-urlencoded"))
			for (String[] kv : Util.pairs(new String(r.body, StandardCharsets.UTF_8)))
				r.params.putIfAbsent(kv[0], Util.decode(kv[1], true));
		String method = r.p("method").equalsIgnoreCase("post") ? "POST" : r.method;
		String path = Util.decode(r.path, false).replaceFirst("^/v\\d+\\.\\d+/", "/");
		List<String> seg = new ArrayList<>();
		for (String x : path.split("/"))
			if (!x.isEmpty())
				seg.add(x);
		Resp resp = route(r, method, seg);
		Map<String, String> rec = Util.params();
		rec.putAll(r.params);
		rec.put("path", path);
		rec.put("method", method);
		rec.put("status", String.valueOf(resp.status));
		s.record("GRAPH", rec);
		String body = resp.type.startsWith("application/json") ? new String(resp.body, StandardCharsets.UTF_8) : resp.type;
		BackendServer.say("GRAPH " + method + " " + path + " -> " + resp.status + " " + (body.length() > 90 ? body.substring(0, 90) + "..." : body));
		return resp;
	}

	private static Resp error(int status, int code, String message) {
		return Resp.json(status, "{\"error\":{\"message\":" + Util.q(message) + ",\"type\":\"OAuthException\",\"code\":" + code + "}}");
	}

	private Resp route(Req r, String method, List<String> seg) {
		// Picture requests are answered below with a 200 PNG placeholder, whereas the Graph API
		// answers /<id>/picture with a redirect to the image unless redirect=false is passed.
		String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1).toLowerCase(Locale.ROOT);
		// pictures and photo files are plain image fetches without a token
		if (last.equals("picture"))
			return s.files().image("graph.facebook.com/picture", num(r.p("width")), num(r.p("height")));
		if (last.endsWith(".jpg") || last.endsWith(".png"))
			return s.files().image("graph.facebook.com/" + last, 0, 0);
		// Any non-empty token passes unchecked, whereas the Graph API rejects an invalid or
		// expired token with an OAuthException.
		String token = r.p("access_token").trim();
		if (token.isEmpty())
			return error(400, 2500, "An active access token must be used to query information about the current user.");
		Map<String, String> me = d.fbUser("me");
		String first = seg.isEmpty() ? "" : seg.get(0).equals("me") ? me.get("id") : seg.get(0);
		if (method.equals("POST")) {
			if (seg.size() == 2 && last.equals("feed"))
				return feed(r, first);
			if (seg.size() == 2 && last.equals("apprequests"))
				return appRequest(r, first);
			if (seg.size() == 2 && last.equals("activities"))
				return Resp.json(200, "{\"success\":true}");
			return error(404, 803, "Unknown path components: /" + String.join("/", seg));
		}
		if (seg.size() == 1 && seg.get(0).equals("fql"))
			return fql(r.p("q"));
		if (seg.size() == 1) {
			Map<String, String> u = d.fbUser(first);
			return u == null ? error(404, 803, "Some of the aliases you requested do not exist: " + first) : Resp.json(200, Data.fbUserJson(u, true));
		}
		if (seg.size() == 2 && last.equals("friends") && first.equals(me.get("id"))) {
			List<String> out = new ArrayList<>();
			for (Map<String, String> u : d.fbUsers)
				if ("friend".equals(u.get("role")))
					out.add(Data.fbUserJson(u, true));
			return Resp.json(200, "{\"data\":" + Util.arr(out) + "}");
		}
		return error(404, 803, "Unknown path components: /" + String.join("/", seg));
	}

	private static String photo(Map<String, String> p, String size) {
		return "http://graph.facebook.com/photos/" + p.get("pid") + "_" + size + ".jpg";
	}

	private static int num(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The two FQL queries the app runs: the page's like count and the user's photos. */
	private Resp fql(String q) {
		String query = q.toLowerCase(Locale.ROOT);
		List<String> out = new ArrayList<>();
		// Only a substring of the lowercased query is matched, so selected fields and WHERE
		// clauses are ignored and every photo comes back, whereas real FQL parses the whole
		// statement.
		if (query.contains("from link_stat")) {
			// likes grow with what the app posted here
			out.add("{\"total_count\":" + (1200 + s.fbPosts.size()) + "}");
		} else if (query.contains("from photo")) {
			for (Map<String, String> p : d.fbPhotos)
				out.add(Util.obj("pid", p.get("pid"), "src", photo(p, "s"), "src_big", photo(p, "b")));
		} else {
			return error(400, 601, "Parser error: unsupported query");
		}
		return Resp.json(200, "{\"data\":" + Util.arr(out) + "}");
	}

	private Resp feed(Req r, String to) {
		if (r.p("message").isEmpty() && r.p("link").isEmpty() && r.p("picture").isEmpty())
			return error(400, 100, "Missing message or attachment");
		String id = to + "_" + ids.incrementAndGet();
		Map<String, String> p = Util.params();
		p.putAll(r.params);
		p.remove("access_token");
		p.put("source", "GRAPH");
		p.put("to", to);
		p.put("id", id);
		s.fbPosts.add(p);
		return Resp.json(200, "{\"id\":" + Util.q(id) + "}");
	}

	private Resp appRequest(Req r, String from) {
		String picked = r.p("to");
		// without "to" the requests dialog lets the user pick from the friend list: the stand-in picks them all
		if (picked.trim().isEmpty())
			for (Map<String, String> u : d.fbUsers)
				if ("friend".equals(u.get("role")))
					picked += "," + u.get("id");
		List<String> to = new ArrayList<>();
		for (String t : picked.split(","))
			if (!t.trim().isEmpty())
				to.add(Util.q(t.trim()));
		if (to.isEmpty())
			return error(400, 100, "Missing recipients");
		String id = String.valueOf(ids.incrementAndGet());
		for (String t : picked.split(","))
			if (!t.trim().isEmpty())
				s.tasks().addInvite(from, t.trim(), "FBREQUEST");
		return Resp.json(200, "{\"request\":" + Util.q(id) + ",\"to\":" + Util.arr(to) + "}");
	}
}
