/*
 * Stand-in for the app's web API, track area: DynDataHistory/GetListApp (a car's stored track
 * points between sTime and eTime, every Interval-th one, total being how many are sent), and the
 * older MobileService.asmx endpoints GetMonitorVehicleInfo (one car's last position) and
 * GetHistoryVehicleList (a plate's track), which answer in the asmx shape.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class TracksApi extends Api {

	TracksApi(Store store) {
		super(store);
	}

	@Override
	void routes(ApiServer s) {
		s.on("DynDataHistory/GetListApp", true, this::history);
		s.on("MobileService.asmx/GetMonitorVehicleInfo", false, this::monitorInfo);
		s.on("MobileService.asmx/GetHistoryVehicleList", false, this::historyList);
	}

	/** The car's track points in [from, to], in time order, every interval-th one. */
	private List<JSONObject> points(int carId, long from, long to, int interval) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject t : store.where("tracks", "VehicleId", carId)) {
			long time = Store.parse(t.getString("Time"));
			if (time >= from && time <= to) {
				all.add(t);
			}
		}
		all.sort(Comparator.comparingLong(t -> Store.parse(t.getString("Time"))));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < all.size(); i += Math.max(interval, 1)) {
			out.add(all.get(i));
		}
		return out;
	}

	private Object history(Req r) {
		long from = Store.parse(r.str("sTime"));
		long to = Store.parse(r.str("eTime"));
		if (from < 0 || to < 0) {
			return fail("请选择开始和结束时间");
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : points(r.num("DDH_CarID"), from, to, r.num("Interval"))) {
			out.add(row("Id", t.getIntValue("Id"), "Lng", t.getDoubleValue("Lng"), "Lat", t.getDoubleValue("Lat"),
					"Spd", t.getDoubleValue("Speed"), "Dire", t.getIntValue("Direction"), "Tim", t.getString("Time")));
		}
		return rows(out);
	}

	private static String color(JSONObject p) {
		return MonitoringApi.alarm(p) ? "Red" : p.getIntValue("Speed") > 0 ? "Green" : "Blue";
	}

	/** A point in the asmx shape (ShowCarInfo2Bean, HistoryTrackSet2Bean). */
	private JSONObject asmxPoint(JSONObject car, JSONObject p, String state) {
		JSONObject type = byId("types", car.getIntValue("TypeId"));
		return row("CarId", car.getIntValue("Id"), "CarType", type == null ? 1 : type.getIntValue("Category"),
				"PlateNumber", car.getString("CarNumber"), "Time", p.getString("Time"), "Speed", p.getIntValue("Speed"),
				"Lng", p.getDoubleValue("Lng"), "Lat", p.getDoubleValue("Lat"), "Direction", p.getIntValue("Direction"),
				"Mileage", p.containsKey("Mileage") ? p.getIntValue("Mileage") : car.getIntValue("Mileage"),
				"Acc", MonitoringApi.accText(p), "Alarm", p.getString("Alarm") == null ? "" : p.getString("Alarm"), "State", state);
	}

	private Object monitorInfo(Req r) {
		JSONObject car = byId("vehicles", r.num("CarID"));
		JSONObject p = car == null ? null : store.find("positions", "VehicleId", car.getIntValue("Id"));
		if (p == null) {
			return asmx(false, "车辆不存在", null);
		}
		return asmx(true, "", asmxPoint(car, p, MonitoringApi.online(p, 30) ? color(p) : "Gray"));
	}

	private Object historyList(Req r) {
		JSONObject car = store.find("vehicles", "CarNumber", r.str("PlateNumber"));
		long from = Store.parse(r.str("Btime"));
		long to = Store.parse(r.str("Etime"));
		if (car == null) {
			return asmx(false, "车辆不存在", null);
		}
		if (from < 0 || to < 0) {
			return asmx(false, "请选择开始和结束时间", null);
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : points(car.getIntValue("Id"), from, to, r.num("Interval"))) {
			out.add(asmxPoint(car, t, color(t)));
		}
		return asmx(true, "", out);
	}
}
