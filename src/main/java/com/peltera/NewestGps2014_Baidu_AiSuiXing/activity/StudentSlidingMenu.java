/*
 * Builds the side menu of the student main screen, shows the stored user name, and maps each menu
 * row to a content page. A row that changes page creates a new fragment, hands it the host, and
 * passes it to switchFragment. That calls StudentmainActivity.switchContent, which replaces the
 * content and closes the menu. The log-out row opens a confirmation dialog from dialog(). On
 * confirm, the dialog stops JPush if it is running, clears the auto-login flag, finishes the host
 * and opens LoginActivity. The globalvariable preferences supply the user name, and newContent
 * keeps the page built most recently.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.peltera.NewestGps2014_Google_Kids_care.R;

@SuppressLint("ValidFragment")
public class StudentSlidingMenu extends Fragment {
	/**
	 * The preferences file whose isAuto flag is set to false on log-out.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	private View mView;
	private SharedPreferences sp;
	private SharedPreferences globalvariablesp;
	private TextView diaplayNameTextView;
	private TextView login_outTextView;


	private StudentmainActivity sa;
	private LinearLayout home2LinearLayout;
	private LinearLayout location2LinearLayout;

	private LinearLayout school2busLinearLayout;
	private LinearLayout school2LinearLayout;
	private LinearLayout messageLinearLayout;
	private LinearLayout campuscard2LinearLayout;
	private LinearLayout settingLinearLayout;

	private LinearLayout schoolpaperLinearLayout;
	private LinearLayout warmLinearLayout;
	private LinearLayout deviceLinearLayout;
	private String diaplayName;
	private String shenfen;
	private TextView shenfenTextView;
	/**
	 * Each row that switches pages overwrites this field, so it holds the page created by the last
	 * such click.
	 */
	private Fragment newContent = null;
	
	public StudentSlidingMenu() {
	}

	/**
	 * StudentmainActivity.onCreate uses this constructor when it installs the menu into
	 * menu_frame.
	 */
	public StudentSlidingMenu(StudentmainActivity sa) {
		this.sa=sa;		                                                    
	}

	@Override                                                          
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		initView(inflater,container);
		return mView;		
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		// The same globalvariable preferences file is read by StudentmainActivity and written by
		// its class-list task.
		globalvariablesp=getActivity().getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		// Replaces the constructor argument with the attached activity, as the settings page does.
		sa=(StudentmainActivity) getActivity();
		mView= inflater.inflate(R.layout.student_slidingmenulist, container, false);			
		home2LinearLayout = (LinearLayout) mView.findViewById(R.id.home2LinearLayout);
		location2LinearLayout = (LinearLayout) mView.findViewById(R.id.location2LinearLayout);

		schoolpaperLinearLayout = (LinearLayout) mView.findViewById(R.id.schoolpaperLinearLayout);		
		school2busLinearLayout = (LinearLayout) mView.findViewById(R.id.school2busLinearLayout);		
		school2LinearLayout = (LinearLayout) mView.findViewById(R.id.school2LinearLayout);		
		messageLinearLayout = (LinearLayout) mView.findViewById(R.id.messageLinearLayout);
		campuscard2LinearLayout = (LinearLayout) mView.findViewById(R.id.campuscard2LinearLayout);
		settingLinearLayout = (LinearLayout) mView.findViewById(R.id.settingLinearLayout);
		warmLinearLayout=(LinearLayout) mView.findViewById(R.id.warmLinearLayout);
		deviceLinearLayout=(LinearLayout) mView.findViewById(R.id.deviceLinearLayout);
		diaplayNameTextView = (TextView) mView.findViewById(R.id.diaplayName);
		shenfenTextView=(TextView) mView.findViewById(R.id.shenfen);
		login_outTextView=(TextView) mView.findViewById(R.id.login_outTextView);
		// Falls back to an empty string when no UserName is stored, which leaves the name label
		// blank.
		diaplayName=globalvariablesp.getString("UserName","");
		diaplayNameTextView.setText(diaplayName);
		shenfenTextView.setText(shenfen);
		// The role label is hidden whatever text it was given.
		shenfenTextView.setVisibility(View.GONE);
		
		home2LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Each click builds a fresh page instance, so returning to a page does not reuse
				// the earlier fragment or its state.
				newContent = new StudentHomeActivity(sa);		
				if (newContent != null){
					switchFragment(newContent);
				}
			}
		});
		
		location2LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newContent = new StudentLocationServiceActivity(sa);		
				if (newContent != null){
					switchFragment(newContent);
				}		
			}
		});
		


		schoolpaperLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newContent = new SchoolPaperActivity(sa);		
				if (newContent != null){
					switchFragment(newContent);
				}		
			}
		});
		
		school2busLinearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				
			}
		});

		school2LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			}			
		});
		
		messageLinearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			
			}
		});
		
		campuscard2LinearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		settingLinearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				newContent = new StudentSettingActivity(sa);		
				if (newContent != null){
					switchFragment(newContent);
				}			
			}
		});
		
		warmLinearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				newContent = new WarmNewActivity(sa);		
				if (newContent != null){
					switchFragment(newContent);
				}			
			}
		});
		
		deviceLinearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				newContent = new DeviceListActivity(sa);		
				if (newContent != null){
					switchFragment(newContent);
				}	
			}
		});
		
		login_outTextView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog();
			}
		});	
	}
	
	
	
	
	/**
	 * Asks for confirmation before logging out. Cancel only dismisses the dialog, so nothing is
	 * stopped or cleared unless the positive button is pressed.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage((String) getActivity().getResources().getText(R.string.app_suretologout));

		builder.setTitle((String) getActivity().getResources().getText(R.string.app_prompt));
		builder.setPositiveButton((String) getActivity().getResources().getText(R.string.app_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
				        // Checks first so that stopPush runs only while push delivery is active.
				        if (JPushInterface.isPushStopped(getActivity().getApplicationContext()) == false) {// 停止极光推送
				        	JPushInterface.stopPush(getActivity().getApplicationContext());
				            Log.i("JPush", "dialog()停止极光推送");
				        }	
						dialog.dismiss();	
						// commit writes synchronously, so isAuto is
						// already stored as false before this screen finishes.
						sp = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
						sp.edit().putBoolean("isAuto", false).commit();
						// Finishing the host takes the main screen out of the back stack, so
						// pressing back on the login screen does not return to it.
						Intent intent = new Intent(getActivity().getApplicationContext(),LoginActivity.class);						
						getActivity().finish();
						startActivity(intent);
					}
				});
		builder.setNegativeButton((String) getActivity().getResources().getText(R.string.app_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	
	}
	
	
	/**
	 * Returns early when the fragment is detached, for example when a click arrives after it has
	 * left its activity. Under any host other than StudentmainActivity it does nothing.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;
		
		if (getActivity() instanceof StudentmainActivity) {
			// This local variable shadows the field, so the switch always goes through the
			// activity that is attached right now.
			StudentmainActivity sa = (StudentmainActivity) getActivity();
			sa.switchContent(fragment);
		}
	}
}
