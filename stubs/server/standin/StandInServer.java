/*
 * Part of the stand-in for the platform web service and its trackers (not the real server).
 *
 * A small SOAP 1.1 server on 127.0.0.1. Every reply is computed from the request and the
 * in-memory state (State), seeded from /standin/seed.xml on the class path.
 *
 * Run:   javac -source 8 -target 8 -d OUT $(find stubs/server -name '*.java')
 *        java -cp OUT:stubs/server standin.StandInServer [port]      (default 8088; 0 = free)
 * Tests: StandInServer s = StandInServer.start(0); ... s.port() ... s.stop();
 *
 * Request: POST to any path, body <soap:Envelope><soap:Body><Method xmlns="http://tempuri.org/">
 * <Name>value</Name>...</Method></soap:Body></soap:Envelope>. Reply: <MethodResponse> holding
 * one element, <MethodResult>, or <out> when the parameters are named in0..inN. An unknown
 * method gets HTTP 500 with a SOAP Fault.
 *
 * Calls answered:
 *   AccountCalls  Login (Name/Pass/LoginType, or in0/in1 for school users), JoinBySN,
 *                 ChangePassword, ChangeDevicePassword, AddDevices
 *   DeviceCalls   GetDeviceList, GetDeviceDetail, SaveDevices
 *   TrackCalls    GetTracking, GetAddressByLatlng, GetDevicesHistory
 *   FenceCalls    GetGeoFence, SetGeoFence, DeleteGeoFence, GetGeofenceListByStudentID,
 *                 SaveGeofence
 *   AlarmCalls    GetWarnList, GetWarnListForJiMi, GetWarnLatLng
 *   CommandCalls  SendCommandToTW, SendCommandBMDToTW, GetSomePhoneToTW, GetBMDToTW,
 *                 GetYSTimeToTW, GetLBSGPSOpenToTW, GetDeviceIntervalToTW, GetDeviceSetting,
 *                 SendDeviceCommand, GetResponse, KeJiaXunSttatus
 *   SchoolCalls   GetNoteListByUserID, GetStudentByUserID, GetClassListByUserID,
 *                 GetAttendanceByStudentID
 *   FuelCalls     GetMonthAvgFuelList
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

	/** One SOAP method: the parameters in, the result text out. */
	interface Call {
		String answer(Req r);
	}

	/** The parameters of one request, by local name. */
	static class Req {
		final Map<String, String> p = new HashMap<>();

		String s(String name) {
			String v = p.get(name);
			return v == null ? "" : v.trim();
		}

		int i(String name, int def) {
			try {
				return (int) Double.parseDouble(s(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		boolean has(String name) {
			return p.containsKey(name);
		}
	}

	private final State state;
	private final Map<String, Call> calls = new HashMap<>();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private StandInServer(int port) throws IOException {
		state = State.load(System.currentTimeMillis());
		AccountCalls.register(calls, state);
		DeviceCalls.register(calls, state);
		TrackCalls.register(calls, state);
		FenceCalls.register(calls, state);
		AlarmCalls.register(calls, state);
		CommandCalls.register(calls, state);
		SchoolCalls.register(calls, state);
		FuelCalls.register(calls, state);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server with freshly seeded state; port 0 takes a free port. */
	public static StandInServer start(int port) {
		try {
			return new StandInServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		StandInServer s = start(port);
		System.out.println("Web-service stand-in listening on http://127.0.0.1:" + s.port() + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String body;
		try {
			Element method = methodOf(readAll(ex.getRequestBody()));
			String name = method.getLocalName();
			Req req = new Req();
			for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					req.p.put(n.getLocalName(), n.getTextContent());
				}
			}
			Call call = calls.get(name);
			if (call == null) {
				code = 500;
				body = fault("No such method: " + name);
			} else {
				String text;
				synchronized (state) {
					text = call.answer(req);
				}
				String result = req.has("in0") ? "out" : name + "Result";
				body = envelope("<" + name + "Response xmlns=\"http://tempuri.org/\"><" + result
						+ ">" + esc(text) + "</" + result + "></" + name + "Response>");
			}
		} catch (Exception e) {
			code = 500;
			body = fault("Bad request: " + e);
		}
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** The first element child of the envelope's Body. */
	private static Element methodOf(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setExpandEntityReferences(false);
		try {
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			// a parser without that feature: entities stay unexpanded all the same
		}
		Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml));
		for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "Body".equals(n.getLocalName())) {
				for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling()) {
					if (m instanceof Element) {
						return (Element) m;
					}
				}
			}
		}
		throw new IllegalArgumentException("no method in the SOAP body");
	}

	private static String envelope(String inner) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
				+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + inner
				+ "</soap:Body></soap:Envelope>";
	}

	private static String fault(String why) {
		return envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(why)
				+ "</faultstring></soap:Fault>");
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
