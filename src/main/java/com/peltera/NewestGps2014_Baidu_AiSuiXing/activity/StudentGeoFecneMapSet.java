/*
 * Shows a student's geofences on a map and lets the user place, add, edit and delete them. Each
 * resume loads the fence list into defultgeofenceModelList through AsyncGetGeofenceList. drawPoint
 * then redraws every fence as a marker plus a translucent circle, and the selected one
 * (currentPoint) drives the radius seek bar and the info popup. A map tap appends or moves one
 * unsaved placeholder at the end of the list, and the add, change and delete buttons and the swipe
 * list start background tasks whose success reloads the list. The flags isAdd, isAddlast and
 * isExistNewGeoFecne, with the saved TemporaryLat/Lng, are shared by the tap handlers and the
 * reload and track whether that placeholder exists and where it was.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeleteGeofenceNewDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetResponseDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SendGeofenceEditDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.StudentGetGeofenceListDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.StudentSendGeofenceNew2DAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.GeofenceModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;

/**
 * All state lives in activity fields shared by UI handlers and AsyncTask callbacks. The
 * doInBackground methods also read defultgeofenceModelList and currentPoint from the worker
 * thread.
 */
public class StudentGeoFecneMapSet extends Activity{
	private TextView PopfenceNo;
	private TextView PopfenceName;
	private TextView PopfenceRadius;
	private TextView PopfenceAlarmType;
	private ImageView PopfenceInformation;
	private View mPopupW;
	private ImageView backBtn;
	private ImageView deviceListBtn;
	private TextView tittleCenterTxt;
	private ImageView fangda;
	private ImageView suoxiao;
	private Context context;
	private MapView mapView;
	private SeekBar radiusSeekBar;
	private Button geoFenceAddBtn;
	private Button geoFenceChangeBtn;
	private Button geoFenceDelectBtn;
	private GetResponseDAL getResponseDAL;
	private StudentSendGeofenceNew2DAL sendGeofenceNew2DAL;
	private StudentGetGeofenceListDAL getGeofenceListDAL;
    private DeleteGeofenceNewDAL deleteGeofenceNewDAL;
	private SendGeofenceEditDAL sendGeofenceEditDAL;
	private AsyncGetGeofenceList asyncGetGeofenceList;
	private AsyncSendGeoFenceNew asyncSendGeoFenceNew;
	private AsyncDelectGeoFenceNew asyncDelectGeoFenceNew;
	private AsyncSendGeofenceEdit asyncSendGeofenceEdit;
	private AsyncGetResponse asyncGetResponse;
	private GeoPoint CarLocationGeoPoint;
	private CarLocationOverlay carLocationOverlay;
	private Drawable marker;
	private ProgressDialog mProgressDialogSend;
	/**
	 * Allocated in onCreate; the fences that are drawn and sent are held in
	 * defultgeofenceModelList instead.
	 */
	private ArrayList<GeofenceModel> geofenceModelList;
	/**
	 * Fences shown on the map, replaced wholesale by each successful list load. After a map tap
	 * below the cap, its last entry is an unsaved placeholder.
	 */
	private ArrayList<GeofenceModel> defultgeofenceModelList;
	private SharedPreferences globalvariablesp;
	private GeoPoint geopoint;
	private PopupWindow popupWindow;
	private View deviceListMenuView;
	private PopupWindow MenupopupWindow;
	private SwipeListView swipeDeviceListView;
	private PopupWindow GeoFecnepopupWindow;
	private GraphicsOverlay CirclegraphicsOverlay;

	private String userId;
	private String studentId;
	private String commandID;
	private TextView radiusTxt;
	/**
	 * Sent as the id of a newly added fence; onCreate sets it to "0" and nothing in this class
	 * changes it afterwards.
	 */
	private String newFenceId;
	private String mapTypeStr;
    /**
     * Coordinates of the last entry as they were before the latest map tap. They are empty right
     * after a list load and after a tap at the cap. onTap(int) compares entries against them and
     * copies them back into the last entry.
     */
    private String TemporaryLat ="";
    private String TemporaryLng ="";
	/**
	 * Metres per seek bar step: progress 3 is shown as 300M, drawn as a 300 m circle and sent as
	 * 300 on edit.
	 */
	private int radiusUnit=100;
	/**
	 * Most fences allowed per student; onCreate lowers it to 5 for two device types. At or above
	 * it, the add button is hidden and map taps place nothing.
	 */
	private int geoFecneNumber=10;
    private double latDou=0;
    private double lngDou=0;
    /**
     * Alarm code picked in a fence dialog: "1" in, "2" out, "3" both. Each dialog resets it to "",
     * so an untouched radio group sends an empty code.
     */
    private String alarmType="null";
	/**
	 * Level tracked by the zoom buttons. It starts at 15 while onCreate shows the map at 14, so
	 * the first zoom-in tap sets 16.
	 */
	private int zoomlevel = 15;
	/**
	 * Index into defultgeofenceModelList of the selected fence: drawPoint centres on it and shows
	 * its popup, and the edit and delete actions use it.
	 */
	private int currentPoint=0;
	/**
	 * Selected fence's radius in steps of radiusUnit. drawPoint uses it for the selected circle
	 * after the first draw, and the edit task sends Progress*radiusUnit.
	 */
	private int Progress=0;
    /**
     * True until the first drawPoint after a list load; that draw takes the selected radius from
     * the model instead of from Progress.
     */
    private boolean isFirst=true;
    /**
     * True once a placeholder has been appended since the last load, or when the loaded list is
     * already at the cap. While true, map taps move the last entry instead of appending.
     */
    private boolean isAdd=false;
    /**
     * True while a placed but unsaved fence is pending. The add button opens the add dialog only
     * then, and change and delete refuse to act on the last entry.
     */
    private boolean isExistNewGeoFecne = false;
    /**
     * Set for the duration of drawPoint, so the setProgress calls it makes do not re-enter
     * drawPoint through the seek bar listener.
     */
    private boolean isDrawPoint=false;
    /**
     * Set when a tap appends a placeholder without passing the cap; cleared only when a load finds
     * the list at the cap.
     */
    private boolean isAddlast = false;
	private MapController mapController;
	private AppData appData;
	
