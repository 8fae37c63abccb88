/*
 * Lets the user fetch and set up to three family numbers of a tracking device, identified by the
 * IMEI and numeric id passed in the launching intent. Each request runs in an AsyncSendOrder task,
 * which picks its server call from orderMark as it stood when the task was built. A successful
 * BP83 send chains a BP05 query whose reply fills the number fields. onResume starts that send by
 * itself while solution is true, and the screen callbacks clear it. A non-cancelable progress
 * dialog covers requests, and back dismisses it and cancels the tasks.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.FamilyNumberSetForJiMiDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetResponseDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SOSQueryForJiMiDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ScreenListener;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ScreenListener.ScreenStateListener;
import com.peltera.NewestGps2014_Google_Kids_care.R;

public class JiMiFamilyNumberSettingActivity extends Activity {

	/**
	 * Sent with both set commands (BP05 and BP83); the BP05 query passes only deviceInt.
	 */
	private String deviceImei = null;
	private int deviceInt;

	private ImageView button_Back;
	private TextView textview_title;

	private EditText sos1;
	private EditText sos2;
	private EditText sos3;
	private EditText name1;
	private EditText name2;
	private EditText name3;
	
	private Context context;

	/**
	 * Chooses the request the next AsyncSendOrder makes: "XiaFaSoSNum" (BP83 with empty payload),
	 * "SOSNumberAdd" (BP05 set with the numbers) or "SOSQueryForJiMi" (BP05 query).
	 * AsyncGetResponse reads it when its result arrives rather than capturing it.
	 */
	private String orderMark = "";

	private SOSQueryForJiMiDAL familyNumberQueryForJiMiDAL;
	private FamilyNumberSetForJiMiDAL familyNumberSetForJiMiDAL;
	private GetResponseDAL getResponseDAL;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private ProgressDialog mProgressDialogSend;

	private SharedPreferences globalvariablesp;

	private PopupWindow popupWindow;

	private String QinPhone;
	private TextView getFamilynumber;
	private TextView confirmText;
	// -----------屏幕状态监听-----------------
	private ScreenListener screenListener;
	/**
	 * Gates the automatic send in onResume; it starts true and only the screen callbacks change
	 * it, always to false, so after the screen goes off or is unlocked later resumes send nothing
	 * until the activity is created again.
	 */
	private boolean solution = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimifamilynumbersetting);

		context = this;
		// -----------------------------屏幕状态监听----------------------------------------
		screenListener = new ScreenListener(context);
		globalvariablesp = getSharedPreferences("globalvariable",
				MODE_PRIVATE);
		
		// Extras are used without a null check, so the launching intent must carry them; a missing
		// deviceInt reads as 0.
		Bundle extras = getIntent().getExtras();
		deviceImei = extras.getString("deviceImei");
		deviceInt = extras.getInt("deviceInt");
		familyNumberSetForJiMiDAL = new FamilyNumberSetForJiMiDAL();
		familyNumberQueryForJiMiDAL = new SOSQueryForJiMiDAL();
		getResponseDAL = new GetResponseDAL();
		// Creating both tasks here gives the cancel calls in dismissDialog and the cancel listener
		// a non-null target before any request; asyncGetResponse is assigned only here.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		initView();
	}

	// 绑定控件
	private void initView() {
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend
				.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Being non-cancelable, the dialog does not close on back by itself; onKeyListener
		// dismisses it instead, and onCancel runs only if cancel() is called on the dialog.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						asyncSendOrder.cancel(true);
						asyncGetResponse.cancel(true);
					}
				});
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		sos1 = (EditText) findViewById(R.id.sos1);
		sos2 = (EditText) findViewById(R.id.sos2);
		sos3 = (EditText) findViewById(R.id.sos3);
		name1=(EditText) findViewById(R.id.name1);
		name2=(EditText) findViewById(R.id.name2);
		name3=(EditText) findViewById(R.id.name3);
		// ------------------------标题--------------------------
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		//------------------------亲情号码查询------------
		getFamilynumber=(TextView) findViewById(R.id.getSOSnumber);
		
		getFamilynumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				orderMark = "XiaFaSoSNum";
				// A new task per tap, since an AsyncTask runs only once; the field then points at
				// the newest task, so dismissDialog cancels only that one and an earlier running
				// task still completes.
				asyncSendOrder = new AsyncSendOrder();
				asyncSendOrder.execute(0);
				mProgressDialogSend.show();
				
			}
		});
		//-------------------------亲情号码设置----------------
		confirmText=(TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the three number fields are sent; the name fields are not part of this
				// request.
				orderMark = "SOSNumberAdd";
        		asyncSendOrder = new AsyncSendOrder();
        		asyncSendOrder.execute(0);
        		mProgressDialogSend.show();
			}
		});
		//-----------------------返回键--------------
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);

		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The screen listener registered in onResume is unregistered here before leaving,
				// and in onDestroy when the system back key closes the screen.
				screenListener.unregisterListener();
				finish();
			}
		});

	}

	private OnKeyListener onKeyListener = new OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			// Returning false leaves the event unconsumed, so the dialog's own key handling still
			// runs.
			return false;
		}
	};

	public void dismissDialog() {
		if (isFinishing())
			return;
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// A cancelled AsyncTask does not reach onPostExecute, so no toast or popup follows
			// this dismissal.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	@Override
	public void onBackPressed() {
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else
			super.onBackPressed();
	}

	/**
	 * Polls for the device's reply using the id in params[0]; an "Error" state ends polling with
	 * the timeout message, any other non-blank state is returned as is, and no reply returns an
	 * empty string.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String state, str = "";
			// 最多轮询12次，每次间隔5秒
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				state = getResponseDAL.returnStateStr(context);
				if (state.trim().equals("Error")) {
					str = "网络连接超时....";
					break;
				} else if (state.trim().length() > 0) {
					str = state;
					break;
				}
				try {
					// Runs after every empty reply including the twelfth, so a silent device costs
					// 12 sleeps (60 seconds) plus request time; an interrupt from cancel(true) is
					// caught and polling goes on.
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return str;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().length() > 0) {
					// Only a query reply is parsed into name and number pairs; any other text,
					// including the timeout message, goes to the popup.
					if (orderMark.equals("SOSQueryForJiMi")
							&& !resultStr.equals("网络连接超时....")) {
						// 返回格式: 名称,号码;名称,号码;名称,号码
						String str[] = resultStr.split(";");
						try{
							String str1[] = str[0].split(",");
							name1.setText(str1[0]);
							sos1.setText(str1[1]);
						}catch(Exception e){
							
						}
						try{
						String str2[] = str[1].split(",");
						name2.setText(str2[0]);
						sos2.setText(str2[1]);
						}catch(Exception e){
							
						}
						try{
						String str3[] = str[2].split(",");
						name3.setText(str3[0]);
						sos3.setText(str3[1]);
						}catch(Exception e){
							
						}
						Toast.makeText(context, "获取亲情号码成功....", Toast.LENGTH_SHORT)
								.show();
					} else {
						NormalpopoFilterMenu(resultStr, 100);
					}
						mProgressDialogSend.dismiss();
					} else {
					// An empty result means every poll came back blank.
					NormalpopoFilterMenu(context.getResources().getString(
							R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, Integer> {
		// The request this task makes, as orderMark was when it was created, so a later tap or
		// resume does not turn a queued or running task into another request.
		private final String mark = orderMark;

		@Override
		protected Integer doInBackground(Integer... params) {
			int resultState = -1;
			if (mark.equals("SOSQueryForJiMi")) {
				familyNumberQueryForJiMiDAL = new SOSQueryForJiMiDAL();
				familyNumberQueryForJiMiDAL.sosQueryForJiMi(context,
						deviceInt, "BP05");
				System.out.println("----deviceInt   "+deviceInt+"   "+deviceImei);
				resultState = familyNumberQueryForJiMiDAL.returnState();
			} else if (mark.equals("SOSNumberAdd")) {
				familyNumberSetForJiMiDAL = new FamilyNumberSetForJiMiDAL();
				familyNumberSetForJiMiDAL.familyNumberSetForJiMi(context,
						deviceImei, deviceInt, "BP05",
						sos1.getText().toString().trim()+","+sos2.getText().toString().trim()+","+sos3.getText().toString().trim());
				resultState = familyNumberSetForJiMiDAL.returnState();
			}
			else if(mark.equals("XiaFaSoSNum")){
				familyNumberSetForJiMiDAL = new FamilyNumberSetForJiMiDAL();
				familyNumberSetForJiMiDAL.familyNumberSetForJiMi(context,
						deviceImei, deviceInt, "BP83", "");
				resultState = familyNumberSetForJiMiDAL.returnState();
			}
			return resultState;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Integer resultState) {
			try {
				// Only 1 counts as success; any other value, including the initial -1 when
				// mark matches no branch, takes the failure path.
				if (resultState == 1) {
					if (mark.equals("SOSNumberAdd")) {
						Toast.makeText(context, "设置成功!", Toast.LENGTH_SHORT)
								.show();
						Log.v("设置亲情号码成功", "----------");
					} else if(mark.equals("XiaFaSoSNum")){
						// 下发成功后再查询亲情号码
						orderMark = "SOSQueryForJiMi";
                		// The new task takes its mark from orderMark when constructed, so
                		// orderMark must be set on the line above first; the dismiss after this
                		// branch hides the dialog while the query runs.
                		asyncSendOrder = new AsyncSendOrder();
                		asyncSendOrder.execute(0);
					}else {
						// QinPhone holds three comma-separated numbers, empty ones kept, so "a,,"
						// empties the second and third fields; if it cannot be read, the fields
						// keep their old text, and the success toast is shown anyway.
						try{
							QinPhone = familyNumberQueryForJiMiDAL
								.returnQinPhone();
						// Example: "111" sets sos1, then str[1] throws, so sos2 and sos3 keep
						// their old text and the success toast still shows.
						String str[] = QinPhone.split(",", -1);
						sos1.setText(str[0]);
						sos2.setText(str[1]);
						sos3.setText(str[2]);
						}catch(Exception e){
							
						}
						Toast.makeText(context, "获取亲情号码成功!",
								Toast.LENGTH_SHORT).show();
						Log.v("获取亲情号码成功", "QinPhone=" + QinPhone);
					}
					mProgressDialogSend.dismiss();
				} else {
					// A failed BP83 send gets its own please-wait message instead of the generic
					// failure toast.
					if(mark.equals("XiaFaSoSNum")){
						Toast.makeText(context, "设备正在响应，请稍候!",
								Toast.LENGTH_SHORT).show();
					}else{
					Toast.makeText(context, "失败!", Toast.LENGTH_SHORT).show();
					}
					mProgressDialogSend.dismiss();
					Log.v("获取亲情号码失败", "----------");
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Shows a centered, focusable popup titled with str; mark 100 hides the cancel button, leaving
	 * OK, which dismisses whatever popup the popupWindow field holds when clicked. Each call
	 * replaces that field.
	 */
	@SuppressWarnings("deprecation")
	private void NormalpopoFilterMenu(String str, int mark) {

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_nomal, null, true);
		TextView title = (TextView) contentView.findViewById(R.id.dialog_title);
		Button btnOK = (Button) contentView.findViewById(R.id.confirm);
		Button btnNO = (Button) contentView.findViewById(R.id.cancle);

		if (mark == 100) {
			btnNO.setVisibility(View.GONE);
		}
		title.setText(str);

		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// textview_title only supplies the window to attach to; CENTER with zero offsets places
		// the popup in the middle of the screen.
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	@Override
	protected void onResume() {
		// ----------------------注册监听动作...............
		screenListener.begin(new ScreenListenerAction());
		if (solution) {
			solution = true;
			// Each resume while solution is true sends BP83 again, so returning from another
			// screen repeats the send-then-query sequence.
			orderMark = "XiaFaSoSNum";
    		asyncSendOrder = new AsyncSendOrder();
    		asyncSendOrder.execute(0);
    		mProgressDialogSend.show();

		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		screenListener.unregisterListener();
		super.onDestroy();
	}

	// --------------------------屏幕状态监听----------------------------
	private class ScreenListenerAction implements ScreenStateListener {

		@Override
		public void onScreenOn() {
			Log.v("-----", "开屏");
		}

		@Override
		public void onScreenOff() {
			// Clearing solution here and on unlock stops the onResume that follows a screen-off or
			// unlock from sending again.
			solution = false;
			Log.v("-----", "锁屏");
		}

		@Override
		public void onUserPresent() {// 解锁时会回调此方法
			solution = false;
			Log.v("-----", "解屏");
		}
	}

}
