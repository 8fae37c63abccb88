/*
 * Shows one tracked device's latest position on a map, and lets the user switch devices, zoom,
 * follow the phone's own location and request an immediate locate. startTimeService starts a
 * background service whose broadcasts reach TrackingReceiver. The receiver stores the
 * TrackingModel in trackingMod, starts an address lookup and posts to UIChangedHandler, which
 * draws the marker, the popup bubble, an optional circle and a line between the last two points.
 * The fields trackingMod, state, geoPointList and the "globalvariable" preferences link these
 * paths. onResume registers the receiver and starts the service; onPause unregisters it and stops
 * the service.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetAddressDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetResponseDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TrackingModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.CaseData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.MyOverlayItem;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TrackingActivity extends Activity {
	/**
	 * Scratch point for one update: UIChangedHandler builds it from trackingMod and sets it back
	 * to null once the marker is drawn.
	 */
	private GeoPoint geoPoint;
 	private CarLocationOverlay carOverlay;
	/**
	 * Holds the line graphics drawn between the two newest points in geoPointList; cleared when
	 * another device is picked from the list.
	 */
	private GraphicsOverlay graphicsOverlay;
	/**
	 * Holds the circle drawn for updates whose dataType is 2; cleared for offline devices and for
	 * fixes whose course is not 999.
	 */
	private GraphicsOverlay CirclegraphicsOverlay;
	private MapView mapView;
	private MapController mapController;

	private LinearLayout historyLinearLayout, messageLinearLayout ,terminalLinearLayout ,geofecneLinearLayout;
	private TextView trackingLocationAddressTxt, popDeviceName, popLocationTime,
			poplastCommunicationTime, popSpeed, popPower, popStatus,
			popLocationType, popAcc, trackingTittleTxt;
	private TextView maptypeText;
	private TextView satellitemaptypeText;
	
	/**
	 * addressStr is written by AsyncGetTrackingAdress on a background thread and read on the UI
	 * thread by setView and the task's onPostExecute.
	 */
	private String addressStr, timeZoneStr, LanguageStr, userStr, toastStr, DeviceType;
	private SharedPreferences globalvariablesp;
	/**
	 * state is the last state code taken from a tracking broadcast; 0 means trackingMod holds a
	 * fresh position and UIChangedHandler may draw it.
	 */
	private int deviceIdInt, state;		
	/**
	 * latitude and longitude are microdegrees, the degrees multiplied by 1e6 and truncated, as
	 * GeoPoint takes them.
	 */
	private int size,latitude,longitude;

	private CaseData caseData;
	private TrackingModel trackingMod;
	private ArrayList<DeviceStatusModel> deviceStatusModelList;
	/**
	 * Every position drawn is appended here, so the newest two give the trail segment; cleared
	 * when the user picks another device.
	 */
	private List<GeoPoint> geoPointList;

	private GetAddressDAL getAddress;
	private View deviceListMenuView, mPopupW;
	private ProgressDialog mProgressDialog,mProgressDialog2;
 	
	private Context context;
	private PopupWindow popupWindow,myMap;
	private AsyncGetTrackingAdress asyncGetTrackingAdress;

	private PopupWindow devicePopupWindow;
	private AsyncGetDeviceList asyncGetDeviceList;
	private DeviceListMenuAdapter deviceListMenuAdapter;
	private ResolveData resolveData;
	private Intent timerService;
	private TrackingReceiver trackingRecever;
	private ImageView titleRightBtn,immediately_locateImageView;
	private Bundle bundle;
	private RelativeLayout titleRelativeLayout ,maptypechangerelativeLayout;
	private ImageView MylocationBtn, CarlocationBtn , fangda ,suoxiao,maptypechangeImageView;
	private ImageView titleLeftBtn, carDetailesBtn;
	private Handler UIChangedHandler;
	private String deviceName;
	private String devicePhone;
	private String deviceImei;
	private DeviceDAL deviceDAL;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private int IconId;
	private Resources res;
	private GetResponseDAL getResponseDAL;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private boolean setSatellite= false;
	private boolean changeMaptype= false;
	private AsyncSendOrderTw asyncSendOrderTw;
	private SOSNumberAddDAL sosNumberAddDAL;
	/**
	 * ismylocation is true while the map follows the phone; isfirst lets only the first failure or
	 * timeout toast appear; isShowPopView remembers whether the user left the bubble open, so
	 * updates reopen it only then.
	 */
	private boolean ismylocation =false,
					isfirst = true,
					isShowPopView = true;
	private LocationClient mLocClient = null;
	private LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public MyLocationOverlay mLocationOverlay = null;
	private Projection projection;
    private AppData appData;  
    /**
     * Counter kept next to the map's own zoom; the zoom buttons change it and clamp it to 4..18
     * after each press.
     */
    private int zoomlevel = 15;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The application object must be an AppData; its map manager is shared and only created
        // once, before setContentView inflates the MapView.
        appData = (AppData)getApplicationContext();
        if (appData.mBMapMan == null){
        	appData.mBMapMan = new BMapManager(TrackingActivity.this);
        	//如果使用地图SDK，请初始化地图Activity
        	appData.mBMapMan.init(new AppData.MyGeneralListener());
        }
 		setContentView(R.layout.tracking);
		this.context = this;
		resolveData = new ResolveData();
		globalvariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// LoginType 1 registers push with the device id, any other value with the user id; an
		// exception from the push setup is swallowed so the screen still opens.
		if (globalvariablesp.getInt("LoginType", -1)==1) {
			try {
				appData.initJPush(globalvariablesp.getInt("DeviceID", 0));}catch (Exception e){}
		}else {
			try {
				appData.initJPush(globalvariablesp.getInt("UserID", 0));}catch (Exception e){}	
		}
		// Only "zh" and "en" are widened to region tags ("zh-CN", "en-US") for the address lookup;
		// any other language, e.g. "fr", is sent as it is.
		LanguageStr = java.util.Locale.getDefault().getLanguage();
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {
			LanguageStr = "en-US";
		}
		caseData = new CaseData();
		deviceStatusModelList = new ArrayList<DeviceStatusModel>();
		geoPointList = new ArrayList<GeoPoint>();
		getAddress = new GetAddressDAL();
		asyncGetTrackingAdress = new AsyncGetTrackingAdress();
		asyncGetDeviceList = new AsyncGetDeviceList();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		mPopupW = LayoutInflater.from(this).inflate(R.layout.popwindowlayout_tracking, null);  // 自定义的"气泡"布局
		DeviceType = globalvariablesp.getString("DeviceType", "devicetype");
 		// The starting intent must carry extras with deviceId, deviceName, devicePhone and
 		// deviceImei; without extras getExtras returns null and getInt throws.
 		Bundle extras = getIntent().getExtras();
		deviceIdInt = extras.getInt("deviceId");		
		deviceName= extras.getString("deviceName");
		devicePhone= extras.getString("devicePhone");
		deviceImei= extras.getString("deviceImei");
		// Saving the device here means later reads of DeviceID and DeviceName in this activity,
		// such as setView's bubble title, match the device that was opened.
		globalvariablesp.edit().putInt("DeviceID", deviceIdInt).putString("DeviceName", deviceName).commit();
		Log.v("deviceIdInt", "deviceIdInt=" + deviceIdInt);		
		timeZoneStr = globalvariablesp.getString("TimeZone", "时区获取失败");
		// Plain concatenation: device 42 with LoginType 1 gives "421".
		userStr = deviceIdInt + "" + globalvariablesp.getInt("LoginType", -1);
		res= getResources();
		// getView must run after setContentView and after mPopupW is inflated, since it looks
		// views up in both, and before the listeners below are attached to titleLeftBtn,
		// titleRightBtn and carDetailesBtn.
		getView();
 		mapView = (MapView) findViewById(R.id.trackingMapview_baidu);
		UIChangedHandler = new UIChangedHandler();
 		mapView = (MapView) findViewById(R.id.trackingMapview_baidu);
		mapController = mapView.getController();
		/**
		 * 设置地图缩放级别
		 */
		mapView.getController().setZoom(14);
		mapView.getController().enableClick(true);
		mapView.setEnabled(true);
		// Phone location client: GPS on, bd09ll coordinates, a fix every 1000 ms. It only starts
		// when the my-location button is pressed or onResume finds ismylocation set.
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2); //设置定位优先级
		option.setScanSpan(1000); //设置定时定位的时间间隔。单位ms
		mLocClient.setLocOption(option);
		// The car overlay uses car_27 as its default marker, but UIChangedHandler gives each item
		// its own status icon.
		carOverlay = new CarLocationOverlay(getResources().getDrawable(R.drawable.car_27),mapView);
		mapView.getOverlays().add(carOverlay);
		CirclegraphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(CirclegraphicsOverlay);
		//定位图层初始化
		mLocationOverlay = new MyLocationOverlay(mapView);
		// The phone's location overlay is set up here but only added to the map by the my-location
		// button.
		mLocationOverlay.setData(locData);
		graphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(graphicsOverlay);
		mLocationOverlay.enableCompass();
		mapView.refresh();
		projection = mapView.getProjection(); 
		// The bubble view lives in the map, anchored bottom-centre to a geo point. It has no point
		// yet, so it stays hidden until UIChangedHandler places it over the first position.
		mapView.addView(mPopupW, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		mPopupW.setVisibility(View.GONE);
		
		// Shown right away; TrackingReceiver dismisses it on the first broadcast of any state, and
		// AsyncSendOrderTw dismisses it after an immediate locate.
		mProgressDialog=new ProgressDialog(this);
		mProgressDialog.setMessage((String)res.getText(R.string.app_dialog_getdata));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		
		// Not shown here; AsyncSendOrder and AsyncGetResponse dismiss it when a command's result
		// arrives.
		mProgressDialog2=new ProgressDialog(this);
		mProgressDialog2.setMessage((String)res.getText(R.string.app_dialog_getdata2));
		mProgressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog2.setCancelable(true);
		
		// The SMS result receiver lives as long as the activity; onDestroy unregisters it.
		registerReceiver(sendMessage, new IntentFilter("SENT_SMS_ACTION"));
		
		/**
		 * 地图放大
		 */
		fangda = (ImageView) findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获得要缩放的比例
				zoomlevel++;
				// From 18 a press applies zoom 19, shows the limit toast and puts the counter back
				// to 18, so each further press applies 19 again instead of climbing.
				if (zoomlevel==19) 
				{
					mapController.setZoom(zoomlevel);
					zoomlevel=18;
					Toast.makeText(context, R.string.Map_biggest, Toast.LENGTH_SHORT).show();
				}else {
					mapController.setZoom(zoomlevel);
				}
 							
			}
		});
		
		/**
		 * 地图缩小
		 */
		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				zoomlevel--;
				// From 4 a press applies zoom 3, shows the limit toast and puts the counter back
				// to 4, so the map never goes below 3.
				if (zoomlevel==3) 
				{
					mapController.setZoom(zoomlevel);
					zoomlevel=4;
					Toast.makeText(context, R.string.Map_smallest, Toast.LENGTH_SHORT).show();
				}else {
					mapController.setZoom(zoomlevel);
				}
 			}
		});
		/**
		 * 返回
		 */
		titleLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		/**
		 * 设备详情
		 */
		carDetailesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrackingActivity.this,
						DeviceDetailActivity.class);
				startActivity(intent);

			}
		});
		/**
		 * 设备列表
		 */
		titleRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is needed because an AsyncTask runs only once. The popup opens at
				// once from the cached list, and the task refreshes it when the server answers.
				asyncGetDeviceList = new AsyncGetDeviceList();
				asyncGetDeviceList.execute(0);
				DeviceListMenupopupWindow();
			}
		});
		/**
		 * 地图切换
		 */
		maptypechangeImageView = (ImageView) findViewById(R.id.maptypechangeImageView);
		maptypechangeImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon follows the flag's value before this press; setSatellite flips on each
				// press, so odd-numbered presses show satellite imagery.
				if (changeMaptype) {

					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_pressed2);

				}else {
					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_normal2);
				}
				changeMaptype=!changeMaptype;
				if(!setSatellite){
					setSatellite=true;
				}
				else{
					setSatellite=false;
				}
				mapView.setSatellite(setSatellite);
			}
		});
		
		/**
		 *立即定位 
		 */
		immediately_locateImageView = (ImageView) findViewById(R.id.immediately_locateImageView);
		immediately_locateImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {					
				// Asks for confirmation; only the dialog's OK button sends the immediate-locate
				// command.
				AlertDialog(res.getString(R.string.TrackingActivity_gps));
			}
		});
        /**
         * 我的位置
         */
		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);
		MylocationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard stops repeated presses from adding the overlay twice or registering
				// the listener twice.
				if (!ismylocation) {
					ismylocation = true;
					mapView.getOverlays().add(mLocationOverlay);
					mLocClient.registerLocationListener(myListener);	
					mLocClient.start();
				}
			}
		});
		/**
		 * 回到车子
		 */
		CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);
		CarlocationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing unless the map is following the phone. It undoes the my-location
				// button, then pans back to the car's last position.
				if (ismylocation) {
					ismylocation = false;
					mapView.getOverlays().remove(mLocationOverlay);
					if (mLocClient != null) {
						mLocClient.unRegisterLocationListener(myListener);
						mLocClient.stop();
					}
					try { 
						mapController.animateTo(new GeoPoint(
								(int) (Double.parseDouble(trackingMod.latitude) * 1e6),
								(int) (Double.parseDouble(trackingMod.longitude) * 1e6)
								)
						);
 					}catch (Exception e){
						
					}
				}
			}
		});
	}
 
