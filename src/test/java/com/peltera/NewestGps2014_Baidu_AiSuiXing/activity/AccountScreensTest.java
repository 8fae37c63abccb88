/*
 * Drives the account screens against StandInServer through their real views. Each case fills in
 * fields, clicks the button and compares the resulting toast, activity result or saved setting
 * with the string resources. Server-down cases stop the server part-way, so they come last in
 * their method.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.AppTest;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration and scanning, the server address, help, about and change password, add a device. */
public class AccountScreensTest extends AppTest {

	/**
	 * Fills in a field without any click.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Creates the screen and fills the three fields; the caller decides when to press the button.
	 */
	private RegistrationActivity registration(String user, String password, String imei) {
		RegistrationActivity a = Robolectric.setupActivity(RegistrationActivity.class);
		type(a, R.id.UserName, user);
		type(a, R.id.Password, password);
		type(a, R.id.DeviceIMEI, imei);
		return a;
	}

	@Test
	public void settingSavesTheServerAddressForEveryStart() {
		SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		assertEquals("127.0.0.1:" + server.port(), ((EditText) a.findViewById(R.id.setting_ip)).getText().toString());
		// The surrounding spaces check that the saved address is trimmed.
		type(a, R.id.setting_ip, " 10.0.2.2:9000 ");
		a.findViewById(R.id.setting_btn_save).performClick();
		assertTrue(a.isFinishing());
		assertEquals("10.0.2.2:9000", app.getHost());
		// After blanking the host, onCreate must reload the address from preferences, showing it
		// persists across starts.
		app.setHost("");
		app.onCreate();
		assertEquals("10.0.2.2:9000", app.getHost());
	}

	@Test
	public void registrationHandsBackTheRegisteredName() {
		RegistrationActivity a = registration("anna", "secret1", "358899051000055");
		// This field is ignored by the result, which must carry the name from the UserName field.
		type(a, R.id.LoginAccount, "other");
		a.findViewById(R.id.RegistrationBtn).performClick();
		// the user switches apps while the request runs
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		waitFor(a::isFinishing);
		ShadowActivity s = shadowOf(a);
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		assertEquals("anna", s.getResultIntent().getStringExtra("UserName"));
		assertEquals("secret1", s.getResultIntent().getStringExtra("Password"));
	}

	@Test
	public void registrationShowsEachRefusal() {
		// An empty password is refused before any request is made.
		assertEquals(app.getString(R.string.RegistrationActivity_Toast), toastAfter(() ->
				registration("anna", "", "358899051000055").findViewById(R.id.RegistrationBtn).performClick()));
		int[] texts = { R.string.RegistrationActivity_Toast1, R.string.RegistrationActivity_Toast2,
				R.string.RegistrationActivity_Toast3, R.string.RegistrationActivity_Toast4 };
		// Each case differs from the accepted registration in one field, and case i must produce
		// texts[i]. Among them, "358899051000011" is the IMEI that AlarmScreensTest gives device
		// 1001.
		RegistrationActivity[] cases = { registration("anna", "secret1", "999"),
				registration("anna", "secret1", "358899051000011"),
				registration("parent", "secret1", "358899051000055"),
				registration("anna", "123", "358899051000055") };
		for (int i = 0; i < texts.length; i++) {
			RegistrationActivity a = cases[i];
			assertEquals(app.getString(texts[i]), toastAfter(() -> a.findViewById(R.id.RegistrationBtn).performClick()));
		}
		// With the server gone, the same valid input must end in the network-error toast.
		server.stop();
		assertEquals(app.getString(R.string.Internet_unusually), toastAfter(() ->
				registration("anna", "secret1", "358899051000055").findViewById(R.id.RegistrationBtn).performClick()));
	}

	@Test
	public void scannedCodeFillsTheImei() throws Exception {
		RegistrationActivity a = Robolectric.setupActivity(RegistrationActivity.class);
		// The scan button must open SaomiaoActivity for a result, which in turn asks the camera
		// for a picture.
		a.findViewById(R.id.erweima).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SaomiaoActivity.class.getName(), scan.getComponent().getClassName());

