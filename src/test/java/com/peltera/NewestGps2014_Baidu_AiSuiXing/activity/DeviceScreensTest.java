package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.AppTest;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.View.HorizontalListView;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.service.TrackingService;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list, the devices on the map, live tracking. */
public class DeviceScreensTest extends AppTest {

	/**
	 * The action every tracking service intent must carry; runService and the switch checks
	 * compare against it.
	 */
	private static final String TRACKING = "com.peltera.NewestGps2014_Google_Kids_care.service.action.Tracking";

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int background(View root, int id) {
		// getCreatedFromResId gives the drawable resource a background came from, so a battery
		// level can be compared with an R.drawable id.
		return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The next screen started from a, its class checked. */
	private static Intent next(android.app.Activity a, Class<?> screen) {
		// getNextStartedActivity consumes the intent, so each call sees the next screen started
		// and never the same one twice.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String centre(MapView map) {
		// fromPixels gives microdegrees; dividing by 1e6 and formatting with three decimals in
		// Locale.US (dot separator) turns 22538800 into "22.539".
		GeoPoint c = map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
		return String.format(Locale.US, "%.3f,%.3f", c.getLatitudeE6() / 1e6, c.getLongitudeE6() / 1e6);
	}

	private StudentmainActivity main() {
		return Robolectric.buildActivity(StudentmainActivity.class).setup().get();
	}

	/** The device list, opened from the sliding menu, once it shows its 4 rows. */
	private static ListView deviceList(StudentmainActivity main) {
		main.findViewById(R.id.deviceLinearLayout).performClick();
		// idle runs the work the click posted to the main looper before the list is read.
		idle();
		ListView list = main.findViewById(R.id.devicelist2_ListView);
		// Rows arrive from an asynchronous fetch, so the wait ends only at the full 4.
		waitFor(() -> list.getCount() == 4);
		return list;
	}

	/**
	 * Controller of the latest tracking screen, kept so tests can pause and resume that same
	 * instance.
	 */
	private ActivityController<TrackingActivity> screen;

	/** Tracking as the device list starts it from this row. */
	private TrackingActivity tracking(int row) {
		StudentmainActivity main = main();
		// Position and id are both row; the click must start a TrackingActivity, which is then
		// built from that intent.
		deviceList(main).performItemClick(null, row, row);
		screen = Robolectric.buildActivity(TrackingActivity.class, next(main, TrackingActivity.class)).setup();
		return screen.get();
	}

	/** Picks this row of the tracking screen's device list; the running service ends, as the switch stops it. */
	private void switchTo(TrackingActivity t, int row) {
		stopServices();
		// Clearing the list after destroying keeps the @After call from destroying the same
		// services a second time.
		services.clear();
		t.findViewById(R.id.main_title_button_right).performClick();
		ListView devices = shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menudevice_ListView);
		// The popup's device list also fills asynchronously.
		waitFor(() -> devices.getCount() == 4);
		devices.performItemClick(null, row, row);
	}

	private final List<ServiceController<TrackingService>> services = new ArrayList<>();

	/** Runs the tracking service as the system would for the intent the screen started. */
	private void runService() {
		// getNextStartedService consumes the intent, so each runService call uses the next start
		// request.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TRACKING, started.getAction());
		services.add(Robolectric.buildService(TrackingService.class, started).create());
	}

	@After
	public void stopServices() {
		for (ServiceController<TrackingService> s : services) {
			s.destroy();
		}
	}

	@Test
	public void deviceListShowsTheDevicesAndARowOpensTracking() {
		loggedIn();
		StudentmainActivity main = main();
		ListView list = deviceList(main);
		List<String> names = new ArrayList<>();
		for (int k = 0; k < 4; k++) {
			// getView builds each row directly from the adapter, so the names are read without
			// laying out the list.
			names.add(text(list.getAdapter().getView(k, null, list), R.id.deviceList_name));
		}
		assertEquals(Arrays.asList("Tom's watch", "Amy's watch", "Grandpa's tracker", "New watch"), names);
		list.performItemClick(null, 1, 1);
		Intent t = next(main, TrackingActivity.class);
		assertEquals(1002, t.getIntExtra("deviceId", 0));
		assertEquals("Amy's watch", t.getStringExtra("deviceName"));
		assertEquals("13800000002", t.getStringExtra("devicePhone"));
		assertEquals("358899051000022", t.getStringExtra("deviceImei"));
		// The add button beside the title starts the add-device screen.
		main.findViewById(R.id.main_title_button_right_add).performClick();
		next(main, AddDeviveDetailActivity.class);
	}

