/*
 * Part of the stand-in for the platform web service and its trackers (not the real server).
 * The in-memory state of the stand-in platform and its devices, seeded from /standin/seed.xml.
 * Times that must be recent (history, alarms, attendance, fuel) are made relative to the load
 * time.
 */
package standin;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class State {
	static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
	/** History generated at load: one point every 5 minutes over the last day. */
	static final int HISTORY_POINTS = 288;

	static class User {
		int id;
		String login, password, name, timeZone;
	}

	static class Point {
		double lat, lng;
		int speed, course;
		long time;
	}

	static class Device {
		int id, owner, status, battery, acc, isGT08, isShowAcc, speedLimit, step;
		String sn, password, name, car, type, phone, icon, created, expires;
		/** A silent device takes commands but never answers them. */
		boolean silent;
		long fixTime;
		final List<Point> track = new ArrayList<>();
		final List<Point> history = new ArrayList<>();
		/** Stored command values and settings by key: BP05, BP11, BP17, ChangeCard, ... */
		final Map<String, String> values = new HashMap<>();

		/** The last reported position, or null if it was never located. */
		Point pos() {
			return track.isEmpty() ? null : track.get(step % track.size());
		}

		/** 0 offline; online: 1 moving, 2 still. */
		int liveStatus() {
			Point p = pos();
			return status == 0 || p == null ? status : p.speed > 0 ? 1 : 2;
		}
	}

	static class Place {
		String name;
		double lat, lng;
	}

	static class Fence {
		int id, device, radius;
		/** 0 both ways (ALL), 1 going out (OUT), 2 coming in (IN), as the screens send it. */
		int entryExit;
		String student = "", name, lat, lng;
	}

	static class Alarm {
		int id, device, type;
		String fence = "";
		long time;
		boolean located;
		double lat, lng;
	}

	static class SchoolUser {
		String id, login, password, name, token;
		int type; // 1 parent, 2 teacher
	}

	static class SchoolClass {
		String id, name, teacher;
	}

	static class Student {
		String id, name, classId, parent, lat, lng, battery, signal, datatype, status;
		int device;
	}

	static class Day {
		String id, student, off;
		long date;
		final List<String[]> records = new ArrayList<>(); // time, att, ok, in
	}

	static class Notice {
		String id, title, content, classId;
	}

	final long loadTime;
	final List<User> users = new ArrayList<>();
	final Map<Integer, Device> devices = new LinkedHashMap<>();
	final List<Place> places = new ArrayList<>();
	final List<Fence> fences = new ArrayList<>();
	final List<Alarm> alarms = new ArrayList<>();
	final List<SchoolUser> schoolUsers = new ArrayList<>();
	final List<SchoolClass> classes = new ArrayList<>();
	final List<Student> students = new ArrayList<>();
	final List<Day> days = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	/** Fuel use per 100 km by day, keyed "deviceId/yyyy-MM". */
	final Map<String, List<String>> fuel = new HashMap<>();
	/** The stand-in device's reply to each command sent ("" while it has not answered). */
	final Map<String, String> replies = new HashMap<>();
	int nextFence = 100, nextCommand = 9001;

	private State(long now) {
		loadTime = now / 1000 * 1000;
	}

	/** Now, to the second (dates go out to the second and come back as paging keys). */
	long now() {
		return System.currentTimeMillis() / 1000 * 1000;
	}

	User user(int id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	Device deviceBySn(String sn) {
		for (Device d : devices.values()) {
			if (d.sn.equals(sn)) {
				return d;
			}
		}
		return null;
	}

	SchoolUser schoolUser(String id) {
		for (SchoolUser u : schoolUsers) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	Student student(String id) {
		for (Student s : students) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	SchoolClass schoolClass(String id) {
		for (SchoolClass c : classes) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** Whether the school user may see this student: its parent, or its class's teacher. */
	boolean related(SchoolUser u, Student s) {
		SchoolClass c = schoolClass(s.classId);
		return u.id.equals(s.parent) || (c != null && u.id.equals(c.teacher));
	}

	/** The device reports a new fix: it moves one point along its track, now. */
	void report(Device d) {
		if (d.status == 0 || d.track.isEmpty()) {
			return;
		}
		d.step++;
		d.fixTime = now();
		Point p = d.pos(), h = new Point();
		h.lat = p.lat;
		h.lng = p.lng;
		h.speed = p.speed;
		h.course = p.course;
		h.time = d.fixTime;
		d.history.add(h);
	}

	// ---- time ----

	/** A time zone sent as hours ("8", "+8", "-5.5", "GMT+8"); 8 when it cannot be read. */
	static TimeZone zone(String tz) {
		Matcher m = Pattern.compile("[-+]?\\d+(\\.\\d+)?").matcher(tz == null ? "" : tz);
		double h = m.find() ? Double.parseDouble(m.group()) : 8;
		return new SimpleTimeZone((int) Math.round(h * HOUR), "tz");
	}

	static String fmt(long t, String pattern, String tz) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(zone(tz));
		return f.format(new Date(t));
	}

	static String fmt(long t, String tz) {
		return fmt(t, "yyyy-MM-dd HH:mm:ss", tz);
	}

	/** Reads "yyyy-MM-dd H:mm[:ss]", "yyyy/MM/dd HH:mm:ss" and the like; null if unreadable. */
	static Long parse(String s, String tz) {
		Matcher m = Pattern.compile("\\d+").matcher(s == null ? "" : s);
		int[] f = new int[6];
		int n = 0;
		while (n < 6 && m.find()) {
			f[n++] = Integer.parseInt(m.group());
		}
		if (n < 3) {
			return null;
		}
		Calendar c = Calendar.getInstance(zone(tz), Locale.US);
		c.clear();
		c.set(f[0], f[1] - 1, f[2], f[3], f[4], f[5]);
		return c.getTimeInMillis();
	}

	/** Midnight, in the time zone, of the day that holds t. */
	static long midnight(long t, String tz) {
		Calendar c = Calendar.getInstance(zone(tz), Locale.US);
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static String coord(double v) {
		return String.format(Locale.US, "%.6f", v);
	}

	// ---- seed ----

	static State load(long now) {
		try (InputStream in = State.class.getResourceAsStream("/standin/seed.xml")) {
			if (in == null) {
				throw new IllegalStateException("/standin/seed.xml is not on the class path");
			}
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
			State s = new State(now);
			for (Element e : kids(root, "user")) {
				User u = new User();
				u.id = num(e, "id", 0);
				u.login = e.getAttribute("login");
				u.password = e.getAttribute("password");
				u.name = e.getAttribute("name");
				u.timeZone = e.getAttribute("timeZone");
				s.users.add(u);
			}
			for (Element e : kids(root, "device")) {
				s.loadDevice(e);
			}
			for (Element e : kids(root, "place")) {
				Place p = new Place();
				p.name = e.getAttribute("name");
				p.lat = Double.parseDouble(e.getAttribute("lat"));
				p.lng = Double.parseDouble(e.getAttribute("lng"));
				s.places.add(p);
			}
			for (Element e : kids(root, "fence")) {
				Fence g = new Fence();
				g.id = num(e, "id", 0);
				g.device = num(e, "device", 0);
				g.student = e.getAttribute("student");
				g.name = e.getAttribute("name");
				g.lat = e.getAttribute("lat");
				g.lng = e.getAttribute("lng");
				g.radius = num(e, "radius", 100);
				g.entryExit = num(e, "entryExit", 0);
				s.fences.add(g);
			}
			for (Element e : kids(root, "alarm")) {
				Alarm a = new Alarm();
				a.id = num(e, "id", 0);
				a.device = num(e, "device", 0);
				a.type = num(e, "type", 0);
				a.fence = e.getAttribute("fence");
				a.time = s.loadTime - num(e, "minutesAgo", 0) * MIN;
				a.located = e.hasAttribute("lat");
				if (a.located) {
					a.lat = Double.parseDouble(e.getAttribute("lat"));
					a.lng = Double.parseDouble(e.getAttribute("lng"));
				}
				s.alarms.add(a);
			}
			for (Element e : kids(root, "schoolUser")) {
				SchoolUser u = new SchoolUser();
				u.id = e.getAttribute("id");
				u.type = "teacher".equals(e.getAttribute("role")) ? 2 : 1;
				u.login = e.getAttribute("login");
				u.password = e.getAttribute("password");
				u.name = e.getAttribute("name");
				u.token = e.getAttribute("token");
				s.schoolUsers.add(u);
			}
			for (Element e : kids(root, "class")) {
				SchoolClass c = new SchoolClass();
				c.id = e.getAttribute("id");
				c.name = e.getAttribute("name");
				c.teacher = e.getAttribute("teacher");
				s.classes.add(c);
			}
			for (Element e : kids(root, "student")) {
				Student t = new Student();
				t.id = e.getAttribute("id");
				t.name = e.getAttribute("name");
				t.classId = e.getAttribute("class");
				t.parent = e.getAttribute("parent");
				t.device = num(e, "device", 0);
				t.lat = e.getAttribute("lat");
				t.lng = e.getAttribute("lng");
				t.battery = e.getAttribute("battery");
				t.signal = e.getAttribute("signal");
				t.datatype = e.getAttribute("datatype");
				t.status = e.getAttribute("status");
				s.students.add(t);
			}
			for (Element e : kids(root, "day")) {
				Day d = new Day();
				d.id = e.getAttribute("id");
				d.student = e.getAttribute("student");
				d.off = e.getAttribute("off");
				d.date = midnight(s.loadTime, "8") - num(e, "daysAgo", 0) * DAY;
				for (Element r : kids(e, "rec")) {
					d.records.add(new String[] { r.getAttribute("time"), r.getAttribute("att"),
							r.getAttribute("ok"), r.getAttribute("in") });
				}
				s.days.add(d);
			}
			for (Element e : kids(root, "notice")) {
				Notice n = new Notice();
				n.id = e.getAttribute("id");
				n.title = e.getAttribute("title");
				n.classId = e.getAttribute("class");
				n.content = e.getTextContent().trim();
				s.notices.add(n);
			}
			for (Element e : kids(root, "fuel")) {
				Calendar c = Calendar.getInstance(zone("8"), Locale.US);
				c.setTimeInMillis(s.loadTime);
				int today = c.get(Calendar.DAY_OF_MONTH), back = num(e, "monthsAgo", 0);
				c.add(Calendar.MONTH, -back);
				List<String> v = new ArrayList<>();
				for (String x : e.getTextContent().trim().split("\\s+")) {
					if (back > 0 || v.size() < today) {
						v.add(x);
					}
				}
				s.fuel.put(e.getAttribute("device") + "/" + fmt(c.getTimeInMillis(), "yyyy-MM", "8"), v);
			}
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the stand-in's seed", e);
		}
	}

	private void loadDevice(Element e) {
		Device d = new Device();
		d.id = num(e, "id", 0);
		d.owner = num(e, "owner", 0);
		d.sn = e.getAttribute("sn");
		d.password = e.getAttribute("password");
		d.name = e.getAttribute("name");
		d.car = e.getAttribute("car");
		d.type = e.getAttribute("type");
		d.phone = e.getAttribute("phone");
		d.icon = e.getAttribute("icon");
		d.status = num(e, "status", 1);
		d.battery = num(e, "battery", 100);
		d.acc = num(e, "acc", 0);
		d.isGT08 = num(e, "isGT08", 0);
		d.isShowAcc = num(e, "isShowAcc", 0);
		d.speedLimit = num(e, "speedLimit", 0);
		d.created = e.getAttribute("created");
		d.expires = e.getAttribute("expires");
		d.silent = "true".equals(e.getAttribute("silent"));
		for (Element p : kids(e, "p")) {
			Point q = new Point();
			q.lat = Double.parseDouble(p.getAttribute("lat"));
			q.lng = Double.parseDouble(p.getAttribute("lng"));
			q.speed = num(p, "speed", 0);
			q.course = num(p, "course", 0);
			d.track.add(q);
		}
		for (Element v : kids(e, "set")) {
			d.values.put(v.getAttribute("key"), v.getTextContent());
		}
		// An offline device was last heard from a day ago; the others report now.
		d.fixTime = d.status == 0 ? loadTime - DAY : loadTime;
		int n = d.track.size();
		if (n >= 2) {
			// The last day, one point every 5 minutes, walking the track so that the newest
			// point is track point 0: the device's position at load.
			for (int k = 0; k < HISTORY_POINTS; k++) {
				Point t = d.track.get(Math.floorMod(k - (HISTORY_POINTS - 1), n)), h = new Point();
				h.lat = t.lat;
				h.lng = t.lng;
				h.speed = t.speed;
				h.course = t.course;
				h.time = d.fixTime - (HISTORY_POINTS - 1 - k) * 5 * MIN;
				d.history.add(h);
			}
		}
		devices.put(d.id, d);
	}

	private static List<Element> kids(Element parent, String tag) {
		List<Element> out = new ArrayList<>();
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
				out.add((Element) n);
			}
		}
		return out;
	}

	private static int num(Element e, String name, int def) {
		String v = e.getAttribute(name);
		return v.isEmpty() ? def : Integer.parseInt(v);
	}
}
