/*
 * Lists one student's attendance records, one row per day. onCreate titles the screen with the
 * studentName extra and starts AsyncAttendanceList with the studentId extra. The task picks the
 * logged-in teacher's or parent's id from the globalvariable preferences, fetches records from a
 * fixed start time up to now, and on success builds one text per day for a plain ArrayAdapter.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.AttendanceDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.Attendance;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.AttendanceModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.CaseData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A student's attendance records (extra studentId, and studentName for the title), fetched as
 * the parent (UserType 1) or the teacher (UserType 2) who is logged in.
 */
public class StudentAttendanceListNewItem extends Activity {

	private Context context;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.studentattendancelist);
		context = this;
		String studentName = getIntent().getStringExtra("studentName");
		TextView title = (TextView) findViewById(R.id.main_title_textview_center);
		// Without a studentName extra the generic attendance title is shown.
		title.setText(studentName == null ? getString(R.string.attendance_title) : studentName);
		title.setVisibility(View.VISIBLE);
		ImageView back = (ImageView) findViewById(R.id.main_title_button_left);
		back.setImageResource(R.drawable.backbaijiantou);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.StudentAttendance_ListView);
		// A missing studentId extra is passed on as null.
		new AsyncAttendanceList().execute(getIntent().getStringExtra("studentId"));
	}

	class AsyncAttendanceList extends AsyncTask<String, Integer, Integer> {
		private AttendanceDAL attendanceDAL = new AttendanceDAL();

		@Override
		protected Integer doInBackground(String... params) {
			SharedPreferences sp = getSharedPreferences("globalvariable", MODE_PRIVATE);
			// UserType 2 sends TeacherID; every other value, including a missing one, sends
			// ParentsID.
			String userId = sp.getInt("UserType", 0) == 2 ? sp.getString("TeacherID", "")
					: sp.getString("ParentsID", "");
			// The end time is the current moment in the same "yyyy/MM/dd HH:mm:ss" form as the
			// start time.
			attendanceDAL.getAttendanceDAL(context, params[0], userId, "2014/09/10 00:00:00",
					new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()),
					sp.getString("Access_Token", ""));
			return attendanceDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			// On a failed fetch only a toast is shown and no adapter is set, so the list stays
			// empty.
			if (state != 0) {
				Toast.makeText(context, new CaseData().returnStr(context, "state", state),
						Toast.LENGTH_SHORT).show();
				return;
			}
			ArrayList<String> rows = new ArrayList<String>();
			for (AttendanceModel day : attendanceDAL.returnAttendanceList()) {
				// Each row is the day's date, an optional day-off note, then one line per record;
				// for example a day with two records gives three lines.
				StringBuilder row = new StringBuilder(day.date);
				// The day-off note and the in/out label are chosen by comparing with "1", so a
				// null value reads as not off and as out.
				if ("1".equals(day.off)) {
					row.append("  ").append(getString(R.string.attendance_off));
				}
				for (Attendance a : day.list) {
					row.append('\n').append(a.time).append("  ").append(getString(
							"1".equals(a.in) ? R.string.attendance_in : R.string.attendance_out));
				}
				rows.add(row.toString());
			}
			// An empty result still gets its adapter, leaving the list blank under the toast.
			if (rows.isEmpty()) {
				Toast.makeText(context, R.string.attendance_none, Toast.LENGTH_SHORT).show();
			}
			listView.setAdapter(new ArrayAdapter<String>(context,
					R.layout.studentattendancelist_item, R.id.StudentAttendance_sName, rows));
		}
	}
}
