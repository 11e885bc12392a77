/*
 * Draws a grid menu of named JSON items, coloring each name by the item's own "select" flag and
 * hiding the divider line under the grid's last row.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;

public class LeftMenuAdapter extends MyBaseAdapter {
    private  int select = 0 ;

    public  LeftMenuAdapter(Context context){
        mContext = context;
    }

    /**
     * Stores the position and calls notifyDataSetChanged, so every visible row is bound again.
     */
    public void changeColor(int position){
        select = position;
        notifyDataSetChanged();
    }


    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = ViewHolder.getViewHolder( mContext , convertView , parent , R.layout.view_left_menu_gridview_item, position );
    View menu_left_item_line = holder.getView(R.id.menu_left_item_line);
    TextView gridview_text = (TextView) holder.getView( R.id.gridview_text );
    JSONObject jsonObject = data.getJSONObject(position);
    gridview_text.setText( jsonObject.getString("name") );
        // The line is shown first so that a recycled row that was in the last row before gets it
        // back.
        menu_left_item_line.setVisibility(View.VISIBLE);
        // This treats the grid as two columns. With an odd count only the last position loses its
        // line (5 items hide position 4); with an even count the last two do (6 items hide
        // positions 4 and 5).
        int d = getCount()%2;
        if(d==1){
            if(position == getCount()-1){
                menu_left_item_line.setVisibility(View.GONE);
            }
        } else {
            if(position == getCount()-1||position == getCount()-2){
                menu_left_item_line.setVisibility(View.GONE);
            }
        }

        // getIntValue reads a missing select as 0, so such items are gray.
        if( jsonObject.getIntValue("select") == 1 ) {
            gridview_text.setTextColor(mContext.getResources().getColor(R.color.black_text));
        }else {
            gridview_text.setTextColor(mContext.getResources().getColor(R.color.gray_text));
        }

    return holder.getConverView();
}
}
