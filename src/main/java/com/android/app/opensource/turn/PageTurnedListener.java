/*
 * Callbacks for a page-turn view, each given the context, page factory and touch event when moving
 * back, moving forward, or reaching the first or last page.
 */
package com.android.app.opensource.turn;

import android.content.Context;
import android.view.MotionEvent;

public interface PageTurnedListener {
	void onPrePage(Context context, BookPageFactory pageFactory, MotionEvent event);
	void onNextPage(Context context, BookPageFactory pageFactory, MotionEvent event);
	void onFirstPage(Context context, BookPageFactory pageFactory, MotionEvent event);
	void onLastPage(Context context, BookPageFactory pageFactory, MotionEvent event);
	boolean isLastZhang();
	
}
