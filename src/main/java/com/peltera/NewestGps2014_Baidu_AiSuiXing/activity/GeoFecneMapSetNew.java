/*
 * Shows a device's position on a Baidu map and lets the user view, add, edit and delete circular
 * geofences around it. Each resume starts AsyncGetGeofenceList, whose result replaces
 * defultgeofenceModelList; drawPoint then redraws a marker and circle per entry and shows the
 * bubble for the entry at currentPoint. A tap on empty map appends a pending fence, the seek bar
 * sets its radius in 100 M steps, and the Add dialog sends it through AsyncSendGeoFenceNew. Edit,
 * delete and swiping a row out of the fence panel act on the selected or swiped entry. After a
 * successful add, edit or delete, the list is reloaded. The handlers share state through fields
 * such as currentPoint, Progress, isAdd, isAddlast, isExistNewGeoFecne and
 * TemporaryLat/TemporaryLng.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetGeofenceListDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetResponseDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SendGeofenceEditDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SendGeofenceNew2DAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.GeofenceModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;

/**
 * 
 * 地图 围栏
 * 
 */
public class GeoFecneMapSetNew extends Activity {

	/**
	 * Shared spinner shown while a request runs; cancelling it calls cancel(true) on all five task
	 * fields, which reaches whichever one is currently running.
	 */
	private ProgressDialog mProgressDialogSend;// 进度条显示
	/**
	 * Fences drawn on the map, in marker order. Each successful load replaces the whole list;
	 * after a tap on empty map its last entry can be a pending fence that exists only here until
	 * Add sends it.
	 */
	private ArrayList<GeofenceModel> defultgeofenceModelList;
	// 地图
	private MapView mapView;
	private MapController mapController;
	private SharedPreferences globalvariablesp;
	private AppData appData;
	private Context context;
	/**
	 * Limit that list size is compared with to hide Add and to decide whether an empty-map tap may
	 * place a fence. onCreate sets it to 1, so any loaded fence hides Add and sets isAdd.
	 */
	private int geoFecneNumber = 10;
	private Button geoFenceAddBtn;
	private Button geoFenceChangeBtn;
	private Button geoFenceDelectBtn;
	private ImageView backBtn;
	private ImageView deviceListBtn;
	private ImageView fangda;
	private ImageView suoxiao;
	private TextView tittleCenterTxt;
	private ArrayList<GeofenceModel> geofenceModelList;
	private GetGeofenceListDAL getGeofenceListDAL;
	private SendGeofenceNew2DAL sendGeofenceNew2DAL;
	private DeleteGeofenceNewDAL deleteGeofenceNewDAL;
	private GetResponseDAL getResponseDAL;
	private SendGeofenceEditDAL sendGeofenceEditDAL;
	/**
	 * Device whose fences are loaded, added, edited and deleted; read from the launching intent's
	 * deviceId extra.
	 */
	private int deviceInt;
	private String latitude;
	private String longitude;
	private View deviceListMenuView;

	private SeekBar radiusSeekBar;
	private TextView radiusTxt;
	/**
	 * Metres per seek-bar step; a radius is progress times this, so progress 3 means 300 M.
	 */
	private int radiusUnit = 100;
	/**
	 * Radius of the selected fence in seek-bar steps. Set by the seek bar and by marker or map
	 * taps; drawPoint uses it for the selected circle after the first draw, and the edit task
	 * sends it times 100.
	 */
	private int Progress = 0;

	private Drawable marker;
	private GraphicsOverlay CirclegraphicsOverlay;
	private MyOverlay itemOverlay;

	/**
	 * Level the zoom buttons step from; it starts at 15 although onCreate sets the map to 14, so
	 * the first press jumps to 16 or 14.
	 */
	private int zoomlevel = 15;
	/**
	 * Index of the selected fence in defultgeofenceModelList; drawPoint centres on it and shows
	 * its bubble, and edit and delete act on it.
	 */
	private int currentPoint = 0;

	/**
	 * Set by each successful load so the next drawPoint takes the selected radius from the model
	 * instead of Progress; drawPoint clears it.
	 */
	private boolean isFirst = true;
	/**
	 * While true, a tap on empty map does not append a fence and reuses the last entry instead.
	 * Set after a pending fence is appended or when a load reaches the limit; cleared when a load
	 * returns fewer fences or none.
	 */
	private boolean isAdd = false;
	/**
	 * True while the last entry is a pending, unsent fence. Add requires it; edit and delete
	 * refuse the last entry while it is set. Loads clear it.
	 */
	private boolean isExistNewGeoFecne = false;

	/**
	 * Guard held for the length of drawPoint: its setProgress calls fire onProgressChanged, which
	 * would otherwise call drawPoint again.
	 */
	private boolean isDrawPoint = false;
	/**
	 * Set when an appended fence still fits under the limit; later taps on empty map then move
	 * that pending fence. Only a load that reaches the limit clears it.
	 */
	private boolean isAddlast = false;
	// 弹出框
	private PopupWindow GeoFecnepopupWindow;

	private double latDou = 0.0;
	private double lngDou = 0.0;

	/**
	 * Alarm type picked in a dialog: 2 for IN, 1 for OUT, 0 for ALL, -1 for none picked.
	 */
	private int alarmType = -1;
	/**
	 * Position of the pending fence as the decimal strings stored in its model; empty means no
	 * fence is pending.
	 */
	private String TemporaryLat = "";
	private String TemporaryLng = "";
	private Resources res;

	/**
	 * Device position from the intent; the map animates back here when a load leaves no fences.
	 */
	private GeoPoint CarLocationGeoPoint;
	private GeoPoint geopoint;
	private CarLocationOverlay carLocationOverlay;
	private PopupWindow popupWindow;
	/**
	 * Command whose result AsyncGetResponse polls for.
	 */
	private String commandID;
	private AsyncGetGeofenceList asyncGetGeofenceList;
	private AsyncSendGeoFenceNew asyncSendGeoFenceNew;
	private AsyncGetResponse asyncGetResponse;
	private AsyncDelectGeoFenceNew asyncDelectGeoFenceNew;
	private AsyncSendGeofenceEdit asyncSendGeofenceEdit;

