/*
 * Part of the stand-in for the platform web service and its trackers (not the real server).
 * Commands to a device and the stand-in device's answers: each command's value is stored for
 * that device and the matching query returns it; SendDeviceCommand gets a command id whose
 * reply GetResponse gives.
 */
package standin;

import static standin.Json.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Req;

final class CommandCalls {
	/** The alert switches that SendDeviceCommand types 4 to 8 set, in that order. */
	static final String[] SWITCHES = { "ChangeCard", "LowPower", "BlindZone", "PowerOn", "PowerOff" };
	static final String[] SETTINGS = { "ChangeCard", "LowPower", "BlindZone", "PowerOn", "PowerOff",
			"GPSTimer", "LBSTimer", "TimingSet", "ShutdownSet", "TinkleSet", "SelectTinkle",
			"SOSAlarm", "SOSAlarmMode" };

	static void register(Map<String, Call> calls, State st) {
		calls.put("SendCommandToTW", r -> send(st, r));
		calls.put("SendCommandBMDToTW", r -> send(st, r));
		calls.put("GetSomePhoneToTW", r -> phones(st, r));
		calls.put("GetBMDToTW", r -> whiteList(st, r));
		calls.put("GetYSTimeToTW", r -> stealthTimes(st, r));
		calls.put("GetLBSGPSOpenToTW", r -> bySn(st, r, "GPSLBSOpen", "BP15", "0"));
		calls.put("GetDeviceIntervalToTW", r -> bySn(st, r, "Interval", "BP07", ""));
		calls.put("GetDeviceSetting", r -> settings(st, r));
		calls.put("SendDeviceCommand", r -> sendDeviceCommand(st, r));
		calls.put("GetResponse", r -> st.replies.getOrDefault(r.s("CommandID"), ""));
		calls.put("KeJiaXunSttatus", r -> kjxStatus(st, r));
	}

	private static State.Device device(State st, Req r) {
		State.Device d = st.devices.get(r.i("DeviceID", -1));
		return d != null ? d : st.deviceBySn(r.s("Serialnumber"));
	}

	private static String value(State.Device d, String key, String def) {
		return d.values.getOrDefault(key, def);
	}

	/**
	 * Serialnumber, DeviceID, CmdType, CmdValue: "1" and the value stored under CmdType; "-1" for
	 * an unknown device. BP01 (locate now) makes an online device report its next fix at once.
	 */
	static String send(State st, Req r) {
		State.Device d = device(st, r);
		if (d == null) {
			return "-1";
		}
		d.values.put(r.s("CmdType"), r.s("CmdValue"));
		if ("BP01".equals(r.s("CmdType"))) {
			st.report(d);
		}
		return "1";
	}

	/** DeviceID, CmdType: SOSPhone from BP11 ("a,b,c"), CellPhone1..3 from BP05. */
	static String phones(State st, Req r) {
		State.Device d = device(st, r);
		if (d == null) {
			return Json.write(obj("State", 0));
		}
		String[] family = (value(d, "BP05", "") + ",,").split(",", -1);
		return Json.write(obj("State", 1, "SOSPhone", value(d, "BP11", ""), "CellPhone1",
				family[0], "CellPhone2", family[1], "CellPhone3", family[2]));
	}

	/** The white list sent with BP17: "000n,01|00,name,number" items joined by "|". */
	static List<String[]> whiteItems(State.Device d) {
		List<String[]> out = new ArrayList<>();
		for (String item : value(d, "BP17", "").split("\\|")) {
			String[] f = item.split(",", -1);
			if (f.length >= 4) {
				String name = String.join(",", java.util.Arrays.asList(f).subList(2, f.length - 1));
				out.add(new String[] { f[0], name, f[f.length - 1] });
			}
		}
		return out;
	}

	/** DeviceID: State 1 and DeviceWhiteList [{CommandID 1-15, Name, CellPhone}]. */
	static String whiteList(State st, Req r) {
		State.Device d = device(st, r);
		if (d == null) {
			return Json.write(obj("State", 0));
		}
		List<Object> arr = Json.list();
		for (String[] w : whiteItems(d)) {
			try {
				arr.add(obj("CommandID", Integer.parseInt(w[0]), "Name", w[1], "CellPhone", w[2]));
			} catch (NumberFormatException e) {
				// not a slot number: left out
			}
		}
		return Json.write(obj("State", 1, "DeviceWhiteList", arr));
	}

