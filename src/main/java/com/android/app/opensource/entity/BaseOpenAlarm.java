package com.android.app.opensource.entity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.android.app.opensource.context.OpenAlarm;
import com.android.app.opensource.context.OpenContext;

public abstract class BaseOpenAlarm implements OpenAlarm {
	private boolean started = false;
	private Object lock = new Object();

	// 定时器管理
	protected PendingIntent mQueryTimerId;
	protected AlarmManager mAlarmMgr;

	@Override
	public boolean getStarted() {
		return started;
	}

	@Override
	public void start() {
		if (!started) {
			Intent alarmIntent = getIntent();
			// A time-based request code usually differs per start, so each start creates its own
			// PendingIntent rather than updating an earlier one.
			int requestCode = (int) System.currentTimeMillis();
			mQueryTimerId = PendingIntent
					.getBroadcast(
							getContext().getServiceContext()
									.getApplicationContext(), requestCode,
							alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Counts from boot and wakes the device. The first firing comes getDelay() ms after
			// start (3000 by default), then repeats every getPeriod().
			int type = AlarmManager.ELAPSED_REALTIME_WAKEUP;
			long triggerAtTime = SystemClock.elapsedRealtime() + getDelay();
			long interval = getPeriod();

			if (mAlarmMgr == null) {
				mAlarmMgr = (AlarmManager) getContext().getServiceContext()
						.getSystemService(Context.ALARM_SERVICE);
			}
			// 设置一个定时器
			mAlarmMgr.setRepeating(type, triggerAtTime, interval, mQueryTimerId);
			Log.d("BaseOpenAlarm", "start");
		}
		started = true;
	}

	@Override
	public void restart() {
		// Only starts a stopped alarm. A running alarm is not rescheduled.
		if (!started) {
			start();
		}
	}

	@Override
	public void destroy() {
		if (started) {
			// Cancels both the alarm and the PendingIntent. mAlarmMgr is kept for the next start.
			mAlarmMgr.cancel(mQueryTimerId);
			mQueryTimerId.cancel();
			mQueryTimerId = null;
		}
		started = false;
	}

	public abstract OpenContext getContext();

	@Override
	public long getDelay() {
		return 3000;
	}

	@Override
	public long getPeriod() {
		// 1 * 60 * 1000 = 60000 ms.
		return 1 * 60 * 1000;
	}
}
