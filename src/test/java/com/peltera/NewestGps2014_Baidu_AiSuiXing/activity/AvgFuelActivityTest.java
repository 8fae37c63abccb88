/*
 * Drives AvgFuelActivity under Robolectric against the test server and checks three things for
 * each month shown: the month label, the average figure and the chart series. It covers stepping
 * back and forward, a month picked in the date dialog, a stopped server, and leaving and returning
 * mid-load. It also covers a restore from a parcelled Bundle. Every test begins in open(), which
 * sets GMT+08:00 as the default zone, stores DeviceID 1001 and waits for the first load;
 * restoreZone resets the zone afterwards. The series is read from the private fields
 * mCurrentSeries and mDataset by reflection, so renaming those fields breaks these tests.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.AppTest;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The monthly fuel chart. */
public class AvgFuelActivityTest extends AppTest {

	/**
	 * The default zone found before each test; without restoring it, GMT+08:00 would stay set for
	 * every later test in the same JVM.
	 */
	private TimeZone zone;
	private AvgFuelActivity a;

	/** The phone in the seed's time zone, so that its month is the stand-in's. */
	@Before
	public void open() {
		zone = TimeZone.getDefault();
		// month() formats through Calendar.getInstance and SimpleDateFormat, which both read this
		// default, so the expected label and the activity's label are computed in the same zone.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		loggedIn().edit().putInt("DeviceID", 1001).commit();
		// setupActivity runs create, start and resume, which starts the current month's load;
		// loaded() then waits for its progress dialog to close.
		a = Robolectric.setupActivity(AvgFuelActivity.class);
		loaded();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private void loaded() {
		// Relies on the load having shown a dialog: getLatestDialog is the last dialog Robolectric
		// recorded, and the wait ends once that dialog is hidden.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		loaded();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Object field(Class<?> c, String name, Object o) throws Exception {
		// getDeclaredField sees only fields declared by c itself, so c must be the declaring
		// class, not a subclass.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private XYSeries points() throws Exception {
		return (XYSeries) field(AvgFuelActivity.class, "mCurrentSeries", a);
	}

	/** The stand-in answers no call while its state is held (synchronized on it). */
	static Object replies(StandInServer s) throws Exception {
		// The returned object is used only as a monitor in
		// leavingAndComingBackDuringALoadLeavesNoDialogOpen.
		return field(StandInServer.class, "state", s);
	}

	private static String month(int back) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls the year, so back = 1 in January gives December of the year before,
		// and back = -1 gives the next month.
		c.add(Calendar.MONTH, -back);
		return new SimpleDateFormat("yyyy-MM").format(c.getTime());
	}

	/**
	 * The previous month's expected figures: label month(1), average 7.13, and 20 points from x 1
	 * (y 7.0) to x 20 (y 7.1).
	 */
	private void assertLastMonth() throws Exception {
		assertEquals(month(1), text(R.id.avgFuel_dataBtn));
		assertEquals("7.13", text(R.id.avgFuelTxt_content));
		XYSeries s = points();
		assertEquals(20, s.getItemCount());
		assertEquals(1, s.getX(0), 0);
		assertEquals(7.0, s.getY(0), 0);
		assertEquals(20, s.getX(19), 0);
		assertEquals(7.1, s.getY(19), 0);
	}

	/**
	 * A month without data still leaves one point at y 0, so the series is never empty.
	 */
	private void assertNoData() throws Exception {
		assertEquals(app.getString(R.string.driving_noData), text(R.id.avgFuelTxt_content));
		assertEquals(1, points().getItemCount());
		assertEquals(0, points().getY(0), 0);
	}

	@Test
	public void showsTheMonthsFigureAndPointsAndStepsByMonth() throws Exception {
		assertEquals(month(0), text(R.id.avgFuel_dataBtn));
		// Only the two-decimal format of the current month's figure is checked; its first point
		// must be 7.2.
		assertTrue(text(R.id.avgFuelTxt_content).matches("\\d+\\.\\d\\d"));
		assertEquals(7.2, points().getY(0), 0);
		click(R.id.avgFuel_beforeBtn);
		assertLastMonth();
		click(R.id.avgFuel_nextBtn);
		assertEquals(month(0), text(R.id.avgFuel_dataBtn));
		assertEquals(7.2, points().getY(0), 0);
		// A second step forward goes past the current month to month(-1), for which the server has
		// no data.
		click(R.id.avgFuel_nextBtn);
		assertEquals(month(-1), text(R.id.avgFuel_dataBtn));
		assertNoData();
	}

	@Test
	public void loadsTheMonthPicked() throws Exception {
		a.findViewById(R.id.avgFuel_dataBtn).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		// Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so it is passed
		// unchanged.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
		// Only the positive button starts the load for the picked month.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		loaded();
		assertLastMonth();
	}

	@Test
	public void serverDownShowsNoData() throws Exception {
		// With the server down, the failed load ends in the same no-data state as an empty month.
		server.stop();
		click(R.id.avgFuel_beforeBtn);
		assertNoData();
	}

	@Test
	public void leavingAndComingBackDuringALoadLeavesNoDialogOpen() throws Exception {
		// While the monitor is held, the first load cannot get its reply, so pause, stop, restart,
		// start and resume all happen with that load still open; the wait below then needs every
		// dialog ever shown to be closed.
		synchronized (replies(server)) {
			Robolectric.buildActivity(AvgFuelActivity.class).setup().pause().stop().restart().start().resume();
		}
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void aScreenRestoredAfterItsProcessDiedDrawsTheMonthsItLoads() throws Exception {
		Bundle saved = new Bundle();
		ActivityController<AvgFuelActivity> c = Robolectric.buildActivity(AvgFuelActivity.class).setup();
		loaded();
		// The state is saved after pause and before stop, and the old activity is destroyed before
		// the new one is built.
		c.pause().saveInstanceState(saved).stop().destroy();
		Parcel p = Parcel.obtain();
		// Writing the Bundle through a Parcel and reading it back gives a fresh Bundle with no
		// references to the old activity, as after the process died.
		saved.writeToParcel(p, 0);
		p.setDataPosition(0);
		a = Robolectric.buildActivity(AvgFuelActivity.class).setup(p.readBundle(getClass().getClassLoader())).get();
		loaded();
		click(R.id.avgFuel_beforeBtn);
		// Series 0 of mDataset is the series the chart draws; the previous month's 20 points must
		// reach it, not only mCurrentSeries.
		XYSeries drawn = ((XYMultipleSeriesDataset) field(AvgFuelActivity.class, "mDataset", a)).getSeriesAt(0);
		assertEquals(20, drawn.getItemCount());
		assertEquals(7.0, drawn.getY(0), 0);
	}
}
