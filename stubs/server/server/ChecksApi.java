/*
 * Stand-in for the app's web API, vehicle check area: DAVehicleValidate/AppTakeCar (ValidateType
 * 1 pick-up, 2 return, 3 accident; data is the stored check's id, -1 car not in stock, -2 the order
 * can't take that check), DAVehicleValidate/GetGoodsList (goods taken at pick-up),
 * DAVehicleValidate/GetAppHarmList (damage recorded at the car's last pick-up),
 * DAVehicleAccident/GetList and Users/GetAppUserList (inspectors).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ChecksApi extends Api {

	ChecksApi(Store store) {
		super(store);
	}

	@Override
	void routes(ApiServer s) {
		s.on("Users/GetAppUserList", true, this::inspectors);
		s.on("DAVehicleValidate/AppTakeCar", true, this::check);
		s.on("DAVehicleValidate/GetGoodsList", true, this::goods);
		s.on("DAVehicleValidate/GetAppHarmList", true, this::harm);
		s.on("DAVehicleAccident/GetList", true, this::accidents);
	}

	private Object inspectors(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject u : store.where("users", "CompanyId", r.num("CompanyId"))) {
			if (u.getIntValue("IsDriver") != 1) {
				out.add(row("ItemText", u.getString("EmpName"), "ItemValue", u.getIntValue("Id")));
			}
		}
		return rows(out);
	}

	private Object check(Req r) {
		int type = r.num("ValidateType");
		JSONObject order = store.find("orders", "Id", r.str("SLOrderId"));
		int status = order == null ? 0 : order.getIntValue("Status");
		if (type < 1 || type > 3 || (type == 1 ? status != 3 : status != 4)) {
			return ok("-2");
		}
		JSONObject car = byId("vehicles", r.num("DAVehicleId") > 0 ? r.num("DAVehicleId") : order.getIntValue("VehicleId"));
		if (type == 1 && (car == null || car.getIntValue("CarStatus") != 1)) {
			return ok("-1");
		}
		String now = Store.format(System.currentTimeMillis());
		int km = (int) Math.round(r.dbl("Kilometres"));
		JSONArray harm = new JSONArray();
		for (Object o : r.arr("listHarm")) {
			JSONObject part = (JSONObject) o;
			JSONArray directions = new JSONArray();
			for (Object d : (JSONArray) orEmpty(Req.get(part, "HarmDirection"))) {
				JSONObject dir = (JSONObject) d;
				directions.add(row("HarmType", orEmpty(Req.get(dir, "HarmType")), "HarmDirection", Req.num(dir, "HarmDirection"),
						"Memo", Req.text(dir, "Memo")));
			}
			JSONArray images = new JSONArray();
			for (Object i : (JSONArray) orEmpty(Req.get(part, "ImagesList"))) {
				images.add(row("FileType", Req.text((JSONObject) i, "FileType"), "Length", Req.text((JSONObject) i, "Base64String").length()));
			}
			harm.add(row("HarmPart", Req.text(part, "HarmPart"), "HarmPosition", Req.num(part, "HarmPosition"),
					"HarmDirection", directions, "Images", images));
		}
		JSONObject check = row("Id", store.nextId("checks"), "OrderId", order.getString("Id"),
				"VehicleId", car == null ? 0 : car.getIntValue("Id"), "ValidateType", type, "Kilometres", km,
				"NeedlePosition", r.num("NeedlePositiion"), "CheckCarUser", r.num("CheckCarUser"), "CheckCarTime", r.str("CheckCarTime"),
				"RealCarDate", r.str("RealCarDate"), "CreateUser", r.num("CreateUser"), "Goods", r.arr("listGoods"), "Harm", harm,
				"CreateDate", now);
		store.list("checks").add(check);
		if (type == 1) {
			order.put("Status", 4);
			order.put("VehicleId", car.getIntValue("Id"));
			order.put("RealTakeCarDate", r.str("RealCarDate").isEmpty() ? now : r.str("RealCarDate"));
			order.put("TakeCarKilometres", km);
			car.put("CarStatus", 2);
			car.put("Mileage", km);
		} else if (type == 2) {
			order.put("Status", 5);
			order.put("RealReturnCarDate", r.str("RealCarDate").isEmpty() ? now : r.str("RealCarDate"));
			order.put("ReturnCarKilometres", km);
			if (car != null) {
				car.put("CarStatus", 1);
				car.put("Mileage", Math.max(km, car.getIntValue("Mileage")));
			}
		} else {
			JSONObject a = r.obj("AccidentEntity");
			store.list("accidents").add(row("Id", store.nextId("accidents"), "CompanyId", order.getIntValue("CompanyId"),
					"OrderId", order.getString("Id"), "VehicleId", car == null ? 0 : car.getIntValue("Id"), "CheckId", check.getIntValue("Id"),
					"Title", Req.text(a, "Title"), "AccidentTime", Req.text(a, "AccidentTime"), "Address", Req.text(a, "Address"),
					"MsgContent", Req.text(a, "MsgContent"), "Memo", "", "EstimateCost", Req.num(a, "EstimateCost"),
					"CreateUser", Req.num(a, "CreateUser"), "CreateDate", now, "Status", false));
		}
		return ok("提交成功", String.valueOf(check.getIntValue("Id")));
	}

	private static Object orEmpty(Object o) {
		return o instanceof JSONArray ? o : new JSONArray();
	}

	/** The last pick-up check matching the key, or null. */
	private JSONObject lastPickUp(String key, Object value) {
		JSONObject last = null;
		for (JSONObject c : store.where("checks", key, value)) {
			if (c.getIntValue("ValidateType") == 1) {
				last = c;
			}
		}
		return last;
	}

	private Object goods(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONObject c = lastPickUp("OrderId", r.str("OrderId"));
		if (c != null) {
			for (Object id : c.getJSONArray("Goods")) {
				JSONObject g = store.find("goods", "Id", id);
				if (g != null) {
					out.add(row("GoodsId", g.getIntValue("Id"), "GoodsName", g.getString("Name")));
				}
			}
		}
		return rows(out);
	}

	private Object harm(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONObject c = lastPickUp("VehicleId", r.num("VehicleId"));
		if (c != null) {
			for (Object o : c.getJSONArray("Harm")) {
				JSONObject part = (JSONObject) o;
				out.add(row("HarmPart", part.getString("HarmPart"), "HarmPosition", part.getIntValue("HarmPosition"),
						"HarmDirection", part.getJSONArray("HarmDirection")));
			}
		}
		return rows(out);
	}

	private Object accidents(Req r) {
		String key = r.str("keyValue");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : store.where("accidents", "CompanyId", r.num("CompanyId"))) {
			JSONObject order = store.find("orders", "Id", a.getString("OrderId"));
			JSONObject car = byId("vehicles", a.getIntValue("VehicleId"));
			String plate = car == null ? "" : car.getString("CarNumber");
			String code = order == null ? "" : order.getString("OrderCode");
			if (key.isEmpty() || contains(plate, key) || contains(code, key)) {
				out.add(row("Title", a.getString("Title"), "AccidentTime", a.getString("AccidentTime"), "Address", a.getString("Address"),
						"MsgContent", a.getString("MsgContent"), "Memo", a.getString("Memo"), "OrderCodeTxt", code,
						"DAVehicleBrandTxt", car == null ? "" : name("brands", car.getIntValue("BrandId")),
						"DAVehicleTypeTxt", car == null ? "" : name("types", car.getIntValue("TypeId")), "CarNumberTxt", plate,
						"CreateDate", a.getString("CreateDate"), "Status", a.getBooleanValue("Status")));
			}
		}
		out.sort(Comparator.comparing((JSONObject a) -> a.getString("CreateDate")).reversed());
		return rows(out, r);
	}
}
