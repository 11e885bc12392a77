package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

/**
 * Hot search words in a grid. Each item is an object whose "key" is the word shown and searched.
 */
public class HotSearchAdapter extends MyBaseAdapter {

    public HotSearchAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, convertView, parent,
                R.layout.qinzi_widget_item_hot_search, position);
        TextView text = (TextView) viewHolder.getView(R.id.qinzi_widget_hot_text);
        text.setText(data.getJSONObject(position).getString("key"));
        return viewHolder.getConverView();
    }
}
