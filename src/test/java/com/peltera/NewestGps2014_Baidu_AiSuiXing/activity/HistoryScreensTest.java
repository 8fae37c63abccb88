/*
 * Robolectric tests of the history replay for device 1001, whose range is picked in the history
 * screen's date popups or on the two time picker screens that start it. The tests share the
 * controller in history, which closeHistory tears down after each test; tests that close the
 * screen themselves set it to null so it is not torn down twice. logIn stores the JVM's time zone
 * offset, so the times the pickers read match the ones SimpleDateFormat writes here. Playback is
 * stepped by sending message 100 to the screen's handler, and the page last fetched is read by
 * reflection.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.AppTest;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.WheelView.WheelView;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Replaying device 1001's seeded last day, picked on the history screen or a time picker. */
public class HistoryScreensTest extends AppTest {
	private static final long MIN = 60000, HOUR = 60 * MIN;

	private ActivityController<JiMiDevicesHistoryActivity> history;
	private SharedPreferences gv;

	/** Logged in with the time zone of this JVM, in which the pickers read the clock. */
	private void logIn() {
		// The offset in ms of the default zone at this moment, daylight saving included; dividing
		// by HOUR turns 28800000 into "8.0".
		long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
		gv = loggedIn();
		gv.edit().putString("TimeZone", String.valueOf(offset / (double) HOUR)).putInt("DeviceID", 1001).commit();
	}

	private JiMiDevicesHistoryActivity open(Intent intent) {
		// The controller is kept so closeHistory can run pause, stop and destroy on it after the
		// test.
		history = Robolectric.buildActivity(JiMiDevicesHistoryActivity.class, intent).setup();
		return history.get();
	}

	@After
	public void closeHistory() {
		if (history != null) {
			history.pause().stop().destroy();
		}
	}

	private static String fmt(String pattern, long t) {
		return new SimpleDateFormat(pattern).format(t);
	}

	private static long time(CharSequence text) throws Exception {
		// The regex strips any leading text up to the first digit, so a label shown before the
		// timestamp is ignored.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text.toString().replaceAll("^[^0-9]*", "")).getTime();
	}

	private PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	/** Picks t on the history screen's date popup, which opens at the previous pick. */
	private void pick(Activity a, int field, long t) {
		// The popup opens at the current pick date, so it is set first, to the minute, and
		// confirming takes it unchanged.
		app.setCurrentPickDate(fmt("yyyy-MM-dd HH:mm", t));
		a.findViewById(field).performClick();
		// The popup's buttons sit in the first child of its content; only the one reading the ok
		// text is clicked.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) popup().getContentView()).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (buttons.getChildAt(i) instanceof Button
					&& app.getString(R.string.ok).equals(((Button) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
			}
		}
	}

