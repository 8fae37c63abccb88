/*
 * Edits a device's schedule of 14 start/end time pairs (ten on the weekday tab, two each on the
 * Saturday and Sunday tabs) plus an on/off status, and exchanges it with the server through
 * AsyncSendOrder. onCreate reads the device IMEI and number from the intent, builds the helpers
 * and the progress dialog, and initView wires every view. A fetch runs on the refresh tap and on
 * resumes while solution is still true; it fills the 28 time texts and the status toggle from the
 * reply. The confirm tap validates the texts into Params and then sends them. orderMark, Params,
 * ClassStatus and the time texts are shared between the UI handlers and the task, and each handler
 * sets orderMark before it creates a new task.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.WheelView.WheelView;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetResponseDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetYSTimeToTWDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SendCommandToTWDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.JiMiStealthTimeModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ScreenListener;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ScreenListener.ScreenStateListener;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwStealthTimeSettingActivity extends Activity implements
		OnClickListener {

	/**
	 * The activity itself, kept for the toasts, the resources and the data-access calls made from
	 * the background tasks.
	 */
	private Context context;
	/**
	 * An AsyncTask can execute only once, so every request site assigns a fresh instance before
	 * calling execute.
	 */
	private AsyncSendOrder asyncSendOrder;
	/**
	 * Cancelled together with the send task when the progress dialog is cancelled or dismissed
	 * through dismissDialog.
	 */
	private AsyncGetResponse asyncGetResponse;
	private SendCommandToTWDAL sendCommandToTWDAL;
	private GetYSTimeToTWDAL getYSTimeToTWDAL;
	private GetResponseDAL getResponseDAL;
	private ResolveData resolveData;
	/**
	 * Shown when a request starts; every onPostExecute branch dismisses it, and so does the back
	 * key through dismissDialog.
	 */
	private ProgressDialog mProgressDialogSend;
	private SharedPreferences globalvariablesp;
	/**
	 * Message popup built by NormalpopoFilterMenu; its confirm button dismisses it.
	 */
	private PopupWindow popupWindow;
	/**
	 * openBtn and closeBtn act as one two-way toggle: whichever is selected shows the openbtn
	 * drawable and the other shows closebtn.
	 */
	private ImageView closeBtn, openBtn, button_Back;
	private TextView Sunday, Workday, Saturday, getNewsSetting, confirmText,textview_title;

	/**
	 * Index layout: 0-19 are the ten weekday pairs, 20-23 the two Saturday pairs and 24-27 the two
	 * Sunday pairs; an even index is a start time and the next odd index is its end.
	 */
	private TextView[] timeTexts;
	/**
	 * Holds the same 28 views keyed by their array index, so lookups by index through the map and
	 * through the array reach the same view.
	 */
	private Map<Integer, TextView> timeTextsMap;
	/**
	 * -1 means no status chosen, 1 is the open choice and 0 the close choice; the value is sent as
	 * the third field of every group in the send payload.
	 */
	private int ClassStatus = -1;
	/**
	 * Reset to true on each confirm tap and cleared when any pair has exactly one side filled.
	 */
	private boolean istimeFormat = true;
	/**
	 * Selected tab: 1 weekday, 2 Saturday, 3 Sunday; a tab handler does nothing when its tab is
	 * already selected.
	 */
	private int TimeInt = 1;

	/**
	 * orderMark "GetNewsSetting" makes AsyncSendOrder fetch the schedule, while an empty orderMark
	 * makes it send Params; a task copies the value when it is constructed.
	 */
	private String deviceImei, orderMark = "";
	private int deviceInt;

	/**
	 * Filled by the confirm handler with one 8-character entry per pair, 14 in all, read by index
	 * 0-13 when the send payload is built.
	 */
	private List<String> Params;
	private LinearLayout WorkdayLinearLayout, SaturdayLinearLayout,
			SundayLinearLayout;

	private WheelView timePicker_Hour = null;
	private WheelView timePicker_Min = null;

	private PopupWindow TimePickPopupWindow;
	/**
	 * hour and mins are the wheel labels from resources, indexed by each wheel's current item.
	 */
	private String[] hour;
	private String[] mins;

	/**
	 * Inflated once and reused as the content of every time-picker popup.
	 */
	private View timePickView;

	private Button popWinComfirmBtn;
	private Button popWinCancelBtn;

	/**
	 * Starts true and is set to false by the screen-off and user-present callbacks; onResume
	 * fetches the schedule only while it is true.
	 */
	private boolean solution = true;
	private ScreenListener screenListener;
	
	/**
	 * 按返回键取消进度条
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		/** Key监听，主要监听返回键，创建Dialog时设置，仅在显示Dialog时有效。 */
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// The dialog is not cancelable, so back does not close it by itself; this listener
			// closes it and cancels the tasks. Returning false leaves the key event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {// 监听返回键按下事件
				dismissDialog();
			}
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.twstealthtimesetting);
		context = this;
        
		// 屏幕锁屏监听
        screenListener = new ScreenListener(context);
		
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);

		// The launching intent must carry extras with deviceImei and deviceInt, because getExtras
		// returns null when there are none and the next line would then throw.
		Bundle bundle = this.getIntent().getExtras();
		deviceImei = bundle.getString("deviceImei");
		deviceInt = bundle.getInt("deviceInt");
		
		getYSTimeToTWDAL = new GetYSTimeToTWDAL();
		sendCommandToTWDAL = new SendCommandToTWDAL();
		getResponseDAL = new GetResponseDAL();
		// Initial task instances exist so that dismissDialog and the cancel listener can cancel
		// both tasks even before any request has run.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		resolveData = new ResolveData();

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		// A dismiss() does not fire this listener, so the back-key path through dismissDialog
		// cancels the tasks itself.
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});

		mProgressDialogSend.setOnKeyListener(onKeyListener);
		// The views are wired only after the dialog and helpers exist, because their handlers use
		// them.
		initView();
	}

	private void initView() {
		openBtn = (ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Selecting open updates the images only when open is not already selected; the
				// close handler below applies its state on every tap.
				if (ClassStatus != 1) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
				}
			}
		});

		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 0;
			}
		});

		getNewsSetting = (TextView) this.findViewById(R.id.getNewsSetting);
		getNewsSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// All 28 texts are cleared first, so a failed fetch shows empty slots rather than
				// values left from an earlier fetch.
				for (int ti = 0; ti < timeTexts.length; ti++) {
					timeTextsMap.get(ti).setText("");
				}

				// The mark must be set before the task is constructed, because the task copies
				// orderMark in its field initializer.
				orderMark = "GetNewsSetting";
				asyncSendOrder = new AsyncSendOrder();
				asyncSendOrder.execute(0);
				mProgressDialogSend.show();
			}
		});

		Workday = (TextView) this.findViewById(R.id.Workday);
		Workday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Highlights the tapped tab, resets the other two to white on black, and shows
				// only the matching layout.
				if (TimeInt != 1) {

					Workday.setBackgroundColor(context.getResources().getColor(
							R.color.huang));
					Workday.setTextColor(context.getResources().getColor(
							R.color.white));

					Saturday.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
					Saturday.setTextColor(context.getResources().getColor(
							R.color.black));

					Sunday.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					Sunday.setTextColor(context.getResources().getColor(
							R.color.black));

					TimeInt = 1;
					WorkdayLinearLayout.setVisibility(View.VISIBLE);
					SaturdayLinearLayout.setVisibility(View.GONE);
					SundayLinearLayout.setVisibility(View.GONE);
				}
			}
		});
		Saturday = (TextView) this.findViewById(R.id.Saturday);
		Saturday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (TimeInt != 2) {

					Saturday.setBackgroundColor(context.getResources().getColor(
							R.color.huang));
					Saturday.setTextColor(context.getResources().getColor(
							R.color.white));

					Workday.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					Workday.setTextColor(context.getResources().getColor(
							R.color.black));

					Sunday.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					Sunday.setTextColor(context.getResources().getColor(
							R.color.black));

					TimeInt = 2;

					SundayLinearLayout.setVisibility(View.GONE);
					WorkdayLinearLayout.setVisibility(View.GONE);
					SaturdayLinearLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		Sunday = (TextView) this.findViewById(R.id.Sunday);
		Sunday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (TimeInt != 3) {

					Sunday.setBackgroundColor(context.getResources().getColor(
							R.color.huang));
					Sunday.setTextColor(context.getResources().getColor(
							R.color.white));

					Workday.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					Workday.setTextColor(context.getResources().getColor(
							R.color.black));

					Saturday.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
					Saturday.setTextColor(context.getResources().getColor(
							R.color.black));

					TimeInt = 3;

					SundayLinearLayout.setVisibility(View.VISIBLE);
					SaturdayLinearLayout.setVisibility(View.GONE);
					WorkdayLinearLayout.setVisibility(View.GONE);
				}
			}
		});

		// The tab handlers above use these layouts and the Saturday and Sunday texts; all of them
		// are assigned here before any click can run.
		WorkdayLinearLayout = (LinearLayout) this
				.findViewById(R.id.WorkdayLinearLayout);
		SaturdayLinearLayout = (LinearLayout) this
				.findViewById(R.id.SaturdayLinearLayout);
		SundayLinearLayout = (LinearLayout) this
				.findViewById(R.id.SundayLinearLayout);

		timeTexts = new TextView[28];
		timeTexts[0] = (TextView) this.findViewById(R.id.WorkdayTime11);
		timeTexts[1] = (TextView) this.findViewById(R.id.WorkdayTime12);

		timeTexts[2] = (TextView) this.findViewById(R.id.WorkdayTime21);
		timeTexts[3] = (TextView) this.findViewById(R.id.WorkdayTime22);

		timeTexts[4] = (TextView) this.findViewById(R.id.WorkdayTime31);
		timeTexts[5] = (TextView) this.findViewById(R.id.WorkdayTime32);

		timeTexts[6] = (TextView) this.findViewById(R.id.WorkdayTime41);
		timeTexts[7] = (TextView) this.findViewById(R.id.WorkdayTime42);

		timeTexts[8] = (TextView) this.findViewById(R.id.WorkdayTime51);
		timeTexts[9] = (TextView) this.findViewById(R.id.WorkdayTime52);

		timeTexts[10] = (TextView) this.findViewById(R.id.WorkdayTime61);
		timeTexts[11] = (TextView) this.findViewById(R.id.WorkdayTime62);

		timeTexts[12] = (TextView) this.findViewById(R.id.WorkdayTime71);
		timeTexts[13] = (TextView) this.findViewById(R.id.WorkdayTime72);

		timeTexts[14] = (TextView) this.findViewById(R.id.WorkdayTime81);
		timeTexts[15] = (TextView) this.findViewById(R.id.WorkdayTime82);

		timeTexts[16] = (TextView) this.findViewById(R.id.WorkdayTime91);
		timeTexts[17] = (TextView) this.findViewById(R.id.WorkdayTime92);

		timeTexts[18] = (TextView) this.findViewById(R.id.WorkdayTime101);
		timeTexts[19] = (TextView) this.findViewById(R.id.WorkdayTime102);

		timeTexts[20] = (TextView) this.findViewById(R.id.SaturdayTime11);
		timeTexts[21] = (TextView) this.findViewById(R.id.SaturdayTime12);
		timeTexts[22] = (TextView) this.findViewById(R.id.SaturdayTime21);
		timeTexts[23] = (TextView) this.findViewById(R.id.SaturdayTime22);

		timeTexts[24] = (TextView) this.findViewById(R.id.SundayTime11);
		timeTexts[25] = (TextView) this.findViewById(R.id.SundayTime12);
		timeTexts[26] = (TextView) this.findViewById(R.id.SundayTime21);
		timeTexts[27] = (TextView) this.findViewById(R.id.SundayTime22);

		timeTextsMap = new HashMap<Integer, TextView>();
		// Every time text shares the activity's onClick, which finds the tapped view by id and
		// opens the picker for it.
		for (int i = 0; i < timeTexts.length; i++) {
			timeTexts[i].setOnClickListener(this);
			timeTextsMap.put(i, timeTexts[i]);
		}

		// Inflated without a parent so that each popup built in popoFilterTimePicker can take it
		// as its content.
		timePickView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.hour_minute_timepicker_view, null, true);

		popWinComfirmBtn = (Button) timePickView
				.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView
				.findViewById(R.id.timepicker_cancelbtn);

		timePicker_Hour = (WheelView) timePickView
				.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView
				.findViewById(R.id.timepicker_minutes);

		// Must run after both wheels have been found in timePickView.
		initiWheelView();

		textview_title = (TextView) this.findViewById(R.id.main_title_textview_center);
		textview_title.setText("隐身时间段设置");
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) this.findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is unregistered before finish so its receiver does not outlive the
				// screen; onDestroy does the same when another path closes the activity.
				screenListener.unregisterListener();
				TwStealthTimeSettingActivity.this.finish();
			}
		});

		confirmText = (TextView) this.findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				istimeFormat = true;
				Params = new ArrayList<String>();

				// Walks the 14 pairs with i at each even index. For example "08:00" and "12:00"
				// become "08001200", two blank texts become "00000000", and a pair with only one
				// side filled adds "" and fails validation.
				for (int i = 0; i < timeTexts.length - 1; i = i + 2) {
					if (timeTextsMap.get(i).getText().toString().trim()
							.equals("")
							&& timeTextsMap.get(i + 1).getText().toString()
									.trim().equals("")) {
						// An all-zero entry stands for an unused slot, so every one of the 14
						// positions in the payload is filled.
						Params.add("00000000");
					} else if (!timeTextsMap.get(i).getText().toString()
							.trim().equals("")
							&& timeTextsMap.get(i + 1).getText().toString()
									.trim().equals("")) {
						Params.add("");
						istimeFormat = false;
					} else if (timeTextsMap.get(i).getText().toString().trim()
							.equals("")
							&& !timeTextsMap.get(i + 1).getText().toString()
									.trim().equals("")) {
						Params.add("");
						istimeFormat = false;
					} else {
						Params.add(timeTextsMap.get(i).getText().toString()
								.replace(":", "")
								+ timeTextsMap.get(i + 1).getText().toString()
										.replace(":", ""));
					}
				}

				// The format check comes before the status check, so a bad pair is reported even
				// when no status is chosen either.
				if (istimeFormat == false) {
					Toast.makeText(context, "请选择正确的时间格式!",
							Toast.LENGTH_SHORT).show();
				} else if (ClassStatus == -1) {
					Toast.makeText(context, "请选择隐身状态！", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The empty mark selects the send branch in AsyncSendOrder, which reads Params
					// and ClassStatus as they stand now.
					orderMark = "";
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(0);
					mProgressDialogSend.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Searches all 28 entries for the tapped view's id and opens the picker bound to the
		// matching text.
		for (int ti = 0; ti < timeTextsMap.size(); ti++) {
			if (timeTextsMap.get(ti).getId() == v.getId()) {
				popoFilterTimePicker(timeTextsMap.get(ti));
			}
		}
	}

	/**
	 * 
	 * 函数名:dismissDialog()
	 * 
	 * 功能:取消进度条
	 * 
	 */
	public void dismissDialog() {
		// The isFinishing check avoids touching the dialog while the activity is closing.
		// cancel(true) interrupts a running background step, and AsyncTask then skips
		// onPostExecute, so the screen is not updated after the user backs out.
		if (!isFinishing() && mProgressDialogSend != null
				&& mProgressDialogSend.isShowing()) {// 判断 Dialog 是否正在显示
			mProgressDialogSend.dismiss();// 结束进度条
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	/**
	 * 按返回键时取消取消进度条
	 */
	@Override
	public void onBackPressed() {
		// While a request is running, back only stops it; otherwise back closes the activity as
		// usual.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	private void popoFilterTimePicker(final TextView textView) {
		try {
			// A new popup is built on every tap around the shared timePickView; being focusable,
			// it takes touches until it is dismissed.
			TimePickPopupWindow = new PopupWindow(timePickView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			// The confirm listener is replaced on each opening so that it writes to the text that
			// was tapped this time.
			popWinComfirmBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String hourText = hour[timePicker_Hour.getCurrentItem()];
					String minText = mins[timePicker_Min.getCurrentItem()];

					// Only the hour is padded, for example "7" becomes "07"; the minute is used
					// exactly as stored in its array, and the result is written as "HH:MM".
					if (hourText.length() == 1) {
						hourText = "0" + hourText;
					}
					
					textView.setText(hourText + ":" + minText);
					TimePickPopupWindow.dismiss();
				}
			});
			popWinCancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TimePickPopupWindow.dismiss();
				}
			});
			TimePickPopupWindow.showAtLocation(textview_title, Gravity.BOTTOM, 0,
					0);
			TimePickPopupWindow.update();
		} catch (Exception e) {

			// Any failure to show the popup is only printed, and the tapped text stays unchanged.
			e.printStackTrace();
		}
	}

	private void initiWheelView() {
		// Both arrays come from resources, and the wheel indexes map directly into them.
		hour = getResources().getStringArray(R.array.timepicker_hour_array);
		mins = getResources().getStringArray(R.array.timepicker_mins_array);

		timePicker_Hour
				.setAdapter(new ArrayWheelAdapter<String>(hour));
		timePicker_Hour.setVisibleItems(5);
		// Cyclic wheels wrap from the last item back to the first.
		timePicker_Hour.setCyclic(true);
		// The wheels start at the current hour and minute, used as indexes, so the hour array must
		// follow hour order from index 0 and the minute array minute order.
		timePicker_Hour.setCurrentItem(new Date().getHours());
		timePicker_Hour.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_hour));
		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(
				mins));
		timePicker_Min.setVisibleItems(5);
		timePicker_Min.setCyclic(true);
		timePicker_Min.setCurrentItem(new Date().getMinutes());
		timePicker_Min.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_minute));
	}

	/**
	 * Shows titleText in a centred popup anchored on the title view; a mark of 100 hides the
	 * cancel button, leaving confirm as the only way to close it.
	 */
	private void NormalpopoFilterMenu(String titleText, int mark) {
		View menuView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_nomal, null, true);

		TextView titleTxt = (TextView) menuView
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);

		if (mark == 100) {
			cancle.setVisibility(View.GONE);
		}

		titleTxt.setText(titleText);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER,
				0, 0);
		popupWindow.update();
	}

	/**
	 * Polls for a device reply, up to 12 attempts with a 5-second sleep after each empty one, so
	 * it can sleep for up to 60 seconds. It stops early on "Error", which is replaced by a timeout
	 * message, or on any non-empty reply, and returns "" when every attempt comes back empty.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String resultStr = "";

			for (int i = 1; i <= 12; i++) {
				// A fresh data-access object is created on each attempt, so no state carries over
				// from the previous poll.
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				resultStr = getResponseDAL.returnStateStr(context);

				if (resultStr.trim().equals("Error")) {
					resultStr = "网络连接超时....";
					break;
				}
				if (resultStr.trim().length() > 0) {
					break;
				}

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}

			return resultStr;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// An empty result means the device never answered; any other result either fills
				// the form on a fetch or is shown as a message.
				if (resultStr.trim().length() > 0) {
					if (orderMark.equals("GetNewsSetting")) {
						Toast.makeText(context, "获取隐身时间段设置成功....",
								Toast.LENGTH_SHORT).show();

						// The parsed model's status drives the toggle exactly as a fetch through
						// AsyncSendOrder does: 1 open, 0 close, anything else no choice.
						JiMiStealthTimeModel jiMiStealthTimeModel = new JiMiStealthTimeModel();
						jiMiStealthTimeModel = resolveData
								.returnJiMiStealthTimeModel(resultStr);

						if (jiMiStealthTimeModel.status == 1) {
							openBtn.setImageResource(R.drawable.openbtn);
							closeBtn.setImageResource(R.drawable.closebtn);
							ClassStatus = 1;
						} else if (jiMiStealthTimeModel.status == 0) {
							closeBtn.setImageResource(R.drawable.openbtn);
							openBtn.setImageResource(R.drawable.closebtn);
							ClassStatus = 0;
						} else {
							closeBtn.setImageResource(R.drawable.closebtn);
							openBtn.setImageResource(R.drawable.closebtn);
							ClassStatus = -1;
						}

						String[] listString;
						// Each even index i picks one model string, splits it on "-" into start
						// and end, and writes both into texts i and i+1. A null field or a string
						// without "-" throws inside that case's catch, which leaves the pair as it
						// was and moves on.
						for (int i = 0; i < timeTexts.length - 1; i = i + 2) {
							switch (i) {
							case 0:
								try {
									listString = jiMiStealthTimeModel.WorkS1.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
									Log.v("Time", "i=" + i);
									Log.v("Time",
											"time1="
													+ timeTextsMap.get(i)
															.getText()
															.toString());

									Log.v("Time",
											"time1="
													+ timeTextsMap.get(i + 1)
															.getText()
															.toString());
								} catch (Exception e) {

								}
								break;

							case 2:
								try {
									listString = jiMiStealthTimeModel.WorkS2.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);

									Log.v("Time2", "i=" + i);
									Log.v("Time2",
											"time1="
													+ timeTextsMap.get(i)
															.getText()
															.toString());

									Log.v("Time2",
											"time1="
													+ timeTextsMap.get(i + 1)
															.getText()
															.toString());
								} catch (Exception e) {

								}
								break;

							case 4:
								try {
									listString = jiMiStealthTimeModel.WorkS3.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 6:
								try {
									listString = jiMiStealthTimeModel.WorkS4.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 8:
								try {
									listString = jiMiStealthTimeModel.WorkS5.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 10:
								try {
									listString = jiMiStealthTimeModel.WorkS6.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 12:
								try {
									listString = jiMiStealthTimeModel.WorkS7.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 14:
								try {
									listString = jiMiStealthTimeModel.WorkS8.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 16:
								try {
									listString = jiMiStealthTimeModel.SaturdayS1.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 18:
								try {
									listString = jiMiStealthTimeModel.SaturdayS2.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}

								break;

							case 20:
								try {
									listString = jiMiStealthTimeModel.SaturdayS3.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 22:
								try {
									listString = jiMiStealthTimeModel.SaturdayS4.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 24:
								try {
									listString = jiMiStealthTimeModel.SaturdayS5.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 26:
								try {
									listString = jiMiStealthTimeModel.SaturdayS6.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 28:
								try {
									listString = jiMiStealthTimeModel.SaturdayS7.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 30:
								try {
									listString = jiMiStealthTimeModel.SaturdayS8.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 32:
								try {
									listString = jiMiStealthTimeModel.SunDayS1.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 34:
								try {
									listString = jiMiStealthTimeModel.SunDayS2.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 36:
								try {
									listString = jiMiStealthTimeModel.SunDayS3.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 38:
								try {
									listString = jiMiStealthTimeModel.SunDayS4.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 40:
								try {
									listString = jiMiStealthTimeModel.SunDayS5.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 42:
								try {
									listString = jiMiStealthTimeModel.SunDayS6.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 44:
								try {
									listString = jiMiStealthTimeModel.SunDayS7.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							case 46:
								try {
									listString = jiMiStealthTimeModel.SunDayS8.split("-");
									timeTextsMap.get(i).setText(listString[0]);
									timeTextsMap.get(i + 1).setText(
											listString[1]);
								} catch (Exception e) {
								}
								break;

							}
						}

					} else {
						// Replies to requests other than the fetch are shown verbatim in the
						// message popup, with only the confirm button visible.
						NormalpopoFilterMenu(resultStr, 100);
					}
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				// Any exception while applying the reply shows "Wrong" and still dismisses the
				// dialog, so the spinner does not stay on screen.
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Runs either the schedule fetch or the send in the background, chosen by its captured mark,
	 * and then applies the outcome on the UI thread.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, Integer> {
		// The request this task makes, as orderMark was when it was created, so a later tap or
		// resume does not turn a queued or running task into another request.
		private final String mark = orderMark;

		@Override
		protected Integer doInBackground(Integer... params) {
			int state;

			// mark decides both the request made here and the branch taken in onPostExecute.
			if (mark.equals("GetNewsSetting")) {
				getYSTimeToTWDAL = new GetYSTimeToTWDAL();
				// The fetch is keyed by the device number alone; the reply is read back later
				// through returnStealthTime.
				getYSTimeToTWDAL.getGetYSTimeToTWDAL(context, deviceInt);
				state = getYSTimeToTWDAL.returnState();
			} else {
				sendCommandToTWDAL = new SendCommandToTWDAL();
				// Builds seven "|"-separated groups of two slots and the status. With ClassStatus
				// 1 and Params starting "08001200","00000000" the payload starts
				// "08001200,00000000,1|". All 14 Params entries must exist, which the confirm
				// handler ensures before it starts this branch.
				sendCommandToTWDAL.getSendCommandToTWDAL(context, deviceImei,
						deviceInt, "BP36", Params.get(0) + "," + Params.get(1)
								+ "," + ClassStatus + "|" + Params.get(2) + ","
								+ Params.get(3) + "," + ClassStatus + "|"
								+ Params.get(4) + "," + Params.get(5) + ","
								+ ClassStatus + "|" + Params.get(6) + ","
								+ Params.get(7) + "," + ClassStatus + "|"
								+ Params.get(8) + "," + Params.get(9) + ","
								+ ClassStatus + "|" + Params.get(10) + ","
								+ Params.get(11) + "," + ClassStatus + "|"
								+ Params.get(12) + "," + Params.get(13) + ","
								+ ClassStatus);

				state = sendCommandToTWDAL.returnState();
			}
			// A state of 1 is treated as success by onPostExecute, and any other value as failure.
			return state;
		}

		@Override
		protected void onPostExecute(Integer state) {
			try {

				if (mark.equals("GetNewsSetting")) {
					if (state == 1) {
						// split takes a regular expression, so the pipe is escaped; the reply is
						// expected to have the same seven-group shape as the payload that is sent.
						String[] listString = getYSTimeToTWDAL
								.returnStealthTime().split("\\|");

						// The status is read from the fourth comma field of the first group: "0"
						// selects close, "1" selects open, and anything else clears the choice.
						if ("0".equals(listString[0].split(",")[3])) {
							closeBtn.setImageResource(R.drawable.openbtn);
							openBtn.setImageResource(R.drawable.closebtn);
							ClassStatus = 0;
						} else if ("1".equals(listString[0].split(",")[3])) {
							openBtn.setImageResource(R.drawable.openbtn);
							closeBtn.setImageResource(R.drawable.closebtn);
							ClassStatus = 1;
						} else {
							closeBtn.setImageResource(R.drawable.closebtn);
							openBtn.setImageResource(R.drawable.closebtn);
							ClassStatus = -1;
						}

						// Group 0 keeps its slots in fields 1 and 2 and fills texts 0-3; group n
						// from 1 to 6 uses fields 0 and 1 and fills texts 4n to 4n+3. A slot
						// "08001200" becomes "08:00" and "12:00". A field shorter than eight
						// characters throws, and the catch below then shows "Wrong".
						for (int i = 0; i < listString.length; i++) {
							switch (i) {
							case 0:
								timeTexts[0].setText(listString[i].split(",")[1]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(2, 4));

								timeTexts[1].setText(listString[i].split(",")[1]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(6, 8));

								timeTexts[2].setText(listString[i].split(",")[2]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[2]
												.subSequence(2, 4));

								timeTexts[3].setText(listString[i].split(",")[2]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[2]
												.subSequence(6, 8));
								break;
							case 1:
								timeTexts[4].setText(listString[i].split(",")[0]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[0]
												.subSequence(2, 4));

								timeTexts[5].setText(listString[i].split(",")[0]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[0]
												.subSequence(6, 8));

								timeTexts[6].setText(listString[i].split(",")[1]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(2, 4));

								timeTexts[7].setText(listString[i].split(",")[1]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(6, 8));
								break;
							case 2:
								timeTexts[8].setText(listString[i].split(",")[0]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[0]
												.subSequence(2, 4));

								timeTexts[9].setText(listString[i].split(",")[0]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[0]
												.subSequence(6, 8));

								timeTexts[10].setText(listString[i].split(",")[1]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(2, 4));

								timeTexts[11].setText(listString[i].split(",")[1]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(6, 8));
								break;

							case 3:
								timeTexts[12].setText(listString[i].split(",")[0]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[0]
												.subSequence(2, 4));

								timeTexts[13].setText(listString[i].split(",")[0]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[0]
												.subSequence(6, 8));

								timeTexts[14].setText(listString[i].split(",")[1]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(2, 4));

								timeTexts[15].setText(listString[i].split(",")[1]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(6, 8));
								break;

							case 4:
								timeTexts[16].setText(listString[i].split(",")[0]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[0]
												.subSequence(2, 4));

								timeTexts[17].setText(listString[i].split(",")[0]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[0]
												.subSequence(6, 8));

								timeTexts[18].setText(listString[i].split(",")[1]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(2, 4));

								timeTexts[19].setText(listString[i].split(",")[1]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(6, 8));
								break;

							case 5:
								timeTexts[20].setText(listString[i].split(",")[0]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[0]
												.subSequence(2, 4));

								timeTexts[21].setText(listString[i].split(",")[0]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[0]
												.subSequence(6, 8));

								timeTexts[22].setText(listString[i].split(",")[1]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(2, 4));

								timeTexts[23].setText(listString[i].split(",")[1]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(6, 8));
								break;

							case 6:
								timeTexts[24].setText(listString[i].split(",")[0]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[0]
												.subSequence(2, 4));

								timeTexts[25].setText(listString[i].split(",")[0]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[0]
												.subSequence(6, 8));

								timeTexts[26].setText(listString[i].split(",")[1]
										.subSequence(0, 2)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(2, 4));

								timeTexts[27].setText(listString[i].split(",")[1]
										.subSequence(4, 6)
										+ ":"
										+ listString[i].split(",")[1]
												.subSequence(6, 8));
								break;
							}

						}

						// Success is reported only after every group has been applied; a reply
						// with fewer groups fills only the texts those groups reach.
						Toast.makeText(context, "获取隐身时间段成功!",
								Toast.LENGTH_SHORT).show();
						mProgressDialogSend.dismiss();
					} else {
						Toast.makeText(context, "获取隐身时间段失败!",
								Toast.LENGTH_SHORT).show();
						mProgressDialogSend.dismiss();
					}

				} else {
					// On the send path the state alone decides between the success and failure
					// toasts.
					if (state == 1) {
						Toast.makeText(context, "设置隐身时间段成功!",
								Toast.LENGTH_SHORT).show();
						mProgressDialogSend.dismiss();
					} else {
						Toast.makeText(context, "设置隐身时间段失败!",
								Toast.LENGTH_SHORT).show();
						mProgressDialogSend.dismiss();
					}
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	@Override
	protected void onResume() {
		
        // The screen callbacks are registered on every resume. After the screen turns off or the
        // user unlocks, solution stays false, so later resumes skip the automatic fetch.
        screenListener.begin(new ScreenStateListener() {
			
			@Override
			public void onUserPresent() {
				solution = false;
				Log.v("-----", "解屏");
			}
			
			@Override
			public void onScreenOn() {
				Log.v("-----", "开屏");
			}
			
			@Override
			public void onScreenOff() {
				solution = false;
				Log.v("-----", "锁屏");
			}
		});
        
        // The first resume after onCreate, with solution still true, loads the device's current
        // schedule and shows the dialog while the fetch runs.
        if(solution == true){
			solution = true;
			orderMark = "GetNewsSetting";
			asyncSendOrder = new AsyncSendOrder();
			asyncSendOrder.execute(0);
			mProgressDialogSend.show();
        }
        
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The system back key closes the screen without the back button's unregister.
		screenListener.unregisterListener();
		super.onDestroy();
	}
}
