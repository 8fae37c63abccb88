/*
 * Shows the students linked to the parent ID saved in the "globalvariable" preferences, and opens
 * a per-student screen when a row is tapped. onCreate wires the list view and builds an adapter
 * over an empty list, then starts an AsyncTask that calls StudentListDAL off the UI thread. When
 * the DAL's state is 0, the task swaps in the returned list and attaches the adapter. The adapter
 * and the click listener both read the studentList field, so they always see whichever list was
 * assigned last.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.StudentListDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.StudentListModel;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;

public class StudentAttendanceList extends Activity {
	private Context context;

	private ArrayList<StudentListModel> studentList;

	private ListView studentAttendanceListView;

	private ImageView StudentAttendanceBackBtn;

	private StudentListDAL studentListDAL;
	private AsyncStudentLsitDAL asyncStudentLsitDAL;

	private StudentAttendanceListAdapter studentAttendanceListAdapter;

	private TextView title;

	private String parentsID;

	private SharedPreferences globalvariablesp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.studentattendancelist);
		context = this;

		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// When no ParentsID has been saved, an empty string is passed on to the DAL.
		parentsID = globalvariablesp.getString("ParentsID", "");

		studentList = new ArrayList<StudentListModel>();

		studentAttendanceListView = (ListView) findViewById(R.id.StudentAttendance_ListView);

		studentAttendanceListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent studentAttendanceIndent = new Intent(
								StudentAttendanceList.this,
								StudentAttendanceListNewItem.class);
						// position indexes studentList directly, which lines up because the
						// adapter builds its rows from the same list in the same order.
						studentAttendanceIndent.putExtra("studentId",
								studentList.get(position).studentId);
						startActivity(studentAttendanceIndent);
					}
				});

		// The adapter is created here but only set on the list view after a successful load, so a
		// failed load leaves the list showing nothing.
		studentAttendanceListAdapter = new StudentAttendanceListAdapter(this);

		StudentAttendanceBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		StudentAttendanceBackBtn.setImageResource(R.drawable.backbaijiantou);
		StudentAttendanceBackBtn.setVisibility(View.VISIBLE);
		StudentAttendanceBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.main_title_textview_center);
		title.setText("学生列表");
		title.setVisibility(View.VISIBLE);

		studentListDAL = new StudentListDAL();
		asyncStudentLsitDAL = new AsyncStudentLsitDAL();
		asyncStudentLsitDAL.execute(0);
		
	}

	@Override
	protected void onDestroy() {
		// Cancelling with true interrupts a running background call, and AsyncTask then skips
		// onPostExecute, so no views are touched after destruction.
		asyncStudentLsitDAL.cancel(true);
		super.onDestroy();
	}

	class AsyncStudentLsitDAL extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// onPostExecute reads the result through the shared studentListDAL field, which points
			// to the same instance this call fills.
			studentListDAL = new StudentListDAL();
			studentListDAL.getStudentListDAL(context, parentsID, "0");
			return studentListDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only state 0 counts as success; any other value keeps the empty list and attaches no
			// adapter.
			if (result == 0) {
				studentList = studentListDAL.returnStudentList();
				studentAttendanceListView
						.setAdapter(studentAttendanceListAdapter);
			}
		}
	}

	private class StudentAttendanceListAdapter extends BaseAdapter {

		private Context mContext;

		public StudentAttendanceListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return studentList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the model; code in this class indexes studentList
			// directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder kept as the row's tag lets a recycled row skip findViewById and only reset
			// its text.
			StudentAttendanceView scAttendanceView;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.studentattendancelist_item, parent, false);
				scAttendanceView = new StudentAttendanceView();

				scAttendanceView.studentName = (TextView) convertView
						.findViewById(R.id.StudentAttendance_sName);

				convertView.setTag(scAttendanceView);
			} else {
				scAttendanceView = (StudentAttendanceView) convertView.getTag();
			}

			scAttendanceView.studentName.setText(studentList.get(position).studentName);

			return convertView;
		}
	}

	static class StudentAttendanceView {
		TextView studentName;
	}
}
