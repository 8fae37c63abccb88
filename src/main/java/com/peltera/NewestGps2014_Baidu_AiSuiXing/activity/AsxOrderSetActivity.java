/*
 * Presents eighteen device commands as a list and sends the chosen one to a tracker, mostly as an
 * SMS text to the device's own phone number. onCreate starts a pool task that loads the device
 * details through DeviceDetailDAL. A handler running on the main thread then stores the resulting
 * model, and every send needs it. Tapping a row opens a dialog built by AlertDialog(title, mark),
 * which shows only that mark's inputs; on confirm it builds a command string and passes it to
 * sendSMS, and the sendMessage receiver reports the send result as a toast. Mark 19 instead goes
 * to the server through AsyncSendOrder and SOSNumberAddDAL. Dialog inputs that must outlive a
 * listener call, such as the two time strings and the chosen modes, live in activity fields that
 * the listeners and the confirm handler share.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceDetailDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceDetailModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.CaseData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsxOrderSetActivity extends Activity {
	/**
	 * Set to this in onCreate so the anonymous listeners, the broadcast receiver and the
	 * background task can all pass the activity as a Context.
	 */
	private Context context;
	/**
	 * Private preferences file "globalvariable"; only its "TimeZone" entry is read here, and it is
	 * passed to the device-detail request as an empty string when absent.
	 */
	private SharedPreferences globalvariableSp;
	private DeviceDetailDAL deviceDetailDAL;
	/**
	 * Stays null until GetDeviceDetailHandler sees state 0; the confirm button checks it for null
	 * and for an empty phone before sending anything.
	 */
	private DeviceDetailModel deviceDetailModel;
	/**
	 * Created on the main thread in onCreate without a Looper argument, so it is bound to the main
	 * Looper and handleMessage runs on the UI thread even though the message comes from a pool
	 * thread.
	 */
	private Handler getDeviceDetailHandler;
	/**
	 * Device id taken from the launching intent; used both for the detail request and for the
	 * server commands in AsyncSendOrder.
	 */
	private int deviceInt;
	/**
	 * Result code read from DeviceDetailDAL after a load; 0 means the model is available, and any
	 * other value is turned into a message text by CaseData.
	 */
	private int state;
	private String toastStr;
	private CaseData caseData;
	private AppData appData;
	private List<String> data;
	private TextView tittleCenterTxt;
	private String OrderMark = "";
	private String deviceType;
	private String deviceImei;
	private ProgressDialog mProgressDialogDownload;
	private Resources res;
	private ListView checkingListView;
	private CheckingListAdapter checkingListAdapter;
	/**
	 * Last mode picked in the mark 5 dialog, 0 to 3. As a field it keeps its value between
	 * dialogs, so a confirm without picking a button sends whatever it last held, 0 at first.
	 */
	private int work_modeType;
	/**
	 * Last choice in the mark 17 dialog, 0 or 1; like work_modeType it keeps its value across
	 * dialogs.
	 */
	private int agpsType;
	/**
	 * Four-digit HHmm strings for the start and end times of marks 8, 9, 11 and 12. Each of those
	 * dialogs seeds them from its two pickers and its listeners keep them current, so they hold
	 * the values of whichever of those dialogs was opened last.
	 */
	private String gps1Time, gps2Time;
	/**
	 * Biaoji tells AsyncSendOrder which server command to send: 19 sends BP15 with Btn and 18
	 * sends BP60 with Jiantingphone. The confirm handler sets it before executing the task.
	 */
	private ImageView trackingBackBtn; private int Biaoji; 
	private SOSNumberAddDAL sosNumberAddDAL;
	/**
	 * Replaced with a new instance before each execute, because an AsyncTask instance can be
	 * executed only once.
	 */
	private AsyncSendOrder asyncSendOrder;
	private String Jiantingphone;
	/**
	 * GPS switch value, "0" or "1", taken from the mark 19 radio group; it stays null until a
	 * button there is checked.
	 */
	private String Btn;
	/**
	 * Fixed pool sized by THREADPOOL_SIZE; the device-detail load is the only task submitted to it
	 * here.
	 */
	private ExecutorService executorService;
    private static int THREADPOOL_SIZE = 5;
	
	/**
	 * Row titles by resource id. getData reads them by index and not in array order, and the click
	 * handler picks the dialog title that matches the row order getData builds.
	 */
	private static int[] listText = {
			R.string.AsxOrderSetActivity_listText1, // Police number setting
													// alarm
			R.string.AsxOrderSetActivity_listText2, // Equidistance on demand
			R.string.AsxOrderSetActivity_listText3, // Setting Vibration alarm
			R.string.AsxOrderSetActivity_listText4, // Set to disarm the alarm
													// arm
			R.string.AsxOrderSetActivity_listText5, // Setting the working mode
			R.string.AsxOrderSetActivity_listText6, // Off GPRS function
			R.string.AsxOrderSetActivity_listText7,// Start GPRS function
			R.string.AsxOrderSetActivity_listText8, // Set GPS time
			R.string.AsxOrderSetActivity_listText9, // Set GPS2 times
			R.string.AsxOrderSetActivity_listText10, // Set mute hold duration
			R.string.AsxOrderSetActivity_listText11, // Start Set mute duration
														// 1
			R.string.AsxOrderSetActivity_listText12, // Start Set mute duration
														// 2
			R.string.AsxOrderSetActivity_listText13,
			R.string.AsxOrderSetActivity_listText14,
			R.string.AsxOrderSetActivity_listText15,
			R.string.AsxOrderSetActivity_listText16,
			R.string.AsxOrderSetActivity_listText17,
			R.string.AsxOrderSetActivity_listText18,
			R.string.AsxOrderSetActivity_listText19,
			R.string.AsxOrderSetActivity_listText20,
			R.string.AsxOrderSetActivity_listText21,
			R.string.AsxOrderSetActivity_listText22,
			R.string.AsxOrderSetActivity_listText23,
			R.string.AsxOrderSetActivity_listText24
	};

	/**
	 * Reads deviceId, deviceType and deviceImei from the intent extras, so the activity must be
	 * started with an extras Bundle or getInt fails on null; a missing deviceId reads as 0.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since the framework refuses window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.asxordersetlist);
		context = this;
		globalvariableSp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		res = getResources();
		sosNumberAddDAL = new SOSNumberAddDAL();
		asyncSendOrder = new AsyncSendOrder();
		executorService = Executors
				.newFixedThreadPool(THREADPOOL_SIZE);
		deviceDetailDAL = new DeviceDetailDAL();
		caseData = new CaseData();
		getDeviceDetailHandler = new GetDeviceDetailHandler();
		Bundle bundle = this.getIntent().getExtras();
		deviceInt = bundle.getInt("deviceId");
		deviceType = bundle.getString("deviceType");// Device type MT90 or Other
													// Models
		deviceImei = bundle.getString("deviceImei");
		Log.v("deviceType", "deviceType=" + deviceType);
		mProgressDialogDownload = new ProgressDialog(context);
		mProgressDialogDownload.setMessage(res.getString(R.string.add_data));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the spinner stays until GetDeviceDetailHandler dismisses it after the
		// load.
		mProgressDialogDownload.setCancelable(false);
		// Submitting before show() still works in order: the result message is handled on the main
		// thread only after onCreate returns, and by then show() has already run.
		executorService.submit(new getDeviceDetailThread());
		mProgressDialogDownload.show();
		// Message Send Status Broadcast Receiver
		registerReceiver(sendMessage, new IntentFilter("SENT_SMS_ACTION"));
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.AsxOrderSetActivity_title);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setBackgroundResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);

		trackingBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AsxOrderSetActivity.this.finish();
			}
		});
		// The adapter reads the data field only when the list asks for rows, which starts after
		// setAdapter; getData must run first or getCount would read a null list.
		checkingListAdapter = new CheckingListAdapter();
		checkingListView = (ListView) findViewById(R.id.orderset_ListView);
		getData();
		checkingListView.setAdapter(checkingListAdapter);
		checkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The guard keeps taps within the 18 rows getData built. Row n opens the dialog
				// for mark n + 1.
				if (position <= data.size() - 1) {
					Intent intent = new Intent();
					// Rows 0 to 11 use listText1 to listText12 in order. For example, row 4 opens
					// mark 5 with the listText5 title.
					switch (position) {

					case 0:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText1),
								1); //police number setting alarm
						break;
					case 1:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText2),
								2); //Equidistance on demand
						break;
					case 2:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText3),
								3); //Setting Vibration alarm
						break;
					case 3:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText4),
								4); //Set to disarm the alarm arm
						break;
					case 4:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText5),
								5); //Setting the working mode
						break;
					case 5:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText6),
								6); //Off GPRS function
						break;
					case 6:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText7),
								7); //Start GPRS function
						break;
					case 7:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText8),
								8); //Set GPS time
						break;
					case 8:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText9),
								9); //Set GPS2 times
						break;
					case 9:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText10),
								10); //Set mute hold duration
						break;
					case 10:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText11),
								11); //Start Set mute duration 1
						break;
					case 11:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText12),
								12); //Start Set mute duration 2
						break;
					// Rows 12 to 17 follow getData's reordering: listText20, listText13, then
					// listText21 to listText24, opening marks 13 to 18. For example, row 13 shows
					// listText13 and opens mark 14.
					case 12:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText20),
								13);
						break;
					case 13:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText13),
								14);
						break;
					case 14:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText21),
								15);
						break;
					case 15:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText22),
								16);
						break;
					case 16:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText23),
								17);
						break;
					case 17:
						AlertDialog(
								res.getString(R.string.AsxOrderSetActivity_listText24),
								18);
						break;
					default:
						break;
					}

				}

			}

		});

	}

	// Parameter configuration dialog; on confirm sends the command for the given mark
	private void AlertDialog(String title, final int mark) {

		// One dialog layout holds every input group. Each mark makes only its own group visible;
		// otherwise the tip text stays and is replaced with a description. The confirm handler
		// later reads the inputs for that same mark. All views are final so the anonymous
		// listeners can capture them.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = View.inflate(this, R.layout.mydialog, null);
		final TextView oreder_tips = (TextView) view
				.findViewById(R.id.oreder_tips);
		final LinearLayout baojinNumber = (LinearLayout) view
				.findViewById(R.id.baojinNumber);
		final EditText number1 = (EditText) view.findViewById(R.id.number1);
		final EditText number2 = (EditText) view.findViewById(R.id.number2);
		final EditText number3 = (EditText) view.findViewById(R.id.number3);
		final LinearLayout timeLinearLayout = (LinearLayout) view
				.findViewById(R.id.timeLinearLayout);
		final EditText time = (EditText) view.findViewById(R.id.time);
		final LinearLayout work_modeLinearLayout = (LinearLayout) view
				.findViewById(R.id.work_modeLinearLayout);
		final RadioGroup work_modeRadioGroup = (RadioGroup) view
				.findViewById(R.id.work_modeRadioGroup);
		final RadioButton work_modeBtn0 = (RadioButton) view
				.findViewById(R.id.work_modeBtn0);
		final RadioButton work_modeBtn1 = (RadioButton) view
				.findViewById(R.id.work_modeBtn1);
		final RadioButton work_modeBtn2 = (RadioButton) view
				.findViewById(R.id.work_modeBtn2);
		final RadioButton work_modeBtn3 = (RadioButton) view
				.findViewById(R.id.work_modeBtn3);

		final LinearLayout gps1timeLinearLayout = (LinearLayout) view
				.findViewById(R.id.gps1timeLinearLayout);
		final TimePicker gps1TimePicker = (TimePicker) view
				.findViewById(R.id.gps1TimePicker);
		final TimePicker gps2TimePicker = (TimePicker) view
				.findViewById(R.id.gps2TimePicker);
		
		final LinearLayout gps2timeLinearLayout = (LinearLayout) view//GPS2
				.findViewById(R.id.gps2timeLinearLayout);
		final TimePicker gps21TimePicker = (TimePicker) view
				.findViewById(R.id.gps21TimePicker);
		final TimePicker gps22TimePicker = (TimePicker) view
				.findViewById(R.id.gps22TimePicker);
		
		
		// Marks 2 and 10 share the timeLinearLayout and time field under two names, so the same
		// text box serves both and only the command code sent on confirm differs.
		final LinearLayout jingzhitimeLinearLayout = (LinearLayout) view//Hold quiet time
				.findViewById(R.id.timeLinearLayout);
		final EditText jingzhitime = (EditText) view.findViewById(R.id.time);
		
		// These aliases look up the same ids as gps2timeLinearLayout, gps21TimePicker and
		// gps22TimePicker. Marks 9, 11 and 12 therefore show and read the very same two pickers.
		final LinearLayout jztimeLinearLayout = (LinearLayout) view
				.findViewById(R.id.gps2timeLinearLayout);//Start Set mute duration 1
		final TimePicker jz1TimePicker = (TimePicker) view
				.findViewById(R.id.gps21TimePicker);
		final TimePicker jz2TimePicker = (TimePicker) view
				.findViewById(R.id.gps22TimePicker);
		
		final LinearLayout jz2timeLinearLayout = (LinearLayout) view
				.findViewById(R.id.gps2timeLinearLayout);//Start Set mute duration 2
		final TimePicker jz21TimePicker = (TimePicker) view
				.findViewById(R.id.gps21TimePicker);
		final TimePicker jz22TimePicker = (TimePicker) view
				.findViewById(R.id.gps22TimePicker);
			
		final LinearLayout jiantingLinearLayout = (LinearLayout) view
				.findViewById(R.id.jiantingLinearLayout);//Calling supervision number setting
		final EditText jiantingPhone = (EditText) view
				.findViewById(R.id.jiantingPhone);
		final LinearLayout gpsLinearLayout = (LinearLayout) view//gps open
				.findViewById(R.id.gpsLinearLayout);
		final RadioGroup gps_modeRadioGroup = (RadioGroup) view
				.findViewById(R.id.gps_modeRadioGroup);
		final RadioButton gps_modeBtn0 = (RadioButton) view
				.findViewById(R.id.gps_modeBtn0);
		final RadioButton gps_modeBtn1 = (RadioButton) view
				.findViewById(R.id.gps_modeBtn1);
		
		final LinearLayout agpsLinearLayout = (LinearLayout) view//AGPS open
				.findViewById(R.id.agpsLinearLayout);
		final RadioGroup agps_modeRadioGroup = (RadioGroup) view
				.findViewById(R.id.agps_modeRadioGroup);
		final RadioButton agps_modeBtn0 = (RadioButton) view
				.findViewById(R.id.agps_modeBtn0);
		final RadioButton agps_modeBtn1 = (RadioButton) view
				.findViewById(R.id.agps_modeBtn1);
		builder.setTitle(title);
		builder.setView(view);
		// OrderMark is cleared each time a dialog is opened.
		OrderMark = "";
		if (mark == 1) {
			//Alarm number setting (1-3)：a123456,004,number1,number2,number3
			oreder_tips.setVisibility(View.GONE);
			// Mark 1 shows three number fields. On confirm they are trimmed and joined as the
			// three comma-separated values after code 004, and an empty field still leaves its
			// comma in place.
			baojinNumber.setVisibility(View.VISIBLE);
		} else if (mark == 2) {
			//Equidistance on demand   setting: a123456,014,time min
			oreder_tips.setVisibility(View.GONE);
			// Mark 2 reads the time field as text only on confirm and sends it unchanged after
			// code 014, so no listener is needed here.
			timeLinearLayout.setVisibility(View.VISIBLE);
		} else if (mark == 3) {
			//  setting Vibration alarm：a123456,016
			oreder_tips.setText(res
					.getString(R.string.mydialog_mark3));
		} else if (mark == 4) {
			//Set to disarm the alarm arm：a123456,017
			oreder_tips.setText(res
					.getString(R.string.mydialog_mark4));
		} else if (mark == 5) {
			//Setting the working mode：a123456,023,work_mode
			oreder_tips.setVisibility(View.GONE);
			// work_modeType changes only on a check change, so a dialog confirmed without touching
			// the group sends the value left in the field.
			work_modeLinearLayout.setVisibility(View.VISIBLE);
			work_modeRadioGroup
					.setOnCheckedChangeListener(new RadioGroup
							.OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Maps the checked button to 0 to 3 by comparing view ids. A checkedId
							// of -1, meaning the selection was cleared, matches none of the four
							// ids and leaves the value unchanged.
							if (work_modeBtn0.getId() == checkedId) {
								work_modeType = 0;
							} else if (work_modeBtn1.getId() == checkedId) {
								work_modeType = 1;
							} else if (work_modeBtn2.getId() == checkedId) {
								work_modeType = 2;
							} else if (work_modeBtn3.getId() == checkedId) {
								work_modeType = 3;
							}
						}
					});
		} else if (mark == 6) {
			//Off GPRS function：a123456,005
			oreder_tips.setText(res
					.getString(R.string.mydialog_mark6));
		} else if (mark == 7) {
			//Start GPRS function：a123456,006
			oreder_tips.setText(res
					.getString(R.string.mydialog_mark7));
		} else if (mark == 8) {
			
			oreder_tips.setVisibility(View.GONE);
			// Mark 8 shows the first pair of pickers, both switched to 24-hour mode so the hours
			// read 0 to 23.
			gps1timeLinearLayout.setVisibility(View.VISIBLE);
			gps1TimePicker.setIs24HourView(true);
			gps2TimePicker.setIs24HourView(true);
			// Seeds both strings from the pickers' current values, because the change listeners
			// below fire only when the user moves a picker. Without this, confirming untouched
			// pickers would send strings left from an earlier dialog, or null. A zero is prepended
			// to any part under 10, so 7:05 gives "0705" and 14:30 gives "1430".
			if (gps1TimePicker.getCurrentHour() < 10
					&& gps1TimePicker.getCurrentMinute() < 10) {
				gps1Time = "0"
						+ gps1TimePicker.getCurrentHour().toString()
						+ "0"
						+ gps1TimePicker.getCurrentMinute()
								.toString();
			} else if (gps1TimePicker.getCurrentHour() > 9
					&& gps1TimePicker.getCurrentMinute() < 10) {
				gps1Time = gps1TimePicker.getCurrentHour().toString()
						+ "0"
						+ gps1TimePicker.getCurrentMinute()
								.toString();
			} else if (gps1TimePicker.getCurrentHour() < 10
					&& gps1TimePicker.getCurrentMinute() > 9) {
				gps1Time = "0"
						+ gps1TimePicker.getCurrentHour().toString()
						+ gps1TimePicker.getCurrentMinute()
								.toString();
			} else {
				gps1Time = gps1TimePicker.getCurrentHour().toString()
						+ gps1TimePicker.getCurrentMinute().toString();
			}
			// Same four-way padding for the end picker; 9:40 takes the third branch and gives
			// "0940", and 21:08 takes the second and gives "2108".
			if (gps2TimePicker.getCurrentHour() < 10
					&& gps2TimePicker.getCurrentMinute() < 10) {
				gps2Time = "0"
						+ gps2TimePicker.getCurrentHour().toString()
						+ "0"
						+ gps2TimePicker.getCurrentMinute()
								.toString();
			} else if (gps2TimePicker.getCurrentHour() > 9
					&& gps2TimePicker.getCurrentMinute() < 10) {
				gps2Time = gps2TimePicker.getCurrentHour().toString()
						+ "0"
						+ gps2TimePicker.getCurrentMinute()
								.toString();
			} else if (gps2TimePicker.getCurrentHour() < 10
					&& gps2TimePicker.getCurrentMinute() > 9) {
				gps2Time = "0"
						+ gps2TimePicker.getCurrentHour().toString()
						+ gps2TimePicker.getCurrentMinute()
								.toString();
			} else {
				gps2Time = gps2TimePicker.getCurrentHour().toString()
						+ gps2TimePicker.getCurrentMinute().toString();
			}
			// Keeps gps1Time current as the user scrolls. hourOfDay is 0 to 23 and minute is 0 to
			// 59, so each result is exactly four digits; for example 0:00 gives "0000".
			gps1TimePicker
					.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						public void onTimeChanged(TimePicker view,
								int hourOfDay, int minute) {
							if (hourOfDay < 10 && minute < 10) {
								gps1Time = "0" + String.valueOf(hourOfDay)
										+ "0" + String.valueOf(minute);
							} else if (hourOfDay < 10 && minute > 9) {
								gps1Time = "0" + String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							} else if (hourOfDay > 9 && minute < 10) {
								gps1Time = String.valueOf(hourOfDay) + "0"
										+ String.valueOf(minute);
							} else {
								gps1Time = String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							}
						}
					});
			// Same padding for the end time, written into gps2Time.
			gps2TimePicker
					.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						public void onTimeChanged(TimePicker view,
								int hourOfDay, int minute) {
							if (hourOfDay < 10 && minute < 10) {
								gps2Time = "0" + String.valueOf(hourOfDay)
										+ "0" + String.valueOf(minute);
							} else if (hourOfDay < 10 && minute > 9) {
								gps2Time = "0" + String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							} else if (hourOfDay > 9 && minute < 10) {
								gps2Time = String.valueOf(hourOfDay) + "0"
										+ String.valueOf(minute);
							} else {
								gps2Time = String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							}
						}
					});
			
		} else if (mark == 9) {//GPS2Set time
			
			oreder_tips.setVisibility(View.GONE);
			// Mark 9 uses the second picker pair but writes the same gps1Time and gps2Time fields
			// as mark 8, so whichever dialog was opened last decides what is sent.
			gps2timeLinearLayout.setVisibility(View.VISIBLE);
			gps21TimePicker.setIs24HourView(true);
			gps22TimePicker.setIs24HourView(true);
			// Initial seeding from the current picker values, as for mark 8; 18:00 gives "1800".
			if (gps21TimePicker.getCurrentHour() < 10
					&& gps21TimePicker.getCurrentMinute() < 10) {
				gps1Time = "0"
						+ gps21TimePicker.getCurrentHour().toString()
						+ "0"
						+ gps21TimePicker.getCurrentMinute()
								.toString();
			} else if (gps21TimePicker.getCurrentHour() > 9
					&& gps21TimePicker.getCurrentMinute() < 10) {
				gps1Time = gps21TimePicker.getCurrentHour().toString()
						+ "0"
						+ gps21TimePicker.getCurrentMinute()
								.toString();
			} else if (gps21TimePicker.getCurrentHour() < 10
					&& gps21TimePicker.getCurrentMinute() > 9) {
				gps1Time = "0"
						+ gps21TimePicker.getCurrentHour().toString()
						+ gps21TimePicker.getCurrentMinute()
								.toString();
			} else {
				gps1Time = gps21TimePicker.getCurrentHour().toString()
						+ gps21TimePicker.getCurrentMinute().toString();
			}
			if (gps22TimePicker.getCurrentHour() < 10
					&& gps22TimePicker.getCurrentMinute() < 10) {
				gps2Time = "0"
						+ gps22TimePicker.getCurrentHour().toString()
						+ "0"
						+ gps22TimePicker.getCurrentMinute()
								.toString();
			} else if (gps22TimePicker.getCurrentHour() > 9
					&& gps22TimePicker.getCurrentMinute() < 10) {
				gps2Time = gps22TimePicker.getCurrentHour().toString()
						+ "0"
						+ gps22TimePicker.getCurrentMinute()
								.toString();
			} else if (gps22TimePicker.getCurrentHour() < 10
					&& gps22TimePicker.getCurrentMinute() > 9) {
				gps2Time = "0"
						+ gps22TimePicker.getCurrentHour().toString()
						+ gps22TimePicker.getCurrentMinute()
								.toString();
			} else {
				gps2Time = gps22TimePicker.getCurrentHour().toString()
						+ gps22TimePicker.getCurrentMinute().toString();
			}
			// Keeps gps1Time in step with the start picker of this pair.
			gps21TimePicker
					.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						public void onTimeChanged(TimePicker view,
								int hourOfDay, int minute) {
							if (hourOfDay < 10 && minute < 10) {
								gps1Time = "0" + String.valueOf(hourOfDay)
										+ "0" + String.valueOf(minute);
							} else if (hourOfDay < 10 && minute > 9) {
								gps1Time = "0" + String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							} else if (hourOfDay > 9 && minute < 10) {
								gps1Time = String.valueOf(hourOfDay) + "0"
										+ String.valueOf(minute);
							} else {
								gps1Time = String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							}
						}
					});
			// Keeps gps2Time in step with the end picker of this pair.
			gps22TimePicker
					.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						public void onTimeChanged(TimePicker view,
								int hourOfDay, int minute) {
							if (hourOfDay < 10 && minute < 10) {
								gps2Time = "0" + String.valueOf(hourOfDay)
										+ "0" + String.valueOf(minute);
							} else if (hourOfDay < 10 && minute > 9) {
								gps2Time = "0" + String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							} else if (hourOfDay > 9 && minute < 10) {
								gps2Time = String.valueOf(hourOfDay) + "0"
										+ String.valueOf(minute);
							} else {
								gps2Time = String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							}
						}
					});
			
		}

		else if (mark == 10) {
			//alarm hold quiet duration setting：a123456,018,jingzhitime
			oreder_tips.setVisibility(View.GONE);
			// Mark 10 shows the mark 2 time field; its trimmed text is sent after code 018.
			jingzhitimeLinearLayout.setVisibility(View.VISIBLE);
		} else if (mark == 11) {
			//Start Set mute duration 1：a123456,002,time1,time2
			
			oreder_tips.setVisibility(View.GONE);
			// Mark 11 shows the same pickers as mark 9 and fills the same two fields; only code
			// 002 on confirm sets it apart.
			jztimeLinearLayout.setVisibility(View.VISIBLE);
			jz1TimePicker.setIs24HourView(true);
			jz2TimePicker.setIs24HourView(true);
			// Seeds the shared fields so an untouched dialog still sends the pickers' current
			// times.
			if (jz1TimePicker.getCurrentHour() < 10
					&& jz1TimePicker.getCurrentMinute() < 10) {
				gps1Time = "0"
						+ jz1TimePicker.getCurrentHour().toString()
						+ "0"
						+ jz1TimePicker.getCurrentMinute()
								.toString();
			} else if (jz1TimePicker.getCurrentHour() > 9
					&& jz1TimePicker.getCurrentMinute() < 10) {
				gps1Time = jz1TimePicker.getCurrentHour().toString()
						+ "0"
						+ jz1TimePicker.getCurrentMinute()
								.toString();
			} else if (jz1TimePicker.getCurrentHour() < 10
					&& jz1TimePicker.getCurrentMinute() > 9) {
				gps1Time = "0"
						+ jz1TimePicker.getCurrentHour().toString()
						+ jz1TimePicker.getCurrentMinute()
								.toString();
			} else {
				gps1Time = jz1TimePicker.getCurrentHour().toString()
						+ jz1TimePicker.getCurrentMinute().toString();
			}
			if (jz2TimePicker.getCurrentHour() < 10
					&& jz2TimePicker.getCurrentMinute() < 10) {
				gps2Time = "0"
						+ jz2TimePicker.getCurrentHour().toString()
						+ "0"
						+ jz2TimePicker.getCurrentMinute()
								.toString();
			} else if (jz2TimePicker.getCurrentHour() > 9
					&& jz2TimePicker.getCurrentMinute() < 10) {
				gps2Time = jz2TimePicker.getCurrentHour().toString()
						+ "0"
						+ jz2TimePicker.getCurrentMinute()
								.toString();
			} else if (jz2TimePicker.getCurrentHour() < 10
					&& jz2TimePicker.getCurrentMinute() > 9) {
				gps2Time = "0"
						+ jz2TimePicker.getCurrentHour().toString()
						+ jz2TimePicker.getCurrentMinute()
								.toString();
			} else {
				gps2Time = jz2TimePicker.getCurrentHour().toString()
						+ jz2TimePicker.getCurrentMinute().toString();
			}
			// Start-time listener for mark 11, writing into gps1Time.
			jz1TimePicker
					.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						public void onTimeChanged(TimePicker view,
								int hourOfDay, int minute) {
							if (hourOfDay < 10 && minute < 10) {
								gps1Time = "0" + String.valueOf(hourOfDay)
										+ "0" + String.valueOf(minute);
							} else if (hourOfDay < 10 && minute > 9) {
								gps1Time = "0" + String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							} else if (hourOfDay > 9 && minute < 10) {
								gps1Time = String.valueOf(hourOfDay) + "0"
										+ String.valueOf(minute);
							} else {
								gps1Time = String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							}
						}
					});
			jz2TimePicker
					.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						public void onTimeChanged(TimePicker view,
								int hourOfDay, int minute) {
							if (hourOfDay < 10 && minute < 10) {
								gps2Time = "0" + String.valueOf(hourOfDay)
										+ "0" + String.valueOf(minute);
							} else if (hourOfDay < 10 && minute > 9) {
								gps2Time = "0" + String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							} else if (hourOfDay > 9 && minute < 10) {
								gps2Time = String.valueOf(hourOfDay) + "0"
										+ String.valueOf(minute);
							} else {
								gps2Time = String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							}
						}
					});
		}  else if (mark == 12) {
			//Start Set mute duration 2：a123456,003,time1,time2
			oreder_tips.setVisibility(View.GONE);
			
			// Mark 12 repeats mark 11 on the same pickers and fields, and code 003 is what differs
			// on confirm.
			jz2timeLinearLayout.setVisibility(View.VISIBLE);
			jz21TimePicker.setIs24HourView(true);
			jz22TimePicker.setIs24HourView(true);
			// Seeds from the current picker values, e.g. 6:30 gives "0630".
			if (jz21TimePicker.getCurrentHour() < 10
					&& jz21TimePicker.getCurrentMinute() < 10) {
				gps1Time = "0"
						+ jz21TimePicker.getCurrentHour().toString()
						+ "0"
						+ jz21TimePicker.getCurrentMinute()
								.toString();
			} else if (jz21TimePicker.getCurrentHour() > 9
					&& jz21TimePicker.getCurrentMinute() < 10) {
				gps1Time = jz21TimePicker.getCurrentHour().toString()
						+ "0"
						+ jz21TimePicker.getCurrentMinute()
								.toString();
			} else if (jz21TimePicker.getCurrentHour() < 10
					&& jz21TimePicker.getCurrentMinute() > 9) {
				gps1Time = "0"
						+ jz21TimePicker.getCurrentHour().toString()
						+ jz21TimePicker.getCurrentMinute()
								.toString();
			} else {
				gps1Time = jz21TimePicker.getCurrentHour().toString()
						+ jz21TimePicker.getCurrentMinute().toString();
			}
			if (jz22TimePicker.getCurrentHour() < 10
					&& jz22TimePicker.getCurrentMinute() < 10) {
				gps2Time = "0"
						+ jz22TimePicker.getCurrentHour().toString()
						+ "0"
						+ jz22TimePicker.getCurrentMinute()
								.toString();
			} else if (jz22TimePicker.getCurrentHour() > 9
					&& jz22TimePicker.getCurrentMinute() < 10) {
				gps2Time = jz22TimePicker.getCurrentHour().toString()
						+ "0"
						+ jz22TimePicker.getCurrentMinute()
								.toString();
			} else if (jz22TimePicker.getCurrentHour() < 10
					&& jz22TimePicker.getCurrentMinute() > 9) {
				gps2Time = "0"
						+ jz22TimePicker.getCurrentHour().toString()
						+ jz22TimePicker.getCurrentMinute()
								.toString();
			} else {
				gps2Time = jz22TimePicker.getCurrentHour().toString()
						+ jz22TimePicker.getCurrentMinute().toString();
			}
			jz21TimePicker
					.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						public void onTimeChanged(TimePicker view,
								int hourOfDay, int minute) {
							if (hourOfDay < 10 && minute < 10) {
								gps1Time = "0" + String.valueOf(hourOfDay)
										+ "0" + String.valueOf(minute);
							} else if (hourOfDay < 10 && minute > 9) {
								gps1Time = "0" + String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							} else if (hourOfDay > 9 && minute < 10) {
								gps1Time = String.valueOf(hourOfDay) + "0"
										+ String.valueOf(minute);
							} else {
								gps1Time = String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							}
						}
					});
			jz22TimePicker
					.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						public void onTimeChanged(TimePicker view,
								int hourOfDay, int minute) {
							if (hourOfDay < 10 && minute < 10) {
								gps2Time = "0" + String.valueOf(hourOfDay)
										+ "0" + String.valueOf(minute);
							} else if (hourOfDay < 10 && minute > 9) {
								gps2Time = "0" + String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							} else if (hourOfDay > 9 && minute < 10) {
								gps2Time = String.valueOf(hourOfDay) + "0"
										+ String.valueOf(minute);
							} else {
								gps2Time = String.valueOf(hourOfDay)
										+ String.valueOf(minute);
							}
						}
					});
		}
		else if (mark == 13) {
			//command: a123456,020
			oreder_tips.setText(res
					.getString(R.string.mydialog_mark13));
		}
		else if (mark == 14) {
			//command: *#433942#
			oreder_tips.setText(res
					.getString(R.string.mydialog_mark14));
		}
		else if (mark == 15) {
			//command: a123456,026,12
			oreder_tips.setText(res
					.getString(R.string.mydialog_mark15));
		}
		else if (mark == 16) {
			//command: a123456,026,24
			oreder_tips.setText(res
					.getString(R.string.mydialog_mark16));
		}
		
		else if (mark == 17) {
			//AGPS switch: w123456,025,agpsType
			oreder_tips.setVisibility(View.GONE);
			// Mark 17 sets agpsType from the checked button, 0 or 1; it is sent after w123456,025.
			agpsLinearLayout.setVisibility(View.VISIBLE);
			agps_modeRadioGroup
					.setOnCheckedChangeListener(new RadioGroup
							.OnCheckedChangeListener() {

						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if (agps_modeBtn0.getId() == checkedId) {
								agpsType = 0;
							} else if (agps_modeBtn1.getId() == checkedId) {
								agpsType = 1;
							}
						}
					});
		}
		else if (mark == 18) {
			//command: 456
			oreder_tips.setText(res.getString(R.string.mydialog_mark18));
		}
		else if (mark == 19) {
			// GPS switch, sent through the server as BP15
						oreder_tips.setVisibility(View.GONE);
						// Mark 19 sets Btn from its radio group. It is the only mark sent through
						// the server rather than by SMS, as BP15 in AsyncSendOrder.
						gpsLinearLayout.setVisibility(View.VISIBLE);
						gps_modeRadioGroup
								.setOnCheckedChangeListener(new RadioGroup
										.OnCheckedChangeListener() {

									public void onCheckedChanged(RadioGroup group,
											int checkedId) {
										if (gps_modeBtn0.getId() == checkedId) {
											Btn = "0";
										} else if (gps_modeBtn1.getId() == checkedId) {
											Btn = "1";
										}
									}
								});
					}
		// The confirm button builds the command for the current mark and sends it to the device
		// phone loaded in onCreate; either button closes the dialog.
		builder.setPositiveButton(
				res.getString(R.string.mydialog_Confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// If the details did not load or the device has an empty phone number, only a
						// prompt is shown. Nothing is sent for any mark, including the server-side mark 19.
						if(deviceDetailModel == null || "".equals(deviceDetailModel.phone)){
							Toast.makeText(
									context,
									R.string.Please_setting_phone, Toast.LENGTH_LONG)
									.show();
							
						}else{
							// Sends code 004 followed by the three trimmed numbers. For example,
							// fields 111, 222 and an empty one give "a123456,004,111,222,".
							if (mark == 1) {
								Log.v("报警号码","手机号码="+deviceDetailModel.phone+",号码1="+number1.getText().toString().trim()+",号码2="+number2.getText().toString().trim()+",号码3="+number3.getText().toString().trim());
								sendSMS(deviceDetailModel.phone, "a123456,004,"+number1.getText().toString().trim()+","+number2.getText().toString().trim()+","+number3.getText().toString().trim());
								
							} else if (mark == 2) {
								Log.v("设置数据上传时间间隔","手机号码="+deviceDetailModel.phone+",时间="+time.getText().toString().trim());
								// The typed interval goes out as text after code 014, e.g. 5 gives
								// "a123456,014,5".
								sendSMS(deviceDetailModel.phone, "a123456,"+"014,"+time.getText().toString().trim());
							} else if (mark == 3) {
								sendSMS(deviceDetailModel.phone,
										"a123456,"+"016");
							} else if (mark == 4) {
								sendSMS(deviceDetailModel.phone, "a123456,"+"017");
							} else if (mark == 5) {
								Log.v("工作模式","work_mode="+work_modeType);
								// Example: with the third button checked, work_modeType is 2 and
								// the text is "a123456,023,2".
								sendSMS(deviceDetailModel.phone,
										"a123456,"+"023,"+work_modeType);
							} else if (mark == 6) {
								sendSMS(deviceDetailModel.phone, "a123456,"+"005");
							}else if (mark == 7) {
								sendSMS(deviceDetailModel.phone,
										"a123456,"+"006");
							} else if (mark == 8) {
								Log.v("GPS时间段","gps1="+gps1Time+",gps2="+gps2Time);
								// Example: 7:05 and 21:30 in the pickers send
								// "a123456,007,0705,2130".
								sendSMS(deviceDetailModel.phone, "a123456,"+"007,"
										+gps1Time+","+gps2Time);
							}else if (mark == 9) {
								Log.v("GPS2时间段","gps21="+gps1Time+",gps22="+gps2Time);
								// Same two fields as mark 8, under code 008.
								sendSMS(deviceDetailModel.phone, "a123456,"+"008,"
										+gps1Time+","+gps2Time);
							}
							else if (mark == 10) {
								Log.v("设置手环静止持续时长报警","手机号码="+deviceDetailModel.phone+",时间="+jingzhitime.getText().toString().trim());
								sendSMS(deviceDetailModel.phone,
										"a123456,018,"+jingzhitime.getText().toString().trim());
							} else if (mark == 11) {
								Log.v("设置开启手环静止时间检测1时间段","jz1="+gps1Time+",jz2="+gps2Time);
								// Sends the shared time fields under code 002; the values come
								// from the mark 11 dialog only if it was the last picker dialog
								// opened.
								sendSMS(deviceDetailModel.phone,
										"a123456,002,"+gps1Time+","+gps2Time);
							}else if (mark == 12) {
								Log.v("设置开启手环静止时间检测2时间段","jz21="+gps1Time+",jz22="+gps2Time);
								sendSMS(deviceDetailModel.phone,
										"a123456,003,"+gps1Time+","+gps2Time);
							}
							else if (mark == 13) {
								sendSMS(deviceDetailModel.phone, "a123456,020");
							}
							else if (mark == 14) {
								sendSMS(deviceDetailModel.phone, "*#433942#");
							}
							else if (mark == 15) {
								sendSMS(deviceDetailModel.phone, "a123456,026,12");
							}
							else if (mark == 16) {
								sendSMS(deviceDetailModel.phone, "a123456,026,24");
							}
							else if (mark == 17) {
								Log.v("AGPS开关",""+agpsType);
								// agpsType is appended as 0 or 1, giving "w123456,025,0" or
								// "w123456,025,1".
								sendSMS(deviceDetailModel.phone,"w123456,025,"+agpsType);
							}
							else if (mark == 18) {
								sendSMS(deviceDetailModel.phone, "456");
							}
							else if (mark == 19) {
								// Biaoji must be set before execute, because doInBackground reads
								// it on the worker thread to pick the server command. A fresh task
								// is needed since an AsyncTask instance can execute only once.
								Biaoji = 19;
								asyncSendOrder = new AsyncSendOrder();
								asyncSendOrder.execute(0);
							}
							
						}
					}
				});

		// Cancel closes the dialog and sends nothing; the values typed or picked so far stay in
		// the shared fields.
		builder.setNegativeButton(
				res.getString(R.string.mydialog_Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		// A new dialog is created and shown on each tap, so every open gets fresh views and fresh
		// listeners bound to the new mark.
		builder.create().show();

	}

	/**
	 * Builds the 18 row titles. After index 11 it takes listText[19], listText[12], then
	 * listText[20] to listText[23], so row order differs from array order, and listText14 to
	 * listText19 are not added. The click handler relies on this order to pick each row's dialog
	 * title.
	 */
	private List<String> getData() {

		// Replaces the list on each call; the adapter reads this field, not the return value.
		data = new ArrayList<String>();
		data.add(getString(listText[0]));
		data.add(getString(listText[1]));
		data.add(getString(listText[2]));
		data.add(getString(listText[3]));
		data.add(getString(listText[4]));
		data.add(getString(listText[5]));
		data.add(getString(listText[6]));
		data.add(getString(listText[7]));
		data.add(getString(listText[8]));
		data.add(getString(listText[9]));
		data.add(getString(listText[10]));
		data.add(getString(listText[11]));
		data.add(getString(listText[19]));
		data.add(getString(listText[12]));
		data.add(getString(listText[20]));
		data.add(getString(listText[21]));
		data.add(getString(listText[22]));
		data.add(getString(listText[23]));
		return data;
	}
	//Message Send Status Broadcast Receiver
			private BroadcastReceiver sendMessage = new BroadcastReceiver() {
				// Receives the broadcast from the PendingIntent that sendSMS attaches. The SMS
				// service sets the result code: RESULT_OK is shown as sent, and any other code is
				// shown as failed. It fires once per sent part, so a split message gives several
				// toasts.
				public void onReceive(Context context, Intent intent) {
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(context, R.string.AsxOrderSetActivity_sendSuccess,
								Toast.LENGTH_SHORT).show();
						break;
						
					default:
						Toast.makeText(context, R.string.AsxOrderSetActivity_sendFailed, //Transmission failure
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			};


	// Send SMS
	private void sendSMS(String phoneNumber, String message) {
		
		// Sends to the device's own number. Every call builds the same PendingIntent, with action
		// SENT_SMS_ACTION, request code 0 and no flags, so the system hands back one matching
		// broadcast that the receiver registered in onCreate turns into a toast.
		SmsManager sms = SmsManager.getDefault();
		// create the sentIntent parameter
		Intent sentIntent = new Intent("SENT_SMS_ACTION");
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent,
				0);
		// split long sms message
		if (message.length() > 70) {
			// Above 70 characters, divideMessage splits the text. sendTextMessage then sends each
			// part as a separate SMS rather than one multipart message, and each part reuses
			// sentPI.
			ArrayList<String> msgs = sms.divideMessage(message);
			for (String msg : msgs) {
				sms.sendTextMessage(phoneNumber, null, msg, sentPI, null);
			}
		} else {
			sms.sendTextMessage(phoneNumber, null, message, sentPI, null);
		}
	}

	/**
	 * Runs on the pool: makes the blocking detail request, then sends an empty message. The
	 * handler reads the outcome from the DAL itself, not from the message.
	 */
	class getDeviceDetailThread implements Runnable {
		public void run() {
			// This pool thread gets its own Looper before the DAL call. Nothing is posted to it, so
			// it is quit after the request and Looper.loop() returns at once.
			Looper.prepare();
			try {
				// The request leaves its state and model inside deviceDetailDAL, which
				// GetDeviceDetailHandler reads afterwards on the main thread.
				deviceDetailDAL.getDeviceDetailData(context, deviceInt,
						globalvariableSp.getString("TimeZone", ""));
				// obtainMessage takes a pooled Message already targeted at the handler; its what
				// and obj stay unset because handleMessage reads neither.
				Message msg = getDeviceDetailHandler.obtainMessage();
				getDeviceDetailHandler.sendMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Runs on the main thread after the load. State 0 stores the model that every send needs. Any
	 * other state dismisses the spinner and shows the text CaseData returns for that state,
	 * leaving deviceDetailModel null so confirm only prompts. An exception here ends the activity.
	 */
	class GetDeviceDetailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Reads the state the pool thread's request left in the DAL; the message itself
				// carries nothing.
				state = deviceDetailDAL.returnState();
				if (state == 0) {
					deviceDetailModel = deviceDetailDAL
							.returnDeviceDetailModel();
					mProgressDialogDownload.dismiss();
					
				} else {
					mProgressDialogDownload.dismiss();
					// CaseData turns the numeric state into display text under the "state" key.
					toastStr = caseData.returnStr(context, "state", state);
					Toast.makeText(context, toastStr, 5000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialogDownload.dismiss();
				Toast.makeText(context, R.string.login_not_connect_host, 5000)
						.show();
				// Ends the screen, because without the details no command could be sent from it.
				AsxOrderSetActivity.this.finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Stops new submissions; a load already running is not interrupted and may still post to
		// the handler.
		executorService.shutdown();
		super.onDestroy();
	}
	
	/**
	 * Caches each row's view by position in checkingViews and ignores convertView, so each of the
	 * 18 rows is inflated once and kept for the activity's life; the row text is set only when the
	 * row is inflated.
	 */
	private class CheckingListAdapter extends BaseAdapter {

		private Map<Integer, View> checkingViews = new HashMap<Integer, View>();
		private String itemStr;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A cached view is returned as is, so later changes to data would not show in rows
			// already built.
			View checkingView = checkingViews.get(position);
			if (checkingView == null) {
				checkingView = LayoutInflater.from(AsxOrderSetActivity.this)
						.inflate(R.layout.asxordersetlist_item, null);
				TextView nameTxt = (TextView) checkingView
						.findViewById(R.id.asxordersetTextView);
				// itemStr is a field but serves only as a temporary here; trim drops spaces around
				// the resource text.
				itemStr = data.get(position).trim();
				nameTxt.setText(itemStr);
			}

			return checkingView;
		}
	}
	
	/**
	 * Sends a server command through SOSNumberAddDAL off the main thread, with Biaoji choosing
	 * between BP60 with Jiantingphone and BP15 with Btn. The state from returnState goes to
	 * onPostExecute, where 1 means success, unlike the device-detail state, where 0 does.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, Integer> {

		/**
		 * Stays -1 when Biaoji is neither 18 nor 19, which onPostExecute reports as a failure.
		 */
		int result = -1;

		@Override
		protected Integer doInBackground(Integer... params) {
			if (Biaoji == 18) {
				// A new DAL for each request so the state it returns belongs to this call only.
				sosNumberAddDAL = new SOSNumberAddDAL();
				sosNumberAddDAL.sosNumberAdd(context, deviceImei, deviceInt, "BP60",Jiantingphone);
				result =sosNumberAddDAL.returnState();

			} else if (Biaoji == 19) {
				sosNumberAddDAL = new SOSNumberAddDAL();
				sosNumberAddDAL.sosNumberAdd(context, deviceImei, deviceInt, "BP15",Btn);
				result =sosNumberAddDAL.returnState();

			}
			return result;
		}

		/**
		 * Runs on the main thread; the parameter shadows the field of the same name. For example,
		 * a returnState of 1 shows the success toast, while 0 or -1 show the failure toast.
		 */
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				Toast.makeText(context, R.string.AsxOrderSetActivity_Success, Toast.LENGTH_SHORT)
						.show();// Successful
			} else {
				Toast.makeText(context, R.string.AsxOrderSetActivity_Failed, Toast.LENGTH_SHORT)
						.show();//Failure
			}
			super.onPostExecute(result);
		}
	}

}
