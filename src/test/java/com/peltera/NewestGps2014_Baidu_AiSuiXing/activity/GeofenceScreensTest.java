/*
 * Robolectric tests that drive the three fence map screens through their own views against the
 * test server. Each test opens a screen with the extras or preferences its starter would give,
 * taps the map to place a fence, sets the radius bar, fills the popup dialog and waits for the
 * title of the popup that ends the send. The helpers all read the same map view by id and take the
 * fence markers from its second overlay. A tap is only meaningful after open has waited for the
 * loading dialog to close and for the map to have a size. Beyond add, change and delete, the tests
 * cover the fence limits, refused requests and a stopped server.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.AppTest;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SendGeofenceNew2DAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.StudentSendGeofenceNew2DAL;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device's geofences (GeoFecneMapSetNew, GeoFecneMapSet) and a student's (StudentGeoFecneMapSet). */
public class GeofenceScreensTest extends AppTest {

	/** Opens a fence screen as its starter does and waits until its list is loaded. */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs the activity through create, start, resume and visible, so the fence list
		// request starts here; the wait then lasts until the latest dialog, the loading one, is no
		// longer showing.
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// A map of zero width would send every tap to its top-left corner, so the layout is
		// checked before any test taps.
		assertTrue(map(a).getWidth() > 0);
		return a;
	}

	/** The extras StudentLocationServiceActivity and TrackingActivity hand on. */
	private <T extends Activity> T openDevice(Class<T> screen, int deviceId, String lat, String lng) {
		return open(screen, new Intent(app, screen).putExtra("deviceId", deviceId).putExtra("Latitude", lat)
				.putExtra("Longitude", lng));
	}

	private StudentGeoFecneMapSet openStudent(String token) {
		// The student screen takes its user type, parent id, token and starting position from
		// these preferences rather than from the intent; commit writes them before the activity is
		// built.
		app.getSharedPreferences("globalvariable", 0).edit().putInt("UserType", 1).putString("ParentsID", "201")
				.putString("Access_Token", token).putString("Latitude", "22.538000")
				.putString("Longitude", "114.045000").commit();
		return open(StudentGeoFecneMapSet.class,
				new Intent(app, StudentGeoFecneMapSet.class).putExtra("studentId", "401"));
	}

	private static MapView map(Activity a) {
		return (MapView) a.findViewById(R.id.geofenceMapview_baidu);
	}

	/** The fence markers (the overlay after the circles). */
	private static ItemizedOverlay<?> fences(Activity a) {
		// Index 1 relies on the circles overlay standing at index 0; the markers come in fence
		// order, the placed one last.
		return (ItemizedOverlay<?>) map(a).getOverlays().get(1);
	}

	private static void tap(Activity a, int dx, int dy) {
		MapView map = map(a);
		// Offsets are measured from the map's centre, so (60, -60) lands 60 px right of it and 60
		// px above it.
		int x = map.getWidth() / 2 + dx, y = map.getHeight() / 2 + dy;
		// A down and an up at the same point, 10 ms apart, make one tap on the map.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps fence i's marker, which stands on its point. */
	private static void select(Activity a, int i) {
		MapView map = map(a);
		// The projection turns the marker's GeoPoint into screen pixels; aiming 10 px above it
		// hits the marker image, which stands above its point.
		Point p = map.getProjection().toPixels(fences(a).getItem(i).getPoint(), null);
		tap(a, p.x - map.getWidth() / 2, p.y - 10 - map.getHeight() / 2);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Each step shows as 100 m in these tests: 5 steps give 500 m and 8 give 800 m.
	 */
	private static void radius(Activity a, int steps) {
		((SeekBar) a.findViewById(R.id.geoFenceSeekBar)).setProgress(steps);
	}

	private View popup() {
		// Only the latest popup window of the application is read, so this must follow the action
		// that opens the wanted one.
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Fills the fence dialog (add or change) and confirms it; alarm 0 leaves the type as it is. */
	private void fill(String name, int alarm) {
		View dialog = popup();
		((EditText) dialog.findViewById(R.id.GeofecneName)).setText(name);
		// Alarm 0 clicks no radio button, so a change keeps the alarm type the fence already has.
		if (alarm != 0) {
			dialog.findViewById(alarm).performClick();
		}
		dialog.findViewById(R.id.confirm).performClick();
	}

	/** Presses the delete button of a row of the fence list, which the title bar's list button (hidden here) opens. */
	private void deleteRow(Activity a, int row) {
		click(a, R.id.main_title_button_right);
		ListView list = popup().findViewById(R.id.menuDeviceList_ListView);
		// The row is built straight from the adapter, not taken from the list's children, so it
		// needs no layout of the popup list; row 1 is the list's second fence.
		list.getAdapter().getView(row, null, list).findViewById(R.id.delectBtn).performClick();
	}

	/** With a fence placed, deletes the one stored fence; the emptied map then takes a new one. */
	private static void placeAfterDeletingTheLast(Activity a) {
		// Places a fence, then selects the stored one at index 0, so the delete removes the saved
		// fence rather than the placed one.
		tap(a, 60, -60);
		select(a, 0);
		click(a, R.id.geoFenceDelectBtn);
		waitFor(() -> fences(a).size() == 0);
		tap(a, 60, -60);
		// Exactly one marker shows that the emptied map took the new tap.
		assertEquals(1, fences(a).size());
	}

	/** Waits for the message a send ends with. */
	private void answer(String message) {
		// Done only once the latest popup has a title view whose text equals the message; the
		// checked condition is re-evaluated on each call.
		waitFor(() -> {
			PopupWindow w = shadowOf(app).getLatestPopupWindow();
			TextView t = w.getContentView().findViewById(R.id.dialog_title);
			return t != null && message.equals(t.getText().toString());
		});
	}

	private String radiusText(int metres) {
		// radiusText(500) is the first resource text, then "500", then the second resource text,
		// as the screen builds it.
		return app.getString(R.string.GeoFecneMapSet_radius_text1) + metres + app.getString(R.string.GeoFecneMapSet_radius_text2);
	}

	@Test
	public void deviceFenceIsAddedChangedAndDeletedOnTheDeviceMap() {
		loggedIn();
		// Device 1002 starts with no fence, so the first tap places the only marker.
		GeoFecneMapSetNew a = openDevice(GeoFecneMapSetNew.class, 1002, "22.533000", "114.060000");
		assertEquals(0, fences(a).size());
		tap(a, 60, -60);
		radius(a, 5);
		click(a, R.id.geoFenceAddBtn);
		fill("Park", R.id.OUT);
		answer(app.getString(R.string.GeoFecneMapSet_pen_add_success));
		waitFor(() -> "Park".equals(text(a, R.id.geogecneName)));
		assertEquals(1, fences(a).size());
		assertEquals(radiusText(500), text(a, R.id.radius));
		assertEquals(app.getString(R.string.GeoFecneMapSet_radius_text3) + app.getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr2),
				text(a, R.id.AlarmType));
		// The device screen allows one fence, so Add is hidden once it is saved.
		assertEquals(View.GONE, a.findViewById(R.id.geoFenceAddBtn).getVisibility());

		select(a, 0);
		radius(a, 8);
		click(a, R.id.geoFenceChangeBtn);
		fill("Park", 0);
		answer(app.getString(R.string.GeoFecneMapSet_pen_modify_success));
		// A fresh screen shows that the change reached the server, not only the open screen.
		GeoFecneMapSetNew again = openDevice(GeoFecneMapSetNew.class, 1002, "22.533000", "114.060000");
		assertEquals(radiusText(800), text(again, R.id.radius));
		assertEquals(text(a, R.id.AlarmType), text(again, R.id.AlarmType));

		// The reopened screen shows its single fence without a select, so Delete acts on it.
		click(again, R.id.geoFenceDelectBtn);
		answer(app.getString(R.string.GeoFecneMapSet_pen_delete_success));
		waitFor(() -> fences(again).size() == 0);
		assertEquals(View.VISIBLE, again.findViewById(R.id.geoFenceAddBtn).getVisibility());
	}

	@Test
	public void trackingFenceScreenAddsChangesAndDeletesAmongOthers() {
		loggedIn();
		GeoFecneMapSet a = openDevice(GeoFecneMapSet.class, 1001, "22.538000", "114.045000");
		assertEquals("School", text(a, R.id.geogecneName));
		tap(a, 60, -60);
		radius(a, 4);
		// Index 1 is the placed fence, after the stored one at index 0.
		GeoPoint placed = fences(a).getItem(1).getPoint();
		// Looking at another fence leaves the placed one where it is.
		select(a, 0);
		click(a, R.id.geoFenceAddBtn);
		fill("Library", R.id.IN);
		answer(app.getString(R.string.GeoFecneMapSet_pen_add_success));
		waitFor(() -> "Library".equals(text(a, R.id.geogecneName)));
		assertEquals(2, fences(a).size());
		// A tolerance of 1 allows for rounding when the point goes through the pixel projection.
		assertEquals(placed.getLatitudeE6(), fences(a).getItem(1).getPoint().getLatitudeE6(), 1);
		assertEquals(placed.getLongitudeE6(), fences(a).getItem(1).getPoint().getLongitudeE6(), 1);
		assertEquals(radiusText(400), text(a, R.id.radius));

		select(a, 0);
		radius(a, 6);
		click(a, R.id.geoFenceChangeBtn);
		fill("School", 0);
		answer(app.getString(R.string.GeoFecneMapSet_pen_modify_success));
		waitFor(() -> radiusText(600).equals(text(a, R.id.radius)));
		assertEquals("School", text(a, R.id.geogecneName));

		select(a, 1);
		click(a, R.id.geoFenceDelectBtn);
		answer(app.getString(R.string.GeoFecneMapSet_pen_delete_success));
		waitFor(() -> fences(a).size() == 1);
		assertEquals("School", text(a, R.id.geogecneName));
		placeAfterDeletingTheLast(a);
	}

	@Test
	public void trackingFenceAtTheLimitRefusesThePlacedOneAndDeletesTheRowPressed() {
		// With device type GT300 the screen allows 5 fences.
		loggedIn().edit().putString("DeviceType", "GT300").commit();
		for (int i = 1; i <= 3; i++) {
			// Seeds three fences F1 to F3 at latitudes "22.521", "22.522" and "22.523" with radius
			// 100; with the seeded School fence that makes four stored ones.
			new SendGeofenceNew2DAL().sendGeofenceNew2(app, 1001, 1, 0, "22.52" + i, "114.050000", "F" + i, 100, 0);
		}
		GeoFecneMapSet a = openDevice(GeoFecneMapSet.class, 1001, "22.538000", "114.045000");
		// A placed fence fills the last of the 5 slots, but it is not saved: it can be neither changed nor deleted.
		tap(a, 60, -60);
		assertEquals(5, fences(a).size());
		assertEquals(app.getString(R.string.GeoFecneMapSet_pen_modification), toastAfter(() -> click(a, R.id.geoFenceChangeBtn)));
		assertEquals(app.getString(R.string.GeoFecneMapSet_pen_deletecation), toastAfter(() -> click(a, R.id.geoFenceDelectBtn)));

		select(a, 0);
		// Deleting one stored row reloads the list from the server: 4 stored minus 1 leaves 3, and
		// the unsaved placed fence is dropped.
		deleteRow(a, 1);
		answer(app.getString(R.string.GeoFecneMapSet_pen_delete_success));
		waitFor(() -> fences(a).size() == 3);
		assertEquals("School", text(a, R.id.geogecneName));
	}

	@Test
	public void deviceFenceRefusalsLimitAndServerDown() {
		loggedIn();
		GeoFecneMapSetNew a = openDevice(GeoFecneMapSetNew.class, 1002, "22.533000", "114.060000");
		// Add is refused with a toast before any fence is placed.
		assertEquals(app.getString(R.string.GeoFecneMapSet_pen_addication), toastAfter(() -> click(a, R.id.geoFenceAddBtn)));
		// A placed fence fills the limit of 1, but it is not saved: it can be neither changed nor deleted.
		tap(a, 60, -60);
		assertEquals(app.getString(R.string.GeoFecneMapSet_pen_modification), toastAfter(() -> click(a, R.id.geoFenceChangeBtn)));
		assertEquals(app.getString(R.string.GeoFecneMapSet_pen_deletecation), toastAfter(() -> click(a, R.id.geoFenceDelectBtn)));

		// Device 1001 has its one fence already: no Add, and a tap on the map places nothing.
		GeoFecneMapSetNew full = openDevice(GeoFecneMapSetNew.class, 1001, "22.538000", "114.045000");
		assertEquals(View.GONE, full.findViewById(R.id.geoFenceAddBtn).getVisibility());
		tap(full, 60, -60);
		assertEquals(1, fences(full).size());
		click(full, R.id.geoFenceChangeBtn);
		assertEquals(app.getString(R.string.GeoFecneMapSet_radius_confirm2), ((TextView) popup().findViewById(R.id.confirm)).getText());

		// Screen a stays open after the stop, so its Add below fails to send.
		server.stop();
		assertEquals(app.getString(R.string.Internet_Time_out),
				toastAfter(() -> openDevice(GeoFecneMapSetNew.class, 1002, "22.533000", "114.060000")));
		click(a, R.id.geoFenceAddBtn);
		fill("Park", R.id.ALL);
		answer(app.getString(R.string.GeoFecneMapSet_pen_add_fail));
	}

	@Test
	public void studentFenceIsAddedChangedAndDeleted() {
		StudentGeoFecneMapSet a = openStudent("tok-201");
		assertEquals("School gate", text(a, R.id.geogecneName));
		// Shows the seeded fence's alarm type before anything is placed.
		assertEquals("围栏类型:进围栏报警", text(a, R.id.AlarmType));
		tap(a, 60, -60);
		radius(a, 3);
		click(a, R.id.geoFenceAddBtn);
		fill("Home", R.id.OUT);
		answer("添加围栏成功！");
		waitFor(() -> "Home".equals(text(a, R.id.geogecneName)));
		assertEquals(2, fences(a).size());
		assertEquals("半径:300米", text(a, R.id.radius));
		assertEquals("围栏类型:出围栏报警", text(a, R.id.AlarmType));

		select(a, 0);
		radius(a, 4);
		click(a, R.id.geoFenceChangeBtn);
		fill("Gate", 0);
		answer(app.getString(R.string.GeoFecneMapSet_pen_modify_success));
		waitFor(() -> "半径:400米".equals(text(a, R.id.radius)));
		assertEquals("Gate", text(a, R.id.geogecneName));
		assertEquals("围栏类型:进围栏报警", text(a, R.id.AlarmType));

		click(a, R.id.geoFenceDelectBtn);
		answer(app.getString(R.string.GeoFecneMapSet_pen_delete_success));
		waitFor(() -> fences(a).size() == 1);
		assertEquals("Home", text(a, R.id.geogecneName));
		placeAfterDeletingTheLast(a);
	}

	@Test
	public void studentFenceKeepsTheSmallestRadiusItShows() {
		StudentGeoFecneMapSet a = openStudent("tok-201");
		// The bar is set to its first step before the tap; the placed fence shows 100 m and is
		// saved with it.
		radius(a, 1);
		tap(a, 60, -60);
		assertEquals("100M", text(a, R.id.geoFence_SeekBar_CurrentTxt));
		click(a, R.id.geoFenceAddBtn);
		fill("Home", R.id.OUT);
		answer("添加围栏成功！");
		waitFor(() -> "Home".equals(text(a, R.id.geogecneName)));
		assertEquals("半径:100米", text(a, R.id.radius));
	}

	@Test
	public void studentFenceRowDeleteRemovesThatRow() {
		// Seeds a second fence for student 401 with the same token, so row 1 of the list is this
		// new fence.
		new StudentSendGeofenceNew2DAL().sendGeofenceNew2(app, "0", "Home", "22.520000", "114.060000", 300, "2", "baidu", "401", "tok-201");
		StudentGeoFecneMapSet a = openStudent("tok-201");
		assertEquals("School gate", text(a, R.id.geogecneName));
		deleteRow(a, 1);
		answer(app.getString(R.string.GeoFecneMapSet_pen_delete_success));
		waitFor(() -> fences(a).size() == 1);
		assertEquals("School gate", text(a, R.id.geogecneName));
	}

	@Test
	public void studentFenceListRefusedOrServerDown() {
		// A token the server refuses gives a toast in place of the list.
		assertEquals("获取围栏列表失败...", toastAfter(() -> openStudent("wrong")));
		StudentGeoFecneMapSet a = openStudent("tok-201");
		tap(a, 60, -60);
		server.stop();
		assertEquals("网络连接超时...", toastAfter(() -> openStudent("tok-201")));
		click(a, R.id.geoFenceAddBtn);
		fill("Home", R.id.OUT);
		answer(app.getString(R.string.GeoFecneMapSet_pen_add_fail));
		// After a failed add, no loading dialog is left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