/**
 * Opens a drop-down of the account's devices under the title bar. A tap on a device switches the
 * whole screen to it: preferences, service, address, trail and marker.
 */
private void DeviceListMenupopupWindow() {

		// 获取需要在其上方显示的控件的位置信息   
		Rect frame = new Rect();    
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);   
		View cornerView = getWindow().findViewById(Window.ID_ANDROID_CONTENT);      
		int popupTopStart = frame.top; 
		// 获取自定义布局文件的视图    
		deviceListMenuView = ((LayoutInflater) getSystemService   
		(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.devicelist_menu, null, true);     
		// 创建PopupWindow实例   
	devicePopupWindow = new PopupWindow(deviceListMenuView, getResources().getDisplayMetrics().widthPixels*2/5, LayoutParams.WRAP_CONTENT, true); 
	//设置背景图片，点击外部可以自动消除  
	devicePopupWindow.setBackgroundDrawable(new BitmapDrawable());   
	devicePopupWindow.setFocusable(true);
	devicePopupWindow.setTouchable(true);
	devicePopupWindow.setOutsideTouchable(true);
	devicePopupWindow.showAsDropDown(titleRelativeLayout, this.getResources().getDisplayMetrics().widthPixels*3/5 , 0);
	devicePopupWindow.update(); 
	
	// The list comes from the cached "DeviceListString" preference; this same field backs the
	// adapter and the click handler, and AsyncGetDeviceList replaces it when fresh data arrives.
	deviceStatusModelList = resolveData.returnDeviceList(globalvariablesp.getString("DeviceListString", ""));
	ListView devicelistView = (ListView) deviceListMenuView.findViewById(R.id.menudevice_ListView); 	
	deviceListMenuAdapter = new DeviceListMenuAdapter(context);
	devicelistView.setAdapter(deviceListMenuAdapter);
	devicelistView.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Status 0 marks a device that is not enabled; the popup closes and nothing else
			// changes.
			if (deviceStatusModelList.get(position).status==0) {
				devicePopupWindow.dismiss();
				 Toast.makeText(context, "设备未启用", Toast.LENGTH_SHORT).show();
					
			}else {
				// Saves the chosen device so later reads of these keys here, such as setView's
				// name and AsyncSendOrder's DeviceID, see it.
				globalvariablesp.edit()
				.putInt("DeviceID",	deviceStatusModelList.get(position).id)
				.putString("DeviceName",deviceStatusModelList.get(position).name)
				.putString("DeviceType",deviceStatusModelList.get(position).type)
				.putInt("DeviceStatus",deviceStatusModelList.get(position).status)
				.putInt("IsShowAcc", deviceStatusModelList.get(position).isShowAcc)
				.putInt("IsCarDevice", deviceStatusModelList.get(position).isCarDevice)
 				.commit();
		
			deviceImei = deviceStatusModelList.get(position).imei;
			deviceIdInt=deviceStatusModelList.get(position).id;
			// A new trackingMod holds the chosen device's last known position and battery from the
			// list, so neither the address lookup nor the popup shows the previous device's fix.
			trackingMod = new TrackingModel();
			trackingMod.latitude= deviceStatusModelList.get(position).lat;
			trackingMod.longitude= deviceStatusModelList.get(position).lng;
			trackingMod.olatitude= trackingMod.latitude;
			trackingMod.olongitude= trackingMod.longitude;
			trackingMod.deviceUtcDate= "";
			trackingMod.status= deviceStatusModelList.get(position).status;
			trackingMod.battery= deviceStatusModelList.get(position).battery;
            
			// Stops and restarts the tracking service for the newly chosen device.
			if (timerService != null) {
				stopService(timerService);
			}
			startTimeService();		
			// Clears the old device's address; setView, called by the redraw posted below, shows
			// the empty text until the new lookup ends.
			addressStr = "";
			
			// Dropping the old trail keeps the next segment from joining the old device's last
			// point to the new device's first one.
			graphicsOverlay.removeAll();
			try{
				geoPointList.clear();
			}catch (Exception e) {}
			asyncGetTrackingAdress = new AsyncGetTrackingAdress();
			asyncGetTrackingAdress.execute(0);

			// Redraws the car marker at once from the list's coordinates, without waiting for the
			// next broadcast. state is set to 0 so that an earlier failed broadcast does not make
			// the handler stop the service just started for the new device.
			state = 0;
			Message msg = UIChangedHandler.obtainMessage();
			UIChangedHandler.sendMessage(msg);	
			 devicePopupWindow.dismiss();			
			}
		}				
	});		
	}
    
	/**
	 * Returns a two-point polyline graphic, opaque green and 5 wide; UIChangedHandler passes it
	 * the two newest points.
	 */
	public Graphic drawLine(GeoPoint ptA, GeoPoint ptB){

		Geometry lineGeometry = new Geometry();				
		GeoPoint[] linePoints = new GeoPoint[2];		
		//设定坐标点
		linePoints[0] = ptA;
		linePoints[1] = ptB;		
		lineGeometry.setPolyLine(linePoints); 
		
		//设定样式
		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color();
		lineColor.red = 0;
		lineColor.green = 0xff;
		lineColor.blue = 0;
		lineColor.alpha = 0xff;		
		lineSymbol.setLineSymbol(lineColor, 5);	
		
		//生成Graphic
		return new Graphic(lineGeometry, lineSymbol);

	}
	//画圆
	public Graphic drawCircle(GeoPoint ptA, int radius){

		Geometry circleGeometry = new Geometry();
		//设定中心点坐标
		circleGeometry.setCircle(ptA, radius*100);
		
		//设定样式
		Symbol circleSymbol = new Symbol();
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 73;
		circleColor.green = 190;
		circleColor.blue = 212;
		circleColor.alpha = 50;		
		circleSymbol.setSurface(circleColor, 1, 3);		
		
		//生成Graphic对象
		return new Graphic(circleGeometry, circleSymbol);
	}
	
	/**
	 * Opens a centred popup with two images that set the map to plain or satellite view directly.
	 */
	private void MappopoFilterMenu() {

		// 设置popwindow显示的view
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.changemaplayout, null, true);
 		// 地图 
		ImageView map = (ImageView) view.findViewById(R.id.map);
		// 卫星
		ImageView satelliteimages = (ImageView) view.findViewById(R.id.Satelliteimages);	
		/**
		 * 地图
		 */
		map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.setSatellite(false);

			}
		});
		/**
		 * 卫星地图
		 */
		satelliteimages.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.setSatellite(true);
			}
		});

		myMap = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
 		myMap.showAtLocation((View) findViewById(R.id.maplayout), Gravity.CENTER,0, 0);
		myMap.update();
	}

	/**
	 * Looks up the views in the main layout and in the bubble view mPopupW, and wires the bottom
	 * bar's four entries to their screens.
	 */
	private void getView() {

		historyLinearLayout = (LinearLayout) findViewById(R.id.historyLinearLayout);
		historyLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
 				Intent intent = new Intent();
				intent.setClass(context, JiMiDevicesHistoryActivity.class);
				intent.putExtra("deviceId", deviceIdInt);
 				context.startActivity(intent);			
			}
		});
		
		geofecneLinearLayout= (LinearLayout) findViewById(R.id.geofecneLinearLayout);	
		geofecneLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, GeoFecneMapSet.class);
				intent.putExtra("deviceId", deviceIdInt);
				// Passes the last coordinates TrackingReceiver saved, or empty strings if no
				// position has arrived yet.
				intent.putExtra("Latitude", globalvariablesp.getString("Latitude", ""));
				intent.putExtra("Longitude", globalvariablesp.getString("Longitude", ""));
				context.startActivity(intent);			
			}
		});
		
		terminalLinearLayout = (LinearLayout) findViewById(R.id.terminalLinearLayout);
		terminalLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
 				Intent intent = new Intent();
				intent.setClass(context, JiMiOrderSetActivity.class);
 				context.startActivity(intent);			
			}
		});
		
		messageLinearLayout = (LinearLayout) findViewById(R.id.messageLinearLayout);
		messageLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, JiMiWarmTabhostActivity.class);
				context.startActivity(intent);			
			}
		});
		/**
		 * 标题地址
		 */
		titleRelativeLayout = (RelativeLayout) findViewById(R.id.titleRelativeLayout);
		trackingLocationAddressTxt = (TextView) findViewById(R.id.trackingLocationAddress);		
		trackingTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		trackingTittleTxt.setText(R.string.app_tracking);
		trackingTittleTxt.setVisibility(View.VISIBLE);
		// //////////////////////////////////////////////////弹窗/////////////////////////////////////////////////////

		/**
		 * 设备名字
		 */
		popDeviceName = (TextView) mPopupW.findViewById(R.id.popcarstatus_name);
		/**
		 * 时间
		 */
		popLocationTime = (TextView) mPopupW.findViewById(R.id.popcarstatus_time);
		/**
		 * 最后通讯时间
		 */
		poplastCommunicationTime = (TextView) mPopupW.findViewById(R.id.popcarstatus_lastCommunicationtime);
		maptypeText = (TextView) findViewById(R.id.maptype);
		satellitemaptypeText = (TextView) findViewById(R.id.satellitemaptype);
		/**
		 * 速度
		 */
		popSpeed = (TextView) mPopupW.findViewById(R.id.popcarstatus_speed);
		popSpeed.setVisibility(View.GONE);
		/**
		 * 电源
		 */
		popPower = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_power);
		/**
		 * ACC
		 */
		popAcc = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_acc);
			// IsShowAcc is read once here; a value other than 0 or 1 leaves the ACC line as the
			// layout sets it.
			if (globalvariablesp.getInt("IsShowAcc", 0)==1) {
				popAcc.setVisibility(View.VISIBLE);				
			}else if (globalvariablesp.getInt("IsShowAcc", 0)==0) {
 				popAcc.setVisibility(View.GONE);
			} 			
		/**
		 * 状态
		 */
		popStatus = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_status);
		/**
		 * 定位类型
		 */
		popLocationType = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_locationtype);

		// //////////////////////////////////////////////////弹窗/////////////////////////////////////////////////////
		/**
		 * 返回键
		 */
		titleLeftBtn = (ImageView) findViewById(R.id.main_title_button_left);
		titleLeftBtn.setImageResource(R.drawable.backbaijiantou);
		titleLeftBtn.setVisibility(View.VISIBLE);
		/**
		 * 列表
		 */
		titleRightBtn = (ImageView) findViewById(R.id.main_title_button_right);
		titleRightBtn.setImageResource(R.drawable.list_btn);
		if (DeviceType.trim().equals("ET100")|| DeviceType.trim().equals("GT06")
				|| DeviceType.trim().equals("GT06A") ||
				   DeviceType.trim().equals("GT06B") ||
				   DeviceType.trim().equals("GT06N")||
				   DeviceType.trim().equals("GT06M")||
				   DeviceType.trim().equals("TR06")||
				   DeviceType.trim().equals("TR06B")||
				   DeviceType.trim().equals("GT600")||
				   DeviceType.trim().equals("GT07")
				   ||DeviceType.trim().equals("GPS007")
				   ||DeviceType.trim().equals("GT03A")
				   ||DeviceType.trim().equals("GT03B")
				   ||DeviceType.trim().equals("TR03A")
				   ||DeviceType.trim().equals("TR03B")
				   ||DeviceType.trim().equals("GT05")
				   ||DeviceType.trim().equals("GT220")
				   ||DeviceType.trim().equals("GT100")
				   ||DeviceType.trim().equals("GT300")
				   ||DeviceType.trim().equals("GT03D")
				   ||DeviceType.trim().equals("GT12")
				   ||DeviceType.trim().equals("GT500")
				   ) {
			titleRightBtn.setVisibility(View.VISIBLE);
		}
		// The list button ends up visible whatever DeviceType holds.
		titleRightBtn.setVisibility(View.VISIBLE);
			
			
		/**
		 * 详细信息
		 */
		carDetailesBtn = (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		// 定位到我的位置
		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);
		// 回到小车位置
		CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);

	}

	/**
	 * Fills the bubble and the title address from trackingMod and addressStr; trackingMod must be
	 * non-null. UIChangedHandler calls it before laying the bubble out.
	 */
	private void setView() {
		trackingLocationAddressTxt.setText(addressStr);
		popDeviceName.setText(globalvariablesp.getString("DeviceName",
				"设备名称"));
		popLocationTime.setText(res.getString(R.string.TrackingActivity_position_time)+ trackingMod.deviceUtcDate);
		popSpeed.setText(res.getString(R.string.popcarstatus_speed)+ trackingMod.speed+res.getString(R.string.app_unit));
		// A course of 999 is labelled LBS and any other value GPS; UIChangedHandler uses the same
		// 999 test to choose the green icon and keep the circle.
		if (trackingMod.course==999) {
			popLocationType.setText(res.getString(R.string.TrackingActivity_position_mode)+"LBS");
		}else {
			popLocationType.setText(res.getString(R.string.TrackingActivity_position_mode)+"GPS");
		}
		// Battery is clamped to 0..100 for display: 120 shows as 100 and -5 as 0.
		if (trackingMod.battery > 100) {
			popPower.setText(res.getString(R.string.TrackingActivity_electricity )
						+ 100);
		} else if (trackingMod.battery < 0) {
			popPower.setText(res.getString(R.string.TrackingActivity_electricity )
				 + 0);
		} else {
			popPower.setText(res.getString(R.string.TrackingActivity_electricity )
					 + trackingMod.battery);
		}
		poplastCommunicationTime.setText(res.getString(R.string.TrackingActivity_newsletter_time ) 
				+ trackingMod.lastCommunication);
		// The last-communication text is filled in but kept hidden.
		poplastCommunicationTime.setVisibility(View.GONE);
		popAcc.setText(res.getString(R.string.TrackingActivity_acc)
				+ caseData.returnStr(this, "acc", trackingMod.acc));
		String statusStr = caseData.returnStr(context, "status",
				trackingMod.status);
		popStatus.setText(res.getString(R.string.TrackingActivity_state )+ statusStr);
 	}

	/**
	 * Shows a centred message popup; option 100 hides the cancel button. Each call replaces
	 * popupWindow, so confirm always dismisses the popup opened most recently.
	 */
	private void NormalpopoFilterMenu(String mes,int option) {
		// 设置popwindow显示的view
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_nomal, null, true);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		Button cancle = (Button) view.findViewById(R.id.cancle);
		if (option==100) {
			cancle.setVisibility(View.GONE);
		}
		
		dialog_title.setText(mes);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(trackingTittleTxt, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Handles each broadcast from the tracking service; onResume registers it and onPause
	 * unregisters it.
	 */
	public class TrackingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.peltera.NewestGps2014_Google_Kids_care.service.action.Tracking")) {
				// A missing state extra gives 2002, which falls to the failure branch below.
				state = intent.getIntExtra("state", 2002);
				if (state == 0) {
					bundle = intent.getExtras();
					// Only state 0 replaces trackingMod, starts an address lookup, saves the
					// coordinates for the geofence screen and asks the handler to redraw.
					trackingMod = (TrackingModel) bundle.getSerializable("TrackingMod");					
					asyncGetTrackingAdress = new AsyncGetTrackingAdress();
					asyncGetTrackingAdress.execute(0);
					globalvariablesp.edit()
					.putString("Latitude",trackingMod.latitude)
					.putString("Longitude",trackingMod.longitude)
					.commit();					
					Message msg = UIChangedHandler.obtainMessage();
					UIChangedHandler.sendMessage(msg);
				} else if (state == 100) {
					// isfirst covers both the timeout and the failure toast, so only one such
					// toast appears per activity instance.
					if (isfirst) {
						isfirst = false;
						Toast.makeText(context, R.string.Internet_Time_out,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (isfirst) {
						isfirst = false;
						Toast.makeText(context, R.string.position_fail,
								Toast.LENGTH_SHORT).show();
					}
				}
				// Runs for every state, so the loading dialog closes on the first broadcast
				// whether it succeeded or not.
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * @category 定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			//接收位置点
			Log.i("location", "location" + location);
			if (location == null )
				return;

			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			//如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			//更新定位数据
			mLocationOverlay.setData(locData);
			//更新图层数据执行刷新后生效
			mapView.refresh();
			//是否手动点击定位到我的位置
			if (ismylocation) {
				// Degrees become microdegrees for GeoPoint: 39.915 becomes 39915000.
				mapController.animateTo(new GeoPoint(
						(int)(locData.latitude *1e6),(int)(locData.longitude *1e6)));
			}
		}

		/**
		 * Only returns; no POI data is used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null){
				return ;
			}
		}
	}

	// //////////////////////////////////////////////////生命周期/////////////////////////////////////////////////////
	@Override
	protected void onDestroy() {
		// Stops the tracking service and the phone location client, releases the SMS result
		// receiver registered in onCreate and destroys the map view. The tracking receiver was
		// already released in onPause.
		Log.v("TrackingonDestroy", "TrackingActivityonDestroy");
		if (timerService != null) {
			stopService(timerService);
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}
		unregisterReceiver(sendMessage);
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Any failure in this block is absorbed, so the location client and service are still
		// stopped below.
		try {
			Log.v("TrackingonPause", "TrackingActivityonPause");
			// A cancelled AsyncTask skips onPostExecute, so a lookup that ends after the pause
			// does not write to the views.
			asyncGetTrackingAdress.cancel(true);
			asyncGetDeviceList.cancel(true);
			mapView.onPause();
			mapView.setVisibility(View.INVISIBLE);
			// Balances the registration in onResume; if nothing is registered the exception is
			// absorbed by the catch below.
			unregisterReceiver(trackingRecever);
		} catch (Exception e) {
		}
	
		//挂起扫描
		if (mLocClient != null) {
			mLocClient.stop();
		}		
		if (timerService != null) {
			stopService(timerService);
		}
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		Log.v("TrackingonResume", "TrackingActivityonResume");
		// Restarts the service stopped in onPause; startService on a running service only sends it
		// another start.
		startTimeService();
		// The tracking receiver is registered in both modes, so the car keeps moving while the
		// map follows the phone. In my-location mode the phone's location client is restarted too.
		trackingRecever = new TrackingReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.peltera.NewestGps2014_Google_Kids_care.service.action.Tracking");
		registerReceiver(trackingRecever, filter);
		if (ismylocation) {
			mLocClient.registerLocationListener(myListener);	
			mLocClient.start();
		}
		System.out.println("TrackingActivity --->onResume");
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume(); 
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view saves and restores its own state next to the activity's.
		mapView.onSaveInstanceState(outState);
		Log.v("TrackingonSaveInstanceState",
				"TrackingActivityonSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
		Log.i("TrackingonRestoreInstanceState",
				"TrackingActivityonRestoreInstanceState");
	}

	/**
	 * Static, so every instance of the activity shares the same double-press window.
	 */
	private static Boolean isExit = false;

	/**
	 * The first press sets the flag and schedules a reset 2000 ms later on a Timer thread; a
	 * second press inside that window finishes the activity.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			finish();
		}
	}

	// //////////////////////////////////////////////////生命周期/////////////////////////////////////////////////////

	// //////////////////////////////////////////////////Service/////////////////////////////////////////////////////

	private void startTimeService() {
		Log.i("MainActivity.startTimeService", "In");
		timerService = new Intent(
				"com.peltera.NewestGps2014_Google_Kids_care.service.action.Tracking");
 		startService(timerService);
	}

	// //////////////////////////////////////////////////Service/////////////////////////////////////////////////////
	private void AlertDialog(String btn_mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.mydialog, null);
		TextView oreder_tips = (TextView) view.findViewById(R.id.oreder_tips);
		builder.setTitle(btn_mess);
		builder.setView(view);
		oreder_tips.setText(res.getString(R.string.TrackingActivity_gps_sms));
		builder.setPositiveButton(res.getString(R.string.ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mProgressDialog.show();
						asyncSendOrderTw = new AsyncSendOrderTw();
						asyncSendOrderTw.execute(0);						
					}
				});
		
		builder.setNegativeButton(res.getString(R.string.cancel),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		Dialog dialog = builder.create(); // 创建对话框
		dialog.show();
	}
	
	/**
	 * Fetches the device list from the server: by user id when LoginType is 0, otherwise by device
	 * id. The returned state is not used.
	 */
	class AsyncGetDeviceList extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			deviceDAL = new DeviceDAL();
			if (globalvariablesp.getInt("LoginType", 0) == 0) {
				deviceDAL.getDeviceData(context, globalvariablesp.getInt("UserID", 0),
						globalvariablesp.getInt("LoginType", 0), true);			    
			} else {
				deviceDAL.getDeviceData(context, globalvariablesp.getInt("DeviceID", 0),
						globalvariablesp.getInt("LoginType", 0), true);			    
			}
			return deviceDAL.returnState();			
		}

		@Override
		protected void onPostExecute(Integer state) {
			// Reads the list again from the "DeviceListString" preference rather than from the
			// task's result. The adapter already exists here because the click handler builds the
			// popup right after execute, on the same UI thread.
			deviceStatusModelList = resolveData.returnDeviceList(globalvariablesp.getString("DeviceListString", ""));
			deviceListMenuAdapter.notifyDataSetChanged();
			 		
		}
	}

	/**
	 * Looks up a text address for trackingMod's olatitude and olongitude in LanguageStr; any
	 * failure is printed and addressStr keeps its old value.
	 */
	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			try {
				getAddress.getAddressData(TrackingActivity.this,
						trackingMod.olatitude, trackingMod.olongitude,
						LanguageStr);
 				addressStr = getAddress.returnAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			trackingLocationAddressTxt.setText(addressStr);
			super.onPostExecute(s);
		}
	}
	
