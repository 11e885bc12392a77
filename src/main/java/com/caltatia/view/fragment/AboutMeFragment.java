/*
 * Shows the about-us screen: the action bar takes its title from a string resource, and the
 * inflated layout's version line is filled with the installed version name read through Utility.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.Utility;

/**
 * 关于我们: the app's name and the version installed.
 */
public class AboutMeFragment extends BaseFragment {

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.about_us_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_me, container, false);
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
        // The version name is read each time the view is built, so an updated install shows its
        // new version.
        tvVersion.setText("版本 " + Utility.getAppVersionName(getActivity()));
        return view;
    }
}
