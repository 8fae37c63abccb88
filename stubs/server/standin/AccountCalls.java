/*
 * Part of the stand-in for the platform web service and its trackers (not the real server).
 * Accounts: log-in, registration by a device's IMEI, passwords, binding a device to a user.
 */
package standin;

import static standin.Json.obj;

import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Req;

final class AccountCalls {

	static void register(Map<String, Call> calls, State st) {
		calls.put("Login", r -> r.has("in0") ? schoolLogin(st, r) : login(st, r));
		calls.put("JoinBySN", r -> joinBySn(st, r));
		calls.put("ChangePassword", r -> changePassword(st, r));
		calls.put("ChangeDevicePassword", r -> changeDevicePassword(st, r));
		calls.put("AddDevices", r -> addDevices(st, r));
	}

	/** Name, Pass, LoginType: state 0 with userInfo; 1 no such user; 2 wrong password. */
	static String login(State st, Req r) {
		for (State.User u : st.users) {
			if (u.login.equals(r.s("Name"))) {
				if (!u.password.equals(r.s("Pass"))) {
					return Json.write(obj("state", 2));
				}
				return Json.write(obj("state", 0, "userInfo", obj("userID", u.id, "userName",
						u.name, "loginName", u.login, "timeZone", u.timeZone)));
			}
		}
		return Json.write(obj("state", 1));
	}

	/** in0 account, in1 password of a parent (usertype 1) or teacher (2): 1 unknown, 2 wrong. */
	static String schoolLogin(State st, Req r) {
		for (State.SchoolUser u : st.schoolUsers) {
			if (u.login.equals(r.s("in0"))) {
				if (!u.password.equals(r.s("in1"))) {
					return Json.write(obj("state", 2));
				}
				return Json.write(obj("state", 0, "usertype", u.type, "userinfo", obj("userid",
						u.id, "displayname", u.name, "loginname", u.login, "access_token", u.token)));
			}
		}
		return Json.write(obj("state", 1));
	}

	/**
	 * SN, UserName, Password, Email. 1 no device with that IMEI; 2 the device already has a user;
	 * 3 the user name is taken; 4 the password is shorter than 6 characters. 0 creates the user
	 * and binds the device to it.
	 */
	static String joinBySn(State st, Req r) {
		State.Device d = st.deviceBySn(r.s("SN"));
		int state;
		if (d == null) {
			state = 1;
		} else if (d.owner != 0) {
			state = 2;
		} else if (r.s("UserName").isEmpty() || taken(st, r.s("UserName"))) {
			state = 3;
		} else if (r.s("Password").length() < 6) {
			state = 4;
		} else {
			State.User u = new State.User();
			for (State.User o : st.users) {
				u.id = Math.max(u.id, o.id);
			}
			u.id++;
			u.login = r.s("UserName");
			u.name = r.s("UserName");
			u.password = r.s("Password");
			u.timeZone = "8";
			st.users.add(u);
			d.owner = u.id;
			state = 0;
		}
		return Json.write(obj("state", state));
	}

	private static boolean taken(State st, String login) {
		for (State.User u : st.users) {
			if (u.login.equals(login)) {
				return true;
			}
		}
		return false;
	}

	/** UserID, OldPass, NewPass: 0 changed; 1 no such user; 2 old password wrong; 3 new empty. */
	static String changePassword(State st, Req r) {
		State.User u = st.user(r.i("UserID", -1));
		int state = u == null ? 1 : !u.password.equals(r.s("OldPass")) ? 2
				: r.s("NewPass").isEmpty() ? 3 : 0;
		if (state == 0) {
			u.password = r.s("NewPass");
		}
		return Json.write(obj("state", state));
	}

	/** DeviceID, OldPass, NewPass: the same codes for a device's password. */
	static String changeDevicePassword(State st, Req r) {
		State.Device d = st.devices.get(r.i("DeviceID", -1));
		int state = d == null ? 1 : !d.password.equals(r.s("OldPass")) ? 2
				: r.s("NewPass").isEmpty() ? 3 : 0;
		if (state == 0) {
			d.password = r.s("NewPass");
		}
		return Json.write(obj("state", state));
	}

	/**
	 * SN, DevicePassword, UserID: 0 bound to the user (or already theirs); 1 no such user; 2 the
	 * IMEI belongs to another user; 3 no such IMEI, or a wrong device password.
	 */
	static String addDevices(State st, Req r) {
		State.User u = st.user(r.i("UserID", -1));
		State.Device d = st.deviceBySn(r.s("SN"));
		int state;
		if (u == null) {
			state = 1;
		} else if (d == null) {
			state = 3;
		} else if (d.owner != 0 && d.owner != u.id) {
			state = 2;
		} else if (!d.password.equals(r.s("DevicePassword"))) {
			state = 3;
		} else {
			d.owner = u.id;
			state = 0;
		}
		return Json.write(obj("state", state));
	}
}
