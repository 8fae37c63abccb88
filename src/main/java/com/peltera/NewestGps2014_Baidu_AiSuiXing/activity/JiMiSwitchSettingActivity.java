/*
 * Shows five on/off alert switches for the device whose ID is stored under "DeviceID" in the
 * "globalvariable" preferences, and changes them on that device. Each resume loads the device's
 * settings in the background, and the adapter sets each row's switch from the loaded model.
 * Flipping a switch runs AsyncSendOrder; if the server returns a command ID, AsyncGetResponse
 * polls for the device's answer and then reloads the settings. On failure the switch is turned
 * back with isUserSelect cleared, so the listener sends nothing for that change. One progress
 * dialog covers every step, and cancelling it cancels all three tasks.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetDeviceSettingDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetResponseDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceSettingModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.SlipButton;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiMiSwitchSettingActivity extends Activity {

	private ImageView trackingBackBtn;
	
	private List<String> data;
	private ListView checkingListView;
	private CheckingListAdapter checkingListAdapter;
	/**
	 * Row order fixes both the command number sent (position + 4, so 4 to 8) and the model field
	 * read (ChangeCard, LowPower, BlindZone, PowerOn, PowerOff).
	 */
	private static String[] listText = { "换卡提醒", "低电提醒", "盲区提醒","开机提醒","关机提醒" };
	private PopupWindow popupWindow;
	private TextView tittleCenterTxt;


	private Context context;
	private SharedPreferences globalvariablesp;
	
	/**
	 * Holds -1 when no device ID has been stored; the value is passed on to the DAL calls
	 * unchecked.
	 */
	private int deviceIDInt;
	
	
	private ProgressDialog mProgressDialogSend;
	private AsyncSendOrder asyncSendOrder;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private AsyncGetResponse asyncGetResponse;
	private String commandID;
	private GetResponseDAL getResponseDAL;
	
	/**
	 * Kept so a failed send, a timeout, a missing reply or a cancel can turn this switch back.
	 */
	SlipButton currentSlipButton ; //当前被用户点击的chaxunButton
	/**
	 * Switch state read when the user touched it; a revert sets the opposite of this value.
	 */
	private boolean switchboolean = false;
	
	private boolean isUserSelect = true ;//更新界面引起的onSwitch事件触发是非用户选择
	
	private AsyncGetDeviceSetting asyncGetDeviceSetting;
	
	private GetDeviceSettingDAL getDeviceSettingDAL;
	private DeviceSettingModel  deviceSettingModel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimiswitchsettingview);
		
		globalvariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		
		context = this ;
		checkingListAdapter = new CheckingListAdapter();
		// These first instances exist so that onCancel and onPause can call cancel() without null
		// checks; an AsyncTask runs only once, so every run below creates a new one.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceSetting = new AsyncGetDeviceSetting();
		deviceSettingModel = new DeviceSettingModel();
		
		init();
		getData();
			
		checkingListView.setAdapter(checkingListAdapter);
		
		
		mProgressDialogSend = new ProgressDialog(context);   
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));  
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		// Lets the back key cancel the dialog, which fires the listener below.
		mProgressDialogSend.setCancelable(true);
		
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
				asyncGetDeviceSetting.cancel(true);
				
				// no switch has been touched yet when the initial load is cancelled
				if (currentSlipButton != null) {
					isUserSelect = false ;
					// Clearing isUserSelect first means the listener skips sending for this
					// programmatic change.
					currentSlipButton.setSwitchState(!switchboolean);
				}
			}
		});
		
	}
	
	/**
	 * Shows titleText in a modal popup centred on the screen; both buttons only dismiss it, and
	 * mark 100, passed by every caller here, hides the cancel button.
	 */
	private void NormalpopoFilterMenu(String titleText,int mark) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_nomal, null, true);

		TextView titleTxt = (TextView) layout.findViewById(R.id.dialog_title);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		Button cancle = (Button) layout.findViewById(R.id.cancle);
		if(mark==100){
			cancle.setVisibility(View.GONE);
		}
		titleTxt.setText(titleText);

		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		

		// Each call replaces the field, so later dismiss calls reach only the newest popup.
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		

		// The title view is only needed as an anchor that supplies a window token.
		popupWindow.showAtLocation(tittleCenterTxt, Gravity.CENTER, 0,0);// 两个0为位置参数
		popupWindow.update();
	}
	
	private void init() {
		
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("信息中心");
		tittleCenterTxt.setVisibility(View.VISIBLE);
		
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}); 

		checkingListView = (ListView) findViewById(R.id.checkingListView);

	}

	/**
	 * The adapter's row count and labels come from this list, one entry per label in listText.
	 */
	private List<String> getData() {
		data = new ArrayList<String>();
		data.add(listText[0]);
		data.add(listText[1]);
		data.add(listText[2]);
		data.add(listText[3]);
		data.add(listText[4]);
		return data;

	}

	@Override
	protected void onResume() {
		
		// Runs on every resume, so coming back to the screen reloads the switches from the device
		// settings.
		asyncGetDeviceSetting = new AsyncGetDeviceSetting();
		asyncGetDeviceSetting.execute(0);
		
		// The dialog stays up until onPostExecute dismisses it or the user cancels it.
		mProgressDialogSend.show();
		
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		try {
			// cancel(true) may interrupt a running doInBackground; cancelled tasks do not reach
			// onPostExecute, so no UI is touched after the pause.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
			asyncGetDeviceSetting.cancel(true);
		} catch (Exception e) {
		}
		super.onPause();
	}
	
	/**
	 * 异步获取DeviceSetting
	 */
	class AsyncGetDeviceSetting extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			
			
			// The fetch runs off the UI thread; the model is read out only in onPostExecute.
			getDeviceSettingDAL = new GetDeviceSettingDAL();
			getDeviceSettingDAL.getGetDeviceSettingData(context, deviceIDInt);
			
			return 0 ;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// This model is read only when a row is first built, since getView returns cached
			// rows.
			deviceSettingModel = getDeviceSettingDAL.returnDeviceSettingModel();
			
			checkingListAdapter.notifyDataSetChanged();
			if (mProgressDialogSend.isShowing()) {
				mProgressDialogSend.dismiss();
			}		
		}
	}
	
	
	
	/**
	 * 每5S轮询获取
	 * 
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String result = "";
			// Polls up to 12 times with a 5 s sleep after each empty reply, so it gives up after
			// about 60 s. "Error" ends the loop at once as a timeout, and any other non-empty
			// reply is taken as the device's answer. A cancelled task polls no more.
			for (int i = 1; i <= 12 && !isCancelled(); i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, commandID);
				result = getResponseDAL.returnStateStr(context);

				if (result.trim().equals("Error")) {
					result = "网络连接超时....";
					break;
				} else if (result.trim().length() > 0) {
					break;
				} else {
					try {
						// An interrupt from cancel(true) lands here, and the isCancelled() check
						// then ends the loop.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {

			try {
				// Reached only for a reply or for the timeout text; an empty string means all 12
				// polls came back empty.
				if (resultStr.trim().length() > 0) {

					// Compares with the exact text set in doInBackground for "Error".
					if(resultStr.equals("网络连接超时....")){
						isUserSelect = false ;
						currentSlipButton.setSwitchState(!switchboolean);
						
					}else{
						// A real reply means the device answered, so the settings are loaded again
						// to refresh the switches.
						asyncGetDeviceSetting = new AsyncGetDeviceSetting();
						asyncGetDeviceSetting.execute(0);
					}
					
					NormalpopoFilterMenu(resultStr,100);
					
					mProgressDialogSend.dismiss();
				} else {
					isUserSelect = false ;
					currentSlipButton.setSwitchState(!switchboolean);
					
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	
	
	/**
	 * 异步发送指令
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// params[0] is the command number and params[1] the value sent as text; for example,
			// turning on the third row runs execute(6,1) and so sends 6 with "1".
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			sendDeviceCommandDAL.sendDeviceCommand(context, deviceIDInt,
					params[0], ""+params[1], "", "");

			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {

			try {
				// These four texts mean failure; any other reply is taken as the command ID to
				// poll with.
				if (resultStr.trim().equals("设备不在线!")
						|| resultStr.trim().equals("DeviceID无效")
						|| resultStr.trim().equals("设备无返回") || resultStr.trim().equals("Error")) {

					if (resultStr.trim().equals("Error")) {

						// "Error" is shown as a network timeout instead of the raw text.
						NormalpopoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(resultStr,100);
						mProgressDialogSend.dismiss();
					}

					isUserSelect = false ;
					currentSlipButton.setSwitchState(!switchboolean);
					
				} else {
					// Shared with AsyncGetResponse, which reads it on every poll.
					commandID = resultStr;

					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
				}
			} catch (Exception e) {
				
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	
	
	

	/**
	 * checkingListAdapter为listView的内容适配器
	 */
	private class CheckingListAdapter extends BaseAdapter {
		/**
		 * One view per position, built once and never rebuilt; convertView is ignored, so rows
		 * keep their own switch and listener.
		 */
		private Map<Integer, View> checkingViews = new HashMap<Integer, View>();
		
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			View checkingView = checkingViews.get(position);
			// The switch state is set from deviceSettingModel only here, when the row is first
			// created.
			if (checkingView == null) {
				checkingView = LayoutInflater.from(JiMiSwitchSettingActivity.this)
						.inflate(R.layout.jimiswitchsettinglistitemview, null);

				TextView SwitchName = (TextView) checkingView
						.findViewById(R.id.SwitchName);
				
				itemStr = data.get(position).trim();
				SwitchName.setText(itemStr);
				final SlipButton slipButton = (SlipButton) checkingView
						.findViewById(R.id.SlipButton);
				
				
				switch(position){
				case 0:
					// A model value of 1 means on; any other value shows the switch off.
					if(deviceSettingModel.ChangeCard==1){
						slipButton.setSwitchState(true);
					}else{
						slipButton.setSwitchState(false);
					}
					break;
				case 1:
					if(deviceSettingModel.LowPower==1){
						slipButton.setSwitchState(true);
					}else{
						slipButton.setSwitchState(false);
					}
					break;
				case 2:
					if(deviceSettingModel.BlindZone==1){
						slipButton.setSwitchState(true);
					}else{
						slipButton.setSwitchState(false);
					}
					break;
				case 3:
					if(deviceSettingModel.PowerOn==1){
						slipButton.setSwitchState(true);
					}else{
						slipButton.setSwitchState(false);
					}
					break;
				case 4:
					if(deviceSettingModel.PowerOff==1){
						slipButton.setSwitchState(true);
					}else{
						slipButton.setSwitchState(false);
					}
					break;
				}
				
				slipButton.setOnSwitchListener(new SlipButton.OnSwitchListener() {
					
					@Override
					public void onSwitched(boolean isSwitchOn) {
				
						// A programmatic revert arrives here with isUserSelect false and so sends
						// no command.
						if(isUserSelect){
							mProgressDialogSend.show();
							
							currentSlipButton = slipButton ;
							// Saved before the send so a later failure can turn this switch back.
							switchboolean = slipButton.getSwitchState();
							// On sends the value 1 and off sends 0, to command number position +
							// 4.
							if(isSwitchOn){
								switch(position){
								case 0:
									asyncSendOrder = new AsyncSendOrder();
									asyncSendOrder.execute(4,1);
									break;
								case 1:
									asyncSendOrder = new AsyncSendOrder();
									asyncSendOrder.execute(5,1);
									break;
								case 2:
									asyncSendOrder = new AsyncSendOrder();
									asyncSendOrder.execute(6,1);
									break;
								case 3:
									asyncSendOrder = new AsyncSendOrder();
									asyncSendOrder.execute(7,1);
									break;
								case 4:
									asyncSendOrder = new AsyncSendOrder();
									asyncSendOrder.execute(8,1);
									break;
								}
							}else{
								switch(position){
								case 0:
									asyncSendOrder = new AsyncSendOrder();
									asyncSendOrder.execute(4,0);
									break;
								case 1:
									asyncSendOrder = new AsyncSendOrder();
									asyncSendOrder.execute(5,0);
									break;
								case 2:
									asyncSendOrder = new AsyncSendOrder();
									asyncSendOrder.execute(6,0);
									break;
								case 3:
									asyncSendOrder = new AsyncSendOrder();
									asyncSendOrder.execute(7,0);
									break;
								case 4:
									asyncSendOrder = new AsyncSendOrder();
									asyncSendOrder.execute(8,0);
									break;
								}
							}
						}
						
						// Reset on every call so only the one change that follows a revert is
						// skipped.
						isUserSelect = true ;
					}
				});
				
				
				
			}
			return checkingView;
		}
		private String itemStr;
	}

}