/**
 * Sends command 18 for the saved DeviceID. A reply that is one of the three fixed failure texts or
 * "Error" is shown in a popup; any other reply is passed to AsyncGetResponse to poll.
 */
class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
	@Override
	protected String doInBackground(Integer... params) {
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		sendDeviceCommandDAL.sendDeviceCommand(context, 
				globalvariablesp.getInt("DeviceID", -1),18,"","","");
		return sendDeviceCommandDAL.returnStateStr(context);
	}	
	@Override
	protected void onPostExecute(String resultStr) {
		try {	 
			if (resultStr.trim().equals("设备不在线!")
					|| resultStr.trim().equals("DeviceID无效")
					|| resultStr.trim().equals("设备无返回")
					||resultStr.trim().equals("Error"))
			{
				// "Error" is shown as the localized timeout message; the other failure texts are
				// shown as they are.
				if (resultStr.trim().equals("Error")) {
					NormalpopoFilterMenu(res.getString(R.string.Internet_Time_out),100);
					mProgressDialog2.dismiss();	
				}else {
					NormalpopoFilterMenu(resultStr, 100);
					mProgressDialog2.dismiss();	
				}
			}
			else {
				asyncGetResponse = new AsyncGetResponse();
				asyncGetResponse.execute(resultStr);
			}
		} catch (Exception e) {
			Toast.makeText(context, "Wrong", 5000).show();
			mProgressDialog2.dismiss();	
		}
	}
}

 /**
  * Polls the reply for the key from AsyncSendOrder, up to 12 times, sleeping 5000 ms after each
  * empty answer, so at most 60 s of waiting. A non-empty answer ends the loop, and "Error" ends it
  * with the timeout text.
  */
 class AsyncGetResponse extends AsyncTask<String, Integer, String> {
	@Override
	protected String doInBackground(String... params) {
		String result="";
		for (int i = 1; i <= 12; i++) {
			getResponseDAL = new GetResponseDAL();
			getResponseDAL.getResponse(context, params[0]);
			result = getResponseDAL.returnStateStr(context);			
			if (result.trim().equals("Error")) {
				result = res.getString(R.string.Internet_Time_out);
				break;
			}
			else if (result.trim().length() > 0) {
				break;
			} else {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
 					e.printStackTrace();
				}
			}

		}
		return result;
	}
	@Override
	protected void onPostExecute(String resultStr) {
		try {	 
			// A non-empty reply shows "OK"; an empty one after all attempts shows the no-return
			// text. The second loading dialog closes either way.
			if (resultStr.trim().length() > 0) {
				NormalpopoFilterMenu("OK", 100);
				mProgressDialog2.dismiss();	
			}
			else {
				NormalpopoFilterMenu(context.getResources().getString(
						R.string.nodevicereturn), 100);
				mProgressDialog2.dismiss();	
			}
		} catch (Exception e) {
			Toast.makeText(context, "Wrong", 5000).show();
			mProgressDialog2.dismiss();	
		}
	}
}

