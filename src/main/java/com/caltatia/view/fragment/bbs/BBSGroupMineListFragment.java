/*
 * Hosts two tabs in a view pager, one for created groups and one for joined groups, each a child
 * fragment given the same user ID. addChildsFragment passes mToUserId as it stands when called;
 * onCreateActionBar sets it from the arguments, and until then it is the empty string.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltatia.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

//我加入的，我创建的。我加的
public class BBSGroupMineListFragment extends BaseViewPagerFragment {
	private static final String KEY_TOUSER_ID="KEY_TOUSER_ID";
	private String mToUserId="";
    
    public static BBSGroupMineListFragment newInstance(String toUserId) {
    	BBSGroupMineListFragment fragment = new BBSGroupMineListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TOUSER_ID, toUserId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        super.onCreateActionBar(fragment);
        mToUserId=getArguments().getString(KEY_TOUSER_ID);
        setCommonActionBar("群组");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String[] addTabText() {
        // Label i goes with child fragment i in addChildsFragment.
        String[] strs={"创建的","加入的"};
        return strs;
    }

    @Override
    public List<Fragment> addChildsFragment() {
        List<Fragment> list=new ArrayList<Fragment>();
        // The created-groups child sets list type 1; the joined-groups child keeps the parent's
        // type 0.
        list.add(BBSGroupMineChildCreateFragment2.newInstance(mToUserId));
        list.add(BBSGroupMineChildJoinFragment2.newInstance(mToUserId));
        return list;
    }
}
