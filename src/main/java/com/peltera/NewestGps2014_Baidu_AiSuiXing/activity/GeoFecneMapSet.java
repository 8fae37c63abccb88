/*
 * Lets the user view, place, rename, resize and delete circular geofences for one tracked device
 * on a map. Each onResume starts AsyncGetGeofenceList, whose result replaces
 * defultgeofenceModelList. drawPoint then redraws every marker and circle from that list and opens
 * the info popup for the entry at currentPoint. A tap on empty map appends or moves one unsaved
 * entry at the end of the list, and the seek bar sets its radius. The add button opens a dialog
 * that sends that entry, while the change and delete buttons, and a swipe list, act on saved
 * entries; every successful send reloads the list. The fields isAdd, isExistNewGeoFecne,
 * TemporaryLat and currentPoint carry the pending-fence state between map taps, list loads and
 * dialogs.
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
import android.widget.SeekBar.OnSeekBarChangeListener;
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
 * Every task, overlay and dialog below is an inner class or method that reads and writes this
 * activity's fields directly, so they all share one set of state.
 */
public class GeoFecneMapSet extends Activity
{

	private Context context;

	private SharedPreferences globalvariablesp;

	private AppData appData;

	private View mPopupW;

	private ProgressDialog mProgressDialogSend;

	private MapView mapView;

	private MapController mapController;

	/**
	 * Holds a single marker at the device position; it is built once, in addCarLocationMark.
	 */
	private CarLocationOverlay carLocationOverlay;

	/**
	 * One red marker per entry of defultgeofenceModelList, emptied and refilled on each drawPoint
	 * call.
	 */
	private MyOverlay itemOverlay;

	/**
	 * Layer for the fence circles. It is added to the map before the marker layers so markers sit
	 * above the circles.
	 */
	private GraphicsOverlay CirclegraphicsOverlay;

	private Drawable marker;

	private ImageView backBtn, deviceListBtn;

	private ArrayList<GeofenceModel> geofenceModelList;

	/**
	 * Working list of fences: the entries from the last successful load, plus at most one unsaved
	 * entry appended at the end by a map tap. A load replaces the whole list. currentPoint, the
	 * delete tasks and the swipe list rows all index into it.
	 */
	private ArrayList<GeofenceModel> defultgeofenceModelList;

	private ArrayList<GeofenceModel> nogeofenceModelList;

	/**
	 * Device position in decimal degrees, as strings taken from the launching intent.
	 */
	private String latitude, longitude;

	private PopupWindow popupWindow, GeoFecnepopupWindow, MenupopupWindow;

	private GetGeofenceListDAL getGeofenceListDAL;

	private SendGeofenceNew2DAL sendGeofenceNew2DAL;

	private DeleteGeofenceNewDAL deleteGeofenceNewDAL;

	private SendGeofenceEditDAL sendGeofenceEditDAL;

	private GetResponseDAL getResponseDAL;

	private TextView tittleCenterTxt;

	private TextView radiusTxt;

	private SeekBar radiusSeekBar;

	/**
	 * Coordinate strings recorded by the last blank-map tap. An empty string means no fence has
	 * been placed since the last load, and the marker tap handler tests for exactly that.
	 */
	private String TemporaryLat = "", TemporaryLng = "";

	private Button geoFenceAddBtn, geoFenceChangeBtn, geoFenceDelectBtn;

	/**
	 * Device id sent with every list, add and edit request.
	 */
	private int deviceInt;

	/**
	 * Metres per seek bar step, so a progress of 3 shows as "300M".
	 */
	private int radiusUnit = 100;

	/**
	 * Largest number of fences allowed. onCreate sets it to 5 or 10 from the stored device type;
	 * at the limit the add button is hidden and map taps no longer append.
	 */
	private int geoFecneNumber = 10;

	private double latDou = 0, lngDou = 0;

	/**
	 * Value chosen in a dialog's radio group: 2 for IN, 1 for OUT, 0 for ALL. It is -1 after
	 * EditGeoFecneInformationPop resets it and no button has been picked since.
	 */
	private int alarmType = -1;

	private TextView PopfenceNo;

	private TextView PopfenceName;

	private TextView PopfenceRadius;

	private TextView PopfenceAlarmType;

	private ImageView PopfenceInformation;

	/**
	 * Latest instance of each task. An AsyncTask runs only once, so every use creates a new one
	 * and reassigns the field, and the progress dialog's cancel listener then reaches the running
	 * one.
	 */
	private AsyncGetGeofenceList asyncGetGeofenceList;

	private AsyncSendGeoFenceNew asyncSendGeoFenceNew;

	private AsyncGetResponse asyncGetResponse;

	private AsyncDelectGeoFenceNew asyncDelectGeoFenceNew;

	private AsyncSendGeofenceEdit asyncSendGeofenceEdit;

	private ImageView fangda, suoxiao;

	/**
	 * Counter for the zoom buttons. It starts at 15 while the map opens at 14, so the first
	 * zoom-in press jumps to 16.
	 */
	private int zoomlevel = 15;

	private GeoPoint CarLocationGeoPoint, geopoint;

	/**
	 * Id that AsyncGetResponse polls for a reply.
	 */
	private String commandID;

	private Resources res;

	/**
	 * Index into defultgeofenceModelList of the selected fence. drawPoint centres on it and drives
	 * the seek bar from it; edit and delete act on it.
	 */
	private int currentPoint = 0;

	/**
	 * Seek bar position in steps of radiusUnit. A tap handler derives it from a stored radius
	 * (radius / 100), and the edit request sends it back as Progress * 100 metres.
	 */
	private int Progress = 0;

	/**
	 * isFirst makes the next drawPoint take the selected fence's stored radius rather than
	 * Progress; each load sets it. isAdd true stops a map tap from appending another entry.
	 */
	private boolean isFirst = true, isAdd = false;

	/**
	 * True while the selected or placed fence is the unsaved one. The change and delete buttons
	 * refuse it, and the add button needs it.
	 */
	private boolean isExistNewGeoFecne = false;

