/*
 * Fragment that lists the user's devices and opens tracking for the one tapped. initView inflates
 * the layout and wires the title buttons: the menu buttons open the host StudentmainActivity's
 * sliding menu, and the add button opens AddDeviveDetailActivity. Each onResume starts
 * AsyncGetDeviceList, which calls DeviceDAL with UserID and LoginType from the "globalvariable"
 * preferences. When the result is 0, it rebuilds deviceStatusModelList from the "DeviceListString"
 * preference and refreshes the adapter. The list is empty until that first load finishes.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;

/**
 * Suppresses the lint check that fragments must not have constructors with arguments.
 */
@SuppressLint("ValidFragment")
public class DeviceListActivity extends Fragment {

	private DeviceAdapter deviceAdapter;
	private SharedPreferences globalvariablesp;
	private ImageView main_title_button_left, main_title_button, main_title_button_right_add;
	private TextView main_title_textview_left;
	private AsyncGetDeviceList asyncGetDeviceList;
	private DeviceDAL deviceDAL;
	private ListView deviceListView;
	private View mView;
	private Resources res;
	private ArrayList<DeviceStatusModel> deviceStatusModelList;
	private ResolveData resolveData;
	/**
	 * Set by the second constructor but overwritten in initView with getActivity(), so the host
	 * activity must be a StudentmainActivity or the cast throws ClassCastException.
	 */
	private StudentmainActivity sa;
	
	/**
	 * The framework uses this no-argument constructor when it recreates the fragment. sa is filled
	 * in initView either way.
	 */
	public DeviceListActivity(){
	}

	public DeviceListActivity(StudentmainActivity sa){
		this.sa=sa;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		initView(inflater, container);
		
		return mView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		
		resolveData = new ResolveData();
		sa = (StudentmainActivity) getActivity();
		globalvariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		res = getActivity().getResources();
		mView  =  inflater.inflate(R.layout.devicelist2, container, false);
		main_title_button_left = (ImageView) mView.findViewById(R.id.main_title_button_left);
		main_title_button = (ImageView) mView.findViewById(R.id.main_title_button);
		main_title_textview_left = (TextView) mView.findViewById(R.id.main_title_textview_left);
		main_title_button_right_add = (ImageView) mView.findViewById(R.id.main_title_button_right_add);
		// Starts empty so getCount() returns 0 before the first load finishes.
		deviceStatusModelList = new ArrayList<DeviceStatusModel>();
		deviceListView = (ListView) mView.findViewById(R.id.devicelist2_ListView);
		deviceAdapter = new DeviceAdapter(getActivity());
		deviceListView.setAdapter(deviceAdapter);
		main_title_textview_left.setText(res.getString(R.string.DeviceListActivity_title));
		main_title_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sa.getSlidingMenu().showMenu();
			}
		});
		main_title_button_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sa.getSlidingMenu().showMenu();
			}
		});

		main_title_button_right_add.setBackgroundResource(R.drawable.add_btn);
		main_title_button_right_add.setVisibility(View.VISIBLE);
		main_title_button_right_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddDeviveDetailActivity.class);
				startActivity(intent);
			}
		});
		
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter draws from, so the row tapped and the
				// extras sent always match.
				Log.v("你点击的设备的名称", ""+deviceStatusModelList.get(position).name);
				Intent intent = new Intent();
				intent.setClass(getActivity(), TrackingActivity.class);
				intent.putExtra("deviceId", deviceStatusModelList.get(position).id);
				intent.putExtra("deviceName", deviceStatusModelList.get(position).name);
				intent.putExtra("devicePhone", deviceStatusModelList.get(position).phone);
				intent.putExtra("deviceImei", deviceStatusModelList.get(position).imei);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		// A new task is made on every resume because an AsyncTask instance can run only once. The
		// argument 0 is not read in doInBackground.
		asyncGetDeviceList = new AsyncGetDeviceList();
		asyncGetDeviceList.execute(0);
		super.onResume();
	}

	class AsyncGetDeviceList extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// Runs off the main thread. returnState() is treated as success only when it is 0.
			deviceDAL = new DeviceDAL();
			deviceDAL.getDeviceData(getActivity(), globalvariablesp.getInt("UserID", 0), globalvariablesp.getInt(
					"LoginType", 0), true);
			
			return deviceDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (result.intValue() == 0) {
				// Replaces the list reference rather than its contents. The adapter reads the
				// field on each call, so notifyDataSetChanged() sees the new list. A missing
				// preference is passed as "".
				deviceStatusModelList = resolveData.returnDeviceList(globalvariablesp.getString("DeviceListString", ""));
				deviceAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * View holder stored in each row's tag, so recycled rows skip the findViewById calls.
	 */
	static class Device {
		ImageView device_image;
		TextView device_name;
	}

	private class DeviceAdapter extends BaseAdapter {// 对ListView进行设配

		private Context mContext;

		public DeviceAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return deviceStatusModelList.size();
		}

		/**
		 * Returns the position rather than the device model.
		 */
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
			Device devive;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.devicelist_item2,
						parent, false);
				devive = new Device();
				devive.device_image = (ImageView) convertView.findViewById(R.id.deviceList_image);
				devive.device_name = (TextView) convertView.findViewById(R.id.deviceList_name);
				convertView.setTag(devive);
			} else {
				devive = (Device) convertView.getTag();
			}
			// Every row gets the same trackingonline image, whatever the device's status.
			devive.device_image.setBackgroundResource(R.drawable.trackingonline);
			devive.device_name.setText(deviceStatusModelList.get(position).name);
			return convertView;
		}
	}
	
}
