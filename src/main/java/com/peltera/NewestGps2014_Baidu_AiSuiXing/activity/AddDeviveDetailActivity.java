/*
 * Binds a device to the logged-in user. The IMEI can be typed, or filled in by a scan screen
 * started for result with request code 0. The Add button checks that IMEI and password are not
 * blank and then runs AsyncAddDevice. AsyncAddDevice sends them through AddDeviceDAL with the
 * UserID stored in the "globalvariable" preferences and shows a toast for the status code that
 * comes back. Back and Cancel both just finish the activity.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.AddDeviceDAL;
import com.peltera.NewestGps2014_Google_Kids_care.R;

public class AddDeviveDetailActivity extends Activity {
	private ImageView erweimaBtn, button_Back;

	private TextView textview_title;

	private EditText DeviceIMEI, Password;

	private Button AddDeviceBtn, CancleDeviceBtn;

	private AddDeviceDAL addDeviceDAL;

	private Context context;

	private SharedPreferences globalvariablesp;

	private AsyncAddDevice asyncAddDevice;
	
	private Resources res;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adddevicedetail);
		context = this;
		// res and context must be set before initView, which reads the title string through res
		// and whose toast uses context.
		res = getResources();
		addDeviceDAL = new AddDeviceDAL();
		// Only UserID is read from this private preferences file, and it defaults to 0 when
		// absent.
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		initView();
	}

	private void initView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(res.getString(R.string.AddDeviveDetailActivity_title));
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		erweimaBtn = (ImageView) findViewById(R.id.erweima);
		erweimaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddDeviveDetailActivity.this,
						SaomiaoActivity.class);
				// Request code 0 is the one onActivityResult matches to copy the scanned text into
				// the IMEI field.
				startActivityForResult(intent, 0);
			}
		});
		DeviceIMEI = (EditText) findViewById(R.id.DeviceIMEI);
		Password = (EditText) findViewById(R.id.Password);
		AddDeviceBtn = (Button) findViewById(R.id.RegistrationBtn);
		AddDeviceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so input of only spaces counts as empty and no request
				// is sent.
				if ("".equals(DeviceIMEI.getText().toString().trim())
						|| "".equals(Password.getText().toString().trim())) {
					Toast.makeText(context, R.string.adddevice_tianxie,
							Toast.LENGTH_SHORT).show();
				} else {
					asyncAddDevice = new AsyncAddDevice();
					asyncAddDevice.execute(0);
				}
			}
		});
		CancleDeviceBtn = (Button) findViewById(R.id.CancelRegistrationBtn);
		CancleDeviceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled scans are ignored; on success the scanner's "Result" extra replaces whatever
		// IMEI was typed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				Bundle bunde = data.getExtras();
				String resultStr = bunde.getString("Result");
				DeviceIMEI.setText(resultStr);
				break;
			default:
				break;
			}
		}
	}

	// 添加设备
	class AsyncAddDevice extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// A fresh AddDeviceDAL is used for each run. getAddDevice blocks this worker thread
			// with the trimmed field texts as they stand at this moment, and returnState then
			// yields the status that onPostExecute turns into a toast.
			addDeviceDAL = new AddDeviceDAL();
			Log.v("用户ID", "ID=" + globalvariablesp.getInt("UserID", 0));
			addDeviceDAL.getAddDevice(context, DeviceIMEI.getText().toString()
					.trim(), Password.getText().toString().trim(),
					globalvariablesp.getInt("UserID", 0));
			return addDeviceDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Status codes as the logs name them: 0 added, 1 user ID not found, 2 IMEI already
			// registered to another user, 3 IMEI unknown or device password wrong. Any other value
			// shows no message.
			if (result == 0) {
				Toast.makeText(context,R.string.adddevice_0,Toast.LENGTH_SHORT).show();
				Log.v("添加成功", "添加成功");
			} 
			else if (result == 1) {
				Toast.makeText(context, R.string.adddevice_1, Toast.LENGTH_SHORT)
						.show();
				Log.v("用户ID不存在", "用户ID不存在");
			} else if (result == 2) {
				Toast.makeText(context, R.string.adddevice_2, Toast.LENGTH_SHORT)
						.show();
				Log.v("Imei设备已注册给其他用户", "Imei设备已注册给其他用户");
			} else if (result == 3) {
				Toast.makeText(context, R.string.adddevice_3, Toast.LENGTH_SHORT)
						.show();
				Log.v("imei不存在或设备密码不对", "imei不存在或设备密码不对");
			}
		}

	}
}
