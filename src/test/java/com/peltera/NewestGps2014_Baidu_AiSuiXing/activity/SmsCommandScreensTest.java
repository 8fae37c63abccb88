/*
 * Tests of the three SMS command screens (Asx, Groo, Kjx), each started with the deviceId,
 * deviceType and deviceImei extras. A test calls start (controller, then loaded), opens a row's
 * dialog with row, fills it with type, confirms it with smsOnConfirm, which reads the last text
 * from the shadow SmsManager, and with delivered fires that text's sent report. The SmsManager
 * shadow is shared, so @Before clears it and assertNull checks can rely on nothing being sent.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.AppTest;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS command screens, started directly with the extras they read. */
public class SmsCommandScreensTest extends AppTest {

	/**
	 * Device 1001's SIM number, the only destination a confirmed text may have; device 1004 has
	 * none.
	 */
	private static final String SIM = "13800000001";
	private static final Class<?>[] SCREENS = { AsxOrderSetActivity.class, GrooAppOrderSetActivity.class,
			KjxOrderSetActivity.class };

	/** The SMS manager is one instance for all tests; each test starts with no text sent. */
	@Before
	public void noTextSent() {
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	/** Starts the screen for a seeded device and waits for its details to load. */
	private <T extends Activity> T start(Class<T> screen, int deviceId) {
		// Starts the screen and returns it once its details load has ended.
		return loaded(controller(screen, deviceId).setup().get());
	}

	private <T extends Activity> ActivityController<T> controller(Class<T> screen, int deviceId) {
		// A user is stored first so the screen loads as a logged-in user.
		loggedIn();
		// The IMEI repeats the id's last digit twice: 1001 gives 1 and 1, so "358899051000011".
		Intent intent = new Intent(app, screen).putExtra("deviceId", deviceId)
				.putExtra("deviceType", "GT03").putExtra("deviceImei", String.format("3588990510000%d%d", deviceId % 10, deviceId % 10));
		return Robolectric.buildActivity(screen, intent);
	}

	/** Waits until the details load has ended: the spinner is gone or the screen closes. */
	private static <T extends Activity> T loaded(T a) {
		// The latest alert dialog is the load spinner, so once it is hidden, or the screen is
		// finishing, the load has ended.
		waitFor(() -> a.isFinishing() || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return a;
	}

	/** Clicks a row and returns the dialog it opens (after the status query of the Kjx rows). */
	private static AlertDialog row(Activity a, int position, int viewInDialog) {
		shadowOf((ListView) a.findViewById(R.id.orderset_ListView)).performItemClick(position);
		// Waits for a dialog that holds the given view, because the Kjx rows first run a status
		// query and open their dialog only afterwards.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(viewInDialog) != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void type(AlertDialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	/** Confirms the dialog and returns the text sent to the device's SIM number. */
	private static String smsOnConfirm(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the send the click queued before the last text is read.
		idle();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(SIM, sms.getDestinationAddress());
		// Fails through assertEquals if the text went anywhere but SIM.
		return sms.getText();
	}

	/** The SIM's report that the last text was sent. */
	private void delivered() throws Exception {
		// Fires the text's sent PendingIntent with RESULT_OK, as the SIM does; the Groo dialogs
		// are prefilled only after this.
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
				.send(app, Activity.RESULT_OK, null);
		idle();
	}

	@Test
	public void asxSendsEachRowAsATextToTheDevice() {
		AsxOrderSetActivity a = start(AsxOrderSetActivity.class, 1001);
		AlertDialog numbers = row(a, 0, R.id.number1);
		type(numbers, R.id.number1, "111");
		type(numbers, R.id.number2, "222");
		type(numbers, R.id.number3, "333");
		// The three typed numbers appear after a fixed prefix and command code, joined by commas.
		assertEquals("a123456,004,111,222,333", smsOnConfirm(numbers));
		AlertDialog mode = row(a, 4, R.id.work_modeBtn2);
		mode.findViewById(R.id.work_modeBtn2).performClick();
		// The fifth row's second work-mode button adds ",2" after that row's command code.
		assertEquals("a123456,023,2", smsOnConfirm(mode));
	}

	@Test
	public void grooSendsItsCommandsAndPrefillsFromWhatWasSent() throws Exception {
		GrooAppOrderSetActivity a = start(GrooAppOrderSetActivity.class, 1001);
		// With no switch chosen or saved, the GPS dialog sends nothing.
		row(a, 4, R.id.grooOrderset1RadioButton2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Null only because @Before cleared the shadow and nothing was sent since.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		AlertDialog sos = row(a, 2, R.id.grooOrderset4EditText1);
		type(sos, R.id.grooOrderset4EditText1, "111");
		type(sos, R.id.grooOrderset4EditText2, "222");
		type(sos, R.id.grooOrderset4EditText3, "333");
		assertEquals("*sos#a#111#222#333#", smsOnConfirm(sos));
		// Each delivery is reported before the next dialog opens, so the values sent are the ones
		// kept for prefill.
		delivered();
		AlertDialog again = row(a, 2, R.id.grooOrderset4EditText1);
		// The second SOS number comes back from what was sent.
		assertEquals("222", ((EditText) again.findViewById(R.id.grooOrderset4EditText2)).getText().toString());
		AlertDialog gps = row(a, 4, R.id.grooOrderset1RadioButton2);
		gps.findViewById(R.id.grooOrderset1RadioButton2).performClick();
		assertEquals("*gps#000000#1#", smsOnConfirm(gps));
		delivered();
		AlertDialog mode = row(a, 1, R.id.grooOrderset5RadioButton3);
		mode.findViewById(R.id.grooOrderset5RadioButton3).performClick();
		assertEquals("*workmode#000000#2#", smsOnConfirm(mode));
		delivered();
		// Opened again, the GPS and work-mode dialogs send the choice they show without a tap.
		GrooAppOrderSetActivity reopened = start(GrooAppOrderSetActivity.class, 1001);
		assertEquals("*gps#000000#1#", smsOnConfirm(row(reopened, 4, R.id.grooOrderset1RadioButton2)));
		assertEquals("*workmode#000000#2#", smsOnConfirm(row(reopened, 1, R.id.grooOrderset5RadioButton3)));

		// The tip row's confirmation dials the SIM instead of texting it.
		row(a, 7, R.id.oreder_tips).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + SIM, call.getDataString());
	}

	@Test
	public void kjxPrefillsItsDialogsFromTheDeviceStatus() {
		KjxOrderSetActivity a = start(KjxOrderSetActivity.class, 1001);
		AlertDialog family = row(a, 2, R.id.number1);
		// Confirmed untouched, so the text carries exactly the numbers the status query filled in.
		assertEquals("#W001#13900000011#13900000012#", smsOnConfirm(family));
		AlertDialog white = row(a, 3, R.id.Baimingdan_number5);
		// Two of the five whitelist numbers are set: after the second one, its "#" and three empty
		// fields give "####".
		assertEquals("#W002#13900000011#13900000012####", smsOnConfirm(white));
		AlertDialog classes = row(a, 6, R.id.classtimePicker4);
		// The four class time pickers give 0800, 1130, 1400 and 1630 in order.
		assertEquals("#W008#0800#1130#1400#1630#", smsOnConfirm(classes));
	}

	@Test
	public void kjxDialogsOpenEmptyWhenTheStatusQueryFails() {
		KjxOrderSetActivity a = start(KjxOrderSetActivity.class, 1001);
		// Stopped after the details load, so only the rows' status queries fail.
		server.stop();
		assertEquals("", ((EditText) row(a, 2, R.id.number1).findViewById(R.id.number1)).getText().toString());
		assertEquals("", ((EditText) row(a, 3, R.id.Baimingdan_number1).findViewById(R.id.Baimingdan_number1)).getText().toString());
		// Passes as long as the class time dialog still opens.
		row(a, 6, R.id.classtimePicker1);
	}

	@Test
	public void deviceWithoutSimNumberGetsNoText() {
		// The tip row for each screen, matched to SCREENS by index: 2 for Asx, 8 for Groo, 4 for
		// Kjx.
		int[] tipRows = { 2, 8, 4 };
		for (int i = 0; i < SCREENS.length; i++) {
			Activity a = start(SCREENS[i].asSubclass(Activity.class), 1004);
			AlertDialog d = row(a, tipRows[i], R.id.oreder_tips);
			assertEquals(app.getString(R.string.Please_setting_phone),
					toastAfter(() -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		}
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void failedDetailLoadShowsItsStateAndSendsNothing() {
		server.stop();
		int[] tipRows = { 2, 8, 4 };
		for (int i = 0; i < SCREENS.length; i++) {
			Class<? extends Activity> screen = SCREENS[i].asSubclass(Activity.class);
			Activity[] a = new Activity[1];
			// A one-slot array carries the screen out of the lambda, which may only capture
			// effectively final locals.
			assertEquals(app.getString(R.string.Networkconnectiontimedout), toastAfter(() -> a[0] = start(screen, 1001)));
			// The screen stays open after the failed load, and its tip row then acts as for a
			// device without a SIM.
			assertFalse(a[0].isFinishing());
			AlertDialog d = row(a[0], tipRows[i], R.id.oreder_tips);
			assertEquals(app.getString(R.string.Please_setting_phone),
					toastAfter(() -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		}
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void detailsLoadOnEveryResumeAndThePoolEndsOnClose() throws Exception {
		for (Class<?> screen : SCREENS) {
			ActivityController<? extends Activity> c = controller(screen.asSubclass(Activity.class), 1001).setup();
			// Five pool threads: the sixth load runs on a thread that ran an earlier one.
			for (int i = 0; i < 6; i++) {
				// Each pause and resume starts another details load, which is waited for before
				// the next.
				loaded(c.get());
				c.pause().resume();
			}
			loaded(c.get());
			c.pause().stop().destroy();
			// executorService is private, so it is read through reflection.
			Field pool = screen.getDeclaredField("executorService");
			pool.setAccessible(true);
			// True only if the pool was shut down on destroy and its threads ended within five
			// seconds.
			assertTrue(((ExecutorService) pool.get(c.get())).awaitTermination(5, TimeUnit.SECONDS));
		}
	}
}