	@Test
	public void locationScreenSelectsADeviceAndItsButtonsOpenItsScreens() {
		loggedIn();
		StudentmainActivity main = main();
		View v = main.findViewById(R.id.content_frame);
		waitFor(() -> "Tom's watch".equals(text(v, R.id.deviceName)));
		// Tom's watch is shown first, with the dianliang3 battery drawable.
		assertEquals(R.drawable.dianliang3, background(v, R.id.deviceElectricity));
		((HorizontalListView) v.findViewById(R.id.horizon_listview)).performItemClick(null, 1, 1);
		assertEquals("Amy's watch", text(v, R.id.deviceName));
		// Selecting Amy in the strip changes the name, the status text and the battery drawable
		// together.
		assertEquals(main.getString(R.string.status_2), text(v, R.id.deviceStateTextView));
		assertEquals(R.drawable.dianliang2, background(v, R.id.deviceElectricity));

		v.findViewById(R.id.historyLinearLayout).performClick();
		assertEquals(1002, next(main, JiMiDevicesHistoryActivity.class).getIntExtra("deviceId", 0));
		v.findViewById(R.id.geofecneLinearLayout).performClick();
		Intent fence = next(main, GeoFecneMapSetNew.class);
		assertEquals(1002, fence.getIntExtra("deviceId", 0));
		// The fence screen gets Amy's last fix as strings.
		assertEquals("22.533000,114.060000", fence.getStringExtra("Latitude") + "," + fence.getStringExtra("Longitude"));
		v.findViewById(R.id.terminalLinearLayout).performClick();
		Intent terminal = next(main, TwOrderSetActivity.class);
		assertEquals("1002 GK309 358899051000022", terminal.getIntExtra("deviceId", 0) + " "
				+ terminal.getStringExtra("deviceType") + " " + terminal.getStringExtra("deviceImei"));
		v.findViewById(R.id.trackingLinearLayout).performClick();
		Intent track = next(main, TrackingActivity.class);
		assertEquals("1002 Amy's watch 13800000002 358899051000022", track.getIntExtra("deviceId", 0) + " "
				+ track.getStringExtra("deviceName") + " " + track.getStringExtra("devicePhone") + " "
				+ track.getStringExtra("deviceImei"));

		// A tap on Tom's marker selects him for the buttons.
		MapView map = v.findViewById(R.id.trackingMapview_baidu);
		// Tom's geo-point is turned into screen pixels so the tap lands on his marker.
		Point p = map.getProjection().toPixels(new GeoPoint(22538000, 114045000), null);
		long now = SystemClock.uptimeMillis();
		// A down and up at the same point, 4 pixels above the point, make a tap; afterwards the
		// history button must use 1001.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
		v.findViewById(R.id.historyLinearLayout).performClick();
		assertEquals(1001, next(main, JiMiDevicesHistoryActivity.class).getIntExtra("deviceId", 0));
	}

	@Test
	public void afterAnotherScreenTheLocationScreenActsOnTheDeviceItShows() {
		loggedIn();
		ActivityController<StudentmainActivity> controller = Robolectric.buildActivity(StudentmainActivity.class).setup();
		StudentmainActivity main = controller.get();
		View v = main.findViewById(R.id.content_frame);
		waitFor(() -> "Tom's watch".equals(text(v, R.id.deviceName)));
		((HorizontalListView) v.findViewById(R.id.horizon_listview)).performItemClick(null, 1, 1);
		v.findViewById(R.id.historyLinearLayout).performClick();
		assertEquals(1002, next(main, JiMiDevicesHistoryActivity.class).getIntExtra("deviceId", 0));
		// After pause, stop, restart and resume the screen shows Tom again, and its buttons must
		// act on him (1001), not on the Amy chosen before.
		controller.pause().stop().restart().resume();
		waitFor(() -> "Tom's watch".equals(text(v, R.id.deviceName)));
		v.findViewById(R.id.historyLinearLayout).performClick();
		assertEquals(1001, next(main, JiMiDevicesHistoryActivity.class).getIntExtra("deviceId", 0));
	}

