/*
 * Checks four things: DeviceDetailActivity opened from the tracking bubble, and its save and
 * read-back; its failure toasts; ResolveData's parsing of detail and message-type replies; and
 * SearchActivity's search by part of a name. detail() waits until the name field is filled, which
 * shows the detail query has answered. The failure test briefly points the app at a local JDK
 * HttpServer that returns an empty result, then stops both servers to reach the timeout. Search
 * runs over the device list that DeviceDAL fetched and stored beforehand.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.AppTest;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device's details, the device search. */
public class DeviceDetailSearchTest extends AppTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private DeviceDetailActivity detail(Intent intent) {
		DeviceDetailActivity d = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
		// The name field is empty until the detail reply arrives, so a non-empty name marks the
		// load as done.
		waitFor(() -> text(d, R.id.deviceDetailName).length() > 0);
		return d;
	}

	private static TrackingActivity tracking(Intent intent) {
		return Robolectric.buildActivity(TrackingActivity.class, intent).setup().get();
	}

	@Test
	public void bubbleButtonShowsTheDetailsAndAnEditIsSavedAndReadBack() {
		loggedIn();
		Intent open = new Intent(app, TrackingActivity.class).putExtra("deviceId", 1001).putExtra("deviceName", "Tom's watch");
		TrackingActivity t = tracking(open);
		// The bubble's status button must start the detail screen with an intent that already
		// names the device.
		t.findViewById(R.id.maploc_popcarstatus_btn).performClick();
		Intent intent = shadowOf(t).getNextStartedActivity();
		assertEquals(DeviceDetailActivity.class.getName(), intent.getComponent().getClassName());

		DeviceDetailActivity d = detail(intent);
		assertEquals("Tom's watch", text(d, R.id.deviceDetailName));
		assertEquals("13800000001", text(d, R.id.deviceDetailPhone));
		// The free-text field includes the device's IMEI among its details.
		assertTrue(text(d, R.id.deviceDetailText).contains("358899051000011"));
		((EditText) d.findViewById(R.id.deviceDetailName)).setText("Tom's red watch");
		((EditText) d.findViewById(R.id.deviceDetailPhone)).setText("13800000009");
		// Saving shows devicedetail_saved, and a new screen opened with the same intent must then
		// read the edited name and phone back.
		assertEquals(app.getString(R.string.devicedetail_saved), toastAfter(() -> d.findViewById(R.id.deviceDetailSave).performClick()));

		DeviceDetailActivity again = detail(intent);
		assertEquals("Tom's red watch", text(again, R.id.deviceDetailName));
		assertEquals("13800000009", text(again, R.id.deviceDetailPhone));
	}

	@Test
	public void detailsShowEachFailure() throws Exception {
		// DeviceID 9999 is not a device the server knows, which gives the state_other toast.
		loggedIn().edit().putInt("DeviceID", 9999).commit();
		assertEquals(app.getString(R.string.state_other), toastAfter(() -> Robolectric.setupActivity(DeviceDetailActivity.class)));
		// A server that answers with an empty result.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", ex -> {
			// Every path gets this reply with an empty GetDeviceDetailResult, which must also give
			// state_other.
			byte[] body = "<Envelope><GetDeviceDetailResult/></Envelope>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		empty.start();
		app.setHost("127.0.0.1:" + empty.getAddress().getPort());
		assertEquals(app.getString(R.string.state_other), toastAfter(() -> Robolectric.setupActivity(DeviceDetailActivity.class)));
		empty.stop(0);
		// With nothing answering at the configured host, the screen shows the network timeout
		// text.
		server.stop();
		assertEquals(app.getString(R.string.Networkconnectiontimedout), toastAfter(() -> Robolectric.setupActivity(DeviceDetailActivity.class)));
	}

	@Test
	public void aReplyThatFailsToParseGivesNoEarlierRepliesDetailOrType() {
		ResolveData parse = new ResolveData();
		// After a good parse, "Error" gives null and "{}" gives -1, so neither result carries over
		// from the previous call.
		assertEquals(1001, parse.returnDeviceDetailModel("{\"id\":1001}").id);
		assertNull(parse.returnDeviceDetailModel("Error"));
		assertEquals(3, parse.returnMessageType("{\"Type\":3}"));
		assertEquals(-1, parse.returnMessageType("{}"));
	}

	private SearchActivity search(String query) {
		SearchActivity s = Robolectric.setupActivity(SearchActivity.class);
		((EditText) s.findViewById(R.id.searchEdit)).setText(query);
		return s;
	}

	@Test
	public void searchFindsADeviceByPartOfItsNameAndOpensIt() {
		loggedIn();
		DeviceDAL list = new DeviceDAL();
		// The search looks through the stored device list, so it is fetched first, and state 0
		// confirms it was saved.
		list.getDeviceData(app, 1, 0, true);
		assertEquals(0, list.returnState());

		// "amy" in lower case must find "Amy's watch", so matching is by part of the name in any
		// case.
		SearchActivity s = search("amy");
		ListView results = (ListView) s.findViewById(R.id.searchList_ListView);
		s.findViewById(R.id.main_title_button_right).performClick();
		waitFor(() -> results.getAdapter().getCount() > 0);
		assertEquals(1, results.getAdapter().getCount());
		// populateItems lays out the rows, so the activity-wide findViewById can reach the row's
		// name view.
		shadowOf(results).populateItems();
		assertEquals("Amy's watch", text(s, R.id.deviceStatus_Name));
		shadowOf(results).performItemClick(0);
		Intent intent = shadowOf(s).getNextStartedActivity();
		assertEquals(TrackingActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1002, intent.getIntExtra("deviceId", 0));
		assertEquals("Amy's watch", intent.getStringExtra("deviceName"));
		assertEquals("13800000002", intent.getStringExtra("devicePhone"));
		assertEquals("358899051000022", intent.getStringExtra("deviceImei"));
		// The search result's intent must also open the tracking screen.
		tracking(intent);
	}

	@Test
	public void anEmptySearchAndASearchWithoutResultEachSayWhy() {
		loggedIn();
		// A query of only spaces counts as empty and gets search_condition_null, not a search.
		assertEquals(app.getString(R.string.search_condition_null),
				toastAfter(() -> search("  ").findViewById(R.id.main_title_button_right).performClick()));
		assertEquals(app.getString(R.string.search_result_null),
				toastAfter(() -> search("bicycle").findViewById(R.id.main_title_button_right).performClick()));
	}
}
