/*
 * Renders each JSON object in the inherited data array as a row of item_booklist, filling the
 * problem and reply views from title and text and the time view from createAt via
 * TimeUtils.showTime.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.TimeUtils;

public class BookListViewAdapter extends MyBaseAdapter {
    private Context mContext;

    public BookListViewAdapter(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        // Row count comes straight from the inherited data array, which must be non-null once the
        // list asks for it.
        return data.size();
    }

    @Override
    protected View getMyView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, view, viewGroup,
                R.layout.item_booklist, i);
        TextView tv_problem = (TextView) viewHolder.getView(R.id.tv_problem);
        TextView tv_reply = (TextView) viewHolder.getView(R.id.tv_reply);
        TextView tv_time = (TextView) viewHolder.getView(R.id.tv_time);

        tv_problem.setText(data.getJSONObject(i).getString("title"));
        tv_reply.setText(data.getJSONObject(i).getString("text"));


        String time = data.getJSONObject(i).getString("createAt");
        String showTime = TimeUtils.showTime(time);
        tv_time.setText(showTime);

        return viewHolder.getConverView();
    }
}