	private ArrayList<GeofenceModel> nogeofenceModelList;
	private PopupWindow MenupopupWindow;
	private SwipeListView swipeDeviceListView = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Log.i("Trackinglift", "GeoFecneMapSetonCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The lists exist before the seek bar listener and the tap handlers can read them.
		defultgeofenceModelList = new ArrayList<GeofenceModel>();
		nogeofenceModelList = new ArrayList<GeofenceModel>();
		res = getResources();
		// The application object holds one BMapManager, created and initialised on first use
		// before setContentView inflates the layout's MapView.
		appData = (AppData) getApplicationContext();
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}

		setContentView(R.layout.geofenceset);
		
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		geoFecneNumber = 1;
		context = GeoFecneMapSetNew.this;
		geofenceModelList = new ArrayList<GeofenceModel>();
		getGeofenceListDAL = new GetGeofenceListDAL();
		sendGeofenceNew2DAL = new SendGeofenceNew2DAL();
		deleteGeofenceNewDAL = new DeleteGeofenceNewDAL();
		getResponseDAL = new GetResponseDAL();
		sendGeofenceEditDAL = new SendGeofenceEditDAL();
		// Tasks are created here so the cancel listener below has non-null fields to cancel; each
		// run later replaces its field with a fresh task, since an AsyncTask can execute only
		// once.
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
		asyncGetResponse = new AsyncGetResponse();
		asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
		asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();
		
