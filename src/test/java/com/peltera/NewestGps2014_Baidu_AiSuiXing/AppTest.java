/*
 * Sets up the shared base for the Robolectric screen classes. Before each one it starts
 * StandInServer, points both the saved url preference and AppData's current host at it, and stops
 * it afterwards. It also provides helpers to fake a logged-in user and to pump the main looper
 * until background work has shown its result.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the web-service stand-in runs in-process on a free port and the app
 * points at it through the url setting, as SettingActivity saves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ImplicitServices.class)
public abstract class AppTest {

	/** Services started by action, as the manifest's targetSdkVersion 19 lets TrackingActivity do. */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class ImplicitServices extends ShadowContextImpl {
		/**
		 * The empty override skips the check that rejects implicit service intents, so starting a
		 * service by action does not throw.
		 */
		@Override
		protected void validateServiceIntent(Intent service) {
		}
	}

	protected StandInServer server;
	protected AppData app;

	@Before
	public void startServer() {
		// Port 0 lets the server pick a free port, read back with port().
		server = StandInServer.start(0);
		app = (AppData) RuntimeEnvironment.getApplication();
		String url = "127.0.0.1:" + server.port();
		// Both are needed: the preference is what a fresh AppData.onCreate reads, and setHost
		// changes the app that already exists.
		app.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).edit().putString("url", url).commit();
		app.setHost(url);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The preferences that log-in writes, for user 1 of the seed. */
	protected SharedPreferences loggedIn() {
		// UserID 1 is the user whose rows the seed holds. The screens read these keys from
		// "globalvariable", and classes change single keys afterwards to try other users.
		SharedPreferences gv = app.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		gv.edit().putInt("UserID", 1).putInt("LoginType", 0).putString("UserName", "Parent")
				.putString("TimeZone", "8").commit();
		return gv;
	}

	/** Runs the main looper until the condition holds (background calls finish on their own). */
	protected static void waitFor(Callable<Boolean> condition) {
		// A 15 s deadline. fail throws AssertionError, which is an Error and so passes through the
		// catch below unchanged.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				Thread.sleep(20);
				// Runs callbacks that background work has posted to the main thread, such as list
				// updates and toasts.
				ShadowLooper.idleMainLooper();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the action, waits for the toast it leads to and returns its text. */
	protected static String toastAfter(Runnable action) {
		// The count is taken before the action, so a toast shown earlier cannot satisfy the wait.
		final int before = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
