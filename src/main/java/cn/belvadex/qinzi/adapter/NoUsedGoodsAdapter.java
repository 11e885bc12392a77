/*
 * The pager asks for a page by position and gets back that card view from the list; the view
 * itself is the page's key, which isViewFromObject matches by identity.
 */
package cn.belvadex.qinzi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the unused-orders card stack: one ready-made card view per page, in list order.
 */
public class NoUsedGoodsAdapter extends PagerAdapter {
    private List<View> mList;

    public NoUsedGoodsAdapter(List<View> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mList.get(position);
        // A card still attached to a parent must be detached first, since addView throws for a
        // child that already has one.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
