/*
 * Exercises the alarm screens against StandInServer. The user's alarm list in the main frame pages
 * by ten rows plus a footer row whose text shows the loading state. The device's alarm list opens
 * from TrackingActivity, and a row opens WarmLocationActivity with its ExceptionID.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.AppTest;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user's alarms, the device's alarms and where one happened. */
public class AlarmScreensTest extends AppTest {

	/** The alarm list, opened from the main frame's menu as a user opens it. */
	private static ListView alarmList() {
		// Opened through SchoolScreensTest.mainWith with the alarm menu's id.
		return (ListView) SchoolScreensTest.mainWith(R.id.warmLinearLayout).findViewById(R.id.warmList_ListView);
	}

	/**
	 * setSelection scrolls the row into view and idle lays it out. The child index is the position
	 * minus the first visible position, because ListView only keeps visible rows as children.
	 */
	private static String text(ListView list, int position, int id) {
		list.setSelection(position);
		idle();
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id))
				.getText().toString();
	}

	/**
	 * The footer row holds loading_textView, so this reads the list's paging state.
	 */
	private static String footer(ListView list) {
		return ((TextView) list.findViewById(R.id.loading_textView)).getText().toString();
	}

	private static WarmLocationActivity location(int alarm) {
		Intent intent = new Intent().putExtra("ExceptionID", alarm);
		return Robolectric.buildActivity(WarmLocationActivity.class, intent).setup().get();
	}

	@Test
	public void alarmListPagesAndARowShowsWhereItHappened() {
		loggedIn();
		StudentmainActivity main = SchoolScreensTest.mainWith(R.id.warmLinearLayout);
		ListView list = (ListView) main.findViewById(R.id.warmList_ListView);
		// 11 means ten alarms plus the footer row.
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals("Alarm: Entered geofence", text(list, 0, R.id.warmList_notificationType));
		assertEquals("Geofence: School", text(list, 0, R.id.warmList_geoName));
		assertEquals("Alarm: SOS", text(list, 1, R.id.warmList_notificationType));
		assertEquals("Device: Amy's watch", text(list, 1, R.id.warmList_deviceName));
		// Showing the footer row at position 10 triggers the next page, which brings three more
		// rows and the "no more data" footer.
		list.setSelection(10);
		waitFor(() -> list.getAdapter().getCount() == 14);
		assertEquals("Alarm: Left geofence", text(list, 12, R.id.warmList_notificationType));
		assertEquals(app.getString(R.string.list_nomoredata), footer(list));
		list.setSelection(0);
		main.findViewById(R.id.main_title_button_right).performClick();
		// Right after refresh only the footer remains, before the first page loads again.
		assertEquals(1, list.getAdapter().getCount());
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(app.getString(R.string.list_more), footer(list));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WarmLocationActivity.class.getName(), intent.getComponent().getClassName());
		WarmLocationActivity place = Robolectric.buildActivity(WarmLocationActivity.class, intent).setup().get();
		TextView address = (TextView) place.findViewById(R.id.warmLocationAddress);
		waitFor(() -> address.getText().length() > 0);
		assertEquals("Futian Primary School", address.getText().toString());
		MapView map = (MapView) place.findViewById(R.id.warmLocation_MapView_baidu);
		// GeoPoint takes integer millionths of a degree, and the first overlay's first item must
		// sit at the alarm's position.
		assertEquals(new GeoPoint(22544100, 114055500), ((ItemizedOverlay<?>) map.getOverlays().get(0)).getItem(0).getPoint());
	}

	@Test
	public void refreshDuringAPageLoadShowsTheFirstPageOnly() throws Exception {
		loggedIn();
		StudentmainActivity main = SchoolScreensTest.mainWith(R.id.warmLinearLayout);
		ListView list = (ListView) main.findViewById(R.id.warmList_ListView);
		waitFor(() -> list.getAdapter().getCount() == 11);
		// Scrolling to the footer and refreshing both happen while this monitor is held. The
		// footer must read loading at that moment, and afterwards only the first page plus the
		// footer may remain.
		synchronized (AvgFuelActivityTest.replies(server)) {
			list.setSelection(10);
			idle();
			assertEquals(app.getString(R.string.list_loading), footer(list));
			main.findViewById(R.id.main_title_button_right).performClick();
		}
		waitFor(() -> footer(list).equals(app.getString(R.string.list_more)));
		assertEquals(11, list.getAdapter().getCount());
	}

	@Test
	public void trackingMessagesListTheDevicesAlarms() {
		loggedIn();
		Intent track = new Intent(app, TrackingActivity.class).putExtra("deviceId", 1001)
				.putExtra("deviceName", "Tom's watch").putExtra("devicePhone", "13800000001")
				.putExtra("deviceImei", "358899051000011");
		// Created only: its resume starts the tracking service (the devices screens' part).
		TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class, track).create().get();
		tracking.findViewById(R.id.messageLinearLayout).performClick();
		Intent intent = shadowOf(tracking).getNextStartedActivity();
		assertEquals(JiMiWarmTabhostActivity.class.getName(), intent.getComponent().getClassName());
		JiMiWarmTabhostActivity alarms = Robolectric.buildActivity(JiMiWarmTabhostActivity.class, intent).setup().get();
		ListView list = (ListView) alarms.findViewById(R.id.warmList_ListView);
		// Six means five alarms plus the footer row.
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("Alarm: Entered geofence", text(list, 0, R.id.warmList_notificationType));
		assertEquals("Futian Primary School", text(list, 0, R.id.warmList_geoName));
		assertEquals("Alarm: Blind zone", text(list, 4, R.id.warmList_notificationType));
		// Row 4 must pass the ExceptionID that its alarm has, 10.
		list.performItemClick(list.getChildAt(4 - list.getFirstVisiblePosition()), 4, 4);
		assertEquals(10, shadowOf(alarms).getNextStartedActivity().getIntExtra("ExceptionID", 0));
	}

	@Test
	public void noAlarmsAnAlarmWithoutAPositionAndTheServerDown() {
		String noMore = app.getString(R.string.list_nomoredata), noPosition = app.getString(R.string.warmlocation_nolocation);
		// User 2 has no alarms, so the list holds only the footer, reading "no more data".
		loggedIn().edit().putInt("UserID", 2).commit();
		ListView none = alarmList();
		waitFor(() -> footer(none).equals(noMore));
		assertEquals(1, none.getAdapter().getCount());
		// Device 1004 has no alarms, which the tab host reports as a toast, and alarm 7 has no
		// position.
		loggedIn().edit().putInt("DeviceID", 1004).commit();
		assertEquals(noMore, toastAfter(() -> Robolectric.setupActivity(JiMiWarmTabhostActivity.class)));
		assertEquals(noPosition, toastAfter(() -> location(7)));

		server.stop();
		// With the server down, the list ends the same way as an empty one, while the tab host
		// below reports a timeout instead.
		ListView down = alarmList();
		waitFor(() -> footer(down).equals(noMore));
		assertEquals(1, down.getAdapter().getCount());
		assertEquals(noPosition, toastAfter(() -> location(1)));
		assertEquals(app.getString(R.string.Networkconnectiontimedout),
				toastAfter(() -> Robolectric.setupActivity(JiMiWarmTabhostActivity.class)));
	}
}
