/*
 * Base screen for group lists. After the view exists it finds the list, attaches a
 * BBSGroupsListAdapter, adds a thin spacer header and then calls sendReqByGroupList, which
 * subclasses cannot override because it is private.
 */
package com.caltatia.view.fragment.bbs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.view.bbs.adapter.BBSGroupsListAdapter;

public class BBSGroupListParentFragment extends BBSBaseFragment{
    protected ListView mListView;
    protected BBSGroupsListAdapter mAdapter;
    /**
     * The adapter and the spacer both use this, but nothing here assigns it, so a subclass or the
     * base class must set it before onViewCreated runs.
     */
    protected Context mContext;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_bbs_group_list,null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView=(ListView) view.findViewById(R.id.group_listview);
        mAdapter=new BBSGroupsListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        addHeaderDiver();
        sendReqByGroupList();
    }

    /**
     * List view添加头部的分隔
     */
    protected void addHeaderDiver(){
        View headDivder = new View(mContext);
        headDivder.setBackgroundResource(R.color.activity_part_bg);
        int w = AbsListView.LayoutParams.MATCH_PARENT;
        // The spacer height is five density-independent units, converted to pixels by
        // DimensionPixelUtil.
        int h = DimensionPixelUtil.dip2px(mContext, 5.0F);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
        headDivder.setLayoutParams(params);
        mListView.addHeaderView(headDivder);
    }

    private void sendReqByGroupList(){
    }
}
