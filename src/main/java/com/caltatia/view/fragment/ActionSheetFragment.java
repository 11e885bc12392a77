/*
 * Builds a bottom sheet dialog from a titles array kept in the fragment arguments, and reports
 * taps through a listener set by the static factory. dialUserMobile stores the titles, attaches
 * the listener and shows the sheet at once. onCreateDialog turns each title into a button tagged
 * with its index. onClick records whether a title or cancel was hit and then dismisses, and
 * onDismiss tells the listener, so for a title tap onOtherButtonClick comes before onDismiss.
 */
package com.caltatia.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

/**
 * A sheet of buttons risen from the bottom of the screen: one per title (the numbers to call, or
 * the actions a screen offers) and a cancel button under them. The listener hears which title was
 * tapped, then that the sheet went away and whether by cancelling.
 */
public class ActionSheetFragment extends DialogFragment implements View.OnClickListener {

	public interface ActionSheetListener {
		void onDismiss(ActionSheetFragment actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheetFragment actionSheet, int index);
	}

	private static final String ARG_TITLES = "titles";

	/**
	 * Set only by dialUserMobile and not kept in the arguments; the null checks below let a sheet
	 * without a listener still work.
	 */
	private ActionSheetListener mListener;
	/**
	 * Starts true, so a dismissal not caused by a title tap, such as the cancel button or the back
	 * key, is reported as a cancel; only a title tap in onClick clears it.
	 */
	private boolean isCancel = true;

	public static ActionSheetFragment dialUserMobile(FragmentActivity activity, ActionSheetListener listener, String... titles) {
		ActionSheetFragment sheet = new ActionSheetFragment();
		Bundle args = new Bundle();
		args.putStringArray(ARG_TITLES, titles);
		sheet.setArguments(args);
		sheet.mListener = listener;
		sheet.show(activity.getSupportFragmentManager(), ActionSheetFragment.class.getName());
		return sheet;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_action_sheet, null);
		LinearLayout buttons = (LinearLayout) view.findViewById(R.id.action_sheet_buttons);
		String[] titles = getArguments().getStringArray(ARG_TITLES);
		for (int i = 0; i < titles.length; i++) {
			TextView button = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_action_sheet, buttons, false);
			button.setText(titles[i]);
			// The index is stored as the tag so that onClick can report it, boxed as an Integer as
			// the cast there expects; for titles {"A", "B"}, tapping B reports index 1.
			button.setTag(i);
			button.setOnClickListener(this);
			buttons.addView(button);
		}
		view.findViewById(R.id.action_sheet_cancel).setOnClickListener(this);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.Animation_up);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Only the title buttons and the cancel button get this listener, so any view that is not
		// cancel is a title button.
		if (v.getId() != R.id.action_sheet_cancel) {
			isCancel = false;
			if (mListener != null) {
				mListener.onOtherButtonClick(this, (Integer) v.getTag());
			}
		}
		// Both paths dismiss here; the listener hears onDismiss from the framework callback below,
		// not from this method.
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
	}
}
