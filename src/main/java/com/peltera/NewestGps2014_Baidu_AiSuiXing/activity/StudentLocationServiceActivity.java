/*
 * Shows the user's devices on a Baidu map as numbered markers, with a horizontal strip to pick one
 * and a panel that gives the picked device's name, state and battery. Each onResume starts
 * AsyncGetDeviceList, which downloads the list, reads it back from the "globalvariable"
 * preferences, rebuilds the strip adapter, redraws all markers through drawPoint2 and shows device
 * 0 in the panel. deviceStatusModelList, geoPointList and overlayItemlist hold one entry per
 * device at the same positions, and currentTruch is the shared index into all three that the
 * strip, the marker taps and the action buttons read. The buttons open JiMiDevicesHistoryActivity,
 * GeoFecneMapSetNew, TwOrderSetActivity or TrackingActivity for that device, and popups show
 * hints, a status card and a class picker that reloads students by class.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.View.HorizontalListView;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.WheelView.MyHorizontalListViewAdapter;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.ClassDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.StudentListDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.ClassListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.StudentListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.CaseData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.StudentModel;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lint's fragment-constructor check is suppressed because the class also has a constructor that
 * takes the host activity.
 */
@SuppressLint("ValidFragment")
public class StudentLocationServiceActivity extends Fragment{

	/**
	 * Marker that drawPoint2 gives the device it is drawing: the blue icon for device 0 on the
	 * first drawing, otherwise the red numbered icon from caseData.
	 */
	private Drawable drawable2;
	/**
	 * Red numbered icon resource for the device index being drawn, looked up through
	 * caseData.returnPositionImageIdRed.
	 */
	private int IconId;
	private View mView;
	private RelativeLayout titleRelativeLayout;
	private Timer timer;
	private TimerTask task;
	private SharedPreferences globalvariablesp;
	private ResolveData resolveData;
	private DeviceDAL deviceDAL;
	private Resources res;
	private ArrayList<DeviceStatusModel> deviceStatusModelList;
	private Context context;
	private AppData appData; 
	private PagerAdapter pagerAdapter;
	private List<View> viewList;
	private ViewPager viewPager;
	private int currentStudentPosition = 0;//当前第一个显示的是哪个学生
	private StudentListDAL studentListDAL;
	private ArrayList<StudentListModel> studentList;
	/**
	 * Index of the selected device in deviceStatusModelList, geoPointList and overlayItemlist. It
	 * is set back to 0 after each successful download and by the class picker, and it changes on
	 * strip clicks and marker taps. It must stay below the size of deviceStatusModelList, or the
	 * buttons' get calls throw.
	 */
	private int currentTruch;//当前选定要追踪的学生
	private ArrayList<StudentModel> studentModelList;
	private PopupWindow popupWindow;
	private PopupWindow popupWindow2;
	private ImageView main_title_button_left,main_title_button;//左上角的按钮，点击弹出侧边菜单
	private TextView main_title_textview_left;
	private View classListMenuView;
	private ClassDAL classDAL;
	private ClassListMenuAdapter classListMenuAdapter;
	private ArrayList<ClassListModel> classListModelList;
	private PopupWindow classPopupWindow;
	private LinearLayout geofecneLinearLayout,historyLinearLayout;
	private LinearLayout terminalLinearLayout,trackingLinearLayout;
	/**
	 * One item per device, at the same index as in deviceStatusModelList; a device without a
	 * usable position still gets an item at 0,0, so the indexes never shift.
	 */
	private List<OverlayItem> overlayItemlist;
	/**
	 * Positions in the same order as overlayItemlist. A point at 0,0 marks a device without a
	 * usable position, and the strip click checks for it before centering the map.
	 */
	private List<GeoPoint> geoPointList;
	private MapView mapView = null;
	private MapController mapController = null;
	/**
	 * Last coordinates parsed in drawPoint2, in micro-degrees as GeoPoint takes them.
	 */
	private int latitude, longitude;
	private MyOverlay overlay;
	private List<Overlay> overlays;
	private OverlayItem mCurItem = null;
	private GeoPoint geoPoint;
	private CaseData caseData;//返回图标的
	/**
	 * Zoom level the two zoom buttons step from. It starts at 15, and the handlers keep the stored
	 * value within 4 to 18 while the level applied to the map can reach 3 or 19.
	 */
	private int zoomlevel = 15;
	private String parentsID,teacherID;//存储父母和老师的ID
	private String studentId;
	private AsyncStudentLsitDAL asyncStudentLsitDAL;
	/**
	 * Flips on each tap of the map-type button and is passed to mapView.setSatellite; it starts
	 * false, so the first tap turns satellite view on.
	 */
	private boolean setSatellite = false;
	/**
	 * Chooses the map-type button's icon; it flips together with setSatellite, so both flags
	 * always hold the same value.
	 */
	private boolean changeMaptype = false;
	private ImageView maptypechangeImageView,fangda,suoxiao;//maptypechangeImageView切换地图类型  fangda地图放大   suoxiao地图缩小
	private TextView main_title_classTextView;
	private ImageView main_title_classListImageView;
	private TextView deviceName,deviceStateTextView,deviceElectricityTextView;
	private ImageView deviceState,deviceElectricity;//设备状态
	private AsyncGetDeviceList asyncGetDeviceList;
	/**
	 * True until drawPoint2 has drawn device 0 in blue. The class picker sets it back to true, so
	 * the next drawing again starts with a blue first marker, while later downloads draw every
	 * marker red.
	 */
	private boolean first = true;
	private AsyncGetClassList asyncClassLsitDAL;
	private HorizontalListView hListView;//水平的listview
	private MyHorizontalListViewAdapter hListViewAdapter;//适配器
	/**
	 * Host activity, whose sliding menu the title buttons open.
	 */
	private StudentmainActivity sa;
	/**
	 * Runs on the main thread. A message with what == 1 throws away the current device download
	 * and starts a new one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A cancelled AsyncTask does not call onPostExecute, so only the new download's
				// result is drawn. This needs asyncGetDeviceList to be set already, which onResume
				// does.
				asyncGetDeviceList.cancel(true);
				asyncGetDeviceList = new AsyncGetDeviceList();
				asyncGetDeviceList.execute(0);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The framework recreates fragments through this empty constructor; onCreateView then takes sa
	 * from the host activity.
	 * ValidFragment lint is suppressed because a second constructor exists.
	 */
	@SuppressLint("ValidFragment")
	public StudentLocationServiceActivity(){
		
	}
	
	
	 /**
	  * Keeps the host for the menu buttons. onCreateView sets sa from getActivity again, so the
	  * field is also filled when the empty constructor was used.
	  */
	 @SuppressLint("ValidFragment")  
	    public StudentLocationServiceActivity(StudentmainActivity sa){  
	   
	     this.sa = sa;  
	  }  

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// Every list and helper is created again here, so a recreated view never shows the markers
		// or devices of an earlier view.
		resolveData =new ResolveData();
		res=getActivity().getResources();
		sa=(StudentmainActivity) getActivity();
		context=getActivity().getApplicationContext();
		appData = (AppData) getActivity().getApplicationContext();
		caseData = new CaseData();
		geoPointList = new ArrayList<GeoPoint>();
		overlayItemlist = new ArrayList<OverlayItem>();
		globalvariablesp=getActivity().getSharedPreferences("globalvariable",
				Activity.MODE_PRIVATE);
		studentListDAL = new StudentListDAL();
		studentList = new ArrayList<StudentListModel>();
		studentModelList = new ArrayList<StudentModel>();
		deviceStatusModelList=new ArrayList<DeviceStatusModel>();
		classDAL = new ClassDAL();
		classListModelList = new ArrayList<ClassListModel>();
		 // The map manager lives on the application object and is created only once. This happens
		 // before initView inflates the layout that holds the MapView.
		 if (appData.mBMapMan == null) {
		        appData.mBMapMan = new BMapManager(getActivity().getApplicationContext());
		        appData.mBMapMan.init(new AppData.MyGeneralListener());
		    }
		 initView(inflater,container);
		 
