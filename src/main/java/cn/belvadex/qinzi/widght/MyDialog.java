/*
 * Builder only stores texts and listeners. create() inflates a fresh layout, fills it and wires
 * each button through setButton, which binds the dialog and its BUTTON_ constant into the click
 * handler. Views the Builder does not touch keep the layout's own visibility.
 */
package cn.belvadex.qinzi.widght;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

/**
 * A prompt with an optional title, a message and up to two buttons, built by {@link Builder}. A
 * button hands the dialog and its DialogInterface.BUTTON_ constant to its listener and leaves
 * dismissing to that listener.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context, R.style.QinziWidgetDialog);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * A part that was not set stays hidden.
         */
        public MyDialog create() {
            // Each call builds a new dialog and layout, so one Builder can make several dialogs
            // that share the same listeners.
            final MyDialog dialog = new MyDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.qinzi_widget_my_dialog, null);
            TextView titleView = (TextView) layout.findViewById(R.id.qinzi_widget_my_dialog_title);
            TextView messageView = (TextView) layout.findViewById(R.id.qinzi_widget_my_dialog_message);
            // Only this line shows the title; when it is not set, its state is whatever the layout
            // gives.
            if (title != null) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            // The message is set even when null, which TextView shows as empty text.
            messageView.setText(message);
            // The which constant lets one listener serve both buttons.
            setButton(dialog, (Button) layout.findViewById(R.id.qinzi_widget_my_dialog_positive),
                    positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.qinzi_widget_my_dialog_negative),
                    negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Cancelable stays at Dialog's default, so Back closes the dialog without calling
            // either listener.
            dialog.setContentView(layout);
            return dialog;
        }

        private void setButton(final MyDialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // Without text the button is left as inflated, and a listener given with it is
            // dropped.
            if (text == null) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the button does nothing, and the dialog stays open.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
