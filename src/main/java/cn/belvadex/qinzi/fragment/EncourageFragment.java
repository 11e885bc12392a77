/*
 * Shows a static encouragement page: it inflates its layout and sets the title from a string
 * resource, with no data loading or click handling.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

public class EncourageFragment extends BaseFragment {

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_encourage, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view, R.string.encourage_title);
    }

}
