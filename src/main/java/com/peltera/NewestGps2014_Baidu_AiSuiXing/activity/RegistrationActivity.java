/*
 * Registers an account from the form. A tap on the register button checks the user name, password
 * and device IMEI, shows a cancelable spinner and runs AsyncRegistration. That task calls
 * UserRegisteredDAL off the main thread and turns the state code it returns into a toast. On state
 * 0 the screen hands the entered credentials back to the screen that started it and closes. The
 * IMEI can also be filled by launching SaomiaoActivity and copying its "Result" extra. Cancelling
 * the spinner cancels whichever task the shared field holds at that moment.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.UserRegisteredDAL;
import com.peltera.NewestGps2014_Google_Kids_care.R;

public class RegistrationActivity extends Activity
{
	private Button CancelRegistrationBtn,RegistrationBtn;
	private ImageView erweimaBtn,button_Back;
	private Context context;
	private ProgressDialog progressDialog;
	private Resources res;
	/**
	 * Holds the latest registration task. It is created in onCreate so the cancel calls in the
	 * dialog listener and in onDestroy never see null, and it is replaced on every submit.
	 */
	private AsyncRegistration asyncRegistration;
	private EditText UserName,Password,DeviceIMEI,DeviceSIM,Contact,PhoneNumber,LoginAccount;
	private TextView textview_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_view);
		
		asyncRegistration = new AsyncRegistration();

		context = this;
		res = getResources();
		initView();
	}
	
	private void initView()
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(res.getString(R.string.RegistrationActivity_progressDialog));
		// Backing out of the dialog cancels the running task, and a cancelled AsyncTask skips
		// onPostExecute, so no result toast appears.
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				asyncRegistration.cancel(true);
			}
		});

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_registration);
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				RegistrationActivity.this.finish();
			}
		});
		
		erweimaBtn = (ImageView) findViewById(R.id.erweima);
		erweimaBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setClass(RegistrationActivity.this, SaomiaoActivity.class);
				// Request code 0 is the one onActivityResult matches to copy the scanned value
				// into the IMEI field.
				startActivityForResult(intent, 0);
			}
		});
		
		UserName = (EditText)findViewById(R.id.UserName);
		LoginAccount = (EditText)findViewById(R.id.LoginAccount);
		Password = (EditText)findViewById(R.id.Password);
		DeviceIMEI = (EditText)findViewById(R.id.DeviceIMEI);
		DeviceSIM = (EditText)findViewById(R.id.DeviceSIM);
		Contact = (EditText)findViewById(R.id.Contact);
		PhoneNumber = (EditText)findViewById(R.id.PhoneNumber);

		CancelRegistrationBtn = (Button) findViewById(R.id.CancelRegistrationBtn);
		CancelRegistrationBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RegistrationActivity.this.finish();
			}
		});

		RegistrationBtn = (Button) findViewById(R.id.RegistrationBtn);
		RegistrationBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only these three fields are required, and they are checked after trimming, so a
				// field holding only spaces counts as empty. The other fields are not checked.
				if (!UserName.getText().toString().trim().equals("") && !Password.getText().toString().trim().equals("") && !DeviceIMEI.getText().toString().trim().equals(""))
				{
					progressDialog.show();
					// An AsyncTask can execute only once, so each submit needs a fresh instance.
					// The field is updated so that later cancels reach this instance.
					asyncRegistration = new AsyncRegistration();
					asyncRegistration.execute(0);
				}
				else
				{
					Toast.makeText(context, R.string.RegistrationActivity_Toast, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 处理扫描结果（在界面上显示）
		if (resultCode == RESULT_OK)
		{
			// Any other request code, or a result other than RESULT_OK such as a scan the user
			// backed out of, leaves the IMEI field unchanged.
			switch (requestCode)
			{
				case 0:
					Bundle bunde = data.getExtras();
					String resultStr = bunde.getString("Result");
					DeviceIMEI.setText(resultStr);
					break;
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		try
		{
			// Stops a pending request when the screen is destroyed; one that runs while the
			// screen is in the background still reports its result. Cancelling a task that never
			// started or already finished has no effect.
			asyncRegistration.cancel(true);
		}
		catch (Exception e)
		{
		}
		super.onDestroy();
	}
	
	class AsyncRegistration extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Integer... params)
		{
			UserRegisteredDAL registrationDAL = new UserRegisteredDAL();
			// Sends the trimmed IMEI, user name and password in that order, with an empty string
			// as the last argument. The outcome is read afterwards from returnState, not from this
			// call.
			registrationDAL.getUserRegisteredData(context, 
					DeviceIMEI.getText().toString().trim(), UserName.getText().toString().trim(), 
					 Password.getText().toString().trim(), "");
			return registrationDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state)
		{
			// State 0 is success, states 1 to 4 each have their own message, and any other value
			// falls back to the network error text. For example, a returned 3 shows
			// RegistrationActivity_Toast3 and keeps the form open for another try.
			switch (state)
			{
				case 0:
					Toast.makeText(context, R.string.RegistrationActivity_Toast5, Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(RegistrationActivity.this, LoginActivity.class);
					// The caller gets the user name that was registered under "UserName".
					intent.putExtra("UserName", UserName.getText().toString().trim());
					intent.putExtra("Password", Password.getText().toString().trim());
					// The calling screen receives RESULT_OK together with both credentials, and
					// this screen closes right after.
					RegistrationActivity.this.setResult(RESULT_OK, intent);
					RegistrationActivity.this.finish();
					break;
				case 1:
					Toast.makeText(context, R.string.RegistrationActivity_Toast1, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(context, R.string.RegistrationActivity_Toast2, Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(context, R.string.RegistrationActivity_Toast3, Toast.LENGTH_LONG).show();
					break;
				case 4:
					Toast.makeText(context, R.string.RegistrationActivity_Toast4, Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(context, R.string.Internet_unusually, Toast.LENGTH_LONG).show();
					break;
			}
			// Runs for every state, including success after finish was requested, so the spinner
			// does not outlive the result.
			progressDialog.dismiss();
		}
	}
}