/** 
 * 自定义的图层
 */
private class CarLocationOverlay extends ItemizedOverlay<OverlayItem> { 

	 	public CarLocationOverlay(Drawable drawable, MapView mapView) {
			super(drawable, mapView); 
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {

			// Returns false so a tap on empty map is not consumed by this overlay.
			super.onTap(p, mapView);
				return false;
		}
 
		@Override
		protected boolean onTap(int i) {
				// Toggles the bubble and records the choice in isShowPopView, which
				// UIChangedHandler checks before showing it again.
				if (!mPopupW.isShown()) {
					mPopupW.setVisibility(View.VISIBLE); 
					isShowPopView = true;
				} else {
					mPopupW.setVisibility(View.GONE);
					isShowPopView = false;
				}
			return true;
		}	 
	}

/**
 * @category 设备列表适配器
 */
private class DeviceListMenuAdapter extends BaseAdapter {

	private Context mContext;

	public DeviceListMenuAdapter(Context context) {
		this.mContext = context;
	}

	public int getCount() {
		return deviceStatusModelList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DevicesView devicesView;
		// Rows are recycled: a new row is inflated only when there is none to reuse, and its views
		// are cached in the tag.
		if (convertView == null) {
			convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.trackingmenudevicelist_item, null);
			devicesView = new DevicesView();
			devicesView._deviceName = (TextView) convertView.findViewById(R.id.deviceStatus_Name);
			devicesView._deviceCar = (TextView) convertView.findViewById(R.id.deviceStatus_Car);
			devicesView._deviceStatus = (TextView) convertView.findViewById(R.id.deviceStatus_Status);
			devicesView._deviceImage = (ImageView) convertView.findViewById(R.id.deviceStatus_Image);
			convertView.setTag(devicesView);
		} else {
			devicesView = (DevicesView) convertView.getTag();
		}
		res = context.getResources();
		int imageId;
		// Statuses 0, 3 and 4 get the offline icon; any other gets the online icon.
		if (deviceStatusModelList.get(position).status == 0
				|| deviceStatusModelList.get(position).status == 3
				|| deviceStatusModelList.get(position).status == 4) {
			imageId = R.drawable.trackingoffline;
		} else {
			imageId = R.drawable.trackingonline;
		}
			
