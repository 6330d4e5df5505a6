/*
 * A full-screen dialog whose two buttons step the reader's font size by 2 within the
 * AppDetailConfig limits. Each accepted step saves the size through the application and redraws
 * the host activity's current page.
 */
package com.android.app.canteen;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.app.opensource.entity.AppDetailConfig;
import com.android.app.opensource.turn.BookPageFactory;

/**
 * 设置页面字体大小
 */
public class FontDialog extends Dialog implements View.OnClickListener {
	private DataPageViewDetailActivity pageContext;
	private final static String TAG = "FontDialog";

	public FontDialog(Context context) {
		super(context, R.style.dialog_fullscreen);
		// The context must be a DataPageViewDetailActivity, or this cast throws
		// ClassCastException.
		this.pageContext = (DataPageViewDetailActivity) context;
	}

	/**
	 * The buttons are bound when the dialog first creates its content, on first show.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.font_dialog);

		font_inc_btn = (Button) findViewById(R.id.font_inc_btn);
		font_dec_btn = (Button) findViewById(R.id.font_dec_btn);

		font_inc_btn.setOnClickListener(this);
		font_dec_btn.setOnClickListener(this);
	}

	private Button font_dec_btn;
	private Button font_inc_btn;

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.font_dec_btn:
			font_dec_btn();
			break;

		case R.id.font_inc_btn:
			font_inc_btn();
			break;
		default:
			break;
		}
	}

	public void font_dec_btn() {
		Log.d(TAG, "font_dec_btn");
		BookPageFactory pageFactory = pageContext.getPageFactory();
		int size = pageFactory.getTextSize();
		// For example, 16 becomes 14. A size is refused only when it falls below minFontSize, so
		// landing exactly on the limit is allowed.
		size = size - 2;
		AppDetailConfig detail = pageFactory.getAppDetail();
		if( size < detail.minFontSize ){
			Toast.makeText(getContext(), "字体已设置到最小了", Toast.LENGTH_LONG).show();
		}else{
			Log.d(TAG,"减小字体到->"+size);
			// The size is saved, set in the config and in the factory before the redraw, so the
			// repainted page uses it.
			pageContext.getMainApp().saveFontSize(size);
			detail.setFontSize(size);
			pageFactory.resetSize(size);
			pageFactory.onDraw(pageContext.getCurPageCanvas(),pageContext.getZhangProperty() ,pageContext.getDataItem());
			pageContext.getPageWidget().postInvalidate();
		}
	}

	public void font_inc_btn() {
		BookPageFactory pageFactory = pageContext.getPageFactory();
		int size = pageFactory.getTextSize();
		size = size + 2;
		AppDetailConfig detail = pageFactory.getAppDetail();
		// The mirror of the decrease: 16 becomes 18, refused only when above maxFontSize.
		if( size > detail.maxFontSize ){
			Toast.makeText(getContext(), "字体已设置到最大了", Toast.LENGTH_LONG).show();
		}else{
			Log.d(TAG,"增加字体到->"+size);
			pageContext.getMainApp().saveFontSize(size);
			detail.setFontSize(size);
			pageFactory.resetSize(size);
			pageFactory.onDraw(pageContext.getCurPageCanvas(),pageContext.getZhangProperty() ,pageContext.getDataItem());
			pageContext.getPageWidget().postInvalidate();
		}
	}
}
