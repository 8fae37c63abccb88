/*
 * Plays back a device's recorded track on a Baidu map, one point per timer tick, and fetches the
 * history in pages as it plays. A fetch starts when the end time is chosen, when the intent
 * carries the "picked" extra, or when play is pressed after the track ended. The fetch runs on an
 * executor thread, and getDataHandler takes the DAL's result on the main thread and starts the
 * Timer for a first page. Each Timer tick passes through handler to UIChangedHandler, which
 * refills the playback buffer from the latest fetch when a pass ends, draws the next marker,
 * bubble and connecting line, and asks for the page after the buffer's last point once it is
 * halfway through. timeCount, pointCount, the three history lists and the Timer are shared by
 * these handlers, the play/pause button, the speed bar and the lifecycle methods. Times travel
 * between steps through the "globalvariable" SharedPreferences keys StartTimeStr, StartTimeStr2
 * and EndTimeStr.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceHistoryDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceHistoryModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.DatePicker_PopView;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ScreenListener;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JiMiDevicesHistoryActivity extends Activity
{
	//控件
	private TextView deviceHistoryLocationTimeTxt;
	private TextView deviceHistoryLatTxt;
	private TextView deviceHistoryLonTxt;
	private TextView deviceHistorySpeedTxt;
	private TextView startTimeText;
	private TextView endTimeText; 
	private TextView startButton;
	private TextView radiusTxt;
	private TextView deviceHistoryTittleTxt;
	private ImageView deviceHistoryBackBtn;
	private ImageView deviceHistoryRightBtn;
	private ImageView fangda;
	private ImageView suoxiao;
	private PopupWindow popupWindow;
	private DatePicker_PopView datePicker_Pop;
	private  ProgressDialog mProgressDialogSend;
	
	
	private SeekBar radiusSeekBar;
	/**
	 * Each task only posts message 100 to handler, so all map and view work for a tick runs on the
	 * main thread and not on the Timer's thread.
	 */
	private Timer timer ;
	private TimerTask task ;
	private int size;
	/**
	 * Status code read from DeviceHistoryDAL after a fetch: 0 is success, 100 shows the timeout
	 * toast, and any other value shows the failure toast.
	 */
	private int state; 
	/**
	 * Index of the next point to play in deviceHistoryListBackUp. It returns to 0 when a pass ends
	 * or on replay, and getDataHandler starts a timer only while it is 0.
	 */
	private int timeCount = 0;
	/**
	 * Counts ticks since the last replay reset and indexes deviceHistoryListClick for the bubble;
	 * unlike timeCount it is not reset between buffers.
	 */
	private int pointCount = 0;
	/**
	 * Set by the end-of-track branch; the next play press then clears the map and fetches again
	 * from the first start time instead of resuming.
	 */
	private boolean STOP =false;
	/**
	 * True while the right button shows the pause icon; each press flips it, and the end of the
	 * track clears it.
	 */
	private boolean isplay=true;
	/**
	 * Lets the end-of-track notice show once; only the notice's confirm button sets it back to
	 * true.
	 */
	private boolean isshowpopupWindow = true;
	/**
	 * When true, getDataThread sends StartTimeStr2, the start first chosen, so a replay begins
	 * there; paging sets it false so requests follow StartTimeStr.
	 */
	private boolean second=false;
	/**
	 * 是否有： 已经点击停止按钮
	 */
	private boolean isstope=false;
	/**
	 * Level the zoom buttons last applied, held between 4 and 18 after each press. It starts at 15
	 * while onCreate sets the map to 16, so the first zoom-in press applies 16.
	 */
	private int zoomlevel=15;
	/**
	 * Tick period in milliseconds; 650 stays until the speed bar is moved, because setProgress(2)
	 * runs before its listener is attached.
	 */
	private int TimeGreed=650;
	/**
	 * Set to false by the screen listener when the screen turns off or is unlocked.
	 */
	private boolean solution=true;
	private String userId;
	private String studentId;
	private int deviceId;
	/**
	 * Sent with every history request; onCreate sets it to "Baidu".
	 */
	private String mapTypeStr;
	//百度地图变量
	private MapView mapView;
	/**
	 * Bubble view added to the map as a child view; its MapView.LayoutParams point is moved onto
	 * the point being shown.
	 */
	private View mPopupW;
	private MapController mapController;
	private TextView popHistoryTime;
	private TextView popHistoryLat;
	private TextView popHistoryLng;
	private MyOverlay myOverlay;
	/**
	 * Microdegrees: degrees times 1E6, truncated to int, so 22.5432101 becomes 22543210.
	 */
	private int latitude;
	private int longitude;
	/**
	 * Scratch point. Each block that uses it first checks for null, then sets it back to null when
	 * done.
	 */
	private GeoPoint geoPoint;
	//多线程
	private ExecutorService executorService;
	/**
	 * Replaced by each getDataThread before its request; getDataHandler reads the status and list
	 * from whichever instance the field holds when the reply is handled.
	 */
	private DeviceHistoryDAL devicehistoryDal;
	private Handler getDataHandler_2;
	private Handler UIChangedHandler;
	//数据模型
	private DeviceHistoryModel deviceHistoryM;  
	private DeviceHistoryModel deviceHistoryclickM;
	//集合数据类型
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	/**
	 * Playback buffer for the current pass; it is filled only from a fetch of more than 2 points.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryListBackUp;
	/**
	 * Every fetched point, appended in fetch order and cleared only on replay; pointCount and
	 * tapped marker indexes look points up here.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryListClick;
	private Context context;
	private Resources res;
	//应用程序全局变量存储类
	private AppData appData;
	private SharedPreferences globalvariablesp;
	private int showLBSInt;
	private  ScreenListener screenListener;
	/**
	 * One entry per drawn marker; each new line segment joins its last two entries.
	 */
	private List<GeoPoint> geoPointList;
	private GraphicsOverlay graphicsOverlay;
	private RelativeLayout seekbarRelativeLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.i("Trackinglift","DevicesHistoryActivity"+"onCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// The application object must be an AppData. The shared BMapManager is created only when
		// no earlier screen has made it, and before setContentView inflates the MapView.
		appData=(AppData)getApplicationContext();
		//使用地图sdk前需先初始化BMapManager.
		if (appData.mBMapMan==null) { 
			appData.mBMapMan=new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		setContentView(R.layout.jimidevicehistory);
		deviceId=getIntent().getExtras().getInt("deviceId");
		//从布局文件里获得自定义的气泡布局
		mPopupW = LayoutInflater.from(this).inflate(R.layout.popwindowlayout_history, null);
		// Start and end times are read from and written to this preferences file, so times saved
		// by another screen, as with the picked extra, carry over.
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// This first pair is not scheduled here; scheduling waits for the first page in
		// getDataHandler, or for onResume once the buffer holds points.
		timer = new Timer(); 
		task = new TimerTask() { 
             @Override  
             public void run() { 
                 Message message = new Message(); 
                 message.what = 100; 
                 handler.sendMessage(message); 
             } 
         }; 		 
		seekbarRelativeLayout=(RelativeLayout)findViewById(R.id.maplayout);
		seekbarRelativeLayout.setVisibility(View.GONE);
		this.context = this;
		screenListener=new ScreenListener(context);
		showLBSInt=0;
		mapTypeStr="Baidu";
		geoPointList=new ArrayList<GeoPoint>();
		deviceHistoryListBackUp=new ArrayList<DeviceHistoryModel>();
		deviceHistoryListClick=new ArrayList<DeviceHistoryModel>();
		res = this.getResources();
		//获得控件
		getView();
		//百度地图控件
		mapView = (MapView) findViewById(R.id.deviceHistoryMapview_baidu);
		mapController = mapView.getController();
		// The bubble is added with no point and kept hidden until a point is chosen.
		mapView.addView(mPopupW, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				Gravity.BOTTOM));
		mPopupW.setVisibility(View.GONE);
		//初始化overlay
     	/* 创建 MyOverlay */
 		myOverlay = new MyOverlay(getResources().getDrawable(R.drawable.historymark),
 				mapView);
 		/* 将 overlay添加至MapView中 */
 		mapView.getOverlays().add(myOverlay);
 		// Markers go in myOverlay and line segments in graphicsOverlay, so each can be cleared on
 		// its own.
 		graphicsOverlay = new GraphicsOverlay(mapView);
		//将Overlay 加入到mapView中
		mapView.getOverlays().add(graphicsOverlay);
 		mapController.setZoom(16);
 		// A cached pool runs each request on a new or idle thread, off the main thread; more than
 		// one request can be in flight at once.
 		executorService=Executors.newCachedThreadPool();
 		devicehistoryDal=new DeviceHistoryDAL();
		getDataHandler_2 = new getDataHandler();
		//定义handler
		UIChangedHandler = new UIChangedHandler();
		// Shown by each request and dismissed by getDataHandler when the reply arrives.
		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage((String)res.getText(R.string.app_dialog_loading));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		startTimeText = (TextView)findViewById(R.id.startTimeText);
		// Choosing a start time only stores it; it does not start a fetch.
		startTimeText.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				datePicker_Pop=new DatePicker_PopView(JiMiDevicesHistoryActivity.this);
				datePicker_Pop.showAtLocation(deviceHistoryTittleTxt, Gravity.BOTTOM, 0, 0);
				//注册监听器，监听popwindow消失的时候
				datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener() 
				{
					@Override
					public void onDismiss() 
					{
						if (!appData.getPickDate().equals("")) 
						{
							// Both keys get the same start. StartTimeStr moves forward as pages
							// load, while StartTimeStr2 keeps this value for a replay.
							globalvariablesp.edit().putString("StartTimeStr",appData.getPickDate()).commit();
							globalvariablesp.edit().putString("StartTimeStr2",appData.getPickDate()).commit();
							startTimeText.setText(appData.getPickDate());
							appData.setCurrentPickDate(appData.getPickDate());
						}
					}
				});
			}
		});
		endTimeText = (TextView)findViewById(R.id.endTimeText);
		// Choosing an end time is what starts a request, for the range from whatever StartTimeStr
		// holds.
		endTimeText.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				datePicker_Pop=new DatePicker_PopView(JiMiDevicesHistoryActivity.this);
				datePicker_Pop.showAtLocation(deviceHistoryTittleTxt, Gravity.BOTTOM, 0, 0);
				datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener() 
				{
					@Override
					public void onDismiss() 
					{
						//若成功选择了时间，更新数据
						if (!appData.getPickDate().equals("")) 
						{
							endTimeText.setText(appData.getPickDate());
							appData.setCurrentPickDate(appData.getPickDate());
							// EndTimeStr is committed before the fetch is submitted, because
							// getDataThread reads it back from the preferences.
							globalvariablesp.edit().putString("EndTimeStr",appData.getPickDate()).commit();
							//请求数据
							executorService.submit(new getDataThread());
							mProgressDialogSend.show();
						}
					}
				});  
			}
		});
		// The button is hidden, so requests come from the end-time picker or the picked extra; its
		// handler refuses to fetch while either field still shows the placeholder.
		startButton = (TextView)findViewById(R.id.startButton);
		startButton.setVisibility(View.GONE);
		startButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				//判断开始与结束时间是否选择，没有选择就弹出提示框
				if (("----.--.-- --:--").equals(startTimeText.getText().toString().trim()) && ("----.--.-- --:--").equals(endTimeText.getText().toString().trim())) 
				{
					//弹出时间的提示框
					popoFilterMenu(res.getString(R.string.JiMiDevicesHistoryActivity_time),100);
				}
				else if (("----.--.-- --:--").equals(startTimeText.getText().toString().trim())) 
				{
					//弹出时间的提示框
					popoFilterMenu(res.getString(R.string.JiMiDevicesHistoryActivity_time),100);
				}
				else if (("----.--.-- --:--").equals(endTimeText.getText().toString().trim())) 
				{
					//弹出时间的提示框
					popoFilterMenu(res.getString(R.string.JiMiDevicesHistoryActivity_time),100);
				}
				else 
				{
					//请求数据
					executorService.submit(new getDataThread());
					mProgressDialogSend.show();
				}
			}
		});
		radiusTxt = (TextView)findViewById(R.id.SeekBar_CurrentTxt);
		radiusTxt.setText("2"); 
		radiusSeekBar = (SeekBar)findViewById(R.id.SeekBar);
		radiusSeekBar.setProgress(2);
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
			{
				//设置显示结果
				radiusTxt.setText(String.valueOf(progress));
				// Higher progress means a shorter tick; for example progress 3 gives a 600 ms
				// period. Any other value leaves TimeGreed unchanged.
				switch (progress) {
				case 0:
					TimeGreed=1200;
					break;
				case 1:
					TimeGreed=1000;
					break;
				case 2:
					TimeGreed=800;
					break;
				case 3:
					TimeGreed=600;
					break;
				case 4:
					TimeGreed=400;
					break;
				}
				// A cancelled Timer takes no new tasks, and a TimerTask can be scheduled only
				// once. Both are recreated before rescheduling at the new interval, which happens
				// only while playing, under the same rule as onResume.
				timer.cancel();  
				Log.i("task","timer.cancel()");
				task.cancel();  
				Log.i("task","task.cancel()");
				timer = new Timer();   
				task = new TimerTask(){ 
					@Override  
					public void run() {  
						Message message = new Message();  
						message.what = 100;  
						handler.sendMessage(message);  
					}  
				}; 
				if (!isstope && deviceHistoryListBackUp.size()!=0) {
					timer.schedule(task, 0,  
							TimeGreed);  
				}
			}
		});
		deviceHistoryRightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isplay) {
					// Flips isplay; the two branches are pause and play.
					isplay=isplay?false:true;
					// isstope stops onResume and the speed bar from restarting the timer while
					// paused.
					isstope=true;
					deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.playbtn_old));
					timer.cancel();  
					Log.i("task","timer.cancel()");
					task.cancel();  
					Log.i("task","task.cancel()");
				}else {
					isplay=isplay?false:true;
					isstope=false;
					deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.pausebtn_old));
						try{
							if(STOP)
							{
								STOP=false;
								// With second set, the refetch uses StartTimeStr2, so the track
								// replays from the first chosen start and not from the last page's
								// start.
								second=true;
								//此时为播放状态 
								timeCount = 0;
								//删除所有Overlay，
									if (mPopupW!=null) {
										mPopupW.setVisibility(View.GONE);
									}
									// Counters, overlays and lists are all cleared before the
									// fetch. The reply then arrives with timeCount 0, starts a
									// timer, and the first tick reloads the buffer.
									pointCount=0;
									deviceHistoryListClick.clear();
									graphicsOverlay.removeAll();
									myOverlay.removeAll();
									mapView.refresh();
									geoPointList.clear();
									deviceHistoryList.clear();
									deviceHistoryListBackUp.clear();
									executorService.submit(new getDataThread());
									// A new dialog is built for the replay request, and
									// getDataHandler dismisses that one.
									mProgressDialogSend = new ProgressDialog(JiMiDevicesHistoryActivity.this);
									mProgressDialogSend.setMessage((String)res.getText(R.string.app_dialog_loading));
									mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									mProgressDialogSend.show();
							}else 
							{
								//用来重新计时task，timer。
								timer = new Timer();   
								// Resuming keeps timeCount, so playback continues from the next
								// unplayed point without a refetch.
								task = new TimerTask(){ 
								    @Override  
								    public void run() {  
								        Message message = new Message();  
								        message.what = 100;  
								        handler.sendMessage(message);  
								    }  
								}; 
								timer.schedule(task, 0, TimeGreed);  
								Log.i("task","timer.schedule(task,0,1000)");
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		fangda=((ImageView)findViewById(R.id.fangda));
		fangda.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				// From 18, a press applies 19, shows the largest-zoom toast and sets the counter
				// back to 18, so every later press applies 19 again.
				zoomlevel++;
				if (zoomlevel==19) {
					mapController.setZoom(zoomlevel);
					zoomlevel=18;
					Toast.makeText(context, res.getString(R.string.Map_biggest), Toast.LENGTH_SHORT).show();
				}else {
					mapController.setZoom(zoomlevel);
				}
				
				
			}
		});
		suoxiao=((ImageView)findViewById(R.id.suoxiao));
		suoxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// From 4, a press applies 3, shows the smallest-zoom toast and sets the counter
				// back to 4.
				zoomlevel--;
				if (zoomlevel==3) {
					mapController.setZoom(zoomlevel);
					zoomlevel=4;
					Toast.makeText(context, res.getString(R.string.Map_smallest), Toast.LENGTH_SHORT).show();
				}else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		
		//返回上一页面
		deviceHistoryBackBtn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				JiMiDevicesHistoryActivity.this.finish();
			}
		});
		// A time picker has already saved the range in StartTimeStr/EndTimeStr: play it at once.
		if (getIntent().getBooleanExtra("picked", false)) {
			// StartTimeStr2 is copied from StartTimeStr so that a replay after the end starts from
			// the same time.
			globalvariablesp.edit().putString("StartTimeStr2",globalvariablesp.getString("StartTimeStr", "")).commit();
			startTimeText.setText(globalvariablesp.getString("StartTimeStr", ""));
			endTimeText.setText(globalvariablesp.getString("EndTimeStr", ""));
			executorService.submit(new getDataThread());
			mProgressDialogSend.show();
		}
	}
	
	/**
	 * 控件初始化
	 * */
	private void getView()
	{			
		// Must run after mPopupW is inflated and res is set, because it reads views from the
		// bubble and strings from the resources; onCreate calls it in that order.
		deviceHistoryLocationTimeTxt = (TextView)findViewById(R.id.deviceHistoryLocationTime);
		deviceHistoryLatTxt = (TextView)findViewById(R.id.deviceHistoryLat);
		deviceHistoryLonTxt = (TextView)findViewById(R.id.deviceHistoryLon);
		deviceHistorySpeedTxt = (TextView)findViewById(R.id.deviceHistorySpeed);
		deviceHistoryTittleTxt=(TextView)findViewById(R.id.main_title_textview_center);
		deviceHistoryTittleTxt.setVisibility(View.VISIBLE);
		deviceHistoryTittleTxt.setText(res.getString(R.string.JiMiDevicesHistoryActivity_title));
		//设备返回按钮
		deviceHistoryBackBtn=(ImageView)findViewById(R.id.main_title_button_left);
		deviceHistoryBackBtn.setVisibility(View.VISIBLE);
		deviceHistoryBackBtn.setImageResource(R.drawable.backbaijiantou);
		//播放按钮
		deviceHistoryRightBtn=(ImageView)findViewById(R.id.main_title_button_right);
		deviceHistoryRightBtn.setVisibility(View.VISIBLE);
		deviceHistoryRightBtn.setImageResource(R.drawable.pausebtn_old);
		popHistoryTime=(TextView) mPopupW.findViewById(R.id.history_time);
		popHistoryLat = (TextView) mPopupW.findViewById(R.id.deviceHistoryLat);
		popHistoryLng = (TextView) mPopupW.findViewById(R.id.deviceHistoryLon);
	}
	
	/**
	 * 设置显示信息
	 * */
	private void setView()
	{
		//时间
		deviceHistoryLocationTimeTxt.setText(deviceHistoryM.date);
		// Fills the info panel from deviceHistoryM, the point being played, with the speed field s
		// followed by the unit string.
		deviceHistoryLatTxt.setText(res.getString(R.string.popcarstatus_la)+deviceHistoryM.lat);
		deviceHistoryLonTxt.setText(res.getString(R.string.popcarstatus_lo)+deviceHistoryM.lng);
		deviceHistorySpeedTxt.setText(res.getString(R.string.popcarstatus_speed)+deviceHistoryM.s+res.getString(R.string.app_unit));
	}
	
	/**
	 * Created on the main thread when the activity is built, so messages from the Timer thread are
	 * handled there.
	 */
	Handler handler = new Handler() 
    { 

        @Override 

        public void handleMessage(Message msg) { 

            switch (msg.what) { 

            case 100: 
                    // 发送一条空消息通知界面更新
            		Log.i("task","更新UI");
                    // The message carries nothing; each one stands for a single playback step.
                    Message msg1 = UIChangedHandler.obtainMessage();
                    UIChangedHandler.sendMessage(msg1);
                    break; 


            } 


            super.handleMessage(msg);  } 
    };
	
	/**
	 * 显示接受到的轨迹
	 */
	public void showLine(List<GeoPoint> pointsList) {
		// For i from 1 to pointsList.size() - 1, it draws the segment from geoPointList point i -
		// 1 to point i and refreshes after each one.
		for (int i = 1; i < pointsList.size(); i++)
		{
			graphicsOverlay.setData(drawLine(geoPointList.get(i - 1),geoPointList.get(i)));
			mapView.refresh();
		}
	}
	
	/** 画线 */
	public Graphic drawLine(GeoPoint start, GeoPoint end) {
		// A two-point polyline is one segment; playback draws one for each new point.
		Geometry lineGeometry = new Geometry();

		GeoPoint[] linePoints = new GeoPoint[2];
		linePoints[0] = start;

		linePoints[1] = end;

		lineGeometry.setPolyLine(linePoints);

		// 设定样式

		Symbol lineSymbol = new Symbol();

		Symbol.Color lineColor = lineSymbol.new Color();

		// RGBA of 84, 179, 49 and 180 gives a partly transparent green, drawn 5 wide.
		lineColor.red = 84;

		lineColor.green = 179;

		lineColor.blue = 49;

		lineColor.alpha = 180;

		lineSymbol.setLineSymbol(lineColor, 5);

		// 生成Graphic对象
		return new Graphic(lineGeometry, lineSymbol);
	}
	/**
	 * 设置泡泡显示信息
	 * @param index
	 */
	private void setPopView(int index) {

		//泡泡相关设置
		popHistoryTime.setText(res.getString(R.string.JiMiDevicesHistoryActivity_time_text)+deviceHistoryclickM.date);
		// Reads deviceHistoryclickM, so the caller must set that point before calling.
		popHistoryLat.setText(res.getString(R.string.popcarstatus_la)+deviceHistoryclickM.lat);
		popHistoryLng.setText(res.getString(R.string.popcarstatus_lo)+deviceHistoryclickM.lng);
	}
	/**
	 * PopupWindow信息提示
	 */
	private void popoFilterMenu(String text,int mark)
	{
		// mark 2 or 3 hides the text field; mark 100 hides both the text field and cancel, leaving
		// a notice with one button.
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog = layoutInflater.inflate(R.layout.setlocationwarmdialog,null, true);
		TextView titleTxt = (TextView)dialog.findViewById(R.id.dialog_title);
		EditText edittext = (EditText)dialog.findViewById(R.id.locationwarmEdi);
		Button confirm = (Button)dialog.findViewById(R.id.confirm);
		Button cancle = (Button)dialog.findViewById(R.id.cancle);
		if (mark == 2||mark == 3) 
		{
			edittext.setVisibility(View.GONE);
		}
		if (mark == 100)
		{
			edittext.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}
		titleTxt.setText(text);
		confirm.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Confirm sets isshowpopupWindow again, so a later end of track can show its
				// notice.
				popupWindow.dismiss();
				isshowpopupWindow = true;
			}
		});
		cancle.setOnClickListener(new View.OnClickListener()
		{       
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss(); 
			}
		}); 
		// The window is focusable, so it takes input until dismissed; it is centred on the title
		// view.
		popupWindow = new PopupWindow(dialog,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) findViewById(R.id.device_history_title), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	
	/**
	 * 获取系统当前时间
	 * */
	private String getDate()
	{
		// Gives the current local time to the minute, such as "2020-03-05 14:07".
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sDateFormat.format(new java.util.Date());
	}
	/**
	 * 获取系统前一天当前时间
	 * */
	private String getYesterday()
	{
		Calendar cal = Calendar.getInstance();
		// Moves back one calendar day and keeps the time of day.
		cal.add(Calendar.DATE, -1); 
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime());
	}
	
	@Override
	protected void onResume() {
		mapView.setVisibility(View.VISIBLE);
        mapView.onResume();
        // The listener begins on each resume; onDestroy unregisters it.
        screenListener.begin(new ScreenListener.ScreenStateListener() {
			
			@Override
			public void onUserPresent() {
				solution=false;
				Log.v("-----", "解屏");
			}
			
			@Override
			public void onScreenOn() {
				Log.v("-----", "开屏");
			}
			
			@Override
			public void onScreenOff() {
				solution=false;
				Log.v("-----", "锁屏");
			}
		});
		// Playback restarts on resume only if the user had not paused it and the buffer holds
		// points. A timer that a reply started while paused is cancelled first, so only one
		// ticks.
		if (!isstope) {
			if (deviceHistoryListBackUp.size()!=0) {
				timer.cancel();
				timer = new Timer();   
				task = new TimerTask(){ 
					@Override  
					public void run() {  
						Message message = new Message();  
						message.what = 100;  
						handler.sendMessage(message);  
					}  
				}; 
				timer.schedule(task, 0, TimeGreed);
			}
		}
       
        // The map is resumed and the timer restarted before the superclass call.
        super.onResume();
	}
	/**
	 * Runs one playback step for each tick from the main-thread handler.
	 */
	class UIChangedHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			try 
			{
				Log.v("deviceHistoryListBackUp.size():", deviceHistoryListBackUp.size()+"");
	    		// A pass ends when the buffer is empty or all its points have played. The
	    		// newest fetch is then appended to deviceHistoryListClick. It is copied into the
	    		// buffer only if it holds more than 2 points, so a fetch of 0 to 2 points leaves n
	    		// at 0 and leads to the end-of-track branch.
	    		if (deviceHistoryListBackUp.size()==0||timeCount==deviceHistoryListBackUp.size()) {
					
					// The latest fetch is appended to the tap and bubble list even when it is too
					// short to play.
					deviceHistoryListClick.addAll(deviceHistoryList);
					deviceHistoryListBackUp.clear();
					if (deviceHistoryList.size()>2) {
						deviceHistoryListBackUp.addAll(deviceHistoryList);
					}
					timeCount=0;
					Log.v("timeCount", timeCount+"");
				}
	    		// After the refill check, timeCount is below n whenever n is above 0.
	    		int n = deviceHistoryListBackUp.size();
	    		Log.v("task","timeCount="+timeCount+",n="+n);
					if (timeCount < n) 
					{
		    			// timeCount picks the point from the buffer, while pointCount, below,
		    			// picks the bubble's point from the full list.
		    			deviceHistoryM = deviceHistoryListBackUp.get(timeCount);
		    			Drawable marker;
		    			// A c value of "999" after trimming selects the alternate marker image.
		    			if (deviceHistoryM.c.trim().equals("999")) {
		    				marker= getResources().getDrawable(R.drawable.trackingonlinegree);
						}else {
							marker= getResources().getDrawable(R.drawable.trackingonline);
						}
		    			
		    			// lat and lng are decimal-degree strings. A non-numeric value throws
		    			// before timeCount advances; the catch below prints it, and the same index
		    			// is tried on the next tick.
		    			latitude = (int)(Double.parseDouble(deviceHistoryM.lat)*1E6);
		    			longitude = (int)(Double.parseDouble(deviceHistoryM.lng)*1E6);
		    			//将GeoPoint加入到overlayitem
		    			
		    			if (geoPoint==null) {
		    				// geoPoint is null here on each tick, because both paths that set it
		    				// clear it before returning.
		    				geoPoint = new GeoPoint(latitude, longitude);
		    				// The spans are read only to be logged.
		    				int span_lat=mapView.getLatitudeSpan();
		    				int span_lon=mapView.getLongitudeSpan();
		    				Log.e("Span",(latitude-span_lat/2)+" <=====> "+(latitude-span_lon/2));
		    				setView();
		    				/*拖动目的坐标*/
		    				mapController.animateTo(geoPoint);
		    				OverlayItem overlayItem = new OverlayItem(geoPoint, "", "");
		    				overlayItem.setMarker(marker);
		    								// / 把overlayitem 加入到MyOverlay中
		    				myOverlay.addItem(overlayItem);
		    				geoPointList.add(geoPoint);
		    				// / 刷新地图
		    				mapView.refresh();
		    				// The bubble follows deviceHistoryListClick at pointCount, which runs
		    				// across pages, not the buffer's index.
		    				deviceHistoryclickM = deviceHistoryListClick.get(pointCount);
		    				latitude = (int) (Double.parseDouble(deviceHistoryclickM.lat) * 1E6);
		    				longitude = (int) (Double.parseDouble(deviceHistoryclickM.lng) * 1E6);
		    				geoPoint = new GeoPoint(latitude, longitude);
		    				/* 拖动目的坐标 */
		    				mapController.animateTo(geoPoint);
		    				/* 添加气泡信息 */
		    				if (mPopupW != null) {
		    					mPopupW.setVisibility(View.GONE);
		    				}
		    				// The bubble is anchored at the point and moved 30 px up and 3 px
		    				// left.
		    				MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW.getLayoutParams();
		    				geoLp.x = 0;
		    				geoLp.y = 0;
		    				geoLp.point = geoPoint;
		    				geoLp.y -= 30;
		    				geoLp.x -= 3;
		    				setPopView(pointCount);
		    				mapView.updateViewLayout(mPopupW, geoLp);
		    				mPopupW.setVisibility(View.VISIBLE);

		    				// / 刷新地图
		    				mapView.refresh();
		    				geoPoint = null;
		    				
		    			}
		    			// Once two or more markers exist, the segment from the newest point back
		    			// to the one before is drawn.
		    			size = geoPointList.size();
		    			Log.v("size=", size+"");
		    			if (size>=2) {
		    				Log.v("LatLngPointList的数目", size+"");
							graphicsOverlay.setData(drawLine(geoPointList.get(size-1), geoPointList.get(size-2)));
			    			//將圖形重新顯示在地图上
							mapView.refresh();
		    				
						}
		    		}else {
		    			// Reached only when n is 0, meaning the last fetch had 2 or fewer points,
		    			// so the track has ended.
		    			if (isshowpopupWindow) {
		    				isshowpopupWindow=false;
		    				popoFilterMenu(res.getString(R.string.JiMiDevicesHistoryActivity_time_end),100);
		    				try {
		    					timer.cancel();  
		    					task.cancel();  
		    					// STOP and the play icon make the next press a full replay instead
		    					// of a resume.
		    					STOP=true;
		    					second=false;
		    					 isplay=false;
		    					 deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.playbtn_old));
		    				} catch (Exception e) {
		    					e.printStackTrace();
		    				}
		    			}
					}
					//自动加载下一页
					if (timeCount==(int) Math.ceil(n/2)&&n>0) {
						second=false;
						globalvariablesp.edit()
								.putString("StartTimeStr", deviceHistoryListBackUp.get(n-1).date).commit();
						executorService.submit(new getDataThread());
					}
					// Both counters advance on every tick, including the end-of-track tick.
					timeCount++;
					pointCount++;
	    		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 
	}
	/**
	 * Handles each fetch reply on the main thread that created it in onCreate.
	 */
	class getDataHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			//获取的返回状态码
			state = devicehistoryDal.returnState();
			// Every reply dismisses the dialog, whatever its status.
			mProgressDialogSend.dismiss();
			if (state == 0) 
			{
				// A successful page replaces deviceHistoryList but leaves the buffer alone;
				// UIChangedHandler copies it in when the current pass ends.
				deviceHistoryList = devicehistoryDal.returnDeviceHistoryList();
				// During playback a later page arrives with timeCount non-zero and the timer
				// already running. The timer is started here only for the first page, so two
				// timers never send ticks at once, and not once the screen is finishing, as
				// onDestroy could no longer cancel it.
				if (timeCount==0 && !isFinishing()) {
					timer = new Timer();   
					task = new TimerTask(){ 
						@Override  
						public void run() {  
							Message message = new Message();  
							message.what = 100;  
							handler.sendMessage(message);  
						}  
					}; 
					timer.schedule(task, 0, TimeGreed);
				}
			}
			else if (state == 100) 
			{ 
				try {
					// deviceHistoryList is null until the first success, so the empty catch takes
					// the NullPointerException of a first-request failure.
					deviceHistoryList.clear();
				} catch (Exception e) {
				}
				Toast.makeText(JiMiDevicesHistoryActivity.this, res.getString(R.string.Internet_Time_out), Toast.LENGTH_SHORT).show();
			}
			else
			{
				try {
					deviceHistoryList.clear();
				} catch (Exception e) {
				}
				Toast.makeText(JiMiDevicesHistoryActivity.this, res.getString(R.string.History_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Runs on an executor thread, makes the blocking DAL request, then hands off to
	 * getDataHandler.
	 */
	class getDataThread implements Runnable
	{
		@Override
		public void run() 
		{
			try 
			{
				// Each request gets its own DAL, and the field is pointed at it for getDataHandler
				// to read.
				devicehistoryDal=new DeviceHistoryDAL();
				// Missing preference keys fall back to placeholder strings, which are sent as they
				// are.
				if (second) {
					devicehistoryDal.getDeviceData(JiMiDevicesHistoryActivity.this, deviceId, globalvariablesp.getString("StartTimeStr2", "开始时间"), 
							globalvariablesp.getString("EndTimeStr", "结束时间"),globalvariablesp.getString("TimeZone", "时区获取失败"), 1,mapTypeStr);
					Log.v("StartTimeStr2", "重新加载");
				}else {
					devicehistoryDal.getDeviceData(JiMiDevicesHistoryActivity.this, deviceId, globalvariablesp.getString("StartTimeStr", "开始时间"), 
							globalvariablesp.getString("EndTimeStr", "结束时间"),globalvariablesp.getString("TimeZone", "时区获取失败"), 1,mapTypeStr);
				}
				// Posted only after getDeviceData returns. If it throws, the exception is printed,
				// no message is sent, and the progress dialog stays open.
				Message msg = getDataHandler_2.obtainMessage();
				getDataHandler_2.sendMessage(msg);
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		// Ticks stop while the screen is hidden; onResume restarts them unless the user paused.
		timer.cancel();  
		task.cancel();  
		mapView.setVisibility(View.INVISIBLE);
        mapView.onPause();
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		// The timer is cancelled and the map destroyed; a page that arrives later does not restart
		// the timer, because getDataHandler checks isFinishing.
		timer.cancel();  
		task.cancel();
		// onResume begins the screen listener; it is released here.
		screenListener.unregisterListener();
		mapView.destroy();
		super.onDestroy();
	}
	
	 /**
     * 自定义overlay，处理标记点击
     */
	public class MyOverlay extends ItemizedOverlay {

		/**
		 * Draws the played markers with the given default drawable; each item's own marker
		 * replaces it.
		 */
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// The tapped marker's index is used as an index into deviceHistoryListClick, whose
			// entries come in play order.
			new AsyncGetHistoryAdress().execute(index);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// A tap on the map outside any marker hides the bubble; returning false passes the tap
			// on.
			if (mPopupW != null) {

				mPopupW.setVisibility(View.GONE);
			}
			return false;
		}
	}
	
	 /**
	  * Shows the bubble for a tapped marker: the point is looked up in the background, then placed
	  * in onPostExecute on the main thread.
	  */
	 class AsyncGetHistoryAdress extends AsyncTask<Integer, Integer, Integer>{

			@Override
			protected Integer doInBackground(Integer... params) {
				// Runs off the main thread and only reads the list, storing the point for
				// onPostExecute.
				deviceHistoryclickM = deviceHistoryListClick.get(params[0]);
				return params[0];
			}
			@Override
			protected void onPostExecute(Integer result) {
				// Same conversion and bubble offsets as playback; the map then pans to the tapped
				// point.
				latitude = (int) (Double.parseDouble(deviceHistoryclickM.lat) * 1E6);
				longitude = (int) (Double.parseDouble(deviceHistoryclickM.lng) * 1E6);
				// The geoPoint null check and reset match playback, so a tap and a tick do not
				// share a half-built point.
				if (geoPoint == null) {
					geoPoint = new GeoPoint(latitude, longitude);
					/* 添加气泡信息 */
					if (mPopupW != null) {
						mPopupW.setVisibility(View.GONE);
					}
					MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW.getLayoutParams();
					geoLp.x = 0;
					geoLp.y = 0;
					geoLp.point = geoPoint;
					geoLp.y -= 30;
					geoLp.x -= 3;
					setPopView(result);
					mapView.updateViewLayout(mPopupW, geoLp);
					mPopupW.setVisibility(View.VISIBLE);
					mapController.animateTo(geoPoint);
					// / 刷新地图
					mapView.refresh();
					geoPoint = null;
				}
				super.onPostExecute(result);
			}
			
		}
	 
	 
	 
	 
}
