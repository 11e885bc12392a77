/*
 * Draws menu entries from the inherited JSON data as names that are black when chosen and gray
 * otherwise. In mode 0 the choice is the single index stored by changeColor; in mode 1 each entry
 * carries its own "select" flag, set by changeColors from an id list. Up to three positions can
 * have their divider line hidden.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;

/**
 * 原科目地点选择列表
 */
public class RawChoseMenuAdapter extends MyBaseAdapter {

    /**
     * Index of the chosen entry in mode 0; starts at the first entry.
     */
    private int select = 0;
    /**
     * Positions whose divider is hidden; -1 matches no position.
     */
    private int hidePop1 = -1;
    private int hidePop2 = -1;
    private int hidePop3 = -1;

    private int item = 0;   //0仅能选取一个排他性，1按id可多选

    public RawChoseMenuAdapter(Context context) {
        mContext = context;
    }

    public void setItem(int i) {
        item = i;
    }

    /**
     * Stores the chosen index and redraws; it only affects colouring in mode 0.
     */
    public void changeColor(int i) {
        select = i;
        notifyDataSetChanged();
    }

    /**
     * Does nothing unless in mode 1. s is a comma-terminated id list, and when it is not "*," it
     * must be non-null or contains throws.
     */
    public void changeColors(String s) {
        if (item == 1) {
            // "*," marks only the first entry as chosen and clears all others.
            if ("*,".equals(s)) {
                for (int i = 0; i < data.size(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    if (i == 0) {
                        jsonObject.put("select", 1);
                    } else {
                        jsonObject.put("select", 0);
                    }
                }
            } else {
                for (int i = 0; i < data.size(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    // Matching is by substring: with s "12,", the id "2" also matches because "2,"
                    // occurs inside "12,".
                    if (s.contains(id + ",")) {
                        jsonObject.put("select", 1);
                    } else {
                        jsonObject.put("select", 0);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the positions; rows change on their next bind.
     */
    public void hideLine(int hide1, int hide2, int hide3) {
        hidePop1 = hide1;
        hidePop2 = hide2;
        hidePop3 = hide3;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(mContext,
                convertView, parent, R.layout.view_raw_menu_chose_gridview_item, position);

        View menu_chose_item_line = holder.getView(R.id.menu_chose_item_line);

        JSONObject jsonObject = data.getJSONObject(position);
        TextView raw_menu_chose_item_name = (TextView) holder.getView(R.id.raw_menu_chose_item_name);
        raw_menu_chose_item_name.setText(jsonObject.getString("value"));

        if (position == hidePop1 || position == hidePop2
                || position == hidePop3) {
            menu_chose_item_line.setVisibility(View.GONE);
        } else {
            menu_chose_item_line.setVisibility(View.VISIBLE);
        }

        if (item == 0) {
            if (select == position) {
                raw_menu_chose_item_name.setTextColor(mContext.getResources().getColor(R.color.black_text));
            } else {
                raw_menu_chose_item_name.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            }
        } else {
            // getIntValue gives 0 when "select" is missing, so unflagged entries are drawn gray.
            if (jsonObject.getIntValue("select") == 1) {
                raw_menu_chose_item_name.setTextColor(mContext.getResources().getColor(R.color.black_text));
            } else {
                raw_menu_chose_item_name.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            }
        }

        return holder.getConverView();
    }
}
