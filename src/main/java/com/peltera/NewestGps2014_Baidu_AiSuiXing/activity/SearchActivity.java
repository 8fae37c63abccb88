/*
 * Searches the devices stored for the logged-in account and lists the matches. Tapping a match
 * saves it as the current device in the "globalvariable" preferences and opens TrackingActivity.
 * AsyncSearchData passes the search text and an account key, built from the login type and ID, to
 * DeviceSQLiteDAL. Its onPostExecute then swaps the results into searchResultList on the main
 * thread. SearchListAdapter renders that same list, which changes only there and is followed by
 * notifyDataSetChanged.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.CaseData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchActivity extends Activity
{
	private Resources res;
	private AppData appData;
	private TextView tittleText;
	private ListView searchResultListView;
	/**
	 * Shared by the adapter and the item click handler; a row position in the list view indexes
	 * directly into this list.
	 */
	private List<DeviceStatusModel> searchResultList;// 查找结果列表

	private SearchListAdapter searchListAdapter;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	private EditText searchCondition_Edit;
	private ImageView searchBackBtn,searchBtn;
	private String searchStr,userStr;
	private int ID,typeId,imageId;
	private CaseData caseData;
	private SharedPreferences globalvariablesp;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchlayout);

		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		appData = (AppData) getApplicationContext();
		caseData = new CaseData();
		deviceSQLiteDAL = new DeviceSQLiteDAL();
		// LoginType 0 takes the stored UserID and LoginType 1 the stored DeviceID. Any other type
		// leaves ID at 0.
		typeId = globalvariablesp.getInt("LoginType", 0);
		if(typeId==0){
			ID = globalvariablesp.getInt("UserID", 0);
		}else if(typeId==1){
			ID = globalvariablesp.getInt("DeviceID", 0);
		}
		// Joins ID and type as text rather than adding them: ID 57 with type 0 gives "570", and
		// with type 1 gives "571".
		userStr = ID+""+typeId;
		getView();
		searchBackBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SearchActivity.this.finish();
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchStr = searchCondition_Edit.getText().toString().trim();
				// The check uses the trimmed text, so input of only spaces shows the
				// empty-condition toast instead of starting a search.
				if (searchStr.length() == 0)
				{
					Toast.makeText(SearchActivity.this, R.string.search_condition_null, 5000).show();
				}
				else
				{
					new AsyncSearchData().execute(searchStr,userStr);
				}
			}
		});
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{
				// A user login stores the tapped device's ID, name, type and status. A device
				// login stores only the type.
				if(typeId==0){
					globalvariablesp.edit()
					.putInt("DeviceID", searchResultList.get(position).id)
					.putString("DeviceName", searchResultList.get(position).name)
					.putString("DeviceType", searchResultList.get(position).type)
					.putInt("DeviceStatus", searchResultList.get(position).status)
					.commit();
				}else if(typeId==1){
					globalvariablesp.edit().putString("DeviceType", searchResultList.get(position).type).commit();
				}
				// Both flags are saved for either login type before TrackingActivity starts,
				// alongside the intent extras.
				globalvariablesp.edit().putInt("IsGT08", searchResultList.get(position).isGT08)
				.putInt("IsShowAcc", searchResultList.get(position).isShowAcc).commit();
				Intent intent = new Intent(SearchActivity.this, TrackingActivity.class);
				intent.putExtra("deviceId", searchResultList.get(position).id);
				intent.putExtra("deviceName", searchResultList.get(position).name);
				intent.putExtra("devicePhone", searchResultList.get(position).phone);
				intent.putExtra("deviceImei", searchResultList.get(position).imei);
				startActivity(intent);
			}
		});

	}

	private void getView()
	{
		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_search);
		tittleText.setVisibility(View.VISIBLE);
		searchResultListView = (ListView) findViewById(R.id.searchList_ListView);
		searchResultList = new LinkedList<DeviceStatusModel>();
		searchListAdapter = new SearchListAdapter(this);
		searchResultListView.setAdapter(searchListAdapter);
		searchBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		searchBackBtn.setImageResource(R.drawable.backbaijiantou);
		searchBackBtn.setVisibility(View.VISIBLE);
		searchBtn = (ImageView) findViewById(R.id.main_title_button_right);
		searchBtn.setImageResource(R.drawable.title_search);
		searchBtn.setVisibility(View.VISIBLE);
		searchCondition_Edit = (EditText) findViewById(R.id.searchEdit);
	}

	// 搜索设备
	class AsyncSearchData extends AsyncTask<String, Integer, ArrayList<DeviceStatusModel>>
	{
		@Override
		protected ArrayList<DeviceStatusModel> doInBackground(String... params)
		{
			// A list is returned even on failure. If searchDevice throws, the exception is logged
			// and the list stays empty, so the no-result toast is shown.
			ArrayList<DeviceStatusModel> searchResultDataList = new ArrayList<DeviceStatusModel>();
			try
			{
				searchResultDataList.clear();
				searchResultDataList.addAll(deviceSQLiteDAL.searchDevice(SearchActivity.this,params[0],params[1]));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			return searchResultDataList;
		}

		@Override
		protected void onPostExecute(ArrayList<DeviceStatusModel> searchResultListData)
		{
			try
			{
				// Replaces the previous results instead of appending to them, so each search shows
				// only its own matches.
				searchResultList.clear();
				searchResultList.addAll(searchResultListData);
				searchListAdapter.notifyDataSetChanged();
				if (searchResultList.size() == 0)
				{
					searchListAdapter.notifyDataSetChanged();
					Toast.makeText(SearchActivity.this, R.string.search_result_null, 5000).show();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	private class SearchListAdapter extends BaseAdapter
	{
		private Context mContext;

		public SearchListAdapter(Context context)
		{
			mContext = context;
		}

		@Override
		public int getCount()
		{
			return searchResultList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position rather than the model; code that needs the device reads
			// searchResultList directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DevicesView devicesView;
			// Rows are recycled. A new row is inflated, with its views cached in a DevicesView
			// tag, only when no old row is passed in.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) SearchActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.devicelist_item, null);

				devicesView = new DevicesView();
				devicesView._deviceName = (TextView) convertView
				.findViewById(R.id.deviceStatus_Name);
				devicesView._deviceCar = (TextView) convertView
				.findViewById(R.id.deviceStatus_Car);
				devicesView._deviceStatus = (TextView) convertView
				.findViewById(R.id.deviceStatus_Status);
				devicesView._deviceImage = (ImageView) convertView
				.findViewById(R.id.deviceStatus_Image);
				convertView.setTag(devicesView);
			}
			else
			{
				devicesView = (DevicesView) convertView.getTag();
			}

			// 代替资源文件使用动态资源代码（动态获取资源图片）
			res = getResources();
			// CaseData picks the icon resource from the device's icon value and its status.
			imageId=caseData.returnDeviceListIconInt(SearchActivity.this, "icon", "status", searchResultList.get(position).icon, searchResultList.get(position).status);
			String statusStr=caseData.returnStr(SearchActivity.this, "status", searchResultList.get(position).status);
			devicesView._deviceName.setText(searchResultList.get(position).name);
			String carStr=searchResultList.get(position).car;
			// A device with an empty car field shows the app_nocarnumber string instead of a blank
			// line.
			if(carStr.length()==0){
				carStr = res.getString(R.string.app_nocarnumber);
			}
			devicesView._deviceCar.setText(carStr);
			devicesView._deviceStatus.setText(statusStr);
			devicesView._deviceImage.setBackgroundResource(imageId);
			// Status 1 colours the car text with movingcolor and status 2 with staticcolor; every
			// other value gets offonlinecolor.
			if (searchResultList.get(position).status == 1)
			{// 运行
				devicesView._deviceCar.setTextColor(res
						.getColor(R.color.movingcolor));
			}
			else if (searchResultList.get(position).status == 2)
			{// 静止
				devicesView._deviceCar.setTextColor(res
						.getColor(R.color.staticcolor));
			}
			else
			{// 离线
				devicesView._deviceCar.setTextColor(res
						.getColor(R.color.offonlinecolor));
			}
			return convertView;
		}
	}

	/**
	 * Caches the four child views of one row so that recycled rows skip findViewById.
	 */
	static class DevicesView
	{
		TextView _deviceName;
		TextView _deviceCar;
		TextView _deviceStatus;
		ImageView _deviceImage;
	}

}
