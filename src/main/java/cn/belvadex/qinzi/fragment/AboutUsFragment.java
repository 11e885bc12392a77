/*
 * Shows a static about-us screen: initView inflates the layout, initData sets the title from a
 * string resource, and onResume and onPause bracket the visible period for Umeng page statistics.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class AboutUsFragment extends BaseFragment {

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aboutus, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        this.setTitle(view, R.string.about_us_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must equal the one passed to onPageEnd in onPause so the two calls
        // pair up.
        MobclickAgent.onPageStart("关于我们"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("关于我们");
    }
}
