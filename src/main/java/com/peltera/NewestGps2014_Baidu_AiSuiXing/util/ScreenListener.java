/*
 * Owns one BroadcastReceiver for the screen on, screen off and user-present actions. begin stores
 * the listener and registers at most once, unregisterListener undoes both, and the receiver reads
 * the listener field at every broadcast, so a later begin simply redirects events.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports screen on, screen off and unlock to a listener. begin may be called on every resume:
 * the receiver is registered once and the newest listener is used.
 */
public class ScreenListener {
	private final Context context;
	private final ScreenBroadcastReceiver receiver = new ScreenBroadcastReceiver();
	private ScreenStateListener listener;
	/**
	 * Tracks registration because unregistering a receiver that is not registered throws
	 * IllegalArgumentException, and registering it twice would be pointless.
	 */
	private boolean registered;

	public ScreenListener(Context context) {
		this.context = context;
	}

	/** Starts listening; nothing is reported until the next screen event. */
	public void begin(ScreenStateListener listener) {
		this.listener = listener;
		if (!registered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			context.registerReceiver(receiver, filter);
			registered = true;
		}
	}

	public void unregisterListener() {
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
		// Clearing the listener makes any broadcast that is still delivered afterwards a no-op.
		listener = null;
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Copied once, so a concurrent unregisterListener cannot null the listener between the
			// check and the call.
			ScreenStateListener current = listener;
			if (current == null || intent == null) {
				return;
			}
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				current.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				current.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				current.onUserPresent();
			}
		}
	}

	/** Screen events; onUserPresent comes when the user unlocks. */
	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}
}
