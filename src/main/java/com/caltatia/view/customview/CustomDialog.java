/*
 * Dialog with confirm and cancel buttons and a text field: onCreate labels the buttons, opens the
 * soft keyboard on the field and wires the buttons, cancel dismissing the dialog and confirm
 * passing the trimmed text to the registered onConfirmClick listener. The labels are read only in
 * onCreate, so they must be set through the constructor before the dialog is first shown.
 */
package com.caltatia.view.customview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.InputUtil;

public class CustomDialog extends Dialog {

	private Button confirmBtn;
	private Button cancelBtn;
	/**
	 * Without a listener the confirm button does nothing, not even hiding the keyboard.
	 */
	private onConfirmClick	myclick;
	public boolean	titleIsGone = true;
	/**
	 * Default labels, replaced by the three-argument constructor.
	 */
	private String	positiveBtn = "确定";
	private String	negativeBtn = "取消";
	int	layoutRes;
	Activity context;

	public void setConfirmListener(onConfirmClick click) {
		myclick = click;
	}

	public interface onConfirmClick {
		public void onConfirmCLick(View view, String tese);
	}

	public CustomDialog(Activity context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Activity context, String positiveBtn,
			String negativeBtn) {
		this(context);
		this.positiveBtn = positiveBtn;
		this.negativeBtn = negativeBtn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		confirmBtn.setText(positiveBtn);
		cancelBtn.setText(negativeBtn);

		final EditText tese = (EditText) findViewById(R.id.tese);
		InputUtil.showSoftInput(context, tese);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myclick != null) {

					String teseStr = tese.getText().toString().trim();
					// Blank or whitespace-only input is ignored and the dialog stays open.
					if (TextUtils.isEmpty(teseStr))
						return;

					// Confirm does not dismiss the dialog; the listener has to close it if that is
					// wanted.
					InputUtil.hideSoftInput(context, tese);
					myclick.onConfirmCLick(v, teseStr);

				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.this.dismiss();
			}
		});
		// 0xff1e90ff is an ARGB value with full alpha, so both labels are opaque.
		confirmBtn.setTextColor(0xff1e90ff);
		cancelBtn.setTextColor(0xff1e90ff);

	}
}
