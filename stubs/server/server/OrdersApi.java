/*
 * Stand-in for the app's web API, order area: SLOrder/GetAppOrderList (AppTabStatus 0 all,
 * 1 dispatch = unpaid or paid, 2 pick-up = paid with a car, 3 in rental; keyValue plate or order
 * code, AppStartDate/AppEndDate on the order date, paging), SLOrder/GetWebInfo (detail),
 * SLOrder/UpdateDriver (assign a car or a driver), Vehicle/GetVehicleByStore,
 * Vehicle/GetVehicleStatisticsList (cars with their bookings) and users/GetListDriver.
 * Order status: 1 unpaid, 2 cancelled, 3 paid, 4 in rental, 5 returned, 6 fee paid, 7 settled,
 * 8 cancelled.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class OrdersApi extends Api {

	OrdersApi(Store store) {
		super(store);
	}

	@Override
	void routes(ApiServer s) {
		s.on("SLOrder/GetAppOrderList", true, this::list);
		s.on("SLOrder/GetWebInfo", true, this::detail);
		s.on("SLOrder/UpdateDriver", true, this::assign);
		s.on("Vehicle/GetVehicleByStore", true, this::carsInStore);
		s.on("Vehicle/GetVehicleStatisticsList", true, this::carsWithBookings);
		s.on("users/GetListDriver", true, this::drivers);
	}

	static boolean inTab(JSONObject order, int tab) {
		int status = order.getIntValue("Status");
		switch (tab) {
		case 1:
			return status == 1 || status == 3;
		case 2:
			return status == 3 && order.getIntValue("VehicleId") > 0;
		case 3:
			return status == 4;
		default:
			return true;
		}
	}

	private String carNumber(JSONObject order) {
		JSONObject v = byId("vehicles", order.getIntValue("VehicleId"));
		return v == null ? "" : v.getString("CarNumber");
	}

	private int typeId(JSONObject order) {
		JSONObject v = byId("vehicles", order.getIntValue("VehicleId"));
		return v == null ? order.getIntValue("TypeId") : v.getIntValue("TypeId");
	}

	private String driverName(JSONObject order) {
		JSONObject d = byId("users", order.getIntValue("DriverId"));
		return d == null ? null : d.getString("EmpName");
	}

	private Object list(Req r) {
		long from = Store.dayOf(r.str("AppStartDate"));
		long to = Store.dayOf(r.str("AppEndDate"));
		String key = r.str("keyValue");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : store.where("orders", "CompanyId", r.num("CompanyId"))) {
			long day = Store.dayOf(o.getString("CreateDate"));
			if (inTab(o, r.num("AppTabStatus")) && (from < 0 || day >= from) && (to < 0 || day <= to)
					&& (key.isEmpty() || contains(carNumber(o), key) || contains(o.getString("OrderCode"), key))) {
				found.add(o);
			}
		}
		found.sort(Comparator.comparing((JSONObject o) -> o.getString("CreateDate")).reversed());
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : found) {
			out.add(row("Id", o.getString("Id"), "OrderCode", o.getString("OrderCode"), "Status", o.getString("Status"),
					"CreateDate", o.getString("CreateDate"), "TakeCarDate", o.getString("TakeCarDate"),
					"ReturnCarDate", o.getString("ReturnCarDate"), "VehicleTypeName", name("types", typeId(o)),
					"DAVehicleTypeId", typeId(o), "CarNumber", carNumber(o), "DAVehicleId", o.getIntValue("VehicleId"),
					"RentalWay", o.getIntValue("RentalWay"), "RentalType", o.getIntValue("RentalType"),
					"TakeCarSLStoreId", o.getIntValue("StoreId"), "TakeCarSLStoreName", name("stores", o.getIntValue("StoreId")),
					"TakeCarKilometres", o.getIntValue("TakeCarKilometres"), "DriverID", o.getIntValue("DriverId"),
					"DriverName", driverName(o)));
		}
		return rows(out, r);
	}

	private Object detail(Req r) {
		JSONObject o = store.find("orders", "OrderCode", r.str("OrderCode"));
		if (o == null) {
			return fail("订单不存在");
		}
		JSONObject s = byId("stores", o.getIntValue("StoreId"));
		return ok(row("OrderCode", o.getString("OrderCode"), "Status", o.getIntValue("Status"),
				"OrderPrice", o.getDoubleValue("OrderPrice"), "ZJ", o.getDoubleValue("ZJ"), "SY", o.getDoubleValue("SY"),
				"TF", o.getDoubleValue("TF"), "TakeCarDate", o.getString("TakeCarDate"), "ReturnCarDate", o.getString("ReturnCarDate"),
				"RealTakeCarDate", o.getString("RealTakeCarDate"), "RealReturnCarDate", o.getString("RealReturnCarDate"),
				"VehicleTypeName", name("types", typeId(o)), "CarNumber", carNumber(o), "RentalWay", o.getIntValue("RentalWay"),
				"RentalType", o.getIntValue("RentalType"), "DriverName", driverName(o), "CustomerName", o.getString("CustomerName"),
				"Mobile", o.getString("Mobile"), "CertType", o.getIntValue("CertType"), "CertNo", o.getString("CertNo"),
				"NowAddress", o.getString("NowAddress"), "Store", s == null ? null : row("Name", s.getString("Name"),
						"Tel", s.getString("Tel"), "Address", s.getString("Address"), "AllAddress", s.getString("AllAddress"))));
	}

	private Object assign(Req r) {
		JSONObject o = store.find("orders", "Id", r.str("OrderId"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (r.num("VehicleId") > 0) {
			JSONObject v = byId("vehicles", r.num("VehicleId"));
			if (v == null || v.getIntValue("CompanyId") != o.getIntValue("CompanyId")) {
				return fail("车辆不存在");
			}
			o.put("VehicleId", v.getIntValue("Id"));
		} else if (r.num("DriverId") > 0) {
			JSONObject d = byId("users", r.num("DriverId"));
			if (d == null || d.getIntValue("IsDriver") != 1) {
				return fail("司机不存在");
			}
			o.put("DriverId", d.getIntValue("Id"));
		} else {
			return fail("请选择车辆或司机");
		}
		return ok("修改成功", "1");
	}

	private Object carsInStore(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : store.list("vehicles")) {
			if ((r.num("storeId") <= 0 || v.getIntValue("StoreId") == r.num("storeId"))
					&& (r.num("vehicleTypeId") <= 0 || v.getIntValue("TypeId") == r.num("vehicleTypeId"))
					&& v.getIntValue("Status") == 1 && v.getIntValue("CarStatus") == 1) {
				out.add(row("ItemText", v.getString("CarNumber"), "ItemValue", v.getString("Id")));
			}
		}
		return rows(out);
	}

	private Object carsWithBookings(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : store.where("vehicles", "CompanyId", r.num("CompanyId"))) {
			if ((r.num("SLStoreId") <= 0 || v.getIntValue("StoreId") == r.num("SLStoreId"))
					&& (r.num("DAVehicleTypeID") <= 0 || v.getIntValue("TypeId") == r.num("DAVehicleTypeID"))
					&& v.getIntValue("Status") == 1 && (v.getIntValue("CarStatus") == 1 || v.getIntValue("CarStatus") == 2)) {
				StringBuilder remark = new StringBuilder();
				for (JSONObject o : store.where("orders", "VehicleId", v.getIntValue("Id"))) {
					int status = o.getIntValue("Status");
					if (status == 1 || status == 3 || status == 4) {
						remark.append(remark.length() > 0 ? "<br/>" : "").append(o.getString("OrderCode")).append(" ")
								.append(o.getString("TakeCarDate")).append("至").append(o.getString("ReturnCarDate"));
					}
				}
				out.add(row("Id", v.getIntValue("Id"), "CarNumber", v.getString("CarNumber"),
						"VehicleTypeName", name("types", v.getIntValue("TypeId")), "Remark", remark.toString()));
			}
		}
		return rows(out);
	}

	private Object drivers(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : store.where("users", "CompanyId", r.num("CompanyID"))) {
			if (d.getIntValue("IsDriver") != 1) {
				continue;
			}
			boolean out4 = false;
			StringBuilder orders = new StringBuilder();
			for (JSONObject o : store.where("orders", "DriverId", d.getIntValue("Id"))) {
				int status = o.getIntValue("Status");
				out4 |= status == 4;
				if (status == 1 || status == 3 || status == 4) {
					orders.append(orders.length() > 0 ? "<br/>" : "").append(o.getString("OrderCode"));
				}
			}
			out.add(row("UserID", d.getIntValue("Id"), "EmpName", d.getString("EmpName"), "UserStatus", out4 ? 2 : 1,
					"OutStatusName", out4 ? "出车中" : "空闲", "DriverOrder", orders.toString()));
		}
		return rows(out);
	}
}
