/*
 * Shows the signed-in user's alarms as a paged list, inside the StudentmainActivity that hosts it.
 * initView reads the user ID and time zone from the "globalvariable" preferences and wires the
 * list, its loading footer and the title buttons. Scrolling to the last row starts
 * AsyncGetWarmData for the next page, but only while loadfinish and loadMore are both true. The
 * task appends the page to warmList and stops further loading once a page comes back with fewer
 * than pageCount rows. Refresh clears the list and reloads page 1. Tapping a row opens
 * WarmLocationActivity with that alarm's id and address.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetWarmListDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WarmListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.CaseData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.LinkedList;
import java.util.List;

/**
 * A lint check flags fragments with non-default constructors, because the system recreates
 * fragments through the empty constructor; this annotation suppresses that check.
 */
@SuppressLint("ValidFragment")
public class WarmNewActivity extends Fragment{
	private int pageNo = 0;
	private boolean loadfinish = true;
	private boolean loadMore = true;
	private List<WarmListModel> warmList;
	private List<WarmListModel> warmListUp;
	private WarmListAdapter warmListAdapter;
	private AsyncGetWarmData asyncGetWarmData;
	private RelativeLayout listvFooter;
	private TextView _textView;
	private ImageView warmBackBtn;
	private ImageView warmRefreshBtn;
	private TextView tittleTxt;
	private SharedPreferences globalvariablesp;
	private GetWarmListDAL getWarmListDal;

	private Resources res;
	private CaseData caseData;
	private int notificationType;
	private String notificationTypeStr;
	private int userId,typeId,ID;
	private String userStr,timeZone;
	private ListView warmLv;
	private ImageView main_title_button;
	private ImageView main_title_button_left;
	
	private TextView main_title_textview_left;
	private  View mView;
	private int pageCount,deviceId;
	private StudentmainActivity sa;
	public WarmNewActivity(){
	}

	public WarmNewActivity(StudentmainActivity sa){
		this.sa = sa;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		initView(inflater, container);
		return mView;
	}

	
	private void initView(LayoutInflater inflater, ViewGroup container){
		
		globalvariablesp = getActivity().getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);

		res = getActivity().getResources();
		// The host is taken from getActivity() here, so the no-argument constructor works too. A
		// host that is not a StudentmainActivity throws ClassCastException at this cast.
		sa = (StudentmainActivity) getActivity();
		caseData = new CaseData();
		getWarmListDal = new GetWarmListDAL();
		asyncGetWarmData = new AsyncGetWarmData();
		pageCount = 10;

		// 设置时区
		timeZone = globalvariablesp.getString("TimeZone", "时区获取失败");
		
		mView=inflater.inflate(R.layout.warmnewlist, container,false);
		main_title_button_left = (ImageView) mView.findViewById(R.id.main_title_button_left);
		main_title_button = (ImageView) mView.findViewById(R.id.main_title_button);
		main_title_textview_left = (TextView) mView.findViewById(R.id.main_title_textview_left);
		main_title_textview_left.setText(res.getString(R.string.WarmNewActivity_title));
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
		warmLv = (ListView) mView.findViewById(R.id.warmList_ListView);
		
		// 获取当前登录用户
		userId = globalvariablesp.getInt("UserID", -1);
		ID = userId ;
		userStr = ID + "" + typeId;

		/**
		 * 刷新按钮
		 */
		warmRefreshBtn = (ImageView)mView.findViewById(R.id.main_title_button_right);
		warmRefreshBtn.setImageResource(R.drawable.title_refresh);
		warmRefreshBtn.setVisibility(View.VISIBLE);
		/**
		 * 加载底部View 实现滚动到底部自动加载
		 */
		listvFooter=(RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_loading, null);
		// The footer is added before setAdapter, which older Android versions require for footers.
		// It counts in the list's totalItemCount, and the scroll listener relies on that.
		warmLv.addFooterView(listvFooter);	
		_textView = (TextView) listvFooter.findViewById(R.id.loading_textView);
		
	
		warmList = new LinkedList<WarmListModel>();
		warmListUp = new LinkedList<WarmListModel>();
		/**
		 * 适配数据到ListView上
		 */
		warmListAdapter = new WarmListAdapter(getActivity());
		warmLv.setAdapter(warmListAdapter);
		warmLv.setTextFilterEnabled(true);

		warmLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent mIntent = new Intent(getActivity(), WarmLocationActivity.class);
					/*
					 * 向下一个activity传递数据
					 */
					
