package com.android.app.opensource.context;

import android.content.Context;
import android.content.Intent;

import com.android.app.opensource.entity.AppNoticeContainer;

/**
 * What the service offers its parts: named observers, events fired to them, and intents that
 * come back to them.
 */
public interface OpenContext {
	Context getServiceContext();

	void registerEventObserver(String name, EventObserver observer);

	/** Also stops the observer when it is an alarm. */
	void removeEventObserver(String name);

	/**
	 * Hands source and data to the observer under that name, on the caller's thread; every caller
	 * asks for that (async false).
	 */
	void fire(String name, Object source, Object data, boolean async);

	/**
	 * An intent that, when broadcast, is fired to the observer under that name with that source.
	 */
	Intent newLocalIntent(String name, String source);

	AppNoticeContainer getAppNoticeContainer();

	NoticeContext getNoticeContext();
}
