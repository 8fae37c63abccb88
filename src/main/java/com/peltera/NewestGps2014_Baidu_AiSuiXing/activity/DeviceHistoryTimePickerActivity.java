/*
 * Lets the user pick a time range for a device's history: today, the three days before today, or a
 * custom start and end. The radio group sets timeTypeInt and hides or shows the start and end text
 * views. Tapping either text view opens a full-screen popup with five wheels, and its confirm
 * button writes a year-month-day hour:minute string into that text view. The main confirm button
 * calls getTime() to turn the mode into startTimeStr and endTimeStr, saves both to the
 * "globalvariable" preferences, and starts JiMiDevicesHistoryActivity with the stored DeviceID.
 * The popup view and its wheels are inflated once in init() and reused by every popup.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.WheelView.WheelView;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeviceHistoryTimePickerActivity extends Activity {

	private TextView startTimeTxt, endTimeTxt,deviceHistoryTimePickerTittle;
	
	private RadioGroup timePickerRadioGroup;
	private RadioButton timePickerRadioBtn_Today, timePickerRadioBtn_LastThreeDay, timePickerRadioBtn_SelfDefined;
	private Button comfirmBtn;
	private PopupWindow popupWindow;
	private int timeTypeInt; // 0->今天;1->最近三天;2->自定义;
	private SharedPreferences globalvariablesp;
	/**
	 * Only getTime() sets these, so they stay null until the confirm button is pressed.
	 */
	private String startTimeStr, endTimeStr;
	private ImageView backBtn;
	
	/**
	 * Inflated once in init(). Each PopupWindow made in popoFilterTimePicker wraps this same view,
	 * so the wheels keep their last positions between openings.
	 */
	private View timePickView;
	private WheelView timePicker_Year = null;
	private WheelView timePicker_Month = null;
	private WheelView timePicker_Day = null;
	private WheelView timePicker_Hour = null;
	private WheelView timePicker_Min = null;
	private Button popWinComfirmBtn;
	private Button popWinCancelBtn;
	private int timeInt; // 0->开始时间;1->结束时间;
	/**
	 * Loaded in initiWheelView. A wheel's getCurrentItem() is used as an index into the matching
	 * array, so each wheel's adapter must be built from that same array.
	 */
	private String[] year;
	private String[] month;
	private String[] day;
	private String[] hour;
	private String[] mins;
	
	/**
	 * Values for timeInt that choose which text view gets the popup's result.
	 */
	private final int STARTTIME = 0;
	private final int ENDTIME = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistorytimepicker);
		init();
		// Only the three known button ids change timeTypeInt. Any other id leaves the previous
		// mode in place.
		timePickerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == timePickerRadioBtn_Today.getId()) {
					timeTypeInt = 0;
					editeTextShowOrClose(timeTypeInt);
				} else if (checkedId == timePickerRadioBtn_LastThreeDay.getId()) {
					timeTypeInt = 1;
					editeTextShowOrClose(timeTypeInt);
				} else if (checkedId == timePickerRadioBtn_SelfDefined.getId()) {
					timeTypeInt = 2;
					editeTextShowOrClose(timeTypeInt);
				}
			}
		});

		comfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getTime() fills startTimeStr and endTimeStr for the current mode, and they are
				// saved under "StartTimeStr" and "EndTimeStr". commit() writes synchronously, so
				// both values are stored before JiMiDevicesHistoryActivity starts.
				getTime();
				globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
				globalvariablesp.edit().putString("StartTimeStr", startTimeStr).putString("EndTimeStr", endTimeStr)
						.commit();
				Intent intent = new Intent(DeviceHistoryTimePickerActivity.this, JiMiDevicesHistoryActivity.class);
				// If DeviceID was never stored, 0 is passed as the device id.
				intent.putExtra("deviceId", globalvariablesp.getInt("DeviceID", 0));
				intent.putExtra("picked", true);
				startActivity(intent);
			}
		});
		
		startTimeTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The value is also passed as a parameter, so the popup's confirm listener
				// captures this choice when it is created.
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
				finish();
			}
		});
	}

	/**
	 * Starts in mode 0 (today). The wheel fields must be looked up before initiWheelView() runs,
	 * because that method sets their adapters and positions.
	 */
	private void init() {
		timeTypeInt = 0;
		timeInt = 0;
		timePickerRadioGroup = (RadioGroup) findViewById(R.id.deviceHistoryTimePicker_RadioGroup);
		timePickerRadioBtn_Today = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_Today);
		timePickerRadioBtn_LastThreeDay = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_LastThreeDay);
		timePickerRadioBtn_SelfDefined = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_SelfDefined);
		comfirmBtn = (Button) findViewById(R.id.deviceHistoryTimePicker_TimeConfirm);
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		deviceHistoryTimePickerTittle = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTimePickerTittle.setText(R.string.deviceshistorytimepick_timeset);
		deviceHistoryTimePickerTittle.setVisibility(View.VISIBLE);
		startTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_StartTime);
		endTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_EndTime);
		
		LayoutInflater inflatePickView = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the attachToRoot flag has no effect and the inflated view itself is
		// returned, ready to be the popup's content.
		timePickView = inflatePickView.inflate(R.layout.timepicker_view, null, true);
		popWinComfirmBtn = (Button) timePickView.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView.findViewById(R.id.timepicker_cancelbtn);
		timePicker_Year = (WheelView) timePickView.findViewById(R.id.timepicker_year);
		timePicker_Month = (WheelView) timePickView.findViewById(R.id.timepicker_month);
		timePicker_Day = (WheelView) timePickView.findViewById(R.id.timepicker_day);
		timePicker_Hour = (WheelView) timePickView.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView.findViewById(R.id.timepicker_minutes);
		initiWheelView();
	}

	/**
	 * Turns timeTypeInt into the two strings. Mode 0 gives today 0:00 to today 23:59. Mode 1 gives
	 * the day three days back at 0:00 to yesterday at 23:59, so today is left out and three full
	 * days are covered. Mode 2 copies the text views. Any other value leaves both strings
	 * unchanged.
	 */
	private void getTime() {
		if (timeTypeInt == 0) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				// The start hour is written as "0:00" with no leading zero, while the end uses
				// "23:59".
				startTimeStr = formatter.format(curDate) + " 0:00";
				endTimeStr = formatter.format(curDate) + " 23:59";
				Log.i("timeTypeInt", timeTypeInt + "");
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (timeTypeInt == 1) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Calendar startTimeC = Calendar.getInstance();
				// Calendar.add carries across month and year boundaries, so three days back from
				// the 2nd of a month falls in the previous month.
				startTimeC.add(Calendar.DATE, -3);
				Calendar endTimeC = Calendar.getInstance();
				endTimeC.add(Calendar.DATE, -1);
				startTimeStr = formatter.format(startTimeC.getTime()) + " 0:00";
				endTimeStr = formatter.format(endTimeC.getTime()) + " 23:59";
				Log.i("timeTypeInt", timeTypeInt + "");
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (timeTypeInt == 2) {
			try {
				// In custom mode the text is taken exactly as the views show it, with no parsing
				// and no comparison of start against end.
				startTimeStr = startTimeTxt.getText().toString().trim();
				endTimeStr = endTimeTxt.getText().toString().trim();
				Log.i("timeTypeInt", timeTypeInt + "");
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The parameter shadows the field of the same name. Modes 0 and 1 hide the text views; any
	 * other value shows them.
	 */
	private void editeTextShowOrClose(int timeTypeInt) {
		if (timeTypeInt == 0 || timeTypeInt == 1) {
			startTimeTxt.setVisibility(View.GONE);
			endTimeTxt.setVisibility(View.GONE);

		} else {
			startTimeTxt.setVisibility(View.VISIBLE);
			endTimeTxt.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A new focusable, full-screen PopupWindow is built on every call around the shared
	 * timePickView. Both button listeners are replaced each time, so they refer to this popup and
	 * this timeInt.
	 */
	private void popoFilterTimePicker(final int timeInt){
		try {
			popupWindow = new PopupWindow(timePickView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, true);
			
			popWinComfirmBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each string is looked up by the wheel's current index in its array. With
					// cyclic wheels, that index stays within the adapter's range.
					String yearStr = year[timePicker_Year.getCurrentItem()];
					String monthStr = month[timePicker_Month.getCurrentItem()];
					String dayStr = day[timePicker_Day.getCurrentItem()];
					String hourStr = hour[timePicker_Hour.getCurrentItem()];
					String minStr = mins[timePicker_Min.getCurrentItem()];
					if (timeInt == STARTTIME) {
						startTimeTxt.setText(yearStr+"-"+monthStr+"-"+dayStr+" "+hourStr+":"+minStr);
					}else if (timeInt == ENDTIME) {
						endTimeTxt.setText(yearStr+"-"+monthStr+"-"+dayStr+" "+hourStr+":"+minStr);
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

			// Anchored to the activity's root layout at right and vertical center, shifted 140
			// pixels down.
			popupWindow.showAtLocation((View) DeviceHistoryTimePickerActivity.this.findViewById(R.id.deviceHistoryTimePickerLayout),
					Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 140);
			popupWindow.update();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets each wheel to the current date and time. Date.getYear() returns the year minus 1900,
	 * and that value plus 2 becomes the year index. getMonth() is zero-based and is used directly.
	 * getDate() is one-based, so 1 is subtracted: the 5th maps to index 4. Hours (0–23) and
	 * minutes (0–59) are used directly as indexes.
	 */
	private void initiWheelView(){
		year=getResources().getStringArray(R.array.timepicker_year_array);
		month=getResources().getStringArray(R.array.timepicker_month_array);
		day=getResources().getStringArray(R.array.timepicker_day_array);
		hour=getResources().getStringArray(R.array.timepicker_hour_array);
		mins=getResources().getStringArray(R.array.timepicker_mins_array);
		timePicker_Year.setAdapter(new ArrayWheelAdapter<String>(year));
		// The date wheels show 7 rows and the time wheels show 5. All five wheel around from the
		// last item to the first.
		timePicker_Year.setVisibleItems(7);
		timePicker_Year.setCyclic(true);
		timePicker_Year.setCurrentItem((new Date().getYear())+2);
		timePicker_Year.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_year));
		
		timePicker_Month.setAdapter(new ArrayWheelAdapter<String>(month));
		timePicker_Month.setVisibleItems(7);
		timePicker_Month.setCyclic(true);
		timePicker_Month.setCurrentItem(new Date().getMonth());
		timePicker_Month.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_month));
		
		timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));
		timePicker_Day.setVisibleItems(7);
		timePicker_Day.setCyclic(true);
		timePicker_Day.setCurrentItem(new Date().getDate()-1);
		timePicker_Day.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_day));
		
		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		timePicker_Hour.setVisibleItems(5);
		timePicker_Hour.setCyclic(true);
		timePicker_Hour.setCurrentItem(new Date().getHours());
		timePicker_Hour.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_hour));
		
		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		timePicker_Min.setVisibleItems(5);
		timePicker_Min.setCyclic(true);
		timePicker_Min.setCurrentItem(new Date().getMinutes());
		timePicker_Min.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_minute));
	}
}
