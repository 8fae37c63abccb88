/*
 * Lets the signed-in user change a password. onCreate picks the account ID from the
 * "globalvariable" preferences: UserID when LoginType is 0, DeviceID otherwise. It then wires a
 * button that checks the three fields before starting AsyncChangePassword. That task sends the
 * change through one of two DAL objects, keeps their result code in the shared state field and
 * reports it with a toast. AsyncNewChangePassword instead picks ParentsID or TeacherID by
 * UserType, sends it with Access_Token through ChangeStudentDAL, and treats only the string "ok"
 * as success.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.ChangeDevicePasswordDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.ChangePasswordDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.ChangeStudentDAL;
import com.peltera.NewestGps2014_Google_Kids_care.R;

public class ChangePasswordActivity extends Activity{
	private EditText oldpassword;
	private EditText newpassword;
	private Button changepassword;
	private EditText confirmpassword;
	private SharedPreferences globalvariablesp;
	private ChangePasswordDAL changePasswordDAL;
	private ChangeDevicePasswordDAL changeDevicePasswordDAL;
	private ChangeStudentDAL changeStudentDAL;
	/**
	 * Result code of the last attempt, written on the background thread and read in onPostExecute;
	 * 0 means success, and any other value, including the 100 set on an exception, shows the
	 * failure toast.
	 */
	private int state;
	/**
	 * Holds either a user ID or a device ID, depending on LoginType; it is -1 when the chosen key
	 * is absent.
	 */
	private int UserID;
	private ImageView button_Back;
	private TextView textview_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.changepasswordlayout);
		globalvariablesp = this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		changePasswordDAL = new ChangePasswordDAL();
		changeDevicePasswordDAL = new ChangeDevicePasswordDAL();
		changeStudentDAL = new ChangeStudentDAL();
		// Only LoginType 0 selects UserID; any other value, including the -1 default for a missing
		// key, falls through to DeviceID.
		if (globalvariablesp.getInt("LoginType", -1) == 0) {
			UserID = globalvariablesp.getInt("UserID", -1);
		} else {
			UserID = globalvariablesp.getInt("DeviceID", -1);
		}
		// Must run before the listeners below are set, because it assigns button_Back and
		// changepassword; calling setOnClickListener on them earlier would hit null fields.
		initView();
		
	// 返回处理事件
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		changepassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptiness is tested on trimmed text, but the match check below compares
				// untrimmed text, so "abc " and "abc" count as different even though both would be
				// sent as "abc".
				if (!oldpassword.getText().toString().trim().equals("")
						&& !newpassword.getText().toString().trim().equals("")
						&& !confirmpassword.getText().toString().trim().equals(
								"")) {
					if (!newpassword.getText().toString().equals(
							confirmpassword.getText().toString())) {
						Toast.makeText(ChangePasswordActivity.this,
								R.string.warming_change_password_equal, 5000)
								.show();
					} else {
						// The argument 0 is not read by doInBackground.
						new AsyncChangePassword().execute(0);
					}
				} else {
					Toast.makeText(ChangePasswordActivity.this,
							R.string.warming_change_password_null, 5000).show();
				}
			}
		});
	}

	private void initView() {
		// 设置自定义标题栏字体
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_changepassword);
		textview_title.setVisibility(View.VISIBLE);
		// 设置自定义标题栏左边按钮图片
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		// 设置修改密码界面样式
		oldpassword = (EditText) findViewById(R.id.oldpassword);
		newpassword = (EditText) findViewById(R.id.newpassword);
		confirmpassword = (EditText) findViewById(R.id.confirmpassword);
		changepassword = (Button) findViewById(R.id.changepassword_btn);
	}

	class AsyncChangePassword extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// An exception is logged and counts as a failed request (100, as a failed call).
			try {
				// LoginType is read again here and must agree with the branch that chose UserID in
				// onCreate, so that the ID and the DAL fit each other.
				if (globalvariablesp.getInt("LoginType", -1) == 0) {
					changePasswordDAL.getChangePasswordData(
							ChangePasswordActivity.this, UserID, oldpassword
									.getText().toString().trim(), newpassword
									.getText().toString().trim());
					// returnState is read right after the call, so state reflects this request.
					state = changePasswordDAL.returnState();
				} else {
					changeDevicePasswordDAL.getChangeDevicePasswordData(
							ChangePasswordActivity.this, UserID, oldpassword
									.getText().toString().trim(), newpassword
									.getText().toString().trim());
					state = changeDevicePasswordDAL.returnState();
				}
			} catch (Exception e) {
				e.printStackTrace();
				state = 100;
			}
			// The task returns null; its outcome reaches onPostExecute only through the state
			// field.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only exactly 0 counts as success.
			if (state==0) {
				Toast.makeText(ChangePasswordActivity.this,
						R.string.warming_change_password_sucess, 5000)
						.show();
			} else {
				Toast.makeText(ChangePasswordActivity.this,
						R.string.warming_change_password_fail, 5000).show();
			}

			super.onPostExecute(result);
		}
	}
	
	/**
	 * UserType 1 sends ParentsID and UserType 2 sends TeacherID, each with Access_Token; for any
	 * other UserType no call is made and the result is whatever returnStateStr already holds.
	 */
	class AsyncNewChangePassword extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			if (globalvariablesp.getInt("UserType", -1) == 1) {
				changeStudentDAL.getChangeStudent(ChangePasswordActivity.this, globalvariablesp.getString("ParentsID", ""),oldpassword.getText().toString().trim(),newpassword.getText().toString().trim(), globalvariablesp.getString("Access_Token", ""));
			} else if (globalvariablesp.getInt("UserType", -1) == 2){
				changeStudentDAL.getChangeStudent(ChangePasswordActivity.this, globalvariablesp.getString("TeacherID", ""),oldpassword.getText().toString().trim(),newpassword.getText().toString().trim(), globalvariablesp.getString("Access_Token", ""));
			}
			return changeStudentDAL.returnStateStr();
		}

		@Override
		protected void onPostExecute(String result) {
			// Putting the literal first means a null result is shown as failure rather than
			// throwing.
			if ("ok".equals(result)) {
				Toast.makeText(ChangePasswordActivity.this,
						R.string.warming_change_password_sucess, 5000)
						.show();
			} else {
				Toast.makeText(ChangePasswordActivity.this,
						R.string.warming_change_password_fail, 5000).show();
			}
		}
	}
}
