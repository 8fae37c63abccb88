/*
 * Polls the device's location on a background pool and broadcasts the result to the app under the
 * Tracking action. onCreate runs init and a first fetch, and GetLocThread loads the location
 * through getLoc, then messages getLocHandler on the main thread. On success the handler hands off
 * to an AsyncGetTrackingAdress task that sends the broadcast from onPostExecute, and on failure it
 * broadcasts only the state. The first handler call starts a 1 s timer that counts ticks and
 * fetches again on every tenth.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetAddressDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.GetLocationDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TrackingModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackingService extends Service{
	private Timer timer;
	
	private Intent timerIntent; 
	
	private int refreshTime;
	
	private GetLocationDAL getLoc;
	private GetAddressDAL getAddress;
	private String LanguageStr;
	private TrackingModel trackingMod;
	
	private int i = 0;
	
	private int state;
	
	private Handler getLocHandler_2;
	
	private String Address;
	
	private AppData appData;
	private String timeZone;
	private int deviceId;
	private SharedPreferences globalvariablesp;
	
	private boolean isOpen = false;
	
	private ExecutorService executorService;

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		Log.i("TimerService","In");
		
		init();
		
		sendGetLocBroadcast();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void init()
	{
		timer = new Timer();		
		timerIntent = new Intent();		
		timerIntent.setPackage(getPackageName());
		getLocHandler_2 = new getLocHandler();
		// A cached pool starts threads as needed, so fetches that overlap do not wait for each
		// other.
		executorService = Executors.newCachedThreadPool();				
		
		appData = (AppData) getApplicationContext();
		// Device ID and time zone come from the globalvariable preferences, defaulting to -1 and a
		// fallback text when missing.
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		
		deviceId = globalvariablesp.getInt("DeviceID", -1);
		timeZone = globalvariablesp.getString("TimeZone", "时区获取失败");
		
		// Fixed at 10 ticks, so with the 1 s timer a fetch is submitted at i = 1, 10, 20, and so
		// on.
		refreshTime = 10;
		
		getLoc = new GetLocationDAL();
		getAddress = new GetAddressDAL();
		
		LanguageStr = Locale.getDefault().getLanguage();
		if(LanguageStr.equals("zh"))
		{
			LanguageStr = "zh-CN";
		}
		else if(LanguageStr.equals("en"))
		{
			LanguageStr = "en-US";
		}
	}
	
	private void sendGetLocBroadcast()
	{	
		i ++;
		//启动线程用于请求服务器数据
		if(i == 1)
		{
			executorService.submit(new GetLocThread());
		}
		else
		{
			if(i % refreshTime == 0)
			{
				executorService.submit(new GetLocThread());
			}
		}
	}
	
	public ComponentName startService(Intent service)
	{
		Log.i("Start", "TimeService->startService");
		
		return super.startService(service);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		
		Log.i("onDestroy", "TimeService->onDestroy");
	}
		
	class getLocHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			Log.i("getLocHandler","In");
			try {			
				state = getLoc.returnState();
				if(state == 0)
				{
					trackingMod = getLoc.returnTrackingModel();
					
					// AsyncTask.execute has to be called from the main thread, which holds here
					// because the handler is bound to the looper of onCreate.
					AsyncGetTrackingAdress asyncGetTrackingAdress = new AsyncGetTrackingAdress();
	                asyncGetTrackingAdress.execute(0);
				}
				else
				{
					// Failure path: only the state is added, though extras from earlier successes
					// stay on the reused Intent.
					timerIntent.putExtra("state", state);
					timerIntent.setAction("com.peltera.NewestGps2014_Google_Kids_care.service.action.Tracking");
					sendBroadcast(timerIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// Guarded by isOpen so later messages do not schedule the timer again.
			if(!isOpen)
			{
				isOpen = true;
				try {
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							sendGetLocBroadcast();
						}
					}, 1000, 1000);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}						
		}
	}
	
	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String>  
    {
        @Override  
        protected String doInBackground(Integer... params) {
            // No background work; the task only moves the broadcast to onPostExecute on the main
            // thread.
            return null;
        }
        
        //此方法在主线程执行，任务执行的结果作为此方法的参数返回  
        @Override  
        protected void onPostExecute(String result) {
        	
            Bundle mbundle = new Bundle();
            mbundle.putSerializable("TrackingMod", trackingMod);
            mbundle.putString("Address", Address);
            timerIntent.putExtras(mbundle);
            timerIntent.putExtra("state", state);
            timerIntent.setAction("com.peltera.NewestGps2014_Google_Kids_care.service.action.Tracking");
			sendBroadcast(timerIntent);
            super.onPostExecute(result);
        }  
    }  
	
	class GetLocThread implements Runnable{	
		@Override
		public void run() {
			try {
				Log.i("TimerService","In");
				Log.v("ServicedeviceId", globalvariablesp.getInt("DeviceID", -1)+"");
				// The device ID is re-read from preferences on each fetch, unlike timeZone, which
				// is fixed at init, so a new ID saved there applies from the next fetch.
				getLoc.getDeviceLocData(TrackingService.this, globalvariablesp.getInt("DeviceID", -1), timeZone, "Baidu");
				getLocHandler_2.sendEmptyMessage(0);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}	
}
