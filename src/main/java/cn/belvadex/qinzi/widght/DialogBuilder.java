package cn.belvadex.qinzi.widght;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

/**
 * A message dialog with a confirm and a cancel button, built by {@link Builder}. Either button
 * dismisses the dialog and then reports to the {@link ClickCallbak}. The dialog cannot be cancelled
 * by Back or an outside touch, so the callback always hears how it ended.
 */
public class DialogBuilder extends Dialog {

    public DialogBuilder(Context context) {
        super(context, R.style.QinziWidgetDialog);
    }

    public interface ClickCallbak {
        void onConfirm();

        void onCancle();
    }

    public static class Builder {
        private Context context;
        private String confirmText;
        private String cancelText;
        private String content;
        private ClickCallbak callbak;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMutilBtn(String confirm, String cancel, ClickCallbak callbak) {
            this.confirmText = confirm;
            this.cancelText = cancel;
            this.callbak = callbak;
            return this;
        }

        public Builder setDialogContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * The dialog create() fills; a subclass of this builder may make a subclass of it.
         */
        protected DialogBuilder newDialog(Context context) {
            return new DialogBuilder(context);
        }

        public DialogBuilder create() {
            final DialogBuilder dialog = newDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.qinzi_widget_dialog_builder, null);
            TextView contentView = (TextView) layout.findViewById(R.id.qinzi_widget_dialog_content);
            Button confirmButton = (Button) layout.findViewById(R.id.qinzi_widget_dialog_confirm);
            Button cancelButton = (Button) layout.findViewById(R.id.qinzi_widget_dialog_cancel);
            contentView.setText(content);
            confirmButton.setText(confirmText);
            cancelButton.setText(cancelText);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callbak != null) {
                        callbak.onConfirm();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callbak != null) {
                        callbak.onCancle();
                    }
                }
            });
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
