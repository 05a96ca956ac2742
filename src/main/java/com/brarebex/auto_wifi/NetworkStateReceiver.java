/*
 * Watches connectivity broadcasts and turns WiFi off when it stays enabled but unconnected for
 * about three seconds. Each qualifying broadcast starts or rewinds the shared countdown, and when
 * the countdown ends the handler checks the connection again before disabling WiFi.
 */
package com.brarebex.auto_wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class NetworkStateReceiver extends BroadcastReceiver {
	private Context context;

	/**
	 * The Handler binds to the looper of the thread that builds the receiver, so the timer
	 * thread's expiry message runs here rather than on the timer thread.
	 */
	public Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (!Util.isWifiConnected(context)) {
				Toast.makeText(context, "WiFi disconnected, disabling...", Toast.LENGTH_SHORT).show();
				Util.disableWifi(context);
			}
		}
	};

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Kept so that the handler, which runs later, uses the context of the latest broadcast.
		this.context = context;
		if (!Util.isWifiConnected(context)) {
			if (!Util.isWifiEnabled(context)) {
				return;
			}
			final Timer timer = Timer.get(3, timerHandler);
			// A thread cannot be started twice, so a running timer is rewound instead.
			if (timer.getState() != Thread.State.NEW) {
				timer.resetTimer(3);
			} else {
				timer.start();
			}
		}
	}
}
