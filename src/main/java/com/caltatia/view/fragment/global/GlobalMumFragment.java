/*
 * Hosts the social area as a two-page pager, with the square page at index 0 and the friends page
 * at index 1. A custom action bar holds two tab labels plus filter and publish buttons, all
 * handled by onClick. isLeft records which tab is selected. selectLeft and selectRight restyle the
 * labels and filter icon, and onClick pairs each of them with a pager move. The filter button
 * forwards to the square page's showFilter, and publish pushes a new fragment onto the back stack.
 */
package com.caltatia.view.fragment.global;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.view.base.BaseActicity;
import com.caltatia.view.adapter.global.GlobalAdapter;
import com.caltatia.view.customview.TableViewPager;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.publish.FriendsCircleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场的主类
 */
public class GlobalMumFragment extends BaseFragment implements View.OnClickListener {

    private TableViewPager mViewPage;
    private GlobalAdapter mAdapter;
    private RelativeLayout mRlFilter;
    private TextView mTvSquare;
    private TextView mTvFriends;
    private RelativeLayout mRlPublish;
    private ImageView mIvFilter;  
    /**
     * Read in onActionBarCreated so that a rebuilt action bar shows the tab that was last chosen.
     */
    private boolean isLeft = true; //广场是否在左侧
    private GlobalSquareFragment mSquareFragment;  //广场
    private GlobalFriendsFragment mFriendsFragment; //关注

    /**
     * 创建实例
     */
    public static GlobalMumFragment newInstance() {
        GlobalMumFragment globalFragment = new GlobalMumFragment();
        return globalFragment;
    }

    /**
     * 创建父类的回调函数
     */
    @Override
    public void onCreateActionBar(BaseFragment fragment) {

    }

    /**
     * 初始化创建视图的回调函数
     */
    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        // Each call installs a fresh custom view, so every widget field is looked up again and its
        // listener set again.
        setCustomActionBar(R.layout.actionbar_global);
        View mCustomView = ((BaseActicity) getActivity()).getSupportActionBar().getCustomView();
        mRlFilter = (RelativeLayout) mCustomView.findViewById(R.id.rl_global_filter);
        mIvFilter = (ImageView) mCustomView.findViewById(R.id.iv_global_filter);
        mTvSquare = (TextView) mCustomView.findViewById(R.id.tv_global_square);
        mTvFriends = (TextView) mCustomView.findViewById(R.id.tv_global_friends);
        mRlPublish = (RelativeLayout) mCustomView.findViewById(R.id.rl_global_publish);
        // Restores the tab styling from isLeft rather than always selecting the square tab.
        if (isLeft) {
            selectLeft();
        } else {
            selectRight();
        }
        mRlFilter.setOnClickListener(this);
        mTvSquare.setOnClickListener(this);
        mTvFriends.setOnClickListener(this);
        mRlPublish.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_global_tab, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPage = (TableViewPager) view.findViewById(R.id.viewpager_global);
        // Uses the child fragment manager because the two pages live inside this fragment.
        mAdapter = new GlobalAdapter(getChildFragmentManager());
        mAdapter.setData(addChildsFragment());
        mViewPage.setAdapter(mAdapter);
    }

    /**
     * 添加子Fragment
     */
    private List<Fragment> addChildsFragment() {
        // The order of this list sets the pager indexes. onClick relies on the square page being
        // index 0 and the friends page being index 1.
        mSquareFragment = GlobalSquareFragment.newInstance();
        mFriendsFragment = GlobalFriendsFragment.newInstance();
        List<Fragment> mFragmentLists = new ArrayList<Fragment>();
        mFragmentLists.add(mSquareFragment);
        mFragmentLists.add(mFriendsFragment);
        return mFragmentLists;
    }

    /**
     * 广场被按下
     */
    private void selectLeft() {
        isLeft = true;
        // The filter icon is shown only on the square tab. INVISIBLE on the friends tab keeps its
        // space, so the bar layout does not shift.
        mIvFilter.setVisibility(View.VISIBLE);
        mTvSquare.setSelected(true);
        mTvFriends.setSelected(false);
        mTvSquare.setTextColor(getResources().getColor(R.color.activity_text_black));
        mTvFriends.setTextColor(getResources().getColor(R.color.activity_text_dark));
    }

    /**
     * 关注被按下
     */
    private void selectRight() {
        isLeft = false;
        mIvFilter.setVisibility(View.INVISIBLE);
        mTvSquare.setSelected(false);
        mTvFriends.setSelected(true);
        mTvSquare.setTextColor(getResources().getColor(R.color.activity_text_dark));
        mTvFriends.setTextColor(getResources().getColor(R.color.activity_text_black));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_global_filter: // 筛选选项
                // The cast holds only while index 0 is the square page, as addChildsFragment
                // orders it.
                Fragment fragment = mAdapter.getItem(0);
                if (fragment != null) {
                    ((GlobalSquareFragment) fragment).showFilter();
                }
                break;
            case R.id.tv_global_square: // 左侧广场
                // Tapping the tab that is already selected does nothing; only a change of tab
                // restyles the labels and moves the pager.
                if (!isLeft) {
                    selectLeft();
                    mViewPage.setCurrentItem(0);
                }
                break;
            case R.id.tv_global_friends: // 右侧关注
                if (isLeft) {
                    selectRight();
                    mViewPage.setCurrentItem(1);
                }
                break;
            case R.id.rl_global_publish:  //发布动态
                // Publishing opens a separate page on the back stack instead of switching pager
                // tabs.
                super.addToBackStack(FriendsCircleFragment.newInstanceBabyPhoto());
                break;
        }
    }


}
