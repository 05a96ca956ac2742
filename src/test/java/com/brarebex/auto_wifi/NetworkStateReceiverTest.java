/*
 * Robolectric tests that drive NetworkStateReceiver with connectivity broadcasts against shadowed
 * WifiManager and ConnectivityManager, then check the toasts shown and the Wi-Fi enabled state.
 * Before each test, setUp leaves Wi-Fi enabled but disconnected. broadcast sends the action and
 * drains the main looper. idleUntil keeps running the looper in real time until a condition holds
 * or a timeout passes, and returns the elapsed milliseconds that the timing tests compare.
 */
package com.brarebex.auto_wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {
	private Application app;
	private WifiManager wifi;
	private ConnectivityManager cm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi.setWifiEnabled(true);
		// An enabled-but-disconnected baseline means a bare broadcast() starts the countdown the
		// tests expect.
		setWifiConnected(false);
	}

	private void setWifiConnected(final boolean connected) {
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	private void broadcast() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling runs the receiver delivery and any work already due; work posted with a delay
		// still needs idleUntil.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long idleUntil(final BooleanSupplier done, final long millis) throws InterruptedException {
		final long start = System.currentTimeMillis();
		// Checks every 20 ms of wall-clock time and returns the elapsed time even when the
		// condition never became true, so callers must assert the outcome separately.
		while (!done.getAsBoolean() && System.currentTimeMillis() - start < millis) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return System.currentTimeMillis() - start;
	}

	private static long waitForToast(final long millis) throws InterruptedException {
		return idleUntil(() -> ShadowToast.shownToastCount() > 0, millis);
	}

	@Test
	public void disconnectedWifiIsTurnedOffAfterCountdown() throws Exception {
		broadcast();
		waitForToast(10000);
		assertEquals("WiFi disconnected, disabling...", ShadowToast.getTextOfLatestToast());
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void noCountdownWhenConnectedOrWifiOff() throws Exception {
		setWifiConnected(true);
		broadcast();
		// Once the receiver has seen the connected state, Wi-Fi is switched off so the next
		// broadcast covers the second no-countdown case.
		setWifiConnected(false);
		wifi.setWifiEnabled(false);
		broadcast();
		waitForToast(4500);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void reconnectingDuringCountdownKeepsWifiOn() throws Exception {
		broadcast();
		setWifiConnected(true);
		waitForToast(4500);
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void secondBroadcastRestartsCountdown() throws Exception {
		broadcast();
		idleUntil(() -> false, 1000);
		broadcast();
		// The elapsed time counts from the second broadcast, so more than 2500 ms with only one
		// toast means the countdown began again.
		assertTrue(waitForToast(10000) > 2500);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void quickSecondBroadcastKeepsOneCountdown() throws Exception {
		final NetworkStateReceiver receiver = new NetworkStateReceiver();
		// Both calls land on one instance with no looper idling in between, so the second arrives
		// before any countdown step runs.
		receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForToast(10000);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void utilEnablesWifiAndTreatsMissingInfoAsDisconnected() {
		wifi.setWifiEnabled(false);
		Util.enableWifi(app);
		assertTrue(wifi.isWifiEnabled());
		// A null NetworkInfo for TYPE_WIFI must count as disconnected, not cause a failure.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertFalse(Util.isWifiConnected(app));
	}
}
