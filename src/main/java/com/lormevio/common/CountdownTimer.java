/*
 * Counts down to a deadline measured on elapsed real time by posting messages to its own Handler.
 * start sends one message at once. Each message either ticks and schedules the next interval,
 * waits out a final short gap, or finishes. cancel and the handler share the instance lock, so a
 * cancel stops the next message.
 */
package com.lormevio.common;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {
	private final long millisInFuture;

	private final long countdownInterval;

	private long stopTimeMillis;

	private boolean cancelled = false;

	public CountdownTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countdownInterval = countDownInterval;
	}

	public final synchronized void cancel() {
		cancelled = true;
		handler.removeMessages(MSG);
	}

	public final synchronized CountdownTimer start() {
		cancelled = false;
		if (millisInFuture <= 0) {
			onFinish();
			return this;
		}
		stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
		handler.sendMessage(handler.obtainMessage(MSG));
		return this;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	private static final int MSG = 1;

	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so the timer must be
	 * created on such a thread, and its callbacks run there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			synchronized (CountdownTimer.this) {
				if (cancelled) {
					return;
				}

				final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < countdownInterval) {
					// no tick, just delay until done
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);

					// take into account user's onTick taking time to execute
					long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0) delay += countdownInterval;

					// Example: with a 990 ms interval and a 1200 ms onTick, the delay of -210
					// becomes 780.
					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};
}
