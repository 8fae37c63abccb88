/*
 * Lists the terminal commands for the device whose id is stored as DeviceID, and opens the
 * matching settings screen when a row is tapped. The device's IMEI is found by matching that id in
 * the device list kept as a string in the same preferences. ROWS and SCREENS are parallel arrays:
 * the row at a position opens the screen at the same position and passes its title, the IMEI and
 * the id as extras.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;

/**
 * The terminal menu of the device in the DeviceID preference: SOS numbers, family numbers,
 * alert switches and a message to the device.
 */
public class JiMiOrderSetActivity extends Activity {

	/**
	 * Must keep the same length and order as SCREENS, because the list position indexes both.
	 */
	private static final int[] ROWS = { R.string.TwOrderSetActivity_listText1,
			R.string.TwOrderSetActivity_listText2, R.string.JiMiOrderSetActivity_switch,
			R.string.JiMiOrderSetActivity_message };
	private static final Class<?>[] SCREENS = { JiMiSOSNumberSettingActivity.class,
			JiMiFamilyNumberSettingActivity.class, JiMiSwitchSettingActivity.class,
			JiMiSendMessageActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.asxordersetlist);

		SharedPreferences globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		// Read once here and captured by the click handler, so a device chosen later is not seen
		// until this screen is created again.
		final int deviceInt = globalvariablesp.getInt("DeviceID", -1);
		String imei = "";
		// A null list from ResolveData is treated as having no devices.
		ArrayList<DeviceStatusModel> devices = new ResolveData().returnDeviceList(
				globalvariablesp.getString("DeviceListString", "{}"));
		if (devices != null) {
			for (DeviceStatusModel device : devices) {
				// The last device with a matching id wins; if none matches, the IMEI stays an
				// empty string.
				if (device.id == deviceInt) {
					imei = device.imei;
				}
			}
		}
		// Copied into a final local so that the click listener can capture it.
		final String deviceImei = imei;

		TextView title = (TextView) findViewById(R.id.main_title_textview_center);
		title.setText(R.string.AsxOrderSetActivity_title);
		ImageView back = (ImageView) findViewById(R.id.main_title_button_left);
		back.setImageResource(R.drawable.backbaijiantou);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The titles are resolved once for the list; the click handler looks the same string
		// resource up again for the TitleText extra.
		String[] rows = new String[ROWS.length];
		for (int i = 0; i < ROWS.length; i++) {
			rows[i] = getString(ROWS[i]);
		}
		ListView list = (ListView) findViewById(R.id.orderset_ListView);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.asxordersetlist_item,
				R.id.asxordersetTextView, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into SCREENS, one to one with the adapter's rows.
				Intent intent = new Intent(JiMiOrderSetActivity.this, SCREENS[position]);
				intent.putExtra("TitleText", getString(ROWS[position]));
				intent.putExtra("deviceImei", deviceImei);
				intent.putExtra("deviceInt", deviceInt);
				startActivity(intent);
			}
		});
	}
}
