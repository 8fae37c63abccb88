/*
 * Exercises the command screens reached from TwOrderSetActivity and JiMiOrderSetActivity against
 * the test server. Each screen is opened with the intent its caller builds, and the test drives
 * its list rows, dialogs, fields and switches. It then checks the toast or popup text and what a
 * newly opened screen reads back. Saved values count as stored only when a second instance opened
 * with the same intent shows them after its query answers. Most tests end by stopping the server
 * and checking the failure text. Replies arrive off the main thread, so helpers wait on dialogs
 * and popups, and wakePollers interrupts the switch screen's sleeping poller so its polls run
 * without the pauses.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.AppTest;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.WheelView.WheelView;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.SlipButton;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TwOrderSetActivity, numbers, white list and stealth times, the JiMi terminal menu, message and switches. */
public class CommandScreensTest extends AppTest {

	/**
	 * Sent as deviceImei to TwOrderSetActivity and also expected on the SOS screen's intent from
	 * the JiMi menu, so device 1001 in the fetched list must carry this IMEI.
	 */
	private static final String IMEI = "358899051000011";

	/** As StudentLocationServiceActivity's terminal button starts it. */
	private TwOrderSetActivity twOrderSet() throws Exception {
		return open(new Intent(app, TwOrderSetActivity.class).putExtra("deviceId", 1001)
				.putExtra("deviceType", "GT03").putExtra("deviceImei", IMEI));
	}

