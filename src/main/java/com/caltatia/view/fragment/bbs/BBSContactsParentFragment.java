/*
 * Contacts screen with two tabs, follows then fans, each a BBSContactsExpertUsersFragment for the
 * current user. newInstance stores the share flag and listener in static fields, so the latest
 * call sets them for every instance, and addChildsFragment passes them to both children.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.share.ShareSDKHelper;
import com.caltatia.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 通讯录
 */
public class BBSContactsParentFragment extends BaseViewPagerFragment {

    /**
     * Static, so each newInstance call overwrites the value read by every instance.
     */
    private static boolean mIsShare;
    private static ShareSDKHelper.OnFriendsShareListener mListener;
    public static BBSContactsParentFragment newInstance(boolean isShare, ShareSDKHelper.OnFriendsShareListener listener) {
        BBSContactsParentFragment personalHomeFragment = new BBSContactsParentFragment();
        mIsShare = isShare;
        mListener = listener;
        return personalHomeFragment;
    }

    private static String KEY_USERID = "KEY_USERID";
    private String mUserId;

    @Override
    public void onCreateActionBar(BaseFragment base) {
        super.onCreateActionBar(base);
        setCommonActionBar("通讯录");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The user id is set before super.onViewCreated, so it is already filled if the base class
        // builds the child fragments during that call.
        mUserId = BabyUserManager.getUserID(mContext);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String[] addTabText() {
        // Titles follow the order of the fragments returned by addChildsFragment.
        return new String[]{"关注", "粉丝"};
    }

    @Override
    public List<Fragment> addChildsFragment() {
        List<Fragment> list = new ArrayList<Fragment>();
        BBSContactsExpertUsersFragment follow = (BBSContactsExpertUsersFragment) BBSContactsExpertUsersFragment.actionFollowInstance(mUserId, mIsShare, mListener);
        BBSContactsExpertUsersFragment fans = (BBSContactsExpertUsersFragment) BBSContactsExpertUsersFragment.actionFansInstance(mUserId, mIsShare, mListener);
        list.add(follow);
        list.add(fans);
        return list;
    }

}
