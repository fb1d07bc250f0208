/*
 * Stand-in for the app's web API, vehicle area: DAVehicleSim/AppGetList (the company's vehicles and
 * SIMs, paged), Vehicle/GetVehicleByCarNumber (exists check), DAVehicleSim/AppEditInfo (add or edit:
 * data 1 saved, 0 failed, -1 SIM taken, -2 disabled, -3 company or store empty, -4 plate of another
 * company), Store/GetStoreListDDL, Brand/GetListDDL and Type/GetListDDLByBrand.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class VehiclesApi extends Api {

	VehiclesApi(Store store) {
		super(store);
	}

	@Override
	void routes(ApiServer s) {
		s.on("DAVehicleSim/AppGetList", true, this::list);
		s.on("Vehicle/GetVehicleByCarNumber", true, this::byCarNumber);
		s.on("DAVehicleSim/AppEditInfo", true, this::edit);
		s.on("Store/GetStoreListDDL", true, this::stores);
		s.on("Brand/GetListDDL", true, this::brands);
		s.on("Type/GetListDDLByBrand", true, this::types);
	}

	private Object list(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : store.where("vehicles", "CompanyId", r.num("CompanyId"))) {
			out.add(0, row("CG_ID", v.getIntValue("Id"), "VehicleBrandId", v.getIntValue("BrandId"),
					"VehicleTypeId", v.getIntValue("TypeId"), "StoreId", v.getIntValue("StoreId"),
					"RegisterDate", v.getString("RegisterDate"), "VehicleBrandName", name("brands", v.getIntValue("BrandId")),
					"VehicleTypeName", name("types", v.getIntValue("TypeId")), "CarNumber", v.getString("CarNumber"),
					"CG_Sim", v.getString("Sim"), "StoreName", name("stores", v.getIntValue("StoreId"))));
		}
		return rows(out, r);
	}

	private JSONObject plateOf(int companyId, String carNumber) {
		for (JSONObject v : store.where("vehicles", "CarNumber", carNumber)) {
			if (v.getIntValue("CompanyId") == companyId) {
				return v;
			}
		}
		return null;
	}

	private Object byCarNumber(Req r) {
		JSONObject v = plateOf(r.num("CompanyId"), r.str("CarNumber"));
		if (v == null) {
			return ok(row("IsExsits", false));
		}
		return ok(row("IsExsits", true, "Id", v.getIntValue("Id"), "CarNumber", v.getString("CarNumber"),
				"Status", v.getIntValue("Status"), "StoreId", v.getIntValue("StoreId"), "StoreName", name("stores", v.getIntValue("StoreId")),
				"VehicleBrandId", v.getIntValue("BrandId"), "VehicleBrandName", name("brands", v.getIntValue("BrandId")),
				"VehicleTypeId", v.getIntValue("TypeId"), "VehicleTypeName", name("types", v.getIntValue("TypeId")),
				"RegisterDate", v.getString("RegisterDate"), "CG_Sim", v.getString("Sim")));
	}

	private Object edit(Req r) {
		int companyId = r.num("CG_CompanyId");
		String plate = r.str("CarNumber");
		String sim = r.str("CG_Sim");
		JSONObject storeRow = byId("stores", r.num("StoreId"));
		if (companyId <= 0 || storeRow == null || storeRow.getIntValue("CompanyId") != companyId) {
			return ok("-3");
		}
		if (plate.isEmpty() || byId("types", r.num("VehicleTypeId")) == null) {
			return ok("0");
		}
		for (JSONObject other : store.where("vehicles", "CarNumber", plate)) {
			if (other.getIntValue("CompanyId") != companyId) {
				return ok("-4");
			}
		}
		JSONObject v = r.num("CG_ID") > 0 ? byId("vehicles", r.num("CG_ID")) : plateOf(companyId, plate);
		if (r.num("CG_ID") > 0 && (v == null || v.getIntValue("CompanyId") != companyId)) {
			return ok("0");
		}
		JSONObject samePlate = plateOf(companyId, plate);
		if (v != null && samePlate != null && samePlate != v) {
			return ok("0");
		}
		for (JSONObject other : store.where("vehicles", "Sim", sim)) {
			if (other != v && !sim.isEmpty()) {
				return ok("-1");
			}
		}
		if (v != null && v.getIntValue("Status") == 0) {
			return ok("-2");
		}
		if (v == null) {
			v = row("Id", store.nextId("vehicles"), "CompanyId", companyId, "Status", 1, "CarStatus", 1, "IsSXWY", 0, "Mileage", 0);
			store.list("vehicles").add(v);
		}
		v.put("CarNumber", plate);
		v.put("StoreId", r.num("StoreId"));
		v.put("BrandId", r.num("VehicleBrandId"));
		v.put("TypeId", r.num("VehicleTypeId"));
		v.put("Sim", sim);
		v.put("RegisterDate", Store.parse(r.str("RegisterDate")) < 0 ? r.str("RegisterDate") : Store.format(Store.parse(r.str("RegisterDate"))));
		return ok("1");
	}

	private Object stores(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : store.where("stores", "CompanyId", r.num("CompanyID"))) {
			out.add(row("ItemText", s.getString("Name"), "ItemValue", s.getIntValue("Id")));
		}
		return rows(out);
	}

	private Object brands(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : store.list("brands")) {
			out.add(row("ItemText", b.getString("Name"), "ItemValue", b.getIntValue("Id")));
		}
		return rows(out);
	}

	private Object types(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : store.where("types", "BrandId", r.num("brandId"))) {
			out.add(row("ItemText", t.getString("Name"), "ItemValue", t.getIntValue("Id")));
		}
		return rows(out);
	}
}
