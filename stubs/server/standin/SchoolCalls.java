/*
 * Part of the stand-in for the platform web service and its trackers (not the real server).
 * School: notices, a parent's children or a class's students, a teacher's classes, a student's
 * attendance. Calls that carry a token refuse one that is not the user's.
 */
package standin;

import static standin.Json.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Req;

final class SchoolCalls {

	static void register(Map<String, Call> calls, State st) {
		calls.put("GetNoteListByUserID", r -> notices(st, r));
		calls.put("GetStudentByUserID", r -> studentList(st, r));
		calls.put("GetClassListByUserID", r -> classList(st, r));
		calls.put("GetAttendanceByStudentID", r -> attendance(st, r));
	}

	/** 0 the user exists and the token is theirs; 1 unknown user; 2 wrong token. */
	private static int check(State.SchoolUser u, String token) {
		return u == null ? 1 : u.token.equals(token) ? 0 : 2;
	}

	/** The classes a teacher teaches, or a parent's children are in. */
	private static List<State.SchoolClass> classesOf(State st, State.SchoolUser u) {
		List<State.SchoolClass> out = new ArrayList<>();
		for (State.SchoolClass c : st.classes) {
			boolean mine = u.id.equals(c.teacher);
			for (State.Student s : st.students) {
				mine |= u.id.equals(s.parent) && c.id.equals(s.classId);
			}
			if (mine) {
				out.add(c);
			}
		}
		return out;
	}

	/**
	 * in0 userId, in1 pageNo, in2 pageCount, in3 limit (at most that many; 0 no cap), in4 token:
	 * the school-wide notices and those of the user's classes, newest first.
	 */
	static String notices(State st, Req r) {
		State.SchoolUser u = st.schoolUser(r.s("in0"));
		int state = check(u, r.s("in4"));
		List<State.Notice> mine = new ArrayList<>();
		if (state == 0) {
			List<State.SchoolClass> cs = classesOf(st, u);
			for (State.Notice n : st.notices) {
				boolean ok = n.classId.isEmpty();
				for (State.SchoolClass c : cs) {
					ok |= c.id.equals(n.classId);
				}
				if (ok) {
					mine.add(0, n);
				}
			}
		}
		int size = Math.max(1, r.i("in2", 20)), from = (Math.max(1, r.i("in1", 1)) - 1) * size;
		int to = Math.min(mine.size(), from + size), limit = r.i("in3", 0);
		List<Object> arr = Json.list();
		for (int k = from; k < to && (limit <= 0 || arr.size() < limit); k++) {
			State.Notice n = mine.get(k);
			arr.add(obj("id", n.id, "title", n.title, "content", n.content));
		}
		return Json.write(obj("state", state, "arr", arr));
	}

	/**
	 * in0 userId (parent or teacher), in1 classId ("0": all the user's students, for a parent
	 * their children). A student wearing a device shows the device's position, battery and last
	 * contact. state 0; 1 for an unknown user.
	 */
	static String studentList(State st, Req r) {
		State.SchoolUser u = st.schoolUser(r.s("in0"));
		String cls = r.s("in1");
		List<Object> arr = Json.list();
		for (State.Student s : st.students) {
			if (u != null && st.related(u, s) && ("0".equals(cls) || cls.isEmpty() || cls.equals(s.classId))) {
				arr.add(row(st, s));
			}
		}
		return Json.write(obj("state", u == null ? 1 : 0, "arr", arr));
	}

	private static Map<String, Object> row(State st, State.Student s) {
		State.Device d = st.devices.get(s.device);
		State.Point p = d == null ? null : d.pos();
		String lat = p == null ? s.lat : State.coord(p.lat), lng = p == null ? s.lng : State.coord(p.lng);
		return obj("studentid", s.id, "name", s.name, "latitude", lat, "longitude", lng, "battery",
				d == null ? s.battery : String.valueOf(d.battery), "signal", s.signal, "datatype",
				s.datatype, "lastcommunication", d == null ? "" : State.fmt(d.fixTime, "8"),
				"status", d == null ? s.status : d.status == 0 ? "0" : "1");
	}

	/** in0 userId, in1 token: the user's classes (a teacher's, or a parent's children's). */
	static String classList(State st, Req r) {
		State.SchoolUser u = st.schoolUser(r.s("in0"));
		int state = check(u, r.s("in1"));
		List<Object> arr = Json.list();
		if (state == 0) {
			for (State.SchoolClass c : classesOf(st, u)) {
				arr.add(obj("classid", c.id, "classname", c.name));
			}
		}
		return Json.write(obj("state", state, "arr", arr));
	}

	/**
	 * in0 studentId, in1 userId, in2 start, in3 end ("yyyy/MM/dd HH:mm:ss", school time +8), in4
	 * token: the student's days that overlap the range, oldest first. Each day: date
	 * (yyyy-MM-dd), id, name (the student's), off ("1" on leave) and attendances, each a card
	 * read at the gate: att ("1"), time (HH:mm:ss), ok ("1" on time, "0" late or early), in ("1"
	 * coming in, "0" going out). state 1 unknown user or student, or not theirs; 2 wrong token.
	 */
	static String attendance(State st, Req r) {
		State.SchoolUser u = st.schoolUser(r.s("in1"));
		State.Student s = st.student(r.s("in0"));
		int state = check(u, r.s("in4"));
		state = state == 0 && (s == null || !st.related(u, s)) ? 1 : state;
		Long from = State.parse(r.s("in2"), "8"), to = State.parse(r.s("in3"), "8");
		List<State.Day> mine = new ArrayList<>();
		for (State.Day d : st.days) {
			if (state == 0 && d.student.equals(s.id) && (from == null || d.date + State.DAY > from)
					&& (to == null || d.date <= to)) {
				mine.add(d);
			}
		}
		mine.sort((a, b) -> Long.compare(a.date, b.date));
		List<Object> arr = Json.list();
		for (State.Day d : mine) {
			List<Object> recs = Json.list();
			for (String[] x : d.records) {
				recs.add(obj("att", x[1], "time", x[0], "ok", x[2], "in", x[3]));
			}
			arr.add(obj("date", State.fmt(d.date, "yyyy-MM-dd", "8"), "id", d.id, "name", s.name,
					"off", d.off, "attendances", recs));
		}
		return Json.write(obj("state", state, "arr", arr));
	}
}
