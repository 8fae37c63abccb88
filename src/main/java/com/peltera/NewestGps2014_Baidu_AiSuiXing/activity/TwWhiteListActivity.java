/*
 * Lets the user read and edit a device's whitelist of up to fifteen name and phone-number pairs.
 * Reading starts on the first resume and on the get button: an AsyncSendOrder built while
 * orderMark is "SOSQueryForJiMi" fetches entries through GetBMDToTWDAL and copies each one into
 * the matching pair of fields. The confirm button packs all fifteen pairs into cmdvalue and sends
 * them as a "BP17" command through SendCommandBMDToTWDAL. Both flows share one progress dialog
 * whose cancel stops the current tasks. orderMark must be set before a task is built, because the
 * task keeps the value it had at that moment.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetBMDToTWDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetResponseDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.SendCommandBMDToTWDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.WhiteListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ScreenListener;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ScreenListener.ScreenStateListener;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;

/**
 * The screen expects the extras "deviceImei" and "deviceInt" and an optional "TitleText". onCreate
 * reads the extras bundle directly, so the launching intent must carry one.
 */
public class TwWhiteListActivity extends Activity {
	private GetBMDToTWDAL getBMDToTWDAL;
	private SendCommandBMDToTWDAL sendCommandBMDToTWDAL;
	private ArrayList<WhiteListModel> whiteList;
	private GetResponseDAL getResponseDAL;
	/**
	 * Picks the request for the next AsyncSendOrder: "SOSQueryForJiMi" to read or "SOSNumberAdd"
	 * to write. AsyncGetResponse reads the field's current value only when its result arrives.
	 */
	private String orderMark = "";
	private String deviceImei;
	private int deviceInt;

	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;

