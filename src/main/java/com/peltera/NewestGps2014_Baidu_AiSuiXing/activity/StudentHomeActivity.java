/*
 * A home fragment hosted by StudentmainActivity, with title buttons that open the sliding menu,
 * tiles that swap the content fragment, and an image banner with one dot per slide. initView
 * starts a background fetch of notices. Only when that fetch reports state 0 is the banner built
 * from the fixed photo array and set scrolling. Page changes reach BannerReceiver as a local
 * broadcast, which moves the highlighted dot; the receiver is registered in onResume and
 * unregistered in onPause. The banner is added to the sliding menu's ignored views in initView and
 * removed from them in onDestroyView.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.TongZhiDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TongZhiModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.BannerLayout;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class StudentHomeActivity extends Fragment {

	private View mView;

	private StudentmainActivity sa;

	private Context context;

	private LinearLayout SchoolPaper, LocationService, SchoolBusManagement,
			SchoolConsumer, SchoolCardSetting, SchoolSetting;

	private ImageView main_title_button_left, main_title_button;

	private TextView main_title_textview_left;

	private TongZhiDAL tongZhiDAL;

	// 异步获取轮播通知
	private AsyncGetTongZhiList asyncGetTongZhiList;

	private ArrayList<TongZhiModel> tongZhiModelList;

	private BannerLayout bannerLayout;
	private LinearLayout bannerLayout_Screen_PointLayout;
	private TextView[] pointViews;
	private TextView pointView;
	private boolean startScroll;
	private BannerReceiver bannerReceiver;

	private LocalBroadcastManager mBroadcastManager;

	private String userId;

	private SharedPreferences globalvariablesp;

	private Fragment newContent = null;

	/**
	 * Index of the highlighted dot. It starts at 0 and survives a rebuild, so a rebuilt dot row
	 * starts on the last page reported.
	 */
	private int zixuncurrentScreen = 0;

	/**
	 * The banner's slides and dot count come from this array alone, so there are five slides.
	 */
	private int[] photo = { R.drawable.schoolphoto1, R.drawable.schoolphoto2,
			R.drawable.schoolphoto3, R.drawable.schoolphoto4,
			R.drawable.schoolphoto5 };

	public StudentHomeActivity() {
	}

	/**
	 * When the framework recreates the fragment it uses the no-argument constructor and sa stays
	 * unset, so initView reassigns sa from getActivity().
	 */
	public StudentHomeActivity(StudentmainActivity sa) {
		this.sa = sa;
		startScroll = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView(inflater, container);
		return mView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		tongZhiDAL = new TongZhiDAL();
		// The application context here is used for the DAL, the broadcast manager and the banner's
		// image and dot views.
		context = getActivity().getApplicationContext();
		sa = (StudentmainActivity) getActivity();
		globalvariablesp = getActivity().getSharedPreferences(
				"globalvariable", Context.MODE_PRIVATE);

		tongZhiModelList = new ArrayList<TongZhiModel>();

		mBroadcastManager = LocalBroadcastManager.getInstance(context);

		mView = inflater.inflate(R.layout.studentmainlayout, container, false);

		main_title_button_left = (ImageView) mView
				.findViewById(R.id.main_title_button_left);
		main_title_button = (ImageView) mView
				.findViewById(R.id.main_title_button);
		main_title_textview_left = (TextView) mView
				.findViewById(R.id.main_title_textview_left);

		SchoolPaper = (LinearLayout) mView.findViewById(R.id.SchoolPaper);
		LocationService = (LinearLayout) mView
				.findViewById(R.id.LocationService);
		SchoolBusManagement = (LinearLayout) mView
				.findViewById(R.id.SchoolBusManagement);
		SchoolConsumer = (LinearLayout) mView.findViewById(R.id.SchoolConsumer);
		SchoolCardSetting = (LinearLayout) mView
				.findViewById(R.id.SchoolCardSetting);
		SchoolSetting = (LinearLayout) mView.findViewById(R.id.SchoolSetting);

		// userId stays null when UserType is neither 1 nor 2, and the fetch below still runs with
		// it.
		if (globalvariablesp.getInt("UserType", 0) == 1) {
			userId = globalvariablesp.getString("ParentsID", "");
		} else if (globalvariablesp.getInt("UserType", 0) == 2) {
			userId = globalvariablesp.getString("TeacherID", "");
		}

		// The task starts before bannerLayout is looked up, but onPostExecute runs on the UI
		// thread only after initView has returned, so the banner fields are set by then.
		asyncGetTongZhiList = new AsyncGetTongZhiList();
		asyncGetTongZhiList.execute(0);

		bannerLayout = (BannerLayout) mView
				.findViewById(R.id.Main_BannerLayout);
		// The banner stays stopped until slides exist; buildBannerLayoutView restarts it.
		bannerLayout.stopScroll();
		bannerLayout_Screen_PointLayout = (LinearLayout) mView
				.findViewById(R.id.Main_BannerLayout_Screen_Point);

		main_title_textview_left.setText("首页");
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

		SchoolPaper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new fragment bound to the host activity and hands it to the
				// host through switchFragment.
				newContent = new SchoolPaperActivity(sa);
				if (newContent != null) {
					switchFragment(newContent);
				}

			}
		});
		LocationService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newContent = new StudentLocationServiceActivity(sa);
				if (newContent != null) {
					switchFragment(newContent);
				}
			}
		});
		
		StudentmainActivity.slidingMenu.addIgnoredView(bannerLayout);
	}

	private void switchFragment(Fragment fragment) {
		// Returns silently when the fragment is detached, and does nothing when the host is some
		// other activity type.
		if (getActivity() == null)
			return;

		if (getActivity() instanceof StudentmainActivity) {
			StudentmainActivity sa = (StudentmainActivity) getActivity();
			sa.switchContent(fragment);
		}
	}

	private void buildBannerLayoutView() {
		try {
			// Clearing both rows first keeps a repeated build from stacking duplicate slides and
			// dots; any exception here is swallowed.
			bannerLayout_Screen_PointLayout.removeAllViews();
			bannerLayout.removeAllViews();
		} catch (Exception e) {

		}

		int slideCount = photo.length;
		ImageView blImage;
		pointViews = new TextView[slideCount];

		for (int i = 0; i < slideCount; i++) {
			blImage = new ImageView(context);
			blImage.setId(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			blImage.setLayoutParams(params);

			blImage.setScaleType(ImageView.ScaleType.FIT_XY);
			blImage.setImageResource(photo[i]);
			bannerLayout.addView(blImage);

		}
		
		for (int i = 0; i < slideCount; i++) {
			pointView = new TextView(context);
			// Dots are 18 by 18 pixels with a 20 pixel gap on the right.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(18, 18);
			lp.setMargins(0, 0, 20, 0);
			pointView.setLayoutParams(lp);
			pointViews[i] = pointView;
			// For example, with zixuncurrentScreen at 2, the third dot gets radio_sel and the
			// other four get radio.
			if (i == zixuncurrentScreen) {
				pointViews[i].setBackgroundResource(R.drawable.radio_sel);
			} else {
				pointViews[i].setBackgroundResource(R.drawable.radio);
			}
			bannerLayout_Screen_PointLayout.addView(pointViews[i]);
		}
		
		if (slideCount > 0) {
			// Passes the banner the same LocalBroadcastManager that BannerReceiver is registered
			// on.
			bannerLayout.addManager(mBroadcastManager);
			startScroll = true;
			bannerLayout.startScroll();
		}
	}

	public void onResume() {

		// A new receiver on each resume pairs with the single unregister in onPause. If a
		// broadcast arrives before the banner is built, pointViews is null, and the resulting
		// exception is caught and printed inside onReceive.
		bannerReceiver = new BannerReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.peltera.NewestGps2014_Baidu_Student_card.activity.BannerLayout.Scroll");
		mBroadcastManager.registerReceiver(bannerReceiver, intentFilter);
		Log.v("mBroadcastManager", "mBroadcastManager``````````````````````````");
		super.onResume();
	}

	@Override
	public void onPause() {
		mBroadcastManager.unregisterReceiver(bannerReceiver);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Each new view adds its own banner, so the menu lets this one go.
		StudentmainActivity.slidingMenu.removeIgnoredView(bannerLayout);
		super.onDestroyView();
	}

	public class BannerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("进入广播", "进入广播");
			if (intent
					.getAction()
					.equals("com.peltera.NewestGps2014_Baidu_Student_card.activity.BannerLayout.Scroll")) {

				// For example, with five dots and index 3 reported, every pass marks dot 3 as
				// radio_sel and the other passes reset their dot to radio. An index outside 0 to 4
				// throws inside the try and is only printed.
				zixuncurrentScreen = bannerLayout.getCurrentScreenIndex();
				Log.v("zixuncurrentScreen", "" + zixuncurrentScreen);
				try {
					for (int i = 0; i < pointViews.length; i++) {
						pointViews[zixuncurrentScreen]
								.setBackgroundResource(R.drawable.radio_sel);
						if (zixuncurrentScreen != i) {
							pointViews[i].setBackgroundResource(R.drawable.radio);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	class AsyncGetTongZhiList extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			tongZhiDAL = new TongZhiDAL();
			// A missing Access_Token is sent as an empty string.
			tongZhiDAL.getTongZhiDAL(context, userId, 1, 20, 5,
					globalvariablesp.getString("Access_Token", ""));
			return tongZhiDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Any other state leaves the banner without slides and not scrolling. The notice list
			// is stored, but the slides always come from the photo array.
			if (result == 0) {
				tongZhiModelList = tongZhiDAL.returnTongZhiList();
				buildBannerLayoutView();
			}
		}
	}
}
