package com.caltatia.view.customview;

import android.content.Context;

/**
 * The qinzi tree's loading dialog: a spinner and a line of text while a request runs.
 */
public class LoadingDialog extends cn.belvadex.qinzi.widght.LoadingDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
