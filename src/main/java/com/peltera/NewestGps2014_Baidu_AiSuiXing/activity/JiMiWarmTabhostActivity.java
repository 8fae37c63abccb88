/*
 * Shows the alarms of the device saved under DeviceID in the globalvariable preferences, newest
 * fetch replacing the list. onCreate wires the title bar and the list, then starts
 * AsyncGetWarnList, which fetches in the background and, on the main thread, swaps in the new
 * warmList and tells WarmAdapter to redraw. WarmAdapter always reads the warmList field, not a
 * copy, so replacing the field and notifying is enough to refresh the rows. A tap on a row opens
 * WarmLocationActivity with that alarm's id as the extra ExceptionID.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetWarnListForJiMiDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.JiMiWarmListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.CaseData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;

/** The alarms of the device in the DeviceID preference; a row shows where one happened. */
public class JiMiWarmTabhostActivity extends Activity {

	private Context context;
	private ListView listView;
	/**
	 * Turns reply states and alarm type codes into texts for toasts and rows.
	 */
	private CaseData caseData = new CaseData();
	/**
	 * Starts empty so the adapter has rows to count before the fetch ends; onPostExecute replaces
	 * it with the list from the reply.
	 */
	private ArrayList<JiMiWarmListModel> warmList = new ArrayList<JiMiWarmListModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimiwarmlist);
		context = this;

		TextView title = (TextView) findViewById(R.id.main_title_textview_center);
		title.setText(R.string.WarmNewActivity_title);
		ImageView back = (ImageView) findViewById(R.id.main_title_button_left);
		back.setImageResource(R.drawable.backbaijiantou);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.warmList_ListView);
		// The adapter is set before the fetch starts, so the list shows zero rows until the reply
		// arrives.
		listView.setAdapter(new WarmAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, WarmLocationActivity.class);
				// position indexes warmList directly, which matches the adapter's rows because
				// both read the same field.
				intent.putExtra("ExceptionID", warmList.get(position).id);
				startActivity(intent);
			}
		});
		// When no DeviceID is saved, -1 is sent to the web service.
		new AsyncGetWarnList().execute(getSharedPreferences("globalvariable", MODE_PRIVATE)
				.getInt("DeviceID", -1));
	}

	class AsyncGetWarnList extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * One DAL per task: doInBackground fills it and onPostExecute reads the state and list
		 * from the same instance.
		 */
		private GetWarnListForJiMiDAL dal = new GetWarnListForJiMiDAL();

		@Override
		protected Integer doInBackground(Integer... params) {
			dal.getGetWarnListForJiMiData(context, params[0], 1, 100, 0,
					getSharedPreferences("globalvariable", MODE_PRIVATE).getString("TimeZone", ""), 0);
			// The state is read on the worker thread; only the parsed list is taken later on the
			// main thread.
			return dal.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			// State 0 is success; any other state, such as 100 for a failed call, shows the text
			// CaseData gives for it.
			if (state == 0) {
				warmList = dal.returnJiMiWarmList();
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
				// A successful but empty reply still clears the list and then tells the user there
				// is nothing more.
				if (warmList.isEmpty()) {
					Toast.makeText(context, R.string.list_nomoredata, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, caseData.returnStr(context, "state", state),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class WarmAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return warmList.size();
		}

		@Override
		public Object getItem(int position) {
			return warmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no id of their own, so the position serves as id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; every text view is set again below, so nothing from
			// the old alarm stays.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.jimiwarmlist_item, parent, false);
			}
			JiMiWarmListModel warm = warmList.get(position);
			((TextView) convertView.findViewById(R.id.warmList_deviceName)).setText(
					getString(R.string.warmlist_deviceName) + warm.deviceName);
			// CaseData returns "" for a type it does not know, and the raw number is shown
			// instead, for example type 9 shows as "9".
			String type = caseData.returnStr(context, "notificationType", warm.notificationType);
			((TextView) convertView.findViewById(R.id.warmList_notificationType)).setText(
					getString(R.string.warmlist_notificationType)
							+ (type.equals("") ? String.valueOf(warm.notificationType) : type));
			((TextView) convertView.findViewById(R.id.warmList_deviceDate)).setText(
					getString(R.string.warmlist_deviceDate) + warm.deviceDate);
			((TextView) convertView.findViewById(R.id.warmList_geoName)).setText(warm.address);
			return convertView;
		}
	}
}
