/*
 * Part of the stand-in for the platform web service and its trackers (not the real server).
 * Devices: a user's device list, a device's details, and saving its name and SIM number.
 */
package standin;

import static standin.Json.obj;

import java.util.List;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Req;

final class DeviceCalls {

	static void register(Map<String, Call> calls, State st) {
		calls.put("GetDeviceList", r -> deviceList(st, r));
		calls.put("GetDeviceDetail", r -> deviceDetail(st, r));
		calls.put("SaveDevices", r -> saveDevices(st, r));
	}

	/**
	 * ID, PageNo, PageCount, TypeID (0: ID is a user, 1: ID is a device), IsAll. state 0 with the
	 * devices (an empty arr for a user without any); 1 for an unknown user or device. A device
	 * never located has latitude and longitude "null".
	 */
	static String deviceList(State st, Req r) {
		int id = r.i("ID", -1);
		List<Object> arr = Json.list();
		int state = 0;
		if (r.i("TypeID", 0) == 1) {
			State.Device d = st.devices.get(id);
			if (d == null) {
				state = 1;
			} else {
				arr.add(row(d));
			}
		} else if (st.user(id) == null) {
			state = 1;
		} else {
			int page = Math.max(1, r.i("PageNo", 1)), size = Math.max(1, r.i("PageCount", 100000));
			int k = 0;
			for (State.Device d : st.devices.values()) {
				if (d.owner == id && k++ / size == page - 1) {
					arr.add(row(d));
				}
			}
		}
		return Json.write(obj("state", state, "arr", arr));
	}

	private static Map<String, Object> row(State.Device d) {
		State.Point p = d.pos();
		return obj("id", d.id, "name", d.name, "car", d.car, "status", d.liveStatus(), "icon",
				d.icon, "groupID", 0, "latitude", p == null ? "null" : State.coord(p.lat),
				"longitude", p == null ? "null" : State.coord(p.lng), "type", d.type, "acc", d.acc,
				"isGT08", d.isGT08, "isShowAcc", d.isShowAcc, "phone", d.phone, "Serialnumber",
				d.sn, "Battery", d.battery);
	}

	/**
	 * DeviceID, TimeZones: state 0 and the details (phone and cellPhone are both the device's
	 * SIM number, which SaveDevices changes); 1 for an unknown device.
	 */
	static String deviceDetail(State st, Req r) {
		State.Device d = st.devices.get(r.i("DeviceID", -1));
		if (d == null) {
			return Json.write(obj("state", 1));
		}
		State.User owner = st.user(d.owner);
		return Json.write(obj("state", 0, "id", d.id, "speedLimit", d.speedLimit, "name", d.name,
				"sn", d.sn, "type", d.type, "phone", d.phone, "carNum", d.car, "userName",
				owner == null ? "" : owner.name, "cellPhone", d.phone, "hireExpireTime", d.expires,
				"createTime", d.created));
	}

	/** deviceId, deviceName, cellPhone (the SIM number): 0 saved; 1 unknown device. */
	static String saveDevices(State st, Req r) {
		State.Device d = st.devices.get(r.i("deviceId", -1));
		if (d == null) {
			return Json.write(obj("state", 1));
		}
		if (r.has("deviceName")) {
			d.name = r.s("deviceName");
		}
		if (r.has("cellPhone")) {
			d.phone = r.s("cellPhone");
		}
		return Json.write(obj("state", 0));
	}
}
