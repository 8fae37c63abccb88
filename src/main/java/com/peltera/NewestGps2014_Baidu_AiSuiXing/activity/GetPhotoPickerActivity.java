/*
 * Lets the user choose a time range, turns it into start and end strings, and hands them on to
 * JiMiDevicesHistoryActivity. The radio listener sets timeTypeInt and shows or hides the two
 * custom time fields. Tapping a custom field records which field it is in timeInt and opens a
 * popup of five wheels, whose confirm button writes "year-month-day hour:min" into that field. The
 * confirm button calls getTime, which reads timeTypeInt and sets startTimeStr and endTimeStr
 * before they are saved and the next screen starts.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.WheelView.WheelView;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Lets the user pick a history range (today, the last three days or a custom start and end) and
 * stores it in AppData and in the StartTimeStr/EndTimeStr preferences before opening
 * JiMiDevicesHistoryActivity, which plays it.
 */
public class GetPhotoPickerActivity extends Activity {

	private TextView deviceHistoryTimePickerTittle;// 标题

	private RadioGroup timePickerRadioGroup;// 单选组件
	private RadioButton timePickerRadioBtn_Today;// 今天
	private RadioButton timePickerRadioBtn_LastThreeDay;// 最近3天
	private RadioButton timePickerRadioBtn_SelfDefined;// 自定义

	private TextView startTimeTxt;// 起始时间
	private TextView endTimeTxt;// 结束时间

	private Button comfirmBtn;// 确定按钮
	private ImageView backBtn;

	private String startTimeStr;
	private String endTimeStr;

	/**
	 * Mode code: 0 is today, 1 is the last three days, 2 is custom. It is written by the radio
	 * listener and read by getTime and editeTextShowOrClose. Any other value makes getTime leave
	 * both strings unchanged.
	 */
	private int timeTypeInt;
	private final int STARTTIME = 0;
	private final int ENDTIME = 1;
	/**
	 * Holds STARTTIME or ENDTIME for the last field tapped. The popup itself uses the value passed
	 * to popoFilterTimePicker, not this field.
	 */
	private int timeInt;

	// 弹出框
	private View timePickView;
	/**
	 * These popup buttons belong to the single inflated timePickView, so each new popup replaces
	 * their listeners.
	 */
	private Button popWinComfirmBtn;
	private Button popWinCancelBtn;

	/**
	 * These wheels also live in timePickView, so a wheel keeps its position from one popup showing
	 * to the next.
	 */
	private WheelView timePicker_Year = null;
	private WheelView timePicker_Month = null;
	private WheelView timePicker_Day = null;
	private WheelView timePicker_Hour = null;
	private WheelView timePicker_Min = null;
	/**
	 * A new PopupWindow is created on every showing, and the button listeners dismiss whichever
	 * one was created last.
	 */
	private PopupWindow popupWindow;

	/**
	 * Label arrays loaded from resources. A wheel's current index is used directly as an index
	 * into the matching array, so each array must match the adapter its wheel was given.
	 */
	private String[] year;
	private String[] month;
	private String[] day;
	private String[] hour;
	private String[] mins;

