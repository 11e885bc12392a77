/*
 * Pager adapter that builds one full-size SimpleDraweeView per entry of a JSONArray, choosing how
 * to read the entry and what image size to request by mType. updateNotifyDataSetChanged swaps in a
 * new array and refreshes, and because getItemPosition always answers POSITION_NONE, every
 * existing page is destroyed and rebuilt. destroyItem recycles the page's bitmap, if it is a plain
 * BitmapDrawable, before removing the page.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.listener.OnActionViewClickListener;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.view.SimpleDraweeView;

public class AutoViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    public static final int SERVICE_PAGE = 1;
    public static final int SHOP_PAGE = 2;
    public static final int HOME_BANNER_PAGE = 3;
    public static final int DETAILS_PAGE = 4;
    /**
     * Starts at 0, which matches no page constant; until setType is called, pages are added with
     * no image and no click handling.
     */
    private int mType;
    private JSONArray array = new JSONArray();
    private int mChildCount = 0;
    protected OnActionViewClickListener mListener;

    public AutoViewPagerAdapter(Context context) {
        mContext = context;
        // A no-op default, and the setter ignores null, so banner pages always have a listener to
        // attach.
        mListener = new OnActionViewClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    public void setType(int type) {
        mType = type;
    }
    public void setOnActionViewClickListener(OnActionViewClickListener listener) {
        if (listener != null) mListener = listener;

    }
public void updateNotifyDataSetChanged(JSONArray mArray){
    this.array = mArray;
    notifyDataSetChanged();
}
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are keyed by the view itself, since instantiateItem returns the image it added.
        return arg0 == arg1;
    }
    /**
     * 回收ImageView中的位图
     *
     * @param imageView 要回收位图的ImageView
     */
    public void releaseImageViewResouce(SimpleDraweeView imageView) {
        if (imageView == null)
            return;
        Drawable drawable = imageView.getDrawable();
        // Only a BitmapDrawable with a live bitmap is recycled; other drawable types are left as
        // they are.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        System.gc();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        SimpleDraweeView img = new SimpleDraweeView(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        img.setLayoutParams(params);
        // SHOP and DETAILS entries are plain URL strings requested at 710x400; SERVICE entries are
        // objects with bannerUrl at 620x200, and HOME_BANNER entries are the same objects at
        // 710x200.
        if (mType == SHOP_PAGE) {
            img.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(array.getString(position),
                    710, 400)));
        } else if(mType == SERVICE_PAGE){
            // The fixed id and the JSON object in the tag let the click listener know it is a
            // banner and which one was tapped.
            img.setId(R.id.service_banner_img);
            img.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(array.getJSONObject(position).getString("bannerUrl"),
                    620, 200)));
            img.setOnClickListener(mListener);
            img.setTag(array.getJSONObject(position));
        } else if (mType == HOME_BANNER_PAGE){
            img.setId(R.id.service_banner_img);
            img.setOnClickListener(mListener);
            img.setTag(array.getJSONObject(position));
            img.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(array.getJSONObject(position).getString("bannerUrl"),
                    710, 200)));
        } else if(mType == DETAILS_PAGE){
            img.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(array.getString(position),
                    710, 400)));
        }

        viewGroup.addView(img);
        return img;
    }

    @Override
    public void  destroyItem(ViewGroup viewGroup, int position, Object o) {
        // The cast holds because instantiateItem only returns SimpleDraweeView pages.
        releaseImageViewResouce((SimpleDraweeView)o);
        ((ViewPager) viewGroup).removeView((View) o);
    }
}
