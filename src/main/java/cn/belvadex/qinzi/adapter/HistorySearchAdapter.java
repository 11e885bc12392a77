/*
 * Builds each row through ViewHolder, which inflates a new row or reuses a recycled one together
 * with its cached text view; the rows come from MyBaseAdapter's data.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

/**
 * Search history rows. Each item is the searched text itself, a plain string.
 */
public class HistorySearchAdapter extends MyBaseAdapter {

    public HistorySearchAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, convertView, parent,
                R.layout.qinzi_widget_item_history_search, position);
        TextView text = (TextView) viewHolder.getView(R.id.qinzi_widget_history_text);
        // getString reads the item as text; the item is the searched string itself, with no
        // wrapping object.
        text.setText(data.getString(position));
        return viewHolder.getConverView();
    }
}
