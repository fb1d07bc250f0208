/*
 * Stand-in for the app's web API: what the area handlers share. The replies take the shapes the
 * app parses: {"code":"0","msg":..,"data":..} (ResultMsgBean, Register2Bean, NewsDetailBean),
 * lists as {"code":"0","msg":..,"total":n,"rows":[..]}, and the older asmx shape
 * {"result":"success","resultInfo":..,"data":..}.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

abstract class Api {

	static final String[] CATEGORIES = { "", "小车", "客车", "货车" };

	final Store store;

	Api(Store store) {
		this.store = store;
	}

	abstract void routes(ApiServer server);

	static String ok(Object data) {
		return ok("成功", data);
	}

	static String ok(String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", "0");
		o.put("msg", msg);
		o.put("data", data);
		return o.toJSONString();
	}

	/** A refusal the app shows by its msg; total is there for callers that always read it. */
	static String fail(String msg) {
		JSONObject o = new JSONObject(true);
		o.put("code", "1");
		o.put("msg", msg);
		o.put("total", 0);
		return o.toJSONString();
	}

	/** All rows, total being their count. */
	static String rows(List<JSONObject> rows) {
		return rows(rows, 1, 0);
	}

	/** One page of the rows (pageIndex from 1; a pageSize of 0 or less is all), total being all of them. */
	static String rows(List<JSONObject> all, int pageIndex, int pageSize) {
		List<JSONObject> page = all;
		if (pageSize > 0) {
			int from = Math.min(all.size(), (Math.max(pageIndex, 1) - 1) * pageSize);
			page = new ArrayList<JSONObject>(all.subList(from, Math.min(all.size(), from + pageSize)));
		}
		JSONObject o = new JSONObject(true);
		o.put("code", "0");
		o.put("msg", "成功");
		o.put("total", all.size());
		o.put("rows", page);
		return o.toJSONString();
	}

	static String rows(List<JSONObject> all, Req r) {
		return rows(all, r.num("PageIndex"), r.num("PageSize"));
	}

	/** The older MobileService.asmx shape. */
	static String asmx(boolean success, String info, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("result", success ? "success" : "failure");
		o.put("resultInfo", info);
		o.put("data", data);
		return o.toJSONString();
	}

	/** A row built from name/value pairs, in that order. */
	static JSONObject row(Object... pairs) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			o.put((String) pairs[i], pairs[i + 1]);
		}
		return o;
	}

	static boolean contains(String text, String part) {
		return text != null && text.toLowerCase().contains(part.toLowerCase());
	}

	JSONObject byId(String table, int id) {
		return store.find(table, "Id", id);
	}

	/** The Name of a row, "" when there is none. */
	String name(String table, int id) {
		JSONObject row = byId(table, id);
		return row == null ? "" : row.getString("Name");
	}

	/** The vehicle's type category text: 小车, 客车 or 货车. */
	String category(JSONObject vehicle) {
		JSONObject type = byId("types", vehicle.getIntValue("TypeId"));
		int c = type == null ? 1 : type.getIntValue("Category");
		return CATEGORIES[c >= 1 && c <= 3 ? c : 1];
	}
}
