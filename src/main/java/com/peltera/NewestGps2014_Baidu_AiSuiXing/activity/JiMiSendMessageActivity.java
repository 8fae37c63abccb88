/*
 * Sends a text message of up to 68 characters to the device whose DeviceID is saved in the
 * "globalvariable" preferences. The send button refuses empty input; otherwise it starts a new
 * AsyncSendOrder and shows a cancelable spinner, and cancelling the spinner asks both tasks to
 * stop. The task calls SendDeviceCommandDAL off the main thread and shows the reply string in a
 * popup, treating four known replies as failures and anything else as success. A TextWatcher keeps
 * a count of remaining characters and trims input beyond the limit.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetResponseDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2014_Google_Kids_care.R;

public class JiMiSendMessageActivity extends Activity {
	private EditText messageEdit;
	private ProgressDialog mProgressDialogSend;
	private ImageView button_Back;
	private TextView sendText, wordLimitText, textview_title;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private SharedPreferences globalvariablesp;
	private Context context;
	private AsyncGetResponse asyncGetResponse;
	private PopupWindow popupWindow;
	private AsyncSendOrder asyncSendOrder;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimisendmessagelayout);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		getResponseDAL = new GetResponseDAL();
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelable, so the back key closes the spinner and onCancel below asks both tasks to
		// stop. cancel(true) means onCancelled runs instead of their onPostExecute.
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		
		initView();

	}

	private void initView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText("信息中心");
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wordLimitText = (TextView) findViewById(R.id.wordLimitText);
		messageEdit = (EditText) findViewById(R.id.messageEdit);
		messageEdit.addTextChangedListener(textWatcher);

		sendText = (TextView) findViewById(R.id.sendText);
		sendText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is refused, so a message made of spaces is sent as
				// typed.
				if (messageEdit.getText().toString().equals("")) {
					Toast.makeText(context,"发送信息不能为空...", Toast.LENGTH_SHORT).show();
				} else {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(0);
					mProgressDialogSend.show();
				}
			}
		});
	}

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
	
	/**
	 * charSequence holds the text passed to the watcher's last callback. editStart and editEnd
	 * hold the selection read in afterTextChanged.
	 */
	private CharSequence charSequence;
	private int editStart, editEnd;

	TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			charSequence = s;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows 68 minus the length of charSequence, so a length of 60 gives 8.
			wordLimitText.setText("您还可以输入" + (68 - charSequence.length()) + "个字");
			charSequence = s;
		}

		public void afterTextChanged(Editable s) {
			editStart = messageEdit.getSelectionStart();
			editEnd = messageEdit.getSelectionEnd();
			messageEdit.setTextColor(Color.BLACK);
			// Over the limit, one character is removed: the one before the cursor when nothing is
			// selected, or the selection plus the character before it. For example, typing a 69th
			// character at the end leaves the cursor at 69, so the range 68 to 69, the new
			// character, is deleted and the text turns red.
			if (charSequence.length() > 68) {
				Toast.makeText(JiMiSendMessageActivity.this,"你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				messageEdit.setTextColor(Color.RED);
			}
		}
	};

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends the typed text with the DeviceID from preferences, or -1 if none is saved. The
			// reply comes back as a string from returnStateStr.
			sendDeviceCommandDAL.sendDeviceCommand(context,globalvariablesp.getInt("DeviceID", -1), 3,messageEdit.getText().toString(),"","");
			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// Three device replies and "Error" count as failure. "Error" is shown as a network
				// timeout and the others are shown as they are. Any other string, an empty one
				// included, is shown as a successful send.
				if (resultStr.trim().equals("设备不在线!")|| resultStr.trim().equals("DeviceID无效") || resultStr.trim().equals("设备无返回") || resultStr.trim().equals("Error")) {
					if (resultStr.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(resultStr, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					NormalpopoFilterMenu("信息发送成功！", 100);
					mProgressDialogSend.dismiss();
				}
			}catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
			
		}
	}
	
	/**
	 * Polls for a reply to the id in params[0], with up to 12 attempts five seconds apart. A
	 * non-empty reply ends it early and "Error" becomes the timeout text. 12 empty replies return
	 * an empty string, which onPostExecute shows as the no-return message.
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
						// An interrupt, such as one from cancel(true), ends this wait early, and
						// the loop then carries on with its next attempt.
						Thread.sleep(5 * 1000);//5秒更新一次
					} catch (InterruptedException e) {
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
					NormalpopoFilterMenu(resultStr,100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			}catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	
}
