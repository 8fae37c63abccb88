/*
 * Lets the user send text-message commands to a tracking device and keeps what was sent. On each
 * resume a pool thread loads the device details, whose phone number is where the SMS goes, and a
 * main-thread handler stores the result. Tapping a list row does one of three things: it opens the
 * detail screen, shows a confirm dialog at once, or first fetches the device's current settings in
 * an AsyncTask so the dialog can be prefilled. Confirming builds a "#Wnnn#...#" message and sends
 * it with SmsManager. A broadcast receiver hears each send result and, on success, saves the
 * entered values in shared preferences, which become the prefill when a later fetch returns state
 * 2.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceDetailDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.KeJiaXunSttatusDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceDetailModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.KeJiaXunSttatusModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.CaseData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**设备短信指令设置*/
public class KjxOrderSetActivity extends Activity{
	/**
	 * Row labels, filled by getData; the adapter and the click handler both index into it by list
	 * position.
	 */
	private List<String> data = null;
	private ListView checkingListView = null;
	private CheckingListAdapter checkingListAdapter =null;
	private AppData appData;
	private DeviceDetailDAL deviceDetailDAL;
	private String toastStr;
	private CaseData caseData;
	private Resources res;
	/**
	 * Inputs read by AsyncSendOrder: Biaoji picks the command and Jiantingphone or Btn is its
	 * value.
	 */
	private String Jiantingphone,Btn;
	private int Biaoji;
	private TextView tittleCenterTxt;
	private SOSNumberAddDAL sosNumberAddDAL;
	/**
	 * Null until the first detail load returns state 0; while it is null the confirm button only
	 * shows a toast.
	 */
	private DeviceDetailModel deviceDetailModel;
	private int deviceInt,state,work_modeType;
	private KeJiaXunSttatusDAL keJiaXunSttatusDAL;
	/**
	 * Prefill source for the dialogs; replaced when a fetch returns 1, patched from preferences on
	 * 2, and left as it was on any other state.
	 */
	private KeJiaXunSttatusModel keJiaXunSttatusModel;
	private AsyncSendOrder asyncSendOrder;
	private AsyncKeJiaXunSttatusDAL asyncKeJiaXunSttatusDAL;
	private Context context;
	private ProgressDialog mProgressDialogDownload;
	private ExecutorService executorService;
	private String deviceType,deviceImei;
	private ImageView trackingBackBtn;
	private SharedPreferences globalvariablesp;
	private Handler getDeviceDetailHandler;
	/**
	 * Values from the last confirmed dialog, kept in fields so the sent-SMS receiver can store
	 * them after the message has gone; classtime1 to classtime4 always hold four digits as HHMM.
	 */
	private String qingQinNumber1,qingQinNumber2,classtime1,classtime2,classtime3,classtime4,baiNumber1,baiNumber2,baiNumber3,baiNumber4,baiNumber5,pinglv;
	/**
	 * Which fetched setting dialog is pending: 1 family numbers, 2 whitelist, 5 class times, 6
	 * interval. The four status-fetching rows set it, and each dialog sets it to its own mark. The
	 * async task reads it to choose the dialog, and the sent-SMS receiver reads it to choose which
	 * setting to store.
	 */
	private Integer orderMark = -1;
	/**
	 * String ids for the rows; getData adds them in a different order (index 6 comes second), so a
	 * row's position is not its index here.
	 */
	private static final int[] listText={
		R.string.KjxOrderSetActivity_listText1,R.string.KjxOrderSetActivity_listText2,R.string.KjxOrderSetActivity_listText3,R.string.KjxOrderSetActivity_listText4,
		R.string.KjxOrderSetActivity_listText5,R.string.KjxOrderSetActivity_listText6,R.string.KjxOrderSetActivity_listText7,R.string.KjxOrderSetActivity_listText8,
		R.string.KjxOrderSetActivity_listText9,R.string.KjxOrderSetActivity_listText10
	};
	/**
	 * Each resume submits one detail load to a pool of this size.
	 */
	private static int THREADPOOL_SIZE = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.asxordersetlist);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		res = getResources();
		sosNumberAddDAL=new SOSNumberAddDAL();
		asyncSendOrder=new AsyncSendOrder();
		// Shut down in onDestroy; until then it runs the detail load started on each resume.
		executorService=Executors.newFixedThreadPool(THREADPOOL_SIZE);
		deviceDetailDAL = new DeviceDetailDAL();
		caseData = new CaseData();
    	// Created here on the main thread, so it is bound to the main looper and handleMessage
    	// runs on the UI thread even though the load runs on a pool thread.
    	getDeviceDetailHandler=new GetDeviceDetailHandler();
    	// The starting intent must carry extras with deviceId, deviceType and deviceImei; with no
    	// extras at all, the next line fails.
    	Bundle bundle = getIntent().getExtras(); 
    	deviceInt = bundle.getInt("deviceId"); 
    	deviceType=bundle.getString("deviceType");
    	deviceImei=bundle.getString("deviceImei");
    	Log.v("deviceType", "deviceType="+deviceType);
		// One non-cancelable spinner is shared by the detail load and the settings fetch; each
		// path dismisses it when done.
		mProgressDialogDownload = new ProgressDialog(context);
		mProgressDialogDownload.setMessage(res.getString(R.string.add_data));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);
		keJiaXunSttatusDAL = new KeJiaXunSttatusDAL();
		asyncKeJiaXunSttatusDAL = new AsyncKeJiaXunSttatusDAL();
		keJiaXunSttatusModel = new KeJiaXunSttatusModel();
		// Registered before any send, with the same action string that sendSMS puts in its pending
		// intent, so every send result reaches the receiver.
		registerReceiver(sendMessage,	new IntentFilter("SENT_SMS_ACTION"));
		tittleCenterTxt=(TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.AsxOrderSetActivity_title);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setBackgroundResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KjxOrderSetActivity.this.finish();
			}
		});
		checkingListAdapter = new CheckingListAdapter();
		checkingListView = (ListView) findViewById(R.id.orderset_ListView);
		// Must run before setAdapter, because the adapter's count and the click guard read data.
		getData();
		checkingListView.setAdapter(checkingListAdapter);
		checkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Keeps the switch inside the rows that exist; getData makes eleven, so positions
				// 0 to 10 are all reached.
				if(position<=data.size()-1)
				{
					Intent orderSet = new Intent();
					switch(position){
						//设备详情
						case 0:
							Intent intentDeviceDetail = new Intent(KjxOrderSetActivity.this.context, DeviceDetailActivity.class);
			    			// The device id is handed over through shared preferences under
			    			// DeviceID, not as an intent extra.
			    			globalvariablesp.edit().putInt("DeviceID", deviceInt).commit();
			    			startActivity(intentDeviceDetail);
				  			break;
						// This row needs no current settings, so its dialog opens at once with
						// mark 7 and nothing is fetched.
						case 1:
							AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText7), 7,keJiaXunSttatusModel);
							break;
						case 2:
							// A new task each time, because an AsyncTask instance can only be
							// executed once. orderMark is set after execute, but it is still set
							// in time: onPostExecute runs on the main thread only after this click
							// handler returns.
							asyncKeJiaXunSttatusDAL = new AsyncKeJiaXunSttatusDAL();
							asyncKeJiaXunSttatusDAL.execute();
							mProgressDialogDownload.show();
							orderMark=1;
							break;
						case 3:
							asyncKeJiaXunSttatusDAL = new AsyncKeJiaXunSttatusDAL();
							asyncKeJiaXunSttatusDAL.execute();
							mProgressDialogDownload.show();
							orderMark=2;
							break;
						// Marks 3 and 4 carry no values, so their dialogs open straight away.
						case 4:
							AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText3), 3,keJiaXunSttatusModel);
							break;
						case 5:
							AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText4), 4,keJiaXunSttatusModel);
								break;
						case 6:
							asyncKeJiaXunSttatusDAL = new AsyncKeJiaXunSttatusDAL();
							asyncKeJiaXunSttatusDAL.execute();
							mProgressDialogDownload.show();
							orderMark=5;
							break;
						case 7:
							asyncKeJiaXunSttatusDAL = new AsyncKeJiaXunSttatusDAL();
							asyncKeJiaXunSttatusDAL.execute();
							mProgressDialogDownload.show();
							orderMark=6;
				    		break;
						// Marks 8 to 10 are also fixed commands and open their dialogs directly.
						case 8:
							AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText8), 8,keJiaXunSttatusModel);
							break;
						case 9:
							AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText9), 9,keJiaXunSttatusModel);
							break;
						case 10:
							AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText10), 10,keJiaXunSttatusModel);
							break;
					}
	    		}
			}
		});
	}
	/**
	 * Builds and shows the confirm dialog for one device command. mark selects which input block
	 * is shown, how it is prefilled from status, and which SMS the confirm button sends. Marks 3, 4 and
	 * 7 to 10 show only a tip and do not read status. Before any status has loaded, its fields are null,
	 * and the dialog's fields stay blank.
	 */
	private void AlertDialog(String title,int mark,KeJiaXunSttatusModel status)
	{
			// Also set for dialogs opened directly; for marks other than 1, 2, 5 and 6 this makes
			// the receiver store nothing after the send.
			orderMark=mark;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// One layout holds every input block; each branch below makes visible only the block
			// its mark needs and hides the tip when an input block is shown.
			View view = View.inflate(this, R.layout.kjxdialog, null);
			final TextView oreder_tips = (TextView) view.findViewById(R.id.oreder_tips);
			final LinearLayout QinqingNumber=(LinearLayout) view.findViewById(R.id.QinqingNumber);
			final EditText number1=(EditText) view.findViewById(R.id.number1);
			final EditText number2=(EditText) view.findViewById(R.id.number2);
			final LinearLayout Baimingdan=(LinearLayout) view.findViewById(R.id.Baimingdan);
			final EditText Baimingdan_number1=(EditText) view.findViewById(R.id.Baimingdan_number1);
			final EditText Baimingdan_number2=(EditText) view.findViewById(R.id.Baimingdan_number2);
			final EditText Baimingdan_number3=(EditText) view.findViewById(R.id.Baimingdan_number3);
			final EditText Baimingdan_number4=(EditText) view.findViewById(R.id.Baimingdan_number4);
			final EditText Baimingdan_number5=(EditText) view.findViewById(R.id.Baimingdan_number5);
			final LinearLayout classtimeLinearLayout=(LinearLayout) view.findViewById(R.id.classtimeLinearLayout);
			final TimePicker classtimePicker1=(TimePicker) view.findViewById(R.id.classtimePicker1);
			final TimePicker classtimePicker2=(TimePicker) view.findViewById(R.id.classtimePicker2);
			final TimePicker classtimePicker3=(TimePicker) view.findViewById(R.id.classtimePicker3);
			final TimePicker classtimePicker4=(TimePicker) view.findViewById(R.id.classtimePicker4);
			final LinearLayout locationtimeLayout=(LinearLayout) view.findViewById(R.id.locationtimeLayout);
			final EditText locationtime=(EditText) view.findViewById(R.id.locationtime);
			builder.setTitle(title);
			builder.setView(view);
			if(mark==1)
			{
				oreder_tips.setVisibility(View.GONE);
				// Stored as "A,B": the first part goes into number1 and the second into number2.
				// With a single number, index 1 throws, the exception is caught, and number2 stays
				// blank.
				if(status.FamilyNumber!=null&&!"".equals(status.FamilyNumber)){
					String[]  FamilyNumber= status.FamilyNumber.split(",");
					try {
						number1.setText(FamilyNumber[0]);
					} catch (Exception e) {
					}
					try {
						number2.setText(FamilyNumber[1]);
					} catch (Exception e) {
					}
				}
				QinqingNumber.setVisibility(View.VISIBLE);
			}else if(mark==2)
			{
				oreder_tips.setVisibility(View.GONE);
				if(status.WhiteNumber!=null&&!"".equals(status.WhiteNumber)){
					// split drops trailing empty strings, so a stored "A,B,,," gives two parts.
					// The boxes for parts 3 to 5 throw on access and stay blank.
					String[]  WhiteNumber= status.WhiteNumber.split(",");
					try {
						Baimingdan_number1.setText(WhiteNumber[0]);
					} catch (Exception e) {
					}
					try {
						Baimingdan_number2.setText(WhiteNumber[1]);
					} catch (Exception e) {
					}
					try {
						Baimingdan_number3.setText(WhiteNumber[2]);
					} catch (Exception e) {
					}
					try {
						Baimingdan_number4.setText(WhiteNumber[3]);
					} catch (Exception e) {
					}
					try {
						Baimingdan_number5.setText(WhiteNumber[4]);
					} catch (Exception e) {
					}
				}
				Baimingdan.setVisibility(View.VISIBLE);
			}else if(mark==3)
			{
				oreder_tips.setText(res.getString(R.string.kjxdialog_end_mark3));
			}else if(mark==4)
			{
				oreder_tips.setText(res.getString(R.string.kjxdialog_end_mark4));
			}else if(mark==5)
			{
				oreder_tips.setVisibility(View.GONE);
				classtimeLinearLayout.setVisibility(View.VISIBLE);
				// 24-hour view keeps getCurrentHour in 0 to 23, which the HHMM strings below rely
				// on.
				classtimePicker1.setIs24HourView(true);
				classtimePicker2.setIs24HourView(true);
				classtimePicker3.setIs24HourView(true);
				classtimePicker4.setIs24HourView(true);
				Log.i("ClassTime", "ClassTime="+status.ClassTime);
				// Each entry is HHMM: "0730" sets hour 7 and minute 30. An entry shorter than four
				// characters or not numeric throws, is caught, and leaves that picker at the time
				// it had after inflation.
				if(status.ClassTime!=null&&!"".equals(status.ClassTime)){
					String[]  ClassTime= status.ClassTime.split(",");
					try {
						classtimePicker1.setCurrentHour(Integer.parseInt(ClassTime[0].substring(0, 2)));
						classtimePicker1.setCurrentMinute(Integer.parseInt(ClassTime[0].substring(2, 4)));
					} catch (Exception e) {
					}
					try {
						classtimePicker2.setCurrentHour(Integer.parseInt(ClassTime[1].substring(0, 2)));
						classtimePicker2.setCurrentMinute(Integer.parseInt(ClassTime[1].substring(2, 4)));
					} catch (Exception e) {
					}
					try {
						classtimePicker3.setCurrentHour(Integer.parseInt(ClassTime[2].substring(0, 2)));
						classtimePicker3.setCurrentMinute(Integer.parseInt(ClassTime[2].substring(2, 4)));
					} catch (Exception e) {
					}
					try {
						classtimePicker4.setCurrentHour(Integer.parseInt(ClassTime[3].substring(0, 2)));
						classtimePicker4.setCurrentMinute(Integer.parseInt(ClassTime[3].substring(2, 4)));
					} catch (Exception e) {
					}
				}
					// The fields are filled from the pickers' starting values here, because the
					// change listeners below only fire on later edits. Without this, a picker the
					// user never touches would send whatever an earlier dialog left behind, or
					// null. Example: 7:05 gives "0705" and 14:30 gives "1430".
					if(classtimePicker1.getCurrentHour()<10&&classtimePicker1.getCurrentMinute()<10)
					{
						classtime1="0"+classtimePicker1.getCurrentHour().toString()+"0"+classtimePicker1.getCurrentMinute().toString();
					}else if(classtimePicker1.getCurrentHour()>9&&classtimePicker1.getCurrentMinute()<10)
					{
						classtime1=classtimePicker1.getCurrentHour().toString()+"0"+classtimePicker1.getCurrentMinute().toString();
					}else if(classtimePicker1.getCurrentHour()<10&&classtimePicker1.getCurrentMinute()>9)
					{
						classtime1="0"+classtimePicker1.getCurrentHour().toString()+classtimePicker1.getCurrentMinute().toString();
					}else
					{
						classtime1=classtimePicker1.getCurrentHour().toString()+classtimePicker1.getCurrentMinute().toString();
					}
					if(classtimePicker2.getCurrentHour()<10&&classtimePicker2.getCurrentMinute()<10)
					{
						classtime2="0"+classtimePicker2.getCurrentHour().toString()+"0"+classtimePicker2.getCurrentMinute().toString();
					}else if(classtimePicker2.getCurrentHour()>9&&classtimePicker2.getCurrentMinute()<10)
					{
						classtime2=classtimePicker2.getCurrentHour().toString()+"0"+classtimePicker2.getCurrentMinute().toString();
					}else if(classtimePicker2.getCurrentHour()<10&&classtimePicker2.getCurrentMinute()>9)
					{
						classtime2="0"+classtimePicker2.getCurrentHour().toString()+classtimePicker2.getCurrentMinute().toString();
					}else
					{
						classtime2=classtimePicker2.getCurrentHour().toString()+classtimePicker2.getCurrentMinute().toString();
					}
					if(classtimePicker3.getCurrentHour()<10&&classtimePicker3.getCurrentMinute()<10)
					{
						classtime3="0"+classtimePicker3.getCurrentHour().toString()+"0"+classtimePicker3.getCurrentMinute().toString();
					}else if(classtimePicker3.getCurrentHour()>9&&classtimePicker3.getCurrentMinute()<10)
					{
						classtime3=classtimePicker3.getCurrentHour().toString()+"0"+classtimePicker3.getCurrentMinute().toString();
					}else if(classtimePicker3.getCurrentHour()<10&&classtimePicker3.getCurrentMinute()>9)
					{
						classtime3="0"+classtimePicker3.getCurrentHour().toString()+classtimePicker3.getCurrentMinute().toString();
					}else
					{
						classtime3=classtimePicker3.getCurrentHour().toString()+classtimePicker3.getCurrentMinute().toString();
					}
					if(classtimePicker4.getCurrentHour()<10&&classtimePicker4.getCurrentMinute()<10)
					{
						classtime4="0"+classtimePicker4.getCurrentHour().toString()+"0"+classtimePicker4.getCurrentMinute().toString();
					}else if(classtimePicker4.getCurrentHour()>9&&classtimePicker4.getCurrentMinute()<10)
					{
						classtime4=classtimePicker4.getCurrentHour().toString()+"0"+classtimePicker4.getCurrentMinute().toString();
					}else if(classtimePicker4.getCurrentHour()<10&&classtimePicker4.getCurrentMinute()>9)
					{
						classtime4="0"+classtimePicker4.getCurrentHour().toString()+classtimePicker4.getCurrentMinute().toString();
					}else
					{
						classtime4=classtimePicker4.getCurrentHour().toString()+classtimePicker4.getCurrentMinute().toString();
					}
				// Keeps classtime1 current as the user edits, with the same zero padding: 9:45
				// becomes "0945".
				classtimePicker1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
	                      @Override
	                      public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
	                          if(hourOfDay<10&&minute<10)
	                          {
	                        	  classtime1="0"+String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
	                          }else if(hourOfDay<10&&minute>9)
	                          {
	                        	  classtime1="0"+String.valueOf(hourOfDay)+String.valueOf(minute);	
	                          }else if(hourOfDay>9&&minute<10)
	                          {
	                        	  classtime1=String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
	                          }else
	                          {
	                        	  classtime1=String.valueOf(hourOfDay)+String.valueOf(minute);
	                          }
	                      }
				});
				classtimePicker2.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                     @Override
                     public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                         if(hourOfDay<10&&minute<10)
                         {
                       	  classtime2="0"+String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
                         }else if(hourOfDay<10&&minute>9)
                         {
                       	  classtime2="0"+String.valueOf(hourOfDay)+String.valueOf(minute);	
                         }else if(hourOfDay>9&&minute<10)
                         {
                       	  classtime2=String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
                         }else
                         {
                       	  classtime2=String.valueOf(hourOfDay)+String.valueOf(minute);
                         }
                     }
			});
				classtimePicker3.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                     @Override
                     public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                         if(hourOfDay<10&&minute<10)
                         {
                       	  classtime3="0"+String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
                         }else if(hourOfDay<10&&minute>9)
                         {
                       	  classtime3="0"+String.valueOf(hourOfDay)+String.valueOf(minute);	
                         }else if(hourOfDay>9&&minute<10)
                         {
                       	  classtime3=String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
                         }else
                         {
                       	  classtime3=String.valueOf(hourOfDay)+String.valueOf(minute);
                         }
                     }
			});
				classtimePicker4.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                     @Override
                     public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                         if(hourOfDay<10&&minute<10)
                         {
                       	  classtime4="0"+String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
                         }else if(hourOfDay<10&&minute>9)
                         {
                       	  classtime4="0"+String.valueOf(hourOfDay)+String.valueOf(minute);	
                         }else if(hourOfDay>9&&minute<10)
                         {
                       	  classtime4=String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
                         }else
                         {
                       	  classtime4=String.valueOf(hourOfDay)+String.valueOf(minute);
                         }
                     }
			});
			}else if(mark==6)
			{
				oreder_tips.setVisibility(View.GONE);
				Log.v("Interval", "Interval="+status.Interval);
				// A blank interval leaves the box as inflated; any other value, including null, is
				// passed to setText.
				if(!"".equals(status.Interval)){
					locationtime.setText(status.Interval);
				}
				locationtimeLayout.setVisibility(View.VISIBLE);
			}else if(mark==7)
			{
				oreder_tips.setText(res.getString(R.string.kjxdialog_end_mark7));
			}else if(mark==8)
			{
				oreder_tips.setText(res.getString(R.string.kjxdialog_end_mark8));
			}else if(mark==9)
			{
				oreder_tips.setText(res.getString(R.string.kjxdialog_end_mark9));
			}else if(mark==10)
			{
				oreder_tips.setText(res.getString(R.string.kjxdialog_end_mark10));
			}
			builder.setPositiveButton(res.getString(R.string.mydialog_Confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// No details loaded, or an empty device phone number, means there is nowhere to
					// send the command. Only a toast is shown and nothing is sent.
					if(deviceDetailModel==null||"".equals(deviceDetailModel.phone))
					{ 
						Toast.makeText(context, R.string.Please_setting_phone, Toast.LENGTH_LONG).show();
					}else if(mark==1)
					{
						Log.v("mark1", "phone="+deviceDetailModel.phone+"number1="+number1.getText().toString().trim()+",number2"+number2.getText().toString().trim());	
						// Saved before the send so the receiver can write them to preferences once
						// the SMS is reported sent.
						qingQinNumber1=number1.getText().toString().trim();
						qingQinNumber2=number2.getText().toString().trim();
						// Example: numbers A and B give "#W001#A#B#".
						sendSMS(deviceDetailModel.phone, "#W001#"+number1.getText().toString().trim()+"#"+number2.getText().toString().trim()+"#");
					}else if(mark==2)
					{
						Log.v("mark2", "Baimingdan_number1="+String.valueOf(Baimingdan_number1.getText().toString().trim()+",Baimingdan_number2"
								+Baimingdan_number2.getText().toString().trim()+",Baimingdan_number3="+Baimingdan_number3.getText().toString().trim())
								+"Baimingdan_number4="+Baimingdan_number4.getText().toString().trim()+"Baimingdan_number5="+Baimingdan_number5.getText().toString().trim());				
								// Saved for the receiver, which joins them with commas under
								// baiNumber.
								baiNumber1=Baimingdan_number1.getText().toString().trim();
								baiNumber2=Baimingdan_number2.getText().toString().trim();
								baiNumber3=Baimingdan_number3.getText().toString().trim();
								baiNumber4=Baimingdan_number4.getText().toString().trim();
								baiNumber5=Baimingdan_number5.getText().toString().trim();
						// Empty boxes still add their separator: only A and B filled gives
						// "#W002#A#B####".
						sendSMS(deviceDetailModel.phone, "#W002#"+Baimingdan_number1.getText().toString().trim()+"#"+Baimingdan_number2.getText().toString().trim()+"#"
								+Baimingdan_number3.getText().toString().trim()+"#"+Baimingdan_number4.getText().toString().trim()+"#"+Baimingdan_number5.getText().toString().trim()+"#");
					}else if(mark==3)
					{
						sendSMS(deviceDetailModel.phone, "#W006#");
					}else if(mark==4)
					{
						sendSMS(deviceDetailModel.phone, "#W007#");
					}else if(mark==5)
					{
						Log.v("mark5", "classtime1="+classtime1+",classtime2"+classtime2+",classtime3"+classtime3+",classtime4="+classtime4);	
						// Sends the four HHMM values kept up to date by the pickers, e.g.
						// "#W008#0730#1130#1400#1730#".
						sendSMS(deviceDetailModel.phone, "#W008#"+classtime1+"#"+classtime2+"#"+classtime3+"#"+classtime4+"#");	
					}else if(mark==6)
					{
						Log.v("mark6", "locationtime="+locationtime.getText().toString().trim());	
						// Saved for the receiver, which stores it under pinglv.
						pinglv=locationtime.getText().toString().trim();
						sendSMS(deviceDetailModel.phone, "#W013#"+locationtime.getText().toString().trim()+"#");	
					}else if(mark==7)
					{
						// Marks 7 to 10 each send a fixed command that carries no values.
						sendSMS(deviceDetailModel.phone, "#W101#");	
					}else if(mark==8)
					{
						sendSMS(deviceDetailModel.phone, "#W102#");	
					}else if(mark==9)
					{
						sendSMS(deviceDetailModel.phone, "#W903#");	
					}else if(mark==10)
					{
						sendSMS(deviceDetailModel.phone, "#W399#");	
					}
				}
			});
			// Cancel sends nothing but leaves orderMark at this dialog's mark.
			builder.setNegativeButton(res.getString(R.string.mydialog_Cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.cancel();
				}
			});
			Dialog dialog=builder.create();
		 	dialog.show();
	}
	/** 初始化数据 */
	private List<String> getData()
	{
		// Row order: 0 is the detail screen, 1 is listText7, 2 to 7 are listText1 to listText6,
		// and 8 to 10 are listText8 to listText10. The click switch depends on this order, so each
		// title matches the mark it triggers.
		data = new ArrayList<String>();
		// This label is a literal, not a resource string.
		data.add("设备详情");
		data.add(getString(listText[6]));
		data.add(getString(listText[0]));
	    data.add(getString(listText[1]));
	    data.add(getString(listText[2]));
	    data.add(getString(listText[3]));
	    data.add(getString(listText[4]));
	    data.add(getString(listText[5]));
	    data.add(getString(listText[7]));
	    data.add(getString(listText[8]));
	    data.add(getString(listText[9]));
		return data;
	}
	
	private class CheckingListAdapter extends BaseAdapter 
	{
		
		private String itemStr;
		private Map<Integer,View> checkingViews = new HashMap<Integer, View>();

		@Override
		public int getCount() {
			// Follows data, so getData must have run before the adapter is attached.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				View checkingView = checkingViews.get(position);
	            if (checkingView == null)
	            {
	            	checkingView = LayoutInflater.from(KjxOrderSetActivity.this).inflate(R.layout.asxordersetlist_item, null);
	            	TextView nameTxt = (TextView) checkingView.findViewById(R.id.asxordersetTextView);
	    			// Each row shows its label from data, trimmed.
	    			itemStr=data.get(position).trim();
	    			nameTxt.setText(itemStr);
	            }
		        return checkingView;                
		}
	}
	class AsyncKeJiaXunSttatusDAL extends AsyncTask<Integer,Integer,Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// A new DAL for each run, so the state and model it reports belong to this fetch only.
			keJiaXunSttatusDAL = new KeJiaXunSttatusDAL();
			keJiaXunSttatusDAL.getKeJiaXunSttatusDAL(context, deviceInt);
			// 1 means the settings model is ready and 2 means the preference fallback is used; any
			// other value keeps the previous model.
			return keJiaXunSttatusDAL.returnState();
		}
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				keJiaXunSttatusModel = keJiaXunSttatusDAL.returnKeJiaXunSttatusModel();
			} else if (result == 2) {
				// The fallback reads the same comma-joined strings the receiver writes, so the
				// dialogs' split logic reads them back unchanged. A key that was never saved gives
				// "".
				keJiaXunSttatusModel.FamilyNumber=globalvariablesp.getString("qingQinNumber", "");
				keJiaXunSttatusModel.WhiteNumber=globalvariablesp.getString("baiNumber", "");
				keJiaXunSttatusModel.Interval=globalvariablesp.getString("pinglv", "");
				keJiaXunSttatusModel.IsClassTime="";
				keJiaXunSttatusModel.ClassTime=globalvariablesp.getString("classtime", "");
			}
			// Dismissed before the dialog opens so the spinner does not cover it.
			mProgressDialogDownload.dismiss();
			// The rows that start this task set orderMark to 1, 2, 5 or 6, so those are the cases
			// reached from the list. Whatever the fetch result was, the dialog still opens with
			// the current model.
			switch(orderMark)
			{
			case 1:
				AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText1), 1,keJiaXunSttatusModel);
				break;
			case 2:
				AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText2), 2,keJiaXunSttatusModel);
				break;
			case 3:
				AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText3), 3,keJiaXunSttatusModel);
				break;
			case 4:
				AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText4), 4,keJiaXunSttatusModel);
				break;
			case 5:
				AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText5), 5,keJiaXunSttatusModel);
				break;
			case 6:
				AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText6), 6,keJiaXunSttatusModel);
				break;
			case 7:
				AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText7), 7,keJiaXunSttatusModel);
				break;
			case 8:
				AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText8), 8,keJiaXunSttatusModel);
				break;
			case 9:
				AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText9), 9,keJiaXunSttatusModel);
				break;
			case 10:
				AlertDialog(res.getString(R.string.KjxOrderSetActivity_listText10), 10,keJiaXunSttatusModel);
			}
		}
	}
	
	class AsyncSendOrder extends AsyncTask<Integer,Integer,Integer>{
		/**
		 * Stays -1 unless Biaoji is 18 or 19; onPostExecute then shows the failure toast.
		 */
		int result=-1;
		@Override
		protected Integer doInBackground(Integer... params) {
			// 18 sends command "BP60" with Jiantingphone, and 19 sends "BP15" with Btn, both
			// through SOSNumberAddDAL for this device.
			if(Biaoji==18){
				sosNumberAddDAL=new SOSNumberAddDAL();
				sosNumberAddDAL.sosNumberAdd(context,deviceImei,deviceInt,"BP60",Jiantingphone);
				result=sosNumberAddDAL.returnState();
			}else if(Biaoji==19)
			{
				sosNumberAddDAL=new SOSNumberAddDAL();
				sosNumberAddDAL.sosNumberAdd(context,deviceImei,deviceInt,"BP15",Btn);
				result=sosNumberAddDAL.returnState();
			}
			return result;
		}
		protected void onPostExecute(Integer result) {
			// Only state 1 counts as success; every other value, including -1, shows the failure
			// toast.
			if(result==1){
				Toast.makeText(context,	R.string.AsxOrderSetActivity_Success, Toast.LENGTH_SHORT).show(); 
			}else {
				Toast.makeText(context,	R.string.AsxOrderSetActivity_Failed, Toast.LENGTH_SHORT).show(); 
			}
			super.onPostExecute(result);
		}
	}
	private void sendSMS(String phoneNumber, String message) {
		SmsManager sms = SmsManager.getDefault();
		// The action must match the receiver's filter registered in onCreate.
		Intent it = new Intent("SENT_SMS_ACTION");
		// Request code 0 with the same action each time gives the same pending intent on every
		// send.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, it, 0);
		// Messages over 70 characters are cut with divideMessage and each part is sent on its own
		// with the same pending intent. The receiver then runs once per part, storing the values
		// and showing a toast each time.
		if(message.length()>70){
			ArrayList<String> msgs=sms.divideMessage(message);
			for(String msg:msgs)
			{
				sms.sendTextMessage(phoneNumber, null, msg, pi, null);
			}
		}else{
			sms.sendTextMessage(phoneNumber, null, message, pi, null);
		}
	}
	private BroadcastReceiver sendMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// RESULT_OK means the SMS left the phone, not that the device applied it; any other
			// code only shows the failure toast and stores nothing.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				// orderMark is read when the broadcast arrives, so the value stored belongs to the
				// dialog that set it most recently. Example: A and B are saved as "A,B", which the
				// mark 1 dialog splits back into its two boxes.
				if (orderMark==1) {
					globalvariablesp.edit()
							.putString("qingQinNumber",
									qingQinNumber1 + "," + qingQinNumber2).commit();
				} else if (orderMark==2) {
					globalvariablesp
							.edit()
							.putString(
									"baiNumber",
									baiNumber1 + "," + baiNumber2 + ","
											+ baiNumber3 + "," + baiNumber4 + ","
											+ baiNumber5).commit();
				} else if (orderMark==5) {
					// Saved as four HHMM values joined by commas, the format the mark 5 dialog
					// parses.
					globalvariablesp
							.edit()
							.putString(
									"classtime",
									classtime1 + "," + classtime2 + ","
											+ classtime3 + "," + classtime4)
							.commit();
				} else if (orderMark==6) {
					globalvariablesp.edit().putString("pinglv", pinglv).commit();
				} 
				Toast.makeText(context,	R.string.AsxOrderSetActivity_sendSuccess, Toast.LENGTH_SHORT).show(); 
				break;
			default:
				Toast.makeText(context,	R.string.AsxOrderSetActivity_sendFailed, Toast.LENGTH_SHORT).show(); 
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		
		// Runs on every resume, including the return from DeviceDetailActivity, so a phone number
		// changed there is used by the next send. The spinner shown here is dismissed by the
		// handler.
		executorService.submit(new getDeviceDetailThread());
		mProgressDialogDownload.show();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		executorService.shutdown();
		super.onDestroy();
	}
	class getDeviceDetailThread implements Runnable
    {
		@Override
		public void run() {
			// Once per pool thread: the pool runs later loads on the same threads. Nothing is posted
			// to this looper, so it is not looped, and the thread is freed when run returns.
			if(Looper.myLooper()==null){
				Looper.prepare();
			}
			try {
				// The time zone comes from shared preferences, and "" is passed when none is
				// saved. The DAL keeps its state and model, and the handler reads them back.
				deviceDetailDAL.getDeviceDetailData(context, deviceInt,globalvariablesp.getString("TimeZone", ""));
				// The message carries no data; it only tells the main thread the load has
				// finished. If the load throws, nothing is sent and the handler never runs.
				Message msg = getDeviceDetailHandler.obtainMessage();
				getDeviceDetailHandler.sendMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} 
    }
	class GetDeviceDetailHandler extends Handler {
		@Override 
        public void handleMessage(Message msg) {
			try{
				// 0 means the details loaded; any other state is turned into a message by CaseData
				// and shown as a toast.
				state = deviceDetailDAL.returnState();
		        if (state == 0) 
				{
		        	// The confirm buttons read the phone number from this model.
		        	deviceDetailModel=deviceDetailDAL.returnDeviceDetailModel();
		        	mProgressDialogDownload.dismiss();
		        }
				else
				{
					mProgressDialogDownload.dismiss();
				    toastStr = caseData.returnStr(context, "state", state);
				    Toast.makeText(context, toastStr,5000).show();
				}
	        }
	     	catch(Exception e)
	      	{
	       		// Failing to read the result shows a connection toast and closes the screen.
	       		e.printStackTrace();
	       		mProgressDialogDownload.dismiss();
	       		Toast.makeText(context,	R.string.login_not_connect_host, 5000).show();
	       		finish();
	      	}
		}
	}
}
