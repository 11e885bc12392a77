/*
 * Shows a full-screen popup offering camera, photo library or cancel. Camera is handed to
 * AttachmentHelper; the library option starts PhotoManagerActivity for a result with request code
 * 2000, delivered to the fragment when one is given and otherwise to the activity. One shared
 * instance keeps the popup currently shown in headIconPopWin, so dismissDialog can close it from
 * any option.
 */
package com.caltatia.view.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.belvadex.qinzi.R;

import com.caltatia.pic.PhotoManagerActivity;
import com.caltatia.utility.AttachmentHelper;
import com.caltatia.utility.CommonUtil;

/**
 * 更换头像弹出框
 */
public class CustomPicSelectorDialog {
	/**
	 * Popup currently shown, or null once it has been dismissed.
	 */
	private PopupWindow	headIconPopWin;

	private CustomPicSelectorDialog() {

	}

	/**
	 * The holder class is initialised on the first getInstance call, and JVM class initialisation
	 * guarantees the instance is created only once.
	 */
	private static class IntanceHolder {
		private static final CustomPicSelectorDialog	INSTANCE	= new CustomPicSelectorDialog();
	}

	public static final CustomPicSelectorDialog getInstance() {
		return IntanceHolder.INSTANCE;
	}

	/**
	 * 弹出拍照/相册选择框
	 * 
	 * @param context
	 * @param fragment
	 */
	public void showPopDialog(final Activity context, final Fragment fragment) {
		// Hides the keyboard first so it does not stay open over the full-screen popup.
		CommonUtil.hideSoftInput(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater
				.inflate(R.layout.fragment_change_head, null);
		// The final true makes the popup focusable, so it receives the back key and touches.
		final PopupWindow popWin = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		headIconPopWin = popWin;
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clears the field only when it still holds this popup, so closing an older popup
				// after a newer one has been shown keeps the newer reference.
				if (headIconPopWin == popWin) {
					headIconPopWin = null;
				}
			}
		});
		headIconPopWin.showAtLocation(layout, Gravity.CENTER, 0, 0);
		RelativeLayout camera = (RelativeLayout) layout
				.findViewById(R.id.fch_camera);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option closes the popup before acting, so the popup is gone when the camera
				// or gallery screen appears.
				dismissDialog();
				AttachmentHelper.openNewCamera(context,fragment);
			}
		});
		RelativeLayout photo = (RelativeLayout) layout
				.findViewById(R.id.fch_photo);
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				Intent intent = new Intent();
				intent.setClass(context, PhotoManagerActivity.class);
				intent.putExtra("isEditTrip", true);
				// fragment 为空时由 Activity 接收结果
				if(fragment!=null){
					// Request code 2000 must match the onActivityResult check of whichever
					// component receives the result.
					fragment.startActivityForResult(intent, 2000);
				}else{
					context.startActivityForResult(intent, 2000);
				}
			}
		});
		RelativeLayout cancel = (RelativeLayout) layout
				.findViewById(R.id.fch_cacle_rl);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
	}

	// 隐藏弹出窗口
	public void dismissDialog() {

		if (headIconPopWin != null) {
			headIconPopWin.dismiss();
			// Clearing the field makes repeated calls harmless.
			headIconPopWin = null;

		}
	}

}
