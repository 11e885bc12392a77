/*
 * Collects a listener, a starting date and an earliest date through its Builder, and show puts a
 * PickerDialog on the given fragment manager. The dialog reads those settings when it builds its
 * view: a date picker above a 24-hour time picker, both set from the starting date or, if none was
 * given, from now. OK rebuilds a Date from the two pickers with seconds and milliseconds at zero
 * and passes it to onDateTimeSet. Cancel calls onDateTimeCancel.
 */
package com.caltatia.view.customview.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog picking a date and a time of day, built with its Builder. OK hands the picked moment to
 * the listener's onDateTimeSet, Cancel calls onDateTimeCancel.
 */
public class SlideDateTimePicker {
	private final FragmentManager mFragmentManager;
	private SlideDateTimeListener mListener;
	private Date mInitialDate;
	private Date mMinDate;

	private SlideDateTimePicker(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public void show() {
		PickerDialog dialog = new PickerDialog();
		// The picker is handed over in a field, not in the fragment's arguments. A dialog the
		// framework re-creates on its own therefore starts with picker null, which is why every
		// use checks it.
		dialog.picker = this;
		dialog.show(mFragmentManager, SlideDateTimePicker.class.getName());
	}

	public static class Builder {
		private final SlideDateTimePicker picker;

		public Builder(FragmentManager fm) {
			// The Builder fills this one instance and build returns it, so later calls on the
			// Builder still change the same picker.
			picker = new SlideDateTimePicker(fm);
		}

		public Builder setListener(SlideDateTimeListener listener) {
			picker.mListener = listener;
			return this;
		}

		public Builder setInitialDate(Date date) {
			picker.mInitialDate = date;
			return this;
		}

		/** The earliest date the picker offers. */
		public Builder setMinDate(Date date) {
			picker.mMinDate = date;
			return this;
		}

		public SlideDateTimePicker build() {
			return picker;
		}
	}

	public static class PickerDialog extends DialogFragment {
		SlideDateTimePicker picker;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar calendar = Calendar.getInstance();
			if (picker != null && picker.mInitialDate != null) {
				calendar.setTime(picker.mInitialDate);
			}
			LinearLayout content = new LinearLayout(getActivity());
			content.setOrientation(LinearLayout.VERTICAL);
			final DatePicker datePicker = new DatePicker(getActivity());
			if (picker != null && picker.mMinDate != null) {
				// The lower bound is the earlier of the min date and the starting date, so the
				// starting date always lies inside the allowed range.
				datePicker.setMinDate(Math.min(picker.mMinDate.getTime(), calendar.getTimeInMillis()));
			}
			// No change listener is set; the values are read only when OK is pressed.
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
			final TimePicker timePicker = new TimePicker(getActivity());
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			content.addView(datePicker);
			content.addView(timePicker);
			return new AlertDialog.Builder(getActivity()).setView(content)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Calendar picked = Calendar.getInstance();
							// clear zeroes every field that set gives no value, seconds and
							// milliseconds included, so the result falls on a whole minute. Months
							// are zero-based in both DatePicker and Calendar, so they pass
							// straight through.
							picked.clear();
							picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
									timePicker.getCurrentHour(), timePicker.getCurrentMinute());
							if (picker != null && picker.mListener != null) {
								picker.mListener.onDateTimeSet(picked.getTime());
							}
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (picker != null && picker.mListener != null) {
								picker.mListener.onDateTimeCancel();
							}
						}
					}).create();
		}
	}
}
