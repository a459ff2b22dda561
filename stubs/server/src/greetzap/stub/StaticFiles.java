// Stand-in for the app's backend (and the Facebook graph for graph.facebook.com), written from the
// app's own calls: images, audio and web pages. Any image name gets a solid-colour placeholder per
// kind (data/images.tsv), any audio name a short silent mp3, and uploaded files are served back.
package greetzap.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import greetzap.stub.BackendServer.Req;
import greetzap.stub.BackendServer.Resp;

/**
 * Answers file requests by extension. Uploaded bytes are served back when the name was uploaded.
 * Otherwise any image name gets a cached solid-colour PNG and any audio name the same silent mp3.
 * Pages come from data/pages, and three .aspx pages are filled into a page template. Every request
 * is recorded and logged.
 */
final class StaticFiles {
	private final BackendServer s;
	private final Data d;
	private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

	StaticFiles(BackendServer s) {
		this.s = s;
		this.d = s.data;
	}

	Resp handle(Req r) {
		for (String[] kv : Util.pairs(r.query))
			r.params.putIfAbsent(kv[0], Util.decode(kv[1], true));
		String name = Util.decode(r.path.substring(r.path.lastIndexOf('/') + 1), false);
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
		Resp resp = serve(r, name, ext);
		Map<String, String> rec = Util.params();
		rec.putAll(r.params);
		rec.put("host", r.host);
		rec.put("path", r.path);
		rec.put("status", String.valueOf(resp.status));
		s.record("STATIC", rec);
		BackendServer.say("GET " + r.host + r.path + " -> " + resp.status + " " + resp.type + " " + resp.body.length + " bytes");
		return resp;
	}

	private Resp serve(Req r, String name, String ext) {
		byte[] up = name.isEmpty() ? null : s.upload(name);
		switch (ext) {
		case "png": case "jpg": case "jpeg": case "gif": case "bmp":
			if (up != null)
				return new Resp(200, ext.equals("png") ? "image/png" : "image/jpeg", up);
			return image(r.host + r.path, 0, 0);
		case "mp3": case "wav": case "amr": case "3gp": case "m4a":
			if (up != null)
				return new Resp(200, ext.equals("amr") ? "audio/amr" : "audio/mpeg", up);
			return new Resp(200, "audio/mpeg", d.mp3);
		case "html": case "htm":
			return page(name.replace("_app.", "."));
		case "aspx":
			return aspx(r, name.toLowerCase(Locale.ROOT));
		default:
			return Resp.notFound();
		}
	}

	/** Placeholder PNG for a host+path (w/h = 0: the kind's size). */
	Resp image(String hostPath, int w, int h) {
		int[] k = d.imageKind(hostPath);
		int width = w > 0 ? Math.min(w, 1024) : k[0], height = h > 0 ? Math.min(h, 1024) : k[1];
		byte[] png = pngs.computeIfAbsent(width + "x" + height + ":" + k[2], key -> Util.png(width, height, k[2]));
		return new Resp(200, "image/png", png);
	}

	private Resp page(String file) {
		Path p = d.dir.resolve("pages").resolve(file).normalize();
		if (!p.startsWith(d.dir.resolve("pages")) || !Files.isRegularFile(p))
			return Resp.notFound();
		try {
			return new Resp(200, "text/html; charset=utf-8", Files.readAllBytes(p));
		} catch (IOException e) {
			return Resp.notFound();
		}
	}

	private Resp template(String title, String body) {
		try {
			String t = new String(Files.readAllBytes(d.dir.resolve("pages/page.html")), StandardCharsets.UTF_8);
			return new Resp(200, "text/html; charset=utf-8",
					t.replace("{title}", esc(title)).replace("{body}", body).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			return Resp.notFound();
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The web pages the app opens in a WebView: voice card animation, preview, channel help. */
	private Resp aspx(Req r, String name) {
		String base = "http://" + r.host + "/vcardgreeting/";
		switch (name) {
		case "vcardgif.aspx":
			return template("Voice card", "<img src=\"" + base + "gif/" + esc(r.p("vcardgif")) + "\" style=\"width:100%\">");
		case "main.aspx": {
			Map<String, String> g = d.greeting(r.p("greetid"));
			if (g == null || !r.path.toLowerCase(Locale.ROOT).startsWith("/vcardgreeting/"))
				return Resp.notFound();
			String dpi = r.p("dpi").isEmpty() ? "mdpi" : r.p("dpi");
			return template(r.p("vcardimg").isEmpty() ? g.get("album") : r.p("vcardimg"),
					"<img src=\"" + base + "img/" + esc(g.get("img").replace(".png", "_image_" + dpi + ".jpg")) + "\" style=\"width:100%\">"
							+ "<p>" + esc(g.get("text")) + "</p><p>Language: " + esc(r.p("language")) + "</p>"
							+ "<p>Price: INR " + esc(g.get("price")) + " + " + esc(g.get("ship")) + " shipping</p>");
		}
		case "helpcontextual.aspx":
			for (Map<String, String> c : d.contextual)
				if (c.get("channel").equals(r.p("channel").trim()))
					return template("Help: " + c.get("title"), "<p>" + esc(c.get("text")) + "</p>");
			return Resp.notFound();
		default:
			return Resp.notFound();
		}
	}
}
