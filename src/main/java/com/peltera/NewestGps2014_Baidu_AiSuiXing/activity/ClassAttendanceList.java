/*
 * Lists the students of the selected class for a teacher and lets the teacher switch classes from
 * a drop-down popup. onCreate starts AsyncStudentLsitDAL, which loads students for TeacherID and
 * the stored ClassId and attaches the adapter on state 0; tapping a row opens
 * StudentAttendanceListNewItem with that student's id and name. The class icon starts
 * AsyncGetClassList and opens the popup, which is filled by parsing the ClassListString
 * preference. Choosing a class writes ClassId and Classname back to preferences and reloads the
 * students. Both adapters read the activity's studentList and classListModelList fields directly,
 * so replacing a field and then resetting or notifying its adapter is what refreshes a list.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.ClassDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.StudentListDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.ClassListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.StudentListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;

public class ClassAttendanceList extends Activity {
	private SharedPreferences globalvariablesp;
	private StudentListDAL studentListDAL;
	/**
	 * Starts empty and is replaced whole in onPostExecute; the adapter reads this field on every
	 * call, so it sees the new list.
	 */
	private ArrayList<StudentListModel> studentList;
	private StudentAttendanceListAdapter studentAttendanceListAdapter;
	private ListView studentAttendanceListView;
	/**
	 * Read once in onCreate; later loads reuse it, while ClassId is re-read from preferences on
	 * each load.
	 */
	private String teacherID;
	/**
	 * Holds the most recent student load; onDestroy cancels this one.
	 */
	private AsyncStudentLsitDAL asyncStudentLsitDAL;
	private ImageView classAttendanceBackBtn;
	private PopupWindow classPopupWindow;
	
	private ClassListMenuAdapter classListMenuAdapter;
	private ImageView main_title_classListImageView;
	/**
	 * Reassigned by ClassListMenupopupWindow and AsyncGetClassList; the menu adapter and the popup
	 * click handler both index it by position, so rows and list must stay in step.
	 */
	private ArrayList<ClassListModel> classListModelList;
	private View classListMenuView;
	private ClassDAL classDAL;
	private ResolveData resolveData;
	private TextView main_title_classTextView;
	private Context context;
	
	private TextView title;
	private String className;
	private AsyncGetClassList asyncClassLsitDAL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.studentattendancelist);
		
		resolveData = new ResolveData();
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		studentListDAL = new StudentListDAL();
		
		studentList = new ArrayList<StudentListModel>();
		
		classDAL = new ClassDAL();
		
		classListModelList = new ArrayList<ClassListModel>();
		
		teacherID = globalvariablesp.getString("TeacherID", "");
		
		asyncStudentLsitDAL = new AsyncStudentLsitDAL();
		
		// Starting the task before the adapter and ListView are set up works because onPostExecute
		// is posted to the main thread and so runs only after onCreate returns.
		asyncStudentLsitDAL.execute(0);
		
		studentAttendanceListAdapter = new StudentAttendanceListAdapter(context);
		
		
		studentAttendanceListView = (ListView) findViewById(R.id.StudentAttendance_ListView);
		studentAttendanceListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes studentList directly, which matches the rows because getCount
				// returns studentList.size().
				Intent classlistItemIntent = new Intent(ClassAttendanceList.this, StudentAttendanceListNewItem.class);
				classlistItemIntent.putExtra("studentId", studentList.get(position).studentId);
				classlistItemIntent.putExtra("studentName", studentList.get(position).studentName);
				startActivity(classlistItemIntent);
			}
			
		});
		
		/**
		 * 设置班级列表的按钮状态
		 */
		main_title_classTextView = (TextView) findViewById(R.id.main_title_classTextView);
		main_title_classTextView.setVisibility(View.VISIBLE);
		// Shows the stored class name, or empty text if none has been saved yet.
		main_title_classTextView.setText(globalvariablesp.getString("Classname", ""));
		
		main_title_classListImageView = (ImageView) findViewById(R.id.main_title_classListImageView);
		main_title_classListImageView.setVisibility(View.VISIBLE);
		main_title_classListImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v("获取班级列表", "------------");
				// A new task is made on each click because an AsyncTask can execute only once. The
				// popup first shows the cached ClassListString, and when the fetch returns 0 the
				// list is re-parsed and the adapter notified.
				asyncClassLsitDAL = new AsyncGetClassList();
				asyncClassLsitDAL.execute(0);
				ClassListMenupopupWindow();
			}
		});
		
		classAttendanceBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		classAttendanceBackBtn.setImageResource(R.drawable.backbaijiantou);
		classAttendanceBackBtn.setVisibility(View.VISIBLE);
		classAttendanceBackBtn.setOnClickListener(new OnClickListener()
		{
		    public void onClick(View v) {
		        finish();
		    }
		});
	}
	
	private void ClassListMenupopupWindow() {
		// 获取自定义布局文件classlist_menu的视图
		Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        Window window = getWindow();
        View v = window.findViewById(android.R.id.content); 
        int contentViewTop=rect.top;
		classListMenuView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.classlist_menu, null, true);
		// 创建PopupWindow实例
		classPopupWindow = new PopupWindow(classListMenuView,
		getResources().getDisplayMetrics().widthPixels*1/5,
		LayoutParams.WRAP_CONTENT, true);
		// A background is set because, on older platform versions, outside touches dismiss a
		// PopupWindow only when it has one.
		classPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		classPopupWindow.setFocusable(true);
		classPopupWindow.setTouchable(true);
		classPopupWindow.setOutsideTouchable(true);
		
		// The width is one fifth of the screen and the x offset four fifths: on a 1080 px screen
		// the popup is 216 px wide and shifted 864 px, so it ends at 1080 px when the anchor
		// starts at the left edge.
		classPopupWindow.showAsDropDown(findViewById(R.id.StudentAttendanceListTittle), getResources().getDisplayMetrics().widthPixels*4/5, 0);
		classPopupWindow.update();
		
		// An absent preference yields "", which is what returnClassList then parses.
		classListModelList = resolveData.returnClassList(globalvariablesp.getString("ClassListString", ""));
		ListView classlistView = (ListView) classListMenuView.findViewById(R.id.menuclass_ListView);
		classListMenuAdapter = new ClassListMenuAdapter(context);
		classlistView.setAdapter(classListMenuAdapter);
		
		classlistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// commit writes synchronously, so the new ClassId is stored before the student
				// task started next reads it on its background thread.
				globalvariablesp.edit().putString("ClassId", classListModelList.get(position).classId).putString("Classname", classListModelList.get(position).className).commit();
				asyncStudentLsitDAL = new AsyncStudentLsitDAL();
				asyncStudentLsitDAL.execute(0);
				main_title_classTextView.setText(globalvariablesp.getString("Classname", ""));
				classPopupWindow.dismiss();
			}
			
		});
	}
	
	
	
	@Override
	protected void onDestroy() {
		// cancel(true) interrupts the latest student load, so its onPostExecute is replaced by
		// onCancelled and does not touch the destroyed views.
		asyncStudentLsitDAL.cancel(true);
		super.onDestroy();
	}

	class AsyncGetClassList extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// Teacher ID and token are read from preferences on each run rather than kept in
			// fields.
			classDAL = new ClassDAL();
			classDAL.getClassDAL(context, globalvariablesp.getString("TeacherID", ""), globalvariablesp.getString("Access_Token", ""));
			return classDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The new list is not taken from classDAL; on state 0 it is re-parsed from the
			// ClassListString preference. Any other state leaves the popup's current list as it
			// is.
			if (result == 0) {
				classListModelList = resolveData.returnClassList(globalvariablesp.getString("ClassListString", ""));
				classListMenuAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	class AsyncStudentLsitDAL extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			studentListDAL = new StudentListDAL();
			// ClassId is re-read on each run, so a class picked in the popup takes effect on the
			// next load.
			studentListDAL.getStudentListDAL(context,teacherID,globalvariablesp.getString("ClassId", ""));
			return studentListDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// On success the adapter is set again, so the ListView re-reads the count of the new
			// list. On failure the previous rows stay displayed.
			if (result == 0) {
				studentList = studentListDAL.returnStudentList();
				studentAttendanceListView.setAdapter(studentAttendanceListAdapter);
			}
		}
	}
	
	
	private class StudentAttendanceListAdapter extends BaseAdapter {
		private Context mContext;
		
		public StudentAttendanceListAdapter(Context c) {
			this.mContext = c;
		}
		
		@Override
		public int getCount() {
			return studentList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the model; callers index studentList themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StudentAttendanceView studentAttendanceView;
			// A new row view is inflated only when none is recycled; the holder saved with setTag
			// then spares findViewById on reuse.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.studentattendancelist_item, parent,false);
				studentAttendanceView = new StudentAttendanceView();
				studentAttendanceView.studentName = (TextView) convertView.findViewById(R.id.StudentAttendance_sName);
				convertView.setTag(studentAttendanceView);
			}
			else
			{
				studentAttendanceView = (StudentAttendanceView) convertView.getTag();
			}
			
			studentAttendanceView.studentName.setText(studentList.get(position).studentName);
			
			return convertView;
		}

	}
	
	static class StudentAttendanceView {
		TextView studentName;
	}
	
	
	private class ClassListMenuAdapter extends BaseAdapter {
		private Context mContext;
		
		public ClassListMenuAdapter(Context c) {
			this.mContext = c;
		}
		
		@Override
		public int getCount() {
			// Reads the field live, so replacing classListModelList and calling
			// notifyDataSetChanged resizes the menu.
			return classListModelList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClassView classView;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.classlist_menu_item, parent,false);
				classView = new ClassView();
				classView._className = (TextView) convertView.findViewById(R.id.classMenuItemId);
				convertView.setTag(classView);
			}
			else
			{
				classView = (ClassView) convertView.getTag();
			}
			// position is the same index the popup click handler uses to pick classId and
			// className.
			classView._className.setText(classListModelList.get(position).className);
			return convertView;
		}

	}
	
	static class ClassView 
	{
		TextView _className;
	}
}
