/*
 * Shows a settings list for one tracking device and turns taps into device commands. Rows 0 to 3
 * open other setting screens and pass them the device IMEI and number. The other rows open a
 * dialog built by AlertDialog(String, int), where mark chooses which input panel appears. Rows 5
 * and 6 first read the current value in a background task, store it in glBtn or interval, and open
 * the dialog from onPostExecute so it can be prefilled. On confirm, the dialog stores the input
 * and a command selector in fields, then runs a fresh AsyncSendOrder, which reads those fields off
 * the main thread and reports the outcome with a toast.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceDetailDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GPSLBSBtnDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetDeviceIntervalToTWDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceDetailModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.CaseData;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * onCreate reads the launch extras deviceId, deviceType and deviceImei straight from the intent
 * bundle, so the activity needs them to start; commands and sub-screens are keyed by the IMEI and
 * the number.
 */
public class TwOrderSetActivity extends Activity{
	/**
	 * Twenty-two label ids: indexes 0 to 19 hold listText1 to listText20, index 20 holds
	 * listText25 and index 21 holds listText26. getData takes only indexes 13 to 18, then 21, then
	 * 20.
	 */
	private static int[ ] listText={R.string.AsxOrderSetActivity_listText1,R.string.AsxOrderSetActivity_listText2,
		R.string.AsxOrderSetActivity_listText3,R.string.AsxOrderSetActivity_listText4,
		R.string.AsxOrderSetActivity_listText5,R.string.AsxOrderSetActivity_listText6,
		R.string.AsxOrderSetActivity_listText7,R.string.AsxOrderSetActivity_listText8,
		R.string.AsxOrderSetActivity_listText9,R.string.AsxOrderSetActivity_listText10,
		R.string.AsxOrderSetActivity_listText11,R.string.AsxOrderSetActivity_listText12,
		R.string.AsxOrderSetActivity_listText13,R.string.AsxOrderSetActivity_listText14,
		R.string.AsxOrderSetActivity_listText15,R.string.AsxOrderSetActivity_listText16,
		R.string.AsxOrderSetActivity_listText17,R.string.AsxOrderSetActivity_listText18,
		R.string.AsxOrderSetActivity_listText19,R.string.AsxOrderSetActivity_listText20,
		R.string.AsxOrderSetActivity_listText25,R.string.AsxOrderSetActivity_listText26};
	private ListView checkingListView;
	/**
	 * Row labels from getData; the adapter sizes the list from it, and the click handler ignores
	 * positions past its end.
	 */
	private List<String> data;
	private Resources res;
	private CheckingListAdapter checkingListAdapter;
	private GPSLBSBtnDAL gPSLBSBtnDAL;	
	private AsyncGPSLBSBtnDAL asyncGPSLBSBtnDAL;
	private AsyncSendOrder asyncSendOrder;
	private Context context;
	private GetDeviceIntervalToTWDAL getDeviceIntervalToTWDAL;
	private AsyncGetDeviceIntervalToTWDAL asyncGetDeviceIntervalToTWDAL;
	/**
	 * Thread count for the fixed pool created in onCreate.
	 */
	private static int THREADPOOL_SIZE=5;
	private SOSNumberAddDAL sosNumberAddDAL;	
	private SharedPreferences globalvariablesp;
	/**
	 * Command selector read by AsyncSendOrder.doInBackground. The confirm handler sets it to 18,
	 * 19, 20 or 21 before starting the task, because the task reads it on its worker thread.
	 */
	private   int   Biaoji;
	private   String  Btn;
	/**
	 * Spinner shown while a fetch task runs; it is not cancelable, so it closes only when a task's
	 * onPostExecute or the detail handler dismisses it.
	 */
	private ProgressDialog mProgressDialogDownload;
	private ExecutorService executorService;		
	private DeviceDetailDAL deviceDetailDAL;
	private DeviceDetailModel deviceDetailModel;
	private Handler getDeviceDetailHandler;
	private String toastStr;
	private CaseData caseData;
	private int deviceInt;//设备编号
	private String deviceImei;//设备Imei
	private int state;
	private TextView tittleCenterTxt;//标题文字
	private ImageView trackingBackBtn;//返回按钮
	private String deviceType;
	/**
	 * Mode choice as the string "0" or "1": seeded from the device by AsyncGPSLBSBtnDAL, changed
	 * by the radio group in the mark 19 dialog, and sent as the payload when Biaoji is 19.
	 */
	private String glBtn="0";
	private String OrderMark="";
	/**
	 * Start and end times as four-digit HHMM strings built from the pickers of marks 8, 9, 11 and
	 * 12; all four marks write these same two fields, so each dialog overwrites what an earlier
	 * one left.
	 */
	private String gps1Time;
	private String gps2Time;
	/**
	 * Set to 0, 1 or 2 by the mark 5 radio group.
	 */
	private int work_modeType;
	/**
	 * Phone typed in the mark 18 dialog, sent as the payload when Biaoji is 18.
	 */
	private String Jiantingphone;
	/**
	 * Interval text typed in the mark 21 dialog, sent as the payload when Biaoji is 21.
	 */
	private String Shijianjiange;
	/**
	 * Interval read from the device by AsyncGetDeviceIntervalToTWDAL when it reports state 1; null
	 * until such a read.
	 */
	private String  interval;
	private AppData appData;
    /**
     * Builds a dialog from the mydialog layout, where mark picks which panel becomes visible or
     * which tip text is shown; a mark with no branch keeps the layout's tip. Only marks 18 to 21
     * act on confirm; for the others, confirm just closes the dialog. Listeners attached here
     * write into activity fields, so the values they set outlive the dialog.
     */
    private void AlertDialog(String title,final int mark){		
		AlertDialog.Builder builder=new AlertDialog.Builder(TwOrderSetActivity.this);
		 View   view   =  View.inflate(TwOrderSetActivity. this,R.layout.mydialog,  null);
		 final TextView oreder_tips=(TextView)view.findViewById(R.id.oreder_tips);
		 final LinearLayout baojinNumber=(LinearLayout)view.findViewById(R.id.baojinNumber);
		 final EditText number1=(EditText)view.findViewById(R.id.number1);
		 final EditText number2=(EditText)view.findViewById(R.id.number2);
		 final EditText number3=(EditText)view.findViewById(R.id.number3);
		 final LinearLayout timeLinearLayout =(LinearLayout)view.findViewById(R.id.timeLinearLayout);
		 final EditText time =(EditText)view.findViewById(R.id.time);
		 final LinearLayout work_modeLinearLayout =(LinearLayout)view.findViewById(R.id.work_modeLinearLayout);
		 final RadioGroup work_modeRadioGroup = (RadioGroup) view.findViewById(R.id.work_modeRadioGroup);
		 final RadioButton work_modeBtn0 = (RadioButton) view.findViewById(R.id.work_modeBtn0);
		 final RadioButton work_modeBtn1 = (RadioButton) view.findViewById(R.id.work_modeBtn1);
		 final RadioButton work_modeBtn2 = (RadioButton) view.findViewById(R.id.work_modeBtn2);
		 final LinearLayout gps1timeLinearLayout =(LinearLayout)view.findViewById(R.id.gps1timeLinearLayout);
		 final TimePicker gps1TimePicker = (TimePicker) view.findViewById(R.id.gps1TimePicker);
		 final TimePicker gps2TimePicker = (TimePicker) view.findViewById(R.id.gps2TimePicker);
		 final LinearLayout gps2timeLinearLayout =(LinearLayout)view.findViewById(R.id.gps2timeLinearLayout);
		 final TimePicker gps21TimePicker = (TimePicker) view.findViewById(R.id.gps21TimePicker);
		 final TimePicker gps22TimePicker = (TimePicker) view.findViewById(R.id.gps22TimePicker);
		 ////////////////////设备静止
		 final LinearLayout jingzhitimeLinearLayout =(LinearLayout)view.findViewById(R.id.timeLinearLayout);
		 final EditText  jingzhitime =(EditText)view.findViewById(R.id.time);
		 final LinearLayout jztimeLinearLayout =(LinearLayout)view.findViewById(R.id.gps2timeLinearLayout);
		 final TimePicker jz1TimePicker = (TimePicker) view.findViewById(R.id.gps21TimePicker);
		 final TimePicker jz2TimePicker = (TimePicker) view.findViewById(R.id.gps22TimePicker);
		 final LinearLayout jz2timeLinearLayout =(LinearLayout)view.findViewById(R.id.gps2timeLinearLayout);
		 final TimePicker jz21TimePicker = (TimePicker) view.findViewById(R.id.gps21TimePicker);
		 final TimePicker jz22TimePicker = (TimePicker) view.findViewById(R.id.gps22TimePicker);
		 //////监听电话设置
		 final LinearLayout jiantingLinearLayout =(LinearLayout)view.findViewById(R.id.jiantingLinearLayout);
		 final EditText  jiantingPhone =(EditText)view.findViewById(R.id.jiantingPhone);
		 final LinearLayout  gpsLinearLayout =(LinearLayout)view.findViewById(R.id.gpsLinearLayout);		 
		 final RadioGroup gps_modeRadioGroup = (RadioGroup) view.findViewById(R.id.gps_modeRadioGroup);
		 final RadioButton gps_modeBtn0 = (RadioButton) view.findViewById(R.id.gps_modeBtn0);
		 final RadioButton gps_modeBtn1 = (RadioButton) view.findViewById(R.id.gps_modeBtn1);
		 ////////////////////////时间间隔
		 final LinearLayout shijianjiangeLinearLayout =(LinearLayout)view.findViewById(R.id.shijianjiangeLinearLayout);
		 final EditText  shijianjiange_Time =(EditText)view.findViewById(R.id.shijianjiange_Time);
		builder.setTitle(title) ;
		builder.setView(view);
		OrderMark="";
		// Marks that need input hide the tip and reveal a panel; marks 3, 4, 6, 7, 13, 14 and 20
		// only replace the tip text.
		if (mark==1){
			oreder_tips.setVisibility(View.GONE);
			baojinNumber.setVisibility(View.VISIBLE);
		}
		else if (mark==2){
			oreder_tips.setVisibility(View.GONE);
			timeLinearLayout.setVisibility(View.VISIBLE);
		}
		else if (mark==3){
			oreder_tips.setText(res.getString(R.string.mydialog_mark3));
		}
		else if (mark==4){
			oreder_tips.setText(res.getString(R.string.mydialog_mark4));
		}
		else if (mark==5){
			oreder_tips.setVisibility(View.GONE);
			work_modeLinearLayout.setVisibility(View.VISIBLE);
			// Maps the checked button to 0, 1 or 2.
			work_modeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {								
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					 if (work_modeBtn0.getId()==checkedId){
						work_modeType=0;
					} 
					else if (work_modeBtn1.getId()==checkedId){
						work_modeType=1;
					  }
					else if (work_modeBtn2.getId()==checkedId){
							work_modeType=2;
					
					   }
				}
			});
		}
		else if (mark==6){
			oreder_tips.setText(res.getString(R.string.mydialog_mark6));
		}
		else if (mark==7){
			oreder_tips.setText(res.getString(R.string.mydialog_mark7));
		}
		else if (mark==8){
			oreder_tips.setVisibility(View.GONE);
			gps1timeLinearLayout.setVisibility(View.VISIBLE);
			gps1TimePicker.setIs24HourView(true);
			gps2TimePicker.setIs24HourView(true);
			// Seeds gps1Time from the picker's current time, so confirming without touching it
			// still has a value. Each part under 10 gets a leading "0", so 9:05 becomes "0905" and
			// 14:30 becomes "1430".
			if(gps1TimePicker.getCurrentHour()<10&&gps1TimePicker.getCurrentMinute()<10){
				gps1Time="0"+gps1TimePicker.getCurrentHour().toString()+"0"+gps1TimePicker.getCurrentMinute().toString();}
			else if (gps1TimePicker.getCurrentHour()>9&&gps1TimePicker.getCurrentMinute()<10){
				gps1Time=gps1TimePicker.getCurrentHour().toString()+"0"+gps1TimePicker.getCurrentMinute().toString();
			}
			else if (gps1TimePicker.getCurrentHour()<10&&gps1TimePicker.getCurrentMinute()>9){
				gps1Time="0"+gps1TimePicker.getCurrentHour().toString()+gps1TimePicker.getCurrentMinute().toString();
			}
			else gps1Time=gps1TimePicker.getCurrentHour().toString()+gps1TimePicker.getCurrentMinute().toString();
			if(gps2TimePicker.getCurrentHour()<10&&gps2TimePicker.getCurrentMinute()<10){
				gps2Time="0"+gps2TimePicker.getCurrentHour().toString()+"0"+gps2TimePicker.getCurrentMinute().toString();}
			else if (gps1TimePicker.getCurrentHour()>9&&gps2TimePicker.getCurrentMinute()<10){
				gps2Time=gps2TimePicker.getCurrentHour().toString()+"0"+gps2TimePicker.getCurrentMinute().toString();
			}
			else if (gps1TimePicker.getCurrentHour()<10&&gps1TimePicker.getCurrentMinute()>9){
				gps2Time="0"+gps2TimePicker.getCurrentHour().toString()+gps2TimePicker.getCurrentMinute().toString();
			}
			else gps2Time=gps2TimePicker.getCurrentHour().toString()+gps2TimePicker.getCurrentMinute().toString();
			// Keeps gps1Time in step with the picker using the same padding; hour 8 and minute 45
			// take the hour<10, minute>9 branch and give "0845".
			gps1TimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					if(hourOfDay<10&&minute<10){
						gps1Time="0"+String.valueOf(hourOfDay)+"0"+String.valueOf(minute);}
					else if (hourOfDay<10&&minute>9){
						gps1Time="0"+String.valueOf(hourOfDay)+String.valueOf(minute);
					}
					else if (hourOfDay>9&&minute<10){
						gps1Time=String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
					}
					else gps1Time=String.valueOf(hourOfDay)+String.valueOf(minute);
					
				}
			});
			// Same for the end time: 23:07 takes the hour>9, minute<10 branch and gives "2307".
			gps2TimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					if(hourOfDay<10&&minute<10){
						gps2Time="0"+String.valueOf(hourOfDay)+"0"+String.valueOf(minute);}
					else if (hourOfDay<10&&minute>9){
						gps2Time="0"+String.valueOf(hourOfDay)+String.valueOf(minute);
					}
					else if (hourOfDay>9&&minute<10){
						gps2Time=String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
					}
					else gps2Time=String.valueOf(hourOfDay)+String.valueOf(minute);
				}
			});
		}
		else if (mark==9){
			oreder_tips.setVisibility(View.GONE);
			gps2timeLinearLayout.setVisibility(View.VISIBLE);
			gps21TimePicker.setIs24HourView(true);
			gps22TimePicker.setIs24HourView(true);
			// Mark 9 repeats the mark 8 seeding with the gps21 and gps22 pickers, writing the same
			// gps1Time and gps2Time fields.
			if(gps21TimePicker.getCurrentHour()<10&&gps21TimePicker.getCurrentMinute()<10){
				gps1Time="0"+gps21TimePicker.getCurrentHour().toString()+"0"+gps21TimePicker.getCurrentMinute().toString();}
			else if (gps21TimePicker.getCurrentHour()>9&&gps21TimePicker.getCurrentMinute()<10){
				gps1Time=gps21TimePicker.getCurrentHour().toString()+"0"+gps21TimePicker.getCurrentMinute().toString();
			}
			else if (gps21TimePicker.getCurrentHour()<10&&gps21TimePicker.getCurrentMinute()>9){
				gps1Time="0"+gps21TimePicker.getCurrentHour().toString()+gps21TimePicker.getCurrentMinute().toString();
			}
			else gps1Time=gps21TimePicker.getCurrentHour().toString()+gps21TimePicker.getCurrentMinute().toString();
			if(gps22TimePicker.getCurrentHour()<10&&gps22TimePicker.getCurrentMinute()<10){
				gps2Time="0"+gps22TimePicker.getCurrentHour().toString()+"0"+gps22TimePicker.getCurrentMinute().toString();}
			else if (gps22TimePicker.getCurrentHour()>9&&gps22TimePicker.getCurrentMinute()<10){
				gps2Time=gps22TimePicker.getCurrentHour().toString()+"0"+gps22TimePicker.getCurrentMinute().toString();
			}
			else if (gps22TimePicker.getCurrentHour()<10&&gps22TimePicker.getCurrentMinute()>9){
				gps2Time="0"+gps22TimePicker.getCurrentHour().toString()+gps22TimePicker.getCurrentMinute().toString();
			}
			else gps2Time=gps22TimePicker.getCurrentHour().toString()+gps22TimePicker.getCurrentMinute().toString();
			// Keeps the two time fields current while the mark 9 pickers change; 0:00 gives
			// "0000".
			gps21TimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					if(hourOfDay<10&&minute<10){
						gps1Time="0"+String.valueOf(hourOfDay)+"0"+String.valueOf(minute);}
					else if (hourOfDay<10&&minute>9){
						gps1Time="0"+String.valueOf(hourOfDay)+String.valueOf(minute);
					}
					else if (hourOfDay>9&&minute<10){
						gps1Time=String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
					}
					else gps1Time=String.valueOf(hourOfDay)+String.valueOf(minute);
					
				}
			});
			gps22TimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					if(hourOfDay<10&&minute<10){
						gps2Time="0"+String.valueOf(hourOfDay)+"0"+String.valueOf(minute);}
					else if (hourOfDay<10&&minute>9){
						gps2Time="0"+String.valueOf(hourOfDay)+String.valueOf(minute);
					}
					else if (hourOfDay>9&&minute<10){
						gps2Time=String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
					}
					else gps2Time=String.valueOf(hourOfDay)+String.valueOf(minute);
				}
			});
		}
		else if (mark==10){
			oreder_tips.setVisibility(View.GONE);
			// Mark 10 shows the same time layout as mark 2, since jingzhitimeLinearLayout is that
			// view.
			jingzhitimeLinearLayout.setVisibility(View.VISIBLE);
			
		}
		else if (mark==11){
			oreder_tips.setVisibility(View.GONE);
			jztimeLinearLayout.setVisibility(View.VISIBLE);
			jz1TimePicker.setIs24HourView(true);
			jz2TimePicker.setIs24HourView(true);
			// Mark 11 seeds from the gps21 and gps22 pickers again, through their jz aliases, with
			// the same padding.
			if(jz1TimePicker.getCurrentHour()<10&&jz1TimePicker.getCurrentMinute()<10){
				gps1Time="0"+jz1TimePicker.getCurrentHour().toString()+"0"+jz1TimePicker.getCurrentMinute().toString();}
			else if (jz1TimePicker.getCurrentHour()>9&&jz1TimePicker.getCurrentMinute()<10){
				gps1Time=jz1TimePicker.getCurrentHour().toString()+"0"+jz1TimePicker.getCurrentMinute().toString();
			}
			else if (jz1TimePicker.getCurrentHour()<10&&jz1TimePicker.getCurrentMinute()>9){
				gps1Time="0"+jz1TimePicker.getCurrentHour().toString()+jz1TimePicker.getCurrentMinute().toString();
			}
			else gps1Time=jz1TimePicker.getCurrentHour().toString()+jz1TimePicker.getCurrentMinute().toString();
			if(jz2TimePicker.getCurrentHour()<10&&jz2TimePicker.getCurrentMinute()<10){
				gps2Time="0"+jz2TimePicker.getCurrentHour().toString()+"0"+jz2TimePicker.getCurrentMinute().toString();}
			else if (jz2TimePicker.getCurrentHour()>9&&jz2TimePicker.getCurrentMinute()<10){
				gps2Time=jz2TimePicker.getCurrentHour().toString()+"0"+jz2TimePicker.getCurrentMinute().toString();
			}
			else if (jz2TimePicker.getCurrentHour()<10&&jz2TimePicker.getCurrentMinute()>9){
				gps2Time="0"+jz2TimePicker.getCurrentHour().toString()+jz2TimePicker.getCurrentMinute().toString();
			}
			else gps2Time=jz2TimePicker.getCurrentHour().toString()+jz2TimePicker.getCurrentMinute().toString();
			jz1TimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					if(hourOfDay<10&&minute<10){
						gps1Time="0"+String.valueOf(hourOfDay)+"0"+String.valueOf(minute);}
					else if (hourOfDay<10&&minute>9){
						gps1Time="0"+String.valueOf(hourOfDay)+String.valueOf(minute);
					}
					else if (hourOfDay>9&&minute<10){
						gps1Time=String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
					}
					else gps1Time=String.valueOf(hourOfDay)+String.valueOf(minute);
					
				}
			});
			jz2TimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					if(hourOfDay<10&&minute<10){
						gps2Time="0"+String.valueOf(hourOfDay)+"0"+String.valueOf(minute);}
					else if (hourOfDay<10&&minute>9){
						gps2Time="0"+String.valueOf(hourOfDay)+String.valueOf(minute);
					}
					else if (hourOfDay>9&&minute<10){
						gps2Time=String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
					}
					else gps2Time=String.valueOf(hourOfDay)+String.valueOf(minute);
				}
			});
		}
		else if (mark==12){
			oreder_tips.setVisibility(View.GONE);
			jz2timeLinearLayout.setVisibility(View.VISIBLE);
			jz21TimePicker.setIs24HourView(true);
			jz22TimePicker.setIs24HourView(true);
			// Mark 12 does the same through its second set of aliases for those two pickers.
			if(jz21TimePicker.getCurrentHour()<10&&jz21TimePicker.getCurrentMinute()<10){				
				gps1Time="0"+jz21TimePicker.getCurrentHour().toString()+"0"+jz21TimePicker.getCurrentMinute().toString();}
			else if (jz21TimePicker.getCurrentHour()>9&&jz21TimePicker.getCurrentMinute()<10){
				gps1Time=jz21TimePicker.getCurrentHour().toString()+"0"+jz21TimePicker.getCurrentMinute().toString();
			}
			else if (jz21TimePicker.getCurrentHour()<10&&jz21TimePicker.getCurrentMinute()>9){
				gps1Time="0"+jz21TimePicker.getCurrentHour().toString()+jz21TimePicker.getCurrentMinute().toString();
			}
			else gps1Time=jz21TimePicker.getCurrentHour().toString()+jz21TimePicker.getCurrentMinute().toString();
			if(jz22TimePicker.getCurrentHour()<10&&jz22TimePicker.getCurrentMinute()<10){				
				gps2Time="0"+jz22TimePicker.getCurrentHour().toString()+"0"+jz22TimePicker.getCurrentMinute().toString();}
			else if (jz22TimePicker.getCurrentHour()>9&&jz22TimePicker.getCurrentMinute()<10){
				gps2Time=jz22TimePicker.getCurrentHour().toString()+"0"+jz22TimePicker.getCurrentMinute().toString();
			}			
			else if (jz22TimePicker.getCurrentHour()<10&&jz22TimePicker.getCurrentMinute()>9){
				gps2Time="0"+jz22TimePicker.getCurrentHour().toString()+jz22TimePicker.getCurrentMinute().toString();
			}
			else gps2Time=jz22TimePicker.getCurrentHour().toString()+jz22TimePicker.getCurrentMinute().toString();
			jz21TimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					if(hourOfDay<10&&minute<10){
						gps1Time="0"+String.valueOf(hourOfDay)+"0"+String.valueOf(minute);}
					else if (hourOfDay<10&&minute>9){
						gps1Time="0"+String.valueOf(hourOfDay)+String.valueOf(minute);
					}
					else if (hourOfDay>9&&minute<10){
						gps1Time=String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
					}
					else gps1Time=String.valueOf(hourOfDay)+String.valueOf(minute);
				}
			});
			jz22TimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					if(hourOfDay<10&&minute<10){
						gps2Time="0"+String.valueOf(hourOfDay)+"0"+String.valueOf(minute);}
					else if (hourOfDay<10&&minute>9){
						gps2Time="0"+String.valueOf(hourOfDay)+String.valueOf(minute);
					}
					else if (hourOfDay>9&&minute<10){
						gps2Time=String.valueOf(hourOfDay)+"0"+String.valueOf(minute);
					}
					else gps2Time=String.valueOf(hourOfDay)+String.valueOf(minute);
				}
			});
		}
		else if (mark==13){
			oreder_tips.setText(res.getString(R.string.mydialog_mark13));
		}
		else if (mark==14){
			oreder_tips.setText(res.getString(R.string.mydialog_mark14));
		}
		else if (mark==18){//设置监听电话
			oreder_tips.setVisibility(View.GONE);
			// The confirm handler requires this field to be non-empty after trimming.
			jiantingLinearLayout.setVisibility(View.VISIBLE);
		}
		else if (mark==19){
			oreder_tips.setVisibility(View.GONE);
			gpsLinearLayout.setVisibility(View.VISIBLE);
			try {
				// Preselects the radio matching the fetched glBtn; a value other than "0" or "1"
				// leaves both unchecked.
				if("1".equals(glBtn)){
					gps_modeBtn1.setChecked(true);
				}else if ("0".equals(glBtn)) {
					gps_modeBtn0.setChecked(true);
				}
			} catch (Exception e) {
			}
			// Checking a radio rewrites glBtn at once, and that is what AsyncSendOrder sends for
			// Biaoji 19.
			gps_modeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {								
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					 if (gps_modeBtn0.getId()==checkedId){
						 glBtn="0";
					}					 
					else if (gps_modeBtn1.getId()==checkedId){
						glBtn="1";
					  }			
				}
			});
			
		}
		else if (mark==20){
			oreder_tips.setText(res.getString(R.string.mydialog_mark3));
		}
		else if (mark==21){//获取设备时间间隔
			oreder_tips.setVisibility(View.GONE);
			shijianjiangeLinearLayout.setVisibility(View.VISIBLE);
			// Prefills the field with the interval read by AsyncGetDeviceIntervalToTWDAL, so the
			// user edits the current value.
			if (!"".equals(interval)) {
				shijianjiange_Time.setText(interval);
			}
		}
		// Each branch stores its input and sets Biaoji before execute, because doInBackground
		// reads those fields. A new AsyncSendOrder is made every time, since an AsyncTask instance
		// can be executed only once.
		builder.setPositiveButton(res.getString(R.string.mydialog_Confirm),
		    	new DialogInterface.OnClickListener()
		    {
		        public void onClick(DialogInterface dialog,
		            int which ){
		        	 if  (mark==18){
						 Biaoji=18;
						 
						 // An empty phone shows a toast and sends nothing.
						 if (!"".equals(jiantingPhone.getText().toString().trim())) {
							 
							 Jiantingphone=jiantingPhone.getText().toString().trim();
			    	       	 asyncSendOrder=new AsyncSendOrder();
			    	    	 asyncSendOrder.execute(0);
						}
						 else {
							 Toast.makeText(context,R.string.AsxOrderSetActivity_none,Toast.LENGTH_SHORT).show();
						 }
						
				    }
		       else if  (mark==19){
		    	   Biaoji=19;
		    	   System.out.println("---gl   "+glBtn);
		    	   asyncSendOrder=new AsyncSendOrder();
		    		 asyncSendOrder.execute(0);					
		         }
		       else if  (mark==20){
		    	   Biaoji=20;
		    	   asyncSendOrder=new AsyncSendOrder();
		    		 asyncSendOrder.execute(0);											
		         }
		       else if  (mark==21){
		    	   Biaoji=21;
		    	   // An empty interval sends nothing and shows no message.
		    	   if (!"".equals(shijianjiange_Time.getText().toString().trim())) {
		    		   Shijianjiange=shijianjiange_Time.getText().toString().trim();
					   asyncSendOrder=new AsyncSendOrder();
					    asyncSendOrder.execute(0);
				}
					}
		   }  	
		});
		builder.setNegativeButton(res.getString(R.string.mydialog_Cancel), 
		  new DialogInterface.OnClickListener()
		{	
		    public void onClick(DialogInterface dialog, int which){
			dialog.cancel();
		}
		});
		Dialog dialog=builder.create();
		dialog.show();
	} 
	/**
	 * Reads the launch extras, creates the DAL helpers and task objects, sets up the title bar and
	 * progress dialog, then fills the list and routes row taps.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.asxordersetlist);
		context=this;
		// Preferences file globalvariable; its only use is the TimeZone entry read by
		// getDeviceDetailThread.
		globalvariablesp=getSharedPreferences("globalvariable", MODE_PRIVATE);
		res=getResources();
		sosNumberAddDAL=new SOSNumberAddDAL();
		asyncSendOrder=new AsyncSendOrder();		
		
		executorService=Executors.newFixedThreadPool(THREADPOOL_SIZE);
		deviceDetailDAL=new DeviceDetailDAL();
		getDeviceDetailHandler=new GetDeviceDetailHandler();
		gPSLBSBtnDAL=new GPSLBSBtnDAL();
		// These task objects are replaced by fresh ones on each tap before execute, as each
		// AsyncTask runs once.
		asyncGPSLBSBtnDAL=new AsyncGPSLBSBtnDAL();
		getDeviceIntervalToTWDAL = new GetDeviceIntervalToTWDAL();
		asyncGetDeviceIntervalToTWDAL = new AsyncGetDeviceIntervalToTWDAL();
		Bundle bundle = getIntent().getExtras();
		deviceInt=bundle.getInt("deviceId");//获取设备编号
		deviceType=bundle.getString("deviceType");//获取设备型号
		deviceImei=bundle.getString("deviceImei");//获取设备IMEI
		Log.v("deviceType", "deviceType="+deviceType);
		mProgressDialogDownload=new ProgressDialog(context);
		mProgressDialogDownload.setMessage(res.getString(R.string.add_data));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);
		tittleCenterTxt=(TextView)findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.AsxOrderSetActivity_title);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn=(ImageView)findViewById(R.id.main_title_button_left);
		trackingBackBtn.setBackgroundResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		trackingBackBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		checkingListAdapter = new CheckingListAdapter();
		checkingListView = (ListView)findViewById(R.id.orderset_ListView);
		data = getData();	
		checkingListView.setAdapter(checkingListAdapter);
		// Positions 0 to 3 start setting screens with the row title and the device keys as extras
		// deviceImei and deviceInt. Position 4 opens the mark 18 dialog at once. Positions 5 and 6
		// start a fetch and show the spinner, and the fetch opens its dialog when done. Position 7
		// opens the mark 20 dialog.
		checkingListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against positions past the end of data.
				if (position <= data.size()-1) {
					Intent intent=new Intent();
					switch (position) {
					case 0:
						intent.setClass(TwOrderSetActivity.this, JiMiSOSNumberSettingActivity.class);
						// The title extra comes from a TwOrderSetActivity string, not from the
						// listText entry that labels the row.
						intent.putExtra("TitleText", getString(R.string.TwOrderSetActivity_listText1));		
						intent.putExtra("deviceImei", deviceImei);	
						intent.putExtra("deviceInt", deviceInt);	
						startActivity(intent);
						break;
					case 1:
						intent.setClass(TwOrderSetActivity.this, JiMiFamilyNumberSettingActivity.class);
						intent.putExtra("TitleText", getString(R.string.TwOrderSetActivity_listText2));		
						intent.putExtra("deviceImei", deviceImei);	
						intent.putExtra("deviceInt", deviceInt);	
						startActivity(intent);
						break;
					case 2:
						intent.setClass(TwOrderSetActivity.this, TwWhiteListActivity.class);
						intent.putExtra("TitleText", getString(R.string.TwOrderSetActivity_listText3));		
						intent.putExtra("deviceImei", deviceImei);	
						intent.putExtra("deviceInt", deviceInt);	
						startActivity(intent);
						break;
					case 3:
						intent.setClass(TwOrderSetActivity.this, TwStealthTimeSettingActivity.class);
						intent.putExtra("TitleText", getString(R.string.TwOrderSetActivity_listText4));		
						intent.putExtra("deviceImei", deviceImei);	
						intent.putExtra("deviceInt", deviceInt);	
						startActivity(intent);
						break;
					case 4:
						AlertDialog(getString(
								R.string.TwOrderSetActivity_listText5), 18);
						break;
					case 5:
				        	asyncGPSLBSBtnDAL=new AsyncGPSLBSBtnDAL();
				    		asyncGPSLBSBtnDAL.execute();	
				    		// Shown after execute; the task's onPostExecute dismisses it whatever
				    		// the result.
				    		mProgressDialogDownload.show();
				    		break;
					case 6:
					    asyncGetDeviceIntervalToTWDAL=new AsyncGetDeviceIntervalToTWDAL();
					   	asyncGetDeviceIntervalToTWDAL.execute();
					   	mProgressDialogDownload.show();
						break;
					case 7:
						AlertDialog(res.getString(
								R.string.AsxOrderSetActivity_listText25), 20);
						break;
					default:
						break;
					}
				}
			}
		});
	}
	/**
	 * Builds the eight row labels in display order, which must match the click switch. Indexes 21
	 * and 20 come last, so row 6 shows listText26, the string that titles the mark 21 interval
	 * dialog, and row 7 shows listText25, the title of the mark 20 dialog. It also assigns the
	 * data field directly.
	 */
	private List<String> getData() {
		data = new ArrayList<String>();
		data.add(getString(listText[13]));
		data.add(getString(listText[14]));
		data.add(getString(listText[15]));
		data.add(getString(listText[16]));
		data.add(getString(listText[17]));
		data.add(getString(listText[18]));
		data.add(getString(listText[21]));
		data.add(getString(listText[20]));
		return data;
	}
	/**
	 * Caches one inflated row per position in checkingViews and returns it on later calls,
	 * ignoring convertView, so a cached row keeps the label it was first built with.
	 */
	private class CheckingListAdapter extends BaseAdapter {
		private Map<Integer, View> checkingViews = new HashMap<Integer, View>();
		private String itemStr;
		@Override
		public int getCount() {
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
			if (checkingView == null) {
				checkingView = LayoutInflater.from(TwOrderSetActivity.this).inflate(
					R.layout.asxordersetlist_item, null);
				LinearLayout linearLayout=(LinearLayout)checkingView.findViewById(R.id.asxordersetLinearLayout);
				ImageView lin=(ImageView) checkingView.findViewById(R.id.lin);
				TextView nameTxt = (TextView) checkingView.findViewById(R.id.asxordersetTextView);
				itemStr = data.get(position).trim();
				// Rows 0 and 3 get their layout and label hidden but stay in the list and keep
				// their click actions; every other row shows its trimmed label.
				if(position!=0&&position!=3){
					nameTxt.setText(itemStr);
					}
				else{
					linearLayout.setVisibility(View.GONE);
					nameTxt.setVisibility(View.GONE);
				}
				// Only the last row, position 7, hides the lin image.
				if (position==7) {
					lin.setVisibility(View.GONE);
				}
			}
			return checkingView;
		}		
	}
	
	/**
	 * Sends through the default SmsManager. Text over 70 characters is split with divideMessage,
	 * and each part goes out as its own message with the same sent PendingIntent, which broadcasts
	 * the action SENT_SMS_ACTION.
	 */
	private void sendSMS(String phoneNumber, String message) {

		SmsManager sms = SmsManager.getDefault();

		Intent sentIntent = new Intent("SENT_SMS_ACTION");
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent,
				0);

		if (message.length() > 70) {
			ArrayList<String> msgs = sms.divideMessage(message);
			for (String msg : msgs) {
				sms.sendTextMessage(phoneNumber, null, msg, sentPI, null);
			}
		} else {
			sms.sendTextMessage(phoneNumber, null, message, sentPI, null);
		}
	}
	
	

	/**
	 * Toasts success when the broadcast's result code is RESULT_OK and failure for any other code,
	 * which is how SmsManager reports through a sent PendingIntent.
	 */
	private BroadcastReceiver sendMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			case RESULT_OK:
				Toast.makeText(context, R.string.AsxOrderSetActivity_sendSuccess,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(context, R.string.AsxOrderSetActivity_sendFailed, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads the device's current value with code "BP15" on a worker thread and returns the DAL
	 * state.
	 */
	class AsyncGPSLBSBtnDAL extends AsyncTask<Integer, Integer, Integer> {		
	     @Override
	     protected Integer doInBackground(Integer...params) {	    	
	    	  // A fresh DAL is kept in the field, so onPostExecute reads returnGPSLBSBtn from the
	    	  // same instance that did the request.
	    	  gPSLBSBtnDAL = new GPSLBSBtnDAL();
	    	  gPSLBSBtnDAL.getGPSLBSBtnDAL(context, deviceImei,"BP15");
	    	 return gPSLBSBtnDAL.returnState();
	     }
	     /**
	      * Only state 1 replaces glBtn; on any other state the mark 19 dialog still opens with the
	      * previous glBtn, and the spinner is dismissed either way.
	      */
	     @SuppressWarnings("deprecation")
		@Override
	     protected void onPostExecute(Integer result) {
	    	 if(result == 1){
	    		 glBtn = gPSLBSBtnDAL.returnGPSLBSBtn();
	    	 }
	    	 AlertDialog(getString(
							R.string.TwOrderSetActivity_listText6), 19);
	    	 mProgressDialogDownload.dismiss();
	     } 
	}
	
	/**
	 * Reads the device's interval with code "BP07" on a worker thread and returns the DAL state.
	 */
	class AsyncGetDeviceIntervalToTWDAL extends AsyncTask<Integer, Integer, Integer> {		
	     @Override
	     protected Integer doInBackground(Integer...params) {	    	
	    	  // Kept in the field so onPostExecute reads returnDeviceInterval from the same
	    	  // instance.
	    	  getDeviceIntervalToTWDAL = new GetDeviceIntervalToTWDAL();
	    	  getDeviceIntervalToTWDAL.GetDeviceIntervalToTWDAL(context, deviceImei,"BP07");
	    	 return getDeviceIntervalToTWDAL.returnState();
	     }
	     @SuppressWarnings("deprecation")
		@Override
	     protected void onPostExecute(Integer result) {
	    	 if(result == 1){
	    		 interval = getDeviceIntervalToTWDAL.returnDeviceInterval();
	    	 }
				AlertDialog(res.getString(
						R.string.AsxOrderSetActivity_listText26), 21);
				mProgressDialogDownload.dismiss();
	     } 
	}
		
	/**
	 * Runs the command chosen by Biaoji on a worker thread. Every branch calls
	 * SOSNumberAddDAL.sosNumberAdd with the device IMEI and number, a command code and a payload;
	 * "BP15" and "BP07" are the same codes the fetch tasks use to read.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, Integer> {		
		/**
		 * Stays -1 when Biaoji matches no branch, which onPostExecute reports as failure.
		 */
		int result=-1;
	     @Override
	     protected Integer doInBackground(Integer...params) {

		    // Each branch creates its own SOSNumberAddDAL and reads returnState from that
		    // instance.
		    if (Biaoji==18){
		    	sosNumberAddDAL=new SOSNumberAddDAL();
		    	 sosNumberAddDAL.sosNumberAdd(context,deviceImei,deviceInt,"BP60",Jiantingphone);
		    	 result= sosNumberAddDAL.returnState();
		    }
		    else if(Biaoji==19) {
		    	sosNumberAddDAL=new SOSNumberAddDAL();
		    	 sosNumberAddDAL.sosNumberAdd(context,deviceImei,deviceInt,"BP15",glBtn);	
		    	 result= sosNumberAddDAL.returnState();
			}else if(Biaoji==20) {
				sosNumberAddDAL=new SOSNumberAddDAL();
				// This command carries an empty payload.
				sosNumberAddDAL.sosNumberAdd(context,deviceImei,deviceInt,"BP61","");	
		    	 result= sosNumberAddDAL.returnState();
			}else if (Biaoji==21) {
				sosNumberAddDAL=new SOSNumberAddDAL();
				sosNumberAddDAL.sosNumberAdd(context,deviceImei,deviceInt,"BP07",Shijianjiange);	
		    	 result= sosNumberAddDAL.returnState();
			}
	    	 return result;
	     }
	     @Override
	     protected void onPostExecute(Integer result) {
	    	 // Only state 1 counts as success.
	    	 if(result==1){
	    		 Toast.makeText(context,R.string.AsxOrderSetActivity_Success,Toast.LENGTH_SHORT).show();
	    	 }else  Toast.makeText(context,R.string.AsxOrderSetActivity_Failed,Toast.LENGTH_SHORT).show();
	    	 super.onPostExecute(result);
	     } 
	}	
	 /**
	   * 获取车辆信息子线程
	   */
	  class getDeviceDetailThread implements Runnable
	  {
			
	   /**
	    * Prepares a Looper so this worker thread can run a message loop, fetches device detail
	    * with the saved TimeZone preference (empty when unset), then posts to
	    * getDeviceDetailHandler. That handler was created in onCreate on the main thread, so
	    * handleMessage runs there. Looper.loop() then blocks this thread until its looper quits.
	    */
	   public void run()
	   {
	    Looper.prepare();
	    try {
	     	
	    	deviceDetailDAL.getDeviceDetailData(context, deviceInt,globalvariablesp.getString("TimeZone", ""));
	     // The message is blank; the handler takes the results from deviceDetailDAL, not from the
	     // message.
	     Message msg = getDeviceDetailHandler.obtainMessage();
	     getDeviceDetailHandler.sendMessage(msg);
	    }
	    catch (Exception ex) {
	     ex.printStackTrace();   
	    }
	    Looper.loop();
	   }
	  }
	  /**
	   * 获取车辆信息
	   */
	  class GetDeviceDetailHandler extends Handler
	  {
	   /**
	    * State 0 stores the fetched model; any other state dismisses the spinner and shows the
	    * text caseData maps that state to. An exception shows the connection error toast and
	    * closes the activity.
	    */
	   public void handleMessage(Message msg)
	   {
	    try {
	    
	    	 state = deviceDetailDAL.returnState();
	     if (state == 0){
	    	 
	    	 deviceDetailModel = deviceDetailDAL.returnDeviceDetailModel();
	    	 mProgressDialogDownload.dismiss();
		    }else
	     {
		    
	   	  mProgressDialogDownload.dismiss();
	   	  toastStr = caseData.returnStr(context, "state", state);
	     Toast.makeText(context, toastStr, 5000).show();
	     }
	    } catch (Exception e)
	    {
	    	e.printStackTrace();
	     mProgressDialogDownload.dismiss(); 
	     Toast.makeText(context, R.string.login_not_connect_host, 5000).show();
	     finish();
	    }
	   }
	  }
}