	private AppData appData;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistorytimepicker);
		// init must run before the listeners below are attached, because it looks up every view
		// they use.
		init();

		// 为RadioGroup设置监听
		timePickerRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each button id maps to one mode code. The same code then decides whether
						// the custom fields are visible.
						if (checkedId == timePickerRadioBtn_Today.getId()) {
							timeTypeInt = 0;
							editeTextShowOrClose(timeTypeInt);
						} else if (checkedId == timePickerRadioBtn_LastThreeDay
								.getId()) {
							timeTypeInt = 1;
							editeTextShowOrClose(timeTypeInt);
						} else if (checkedId == timePickerRadioBtn_SelfDefined
								.getId()) {
							timeTypeInt = 2;
							editeTextShowOrClose(timeTypeInt);
						}
					}
				});
		// 确定按钮
		comfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getTime runs first so that both strings match the mode selected now, not the
				// mode from an earlier confirm.
				getTime();
				// 保存起始时间
				appData.setStartTime(startTimeStr);
				// 保存结束时间
				appData.setEndTime(endTimeStr);
				// the history screen reads the range from these preferences
				getSharedPreferences("globalvariable", MODE_PRIVATE).edit().putString("StartTimeStr", startTimeStr)
						.putString("EndTimeStr", endTimeStr).commit();
				// commit() writes the preferences synchronously, so the range is stored before the
				// history screen starts. The device id comes from the same preferences file and is
				// 0 if DeviceID was never saved.
				Intent intent = new Intent(GetPhotoPickerActivity.this,
						JiMiDevicesHistoryActivity.class);
				intent.putExtra("deviceId", getSharedPreferences("globalvariable", MODE_PRIVATE).getInt("DeviceID", 0));
				intent.putExtra("picked", true);
				startActivity(intent);

			}
		});

		startTimeTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the start field sends the popup's result to startTimeTxt; the end field
				// below does the same for endTimeTxt.
				timeInt = STARTTIME;
				popoFilterTimePicker(timeInt);
			}
		});

		endTimeTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timeInt = ENDTIME;
				popoFilterTimePicker(timeInt);
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetPhotoPickerActivity.this.finish();
			}
		});

	}

	// 初始化所有数据
	private void init() {

		// The mode starts as 0 (today). Nothing else sets it until the radio group reports a
		// change.
		timeTypeInt = 0;
		timeInt = 0;
		// The application object must be an AppData, or this cast throws ClassCastException.
		appData = (AppData) getApplicationContext();

		timePickerRadioGroup = (RadioGroup) findViewById(R.id.deviceHistoryTimePicker_RadioGroup);
		timePickerRadioBtn_Today = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_Today);
		timePickerRadioBtn_LastThreeDay = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_LastThreeDay);
		timePickerRadioBtn_SelfDefined = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_SelfDefined);

		comfirmBtn = (Button) findViewById(R.id.deviceHistoryTimePicker_TimeConfirm);
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.back_btn);
		deviceHistoryTimePickerTittle = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTimePickerTittle
				.setText(R.string.deviceshistorytimepick_timeset);
		deviceHistoryTimePickerTittle.setVisibility(View.VISIBLE);

		startTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_StartTime);
		endTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_EndTime);

		// The popup layout is inflated only once here and shared by every PopupWindow that
		// popoFilterTimePicker creates.
		timePickView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.timepicker_view, null, true);
		popWinComfirmBtn = (Button) timePickView
				.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView
				.findViewById(R.id.timepicker_cancelbtn);

		timePicker_Year = (WheelView) timePickView
				.findViewById(R.id.timepicker_year);
		timePicker_Month = (WheelView) timePickView
				.findViewById(R.id.timepicker_month);
		timePicker_Day = (WheelView) timePickView
				.findViewById(R.id.timepicker_day);
		timePicker_Hour = (WheelView) timePickView
				.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView
				.findViewById(R.id.timepicker_minutes);

		// The wheels are looked up just above, and they must exist before initiWheelView gives
		// them adapters.
		initiWheelView();
	}

	// 获取起始时间和结束时间
	private void getTime() {
		// Today gives "yyyy-MM-dd 0:00" to "yyyy-MM-dd 23:59". For the last three days, if today
		// is the 10th, the start is the 7th at 0:00 and the end is the 9th at 23:59, so today is
		// not included. Calendar.add carries the change across month and year boundaries.
		if (timeTypeInt == 0) {
			// 今天
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

				startTimeStr = formatter.format(curDate) + " 0:00";

				endTimeStr = formatter.format(curDate) + " 23:59";

				Log.i("timeTypeInt", timeTypeInt + "");
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (timeTypeInt == 1) {
			// 最近三天
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DAY_OF_MONTH, -3);
				Calendar calendar2 = Calendar.getInstance();
				calendar2.add(Calendar.DAY_OF_MONTH, -1);

				startTimeStr = formatter.format(calendar.getTime()) + " 0:00";

				endTimeStr = formatter.format(calendar2.getTime()) + " 23:59";

				Log.i("timeTypeInt", timeTypeInt + "");
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (timeTypeInt == 2) {
			// 自定义
			try {

				// Custom mode copies the text exactly as shown. If a field was never set from the
				// popup, its text is whatever the layout put there.
				startTimeStr = startTimeTxt.getText().toString().trim();
				endTimeStr = endTimeTxt.getText().toString().trim();

				Log.i("timeTypeInt", timeTypeInt + "");
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 自定义时间按钮是否显示
	private void editeTextShowOrClose(int timeTypeInt) {
		// Modes 0 and 1 compute their own range, so the fields are hidden. Any other value shows
		// them.
		if (timeTypeInt == 0 || timeTypeInt == 1) {
			startTimeTxt.setVisibility(View.GONE);
			endTimeTxt.setVisibility(View.GONE);
		} else {
			startTimeTxt.setVisibility(View.VISIBLE);
			endTimeTxt.setVisibility(View.VISIBLE);
		}
	}

	// 弹出时间设置框
	private void popoFilterTimePicker(final int timeInt) {
		try {

			// The focusable flag lets the popup take touches and the back key while it is open.
			popupWindow = new PopupWindow(timePickView,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);

			popWinComfirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each wheel's index is looked up in the same array its adapter shows, so the
					// text matches what the user sees.
					String yearStr = year[timePicker_Year.getCurrentItem()];
					String monthStr = month[timePicker_Month.getCurrentItem()];
					String dayStr = day[timePicker_Day.getCurrentItem()];
					String hourStr = hour[timePicker_Hour.getCurrentItem()];
					String minStr = mins[timePicker_Min.getCurrentItem()];
					// The final parameter captured here decides which field gets the text, so a
					// later change to the timeInt field does not move it.
					if (timeInt == STARTTIME) {
						startTimeTxt.setText(yearStr + "-" + monthStr + "-"
								+ dayStr + " " + hourStr + ":" + minStr);
					} else if (timeInt == ENDTIME) {
						endTimeTxt.setText(yearStr + "-" + monthStr + "-"
								+ dayStr + " " + hourStr + ":" + minStr);
					}
					popupWindow.dismiss();

				}
			});
			popWinCancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// The popup is placed against the root layout, centred vertically on the right edge
			// and moved 140 pixels down. The catch below only logs a failure, so the popup may not
			// appear.
			popupWindow.showAtLocation(
					(View) findViewById(R.id.deviceHistoryTimePickerLayout),
					Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 140);
			popupWindow.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 所有时间滑轮的数据
	private void initiWheelView() {
		// Each wheel starts at the current local time. The year index is Date.getYear() + 2, and
		// getYear counts from 1900. The month index is getMonth(), which is zero-based. The day
		// index is getDate() - 1, because getDate counts from 1. Hour and minute use getHours()
		// and getMinutes(). So the hour array needs at least 24 entries and the minute array at
		// least 60 for these indices to be valid. All wheels are cyclic.
		year = this.getResources().getStringArray(
				R.array.timepicker_year_array);
		month = this.getResources().getStringArray(
				R.array.timepicker_month_array);
		day = this.getResources().getStringArray(R.array.timepicker_day_array);
		hour = this.getResources().getStringArray(R.array.timepicker_hour_array);
		mins = this.getResources().getStringArray(R.array.timepicker_mins_array);

		// 年
		// 为WheelView设置适配器
		timePicker_Year
				.setAdapter(new ArrayWheelAdapter<String>(year));
		// 可见项数目
		timePicker_Year.setVisibleItems(7);
		// 是否循环
		timePicker_Year.setCyclic(true);
		// 当前项目
		timePicker_Year.setCurrentItem(new Date().getYear() + 2);
		// 标签
		timePicker_Year.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_year));

		// 月
		timePicker_Month
				.setAdapter(new ArrayWheelAdapter<String>(month));
		// 可见项数目
		timePicker_Month.setVisibleItems(7);
		// 是否循环
		timePicker_Month.setCyclic(true);
		// 当前项目
		timePicker_Month.setCurrentItem(new Date().getMonth());
		// 标签
		timePicker_Month.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_month));

		// 日
		timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));
		// 可见项数目
		timePicker_Day.setVisibleItems(7);
		// 是否循环
		timePicker_Day.setCyclic(true);
		// 当前项目
		timePicker_Day.setCurrentItem(new Date().getDate() - 1);
		// 标签
		timePicker_Day.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_day));

		// 时
		timePicker_Hour
				.setAdapter(new ArrayWheelAdapter<String>(hour));
		// 可见项数目
		timePicker_Hour.setVisibleItems(5);
		// 是否循环
		timePicker_Hour.setCyclic(true);
		// 当前项目
		timePicker_Hour.setCurrentItem(new Date().getHours());
		// 标签
		timePicker_Hour.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_hour));

		// 分
		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		// 可见项数目
		timePicker_Min.setVisibleItems(5);
		// 是否循环
		timePicker_Min.setCyclic(true);
		// 当前项目
		timePicker_Min.setCurrentItem(new Date().getMinutes());
		// 标签
		timePicker_Min.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_minute));
	}

}