					mIntent.putExtra("ExceptionID",
							warmList.get(position).id);
					mIntent.putExtra("Adress", warmList.get(position).adress);
					startActivity(mIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		/**
		 * 滚动到ListView最后一项时，加载下一页数据
		 */
		warmLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int getLastVisiblePosition = 0;
			private int lastVisiblePositionY = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				int lastItemid = warmLv.getLastVisiblePosition();
				// With the list empty only the footer is visible, so totalItemCount is 1 and
				// lastVisiblePosition is 0. That passes this test and loads page 1 from the
				// initial pageNo of 0.
				if ((lastItemid + 1) == totalItemCount) {
					if (totalItemCount > 0) {
						// loadfinish blocks a second request while one is running; loadMore stays
						// false once the last page has arrived.
						if (loadfinish && loadMore) {
							loadfinish = false;
							//主要用于下拉加载的更新提示语句
							_textView.setText(R.string.list_loading);
							// The task reads pageNo only when it runs, so the field has to be
							// incremented before execute.
							++pageNo;
							asyncGetWarmData = new AsyncGetWarmData();
							asyncGetWarmData.execute(0);
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		/**
		 * 点击刷新，重新加载第一页数据
		 */
		warmRefreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The refresh sets loadfinish false so scrolling cannot start a parallel load, and
				// cancels a page load still running so that its page is not added to the new list.
				// pageNo goes to 1 directly, without the scroll listener's increment.
				asyncGetWarmData.cancel(true);
				warmList.clear();
				warmListAdapter.notifyDataSetChanged();
				loadMore = true;
				loadfinish = false;
				pageNo = 1;
				asyncGetWarmData = new AsyncGetWarmData();
				asyncGetWarmData.execute(0);
			}
		});

	}
	class AsyncGetWarmData extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// A failed fetch returns -1, which is below pageCount, so onPostExecute marks the list
			// as finished and shows "no more data".
			int count = -1;
			try {
				getWarmListDal.getWarmListData(getActivity(),
						ID, pageNo, pageCount, typeId,timeZone);
				// The page is stored in a field so onPostExecute, on the UI thread, can append it
				// to warmList, which the adapter reads.
				warmListUp = getWarmListDal.returnWarmList();
				count = warmListUp.size();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		@Override
		protected void onPostExecute(Integer count) {

			/**
			 * 最后一页时，设置无更多数据文字 当前页数据小于每页加载数据量
			 */
			if (count < pageCount) {
				loadMore = false;
				_textView.setText(R.string.list_nomoredata);
			} else {
				_textView.setText(R.string.list_more);
			}
			try {
				warmList.addAll(warmListUp);
				warmListAdapter.notifyDataSetChanged();
				// Scroll loading is re-enabled only after the page has been appended.
				loadfinish = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 填充数据
	 * 
	 */
	private class WarmListAdapter extends BaseAdapter {
		private Context mContext;

		public WarmListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return warmList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position, not the model; rows are always read from warmList by
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewWarm viewWarm;
			// Each row view is inflated once and its TextViews are cached in a ViewWarm tag, so
			// recycled views skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.warmlist_item,parent,false);
				viewWarm = new ViewWarm();
				viewWarm._deviceName = (TextView) convertView
						.findViewById(R.id.warmList_deviceName);
				viewWarm._deviceModel = (TextView) convertView
						.findViewById(R.id.warmList_deviceModel);
				viewWarm._notificationType = (TextView) convertView
						.findViewById(R.id.warmList_notificationType);
				viewWarm._geoName = (TextView) convertView
						.findViewById(R.id.warmList_geoName);
				viewWarm._deviceDate = (TextView) convertView
						.findViewById(R.id.warmList_deviceDate);
				viewWarm._createDate = (TextView) convertView
						.findViewById(R.id.warmList_createDate);
				convertView.setTag(viewWarm);
			} else {
				viewWarm = (ViewWarm) convertView.getTag();
			}

			viewWarm._deviceName.setText(res
					.getText(R.string.warmlist_deviceName)
					+ warmList.get(position).name);
			viewWarm._deviceModel.setText(res
					.getText(R.string.warmlist_deviceModel)
					+ warmList.get(position).model);
			
			// notificationType and notificationTypeStr are fragment fields used as scratch space
			// for the row being bound; they are overwritten on every call.
			notificationType = warmList.get(position).notificationType;
			notificationTypeStr = caseData.returnStr(getActivity(),
					"notificationType",
					warmList.get(position).notificationType);
			// Only types 1 and 2 can show the geoName line. Visibility is set in every branch
			// because a recycled view may still have the previous row's setting.
			if (notificationType == 1 || notificationType == 2) {
				if (warmList.get(position).geoName.trim().equals("")) {
					viewWarm._geoName.setVisibility(View.GONE);
				} else {
					viewWarm._geoName.setVisibility(View.VISIBLE);
					viewWarm._geoName.setText(res
							.getText(R.string.warmlist_geoName)
							+ warmList.get(position).geoName);
				}
				viewWarm._notificationType.setText(res
						.getText(R.string.warmlist_notificationType)
						+ notificationTypeStr);

			} else {
				viewWarm._geoName.setVisibility(View.GONE);
				// When CaseData has no label for the type (empty string), the raw number is shown
				// instead. For example, type 7 with no label shows the prefix followed by "7".
				if (notificationTypeStr.equals("")) {
					viewWarm._notificationType.setText(res
							.getText(R.string.warmlist_notificationType)
							+ String.valueOf(notificationType));
				} else {
					viewWarm._notificationType.setText(res
							.getText(R.string.warmlist_notificationType)
							+ notificationTypeStr);
				}
			}
			viewWarm._deviceDate
					.setText(res.getText(R.string.warmlist_deviceDate)
							+ warmList.get(position).deviceDate);
			viewWarm._createDate
					.setText(res.getText(R.string.warmlist_createDate)
							+ warmList.get(position).createDate);
			return convertView;
		}
	}

	/**
	 * Holds one row's TextViews; it is stored as the row view's tag.
	 */
	static class ViewWarm {
		TextView _deviceName;
		TextView _deviceModel;
		TextView _notificationType;
		TextView _geoName;
		TextView _deviceDate;
		TextView _createDate;
	}
}
