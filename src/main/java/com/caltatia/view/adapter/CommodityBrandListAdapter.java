/*
 * Backs an expandable list in which each group is a kind name and its children are brand names.
 * kindList and brands are parallel: group i's children are the list at index i of brands, so
 * brands needs at least as many entries as kindList. Group and child text views both forward
 * clicks to the shared mListener. Each child text view carries a four-slot String array in its
 * tag, so the listener can tell which kind and brand was tapped.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommodityBrandListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<String> kindList;
    private List<List<String>> brands;
    private Context mContext;
    /**
     * Starts as a no-op listener so every view always gets a non-null click handler; the setter
     * ignores null and keeps the current one.
     */
    private OnActionViewClickListener mListener;

    public CommodityBrandListAdapter(Context context) {
        super();
        this.mContext = context;
        kindList = new ArrayList<String>();
        brands = new ArrayList<List<String>>();
        inflater = LayoutInflater.from(mContext);
        mListener = new OnActionViewClickListener() {

            @Override
            public void onClick(View view) {
            }
        };
    }

    public void setOnActionViewClickListener(OnActionViewClickListener listener) {
        if (listener != null) {
            this.mListener = listener;
        }
    }

    /**
     * Null arguments become empty lists, so the list shows no groups instead of failing. Both
     * lists are stored by reference, so later edits to them are seen after a refresh.
     */
    public void notifyDataSetChanged(List<String> kindList, List<List<String>> brands) {
        if (kindList == null) {
            kindList = new ArrayList<String>();
        }
        if (brands == null) {
            brands = new ArrayList<List<String>>();
        }
        this.kindList = kindList;
        this.brands = brands;
        super.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(HashMap<String, String> kindMap, List<HashMap<String, String>> list) {
    }

    @Override
    public int getGroupCount() {
        return kindList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Indexes brands by group position, so it throws if brands has fewer entries than
        // kindList.
        return brands.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return kindList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return brands.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves: a group id is its index, and a child id is its index
        // within its group, so children of different groups share ids.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        final ViewHolder kindsHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_commodity_brand_group, parent, false);
            kindsHolder = new ViewHolder();
            kindsHolder.tvCategory = (TextView)convertView.findViewById(R.id.tv_kind_category);
            convertView.setTag(kindsHolder);
        } else {
            kindsHolder = (ViewHolder)convertView.getTag();
        }
        kindsHolder.tvCategory.setText(kindList.get(groupPosition));
        // Group and child clicks go to the same listener; only the child text view gets a tag set
        // in this adapter.
        kindsHolder.tvCategory.setOnClickListener(mListener);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {

        final BrandHolder brandsHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_commodity_brand_child, parent, false);
            brandsHolder = new BrandHolder();
            brandsHolder.tvCategory = (TextView)convertView.findViewById(R.id.tv_brand);
            brandsHolder.llBrand = (LinearLayout)convertView.findViewById(R.id.ll_brand);
            convertView.setTag(brandsHolder);
        } else {
            brandsHolder = (BrandHolder)convertView.getTag();
        }
        brandsHolder.tvCategory.setText(brands.get(groupPosition).get(childPosition));
        brandsHolder.tvCategory.setOnClickListener(mListener);

        // Slot 0 holds the kind, slot 2 the brand, and slots 1 and 3 are empty strings. For
        // example, group 0 and child 2 give {kindList[0], "", brands[0][2], ""}.
        String[] temp = {kindList.get(groupPosition), "", brands.get(groupPosition).get(childPosition), ""};
        // The tag goes on the text view, not on the row, so it does not clash with the BrandHolder
        // stored as the row's tag.
        brandsHolder.tvCategory.setTag(temp);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class ViewHolder {

        TextView tvCategory;
    }

    public class BrandHolder {

        TextView tvCategory;
        LinearLayout llBrand;
    }
}
