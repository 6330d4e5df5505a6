package com.android.app.opensource.context;

/**
 * Registered with the OpenContext under a name; gets what is fired to that name.
 */
public interface EventObserver {
	void onReceive(String name, Object source, Object data);
}
