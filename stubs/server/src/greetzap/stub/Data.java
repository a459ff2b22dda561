// Stand-in for the app's backend (and the Facebook graph for graph.facebook.com), written from the
// app's own calls: the data files under stubs/server/data and lookups on them.
package greetzap.stub;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Data {
	final Path dir;
	final List<Map<String, String>> banners, categories, festivals, greetings, places, templates, fbIcons, fbUsers,
			fbPhotos, contacts, images, contextual;
	final byte[] mp3;

	Data(Path dir) throws IOException {
		this.dir = dir.toAbsolutePath();
		banners = Util.tsv(dir.resolve("banners.tsv"));
		categories = Util.tsv(dir.resolve("categories.tsv"));
		festivals = Util.tsv(dir.resolve("festivals.tsv"));
		greetings = Util.tsv(dir.resolve("greetings.tsv"));
		places = Util.tsv(dir.resolve("places.tsv"));
		templates = Util.tsv(dir.resolve("templates.tsv"));
		fbIcons = Util.tsv(dir.resolve("fbicons.tsv"));
		fbUsers = Util.tsv(dir.resolve("fb_users.tsv"));
		fbPhotos = Util.tsv(dir.resolve("fb_photos.tsv"));
		contacts = Util.tsv(dir.resolve("contacts.tsv"));
		images = Util.tsv(dir.resolve("images.tsv"));
		contextual = Util.tsv(dir.resolve("pages/contextual.tsv"));
		mp3 = Files.readAllBytes(dir.resolve("audio/silence.mp3"));
	}

	Map<String, String> greeting(String id) {
		for (Map<String, String> g : greetings)
			if (g.get("id").equals(id.trim()))
				return g;
		return null;
	}

	/** A shop item (voice card, gift, flowers) by id, or null. */
	Map<String, String> product(String id) {
		Map<String, String> g = greeting(id);
		return g != null && isShop(g.get("type")) ? g : null;
	}

	static boolean isShop(String type) {
		return type.equals("VCARD") || type.equals("GIFTS") || type.equals("FLOWERS");
	}

	String categoryKind(int catId) {
		for (Map<String, String> c : categories)
			if (c.get("id").equals(String.valueOf(catId)))
				return c.get("kind");
		for (Map<String, String> f : festivals)
			if (f.get("FestId").equals(String.valueOf(catId)))
				return "festival";
		return null;
	}

	/** Does a greeting row's "cats" cell cover this category? */
	boolean catMatches(String cats, int catId) {
		String kind = categoryKind(catId);
		if (kind == null)
			return false;
		if (cats.equals("*"))
			return kind.equals("general") || kind.equals("festival");
		if (cats.equals("fest"))
			return kind.equals("festival");
		return Util.listed(cats, String.valueOf(catId));
	}

	/** Next date of a festival (MM-dd) from today, as shown by the app. */
	static String nextDate(String mmdd) {
		return nextLocalDate(mmdd).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
	}

	static LocalDate nextLocalDate(String mmdd) {
		LocalDate today = LocalDate.now();
		MonthDay md = MonthDay.parse("--" + mmdd);
		LocalDate d = md.atYear(today.getYear());
		return d.isBefore(today) ? md.atYear(today.getYear() + 1) : d;
	}

	/** Cities where a product is delivered (every city for "*"). */
	List<Map<String, String>> cities(Map<String, String> product) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> p : places)
			if (product == null || Util.listed(product.get("cities"), p.get("cityID")))
				out.add(p);
		return out;
	}

	/** Added contacts from contacts.tsv, with dates made relative to today. */
	List<Map<String, String>> seedContacts() {
		List<Map<String, String>> out = new ArrayList<>();
		int id = 1;
		for (Map<String, String> c : contacts) {
			Map<String, String> f = Util.params();
			f.put("id", String.valueOf(id++));
			f.put("owner", c.get("owner"));
			f.put("ownerfb", "");
			f.put("name", c.get("name"));
			f.put("fnumber", c.get("fnumber"));
			f.put("gender", c.get("gender"));
			f.put("email", c.get("email"));
			f.put("dob", Util.date(c.get("dob"), c.get("year")));
			f.put("anniversary", Util.date(c.get("anni"), c.get("anniyear")));
			f.put("imgname", c.get("imgname"));
			out.add(f);
		}
		return out;
	}

	Map<String, String> fbUser(String id) {
		for (Map<String, String> u : fbUsers)
			if (id.equals(u.get("id")) || (id.equals("me") && "me".equals(u.get("role"))))
				return u;
		return null;
	}

	/** Graph user JSON: id, name, gender, email, birthday (MM/dd/yyyy, only when shared), picture. */
	static String fbUserJson(Map<String, String> u, boolean picture) {
		StringBuilder b = new StringBuilder("{");
		b.append("\"id\":").append(Util.q(u.get("id")));
		b.append(",\"name\":").append(Util.q(u.get("name")));
		b.append(",\"gender\":").append(Util.q(u.get("gender")));
		b.append(",\"email\":").append(Util.q(u.get("email")));
		String bday = Util.date(u.get("bday"), u.get("year"));
		if (!bday.isEmpty())
			b.append(",\"birthday\":").append(Util.q(bday));
		if (picture)
			b.append(",\"picture\":{\"data\":{\"url\":").append(Util.q("http://graph.facebook.com/" + u.get("id") + "/picture"))
					.append(",\"is_silhouette\":false}}");
		return b.append('}').toString();
	}

	/** Placeholder PNG size and colour for a request (images.tsv, first match). */
	int[] imageKind(String hostPath) {
		String s = hostPath.toLowerCase(Locale.ROOT);
		for (Map<String, String> k : images)
			if (k.get("match").equals("*") || s.contains(k.get("match")))
				return new int[] { Integer.parseInt(k.get("width")), Integer.parseInt(k.get("height")),
						Integer.parseInt(k.get("color"), 16) };
		return new int[] { 64, 64, 0x999999 };
	}
}
