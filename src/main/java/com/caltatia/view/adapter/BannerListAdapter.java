/*
 * Pages a list of image URL strings, loading each into a recycled image view through
 * ImageLoaderUtil. notifyDataSetChanged swaps in the list and refreshes the pager. getView reads
 * the list directly by page position, with no modulo, whether or not looping is on.
 */
package com.caltatia.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.ImageLoaderUtil;
import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.ArrayList;

public class BannerListAdapter extends RecyclingPagerAdapter {

    private FragmentActivity context;
    private ArrayList<String> array;
    private int size;
    private boolean isInfiniteLoop;

    public BannerListAdapter(FragmentActivity context) {
        this.context = context;
        this.array = new ArrayList<String>();
        this.size = array.size();
        isInfiniteLoop = false;
    }

    public ArrayList<String> getData() {
        // Returns the stored list itself, so changes made through it show up in the pager after
        // the next refresh.
        return this.array;
    }

    @Override
    public int getCount() {
        // With looping on, the count is Integer.MAX_VALUE while getView indexes the list by the
        // raw position, so only positions below the list size can be drawn.
        return isInfiniteLoop ? Integer.MAX_VALUE : array.size();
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
        // The position is used as a list index unchanged; each entry is handed to the loader both
        // as the URL to load and as its second argument.
        final String url = array.get(position);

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
    public BannerListAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    public Object getItem(int position) {
        return array.get(position);
    }

    static class ViewHolder {

        ImageView imageView;
    }

    /**
     * Keeps the passed list by reference, so later edits to it are seen here; a null list becomes
     * an empty one, giving a count of 0 when looping is off.
     */
    public void notifyDataSetChanged(final ArrayList<String> array) {
        if (array == null) {
            this.array = new ArrayList<String>();
        } else {
            this.array = array;
        }
        super.notifyDataSetChanged();
    }
}