	@Test
	public void locationScreenWithOfflineUnlocatedOrNoDevices() {
		SharedPreferences gv = loggedIn();
		StudentmainActivity main = main();
		View v = main.findViewById(R.id.content_frame);
		waitFor(() -> "Tom's watch".equals(text(v, R.id.deviceName)));
		HorizontalListView strip = v.findViewById(R.id.horizon_listview);
		strip.performItemClick(null, 2, 2);
		// Device 2 is offline (status_0): neither tracking nor the geofence button starts a
		// screen.
		assertEquals(main.getString(R.string.status_0), text(v, R.id.deviceStateTextView));
		v.findViewById(R.id.trackingLinearLayout).performClick();
		v.findViewById(R.id.geofecneLinearLayout).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		strip.performItemClick(null, 3, 3);
		// Device 3 has never been located, and selecting it shows the filter notice popup instead.
		PopupWindow notice = shadowOf(app).getLatestPopupWindow();
		assertEquals(main.getString(R.string.StudentLocationServiceActivity_popoFilterMenu),
				text(notice.getContentView(), R.id.dialog_title));

		// User 2 with no stored device list makes the new main screen fetch a list that is empty.
		gv.edit().putInt("UserID", 2).remove("DeviceListString").commit();
		StudentmainActivity empty = main();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The wait needs both the list stored and no AsyncTask still running, so the toast below
		// is not read while a fetch is still under way.
		waitFor(() -> gv.contains("DeviceListString") && pool.getActiveCount() == 0);
		idle();
		// With no devices, the history button asks the user to add a device first.
		assertEquals("请先添加设备!", toastAfter(() -> empty.findViewById(R.id.historyLinearLayout).performClick()));
	}

	@Test
	public void trackingShowsTheFixWithItsAddressAndMovesWithTheNext() {
		SharedPreferences gv = loggedIn();
		TrackingActivity t = tracking(0);
		runService();
		TextView address = t.findViewById(R.id.trackingLocationAddress);
		waitFor(() -> "12 Lianhua Road".equals(address.getText().toString()));
		// The fix is stored in the preferences with six decimals, the form the fence intent later
		// carries.
		assertEquals("22.538800,114.046200", gv.getString("Latitude", "") + "," + gv.getString("Longitude", ""));
		View bubble = t.findViewById(R.id.popcarstatus_name).getRootView();
		assertEquals("Tom's watch", text(bubble, R.id.popcarstatus_name));
		// The bubble shows the electricity label followed by the battery level, 80 for Tom.
		assertEquals(t.getString(R.string.TrackingActivity_electricity) + 80, text(bubble, R.id.maploc_popcarstatus_power));

		t.findViewById(R.id.historyLinearLayout).performClick();
		assertEquals(1001, next(t, JiMiDevicesHistoryActivity.class).getIntExtra("deviceId", 0));
		t.findViewById(R.id.geofecneLinearLayout).performClick();
		// From the tracking screen the fence button opens GeoFecneMapSet, unlike the main screen's
		// GeoFecneMapSetNew, with the current fix.
		Intent fence = next(t, GeoFecneMapSet.class);
		assertEquals("1001 22.538800,114.046200", fence.getIntExtra("deviceId", 0) + " "
				+ fence.getStringExtra("Latitude") + "," + fence.getStringExtra("Longitude"));

		// The phone's own position, then back to the car.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The permission is granted before the fix is simulated, so the screen's location request
		// can receive it.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location phone = new Location(LocationManager.GPS_PROVIDER);
		phone.setLatitude(22.55);
		phone.setLongitude(114.1);
		phone.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(phone);
		MapView map = t.findViewById(R.id.trackingMapview_baidu);
		t.findViewById(R.id.tracking_getMyLocation).performClick();
		idle();
		// The my-location button centres the map on the phone's simulated fix.
		assertEquals("22.550,114.100", centre(map));
		// Left and back in that mode: the car's fixes still arrive after going back to it.
		screen.pause().resume();
		t.findViewById(R.id.tracking_getCarLocation).performClick();
		// The car button centres at once on the last stored fix, 22.5388,114.0462, before any new
		// fix arrives.
		assertEquals("22.539,114.046", centre(map));
		runService();
		// The second service run delivers the next fix, which must still reach the screen after
		// the pause and resume.
		waitFor(() -> "Central Park".equals(address.getText().toString()));
		assertEquals("22.539600", gv.getString("Latitude", ""));
	}

