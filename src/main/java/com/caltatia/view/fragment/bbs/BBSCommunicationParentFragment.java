/*
 * Hosts two child pages, messages then notifications, in a ViewPager whose own tab bar is hidden;
 * two TextViews in a custom action bar serve as the tabs instead. onViewCreated builds the
 * children and the pager adapter, and onActionBarCreated wires the buttons so that each tap
 * restyles both buttons and moves the pager. isLeft remembers the chosen button so that a rebuilt
 * action bar shows the same highlight.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.view.bbs.adapter.BBSInviteAdapter;
import com.caltatia.view.base.BaseActicity;
import com.caltatia.view.customview.TableViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明  BBS消息与通知
 */
public class BBSCommunicationParentFragment extends BBSBaseFragment {

    private BBSInviteAdapter mAdapter;//ViewPager适配器
    private TableViewPager mViewPage;//ViewPage控件

    private TextView mMessage;//消息按钮
    private TextView mNotify;//通知按钮
    private BBSCommunicationMessageFragment mMessageFragment;//消息界面
    private BBSCommunicationNotifyFragment mNotifyFragment;//通知界面

    private boolean isLeft = true;//是否选择消息按钮

    public static BBSCommunicationParentFragment newInstance() {
        BBSCommunicationParentFragment personalHomeFragment = new BBSCommunicationParentFragment();
        return personalHomeFragment;
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        setCustomActionBar(R.layout.actionbar_communication);

        View _v = ((BaseActicity) getActivity()).getSupportActionBar().getCustomView();
        mMessage = (TextView) _v.findViewById(R.id.message);
        mNotify = (TextView) _v.findViewById(R.id.notify);

        // Restores the highlight saved in isLeft when the action bar is created again.
        if (isLeft) {
            selectLeft();
        } else {
            selectRight();
        }
        mMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLeft();
                // Page 0 is the message fragment because addChildsFragment adds it first.
                mViewPage.setCurrentItem(0);
            }
        });
        mNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRight();
                // Page 1 is the notification fragment, the second entry in addChildsFragment.
                mViewPage.setCurrentItem(1);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _v = inflater.inflate(R.layout.fragment_base_tab, null);
        return _v;
    }


    /**
     * 伴随构造方法 setData() setAdapter()
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPage = (TableViewPager) view.findViewById(R.id.viewpager);
        // The layout's own tab bar is hidden because the action bar buttons take its place.
        view.findViewById(R.id.tab_bar).setVisibility(View.GONE);
        // The child fragment manager makes the two pages children of this fragment.
        mAdapter = new BBSInviteAdapter(getChildFragmentManager());
        mAdapter.setData(addChildsFragment());
        mViewPage.setAdapter(mAdapter);


    }

    /**
     * 创建消息和通知子fragment
     */
    private List<Fragment> addChildsFragment() {

        // The list order sets the page indices used by the button handlers; the references are
        // also kept for the getters.
        mMessageFragment = BBSCommunicationMessageFragment.newInstance();
        mNotifyFragment = BBSCommunicationNotifyFragment.newInstance();
        List<Fragment> list = new ArrayList<Fragment>();

        list.add(mMessageFragment);
        list.add(mNotifyFragment);

        return list;
    }

    /**
     * 选择左按钮
     */
    private void selectLeft() {
        isLeft = true;
        mMessage.setSelected(true);
        mNotify.setSelected(false);
        // The selected button gets white text and the other black, together with the selected
        // state.
        mMessage.setTextColor(getResources().getColor(R.color.white));
        mNotify.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * 选择右按钮
     */
    private void selectRight() {
        isLeft = false;
        mMessage.setSelected(false);
        mNotify.setSelected(true);
        mMessage.setTextColor(getResources().getColor(R.color.black));
        mNotify.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * 获得Adapter
     *
     * @return
     */
    public BBSInviteAdapter getAdapter() {
        // Null until onViewCreated has built the adapter.
        return mAdapter;
    }

    public BBSCommunicationNotifyFragment getNotifyFragment() {
        // Null until onViewCreated has run addChildsFragment.
        return mNotifyFragment;
    }

    public BBSCommunicationMessageFragment getMessageFragment() {
        return mMessageFragment;
    }
}
