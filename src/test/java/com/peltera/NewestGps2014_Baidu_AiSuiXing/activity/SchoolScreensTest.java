/*
 * Tests of the home banner and tiles and of the attendance screens for a parent's and a teacher's
 * students, with data from the server in AppTest. logIn goes through the real log-in screen so the
 * account's stored data is what the screens read. mainWith opens a menu row, attendanceTile
 * returns the attendance intent without starting it, rowsOf waits for the list's adapter and row
 * renders one row to read its name. settle is the step that lets background loads end before
 * anything is checked.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.AppTest;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.BannerLayout;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's banner and tiles, the attendance of a parent's or a class's students. */
public class SchoolScreensTest extends AppTest {

	/** Logs in through LoginActivity (password 123456) and lets a teacher's class list come. */
	private static void logIn(String account) {
		// Reuses the package-visible helper from LoginAndMainFrameTest.
		LoginActivity a = LoginAndMainFrameTest.login(account, "123456");
		a.findViewById(R.id.login_btn_login).performClick();
		waitFor(a::isFinishing);
		assertEquals(StudentmainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// After this the teacher's class list has been fetched, so a later attendance screen finds
		// it.
		settle();
	}

	/**
	 * The main frame with this menu row's screen shown, picked once the first screen's device
	 * list has come (that screen fails when left before it comes). A touch screen: lists keep no
	 * selection.
	 */
	static StudentmainActivity mainWith(int menuRow) {
		((Instrumentation) ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(),
				"getInstrumentation")).setInTouchMode(true);
		// settle() before the click lets the first screen's device list arrive; idle() then
		// commits the fragment swap the click queued.
		StudentmainActivity main = Robolectric.setupActivity(StudentmainActivity.class);
		settle();
		main.findViewById(menuRow).performClick();
		idle();
		return main;
	}

	/** The attendance screen that the school screen's attendance tile starts. */
	private static Intent attendanceTile() {
		// The attendance tile lives on the school paper screen.
		StudentmainActivity main = mainWith(R.id.schoolpaperLinearLayout);
		main.findViewById(R.id.attendancemanagement).performClick();
		// Only the intent is returned: each test builds the activity from it, so the extras the
		// tile set travel with it.
		return shadowOf(main).getNextStartedActivity();
	}

