/*
 * Shows the details of the device whose id is stored as DeviceID in the globalvariable
 * preferences, and saves a new name and phone number for it. onCreate reads the id, wires the back
 * and save buttons, then starts AsyncGetDetail with the stored TimeZone; its result fills a
 * read-only text and the two edit fields. Save passes the trimmed field texts to AsyncSave. Both
 * tasks show a nonzero state as a toast with CaseData's text for it.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceDetailDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.ModifyDeviceDetailDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceDetailModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.CaseData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

/**
 * The details of the device in the DeviceID preference; its name and SIM number can be changed
 * and saved.
 */
public class DeviceDetailActivity extends Activity {

	private Context context;
	/**
	 * -1 when no device has been stored; it goes to both DAL calls as it stands.
	 */
	private int deviceId;
	private TextView detailText;
	private EditText nameEdit, phoneEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicedetail);
		context = this;
		SharedPreferences globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		deviceId = globalvariablesp.getInt("DeviceID", -1);

		((TextView) findViewById(R.id.main_title_textview_center)).setText(R.string.app_devicedetail);
		ImageView back = (ImageView) findViewById(R.id.main_title_button_left);
		back.setImageResource(R.drawable.backbaijiantou);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		detailText = (TextView) findViewById(R.id.deviceDetailText);
		nameEdit = (EditText) findViewById(R.id.deviceDetailName);
		phoneEdit = (EditText) findViewById(R.id.deviceDetailPhone);
		findViewById(R.id.deviceDetailSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field texts are read here on the main thread and handed to the task, because
				// views may only be touched from that thread.
				new AsyncSave().execute(nameEdit.getText().toString().trim(),
						phoneEdit.getText().toString().trim());
			}
		});
		// The stored TimeZone is the third argument of the detail request.
		new AsyncGetDetail().execute(globalvariablesp.getString("TimeZone", ""));
	}

	class AsyncGetDetail extends AsyncTask<String, Integer, Integer> {
		/**
		 * Kept as a field so that onPostExecute can read the model the background call left in it.
		 */
		private DeviceDetailDAL dal = new DeviceDetailDAL();

		@Override
		protected Integer doInBackground(String... params) {
			dal.getDeviceDetailData(context, deviceId, params[0]);
			// Only the state travels as the task result; the model is read from dal afterwards on
			// the main thread.
			return dal.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			// A reply that can't be read reads as state 0, but gives no model.
			DeviceDetailModel detail = dal.returnDeviceDetailModel();
			if (state != 0 || detail == null) {
				Toast.makeText(context, new CaseData().returnStr(context, "state", state),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The IMEI line, then type, user name and creation time, one per line.
			detailText.setText("IMEI: " + detail.sn + "\n" + detail.type + "\n" + detail.userName
					+ "\n" + detail.createTime);
			nameEdit.setText(detail.name);
			phoneEdit.setText(detail.phone);
		}
	}

	class AsyncSave extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Each save uses a new DAL, so every save reports its own state.
			ModifyDeviceDetailDAL dal = new ModifyDeviceDetailDAL();
			dal.getModifyDeviceDetailData(context, deviceId, params[0], params[1]);
			return dal.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			// State 0 means saved; any other state gets the same message lookup as a failed load.
			Toast.makeText(context, state == 0 ? getString(R.string.devicedetail_saved)
					: new CaseData().returnStr(context, "state", state), Toast.LENGTH_SHORT).show();
		}
	}
}
