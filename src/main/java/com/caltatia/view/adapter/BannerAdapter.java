/*
 * Pages a list of banner images, each an item of a JSONArray whose bannerUrl string is loaded into
 * a recycled image view. With infinite looping switched on, the pager reports Integer.MAX_VALUE
 * pages. getPosition then folds each page back onto the array with a modulo, using the size cached
 * by notifyDataSetChanged.
 */
package com.caltatia.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.ImageLoaderUtil;
import com.jakewharton.salvage.RecyclingPagerAdapter;

public class BannerAdapter extends RecyclingPagerAdapter {

    private FragmentActivity context;
    private JSONArray array;
    /**
     * Cached array length used as the modulo divisor. Only the constructor and
     * notifyDataSetChanged update it, so it must be non-zero before looping pages are drawn.
     */
    private int size;
    private boolean isInfiniteLoop;

    public BannerAdapter(FragmentActivity context) {
        this.context = context;
        this.array = new JSONArray();
        this.size = array.size();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        return isInfiniteLoop ? Integer.MAX_VALUE : array.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // With size 3, page 7 maps to 7 % 3 = 1, the second banner.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_indeximage_item, container, false);
            holder.imageView = (ImageView)view.findViewById(R.id.view_indeximage_item_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        // Each array item must be a JSONObject for this cast to succeed; a missing bannerUrl key
        // gives a null url.
        final String url = ((JSONObject)getItem(getPosition(position))).getString("bannerUrl");
        ImageLoaderUtil.setLoadImage(context, holder.imageView, url, url);
        return view;

    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public BannerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    public Object getItem(int position) {
        return array.get(position);
    }

    static class ViewHolder {

        ImageView imageView;
    }

    public void notifyDataSetChanged(JSONArray data) {
        // A null array is replaced by an empty one, so getCount (with looping off) and size are
        // both 0 afterwards.
        if (data == null) {
            data = new JSONArray();
        }
        this.array = data;
        this.size = array.size();
        super.notifyDataSetChanged();
    }
}