	/**
	 * DeviceID: State 1 and Content, the BP36 value "p,p,s|p,p,s|..." (seven groups of two
	 * HHmmHHmm periods and the on/off state) as the screen reads it back: the first group gets a
	 * leading field, "1,p,p,s". All periods empty and off until BP36 is sent.
	 */
	static String stealthTimes(State st, Req r) {
		State.Device d = device(st, r);
		if (d == null) {
			return Json.write(obj("State", 0));
		}
		String sent = value(d, "BP36", "");
		if (sent.isEmpty()) {
			sent = "00000000,00000000,0";
			for (int k = 1; k < 7; k++) {
				sent += "|00000000,00000000,0";
			}
		}
		return Json.write(obj("State", 1, "Content", "1," + sent));
	}

	/** Serialnumber (the IMEI), CmdType: State 1 and the value last sent under key. */
	static String bySn(State st, Req r, String name, String key, String def) {
		State.Device d = st.deviceBySn(r.s("Serialnumber"));
		return Json.write(d == null ? obj("State", 0) : obj("State", 1, name, value(d, key, def)));
	}

	/** DeviceID: state 0, deviceID and every setting as an int (0 until set); 1 unknown. */
	static String settings(State st, Req r) {
		State.Device d = device(st, r);
		if (d == null) {
			return Json.write(obj("state", 1));
		}
		Map<String, Object> m = obj("state", 0, "deviceID", d.id);
		for (String k : SETTINGS) {
			try {
				m.put(k, Integer.parseInt(value(d, k, "0")));
			} catch (NumberFormatException e) {
				m.put(k, 0);
			}
		}
		return Json.write(m);
	}

	/**
	 * deviceID, Type, Param1..3: a new command id, "设备不在线!" for an offline device, "DeviceID无效"
	 * for an unknown one. The device answers at once (a silent device never): type 3 a message
	 * (Param1), types 4 to 8 the SWITCHES set to Param1 "1"/"0", 18 locate now.
	 */
	static String sendDeviceCommand(State st, Req r) {
		State.Device d = st.devices.get(r.i("deviceID", -1));
		if (d == null) {
			return "DeviceID无效";
		}
		if (d.status == 0) {
			return "设备不在线!";
		}
		int type = r.i("Type", -1);
		String reply = "OK";
		if (type == 3) {
			d.values.put("Message", r.s("Param1"));
			reply = "Message received";
		} else if (type >= 4 && type <= 8) {
			String on = "1".equals(r.s("Param1")) ? "1" : "0";
			d.values.put(SWITCHES[type - 4], on);
			reply = SWITCHES[type - 4] + " alert " + ("1".equals(on) ? "on" : "off");
		} else if (type == 18) {
			st.report(d);
			State.Point p = d.pos();
			reply = p == null ? "No position" : "Position " + State.coord(p.lat) + "," + State.coord(p.lng);
		}
		String id = String.valueOf(st.nextCommand++);
		st.replies.put(id, d.silent ? "" : reply);
		return id;
	}

	/**
	 * DeviceID: State 1, FamilyNumber (the first two BP05 numbers), WhiteNumber (the first five
	 * BP17 numbers), Interval (BP07), ClassTime and IsClassTime (stored values); 0 unknown.
	 */
	static String kjxStatus(State st, Req r) {
		State.Device d = device(st, r);
		if (d == null) {
			return Json.write(obj("State", 0));
		}
		String[] family = (value(d, "BP05", "") + ",").split(",", -1);
		List<String> white = new ArrayList<>();
		for (String[] w : whiteItems(d)) {
			if (!w[2].isEmpty() && white.size() < 5) {
				white.add(w[2]);
			}
		}
		String fam = family[0] + (family[1].isEmpty() ? "" : "," + family[1]);
		return Json.write(obj("State", 1, "FamilyNumber", fam, "WhiteNumber",
				String.join(",", white), "Interval", value(d, "BP07", ""), "ClassTime",
				value(d, "ClassTime", ""), "IsClassTime", value(d, "IsClassTime", "0")));
	}
}