	/**
	 * Set for the length of drawPoint so the seek bar callback, fired by setProgress inside it,
	 * does not call drawPoint again.
	 */
	private boolean isDrawPoint = false;

	/**
	 * Set when a map tap appended the pending entry within the limit; the tap handler then moves
	 * that entry on every later tap.
	 */
	private boolean isAddlast = false;

	private View deviceListMenuView;

	private SwipeListView swipeDeviceListView = null;

	/**
	 * Builds the screen and wires every control; the list itself is loaded in onResume. The
	 * launching intent must carry deviceId, Latitude and Longitude. The two coordinates are parsed
	 * with Double.parseDouble, so a missing or non-numeric value stops onCreate with an exception.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i("Trackinglift", "GeoFecneMapSetonCreate");
		// A window feature has to be requested before setContentView, which comes later in this
		// method.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		defultgeofenceModelList = new ArrayList<GeofenceModel>();
		nogeofenceModelList = new ArrayList<GeofenceModel>();

		res = this.getResources();
		appData = (AppData) GeoFecneMapSet.this.getApplicationContext();
		// The map manager lives on the application object and is created only once. This happens
		// before setContentView inflates the layout that contains the MapView.
		if (appData.mBMapMan == null)
		{
			appData.mBMapMan = new BMapManager(GeoFecneMapSet.this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}

		GeoFecneMapSet.this.setContentView(R.layout.geofenceset);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

		// The four listed device types allow 5 fences; any other value, including a missing
		// "DeviceType" read as "", allows 10.
		if (globalvariablesp.getString("DeviceType", "").equals("GK309") || globalvariablesp.getString("DeviceType", "").equals("GS100") || globalvariablesp.getString("DeviceType", "").equals("GT300") || globalvariablesp.getString("DeviceType", "").equals("TR300"))
		{
			geoFecneNumber = 5;
		} else
		{
			geoFecneNumber = 10;
		}
		context = this;
		geofenceModelList = new ArrayList<GeofenceModel>();

		getGeofenceListDAL = new GetGeofenceListDAL();
		sendGeofenceNew2DAL = new SendGeofenceNew2DAL();
		deleteGeofenceNewDAL = new DeleteGeofenceNewDAL();

		getResponseDAL = new GetResponseDAL();
		sendGeofenceEditDAL = new SendGeofenceEditDAL();

		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
		asyncGetResponse = new AsyncGetResponse();
		asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
		asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_getdata));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		// Cancelling the spinner cancels all five tasks. A cancelled AsyncTask gets onCancelled
		// instead of onPostExecute, so its result never touches the list or the map.
		mProgressDialogSend.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				asyncGetGeofenceList.cancel(true);
				asyncSendGeoFenceNew.cancel(true);
				asyncGetResponse.cancel(true);
				asyncDelectGeoFenceNew.cancel(true);
				asyncSendGeofenceEdit.cancel(true);
			}
		});

		Bundle extras = getIntent().getExtras();
		deviceInt = extras.getInt("deviceId");
		latitude = extras.getString("Latitude");
		longitude = extras.getString("Longitude");


		mapView = (MapView) findViewById(R.id.geofenceMapview_baidu);
		mapView.setClickable(true);
		mapView.setEnabled(true);

		mapController = mapView.getController();
		// Sets the starting zoom to 14, which is one below the zoomlevel counter.
		mapView.getController().setZoom(14);
		mapController = mapView.getController();

		mPopupW = LayoutInflater.from(context).inflate(R.layout.popwindowlayout_geofecne, null);
		PopfenceNo = (TextView) mPopupW.findViewById(R.id.fenceNo);
		PopfenceName = (TextView) mPopupW.findViewById(R.id.geogecneName);
		PopfenceRadius = (TextView) mPopupW.findViewById(R.id.radius);
		PopfenceAlarmType = (TextView) mPopupW.findViewById(R.id.AlarmType);

		PopfenceInformation = (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		PopfenceInformation.setVisibility(View.GONE);

		PopfenceInformation.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				GeoFecneInformationPop();
			}
		});

		// The info popup is attached to the map with no point yet and kept hidden. showPopwindow
		// later gives it a GeoPoint and makes it visible.
		mapView.addView(mPopupW, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPopupW.setVisibility(View.GONE);

		// Overlays go on the map in this order: circles, fence markers, then the car marker added
		// in addCarLocationMark.
		CirclegraphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(CirclegraphicsOverlay);

		itemOverlay = new MyOverlay(getResources().getDrawable(R.drawable.iconmarka_red), mapView);
		mapView.getOverlays().add(itemOverlay);

		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.app_geofence);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		// GeoPoint takes micro-degrees as ints, so 22.543096 becomes 22543096; the cast drops any
		// digits past the sixth.
		CarLocationGeoPoint = new GeoPoint((int) (Double.parseDouble(latitude) * 1E6), (int) (Double.parseDouble(longitude) * 1E6));

		addCarLocationMark(CarLocationGeoPoint);

		fangda = (ImageView) findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// At 18, a press applies zoom 19 and then sets the counter back to 18 with a
				// toast. Every later press applies 19 again instead of going higher.
				zoomlevel = zoomlevel + 1;
				if (zoomlevel == 19)
				{
					mapController.setZoom(zoomlevel);
					zoomlevel = 18;
					Toast.makeText(context, R.string.Map_biggest, Toast.LENGTH_SHORT).show();
				} else
				{
					mapController.setZoom(zoomlevel);
				}
			}
		});

		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Mirrors the zoom-in button: at 4, a press applies 3, sets the counter back to 4
				// and shows a toast.
				zoomlevel = zoomlevel - 1;
				if (zoomlevel == 3)
				{
					mapController.setZoom(zoomlevel);
					zoomlevel = 4;
					Toast.makeText(context, R.string.Map_smallest, Toast.LENGTH_SHORT).show();
				} else
				{
					mapController.setZoom(zoomlevel);
				}
			}
		});

		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				GeoFecneMapSet.this.finish();
			}
		});

		deviceListBtn = (ImageView) findViewById(R.id.main_title_button_right);
		deviceListBtn.setImageResource(R.drawable.devicelist);
		// Hidden at start; its click opens the swipe list of fences in MenupopupWindow.
		deviceListBtn.setVisibility(View.GONE);
		deviceListBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				MenupopupWindow();
			}
		});

		radiusSeekBar = (SeekBar) findViewById(R.id.geoFenceSeekBar);
		radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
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
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// With no fences loaded or placed there is nothing to resize, so drawPoint, which
				// reads the entry at currentPoint, is not reached.
				if (defultgeofenceModelList.size() == 0)
				{
					return;
				}
				// Progress never falls below 1 step, so the radius is at least 100 m. At 0 the
				// label reads "100M" even though the bar sits at 0.
				if (progress > 0)
				{
					Progress = progress;
				} else
				{
					Progress = 1;
					radiusTxt.setText((radiusUnit * 1) + "M");
				}

				// Only the last entry, where a placed fence lives, takes the new radius into its
				// model. For a saved fence the value stays in Progress until an edit sends it.
				if (currentPoint == defultgeofenceModelList.size() - 1)
				{
					defultgeofenceModelList.get(currentPoint).radius = Progress * radiusUnit;
				}
				// Skipped while drawPoint itself calls setProgress, which would otherwise make
				// drawPoint run inside itself.
				if (!isDrawPoint)
				{
					drawPoint(defultgeofenceModelList);
				}
			}
		});
		radiusTxt = (TextView) findViewById(R.id.geoFence_SeekBar_CurrentTxt);
		// Reads "0M" until drawPoint sets the selected fence's radius.
		radiusTxt.setText((radiusUnit * 0) + "M");

		geoFenceAddBtn = (Button) findViewById(R.id.geoFenceAddBtn);
		geoFenceAddBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Adding needs a fence placed by a map tap since the last load; otherwise a toast
				// asks for one.
				if (isExistNewGeoFecne && defultgeofenceModelList.size() != 0)
				{
					// The dialog names the placed fence, the last entry, even after another
					// marker was tapped.
					currentPoint = defultgeofenceModelList.size() - 1;
					GeoFecneInformationPop();
				} else
				{
					Toast.makeText(context, R.string.GeoFecneMapSet_pen_addication, Toast.LENGTH_SHORT).show();
				}
			}
		});

		geoFenceChangeBtn = (Button) findViewById(R.id.geoFenceChangeBtn);
		geoFenceChangeBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both branches run the same steps. An empty list gets a toast, and the unsaved
				// fence at the end is refused; anything else opens the edit dialog for
				// currentPoint.
				if (defultgeofenceModelList.size() >= geoFecneNumber)
				{
					if (defultgeofenceModelList.size() == 0)
					{
						Toast.makeText(context, getString(R.string.GeoFecneMapSet_pen_list), Toast.LENGTH_SHORT).show();
						return;
					}
					// The pending fence is only on the device, not on the server, so editing it is
					// refused here. At the limit it is the last entry too.
					if (isExistNewGeoFecne && currentPoint == defultgeofenceModelList.size() - 1)
					{
						Toast.makeText(context, getString(R.string.GeoFecneMapSet_pen_modification), Toast.LENGTH_SHORT).show();
					} else
					{
						EditGeoFecneInformationPop();
					}
				} else
				{
					if (defultgeofenceModelList.size() == 0)
					{
						Toast.makeText(context, R.string.GeoFecneMapSet_pen_list, Toast.LENGTH_SHORT).show();
						return;
					}
					if (isExistNewGeoFecne && currentPoint == defultgeofenceModelList.size() - 1)
					{
						Toast.makeText(context, R.string.GeoFecneMapSet_pen_modification, Toast.LENGTH_SHORT).show();
					} else
					{
						EditGeoFecneInformationPop();
					}
				}
			}
		});

		geoFenceDelectBtn = (Button) findViewById(R.id.geoFenceDelectBtn);
		geoFenceDelectBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Same checks as the change button. A saved fence at currentPoint is deleted with
				// a new task, and the spinner is shown until the task's onPostExecute dismisses
				// it.
				if (defultgeofenceModelList.size() >= geoFecneNumber)
				{
					if (defultgeofenceModelList.size() == 0)
					{
						Toast.makeText(context, R.string.GeoFecneMapSet_pen_list, Toast.LENGTH_SHORT).show();
						return;
					}
					if (isExistNewGeoFecne && currentPoint == defultgeofenceModelList.size() - 1)
					{
						Toast.makeText(context, R.string.GeoFecneMapSet_pen_deletecation, Toast.LENGTH_SHORT).show();
					} else
					{
						asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
						asyncDelectGeoFenceNew.execute(currentPoint);
						mProgressDialogSend.show();
					}
				} else
				{
					if (defultgeofenceModelList.size() == 0)
					{
						Toast.makeText(context, R.string.GeoFecneMapSet_pen_list, Toast.LENGTH_SHORT).show();
						return;
					}
					if (isExistNewGeoFecne && currentPoint == defultgeofenceModelList.size() - 1)
					{
						Toast.makeText(context, R.string.GeoFecneMapSet_pen_deletecation, Toast.LENGTH_SHORT).show();
					} else
					{
						asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
						asyncDelectGeoFenceNew.execute(currentPoint);
						mProgressDialogSend.show();
					}
				}
			}
		});

		mapController = mapView.getController();

	}

	/**
	 * Downloads the device's fences and turns the result into map state. It returns a status code:
	 * 0 with the list, 100 on timeout, 2002 when the server has none.
	 */
	class AsyncGetGeofenceList extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Integer... arg0)
		{
			// A new DAL object for each run, so the list read in onPostExecute comes from this
			// request only.
			getGeofenceListDAL = new GetGeofenceListDAL();
			getGeofenceListDAL.getGetGeofenceList(context, deviceInt, globalvariablesp.getString("TimeZone", ""), "baidu");
			return getGeofenceListDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state)
		{

			// A successful load drops any unsaved fence: the pending flags and TemporaryLat are
			// cleared and the list is replaced outright.
			if (state == 0)
			{
				isExistNewGeoFecne = false;
				isFirst = true;
				TemporaryLat = "";
				TemporaryLng = "";
				defultgeofenceModelList = getGeofenceListDAL.returnGeofenceModelList();
				// The ternary keeps this log from indexing past the end when currentPoint is
				// larger than the new list.
				Log.v("围栏数目", "defultgeofenceModelList=" + defultgeofenceModelList.size() + ",id=" + (currentPoint < defultgeofenceModelList.size() ? defultgeofenceModelList.get(currentPoint).id : ""));
				if (defultgeofenceModelList.size() > 0)
				{
					// At the limit the add button is hidden and isAdd blocks map taps from
					// appending. Below it, the next blank tap appends a new pending entry.
					if (defultgeofenceModelList.size() >= geoFecneNumber)
					{
						geoFenceAddBtn.setVisibility(View.GONE);
						isAdd = true;
						isAddlast = false;
					} else
					{
						geoFenceAddBtn.setVisibility(View.VISIBLE);
						isAdd = false;
					}
					// After a delete the old index may point past the end; the selection then
					// falls back to the first fence, e.g. index 4 with 4 fences left becomes 0.
					if (currentPoint >= defultgeofenceModelList.size())
					{
						currentPoint = 0;
					}
					drawPoint(defultgeofenceModelList);
				} else
				{
					// With no fence left, the next map tap places a new one.
					isAdd = false;
					try
					{
						itemOverlay.removeAll();
					} catch (Exception e)
					{
					}
					try
					{
						CirclegraphicsOverlay.removeAll();
					} catch (Exception e)
					{

					}
					mapController.animateTo(CarLocationGeoPoint);
					mPopupW.setVisibility(View.GONE);
					mapView.refresh();
				}

			} else if (state == 100)
			{
				Toast.makeText(context, getString(R.string.Internet_Time_out), Toast.LENGTH_SHORT).show();
			} else if (state == 2002)
			{
				isExistNewGeoFecne = false;
				isAdd = false;
				isFirst = true;
				TemporaryLat = "";
				TemporaryLng = "";
				defultgeofenceModelList.clear();
				try
				{
					itemOverlay.removeAll();
				} catch (Exception e)
				{
				}
				try
				{
					CirclegraphicsOverlay.removeAll();
				} catch (Exception e)
				{

				}
				mapController.animateTo(CarLocationGeoPoint);
				mPopupW.setVisibility(View.GONE);
				mapView.refresh();

				Toast.makeText(context, getString(R.string.GeoFecneMapSet_pen_list_empty), Toast.LENGTH_SHORT).show();
			}
			// Reached for every status code, including ones not handled above, so the spinner
			// always closes.
			mProgressDialogSend.dismiss();
		}
	}

	/**
	 * Opens a side menu listing the fences in a swipe list. Its width is 4/5 of the screen, and
	 * its height is the screen height less the title bar image and the status bar: on 1080x1920
	 * with a 144 px title and a 72 px status bar, 864 x 1704.
	 */
	private void MenupopupWindow()
	{

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		int statusBarHeight = frame.top;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		deviceListMenuView = inflater.inflate(R.layout.devicelistmenu_view, null, true);
		MenupopupWindow = new PopupWindow(deviceListMenuView, getResources().getDisplayMetrics().widthPixels * 4 / 5, getResources().getDisplayMetrics().heightPixels - getResources().getDrawable(R.drawable.title_bg).getIntrinsicHeight() - statusBarHeight, true);
		MenupopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.newlogin_background_obd));
		MenupopupWindow.setFocusable(true);
		MenupopupWindow.setTouchable(true);
		MenupopupWindow.setOutsideTouchable(true);

		// The menu anchors to the title text and sits at the bottom right of the window.
		MenupopupWindow.showAtLocation(tittleCenterTxt, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);

		MenupopupWindow.update();

		swipeDeviceListView = (SwipeListView) deviceListMenuView.findViewById(R.id.menuDeviceList_ListView);

		MenuDeviceListAdapter menuDeviceListAdapter = new MenuDeviceListAdapter(context);
		swipeDeviceListView.setAdapter(menuDeviceListAdapter);
		swipeDeviceListView.setSwipeListViewListener(new downloadedSwipeListViewListener());
		reload(swipeDeviceListView);
	}

	private void reload(SwipeListView swipeListView)
	{
		// Rows open to the left by 3/5 of the screen width, e.g. 648 px on a 1080 px wide screen,
		// with no animation and no opening by long press.
		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(0);
		swipeListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 3 / 5);
		swipeListView.setAnimationTime(0);
		swipeListView.setSwipeOpenOnLongPress(false);
	}

	/**
	 * Only onDismiss adds behaviour; the other callbacks defer to the library's base listener.
	 */
	class downloadedSwipeListViewListener extends BaseSwipeListViewListener
	{
		@Override
		public void onOpened(int position, boolean toRight)
		{
			final int version = Build.VERSION.SDK_INT;
			super.onOpened(position, toRight);
		}

		@Override
		public void onClosed(int position, boolean fromRight)
		{
			super.onClosed(position, fromRight);
		}

		@Override
		public void onClickFrontView(int position)
		{
			super.onClickFrontView(position);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions)
		{
			// Every dismissed row starts its own delete task with its row position, which is also
			// its index in defultgeofenceModelList.
			for (int position : reverseSortedPositions)
			{
				mProgressDialogSend.show();
				asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
				asyncDelectGeoFenceNew.execute(position);
			}
		}

	}

	/**
	 * Shows one row per fence in defultgeofenceModelList. getItem returns the position rather than
	 * the model.
	 */
	private class MenuDeviceListAdapter extends BaseAdapter
	{
		private Context mContext;

		public MenuDeviceListAdapter(Context context)
		{
			mContext = context;
		}

		@Override
		public int getCount()
		{
			return defultgeofenceModelList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			MenuDeviceListView menuDeviceListView = null;

			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.menudevicelist_item, parent, false);
				menuDeviceListView = new MenuDeviceListView();
				menuDeviceListView.number = (TextView) convertView.findViewById(R.id.number);
				menuDeviceListView.name = (TextView) convertView.findViewById(R.id.name);
				menuDeviceListView.type = (TextView) convertView.findViewById(R.id.type);
				menuDeviceListView.radius = (TextView) convertView.findViewById(R.id.radius);
				menuDeviceListView.delectBtn = (ImageView) convertView.findViewById(R.id.delectBtn);

				convertView.setTag(menuDeviceListView);
			} else
			{
				menuDeviceListView = (MenuDeviceListView) convertView.getTag();
			}
			// The listener is set again on every bind, so a recycled row deletes its current
			// position. Dismissing the row reaches onDismiss of downloadedSwipeListViewListener,
			// which sends the delete.
			menuDeviceListView.delectBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					swipeDeviceListView.closeAnimate(position);
					swipeDeviceListView.dismiss(position);
				}

			});

			menuDeviceListView.number.setText((defultgeofenceModelList.get(position).fenceNo) + "");
			menuDeviceListView.name.setText(defultgeofenceModelList.get(position).name);
			menuDeviceListView.radius.setText(res.getString(R.string.GeoFecneMapSet_radius_text1) + defultgeofenceModelList.get(position).radius + res.getString(R.string.GeoFecneMapSet_radius_text2));

			String AlarmTypeStr = "";
			// The server's AlarmType may be a word or a digit: "IN" or "1", "OUT" or "2", "All" or
			// "3". Any other value leaves the label text empty.
			if (defultgeofenceModelList.get(position).AlarmType.equals("IN") || defultgeofenceModelList.get(position).AlarmType.equals("1"))
			{
				AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr1);
			} else if (defultgeofenceModelList.get(position).AlarmType.equals("OUT") || defultgeofenceModelList.get(position).AlarmType.equals("2"))
			{
				AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr2);
			} else if (defultgeofenceModelList.get(position).AlarmType.equals("All") || defultgeofenceModelList.get(position).AlarmType.equals("3"))
			{
				AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr3);
			}
			menuDeviceListView.type.setText(res.getString(R.string.GeoFecneMapSet_radius_text3) + AlarmTypeStr);

			return convertView;
		}
	}

	/**
	 * Row view holder cached in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class MenuDeviceListView
	{
		TextView number;

		TextView name;

		TextView type;

		TextView radius;

		ImageView delectBtn;
	}

	/**
	 * Sends the last entry of the list, the pending fence, with its coordinates, name, radius in
	 * metres and EntryExit. On success it reloads the list, which drops the local copy in favour
	 * of the server's.
	 */
	class AsyncSendGeoFenceNew extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Integer... arg0)
		{
			sendGeofenceNew2DAL.sendGeofenceNew2(context, deviceInt, globalvariablesp.getInt("UserID", 0), 0, defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude, defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude, defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name, defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).radius, defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).EntryExit);
			return sendGeofenceNew2DAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state)
		{
			try
			{
				if (state == 0)
				{
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_add_success), 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				} else
				{
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_add_fail), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e)
			{
				Toast toast = Toast.makeText(context, "Wrong", 5000);
				toast.show();
				mProgressDialogSend.dismiss();
			}
		}

	}

	/**
	 * Polls for the reply to commandID: up to 12 requests, sleeping 5 s after each empty answer,
	 * so up to a minute of waiting. "Error" ends the loop with the timeout text.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... arg0)
		{
			String result = null;
			for (int i = 1; i <= 12; i++)
			{
				getResponseDAL.getResponse(context, commandID);
				result = getResponseDAL.returnStateStr(context);
				if (result.trim().equals("Error"))
				{
					result = getString(R.string.Internet_Time_out);
					break;
				}
				if (result.trim().length() > 0)
				{
					break;
				}
				try
				{
					Thread.sleep(5000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr)
		{
			try
			{
				// Any non-empty reply is shown and triggers a list reload; an empty one shows the
				// no-reply message.
				if (resultStr.trim().length() > 0)
				{
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				} else
				{
					popoFilterMenu(getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e)
			{
				Toast toast = Toast.makeText(context, "Wrong", 5000);
				toast.show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Deletes one fence by the id of the entry at the given index. On success the list is
	 * reloaded, and currentPoint is then clamped there if it now points past the end.
	 */
	class AsyncDelectGeoFenceNew extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Integer... params)
		{
			// The fence removed is the one at the index passed to execute: currentPoint for the
			// delete button, the dismissed row for the list.
			deleteGeofenceNewDAL = new DeleteGeofenceNewDAL();
			deleteGeofenceNewDAL.deleteGeofenceNew(context, defultgeofenceModelList.get(params[0]).id);
			return deleteGeofenceNewDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state)
		{
			try
			{
				if (state == 0)
				{
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_delete_success), 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				} else
				{
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_delete_fail), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e)
			{
				Toast toast = Toast.makeText(context, "Wrong", 5000);
				toast.show();
				mProgressDialogSend.dismiss();
			}

		}
	}

	/**
	 * Edits the fence at currentPoint. The name comes in as the task argument; the coordinates are
	 * kept; the radius and alarm type come from the seek bar and the dialog.
	 */
	class AsyncSendGeofenceEdit extends AsyncTask<String, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(String... arg0)
		{
			int alarmtype;

			if (alarmType == -1)
			{
				alarmtype = -1;
			} else
			{
				alarmtype = alarmType;
			}

			// The radius is Progress * 100, so a seek bar at 4 sends 400 m even if the fence was
			// stored at another size.
			sendGeofenceEditDAL.sendGeofenceEdit(context, deviceInt, globalvariablesp.getInt("UserID", 0), defultgeofenceModelList.get(currentPoint).id, defultgeofenceModelList.get(currentPoint).latitude, defultgeofenceModelList.get(currentPoint).longitude, arg0[0], Progress * 100, alarmtype, "baidu");
			return sendGeofenceEditDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state)
		{
			try
			{
				if (state == 0)
				{
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_modify_success), 100);
					mProgressDialogSend.dismiss();
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				} else
				{
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_modify_fail), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e)
			{
				Toast toast = Toast.makeText(context, "Wrong", 5000);
				toast.show();
				mProgressDialogSend.dismiss();
			}

		}
	}

	/**
	 * Marker layer for the device position; taps on it do nothing more.
	 */
	private class CarLocationOverlay extends ItemizedOverlay<OverlayItem>
	{
		public CarLocationOverlay(Drawable mark, MapView mapView)
		{
			super(mark, mapView);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView)
		{
			// Returning false reports a blank-map tap as not handled here, so the tap is not
			// consumed by this layer.
			super.onTap(p, mapView);
			return false;
		}

		@Override
		protected boolean onTap(int i)
		{
			return true;
		}
	}

	/**
	 * Dialog that names the pending fence at currentPoint and picks its alarm type before
	 * AsyncSendGeoFenceNew sends it. It shares a layout with the edit dialog; only the confirm
	 * text differs.
	 */
	private void GeoFecneInformationPop()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.geofecneinformation_popview, null, true);

		final EditText GeofecneName = (EditText) menuView.findViewById(R.id.GeofecneName);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		RadioGroup AlarmTypeRadioGroup = (RadioGroup) menuView.findViewById(R.id.AlarmTypeRadioGroup);
		final RadioButton RadioIN = (RadioButton) menuView.findViewById(R.id.IN);
		final RadioButton RadioOUT = (RadioButton) menuView.findViewById(R.id.OUT);
		final RadioButton RadioALL = (RadioButton) menuView.findViewById(R.id.ALL);

		confirm.setText(R.string.GeoFecneMapSet_radius_confirm1);

		GeofecneName.setText(defultgeofenceModelList.get(currentPoint).name);
		// EntryExit uses 2 for IN, 1 for OUT and 0 for ALL; a new fence holds -1, so no button
		// starts checked.
		if (defultgeofenceModelList.get(currentPoint).EntryExit == 2)
		{
			RadioIN.setChecked(true);
		} else if (defultgeofenceModelList.get(currentPoint).EntryExit == 1)
		{
			RadioOUT.setChecked(true);
		} else if (defultgeofenceModelList.get(currentPoint).EntryExit == 0)
		{
			RadioALL.setChecked(true);
		}

		// The listener is attached after the buttons are preset, so the preset itself does not
		// write alarmType.
		AlarmTypeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (RadioIN.getId() == checkedId)
				{
					alarmType = 2;
				} else if (RadioOUT.getId() == checkedId)
				{
					alarmType = 1;
				} else if (RadioALL.getId() == checkedId)
				{
					alarmType = 0;
				}
			}
		});

		confirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The name and alarm type are stored in the model first, because the send task
				// reads them from the last list entry.
				defultgeofenceModelList.get(currentPoint).name = GeofecneName.getText().toString().trim();
				defultgeofenceModelList.get(currentPoint).EntryExit = alarmType;

				asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
				asyncSendGeoFenceNew.execute(0);

				GeoFecnepopupWindow.dismiss();
				mProgressDialogSend.show();
			}
		});

		cancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GeoFecnepopupWindow.dismiss();
			}
		});

		GeoFecnepopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		// Centred on the title view; the same anchor is used by every dialog in this class.
		GeoFecnepopupWindow.showAtLocation((View) GeoFecneMapSet.this.findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		GeoFecnepopupWindow.update();
	}

	/**
	 * Dialog that edits the saved fence at currentPoint. The radio buttons start from the server's
	 * "True"/"False" Entry and Exit strings.
	 */
	private void EditGeoFecneInformationPop()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.geofecneinformation_popview, null, true);

		final EditText GeofecneName = (EditText) menuView.findViewById(R.id.GeofecneName);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		RadioGroup AlarmTypeRadioGroup = (RadioGroup) menuView.findViewById(R.id.AlarmTypeRadioGroup);
		final RadioButton RadioIN = (RadioButton) menuView.findViewById(R.id.IN);
		final RadioButton RadioOUT = (RadioButton) menuView.findViewById(R.id.OUT);
		final RadioButton RadioALL = (RadioButton) menuView.findViewById(R.id.ALL);

		confirm.setText(R.string.GeoFecneMapSet_radius_confirm2);

		GeofecneName.setText(defultgeofenceModelList.get(currentPoint).name);
		// Entry alone is IN, Exit alone is OUT, both is ALL. Any other pair, including missing
		// strings, leaves every button unchecked.
		if ("True".equals(defultgeofenceModelList.get(currentPoint).Entry) && "False".equals(defultgeofenceModelList.get(currentPoint).Exit))
		{
			RadioIN.setChecked(true);
		} else if ("True".equals(defultgeofenceModelList.get(currentPoint).Exit) && "False".equals(defultgeofenceModelList.get(currentPoint).Entry))
		{
			RadioOUT.setChecked(true);
		} else if ("True".equals(defultgeofenceModelList.get(currentPoint).Entry) && "True".equals(defultgeofenceModelList.get(currentPoint).Exit))
		{
			RadioALL.setChecked(true);
		}
		// Reset so an unchanged radio group sends -1, unlike the preset shown.
		alarmType = -1;
		AlarmTypeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (RadioIN.getId() == checkedId)
				{
					alarmType = 2;
				} else if (RadioOUT.getId() == checkedId)
				{
					alarmType = 1;
				} else if (RadioALL.getId() == checkedId)
				{
					alarmType = 0;
				}
			}
		});

		confirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();
				// The trimmed name goes in as the task argument; the index comes from currentPoint
				// when the task runs.
				asyncSendGeofenceEdit.execute(GeofecneName.getText().toString().trim());
				GeoFecnepopupWindow.dismiss();
				mProgressDialogSend.show();
			}

		});

		cancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GeoFecnepopupWindow.dismiss();
			}
		});

		GeoFecnepopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		GeoFecnepopupWindow.showAtLocation((View) GeoFecneMapSet.this.findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		GeoFecnepopupWindow.update();

	}

	/**
	 * Shows a message popup. mark 2 or 3 hides the text field; mark 100, used by every caller
	 * here, also hides cancel, leaving one confirm button.
	 */
	private void popoFilterMenu(String titleText, int mark)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.setlocationwarmdialog, null, true);

		TextView titleTxt = (TextView) menuView.findViewById(R.id.dialog_title);
		EditText edittext = (EditText) menuView.findViewById(R.id.locationwarmEdi);

		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);

		if (mark == 2 || mark == 3)
		{
			edittext.setVisibility(View.GONE);
		}
		if (mark == 100)
		{
			edittext.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}
		titleTxt.setText(titleText);
		confirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});

		cancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});

		// The field keeps only the newest popup, and both buttons dismiss whatever that field
		// holds when clicked.
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation((View) GeoFecneMapSet.this.findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Adds the device marker on its own layer, then centres and pans the map to it.
	 */
	private void addCarLocationMark(GeoPoint geoPoint)
	{
		marker = this.getResources().getDrawable(R.drawable.item_27_0_xx);
		carLocationOverlay = new CarLocationOverlay(marker, mapView);
		OverlayItem overlayItem = new OverlayItem(geoPoint, "", "");
		carLocationOverlay.addItem(overlayItem);
		mapView.getOverlays().add(carLocationOverlay);
		mapView.refresh();
		mapController.setCenter(geoPoint);
		mapController.animateTo(geoPoint);
	}

	/**
	 * Builds a circle graphic. radius is in seek bar steps and is multiplied by 100 here, so 3
	 * gives a 300 m circle.
	 */
	public Graphic drawCircle(GeoPoint point, int radius)
	{
		Geometry circleGeometry = new Geometry();
		circleGeometry.setCircle(point, radius * 100);
		Symbol circleSymbol = new Symbol();
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 73;
		circleColor.green = 190;
		circleColor.blue = 212;
		circleColor.alpha = 140;
		// Alpha 140 out of 255 keeps the fill partly see-through so the map shows beneath it.
		circleSymbol.setSurface(circleColor, 1, 3);
		return new Graphic(circleGeometry, circleSymbol);
	}

	/**
	 * Fence marker layer. A tap on blank map places or moves the pending fence; a tap on a marker
	 * selects that fence.
	 */
	private class MyOverlay extends ItemizedOverlay<OverlayItem>
	{
		public MyOverlay(Drawable mark, MapView mapView)
		{
			super(mark, mapView);
		}

		/**
		 * Handles a tap on empty map. It appends a pending entry when isAdd allows one, records
		 * TemporaryLat, then moves the last entry to the tap point unless the list is full.
		 */
		@Override
		public boolean onTap(GeoPoint p, MapView mapView)
		{
			Log.i("onTap", "空白区域");
			isExistNewGeoFecne = true;
			if (!isAdd)
			{
				// A new fence starts at 100 m with no name and no alarm type, so its seek bar
				// position is 1.
				GeofenceModel geofenceModel = new GeofenceModel();
				geofenceModel.EntryExit = -1;
				geofenceModel.name = "";
				geofenceModel.radius = 100;
				geofenceModel.latitude = String.valueOf((p.getLatitudeE6() / 1E6));
				geofenceModel.longitude = String.valueOf((p.getLongitudeE6() / 1E6));
				defultgeofenceModelList.add(geofenceModel);
				// Within the limit, e.g. 4 saved of 5 plus this one, later taps keep moving this
				// entry.
				if (defultgeofenceModelList.size() <= geoFecneNumber)
				{
					isAddlast = true;
				}
				isAdd = true;
				TemporaryLat = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude;
				TemporaryLng = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude;
				Log.v("isAdd", "" + isAdd + "" + defultgeofenceModelList.size() + "");
			} else
			{
				// With an entry already pending, TemporaryLat takes its coordinates before the tap
				// moves it.
				TemporaryLat = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude;
				TemporaryLng = defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude;
				Log.v("isAddelse", "" + isAdd + "" + defultgeofenceModelList.size() + "");
			}

			// If nothing was appended and the list is at the limit, the tap does not move
			// anything and leaves no fence pending.
			if (!isAddlast)
			{
				if (defultgeofenceModelList.size() >= geoFecneNumber)
				{
					Log.v("int", "----------");
					isExistNewGeoFecne = false;
					TemporaryLat = "";
				} else
				{
					// The moved entry becomes the selection, and the seek bar follows its stored
					// radius, e.g. 100 m gives Progress 1.
					currentPoint = defultgeofenceModelList.size() - 1;
					defultgeofenceModelList.get(currentPoint).latitude = String.valueOf((p.getLatitudeE6() / 1E6));
					defultgeofenceModelList.get(currentPoint).longitude = String.valueOf((p.getLongitudeE6() / 1E6));
					Progress = defultgeofenceModelList.get(currentPoint).radius / 100;
					drawPoint(defultgeofenceModelList);
					mapView.refresh();
					super.onTap(p, mapView);
				}
			} else
			{
				currentPoint = defultgeofenceModelList.size() - 1;
				defultgeofenceModelList.get(currentPoint).latitude = String.valueOf((p.getLatitudeE6() / 1E6));
				defultgeofenceModelList.get(currentPoint).longitude = String.valueOf((p.getLongitudeE6() / 1E6));

				Progress = defultgeofenceModelList.get(currentPoint).radius / 100;

				drawPoint(defultgeofenceModelList);
				mapView.refresh();
				super.onTap(p, mapView);
			}


			return false;
		}

		/**
		 * Selects the tapped marker; the index matches the list because drawPoint adds markers in
		 * list order.
		 */
		@Override
		protected boolean onTap(int index)
		{
			Log.i("onTap", "图标" + index);
			currentPoint = index;
			int mark = -1;
			// == compares String references, not text, so an entry matches only if it holds the
			// very String object saved in TemporaryLat. The last entry is left out of the scan. If
			// no match is found and a fence was placed since the last load (TemporaryLat is not
			// empty), the tapped fence counts as the unsaved new one.
			for (int i = 0; i < defultgeofenceModelList.size() - 1; i++)
			{
				if (defultgeofenceModelList.get(i).latitude == TemporaryLat && defultgeofenceModelList.get(i).longitude == TemporaryLng)
				{
					mark = i;
					break;
				}
			}
			if (mark == -1 && TemporaryLat.length() > 0)
			{
				isExistNewGeoFecne = true;
			} else
			{
				isExistNewGeoFecne = false;
			}

			// The seek bar follows the tapped fence's stored radius, e.g. 500 m gives 5.
			Progress = defultgeofenceModelList.get(index).radius / 100;

			// The last entry gets back the coordinates saved in TemporaryLat, so a tap on another
			// marker keeps the pending fence where it was placed. With none placed there is
			// nothing to put back.
			if (TemporaryLat.length() > 0)
			{
				defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude = TemporaryLat;
				defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude = TemporaryLng;
			}

			// Redraws with the new selection, which also moves the info popup to the tapped fence.
			drawPoint(defultgeofenceModelList);

			return true;
		}

	}

	/**
	 * Rebuilds both fence layers from the given list, then shows the info popup for the entry at
	 * currentPoint. Callers need currentPoint to be a valid index, or the popup lookup fails.
	 */
	private void drawPoint(ArrayList<GeofenceModel> geofenceModelList)
	{
		isDrawPoint = true;

		try
		{
			itemOverlay.removeAll();
		} catch (Exception e)
		{
		}
		try
		{
			CirclegraphicsOverlay.removeAll();
		} catch (Exception e)
		{

		}

		mapView.refresh();

		// Each entry's coordinates are parsed with Double.parseDouble, so every entry needs
		// numeric latitude and longitude strings.
		for (int i = 0; i < geofenceModelList.size(); i++)
		{
			Drawable drawable = getResources().getDrawable(R.drawable.iconmarka_red);
			Log.i("..........", i + "");
			GeoPoint geoPoint = new GeoPoint((int) (Double.parseDouble(geofenceModelList.get(i).latitude) * 1E6), (int) (Double.parseDouble(geofenceModelList.get(i).longitude) * 1E6));
			OverlayItem overlayItem;
			int RadiusInt = 0;
			if (i == currentPoint)
			{
				Log.i("..........", "选中第" + i + "个");
				mapController.animateTo(geoPoint);
				// The first draw after a load uses the stored radius; later draws use Progress so
				// the seek bar value stays. Either way the bar and label are set to match.
				if (isFirst)
				{
					RadiusInt = geofenceModelList.get(i).radius / 100;
					radiusSeekBar.setProgress(RadiusInt);
					isFirst = false;
				} else
				{
					RadiusInt = Progress;
				}

				radiusSeekBar.setProgress(RadiusInt);
				radiusTxt.setText((radiusUnit * RadiusInt) + "M");

			} else
			{
				// Other fences keep their stored radius; integer division drops the remainder, so
				// 250 m draws as 2 steps, a 200 m circle.
				RadiusInt = geofenceModelList.get(i).radius / 100;
			}
			CirclegraphicsOverlay.setData(drawCircle(geoPoint, RadiusInt));
			mapView.refresh();
			overlayItem = new OverlayItem(geoPoint, null, null);
			overlayItem.setMarker(drawable);
			itemOverlay.addItem(overlayItem);
			mapView.refresh();
		}
		isDrawPoint = false;
		// Reads the field rather than the argument; every caller here passes that same list.
		showPopwindow(defultgeofenceModelList.get(currentPoint));
	}

	/**
	 * Anchors the info popup to the fence's position; the bottom-centre gravity set in onCreate
	 * places it above that point.
	 */
	public void showPopwindow(GeofenceModel fence)
	{

		GeoPoint geoPoint = new GeoPoint((int) (Double.parseDouble(fence.latitude) * 1E6), (int) (Double.parseDouble(fence.longitude) * 1E6));

		MapView.LayoutParams geoLpPopView = (MapView.LayoutParams) mPopupW.getLayoutParams();
		geoLpPopView.x = 0;
		geoLpPopView.y = 0;
		geoLpPopView.point = geoPoint;
		// Shifting up by the marker's height keeps the popup from covering the marker.
		geoLpPopView.y -= getResources().getDrawable(R.drawable.iconmarka_red).getIntrinsicHeight();

		setPopView(fence);

		mapView.updateViewLayout(mPopupW, geoLpPopView);
		mPopupW.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the popup's labels; the alarm text follows the same Entry/Exit rules as the edit
	 * dialog.
	 */
	public void setPopView(GeofenceModel fence)
	{
		PopfenceNo.setText(fence.fenceNo + "");
		PopfenceName.setText(fence.name);
		PopfenceRadius.setText(getString(R.string.GeoFecneMapSet_radius_text1) + fence.radius + getString(R.string.GeoFecneMapSet_radius_text2));
		String AlarmTypeStr = "";
		if ("True".equals(fence.Entry) && "False".equals(fence.Exit))
		{
			AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr1);
		} else if ("True".equals(fence.Exit) && "False".equals(fence.Entry))
		{
			AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr2);
		} else if ("True".equals(fence.Entry) && "True".equals(fence.Exit))
		{
			AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr3);
		}
		PopfenceAlarmType.setText(getString(R.string.GeoFecneMapSet_radius_text3) + AlarmTypeStr);
	}

	/**
	 * Reloads the fences every time the screen returns to the foreground, so changes made
	 * elsewhere show up. The spinner stays until the load's onPostExecute closes it.
	 */
	@Override
	protected void onResume()
	{
		Log.i("Trackinglift", "GeoFecneMapSetonResume");
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncGetGeofenceList.execute(0);

		mProgressDialogSend.show();


		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		super.onResume();
	}

	/**
	 * The map is hidden and paused with the activity; onResume makes it visible again.
	 */
	@Override
	protected void onPause()
	{
		Log.i("Trackinglift", "GeoFecneMapSetonPause");

		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		super.onPause();
	}

	/**
	 * Releases the map view's resources before the activity goes away.
	 */
	@Override
	protected void onDestroy()
	{
		Log.i("Trackinglift", "GeoFecneMapSetonDestroy");
		mapView.destroy();
		super.onDestroy();
	}
}
