/*
 * A full-screen dialog with day and night buttons. Day sets background style 1 and screen
 * brightness 250, and night sets style 5 and brightness 10. It then redraws the current page with
 * the new bitmap and text colour, and saves the style under bgStyle in the AppDetail preferences.
 * It needs a DataPageViewDetailActivity as its context.
 */
package com.android.app.canteen;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.app.opensource.turn.BookPageFactory;
import com.android.ni.opensource.util.AndroidUtils;

public class BrigtnessDialog extends Dialog implements View.OnClickListener {
	private DataPageViewDetailActivity pageContext;
	private static final String TAG = "BgDialog";

	public BrigtnessDialog(Context context) {
		super(context, R.style.dialog_fullscreen);
		this.pageContext = (DataPageViewDetailActivity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brigtness_dialog);
		Button theme_mode_day = (Button)findViewById(R.id.theme_mode_day);
		Button theme_mode_night = (Button)findViewById(R.id.theme_mode_night);
		theme_mode_day.setOnClickListener(this);
		theme_mode_night.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		brigtness(v.getId());
	}

	public void brigtness(int id) {
		BookPageFactory pageFactory =pageContext.getPageFactory();
		switch (id) {
		case R.id.theme_mode_day:
			pageContext.getMainApp().getAppDetail().setBgStyle(1);
			// The brightness is set on the activity passed in, together with the style change in
			// the same case.
			AndroidUtils.activeScreenBrightness(pageContext, 250);
			break;
		case R.id.theme_mode_night:
			pageContext.getMainApp().getAppDetail().setBgStyle(5);
			AndroidUtils.activeScreenBrightness(pageContext,10);
			break;
		// An unrecognised id changes nothing, but the page is still redrawn and the current style
		// saved again.
		default:
			break;
		}

		Log.d(TAG, "bgStyle->" +pageContext.getMainApp().getAppDetail().getBgStyle());
		pageFactory.setBookBgBitmap(pageContext.getMainApp().getBgBitMap());
		pageFactory.setTextColor(pageContext.getMainApp().getAppDetail().getTextColor());
		pageFactory.onDraw(pageContext.getCurPageCanvas(),	pageContext.getZhangProperty(), pageContext.getDataItem());
		pageContext.getPageWidget().postInvalidate();
		//保存背景
		savebrigtness(pageContext.getMainApp().getAppDetail().getBgStyle());
	}
	/**
	 * 保存用户选中的背景
	 */
	public void savebrigtness(int bgType) {
		// Writes synchronously with commit, under the key bgStyle in the private AppDetail
		// preferences file.
		SharedPreferences share = pageContext.getSharedPreferences("AppDetail", Context.MODE_PRIVATE);// 私有数据
		share.edit().putInt("bgStyle", bgType).commit();
	}
}
