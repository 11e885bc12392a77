package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

/**
 * The services listed inside one service search result row: one text row per item.
 */
public class ServiceItemItemAdapter extends MyBaseAdapter {

    public ServiceItemItemAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, convertView, parent,
                R.layout.qinzi_widget_item_text, position);
        TextView text = (TextView) viewHolder.getView(R.id.qinzi_widget_item_text);
        text.setText(data.getString(position));
        return viewHolder.getConverView();
    }
}
