/*
 * Renders a sorting or menu list in which each row shows the "value" field of its JSON object. The
 * single row whose position equals select is drawn in black, and every other row is gray.
 * changeColor moves that highlight and redraws.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

public class ServiceOrderMenuAdapter extends MyBaseAdapter {

    /**
     * Starts at 0, so the first row is highlighted before changeColor is ever called.
     */
    private int select = 0;

    public ServiceOrderMenuAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Any position may be passed. A position that matches no row leaves every row gray.
     */
    public void changeColor(int position) {
        select = position;
        notifyDataSetChanged();
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder view = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.view_service_menu_order_item,
                position);
        TextView order_text = (TextView) view.getView(R.id.order_text);
        order_text.setText(data.getJSONObject(position).getString("value"));
        if (select == position) {
            order_text.setTextColor(mContext.getResources().getColor(R.color.black_text));
        } else {
            order_text.setTextColor(mContext.getResources().getColor(R.color.gray_text));
        }
        return view.getConverView();
    }
}
