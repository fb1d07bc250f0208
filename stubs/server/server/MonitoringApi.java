/*
 * Stand-in for the app's web API, monitoring area: DynData/GetCount (online, offline and alarm
 * counted from the stored positions and their times), DynData/GetList (carStatus 0 all, 1 online,
 * 2 offline, 3 alarm; CarNumber and DD_ID filters; paging) and DASimRelation/SendSms (a mode
 * command is stored: data 1, 0 unknown car, -1 no SIM card, -2 unknown user). A car is online when
 * its last position is at most offlineTime minutes old (30 when not given).
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class MonitoringApi extends Api {

	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	MonitoringApi(Store store) {
		super(store);
	}

	@Override
	void routes(ApiServer s) {
		s.on("DynData/GetCount", true, this::count);
		s.on("DynData/GetList", true, this::list);
		s.on("DASimRelation/SendSms", true, this::command);
	}

	static boolean online(JSONObject position, int offlineMinutes) {
		long time = Store.parse(position.getString("Time"));
		return time >= 0 && System.currentTimeMillis() - time <= (offlineMinutes > 0 ? offlineMinutes : 30) * 60000L;
	}

	static boolean alarm(JSONObject position) {
		return position.getString("Alarm") != null && !position.getString("Alarm").isEmpty();
	}

	/** carType as the app reads it: 1 moving, 2 idle, 3 offline, 4 parked, 5 alarm. */
	static int state(JSONObject position, int offlineMinutes) {
		if (!online(position, offlineMinutes)) {
			return 3;
		}
		if (alarm(position)) {
			return 5;
		}
		if (position.getIntValue("Speed") > 0) {
			return 1;
		}
		return position.getIntValue("Acc") == 1 ? 2 : 4;
	}

	static String stateText(int state) {
		return new String[] { "", "行驶", "空闲", "离线", "停车", "报警" }[state];
	}

	static String stateColor(int state) {
		return new String[] { "", "Green", "Blue", "Gray", "Blue", "Red" }[state];
	}

	static String accText(JSONObject position) {
		return position.getIntValue("Acc") == 1 ? "开" : "关";
	}

	/** The company's cars that have a stored position, each with it (car, position pairs). */
	private List<JSONObject[]> tracked(int companyId) {
		List<JSONObject[]> out = new ArrayList<JSONObject[]>();
		for (JSONObject v : store.where("vehicles", "CompanyId", companyId)) {
			JSONObject p = store.find("positions", "VehicleId", v.getIntValue("Id"));
			if (p != null) {
				out.add(new JSONObject[] { v, p });
			}
		}
		return out;
	}

	private Object count(Req r) {
		int online = 0;
		int offline = 0;
		int alarm = 0;
		for (JSONObject[] vp : tracked(r.num("CompanyId"))) {
			if (online(vp[1], r.num("offlineTime"))) {
				online++;
			} else {
				offline++;
			}
			if (alarm(vp[1])) {
				alarm++;
			}
		}
		return ok(row("Online", online, "Offline", offline, "Alarm", alarm, "Total", online + offline));
	}

	private Object list(Req r) {
		int offlineTime = r.num("offlineTime");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject[] vp : tracked(r.num("CompanyId"))) {
			JSONObject v = vp[0];
			JSONObject p = vp[1];
			int carStatus = r.num("carStatus");
			boolean on = online(p, offlineTime);
			if ((carStatus == 1 && !on) || (carStatus == 2 && on) || (carStatus == 3 && !alarm(p))
					|| (r.num("DD_ID") > 0 && r.num("DD_ID") != v.getIntValue("Id"))
					|| !contains(v.getString("CarNumber"), r.str("CarNumber"))) {
				continue;
			}
			int state = state(p, offlineTime);
			int direction = p.getIntValue("Direction");
			out.add(row("DD_ID", v.getIntValue("Id"), "DD_CarID", v.getIntValue("Id"), "IsSXWY", v.getIntValue("IsSXWY"),
					"CarNumber", v.getString("CarNumber"), "VehicleTypeTxt", name("types", v.getIntValue("TypeId")),
					"CarTypeName", category(v), "carType", state, "statusText", stateText(state), "statusColor", stateColor(state),
					"DD_Time", p.getString("Time"), "AccText", accText(p), "AlarmText", p.getString("Alarm"),
					"Address", p.getString("Address"), "IsLocate", p.getDoubleValue("Lat") != 0 ? "1" : "0",
					"DD_Speed", p.getIntValue("Speed"), "DD_Direction", direction,
					"direction", direction + "°" + DIRECTIONS[Math.round(direction / 45f) % 8],
					"DD_Mileage", p.getIntValue("Mileage"), "DD_DayMil", p.getIntValue("DayMil"),
					"DD_Longitude", p.getDoubleValue("Lng"), "DD_Latitude", p.getDoubleValue("Lat"),
					"DD_Voltage", p.getDoubleValue("Voltage"), "DD_DumpEnergy", p.getIntValue("DumpEnergy")));
		}
		return rows(out, r);
	}

	private Object command(Req r) {
		JSONObject car = byId("vehicles", r.num("CarId"));
		if (car == null) {
			return ok("0");
		}
		if (car.getString("Sim") == null || car.getString("Sim").isEmpty()) {
			return ok("-1");
		}
		if (byId("users", r.num("UserId")) == null) {
			return ok("-2");
		}
		store.list("commands").add(row("Id", store.nextId("commands"), "VehicleId", car.getIntValue("Id"), "Sim", car.getString("Sim"),
				"Cmd", r.num("Cmd"), "UserId", r.num("UserId"), "Time", Store.format(System.currentTimeMillis())));
		return ok("1");
	}
}
