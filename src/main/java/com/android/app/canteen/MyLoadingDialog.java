/*
 * An indeterminate progress dialog that shows itself from its constructor, so creating one
 * displays it at once.
 */
package com.android.app.canteen;

import android.app.Activity;
import android.app.ProgressDialog;

public class MyLoadingDialog extends ProgressDialog {
	
	public MyLoadingDialog(Activity context, CharSequence message) {
		super(context);
		this.setIndeterminate(true);
		this.setMessage(message);
		show();
	}

}
