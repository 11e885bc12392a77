/*
 * Reuses the group list fragment to show recruiting groups: the tab strip is hidden and the
 * request goes to getGroupRecruitList. Pages are fetched by offset and size, and onJsonArray
 * replaces the list for the default page and appends for later pages.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.service.GroupService;
import com.caltatia.view.fragment.BaseFragment;

//群组招募列表
public class BBSGroupRecruitListFragment extends BBSGroupsListFragment{
    
    public static BBSGroupRecruitListFragment newInstance(){
        return new BBSGroupRecruitListFragment();
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        super.onCreateActionBar(fragment);
        setCommonActionBar("群组在招募");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One list only, so the tabs from the parent layout are hidden.
        mTabView.setVisibility(View.GONE);
        showProgressDialog(mContext);
        
    }
    
    @Override
    protected void sendReqByGroupList() {
        // The offset is page times size: mPage 2 and mSzie 10 skip 20 rows and fetch 10.
        GroupService.getGroupRecruitList(mContext, mPage*mSzie, mSzie, this);
    }
    
    @Override
    public void onJsonArray(int requestSkip, JSONArray objectArray) {
        dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
        // The default page replaces the data, as on a refresh; any other page appends to what is
        // shown.
        if(mPage==mDefaultPage){
            mGroupArray=objectArray;
        }else{
            mGroupArray.addAll(objectArray);
        }
        mAdapter.loadData(mGroupArray);
    }

}