	/** Turns each wheel of a picker's time popup to t (null: leaves them) and confirms. */
	private void wheels(Activity picker, int field, Long t) {
		picker.findViewById(field).performClick();
		View v = popup().getContentView();
		if (t != null) {
			int[] ids = { R.id.timepicker_year, R.id.timepicker_month, R.id.timepicker_day, R.id.timepicker_hours, R.id.timepicker_minutes };
			String[] values = fmt("yyyy MM dd HH mm", t).split(" ");
			for (int k = 0; k < ids.length; k++) {
				WheelView w = v.findViewById(ids[k]);
				// Each wheel is turned to the item equal to its part of t, such as zero-padded
				// month "05"; a value with no matching item leaves that wheel where it was.
				for (int i = 0; i < w.getAdapter().getItemsCount(); i++) {
					if (values[k].equals(w.getAdapter().getItem(i))) {
						w.setCurrentItem(i);
					}
				}
			}
		}
		v.findViewById(R.id.timepicker_comfirmbtn).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The page last fetched. */
	@SuppressWarnings("unchecked")
	private static List<Object> page(JiMiDevicesHistoryActivity a) throws Exception {
		Field f = JiMiDevicesHistoryActivity.class.getDeclaredField("deviceHistoryList");
		f.setAccessible(true);
		return (List<Object>) f.get(a);
	}

	/** The first point played is the first one after start: panel and bubble show it. */
	private long firstPoint(JiMiDevicesHistoryActivity a, long start) throws Exception {
		waitFor(() -> text(a, R.id.deviceHistoryLocationTime).length() > 0);
		long first = time(text(a, R.id.deviceHistoryLocationTime));
		// Seeded points fall five minutes apart; with the start cut to whole minutes, the first
		// point played lies in (from, from + 5 min].
		long from = start / MIN * MIN;
		assertTrue(first > from && first <= from + 5 * MIN);
		assertEquals(app.getString(R.string.JiMiDevicesHistoryActivity_time_text) + text(a, R.id.deviceHistoryLocationTime),
				text(a, R.id.history_time));
		assertTrue(text(a, R.id.deviceHistorySpeed).matches(app.getString(R.string.popcarstatus_speed) + "\\d+"
				+ app.getString(R.string.app_unit)));
		return first;
	}

	@Test
	public void historyPlaysThePickedRangePageByPage() throws Exception {
		logIn();
		JiMiDevicesHistoryActivity a = open(new Intent().putExtra("deviceId", 1001));
		long now = System.currentTimeMillis();
		pick(a, R.id.startTimeText, now - 5 * HOUR);
		pick(a, R.id.endTimeText, now);
		long first = firstPoint(a, now - 5 * HOUR);

		// pause and play again: it moves on
		View play = a.findViewById(R.id.main_title_button_right);
		// The first click pauses and the second plays again.
		play.performClick();
		play.performClick();
		waitFor(() -> time(text(a, R.id.deviceHistoryLocationTime)) > first);
		// pause, then play on tick by tick: every point of both pages of 50, five minutes apart
		play.performClick();
		idle();
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) ((MapView) a.findViewById(R.id.deviceHistoryMapview_baidu)).getOverlays().get(0);
		long last = time(text(a, R.id.deviceHistoryLocationTime));
		// moving the speed bar while paused keeps it paused
		((SeekBar) a.findViewById(R.id.SeekBar)).setProgress(4);
		// Lets the speed change run for a second; the point shown must not move meanwhile.
		Thread.sleep(1000);
		idle();
		assertEquals(last, time(text(a, R.id.deviceHistoryLocationTime)));
		String pageStart = gv.getString("StartTimeStr", "");
		while (!popup().isShowing() || !app.getString(R.string.JiMiDevicesHistoryActivity_time_end).equals(
				((TextView) popup().getContentView().findViewById(R.id.dialog_title)).getText().toString())) {
			List<Object> before = page(a);
			// Message 100 moves the replay one point, as its timer would.
			a.handler.sendEmptyMessage(100);
			idle();
			if (!gv.getString("StartTimeStr", "").equals(pageStart)) {
				// the next page, asked from the last point's time, arrives before this one ends
				pageStart = gv.getString("StartTimeStr", "");
				waitFor(() -> page(a) != before);
			}
			long t = time(text(a, R.id.deviceHistoryLocationTime));
			// Each tick either stays on a point while a page loads or moves exactly five minutes.
			assertTrue(t == last || t == last + 5 * MIN);
			last = t;
		}
		// The last point lies in the five minutes before now, cut to whole minutes.
		assertTrue(last > now / MIN * MIN - 5 * MIN && last <= now / MIN * MIN);
		// One marker per point played: for example 60 gaps of five minutes give 61 markers.
		assertEquals((last - first) / (5 * MIN) + 1, markers.size());

		// playing after the end replays from the picked start
		play.performClick();
		waitFor(() -> time(text(a, R.id.deviceHistoryLocationTime)) == first);
	}

