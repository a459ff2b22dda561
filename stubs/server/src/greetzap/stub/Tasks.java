// Stand-in for the app's backend (and the Facebook graph for graph.facebook.com), written from the
// app's own calls: the Main.aspx / appmain.aspx tasks and FileUpload.aspx. Each reply is one line in
// the form the app parses (UrlProcessor keeps only the first line; "NOK:" marks a failure).
package greetzap.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import greetzap.stub.BackendServer.Req;
import greetzap.stub.BackendServer.Resp;

/**
 * Collects the task name and parameters from the query and any form body, then runs the handler
 * for that task and answers with one text line: OK or OK:<value> on success, NOK:<reason> on
 * failure or on a RuntimeException. Handlers keep state only in the BackendServer's lists and maps
 * (users, friends, pins, schedules, invites, orders, uploads), so a later task sees what an
 * earlier one stored; for example, ADDUPDATEUSER compares its pin with the one SENDSMS saved for
 * the same number. Every task is recorded and logged.
 */
final class Tasks {
	/**
	 * Key and IV of the app's RijndaelCrypt (AES/CBC/PKCS5Padding, Base64 output), which encrypts the
	 * install referrer's utm_campaign: the same values as RijndaelCrypt.AES_KEY / AES_IV.
	 */
	static final String CAMPAIGN_KEY = "GzApp2013KeyAes1";
	static final String CAMPAIGN_IV = "GzApp2013InitVec";

	/** Values the app URL-encodes (URLEncoder: '+' is a space); all others arrive raw. */
	private static final Map<String, Set<String>> FORM = Map.of(
			"SENDSMS", Set.of("msisdn", "smsmsg"),
			"INVITEFRDFB", Set.of("fbfriendids"),
			"POSTFBMSG", Set.of("postmessage", "fbfrienduid", "fbfriendname"),
			"GREETSCH", Set.of("messagetext"),
			"GREETSCHINTL", Set.of("messagetext"),
			"APPDOWNLOAD", Set.of("utm_campaign"));

	/** Keys each content type's list item carries besides the common ones, and their column. */
	private static final Map<String, String[]> TYPE_KEYS = Map.of(
			"SMS", new String[] { "VoiceFilePath", "voice", "VoiceGender", "gender" },
			"VOICE", new String[] { "VoiceFilePath", "voice", "VoiceGender", "gender" },
			"MUSIC", new String[] { "Album", "album", "VoiceFilePath", "voice", "VoiceGender", "gender" },
			"FRIENDS", new String[] { "ImgPath", "img", "VoiceFilePath", "voice", "VoiceGender", "gender" },
			"ECARD", new String[] { "ImgPath", "img" },
			"CUSTOM", new String[] { "ImgPath", "img" },
			"VCARD", new String[] { "Album", "album", "ImgPath", "img" },
			"GIFTS", new String[] { "detailsforweb", "album", "previewimageurl", "preview", "imagepath", "img" },
			"FLOWERS", new String[] { "detailsforweb", "album", "previewimageurl", "preview", "imagepath", "img" });

	private static final String PIN_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private final BackendServer s;
	private final Data d;
	private final Random random = new Random();
	private final AtomicInteger friendIds = new AtomicInteger(1000);
	private final AtomicInteger scheduleIds = new AtomicInteger(5000);
	private final AtomicInteger orderIds = new AtomicInteger(1);

	Tasks(BackendServer s) {
		this.s = s;
		this.d = s.data;
	}

	Resp handle(Req r) {
		List<String[]> raw = Util.pairs(r.query);
		boolean formBody = r.headers.getOrDefault("Content-Type", "").startsWith("application/x-www-form-urlencoded");
		int queryCount = raw.size();
		if (formBody)
			raw.addAll(Util.pairs(new String(r.body, StandardCharsets.UTF_8)));
		String task = "";
		for (String[] kv : raw)
			if (kv[0].equalsIgnoreCase("task"))
				task = kv[1].trim().toUpperCase(Locale.ROOT);
		Set<String> form = FORM.getOrDefault(task, Set.of());
		for (int i = 0; i < raw.size(); i++) {
			String[] kv = raw.get(i);
			String v = Util.decode(kv[1], i >= queryCount || form.contains(kv[0].toLowerCase(Locale.ROOT)));
			String old = r.params.get(kv[0]);
			if (old == null || old.isEmpty())
				r.params.put(kv[0], v);
		}
		String reply;
		try {
			reply = run(task, r);
		} catch (RuntimeException e) {
			reply = "NOK:Invalid request " + e.getClass().getSimpleName();
		}
		s.record(task, r.params);
		BackendServer.say(task + summary(r.params) + " -> " + (reply.length() > 90 ? reply.substring(0, 90) + "..." : reply));
		return Resp.text(reply);
	}

