/*
 * Static WiFi helpers that look up the connectivity or WiFi system service on every call and hold
 * no state.
 */
package com.brarebex.auto_wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class Util {
	public static boolean isWifiConnected(final Context context) {
		final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device with no WiFi network info counts as not connected.
		return info != null && info.isConnected();
	}

	public static boolean isWifiEnabled(final Context context) {
		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi.isWifiEnabled();
	}

	public static boolean enableWifi(final Context context) {
		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The result is the platform's answer to the request, not proof that the radio changed
		// state.
		return wifi.setWifiEnabled(true);
	}

	public static boolean disableWifi(final Context context) {
		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi.setWifiEnabled(false);
	}
}
