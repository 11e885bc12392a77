package cn.belvadex.qinzi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.belvadex.qinzi.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one BaseFragment each, in list order. The caller hands in the child
 * fragment manager of the page that owns the pager, so the pages go with that page; they are added
 * from this adapter's own list and removed when the pager drops them.
 */
public class myViewpagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<BaseFragment> fragments;

    public myViewpagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