	private static String summary(Map<String, String> p) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			String k = e.getKey().toLowerCase(Locale.ROOT);
			if (k.equals("task") || k.equals("servicename") || k.equals("mode") || k.equals("version") || k.equals("operator"))
				continue;
			String v = e.getValue();
			b.append(' ').append(e.getKey()).append('=').append(v.length() > 40 ? v.substring(0, 40) + "..." : v);
		}
		return b.toString();
	}

	private String run(String task, Req r) {
		switch (task) {
		case "GETBANNER": return banners();
		case "GETFEST": return festivals(r);
		case "GETGREETING": return greetings(r);
		case "GETTEMPLATE": return templates();
		case "GETFBICONIMAGE": return fbIcons(r);
		case "GETSTATELIST": return states(null);
		case "GETCITYLIST": return cities(null, r.p("stateID"));
		case "GETPINCODELIST": return pincodes(r.p("cityID"));
		case "GETSTATEBYPRODUCT": return productStates(r);
		case "GETCITYBYPRODUCT": return productCities(r, "0");
		case "GETCITYBYPRODUCTSTATE": return productCities(r, r.p("stateid"));
		case "GETSTATEBYPRODUCTCITY": return productCityState(r);
		case "GETADDEDFRIEND": return addedFriends(r);
		case "ADDUPDATEFRIEND": return addUpdateFriend(r);
		case "DELETEFRIEND": return deleteFriend(r);
		case "ADDUPDATEUSER": return addUpdateUser(r);
		case "SENDSMS": return sendSms(r);
		case "GREETSCH": return schedule(r, false);
		case "GREETSCHINTL": return schedule(r, true);
		case "INVITEFRD": return invite(r);
		case "INVITEFRDFB": return inviteFb(r);
		case "SETREGID": return setRegId(r);
		case "UPDATEFBTOKEN": return updateFbToken(r);
		case "POSTFBMSG": return postFbMsg(r);
		case "FBREGISTER": return fbRegister(r);
		case "ADDGREETINGPLAYINFO": return playInfo(r);
		case "ADDTRAFFICINFO": return trafficInfo(r);
		case "ADDCARTITEM": return addCartItem(r);
		case "APPDOWNLOAD": return appDownload(r);
		case "APPDOWNLOADERR": return "OK";
		case "BUYFESTIVAL": return "NOK:Purchase not verified";
		default: return "NOK:Unknown task";
		}
	}

	// ---- lists ------------------------------------------------------------------------------

	private String banners() {
		List<String> out = new ArrayList<>();
		for (Map<String, String> b : d.banners)
			out.add(Util.obj("id", b.get("id"), "type", b.get("type"), "imgname", b.get("imgname"),
					"DefaultCatId", b.get("DefaultCatId"), "DefaultCatName", b.get("DefaultCatName")));
		return Util.arr(out);
	}

	private String festivals(Req r) {
		String type = r.p("contenttype"), lang = r.p("lang");
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> f : d.festivals)
			if ((type.isEmpty() || Util.listed(f.get("types"), type)) && (lang.isEmpty() || Util.listed(f.get("langs"), lang)))
				rows.add(f);
		rows.sort(Comparator.comparing(f -> Data.nextLocalDate(f.get("date"))));
		List<String> out = new ArrayList<>();
		for (Map<String, String> f : rows)
			out.add(Util.obj("FestId", f.get("FestId"), "FestDisplayName", f.get("FestDisplayName"),
					"FestStartDate", Data.nextDate(f.get("date")), "ImgSmall", f.get("ImgSmall")));
		return Util.arr(out);
	}

	private String greetings(Req r) {
		int cat;
		try {
			cat = Integer.parseInt(r.p("catid").trim());
		} catch (NumberFormatException e) {
			return "NOK:Invalid category";
		}
		String type = r.p("contenttype").toUpperCase(Locale.ROOT), lang = r.p("lang");
		String[] keys = TYPE_KEYS.get(type);
		if (keys == null)
			return "NOK:Unknown content type";
		List<String> out = new ArrayList<>();
		for (Map<String, String> g : d.greetings) {
			if (!g.get("type").equals(type) || !d.catMatches(g.get("cats"), cat))
				continue;
			if (!g.get("lang").equals("*") && !g.get("lang").equalsIgnoreCase(lang))
				continue;
			List<String> kv = new ArrayList<>(List.of("CategoryID", String.valueOf(cat), "id", g.get("id"),
					"GreetingText", g.get("text"), "Price", g.get("price"), "ShippingPrice", g.get("ship"),
					"PriceDollar", g.get("usd"), "PriceIntl", g.get("intl"),
					"ShippingPriceIntlDollar", g.get("shipusd"), "ShippingPriceIntl", g.get("shipintl")));
			for (int i = 0; i < keys.length; i += 2) {
				kv.add(keys[i]);
				kv.add(g.get(keys[i + 1]));
			}
			out.add(Util.obj(kv.toArray(new String[0])));
		}
		return Util.arr(out);
	}

	private String templates() {
		List<String> out = new ArrayList<>();
		for (Map<String, String> t : d.templates)
			out.add(Util.obj("id", t.get("id"), "name", t.get("name"), "imgname", t.get("imgname")));
		return Util.arr(out);
	}

	private String fbIcons(Req r) {
		String cat = r.p("catid").trim();
		List<String> out = new ArrayList<>();
		for (Map<String, String> t : d.fbIcons)
			if (t.get("catid").equals(cat))
				out.add(Util.obj("id", t.get("id"), "value", t.get("value")));
		return Util.arr(out);
	}

	// ---- states, cities, pincodes -----------------------------------------------------------

	private String states(Map<String, String> product) {
		List<String> out = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		for (Map<String, String> p : d.cities(product))
			if (!seen.contains(p.get("stateID"))) {
				seen.add(p.get("stateID"));
				out.add(Util.obj("ID", p.get("stateID"), "Name", p.get("state")));
			}
		return Util.arr(out);
	}

	/** Cities of a state ("0" = all, for a product only), optionally where a product goes. */
	private String cities(Map<String, String> product, String stateId) {
		List<String> out = new ArrayList<>();
		for (Map<String, String> p : d.cities(product))
			if (p.get("stateID").equals(stateId.trim()) || (product != null && stateId.trim().equals("0")))
				out.add(Util.obj("ID", p.get("cityID"), "Name", p.get("city")));
		return Util.arr(out);
	}

	private String pincodes(String cityId) {
		List<String> out = new ArrayList<>();
		for (Map<String, String> p : d.places)
			if (p.get("cityID").equals(cityId.trim()))
				for (String pin : p.get("pincodes").split(","))
					out.add(Util.obj("City", p.get("cityID"), "PinCode", pin.trim()));
		return Util.arr(out);
	}

	private String productStates(Req r) {
		Map<String, String> product = d.product(r.p("productid"));
		return product == null ? "NOK:Unknown product" : states(product);
	}

	private String productCities(Req r, String stateId) {
		Map<String, String> product = d.product(r.p("productid"));
		return product == null ? "NOK:Unknown product" : cities(product, stateId);
	}

	private String productCityState(Req r) {
		Map<String, String> product = d.product(r.p("productid"));
		if (product == null)
			return "NOK:Unknown product";
		List<String> out = new ArrayList<>();
		for (Map<String, String> p : d.cities(product))
			if (p.get("city").equalsIgnoreCase(r.p("city").trim()))
				out.add(Util.obj("ID", p.get("stateID"), "Name", p.get("state")));
		return Util.arr(out);
	}

	// ---- added contacts ---------------------------------------------------------------------

	private boolean owns(Map<String, String> f, String msisdn, String fbid) {
		if (!msisdn.isEmpty())
			return msisdn.equals(f.get("owner"));
		return !fbid.isEmpty() && fbid.equals(f.get("ownerfb"));
	}

	private String addedFriends(Req r) {
		String m = r.p("msisdn").trim(), fb = r.p("facebookid").trim();
		if (m.isEmpty() && fb.isEmpty())
			return "NOK:User not registered";
		List<String> out = new ArrayList<>();
		for (Map<String, String> f : s.friends)
			if (owns(f, m, fb))
				out.add(Util.obj("id", f.get("id"), "name", f.get("name"), "imgname", f.get("imgname"),
						"fnumber", f.get("fnumber"), "gender", f.get("gender"), "email", f.get("email"),
						"dob", f.get("dob"), "anniversary", f.get("anniversary")));
		return Util.arr(out);
	}

	private String addUpdateFriend(Req r) {
		String m = r.p("msisdn").trim(), fb = r.p("facebookid").trim(), id = r.p("friendid").trim();
		if (m.isEmpty() && fb.isEmpty())
			return "NOK:User not registered";
		if (r.p("friendName").trim().isEmpty())
			return "NOK:Name is required";
		Map<String, String> f = null;
		if (id.isEmpty() || id.equals("0")) {
			f = Util.params();
			f.put("id", String.valueOf(friendIds.incrementAndGet()));
			s.friends.add(f);
		} else {
			for (Map<String, String> x : s.friends)
				if (x.get("id").equals(id))
					f = x;
			if (f == null)
				return "NOK:Contact not found";
		}
		f.put("owner", m);
		f.put("ownerfb", fb);
		f.put("name", r.p("friendName"));
		f.put("fnumber", r.p("friendMobile"));
		f.put("gender", r.p("freindGender"));
		f.put("email", r.p("friendEmail"));
		f.put("dob", r.p("friendDOB"));
		f.put("anniversary", r.p("friendAnni"));
		f.put("imgname", r.p("imagename"));
		return "OK:" + f.get("id");
	}

	private String deleteFriend(Req r) {
		String id = r.p("friendid").trim();
		return s.friends.removeIf(f -> f.get("id").equals(id)) ? "OK" : "NOK:Contact not found";
	}

	// ---- users ------------------------------------------------------------------------------

	private Map<String, String> user(String msisdn, String fbid) {
		String key = !msisdn.trim().isEmpty() ? msisdn.trim() : "fb:" + fbid.trim();
		return s.users.computeIfAbsent(key, k -> Util.params());
	}

	private static boolean mobileOk(String m) {
		return Util.digits(m).length() >= 10;
	}

	private String addUpdateUser(Req r) {
		String m = r.p("msisdn").trim();
		if (!mobileOk(m))
			return "NOK:Invalid mobile number";
		Map<String, String> u = user(m, "");
		for (String k : new String[] { "msisdn", "pin", "username", "email", "state", "city", "facebookid", "partnerid", "appflow" })
			u.put(k, r.p(k));
		String sent = s.pins.get(m);
		u.put("pinverified", String.valueOf(sent != null && sent.equalsIgnoreCase(r.p("pin").trim())));
		return "OK";
	}

	private String sendSms(Req r) {
		String m = r.p("MSISDN").trim();
		if (!mobileOk(m))
			return "NOK:Invalid mobile number";
		StringBuilder pin = new StringBuilder();
		for (int i = 0; i < 5; i++)
			pin.append(PIN_CHARS.charAt(random.nextInt(PIN_CHARS.length())));
		String text = r.p("smsmsg").replace("GREETZAPPIN", pin);
		s.pins.put(m, pin.toString());
		Map<String, String> msg = Util.params();
		msg.put("msisdn", m);
		msg.put("text", text);
		msg.put("pin", pin.toString());
		// No SMS is sent: the text with the PIN filled in only goes to s.sms and the console, and
		// the PIN itself comes back in the reply.
		s.sms.add(msg);
		BackendServer.say("SMS to " + m + ": " + text);
		return "OK:" + pin;
	}

	private String setRegId(Req r) {
		if (r.p("regid").trim().isEmpty())
			return "NOK:Invalid registration id";
		Map<String, String> u = user(r.p("msisdn"), r.p("facebookid"));
		u.put("regid", r.p("regid"));
		u.put("isactive", r.p("isactive"));
		if (!r.p("facebookid").isEmpty())
			u.put("facebookid", r.p("facebookid"));
		return "OK";
	}

	private String updateFbToken(Req r) {
		String t = r.p("fbtoken").trim();
		if (t.isEmpty() || t.equals("null"))
			return "NOK:Invalid token";
		user(r.p("msisdn"), "").put("fbtoken", t);
		return "OK";
	}

	private String fbRegister(Req r) {
		String id = r.p("facebookid").trim();
		if (id.isEmpty() || id.equals("null"))
			return "NOK:Invalid Facebook id";
		Map<String, String> u = user(r.p("msisdn"), id);
		u.put("facebookid", id);
		u.put("facebookname", r.p("facebookname"));
		u.put("facebookdob", r.p("facebookdob"));
		u.put("facebookgender", r.p("facebookgender"));
		u.put("facebookemail", r.p("facebookemail"));
		return "OK";
	}

	// ---- sending ----------------------------------------------------------------------------

	/** GREETSCH (tmsisdn=[phone:name;email,...]) and GREETSCHINTL (receiverdetail=[fbid::name;;email||refer,...]). */
	private String schedule(Req r, boolean intl) {
		String greetid = r.p("greetid").trim(), cu = r.p("cuFileName").trim(), img = r.p("imagename").trim();
		String sendas = r.p("sendas").trim();
		if (!intl && r.p("fmsisdn").trim().isEmpty())
			return "NOK:Sender not registered";
		if (!cu.isEmpty() && s.upload(cu) == null)
			return "NOK:File not found " + cu;
		if (!img.isEmpty() && !img.startsWith("http") && s.upload(img) == null)
			return "NOK:File not found " + img;
		Map<String, String> g = d.greeting(greetid);
		String msg = r.p("messagetext");
		boolean custom = !cu.isEmpty() || !img.isEmpty() || greetid.equals("0") || greetid.equals("CU");
		if (g == null && !custom && msg.trim().isEmpty())
			return "NOK:Unknown greeting";
		if (greetid.equals("CU") && cu.isEmpty())
			return "NOK:No recording";
		List<String> receivers = new ArrayList<>();
		for (String e : Util.list(intl ? r.p("receiverdetail") : r.p("tmsisdn"))) {
			String id = intl ? e.split("::", -1)[0] : e.split("[:;]", -1)[0];
			String email = e.contains(";") ? e.substring(e.lastIndexOf(';') + 1).split("\\|\\|")[0] : "";
			if ((intl ? !id.trim().isEmpty() : mobileOk(id)) || email.contains("@"))
				receivers.add(e.trim());
		}
		if (receivers.isEmpty() && !sendas.equals("ALL"))
			return "NOK:No valid receiver";
		Map<String, String> sch = Util.params();
		sch.putAll(r.params);
		String id = String.valueOf(scheduleIds.incrementAndGet());
		sch.put("scheduleid", id);
		sch.put("text", !msg.trim().isEmpty() ? msg : g != null ? g.get("text") : "");
		sch.put("receivers", String.join(",", receivers));
		sch.put("count", String.valueOf(receivers.size()));
		// The schedule is only stored in s.schedules, and no greeting is delivered to the
		// receivers here.
		s.schedules.add(sch);
		return "OK:" + id;
	}

	private String invite(Req r) {
		List<String> to = Util.list(r.p("tmsisdn"));
		if (to.isEmpty())
			return "NOK:No contacts selected";
		for (String t : to)
			addInvite(r.p("fmsisdn"), t.trim(), "SMS");
		return "OK:" + to.size();
	}

	private String inviteFb(Req r) {
		List<String> to = Util.list(r.p("fbfriendids"));
		if (to.isEmpty())
			return "NOK:No friends selected";
		for (String t : to)
			addInvite(r.p("facebookid"), t.trim(), "FB");
		return "OK:" + to.size();
	}

	void addInvite(String from, String to, String kind) {
		Map<String, String> i = Util.params();
		i.put("from", from);
		i.put("to", to);
		i.put("kind", kind);
		// Invites are only recorded in s.invites; no SMS, Facebook message or request notification
		// goes out.
		s.invites.add(i);
	}

	private String postFbMsg(Req r) {
		Map<String, String> p = Util.params();
		p.put("source", "POSTFBMSG");
		p.put("msisdn", r.p("msisdn"));
		p.put("message", r.p("postmessage"));
		p.put("to", r.p("fbfrienduid"));
		p.put("toname", r.p("fbfriendname"));
		// The post is only stored in s.fbPosts, where Graph's link_stat count picks it up; nothing
		// is posted to Facebook.
		s.fbPosts.add(p);
		return "OK";
	}

	private String playInfo(Req r) {
		return d.greeting(r.p("GreetID")) == null ? "NOK:Unknown greeting" : "OK";
	}

	private static final Pattern OBJ = Pattern.compile("\\{([^{}]*)\\}");
	private static final Pattern FIELD = Pattern.compile("\"([^\"]*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	private String trafficInfo(Req r) {
		Matcher o = OBJ.matcher(r.p("TrafficData"));
		int n = 0;
		while (o.find()) {
			Map<String, String> hit = Util.params();
			Matcher f = FIELD.matcher(o.group(1));
			while (f.find())
				hit.put(f.group(1), f.group(2));
			s.traffic.add(hit);
			n++;
		}
		return n == 0 ? "NOK:No traffic data" : "OK:" + n;
	}

	private String addCartItem(Req r) {
		Map<String, String> product = d.product(r.p("greetid"));
		if (product == null)
			return "NOK:Unknown product";
		String cu = r.p("cuFileName").trim();
		if (!cu.isEmpty() && s.upload(cu) == null)
			return "NOK:File not found " + cu;
		Map<String, String> o = Util.params();
		o.putAll(r.params);
		String num = String.format("GZ%06d", orderIds.getAndIncrement());
		o.put("ordernumber", num);
		o.put("product", product.get("album"));
		o.put("paid", "false");
		s.orders.add(o);
		// the app keeps everything after the first four characters as the order number
		return "OK: " + num;
	}

	private String appDownload(Req r) {
		String c = r.p("utm_campaign");
		if (c.isEmpty())
			return "OK";
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CAMPAIGN_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(CAMPAIGN_IV.getBytes(StandardCharsets.UTF_8)));
			String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(c.trim())), StandardCharsets.UTF_8);
			r.params.put("campaign", plain);
			return "OK";
		} catch (Exception e) {
			return "NOK:Invalid campaign";
		}
	}

	// ---- FileUpload.aspx --------------------------------------------------------------------

	Resp upload(Req r) {
		for (String[] kv : Util.pairs(r.query))
			r.params.putIfAbsent(kv[0], Util.decode(kv[1], false));
		byte[] content = r.body;
		String partName = "";
		String ct = r.headers.getOrDefault("Content-Type", "");
		int bi = ct.indexOf("boundary=");
		if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && bi > 0) {
			String boundary = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
			byte[][] part = firstFilePart(r.body, boundary);
			content = part == null ? new byte[0] : part[1];
			partName = part == null ? "" : new String(part[0], StandardCharsets.UTF_8);
		}
		String name = r.p("filename").trim().isEmpty() ? partName : r.p("filename").trim();
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		Map<String, String> rec = Util.params();
		rec.putAll(r.params);
		rec.put("filename", name);
		rec.put("size", String.valueOf(content.length));
		s.record("FILEUPLOAD", rec);
		String reply;
		if (name.isEmpty())
			reply = "NOK:No file name";
		else if (content.length == 0)
			reply = "NOK:Empty file";
		else {
			s.uploads.put(name, content);
			reply = "OK:" + name;
		}
		BackendServer.say("FILEUPLOAD " + name + " " + content.length + " bytes -> " + reply);
		return Resp.text(reply);
	}

	/** {filename, bytes} of the first part with a filename (else the first part), or null. */
	private static byte[][] firstFilePart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[][] first = null;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int end = indexOf(body, next, headEnd + 4);
			if (end < 0)
				end = body.length;
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
			Matcher m = Pattern.compile("filename=\"?([^\";\r\n]*)").matcher(head);
			if (m.find())
				return new byte[][] { m.group(1).getBytes(StandardCharsets.UTF_8), content };
			if (first == null)
				first = new byte[][] { new byte[0], content };
			pos = end < body.length ? end + 2 : -1;
		}
		return first;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i + needle.length <= hay.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
