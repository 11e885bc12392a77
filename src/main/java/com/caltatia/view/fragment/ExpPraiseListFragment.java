/*
 * Shows a screen titled by R.string.title_exppraise and inflates its layout, keeping a reference
 * to the list it contains. getInstance builds the fragment with no arguments.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.belvadex.qinzi.R;

/**
 * 点赞列表
 */
public class ExpPraiseListFragment extends BaseFragment {
    private ListView mListView;

    public static Fragment getInstance() {
        return new ExpPraiseListFragment();
    }

    @Override
    public void onCreateActionBar(BaseFragment source) {
        setCommonActionBar(R.string.title_exppraise);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Inflated against the container without attaching to it, leaving the fragment manager to
        // add the view.
        View view = inflater.inflate(R.layout.fragment_exppraiselist, container, false);
        mListView = (ListView) view.findViewById(R.id.lvExppraiselist);
        return view;
    }

}
