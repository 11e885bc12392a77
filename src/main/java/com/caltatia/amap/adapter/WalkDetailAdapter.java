/*
 * Feeds walking-route steps into an Android list view. Items are appended through addAll into one
 * internal list, which getCount and getItem read, and getView turns each item into a row. Row
 * views are recycled by keeping a ViewHolder in each view's tag, so the four child lookups run
 * only when a row is first inflated.
 */
package com.caltatia.amap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltatia.amap.entity.WalkDetailItem;
import com.caltatia.amap.util.R;

import java.util.ArrayList;
import java.util.List;

public class WalkDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<WalkDetailItem> walkDetailItemList;

    public WalkDetailAdapter(Context context) {
        this.walkDetailItemList = new ArrayList<>();
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return walkDetailItemList != null ? walkDetailItemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, whether negative or past the end, yield null instead of
        // throwing.
        if (walkDetailItemList == null || position >= walkDetailItemList.size() ||
                position < 0) {
            return null;
        }
        return walkDetailItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when items are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        WalkDetailItem item = (WalkDetailItem) getItem(position);
        // A null view means there is no recycled row; otherwise the holder saved in the view's tag
        // is reused.
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.map_walk_detail_item, null);
            holder.instruction = (TextView) view.findViewById(R.id.walkInstruction);
            holder.distance = (TextView) view.findViewById(R.id.walkDistance);
            holder.leftIcon = (ImageView) view.findViewById(R.id.walkIcon);
            holder.walkDotIcon = (ImageView) view.findViewById(R.id.walkDotIcon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.instruction.setText(item.getInstruction());
        // The distance gets a literal m suffix, so 120 becomes 120m.
        holder.distance.setText(item.getDistance() + "m");
        return view;
    }

    /**
     * Appends the given items, then empties the caller's list, so the caller must not expect to
     * reuse its contents.
     */
    public void addAll(List<WalkDetailItem> walkDetailItemList) {
        this.walkDetailItemList.addAll(walkDetailItemList);
        walkDetailItemList.clear();
    }

    class ViewHolder {
        public TextView instruction;
        public TextView distance;
        public ImageView leftIcon;
        public ImageView walkDotIcon;
    }

    public void clear() {
        walkDetailItemList.clear();
    }
}
