package com.elsavan.photoeditorfordancer;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/** Times an editing session: start() notes the time, stop() logs how long the session lasted. */
public class SessionTracker {
	private final Context context;
	private long startTime;

	public SessionTracker(Context context) {
		this.context = context;
	}

	public void start() {
		startTime = SystemClock.elapsedRealtime();
	}

	public void stop() {
		Log.i("SessionTracker", context.getClass().getSimpleName() + " session lasted "
				+ (SystemClock.elapsedRealtime() - startTime) + " ms");
	}
}
