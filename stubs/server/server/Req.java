/*
 * Stand-in for the app's web API: one request as the replacement server reads it. The parameters
 * come from the query string and the body (a JSON object or a form, told apart by the body itself,
 * not the Content-Type) and are looked up without regard to case.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

final class Req {

	/** The host the app named (absolute-form request or Host header). */
	final String host;
	final String path;
	private final Map<String, Object> params = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

	Req(String host, String path, String query, String body) {
		this.host = host;
		this.path = path;
		addForm(query);
		String text = body == null ? "" : body.trim();
		if (text.startsWith("{")) {
			try {
				JSONObject json = JSON.parseObject(text);
				if (json != null) {
					params.putAll(json);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		} else {
			addForm(text);
		}
	}

	private void addForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (!name.isEmpty()) {
				params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** The parameter as trimmed text, "" when absent or sent as the text null. */
	String str(String name) {
		Object v = params.get(name);
		String s = v == null ? "" : v.toString().trim();
		return s.equals("null") ? "" : s;
	}

	/** The first of these parameters that is not empty, or "". */
	String first(String... names) {
		for (String name : names) {
			if (!str(name).isEmpty()) {
				return str(name);
			}
		}
		return "";
	}

	/** The parameter as a whole number, 0 when absent or not a number. */
	int num(String name) {
		return (int) Math.round(dbl(name));
	}

	double dbl(String name) {
		try {
			return Double.parseDouble(str(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	JSONObject obj(String name) {
		Object v = params.get(name);
		return v instanceof JSONObject ? (JSONObject) v : null;
	}

	JSONArray arr(String name) {
		Object v = params.get(name);
		return v instanceof JSONArray ? (JSONArray) v : new JSONArray();
	}

	/** A key of a nested JSON object, looked up without regard to case. */
	static Object get(JSONObject o, String key) {
		if (o == null) {
			return null;
		}
		for (Map.Entry<String, Object> e : o.entrySet()) {
			if (e.getKey().equalsIgnoreCase(key)) {
				return e.getValue();
			}
		}
		return null;
	}

	static String text(JSONObject o, String key) {
		Object v = get(o, key);
		return v == null ? "" : v.toString().trim();
	}

	static int num(JSONObject o, String key) {
		try {
			return (int) Math.round(Double.parseDouble(text(o, key)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
