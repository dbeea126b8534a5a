package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the stub server: the action (the path after /zwsn/), and the parameters from the
 * query string and a form or multipart body; uploaded files by field name.
 */
public class Req {
	public final String action;
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private Req(String action) {
		this.action = action;
	}

	public String p(String name) {
		return params.get(name);
	}

	public String p(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	public int i(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	static Req parse(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getRawPath();
		Req req = new Req(URLDecoder.decode(path.substring("/zwsn/".length()), "UTF-8"));
		req.form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			req.multipart(body, type.substring(type.indexOf("boundary=") + 9));
		} else if (body.length > 0) {
			req.form(new String(body, StandardCharsets.UTF_8));
		}
		return req;
	}

	private void form(String text) throws Exception {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private void multipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			String name = between(headers, "name=\"");
			if (name == null) {
				continue;
			}
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=\"")) {
				files.put(name, bytes);
			} else {
				params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String between(String s, String start) {
		int a = s.indexOf(start);
		return a < 0 ? null : s.substring(a + start.length(), s.indexOf('"', a + start.length()));
	}
}
