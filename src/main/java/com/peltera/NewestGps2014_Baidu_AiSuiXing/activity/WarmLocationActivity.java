/*
 * Shows where one alarm happened on a Baidu map, with its street address underneath. onCreate
 * creates the application-wide BMapManager only if it is still null, then builds the title bar,
 * the zoom buttons and the progress dialog, and starts AsyncGetData for the ExceptionID taken from
 * the Intent. In the background the task fetches a "lat,lon" string and then the address for that
 * point in the device language. onPostExecute either puts a single red marker and the address on
 * the map or shows a no-location toast, and every branch closes the dialog. Dismissing the dialog
 * cancels the task.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetAddressDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetWarmLocationDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.CustomItemizedOverlay;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.Locale;

public class WarmLocationActivity extends Activity {
	private Context context;
	private int exceptionId;
	private String Adress;
	private GetWarmLocationDAL getWarmLocationDAL;
	private GetAddressDAL getAddressDAL;
	private String resultStr;
	private AsyncGetData asyncGetData;
	private ImageView fangda, suoxiao;
	private ImageView warmLocationBackBtn;
	private TextView warmLocationAddressTxt,tittleTxt;
	private ProgressDialog mProgressDialogDownload;
	private Drawable marker;
	private CustomItemizedOverlay pointoverlay;
	private MapController mapController;
	private GeoPoint geoPoint;
	private MapView mapView;
	private double latDou, lonDou;
	private int zoomlevel = 15;
	private String LanguageStr;
	private Resources res;
	private AppData appData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appData= (AppData) this.getApplication();
		// The map manager lives on the Application object, so it is shared by every activity and
		// initialised only once, by whichever activity gets here first.
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		context = this;
		setContentView(R.layout.warmlocation);
		res = getResources();
		getWarmLocationDAL = new GetWarmLocationDAL();
		getAddressDAL = new GetAddressDAL();
		asyncGetData = new AsyncGetData();
		// Only "zh" and "en" become full tags ("zh-CN", "en-US"); any other language goes to the
		// address lookup as the bare code, such as "fr".
		LanguageStr=Locale.getDefault().getLanguage();
		if(LanguageStr.equals("zh")){
			LanguageStr = "zh-CN";
		}else if(LanguageStr.equals("en"))
			LanguageStr="en-US";
		// 从Intent当中根据key取得value
		exceptionId = getIntent().getIntExtra("ExceptionID", 0);
		
		warmLocationBackBtn=(ImageView)findViewById(R.id.main_title_button_left);
		warmLocationBackBtn.setImageResource(R.drawable.backbaijiantou);
		warmLocationBackBtn.setVisibility(View.VISIBLE);
		warmLocationAddressTxt = (TextView) findViewById(R.id.warmLocationAddress);
		tittleTxt=(TextView)findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.app_warmlocation);
		tittleTxt.setVisibility(View.VISIBLE);
		/**
		 * 获取地图控件引用
		 */
		mapView = (MapView) findViewById(R.id.warmLocation_MapView_baidu);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		// 加载组件
		mapController = mapView.getController();
		// 设置初始缩放级别
		mapController.setZoom(15);
		 pointoverlay = new CustomItemizedOverlay(getResources()
							.getDrawable(R.drawable.iconmarka_red), mapView);
		 // 往地图上添加自定义ItemizedOverlay
		 mapView.getOverlays().add(pointoverlay);
		warmLocationBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fangda = (ImageView) findViewById(R.id.fangda);
		fangda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The zoom is kept between 4 and 18, starting from the 15 set above. From 18 a tap
				// gives 19: the field drops back to 18, the map stays at 18 and a toast is shown.
				zoomlevel = zoomlevel + 1;
				if (zoomlevel == 19) {
					zoomlevel = 18;
					mapController.setZoom(zoomlevel);
					Toast.makeText(context, "已放大到最大级别",
							Toast.LENGTH_SHORT).show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the lower bound, mirroring zoom-in. From 4 a tap gives 3: the field goes
				// back to 4, the map stays at 4 and a toast is shown.
				zoomlevel = zoomlevel - 1;
				if (zoomlevel == 3) {
					zoomlevel = 4;
					mapController.setZoom(zoomlevel);
					Toast.makeText(context, "已缩小到最小级别",
							Toast.LENGTH_SHORT).show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		/**
		 * 显示进度对话框
		 */
		mProgressDialogDownload = new ProgressDialog(this);
		mProgressDialogDownload.setMessage((String) res
				.getText(R.string.app_dialog_getdata));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Because the dialog can be cancelled, pressing Back dismisses it, and the dismiss
		// listener below then cancels the lookup.
		mProgressDialogDownload.setCancelable(true);
		mProgressDialogDownload
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						// 当Dialog消失时，结束AsyncTask
						asyncGetData.cancel(true);
					}
				});
		// The dismiss listener reads the field only when it runs, so it cancels whichever task is
		// stored here, which is the one executed on the next line.
		asyncGetData = new AsyncGetData();
		asyncGetData.execute(0);
		mProgressDialogDownload.show();
	}

	/**
	 * 添加红色标记
	 * @param latitude
	 * @param longitude
	 */
	private void addRedOItem(Double latitude, Double longitude) {
		// Baidu GeoPoints hold micro-degrees: 22.5430961 × 1E6 = 22543096.1, which the int cast
		// truncates to 22543096.
		geoPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		marker = getResources().getDrawable(R.drawable.iconmarka_red);
		// 移出交叉点
		pointoverlay.removeAll();
		// 添加交叉点
		OverlayItem overlayItem = new OverlayItem(geoPoint, "", "");
		pointoverlay.addItem(overlayItem);
		mapView.refresh();
		
		mapController.setCenter(geoPoint);
		mapController.animateTo(geoPoint);
	}

	@Override
	protected void onDestroy() {
		// A lookup still running is cancelled and its dialog closed, and the map view is released
		// before the activity is torn down. onPause and onResume forward the same way.
		asyncGetData.cancel(true);
		mProgressDialogDownload.dismiss();
		mapView.destroy();
		super.onDestroy();
		Log.i("Trackinglift", "MapLocationActivityonDestroy");
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
		Log.i("Trackinglift", "MapLocationActivityonPause");
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		Log.i("Trackinglift", "MapLocationActivityonResume");
	}

	/**
	 * 访问服务器，获取随行报警详情信息
	 * 
	 * @title AsyncGetData
	 */
	class AsyncGetData extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// Any failure in either lookup falls back to "0,0". This includes a null result, or
			// one without a comma, which makes data[1] throw. onPostExecute then treats that value
			// as "no location".
			try {
				getWarmLocationDAL
						.getWarmLocationData(WarmLocationActivity.this,
								exceptionId);
				resultStr = getWarmLocationDAL.returnWarmLocationStr();
				// The first two comma-separated fields are taken as latitude and longitude; they
				// go to the address lookup as text, unparsed.
				String[] data = resultStr.split(",");
				getAddressDAL
					.getAddressData(WarmLocationActivity.this, data[0],
									data[1],LanguageStr);
			} catch (Exception e) {
				e.printStackTrace();
				resultStr = "0,0";
				return resultStr;
			}

			return resultStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String[] dataStr = result.split(",");
				String returnLatitude = dataStr[0];
				String returnLongitude = dataStr[1];
				latDou = Double.parseDouble(returnLatitude);
				lonDou = Double.parseDouble(returnLongitude);
				// 当获取经纬度都为0或-1时，说明服务器端没有获取到地址
				if ((latDou == 0 && lonDou == 0)
						|| (latDou == -1 && lonDou == -1)) {
					Toast.makeText(WarmLocationActivity.this,
							R.string.warmlocation_nolocation, 5 * 1000).show();
					mProgressDialogDownload.dismiss();
				} else {
					addRedOItem(latDou, lonDou);
					// The address was fetched by getAddressData in doInBackground; here it is only
					// read back from the same DAL instance.
					String warmAddressStr = getAddressDAL.returnAddress();
					warmLocationAddressTxt.setText(warmAddressStr);
					mProgressDialogDownload.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialogDownload.dismiss();
			}
		}
	}
}
