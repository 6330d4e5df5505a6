package com.android.app.opensource.event;

import android.content.Intent;

import com.android.app.opensource.context.AppCallBack;
import com.android.app.opensource.context.EventObserver;
import com.android.app.opensource.context.OpenContext;
import com.android.app.opensource.entity.BaseOpenAlarm;

/**
 * An alarm that goes off once, delay seconds after it starts: it runs the callback and stops.
 */
public class AppBaseOnceOpenAlarmEventObserver extends BaseOpenAlarm implements EventObserver {
	private OpenContext context;
	private String name;
	private long delay;
	private AppCallBack callBack;

	public AppBaseOnceOpenAlarmEventObserver(OpenContext context, String name, long delay, AppCallBack callBack) {
		this.context = context;
		this.name = name;
		this.delay = delay;
		this.callBack = callBack;
	}

	@Override
	public OpenContext getContext() {
		return context;
	}

	@Override
	public Intent getIntent() {
		return context.newLocalIntent(name, "once");
	}

	@Override
	public long getDelay() {
		return delay * 1000;
	}

	@Override
	public void onReceive(String name, Object source, Object data) {
		// stops the alarm before it can repeat
		context.removeEventObserver(this.name);
		callBack.onceTimerTask(context, data);
	}
}
