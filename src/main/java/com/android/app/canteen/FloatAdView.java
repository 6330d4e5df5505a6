/*
 * A draggable floating bar that shows a horizontal strip holding a "关闭" text above an ad view. The
 * strip becomes visible only when the ad listener reports a returned ad. Touches move the whole
 * view by rewriting the window layout params shared through MainApplication. The third tap on the
 * text hides the view, and reopen shows it again.
 */
package com.android.app.canteen;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.domob.android.ads.DomobAdEventListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

public class FloatAdView extends LinearLayout {
	
	/**
	 * Counts taps on the close text and is never reset, so after reopen the very next tap hides
	 * the view.
	 */
	private int clickCount = 0;
	
	public FloatAdView(Context context) {
		super(context);
	}
	
	/**
	 * These initializers run after super(context) returns, so getContext() is usable. The
	 * application context must be a MainApplication for this cast to work.
	 */
	private WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	private WindowManager.LayoutParams wmParams = ((MainApplication) getContext().getApplicationContext()).getMywmParams();

	private LinearLayout layout;
	private TextView textView;
	
	@SuppressWarnings("deprecation")
	public FloatAdView(final Context context,final  DomobAdView adview) {
		super(context);
		final FloatAdView view = this;
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.LEFT);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.setLayoutParams(param);
		
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		setVisibility(VISIBLE);
		textView = new TextView(context);
		textView.setText("关闭");
		
		textView.setTextSize(9);
		int fontColor = getResources().getColor(R.color.black); 
		textView.setTextColor(fontColor);
		
		textView.setGravity(Gravity.LEFT);
		
		layout.addView(textView, param1);
		
		layout.setVisibility(INVISIBLE);
		layout.setBackgroundResource(R.drawable.titlebar_bg2);
		
		textView.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				// Hides on the third tap: the first two taps raise the count from 0 to 2, and the
				// third tap sees 2.
				if( clickCount >= 2 ){
					view.setVisibility(INVISIBLE);
				}
				clickCount = clickCount + 1;
				
			}
		});
		
		
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(param2);
		setOrientation(LinearLayout.VERTICAL);
		this.addView(layout, param2);
		this.addView(adview, param2);
		// Only onDomobAdReturned acts, by showing the strip. onDomobAdRequiresCurrentContext
		// supplies the constructor's context.
		adview.setAdEventListener(new DomobAdEventListener(){
			@Override
			public void onDomobAdClicked(DomobAdView arg0) {
			}
			@Override
			public void onDomobAdFailed(DomobAdView arg0, DomobAdManager.ErrorCode arg1) {
			}
			@Override
			public void onDomobAdOverlayDismissed(DomobAdView arg0) {
			}
			@Override
			public void onDomobAdOverlayPresented(DomobAdView arg0) {
			}
			@Override
			public void onDomobAdReturned(DomobAdView arg0) {
				layout.setVisibility(VISIBLE);
			}
			@Override
			public void onDomobLeaveApplication(DomobAdView arg0) {
			}
			@Override
			public Context onDomobAdRequiresCurrentContext() {
				return context;
			}
			
		});
	}
	
	
	public void reopen(){
		layout.setVisibility(VISIBLE);
		this.setVisibility(VISIBLE);
	}

	private float mTouchStartX;
	private float mTouchStartY;
	private float x;
	private float y;

	/**
	 * Always returns true so the moves and the up keep arriving here. x and y are raw screen
	 * coordinates, with 25 taken off y. The start point is the finger's offset inside the view.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getRawX();
		y = event.getRawY()-25;
		Log.i("currP", "currX" + x + "====currY" + y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			Log.i("startP", "startX" + mTouchStartX + "====startY" + mTouchStartY);
			break;

		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;

		case MotionEvent.ACTION_UP:
			updateViewPosition();
			mTouchStartX = mTouchStartY = 0;
			break;
		}
		return true;
	}

	private void updateViewPosition() {
		// 更新浮动窗口位置参数
		wmParams.x = (int) (x - mTouchStartX);
		wmParams.y = (int) (y - mTouchStartY);
		// updateViewLayout throws IllegalArgumentException if this view is not attached to that
		// window manager.
		wm.updateViewLayout(this, wmParams); // 刷新显示
	}
}
