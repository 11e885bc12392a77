/*
 * Shows one notice per entry of the inherited JSON data: its title, its body text and its createAt
 * time, formatted by TimeUtils.showTime.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.TimeUtils;

public class NoticeListViewAdapter extends MyBaseAdapter {
    private Context mContext;

    public NoticeListViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * The count follows the inherited data's size, so that data must be set before the list first
     * measures.
     */
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.getViewHolder(mContext,
                convertView, parent, R.layout.item_noticelist, position);
        //  获取当前item的控件
        TextView tv_problem = (TextView) holder.getView(R.id.tv_problem);
        TextView tv_reply = (TextView) holder.getView(R.id.tv_reply);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        tv_problem.setText(data.getJSONObject(position).getString("title"));
        tv_reply.setText(data.getJSONObject(position).getString("text"));
        // The raw createAt string is handed to TimeUtils.showTime, and the returned text is shown
        // as-is.
        String time = data.getJSONObject(position).getString("createAt");
        String showTime = TimeUtils.showTime(time);
        tv_time.setText(showTime);
        return holder.getConverView();
    }
}
