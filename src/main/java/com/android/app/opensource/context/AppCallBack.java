/*
 * Runs the work of a once-only alarm when it goes off.
 */
package com.android.app.opensource.context;

public interface AppCallBack {
	void onceTimerTask(OpenContext openContext, Object value);
}
