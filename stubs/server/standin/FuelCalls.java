/*
 * Part of the stand-in for the platform web service and its trackers (not the real server).
 * Fuel: a device's fuel use per 100 km, by day, for a month.
 */
package standin;

import static standin.Json.obj;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Req;

final class FuelCalls {

	static void register(Map<String, Call> calls, State st) {
		calls.put("GetMonthAvgFuelList", r -> monthAvgFuel(st, r));
	}

	/**
	 * DeviceID, Month ("yyyy-MM"), TimeZones: state 0, monthAvgFuel (the month's average) and
	 * arr [{fuelLv}] one per day with data. A month without data gives monthAvgFuel "0" and no
	 * arr, which the screen shows as "no data"; an unknown device state 1.
	 */
	static String monthAvgFuel(State st, Req r) {
		int device = r.i("DeviceID", -1);
		Long month = State.parse(r.s("Month") + "-1", "8");
		List<String> days = month == null ? null
				: st.fuel.get(device + "/" + State.fmt(month, "yyyy-MM", "8"));
		if (days == null || days.isEmpty()) {
			return Json.write(obj("state", st.devices.containsKey(device) ? 0 : 1, "monthAvgFuel", "0"));
		}
		List<Object> arr = Json.list();
		double sum = 0;
		for (String v : days) {
			sum += Double.parseDouble(v);
			arr.add(obj("fuelLv", v));
		}
		return Json.write(obj("state", 0, "monthAvgFuel",
				String.format(Locale.US, "%.2f", sum / days.size()), "arr", arr));
	}
}
