/*
 * Fills a fixed run of business search result rows from the business result layout. Each row's
 * icon gets a bundled mipmap background, and no data is bound.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.lsqboy.autolayout.AutoLinearLayout;

/**
 * 搜索里的商家分栏
 */
public class SearchSecondRightBAdapter extends MyBaseAdapter {
    private Context mContext;

    public SearchSecondRightBAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext,
                convertView, parent, R.layout.search_business_result_item, position);

        // The views are looked up through the holder, which reuses a recycled row's cached lookups
        // where the holder supports it.
        ImageView business_icon = (ImageView) viewHolder.getView(R.id.business_icon);
        TextView businessLoc = (TextView) viewHolder.getView(R.id.business_loc);
        TextView businessDescribe = (TextView) viewHolder.getView(R.id.business_describe);
        TextView businessDistance = (TextView) viewHolder.getView(R.id.business_distance);
        AutoLinearLayout businessShareCount = (AutoLinearLayout) viewHolder.getView(R.id.business_share_count);
        AutoLinearLayout businessScore = (AutoLinearLayout) viewHolder.getView(R.id.business_score);
        AutoLinearLayout businessCommentCount = (AutoLinearLayout) viewHolder.getView(R.id.business_comment_count);

        // The background is set on every bind so that recycled rows show the same icon.
        business_icon.setBackgroundResource(R.mipmap.item_icon);

        return viewHolder.getConverView();
    }

    /**
     * The row count is fixed at nine and does not depend on any data.
     */
    @Override
    public int getCount() {
        return 9;
    }
}
