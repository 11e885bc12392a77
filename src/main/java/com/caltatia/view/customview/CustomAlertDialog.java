package com.caltatia.view.customview;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A framework alert dialog the screens build with title, message and buttons.
 */
public class CustomAlertDialog extends AlertDialog {

	public CustomAlertDialog(Context context) {
		super(context);
	}
}
