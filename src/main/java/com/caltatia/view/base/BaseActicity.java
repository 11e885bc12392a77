package com.caltatia.view.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import com.caltatia.view.customview.LoadingDialog;

/**
 * Base of the caltatia activities. Its action bar is the one every BaseFragment sets its custom
 * view on (a theme with an action bar is needed where fragments are hosted). mContext is this
 * activity, set in onCreate.
 */
public class BaseActicity extends ActionBarActivity {

	protected Activity mContext;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * Shows the loading dialog, not cancelable; a second call while it shows changes nothing.
	 */
	public void showProgressDialog(Context context) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setCancelable(false);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissProgressDialog(long delayMillis) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
			}
		}, delayMillis);
	}

	/**
	 * Dismisses the dialog and drops it, so the next one is built with the caller's context.
	 */
	public void dismissProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
}
