/*
 * Shows a campus page inside StudentmainActivity. Both title buttons open the host's sliding menu,
 * and the attendance entry opens a list chosen by the stored UserType. The "globalvariable"
 * preferences are loaded once the view is built and are read again on each tap.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.NewestGps2014_Google_Kids_care.R;

/**
 * The lint warning is suppressed because the fragment has a constructor with arguments; the empty
 * constructor lets the system recreate it.
 */
@SuppressLint("ValidFragment")
public class SchoolPaperActivity extends Fragment {

	private ImageView main_title_button, main_title_button_left;
	private TextView main_title_textview_left;
	private StudentmainActivity sa;
	private Context context;
	private View mView;
	private LinearLayout attendancemanagement;
	private SharedPreferences globalvariablesp;

	public SchoolPaperActivity(){
	}

	public SchoolPaperActivity(StudentmainActivity sa){	
		this.sa = sa;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView(inflater, container);
		// Assigned after initView has attached the listeners, which works because the listener
		// that uses it only runs on a later tap.
		globalvariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		return mView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		context = getActivity().getApplicationContext();
		// The host activity replaces whatever was passed to the constructor, so this fragment must
		// be attached to a StudentmainActivity or the cast fails.
		sa = (StudentmainActivity) getActivity();
		mView = inflater.inflate(R.layout.schoolpaper, container, false);
		main_title_button_left = (ImageView) mView.findViewById(R.id.main_title_button_left);
		main_title_button = (ImageView) mView.findViewById(R.id.main_title_button);
		main_title_textview_left = (TextView)mView.findViewById(R.id.main_title_textview_left);
		main_title_textview_left.setText("\u6821\u8baf\u901a");

		attendancemanagement = (LinearLayout)mView.findViewById(R.id.attendancemanagement);

		main_title_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				sa.getSlidingMenu().showMenu();
			}	
		});

		main_title_button_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				sa.getSlidingMenu().showMenu();
			}	
		});

		attendancemanagement.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// UserType 1 opens StudentAttendanceList and UserType 2 opens ClassAttendanceList.
				// Any other value, including the default 0 when nothing is stored, does nothing.
				if(globalvariablesp.getInt("UserType", 0) == 1){
					Intent intent = new Intent(context, StudentAttendanceList.class);
					startActivity(intent);
				}else if(globalvariablesp.getInt("UserType", 0) == 2){
					Intent intent = new Intent(context, ClassAttendanceList.class);
					startActivity(intent);
				}
			}
		});
	}		
}
