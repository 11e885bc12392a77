/*
 * Supplies a two-tab pager to BaseViewPagerFragment: addTabText gives the tab labels from string
 * resources, and addChildsFragment gives the pages, shop businesses then shop merchants.
 */
package com.caltatia.view.fragment;

import android.support.v4.app.Fragment;

import com.caltatia.view.fragment.bbs.BaseViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

import cn.belvadex.qinzi.R;

/**
 * 热门商品: the city's hot shops and hot goods, a tab each.
 */
public class ShopFragment extends BaseViewPagerFragment {

    public static ShopFragment actionInstance() {
        return new ShopFragment();
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar("热门商品");
    }

    @Override
    public String[] addTabText() {
        // Labels are listed in the same order as the pages in addChildsFragment, shops first and
        // things second.
        return new String[] { getString(R.string.shops), getString(R.string.things) };
    }

    @Override
    public List<Fragment> addChildsFragment() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(ShopBusinessFragment.actionShopBIZ());
        fragments.add(ShopMerchantFragment.actionShopMerchant());
        return fragments;
    }
}
