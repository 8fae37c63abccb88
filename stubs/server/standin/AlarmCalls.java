/*
 * Part of the stand-in for the platform web service and its trackers (not the real server).
 * Alarms raised by the devices: a user's or a device's list, newest first and paged, and where
 * one happened.
 */
package standin;

import static standin.Json.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Req;

final class AlarmCalls {

	static void register(Map<String, Call> calls, State st) {
		calls.put("GetWarnList", r -> warnList(st, r, false));
		calls.put("GetWarnListForJiMi", r -> warnList(st, r, true));
		calls.put("GetWarnLatLng", r -> latLng(st, r));
	}

	/**
	 * ID, PageNo (from 1), PageCount, TypeID, TimeZones (and ProcessType, not used). GetWarnList:
	 * TypeID 0 ID is a user, 1 ID is a device. GetWarnListForJiMi: ID is a device and TypeID an
	 * alarm type (0 every type). state 0 with that page of alarms, newest first.
	 */
	static String warnList(State st, Req r, boolean perDevice) {
		int id = r.i("ID", -1), typeId = r.i("TypeID", 0);
		List<State.Alarm> all = new ArrayList<>();
		for (State.Alarm a : st.alarms) {
			State.Device d = st.devices.get(a.device);
			if (d != null && (perDevice ? d.id == id && (typeId == 0 || a.type == typeId)
					: typeId == 1 ? d.id == id : d.owner == id)) {
				all.add(a);
			}
		}
		all.sort((a, b) -> Long.compare(b.time, a.time));
		int size = Math.max(1, r.i("PageCount", 10)), from = (Math.max(1, r.i("PageNo", 1)) - 1) * size;
		String tz = r.s("TimeZones");
		List<Object> arr = Json.list();
		for (int k = from; k < Math.min(all.size(), from + size); k++) {
			State.Alarm a = all.get(k);
			State.Device d = st.devices.get(a.device);
			if (perDevice) {
				arr.add(obj("id", a.id, "deviceName", d.name, "notificationType", a.type,
						"deviceDate", State.fmt(a.time, tz), "address", a.located
								? TrackCalls.address(st, point(a)) : "", "dataType", a.located ? 1 : 0));
			} else {
				arr.add(obj("id", a.id, "name", d.name, "model", d.type, "notificationType", a.type,
						"geoName", a.fence, "deviceDate", State.fmt(a.time, tz), "createDate",
						State.fmt(a.time + State.MIN, tz)));
			}
		}
		return Json.write(obj("state", 0, "arr", arr));
	}

	private static Req point(State.Alarm a) {
		Req q = new Req();
		q.p.put("Lat", String.valueOf(a.lat));
		q.p.put("Lng", String.valueOf(a.lng));
		return q;
	}

	/** ExceptionID, MapType: "lat,lng"; "0,0" for an alarm without a position; "-1,-1" unknown. */
	static String latLng(State st, Req r) {
		for (State.Alarm a : st.alarms) {
			if (a.id == r.i("ExceptionID", -1)) {
				return a.located ? State.coord(a.lat) + "," + State.coord(a.lng) : "0,0";
			}
		}
		return "-1,-1";
	}
}
