package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.belvadex.qinzi.listener.OnActionViewClickListener;

import com.alibaba.fastjson.JSONArray;

/**
 * Base of the list adapters: the rows live in data, a JSON array that starts empty, and
 * subclasses only build a row in getMyView. Clickable views inside a row are wired to mListener.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected JSONArray data = new JSONArray();
    protected Context mContext;
    protected OnActionViewClickListener mListener;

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
    public View getView(int position, View convertView, ViewGroup parent) {
        return getMyView(position, convertView, parent);
    }

    protected abstract View getMyView(int position, View convertView, ViewGroup parent);

    /**
     * A skip of 0 or less replaces the rows with array (a first page or a refresh); a larger skip
     * appends array to them (the next page, skip being the rows already loaded). A null array
     * changes nothing.
     */
    public void notifyDataSetChanged(int skip, JSONArray array) {
        if (array != null) {
            if (skip <= 0) {
                data = array;
            } else {
                data.addAll(array);
            }
            notifyDataSetChanged();
        }
    }

    public JSONArray getData() {
        return data;
    }

    public void setOnActionViewClickListener(OnActionViewClickListener listener) {
        mListener = listener;
    }
}
