package cn.belvadex.qinzi.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Endless image carousel for the given pager: it has Integer.MAX_VALUE positions and position p
 * shows image p % size, so position 5000 with 3 images shows image 2 and the pager can move on in
 * either direction.
 */
public class GoodsDetailsPagerAdapter extends PagerAdapter {
    private ViewPager mViewPager;
    private List<ImageView> imageViewList;
    /**
     * The position each image is shown at now. An image moves when a new position needs it, so
     * destroying an old position must not take it away from the new one.
     */
    private Map<View, Integer> shownAt = new HashMap<View, Integer>();

    public GoodsDetailsPagerAdapter(ViewPager viewPager, List<ImageView> imageViewList) {
        this.mViewPager = viewPager;
        this.imageViewList = imageViewList;
    }

    @Override
    public int getCount() {
        return imageViewList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViewList.get(position % imageViewList.size());
        ViewGroup parent = (ViewGroup) imageView.getParent();
        if (parent != null) {
            parent.removeView(imageView);
        }
        mViewPager.addView(imageView);
        shownAt.put(imageView, position);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        Integer current = shownAt.get(view);
        if (current != null && current == position) {
            mViewPager.removeView(view);
            shownAt.remove(view);
        }
    }
}