	private static ListView rowsOf(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.StudentAttendance_ListView);
		// The adapter is set only once data has arrived; with the server down it stays null, so
		// that case reads the list directly instead.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// A null convertView makes the adapter inflate a fresh row, so rows not laid out on screen
		// can still be read.
		View v = adapter.getView(position, null, list);
		return ((TextView) v.findViewById(R.id.StudentAttendance_sName)).getText().toString();
	}

	/** Lets the background calls started so far end and their results reach the screen. */
	static void settle() {
		// A Runnable queued on the serial executor runs only after every task queued there before
		// it has ended, so `done` marks that point. Tasks on other executors are not covered.
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		// The finished tasks' results are posted to the main looper, and idle() runs them.
		idle();
	}

	@Test
	public void homeShowsTheBannerOnceTheNoticesAnswerAndItsTilesOpenTheirScreens() {
		logIn("parent");
		StudentmainActivity main = mainWith(R.id.home2LinearLayout);
		BannerLayout banner = (BannerLayout) main.findViewById(R.id.Main_BannerLayout);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.Main_BannerLayout_Screen_Point);
		// The notices fill five banner screens and five dots, with the first dot selected.
		waitFor(() -> banner.getChildCount() == 5);
		assertEquals(5, dots.getChildCount());
		assertEquals(R.drawable.radio_sel, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// Three seconds of main-looper time make the banner advance once: screen 1 is shown and
		// the selection moves to dot 1.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1, banner.getCurrentScreenIndex());
		assertEquals(R.drawable.radio_sel, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.radio, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		main.findViewById(R.id.SchoolPaper).performClick();
		idle();
		// mContent is read as a field, so it must stay visible to this package.
		assertTrue(main.mContent instanceof SchoolPaperActivity);
		// Returns to home first, because the school screen replaced the home screen and its tiles.
		main.findViewById(R.id.home2LinearLayout).performClick();
		idle();
		main.findViewById(R.id.LocationService).performClick();
		idle();
		assertTrue(main.mContent instanceof StudentLocationServiceActivity);
	}

	@Test
	public void aParentSeesTheirStudentsThenOnesAttendance() {
		logIn("parent");
		Intent intent = attendanceTile();
		assertEquals(StudentAttendanceList.class.getName(), intent.getComponent().getClassName());
		StudentAttendanceList students = Robolectric.buildActivity(StudentAttendanceList.class, intent).setup().get();
		ListView list = rowsOf(students);
		// The parent's two students come in server order: Tom, then Amy.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Tom", row(list, 0));
		assertEquals("Amy", row(list, 1));

		// Row 0 is Tom, whose id "401" must travel as the studentId extra.
		list.performItemClick(null, 0, 0);
		Intent item = shadowOf(students).getNextStartedActivity();
		assertEquals("401", item.getStringExtra("studentId"));
		StudentAttendanceListNewItem days = Robolectric.buildActivity(StudentAttendanceListNewItem.class, item).setup().get();
		ListView records = rowsOf(days);
		assertEquals(3, records.getAdapter().getCount());
		// A row's name text also carries its record lines: the first record ends "On leave", the
		// third with an In and an Out time.
		assertTrue(row(records, 0).endsWith("  On leave"));
		assertTrue(row(records, 2).endsWith("\n07:52:10  In\n16:35:40  Out"));
	}

	@Test
	public void aTeacherSwitchesClass() {
		logIn("teacher");
		Intent intent = attendanceTile();
		assertEquals(ClassAttendanceList.class.getName(), intent.getComponent().getClassName());
		ClassAttendanceList students = Robolectric.buildActivity(ClassAttendanceList.class, intent).setup().get();
		ListView list = rowsOf(students);
		assertEquals("Tom", row(list, 0));
		assertEquals("Class 1A", ((TextView) students.findViewById(R.id.main_title_classTextView)).getText().toString());

		// The class icon opens a popup listing the teacher's classes, filled once the list
		// arrives.
		students.findViewById(R.id.main_title_classListImageView).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView classes = (ListView) popup.getContentView().findViewById(R.id.menuclass_ListView);
		waitFor(() -> classes.getAdapter().getCount() == 3);
		// Picking the second of the three classes reloads the students (Leo, Mia) and retitles the
		// screen "Class 2B".
		classes.performItemClick(null, 1, 1);
		waitFor(() -> "Leo".equals(row(list, 0)));
		assertEquals("Mia", row(list, 1));
		assertEquals("Class 2B", ((TextView) students.findViewById(R.id.main_title_classTextView)).getText().toString());

		list.performItemClick(null, 0, 0);
		StudentAttendanceListNewItem days = Robolectric.buildActivity(StudentAttendanceListNewItem.class,
				shadowOf(students).getNextStartedActivity()).setup().get();
		// The detail screen shows the picked student's name as its title.
		assertEquals("Leo", ((TextView) days.findViewById(R.id.main_title_textview_center)).getText().toString());
		assertEquals(1, rowsOf(days).getAdapter().getCount());
	}

	@Test
	public void noStudentsAndTheServerDown() {
		logIn("nokids");
		StudentAttendanceList none = Robolectric.buildActivity(StudentAttendanceList.class).setup().get();
		// An account without students still gets an adapter, holding zero rows.
		assertEquals(0, rowsOf(none).getAdapter().getCount());
		// Logging in again switches the stored user to the teacher; student 404 then has no
		// records and gives the attendance_none toast.
		logIn("teacher");
		assertEquals(app.getString(R.string.attendance_none), toastAfter(() -> Robolectric.buildActivity(
				StudentAttendanceListNewItem.class, new Intent().putExtra("studentId", "404")).setup()));

		logIn("parent");
		// The server stops after log-in, so only the screens' own loads fail.
		server.stop();
		StudentmainActivity main = mainWith(R.id.home2LinearLayout);
		StudentAttendanceList students = Robolectric.buildActivity(StudentAttendanceList.class).setup().get();
		// settle() lets the failed loads end before the banner and the list are checked.
		settle();
		assertEquals(0, ((BannerLayout) main.findViewById(R.id.Main_BannerLayout)).getChildCount());
		assertNull(((ListView) students.findViewById(R.id.StudentAttendance_ListView)).getAdapter());
		assertEquals(app.getString(R.string.Networkconnectiontimedout), toastAfter(() -> Robolectric.buildActivity(
				StudentAttendanceListNewItem.class, new Intent().putExtra("studentId", "401")).setup()));
	}
}