		String statusStr = caseData.returnStr(context, "status",
				deviceStatusModelList.get(position).status);
		devicesView._deviceName.setText(deviceStatusModelList.get(position).name);
		String carStr =deviceStatusModelList.get(position).car;
		// An empty car number is replaced by the app's placeholder text.
		if (carStr.length()==0) 
		{
			carStr=res.getString(R.string.app_nocarnumber);
		}
		devicesView._deviceCar.setText(carStr);
		devicesView._deviceStatus.setText(statusStr);
		devicesView._deviceImage.setBackgroundResource(imageId);
		// Status 1 uses the moving colour, 2 the static colour, and any other the offline colour.
		if (deviceStatusModelList.get(position).status==1) {
			  devicesView._deviceCar.setTextColor(res.getColor(R.color.movingcolor));
		}else if (deviceStatusModelList.get(position).status==2) {
		      devicesView._deviceCar.setTextColor(res.getColor(R.color.staticcolor));
		}else {
			devicesView._deviceCar.setTextColor(res.getColor(R.color.offonlinecolor));
		}
			
		return convertView;
	}

}
/**
 * @category UI视图
 */
static class DevicesView {
	TextView _deviceName;
	TextView _deviceCar;
	TextView _deviceStatus;
	ImageView _deviceImage;
}

