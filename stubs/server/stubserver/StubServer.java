package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Replacement for the app's back end (Contants.ZAOWUSHAONIAN), which can't be had: a small working
 * server on 127.0.0.1:8080 under /zwsn/, state in memory (Db), seeded from stubs/data/*.json.
 * Each group of the app's URLs is served by one *Routes class; image paths get one placeholder PNG.
 */
public class StubServer {

	public interface Route {
		/** Returns the body: a String, a byte[] (an image) or an object written as JSON. */
		Object handle(Req req) throws Exception;
	}

	public interface SignedRoute {
		Object handle(Req req, JSONObject user) throws Exception;
	}

	/** The exact bodies the app compares with when a login key or a sign is refused. */
	public static final String BAD_PFKEY = "{\"pfKey\" : \"4\"}";
	public static final String BAD_SIGN = "{\"sign\" : \"4\"}";

	private static final String PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBALLwOZaSveHtzbIj9wGYyKV+oBvd/aWa10jrJWftW+3R3T9OadosvaIZ7HQzpMNNh+1JmKYcANvBzzRIy8LDsMlpW6wNXGrT080g9NzhXGLY/kAO/xP4kXk2LFcd8LiRlqUTM6vMOXCcKBmi7V0yHTjtH5EFS0BlxqjMOHENQrxBAgMBAAECgYEAn2qbs8UqPCVTs5iNEDQg1ig41nrw5mBL2p/8JFn4I6lr9mGStphTnh6AZYo5CPKC3elKgPrD3QUO5+LO/cbAMUM3c0mYPRokd1ndBIgF2g0yNDnFLqvRohZbojd9rkwqvpeKZQEnNOmv1qPRbRA+L7M0nHhFoM2nGvy+XQqXyQECQQDXs4T7LTEMB9yvDxJpzAo/8SmGqb5776eLOjW293O7I44q5QCs9GvAc7HH9sQJuQvxH1V/Bk8dl8RAHa+uS9QxAkEA1F5spikKWwpCRsdJMpJMADj5sy+e3u+9zkuRcbUe9vgxI448yqfnNd+yei7etO6jwWH1/Zk0R+YJVq6IYqO1EQJBAKBk+ITCRQ96JSrznTCYriKAFO3y+Rc1zTNllJ26gg9tUAErioYRtrJEFbXpFDtao7uoHi43pcsOmLtIl+OWtXECQAPdqCqqKpcXq7cwH4P9J8cFQn5hionSYWkk9QPV4TdrszFLgI3L2qifZtdUjRdMFM0LZHf2Vv5MELV0PeVVx5ECQQCcIhDSohU+jd2KZPvkrvbxyfYWKY4axWgFWZ063SeNLTCeBc8IY4e9wL2JZGLUFIRCv3upupeKvUGEo97ZI+pX";

	/** Each request's method and URI as it arrived, as a server's access log keeps them. */
	public static final List<String> ACCESS_LOG = Collections.synchronizedList(new ArrayList<String>());

	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
	private static HttpServer server;
	private static Db db;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		db = Db.load(Paths.get("stubs/data"));
		AccountRoutes.register();
		HomeRoutes.register();
		RecordRoutes.register();
		FoundRoutes.register();
		ClubRoutes.register();
		VideoRoutes.register();
		CentreRoutes.register();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 50);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/zwsn/", StubServer::serve);
		server.start();
	}

	/** Puts the state back to the seed data, for a test that wants a clean server. */
	public static synchronized void reset() throws Exception {
		db = Db.load(Paths.get("stubs/data"));
		ACCESS_LOG.clear();
	}

	public static Db db() {
		return db;
	}

	public static void route(String action, Route route) {
		ROUTES.put(action, route);
	}

	/** A route for a signed request: userID, pfkey and sign are checked before it runs. */
	public static void signed(String action, SignedRoute route) {
		route(action, req -> {
			JSONObject user = db.find("users", "userID", req.p("userID"));
			if (user == null || !user.getString("pfkey").equals(req.p("pfkey"))) {
				return BAD_PFKEY;
			}
			if (!signOk(req.p("userID"), req.p("pfkey"), req.p("sign"))) {
				return BAD_SIGN;
			}
			return route.handle(req, user);
		});
	}

	/** A sign is the hex of userID + pfkey encrypted with the public key that sign.RSAUtils holds. */
	static boolean signOk(String userID, String pfkey, String sign) {
		try {
			byte[] bytes = new byte[sign.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(sign.substring(2 * i, 2 * i + 2), 16);
			}
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8).equals(userID + pfkey);
		} catch (Exception e) {
			return false;
		}
	}

	/** One page of rows as the app's lists read it: {"total": n, "rows": [...]}. */
	public static JSONObject page(List<?> rows, Req req) {
		int page = Math.max(1, req.i("page", 1));
		int size = Math.max(1, req.i("rows", 10));
		int from = Math.min(rows.size(), (page - 1) * size);
		JSONObject result = new JSONObject(true);
		result.put("total", rows.size());
		result.put("rows", new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size))));
		return result;
	}

	private static void serve(HttpExchange ex) {
		try {
			ACCESS_LOG.add(ex.getRequestMethod() + " " + ex.getRequestURI());
			Req req = Req.parse(ex);
			byte[] body;
			String type = "application/json;charset=UTF-8";
			Route route = ROUTES.get(req.action);
			if (route != null) {
				Object out = route.handle(req);
				if (out instanceof byte[]) {
					body = (byte[]) out;
					type = "image/png";
				} else {
					String text = out instanceof String ? (String) out : JSON.toJSONString(out);
					if (req.action.endsWith(".jsp")) {
						type = "text/html;charset=UTF-8";
					}
					body = text.getBytes(StandardCharsets.UTF_8);
				}
			} else if (req.action.matches("(?i).*\\.(png|jpe?g|gif)$")) {
				body = Files.readAllBytes(Paths.get("stubs/data/placeholder.png"));
				type = "image/png";
			} else {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
			ex.close();
		}
	}

	/** The answer of a change: {"flag": ..., "msg": ...}. */
	static JSONObject reply(String flag, String msg) {
		return new JSONObject(true).fluentPut("flag", flag).fluentPut("msg", msg);
	}
}