	private MyOverlay itemOverlay;

	/**
	 * Builds everything once: fence cap, DAL and task objects, the progress dialog, overlays, the
	 * car marker and the button handlers. The fence list itself is loaded in onResume, which
	 * follows.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Log.i("Trackinglift", "GeoFecneMapSetonCreate");
		// Window features must be requested before setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		defultgeofenceModelList=new ArrayList<GeofenceModel>();
		appData=(AppData)getApplicationContext();
		// The map manager lives on the application object and is created and initialised only
		// once, before setContentView inflates the map view.
		if (appData.mBMapMan == null) 
		{
			appData.mBMapMan = new BMapManager(StudentGeoFecneMapSet.this);

			appData.mBMapMan.init(new AppData.MyGeneralListener()); 

		}	
		setContentView(R.layout.geofenceset);
		// The starting intent must carry extras holding studentId, or getExtras() returns null
		// here.
		studentId=getIntent().getExtras().getString("studentId");
		globalvariablesp = getSharedPreferences("globalvariable",
				Activity.MODE_PRIVATE);
		//GK309、GS100 只允许5个围栏
		if(globalvariablesp.getString("DeviceType", "").equals("GK309")||globalvariablesp.getString("DeviceType", "").equals("GS100")){
			geoFecneNumber=5;
		}else {
			geoFecneNumber=10;
		}
		context =this;
		mapTypeStr = "baidu";
		geofenceModelList = new ArrayList<GeofenceModel>();
		/*封装Model和DAL层*/
		getGeofenceListDAL=new StudentGetGeofenceListDAL();
		sendGeofenceNew2DAL=new StudentSendGeofenceNew2DAL();
		deleteGeofenceNewDAL=new DeleteGeofenceNewDAL();
		getResponseDAL=new GetResponseDAL();
		sendGeofenceEditDAL=new SendGeofenceEditDAL();

