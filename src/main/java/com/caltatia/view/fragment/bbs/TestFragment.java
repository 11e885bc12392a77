/*
 * Places one inflated layout inside another: onCreateView inflates both, keeps the inner layout in
 * newView and returns the outer one, then onViewCreated adds newView to the outer layout's content
 * frame.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.belvadex.qinzi.R;

public class TestFragment extends BBSBaseFragment{
    private View newView;
    private FrameLayout mlayout;
    public static TestFragment newInstance(){
        TestFragment fragment=new TestFragment();
        return fragment;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflating with no parent drops this root's layout attributes, so addView later gives it
        // the frame's default parameters.
        newView=inflater.inflate(R.layout.view_discover_merchantn,null);
        return inflater.inflate(R.layout.row_received_base,null);

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mlayout=(FrameLayout)view.findViewById(R.id.layout_content);
        mlayout.addView(newView);
    }
}
