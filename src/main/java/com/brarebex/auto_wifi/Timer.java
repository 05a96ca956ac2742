/*
 * Runs a one-second-per-tick countdown on its own thread and then sends an empty message to a
 * Handler. The static get reuses one instance until it reaches Stopped, so callers can extend a
 * running countdown with resetTimer.
 */
package com.brarebex.auto_wifi;

import android.os.Handler;

public class Timer extends Thread {
	private volatile int countDown;
	private Handler callback;
	private volatile Status status;

	private static Timer instance;

	public static Timer get(final int time, final Handler callback) {
		// The time and callback passed here are ignored while the current instance is reused.
		if (instance == null || instance.getStatus() == Timer.Status.Stopped) {
			instance = new Timer(time, callback);
		}
		return instance;
	}

	/**
	 * Constructor of Timer object
	 * 
	 * @param countDown Count down in seconds
	 * @param callback Callback handler
	 */
	public Timer(final int countDown, final Handler callback) {
		this.countDown = countDown;
		this.callback = callback;
		this.status = Status.Inited;
	}

	public enum Status {
		Inited, Started, Stopped
	}

	public Status getStatus() {
		return this.status;
	}

	public void resetTimer(final int value) {
		countDown = value;
	}

	@Override
	public void run() {
		// With zero or less, no message is sent and the status stays Inited.
		if (countDown <= 0) return;
		status = Status.Started;
		try {
			// With countDown 3, the checks see 3, 2 and 1, giving three sleeps of about three
			// seconds in all.
			while (status == Status.Started && countDown-- > 0) {
				sleep(1 * 1000);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// This also runs after an interrupted sleep, so the message can arrive early.
		if (status == Status.Started) {
			status = Status.Stopped;
			callback.sendEmptyMessage(0);
		}
	}
}
