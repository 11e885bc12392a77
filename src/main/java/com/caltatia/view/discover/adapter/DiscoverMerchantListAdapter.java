/*
 * Binds a fastjson array of merchant objects to recycled list rows showing name, verified badge, a
 * category tag, star rating, per-person spend with an area prefix, distance and the first album
 * image. Callers feed pages through notifyDataSetChanged(int, JSONArray), which replaces or
 * appends rows, and setAreaName changes the prefix shared by every row. The rating halves the
 * integer score, so a score of 7 shows 3.5 stars.
 */
package com.caltatia.view.discover.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.AvatarImageView;

import java.text.DecimalFormat;

/*
 * 发现页 商家列表
 */
public class DiscoverMerchantListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private Context mContext;
    private JSONArray data;
    private OnActionViewClickListener mListener;

    /**
     * Prefix put before the per-person spend text; empty by default, so rows show only the spend
     * until setAreaName is called.
     */
    private String area = "";

    public DiscoverMerchantListAdapter(Context context) {
        super();
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        data = new JSONArray();
        mListener = new OnActionViewClickListener() {

            @Override
            public void onClick(View v) {

            }
        };
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ViewTag")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row: inflate it without attaching to the parent and cache
        // its child views in a ViewHolder tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_discover_merchantn, parent, false);
            holder.avatar = (AvatarImageView) convertView
                    .findViewById(R.id.view_discover_merchant_avatar);
            holder.title = (TextView) convertView.findViewById(R.id.view_discover_merchant_title);
            holder.content = (TextView) convertView
                    .findViewById(R.id.view_discover_merchant_content);
            holder.distance = (TextView) convertView
                    .findViewById(R.id.view_discover_merchant_distance);
            holder.name = (TextView) convertView.findViewById(R.id.view_discover_merchant_name);
            holder.bar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject item = data.getJSONObject(position);
        holder.title.setText(item.getString("merchantName"));
        // Rows are recycled, so the badge must be cleared when verify is not 1, or a previous
        // verified merchant's badge would stay on this title.
        if (item.getIntValue("verify") == 1) {
            Drawable nav_up = mContext.getResources().getDrawable(R.drawable.v_green);
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // used.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            holder.title.setCompoundDrawables(null, null, nav_up, null);
        } else {
            holder.title.setCompoundDrawables(null, null, null, null);
        }

        // 标签
        JSONArray categories = item.getJSONArray("categories");

        // One category shows its only entry and several show the last, e.g. index 2 of three; none
        // turns the tag INVISIBLE, keeping its space.
        if (categories.size() == 1) {
            JSONObject jsonObject = categories.getJSONObject(0);
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText("# " + jsonObject.getString("name"));
        } else if (categories.size() > 1) {
            JSONObject jsonObject = categories.getJSONObject(categories.size() - 1);
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText("# " + jsonObject.getString("name"));
        } else {
            holder.name.setVisibility(View.INVISIBLE);
        }

        // 星级
        holder.bar.setRating(item.getIntValue("score") / 2f);

        // 人均
        if (item.containsKey("consumption")) {
            // With area empty this reads 人均: followed by the consumption value; a missing key
            // gives 人均无 instead.
            holder.content.setText(area + "人均:" + item.getString("consumption"));
        } else {
            holder.content.setText(area + "人均无");
        }

        // 距离
        if (item.containsKey("distance")) {
            holder.distance.setVisibility(View.VISIBLE);
            // Two decimals are always kept with at least one integer digit, so 1.234 becomes 1.23
            // and 0.5 becomes 0.50.
            DecimalFormat df = new DecimalFormat("######0.00");
            double merter = item.getDoubleValue("distance");
            String distanceStr = df.format(merter);
            holder.distance.setText(distanceStr + "公里");
        } else {
            holder.distance.setVisibility(View.GONE);
        }

        String url="";
        JSONArray albums = item.getJSONArray("albums");
        if (albums.size() > 0) {
            url = albums.getString(0);
        }
       
        // Only the first album entry is used; an empty list or empty string falls back to the
        // default merchant picture.
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderUtil.setLoadImage(mContext, holder.avatar, url, url);
        } else {
            holder.avatar.setImageResource(R.drawable.default_merchandise);
        }

        return convertView;
    }

    class ViewHolder {
        AvatarImageView avatar;
        TextView title;
        TextView content;
        TextView distance;
        TextView name;
        RatingBar bar;
    }

    public void setOnActionViewClickListener(OnActionViewClickListener listener) {
        if (listener != null) {
            this.mListener = listener;
        }
    }

    /**
     * A skipCount of zero or less makes the given array object itself the data; a larger one
     * appends to the current data. A null array changes nothing and triggers no redraw.
     */
    public void notifyDataSetChanged(int skipCount, JSONArray array) {
        if (array != null) {
            synchronized (DiscoverMerchantListAdapter.class) {
                if (skipCount <= 0) {
                    data = array;
                } else {
                    data.addAll(array);
                }
            }
            super.notifyDataSetChanged();
        }
    }

    public void setAreaName(String areaName) {
        this.area = areaName;
        this.notifyDataSetChanged();
    }

}
