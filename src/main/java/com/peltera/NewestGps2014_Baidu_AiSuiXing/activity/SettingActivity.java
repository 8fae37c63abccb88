/*
 * Lets the user enter a host string, passes it to the shared AppData application object and stores
 * it under the key "url" in a private preferences file. Each time the screen resumes, onResume
 * refills the field from that file, so a saved value reappears and an empty field shows the hint.
 * Save trims the text, updates AppData, writes the value with commit and closes the screen. Cancel
 * closes the screen without writing.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

public class SettingActivity extends Activity {

	private EditText urlEdit;
	private Button settingSaveBtn, settingCancelBtn;

	private Context context;
	private Resources res;

	private SharedPreferences sp;
	private final String PREFS_NAME = "MY_GPS_UserInfo";

	private AppData appData;
	
	private String urlStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settinglayout);
		
		context = this;
		res = context.getResources();

		// The cast only succeeds when the application object is an AppData; otherwise it throws
		// ClassCastException.
		appData = (AppData) getApplicationContext();

		urlEdit = (EditText) findViewById(R.id.setting_ip);
		urlEdit.setHint(R.string.loginIP);

		settingSaveBtn = (Button) findViewById(R.id.setting_btn_save);
		settingSaveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// SaveUserData reads urlStr from this field rather than from a parameter, so the
				// field must be set before that call.
				urlStr = urlEdit.getText().toString().trim();
				appData.setHost(urlStr);
				SaveUserData();
				finish();
			}
		});

		settingCancelBtn = (Button) findViewById(R.id.setting_btn_cancel);
		settingCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void LoadUserData() {
		try {
			sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String userUrl = sp.getString("url", "");

			urlEdit.setText(userUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void SaveUserData() {
		try {
			sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// commit writes synchronously on the UI thread; its boolean result is ignored.
			editor.putString("url", urlStr).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and on every later resume, so it overwrites any text typed before
		// the user left and came back.
		LoadUserData();
		super.onResume();
	}

}
