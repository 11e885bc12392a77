package cn.belvadex.qinzi.widght;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

/**
 * A small dialog with a spinner and a line of text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    private TextView loadText;

    public LoadingDialog(Context context) {
        super(context, R.style.QinziWidgetDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.qinzi_widget_loading_dialog, null);
        loadText = (TextView) view.findViewById(R.id.qinzi_widget_loading_text);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    public void setLoadText(String text) {
        loadText.setText(text);
    }
}