		// 进度条
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_getdata));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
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
		
		// 获取车辆ID 经度纬度
		Bundle bundle = getIntent().getExtras();
		// The deviceId, Latitude and Longitude extras are required; the coordinates are parsed as
		// doubles further down, so a missing or non-numeric value throws there.
		deviceInt = bundle.getInt("deviceId");
		latitude = bundle.getString("Latitude");
		longitude = bundle.getString("Longitude");
		Log.v("经纬度", "latitude=" + latitude + "longitude=" + longitude);

		// 地图显示
		mapView = (MapView) findViewById(R.id.geofenceMapview_baidu);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapController = mapView.getController();
		mapView.getController().setZoom(14);
		mapController = mapView.getController();
		
		// 气泡
		mPopupW = LayoutInflater.from(context).inflate(R.layout.popwindowlayout_geofecne, null);
		// The bubble is inflated once, added to the map hidden and anchored bottom-centre;
		// showPopwindow later moves it to a fence and fills it.
		PopfenceNo = (TextView) mPopupW.findViewById(R.id.fenceNo);
		PopfenceName = (TextView) mPopupW.findViewById(R.id.geogecneName);
		PopfenceRadius = (TextView) mPopupW.findViewById(R.id.radius);
		PopfenceAlarmType = (TextView) mPopupW.findViewById(R.id.AlarmType);
		PopfenceInformation = (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		PopfenceInformation.setVisibility(View.GONE);
		PopfenceInformation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GeoFecneInformationPop();
			}
		});
		mapView.addView(mPopupW, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		
		mPopupW.setVisibility(View.GONE);
		// 标记
		CirclegraphicsOverlay = new GraphicsOverlay(mapView);
		// Circles have their own overlay, added before the marker overlay; drawPoint clears and
		// refills both together.
		mapView.getOverlays().add(CirclegraphicsOverlay);
		
		// Markers for every fence; the overlay's tap callbacks drive selection and placement of a
		// pending fence.
		itemOverlay = new MyOverlay(getResources().getDrawable(R.drawable.iconmarka_red), mapView);
		mapView.getOverlays().add(itemOverlay);

		// title头
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.app_geofence);
		tittleCenterTxt.setVisibility(View.VISIBLE);

		// 显示车辆位置
		CarLocationGeoPoint = new GeoPoint((int) (Double.parseDouble(latitude) * 1E6),
				(int) (Double.parseDouble(longitude) * 1E6));
		// Coordinates become microdegree integers: a latitude of 22.5 becomes 22500000. The device
		// marker goes into its own overlay and the map centres on it.
		addCarLocationMark(CarLocationGeoPoint);

		fangda = (ImageView) findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press moves one level. Reaching 19 applies 19, shows the largest-zoom toast
				// and sets the counter back to 18, so further presses re-apply 19 and repeat the
				// toast; zoom out mirrors this at 3 and 4.
				zoomlevel++;
				if (zoomlevel == 19) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 18;
					Toast.makeText(context, R.string.Map_biggest, Toast.LENGTH_SHORT).show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});

		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomlevel--;
				if (zoomlevel == 3) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 4;
					Toast.makeText(context, R.string.Map_smallest, Toast.LENGTH_SHORT).show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});

		// 后退
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GeoFecneMapSetNew.this.finish();
			}
		});

		// 设备列表
		deviceListBtn = (ImageView) findViewById(R.id.main_title_button_right);
		deviceListBtn.setImageResource(R.drawable.devicelist);
		deviceListBtn.setVisibility(View.GONE);
		deviceListBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MenupopupWindow();
			}
		});

		// 拖动条
		radiusSeekBar = (SeekBar) findViewById(R.id.geoFenceSeekBar);
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The radius can change only while the list holds at least one entry, loaded or
				// pending.
				if (defultgeofenceModelList.size() != 0) {
					if (0 < progress) {
						Progress = progress;
					} else {
						// A drag to 0 counts as one step, so the radius never goes below 100 M.
						Progress = 1;
						radiusTxt.setText((radiusUnit * 1) + "M");
					}
					// Only the last entry, the pending fence or the last loaded one, stores the
					// new radius; for any other selection it lives only in Progress, which
					// drawPoint uses for the selected circle and the edit task sends.
					if (currentPoint == defultgeofenceModelList.size() - 1) {
						defultgeofenceModelList.get(currentPoint).radius = Progress * radiusUnit;
					}
					// When drawPoint itself moved the bar, the redraw is skipped.
					if (!isDrawPoint) {
						drawPoint(defultgeofenceModelList);
					}
					// 拖动时改变当前geofence的半径
				}
			}
		});
		radiusTxt = (TextView) findViewById(R.id.geoFence_SeekBar_CurrentTxt);
		// Shows 0M until drawPoint writes the selected fence's radius.
		radiusTxt.setText((radiusUnit * 0) + "M");

		geoFenceAddBtn = (Button) findViewById(R.id.geoFenceAddBtn);
		geoFenceAddBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens only when a tap on empty map has left a pending fence.
				if (isExistNewGeoFecne && defultgeofenceModelList.size() != 0) {
					// The dialog names the placed fence, the last entry, even after another
					// marker was tapped.
					currentPoint = defultgeofenceModelList.size() - 1;
					GeoFecneInformationPop();
				} else {
					Toast.makeText(context, R.string.GeoFecneMapSet_pen_addication, Toast.LENGTH_SHORT).show();
				}

			}
		});

		geoFenceChangeBtn = (Button) findViewById(R.id.geoFenceChangeBtn);
		geoFenceChangeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing needs a loaded fence that is not the pending one; a pending fence can
				// only be sent through Add. The two branches on the limit run the same checks.
				if (defultgeofenceModelList.size() >= geoFecneNumber) {
					if (defultgeofenceModelList.size() == 0) {
						Toast.makeText(context, getString(R.string.GeoFecneMapSet_pen_list), Toast.LENGTH_SHORT).show();
					} else {
						if (isExistNewGeoFecne && currentPoint == defultgeofenceModelList.size() - 1) {
							Toast.makeText(context, getString(R.string.GeoFecneMapSet_pen_modification),
									Toast.LENGTH_SHORT).show();
						} else {
							EditGeoFecneInformationPop();
						}

					}
				} else {
					if (defultgeofenceModelList.size() == 0) {
						Toast.makeText(context, R.string.GeoFecneMapSet_pen_list, Toast.LENGTH_SHORT).show();
					} else {
						if (isExistNewGeoFecne && currentPoint == defultgeofenceModelList.size() - 1) {
							Toast.makeText(context, R.string.GeoFecneMapSet_pen_modification, Toast.LENGTH_SHORT)
									.show();
						} else {
							EditGeoFecneInformationPop();
						}

					}
				}

			}
		});

		geoFenceDelectBtn = (Button) findViewById(R.id.geoFenceDelectBtn);
		geoFenceDelectBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same checks as edit; the selected index goes to the delete task, which looks up
				// the fence id from it in the background.
				if (defultgeofenceModelList.size() >= geoFecneNumber) {
					if (defultgeofenceModelList.size() == 0) {
						Toast.makeText(context, R.string.GeoFecneMapSet_pen_list, Toast.LENGTH_SHORT).show();
					} else {
						if (isExistNewGeoFecne && currentPoint == defultgeofenceModelList.size() - 1) {
							Toast.makeText(context, R.string.GeoFecneMapSet_pen_deletecation, Toast.LENGTH_SHORT)
									.show();
						} else {
							asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
							asyncDelectGeoFenceNew.execute(currentPoint);
							mProgressDialogSend.show();
						}
					}
				} else {
					if (defultgeofenceModelList.size() == 0) {
						Toast.makeText(context, R.string.GeoFecneMapSet_pen_list, Toast.LENGTH_SHORT).show();
					} else {
						if (isExistNewGeoFecne && currentPoint == defultgeofenceModelList.size() - 1) {
							Toast.makeText(context, R.string.GeoFecneMapSet_pen_deletecation, Toast.LENGTH_SHORT)
									.show();
						} else {
							asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
							asyncDelectGeoFenceNew.execute(currentPoint);
							mProgressDialogSend.show();
						}

					}
				}
			}
		});
		mapController = mapView.getController();
	}

	/**
	 * Opens a slide-out fence panel four fifths of the screen wide and as tall as the screen minus
	 * the title image and status bar: a 1920 px screen with a 100 px title and a 60 px status bar
	 * gives 1760 px.
	 */
	private void MenupopupWindow() {
		// 获取状态栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		// The top edge of the visible frame is the status bar height.
		int statusBarHeight = frame.top;
		
		// 动态加载布局
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		deviceListMenuView = inflater.inflate(R.layout.devicelistmenu_view, null, true);
		// 创建并设置窗口
		MenupopupWindow = new PopupWindow(deviceListMenuView, getResources().getDisplayMetrics().widthPixels * 4 / 5,
				getResources().getDisplayMetrics().heightPixels
						- getResources().getDrawable(R.drawable.title_bg).getIntrinsicHeight() - statusBarHeight, true);

		MenupopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.newlogin_background_obd));
		MenupopupWindow.setFocusable(true);
		MenupopupWindow.setTouchable(true);
		MenupopupWindow.setOutsideTouchable(true);

		MenupopupWindow.showAtLocation(tittleCenterTxt, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
		MenupopupWindow.update();

		// 动态加载listview布局
		swipeDeviceListView = (SwipeListView) deviceListMenuView.findViewById(R.id.menuDeviceList_ListView);
		// The adapter reads defultgeofenceModelList directly, so rows show whatever the list holds
		// when drawn; swiping a row away deletes that fence through the listener.
		MenuDeviceListAdapter menuDeviceListAdapter = new MenuDeviceListAdapter(context);
		swipeDeviceListView.setAdapter(menuDeviceListAdapter);
		swipeDeviceListView.setSwipeListViewListener(new downloadedSwipeListViewListener());
		reload(swipeDeviceListView);
	}

	/**
	 * Row swipe settings: an open row leaves an offset of three fifths of the screen width, 648 px
	 * on a 1080 px screen, with no animation time and no opening on long press.
	 */
	private void reload(SwipeListView swipeListView) {
		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(0);
		swipeListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 3 / 5);
		swipeListView.setAnimationTime(0);
		swipeListView.setSwipeOpenOnLongPress(false);

	}

	/**
	 * 弹出气泡 自定义气泡
	 */
	public void showPopwindow(final GeofenceModel geofenceModel) {
		// Model coordinates are decimal strings; non-numeric ones throw here.
		GeoPoint baiduPoint = new GeoPoint((int) (Double.parseDouble(geofenceModel.latitude) * 1E6),
				(int) (Double.parseDouble(geofenceModel.longitude) * 1E6));

		// 显示气泡
		MapView.LayoutParams geoLpPopView = (MapView.LayoutParams) mPopupW.getLayoutParams();
		geoLpPopView.x = 0;
		geoLpPopView.y = 0;
		geoLpPopView.point = baiduPoint;
		// 设置位置的偏移坐标,标出气泡刀尖与中心的位置
		geoLpPopView.y -= getResources().getDrawable(R.drawable.iconmarka_red).getIntrinsicHeight();
		setPopView(geofenceModel);
		// There is one bubble view, so moving it here takes it off the fence it showed before.
		mapView.updateViewLayout(mPopupW, geoLpPopView);
		mPopupW.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置气泡信息
	 */
	private TextView PopfenceNo;
	private TextView PopfenceName;
	private TextView PopfenceRadius;
	private TextView PopfenceAlarmType;
	private ImageView PopfenceInformation;
	private View mPopupW;

	/**
	 * Fills the bubble from the model: number, name, radius wrapped in two string pieces, and
	 * alarm type.
	 */
	public void setPopView(GeofenceModel geofenceModel) {
		PopfenceNo.setText(geofenceModel.fenceNo + "");// 圆栏的序号

		PopfenceName.setText(geofenceModel.name);// 圆栏的名称

		PopfenceRadius.setText(getString(R.string.GeoFecneMapSet_radius_text1) + geofenceModel.radius
				+ getString(R.string.GeoFecneMapSet_radius_text2));// 圆栏的半径

		// Entry and Exit hold "True" or "False": Entry alone is IN, Exit alone is OUT, both is
		// ALL; any other pair, such as both "False" or a null, leaves the type blank.
		String AlarmTypeStr = "";
		if ("True".equals(geofenceModel.Entry) && "False".equals((geofenceModel.Exit))) {
			AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr1);
		} else if ("True".equals(geofenceModel.Exit) && "False".equals(geofenceModel.Entry)) {
			AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr2);
		} else if ("True".equals(geofenceModel.Entry) && "True".equals(geofenceModel.Exit)) {
			AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr3);
		}
		// 圆栏的报警类型
		PopfenceAlarmType.setText(getString(R.string.GeoFecneMapSet_radius_text3) + AlarmTypeStr);
	}

	/**
	 * 画圆栏
	 */
	public Graphic drawCircle(GeoPoint p, int radius) {
		// 生产Geometry对象，并初始化中心点及半径
		Geometry circleGeometry = new Geometry();
		// The radius argument is in seek-bar steps and becomes metres here: 3 gives a 300 m
		// circle.
		circleGeometry.setCircle(p, radius * 100);

		// 设置样式
		Symbol circleSymbol = new Symbol();
		// The fill uses RGB 73, 190, 212 with alpha 140.
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 73;
		circleColor.green = 190;
		circleColor.blue = 212;
		circleColor.alpha = 140;
		circleSymbol.setSurface(circleColor, 1, 3);
		// 生成Graphic对象
		return new Graphic(circleGeometry, circleSymbol);
	}

	/**
	 * 车辆标志覆盖物
	 */
	private class CarLocationOverlay extends ItemizedOverlay<OverlayItem> {
		/**
		 * Overlay for the single device marker. Taps on the marker are consumed; taps elsewhere
		 * return false and are left unhandled here.
		 */
		public CarLocationOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		protected boolean onTap(int index) {
			return true;
		}

		public boolean onTap(GeoPoint p, MapView mapView) {
			super.onTap(p, mapView);
			return false;
		}

	}

	/**
	 * Adds the device marker in its own overlay, then centres and animates the map to it; onCreate
	 * calls it once.
	 */
	private void addCarLocationMark(GeoPoint point) {
		marker = getResources().getDrawable(R.drawable.item_27_0_xx);
		carLocationOverlay = new CarLocationOverlay(marker, mapView);
		OverlayItem item = new OverlayItem(point, "", "");
		carLocationOverlay.addItem(item);

		mapView.getOverlays().add(carLocationOverlay);
		mapView.refresh();
		mapController.setCenter(point);
		mapController.animateTo(point);
	}

	/**
	 * 标注地点的覆盖物
	 */
	private class MyOverlay extends ItemizedOverlay<OverlayItem> {
		/**
		 * drawPoint adds items in list order, so a tapped item's index is also its index in
		 * defultgeofenceModelList.
		 */
		public MyOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		/**
		 * Tapping a marker selects that fence and loads its radius into Progress by integer
		 * division, so a stored 250 gives 2. When a fence was placed since the last load, the last
		 * entry is the pending new fence and gets back the position kept in TemporaryLat and
		 * TemporaryLng; otherwise TemporaryLat is empty and the list is left as it is.
		 */
		protected boolean onTap(int index) {
			Log.i("onTap", "图标" + index);
			currentPoint = index;
			int mark = -1;
			// Scans every entry before the last, comparing its coordinates with TemporaryLat and
			// TemporaryLng; mark stays -1 when none matches.
			for (int i = 0; i < defultgeofenceModelList.size() - 1; i++) {
				if (defultgeofenceModelList.get(i).latitude == TemporaryLat
						&& defultgeofenceModelList.get(i).longitude == TemporaryLng) {
					mark = i;
					break;
				}
			}

			// With a fence pending and no earlier match, selecting another marker keeps
			// isExistNewGeoFecne true, so Add still works afterwards.
			if (mark == -1 && TemporaryLat.length() > 0) {
				isExistNewGeoFecne = true;
			} else {
				isExistNewGeoFecne = false;
			}

			Progress = defultgeofenceModelList.get(index).radius / 100;
			if (TemporaryLat.length() > 0) {
				defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude = TemporaryLat;

				defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude = TemporaryLng;
			}

			drawPoint(defultgeofenceModelList);

			return true;
		}

		/**
		 * Tap on empty map. The first tap while isAdd is false appends a fence at the tapped spot
		 * and records it as pending; later taps move the last entry when isAddlast allows. It
		 * returns false, so the tap is not consumed.
		 */
		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			Log.i("onTap", "空白区域");
			// 点击时给一个新的geofence对象
			isExistNewGeoFecne = true;
			if (!isAdd) {
				GeofenceModel geofenceModel = new GeofenceModel();
				geofenceModel.EntryExit = -1;
				geofenceModel.name = "";
				// A new fence starts at 100 M, one seek-bar step, with EntryExit -1 so the add
				// dialog checks no alarm type.
				geofenceModel.radius = 100;
				// Microdegrees back to decimal strings: 22500000 becomes "22.5".
				geofenceModel.latitude = String.valueOf(p.getLatitudeE6() / 1E6);
				geofenceModel.longitude = String.valueOf(p.getLongitudeE6() / 1E6);
				defultgeofenceModelList.add(geofenceModel);
				// With the limit 1, an empty list grows to 1, 1 <= 1 holds, so isAddlast is set
				// and later taps move this fence.
				if (defultgeofenceModelList.size() <= geoFecneNumber) {
					isAddlast = true;
				}
				isAdd = true;
				TemporaryLat = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude;
				TemporaryLng = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude;
				Log.v("isAdd", isAdd + "" + defultgeofenceModelList.size());
			} else {
				// Later taps take the pending position from the last entry before moving it below.
				TemporaryLat = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude;
				TemporaryLng = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude;
				Log.v("isAddelse", isAdd + "" + defultgeofenceModelList.size());
			}
			if (!isAddlast) {
				// When the limit is reached and no fence is pending, a tap on empty map changes
				// nothing and leaves no fence pending.
				if (defultgeofenceModelList.size() >= geoFecneNumber) {
					Log.v("int", "----------");
					isExistNewGeoFecne = false;
					TemporaryLat = "";
				} else {
					// Below the limit, the last entry is selected and moved to the tapped point,
					// as in the branch below.
					currentPoint = defultgeofenceModelList.size() - 1;
					defultgeofenceModelList.get(currentPoint).latitude = String.valueOf(p.getLatitudeE6() / 1E6);
					defultgeofenceModelList.get(currentPoint).longitude = String.valueOf(p.getLongitudeE6() / 1E6);
					Progress = defultgeofenceModelList.get(currentPoint).radius / 100;
					drawPoint(defultgeofenceModelList);
					mapView.refresh();
					super.onTap(p, mapView);
				}
			} else {
				// The pending fence becomes the selection, moves to the tapped point and is
				// redrawn with its own radius in steps, 100 giving 1.
				currentPoint = defultgeofenceModelList.size() - 1;
				defultgeofenceModelList.get(currentPoint).latitude = String.valueOf(p.getLatitudeE6() / 1E6);
				defultgeofenceModelList.get(currentPoint).longitude = String.valueOf(p.getLongitudeE6() / 1E6);
				Progress = defultgeofenceModelList.get(currentPoint).radius / 100;
				drawPoint(defultgeofenceModelList);
				mapView.refresh();
				super.onTap(p, mapView);
			}
			return false;
		}
	}

	/**
	 * Rebuilds both overlays from the list: clears them, adds a circle and a marker per entry in
	 * list order, centres on the entry at currentPoint and finally shows its bubble. The list must
	 * be non-empty and currentPoint inside it.
	 */
	private void drawPoint(ArrayList<GeofenceModel> geofenceModelList) {
		isDrawPoint = true;

		try {
			// Errors while clearing are swallowed so the redraw still runs.
			itemOverlay.removeAll();
		} catch (Exception e) {
		}
		try {
			CirclegraphicsOverlay.removeAll();
		} catch (Exception e) {
		}
		mapView.refresh();

		for (int i = 0; i < geofenceModelList.size(); i++) {
			Drawable marker = getResources().getDrawable(R.drawable.iconmarka_red);
			Log.i("..........", i + "");

			GeoPoint baiduPoint = new GeoPoint((int) (Double.parseDouble(geofenceModelList.get(i).latitude) * 1E6),
					(int) (Double.parseDouble(geofenceModelList.get(i).longitude) * 1E6));

			int RadiusInt;
			if (i == currentPoint) {
				Log.i("..........", "选中第" + i + "个");
				mapController.animateTo(baiduPoint);

				// Right after a load the selected radius comes from the model, a stored 250 giving
				// 2; later draws use Progress so a dragged value survives.
				if (isFirst) {
					RadiusInt = geofenceModelList.get(i).radius / 100;
					radiusSeekBar.setProgress(RadiusInt);
					isFirst = false;
				} else {
					RadiusInt = Progress;
				}
				// When the value changes, setProgress runs onProgressChanged, which skips
				// redrawing because isDrawPoint is set but still rewrites the last entry's radius
				// to Progress × 100 when it is selected, so a loaded 250 becomes 200.
				radiusSeekBar.setProgress(RadiusInt);
				radiusTxt.setText(RadiusInt * radiusUnit + "M");
			} else {
				RadiusInt = geofenceModelList.get(i).radius / 100;
			}

			// setData adds one more graphic to the overlay cleared at the top.
			CirclegraphicsOverlay.setData(drawCircle(baiduPoint, RadiusInt));
			mapView.refresh();

			OverlayItem item = new OverlayItem(baiduPoint, null, null);
			item.setMarker(marker);
			itemOverlay.addItem(item);

			mapView.refresh();

		}
		isDrawPoint = false;
		// The bubble is shown once, after every entry is drawn.
		showPopwindow(defultgeofenceModelList.get(currentPoint));
	}

	/**
	 * 地理围栏信息重新编辑 此为新增时弹出的编辑窗口
	 */
	private void GeoFecneInformationPop() {
		// Dialog for the pending new fence, prefilled with its name and EntryExit (2 IN, 1 OUT, 0
		// ALL, -1 none). Confirm writes the name and alarmType into the entry at currentPoint and
		// sends it.
		LayoutInflater inflaterwarm = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuViewwarm = inflaterwarm.inflate(R.layout.geofecneinformation_popview, null, true);

		final EditText GeofecneName = (EditText) menuViewwarm.findViewById(R.id.GeofecneName);
		Button confirm = (Button) menuViewwarm.findViewById(R.id.confirm);
		Button cancle = (Button) menuViewwarm.findViewById(R.id.cancle);
		RadioGroup AlarmTypeRadioGroup = (RadioGroup) menuViewwarm.findViewById(R.id.AlarmTypeRadioGroup);
		final RadioButton RadioIN = (RadioButton) menuViewwarm.findViewById(R.id.IN);
		final RadioButton RadioOUT = (RadioButton) menuViewwarm.findViewById(R.id.OUT);
		final RadioButton RadioALL = (RadioButton) menuViewwarm.findViewById(R.id.ALL);

		confirm.setText(R.string.GeoFecneMapSet_radius_confirm1);
		GeofecneName.setText(defultgeofenceModelList.get(currentPoint).name);

		if (defultgeofenceModelList.get(currentPoint).EntryExit == 2) {
			RadioIN.setChecked(true);
		} else if (defultgeofenceModelList.get(currentPoint).EntryExit == 1) {
			RadioOUT.setChecked(true);
		} else if (defultgeofenceModelList.get(currentPoint).EntryExit == 0) {
			RadioALL.setChecked(true);
		}

		// The radios are checked before this listener exists, so the prefill does not change
		// alarmType; only a pick in the dialog does.
		AlarmTypeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (RadioIN.getId() == checkedId) {
					alarmType = 2;
				} else if (RadioOUT.getId() == checkedId) {
					alarmType = 1;
				} else if (RadioALL.getId() == checkedId) {
					alarmType = 0;
				}
			}
		});

		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				defultgeofenceModelList.get(currentPoint).name = GeofecneName.getText().toString().trim();
				defultgeofenceModelList.get(currentPoint).EntryExit = alarmType;
				asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
				// The task ignores its argument and sends the last entry.
				asyncSendGeoFenceNew.execute(0);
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

		// Focusable so the name field can take typing; shown centred over the title view.
		GeoFecnepopupWindow = new PopupWindow(menuViewwarm, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		GeoFecnepopupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		GeoFecnepopupWindow.update();
	}

	/**
	 * 地理围栏信息重新编辑 此为点击编辑按钮弹出的编辑窗口
	 */
	private void EditGeoFecneInformationPop() {
		// Dialog for an existing fence, prefilled from Entry and Exit. Confirm sends the typed
		// name, the radius from Progress and the chosen alarm type for the entry at currentPoint;
		// the list itself only changes through the reload after success.
		LayoutInflater inflaterwarm = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuViewwarm = inflaterwarm.inflate(R.layout.geofecneinformation_popview, null, true);

		final EditText GeofecneName = (EditText) menuViewwarm.findViewById(R.id.GeofecneName);
		Button confirm = (Button) menuViewwarm.findViewById(R.id.confirm);
		Button cancle = (Button) menuViewwarm.findViewById(R.id.cancle);
		RadioGroup AlarmTypeRadioGroup = (RadioGroup) menuViewwarm.findViewById(R.id.AlarmTypeRadioGroup);
		final RadioButton RadioIN = (RadioButton) menuViewwarm.findViewById(R.id.IN);
		final RadioButton RadioOUT = (RadioButton) menuViewwarm.findViewById(R.id.OUT);
		final RadioButton RadioALL = (RadioButton) menuViewwarm.findViewById(R.id.ALL);

		confirm.setText(R.string.GeoFecneMapSet_radius_confirm2);
		GeofecneName.setText(defultgeofenceModelList.get(currentPoint).name);
		if ("True".equals(defultgeofenceModelList.get(currentPoint).Entry)
				&& "False".equals((defultgeofenceModelList.get(currentPoint).Exit))) {
			RadioIN.setChecked(true);
		} else if ("True".equals(defultgeofenceModelList.get(currentPoint).Exit)
				&& "False".equals(defultgeofenceModelList.get(currentPoint).Entry)) {
			RadioOUT.setChecked(true);
		} else if ("True".equals(defultgeofenceModelList.get(currentPoint).Entry)
				&& "True".equals(defultgeofenceModelList.get(currentPoint).Exit)) {
			RadioALL.setChecked(true);
		}

		// 确保获取正确性 将表示报警类型的变量重新赋一次值
		alarmType = -1;
		// After the reset above alarmType goes out as -1 unless the user picks a radio in this
		// dialog, since the prefill ran before this listener was set.
		AlarmTypeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (RadioIN.getId() == checkedId) {
					alarmType = 2;
				} else if (RadioOUT.getId() == checkedId) {
					alarmType = 1;
				} else if (RadioALL.getId() == checkedId) {
					alarmType = 0;
				}
			}
		});

		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();
				asyncSendGeofenceEdit.execute(GeofecneName.getText().toString().trim());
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

		GeoFecnepopupWindow = new PopupWindow(menuViewwarm, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		GeoFecnepopupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		GeoFecnepopupWindow.update();
	}

	/**
	 * Shows a centred message window; popupWindow refers to the latest one, which both buttons
	 * close. Every call in this activity passes 100.
	 */
	private void popoFilterMenu(String titletxt, int mark) {
		LayoutInflater inflaterwarm = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuViewwarm = inflaterwarm.inflate(R.layout.setlocationwarmdialog, null, true);

		TextView titleTxt = (TextView) menuViewwarm.findViewById(R.id.dialog_title);
		EditText edittext = (EditText) menuViewwarm.findViewById(R.id.locationwarmEdi);
		Button confirm = (Button) menuViewwarm.findViewById(R.id.confirm);
		Button cancle = (Button) menuViewwarm.findViewById(R.id.cancle);

		// mark 2 or 3 hides the text field. 100 shows a message with only the confirm button, and
		// both buttons just close the window.
		if (mark == 2 || mark == 3) {
			edittext.setVisibility(View.GONE);
		}
		if (mark == 100) {
			edittext.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}
		titleTxt.setText(titletxt);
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
		popupWindow = new PopupWindow(menuViewwarm, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Every resume, including the first after onCreate, reloads the list from the server; a
	 * successful load drops any pending fence. The map view is shown and resumed again, undoing
	 * onPause.
	 */
	@Override
	protected void onResume() {
		Log.i("Trackinglift", "GeoFecneMapSetonResume");
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncGetGeofenceList.execute(0);
		mProgressDialogSend.show();		
		//初始化地图显示以及新增标签位置
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		super.onResume();
	}

	/**
	 * The map view is hidden and paused while the activity is in the background.
	 */
	@Override
	protected void onPause() {
		Log.i("Trackinglift", "GeoFecneMapSetonPause");		
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		super.onPause();
	}

	/**
	 * Releases the map view when the activity ends.
	 */
	@Override
	protected void onDestroy() {
		Log.i("Trackinglift", "GeoFecneMapSetonDestroy");
		// 百度地图
		mapView.destroy();
		super.onDestroy();
	}

	/**
	 * 异步删除围栏
	 */
	class AsyncDelectGeoFenceNew extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Deletes by the fence's server id; returnState 0 means success, after which the list is
		 * reloaded so markers and indexes match the server.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			deleteGeofenceNewDAL = new DeleteGeofenceNewDAL();
			// params[0] is the fence's index: currentPoint for the delete button, the dismissed row
			// for the list.
			deleteGeofenceNewDAL.deleteGeofenceNew(context, defultgeofenceModelList.get(params[0]).id);
			return deleteGeofenceNewDAL.returnState();
		}

		protected void onPostExecute(Integer state) {
			try {
				// Failure, or an exception while showing the result, still closes the spinner.
				if (state == 0) {
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_delete_success), 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				} else {
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_delete_fail), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Loads the device's fences, passing the TimeZone preference (empty when unset) and "baidu";
	 * onPostExecute reads the resulting list from the DAL on the UI thread.
	 */
	class AsyncGetGeofenceList extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			getGeofenceListDAL = new GetGeofenceListDAL();
			getGeofenceListDAL.getGetGeofenceList(context, deviceInt,
					globalvariablesp.getString("TimeZone", ""), "baidu");
			return getGeofenceListDAL.returnState();
		}

		protected void onPostExecute(Integer state) {
			// State 0 is success, 100 a timeout, and 2002 is handled as an empty list; other
			// states only close the spinner.
			if (state == 0) {
				isExistNewGeoFecne = false;
				isFirst = true;
				TemporaryLat = "";
				TemporaryLng = "";
				// The DAL's list replaces the field, dropping any pending entry; the panel adapter
				// reads the same field.
				defultgeofenceModelList = getGeofenceListDAL.returnGeofenceModelList();
				if (defultgeofenceModelList.size() > 0) {
					// With the limit reached, Add is hidden and isAdd set, so a tap on empty map
					// won't append another fence.
					if (defultgeofenceModelList.size() >= geoFecneNumber) {
						geoFenceAddBtn.setVisibility(View.GONE);
						isAdd = true;
						isAddlast = false;
					} else {
						geoFenceAddBtn.setVisibility(View.VISIBLE);
						isAdd = false;
					}
					// Keeps the selection valid after a delete: with three fences and index 2
					// deleted, two remain and the selection falls back to 0.
					if (currentPoint >= defultgeofenceModelList.size()) {
						currentPoint = 0;
					}
					drawPoint(defultgeofenceModelList);
				} else {
					//当点数据为零的时候，默认回到车辆所在位置
					// With no fence left, the next map tap places a new one.
					isAdd = false;
					try {
						itemOverlay.removeAll();
					} catch (Exception e) {
					}
					try {
						CirclegraphicsOverlay.removeAll();
					} catch (Exception e) {
					}
					mapController.animateTo(CarLocationGeoPoint);
					mPopupW.setVisibility(View.GONE);
					mapView.refresh();
				}
			} else if (state == 100) {
				Toast.makeText(context, getString(R.string.Internet_Time_out), Toast.LENGTH_SHORT).show();
			} else if (state == 2002) {
				// Same reset as an empty list, plus clearing the list and a toast.
				isExistNewGeoFecne = false;
				isAdd = false;
				isFirst = true;
				TemporaryLat = "";
				TemporaryLng = "";
				geoFenceAddBtn.setVisibility(View.VISIBLE);
				defultgeofenceModelList.clear();
				try {
					itemOverlay.removeAll();
				} catch (Exception e) {
				}
				try {
					CirclegraphicsOverlay.removeAll();
				} catch (Exception e) {
				}
				mapController.animateTo(CarLocationGeoPoint);
				mPopupW.setVisibility(View.GONE);
				mapView.refresh();
				Toast.makeText(context, getString(R.string.GeoFecneMapSet_pen_list_empty), Toast.LENGTH_SHORT).show();
			}
			mProgressDialogSend.dismiss();
		}
	}

	/**
	 * 异步获取命令操作结果
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		/**
		 * Polls the result of commandID up to 12 times, waiting 5 s after each empty answer, about
		 * a minute at most. "Error" becomes the timeout text; any other non-empty answer ends the
		 * loop.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			String resultsStr = null;
			for (int i = 1; i <= 12; i++) {
				getResponseDAL.getResponse(context, commandID);
				resultsStr = getResponseDAL.returnStateStr(context);
				if (resultsStr.trim().equals("Error")) {
					resultsStr = getString(R.string.Internet_Time_out);
					break;
				} else if (resultsStr.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return resultsStr;
		}

		protected void onPostExecute(String resultStr) {
			try {
				// A non-empty result is shown and triggers a reload; an empty one means the device
				// never answered.
				if (resultStr.trim().length() > 0) {// 命令发送成功
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				} else {
					popoFilterMenu(getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}

		}
	}

	/**
	 * 异步新增围栏
	 */
	class AsyncSendGeoFenceNew extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// This always sends the last list entry, the pending fence. The confirm handler in
			// GeoFecneInformationPop writes the name and alarm type to currentPoint, which the Add
			// button has set to that same last index.
			sendGeofenceNew2DAL.sendGeofenceNew2(context, deviceInt, globalvariablesp.getInt("UserID", 0), 0,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).radius,
					defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).EntryExit);

			return sendGeofenceNew2DAL.returnState();
		}

		/**
		 * On success the reload replaces the pending entry with the server's copy; on failure the
		 * pending fence and its flags stay, so Add can send it again.
		 */
		protected void onPostExecute(Integer state) {
			try {
				if (state == 0) {
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_add_success), 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);

				} else {
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_add_fail), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}

		}
	}

	/**
	 * 异步更新围栏
	 */
	class AsyncSendGeofenceEdit extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// alarmtype always equals alarmType; -1 passes through when no radio was picked in the
			// edit dialog.
			int alarmtype;
			if (alarmType == -1) {
				alarmtype = -1;
			} else {
				alarmtype = alarmType;
			}
			// The fence keeps its loaded coordinates; the radius sent is Progress × 100, so 4
			// steps send 400, and the name is the task argument.
			sendGeofenceEditDAL.sendGeofenceEdit(context, deviceInt, globalvariablesp.getInt("UserID", 0),
					defultgeofenceModelList.get(currentPoint).id, defultgeofenceModelList.get(currentPoint).latitude,
					defultgeofenceModelList.get(currentPoint).longitude, params[0], Progress * 100, alarmtype, "baidu");
			return sendGeofenceEditDAL.returnState();
		}

		protected void onPostExecute(Integer state) {
			try {
				if (state == 0) {
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_modify_success), 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				} else {
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_modify_fail), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Rows for the slide-out panel, one per entry of defultgeofenceModelList read at draw time;
	 * getItem and getItemId just return the position.
	 */
	private class MenuDeviceListAdapter extends BaseAdapter {
		private Context mContext;

		public MenuDeviceListAdapter(Context context) {
			mContext = context;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.menudevicelist_item, parent, false);
				menuDeviceListView = new MenuDeviceListView();
				menuDeviceListView.number = (TextView) convertView.findViewById(R.id.number);
				menuDeviceListView.name = (TextView) convertView.findViewById(R.id.name);
				menuDeviceListView.type = (TextView) convertView.findViewById(R.id.type);
				menuDeviceListView.radius = (TextView) convertView.findViewById(R.id.radius);
				menuDeviceListView.delectBtn = (ImageView) convertView.findViewById(R.id.delectBtn);
				convertView.setTag(menuDeviceListView);
			} else {
				menuDeviceListView = (MenuDeviceListView) convertView.getTag();
			}
			// The listener is set again on every bind so a recycled row deletes its current
			// position: closing and dismissing the row reaches onDismiss, which runs the delete
			// task.
			menuDeviceListView.delectBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					swipeDeviceListView.closeAnimate(position);
					swipeDeviceListView.dismiss(position);
				}
			});
			
			menuDeviceListView.number.setText(defultgeofenceModelList.get(position).fenceNo + "");

			menuDeviceListView.name.setText(defultgeofenceModelList.get(position).name);

			menuDeviceListView.radius.setText(res.getString(R.string.GeoFecneMapSet_radius_text1)
					+ defultgeofenceModelList.get(position).radius + res.getString(R.string.GeoFecneMapSet_radius_text2));

			String AlarmTypeStr = "";

			// The panel reads AlarmType, given as "IN"/"1", "OUT"/"2" or "All"/"3"; any other
			// value leaves the type blank. The bubble reads the Entry and Exit pair instead.
			if (defultgeofenceModelList.get(position).AlarmType.equals("IN")
					|| defultgeofenceModelList.get(position).AlarmType.equals("1")) {
				AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr1);
			} else if (defultgeofenceModelList.get(position).AlarmType.equals("OUT")
					|| defultgeofenceModelList.get(position).AlarmType.equals("2")) {
				AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr2);
			} else if (defultgeofenceModelList.get(position).AlarmType.equals("All")
					|| defultgeofenceModelList.get(position).AlarmType.equals("3")) {
				AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr3);
			}
			menuDeviceListView.type
					.setText(res.getString(R.string.GeoFecneMapSet_radius_text3) + AlarmTypeStr);

			return convertView;
		}
	}

	/**
	 * View holder, so getView looks up a row's views once per inflated row.
	 */
	static class MenuDeviceListView {
		TextView number;
		TextView name;
		TextView type;
		TextView radius;
		ImageView delectBtn;
	}

	/**
	 * Swipe callbacks for the fence panel; only dismissal does work.
	 */
	class downloadedSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onOpened(int position, boolean toRight) {
			int sdkInt = Build.VERSION.SDK_INT;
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
			// Each dismissed position starts its own delete task, and each success reloads the
			// list.
			for (int position : reverseSortedPositions) {
				mProgressDialogSend.show();
				asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
				asyncDelectGeoFenceNew.execute(position);
			}
		}
	}

}
