/*
 * Adapter for a list of cards whose row count is the size of the given string list, with an empty
 * list used when null is passed. Each row's recharge button gets the shared MyClickListener and
 * its row position as tag. MyClickListener.onClick unboxes that tag and hands position and view to
 * myOnClick.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import java.util.LinkedList;
import java.util.List;

/***
 * 卡列表listview的布局
 */
public class CardListAdapter extends MyBaseAdapter {
    Context mcontext;
    List<String> strings;
    MyClickListener mListener;

    public CardListAdapter(Context context, List<String> strings, MyClickListener myClickListener) {
        this.mcontext = context;
        this.strings = strings;
        this.mListener = myClickListener;
        // Without this fallback getCount would throw on a null list; an empty list gives zero
        // rows.
        if(strings == null){
            this.strings = new LinkedList<>();
        }
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mcontext, convertView, parent, R.layout.item_card, position);

        ImageView view = (ImageView) viewHolder.getView(R.id.image_title);
        TextView yu_e = (TextView) viewHolder.getView(R.id.yu_e);
        TextView date_card = (TextView) viewHolder.getView(R.id.date_card);
        TextView discount = (TextView) viewHolder.getView(R.id.discount);
        Button recharge = (Button) viewHolder.getView(R.id.recharge);
        recharge.setOnClickListener(mListener);
        // The position is stored boxed as an Integer, which onClick casts back.
        recharge.setTag(position);
        yu_e.setText("￥2300");
        date_card.setText("2020-09-03");
        discount.setText("8.5折");
        return viewHolder.getConverView();
    }

    @Override
    public int getCount() {
        return strings.size();
    }
    public abstract static class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.d("123", "v.getTag: " + v.getTag()+"v.getId"+v.getId());
            // Views without a tag are ignored; a tag that is not an Integer would fail the cast.
            if(v.getTag()!=null){

                myOnClick((Integer) v.getTag(),v);
            }

        }
        public abstract void myOnClick(int position, View v);
    }

}
