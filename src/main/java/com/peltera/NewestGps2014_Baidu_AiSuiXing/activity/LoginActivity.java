/*
 * Signs a user in from an account and password form, then opens StudentmainActivity. A button
 * press or a saved auto-login runs AsyncLogin4 against Login4DAL. On success it stores the user in
 * the "globalvariable" preferences and chains AsyncLogin3; on any state other than 0 or 100 it
 * falls back to AsyncLogin2 against LoginDAL with the same account. The inner tasks share the
 * activity's fields: accountStr and passwordStr must be set before a task runs, and each task
 * writes its results to globalvariablesp, which follow-up tasks such as AsyncGetClassList and
 * AsyncGetDeviceList read back. The remember and auto flags live in a separate preferences file
 * that LoadUserData reads at start-up.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.ClassDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.DeviceDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.Login2DAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.Login4DAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.LoginDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.ClassListModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceInfoModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.ParentsModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TeacherModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.UserInfoModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.CaseData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.Check;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.ResolveData;
import com.peltera.NewestGps2014_Google_Kids_care.R;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

public class LoginActivity extends Activity {
	
	private EditText account,password;
	private TextView registrationTextView,experienceTextView;
	private TextView autoText,rememberText;
	private ImageView loginAuto,loginRemember;
	private Button loginBtn;
	private LoginDAL logindal;
	private Login2DAL login2dal;
	private Login4DAL login4dal;
	private String accountStr,passwordStr;
	private Intent intent;
	/**
	 * Mirrors the remember checkbox; the login button reads it to decide whether the typed account
	 * and password are stored in MY_GPS_UserInfo.
	 */
	private boolean isChecked = false;
	/**
	 * Mirrors the auto-login checkbox; it is only saved here, and it takes effect in LoadUserData
	 * on the next start.
	 */
	private boolean isAuto = false;
	private LinearLayout loginBackground;
	private ProgressDialog mProgressDialogSend;
	/**
	 * sp is the MY_GPS_UserInfo file holding the form state; globalvariablesp is the
	 * "globalvariable" file holding session values written by the login tasks and read by the
	 * class and device tasks.
	 */
	private SharedPreferences sp ,globalvariablesp;
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	private UserInfoModel userInfo;
 	private DeviceInfoModel deviceInfo;
	private ParentsModel parents;
	private TeacherModel teacher;
	private ResolveData resolveData;
	private String toastStr;
	private CaseData caseState;
	private Resources res;
	private DeviceDAL deviceDAL;
	private ArrayList<ClassListModel> classListModelList;
	private ClassDAL classDAL;
	
	/**
	 * An AsyncTask can be executed only once, so each of these is replaced by a new instance
	 * before every execute; the ones built in onCreate keep the fields non-null, for example for
	 * the dialog's cancel listener.
	 */
	private AsyncLogin asyncLogin;
	private AsyncLogin2 asyncLogin2;
	private AsyncLogin3 asyncLogin3;
	private AsyncLogin4 asyncLogin4;
	private AsyncGetDeviceList asyncGetDeviceList;
	private AsyncGetClassList asyncClassLsitDAL;
	
	/**
	 * Never reassigned in this class, so it stays 0: the save branches and LoadUserData always
	 * take their type-0 path, and 0 is what the DAL login calls receive.
	 */
	private int loginType = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.loginlayout_tuowo);
		UmengUpdateAgent.update(this);
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		res = getResources();
		 
		resolveData = new ResolveData();
		login4dal = new Login4DAL();
		login2dal = new Login2DAL();
		logindal = new LoginDAL();
		asyncLogin = new AsyncLogin();
		asyncLogin2 = new AsyncLogin2();
		asyncLogin3 = new AsyncLogin3();
		asyncLogin4 = new AsyncLogin4();
		classDAL = new ClassDAL();
		classListModelList = new ArrayList<ClassListModel>();
		deviceDAL = new DeviceDAL();
		asyncGetDeviceList = new AsyncGetDeviceList();
		account = (EditText)findViewById(R.id.login_account);
		password = (EditText)findViewById(R.id.login_password);
		mProgressDialogSend = new android.app.ProgressDialog(this);
		this.mProgressDialogSend.setMessage((String)this.res.getText(R.string.app_dialog_logining));
		this.mProgressDialogSend.setCancelable(true);
		this.mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling the dialog, for example with the back key, cancels only the current
		// AsyncLogin4; with cancel(true) its onPostExecute is skipped, so neither AsyncLogin2 nor
		// AsyncLogin3 is started. A chained task that is already running is not affected.
		this.mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncLogin4.cancel(true);
			}
		});
		loginBackground = (LinearLayout)findViewById(R.id.loginbackground);
		// Tapping the background hides the soft keyboard; the window token comes from
		// getCurrentFocus(), so some view must hold focus.
		loginBackground.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((InputMethodManager)LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		registrationTextView = (TextView)findViewById(R.id.Registration);
		registrationTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(LoginActivity.this, RegistrationActivity.class);
				// Started for a result so that onActivityResult can fill the form with the newly
				// registered account.
				startActivityForResult(intent, 0);
			}
		});
		experienceTextView = (TextView)findViewById(R.id.experienceTextView);
		experienceTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,com.peltera.NewestGps2014_Baidu_AiSuiXing.activity.HelpActivity.class);
				startActivity(intent);
			}
		});
		autoText = (TextView)findViewById(R.id.autologin_text);
		// The label and the image below run the same toggle, so either one flips isAuto and swaps
		// the image between the empty and ticked drawables.
		autoText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isAuto) {
					loginAuto.setBackgroundResource(R.drawable.login_kong);
					isAuto = false;
				}else{
					loginAuto.setBackgroundResource(R.drawable.login_gou);
					isAuto = true;
				}
			}
		});
		loginAuto = (ImageView)findViewById(R.id.login_autologin_imageview);
		loginAuto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isAuto) {
					loginAuto.setBackgroundResource(R.drawable.login_kong);
					isAuto = false;
				}else{
					loginAuto.setBackgroundResource(R.drawable.login_gou);
					isAuto = true;
				}
			}
		});
		rememberText = (TextView)findViewById(R.id.remember_text);
		// Same toggle as the auto-login pair, here for isChecked and the remember image.
		rememberText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isChecked) {
					loginRemember.setBackgroundResource(R.drawable.login_kong);
					isChecked = false;
				}else{
					loginRemember.setBackgroundResource(R.drawable.login_gou);
					isChecked = true;
				}
			}
		});
		loginRemember = (ImageView)findViewById(R.id.login_remember_imageview);
		loginRemember.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			if (isChecked) {
					loginRemember.setBackgroundResource(R.drawable.login_kong);
					isChecked = false;
				}else{
					loginRemember.setBackgroundResource(R.drawable.login_gou);
					isChecked = true;
				}
			}
		});
		
		// Must run after loginAuto, loginRemember and the progress dialog exist, because a saved
		// auto-login ticks both images and shows the dialog from inside this call.
		LoadUserData( loginType);
		loginBtn = (Button)findViewById(R.id.login_btn_login);
		loginBtn.setText(R.string.app_login);
		loginBtn.setOnClickListener(new OnClickListener() {	 
			public void onClick(View v) {	
				try {
					// When Check.isConnecting returns false, the press is ignored with no message.
					if(Check.isConnecting(LoginActivity.this)){
				
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						// Both inputs are trimmed first, so a field holding only spaces counts as
						// empty and gets the warning toast.
						if (!accountStr.equals("") && (!passwordStr.equals(""))) {
							
							sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
							// With remember unticked, the stored account and password are blanked
							// and the flags are saved, so LoadUserData will not refill the form.
							// With it ticked, the current input is stored with the flags. Only the
							// unticked branch writes the loginType key.
							if (!isChecked) 
							{
					        	if(  loginType==0){
									sp.edit().putString("userAccount","").putString("userPassword_Account", "").putBoolean("isSave", isChecked).putBoolean("isAuto", isAuto).putInt("loginType", 0).commit();
					        	}
					       } else {
					    	   
					    	   if( loginType==0){
									sp.edit().putString("userAccount" , accountStr ) .putString( "userPassword_Account" , passwordStr) .putBoolean("isSave", isChecked).putBoolean("isAuto", isAuto).commit();
					    	   }
					       }
							
					       mProgressDialogSend.show();	
			 				// A fresh task is required because a finished or running AsyncTask
			 				// cannot be executed again.
			 				asyncLogin4 = new AsyncLogin4();
			 				asyncLogin4.execute(0);
					    
						}else {
							Toast.makeText(LoginActivity.this, R.string.warming_account_password_null, Toast.LENGTH_SHORT).show();
						}
					}
				  } catch (Exception e) {
					  
					// Any exception is only printed; if it is thrown before show(), no dialog
					// appears and no login starts.
					e.printStackTrace();
					
				   }
			}	
		});
	}
	
	private void LoadUserData(int loginTypeInt) {
    	// Only type 0 is handled. The form is restored only when isSave was stored as true, and
    	// the fields are filled if either saved string is non-empty. Auto-login is nested inside
    	// the isSave check, so it needs both flags. It logs in with whatever the fields now hold,
    	// without the empty-field and connection checks that the button makes.
    	if ( loginTypeInt == 0) { //读取保存的账号，必要时自动登录
	    try {
	    	
		    	sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		    	sp.getString("url", "");
		      
		    	 if ( sp.getBoolean("isSave",false)) {
		    		final String localSave = sp.getString("userAccount","");	    	   
		    		final String localPassword = sp.getString("userPassword_Account", "");		    	
		    		if(!(localSave.equals(""))|| (!(localPassword.equals("")))){
		    		
		    			account.setText(localSave);
		    			password.setText(localPassword);
			    		loginRemember.setBackgroundResource(R.drawable.login_gou);
		    			 isChecked = true;
		    		}
		    		if (sp.getBoolean("isAuto", false)) {
                        loginAuto.setBackgroundResource(R.drawable.login_gou);
                        isAuto = true;
                        
                        accountStr = account.getText().toString().trim();
                        passwordStr = password.getText().toString().trim();
                        mProgressDialogSend.show();
                        asyncLogin4 = new AsyncLogin4();
		 				asyncLogin4.execute(0);
                       
                    }
		    		
		      	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
    	}
	  }
	
	protected void onPause()
	  {
	    super.onPause();
	   
	  }
	
	/**
	 * requestCode is not checked: any RESULT_OK result is read as a registration and must carry
	 * the UserName and Password extras. RegistrationActivity is the only activity started for a
	 * result here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			account.setText(data.getExtras().getString("UserName"));
			password.setText(data.getExtras().getString("Password"));
		} 
	}
	
	//获取班级列表
	class AsyncGetClassList extends AsyncTask<Integer, Integer, Integer> {
		
		@Override
		protected Integer doInBackground(Integer... params) { 
			classDAL = new ClassDAL();
			// Uses the TeacherID and Access_Token that AsyncLogin2 stored for a teacher; a
			// returned state of 0 counts as success.
			classDAL.getClassDAL(LoginActivity.this, globalvariablesp.getString("TeacherID", ""),globalvariablesp.getString("Access_Token", ""));
			return classDAL.returnState();
		}
		
		@Override
		protected void onPostExecute(Integer state) { 
			if (state.intValue()==0) {
				//保存JSON格式的班级列表
				classListModelList = resolveData.returnClassList(globalvariablesp.getString("ClassListString", ""));
				globalvariablesp.edit().putString("ClassId", classListModelList.get(0).classId).putString("Classname", classListModelList.get(0).className).commit();
			}
		}
	}
	
	//获取设备列表
	class AsyncGetDeviceList extends AsyncTask<Integer, Integer, Integer> {
 		 
		@Override
		protected Integer doInBackground(Integer... params) { 
			deviceDAL = new DeviceDAL();
			// For LoginType 0 it asks for the devices of UserID; for any other type it asks for
			// DeviceID. The same LoginType is passed along in both cases.
			if (globalvariablesp.getInt("LoginType", 0)==0) {
				//登录类型为 家长
				deviceDAL.getDeviceData(LoginActivity.this, globalvariablesp.getInt("UserID", 0), globalvariablesp.getInt("LoginType", 0), true);
			} else {
				//登录类型为 学生，设备ID
				deviceDAL.getDeviceData(LoginActivity.this, globalvariablesp.getInt("DeviceID", 0), globalvariablesp.getInt("LoginType", 0), true);
			}
				
			return deviceDAL.returnState();
		}
		
		@Override
		protected void onPostExecute(Integer state) { 
			if (state.intValue()==0) {
				ArrayList<DeviceStatusModel> deviceStatusModelList = new ArrayList<DeviceStatusModel>();
				// The first parsed device becomes the default device in the shared preferences;
				// get(0) needs at least one entry.
				deviceStatusModelList = resolveData.returnDeviceList(globalvariablesp.getString("DeviceListString", ""));
				//保存第一条即默认设备到私有文件
				globalvariablesp.edit().putInt("DeviceID", deviceStatusModelList.get(0).id).putString("DeviceName", deviceStatusModelList.get(0).name)
					.putString("DeviceType", deviceStatusModelList.get(0).type ).putInt("DeviceStatus", deviceStatusModelList.get(0).status).putInt("IsShowAcc", deviceStatusModelList.get(0).isShowAcc).commit();
			}
		}
	}
	
	/**
	 * Logs in through Login2DAL with the current loginType. On success it stores either a map user
	 * (type 0) or a device user (type 1), then starts AsyncGetDeviceList and opens the main screen
	 * at once. The device task keeps running after finish() and writes the default device when it
	 * returns.
	 */
	class AsyncLogin extends AsyncTask<Integer, Integer, Integer> { 
		@Override
		protected Integer doInBackground(Integer... params) {
			login2dal = new Login2DAL();
			login2dal.getLoginData(LoginActivity.this, accountStr, passwordStr, loginType);
			
			return login2dal.returnState();
		}
		
		@Override
		protected void onPostExecute(Integer state) { 
			if (state.intValue()==0) {
				//登录成功时,判断所传回的实体类型
				//int LoginType	登录类型	0地图用户1设备用户
				int LoginType = login2dal.returnLoginType();
				if (LoginType == 0) {
					userInfo = login2dal.returnUserModel();
					globalvariablesp.edit().putInt("UserID", userInfo.userID).putInt("LoginType",LoginType).putString("TimeZone", userInfo.timeZone).putString("Password", passwordStr).commit();
				} else if(LoginType == 1 ){
					deviceInfo = new DeviceInfoModel();
					deviceInfo = login2dal.returnDeviceModel();
					globalvariablesp.edit().putInt("DeviceID", deviceInfo.deviceID).putInt("LoginType",LoginType ).putString("TimeZone", deviceInfo.timeZone)
						.putString("DeviceName", deviceInfo.deviceName).putString("Password", passwordStr).commit();
				}
				//获取设备列表
				asyncGetDeviceList = new AsyncGetDeviceList();
				asyncGetDeviceList.execute(0);
				
				intent = new Intent();
				intent.setClass(LoginActivity.this, StudentmainActivity.class);
				startActivity(intent);
				finish();
			}else if(state.intValue()==100){
				Toast.makeText(LoginActivity.this, R.string.Networkconnectiontimedout, Toast.LENGTH_SHORT).show();
			} else {
				caseState = new CaseData();
				toastStr = caseState.returnStr(LoginActivity.this, "state",state);
				Toast.makeText(LoginActivity.this, toastStr, Toast.LENGTH_SHORT).show();
			}
			// Dismissed on every outcome, after the toast or the activity switch has been issued.
			mProgressDialogSend.dismiss(); 
		}
	}
	
	/**
	 * Fallback login through LoginDAL, started when AsyncLogin4 returns neither 0 nor 100. Type 1
	 * is stored as a parent. Type 2 is stored as a teacher, and that teacher's class list is then
	 * fetched. Any other type still opens the main screen without storing a user.
	 */
	class AsyncLogin2 extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			logindal = new LoginDAL();
			logindal.getLoginData(LoginActivity.this, accountStr, passwordStr);
			
			return logindal.returnState();
		}
		
		@Override
		protected void onPostExecute(Integer result) {

			if (result.intValue()==0) {
				//登录成功时,判断所传回的实体类型：1家长，2老师
				int LoginType = logindal.returnLoginType();
				if (LoginType == 1) {
					parents = logindal.returnParentsModel();
					globalvariablesp.edit().putString("ParentsID", parents.userID).putInt("UserType",LoginType).putString("Displayname", parents.diaplayName)
						.putString("Access_Token", parents.access_Token).putString("Password", passwordStr).commit();
				} else if(LoginType == 2 ){
					teacher = logindal.returnTeacherModel();
					globalvariablesp.edit().putString("TeacherID", teacher.userID).putInt("UserType",LoginType ).putString("Displayname", teacher.diaplayName)
						.putString("Access_Token", teacher.access_Token).putString("Password", passwordStr).commit();
				//获取班级列表
					asyncClassLsitDAL = new AsyncGetClassList();
					asyncClassLsitDAL.execute(0);
				}
				
				intent = new Intent();
				intent.setClass(LoginActivity.this, StudentmainActivity.class);
				startActivity(intent);
				finish();				
			}else if(result.intValue()==100){
				Toast.makeText(LoginActivity.this, R.string.Networkconnectiontimedout, Toast.LENGTH_SHORT).show();
			} else {
				caseState = new CaseData();
				toastStr = caseState.returnStr(LoginActivity.this, "state",result);
				Toast.makeText(LoginActivity.this, toastStr, Toast.LENGTH_SHORT).show();
			}
			mProgressDialogSend.dismiss();
		}
	}
	
	/**
	 * Second step after AsyncLogin4 succeeds. On state 0, the result is always read as a parent
	 * model, whatever returnLoginType says, and that type is saved as UserType. The main screen
	 * opens and this activity finishes whatever the state, with only the AsyncLogin4 values saved
	 * if this step fails. This task never touches the dialog.
	 */
	class AsyncLogin3 extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			logindal = new LoginDAL();
			logindal.getLoginData(LoginActivity.this, accountStr, passwordStr);
			
			return logindal.returnState();
		}
		
		@Override
		protected void onPostExecute(Integer result) {

			if (result.intValue()==0) {
				int LoginType = logindal.returnLoginType();
				
					parents = logindal.returnParentsModel();
					globalvariablesp.edit().putString("ParentsID", parents.userID).putInt("UserType",LoginType).putString("Displayname", parents.diaplayName)
						.putString("Access_Token", parents.access_Token).putString("Password", passwordStr).commit();
			}
				intent = new Intent();
				intent.setClass(LoginActivity.this, StudentmainActivity.class);
				startActivity(intent);
				finish();				
		}
	}
		

	/**
	 * First login step, through Login4DAL with accountStr, passwordStr and loginType; its outcome
	 * decides which LoginDAL task follows.
	 */
	class AsyncLogin4 extends AsyncTask<Integer, Integer, Integer> {
		
		@Override
		protected Integer doInBackground(Integer... params) {
			login4dal = new Login4DAL();
			login4dal.getLogin4Data(LoginActivity.this, accountStr, passwordStr, loginType);
			return login4dal.returnState();
		}
		
		@Override
		protected void onPostExecute(Integer result) {

			// Success saves UserID, UserName, TimeZone and the password to the globalvariable
			// preferences before AsyncLogin3 runs.
			if (result.intValue()==0) {
				userInfo = login4dal.returnUserModel();
				//保存用户信息
				globalvariablesp.edit().putInt("UserID", userInfo.userID).putInt("LoginType",loginType).putString("UserName", userInfo.userName).putString("TimeZone", userInfo.timeZone).putString("Password", passwordStr).commit();
				// the school platform's log-in, which then opens the main frame
				asyncLogin3 = new AsyncLogin3();
				asyncLogin3.execute(0);
			}else if(result.intValue()==100){
				Toast.makeText(LoginActivity.this, R.string.Networkconnectiontimedout, Toast.LENGTH_SHORT).show();
			} else {
				caseState = new CaseData();
				toastStr = caseState.returnStr(LoginActivity.this, "state",result);
				// refused here: try the school platform with the same account
				asyncLogin2 = new AsyncLogin2();
				asyncLogin2.execute(0);
			}
			// Dismissed while a chained AsyncLogin2 or AsyncLogin3 may still be running;
			// AsyncLogin2 calls dismiss again when it ends.
			mProgressDialogSend.dismiss();
		}
	}
	
}
