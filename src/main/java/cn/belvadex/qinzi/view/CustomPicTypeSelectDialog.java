/*
 * A single shared instance shows a full-width picture-source dialog with camera, gallery and
 * cancel buttons, and passes the user's choice to a SelectListener. Callers set the listener, then
 * call showPopDialog with the current Activity. Every button dismisses the dialog first; the two
 * choice buttons then call the listener if one is set. When the dialog is dismissed, the dismiss
 * listener clears both the dialog and the listener, so a listener must be set again before each
 * show.
 */
package cn.belvadex.qinzi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.CommonUtil;

public class CustomPicTypeSelectDialog {
	/**
	 * The dialog currently on screen, or null when none is shown.
	 */
	private Dialog dialog = null;
	/**
	 * Receives the user's choice; it is reset to null when the current dialog is dismissed.
	 */
	private SelectListener listener;
	
	private CustomPicTypeSelectDialog(){
		
	}
	
	/**
	 * The instance is created by the holder class the first time this is called.
	 */
	public static final CustomPicTypeSelectDialog getInstance(){
		return IntanceHolder.INSTANCE;
	}
	
	public interface SelectListener {
		/**
		 * 使用相机
		 */
		public void OnNormalRegClick();

		/**
		 * 从图库选取
		 */
		public void OnExportRegClick();
	}
	
	
	public SelectListener getListener() {
		return listener;
	}

	public void setListener(SelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds a new dialog on each call and replaces the stored one; the soft keyboard is hidden
	 * first.
	 */
	public void showPopDialog(final Activity context) {
		CommonUtil.hideSoftInput(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.photo_choose_dialog, null);

		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();

		/* 添加动画 */
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The vertical offset is the display height in pixels, e.g. 1920 on a screen 1920 pixels
		// tall.
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);

		Button fConstellationPhotoRl = (Button) view
				.findViewById(R.id.fch_camera);
		fConstellationPhotoRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
				if (listener != null) {
					listener.OnNormalRegClick();
				}

			}
		});
		Button fConstellationCameraRl = (Button) view
				.findViewById(R.id.fch_photo);
		fConstellationCameraRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
                if(listener != null) {
                    listener.OnExportRegClick();
                }
			}
		});

		Button fConstellationCacleRl = (Button) view
				.findViewById(R.id.fch_cacle_rl);
		fConstellationCacleRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// State is cleared only when it belongs to the dialog being dismissed, so a late
				// dismiss of an older dialog cannot wipe a newer one's state.
				if (dialog == d) {
					dialog = null;
					listener = null;
				}
			}
		});
		dialog.show();
	}

	public void dismissDialog() {
		// Safe to call when nothing is shown.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	
	/**
	 * Class initialization runs once, so INSTANCE is built exactly once, on first use.
	 */
	private static class IntanceHolder{
		private static final CustomPicTypeSelectDialog INSTANCE = new CustomPicTypeSelectDialog();
	}
}
