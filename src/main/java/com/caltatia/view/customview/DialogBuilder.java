package com.caltatia.view.customview;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.belvadex.qinzi.R;

/**
 * The qinzi tree's message dialog (confirm and cancel reported to a ClickCallbak), which can also
 * show a single button with its own click listener, and be cancelled by Back when asked.
 */
public class DialogBuilder extends cn.belvadex.qinzi.widght.DialogBuilder {

	public DialogBuilder(Context context) {
		super(context);
	}

	/**
	 * The qinzi dialog's callback under this dialog's name.
	 */
	public interface ClickCallbak extends cn.belvadex.qinzi.widght.DialogBuilder.ClickCallbak {
	}

	public static class Builder extends cn.belvadex.qinzi.widght.DialogBuilder.Builder {
		private String positiveText;
		private View.OnClickListener positiveListener;
		private boolean cancelable;

		public Builder(Context context) {
			super(context);
		}

		/**
		 * One button only: it dismisses the dialog, then the listener hears the click.
		 */
		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setCancle(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		@Override
		protected DialogBuilder newDialog(Context context) {
			return new DialogBuilder(context);
		}

		@Override
		public DialogBuilder create() {
			final DialogBuilder dialog = (DialogBuilder) super.create();
			dialog.setCancelable(cancelable);
			if (positiveText != null) {
				dialog.findViewById(R.id.qinzi_widget_dialog_cancel).setVisibility(View.GONE);
				Button confirm = (Button) dialog.findViewById(R.id.qinzi_widget_dialog_confirm);
				confirm.setText(positiveText);
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (positiveListener != null) {
							positiveListener.onClick(v);
						}
					}
				});
			}
			return dialog;
		}
	}
}
