package host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pritatix.sdk.util.DesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the Pritatix account and payment server (and its patch host) that the SDK talks to:
 * an in-memory HTTP server on 127.0.0.1:{@link #PORT}, the address the shipped SDK config names.
 * It keeps accounts (guests from fast register, email accounts with their passwords as the SDK
 * sends them), sessions, channel binds, orders, payments, sent mails and offered patches, and
 * answers every request from that state. Error statuses are the SDK's lt_&lt;code&gt; codes.
 */
public class AccountServer {
	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT;

	// status codes (lt_<code>)
	static final String NO_USER = "10001", WRONG_PWD = "10002", USER_EXISTS = "10003", MISSING_PARAM = "10004",
			BAD_SESSION = "10005", CHANNEL_BOUND = "10006", CHANNEL_NOT_BOUND = "10012", GAME_NOT_ACTIVE = "10018",
			ORDER_PARAM = "30001", ORDER_USER = "30002", NO_ORDER = "50001", NOT_PURCHASED = "50002", ORDER_PAID = "50003";

	static class Account {
		String sid, username, pwd;
		boolean guest, emailActive;
		Set<String> games = new HashSet<String>();
		Map<String, String> binds = new LinkedHashMap<String, String>(); // channelType -> cid
	}

	static class Order {
		String pritatixNo, sid, amount, gameOrderNo, extInfo, purchaseToken, productId;
		boolean paid;
	}

	private static HttpServer server;
	private static final Gson GSON = new Gson();
	private static final Map<String, Account> byName = new HashMap<String, Account>();
	private static final Map<String, Account> bySid = new HashMap<String, Account>();
	private static final Map<String, String> sessions = new HashMap<String, String>(); // token -> sid
	private static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private static final Map<String, String> patchInfo = new HashMap<String, String>(); // main version -> json
	private static final Map<String, byte[]> patchFiles = new HashMap<String, byte[]>();
	private static final List<String> mails = Collections.synchronizedList(new ArrayList<String>());
	private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static int nextSid = 100001, nextOrder = 1;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", AccountServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Forgets everything kept. */
	public static synchronized void reset() {
		byName.clear();
		bySid.clear();
		sessions.clear();
		orders.clear();
		patchInfo.clear();
		patchFiles.clear();
		mails.clear();
		requests.clear();
	}

	/** Mails sent, as "activate|findPwd to=... link=...". */
	public static List<String> mails() {
		return new ArrayList<String>(mails);
	}

	/** Requests answered, as "path -> status". */
	public static List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public static synchronized boolean isPaid(String pritatixNo) {
		Order o = orders.get(pritatixNo);
		return o != null && o.paid;
	}

	/**
	 * Offers a patch for SDK main version (e.g. "9.9"): a zip holding the dex and its patchinfo.txt,
	 * listed in /androidpatch/patchinfo_v&lt;mainVersion&gt;.json.
	 */
	public static synchronized void addPatch(String mainVersion, String version, String dexName, byte[] dex) throws Exception {
		JsonObject dexInfo = new JsonObject();
		dexInfo.addProperty("fileName", dexName);
		dexInfo.addProperty("version", version);
		dexInfo.addProperty("token", new DesUtil("YOUR_DES_KEY").encrypt(Md5Utils.md5Hex(dex) + "YOUR_TOKEN_SALT"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		byte[] info0 = (dexInfo + "\n").getBytes(StandardCharsets.UTF_8);
		for (Object[] entry : new Object[][] {{"patchinfo.txt", info0}, {dexName, dex}}) {
			byte[] data = (byte[]) entry[1];
			zip.putNextEntry(new ZipEntry((String) entry[0])); // sizes stand after the data, as Java's zip writer puts them
			zip.write(data);
		}
		zip.close();
		String fileName = "patch_v" + version + ".zip";
		patchFiles.put(fileName, bytes.toByteArray());
		JsonObject info = patchInfo.containsKey(mainVersion) ? JsonParser.parseString(patchInfo.get(mainVersion)).getAsJsonObject() : new JsonObject();
		info.addProperty("baseUrl", BASE + "/androidpatch/files");
		if (!info.has("patches")) {
			info.add("patches", new com.google.gson.JsonArray());
		}
		JsonObject patch = new JsonObject();
		patch.addProperty("version", version);
		patch.addProperty("fileName", fileName);
		patch.addProperty("md5", Md5Utils.md5Hex(bytes.toByteArray()));
		info.getAsJsonArray("patches").add(patch);
		patchInfo.put(mainVersion, info.toString());
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String text = new String(body, StandardCharsets.UTF_8);
			Object answer;
			synchronized (AccountServer.class) {
				if (path.startsWith("/androidpatch/") || path.startsWith("/mobile/")) {
					answer = get(path);
				} else if (path.endsWith("/notify_back!payRecord.action")) {
					answer = payRecord(text);
				} else if (path.endsWith("/googleplayNotifyBack.do")) {
					answer = payNotify(text);
				} else {
					p.putAll(form(text));
					answer = login(path, p);
				}
			}
			byte[] out;
			if (answer == null) {
				requests.add(path + " -> 404");
				ex.sendResponseHeaders(404, -1);
				return;
			} else if (answer instanceof byte[]) {
				out = (byte[]) answer;
				requests.add(path + " -> file");
			} else {
				String json = GSON.toJson(answer);
				requests.add(path + " -> " + ((Map) answer).get("status"));
				out = json.getBytes(StandardCharsets.UTF_8);
			}
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignore) {
			}
		} finally {
			ex.close();
		}
	}

	private static Object get(String path) {
		if (path.startsWith("/androidpatch/files/")) {
			return patchFiles.get(path.substring("/androidpatch/files/".length()));
		}
		if (path.startsWith("/androidpatch/patchinfo_v") && path.endsWith(".json")) {
			String v = patchInfo.get(path.substring("/androidpatch/patchinfo_v".length(), path.length() - 5));
			return v == null ? null : v.getBytes(StandardCharsets.UTF_8);
		}
		if (path.startsWith("/mobile/")) { // account web pages (activation page)
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "").replace('_', ' ');
			return ("<html><body><h3>" + name + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}

	private static Map<String, Object> login(String path, Map<String, String> p) {
		String username = p.get("username"), game = p.get("game");
		Account a;
		switch (path) {
		case "/login/fastRegister.do":
			if (game == null) {
				return fail(MISSING_PARAM, "game is empty");
			}
			String cid = p.get("cid"), type = p.get("channelType");
			if (cid != null && type != null && findByCid(cid) != null) {
				return fail(CHANNEL_BOUND, "channel account already bound");
			}
			a = new Account();
			a.sid = String.valueOf(nextSid++);
			a.username = "guest" + a.sid;
			a.pwd = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			a.guest = true;
			a.games.add(game);
			if (cid != null && type != null) {
				a.binds.put(type, cid);
			}
			byName.put(a.username, a);
			bySid.put(a.sid, a);
			Map<String, String> reg = session(a);
			reg.put("userpwd", a.pwd);
			return ok(reg, null);
		case "/login/mobileLogin.do":
			if (username == null || p.get("userpwd") == null) {
				return fail(MISSING_PARAM, "username or password is empty");
			}
			a = byName.get(username);
			if (a == null) {
				return fail(NO_USER, "no such user");
			}
			if (!a.pwd.equals(p.get("userpwd"))) {
				return fail(WRONG_PWD, "wrong password");
			}
			return loginAnswer(a, game, p);
		case "/login/mobileCheckLogin.do":
			a = p.get("sid") == null ? null : bySid.get(p.get("sid"));
			if (a == null) {
				return fail(NO_USER, "no such user");
			}
			if (p.get("userpwd") == null || !p.get("sid").equals(sessions.get(p.get("userpwd")))) {
				return fail(BAD_SESSION, "session expired");
			}
			return loginAnswer(a, game, p);
		case "/login/channelLoginVerify.do":
			String token = p.get("token");
			if (token == null) {
				return fail(MISSING_PARAM, "token is empty");
			}
			a = findByCid(p.get("cid") != null ? p.get("cid") : channelId(token));
			if (a == null) {
				return fail(CHANNEL_NOT_BOUND, "channel account not bound");
			}
			return loginAnswer(a, game, p);
		case "/login/upgradeAccount.do":
		case "/login/activateGame.do":
			a = username == null ? null : byName.get(username);
			if (a == null) {
				return fail(NO_USER, "no such user");
			}
			if (!a.pwd.equals(p.get("userpwd"))) {
				return fail(WRONG_PWD, "wrong password");
			}
			if (game == null) {
				return fail(MISSING_PARAM, "game is empty");
			}
			if (path.contains("upgrade")) {
				Account guest = p.get("sid") == null ? null : bySid.get(p.get("sid"));
				if (guest == null || !guest.guest) {
					return fail(NO_USER, "no such guest");
				}
				// the email account takes over the guest's id, games and binds
				byName.remove(guest.username);
				a.sid = guest.sid;
				a.games.addAll(guest.games);
				a.binds.putAll(guest.binds);
				bySid.put(a.sid, a);
			}
			a.games.add(game);
			return ok(session(a), null);
		case "/login/checkChannelBindStatus.do":
			if (p.get("cid") == null) {
				return fail(MISSING_PARAM, "cid is empty");
			}
			Map<String, String> bind = new HashMap<String, String>();
			bind.put("bindStatus", findByCid(p.get("cid")) != null ? "1" : "0");
			return ok(bind, null);
		case "/login/bindAccount.do":
			a = p.get("sid") == null ? null : bySid.get(p.get("sid"));
			if (a == null || (username != null && !username.equals(a.username))) {
				return fail(NO_USER, "no such user");
			}
			if (p.get("cid") == null || p.get("channelType") == null) {
				return fail(MISSING_PARAM, "cid is empty");
			}
			Account owner = findByCid(p.get("cid"));
			String had = a.binds.get(p.get("channelType"));
			if ((owner != null && owner != a) || (had != null && !had.equals(p.get("cid")))) {
				return fail(CHANNEL_BOUND, "already bound");
			}
			a.binds.put(p.get("channelType"), p.get("cid"));
			return ok(null, null);
		case "/login/checkAccountExist.do":
			if (username == null) {
				return fail(MISSING_PARAM, "username is empty");
			}
			Map<String, String> exist = new HashMap<String, String>();
			exist.put("result", byName.containsKey(username) ? "1" : "0");
			return ok(exist, null);
		case "/login/emailRegister.do":
			if (username == null || p.get("userpwd") == null) {
				return fail(MISSING_PARAM, "username or password is empty");
			}
			if (byName.containsKey(username)) {
				return fail(USER_EXISTS, "account exists");
			}
			a = new Account();
			a.sid = String.valueOf(nextSid++);
			a.username = username;
			a.pwd = p.get("userpwd");
			byName.put(a.username, a);
			bySid.put(a.sid, a);
			mail("activate", a);
			return ok(null, null);
		case "/login/resendActivateEmail.do":
		case "/login/sendFindPwdEmail.do":
			a = username == null ? null : byName.get(username);
			if (a == null || a.guest) {
				return fail(NO_USER, "no such user");
			}
			mail(path.contains("Activate") ? "activate" : "findPwd", a);
			return ok(null, null);
		case "/login/activateEmail.do": // the link in an activation mail
			a = username == null ? null : byName.get(username);
			if (a == null || !code(a).equals(p.get("code"))) {
				return fail(NO_USER, "bad activation link");
			}
			a.emailActive = true;
			return ok(null, null);
		default:
			return null;
		}
	}

	private static Map<String, Object> loginAnswer(Account a, String game, Map<String, String> p) {
		if (game != null && !a.games.contains(game)) {
			if (!a.guest) {
				return fail(GAME_NOT_ACTIVE, "game not activated");
			}
			a.games.add(game);
		}
		boolean needActivate = "1".equals(p.get("needActivate")) && !a.guest && !a.emailActive;
		Map<String, String> session = session(a);
		if (needActivate) {
			session.remove("sid"); // no user id until the email is activated: the SDK opens the activation page
		}
		return ok(session, needActivate ? "9" : "1");
	}

	private static Map<String, Object> payRecord(String text) {
		String json = text.startsWith("params=") ? text.substring(7) : text;
		JsonObject o;
		try {
			o = JsonParser.parseString(json).getAsJsonObject();
		} catch (Exception e) {
			o = JsonParser.parseString(decode(json)).getAsJsonObject();
		}
		String sid = str(o, "sid") != null ? str(o, "sid") : str(o, "userId");
		String amount = str(o, "amount");
		if (sid == null || amount == null || str(o, "game") == null) {
			return fail(ORDER_PARAM, "order parameters missing");
		}
		if (!bySid.containsKey(sid)) {
			return fail(ORDER_USER, "no such user");
		}
		Order order = new Order();
		order.pritatixNo = str(o, "game") + System.currentTimeMillis() + (nextOrder++);
		order.sid = sid;
		order.amount = amount;
		order.gameOrderNo = str(o, "gameOrderNo");
		order.extInfo = str(o, "extInfo") == null ? null : decode(str(o, "extInfo"));
		orders.put(order.pritatixNo, order);
		Map<String, String> m = new HashMap<String, String>();
		m.put("pritatixNo", order.pritatixNo);
		return ok(m, null);
	}

	private static Map<String, Object> payNotify(String text) {
		int sign = text.lastIndexOf("&sign=");
		String data = text.substring(text.startsWith("data=") ? 5 : 0, sign < 0 ? text.length() : sign);
		JsonObject purchase;
		try {
			purchase = JsonParser.parseString(data).getAsJsonObject();
		} catch (Exception e) {
			purchase = JsonParser.parseString(decode(data)).getAsJsonObject();
		}
		Order order = orders.get(str(purchase, "developerPayload"));
		if (order == null) {
			return fail(NO_ORDER, "no such order");
		}
		if (purchase.has("purchaseState") && purchase.get("purchaseState").getAsInt() != 0) {
			return fail(NOT_PURCHASED, "not purchased");
		}
		String purchaseToken = str(purchase, "purchaseToken");
		if (order.paid && (purchaseToken == null || !purchaseToken.equals(order.purchaseToken))) {
			return fail(ORDER_PAID, "order already paid");
		}
		order.paid = true;
		order.purchaseToken = purchaseToken;
		order.productId = str(purchase, "productId");
		return ok(null, null);
	}

	private static Map<String, String> session(Account a) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, a.sid);
		Map<String, String> m = new HashMap<String, String>();
		m.put("username", a.username);
		m.put("sid", a.sid);
		m.put("token", token);
		m.put("cookie", Md5Utils.md5Hex((a.sid + "|" + token).getBytes(StandardCharsets.UTF_8)));
		m.put("bind", String.join(",", a.binds.keySet()));
		m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		m.put("priority", a.guest ? "0" : "1");
		return m;
	}

	private static Account findByCid(String cid) {
		for (Account a : bySid.values()) {
			if (a.binds.containsValue(cid)) {
				return a;
			}
		}
		return null;
	}

	/** The channel user id a sign-in token names: a JWT's "sub", the id in the stand-ins' tokens
	 * ("idtoken:<id>:<email>:<client>" of Google sign-in, "fbtoken-<id>-<n>" of Facebook), or the token itself. */
	private static String channelId(String token) {
		if (token.startsWith("idtoken:") || token.startsWith("fbtoken-")) {
			return token.split("[:-]")[1];
		}
		String[] parts = token.split("\\.");
		if (parts.length == 3) {
			try {
				JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
				if (claims.has("sub")) {
					return claims.get("sub").getAsString();
				}
			} catch (Exception ignore) {
			}
		}
		return token;
	}

	private static void mail(String kind, Account a) {
		String link = kind.equals("activate") ? BASE + "/login/activateEmail.do?username=" + a.username + "&code=" + code(a) : "";
		mails.add(kind + " to=" + a.username + " link=" + link);
	}

	private static String code(Account a) {
		return Md5Utils.md5Hex((a.username + a.pwd).getBytes(StandardCharsets.UTF_8)).substring(0, 8);
	}

	private static Map<String, Object> ok(Map<String, String> message, String type) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", "1");
		m.put("type", type == null ? "1" : type);
		m.put("message", message == null ? "success" : GSON.toJson(message));
		return m;
	}

	private static Map<String, Object> fail(String status, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("type", "2");
		m.put("message", message);
		return m;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> m = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return m;
		}
		if (text.startsWith("{")) {
			for (Map.Entry<String, com.google.gson.JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
				if (!e.getValue().isJsonNull()) {
					put(m, e.getKey(), e.getValue().getAsString());
				}
			}
			return m;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				put(m, pair.substring(0, i), decode(pair.substring(i + 1)));
			}
		}
		return m;
	}

	private static void put(Map<String, String> m, String key, String value) {
		if (value != null && !value.isEmpty() && !"null".equals(value)) {
			m.put(key, value);
		}
	}

	private static String str(JsonObject o, String key) {
		if (!o.has(key) || o.get(key).isJsonNull()) {
			return null;
		}
		String v = o.get(key).getAsString();
		return v.isEmpty() || "null".equals(v) ? null : v;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
