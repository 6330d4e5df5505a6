/*
 * Shows the detail_info and author string resources as HTML in help_layout and adds a bar ad. It
 * hides the inherited float view on destroy.
 */
package com.android.app.canteen;

import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class HelpActivity extends BaseActivity {
	protected void onDestroy() {
		super.onDestroy();
		if( floatView != null ){
			floatView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stores the display size in the inherited fields and returns the height less titlebarHeight;
	 * for example, 800 minus 50 gives 750.
	 */
	public int getContentHeight() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		//工具栏的高度 
		return screenHeight - titlebarHeight; 
	}
	
	protected int getLayoutViewId() {
		return R.layout.help_layout;
	}

	public void init() {
		TextView content = (TextView) findViewById(R.id.content);
		String detail_info = getResources().getString(R.string.detail_info);
		String author = getResources().getString(R.string.author);
		String text = detail_info + "<br/>" + author + "<br/>";
		content.setText(Html.fromHtml(text));
		createBarDomobAdView();
	}
}
