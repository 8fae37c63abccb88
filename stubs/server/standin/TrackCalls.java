/*
 * Part of the stand-in for the platform web service and its trackers (not the real server).
 * Positions: live tracking (each call the device reports its next track point), the address of
 * a point (the nearest seeded place) and a device's history between two times.
 */
package standin;

import static standin.Json.obj;

import java.util.List;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Req;

final class TrackCalls {
	static final int HISTORY_PAGE = 50;

	static void register(Map<String, Call> calls, State st) {
		calls.put("GetTracking", r -> tracking(st, r));
		calls.put("GetAddressByLatlng", r -> address(st, r));
		calls.put("GetDevicesHistory", r -> history(st, r));
	}

	/**
	 * DeviceID, TimeZone, MapType. An online device reports its next track point now; an offline
	 * one gives its last fix. 1 for an unknown device, 2002 for a device never located.
	 */
	static String tracking(State st, Req r) {
		State.Device d = st.devices.get(r.i("DeviceID", -1));
		if (d == null || d.pos() == null) {
			return Json.write(obj("state", d == null ? 1 : 2002));
		}
		st.report(d);
		State.Point p = d.pos();
		String lat = State.coord(p.lat), lng = State.coord(p.lng);
		return Json.write(obj("state", 0, "deviceUtcDate", State.fmt(d.fixTime, r.s("TimeZone")),
				"latitude", lat, "longitude", lng, "speed", String.valueOf(p.speed), "course",
				p.course, "isStop", p.speed > 0 ? 1 : 0, "icon", d.icon, "distance", "0", "acc",
				d.acc, "status", d.liveStatus(), "olatitude", lat, "olongitude", lng, "Battery",
				d.battery));
	}

	/** Lat, Lng, MapType, Language: the name of the nearest seeded place ("" if unreadable). */
	static String address(State st, Req r) {
		double lat, lng;
		try {
			lat = Double.parseDouble(r.s("Lat"));
			lng = Double.parseDouble(r.s("Lng"));
		} catch (NumberFormatException e) {
			return "";
		}
		String best = "";
		double bestD = Double.MAX_VALUE;
		for (State.Place p : st.places) {
			double dx = (p.lng - lng) * Math.cos(Math.toRadians(lat)), dy = p.lat - lat;
			if (dx * dx + dy * dy < bestD) {
				bestD = dx * dx + dy * dy;
				best = p.name;
			}
		}
		return best;
	}

	/**
	 * DeviceID, FromTime, ToTime, TimeZones, ShowLBS (0 leaves out LBS fixes, course 999),
	 * MapType. The points dated strictly after FromTime and not after ToTime, oldest first, at
	 * most HISTORY_PAGE: the screen asks again from the last point's date. state 0 (an empty
	 * list once the range is played out); 2002 when the range holds no point at all; 1 for an
	 * unknown device or an unreadable time.
	 */
	static String history(State st, Req r) {
		State.Device d = st.devices.get(r.i("DeviceID", -1));
		String tz = r.s("TimeZones");
		Long from = State.parse(r.s("FromTime"), tz), to = State.parse(r.s("ToTime"), tz);
		List<Object> arr = Json.list();
		if (d == null || from == null || to == null) {
			return Json.write(obj("state", 1, "devices", arr));
		}
		boolean any = false;
		for (int k = 0; k < d.history.size(); k++) {
			State.Point p = d.history.get(k);
			if (p.time < from || p.time > to || (r.i("ShowLBS", 1) == 0 && p.course == 999)) {
				continue;
			}
			any = true;
			if (p.time > from && arr.size() < HISTORY_PAGE) {
				arr.add(obj("date", State.fmt(p.time, tz), "lat", State.coord(p.lat), "lng",
						State.coord(p.lng), "s", String.valueOf(p.speed), "c",
						String.valueOf(p.course), "stop", "0", "stm", "0", "i",
						d.sn, "id", k + 1));
			}
		}
		return Json.write(obj("state", any ? 0 : 2002, "devices", arr));
	}
}
