/*
 * Fills a fixed run of service search result rows from the service result layout. Each row gets a
 * bundled icon background and a nested ListView given a fresh ServiceItemItemAdapter.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

/**
 * 搜索里的服务分栏
 */
public class SearchSecondRightSAdapter extends MyBaseAdapter {
    private Context mContext;

    public SearchSecondRightSAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext,
                convertView, parent, R.layout.search_service_result_item, position);

        ImageView service_icon = (ImageView) viewHolder.getView(R.id.service_icon);
        TextView serviceTeacherName = (TextView) viewHolder.getView(R.id.service_teacher_name);
        TextView serviceDescribe = (TextView) viewHolder.getView(R.id.service_describe);
        TextView serviceDistance = (TextView) viewHolder.getView(R.id.service_distance);
        ListView service_item_item = (ListView) viewHolder.getView(R.id.service_item_item);

        service_icon.setBackgroundResource(R.mipmap.item_icon);
        // A new nested adapter is created on every bind, including for recycled rows.
        service_item_item.setAdapter(new ServiceItemItemAdapter(mContext));

        return viewHolder.getConverView();
    }

    /**
     * The row count is fixed at nine and does not depend on any data.
     */
    @Override
    public int getCount() {
        return 9;
    }
}
