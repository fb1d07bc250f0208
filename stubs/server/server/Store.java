/*
 * Stand-in for the app's web API (http://webapi.company.example/api and MobileService.asmx):
 * the data the replacement server keeps in memory. It is loaded at start from server-data.json
 * (on the test class path); every table is a list of JSON rows, and the handlers read and write
 * them. Relative times in the file ("MinutesAgo", "DaysAgo") become absolute "Time"/"Date" at load.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {

	private static final Pattern DATE = Pattern.compile(
			"\\s*(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?.*");

	/** The tables by name: companies, users, stores, brands, types, vehicles, positions, orders, ... */
	public final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();

	/** The app version the server offers: Version, VersionRemark, File, Size. */
	public JSONObject appVersion = new JSONObject();

	/** The tokens Common/GetToken has issued. */
	public final Set<String> tokens = new HashSet<String>();

	static Store load(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException("server-data.json is not on the class path");
		}
		JSONObject root = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
		Store store = new Store();
		long now = System.currentTimeMillis();
		for (Map.Entry<String, Object> e : root.entrySet()) {
			if (e.getValue() instanceof JSONArray) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (Object o : (JSONArray) e.getValue()) {
					JSONObject row = (JSONObject) o;
					if (row.containsKey("MinutesAgo")) {
						row.put("Time", format(now - row.getLongValue("MinutesAgo") * 60000L));
					}
					if (row.containsKey("DaysAgo")) {
						row.put("Date", day(now - row.getLongValue("DaysAgo") * 86400000L));
					}
					rows.add(row);
				}
				store.tables.put(e.getKey(), rows);
			}
		}
		if (root.getJSONObject("appVersion") != null) {
			store.appVersion = root.getJSONObject("appVersion");
		}
		return store;
	}

	/** The rows of a table (an empty table is made on first use). */
	public synchronized List<JSONObject> list(String table) {
		List<JSONObject> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(table, rows);
		}
		return rows;
	}

	/** The first row whose key holds the value (compared as text, ignoring case), or null. */
	public synchronized JSONObject find(String table, String key, Object value) {
		for (JSONObject row : list(table)) {
			if (same(row.get(key), value)) {
				return row;
			}
		}
		return null;
	}

	/** Every row whose key holds the value (compared as text, ignoring case). */
	public synchronized List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : list(table)) {
			if (same(row.get(key), value)) {
				out.add(row);
			}
		}
		return out;
	}

	synchronized int nextId(String table) {
		int max = 0;
		for (JSONObject row : list(table)) {
			max = Math.max(max, row.getIntValue("Id"));
		}
		return max + 1;
	}

	static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).trim().equalsIgnoreCase(String.valueOf(b).trim());
	}

	static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** Milliseconds of a date text (yyyy-MM-dd, padded or not, with or without a time), or -1. */
	static long parse(String text) {
		Matcher m = text == null ? null : DATE.matcher(text);
		if (m == null || !m.matches()) {
			return -1;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
				m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
				m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		return c.getTimeInMillis();
	}

	/** The start of the day a date text names, or -1. */
	static long dayOf(String text) {
		long t = parse(text);
		return t < 0 ? -1 : parse(day(t));
	}
}
