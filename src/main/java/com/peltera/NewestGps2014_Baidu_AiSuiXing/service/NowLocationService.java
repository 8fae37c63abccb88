/*
 * Fetches the device's current location and address off the main thread and broadcasts them inside
 * the app, first at creation and then every refreshTime seconds. onCreate runs init and one
 * sendGetLocBroadcast, which submits a GetLocThread to the pool. That thread fills getLoc and
 * getAddress, then messages getLocHandler on the main thread, which reads them and sends the
 * NowLocation broadcast. The first handler call also starts a 1 s timer whose ticks go back
 * through sendGetLocBroadcast.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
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

@SuppressWarnings("deprecation")
public class NowLocationService extends Service{
	
	private Timer timer;
	private Intent timerIntent;
	private int refreshTime;
	private GetLocationDAL getLoc;
	private GetAddressDAL getAddress;
	private String LanguageStr;
	private TrackingModel trackingMod;
	/**
	 * Tick counter: only the first call and every multiple of refreshTime trigger a fetch.
	 */
	private int i = 0;
	private Handler getLocHandler_2;
	private String Address;
	private AppData appData;
	private String timeZone;
	private int deviceId;
	/**
	 * Set by the first handler call so the repeating timer is scheduled just once.
	 */
	private boolean isOpen = false;
	private int state;
	
	//开启5个线程的线程池
	private static int THREADPOOL_SIZE = 5;
	private ExecutorService executorService;
	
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
		// Limits the broadcasts to receivers in this app's package.
		timerIntent.setPackage(getPackageName());
		// Created inside onCreate, so it is bound to the main thread's looper and handleMessage
		// runs there.
		getLocHandler_2 = new getLocHandler();
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		
		appData = (AppData) getApplicationContext();
		refreshTime = appData.getRefreshTime();
		timeZone = appData.getTimeZone();
		deviceId = appData.getDeviceID();
		getLoc = new GetLocationDAL();
		getAddress = new GetAddressDAL();
		
		LanguageStr = Locale.getDefault().getLanguage();
		// Only zh and en are widened to zh-CN and en-US; any other language code is passed on as
		// is.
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
			// With refreshTime 10 and a tick each second, fetches go out at i = 10, 20, 30...,
			// about every 10 s; refreshTime must be positive, since zero makes the modulo throw.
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
				// Reads the state left by the GetLocThread that sent this message; 0 means a
				// location was returned.
				state = getLoc.returnState();
				if(state == 0)
				{
					trackingMod = getLoc.returnTrackingModel();
					
					Log.i("trackingMod", "deviceUtcDate:" + trackingMod.deviceUtcDate
							             + "     latitude:" + trackingMod.latitude
							             + "     longitude:" + trackingMod.longitude
							             + "     speed:" + trackingMod.speed
							             + "     course:" + trackingMod.course
							             + "     isStop:" + trackingMod.isStop
							             + "     icon:" + trackingMod.icon
							             + "     distance:" + trackingMod.distance);
					// The address was looked up in GetLocThread: this handler runs on the main
					// thread, where the network is refused.
					Log.i("LanguageStr", LanguageStr);
					Address = getAddress.returnAddress();
					Log.i("Address", Address);
					
					Bundle mbundle = new Bundle();
					mbundle.putSerializable("TrackingMod", trackingMod);
					mbundle.putString("Address", Address);
					timerIntent.putExtras(mbundle);
					timerIntent.putExtra("state", state);
					timerIntent.setAction("com.peltera.NewestGps2014_Google_Kids_care.service.action.NowLocation");
					sendBroadcast(timerIntent);
				}
				else
				{
					// The reused Intent keeps extras put on earlier rounds, so a failure broadcast
					// can still carry the last TrackingMod and Address alongside the new state.
					timerIntent.putExtra("state", state);
					timerIntent.setAction("com.peltera.NewestGps2014_Google_Kids_care.service.action.NowLocation");
					sendBroadcast(timerIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
						
			
			if(!isOpen)
			{
				isOpen = true;
				try {
					// Fires every 1000 ms after a 1000 ms delay; each tick only counts, and
					// sendGetLocBroadcast decides whether to fetch.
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
		
	class GetLocThread implements Runnable{	
		@Override
		public void run() {
			try {
				Log.i("TimerService","In");
				
				getLoc.getDeviceLocData(NowLocationService.this, deviceId, timeZone, "Baidu");
				if (getLoc.returnState() == 0) {
					TrackingModel loc = getLoc.returnTrackingModel();
					// The address lookup runs only after a successful location and uses its
					// coordinates, before the handler is told.
					getAddress.getAddressData(NowLocationService.this, loc.latitude, loc.longitude, LanguageStr);
				}
				getLocHandler_2.sendEmptyMessage(0);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}	
}
