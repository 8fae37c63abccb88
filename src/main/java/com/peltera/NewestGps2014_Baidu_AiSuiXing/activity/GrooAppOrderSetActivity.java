/*
 * Shows a list of commands for a tracking device and sends each one to the device's phone number
 * as a text message. onResume loads the device details on a pool thread through DeviceDetailDAL,
 * and a handler on the main thread keeps the resulting model, whose phone number every command
 * needs. Tapping a row sets orderMark and opens a dialog built by AlertDialog, prefilled from the
 * shared preferences; confirming sends the command through sendSMS. When the send-result broadcast
 * reports success, the receiver reads orderMark and the values the dialog stored in fields, and
 * writes them to the preferences for the next prefill.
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
import android.net.Uri;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceDetailDAL;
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
 * @Title：GrooAppOrderSetActivity
 * @Description：GrooApp命令设置
 *
 */
public class GrooAppOrderSetActivity extends Activity {
	private ProgressDialog mProgressDialogDownload;
	private List<String> data;
	private DeviceDetailDAL deviceDetailDAL;
	private DeviceDetailModel deviceDetailModel;
	private SharedPreferences globalvariablesp;
	private Context context;
	private ExecutorService executorService;
	/**
	 * Size of the fixed pool that runs the detail loads; onResume submits one load each time the
	 * screen resumes.
	 */
	private static int THREADPOOL_SIZE = 5;
	private Handler getDeviceDetailHandler;
	private int deviceInt;
	private int state;
	private String deviceType;
	private CaseData caseData;
	private String toastStr;
	private AppData appData;
	private TextView tittleCenterTxt;
	private ImageView trackingBackBtn;
	/**
	 * Set by each row tap before its dialog opens, and read later by the send-result receiver to
	 * choose what to save. It stays -1 until the first tap. For -1 and for marks 5, 6, 8 and 9,
	 * the receiver saves nothing.
	 */
	private Integer orderMark = -1;
	private CheckingListAdapter checkingListAdapter;
	private ListView checkingListView;
	private String deviceImei;
	private Resources res;
	/**
	 * getData picks entries from this array in its own order, so a row position is not an index
	 * into this array. For example, row 1 shows listText[7].
	 */
	private static int[] listText = { R.string.GroopAppOrderSetActivity_listText1,
			R.string.GroopAppOrderSetActivity_listText2, R.string.GroopAppOrderSetActivity_listText3,
			R.string.GroopAppOrderSetActivity_listText4, R.string.GroopAppOrderSetActivity_listText5,
			R.string.GroopAppOrderSetActivity_listText6, R.string.GroopAppOrderSetActivity_listText7,
			R.string.GroopAppOrderSetActivity_listText8, R.string.GroopAppOrderSetActivity_listText9,
			R.string.GroopAppOrderSetActivity_listText10 };// 各项命令
	/**
	 * These fields are written by the dialog, either by its radio listeners or when it is
	 * confirmed, and are read by the send-result receiver once the message has gone out.
	 */
	private String gpsswitch;// gps开关
	private String dianmingcishu;// 点名次数
	private String dianmingjiange;// 点名间隔
	private String dianmingswitch;// 点名开关
	private String shijianjiange;// 是时间间隔
	private String baojinghaoma1;// 是报警号码1
	private String baojinghaoma2;// 是报警号码2
	private String baojinghaoma3;// 是报警号码3
	private String gongzuomoshi;// 工作模式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.asxordersetlist);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		res = getResources();
		// Loads run off the main thread here; their results come back through
		// getDeviceDetailHandler.
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		deviceDetailDAL = new DeviceDetailDAL();
		caseData = new CaseData();
		// The handler is created on the main thread, so handleMessage runs there and may safely
		// dismiss dialogs and show toasts.
		getDeviceDetailHandler = new GetDeviceDetailHandler();
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry these extras, because getExtras is dereferenced without
		// a null check.
		deviceInt = extras.getInt("deviceId");
		deviceType = extras.getString("deviceType");
		deviceImei = extras.getString("deviceImei");
		Log.v("deviceType", "deviceType=" + deviceType);
		// This registers for the same action string that sendSMS attaches to each outgoing
		// message, so send results come back here and the values sent are saved for the prefill.
		this.registerReceiver(this.sendMessage, new IntentFilter("SENT_SMS_ACTION"));
		// The data list must exist before initView builds the adapter, because getCount reads it.
		getData();
		initView();
	}

	private void initView() {
		// The dialog is built here, shown by onResume and dismissed by the handler. Since it
		// cannot be cancelled, it stays up until a load result arrives.
		mProgressDialogDownload = new ProgressDialog(GrooAppOrderSetActivity.this);
		mProgressDialogDownload.setMessage(res.getString( R.string.add_data));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.AsxOrderSetActivity_title);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setBackgroundResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		checkingListAdapter = new CheckingListAdapter();
		checkingListView = (ListView) findViewById(R.id.orderset_ListView);
		checkingListView.setAdapter(checkingListAdapter);

		checkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// data holds nine rows, so positions 0 to 8 pass this check, and each one matches
				// a case below in getData's order.
				if (position <= data.size() - 1) {
					switch (position) {
					case 0:// 基本信息

						Intent intentDeviceDetail = new Intent(context, DeviceDetailActivity.class);
						// The device ID is passed through the shared preferences rather than the
						// intent. Because commit writes synchronously, the value is stored before
						// the next screen starts.
						globalvariablesp.edit()
								.putInt("DeviceID", deviceInt)
								.commit();
						startActivity(intentDeviceDetail);
						break;
					case 1:// 设置工作模式
							// Rows pass a mark that differs from their position; here row 1 opens
							// the work-mode dialog with mark 7. The mark chosen decides both the
							// dialog section and the command sent.
							orderMark = 7;
							AlertDialog(res.getString( R.string.GroopAppOrderSetActivity_listText8), 7,
									globalvariablesp.getString("gongzuomoshi", ""));
						break;

					case 2:// 报警号码
							orderMark = 4;// orderMark是一个全局变量 方便其它的调用
							AlertDialog(res.getString( R.string.GroopAppOrderSetActivity_listText5), 4,
									globalvariablesp.getString("baojinghaoma", ""));
						break;

					case 3:// 时间间隔
							orderMark = 3;
							AlertDialog(res.getString( R.string.GroopAppOrderSetActivity_listText4), 3,
									globalvariablesp.getString("shijianjiange", ""));
						break;

					case 4:// GPS开关
							orderMark = 1;
							AlertDialog(res.getString( R.string.GroopAppOrderSetActivity_listText2), 1,
									globalvariablesp.getString("gpsswitch", ""));

						break;
					case 5:
							orderMark = 8;
							// Marks 8, 9, 5 and 6 show a confirmation text only, so they receive
							// no saved value to prefill.
							AlertDialog(res.getString( R.string.GroopAppOrderSetActivity_listText9), 8, "");
						break;
					case 6:
							orderMark = 9;
							AlertDialog(res.getString( R.string.GroopAppOrderSetActivity_listText10),
									9, "");
						break;
					case 7://  拨打事件监听电话
							orderMark = 5;
							AlertDialog(res.getString( R.string.GroopAppOrderSetActivity_listText6),
									5, "");
						break;
					case 8://  出厂设置
							orderMark = 6;
							AlertDialog(res.getString( R.string.GroopAppOrderSetActivity_listText7),
									6, "");
						break;
				}
			}

		}});
	}

	/**
	 * @Title：AlertDialog
	 * @Description：设置弹窗
	 */
	private void AlertDialog(String title, final int mark, String str) {

		// One layout holds every section. Each branch below makes its own section visible and
		// hides the tip text, while marks 5, 6, 8 and 9 keep the tip and set its text instead.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.grooappdialog, null);
		TextView oreder_tips = (TextView) view.findViewById(R.id.oreder_tips);// 提示
		LinearLayout grooOrderset1 = (LinearLayout) view.findViewById(R.id.grooOrderset1);// 根据传来的mark值 来控制哪种指令
																							// 这是GPS开关
		final RadioGroup grooOrderset1RadioGroup = (RadioGroup) view.findViewById(R.id.grooOrderset1RadioGroup);
		final RadioButton grooOrderset1RadioButton1 = (RadioButton) view.findViewById(R.id.grooOrderset1RadioButton1);
		final RadioButton grooOrderset1RadioButton2 = (RadioButton) view.findViewById(R.id.grooOrderset1RadioButton2);

		LinearLayout grooOrderset2 = (LinearLayout) view.findViewById(R.id.grooOrderset2);// 点名开关和间隔次数
		final RadioGroup grooOrderset2RadioGroup = (RadioGroup) view.findViewById(R.id.grooOrderset2RadioGroup);
		final RadioButton grooOrderset2RadioButton1 = (RadioButton) view.findViewById(R.id.grooOrderset2RadioButton1);
		final RadioButton grooOrderset2RadioButton2 = (RadioButton) view.findViewById(R.id.grooOrderset2RadioButton2);
		final EditText grooOrderset2EditText = (EditText) view.findViewById(R.id.grooOrderset2EditText);
		final EditText grooOrderset2EditText2 = (EditText) view.findViewById(R.id.grooOrderset2EditText2);
		LinearLayout grooOrderset3 = (LinearLayout) view.findViewById(R.id.grooOrderset3);// 时间间隔
		final EditText grooOrderset3EditText = (EditText) view.findViewById(R.id.grooOrderset3EditText);

		LinearLayout grooOrderset4 = (LinearLayout) view.findViewById(R.id.grooOrderset4);// 报警号码1、2、3
		final EditText grooOrderset4EditText1 = (EditText) view.findViewById(R.id.grooOrderset4EditText1);
		final EditText grooOrderset4EditText2 = (EditText) view.findViewById(R.id.grooOrderset4EditText2);
		final EditText grooOrderset4EditText3 = (EditText) view.findViewById(R.id.grooOrderset4EditText3);

		LinearLayout grooOrderset5 = (LinearLayout) view.findViewById(R.id.grooOrderset5);// 设置工作模式
		final RadioGroup grooOrderset5RadioGroup = (RadioGroup) view.findViewById(R.id.grooOrderset5RadioGroup);
		final RadioButton grooOrderset5RadioButton1 = (RadioButton) view.findViewById(R.id.grooOrderset5RadioButton1);
		final RadioButton grooOrderset5RadioButton2 = (RadioButton) view.findViewById(R.id.grooOrderset5RadioButton2);
		final RadioButton grooOrderset5RadioButton3 = (RadioButton) view.findViewById(R.id.grooOrderset5RadioButton3);

		builder.setTitle(title); // 标题
		builder.setView(view);
		if (mark == 1) {
			oreder_tips.setVisibility(View.GONE);
			grooOrderset1.setVisibility(View.VISIBLE);
			// Attached before the saved choice is checked, so that the choice shown is the one sent;
			// with none shown, nothing is sent.
			gpsswitch = null;
			grooOrderset1RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup arg0, int id) {
					if (grooOrderset1RadioButton1.getId() == id) {
						gpsswitch = "0";
					} else if (grooOrderset1RadioButton2.getId() == id) {
						gpsswitch = "1";
						// Because checking a saved "1" below also fires this listener, the toast
						// appears as soon as the dialog opens with GPS saved as on.
						Toast.makeText(context, R.string.GroopAppOrderSetActivity_toast, Toast.LENGTH_SHORT).show();
					}
				}
			});
			// 判断开关是哪个状态
			if (!"".equals(str)) {
				if ("0".equals(str)) {
					grooOrderset1RadioButton1.setChecked(true);
				} else if ("1".equals(str)) {
					grooOrderset1RadioButton2.setChecked(true);
				}
			}
		} else if (mark == 2) {
			oreder_tips.setVisibility(View.GONE);
			grooOrderset2.setVisibility(View.VISIBLE);
			if (!"".equals(str)) {// 判断模式是哪个状态
				// A saved value such as "1,5,30" checks the second button and fills the two fields
				// with 5 and 30. Any missing part throws an index exception, which is caught, so
				// that field is left empty.
				String[] dianming = str.split(",");
				try {
					if ("0".equals(dianming[0])) {
						grooOrderset2RadioButton1.setChecked(true);
					} else if ("1".equals(dianming[0])) {
						grooOrderset2RadioButton2.setChecked(true);
					}
				} catch (Exception e) {
				}
				try {
					grooOrderset2EditText.setText(dianming[1]);
				} catch (Exception e) {
				}
				try {
					grooOrderset2EditText2.setText(dianming[2]);
				} catch (Exception e) {
				}
			}

			grooOrderset2RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					if (grooOrderset2RadioButton1.getId() == arg1) {// 关
						dianmingswitch = "0";
					} else if (grooOrderset2RadioButton2.getId() == arg1) {// 开
						dianmingswitch = "1";
					}
				}
			});
		} else if (mark == 3) {
			oreder_tips.setVisibility(View.GONE);
			grooOrderset3.setVisibility(View.VISIBLE);
			if (!"".equals(str)) {
				grooOrderset3EditText.setText(str);
			}

		} else if (mark == 4) {
			oreder_tips.setVisibility(View.GONE);
			grooOrderset4.setVisibility(View.VISIBLE);
			if (!"".equals(str)) {
				// Java's split drops trailing empty strings. A saved "111,222," therefore yields
				// two parts, sos[2] throws and is caught, and the third field stays empty.
				String[] sos = str.split(",");// 遍历出3个号码来
				try {
					grooOrderset4EditText1.setText(sos[0]);
				} catch (Exception e) {
				}
				try {
					grooOrderset4EditText2.setText(sos[1]);
				} catch (Exception e) {
				}
				try {
					grooOrderset4EditText3.setText(sos[2]);
				} catch (Exception e) {
				}

			}

		} else if (mark == 5) {
			oreder_tips.setText(res.getString( R.string.groodialog_end_mark5));
		} else if (mark == 6) {
			oreder_tips.setText(res.getString( R.string.groodialog_end_mark6));
		} else if (mark == 7) {
			oreder_tips.setVisibility(View.GONE);
			grooOrderset5.setVisibility(View.VISIBLE);
			// As with the GPS switch, attached before the saved mode is checked.
			gongzuomoshi = null;
			grooOrderset5RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					if (grooOrderset5RadioButton1.getId() == arg1) {
						gongzuomoshi = "0";
					} else if (grooOrderset5RadioButton2.getId() == arg1) {
						gongzuomoshi = "1";
					} else if (grooOrderset5RadioButton3.getId() == arg1) {
						gongzuomoshi = "2";
					}
				}
			});
			if (!"".equals(str)) {// 判断模式是哪个状态
				try {
					if ("0".equals(str)) {
						grooOrderset5RadioButton1.setChecked(true);
					} else if ("1".equals(str)) {
						grooOrderset5RadioButton2.setChecked(true);
					} else if ("2".equals(str)) {
						grooOrderset5RadioButton3.setChecked(true);
					}
				} catch (Exception e) {
				}
			}
		} else if (mark == 8) {
			oreder_tips.setText(res.getString( R.string.groodialog_end_mark8));
		}else if (mark == 9) {
			oreder_tips.setText(res.getString( R.string.groodialog_end_mark9));
		}

		// The dialog closes after either button, even when the phone-number check below stops the
		// send.
		builder.setPositiveButton(res.getString( R.string.mydialog_Confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//在判断是否设置了电话号码; no model means the details did not load
				if(deviceDetailModel == null || "".equals(deviceDetailModel.phone)) {
					Toast.makeText(context,
							R.string.Please_setting_phone,
							Toast.LENGTH_LONG).show();
					return;
				}
				if (mark == 1 && gpsswitch != null) {
					// 发送指令
					Log.i("mark1", "开关=" + gpsswitch);
					sendSMS(deviceDetailModel.phone, "*gps#000000#" + gpsswitch + "#");// 关/开GPS
				} else if (mark == 2) {
					// 发送指令
					Log.i("mark2", "开关=" + dianmingswitch + ",次数=" + grooOrderset2EditText.getText().toString().trim()
							+ ",间隔=" + grooOrderset2EditText2.getText().toString().trim());
					// The values are copied into fields before sending so the receiver can save
					// them once the send succeeds.
					dianmingcishu = grooOrderset2EditText.getText().toString().trim();
					dianmingjiange = grooOrderset2EditText2.getText().toString().trim();
					sendSMS(deviceDetailModel.phone, "*dm#000000#" + dianmingswitch + "#"
							+ grooOrderset2EditText.getText().toString().trim() + "#"
							+ grooOrderset2EditText2.getText().toString().trim() + "#");
				} else if (mark == 3) {
					// 发送指令
					Log.i("mark3", "时间间隔=" + grooOrderset3EditText.getText().toString().trim());
					shijianjiange = grooOrderset3EditText.getText().toString().trim();
					sendSMS(deviceDetailModel.phone,
							"*time#000000#" + grooOrderset3EditText.getText().toString().trim() + "#");
				} else if (mark == 4) {
					// 发送指令
					Log.i("mark4", "号码1=" + grooOrderset4EditText1.getText().toString().trim() + ",号码2="
							+ grooOrderset4EditText2.getText().toString().trim() + ",号码3="
							+ grooOrderset4EditText3.getText().toString().trim());
					baojinghaoma1 = grooOrderset4EditText1.getText().toString().trim();
					baojinghaoma2 = grooOrderset4EditText2.getText().toString().trim();
					baojinghaoma3 = grooOrderset4EditText3.getText().toString().trim();
					// With numbers 111 and 222 and an empty third field, this sends
					// "*sos#a#111#222##".
					sendSMS(deviceDetailModel.phone, "*sos#a#" + grooOrderset4EditText1.getText().toString().trim()
							+ "#" + grooOrderset4EditText2.getText().toString().trim() + "#"
							+ grooOrderset4EditText3.getText().toString().trim() + "#");
				} else if (mark == 5) {
					// 拨打号码
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					// ACTION_CALL dials the device's number directly rather than opening the
					// dialer, which needs the call-phone permission.
					intent.setData(Uri.parse("tel:" + deviceDetailModel.phone));
					startActivity(intent);
				} else if (mark == 6) {
					// 设置
					sendSMS(deviceDetailModel.phone, "*reset#000000#");

				} else if (mark == 7 && gongzuomoshi != null) {
					// 发送指令
					Log.i("mark7", "工作模式=" + gongzuomoshi);
					sendSMS(deviceDetailModel.phone, "*workmode#000000#" + gongzuomoshi + "#");
				} else if (mark == 8) {
					// 发送指令
					sendSMS(deviceDetailModel.phone, "*reward#000000#1#");
				} else if (mark == 9) {
					// 发送指令
					 sendSMS(deviceDetailModel.phone, "*punish#000000#1#");
				}
			}
		});

		builder.setNegativeButton(res.getString( R.string.mydialog_Cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	private class CheckingListAdapter extends BaseAdapter {

		/**
		 * Each row view is cached by position and the convertView argument is ignored, so each
		 * position is inflated only once while the adapter lives.
		 */
		private Map<Integer, View> checkingViews = new HashMap<>();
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

			// The label is set only when the view is first inflated. A later change to data would
			// not show in a row that is already cached.
			View checkingView = checkingViews.get(position);
			if (checkingView == null) {
				checkingView = LayoutInflater.from(GrooAppOrderSetActivity.this)
						.inflate(R.layout.asxordersetlist_item, null);
				TextView nameTxt = (TextView) checkingView.findViewById(R.id.asxordersetTextView);
				itemStr = data.get(position).trim();
				nameTxt.setText(itemStr);
			}
			return checkingView;
		}

	}

	class GetDeviceDetailHandler extends Handler {
		public void handleMessage(Message msg) {
			try {
				// A state of 0 means the load succeeded. Any other code is turned into a message
				// by caseData, and the model is left as it was.
				state = deviceDetailDAL.returnState();
				if (state == 0) {
					deviceDetailModel = deviceDetailDAL.returnDeviceDetailModel();
					mProgressDialogDownload.dismiss();
				} else {
					mProgressDialogDownload.dismiss();
					toastStr = caseData.returnStr(context, "state", state);
					Toast.makeText(context, toastStr, 5000).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				mProgressDialogDownload.dismiss();
				Toast.makeText(context, R.string.login_not_connect_host, 5000).show();
				finish();
			}
		}
	}

	class getDeviceDetailThread implements Runnable {
		public void run() {
			// This gives the pool thread its own looper, once: the pool runs later loads on the same
			// threads. Nothing is posted to it, so it is not looped, and the thread is freed for the
			// next load when run returns.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			try {
				// The stored time zone is passed along, with an empty string used when none is
				// saved.
				deviceDetailDAL.getDeviceDetailData(context, deviceInt, globalvariablesp.getString("TimeZone", ""));
				// The message carries no payload; the handler reads the state and model from the
				// shared deviceDetailDAL after this call has filled them.
				Message msg = getDeviceDetailHandler.obtainMessage();
				getDeviceDetailHandler.sendMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 获取数据放list
	private List<String> getData() {
		// Each call rebuilds the list. The order of these additions defines the row positions that
		// the click switch in initView relies on.
		data = new ArrayList<>();
		data.add(getString(listText[0]));// 基本信息
		data.add(getString(listText[7]));// 设置工作模式
		data.add(getString(listText[4]));// 报警号码
		data.add(getString(listText[3]));// 时间间隔
		data.add(getString(listText[1]));// gps开关
		data.add(getString(listText[8]));
		data.add(getString(listText[9]));
		data.add(getString(listText[5]));//  拨打事件监听电话
		data.add(getString(listText[6]));//  出厂设置

		return data;
	}

	// 发送短信
	private void sendSMS(String phoneNumber, String message) {
		SmsManager sms = SmsManager.getDefault();
		Intent sentIntent = new Intent("SENT_SMS_ACTION");
		// Every message uses the same broadcast action, so all send results arrive at the receiver
		// registered in onCreate.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
		// Messages longer than 70 characters are split by divideMessage and sent part by part with
		// the same PendingIntent, so the receiver runs once for each part.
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
	 * This receiver only reports the send result with a toast and saves nothing.
	 */
	private BroadcastReceiver sendmessage = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(context, R.string.AsxOrderSetActivity_sendSuccess, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(context, R.string.AsxOrderSetActivity_sendFailed, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Success is checked through getResultCode; only then are the dialog's values saved, under the
	 * keys the row taps read for prefill.
	 */
	private BroadcastReceiver sendMessage = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				// orderMark still holds the last row tapped. If another row is tapped before the
				// result arrives, the values are saved for that newer mark.
				if (orderMark == 1) {// 保存gps状态
					globalvariablesp.edit().putString("gpsswitch", gpsswitch).commit();
				} else if (orderMark == 2) {// 保存点名
					globalvariablesp.edit().putString("dianming",
							dianmingswitch + "," + dianmingcishu + "," + dianmingjiange).commit();
				} else if (orderMark == 3) {// 时间间隔
					globalvariablesp.edit().putString("shijianjiange", shijianjiange).commit();
				} else if (orderMark == 4) {// 报警号码1、2、3
					// For example, numbers 111, 222 and 333 are saved as "111,222,333", which the
					// mark-4 dialog splits back into its three fields.
					globalvariablesp.edit().putString("baojinghaoma", baojinghaoma1 + "," + baojinghaoma2 + "," + baojinghaoma3).commit();
				} else if (orderMark == 7) {// 工作模式
					globalvariablesp.edit().putString("gongzuomoshi", gongzuomoshi).commit();
				}
				Toast.makeText(context, R.string.AsxOrderSetActivity_sendSuccess, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(context, R.string.AsxOrderSetActivity_sendFailed, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// The details are reloaded on every resume and the spinner is shown until the handler
		// dismisses it, so the phone number reflects any change made on the detail screen.
		executorService.submit(new getDeviceDetailThread());
		mProgressDialogDownload.show();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// shutdown lets a load that is already running finish, but accepts no new ones.
		executorService.shutdown();
		super.onDestroy();
	}
}
