/*
 * Each row is built through ViewHolder from the single-text row layout and shows the item read as
 * a string; ServiceItemItemAdapter shows its rows with it unchanged.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

/**
 * Left menu of the second search page: one text row per item.
 */
public class SearchSecondLeftAdapter extends MyBaseAdapter {

    public SearchSecondLeftAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, convertView, parent,
                R.layout.qinzi_widget_item_text, position);
        TextView text = (TextView) viewHolder.getView(R.id.qinzi_widget_item_text);
        // getString reads the item at this position as text, so plain string items show as they
        // are.
        text.setText(data.getString(position));
        return viewHolder.getConverView();
    }
}