	@Test
	public void locateNowSendsBP01AndShowsItsResult() {
		loggedIn();
		TrackingActivity t = tracking(0);
		// Locate-now asks for confirmation first; the positive button sends the command and toasts
		// its result.
		t.findViewById(R.id.immediately_locateImageView).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(t.getString(R.string.AsxOrderSetActivity_Success),
				toastAfter(() -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
		server.stop();
		t.findViewById(R.id.immediately_locateImageView).performClick();
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(t.getString(R.string.AsxOrderSetActivity_Failed),
				toastAfter(() -> again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
	}

	@Test
	public void trackingANeverLocatedDeviceThenSwitchingOrTheServerDown() {
		SharedPreferences gv = loggedIn();
		TrackingActivity t = tracking(3);
		// Device 3 has never been located, so starting its service gives position_fail.
		assertEquals(t.getString(R.string.position_fail), toastAfter(() -> runService()));
		// Picking Tom's watch before any fix came follows him instead: his place at once, and
		// the service started for him is not stopped again.
		switchTo(t, 0);
		assertEquals(1001, gv.getInt("DeviceID", 0));
		// peekNextStartedService leaves the start request queued for the runService call below.
		assertEquals(TRACKING, shadowOf(app).peekNextStartedService().getAction());
		idle();
		assertEquals(TRACKING, shadowOf(app).getNextStoppedService().getAction());
		// Only one stop is recorded, so the service started for Tom stays running.
		assertNull(shadowOf(app).getNextStoppedService());
		TextView address = t.findViewById(R.id.trackingLocationAddress);
		waitFor(() -> "12 Lianhua Road".equals(address.getText().toString()));
		// After his fix, picking Amy's watch shows her place and battery, not his.
		runService();
		// Latitude 22.538800 in the preferences marks that Tom's fix has been handled before the
		// switch.
		waitFor(() -> "22.538800".equals(gv.getString("Latitude", "")));
		View bubble = t.findViewById(R.id.popcarstatus_name).getRootView();
		switchTo(t, 1);
		waitFor(() -> "Children's Library".equals(address.getText().toString()));
		assertEquals("Amy's watch", text(bubble, R.id.popcarstatus_name));
		// Amy's battery, 55, must replace Tom's 80 in the same bubble.
		assertEquals(t.getString(R.string.TrackingActivity_electricity) + 55, text(bubble, R.id.maploc_popcarstatus_power));

		TrackingActivity down = tracking(0);
		server.stop();
		// With the server stopped, the service's first fix fails with Internet_Time_out.
		assertEquals(down.getString(R.string.Internet_Time_out), toastAfter(() -> runService()));
	}

	@Test
	public void aDeviceListReplyWithoutItsListGivesNoDevices() {
		SharedPreferences gv = loggedIn();
		DeviceDAL dal = new DeviceDAL();
		dal.getDeviceData(app, 1, 0, true);
		// The fetch stores the list as DeviceListString, and state 0 reports success.
		assertEquals(0, dal.returnState());
		ResolveData parse = new ResolveData();
		assertEquals(4, parse.returnDeviceList(gv.getString("DeviceListString", "")).size());
		// A reply with a state but no list, and an empty string, both give an empty list.
		assertTrue(parse.returnDeviceList("{\"state\":1}").isEmpty());
		assertTrue(new ResolveData().returnDeviceList("").isEmpty());
	}
}
