/*
 * Stand-in for the app's two servers, the content API and the badge portal, which can't be had
 * here. It runs in-process on 127.0.0.1, keeps its content in stubs/server/content.json and its
 * images in stubs/server/images, checks each request's checksum the way ConnectorApi makes it, and
 * works out every answer from the request. start() points the app at it through the system
 * properties that ConnectorServices reads.
 */
package com.taltarel.vogue.stubs;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	/** The salt ConnectorApi puts before the device and timestamp in the checksum. */
	private static final String SALT = "CHECKSUM_SALT_PLACEHOLDER";
	private static final Path HOME = Paths.get("stubs", "server");

	private static StubServer running;
	private static int port = 0;

	private final HttpServer server;
	private final JSONObject content;
	private final String base;
	private final Map<String, String> tokenByEmail = new HashMap<String, String>();
	private final Map<String, List<JSONObject>> tracksByToken = new HashMap<String, List<JSONObject>>();

	/**
	 * Starts the server once per process (again on the same port after stop()) and points the
	 * app at it. Returns its base URL.
	 */
	public static synchronized String start() throws IOException, JSONException {
		if (running == null) {
			running = new StubServer(port);
			port = running.server.getAddress().getPort();
			System.setProperty("vogue.api", running.base);
			System.setProperty("vogue.portal", running.base + "/");
		}
		return running.base;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	private StubServer(int port) throws IOException, JSONException {
		content = new JSONObject(new String(Files.readAllBytes(HOME.resolve("content.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("(.)/$", "$1");
		try {
			if (path.startsWith("/img/")) {
				Path image = HOME.resolve("images").resolve(path.substring(5)).normalize();
				// Sent as plain bytes: for image types the JVM's URL.getContent, which Utility
				// calls, would hand back an image producer instead of the stream Android gives.
				if (image.startsWith(HOME.resolve("images")) && Files.isRegularFile(image))
					send(exchange, 200, "application/octet-stream", Files.readAllBytes(image));
				else
					send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			JSONObject request = new JSONObject(readBody(exchange.getRequestBody()));
			JSONObject payload = request.getJSONObject("payload");
			String device = payload.isNull("device") ? "null" : payload.getString("device");
			JSONObject answer;
			if (!md5(SALT + device + payload.getString("timestamp")).equals(request.optString("checksum")))
				answer = ko();
			else
				answer = answer(path, query(exchange.getRequestURI().getRawQuery()), payload.optJSONObject("params"));
			send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(exchange, 400, "application/json", ko().toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject answer(String path, Map<String, String> query, JSONObject params) throws Exception {
		if (params == null)
			params = new JSONObject();
		String[] parts = path.substring(1).split("/");
		switch (path) {
		case "/api/config": return ok(config());
		case "/api/trends": return ok(trends());
		case "/api/season": return ok(seasons());
		case "/api/events": return ok(events());
		case "/api/season/stylist/gallery": return stylistGallery(params.getString("id_stylist"), params.getString("id_gallery"));
		case "/api/weather": return ok(looks(params.getString("type")));
		case "/api/login": return login(params.optString("email"), params.optString("fb_token"));
		case "/api/badge": return badges(params.optString("token"), params.optJSONArray("track"));
		case "/weather.php":
			if ("1".equals(query.get("type")))
				return searchCities(query.get("query"));
			return forecast(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
		default:
			if (parts.length == 3 && path.startsWith("/api/trends/"))
				return trendGalleries(parts[2], params.optInt("page", 0), params.optInt("num_items", 10));
			if (parts.length == 3 && path.startsWith("/api/season/"))
				return season(parts[2]);
			if (parts.length == 3 && path.startsWith("/api/gallery/"))
				return gallery(parts[2]);
			return ko();
		}
	}

	// ==> CONTENT API

	private JSONObject config() throws JSONException {
		JSONObject config = new JSONObject(content.getJSONObject("config").toString());
		config.put("api_endpoint", base + "/api");
		config.put("api_seasons_endpoint", base + "/api/season");
		config.put("api_events_endpoint", base + "/api/events");
		config.put("imageBasePath", base + "/img/");
		return config;
	}

	private JSONObject trends() throws JSONException {
		JSONArray trends = new JSONArray();
		for (JSONObject t : list(content.getJSONArray("trends"))) {
			trends.put(new JSONObject().put("id", t.getString("id"))
					.put("publish_date", date(-t.getInt("days_ago"), "09.00.00"))
					.put("title", t.getString("title"))
					.put("cover_url", image(t.getString("cover_image")))
					.put("cover_small_url", image(t.getString("cover_image")))
					.put("cover_description", t.getString("cover_description"))
					.put("category_name", t.getString("category_name"))
					.put("featured", t.getString("featured")));
		}
		return new JSONObject().put("trends", trends);
	}

	/** One page of a trend's galleries, each with its photos. */
	private JSONObject trendGalleries(String id, int page, int numItems) throws JSONException {
		JSONObject trend = find(content.getJSONArray("trends"), id);
		if (trend == null)
			return ko();
		List<JSONObject> galleries = list(trend.getJSONArray("galleries"));
		JSONArray answer = new JSONArray();
		for (int i = page * numItems; i < Math.min(galleries.size(), (page + 1) * numItems); i++) {
			JSONObject g = galleries.get(i);
			answer.put(photos(g.getString("id"), g.getString("title"), g.getString("description"),
					g.getJSONArray("images"), g.getString("title"), g.getString("details"), ""));
		}
		return ok(new JSONObject().put("trends", answer));
	}

	private JSONObject seasons() throws JSONException {
		JSONArray seasons = new JSONArray();
		for (JSONObject s : list(content.getJSONArray("seasons")))
			seasons.put(seasonHead(s).put("featured", s.getString("featured")));
		return new JSONObject().put("seasons", seasons);
	}

	private JSONObject seasonHead(JSONObject s) throws JSONException {
		return new JSONObject().put("id", s.getString("id"))
				.put("publish_date", date(-s.getInt("days_ago"), "10.00.00"))
				.put("title", s.getString("title"))
				.put("description", s.getString("description"));
	}

	private JSONObject season(String id) throws JSONException {
		JSONObject season = find(content.getJSONArray("seasons"), id);
		if (season == null)
			return ko();
		JSONArray stylists = new JSONArray();
		for (JSONObject st : list(season.getJSONArray("stylists"))) {
			JSONArray galleries = new JSONArray();
			for (String code : new String[] { "CO", "DT", "PE" })
				galleries.put(new JSONObject().put("id_gallery", code).put("name_gallery", galleryName(code)));
			stylists.put(new JSONObject().put("id", st.getString("id"))
					.put("name", st.getString("name"))
					.put("city", st.getString("city"))
					.put("image", image(st.getString("image")))
					.put("image_small", image(st.getString("image")))
					.put("review", st.getString("review"))
					.put("galleries", galleries));
		}
		return ok(seasonHead(season).put("stylists", stylists));
	}

	/**
	 * The seasons gallery holds one cover per season, its description the season id; the live
	 * gallery starts with the live cover.
	 */
	private JSONObject gallery(String id) throws JSONException {
		JSONObject config = content.getJSONObject("config");
		if (id.equals(config.getString("id_gallery_seasons"))) {
			JSONArray photos = new JSONArray();
			for (JSONObject s : list(content.getJSONArray("seasons")))
				photos.put(photo(id + "-" + s.getString("id"), s.getString("cover_image"), s.getString("id"), s.getString("title"), ""));
			return ok(new JSONObject().put("id", id).put("title", "Seasons").put("description", "Season covers").put("photos", photos));
		}
		if (id.equals(config.getString("id_gallery_live"))) {
			JSONObject live = content.getJSONObject("live_gallery");
			return ok(photos(id, live.getString("title"), live.getString("description"), live.getJSONArray("images"),
					live.getString("title"), "", ""));
		}
		return ko();
	}

	private JSONObject stylistGallery(String stylistId, String code) throws JSONException {
		for (JSONObject season : list(content.getJSONArray("seasons"))) {
			JSONObject st = find(season.getJSONArray("stylists"), stylistId);
			if (st != null && st.getJSONObject("galleries").has(code))
				return ok(photos(stylistId + code, st.getString("name"), galleryName(code), st.getJSONObject("galleries").getJSONArray(code),
						st.getString("name") + " " + galleryName(code), season.getString("title"), st.getString("photographer")));
		}
		return ko();
	}

	/** Events dated from today, so that past, running, later-today and future ones all show. */
	private JSONObject events() throws JSONException {
		JSONArray events = new JSONArray();
		for (JSONObject e : list(content.getJSONArray("events"))) {
			String time = e.getString("time");
			String date = time.matches("[+-]\\d+") ? fromNowToday(Integer.parseInt(time.replace("+", ""))) : date(e.getInt("day"), time);
			events.put(new JSONObject().put("id", e.getString("id"))
					.put("event_date", date)
					.put("title", e.getString("title"))
					.put("subtitle", e.getString("subtitle"))
					.put("summary", e.getString("summary"))
					.put("details", e.getString("summary"))
					.put("location", e.getString("location"))
					.put("coords", "")
					.put("cover_url", image(e.getString("image")))
					.put("cover_small_url", image(e.getString("image")))
					.put("featured", e.getString("featured"))
					.put("url_referral", base + "/share/" + e.getString("id"))
					.put("streaming_url", base + "/live/" + e.getString("id") + ".mp4")
					.put("streaming_date", date)
					.put("id_gallery", ""));
		}
		return new JSONObject().put("events", events);
	}

	private JSONObject looks(String type) throws JSONException {
		JSONObject looks = content.getJSONObject("looks").optJSONObject(type);
		if (looks == null)
			return new JSONObject().put("id", "").put("title", "").put("description", "").put("photos", new JSONArray());
		return photos("weather-" + type, looks.getString("title"), looks.getString("description"), looks.getJSONArray("images"),
				looks.getString("title"), "", "");
	}

	// ==> PORTAL

	/**
	 * A sign-in restored from a saved session sends its token without an email: the portal then
	 * asks the sign-in service (its stand-in) whose token it is.
	 */
	private synchronized JSONObject login(String email, String fbToken) throws JSONException {
		if (email.isEmpty() && !fbToken.isEmpty()) {
			Facebook facebook = new Facebook("portal");
			facebook.setAccessToken(fbToken);
			try {
				email = new JSONObject(facebook.request("me")).getString("email");
			} catch (FacebookError e) {
				return ko();
			}
		}
		if (email.isEmpty())
			return ko();
		if (!tokenByEmail.containsKey(email)) {
			String token = UUID.randomUUID().toString();
			tokenByEmail.put(email, token);
			tracksByToken.put(token, new ArrayList<JSONObject>());
		}
		return ok(new JSONObject().put("token", tokenByEmail.get(email)));
	}

	/**
	 * Stores the tracks received, lists their ids as loaded, and answers every badge with whether
	 * the user has won it; alert tells that this upload won a new one.
	 */
	private synchronized JSONObject badges(String token, JSONArray track) throws JSONException {
		List<JSONObject> tracks = tracksByToken.get(token);
		if (tracks == null)
			return ko();
		Set<String> before = won(tracks);
		JSONArray loaded = new JSONArray();
		if (track != null) {
			for (JSONObject t : list(track)) {
				tracks.add(t);
				loaded.put(t.getString("id"));
			}
		}
		Set<String> after = won(tracks);
		JSONArray result = new JSONArray();
		for (JSONObject b : list(content.getJSONArray("badges"))) {
			boolean win = after.contains(b.getString("id"));
			result.put(new JSONObject().put("id", b.getString("id"))
					.put("type", b.getString("id"))
					.put("name", b.getString("name"))
					.put("description", b.getString("description"))
					.put("url", image(win ? "badge_won" : "badge_locked"))
					.put("win", String.valueOf(win)));
		}
		return ok(new JSONObject().put("loaded", loaded).put("alert", after.size() > before.size()).put("result", result));
	}

	private static Set<String> won(List<JSONObject> tracks) {
		Set<String> won = new HashSet<String>();
		for (JSONObject t : tracks)
			won.add(t.optString("badge_id"));
		return won;
	}

	private JSONObject searchCities(String query) throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONObject c : list(content.getJSONArray("cities"))) {
			if (query != null && c.getString("name").toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
				result.put(new JSONObject()
						.put("areaName", new JSONArray().put(new JSONObject().put("value", c.getString("name"))))
						.put("country", new JSONArray().put(new JSONObject().put("value", c.getString("country"))))
						.put("latitude", c.getString("latitude"))
						.put("longitude", c.getString("longitude")));
			}
		}
		return new JSONObject().put("search_api", new JSONObject().put("result", result));
	}

	/** Today's condition and tomorrow's forecast of the city nearest to lat, lon. */
	private JSONObject forecast(double lat, double lon) throws JSONException {
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JSONObject c : list(content.getJSONArray("cities"))) {
			double d = Math.pow(c.getDouble("latitude") - lat, 2) + Math.pow(c.getDouble("longitude") - lon, 2);
			if (d < best) {
				best = d;
				nearest = c;
			}
		}
		JSONObject today = nearest.getJSONObject("today");
		JSONObject tomorrow = nearest.getJSONObject("tomorrow");
		JSONArray current = new JSONArray().put(new JSONObject()
				.put("temp_C", String.valueOf(today.getInt("tempC")))
				.put("temp_F", fahrenheit(today.getInt("tempC")))
				.put("weatherCode", today.getString("code")));
		JSONArray weather = new JSONArray();
		for (int day = 0; day < 2; day++) {
			JSONObject w = day == 0 ? today : tomorrow;
			weather.put(new JSONObject().put("date", date(day, null))
					.put("tempMinC", String.valueOf(w.getInt("tempC")))
					.put("tempMinF", fahrenheit(w.getInt("tempC")))
					.put("weatherCode", w.getString("code")));
		}
		return new JSONObject().put("data", new JSONObject().put("current_condition", current).put("weather", weather));
	}

	// ==> HELPERS

	private JSONObject photos(String id, String title, String description, JSONArray images, String photoTitle, String details,
			String credits) throws JSONException {
		JSONArray photos = new JSONArray();
		for (int i = 0; i < images.length(); i++)
			photos.put(photo(id + "-" + (i + 1), images.getString(i), photoTitle + " " + (i + 1), details, credits));
		return new JSONObject().put("id", id).put("title", title).put("description", description).put("photos", photos);
	}

	private JSONObject photo(String id, String imageName, String description, String details, String credits) throws JSONException {
		return new JSONObject().put("id", id)
				.put("url", image(imageName))
				.put("url_big", image(imageName))
				.put("url_small", image(imageName))
				.put("description", description)
				.put("details", details)
				.put("credits", credits)
				.put("url_referral", base + "/share/" + id);
	}

	private String image(String name) {
		return base + "/img/" + name + ".png";
	}

	private static String galleryName(String code) {
		return code.equals("CO") ? "Collection" : code.equals("DT") ? "Detail" : "People";
	}

	private static String fahrenheit(int celsius) {
		return String.valueOf(Math.round(celsius * 9 / 5.0 + 32));
	}

	/** A day counted from today, with a time "H.m.s" or none. */
	private static String date(int day, String time) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, day);
		String d = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
		return time == null ? d : d + " " + time;
	}

	/** Minutes from now, kept within today. */
	private static String fromNowToday(int minutes) {
		Calendar c = Calendar.getInstance();
		int today = c.get(Calendar.DAY_OF_YEAR);
		c.add(Calendar.MINUTE, minutes);
		if (c.get(Calendar.DAY_OF_YEAR) != today) {
			c.add(Calendar.MINUTE, -minutes);
			c.set(Calendar.HOUR_OF_DAY, minutes < 0 ? 0 : 23);
			c.set(Calendar.MINUTE, minutes < 0 ? 0 : 59);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.ROOT).format(c.getTime());
	}

	private static JSONObject find(JSONArray array, String id) throws JSONException {
		for (JSONObject o : list(array))
			if (o.getString("id").equals(id))
				return o;
		return null;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
			list.add(array.getJSONObject(i));
		return list;
	}

	private static JSONObject ok(JSONObject data) throws JSONException {
		return new JSONObject().put("response", new JSONObject().put("status", "OK")).put("data", data);
	}

	private static JSONObject ko() {
		try {
			return new JSONObject().put("response", new JSONObject().put("status", "KO"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	/** A body that is not valid UTF-8 is refused, as a JSON parser refuses it. */
	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(out.toByteArray())).toString();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}
