package com.caltatia.view.fragment.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.view.bbs.adapter.BBSGroupsListAdapter;

/**
 * 群列表: a list of groups (the server's group records) shown by its own BBSGroupsListAdapter,
 * which also learns the current user's role in each group.
 */
public class GroupListView extends ListView {

    private BBSGroupsListAdapter mAdapter;

    public GroupListView(Context context) {
        super(context);
        init(context);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mAdapter = new BBSGroupsListAdapter(context);
        setAdapter(mAdapter);
    }

    /**
     * 填充群列表的数据
     */
    public void setData(JSONArray jsonArray) {
        mAdapter.loadData(jsonArray);
    }

    /**
     * ROLE_OWNER, ROLE_MEMBER or ROLE_NO_JOIN once the row's group has been looked up.
     */
    public String getRoleTypeInGroup(int position) {
        return mAdapter.getStatuInGroup(position);
    }
}
