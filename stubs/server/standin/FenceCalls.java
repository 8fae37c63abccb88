/*
 * Part of the stand-in for the platform web service and its trackers (not the real server).
 * Geofences of a device and of a student: list, add or change, delete. What is stored is what
 * the next list returns.
 */
package standin;

import static standin.Json.obj;

import java.util.List;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Req;

final class FenceCalls {
	static final int LIMIT = 10;

	static void register(Map<String, Call> calls, State st) {
		calls.put("GetGeoFence", r -> deviceFences(st, r));
		calls.put("SetGeoFence", r -> setFence(st, r));
		calls.put("DeleteGeoFence", r -> deleteFence(st, r));
		calls.put("GetGeofenceListByStudentID", r -> studentFences(st, r));
		calls.put("SaveGeofence", r -> saveStudentFence(st, r));
	}

	/** DeviceID, TimeZone, MapType: state 0 with GeoFences; 2002 when it has none; 1 unknown. */
	static String deviceFences(State st, Req r) {
		int device = r.i("DeviceID", -1);
		if (!st.devices.containsKey(device)) {
			return Json.write(obj("state", 1, "GeoFences", Json.list()));
		}
		List<Object> arr = Json.list();
		for (State.Fence f : st.fences) {
			if (f.device == device && f.student.isEmpty()) {
				arr.add(row(f));
			}
		}
		return Json.write(obj("state", arr.isEmpty() ? 2002 : 0, "GeoFences", arr));
	}

	/**
	 * A fence as both lists give it: the keys the device screens parse, and the student ones
	 * (studentlatitude, studentlongitude, studentradius, AlarmType 1 IN, 2 OUT, 3 ALL).
	 */
	private static Map<String, Object> row(State.Fence f) {
		boolean in = f.entryExit != 1, out = f.entryExit != 2;
		return obj("FenceName", f.name, "FenceID", f.id, "Latitude", f.lat, "Longitude", f.lng,
				"Radius", f.radius, "Entry", in ? "True" : "False", "Exit", out ? "True" : "False",
				"EntryExit", f.entryExit, "sid", f.student, "studentlatitude", f.lat,
				"studentlongitude", f.lng, "studentradius", f.radius, "AlarmType",
				f.entryExit == 2 ? "1" : f.entryExit == 1 ? "2" : "3");
	}

	/**
	 * DeviceID, UserID, GeoFenceID (0 adds), Lat, Lon (or Lng), GeoFenceName, Radius, EntryExit
	 * (2 IN, 1 OUT, 0 ALL, -1 unchanged: a new fence is then ALL), MapType. 0 saved; 1 unknown
	 * device; 2 no such fence on that device; 3001 the device already has LIMIT fences.
	 */
	static String setFence(State st, Req r) {
		int device = r.i("DeviceID", -1), id = r.i("GeoFenceID", 0);
		if (!st.devices.containsKey(device)) {
			return Json.write(obj("state", 1));
		}
		State.Fence f = null;
		int count = 0;
		for (State.Fence g : st.fences) {
			count += g.device == device && g.student.isEmpty() ? 1 : 0;
			f = g.id == id && g.device == device && g.student.isEmpty() ? g : f;
		}
		if (id != 0 && f == null) {
			return Json.write(obj("state", 2));
		}
		if (f == null) {
			if (count >= LIMIT) {
				return Json.write(obj("state", 3001));
			}
			f = new State.Fence();
			f.id = st.nextFence++;
			f.device = device;
			st.fences.add(f);
		}
		f.name = r.s("GeoFenceName");
		f.lat = r.s("Lat");
		f.lng = r.has("Lon") ? r.s("Lon") : r.s("Lng");
		f.radius = r.i("Radius", f.radius);
		int ee = r.i("EntryExit", -1);
		f.entryExit = ee >= 0 && ee <= 2 ? ee : f.entryExit;
		return Json.write(obj("state", 0));
	}

	/** GeoFenceID of a device's or a student's fence: 0 deleted; 1 no such fence. */
	static String deleteFence(State st, Req r) {
		int id = r.i("GeoFenceID", -1);
		boolean gone = st.fences.removeIf(f -> f.id == id);
		return Json.write(obj("state", gone ? 0 : 1));
	}

	/**
	 * in0 studentId, in1 userId (parent or teacher), in2 mapType, in3 token: state 0 with
	 * GeoFences (possibly empty); 1 unknown student or user, or not theirs; 2 wrong token.
	 */
	static String studentFences(State st, Req r) {
		State.Student s = st.student(r.s("in0"));
		State.SchoolUser u = st.schoolUser(r.s("in1"));
		int state = s == null || u == null || !st.related(u, s) ? 1
				: !u.token.equals(r.s("in3")) ? 2 : 0;
		List<Object> arr = Json.list();
		for (State.Fence f : st.fences) {
			if (state == 0 && f.student.equals(s.id)) {
				arr.add(row(f));
			}
		}
		return Json.write(obj("state", state, "GeoFences", arr));
	}

	/**
	 * in0 id ("0" adds), in1 name, in2 lat, in3 lng, in4 radius, in5 fenceType ("1" IN, "2" OUT,
	 * "3" ALL, "" unchanged: a new fence is then ALL), in6 mapType, in7 studentId, in8 token of
	 * the student's parent or teacher: state "ok"; "1" unknown student or fence; "2" wrong token.
	 */
	static String saveStudentFence(State st, Req r) {
		State.Student s = st.student(r.s("in7"));
		if (s == null) {
			return Json.write(obj("state", "1"));
		}
		boolean allowed = false;
		for (State.SchoolUser u : st.schoolUsers) {
			allowed |= u.token.equals(r.s("in8")) && st.related(u, s);
		}
		if (!allowed) {
			return Json.write(obj("state", "2"));
		}
		State.Fence f = null;
		for (State.Fence g : st.fences) {
			f = g.student.equals(s.id) && String.valueOf(g.id).equals(r.s("in0")) ? g : f;
		}
		if (f == null && !"0".equals(r.s("in0")) && !r.s("in0").isEmpty()) {
			return Json.write(obj("state", "1"));
		}
		if (f == null) {
			f = new State.Fence();
			f.id = st.nextFence++;
			f.student = s.id;
			st.fences.add(f);
		}
		f.name = r.s("in1");
		f.lat = r.s("in2");
		f.lng = r.s("in3");
		f.radius = r.i("in4", f.radius);
		String type = r.s("in5");
		f.entryExit = "1".equals(type) ? 2 : "2".equals(type) ? 1 : "3".equals(type) ? 0 : f.entryExit;
		return Json.write(obj("state", "ok"));
	}
}
