/*
 * Stand-in server for the app's backend (behind R.string.http_url, login_http_url and user_logo).
 * It answers every endpoint the app calls on localhost:18080 from stubs/server/data.json and
 * the params sent, and keeps what the app sends (users, comments, praise, copies, feedback, EU codes)
 * in memory.
 */
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Collator;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	public static final int PORT = 18080;
	public static final String BASE = "http://localhost:" + PORT;
	static final int DAILY_EU_CODES = 3;
	static final Object LOCK = new Object();
	static HttpServer server;
	static JSONObject data;
	static String newest, oldest;
	static final Map<String, JSONObject> places = new LinkedHashMap<>(), journeys = new LinkedHashMap<>(), users = new LinkedHashMap<>(),
			copies = new LinkedHashMap<>();
	static final List<JSONObject> countries = new ArrayList<>(), cities = new ArrayList<>(), attrs = new ArrayList<>(), notes = new ArrayList<>(),
			guides = new ArrayList<>(), destComments = new ArrayList<>(), itinComments = new ArrayList<>(), feedback = new ArrayList<>(),
			destErrors = new ArrayList<>();
	static final Map<String, Set<String>> praise = new HashMap<>();
	static final Map<String, boolean[]> destStates = new HashMap<>();
	static final Map<String, byte[]> avatars = new HashMap<>(), images = new HashMap<>(), pdfs = new HashMap<>();
	static final Map<String, List<JSONObject>> euCodes = new HashMap<>();
	static final Random random = new Random();
	static int nextCopyId = 301;

	/** Starts the server once for this process; later calls do nothing. */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			load();
			s.createContext("/", StandInServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
		} catch (BindException e) {
			System.err.println("stand-in server: port " + PORT + " already in use");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The feedback kept: {uid, content}. */
	public static List<JSONObject> feedback() {
		return copy(feedback);
	}

	/** The error reports kept (AddDestErr): {id, uid, content}. */
	public static List<JSONObject> destErrors() {
		return copy(destErrors);
	}

	/** The destination comments, newest first: {dest_id, uid, date, rating (1 to 5 stars), content, imps (a JSONArray)}. */
	public static List<JSONObject> destComments() {
		return copy(destComments);
	}

	/** The journey comments, newest first: {itin_id, uid, date, content}. */
	public static List<JSONObject> itinComments() {
		return copy(itinComments);
	}

	/** Sets the newest and the oldest app version served, which AppVersion compares the sent one with. */
	public static void setVersions(String newestVersion, String oldestVersion) {
		synchronized (LOCK) {
			newest = newestVersion;
			oldest = oldestVersion;
		}
	}

	static List<JSONObject> copy(List<JSONObject> l) {
		synchronized (LOCK) {
			return new ArrayList<>(l);
		}
	}

	static void load() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
		newest = s(data.optJSONObject("version"), "newest");
		oldest = s(data.optJSONObject("version"), "oldest");
		for (String[] k : new String[][] { { "countries", "2" }, { "cities", "3" }, { "attractions", "4" } })
			for (JSONObject p : list(k[0])) {
				p.put("type", k[1]);
				places.put(s(p, "id"), p);
				(k[1].equals("2") ? countries : k[1].equals("3") ? cities : attrs).add(p);
			}
		for (JSONObject j : list("journeys"))
			journeys.put(s(j, "id"), j);
		for (JSONObject u : list("users"))
			users.put(s(u, "userId"), u);
		for (JSONObject e : list("eucodes"))
			euCodes.computeIfAbsent(s(e, "device"), k -> new ArrayList<>()).add(e);
		notes.addAll(list("notes"));
		guides.addAll(list("guides"));
		destComments.addAll(list("dest_comments"));
		itinComments.addAll(list("itin_comments"));
		for (JSONObject g : guides)
			pdfs.put(s(g, "file"), pdf(s(g, "file"), s(place(s(g, "place")), "en")));
	}

	static List<JSONObject> list(String key) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < data.optJSONArray(key).length(); i++)
			l.add(data.optJSONArray(key).optJSONObject(i));
		return l;
	}

	static void handle(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/"))
				send(ex, 200, "image/png", image(path.substring(5)));
			else if (path.startsWith("/avatar/"))
				avatar(ex, path.substring(8));
			else if (path.startsWith("/guide/"))
				guide(ex, path.substring(7));
			else {
				Map<String, String> p = params(ex);
				JSONObject reply;
				synchronized (LOCK) {
					reply = api(path.substring(1), p);
				}
				sendJson(ex, reply == null ? 404 : 200, reply == null ? fail("未知接口: " + path) : reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				sendJson(ex, 500, fail(String.valueOf(e)));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** The form-encoded UTF-8 body (and query) as a map. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String kv : (query + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	static JSONObject api(String name, Map<String, String> p) throws Exception {
		String id = p.getOrDefault("id", ""), uid = p.getOrDefault("uid", "");
		JSONObject user = users.get(uid);
		switch (name) {
		case "app/AppVersion": {
			String v = p.get("version");
			if (v == null || v.isEmpty())
				return fail("缺少版本号");
			return ok(o("new_version", newest, "new_appurl", s(data.optJSONObject("version"), "appurl"), "version_model",
					compare(v, newest) >= 0 ? 1 : compare(v, oldest) >= 0 ? 2 : 3));
		}
		case "user/Login": {
			JSONObject u = userByName(p.get("username"));
			if (u == null || !s(u, "password").equals(p.get("password")))
				return o("Success", "FALSE", "errorMsg", "用户名或密码错误");
			String status = avatars.containsKey(s(u, "userId")) ? "1" : "0";
			return o("Success", "TRUE", "errorMsg", "", "userId", s(u, "userId"), "username", s(u, "username"), "email", s(u, "email"), "nickname",
					s(u, "nickname"), "sightml", s(u, "sightml"), "avatarstatus", status, "coverimagestatus", "0", "origavatarstatus", status,
					"updateinfo", "");
		}
		case "user/Register": {
			String n = p.getOrDefault("username", "").trim(), pw = p.getOrDefault("password", "");
			String msg = n.isEmpty() || pw.isEmpty() ? "用户名和密码不能为空" : userByName(n) != null ? "该用户名已被注册" : null;
			if (msg != null)
				return o("Success", "FALSE", "errorMsg", msg);
			String newId = String.valueOf(users.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0) + 1);
			users.put(newId, o("userId", newId, "username", n, "password", pw, "email", p.getOrDefault("email", ""), "nickname", n, "sightml", ""));
			return o("Success", "TRUE", "errorMsg", "", "userId", newId);
		}
		case "app/ModifyName":
		case "app/ModifySign": {
			String key = name.endsWith("Name") ? "nickname" : "sightml", value = p.getOrDefault(key, "").trim();
			if (user == null || value.isEmpty())
				return fail(user == null ? "用户不存在" : "内容不能为空");
			user.put(key, value);
			return ok(null);
		}
		case "app/UpdateAvatar": {
			if (user == null || p.getOrDefault("avatar", "").isEmpty())
				return fail(user == null ? "用户不存在" : "没有头像数据");
			avatars.put(uid, Base64.getMimeDecoder().decode(p.get("avatar")));
			return ok(null);
		}
		case "app/AppHomeInfo": {
			JSONArray bars = new JSONArray();
			for (JSONObject b : list("banners")) {
				int type = b.optInt("type");
				String bid = s(b, "id");
				bars.put(o("id", bid, "type", type, "name", s(type == 5 ? journeys.get(bid) : type >= 2 && type <= 4 ? place(bid) : b, "name"), "link",
						s(b, "link"), "logo", img("banner_" + (bars.length() + 1))));
			}
			JSONObject home = data.optJSONObject("home");
			return ok(null).put("advbar_data", bars).put("adv_rec_data", o("logo", img("rec_shake"))).put("hotel_url", s(home, "hotel_url"))
					.put("insurance_url", s(home, "insurance_url"));
		}
		case "app/AppDestination": {
			JSONArray rc = new JSONArray(), rci = new JSONArray(), rt = new JSONArray();
			JSONObject top = data.optJSONObject("top");
			for (int i = 0; i < top.optJSONArray("countries").length(); i++) {
				JSONObject c = place(top.optJSONArray("countries").optString(i));
				rc.put(o("country_id", s(c, "id"), "country_name", s(c, "name"), "logo", logo(c)));
			}
			for (int i = 0; i < top.optJSONArray("cities").length(); i++) {
				JSONObject c = place(top.optJSONArray("cities").optString(i));
				rci.put(o("city_id", s(c, "id"), "city_name", s(c, "name"), "logo", logo(c)));
			}
			for (JSONObject t : list("themes")) {
				JSONArray ds = new JSONArray();
				for (int i = 0; i < t.optJSONArray("dests").length(); i++) {
					JSONObject d = place(t.optJSONArray("dests").optString(i));
					ds.put(o("dest_id", s(d, "id"), "dest_name", s(d, "name"), "dest_type", s(d, "type")));
				}
				rt.put(o("theme_logo", img("theme_" + (rt.length() + 1)), "theme_name", s(t, "name"), "remdest", ds));
			}
			return ok(o("remcounty", rc, "remcity", rci, "remtheme", rt));
		}
		case "app/AppSearchDest": {
			String key = p.getOrDefault("key", "").trim().toLowerCase(Locale.ROOT);
			JSONArray r = new JSONArray();
			for (JSONObject d : places.values())
				if (!key.isEmpty() && (s(d, "name") + "\n" + s(d, "en")).toLowerCase(Locale.ROOT).contains(key))
					r.put(o("dest_type", s(d, "type"), "dest_id", s(d, "id"), "dest_name", s(d, "name"), "description", s(d, "brief"), "parent_name",
							d.has("country") ? s(place(s(d, "country")), "name") : d.has("city") ? s(place(s(d, "city")), "name") : "欧洲"));
			return ok(r);
		}
		case "app/AppEuropeCountry": {
			JSONArray r = new JSONArray();
			for (JSONObject c : countries)
				r.put(o("id", s(c, "id"), "name", s(c, "name"), "city_count", "" + citiesOf(c).size()));
			return ok(r);
		}
		case "app/AppMoreCountry": {
			List<JSONObject> l = new ArrayList<>(countries), r = new ArrayList<>();
			String sort = p.getOrDefault("sort_type", "name");
			l.sort(sort.equals("name") ? byName() : sort.equals("low_to_high") ? byHeat().reversed() : byHeat());
			for (JSONObject c : page(l, p))
				r.add(o("id", s(c, "id"), "name", s(c, "name"), "logo", logo(c), "rating", s(c, "rating"), "city_count", "" + citiesOf(c).size(),
						"attr_count", "" + attrsOf(c).size()));
			return paged(r);
		}
		case "app/AppMoreCity": {
			String country = p.getOrDefault("country_id", "0");
			List<JSONObject> l = new ArrayList<>(), r = new ArrayList<>();
			for (JSONObject c : cities)
				if (country.equals("0") || s(c, "country").equals(country))
					l.add(c);
			l.sort("2".equals(p.get("sort_type")) ? byName() : byHeat());
			for (JSONObject c : page(l, p))
				r.add(o("id", s(c, "id"), "name", s(c, "name"), "logo", logo(c), "attr_count", "" + attrsOf(c).size(), "bestday", s(c, "days"),
						"rating", s(c, "rating")));
			return paged(r);
		}
		case "app/AppCountryCity": {
			JSONObject c = place(id, "2");
			if (c == null)
				return fail("没有该国家");
			List<JSONObject> l = citiesOf(c);
			String t = p.getOrDefault("type", "3");
			l.sort(t.equals("1") ? byName() : t.equals("2") ? byHeat().reversed() : byHeat());
			JSONArray r = new JSONArray();
			for (JSONObject ci : l)
				r.put(o("city_id", s(ci, "id"), "name_ch", s(ci, "name"), "name_en", s(ci, "en"), "logo", logo(ci), "rating", s(ci, "rating"),
						"attr_count", "" + attrsOf(ci).size(), "bestday", s(ci, "days"), "lat", s(ci, "lat"), "lng", s(ci, "lng")));
			return ok(r);
		}
		case "app/AppCityInfo":
		case "app/AppCountryInfo": {
			boolean city = name.endsWith("CityInfo");
			String pre = city ? "city_" : "country_";
			JSONObject c = place(id, city ? "3" : "2");
			if (c == null)
				return fail("没有该地点");
			JSONArray rec = new JSONArray();
			for (JSONObject j : journeys.values())
				for (String[] leg : route(j))
					if (leg[0].equals(id) || s(place(leg[0]), "country").equals(id)) {
						rec.put(o("itin_id", j.optInt("id"), "itin_name", s(j, "name")));
						break;
					}
			List<JSONObject> gs = guidesOf(id);
			return ok(o(pre + "logo", logo(c), pre + "rate", c.optInt("rating"), pre + "brief", s(c, "brief"), pre + "sight_nums",
					city ? attrsOf(c).size() : citiesOf(c).size(), pre + "stay_days", c.optInt("days"), pre + "traffic", s(c, "traffic"),
					pre + "notice", "<h3>" + s(c, "name") + "旅行须知</h3><p>" + s(city ? place(s(c, "country")) : c, "notice") + "</p>",
					pre + "stategy_link", gs.isEmpty() ? "" : guideUrl(gs.get(0)), pre + "itin_nums", rec.length(), "rec_itin", rec));
		}
		case "app/AppCityAttr": {
			JSONObject c = place(p.getOrDefault("city_id", ""), "3");
			if (c == null)
				return fail("没有该城市");
			double lat = dbl(p.get("lat")), lng = dbl(p.get("lng"));
			List<JSONObject> l = attrsOf(c), r = new ArrayList<>();
			l.sort("distantce".equals(p.get("sort_type")) ? Comparator.comparingDouble(a -> dist(a, lat, lng)) : byHeat());
			for (JSONObject a : page(l, p))
				r.add(o("attr_id", s(a, "id"), "name_ch", s(a, "name"), "name_en", s(a, "en"), "logo", logo(a), "dist",
						Math.round(dist(a, lat, lng) * 100) / 100.0, "rating", a.optInt("rating"), "lat", s(a, "lat"), "lng", s(a, "lng")));
			return paged(r);
		}
		case "app/AppAttrInfo": {
			JSONObject a = place(id, "4");
			if (a == null)
				return fail("没有该景点");
			JSONArray imgs = new JSONArray();
			for (int i = 1; i <= 4; i++)
				imgs.put(img("attr_" + id + "_" + i));
			return ok(o("attr_name", s(a, "name"), "logo", logo(a), "rating", a.optInt("rating"), "images", imgs, "brief", s(a, "brief"), "traffic",
					traffic(a), "lat", s(a, "lat"), "lng", s(a, "lng")));
		}
		case "app/CityRecNotes": {
			// itin_id=5 marks a country id, otherwise the id is a city's
			if (place(id, "5".equals(p.get("itin_id")) ? "2" : "3") == null)
				return fail("没有该地点");
			List<JSONObject> l = new ArrayList<>();
			for (int i = 0; i < notes.size(); i++)
				if (s(notes.get(i), "place").equals(id))
					l.add(o("title", s(notes.get(i), "title"), "url", "http://notes.travel.example/" + (i + 1) + ".html"));
			return paged(page(l, p));
		}
		case "app/AppCountryVisa": {
			JSONObject c = place(p.getOrDefault("country_id", ""), "2");
			return c == null ? fail("没有该国家") : paged(page(visas(c), p));
		}
		case "app/AddDestErr": {
			String content = p.getOrDefault("content", "").trim();
			if (place(id) == null || content.isEmpty())
				return fail(content.isEmpty() ? "内容不能为空" : "没有该地点");
			destErrors.add(o("id", id, "uid", uid, "content", content));
			return ok(null);
		}
		case "app/AppUserDestState": {
			boolean[] st = destStates.getOrDefault(uid + "|" + p.get("dest_id"), new boolean[2]);
			return (user == null ? fail("用户不存在") : ok(null)).put("want", st[0]).put("been", st[1]);
		}
		case "app/AppChangeWant":
		case "app/AppChangeBeen": {
			String dest = p.getOrDefault("dest_id", "");
			if (user == null || place(dest) == null)
				return fail(user == null ? "用户不存在" : "没有该地点");
			destStates.computeIfAbsent(uid + "|" + dest, k -> new boolean[2])[name.endsWith("Want") ? 0 : 1] = "true".equalsIgnoreCase(p.get("tag"))
					|| "1".equals(p.get("tag"));
			return ok(null);
		}
		case "app/AppDestCommonds": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : destComments)
				if (s(c, "dest_id").equals(id))
					l.add(comment(c).put("rating", c.optInt("rating")));
			return paged(page(l, p));
		}
		case "app/AddDestCommond": {
			String dest = p.getOrDefault("dest_id", ""), content = p.getOrDefault("content", "").trim();
			int rating = (int) dbl(p.get("rating"));
			if (user == null || place(dest) == null)
				return fail(user == null ? "请先登录" : "没有该地点");
			if (content.isEmpty() || rating < 1 || rating > 5)
				return fail("请评分并填写点评内容");
			destComments.add(0, o("dest_id", dest, "uid", uid, "date", today(), "rating", rating, "content", content, "imps",
					new JSONArray(p.getOrDefault("imps", "[]"))));
			return ok(null);
		}
		case "app/GetTravelingTipsByOwner": {
			if (place(id) == null)
				return fail("没有该地点");
			JSONArray r = new JSONArray();
			for (JSONObject g : guidesOf(id))
				r.put(o("addtime", s(g, "addtime"), "picture_url", img("guide_" + s(g, "file").replace(".pdf", "")), "download_url", guideUrl(g),
						"profile", s(g, "profile"), "size", pdfs.get(s(g, "file")).length, "name", s(g, "name")));
			return ok(r);
		}
		case "app/AppOfficalItin": {
			// days_sort: "0" all, "1" under 5 days, "2" 5-7, "3" 8-10, "4" 11-15, "5" over 15
			int[][] ranges = { { 0, 999 }, { 0, 4 }, { 5, 7 }, { 8, 10 }, { 11, 15 }, { 16, 999 } };
			int[] range = ranges[Math.max(0, Math.min(5, (int) dbl(p.get("days_sort"))))];
			List<JSONObject> l = new ArrayList<>(), r = new ArrayList<>();
			for (JSONObject j : journeys.values())
				if (days(j) >= range[0] && days(j) <= range[1])
					l.add(j);
			l.sort("pageViews".equals(p.get("sort_type")) ? Comparator.comparingInt((JSONObject j) -> j.optInt("views")).reversed()
					: Comparator.comparing((JSONObject j) -> s(j, "date")).reversed());
			for (JSONObject j : page(l, p))
				r.add(o("id", s(j, "id"), "name", s(j, "name"), "imgurl", img("journey_" + s(j, "id")), "add_date", s(j, "date"), "browse_count",
						s(j, "views"), "itin_url", img("journey_" + s(j, "id"))));
			return paged(r);
		}
		case "app/AppItinInfo": {
			JSONObject j = journey(id);
			if (j == null)
				return fail("没有该行程");
			JSONArray visas = new JSONArray(), hotels = new JSONArray(), cityDays = new JSONArray();
			Set<String> seen = new HashSet<>();
			List<String> line = new ArrayList<>();
			List<String[]> route = route(j);
			for (String[] leg : route) {
				JSONObject c = place(leg[0]), v = visas(place(s(c, "country"))).get(0);
				if (seen.add(s(c, "country")))
					visas.put(o("itin_visa_name", s(v, "title"), "itin_visa_url", s(v, "url")));
				hotels.put(o("name", s(c, "name") + "酒店", "url", s(data.optJSONObject("home"), "hotel_url") + "?city=" + s(c, "en").replace(' ', '+')));
				cityDays.put(o("city_name", s(c, "name"), "days", leg[1], "cityid", s(c, "id"), "lng", s(c, "lng"), "lat", s(c, "lat")));
				line.add(s(c, "name"));
			}
			JSONObject first = place(route.get(0)[0]), last = place(route.get(route.size() - 1)[0]);
			return ok(o("itin_id", id, "itin_name", s(j, "name"), "praise_count", "" + praiseCount(j), "line_drive_line", String.join(" - ", line),
					"itin_visa", visas, "itin_hotel", hotels, "itin_flights", "北京 - " + s(first, "name") + "，" + s(last, "name") + " - 北京",
					"itin_flights_url", "http://flight.travel.example/?to=" + s(first, "en").replace(' ', '+'), "sale_tickets_url",
					j.optBoolean("tickets", true) ? "http://tickets.travel.example/?itin=" + s(j, "id") : "", "itin_city_nums", "" + route.size(), "itin_days", "" + days(j),
					"itin_city_day", cityDays, "share", share(j)));
		}
		case "app/AppItinDay": {
			JSONObject j = journey(p.getOrDefault("itin_id", ""));
			int day = (int) dbl(p.get("day")), start = 1;
			if (j == null)
				return fail("没有该行程");
			for (String[] leg : route(j)) {
				int n = Integer.parseInt(leg[1]);
				if (day >= start && day < start + n) {
					// the city's attractions, by heat, shared out over its days (a day short of them gets one again)
					JSONObject c = place(leg[0]);
					List<JSONObject> l = attrsOf(c), picked = new ArrayList<>();
					l.sort(byHeat());
					for (int i = day - start; i < l.size(); i += n)
						picked.add(l.get(i));
					if (picked.isEmpty() && !l.isEmpty())
						picked.add(l.get((day - start) % l.size()));
					JSONArray as = new JSONArray();
					// the itinerary's star bars take the rating on their 5-star scale, a whole number
					for (JSONObject a : picked)
						as.put(o("attr_id", s(a, "id"), "name_ch", s(a, "name"), "name_en", s(a, "en"), "brief", s(a, "brief"), "traffic", traffic(a),
								"rating", "" + a.optInt("rating") / 2, "logo", logo(a), "lat", s(a, "lat"), "lng", s(a, "lng")));
					return ok(o("itin_count", days(j), "attr_count", as.length(), "attrs", as, "cities",
							new JSONArray().put(o("name_ch", s(c, "name"), "name_en", s(c, "en"))), "share", share(j)));
				}
				start += n;
			}
			return fail("没有第" + day + "天的行程");
		}
		case "app/AppMyItin": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : copies.values())
				if (s(c, "uid").equals(uid)) {
					JSONObject j = journey(s(c, "orig"));
					StringBuilder arrange = new StringBuilder("共" + days(j) + "天：");
					for (String[] leg : route(j))
						arrange.append(s(place(leg[0]), "name")).append(leg[1]).append("天 ");
					l.add(0, o("itin_id", s(c, "itin_id"), "itin_name", s(j, "name"), "itin_arrange", arrange.toString().trim(), "itin_url",
							img("journey_" + s(j, "id")), "go_date", s(c, "go_date")));
				}
			return paged(page(l, p));
		}
		case "app/CopyItin": {
			JSONObject j = journey(id);
			if (user == null || j == null)
				return fail(user == null ? "请先登录" : "没有该行程");
			String copyId = "" + nextCopyId++;
			copies.put(copyId, o("itin_id", copyId, "orig", s(j, "id"), "uid", uid, "go_date", today()));
			return ok(null);
		}
		case "app/PraiseItin": {
			JSONObject j = journey(id);
			if (user == null || j == null)
				return fail(user == null ? "请先登录" : "没有该行程").put("cancel", 0).put("count", j == null ? 0 : praiseCount(j));
			Set<String> set = praise.computeIfAbsent(s(j, "id"), k -> new HashSet<>());
			boolean cancel = !set.add(uid);
			if (cancel)
				set.remove(uid);
			return ok(null).put("cancel", cancel ? 1 : 0).put("count", praiseCount(j));
		}
		case "app/AppItinCommonds": {
			JSONObject j = journey(id);
			if (j == null)
				return fail("没有该行程");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : itinComments)
				if (s(c, "itin_id").equals(s(j, "id")))
					l.add(comment(c));
			return ok(o("ppaging", o("total_count", l.size()), "pagingmodel", new JSONArray(page(l, p))));
		}
		case "app/AddItinCommond": {
			JSONObject j = journey(id);
			String content = p.getOrDefault("content", "").trim();
			if (user == null || j == null || content.isEmpty())
				return fail(user == null ? "请先登录" : j == null ? "没有该行程" : "评论内容不能为空");
			itinComments.add(0, o("itin_id", s(j, "id"), "uid", uid, "date", today(), "content", content));
			return ok(null);
		}
		case "app/AddFeedback": {
			String content = p.getOrDefault("content", "").trim();
			if (user == null || content.isEmpty())
				return fail(user == null ? "请先登录" : "意见内容不能为空");
			feedback.add(o("uid", uid, "content", content));
			return ok(null);
		}
		case "app/GetEuCode": {
			// up to DAILY_EU_CODES codes a day per device, each valid for 30 days
			List<JSONObject> l = euCodes.computeIfAbsent(p.getOrDefault("device", ""), k -> new ArrayList<>());
			LocalDate now = LocalDate.now();
			long todays = l.stream().filter(e -> s(e, "begintime").equals(now.toString())).count();
			if (todays >= DAILY_EU_CODES)
				return o("Succ", false, "Msg", "今天的" + DAILY_EU_CODES + "次机会已用完，明天再来吧！", "JsonModel", new JSONObject());
			Set<String> taken = new HashSet<>();
			euCodes.values().forEach(c -> c.forEach(e -> taken.add(s(e, "eucode"))));
			String code;
			do
				code = "EU" + (10000000 + random.nextInt(90000000));
			while (taken.contains(code));
			JSONObject e = o("eucode", code, "begintime", now.toString(), "endtime", now.plusDays(30).toString(), "leavecount",
					DAILY_EU_CODES - todays - 1);
			l.add(e);
			return o("Succ", true, "Msg", "恭喜您获得EU码！", "JsonModel", euCode(e));
		}
		case "app/UserEuCodes": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject e : euCodes.getOrDefault(p.getOrDefault("device", ""), new ArrayList<>()))
				l.add(0, euCode(e));
			l.sort(Comparator.comparingInt(e -> e.optInt("state")));
			return o("Succ", true, "Msg", "", "JsonModel", new JSONArray(l));
		}
		default:
			return null;
		}
	}

	static JSONObject o(Object... kv) {
		JSONObject r = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2)
				r.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return r;
	}

	static String s(JSONObject o, String key) {
		return o.optString(key);
	}

	static JSONObject ok(Object jsonmodel) {
		return jsonmodel == null ? o("succ", true, "msg", "") : o("succ", true, "msg", "", "jsonmodel", jsonmodel);
	}

	static JSONObject fail(String msg) {
		return o("succ", false, "msg", msg);
	}

	static JSONObject paged(List<JSONObject> items) {
		return ok(o("pagingmodel", new JSONArray(items)));
	}

	/** Page `index` (1-based) of `count` items. */
	static List<JSONObject> page(List<JSONObject> l, Map<String, String> p) {
		int index = Math.max(1, (int) dbl(p.getOrDefault("index", "1"))), count = Math.max(1, (int) dbl(p.getOrDefault("count", "10")));
		int from = Math.min(l.size(), (index - 1) * count);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + count)));
	}

	static double dbl(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Compares dotted versions number by number ("1.10" > "1.9", "1.1" == "1.1.0"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Double.compare(i < x.length ? dbl(x[i].replaceAll("\\D", "")) : 0, i < y.length ? dbl(y[i].replaceAll("\\D", "")) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	static Comparator<JSONObject> byHeat() {
		return Comparator.comparingInt((JSONObject o) -> o.optInt("heat")).reversed();
	}

	/** By Chinese name, in pinyin order. */
	static Comparator<JSONObject> byName() {
		Collator c = Collator.getInstance(Locale.CHINA);
		return (a, b) -> c.compare(s(a, "name"), s(b, "name"));
	}

	static JSONObject place(String id) {
		return places.get(id);
	}

	/** The place of that id if it is of that type ("2" country, "3" city, "4" attraction). */
	static JSONObject place(String id, String type) {
		JSONObject p = places.get(id);
		return p != null && s(p, "type").equals(type) ? p : null;
	}

	static List<JSONObject> citiesOf(JSONObject country) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : cities)
			if (s(c, "country").equals(s(country, "id")))
				l.add(c);
		return l;
	}

	/** The attractions of a city, or of all cities of a country. */
	static List<JSONObject> attrsOf(JSONObject place) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : attrs)
			if (s(a, "city").equals(s(place, "id")) || s(place(s(a, "city")), "country").equals(s(place, "id")))
				l.add(a);
		return l;
	}

	static List<JSONObject> guidesOf(String placeId) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject g : guides)
			if (s(g, "place").equals(placeId))
				l.add(g);
		return l;
	}

	static String guideUrl(JSONObject g) {
		return BASE + "/guide/" + s(g, "file");
	}

	/** A country's visa pages, one per topic of the data. */
	static List<JSONObject> visas(JSONObject country) {
		List<JSONObject> l = new ArrayList<>();
		JSONArray topics = data.optJSONArray("visa_topics");
		String name = s(country, "name").replaceAll(".*（(.*)）", "$1");
		for (int i = 0; i < topics.length(); i++)
			l.add(o("title", name + topics.optString(i), "url",
					"http://visa.travel.example/" + s(country, "en").toLowerCase(Locale.ROOT).replace(' ', '-') + "/" + (i + 1) + ".html"));
		return l;
	}

	/** Haversine distance in km. */
	static double dist(JSONObject a, double lat, double lng) {
		double la1 = Math.toRadians(a.optDouble("lat")), la2 = Math.toRadians(lat);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(lng - a.optDouble("lng")) / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static String traffic(JSONObject a) {
		JSONObject c = place(s(a, "city"));
		return "距" + s(c, "name") + "市中心约" + Math.round(dist(a, c.optDouble("lat"), c.optDouble("lng")) * 10) / 10.0 + "公里，" + s(c, "traffic");
	}

	/** An official journey by id, or the one a user's copy was made from. */
	static JSONObject journey(String id) {
		JSONObject c = copies.get(id);
		return journeys.get(c == null ? id : s(c, "orig"));
	}

	/** The journey's legs: {city id, days}. */
	static List<String[]> route(JSONObject j) {
		List<String[]> l = new ArrayList<>();
		for (String leg : s(j, "route").split(","))
			l.add(leg.split(":"));
		return l;
	}

	static int days(JSONObject j) {
		int n = 0;
		for (String[] leg : route(j))
			n += Integer.parseInt(leg[1]);
		return n;
	}

	static int praiseCount(JSONObject j) {
		return j.optInt("praise") + praise.getOrDefault(s(j, "id"), new HashSet<>()).size();
	}

	static JSONObject share(JSONObject j) {
		return o("content", "我在欧游发现了一条好行程：" + s(j, "name") + "（" + days(j) + "天）", "url", "http://share.travel.example/itin/" + s(j, "id"));
	}

	static JSONObject comment(JSONObject c) {
		JSONObject u = users.get(s(c, "uid"));
		return o("user_icon", BASE + "/avatar/" + s(c, "uid"), "user_name", u == null ? "" : s(u, "nickname"), "comment_date", s(c, "date"), "content",
				s(c, "content"));
	}

	static JSONObject userByName(String name) {
		for (JSONObject u : users.values())
			if (s(u, "username").equals(name))
				return u;
		return null;
	}

	/** A kept code as replied: state 1 while valid, 3 (expired) once its end date has passed. */
	static JSONObject euCode(JSONObject e) {
		return o("eucode", s(e, "eucode"), "begintime", s(e, "begintime"), "endtime", s(e, "endtime"), "leavecount", e.optInt("leavecount"), "state",
				LocalDate.parse(s(e, "endtime")).isBefore(LocalDate.now()) ? 3 : 1);
	}

	static String today() {
		return LocalDate.now().toString();
	}

	static String img(String name) {
		return BASE + "/img/" + name + ".png";
	}

	static String logo(JSONObject place) {
		return img(new String[] { "", "", "country", "city", "attr" }[place.optInt("type")] + "_" + s(place, "id"));
	}

	/** A small PNG of one colour, chosen by its name. */
	static byte[] image(String name) throws IOException {
		synchronized (images) {
			byte[] b = images.get(name);
			if (b == null) {
				BufferedImage bi = new BufferedImage(108, 57, BufferedImage.TYPE_INT_RGB);
				int[] px = new int[108 * 57];
				Arrays.fill(px, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
				bi.setRGB(0, 0, 108, 57, px, 0, 108);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(bi, "png", out);
				images.put(name, b = out.toByteArray());
			}
			return b;
		}
	}

	/** The avatar the user uploaded, or a generated one. */
	static void avatar(HttpExchange ex, String uid) throws IOException {
		byte[] b;
		synchronized (LOCK) {
			if (!users.containsKey(uid)) {
				sendJson(ex, 404, fail("用户不存在"));
				return;
			}
			b = avatars.get(uid);
		}
		if (b == null)
			b = image("avatar_" + uid);
		send(ex, 200, (b[0] & 0xff) == 0xff ? "image/jpeg" : "image/png", b);
	}

	/** A guide's PDF; "Range: bytes=N-" gets 206 with the rest of the file. */
	static void guide(HttpExchange ex, String file) throws IOException {
		byte[] b = pdfs.get(file);
		String range = ex.getRequestHeaders().getFirst("Range");
		if (b == null || range == null || !range.startsWith("bytes=")) {
			if (b == null)
				sendJson(ex, 404, fail("没有该攻略"));
			else
				send(ex, 200, "application/pdf", b);
			return;
		}
		String[] r = range.substring(6).split("-", -1);
		int from = (int) dbl(r[0]), to = r.length > 1 && !r[1].trim().isEmpty() ? Math.min(b.length - 1, (int) dbl(r[1])) : b.length - 1;
		if (from >= b.length || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
			ex.sendResponseHeaders(416, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
		send(ex, 206, "application/pdf", Arrays.copyOfRange(b, from, to + 1));
	}

	/** A one-page PDF naming the guide, with its cross-reference table. */
	static byte[] pdf(String file, String place) {
		String text = "BT /F1 16 Tf 24 120 Td (Evdelin travel guide: " + place + ") Tj 0 -24 Td (" + file + ") Tj ET";
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}

	static void sendJson(HttpExchange ex, int code, JSONObject o) throws IOException {
		send(ex, code, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
