/*
 * Shows original photos full screen in a swipeable pager with a dot indicator. actionPhotos stores
 * the URL list and a start position in the arguments. onCreateView builds one ImageDetailFragment
 * per URL through a FragmentStatePagerAdapter and opens at that position. isHidenState is set to
 * true on attach and to false on pause, and onPause also shows the support action bar again.
 */
package com.caltatia.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

import com.caltatia.view.base.BaseActicity;
import com.caltatia.view.customview.HackyViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * 显示原图界面
 */
public class ShowPhotosFragment extends BaseFragment {
    /**
     * INDEX_PHOTO_POPSITION and INDEX_PHOTO_URLS are argument keys written by actionPhotos and
     * read in onCreateView.
     */
    private static final String INDEX_PHOTO_POPSITION = "photo_popsition";
    private static final String INDEX_PHOTO_URLS = "photo_urls";


    private HackyViewPager mViewPager;

    @Override
    public void onCreateActionBar(BaseFragment subFragment) {

    }

    @Override
    public void onActionBarCreated(View actionbarView) {
        super.onActionBarCreated(actionbarView);
    }

    @Override
    public void onAttach(Activity activity) {
        // Set before super.onAttach, so the flag is already true while the base class attaches.
        isHidenState = true;
        super.onAttach(activity);
    }

    @Override
    public void onPause() {
        isHidenState = false;
        // 恢复显示ActionBar
        BaseActicity context = (BaseActicity) getActivity();
        ActionBar actionBar = context.getSupportActionBar();
        // Shows the bar again when leaving, since this screen runs with the action bar hidden.
        actionBar.show();

        super.onPause();
    }

    public static ShowPhotosFragment actionPhotos(int pop, ArrayList<String> urls) {
        ShowPhotosFragment fragment = new ShowPhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX_PHOTO_POPSITION, pop);
        // An ArrayList of strings is Serializable and is read back with getStringArrayList.
        bundle.putSerializable(INDEX_PHOTO_URLS, urls);
        fragment.setArguments(bundle);
        return fragment;
    }

    private CirclePageIndicator bannerIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_photos, container, false);
        mViewPager = (HackyViewPager) view.findViewById(R.id.index_pager);
        bannerIndicator = (CirclePageIndicator) view.findViewById(R.id.bannerIndicator);
        Bundle bundle = getArguments();
        // actionPhotos always writes both keys; without the position key the pager gets no adapter
        // and shows nothing.
        if (bundle.containsKey(INDEX_PHOTO_POPSITION)) {
            // Pages are managed by this fragment's child fragment manager.
            SamplePagerAdapter mAdapter = new SamplePagerAdapter(getChildFragmentManager(),
                    bundle.getStringArrayList(INDEX_PHOTO_URLS));
            mViewPager.setAdapter(mAdapter);
            bannerIndicator.setViewPager(mViewPager);
            // Runs after the indicator is bound, so it reflects the start page. A missing position
            // defaults to 0.
            mViewPager.setCurrentItem(bundle.getInt(INDEX_PHOTO_POPSITION, 0));
        }
        return view;
    }

    class SamplePagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<String> urls;

        public SamplePagerAdapter(FragmentManager fm, ArrayList<String> array) {
            super(fm);
            urls = array;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String imgUrl = urls.get(position);
            // Each page is created fresh from its URL. The state adapter destroys pages that go
            // off screen and keeps only their saved state.
            return ImageDetailFragment.actionImageDetail(imgUrl);
        }

    }

}