		SaomiaoActivity scanner = Robolectric.buildActivity(SaomiaoActivity.class, scan).setup().get();
		ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Draws the ZXing QR matrix into a bitmap pixel by pixel, black where a module is set, and
		// delivers it as the "data" extra that a camera capture returns.
		BitMatrix m = new QRCodeWriter().encode("358899051000055", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				picture.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		Intent result = shadowOf(scanner).getResultIntent();

		// Passes the scanner's result back to the registration screen, which must put the decoded
		// text in the IMEI field.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, result);
		assertEquals("358899051000055", ((EditText) a.findViewById(R.id.DeviceIMEI)).getText().toString());
	}

	@Test
	public void addDeviceShowsEachAnswer() {
		loggedIn();
		AddDeviveDetailActivity a = Robolectric.setupActivity(AddDeviveDetailActivity.class);
		// Pressed with empty fields first, so the fill-in prompt appears.
		assertEquals(app.getString(R.string.adddevice_tianxie), toastAfter(() -> a.findViewById(R.id.RegistrationBtn).performClick()));
		String[][] cases = { { "358899051000055", "000000" }, { "358899051000055", "123456" } };
		int[] texts = { R.string.adddevice_3, R.string.adddevice_0 };
		for (int i = 0; i < cases.length; i++) {
			type(a, R.id.DeviceIMEI, cases[i][0]);
			type(a, R.id.Password, cases[i][1]);
			assertEquals(app.getString(texts[i]), toastAfter(() -> a.findViewById(R.id.RegistrationBtn).performClick()));
		}
		// The fields still hold the last pair typed; only the user changes for the next two
		// presses.
		app.getSharedPreferences("globalvariable", 0).edit().putInt("UserID", 2).commit();
		assertEquals(app.getString(R.string.adddevice_2), toastAfter(() -> a.findViewById(R.id.RegistrationBtn).performClick()));
		app.getSharedPreferences("globalvariable", 0).edit().putInt("UserID", 99).commit();
		assertEquals(app.getString(R.string.adddevice_1), toastAfter(() -> a.findViewById(R.id.RegistrationBtn).performClick()));
	}

	private String changePassword(String oldPass, String newPass, String confirm) {
		ChangePasswordActivity a = Robolectric.setupActivity(ChangePasswordActivity.class);
		type(a, R.id.oldpassword, oldPass);
		type(a, R.id.newpassword, newPass);
		type(a, R.id.confirmpassword, confirm);
		return toastAfter(() -> a.findViewById(R.id.changepassword_btn).performClick());
	}

	@Test
	public void changePasswordChecksItsFieldsAndTheServer() {
		loggedIn();
		// The second identical change fails because the first one already changed the stored
		// password to "abcdef".
		assertEquals(app.getString(R.string.warming_change_password_sucess), changePassword("123456", "abcdef", "abcdef"));
		assertEquals(app.getString(R.string.warming_change_password_fail), changePassword("123456", "abcdef", "abcdef"));
		assertEquals(app.getString(R.string.warming_change_password_null), changePassword("abcdef", "", ""));
		assertEquals(app.getString(R.string.warming_change_password_equal), changePassword("abcdef", "one", "two"));
		server.stop();
		assertEquals(app.getString(R.string.warming_change_password_fail), changePassword("abcdef", "123456", "123456"));
	}

	@Test
	public void deviceLoginChangesTheDevicePassword() {
		// With LoginType 1 the screen works on device 1001's password, and no user is logged in.
		app.getSharedPreferences("globalvariable", 0).edit().putInt("LoginType", 1).putInt("DeviceID", 1001).commit();
		assertEquals(app.getString(R.string.warming_change_password_fail), changePassword("wrong1", "abcdef", "abcdef"));
		assertEquals(app.getString(R.string.warming_change_password_sucess), changePassword("123456", "abcdef", "abcdef"));
	}

	@Test
	public void helpAndAboutShowTheirContent() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		assertTrue(((ImageView) help.findViewById(R.id.helpImageViewSeven)).getDrawable() != null);
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals(app.getString(R.string.aboutcontent), ((TextView) about.findViewById(R.id.aboutTxt)).getText().toString());
	}
}
