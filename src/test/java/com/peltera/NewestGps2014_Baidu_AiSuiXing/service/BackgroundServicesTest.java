/*
 * Tests of the background services: NowLocationService and DeviceHistoryTimerService. hear()
 * registers a receiver on the app for one action and collects copies of what arrives, so each test
 * builds the service and waits on that list. NowLocation runs once with the server up and once
 * with it down.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.AppTest;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.TrackingModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The background position and history ticks. */
public class BackgroundServicesTest extends AppTest {

	/**
	 * Each test appends its action's name, for example "NowLocation".
	 */
	private static final String ACTION = "com.peltera.NewestGps2014_Google_Kids_care.service.action.";

	private List<Intent> hear(String action) {
		List<Intent> heard = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A copy is kept so the assertions read the extras as they were when sent.
				heard.add(new Intent(intent));
			}
		}, new IntentFilter(ACTION + action));
		return heard;
	}

	@Test
	public void nowLocationBroadcastsThePositionAndItsAddress() throws Exception {
		// loggedIn() returns the preferences the service reads; device 1001 is the seeded one with
		// a position.
		loggedIn().edit().putInt("DeviceID", 1001).commit();
		List<Intent> heard = hear("NowLocation");
		ServiceController<NowLocationService> service = Robolectric.buildService(NowLocationService.class).create();
		// A phone's main thread may not use the network: everything is fetched before the
		// main thread handles the result, so the server is gone by then.
		long end = System.currentTimeMillis() + 15000;
		// The loop stops when the main looper gets its first message, or after at most 15000 ms.
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		server.stop();
		waitFor(() -> !heard.isEmpty());
		Intent i = heard.get(0);
		// State 0 is success; with the server down the same broadcast carries 100 and no position.
		assertEquals(0, i.getIntExtra("state", -1));
		TrackingModel position = (TrackingModel) i.getSerializableExtra("TrackingMod");
		assertEquals("22.538800", position.latitude);
		assertEquals("114.046200", position.longitude);
		assertEquals("12 Lianhua Road", i.getStringExtra("Address"));
		service.destroy();
	}

	@Test
	public void nowLocationBroadcastsTheStateAloneWhenTheServerIsDown() {
		loggedIn().edit().putInt("DeviceID", 1001).commit();
		server.stop();
		List<Intent> heard = hear("NowLocation");
		ServiceController<NowLocationService> service = Robolectric.buildService(NowLocationService.class).create();
		waitFor(() -> !heard.isEmpty());
		assertEquals(100, heard.get(0).getIntExtra("state", -1));
		assertNull(heard.get(0).getSerializableExtra("TrackingMod"));
		service.destroy();
	}

	@Test
	public void deviceHistoryTimerTicks() {
		List<Intent> heard = hear("DeviceHistory");
		ServiceController<DeviceHistoryTimerService> service = Robolectric.buildService(DeviceHistoryTimerService.class).create();
		// Two broadcasts show that the timer repeats and does not fire just once.
		waitFor(() -> heard.size() >= 2);
		service.destroy();
	}
}
