/*
 * Fills a grid with one square thumbnail per JSON entry, fed a page at a time through addData. The
 * data type passed with each page decides which field getView reads the image URL from, and that
 * type applies to every stored entry. Each cell is sized to a precomputed width and shows a
 * placeholder until ImageLoaderUtil loads the image.
 */
package com.caltatia.view.adapter.global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.utility.ImageLoaderUtil;

public class GlobalSquareAdapter extends BaseAdapter implements CaltaTiaListener {

    private Context mContext;
    private JSONArray mData;
    private int mWidth;

    /**
     * Only one type is kept for the whole array, and each addData call replaces it, so entries
     * appended earlier are read with the newest type.
     */
    private int mDataType;

    public GlobalSquareAdapter(Context context, int screenWidth) {
        mContext = context;
        mData = new JSONArray();
        // Cell side length; for example, a screen width of 1080 gives (1080 - 6) / 3 = 358, with
        // integer division dropping any remainder.
        mWidth = (screenWidth - 6) / 3;
    }

    /**
     * The first page replaces all stored entries, and later pages are appended.
     */
    public void addData(boolean isFirstPage,JSONArray jsAry,int dataType) {
        if (isFirstPage){
            mData.clear();
        }
        mDataType= dataType;
        mData.addAll(jsAry);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_global_square, null);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_square_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Fresh square layout params are built on every bind, so a reused cell always takes the
        // current size.
        RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.width= mWidth;
        lp.height= mWidth;
        holder.ivPic.setLayoutParams(lp);

        JSONObject data = (JSONObject) getItem(position);

        // The placeholder is set first so a reused cell does not show the previous entry's image.
        holder.ivPic.setImageResource(R.drawable.img_indeximage_banner);
        if (data != null) {
            String imgUrl= "";
            // the data type decides where the image url is read from
            if (mDataType== 314){
                imgUrl= data.getString("imgUrl");
            }else if (mDataType== 315){
                /*发布的图片*/
                if (data.containsKey("albums")){
                    // Only the first album entry is used; when there is no "albums" key, the list
                    // is empty, or the type is neither 314 nor 315, imgUrl stays empty.
                    if (data.getJSONArray("albums").size()>0){
                        imgUrl= data.getJSONArray("albums").getString(0);
                    }
                }
            }
            // Half the cell width is passed to the loader as well, for example 179 for a 358-pixel
            // cell.
            ImageLoaderUtil.setLoadImage(mContext, holder.ivPic, imgUrl, imgUrl, mWidth/2);
        }

        return convertView;
    }

    /**
     * Later entries move down one index, and the refresh rebinds the grid.
     */
    public void updateDelete(int pos){
        mData.remove(pos);
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView ivPic;
    }
}