		/*线程网络请求*/
		asyncGetGeofenceList=new AsyncGetGeofenceList();
		asyncSendGeoFenceNew=new AsyncSendGeoFenceNew();
		asyncGetResponse=new AsyncGetResponse();
		asyncDelectGeoFenceNew=new AsyncDelectGeoFenceNew();
		asyncSendGeofenceEdit=new AsyncSendGeofenceEdit();
		/*Dialog等待对话框*/
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_getdata));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		// Cancelling the dialog cancels every task object. A cancelled AsyncTask skips
		// onPostExecute, so no reload or message follows.
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncGetGeofenceList.cancel(true);
				asyncSendGeoFenceNew.cancel(true);
				asyncGetResponse.cancel(true);
				asyncDelectGeoFenceNew.cancel(true);
				asyncSendGeofenceEdit.cancel(true);

			}
		});
		newFenceId="0";
		mapView =  ( MapView )findViewById(R.id.geofenceMapview_baidu);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapController = mapView.getController();
		mapView.getController().setZoom(14);
		mapController = mapView.getController();
		
		//弹出窗口
		mPopupW = LayoutInflater.from(context).inflate(
				R.layout.popwindowlayout_geofecne,
				null);
		PopfenceNo= (TextView) mPopupW.findViewById(R.id.fenceNo);	
		PopfenceName = (TextView) mPopupW.findViewById(R.id.geogecneName);
		PopfenceRadius = (TextView) mPopupW.findViewById(R.id.radius);
		PopfenceAlarmType = (TextView) mPopupW.findViewById(R.id.AlarmType);
		PopfenceInformation= (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		// The popup's info button starts hidden; its handler opens the add dialog for
		// currentPoint.
		PopfenceInformation.setVisibility(View.GONE);
		PopfenceInformation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GeoFecneInformationPop();

			}
		});

		// The popup is a child view of the map, placed at a geographic point by showPopwindow and
		// hidden until the first draw.
		mapView.addView(mPopupW,
				new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, null,
						MapView.LayoutParams.BOTTOM_CENTER));
		mPopupW.setVisibility(View.GONE);	
		//圆形图层
		CirclegraphicsOverlay =new GraphicsOverlay(mapView);
		mapView.getOverlays().add(CirclegraphicsOverlay);
		//围栏标记图层
		itemOverlay=new MyOverlay(getResources().getDrawable(R.drawable.iconmarka_red), mapView);
		mapView.getOverlays().add(itemOverlay);
		
		tittleCenterTxt=(TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.app_geofence);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		
		//地图定位在汽车当前位置
		CarLocationGeoPoint = new GeoPoint(
		(int)(Double.parseDouble(globalvariablesp.getString("Latitude", ""))*1E6),
		(int)(Double.parseDouble(globalvariablesp.getString("Longitude", ""))*1E6));
		addCarLocationMark(CarLocationGeoPoint);
		//放大
		fangda=(ImageView) findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stepping from 18 gives 19, which is applied and then clamped back to 18 with a
				// toast. Each further tap therefore re-applies 19 and shows the toast again.
				zoomlevel=zoomlevel+1;
				if(zoomlevel==19)
				{
					mapController.setZoom(zoomlevel);
					zoomlevel=18;
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT).show();
				}
				else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		//缩小
		suoxiao=(ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors zoom-in at the low end: reaching 3 applies 3, sets the counter back to 4
				// and shows a toast.
				zoomlevel=zoomlevel-1;
				if(zoomlevel==3)
				{
					mapController.setZoom(zoomlevel);
					zoomlevel=4;
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
				}
				else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		backBtn=(ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		deviceListBtn=(ImageView) findViewById(R.id.main_title_button_right);
		deviceListBtn.setImageResource(R.drawable.devicelist);
		// Starts hidden; when shown, a tap opens the side list of fences.
		deviceListBtn.setVisibility(View.GONE);
		deviceListBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MenupopupWindow();
			}
		});
		//范围进度指示
		radiusSeekBar=(SeekBar) findViewById(R.id.geoFenceSeekBar);
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			
			public void onStartTrackingTouch(SeekBar seekBar) 
			{

			}
			public void onStopTrackingTouch(SeekBar seekBar) 
			{

			}			
			public void onProgressChanged(SeekBar seekBar
					                       , int progress
					                       , boolean fromUser) 
			{
				// Nothing happens until a fence list or placeholder exists, because drawPoint
				// needs at least one entry.
				if(defultgeofenceModelList.size()!=0){
				if(progress>0){
					Progress=progress;
				}else {
					// Zero is not a usable radius, so it is raised to one step (100M). The slider
					// itself stays at 0.
					Progress=1;
					radiusTxt.setText(""+radiusUnit*1+"M");
				}
				// Only the last entry's studentradius follows the slider, and that is what the add
				// task sends. For any other selection the value stays in Progress until an edit
				// sends Progress*radiusUnit.
				if(currentPoint==defultgeofenceModelList.size()-1)
				{
					defultgeofenceModelList.get(currentPoint).studentradius=Progress*radiusUnit;
				}
				if(!isDrawPoint)
				{
				drawPoint(defultgeofenceModelList);
				}
				}
			}
			});
		radiusTxt=(TextView) findViewById(R.id.geoFence_SeekBar_CurrentTxt);
		// Shows 0M until the first fence is drawn.
		radiusTxt.setText(""+radiusUnit*0+"M");
		//新增按钮
		geoFenceAddBtn=(Button) findViewById(R.id.geoFenceAddBtn);
		geoFenceAddBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isExistNewGeoFecne&&defultgeofenceModelList.size()!=0)
				{
					// The dialog names the placed fence, the last entry, even after another
					// marker was tapped.
					currentPoint=defultgeofenceModelList.size()-1;
					GeoFecneInformationPop();
				}
				else{
					Toast.makeText(context, "请点击地图空白处新建围栏...", Toast.LENGTH_SHORT).show();
				}


			}
		});
		
		geoFenceChangeBtn=(Button) findViewById(R.id.geoFenceChangeBtn);
		geoFenceChangeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The unsaved placeholder is always the last entry, hence the size()-1 check. At
				// the cap it is there only when a map tap filled the list up to the cap.
				if(defultgeofenceModelList.size()>=geoFecneNumber)
				{
					if(defultgeofenceModelList.size()==0)
					{
						Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
					}
					else {
						if(isExistNewGeoFecne&&currentPoint==defultgeofenceModelList.size()-1)
						{
							Toast.makeText(context, "此围栏暂未添加，请选中您要修改的围栏...", Toast.LENGTH_SHORT).show();
						}
						else{
							EditGeoFecneInformationPop();
						}
					}
				}
				else{
					if(defultgeofenceModelList.size()==0)
					{
						Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
					}
					else{
						if(isExistNewGeoFecne&&currentPoint==defultgeofenceModelList.size()-1)
						{
							Toast.makeText(context, "此围栏暂未添加，请选中您要修改的围栏...", Toast.LENGTH_SHORT).show();
						}
						else{
							EditGeoFecneInformationPop();
						}
					}

				}
			}
		});
		
		geoFenceDelectBtn=(Button) findViewById(R.id.geoFenceDelectBtn);
		geoFenceDelectBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same index rule as the change button for spotting the unsaved
				// placeholder.
				if(defultgeofenceModelList.size()>=geoFecneNumber)
				{
					if(defultgeofenceModelList.size()==0)
					{
						Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
					}
					else
						if(isExistNewGeoFecne&&currentPoint==defultgeofenceModelList.size()-1)
						{
							Toast.makeText(context, "此围栏暂未添加，请选中您要删除的围栏...", Toast.LENGTH_SHORT).show();
						}
						else
					{
				// A fresh task is created because an AsyncTask instance can execute only once.
				asyncDelectGeoFenceNew=new AsyncDelectGeoFenceNew();
				asyncDelectGeoFenceNew.execute(currentPoint);
				mProgressDialogSend.show();
					}}
				else{
					if(defultgeofenceModelList.size()==0)
					{
						Toast.makeText(context, "围栏列表为空...", Toast.LENGTH_SHORT).show();
					}
					else if(isExistNewGeoFecne&&currentPoint==defultgeofenceModelList.size()-1)
					{
						Toast.makeText(context, "此围栏暂未添加，请选中您要删除的围栏...", Toast.LENGTH_SHORT).show();
					}
					else{
					asyncDelectGeoFenceNew=new AsyncDelectGeoFenceNew();
					asyncDelectGeoFenceNew.execute(currentPoint);
					mProgressDialogSend.show();
				}
				}

			}
		});
		mapController = mapView.getController();

	}

	/**
	 * Reloads the list on every resume, including the first one after onCreate, so changes made
	 * elsewhere appear on return.
	 */
	@Override
	protected void onResume() {
		Log.i("Trackinglift", "GeoFecneMapSetonResume");
		// A new instance is needed each time because an AsyncTask runs only once.
		asyncGetGeofenceList=new AsyncGetGeofenceList();
		asyncGetGeofenceList.execute(0);
		mProgressDialogSend.show();
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i("Trackinglift", "GeoFecneMapSetonPause");
		// The map view is hidden and paused together with the activity, and onResume reverses
		// both.
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i("Trackinglift", "GeoFecneMapSetonDestroy");
		// Releases the map view's resources; the shared map manager on the application object is
		// left alone.
		mapView.destroy();
		super.onDestroy();
	}
	/*侧拉菜单*/
	private void MenupopupWindow() {
		// frame.top is the height taken by the status bar, used below to size the menu.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		getWindow().findViewById(android.R.id.content);
		int viewTop = frame.top;

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		deviceListMenuView = layoutInflater.inflate(R.layout.devicelistmenu_view,
				null, true);	
		// Width is four fifths of the screen. Height is the screen height less the title bar
		// drawable and the status bar, e.g. 1920 - 96 - 48 = 1776 px.
		MenupopupWindow = new PopupWindow(deviceListMenuView,
				getResources().getDisplayMetrics().widthPixels*4/5,
				getResources().getDisplayMetrics().heightPixels
						- getResources().getDrawable(R.drawable.title_bg)
								.getIntrinsicHeight()
						- viewTop, true);
		MenupopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.newlogin_background_obd));
		MenupopupWindow.setFocusable(true);
		MenupopupWindow.setTouchable(true);
		MenupopupWindow.setOutsideTouchable(true);
		MenupopupWindow.showAtLocation(tittleCenterTxt, Gravity.BOTTOM|Gravity.RIGHT, 0,  0 );
		MenupopupWindow.update();
		swipeDeviceListView = (SwipeListView) deviceListMenuView
				.findViewById(R.id.menuDeviceList_ListView);
		MenuDeviceListAdapter menuDeviceListAdapter = new MenuDeviceListAdapter(
				context);
		swipeDeviceListView.setAdapter(menuDeviceListAdapter);
		swipeDeviceListView.setSwipeListViewListener(new downloadedSwipeListViewListener());
		reload(swipeDeviceListView);
	}
	/**
	 * Sets swipe behaviour for the menu list: the left offset is three fifths of the screen width,
	 * animations take no time, and a long press does not open a row.
	 */
	private void reload(SwipeListView swipeListView) {
		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(0);
		swipeListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels*3/5);
		swipeListView.setAnimationTime(0);
		swipeListView.setSwipeOpenOnLongPress(false);
	}
	/**
	 * Rows mirror defultgeofenceModelList by position; getItem returns the position itself, not a
	 * model.
	 */
	private class MenuDeviceListAdapter extends BaseAdapter{	
		private Context mContext;
		public MenuDeviceListAdapter(Context context){
			mContext=context;
		}
		
		@Override
		public int getCount() {
			return defultgeofenceModelList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MenuDeviceListView menuDeviceListView;
			// Row views are inflated once and then reused, with their child views cached in a
			// MenuDeviceListView tag.
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.menudevicelist_item, parent, false);
			    menuDeviceListView=new MenuDeviceListView();	
			    menuDeviceListView.number=(TextView) convertView.findViewById(R.id.number);
				menuDeviceListView.name=(TextView) convertView.findViewById(R.id.name);
				menuDeviceListView.type=(TextView) convertView.findViewById(R.id.type);
			    menuDeviceListView.radius=(TextView) convertView.findViewById(R.id.radius);
				menuDeviceListView.delectBtn=(ImageView) convertView.findViewById(R.id.delectBtn);
				convertView.setTag(menuDeviceListView); 
			}else{
				menuDeviceListView=(MenuDeviceListView) convertView.getTag();
			}	
			// The listener is set again on every bind because a recycled row may have shown
			// another position. Dismissing the row leads to onDismiss, which deletes that fence.
			menuDeviceListView.delectBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					swipeDeviceListView.closeAnimate(position);
					swipeDeviceListView.dismiss(position);
				}
			});
			menuDeviceListView.number.setText(""+defultgeofenceModelList.get(position).fenceNo);	
			menuDeviceListView.name.setText(defultgeofenceModelList.get(position).name);
			menuDeviceListView.radius.setText("半径:"+defultgeofenceModelList.get(position).radius+"米");
			String AlarmTypeStr="";
			// Same code-to-label mapping as setPopView, except that an empty AlarmType gets no
			// label here.
			if(defultgeofenceModelList.get(position).AlarmType.equals("IN")||defultgeofenceModelList.get(position).AlarmType.equals("1"))
			{
				AlarmTypeStr="进围栏报警";
			}
			else if(defultgeofenceModelList.get(position).AlarmType.equals("OUT")||defultgeofenceModelList.get(position).AlarmType.equals("2"))
			{
				AlarmTypeStr="出围栏报警";
			}
			else if(defultgeofenceModelList.get(position).AlarmType.equals("All")||defultgeofenceModelList.get(position).AlarmType.equals("3"))
			{
				AlarmTypeStr="进出围栏报警";
			}

			menuDeviceListView.type.setText("围栏类型:"+AlarmTypeStr);
			return convertView;
		}	
	}
	/**
	 * Only onDismiss adds behaviour; the other callbacks defer to the base class.
	 */
	class downloadedSwipeListViewListener extends BaseSwipeListViewListener {
	    @Override
	    public void onOpened(int position, boolean toRight) {
	        super.onOpened(position, toRight);
	    }

	    @Override
	    public void onClosed(int position, boolean fromRight) {
	    	
	        super.onClosed(position, fromRight);
	    }

	    @Override
	    public void onClickFrontView(int position) {
	        super.onClickFrontView(position);
	    }

	    @Override
	    public void onDismiss(int[] reverseSortedPositions) {
	    	// Each dismissed position starts its own delete task and shows the shared progress
	    	// dialog. Positions are indices into defultgeofenceModelList.
	    	for (int position : reverseSortedPositions) {
	    		mProgressDialogSend.show();
		    	asyncDelectGeoFenceNew=new AsyncDelectGeoFenceNew();
				asyncDelectGeoFenceNew.execute(position);
			}
	    }
	}
	/**
	 * Cached child views of one menu row, stored as the row's tag.
	 */
	static class MenuDeviceListView
	{
		TextView number;
		TextView name;
		TextView type;
		TextView radius;
		ImageView delectBtn;
	}
	/*自定义地图点标记*/
	private class MyOverlay extends ItemizedOverlay<OverlayItem> {
		public MyOverlay(Drawable mark,MapView mapView) {
			super(mark,mapView);
		}
        @Override
        public boolean onTap(GeoPoint p, MapView mapView){
        	Log.i("onTap", "空白区域");
        	isExistNewGeoFecne=true;
			if(!isAdd)
			{
				GeofenceModel geofenceModel=new GeofenceModel();
				geofenceModel.AlarmType="";
				geofenceModel.name="";
				geofenceModel.radius=100;
				geofenceModel.studentradius=100;
				// Converts microdegrees back to degree strings, e.g. 22500000 / 1E6 gives "22.5".
				geofenceModel.studentlatitude=String.valueOf(p.getLatitudeE6() / 1E6);
				geofenceModel.studentlongitude=String.valueOf(p.getLongitudeE6() / 1E6);
				defultgeofenceModelList.add(geofenceModel);
				if(defultgeofenceModelList.size()<=geoFecneNumber)
				{
					isAddlast = true;
				}			
				isAdd=true;
				TemporaryLat=defultgeofenceModelList.get(defultgeofenceModelList.size()-1).studentlatitude;
				TemporaryLng=defultgeofenceModelList.get(defultgeofenceModelList.size()-1).studentlongitude;
				Log.v("isAdd",""+isAdd+defultgeofenceModelList.size());
			}
			else{
				TemporaryLat=defultgeofenceModelList.get(defultgeofenceModelList.size()-1).studentlatitude;
				TemporaryLng=defultgeofenceModelList.get(defultgeofenceModelList.size()-1).studentlongitude;
				Log.v("isAddelse",""+isAdd+defultgeofenceModelList.size());
			}
			// With isAddlast clear, the tap can only move the last entry while the list is below
			// the cap.
			if(!isAddlast)
			{
				if(defultgeofenceModelList.size()>=geoFecneNumber)
				{
					Log.v("int","----------");
					// Nothing is placed at the cap, so no fence is pending.
					isExistNewGeoFecne=false;
					TemporaryLat="";
				}
				else{
					currentPoint=defultgeofenceModelList.size()-1;
					defultgeofenceModelList.get(currentPoint).studentlatitude = String.valueOf(p.getLatitudeE6() / 1E6);
					defultgeofenceModelList.get(currentPoint).studentlongitude = String.valueOf(p.getLongitudeE6() / 1E6);
					// A new placeholder's radius is 100, so Progress becomes 1. Integer division
					// drops remainders, e.g. 250 / 100 gives 2.
					Progress=defultgeofenceModelList.get(currentPoint).radius/100;
					drawPoint(defultgeofenceModelList);
					mapView.refresh();
					super.onTap(p, mapView);
				}
			}
			else{
				currentPoint=defultgeofenceModelList.size()-1;
				defultgeofenceModelList.get(currentPoint).studentlatitude = String.valueOf(p.getLatitudeE6() / 1E6);
				defultgeofenceModelList.get(currentPoint).studentlongitude = String.valueOf(p.getLongitudeE6() / 1E6);
				Progress=defultgeofenceModelList.get(currentPoint).radius/100;
				drawPoint(defultgeofenceModelList);
				mapView.refresh();
		  		super.onTap(p, mapView);	
			}
			// Reports the tap as not consumed.
			return false;
        }
        /**
         * A tap on a fence marker selects it by index. The loop skips the last entry, which may be
         * the unsaved placeholder. If no earlier entry holds TemporaryLat/Lng, the selection is
         * treated as a new fence, unless nothing was placed since the list load (TemporaryLat
         * empty).
         */
        @Override
        protected boolean onTap(int index) {
        	Log.i("onTap", "图标"+index);
			currentPoint=index;
        	int mark=-1;
        	for (int i = 0; i < defultgeofenceModelList.size()-1; i++) {
				if (defultgeofenceModelList.get(i).studentlatitude==TemporaryLat&&defultgeofenceModelList.get(i).studentlongitude==TemporaryLng) {
					mark = i;
					break;
				}
			}
			if (mark == -1 && TemporaryLat.length() > 0) {
				isExistNewGeoFecne=true;
			}else {
				isExistNewGeoFecne=false;
			}
            // Loaded radius in seek bar steps, e.g. 300 gives 3; drawPoint uses it for the
            // selected circle.
            Progress=defultgeofenceModelList.get(index).radius/100;
			// Puts the last entry back at the position saved before the latest map tap, so
			// selecting a marker does not leave the placeholder at the tapped point. With no
			// placeholder there is nothing to put back.
			if (TemporaryLat.length() > 0) {
			defultgeofenceModelList.get(defultgeofenceModelList.size()-1).studentlatitude=TemporaryLat;
			defultgeofenceModelList.get(defultgeofenceModelList.size()-1).studentlongitude=TemporaryLng;
			}
			drawPoint(defultgeofenceModelList);
			// Reports the marker tap as handled.
			return true;
        }
       	
		}
	/**
	 * The fence's coordinates must parse as doubles. The popup is anchored at the fence point and
	 * raised by the marker icon's height so it sits above the marker.
	 */
	public void showPopwindow(GeofenceModel geofenceModel) {
		
		GeoPoint geoPoint = new GeoPoint(
				(int) (Double.parseDouble(geofenceModel.studentlatitude)* 1E6),
				(int) (Double.parseDouble(geofenceModel.studentlongitude)* 1E6));
		MapView.LayoutParams geoLpPopView = (MapView.LayoutParams) mPopupW.getLayoutParams();
		geoLpPopView.x = 0;
		geoLpPopView.y = 0;
		geoLpPopView.point = geoPoint;
		geoLpPopView.y -= getResources().getDrawable(R.drawable.iconmarka_red).getIntrinsicHeight();
		setPopView(geofenceModel);
		mapView.updateViewLayout(mPopupW, geoLpPopView);
		mPopupW.setVisibility(View.VISIBLE);
	}
	/**
	 * Codes "IN"/"1" read as entering, "OUT"/"2" as leaving, and "All"/"3" as both.
	 */
	public void setPopView(GeofenceModel geofenceModel) {
		PopfenceNo.setText(""+geofenceModel.fenceNo);
		PopfenceName.setText(geofenceModel.name);
		PopfenceRadius.setText("半径:"+geofenceModel.radius+"米");
		String AlarmTypeStr="";
		if(geofenceModel.AlarmType.equals("IN")||geofenceModel.AlarmType.equals("1"))
		{
			AlarmTypeStr="进围栏报警";
		}
		else if(geofenceModel.AlarmType.equals("OUT")||geofenceModel.AlarmType.equals("2"))
		{
			AlarmTypeStr="出围栏报警";
		}
		else if(geofenceModel.AlarmType.equals("All")||geofenceModel.AlarmType.equals("3")||geofenceModel.AlarmType.equals(""))
		{
			AlarmTypeStr="进出围栏报警";
		}
		PopfenceAlarmType.setText("围栏类型:"+AlarmTypeStr);
		
	}
    /*绘制圆形*/
	public Graphic drawCircle( GeoPoint point,int radiusInt) {
		Geometry circleGeometry =new Geometry();
		circleGeometry.setCircle(point,radiusInt*100);
		Symbol circleSymbol =new Symbol();
		Symbol. Color circleColor = circleSymbol. new Color();
		circleColor.red=73 ;
		circleColor.green=190;
		circleColor.blue=212;
		circleColor.alpha=140;
		circleSymbol.setSurface(circleColor, 1, 3);

		return new Graphic(circleGeometry, circleSymbol);
	}
	/*添加点标记*/
	private void addCarLocationMark(GeoPoint point) {	
		marker = getResources().getDrawable(R.drawable.item_27_0_xx);
		carLocationOverlay = new CarLocationOverlay(marker,mapView);
		OverlayItem item = new OverlayItem(point, "", "");
		
		carLocationOverlay.addItem(item);
		mapView.getOverlays().add(carLocationOverlay);
		mapView.refresh();
		mapController.setCenter(point);
		mapController.animateTo(point);
	}

	/**
	 * Marker taps are consumed with no action; map taps go to the base class and are reported as
	 * not consumed.
	 */
	private class CarLocationOverlay extends ItemizedOverlay<OverlayItem> {
		public CarLocationOverlay(Drawable mark,MapView mapView) {
			super(mark,mapView);
		}
        @Override
        public boolean onTap(GeoPoint p, MapView mapView){
        	super.onTap(p, mapView);
        	return false;
        }
        @Override
        protected boolean onTap(int index) {
        	return true;
        }
		}
	
	/**
	 * Every call passes defultgeofenceModelList, which must be non-empty with currentPoint in
	 * range, because the popup at the end reads that entry. Every redraw rebuilds both overlays
	 * from the list.
	 */
	private void drawPoint(ArrayList<GeofenceModel> geofenceModelList) {
		isDrawPoint=true;
		// A failed clear is ignored so the redraw still runs.
		try{itemOverlay.removeAll();}catch(Exception ex){}
		try{CirclegraphicsOverlay.removeAll();}catch(Exception ex){}
		mapView.refresh();
		for (int i = 0; i<geofenceModelList.size(); i++) {
			Drawable mark = getResources().getDrawable(
					 R.drawable.iconmarka_red);			
			Log.i("..........", ""+i);
			GeoPoint geoPoint = new GeoPoint(
					(int) (Double.parseDouble(geofenceModelList.get(i).studentlatitude)* 1E6),
					(int) (Double.parseDouble(geofenceModelList.get(i).studentlongitude)* 1E6));
			int RadiusInt;
            if(i==currentPoint)
            {
            	Log.i("..........", "选中第"+i+"个");
            	mapController.animateTo( geoPoint );
            	// setProgress fires the seek bar listener, which only updates Progress and
            	// possibly the last entry's studentradius while isDrawPoint is set. After the
            	// first draw, Progress therefore matches the loaded radius, or 1 if the radius is
            	// under 100.
            	if(isFirst)
				{
				RadiusInt=geofenceModelList.get(i).radius/100;
				radiusSeekBar.setProgress(RadiusInt);
				isFirst=false;
				}else {
	            RadiusInt=Progress;
				}
            	radiusSeekBar.setProgress(RadiusInt);
            	radiusTxt.setText(""+RadiusInt*radiusUnit+"M");
            }else {
            	RadiusInt=geofenceModelList.get(i).radius/100;
			}
			Graphic circleGraphic =drawCircle(geoPoint,RadiusInt);
			// Each fence adds its own circle graphic to the overlay.
			CirclegraphicsOverlay.setData(circleGraphic);
			mapView.refresh();
			OverlayItem item = new OverlayItem(geoPoint, null, null);
			item.setMarker(mark);
			itemOverlay.addItem(item);
			mapView.refresh();
		}	
		isDrawPoint=false;
		// The popup always ends up on the selected fence.
		showPopwindow(defultgeofenceModelList.get(currentPoint));
	}
	/*围栏添加信息弹窗*/
	@SuppressLint("InflateParams")
	private void GeoFecneInformationPop() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = layoutInflater.inflate(R.layout.geofecneinformation_popview,
				null, true);
		final EditText GeofecneName=(EditText) menuView.findViewById(R.id.GeofecneName);
		final Button confirm=(Button) menuView.findViewById(R.id.confirm);
		Button cancle=(Button) menuView.findViewById(R.id.cancle);
		RadioGroup AlarmTypeRadioGroup=(RadioGroup) menuView.findViewById(R.id.AlarmTypeRadioGroup);
		final RadioButton RadioIN=(RadioButton) menuView.findViewById(R.id.IN);
		final RadioButton RadioOUT=(RadioButton) menuView.findViewById(R.id.OUT);
		final RadioButton RadioALL=(RadioButton) menuView.findViewById(R.id.ALL);
		confirm.setText("添加");
		GeofecneName.setText(defultgeofenceModelList.get(currentPoint).name);
		// Only codes 1, 2, 3, "All" or empty check a radio; "IN" or "OUT" leave all three
		// unchecked.
		if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("1"))
		{
			RadioIN.setChecked(true);
		}
		else if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("2"))
		{
			RadioOUT.setChecked(true);
		}
		else if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("All")||defultgeofenceModelList.get(currentPoint).AlarmType.equals("3")||defultgeofenceModelList.get(currentPoint).AlarmType.equals(""))
		{
			RadioALL.setChecked(true);
		}
		alarmType="";
		AlarmTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if(RadioIN.getId()==checkedId){
					alarmType="1";
				}else if(RadioOUT.getId()==checkedId){
					alarmType="2";
				}else if(RadioALL.getId()==checkedId){
					alarmType="3";
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				defultgeofenceModelList.get(currentPoint).name=GeofecneName.getText().toString().trim();
				defultgeofenceModelList.get(currentPoint).AlarmType=alarmType;
			  asyncSendGeoFenceNew=new AsyncSendGeoFenceNew();
			  asyncSendGeoFenceNew.execute(0);
			  // The dialog closes at once and the progress dialog covers the wait until
			  // onPostExecute dismisses it.
			  GeoFecnepopupWindow.dismiss();
			  mProgressDialogSend.show();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GeoFecnepopupWindow.dismiss();	
				
				
			}
		});
		
		// A focusable popup takes input, so the name field can receive the keyboard. It is centred
		// in the window of the title view.
		GeoFecnepopupWindow = new PopupWindow(menuView,		
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);

		GeoFecnepopupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle),
				Gravity.CENTER, 0, 0 );
		GeoFecnepopupWindow.update();		
	}
	/*围栏编辑信息弹窗*/
	@SuppressLint("InflateParams")
	private void EditGeoFecneInformationPop() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = layoutInflater.inflate(R.layout.geofecneinformation_popview,
				null, true);
		final EditText GeofecneName=(EditText) menuView.findViewById(R.id.GeofecneName);
		final Button confirm=(Button) menuView.findViewById(R.id.confirm);
		Button cancle=(Button) menuView.findViewById(R.id.cancle);
		RadioGroup AlarmTypeRadioGroup=(RadioGroup) menuView.findViewById(R.id.AlarmTypeRadioGroup);
		final RadioButton RadioIN=(RadioButton) menuView.findViewById(R.id.IN);
		final RadioButton RadioOUT=(RadioButton) menuView.findViewById(R.id.OUT);
		final RadioButton RadioALL=(RadioButton) menuView.findViewById(R.id.ALL);
		confirm.setText("修改");
		GeofecneName.setText(defultgeofenceModelList.get(currentPoint).name);
		if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("1"))
		{
			RadioIN.setChecked(true);
		}
		else if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("2"))
		{
			RadioOUT.setChecked(true);
		}
		else if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("All")||defultgeofenceModelList.get(currentPoint).AlarmType.equals("3")||defultgeofenceModelList.get(currentPoint).AlarmType.equals(""))
		{
			RadioALL.setChecked(true);
		}
		alarmType="";
		AlarmTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
		
				if(RadioIN.getId()==checkedId){
					alarmType="1";
				}else if(RadioOUT.getId()==checkedId){
					alarmType="2";
				}else if(RadioALL.getId()==checkedId){
					alarmType="3";
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		     asyncSendGeofenceEdit=new AsyncSendGeofenceEdit();
		     // params[0] is the trimmed name and params[1] the picked code, which is "" if the
		     // radio group was never touched.
		     asyncSendGeofenceEdit.execute(
		    		 GeofecneName.getText().toString().trim(),alarmType);
			 GeoFecnepopupWindow.dismiss();
			 mProgressDialogSend.show();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GeoFecnepopupWindow.dismiss();	
			}
		});
		GeoFecnepopupWindow = new PopupWindow(menuView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		GeoFecnepopupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle),
				Gravity.CENTER, 0, 0 );
		GeoFecnepopupWindow.update();		
	}
	//主弹窗
		@SuppressLint("InflateParams")
		private void popoFilterMenu(String TittleStr, int mark) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View menuView = layoutInflater.inflate(R.layout.setlocationwarmdialog,
					null, true);
			TextView titleTxt = (TextView) menuView.findViewById(R.id.dialog_title);
			EditText edittext=(EditText) menuView.findViewById(R.id.locationwarmEdi);
			Button confirm = (Button) menuView.findViewById(R.id.confirm);
			Button cancle = (Button) menuView.findViewById(R.id.cancle);
			if(mark==2||mark==3)
			{
				edittext.setVisibility(View.GONE);
			}
			if(mark==100)
			{
				edittext.setVisibility(View.GONE);
				cancle.setVisibility(View.GONE);
			}
			titleTxt.setText(TittleStr);
			confirm.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {				
				 popupWindow.dismiss();
				}
			});
			cancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
	        
			popupWindow = new PopupWindow(menuView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);

			popupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle),
					Gravity.CENTER, 0, 0 );
			popupWindow.update();
		}
	/**
	 * Loads the student's fences for the current user and, on success, redraws them and resets the
	 * placeholder state.
	 */
	class AsyncGetGeofenceList extends AsyncTask<Integer,Integer,Integer>{
		@Override
		protected Integer doInBackground(Integer... params) {
			// A new DAL per run, so onPostExecute reads the state and list of this run.
			getGeofenceListDAL=new StudentGetGeofenceListDAL();
			// UserType 1 sends the parent id, 2 the teacher id; any other value sends no request.
			if(globalvariablesp.getInt("UserType", 0)==1)
			{
				userId = globalvariablesp.getString("ParentsID", "");
				getGeofenceListDAL.getGetGeofenceList(context, studentId, userId, mapTypeStr,globalvariablesp.getString("Access_Token", ""));

			}
			else if(globalvariablesp.getInt("UserType", 0)==2)
			{
				userId = globalvariablesp.getString("TeacherID", "");
				getGeofenceListDAL.getGetGeofenceList(context, studentId, userId, mapTypeStr,globalvariablesp.getString("Access_Token", ""));
			}


			return getGeofenceListDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			// State 0 means the list arrived; any pending placeholder is dropped together with its
			// saved coordinates.
			if(state==0){
				isExistNewGeoFecne = false;
				isFirst=true;
                TemporaryLat ="";
                TemporaryLng ="";
				defultgeofenceModelList=getGeofenceListDAL.returnGeofenceModelList();
				if(defultgeofenceModelList.size()>0)
				{
					// At the cap the add button is hidden and isAdd is set, so map taps fall into
					// the at-cap branch of onTap and place nothing.
					if(defultgeofenceModelList.size()>=geoFecneNumber)
					{
						geoFenceAddBtn.setVisibility(View.GONE);
						isAdd=true;
						isAddlast = false;
					}
					else{
						geoFenceAddBtn.setVisibility(View.VISIBLE);
						isAdd = false;
					}
					// Keeps the selection in range, e.g. currentPoint 5 with 5 loaded entries
					// becomes 0.
					if(currentPoint>=defultgeofenceModelList.size())
					{
						currentPoint=0;
					}
					drawPoint(defultgeofenceModelList);
				}
				else{
					// With no fence left, the next map tap places a new one.
					isAdd=false;
					try{ itemOverlay.removeAll();}catch(Exception ex){}
					try{CirclegraphicsOverlay.removeAll();}catch(Exception ex){}
					mapController.animateTo(CarLocationGeoPoint);
					mPopupW.setVisibility(View.GONE);
					mapView.refresh();
				}

			}else if(state==100){
				// State 100 is reported as a network timeout.
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(context, "获取围栏列表失败...", Toast.LENGTH_SHORT).show();
			}
			// The progress dialog is dismissed in every branch.
			mProgressDialogSend.dismiss();
		}
	}
	/**
	 * Sends the placed fence as a new fence and reloads the list on success.
	 */
	class AsyncSendGeoFenceNew extends AsyncTask<Integer,Integer,String>{
		@Override
		protected String doInBackground(Integer... params) {
			// Always sends the last list entry, the tap-placed fence. Its radius comes from
			// studentradius, which the map tap sets to 100 and the seek bar changes.
			sendGeofenceNew2DAL.sendGeofenceNew2(context
					, newFenceId
					, defultgeofenceModelList.get(defultgeofenceModelList.size()-1).name
					, defultgeofenceModelList.get(defultgeofenceModelList.size()-1).studentlatitude
					, defultgeofenceModelList.get(defultgeofenceModelList.size()-1).studentlongitude
					, defultgeofenceModelList.get(defultgeofenceModelList.size()-1).studentradius
					, defultgeofenceModelList.get(defultgeofenceModelList.size()-1).AlarmType
					, mapTypeStr,studentId,globalvariablesp.getString("Access_Token", ""));
			return sendGeofenceNew2DAL.returnStateStr();
		}
		@Override
		protected void onPostExecute(String resultStr) {
			try{
				// Putting the constant first also handles a null result without throwing.
				if("ok".equals(resultStr)){
					// Mark 100 shows a message with only a confirm button.
					popoFilterMenu("添加围栏成功！", 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList=new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				}else{
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_add_fail), 100);
					mProgressDialogSend.dismiss();
				}
			}catch(Exception ex){
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}


		}
	}
	/**
	 * Deletes the fence at the given list index on the server and reloads on success.
	 */
	class AsyncDelectGeoFenceNew extends AsyncTask<Integer,Integer,String>{
		@Override
		protected String doInBackground(Integer... params) {
			deleteGeofenceNewDAL=new DeleteGeofenceNewDAL();
			// params[0] is the fence's index: currentPoint for the delete button, the dismissed row
			// for the list.
			deleteGeofenceNewDAL.deleteGeofenceNew(context, defultgeofenceModelList.get(params[0]).id);
			return deleteGeofenceNewDAL.returnStateStr(context);
		}
		@Override
		protected void onPostExecute(String resultStr) {
			try{
				// DeleteGeoFence answers with a state, 0 when the fence is gone; the list is then
				// reloaded. "Error" is a timeout, and any other reply is shown.
				if(deleteGeofenceNewDAL.returnState()==0){
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_delete_success), 100);
					mProgressDialogSend.dismiss();
					// Reset so the reload selects the first fence, because the deleted index may
					// no longer exist.
					currentPoint=0;
					asyncGetGeofenceList=new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				}else if(resultStr.trim().equals("Error")){
					popoFilterMenu("网络连接超时...", 100);
					mProgressDialogSend.dismiss();
				}else{
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				}
			}catch(Exception ex){
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * Resends the selected fence with a new name, alarm code and slider radius, then reloads on
	 * success.
	 */
	class AsyncSendGeofenceEdit extends AsyncTask<String,Integer,String>{
		@Override
		protected String doInBackground(String... params) {
			boolean isChecked2ndFenceAll=false;
			if(params[1].equals("All")||params[1].equals("ALL")){
				isChecked2ndFenceAll=true;
			}else{
				isChecked2ndFenceAll=false;
			}
			// The student's fence is saved again through SaveGeofence under its own id, with the
			// new name, the alarm type picked ("" keeps it) and the slider's radius.
			sendGeofenceNew2DAL.sendGeofenceNew2(context
					, ""+defultgeofenceModelList.get(currentPoint).id
					, params[0]
					, defultgeofenceModelList.get(currentPoint).studentlatitude
					, defultgeofenceModelList.get(currentPoint).studentlongitude
					, Progress*radiusUnit
					, params[1]
					, mapTypeStr,studentId,globalvariablesp.getString("Access_Token", ""));
			return sendGeofenceNew2DAL.returnStateStr();
		}
		@Override
		protected void onPostExecute(String resultStr) {
			try{
				// SaveGeofence answers "ok" when the fence is saved; the list is then reloaded.
				if("ok".equals(resultStr)){
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_modify_success), 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList=new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				}else if(resultStr.trim().equals("Error")){
					popoFilterMenu("网络连接超时...", 100);
					mProgressDialogSend.dismiss();
				}else{
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				}
			}catch(Exception ex){
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}		
		}
	}
	/**
	 * Polls for the reply to commandID and, once one arrives, shows it and reloads the list.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String resultStr = null;
			// Up to 12 requests, sleeping 5 s after each empty reply, so waiting is capped at 12 ×
			// 5 = 60 s.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL.getResponse(context, commandID);
				resultStr = getResponseDAL.returnStateStr(context);
				// "Error" from the DAL ends polling and is replaced by a timeout message.
				if (resultStr.trim().equals("Error")) {
					resultStr = "网络连接超时....";
					break;
				} else {
					if (resultStr.trim().length() > 0) {
						break;
					} else {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return resultStr;
		}
		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// A non-empty reply is shown and the list reloaded; all-empty replies show the
				// no-device-reply message instead.
				if (resultStr.trim().length() > 0) {
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				} else {
					popoFilterMenu( getResources().getString(
							R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception ex) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
}