	private ProgressDialog mProgressDialogSend;
	private LinearLayout backgroundLinearLayout;
	private SharedPreferences globalvariablesp;
	/**
	 * The packed whitelist sent on confirm. setWhiteNuberValue rebuilds it before each send.
	 */
	private String cmdvalue = "";
	/**
	 * Starts true and is only ever set false, by a screen-off or unlock event. While it is true,
	 * each onResume starts a fresh query.
	 */
	private boolean solution = true;

	
	private TextView textview_title;
	private TextView getWhiteList;// 获取白名单按钮
	private TextView confirmText;// 确认键
	/**
	 * sosN and nameN together form slot N, from 1 to 15. N is the "0001".."0015" index sent on
	 * confirm and the commandID matched when a query returns.
	 */
	private EditText sos1, sos2, sos3, sos4, sos5, sos6, sos7, sos8, sos9,
			sos10, sos11, sos12, sos13, sos14, sos15;
	private EditText name1, name2, name3, name4, name5, name6, name7, name8,
			name9, name10, name11, name12, name13, name14, name15;
	/**
	 * Holds only the latest popup. Each NormalpopoFilterMenu call replaces it, and a confirm
	 * button dismisses whatever this field holds when it is tapped.
	 */
	private PopupWindow popupWindow;
	private ImageView button_Back;
	private Context context;
	private ScreenListener screenListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.twwhitelistsetting);

		context = this;
		screenListener = new ScreenListener(context);
		Bundle bundle = this.getIntent().getExtras();
		deviceImei = bundle.getString("deviceImei");
		deviceInt = bundle.getInt("deviceInt");
		globalvariablesp = this
				.getSharedPreferences("globalvariable", MODE_PRIVATE);

		whiteList = new ArrayList<WhiteListModel>();
		sendCommandBMDToTWDAL = new SendCommandBMDToTWDAL();
		getBMDToTWDAL = new GetBMDToTWDAL();
		getResponseDAL = new GetResponseDAL();
		// Creating these here means the dialog's cancel listener never meets null fields before
		// the first request. Each request still builds a new AsyncSendOrder, because an AsyncTask
		// can execute only once.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();

		initView();
	}

	private void initView() {
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置成旋转的圆形进度条
		// Being cancelable lets the back key close the dialog, which runs the listener below.
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts the worker threads. A cancelled AsyncTask runs
				// onCancelled instead of onPostExecute, so a cancelled read never fills the
				// fields.
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		backgroundLinearLayout = (LinearLayout) this
				.findViewById(R.id.backgroundLinearLayout);
		// Tapping the background hides the keyboard from whichever view holds focus. With no
		// focused view there is nothing to hide.
		backgroundLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				if (focus != null) {
					imm.hideSoftInputFromWindow(focus.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		sos1 = (EditText) findViewById(R.id.sos1);
		sos2 = (EditText) findViewById(R.id.sos2);
		sos3 = (EditText) findViewById(R.id.sos3);
		sos4 = (EditText) findViewById(R.id.sos4);
		sos5 = (EditText) findViewById(R.id.sos5);
		sos6 = (EditText) findViewById(R.id.sos6);
		sos7 = (EditText) findViewById(R.id.sos7);
		sos8 = (EditText) findViewById(R.id.sos8);
		sos9 = (EditText) findViewById(R.id.sos9);
		sos10 = (EditText) findViewById(R.id.sos10);
		sos11 = (EditText) findViewById(R.id.sos11);
		sos12 = (EditText) findViewById(R.id.sos12);
		sos13 = (EditText) findViewById(R.id.sos13);
		sos14 = (EditText) findViewById(R.id.sos14);
		sos15 = (EditText) findViewById(R.id.sos15);
		name1 = (EditText) findViewById(R.id.name1);
		name2 = (EditText) findViewById(R.id.name2);
		name3 = (EditText) findViewById(R.id.name3);
		name4 = (EditText) findViewById(R.id.name4);
		name5 = (EditText) findViewById(R.id.name5);
		name6 = (EditText) findViewById(R.id.name6);
		name7 = (EditText) findViewById(R.id.name7);
		name8 = (EditText) findViewById(R.id.name8);
		name9 = (EditText) findViewById(R.id.name9);
		name10 = (EditText) findViewById(R.id.name10);
		name11 = (EditText) findViewById(R.id.name11);
		name12 = (EditText) findViewById(R.id.name12);
		name13 = (EditText) findViewById(R.id.name13);
		name14 = (EditText) findViewById(R.id.name14);
		name15 = (EditText) findViewById(R.id.name15);
		textview_title = (TextView) this
				.findViewById(R.id.main_title_textview_center);
		textview_title
				.setText(this.getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		getWhiteList = (TextView) this.findViewById(R.id.getSOSnumber);
		getWhiteList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Follows the same order as onResume: set the mark first, then build the task,
				// since the task copies orderMark when it is constructed.
				orderMark = "SOSQueryForJiMi";
				asyncSendOrder = new AsyncSendOrder();
				asyncSendOrder.execute(0);
				mProgressDialogSend.show();
			}
		});
		confirmText = (TextView) this.findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderMark = "SOSNumberAdd";
				// cmdvalue must be rebuilt before the task starts, because doInBackground reads
				// the field itself when it runs, not a copy.
				setWhiteNuberValue();
				System.out.println("----" + cmdvalue);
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
				// Stops the screen listener begun in onResume before the activity closes.
				screenListener.unregisterListener();
				finish();
			}
		});
	}

	/**
	 * Shows a centred popup over the title bar with the given text. Mark 100 hides the cancel
	 * button, leaving only confirm, which dismisses the popup; every caller here passes 100.
	 */
	private void NormalpopoFilterMenu(String titleText, int mark) {
		LayoutInflater mLayoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.dialog_nomal, null,
				true);
		TextView titleTxt = (TextView) menuView
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		if (mark == 100) {
			cancle.setVisibility(View.GONE);
		}
		titleTxt.setText(titleText);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// The final true makes the popup focusable, so it takes key and touch input while it is
		// open.
		popupWindow = new PopupWindow(menuView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Builds cmdvalue from all fifteen slots in order, so it always holds fifteen entries whatever
	 * the user filled in. Example: slot 1 holds "Mom" and "123" and the rest are empty, giving
	 * "0001,01,Mom,123|0002,00,,|" and so on through "0015,00,,".
	 */
	private void setWhiteNuberValue() {
		// Starting from empty keeps a second confirm from appending to the previous command.
		if (!cmdvalue.equals("")) {
			cmdvalue = "";
		}
		setWhiteNuber(name1.getText().toString().trim(), sos1.getText()
				.toString().trim(), "0001");
		setWhiteNuber(name2.getText().toString().trim(), sos2.getText()
				.toString().trim(), "0002");
		setWhiteNuber(name3.getText().toString().trim(), sos3.getText()
				.toString().trim(), "0003");
		setWhiteNuber(name4.getText().toString().trim(), sos4.getText()
				.toString().trim(), "0004");
		setWhiteNuber(name5.getText().toString().trim(), sos5.getText()
				.toString().trim(), "0005");
		setWhiteNuber(name6.getText().toString().trim(), sos6.getText()
				.toString().trim(), "0006");
		setWhiteNuber(name7.getText().toString().trim(), sos7.getText()
				.toString().trim(), "0007");
		setWhiteNuber(name8.getText().toString().trim(), sos8.getText()
				.toString().trim(), "0008");
		setWhiteNuber(name9.getText().toString().trim(), sos9.getText()
				.toString().trim(), "0009");
		setWhiteNuber(name10.getText().toString().trim(), sos10.getText()
				.toString().trim(), "0010");
		setWhiteNuber(name11.getText().toString().trim(), sos11.getText()
				.toString().trim(), "0011");
		setWhiteNuber(name12.getText().toString().trim(), sos12.getText()
				.toString().trim(), "0012");
		setWhiteNuber(name13.getText().toString().trim(), sos13.getText()
				.toString().trim(), "0013");
		setWhiteNuber(name14.getText().toString().trim(), sos14.getText()
				.toString().trim(), "0014");
		setWhiteNuber(name15.getText().toString().trim(), sos15.getText()
				.toString().trim(), "0015");
		// The fifteen appends always leave a trailing "|", so cmdvalue is never empty here and
		// dropping its last character stays in range.
		cmdvalue = cmdvalue.substring(0, cmdvalue.length() - 1);// 去掉最后一个|分隔副
	}

	/**
	 * Appends one entry as "index,flag,name,number|". The flag is "00", with empty name and
	 * number, only when both fields are blank. Otherwise it is "01" with both values, so a slot
	 * holding only a number goes out as "0003,01,,555|".
	 */
	private void setWhiteNuber(String name, String sos, String whichNumber) {
		if (name.equals("") && sos.equals("")) {
			cmdvalue = cmdvalue + whichNumber + "," + "00" + "," + "," + "|";
		} else {
			cmdvalue = cmdvalue + whichNumber + "," + "01" + "," + name + ","
					+ sos + "|";
		}
	}

	/**
	 * 开启异步线程读取或设置白名单号码
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, Integer> {
		// The request this task makes, as orderMark was when it was created, so a later tap or
		// resume does not turn a queued or running task into another request.
		private final String mark = orderMark;

		@Override
		protected Integer doInBackground(Integer... params) {
			// -1 means failure, and it stays -1 when mark matches neither request.
			Integer result = -1;
			if (mark.equals("SOSQueryForJiMi")) {
				getBMDToTWDAL = new GetBMDToTWDAL();
				// The query is keyed by deviceInt alone, while the write below also passes
				// deviceImei.
				getBMDToTWDAL.getGetBMDToTWDAL(context, deviceInt);
				result = getBMDToTWDAL.returnState();
			} else if (mark.equals("SOSNumberAdd")) {
				sendCommandBMDToTWDAL = new SendCommandBMDToTWDAL();
				sendCommandBMDToTWDAL
						.getSendCommandBMDToTWDAL(context, deviceImei,
								deviceInt, "BP17", cmdvalue);
				// A returnState of 1 means success for both requests, which is what onPostExecute
				// tests.
				result = sendCommandBMDToTWDAL.returnState();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Any exception while showing the result brings up "Wrong" and still dismisses the
			// dialog.
			try {
				// Any other mark value, including an empty one, falls through to the query
				// branch.
				if (mark.equals("SOSNumberAdd")) {
					if (result == 1) {
						Toast.makeText(context, "设置白名单成功!", Toast.LENGTH_SHORT)
								.show();
						mProgressDialogSend.dismiss();
					} else {
						Toast.makeText(context, "设置白名单失败!", Toast.LENGTH_SHORT)
								.show();
						mProgressDialogSend.dismiss();
					}
				} else {
					Log.v("resultStr", "" + result);
					if (result == 1) {
						// Reads from the getBMDToTWDAL field, which doInBackground set to the
						// object that ran this query.
						whiteList = getBMDToTWDAL.returnWhiteList();
						Log.v("whiteList的数目", "" + whiteList.size());
						for (int i = 0; i < whiteList.size(); i++) {
							// Each entry goes to the slot named by its commandID, and IDs outside
							// 1 to 15 are ignored. When an ID repeats, the last entry's values
							// win. Slots missing from the list keep whatever text they already
							// had.
							switch (whiteList.get(i).commandID) {
							case 1:
								sos1.setText(whiteList.get(i).cellPhone);
								name1.setText(whiteList.get(i).name);
								break;
							case 2:
								sos2.setText(whiteList.get(i).cellPhone);
								name2.setText(whiteList.get(i).name);
								break;
							case 3:
								sos3.setText(whiteList.get(i).cellPhone);
								name3.setText(whiteList.get(i).name);
								break;
							case 4:
								sos4.setText(whiteList.get(i).cellPhone);
								name4.setText(whiteList.get(i).name);
								break;
							case 5:
								sos5.setText(whiteList.get(i).cellPhone);
								name5.setText(whiteList.get(i).name);
								break;
							case 6:
								sos6.setText(whiteList.get(i).cellPhone);
								name6.setText(whiteList.get(i).name);
								break;
							case 7:
								sos7.setText(whiteList.get(i).cellPhone);
								name7.setText(whiteList.get(i).name);
								break;
							case 8:
								sos8.setText(whiteList.get(i).cellPhone);
								name8.setText(whiteList.get(i).name);
								break;
							case 9:
								sos9.setText(whiteList.get(i).cellPhone);
								name9.setText(whiteList.get(i).name);
								break;
							case 10:
								sos10.setText(whiteList.get(i).cellPhone);
								name10.setText(whiteList.get(i).name);
								break;
							case 11:
								sos11.setText(whiteList.get(i).cellPhone);
								name11.setText(whiteList.get(i).name);
								break;
							case 12:
								sos12.setText(whiteList.get(i).cellPhone);
								name12.setText(whiteList.get(i).name);
								break;
							case 13:
								sos13.setText(whiteList.get(i).cellPhone);
								name13.setText(whiteList.get(i).name);
								break;
							case 14:
								sos14.setText(whiteList.get(i).cellPhone);
								name14.setText(whiteList.get(i).name);
								break;
							case 15:
								sos15.setText(whiteList.get(i).cellPhone);
								name15.setText(whiteList.get(i).name);
								break;
							default:
								break;
							}
						}
						mProgressDialogSend.dismiss();
					} else {
						Toast.makeText(context, "获取白名单失败!", Toast.LENGTH_SHORT)
								.show();
						mProgressDialogSend.dismiss();
					}
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * 获取指令响应
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				result = getResponseDAL.returnStateStr(context);
				// trim lets answers padded with spaces still match or count as non-blank.
				if (result.trim().equals("Error")) {
					result = "网络连接超时....";// 如果网络连接不上，立即跳出
					break;
				} else if (result.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// A blank result means no answer ever came, so the nodevicereturn text is shown
				// instead.
				if (resultStr.trim().length() > 0) {
					// This checks the activity's current orderMark, not a copy taken at start, so
					// a tap made while polling changes how this result is read.
					if (orderMark.equals("SOSQueryForJiMi")
							&& !resultStr.equals("网络连接超时....")) {
						// Parses "name,number;name,number;..." into slots 1 to 3 only. Each slot
						// has its own try, so a bad entry stops partway without touching the
						// others. Example: for "Mom,123;Dad", slot 1 gets both values, slot 2 gets
						// the name "Dad" but keeps its number, and slot 3 is left unchanged.
						String[] str = resultStr.split(";");
						try {
							String[] str1 = str[0].split(",");
							name1.setText(str1[0]);
							sos1.setText(str1[1]);
						} catch (Exception e) {
						}
						try {
							String[] str2 = str[1].split(",");
							name2.setText(str2[0]);
							sos2.setText(str2[1]);
						} catch (Exception e) {
						}
						try {
							String[] str3 = str[2].split(",");
							name3.setText(str3[0]);
							sos3.setText(str3[1]);
						} catch (Exception e) {
						}
					} else {
						// Results of other requests, and the timeout message, are shown in a
						// popup.
						NormalpopoFilterMenu(resultStr, 100);
					}
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(
							context.getResources().getString(
									R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	@Override
	protected void onResume() {
		// The listener is begun on every resume; the back button and onDestroy stop it.
		screenListener.begin(new ScreenStateListener() {
			@Override
			public void onUserPresent() {
				// Clearing the flag stops the next resume, such as the one after unlocking, from
				// starting another query.
				solution = false;
				Log.v("-----", "解屏");
			}

			@Override
			public void onScreenOn() {
				Log.v("-----", "开屏");
			}

			@Override
			public void onScreenOff() {
				solution = false;
				Log.v("-----", "锁屏");
			}
		});

		// The first resume after onCreate always queries, because solution starts true.
		if (solution) {
			orderMark = "SOSQueryForJiMi";
			asyncSendOrder = new AsyncSendOrder();
			asyncSendOrder.execute(0);
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The system back key closes the screen without the back button's unregister.
		screenListener.unregisterListener();
		super.onDestroy();
	}
}