	/** As TrackingActivity's terminal button starts it: log-in saved the device list, the device followed is in DeviceID. */
	private JiMiOrderSetActivity jimiMenu(int deviceId) {
		loggedIn().edit().putInt("DeviceID", deviceId).commit();
		DeviceDAL devices = new DeviceDAL();
		// Fetches and stores the device list before the menu opens, so the menu can find the
		// device named by DeviceID; the state returned below is read but not asserted.
		devices.getDeviceData(app, 1, 0, true);
		devices.returnState();
		return Robolectric.setupActivity(JiMiOrderSetActivity.class);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		// Loading the class from the intent's component lets one helper open any screen; the
		// unchecked cast means a caller that assigns the result to the wrong type gets a
		// ClassCastException at the call.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Clicks a row of the screen's command list and returns the screen it starts, if any. */
	private static Intent row(Activity a, int position) {
		shadowOf((ListView) a.findViewById(R.id.orderset_ListView)).performItemClick(position);
		// getNextStartedActivity consumes the intent it returns and gives null when the row opened
		// a dialog instead, so callers that only need the dialog ignore the result.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String toastOnClick(Activity a, int id) {
		return toastAfter(() -> a.findViewById(id).performClick());
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for the dialog that a query opens when it ends (its progress dialog comes first) and returns its view. */
	private static View dialogWith(int id) {
		// The progress dialog comes first and has no view with this id, so the loop ends only when
		// the result dialog has become the latest one.
		waitFor(() -> dialog().findViewById(id) != null);
		return dialog().findViewById(id);
	}

	private static String toastOnConfirm() {
		// The toast is the one raised by the confirm click, which sends the command and reports
		// its outcome.
		return toastAfter(() -> dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
	}

	private String popupAfter(Runnable action) {
		// Taking the popup present before the action keeps an earlier step's popup from being read
		// as this reply.
		PopupWindow before = shadowOf(app).getLatestPopupWindow();
		action.run();
		waitFor(() -> {
			// Each poll interrupts the sleeping poller again, because the switch screen sleeps
			// between each of its 12 queries.
			wakePollers();
			return shadowOf(app).getLatestPopupWindow() != before;
		});
		return ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_title))
				.getText().toString();
	}

	/** The switch screen polls GetResponse 12 times, 5 s apart: waking the sleeping poller runs the polls back to back. */
	private static void wakePollers() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			StackTraceElement[] s = t.getStackTrace();
			// Only threads whose top frame is a sleep method and whose stack holds a class ending
			// in AsyncGetResponse are interrupted; other sleeping threads, such as the server's,
			// keep running.
			if (s.length > 0 && s[0].getMethodName().startsWith("sleep")
					&& Arrays.stream(s).anyMatch(e -> e.getClassName().endsWith("AsyncGetResponse"))) {
				t.interrupt();
			}
		}
	}

	@Test
	public void twOrderSetOpensTheSettingScreensAndSendsItsCommands() throws Exception {
		TwOrderSetActivity a = twOrderSet();
		assertEquals(JiMiFamilyNumberSettingActivity.class.getName(), row(a, 1).getComponent().getClassName());

		// Confirming row 4 with its phone field left empty gives the none message; the same row
		// with a number gives success.
		row(a, 4);
		assertEquals(app.getString(R.string.AsxOrderSetActivity_none), toastOnConfirm());
		row(a, 4);
		((EditText) dialog().findViewById(R.id.jiantingPhone)).setText("13911112222");
		assertEquals(app.getString(R.string.AsxOrderSetActivity_Success), toastOnConfirm());

		row(a, 5);
		// Mode 1 is the mode the server reports at first; after mode 0 is sent, the reopened
		// dialog must show mode 0 checked.
		assertTrue(((RadioButton) dialogWith(R.id.gps_modeBtn1)).isChecked());
		dialog().findViewById(R.id.gps_modeBtn0).performClick();
		assertEquals(app.getString(R.string.AsxOrderSetActivity_Success), toastOnConfirm());
		row(a, 5);
		assertTrue(((RadioButton) dialogWith(R.id.gps_modeBtn0)).isChecked());

		row(a, 6);
		EditText interval = (EditText) dialogWith(R.id.shijianjiange_Time);
		// The interval field is filled from the server's reply (60) before 30 is sent.
		assertEquals("60", interval.getText().toString());
		interval.setText("30");
		assertEquals(app.getString(R.string.AsxOrderSetActivity_Success), toastOnConfirm());

		row(a, 7);
		assertEquals(app.getString(R.string.AsxOrderSetActivity_Success), toastOnConfirm());
		// Row 7 is sent twice, so the only change between success and failure is the stopped
		// server.
		server.stop();
		row(a, 7);
		assertEquals(app.getString(R.string.AsxOrderSetActivity_Failed), toastOnConfirm());
	}

	@Test
	public void sosNumbersSetShowWhenTheScreenIsReopened() throws Exception {
		// Row 0 of the JiMi menu opens the SOS number screen for device 1001.
		Intent intent = row(jimiMenu(1001), 0);
		assertEquals(IMEI, intent.getStringExtra("deviceImei"));
		ActivityController<JiMiSOSNumberSettingActivity> c = Robolectric.buildActivity(JiMiSOSNumberSettingActivity.class, intent).setup();
		JiMiSOSNumberSettingActivity a = c.get();
		// sos1 filled from the reply marks the end of the screen's first query.
		waitFor(() -> text(a, R.id.sos1).equals("13900000001"));
		type(a, R.id.sos2, "13911112222");
		// The user leaves the app and comes back while the save is under way: the resume queries again.
		assertEquals("设置成功!", toastAfter(() -> {
			a.findViewById(R.id.confirmText).performClick();
			c.pause().stop().restart().start().resume();
		}));
		// The left title button closes this screen before a new one is opened with the same
		// intent.
		a.findViewById(R.id.main_title_button_left).performClick();
		JiMiSOSNumberSettingActivity b = open(intent);
		waitFor(() -> text(b, R.id.sos2).equals("13911112222"));
		assertEquals("13900000003", text(b, R.id.sos3));
		server.stop();
		// With the server stopped, the save shows its failure text.
		assertEquals("失败!", toastOnClick(b, R.id.confirmText));
	}

	@Test
	public void familyNumbersSetShowWhenTheScreenIsReopened() throws Exception {
		Intent intent = row(jimiMenu(1001), 1);
		JiMiFamilyNumberSettingActivity a = open(intent);
		// The family screen is filled from its own reply, and the sos3 value shows it has arrived.
		waitFor(() -> text(a, R.id.sos3).equals("13900000013"));
		type(a, R.id.sos3, "13933334444");
		assertEquals("设置成功!", toastOnClick(a, R.id.confirmText));
		JiMiFamilyNumberSettingActivity b = open(intent);
		waitFor(() -> text(b, R.id.sos3).equals("13933334444"));
		assertEquals("13900000011", text(b, R.id.sos1));
		server.stop();
		// With the server stopped, the get button shows the device-responding notice instead of a
		// failure text.
		assertEquals("设备正在响应，请稍候!", toastOnClick(b, R.id.getSOSnumber));
	}

	@Test
	public void whiteListSetShowsWhenTheScreenIsReopened() throws Exception {
		Intent intent = row(twOrderSet(), 2);
		ActivityController<TwWhiteListActivity> c = Robolectric.buildActivity(TwWhiteListActivity.class, intent).setup();
		TwWhiteListActivity a = c.get();
		// The name row fills along with the numbers; name2 and sos1 come from the same reply.
		waitFor(() -> text(a, R.id.name2).equals("Dad"));
		assertEquals("13900000011", text(a, R.id.sos1));
		type(a, R.id.name3, "Gran");
		type(a, R.id.sos3, "13955556666");
		assertEquals("设置白名单成功!", toastOnClick(a, R.id.confirmText));
		// Closed with the system back key, the screen leaves no screen-state receiver behind.
		a.onBackPressed();
		c.pause().stop().destroy();
		// No receiver for ACTION_SCREEN_OFF may remain registered after the back press and
		// destroy.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
		TwWhiteListActivity b = open(intent);
		waitFor(() -> text(b, R.id.sos3).equals("13955556666"));
		assertEquals("Gran", text(b, R.id.name3));
		assertEquals("Mum", text(b, R.id.name1));
		server.stop();
		assertEquals("获取白名单失败!", toastOnClick(b, R.id.getSOSnumber));
	}

	private void pickTime(Activity a, int slot, int hour, int minute) {
		// The slot's click opens the time picker as the app's latest popup window.
		a.findViewById(slot).performClick();
		View picker = shadowOf(app).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.timepicker_hours)).setCurrentItem(hour);
		((WheelView) picker.findViewById(R.id.timepicker_minutes)).setCurrentItem(minute);
		picker.findViewById(R.id.timepicker_comfirmbtn).performClick();
	}

	@Test
	public void stealthTimesSetShowWhenTheScreenIsReopened() throws Exception {
		Intent intent = row(twOrderSet(), 3);
		TwStealthTimeSettingActivity a = open(intent);
		// SundayTime22 showing 00:00 marks that the reply has filled the time fields.
		waitFor(() -> text(a, R.id.SundayTime22).equals("00:00"));
		pickTime(a, R.id.WorkdayTime11, 8, 30);
		pickTime(a, R.id.WorkdayTime12, 12, 0);
		// Saturday is switched on before its slot is set, so its time is part of the save.
		a.findViewById(R.id.Saturday).performClick();
		pickTime(a, R.id.SaturdayTime21, 9, 5);
		// openBtn turns stealth on; the reopened screen must show it through the openbtn drawable.
		a.findViewById(R.id.openBtn).performClick();
		assertEquals("设置隐身时间段成功!", toastOnClick(a, R.id.confirmText));

		TwStealthTimeSettingActivity b = open(intent);
		waitFor(() -> text(b, R.id.WorkdayTime11).equals("08:30"));
		assertEquals("12:00", text(b, R.id.WorkdayTime12));
		assertEquals("09:05", text(b, R.id.SaturdayTime21));
		assertEquals(R.drawable.openbtn,
				shadowOf(((ImageView) b.findViewById(R.id.openBtn)).getDrawable()).getCreatedFromResId());

		server.stop();
		assertEquals("获取隐身时间段失败!", toastOnClick(b, R.id.getNewsSetting));
		pickTime(b, R.id.WorkdayTime11, 7, 0);
		// This pick is rejected with the time-format message instead of a network failure, even
		// though the server is down.
		assertEquals("请选择正确的时间格式!", toastOnClick(b, R.id.confirmText));
	}

	@Test
	public void messageIsSentToTheDeviceInTheDeviceIdSetting() throws Exception {
		JiMiSendMessageActivity a = open(row(jimiMenu(1001), 3));
		// An empty message is rejected with a toast before anything is sent.
		assertEquals("发送信息不能为空...", toastOnClick(a, R.id.sendText));
		EditText message = (EditText) a.findViewById(R.id.messageEdit);
		message.append("Come home at six");
		assertEquals("信息发送成功！", popupAfter(() -> a.findViewById(R.id.sendText).performClick()));
		message.setText("");
		// new String(new char[70]).replace gives 70 'x' characters; the field keeps 68 and toasts
		// the limit message, so input is capped at 68.
		assertEquals("你输入的字数已经超过了限制！", toastAfter(() -> message.append(new String(new char[70]).replace('\0', 'x'))));
		assertEquals(68, message.length());
		// DeviceID is changed after the screen opened, and the next send goes to device 1003,
		// which the server reports as not online.
		app.getSharedPreferences("globalvariable", 0).edit().putInt("DeviceID", 1003).commit();
		assertEquals("设备不在线!", popupAfter(() -> a.findViewById(R.id.sendText).performClick()));
		server.stop();
		// With the server stopped, the send ends in the timeout popup.
		assertEquals("网络连接超时...", popupAfter(() -> a.findViewById(R.id.sendText).performClick()));
	}

	private static SlipButton slip(Activity a, int row) {
		ListView list = (ListView) a.findViewById(R.id.checkingListView);
		// getChildAt counts only the rows the ListView has laid out, so row must be one of them.
		return (SlipButton) list.getChildAt(row).findViewById(R.id.SlipButton);
	}

	private static boolean loaded() {
		return !dialog().isShowing();
	}

	@Test
	public void switchTurnedOnShowsTheDeviceReply() throws Exception {
		JiMiSwitchSettingActivity a = open(row(jimiMenu(1001), 2));
		// Switch 1 starts on and switch 0 off, as the server's reply sets them.
		waitFor(() -> loaded() && slip(a, 1).getSwitchState());
		assertFalse(slip(a, 0).getSwitchState());
		// The popup title is the device's reply text for the switch turned on.
		assertEquals("ChangeCard alert on", popupAfter(() -> slip(a, 0).performClick()));
		waitFor(() -> loaded() && slip(a, 0).getSwitchState());
		server.stop();
		assertEquals("网络连接超时...", popupAfter(() -> slip(a, 2).performClick()));
		// A switch whose command times out goes back to off.
		assertFalse(slip(a, 2).getSwitchState());
	}

	@Test
	public void switchOfASilentDeviceTurnsBack() throws Exception {
		// Device 1004 never answers, so polling ends with the no-return message and switch 0 goes
		// back to off.
		JiMiSwitchSettingActivity a = open(row(jimiMenu(1004), 2));
		waitFor(CommandScreensTest::loaded);
		assertEquals(app.getString(R.string.nodevicereturn), popupAfter(() -> slip(a, 0).performClick()));
		assertFalse(slip(a, 0).getSwitchState());
	}
}
