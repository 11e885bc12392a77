/*
 * Uses ExpertUsersFragment's follow and fan lists for the BBS contacts screen and turns a tap on a
 * user row into a one-to-one chat. Each factory stores the user id under "follow_user" or
 * "fans_user", together with intent_current_user_type 0, in the fragment's arguments. The share
 * variants also call setShareListener and setIsShare, which are static calls made before the
 * fragment is returned and are not tied to that instance.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.column.UserResponseColumnName;
import com.caltatia.utility.share.ShareSDKHelper;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.ExpertUsersFragment;
import com.caltatia.view.fragment.bbs.message.BBSChatSingleEntity;

/**
 * @描述：关注人-粉丝
 */
public class BBSContactsExpertUsersFragment extends ExpertUsersFragment implements UserResponseColumnName {
    @Override
    public void onCreateActionBar(BaseFragment base) {
    }

    /**
     * The "follow_user" key makes the list show the users this user follows.
     */
    public static Fragment actionFollowInstance(String followUserId) {
        BBSContactsExpertUsersFragment fragment = new BBSContactsExpertUsersFragment();
        Bundle arguments = new Bundle();
        arguments.putString("follow_user", followUserId);
        arguments.putInt("intent_current_user_type", 0);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static Fragment actionFollowInstance(String userId, boolean isShare, ShareSDKHelper.OnFriendsShareListener shareListener) {
        BBSContactsExpertUsersFragment fragment = new BBSContactsExpertUsersFragment();
        Bundle arguments = new Bundle();
        arguments.putString("follow_user", userId);
        arguments.putInt("intent_current_user_type", 0);
        fragment.setArguments(arguments);
        setShareListener(shareListener);
        setIsShare(isShare);
        return fragment;
    }

    /**
     * The "fans_user" key makes the list show this user's fans.
     */
    public static Fragment actionFansInstance(String followUserId) {
        BBSContactsExpertUsersFragment fragment = new BBSContactsExpertUsersFragment();
        Bundle arguments = new Bundle();
        arguments.putString("fans_user", followUserId);
        arguments.putInt("intent_current_user_type", 0);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static Fragment actionFansInstance(String userId, boolean isShare, ShareSDKHelper.OnFriendsShareListener shareListener) {
        BBSContactsExpertUsersFragment fragment = new BBSContactsExpertUsersFragment();
        Bundle arguments = new Bundle();
        arguments.putString("fans_user", userId);
        arguments.putInt("intent_current_user_type", 0);
        fragment.setArguments(arguments);
        setIsShare(isShare);
        setShareListener(shareListener);
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BBSChatSingleEntity entity = new BBSChatSingleEntity();
        JSONObject object = (JSONObject)mAdapter.getItem(position);
        entity.babySex = object.getString("babyGender");
        entity.babyAge = object.getString("babyBirthday");
        entity.groupIdOrUserIdFromHx = object.getString("objectId");
        entity.userAvatar = object.getString("iconUrl");
        entity.userName = object.getString("username");
        if (!TextUtils.isEmpty(entity.groupIdOrUserIdFromHx)) {
            addToBackStack(BBSChatFragment.newInstance(entity));
        }
    }
}
