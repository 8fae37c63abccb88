/*
 * Robolectric tests that drive LoginActivity and StudentmainActivity against the `server`
 * inherited from AppTest. login() fills the form and next() reads which screen was started. The
 * tests cover log-in with remember and auto-login, the toasts for failed log-ins, the menu rows
 * swapping the fragment in content_frame, rotation, double back and log-out. Tests on the main
 * frame call loggedIn() before building StudentmainActivity, so the screen starts with a stored
 * user.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.AppTest;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.View.HorizontalListView;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log-in, the main frame and its menu, log-out. */
public class LoginAndMainFrameTest extends AppTest {

	/** LoginActivity with the account and password typed in. */
	static LoginActivity login(String account, String password) {
		// setupActivity takes the screen through create, start and resume, so the fields exist.
		// The text typed afterwards replaces anything the screen filled in itself, such as a
		// remembered account.
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		((EditText) a.findViewById(R.id.login_account)).setText(account);
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		return a;
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so a second call gives the
	 * next start or null.
	 */
	private static String next(LoginActivity a) {
		Intent started = shadowOf(a).getNextStartedActivity();
		// Returns null when nothing was started, so an assertion compares against null instead of
		// throwing.
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void logInRemembersAndLogsInAutomaticallyNextTime() {
		// Both toggles are clicked before log-in so that the second half can check that the
		// account was remembered and auto-login happened.
		LoginActivity a = login("parent", "123456");
		a.findViewById(R.id.login_remember_imageview).performClick();
		a.findViewById(R.id.autologin_text).performClick();
		a.findViewById(R.id.login_btn_login).performClick();
		waitFor(a::isFinishing);
		assertEquals(StudentmainActivity.class.getName(), next(a));
		// The seeded account answers with id 1 and the display name "Parent", whose capital
		// differs from the typed "parent".
		assertEquals(1, app.getSharedPreferences("globalvariable", 0).getInt("UserID", 0));
		assertEquals("Parent", app.getSharedPreferences("globalvariable", 0).getString("UserName", ""));

		// Nothing is typed and nothing is clicked here; the account showing and the screen
		// finishing into StudentmainActivity on its own prove both settings were kept.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("parent", ((EditText) again.findViewById(R.id.login_account)).getText().toString());
		waitFor(again::isFinishing);
		assertEquals(StudentmainActivity.class.getName(), next(again));
	}

	@Test
	public void logInShowsWhyItFailed() {
		// Each case builds a fresh LoginActivity: an empty password, then a wrong one, then the
		// right one with the server stopped.
		assertEquals(app.getString(R.string.warming_account_password_null),
				toastAfter(() -> login("parent", "").findViewById(R.id.login_btn_login).performClick()));
		assertEquals(app.getString(R.string.state_other),
				toastAfter(() -> login("parent", "wrong").findViewById(R.id.login_btn_login).performClick()));
		// Stopped last, because after this no request in the test can succeed.
		server.stop();
		assertEquals(app.getString(R.string.Networkconnectiontimedout),
				toastAfter(() -> login("parent", "123456").findViewById(R.id.login_btn_login).performClick()));
	}

	/** The menu's rows and the screen each shows. */
	private static final int[] rows = { R.id.home2LinearLayout, R.id.schoolpaperLinearLayout, R.id.settingLinearLayout,
			R.id.warmLinearLayout, R.id.deviceLinearLayout, R.id.location2LinearLayout };
	/**
	 * Parallel to rows: rows[i] must show screens[i], so reordering one array means reordering the
	 * other.
	 */
	private static final Class<?>[] screens = { StudentHomeActivity.class, SchoolPaperActivity.class, StudentSettingActivity.class,
			WarmNewActivity.class, DeviceListActivity.class, StudentLocationServiceActivity.class };

	/**
	 * Null when no fragment is in content_frame.
	 */
	private static Fragment content(StudentmainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void menuSwitchesEveryScreenAndTitleButtonsOpenIt() {
		loggedIn();
		StudentmainActivity main = Robolectric.setupActivity(StudentmainActivity.class);
		assertTrue(content(main) instanceof StudentLocationServiceActivity);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		HorizontalListView devices = (HorizontalListView) main.findViewById(R.id.horizon_listview);
		// The loop waits until the seeded four devices are in the list, because leaving the first
		// screen before its device list comes makes it fail.
		waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 4);
		// Each row click must close the menu, and the new screen's left title button must reopen
		// it, so every pass starts with the menu showing.
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// Runs the queued fragment transaction on the main looper before the content is
			// checked.
			idle();
			assertTrue(screens[i].getSimpleName(), screens[i].isInstance(content(main)));
			assertFalse(main.getSlidingMenu().isMenuShowing());
			content(main).getView().findViewById(R.id.main_title_button_left).performClick();
			assertTrue(main.getSlidingMenu().isMenuShowing());
		}
	}

	@Test
	public void rotatingKeepsTheScreenShownAndItsTitleButtonsOpenTheMenu() {
		loggedIn();
		// A controller is kept, rather than a bare activity, so recreate() can rebuild the screen
		// as a rotation does.
		ActivityController<StudentmainActivity> controller = Robolectric.buildActivity(StudentmainActivity.class).setup();
		for (int i = 0; i < rows.length; i++) {
			controller.get().findViewById(rows[i]).performClick();
			idle();
			// recreate() replaces the instance, so `main` and the next pass's controller.get()
			// must use the new one.
			StudentmainActivity main = controller.recreate().get();
			idle();
			assertTrue(screens[i].getSimpleName(), screens[i].isInstance(content(main)));
			content(main).getView().findViewById(R.id.main_title_button_left).performClick();
			assertTrue(main.getSlidingMenu().isMenuShowing());
		}
	}

	@Test
	public void backTwiceLeavesAndLogOutReturnsToLogIn() {
		loggedIn();
		StudentmainActivity main = Robolectric.setupActivity(StudentmainActivity.class);
		// Two back presses are sent with no time in between: the first only warns, the second
		// finishes.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());

		// Set to true beforehand so the final check, read with true as its default, passes only if
		// log-out writes false.
		app.getSharedPreferences("MY_GPS_UserInfo", 0).edit().putBoolean("isAuto", true).commit();
		main = Robolectric.setupActivity(StudentmainActivity.class);
		main.findViewById(R.id.login_outTextView).performClick();
		// The latest dialog is the log-out confirmation that the click opened.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(app.getSharedPreferences("MY_GPS_UserInfo", 0).getBoolean("isAuto", true));
		// JPushInterface here is the stub, which only records that stopPush was called.
		assertTrue(JPushInterface.isPushStopped(app));
	}
}