			// Push is set up with the device ID when LoginType is 1 and with the user ID
			// otherwise; a missing LoginType reads as -1 and takes the user branch. Failures are
			// ignored, so the view is still returned.
			if(globalvariablesp.getInt("LoginType", -1)==1){
				try {
					// 初始化jpush 设置设备长链接参数
					appData.initJPush(globalvariablesp.getInt("DeviceID", 0));
				} catch (Exception e) {
				}
			}else{
				try {
					// 初始化jpush 设置父母长连接参数
					appData.initJPush(globalvariablesp.getInt("UserID", 0));
				} catch (Exception e) {
				}
			}
		
		
		
		   return mView ;
			
		
	}
	
	/**
	 * Inflates the layout and wires every listener. Nothing is drawn here: markers and the device
	 * panel are filled only once AsyncGetDeviceList succeeds.
	 */
	private void initView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.student_locationservice, container,false);
		main_title_button_left = (ImageView)mView. findViewById(R.id.main_title_button_left);
		main_title_button = (ImageView) mView.findViewById(R.id.main_title_button);
		main_title_textview_left = (TextView)mView. findViewById(R.id.main_title_textview_left);
		titleRelativeLayout=(RelativeLayout)mView.findViewById(R.id.titleRelativeLayout);
		deviceName=(TextView)mView.findViewById(R.id.deviceName);
		deviceElectricity=(ImageView)mView.findViewById(R.id.deviceElectricity);
		deviceElectricityTextView=(TextView)mView.findViewById(R.id.deviceElectricityTextView);
		deviceState=(ImageView)mView.findViewById(R.id.deviceState);
		deviceStateTextView=(TextView)mView.findViewById(R.id.deviceStateTextView);
		mapView=(MapView)mView.findViewById(R.id.trackingMapview_baidu);
		mapController = mapView.getController();
		overlays = mapView.getOverlays();
		// Applies the start level of 15 that the zoom buttons later step from.
		mapController.setZoom(zoomlevel);
		hListView=(HorizontalListView)mView.findViewById(R.id.horizon_listview);
		hListView.setSelected(true);
		// A strip click marks the clicked position in the adapter and redraws markers. Positions
		// match deviceStatusModelList because the adapter is built from that list.
		hListView.setOnItemClickListener
		(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0,
				View arg1, int position, long arg3) {
			Log.v("点击了第几个position", position+"");
			hListViewAdapter.setSelectIndex(position);
			hListViewAdapter.notifyDataSetChanged();
			// First turns every marker back to its red numbered icon; the loop then turns only the
			// clicked one blue, so at most one marker is blue afterwards.
			for(int  i =0;i<overlayItemlist.size();i++){
				OverlayItem 		item = overlayItemlist.get(i);
				int currentId2 = caseData.returnPositionImageIdRed(i);
				Log.v("i+position", "i:"+i+";"+"position"+position);
				Drawable  drawable = getResources().getDrawable(
						currentId2);
				item.setMarker(drawable);
				overlay.updateItem(item);
				// Only the clicked index updates the panel and the map; the other iterations just
				// reset their marker.
				if (i == position) {
					//坐标为0，0说明没有定位点
					if (geoPointList.get(position).getLatitudeE6() == 0
							&& geoPointList.get(position).getLongitudeE6() == 0) {
						// A device without a position still becomes the selection, so the action
						// buttons act on it. Its name is written only when its status is 0, and a
						// hint popup is shown instead of moving the map.
						currentTruch = position;
						if(deviceStatusModelList.get(currentTruch).status==0){
							deviceState.setBackgroundResource(R.drawable.lbs);
							deviceStateTextView.setText(res.getString(R.string.status_0));
							deviceName.setText(deviceStatusModelList.get(currentTruch).name);
						}
						// Battery picks one of five icons. For example, 60 fails >=100 and >74,
						// then passes >49 and <75 and gets dianliang2; 0 or a negative value gets
						// dianliang.
						if(deviceStatusModelList.get(currentTruch).battery>=100){
							//电量为4格，也就是100%
							deviceElectricity.setBackgroundResource(R.drawable.dianliang4);
							deviceElectricity.setVisibility(View.VISIBLE);
						}else if(deviceStatusModelList.get(currentTruch).battery>74&&deviceStatusModelList.get(currentTruch).battery<100){
							//电量为3格，也就是75%~99%
							deviceElectricity.setBackgroundResource(R.drawable.dianliang3);
							deviceElectricity.setVisibility(View.VISIBLE);
						}else if(deviceStatusModelList.get(currentTruch).battery>49&&deviceStatusModelList.get(currentTruch).battery<75){
							//电量为2格，也就是50%~74%
							deviceElectricity.setBackgroundResource(R.drawable.dianliang2);
							deviceElectricity.setVisibility(View.VISIBLE);
						}else if(deviceStatusModelList.get(currentTruch).battery>0&&deviceStatusModelList.get(currentTruch).battery<50){
							//电量为1格，也就是50%以下
							deviceElectricity.setBackgroundResource(R.drawable.dianliang1);
							deviceElectricity.setVisibility(View.VISIBLE);
						}else if(deviceStatusModelList.get(currentTruch).battery<=0){
							//电量为0
							deviceElectricity.setBackgroundResource(R.drawable.dianliang);
							deviceElectricity.setVisibility(View.VISIBLE);
						}else{
							deviceElectricity.setVisibility(View.GONE);
						}
						// Hint popup telling the user the picked device has no location to show.
						popoFilterMenu(res.getString(R.string.StudentLocationServiceActivity_popoFilterMenu));
					}else{
						//选中的图标变成蓝色图标
						OverlayItem item2 = overlayItemlist.get(position);
						int currentId2bule = caseData.returnPositionImageIdBlue(position);
						Drawable  drawable2bule = getResources().getDrawable(
								currentId2bule);
						item2.setMarker(drawable2bule);
						overlay.updateItem(item2);
						
						mapController.setCenter(geoPointList.get(position));
						currentTruch = position;
						deviceName.setText(deviceStatusModelList.get(currentTruch).name);
						Log.v("状态",deviceStatusModelList.get(currentTruch).status+"");
						// Status 0, 3 and 4 use the lbs icon and status 1 and 2 use lbs2, each
						// with its own string. Any other value leaves the state views as they
						// were.
						if(deviceStatusModelList.get(currentTruch).status==0){
							deviceState.setBackgroundResource(R.drawable.lbs);
							deviceStateTextView.setText(res.getString(R.string.status_0));
							deviceState.setVisibility(View.VISIBLE);
							deviceStateTextView.setVisibility(View.VISIBLE);
						}else if(deviceStatusModelList.get(currentTruch).status==1){
							deviceState.setBackgroundResource(R.drawable.lbs2);
							deviceStateTextView.setText(res.getString(R.string.status_1));
							deviceState.setVisibility(View.VISIBLE);
							deviceStateTextView.setVisibility(View.VISIBLE);
						}else if(deviceStatusModelList.get(currentTruch).status==2){
							deviceState.setBackgroundResource(R.drawable.lbs2);
							deviceStateTextView.setText(res.getString(R.string.status_2));
							deviceState.setVisibility(View.VISIBLE);
							deviceStateTextView.setVisibility(View.VISIBLE);
						}else if(deviceStatusModelList.get(currentTruch).status==3){
							deviceState.setBackgroundResource(R.drawable.lbs);
							deviceStateTextView.setText(res.getString(R.string.status_3));
							deviceState.setVisibility(View.VISIBLE);
							deviceStateTextView.setVisibility(View.VISIBLE);
						}else if(deviceStatusModelList.get(currentTruch).status==4){
							deviceState.setBackgroundResource(R.drawable.lbs);
							deviceStateTextView.setText(res.getString(R.string.status_4));
							deviceState.setVisibility(View.VISIBLE);
							deviceStateTextView.setVisibility(View.VISIBLE);
						}
						if(deviceStatusModelList.get(currentTruch).battery>=100){
							//电量为4格，也就是100%
							deviceElectricity.setBackgroundResource(R.drawable.dianliang4);
							deviceElectricity.setVisibility(View.VISIBLE);
						}else if(deviceStatusModelList.get(currentTruch).battery>74&&deviceStatusModelList.get(currentTruch).battery<100){
							//电量为3格，也就是75%~99%
							deviceElectricity.setBackgroundResource(R.drawable.dianliang3);
							deviceElectricity.setVisibility(View.VISIBLE);
						}else if(deviceStatusModelList.get(currentTruch).battery>49&&deviceStatusModelList.get(currentTruch).battery<75){
							//电量为2格，也就是50%~74%
							deviceElectricity.setBackgroundResource(R.drawable.dianliang2);
							deviceElectricity.setVisibility(View.VISIBLE);
						}else if(deviceStatusModelList.get(currentTruch).battery>0&&deviceStatusModelList.get(currentTruch).battery<50){
							//电量为1格，也就是50%以下
							deviceElectricity.setBackgroundResource(R.drawable.dianliang1);
							deviceElectricity.setVisibility(View.VISIBLE);
						}else if(deviceStatusModelList.get(currentTruch).battery<=0){
							//电量为0
							deviceElectricity.setBackgroundResource(R.drawable.dianliang);
							deviceElectricity.setVisibility(View.VISIBLE);
						}else{
							deviceElectricity.setVisibility(View.GONE);
						}
					}
			}
		}
			// A single refresh after the loop redraws all marker changes at once.
			mapView.refresh();
		}
				
			
		});
		maptypechangeImageView = (ImageView) mView.findViewById(R.id.maptypechangeImageView);
		maptypechangeImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon follows the state before the flip. On the first tap changeMaptype is
				// false, so the normal icon is set while satellite view turns on; the next tap
				// sets the pressed icon and turns it off.
				if (changeMaptype) {
					
					maptypechangeImageView
							.setImageResource(R.drawable.map_icon_layer_pressed2);
				
				} else {
					
					maptypechangeImageView
							.setImageResource(R.drawable.map_icon_layer_normal2);
					
						
				}
				changeMaptype = !changeMaptype;
				// 卫星地图还是普通地图之间的切换
				
				if (!setSatellite) {
					
					setSatellite = true;
				} else {
					setSatellite = false;
				}
				// Applies the flipped flag, moving between satellite and ordinary map.
				mapView.setSatellite(setSatellite);
			}
		});
		//地图放大
		fangda = (ImageView) mView.findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Steps up one level. From 18, the level 19 is applied with a toast and the stored
				// value drops back to 18, so every later tap applies 19 and shows the toast again.
				zoomlevel += 1;
				if (zoomlevel == 19) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 18;
					Toast.makeText(context, res.getString(R.string.Map_biggest),
							Toast.LENGTH_SHORT).show();
				}else{
					mapController.setZoom(zoomlevel);
				}
			}
		}); 
		//地图缩小
		suoxiao = (ImageView) mView.findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Steps down one level. From 4, the level 3 is applied with a toast and the stored
				// value goes back to 4, so 3 is the lowest level the map gets.
				zoomlevel -= 1;
				if (zoomlevel == 3) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 4;
					Toast.makeText(context, res.getString(R.string.Map_smallest),
							Toast.LENGTH_SHORT).show();
				}else{
					mapController.setZoom(zoomlevel);
				}
			}
		}); 
		historyLinearLayout=(LinearLayout)mView.findViewById(R.id.historyLinearLayout);
		historyLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//历史轨迹
				if(deviceStatusModelList.size()!=0){
					
					// Opens the history screen for the selected device's id. With no devices only
					// a toast is shown.
					Intent intent=new Intent();
					intent.setClass(context, JiMiDevicesHistoryActivity.class);
					intent.putExtra("deviceId", deviceStatusModelList.get(currentTruch).id);
					startActivity(intent);
				}else{
					Toast.makeText(context, "请先添加设备!", Toast.LENGTH_SHORT).show();
				}
			
				
			}
		});
		geofecneLinearLayout=(LinearLayout)mView.findViewById(R.id.geofecneLinearLayout);
		geofecneLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//电子围栏
				if(deviceStatusModelList.size()!=0){
					//如果指定的设备不在线（没有开机），就不能进入电子围栏
					if(deviceStatusModelList.get(currentTruch).status!=0){
						// Geofence screen gets the device id and its last lat and lng. A device
						// with status 0 opens nothing and shows no message.
						Intent intent=new Intent();
						intent.setClass(context, GeoFecneMapSetNew.class);
						intent.putExtra("deviceId", deviceStatusModelList.get(currentTruch).id);
						intent.putExtra("Latitude", deviceStatusModelList.get(currentTruch).lat);
						intent.putExtra("Longitude", deviceStatusModelList.get(currentTruch).lng);
						startActivity(intent);
					}
				}else{
					Toast.makeText(context, "请先添加设备!", Toast.LENGTH_SHORT).show();
				}			
			}
		});
		terminalLinearLayout=(LinearLayout)mView.findViewById(R.id.terminalLinearLayout);
		terminalLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//终端指令设置
				if(deviceStatusModelList.size()!=0){
					// The terminal settings screen opens for any status; only an empty device list
					// blocks it.
					Log.v("你点击了", "你点击了第"+currentTruch+"个设备ID号"+deviceStatusModelList.get(currentTruch).id);
					Intent intent=new Intent();
					intent.setClass(context, TwOrderSetActivity.class);
					intent.putExtra("deviceId", deviceStatusModelList.get(currentTruch).id);
					intent.putExtra("deviceType", deviceStatusModelList.get(currentTruch).type);
					intent.putExtra("deviceImei", deviceStatusModelList.get(currentTruch).imei);
					startActivity(intent);
				}else{
					Toast.makeText(context, "请先添加设备!", Toast.LENGTH_SHORT).show();
				}			
			}
		});
		trackingLinearLayout=(LinearLayout)mView.findViewById(R.id.trackingLinearLayout);
		trackingLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跟踪
				
				if(deviceStatusModelList.size()!=0){
					//如果指定的设备不在线（没有开机），就不能进入跟踪
					if(deviceStatusModelList.get(currentTruch).status!=0){
						// Tracking opens only for a status other than 0 and passes id, name, phone
						// and IMEI of the selected device.
						Intent intent=new Intent();
						intent.setClass(context, TrackingActivity.class);
						intent.putExtra("deviceId", deviceStatusModelList.get(currentTruch).id);
						intent.putExtra("deviceName", deviceStatusModelList.get(currentTruch).name);
						intent.putExtra("devicePhone", deviceStatusModelList.get(currentTruch).phone);
						intent.putExtra("deviceImei", deviceStatusModelList.get(currentTruch).imei);
						Log.v("deviceId", "deviceId="+deviceStatusModelList.get(currentTruch).id);
						Log.v("devicePhone", "devicePhone="+deviceStatusModelList.get(currentTruch).phone);						
						startActivity(intent);
					}
				}else{
					Toast.makeText(context, "请先添加设备!", Toast.LENGTH_SHORT).show();
				}			
			}
		});
		main_title_textview_left.setText(R.string.StudentLocationServiceActivity_title);
		// Both title buttons open the host's sliding menu.
		main_title_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sa.getSlidingMenu().showMenu();
			}
		});
		main_title_button_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sa.getSlidingMenu().showMenu();
			}
		});
		// Registers the map and the strip as ignored views of the shared menu, so their drags are
		// not taken by it. onDestroy removes the same two views.
		StudentmainActivity. slidingMenu.addIgnoredView(mapView);
		StudentmainActivity. slidingMenu.addIgnoredView(hListView);

	}
	/**
	 * Hands a fragment to the host's switchContent. It does nothing while the fragment is detached
	 * or the host is another activity type.
	 */
	private void switchFragment(Fragment fragment) {
        if (this.getActivity() == null) {
            return;
        }
        if (this.getActivity() instanceof StudentmainActivity) {
        	StudentmainActivity ra = (StudentmainActivity) getActivity();
            ra.switchContent(fragment);
        }
	}
	/**
	 * Rebuilds every marker from deviceList. The overlay list and both index lists are cleared
	 * first, so repeated downloads do not stack old markers, and each device adds exactly one
	 * point and one item in list order.
	 */
	private void drawPoint2(ArrayList<DeviceStatusModel> deviceList) {
		Log.v("开始画定位点", "开始画定位点------------");
		// 清除地图上原有的覆盖物
		overlays.clear();
		// 重新初始化
		geoPointList.clear();
		overlayItemlist.clear();

		int count = deviceList.size();
		Drawable mark = getResources().getDrawable(
				R.drawable.studentposition1);// 得到需要标在地图上的资源
		// studentposition1 is the overlay's default marker, shown for every item that gets no
		// marker of its own, such as the 0,0 entries.
		overlay = new MyOverlay(mark, mapView);// 创建ItemizedOverlay
		for (int i = 0; i < count; i++) {
			Log.v("当前画的定位点", i+"");
			IconId = caseData.returnPositionImageIdRed(i);
			Log.v("IconId", IconId+"");
			// On the first drawing device 0 gets its blue icon and first becomes false, so devices
			// from index 1 on get red icons. Later drawings make every marker red.
			if (first) {//如果是刚进入这个页面，就把第一个画成蓝色图标
				if(i==0){
					first = false;
					drawable2 = getResources().getDrawable(
							caseData.returnPositionImageIdBlue(0));
				}
				
			} else {
				drawable2 = getResources().getDrawable(
						IconId);
			}
	
			BitmapFactory.decodeResource(res,
			        R.drawable.studentposition10);

			try {
				// Both coordinates must be the text "null" for this branch. If only one is,
				// parsing it below throws, and the catch block adds the same 0,0 entry.
				if("null".equals(deviceList.get(i).lat)&&"null".equals(deviceList.get(i).lng)){
					geoPoint = new GeoPoint(0 , 0);
					geoPointList.add(geoPoint);
					// No marker is set, so this item shows the overlay's default icon at 0,0.
					OverlayItem overlayItem = new OverlayItem(geoPoint, "覆盖物" + i, "");// 创建item
					overlay.addItem(overlayItem);// 在图层中添加item
					overlayItemlist.add(overlayItem);
					Log.v("添加了addItem(null)", "第："+i);
				}else{
					// Converts degrees to the integer micro-degrees that GeoPoint takes,
					// truncating toward zero. For example, "22.53808" becomes 22538080. If the
					// text does not parse, the catch below gives the device a point at 0,0 as
					// above, so the lists keep the positions of deviceList.
					latitude = (int) (Double.parseDouble(deviceList.get(i).lat) * 1e6);
					longitude = (int) (Double.parseDouble(deviceList.get(i).lng) * 1e6);
					geoPoint = new GeoPoint(latitude , longitude);
					geoPointList.add(geoPoint);
					 OverlayItem overlayItem = new OverlayItem(geoPoint, "覆盖物" + i, "");// 创建item
					overlayItem.setMarker(drawable2);// 设置item图标
					overlay.addItem(overlayItem);// 在图层中添加item
					overlayItemlist.add(overlayItem);
					Log.v("添加了Marker", "第："+i);
					Log.v("添加了addItem", "第："+i);
				}
			
			
			} catch (Exception e) {
				// A failed parse still adds one point and one item, so indexes keep matching
				// deviceList. For example, a lat of "abc" puts that device at 0,0.
				geoPoint = new GeoPoint(0 , 0);
				geoPointList.add(geoPoint);
				OverlayItem overlayItem = new OverlayItem(geoPoint, "覆盖物" + i, "");
				overlay.addItem(overlayItem);
				overlayItemlist.add(overlayItem);
			}
			
		}

		// The overlay is added to the map once, after all items are in it, and one refresh draws
		// it.
		overlays.add(overlay);
		mapView.refresh(); 

	}
	/**
	 * Fills a status card from studentList at index i. The values are strings, and a value not
	 * listed below leaves that view as the layout inflated it.
	 */
	private void deviceStatusDialog(int i) {
		View v = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.devicestatus_dialog, null, true);// 得到加载view
		
		
		ImageView batteryImageView = (ImageView) v.findViewById(R.id.batteryImageView);// 电池电量比值
		TextView batteryTextView = (TextView) v.findViewById(R.id.batteryTextView);// 电池电量百分比
		ImageView signalImageView=(ImageView)v. findViewById(R.id.signalImageView);
		TextView signalTextView=(TextView)v. findViewById(R.id.signalTextView);
		TextView statusTitleTextView=(TextView)v. findViewById(R.id.statusTitleTextView);
		ImageView statusImageView=(ImageView)v. findViewById(R.id.statusImageView);
		TextView statusTextView=(TextView)v. findViewById(R.id.statusTextView);
		Log.v("是哪部设备状态", i+"");
		//电池电量
		if("0".equals(studentList.get(i).battery)){
			batteryImageView.setBackgroundResource(R.drawable.dianchi0);
			batteryTextView.setText("无电量");
		}else if("1".equals(studentList.get(i).battery)){
			batteryImageView.setBackgroundResource(R.drawable.dianchi1);
			batteryTextView.setText("25%");
		}else if("2".equals(studentList.get(i).battery)){
			batteryImageView.setBackgroundResource(R.drawable.dianchi2);
			batteryTextView.setText("50%");
		}else if("3".equals(studentList.get(i).battery)){
			batteryImageView.setBackgroundResource(R.drawable.dianchi3);
			batteryTextView.setText("75%");
		}else if("4".equals(studentList.get(i).battery)||"5".equals(studentList.get(i).battery)||"6".equals(studentList.get(i).battery)){
			batteryImageView.setBackgroundResource(R.drawable.dianchi4);
			batteryTextView.setText("100%");
		}
		
		//信号强度
		if("0".equals(studentList.get(i).signal)){
			signalImageView.setBackgroundResource(R.drawable.signalstrength0);
			signalTextView.setText("无信号");
		}else if("1".equals(studentList.get(i).signal)){
			signalImageView.setBackgroundResource(R.drawable.xinhao1);
			signalTextView.setText("信号极弱");
		}else if("2".equals(studentList.get(i).signal)){
			signalImageView.setBackgroundResource(R.drawable.xinhao2);
			signalTextView.setText("信号较弱");
		}else if("3".equals(studentList.get(i).signal)){
			signalImageView.setBackgroundResource(R.drawable.xinhao3);
			signalTextView.setText("信号良好");
		}else if("4".equals(studentList.get(i).signal)){
			signalImageView.setBackgroundResource(R.drawable.xinhao4);
			signalTextView.setText("信号强");
		}
		
		//GPS定位状态
		if("1".equals(studentList.get(i).dataType)){
			statusTitleTextView.setText("GPS定位状态");
		}else if("0".equals(studentList.get(i).dataType)){
			statusTitleTextView.setText("LBS定位状态");
		}
		
		//在线状态
		if("1".equals(studentList.get(i).status)){
			statusImageView.setBackgroundResource(R.drawable.lbs1);
			statusTextView.setText("在线");
		}else if("0".equals(studentList.get(i).status)){
			statusImageView.setBackgroundResource(R.drawable.lbs);
			statusTextView.setText("离线");
		}else if("-1".equals(studentList.get(i).status)){
			statusImageView.setBackgroundResource(R.drawable.lbs);
			statusTextView.setText("未激活");
		}
	
		// The popup is created focusable. Together with the background drawable and outside touch
		// below, a touch outside it can close it.
		popupWindow=new PopupWindow(v,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation((View) mView.findViewById(R.id.student_locationservic2title), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	/**
	 * Appends ten fixed sample students with coordinates to studentModelList and returns that same
	 * list. Each call adds another ten.
	 */
	private ArrayList<StudentModel> geData() {
		studentModelList.add(new StudentModel(1, "小A", "22.53808",
				"113.93538"));
		studentModelList.add(new StudentModel(2, "小B", "22.52708",
				"113.83438"));
		studentModelList.add(new StudentModel(3, "小C", "22.49608",
				"113.73338"));
		studentModelList.add(new StudentModel(4, "小D", "22.45508",
				"113.63238"));
		studentModelList.add(new StudentModel(5, "小E", "22.40408",
				"113.53138"));
		studentModelList.add(new StudentModel(6, "小F", "22.33308",
				"113.43038"));
		studentModelList.add(new StudentModel(7, "小G", "22.30208",
				"113.32938"));
		studentModelList.add(new StudentModel(8, "小H", "22.25108",
				"113.22838"));
		studentModelList.add(new StudentModel(9, "小I", "22.20008",
				"113.12738"));
		studentModelList.add(new StudentModel(10, "小J", "22.15908",
				"113.02638"));
		
		return studentModelList;
	}

	/**
	 * Shows the class picker as a dropdown under the title bar. The list comes from the class JSON
	 * kept in preferences under ClassListString, and a pick reloads students for that class.
	 */
	private void ClassListMenupopupWindow() {
		Rect frame = new Rect();

		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		View view = getActivity().getWindow().findViewById(
				Window.ID_ANDROID_CONTENT);
		int statusBarHeight = frame.top;
		classListMenuView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.classlist_menu,
						null, true);
		// The popup is one fifth of the screen wide.
		classPopupWindow = new PopupWindow(classListMenuView, getResources()
				.getDisplayMetrics().widthPixels * 1 / 5,
				LayoutParams.WRAP_CONTENT, true);// 点别的地方弹出框会消失
		classPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupWindow的焦点
		classPopupWindow.setFocusable(true);
		classPopupWindow.setTouchable(true);
		classPopupWindow.setOutsideTouchable(true);
		// Shifting it by four fifths of the screen width lines it up with the right edge. For
		// example, on a 1080 px screen it is 216 px wide and starts at x 864.
		classPopupWindow.showAsDropDown(mView.findViewById(R.id.student_locationservic2title), getResources()
				.getDisplayMetrics().widthPixels * 4 / 5, 0);
		classPopupWindow.update();
		// The adapter reads classListModelList each time it is asked, so the list is reassigned
		// before the adapter is attached.
		classListModelList = resolveData.returnClassList(globalvariablesp.getString("ClassListString", ""));
		ListView classlistView=(ListView)classListMenuView.findViewById(R.id.menuclass_ListView);
		classListMenuAdapter=new ClassListMenuAdapter(context);
		classlistView.setAdapter(classListMenuAdapter);
		classlistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen class is stored before the download starts, because
				// AsyncStudentLsitDAL with 2 reads ClassId from the preferences.
				globalvariablesp.edit().putString("ClassId", classListModelList.get(position).classId)
				.putString("Classname", classListModelList.get(position).className).commit();
				asyncStudentLsitDAL = new AsyncStudentLsitDAL();
				asyncStudentLsitDAL.execute(2);
				// The next drawPoint2 again starts with a blue first marker, and selection goes
				// back to device 0.
				first = true;
				currentTruch = 0;
				main_title_classTextView.setText(globalvariablesp.getString("Classname", ""));
				classPopupWindow.dismiss();
			}
		});
	}
	/**
	 * Reuses the location-warning dialog layout as a one-button hint: the text field and the
	 * cancel button are hidden, and confirm only closes the popup.
	 */
	private void popoFilterMenu(String titleTextString) {// 弹出只带确认按钮的提示框

		View v = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.setlocationwarmdialog, null, true);// 得到加载view
		TextView titleTxt = (TextView) v.findViewById(R.id.dialog_title);
		EditText edittext=(EditText)v.findViewById(R.id.locationwarmEdi);
		Button confirm = (Button) v.findViewById(R.id.confirm);
		Button cancle = (Button) v.findViewById(R.id.cancle);
		edittext.setVisibility(View.GONE);
		cancle.setVisibility(View.GONE);
		titleTxt.setText(titleTextString);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener dismisses whatever popupWindow2 holds when it is clicked, which is
				// the popup built last in this method.
				popupWindow2.dismiss();
			}
		});

		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow2.dismiss();
			}
		});

		// The popup is made focusable, but no background or outside touch is set here, so the
		// confirm button is the way shown to close it.
		popupWindow2 = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow2.showAtLocation((View) mView.findViewById(R.id.student_locationservic2title), Gravity.CENTER, 0, 0);
		popupWindow2.update();

	}
	

	/**
	 * Each return to the screen starts a fresh device download, and the map view gets its own
	 * resume call.
	 */
	@Override
	public void onResume() {

		Log.v("进入onResume", "-------------");
		// A new task object is needed each time, because an AsyncTask can run only once. onPause
		// and the handler rely on this field holding the latest one.
		asyncGetDeviceList = new AsyncGetDeviceList();
		asyncGetDeviceList.execute(0);
		mapView.onResume();
		
		super.onResume();
	}

	@Override
	public void onPause() {
		// The whole block is wrapped so that a null timer, task or download does not stop the
		// map's own lifecycle call below. The download is cancelled first, as timer and task are
		// never set, so a list arriving later does not draw on a detached fragment.
		try {
			asyncGetDeviceList.cancel(true);
			timer.cancel();
			task.cancel();
		} catch (Exception e) {
		}
		mapView.onPause();
		super.onPause();
	}

	/**
	 * Stops the device download the same way onPause does, then removes the ignored views
	 * registered in initView and destroys the map view.
	 */
	@Override
	public void onDestroy() {

		try {
			asyncGetDeviceList.cancel(true);
			timer.cancel();
			task.cancel();
		} catch (Exception e) {
		}
		StudentmainActivity.slidingMenu.removeIgnoredView(mapView);
		StudentmainActivity.slidingMenu.removeIgnoredView(hListView);
		mapView.destroy();
		super.onDestroy();
	}
	/**
	 * Downloads the device list on a worker thread and draws it on the main thread. A result of 0
	 * means success.
	 */
	class AsyncGetDeviceList extends AsyncTask<Integer, Integer, Integer>
	{

		// 子线程，采集数据，
		@Override
		protected Integer doInBackground(Integer... params) {
			// LoginType defaults to 0 here, while onCreateView defaults it to -1. The final true
			// is passed to getDeviceData as given.
			deviceDAL = new DeviceDAL();
			deviceDAL.getDeviceData(getActivity(),
					globalvariablesp.getInt("UserID", 0),
					globalvariablesp.getInt("LoginType", 0), true);// 获取设备数据
			// The state from the DAL becomes the result that onPostExecute checks.
			return deviceDAL.returnState();// 为0,获取成功
		}

		// 运行在主UI线程，处理采集结果
		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {// 采集成功
				// 解析Json数据字符串
				deviceStatusModelList= resolveData.returnDeviceList(globalvariablesp.getString("DeviceListString", ""));
				
				// An empty list leaves the adapter, markers and device panel as they were. Otherwise
				// the panel shows device 0, so the buttons act on it again.
				if(deviceStatusModelList.size()!=0){
					// The selection is reset before the adapter and markers are rebuilt, so
					// currentTruch can never point past the end of a list that got shorter.
					currentTruch = 0;
					// A new adapter is built from the new list each time, and this is the adapter
					// the strip click and marker tap handlers use.
					hListViewAdapter=new MyHorizontalListViewAdapter(context, res,deviceStatusModelList);
					hListView.setAdapter(hListViewAdapter);
					// Must run before setCenter, because drawPoint2 is what fills geoPointList.
					// Device 0 may be centered at 0,0 if it has no position.
					drawPoint2(deviceStatusModelList);//画定位点
					mapController.setCenter(geoPointList.get(0));
					deviceName.setText(deviceStatusModelList.get(0).name);
					// Same status mapping as for a strip click, applied to device 0.
					if(deviceStatusModelList.get(0).status==0){
						deviceState.setBackgroundResource(R.drawable.lbs);
						deviceStateTextView.setText(res.getString(R.string.status_0));
						deviceState.setVisibility(View.VISIBLE);
						deviceStateTextView.setVisibility(View.VISIBLE);
					}else if(deviceStatusModelList.get(0).status==1){
						deviceState.setBackgroundResource(R.drawable.lbs2);
						deviceStateTextView.setText(res.getString(R.string.status_1));
						deviceState.setVisibility(View.VISIBLE);
						deviceStateTextView.setVisibility(View.VISIBLE);
					}else if(deviceStatusModelList.get(0).status==2){
						deviceState.setBackgroundResource(R.drawable.lbs2);
						deviceStateTextView.setText(res.getString(R.string.status_2));
						deviceState.setVisibility(View.VISIBLE);
						deviceStateTextView.setVisibility(View.VISIBLE);
					}else if(deviceStatusModelList.get(0).status==3){
						deviceState.setBackgroundResource(R.drawable.lbs);
						deviceStateTextView.setText(res.getString(R.string.status_3));
						deviceState.setVisibility(View.VISIBLE);
						deviceStateTextView.setVisibility(View.VISIBLE);
					}else if(deviceStatusModelList.get(0).status==4){
						deviceState.setBackgroundResource(R.drawable.lbs);
						deviceStateTextView.setText(res.getString(R.string.status_4));
						deviceState.setVisibility(View.VISIBLE);
						deviceStateTextView.setVisibility(View.VISIBLE);
					}
					// Same battery buckets as for a strip click, applied to device 0.
					if(deviceStatusModelList.get(0).battery>=100){
						//电量为4格，也就是100%
						deviceElectricity.setBackgroundResource(R.drawable.dianliang4);
						deviceElectricity.setVisibility(View.VISIBLE);
					}else if(deviceStatusModelList.get(0).battery>74&&deviceStatusModelList.get(0).battery<100){
						//电量为3格，也就是75%~99%
						deviceElectricity.setBackgroundResource(R.drawable.dianliang3);
						deviceElectricity.setVisibility(View.VISIBLE);
					}else if(deviceStatusModelList.get(0).battery>49&&deviceStatusModelList.get(0).battery<75){
						//电量为2格，也就是50%~74%
						deviceElectricity.setBackgroundResource(R.drawable.dianliang2);
						deviceElectricity.setVisibility(View.VISIBLE);
					}else if(deviceStatusModelList.get(0).battery>0&&deviceStatusModelList.get(0).battery<50){
						//电量为1格，也就是50%以下
						deviceElectricity.setBackgroundResource(R.drawable.dianliang1);
						deviceElectricity.setVisibility(View.VISIBLE);
					}else if(deviceStatusModelList.get(0).battery<=0){
						//电量为0
						deviceElectricity.setBackgroundResource(R.drawable.dianliang);
						deviceElectricity.setVisibility(View.VISIBLE);
					}else{
						deviceElectricity.setVisibility(View.GONE);
					}
				}
					
				
			}
		}
	}
	

	/**
	 * AsyncStudentLsitDAL 异步处理数据
	 */
	class AsyncStudentLsitDAL extends AsyncTask<Integer, Integer, Integer> {

		// 子线程，采集数据，
		@Override
		protected Integer doInBackground(Integer... params) {//1表示按parentID获取，2表示按classID获取

			// A mode of 1 loads students by parent ID with class "0", and 2 by teacher ID and the
			// stored ClassId. Any other value makes no request and returns the DAL's state
			// unchanged.
			studentListDAL = new StudentListDAL();
			if(params[0]==1){
				studentListDAL.getStudentListDAL(context, parentsID,"0");// 获取用户已注册的学生信息
			}else if(params[0]==2){
				studentListDAL.getStudentListDAL(context, teacherID,globalvariablesp.getString("ClassId", ""));// 获取用户已注册的学生信息
			}

			// 0 means the student list was loaded.
			return studentListDAL.returnState();// state为0,获取成功
		}

		// 运行在主UI线程，处理采集结果
		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {// 采集成功

				// Replaces studentList, which deviceStatusDialog reads by index.
				studentList = studentListDAL.returnStudentList();
				// Recenters on device 0's point from the last drawPoint2; the marker lists are not
				// rebuilt here.
				mapController.setCenter(geoPointList.get(0));
			
			}
		}
	}
	/**
	 * Map layer that holds the device markers. A tap on an item moves the blue highlight and the
	 * strip selection to that device.
	 */
	private class MyOverlay extends ItemizedOverlay<OverlayItem> {

		public MyOverlay(Drawable drawable, MapView mapView) {
			super(drawable, mapView);
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// Returning false leaves taps outside any item to the map.
			return false;
		}

		/**
		 * Syncs the strip to the tapped index, turns the old selection's marker red and the tapped
		 * one blue, then stores the index. Only markers and strip change; the name, state and
		 * battery views are not updated here.
		 */
		@Override
		protected boolean onTap(int index) {
			Log.v("你点击了标记", "你点击了第" + index + "个标记");
			
			//把之前变蓝色的图标再变回红色
			hListViewAdapter.setSelectIndex(index);
			// The strip scrolls to the tapped device, as well as marking it as selected.
			hListView.setSelection(index);
			hListViewAdapter.notifyDataSetChanged();
			// The old index is read before currentTruch is overwritten below; in the other order
			// the old marker would stay blue.
			OverlayItem itemRed = overlayItemlist.get(currentTruch);
			int currentImageRedId=caseData.returnPositionImageIdRed(currentTruch);
			Drawable drawableRed = getResources().getDrawable(currentImageRedId);
			itemRed.setMarker(drawableRed);
			overlay.updateItem(itemRed);
			mapView.refresh();
			// The tapped index works for overlayItemlist because items were added in the same
			// order as the devices.
			OverlayItem item = overlayItemlist.get(index);
			int currentImageBleuId=caseData.returnPositionImageIdBlue(index);
			
			Drawable drawable = getResources().getDrawable(currentImageBleuId);//点击这个变蓝色的
			item.setMarker(drawable);
			overlay.updateItem(item);
			mapView.refresh();
			currentTruch =index;
			// Returning true marks the tap as handled.
			return true;
			
		}
		
	}
	/**
	 * ClassListMenuAdapter 适配器
	 */
	private class ClassListMenuAdapter extends BaseAdapter {

		/**
		 * Kept from the constructor; rows are inflated through the fragment's activity instead.
		 */
		private Context mContext; // 声明上下文
		/**
		 * 构造函数
		 */
		public ClassListMenuAdapter(Context context) {
			mContext = context; // 获取上下文
		}
		

		/**
		 * 返回item的总个数
		 */
		@Override
		public int getCount() {
			// The count comes from the fragment's field, so a reassigned class list is picked up
			// on the next layout pass.
			return classListModelList.size();

		}

		/**
		 * 返回item内容
		 */
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a model; the picker reads the model from
			// classListModelList by position.
			return position;
		}

		/**
		 * 返回item的ID
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 返回ListView的内容
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ClassView holder; // 声明ViewHolder 对象
			// Rows are recycled. A new row is inflated only when none is handed back, and its
			// TextView is cached in the tag so later binds skip findViewById.
			if (convertView == null) { // 如果retView==null，则试图新建convertView
				convertView = getActivity().getLayoutInflater().inflate(R.layout.classlist_menu_item, null);// 获得item资源

				holder = new ClassView();

				// 获得Item内容中的控件
				holder._className = (TextView) convertView.findViewById(R.id.classMenuItemId);

				// 保存控件
				convertView.setTag(holder);

			} else { // 如果得到相应的缓存，则用缓存的内容
				holder = (ClassView) convertView.getTag();
			}

			// 设置item中的内容

			holder._className.setText(classListModelList.get(position).className);
			
			return convertView;
		}

	
	}
	/**
	 * ClassView 显示班级信息的控件类
	 */
	static class ClassView { // ViewHolder与convertView相关联，根据getView得到的内容，放到convertView中，以达到内存重复利用

		/**
		 * Row's class name view, filled from ClassListModel.className.
		 */
		TextView _className;  // 班级名字
	}
	/**
	 * SutdentView 显示学生信息的控件类
	 */
	static class StudentView { // ViewHolder与convertView相关联，根据getView得到的内容，放到convertView中，以达到内存重复利用

		/**
		 * Holder fields for a student row; no method shown here fills them.
		 */
		ImageView studentImageView; // 显示图片的控件
		TextView student_Id; // 显示学生的ID
		TextView student_Name; // 显示学生本名

	}

	/**
	 * AsyncGetClassList 异步处理数据
	 */
	class AsyncGetClassList extends AsyncTask<Integer, Integer, Integer> {

		// 子线程，采集数据，
		@Override
		protected Integer doInBackground(Integer... params) {
			// Loads classes with the stored TeacherID and Access_Token.
			classDAL = new ClassDAL();
			classDAL.getClassDAL(getActivity(), globalvariablesp.getString("TeacherID", ""),globalvariablesp.getString("Access_Token", ""));// 获取班级数据
			return classDAL.returnState();// 为0,获取成功
		}

		// 运行在主UI线程，处理采集结果
		@Override
		protected void onPostExecute(Integer result) {
			// On success the class list is read back from the ClassListString preference, the same
			// source the class picker parses.
			if (result == 0) {// 采集成功
				// 解析Json数据字符串
				classListModelList= resolveData.returnClassList(globalvariablesp.getString("ClassListString", ""));
			}
		}
	}

}