	@Test
	public void zoomStopsAtTheLimits() {
		logIn();
		JiMiDevicesHistoryActivity a = open(new Intent().putExtra("deviceId", 1001));
		MapView map = a.findViewById(R.id.deviceHistoryMapview_baidu);
		int span = map.getLongitudeSpan();
		assertTrue(span > 0);
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.fangda).performClick();
		}
		// Three zoom-ins leave a quarter of the starting span, within 1, and the next one is
		// refused with a toast.
		assertEquals(span / 4, map.getLongitudeSpan(), 1);
		assertEquals(app.getString(R.string.Map_biggest), toastAfter(() -> a.findViewById(R.id.fangda).performClick()));
		for (int i = 0; i < 14; i++) {
			a.findViewById(R.id.suoxiao).performClick();
		}
		assertEquals(app.getString(R.string.Map_smallest), toastAfter(() -> a.findViewById(R.id.suoxiao).performClick()));
	}

	@Test
	public void timePickersOpenTheHistoryOfTheirRange() throws Exception {
		logIn();
		// Both picker screens start the same history screen with the range they picked.
		for (Class<? extends Activity> c : new Class[] { GetPhotoPickerActivity.class, DeviceHistoryTimePickerActivity.class }) {
			Activity p = Robolectric.setupActivity(c);
			p.findViewById(R.id.deviceHistoryTimePicker_SelfDefined).performClick();
			// the wheels open at now
			wheels(p, R.id.deviceHistoryTimePicker_EndTime, null);
			long now = System.currentTimeMillis();
			assertTrue(text(p, R.id.deviceHistoryTimePicker_EndTime).startsWith(fmt("yyyy-MM-dd", now)));
			wheels(p, R.id.deviceHistoryTimePicker_StartTime, now - 3 * HOUR);
			p.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();

			// The picker's started intent is opened directly, as the system would open it.
			Intent started = shadowOf(p).getNextStartedActivity();
			assertEquals(1001, started.getIntExtra("deviceId", 0));
			JiMiDevicesHistoryActivity a = open(started);
			assertEquals(text(p, R.id.deviceHistoryTimePicker_StartTime), text(a, R.id.startTimeText));
			firstPoint(a, now - 3 * HOUR);
			closeHistory();
		}
		history = null;
	}

	/** Logs in, opens device 1001's history and picks its last five hours, which then load. */
	private JiMiDevicesHistoryActivity lastFiveHoursPicked() {
		logIn();
		JiMiDevicesHistoryActivity a = open(new Intent().putExtra("deviceId", 1001));
		long now = System.currentTimeMillis();
		pick(a, R.id.startTimeText, now - 5 * HOUR);
		pick(a, R.id.endTimeText, now);
		return a;
	}

	@Test
	public void leavingWhileTheHistoryLoadsPlaysNothing() throws Exception {
		JiMiDevicesHistoryActivity a = lastFiveHoursPicked();
		// The screen is finished and destroyed before its fetch returns; three seconds of idling
		// must then show no point.
		a.finish();
		closeHistory();
		history = null;
		for (int i = 0; i < 6; i++) {
			Thread.sleep(500);
			idle();
		}
		assertEquals("", text(a, R.id.deviceHistoryLocationTime));
	}

	@Test
	public void backFromAwayWhileTheHistoryLoadedPausesWithTheScreen() throws Exception {
		JiMiDevicesHistoryActivity a = lastFiveHoursPicked();
		// Paused before the data arrives; after a resume and another pause, the point shown must
		// stay put.
		history.pause();
		waitFor(() -> text(a, R.id.deviceHistoryLocationTime).length() > 0);
		history.resume().pause();
		Thread.sleep(100);
		idle();
		String shown = text(a, R.id.deviceHistoryLocationTime);
		for (int i = 0; i < 4; i++) {
			Thread.sleep(500);
			idle();
		}
		assertEquals(shown, text(a, R.id.deviceHistoryLocationTime));
	}

	@Test
	public void historyTellsOfAnEmptyRangeAndOfNoServer() {
		logIn();
		JiMiDevicesHistoryActivity a = open(new Intent().putExtra("deviceId", 1001));
		long now = System.currentTimeMillis();
		// Nothing is seeded from 48 to 30 hours back, so picking that range gives the History_fail
		// toast.
		pick(a, R.id.startTimeText, now - 48 * HOUR);
		assertEquals(app.getString(R.string.History_fail), toastAfter(() -> pick(a, R.id.endTimeText, now - 30 * HOUR)));
		server.stop();
		// With the server stopped, the same pick gives the time-out toast instead.
		assertEquals(app.getString(R.string.Internet_Time_out), toastAfter(() -> pick(a, R.id.endTimeText, now)));
	}
}
