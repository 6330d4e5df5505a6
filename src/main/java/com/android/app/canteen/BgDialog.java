/*
 * A full-screen dialog offering four background styles. A tap stores style 1 to 4 on the shared
 * app config, saves it through the application, then gives the page factory the new background
 * bitmap and text colour and redraws the current page. It can only be opened from a
 * DataPageViewDetailActivity.
 */
package com.android.app.canteen;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.app.opensource.turn.BookPageFactory;

public class BgDialog extends Dialog implements View.OnClickListener {
	private DataPageViewDetailActivity pageContext;
	private static final String TAG = "BgDialog";

	public BgDialog(Context context) {
		super(context, R.style.dialog_fullscreen);
		// The cast throws unless the dialog is opened with a DataPageViewDetailActivity as its
		// context.
		this.pageContext = (DataPageViewDetailActivity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bg_dialog);
		LinearLayout style_01_layout = (LinearLayout) findViewById(R.id.style_01_layout);
		LinearLayout style_02_layout = (LinearLayout) findViewById(R.id.style_02_layout);
		LinearLayout style_03_layout = (LinearLayout) findViewById(R.id.style_03_layout);
		LinearLayout style_04_layout = (LinearLayout) findViewById(R.id.style_04_layout);
		style_01_layout.setOnClickListener(this);
		style_02_layout.setOnClickListener(this);
		style_03_layout.setOnClickListener(this);
		style_04_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		styleLayout(v.getId());
	}

	public void styleLayout(int id) {
		BookPageFactory pageFactory =pageContext.getPageFactory();
		switch (id) {
		case R.id.style_01_layout:
			pageContext.getMainApp().getAppDetail().setBgStyle(1);
			break;
		case R.id.style_02_layout:
			pageContext.getMainApp().getAppDetail().setBgStyle(2);
			break;
		case R.id.style_03_layout:
			pageContext.getMainApp().getAppDetail().setBgStyle(3);
			break;
		case R.id.style_04_layout:
			pageContext.getMainApp().getAppDetail().setBgStyle(4);
			break;

		// An unknown id leaves the style unchanged, but the steps below still save it and redraw
		// the page.
		default:
			break;
		}

		Log.d(TAG, "背景变成->" +pageContext.getMainApp().getAppDetail().getBgStyle());
		pageContext.getMainApp().saveBgStyle(pageContext.getMainApp().getAppDetail().getBgStyle());
		pageFactory.setBookBgBitmap(pageContext.getMainApp().getBgBitMap());
		pageFactory.setTextColor(pageContext.getMainApp().getAppDetail().getTextColor());
		// Draws the current chapter data onto the page canvas again; postInvalidate then makes the
		// page widget repaint, and it may be called from any thread.
		pageFactory.onDraw(pageContext.getCurPageCanvas(),pageContext.getZhangProperty(), pageContext.getDataItem());
		pageContext.getPageWidget().postInvalidate();
	}
}
