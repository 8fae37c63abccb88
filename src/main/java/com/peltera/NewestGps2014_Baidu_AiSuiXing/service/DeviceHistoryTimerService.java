/*
 * Sends a DeviceHistory broadcast on a fixed timer for as long as the service lives. onCreate
 * calls init to build the timer, intent and speed grade, then schedules a repeating task, and
 * onDestroy cancels the timer.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceHistoryTimerService extends Service{
	
	private Timer timer;
	private Intent timerIntent;
	private int speedGrade;
	public void onCreate()
	{
		super.onCreate();
		
		Log.i("TimerService","In");
		
		init();
		
		try {
			// The period is speedGrade * 250 ms, so with the grade of 1 set in init the broadcast
			// fires every 250 ms after a 1000 ms delay.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					sendGetHistoryBroadcast();
				}
			}, 1000, speedGrade * 250);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void init()
	{
		timer = new Timer();
		timerIntent = new Intent();
		
		AppData appData = (AppData) getApplicationContext();
		speedGrade = 1;
	}
	
	private void sendGetHistoryBroadcast()
	{
		// The one Intent is reused, so each tick resends it with the same action.
		timerIntent.setAction("com.peltera.NewestGps2014_Google_Kids_care.service.action.DeviceHistory");
		sendBroadcast(timerIntent);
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
}