/**
 * 设置图层跟新位置
 */
class UIChangedHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		try {
			// Statuses 0, 3 and 4 give the offline icon and clear the circle; 1 and 2 give the
			// green icon when course is 999 (keeping the circle) and otherwise the online icon
			// with the circle cleared. Other statuses keep the previous update's icon.
			if (trackingMod.status == 0 || trackingMod.status == 3
					|| trackingMod.status == 4) {
				IconId = R.drawable.trackingoffline;
				CirclegraphicsOverlay.removeAll();
			} else if (trackingMod.status == 1 || trackingMod.status == 2) {
				if (trackingMod.course == 999) {
					IconId = R.drawable.trackingonlinegree;
				}else {
					IconId = R.drawable.trackingonline;	
					CirclegraphicsOverlay.removeAll();
				}					
			}	
			Drawable drawable = getResources().getDrawable(IconId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			
			Bitmap bm = BitmapFactory.decodeResource(getResources(), IconId);
			// Only state 0 carries a fresh TrackingModel; the device-list path sets state to 0
			// before its message. Any other value shows the state text and stops the tracking
			// service.
			if (state == 0) {
				// Parses the text coordinates into microdegrees: "22.543096" becomes 22543096.
				latitude =(int)( Double.parseDouble(trackingMod.latitude)* 1e6);
				longitude =(int)( Double.parseDouble(trackingMod.longitude)* 1e6);
				if (geoPoint == null) {
					// Only one car marker is shown at a time; the previous one is removed before
					// the new one is added.
					carOverlay.removeAll();
					geoPoint = new GeoPoint(latitude,longitude);
					if (mPopupW != null) {
						mPopupW.setVisibility(View.GONE);
					}
					// Anchors the bubble to the new point, raised by the icon's height so it sits
					// above the marker: a 40 px icon gives y = -40.
					MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW
							.getLayoutParams();
					geoLp.x = 0;
					geoLp.y = 0;
					geoLp.point = geoPoint;
					geoLp.y -= drawable.getIntrinsicHeight();
					setView();
					mapView.updateViewLayout(mPopupW, geoLp); // 相当于刷新
					if (isShowPopView) {
						mPopupW.setVisibility(View.VISIBLE);
					 }		
					// The map pans to the car only when it is not following the phone.
					if (!ismylocation) {
						mapController.animateTo(geoPoint);
					}
		 
					MyOverlayItem overlayItem = new MyOverlayItem(geoPoint, "", "",bm);
					overlayItem.setMarker(drawable);
					carOverlay.addItem(overlayItem);
					// dataType 2 draws a circle with radius 5, which drawCircle turns into 500.
					if (trackingMod.dataType == 2) {
						CirclegraphicsOverlay.removeAll();
						CirclegraphicsOverlay.setData(
								drawCircle(geoPoint,5));
					}
					geoPointList.add(geoPoint);
					mapView.refresh();
					// Reset so the next update builds its point from the new trackingMod.
					geoPoint = null;
				}
				size=geoPointList.size();
				// With two or more points, a line joins the newest point to the one before it.
				if (size>= 2) { 
					graphicsOverlay.setData(drawLine(geoPointList.get(size - 1),
							geoPointList.get(size - 2)));					
					mapView.refresh();
				}
				
			} else {
				// Shows the text for the state code and stops the tracking service.
				toastStr = caseData.returnStr(TrackingActivity.this, "state",
						state);
				Toast.makeText(TrackingActivity.this, toastStr, 5000).show();
				stopService(timerService);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

/**
 * Reports the outcome of each SMS part sent through the "SENT_SMS_ACTION" pending intent:
 * RESULT_OK gives the success toast, any other code the failure toast.
 */
private BroadcastReceiver sendMessage = new BroadcastReceiver() {
	
	 @Override
	    public void onReceive(Context arg0, Intent arg1) {
	        switch(getResultCode())
	        {
	            case RESULT_OK:
	                Toast.makeText(arg0, R.string.SMS_success, Toast.LENGTH_SHORT).show();
	                break;
	            default:
	                Toast.makeText(arg0, R.string.SMS_fail, Toast.LENGTH_SHORT).show();
	                break;
	        }
	    }
	
};

/**
 * Sends a text through the default SmsManager. Messages over 70 characters, the one-message limit
 * for UCS-2 text, are split by divideMessage, and every part shares one pending intent, so a toast
 * appears for each part.
 */
private void sendSMS(String phoneNumber, String message) {

    SmsManager smsManager = SmsManager.getDefault();

    Intent it = new Intent("SENT_SMS_ACTION");
    PendingIntent pi = PendingIntent.getBroadcast(TrackingActivity.this, 0, it, 0);
      
    if (message.length() > 70) {
        ArrayList<String> msgs = smsManager.divideMessage(message);
        for (String msg : msgs) {
        	
            smsManager.sendTextMessage(phoneNumber, null, msg, pi, null);
        }
    } else {
        smsManager.sendTextMessage(phoneNumber, null, message, pi, null);
    }
}


/**
 * Sends "BP01" with the current IMEI and device id through SOSNumberAddDAL. A returned state of 1
 * shows the success toast and any other value the failure toast; the loading dialog from the
 * confirmation closes first.
 */
class AsyncSendOrderTw extends AsyncTask<Integer, Integer, Integer> {
	@Override
	protected Integer doInBackground(Integer... params) {
		sosNumberAddDAL = new SOSNumberAddDAL();
		
		sosNumberAddDAL.sosNumberAdd(context, deviceImei, deviceIdInt, 
				"BP01","");
		return sosNumberAddDAL.returnState();
		
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		mProgressDialog.dismiss();
		if (result == 1) {			
			Toast.makeText(context, R.string.AsxOrderSetActivity_Success,
					Toast.LENGTH_SHORT).show();			
		} else {
			Toast.makeText(context, R.string.AsxOrderSetActivity_Failed,
					Toast.LENGTH_SHORT).show(); 
		 }
		super.onPostExecute(result);
	}
}
}
