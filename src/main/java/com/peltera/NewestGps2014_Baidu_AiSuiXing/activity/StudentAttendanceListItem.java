/*
 * Loads attendance records for one student on a calendar screen. onCreate reads the studentId
 * extra, sets the ExtendedCalendarView's month header background, then runs an AsyncTask that
 * calls AttendanceDAL with the student ID, the stored parent ID and access token, a fixed start
 * time and the current time as the end. When the DAL reports state 0, its list replaces
 * attendanceList.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.AttendanceDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.AttendanceModel;
import com.peltera.NewestGps2014_Google_Kids_care.R;
import com.tyczj.extendedcalendarview.ExtendedCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StudentAttendanceListItem extends Activity {
	
	private Context context;
	private ArrayList<AttendanceModel> attendanceList;
	private AsyncAttendanceList asyncAttendanceList;
	private AttendanceDAL attendanceDAL;
	private SharedPreferences globalvariablesp;
	private String studentId;
	private ExtendedCalendarView calendar;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.studentattendancedate);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// getExtras() returns null for an intent without extras, so the caller must supply
		// studentId.
		studentId = getIntent().getExtras().getString("studentId");
		
		calendar = (ExtendedCalendarView) findViewById(R.id.calendar);
		Drawable monthBackground = getResources().getDrawable(com.tyczj.extendedcalendarview.R.drawable.baidi);
		calendar.setMonthTextBackgroundDrawable(monthBackground);
		
		attendanceList = new ArrayList<AttendanceModel>();
		attendanceDAL = new AttendanceDAL();
		asyncAttendanceList = new AsyncAttendanceList();
		asyncAttendanceList.execute(0);
	}
	
	/**
	 * Formats the current local time with a 24-hour clock, in the same yyyy/MM/dd HH:mm:ss pattern
	 * as the fixed start string, so both ends of the range share one format.
	 */
	private String getDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sDateFormat.format(new Date());
	}
	
	class AsyncAttendanceList extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			attendanceDAL = new AttendanceDAL();
			// The preferences are read on the background thread; a missing ParentsID or
			// Access_Token becomes an empty string.
			attendanceDAL.getAttendanceDAL(context,studentId,globalvariablesp.getString(
					"ParentsID", ""),"2014/09/10 00:00:00",getDate(),globalvariablesp.getString("Access_Token", ""));
			return attendanceDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Any state other than 0 leaves attendanceList as the empty list created in onCreate.
			if (result == 0) {
				attendanceList = attendanceDAL.returnAttendanceList();
			}
		}

	}
	
}
