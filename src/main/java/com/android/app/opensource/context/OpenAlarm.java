package com.android.app.opensource.context;

import android.content.Intent;

/**
 * A repeating alarm that broadcasts getIntent() back to the service.
 */
public interface OpenAlarm {
	boolean getStarted();

	void start();

	void restart();

	void destroy();

	long getDelay();

	long getPeriod();

	Intent getIntent();
}
