/*
 * Builds the student settings page that StudentmainActivity shows as its content, and wires its
 * title bar and option rows. Both title images open the host's sliding menu. The change-password,
 * help and about rows each start their own activity. The host reference is taken from
 * getActivity() while the view is built, so any activity passed to the constructor is replaced at
 * that point.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltera.NewestGps2014_Google_Kids_care.R;

/**
 * Silences the lint check on fragments with non-default constructors, since the second constructor
 * receives the host activity.
 */
@SuppressLint("ValidFragment")
public class StudentSettingActivity extends Fragment  {
	private View mView;
	private ImageView main_title_button_left;
	private ImageView main_title_button;
	private TextView main_title_textview_left;	
	private RelativeLayout change_password;
	private RelativeLayout help;
	private RelativeLayout about;
	private Button sign_out;
	private SharedPreferences sp;
	private SharedPreferences globalvariablesp;
	private StudentmainActivity sa;
	private Context context;
	private Resources res;
	
	/**
	 * When the framework recreates this fragment it uses this constructor, so sa starts null until
	 * initView assigns it.
	 */
	public StudentSettingActivity(){
	}

	public StudentSettingActivity(StudentmainActivity sa){
		this.sa=sa;		                                                    
	}
	@Override                                                          
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		initView(inflater,container);
		globalvariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		return mView;	
	}
	private void initView(LayoutInflater inflater, ViewGroup container) {
		// This application context is used only to build the intents for the three option rows.
		context=getActivity().getApplicationContext();
		res=getActivity().getResources();
		// Replaces the constructor argument, so the menu clicks always reach the activity this
		// fragment is attached to. The cast throws if the host is not a StudentmainActivity.
		sa=(StudentmainActivity) getActivity();
		mView = inflater.inflate(R.layout.studentmore, container, false);
		main_title_button_left = (ImageView) mView.findViewById(R.id.main_title_button_left);
		main_title_button = (ImageView) mView.findViewById(R.id.main_title_button);
		main_title_textview_left=(TextView) mView.findViewById(R.id.main_title_textview_left);
		// The title text comes from resources, so it follows the device language.
		main_title_textview_left.setText(res.getString(R.string.StudentSettingActivity_title));	
		change_password = (RelativeLayout) mView.findViewById(R.id.change_password);
		help = (RelativeLayout) mView.findViewById(R.id.Help);
		about = (RelativeLayout) mView.findViewById(R.id.about);
		sign_out = (Button) mView.findViewById(R.id.ExitButton);		
		//打开侧滑菜单的点击事件		
		main_title_button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				sa.getSlidingMenu().showMenu();		
			}
		});
		
		//打开侧滑菜单的点击事件
		main_title_button_left.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				sa.getSlidingMenu().showMenu();			
			}
		});
		
		//跳转到修改密码界面的点击事件
		change_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is built from the application context, but the fragment's
				// startActivity launches it through the host activity.
				Intent intent = new Intent(context,ChangePasswordActivity.class);
				startActivity(intent);
			}
		});
		//跳转到帮助界面的点击事件
		help.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,HelpActivity.class);
						startActivity(intent);		
					}
				});
		//跳转到关于界面的点击事件
		about.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,AboutActivity.class);
			startActivity(intent);		
		}
	});

sign_out.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	}
	
});
			
}	
}
