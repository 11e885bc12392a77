package cn.belvadex.qinzi.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import cn.belvadex.qinzi.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享弹出框
 * <p>
 * Opens itself at the bottom of the anchor's window as soon as it is built: a row of share
 * targets and a cancel button. Each target is a HashMap whose "ItemText" is its label, which is
 * what an item click listener reads. A tap outside closes it; the buttons do only what their
 * listeners do.
 */
public class SharePop extends PopupWindow {
    private static final String[] ITEM_TEXTS = {"微信好友", "微信朋友圈", "QQ空间", "新浪微博"};

    private GridView gridView;
    private Button cancelButton;

    public SharePop(Context context, ImageButton anchor) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.qinzi_widget_share_pop, null);
        gridView = (GridView) contentView.findViewById(R.id.qinzi_widget_share_grid);
        cancelButton = (Button) contentView.findViewById(R.id.qinzi_widget_share_cancel);

        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        for (String text : ITEM_TEXTS) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("ItemText", text);
            items.add(item);
        }
        gridView.setAdapter(new SimpleAdapter(context, items, R.layout.qinzi_widget_item_share,
                new String[]{"ItemText"}, new int[]{R.id.qinzi_widget_share_item_text}));

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setCancelButtonOnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }
}
