/*
 * Lets the user read and set three SOS phone numbers for a device, identified by the IMEI and
 * number passed in the launching intent. Tapping the query or confirm text, or resuming the
 * screen, sets orderMark, then starts a fresh AsyncSendOrder that captures it and shows a spinner
 * the user can't cancel. The task calls the query or add DAL on a background thread and then, on
 * the main thread, fills the three fields or shows a toast before it dismisses the spinner. A
 * ScreenListener started in onResume clears the solution flag when the screen turns off or is
 * unlocked, which stops later resumes from querying again.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetResponseDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SOSQueryForJiMiDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ScreenListener;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ScreenListener.ScreenStateListener;
import com.peltera.NewestGps2014_Google_Kids_care.R;

//精米SOS号码设置
public class JiMiSOSNumberSettingActivity extends Activity {
	private ImageView button_Back;
	private EditText sos1,sos2,sos3;
	private TextView textview_title, getSOSnumber,confirmText;
	private AsyncGetResponse asyncGetResponse;
	private AsyncSendOrder asyncSendOrder;
	private ScreenListener screenListener;
	private ProgressDialog mProgressDialogSend;
	private SharedPreferences globalvariablesp;
	private Context context;
	private SOSNumberAddDAL sosNumberAddDAL;
	private GetResponseDAL getResponseDAL;
	private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
	/**
	 * orderMark selects which request the next AsyncSendOrder makes. It is read once, when that
	 * task is constructed, and is read live by AsyncGetResponse.onPostExecute.
	 */
	private String orderMark="",deviceImei="",Phone;
	private int deviceInt;
	private PopupWindow popupWindow;
	/**
	 * Starts true, so the first onResume queries the device. The screen-off and unlock callbacks
	 * set it false, and nothing in this class sets it back to true.
	 */
	private boolean solution=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimisosnumbersetting);
		context = this;
		screenListener=new ScreenListener(context);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		// The launching intent must carry extras, or getExtras returns null and the next line
		// throws. A missing deviceInt reads as 0.
		Bundle extras = getIntent().getExtras();
		deviceImei = extras.getString("deviceImei");
		deviceInt=extras.getInt("deviceInt");
		sosNumberAddDAL=new SOSNumberAddDAL();
		sosQueryForJiMiDAL=new SOSQueryForJiMiDAL();
		getResponseDAL=new GetResponseDAL();
		asyncSendOrder=new AsyncSendOrder();
		asyncGetResponse=new AsyncGetResponse();
		
		initView();
		
	}

	private void initView(){
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Because the spinner is not cancelable, the back key never reaches onCancel. Back presses
		// go to onKeyListener instead, which calls dismissDialog.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
		
		sos1=(EditText)findViewById(R.id.sos1);
		sos2=(EditText)findViewById(R.id.sos2);
		sos3=(EditText)findViewById(R.id.sos3);
		
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		
		getSOSnumber = (TextView) findViewById(R.id.getSOSnumber);
		getSOSnumber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each task takes orderMark when it is created, so it must be set before the task is
				// made; a later tap or resume does not change a task already made.
				orderMark="SOSQueryForJiMi";
				asyncSendOrder = new AsyncSendOrder();
				asyncSendOrder.execute(0);
				mProgressDialogSend.show();
			}
		});
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderMark="SOSNumberAdd";
				asyncSendOrder = new AsyncSendOrder();
				asyncSendOrder.execute(0);
				mProgressDialogSend.show();
			}
		});
		
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				screenListener.unregisterListener();
				finish();
			}
		});
	}
	
	/**
	 * Does nothing once the activity is finishing. Otherwise, if the spinner is up, it hides it
	 * and asks both tasks to stop. A background call already in progress may still finish, but
	 * cancel(true) means onCancelled runs instead of onPostExecute.
	 */
	public void dismissDialog() {
		if (isFinishing())
			return;
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			// Returning false passes the key on to the dialog's own handling, which does nothing
			// more because the dialog is not cancelable.
			return false;
		}
	};
	
	@Override
	public void onBackPressed() {
		// While a request is pending, back only closes the spinner and stops the tasks, and the
		// activity stays open.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} 
		else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Shows a centered, focusable popup with titleText as its message. A mark of 100 hides the
	 * cancel button and leaves only confirm, which dismisses the popup. popupWindow holds the most
	 * recently shown popup.
	 */
	private void NormalpopoFilterMenu(String titleText,int mark) {
		LayoutInflater Inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View menuView = Inflater.inflate(R.layout.dialog_nomal, null, true);
		TextView titleTxt = (TextView) menuView.findViewById(R.id.dialog_title);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		if (mark==100){
			cancle.setVisibility(View.GONE);
		}
		titleTxt.setText(titleText);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();	
			}
		});						
		popupWindow = new PopupWindow(menuView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();		
	}
	
	@Override
	protected void onResume() {
		screenListener.begin(new ScreenStateListener(){
			@Override
			public void onScreenOn() {
				Log.v("-----", "开屏");
			}
			@Override
			public void onScreenOff() {
				solution=false;Log.v("-----", "锁屏");
			}
			@Override
			public void onUserPresent() {
				solution=false;Log.v("-----", "解屏");
			}
		});
		// Runs the automatic query on resume, including the first resume after onCreate, unless a
		// screen-off or unlock callback has fired at some earlier point.
		if (solution) {
			solution=true;
			orderMark="SOSQueryForJiMi";
			asyncSendOrder = new AsyncSendOrder();
			asyncSendOrder.execute(0);
			mProgressDialogSend.show();
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The system back key closes the screen without the title button, so the listener is
		// stopped here too.
		screenListener.unregisterListener();
		super.onDestroy();
	}
	
	class AsyncSendOrder extends AsyncTask<Integer, Integer, Integer> {
		// The request this task makes, as orderMark was when it was created.
		private final String mark=orderMark;
		
		@Override
		protected Integer doInBackground(Integer... params) {
			int state=-1;
			if (mark.equals("SOSQueryForJiMi")) {
				sosQueryForJiMiDAL = new SOSQueryForJiMiDAL();
				// A new DAL is stored in the field on each run so that onPostExecute can read the
				// reply phones from it.
				sosQueryForJiMiDAL.sosQueryForJiMi(context, deviceInt,"BP11");
				state = sosQueryForJiMiDAL.returnState();
			}else if (mark.equals("SOSNumberAdd")) {
				sosNumberAddDAL = new SOSNumberAddDAL();
				// Sends the three trimmed fields joined by commas and keeps empty ones: 111, a
				// blank field and 333 give "111,,333".
				sosNumberAddDAL.sosNumberAdd(context, deviceImei, deviceInt,"BP11",
						sos1.getText().toString().trim()+","+ sos2.getText().toString().trim()+","+sos3.getText().toString().trim());
				state = sosNumberAddDAL.returnState();
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer state) {
			try {
				// A state of 1 means success. A state of -1 means mark matched neither
				// request.
				if (state == 1) {
					if (mark.equals("SOSNumberAdd")) {
						Toast.makeText(context, "设置成功!", Toast.LENGTH_SHORT).show();
						Log.v("设置SOS成功", "----------");
					}else {
						try {
							// Read from the field, which the latest query task set in
							// doInBackground.
							Phone=sosQueryForJiMiDAL.returnSosPhone();
							// Three comma-separated numbers are expected, e.g. "111,222,333", and
							// empty slots are kept: "111,," empties the second and third fields. A
							// shorter or null reply throws inside this try and shows the error. Fields
							// set before the throw keep the new value, and the rest keep their old value.
							String[] sosPhone=Phone.split(",", -1);
							sos1.setText(sosPhone[0]);
							sos2.setText(sosPhone[1]);
							sos3.setText(sosPhone[2]);
							Log.v("获取SOS成功", "Phone="+Phone);
						} catch (Exception e) {
							Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
						}
					}
					mProgressDialogSend.dismiss();
				} else {
					Toast.makeText(context, "失败!", Toast.LENGTH_SHORT).show();
					mProgressDialogSend.dismiss();
					Log.v("SOS失败", "----------");
				}
			}catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
			
		}
	}
	
	/**
	 * Polls for a reply to the id in params[0], with up to 12 attempts five seconds apart, so
	 * about a minute at most. It stops early on a non-empty reply and turns "Error" into the
	 * timeout text. After 12 empty replies it returns an empty string.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String resultStr="";
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				resultStr = getResponseDAL.returnStateStr(context);
				if (resultStr.trim().equals("Error")) {
					resultStr="网络连接超时....";break;
				}else if (resultStr.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5 * 1000);//5秒更新一次
					} catch (InterruptedException e) {
						// An interrupt, such as one from cancel(true), ends this wait early, and
						// the loop then goes on to its next attempt.
						e.printStackTrace();
					}
				}
			}
			return resultStr;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().length() > 0) {
					// Uses the current orderMark, not a task's own mark. A query reply such as
					// "SEESOS:111,222,333#" has its prefix and trailing # stripped, giving 111,
					// 222 and 333. The timeout text and replies to other requests go to the popup
					// instead.
					if (orderMark.equals("SOSQueryForJiMi")&&!resultStr.equals("网络连接超时....")) {
						String[] str=resultStr.split(",");
						sos1.setText(str[0].replace("SEESOS:", ""));
						sos2.setText(str[1]);
						sos3.setText(str[2].replace("#", ""));
						Toast.makeText(context, "获取SOS号码成功....", Toast.LENGTH_SHORT).show();
					}else {
						NormalpopoFilterMenu(resultStr,100);
					}
					mProgressDialogSend.dismiss();
				} else {
					// Reached when the result is empty or blank, meaning every attempt came back
					// with nothing.
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			}catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
}
