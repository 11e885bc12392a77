/*
 * Inflates a fixed set of rows from the education school-interaction item layout and binds no data
 * to them.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

import org.json.JSONObject;

public class SchoolInteractionListViewAdapter extends MyBaseAdapter {
    private Context mContext;

    /**
     * Callback taking an org.json object and its row position.
     */
    public interface OnItemListener {
        public void onSelect(JSONObject object, int position);

    }

    private OnItemListener mListener;

    public SchoolInteractionListViewAdapter(Context context, OnItemListener listener) {
        mListener = listener;
        mContext = context;


    }

    /**
     * The row count is fixed at four whatever data is set.
     */
    @Override
    public int getCount() {
        return 4;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(mContext,
                convertView, parent, R.layout.item_education_schoolinteraction, position);



        return holder.getConverView();
    }
}
