/*
 * Stand-in for the app's web API, reports, stock and violations: Report/GetRPTJYByDayApp (stored
 * income rows per store and day in [BeginDate, EndDate]), Report/GetRPTJYByMonthApp (per store,
 * summed over Year/Month; -1 leaves that part open), Vehicle/GetVehicleStatisticsListApp (stock by
 * CarStatus, "0" all; keyValue plate; paging) and DAVehicleIllegal/GetList (violations; keyValue
 * plate, AppStartDate/AppEndDate on the violation day, padded or not; paging; a violation's time is
 * stored as MinutesAgo).
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReportsApi extends Api {

	private static final String[] AMOUNTS = { "YS", "SY", "TK", "SS", "WS" };

	ReportsApi(Store store) {
		super(store);
	}

	@Override
	void routes(ApiServer s) {
		s.on("Report/GetRPTJYByDayApp", true, this::byDay);
		s.on("Report/GetRPTJYByMonthApp", true, this::byMonth);
		s.on("Vehicle/GetVehicleStatisticsListApp", true, this::stock);
		s.on("DAVehicleIllegal/GetList", true, this::violations);
	}

	/** The company's income rows (of one store when storeId is above 0). */
	private List<JSONObject> income(int companyId, int storeId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : store.list("income")) {
			JSONObject s = byId("stores", row.getIntValue("StoreId"));
			if (s != null && s.getIntValue("CompanyId") == companyId && (storeId <= 0 || s.getIntValue("Id") == storeId)) {
				out.add(row);
			}
		}
		return out;
	}

	private static double round(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private Object byDay(Req r) {
		long from = Store.dayOf(r.str("BeginDate"));
		long to = Store.dayOf(r.str("EndDate"));
		if (from < 0 || to < 0) {
			return fail("请选择开始和结束日期");
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : income(r.num("CompanyId"), r.num("StoreId"))) {
			long day = Store.dayOf(row.getString("Date"));
			if (day >= from && day <= to) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(day);
				JSONObject o = row("YY", c.get(Calendar.YEAR), "MM", c.get(Calendar.MONTH) + 1, "DD", c.get(Calendar.DAY_OF_MONTH),
						"CurrDate", row.getString("Date"), "StoreId", row.getIntValue("StoreId"), "StoreName", name("stores", row.getIntValue("StoreId")));
				for (String a : AMOUNTS) {
					o.put(a, row.getDoubleValue(a));
				}
				out.add(o);
			}
		}
		out.sort(Comparator.comparing((JSONObject o) -> o.getString("CurrDate")).reversed()
				.thenComparingInt(o -> o.getIntValue("StoreId")));
		return rows(out);
	}

	private Object byMonth(Req r) {
		int year = r.num("Year");
		int month = r.num("Month");
		Map<Integer, JSONObject> sums = new LinkedHashMap<Integer, JSONObject>();
		for (JSONObject row : income(r.num("CompanyId"), r.num("StoreId"))) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(Store.dayOf(row.getString("Date")));
			if ((year > 0 && c.get(Calendar.YEAR) != year) || (month > 0 && c.get(Calendar.MONTH) + 1 != month)) {
				continue;
			}
			int storeId = row.getIntValue("StoreId");
			JSONObject o = sums.get(storeId);
			if (o == null) {
				o = row("YY", year, "MM", month, "DD", 0, "CurrDate", year > 0 && month > 0 ? year + "-" + String.format("%02d", month) : "",
						"StoreId", storeId, "StoreName", name("stores", storeId));
				for (String a : AMOUNTS) {
					o.put(a, 0d);
				}
				sums.put(storeId, o);
			}
			for (String a : AMOUNTS) {
				o.put(a, round(o.getDoubleValue(a) + row.getDoubleValue(a)));
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>(sums.values());
		out.sort(Comparator.comparingInt(o -> o.getIntValue("StoreId")));
		return rows(out);
	}

	private Object stock(Req r) {
		String status = r.str("CarStatus");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : store.where("vehicles", "CompanyId", r.num("CompanyId"))) {
			if ((status.isEmpty() || status.equals("0") || Store.same(v.get("CarStatus"), status))
					&& contains(v.getString("CarNumber"), r.str("keyValue"))) {
				out.add(row("Id", v.getIntValue("Id"), "CarNumber", v.getString("CarNumber"), "StoreName", name("stores", v.getIntValue("StoreId")),
						"VehicleTypeName", name("types", v.getIntValue("TypeId")), "CarStatus", v.getString("CarStatus")));
			}
		}
		return rows(out, r);
	}

	private Object violations(Req r) {
		long from = Store.dayOf(r.str("AppStartDate"));
		long to = Store.dayOf(r.str("AppEndDate"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject i : store.where("violations", "CompanyId", r.num("ComPanyID"))) {
			JSONObject car = byId("vehicles", i.getIntValue("VehicleId"));
			String plate = car == null ? "" : car.getString("CarNumber");
			long day = Store.dayOf(i.getString("Time"));
			if (contains(plate, r.str("keyValue")) && (from < 0 || day >= from) && (to < 0 || day <= to)) {
				out.add(row("CarNumberTxt", plate, "DAVehicleTypeTxt", car == null ? "" : name("types", car.getIntValue("TypeId")),
						"VioTime", i.getString("Time"), "LocationName", i.getString("LocationName"), "VioLocation", i.getString("VioLocation"),
						"VioReason", i.getString("VioReason"), "HandleStatus", i.getString("HandleStatus"), "HandleWay", i.getString("HandleWay"),
						"VioDegree", i.getString("VioDegree"), "VioFine", i.getString("VioFine"), "ServiceCharge", i.getString("ServiceCharge"),
						"DeductMarksMoney", i.getString("DeductMarksMoney"), "VioCode", i.getString("VioCode"), "VioArchive", i.getString("VioArchive")));
			}
		}
		out.sort(Comparator.comparing((JSONObject o) -> o.getString("VioTime")).reversed());
		return rows(out, r);
	}
}
