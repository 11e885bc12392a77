/*
 * Shows a chat group's details and lets the viewer act on it according to their role in the group
 * (owner, member or not joined). onCreateActionBar reads the group entity from the arguments into
 * mChatEntity, which every later step uses. onViewCreated builds the views, hides or shows rows by
 * role and sends a server request whose reply fills name, description, category, address, size and
 * level in onJsonArray. Each onResume fetches the group from HX into onGroup, which sets the
 * member count and owner and may turn the exit button into a delete button. Row clicks copy the
 * current field values into a GroupInfoEntity and push the matching fragment.
 */
package com.caltatia.view.fragment.bbs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.column.GroupResponseColumnName;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.GroupService;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.SharePreferencesUtils;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.ViewUtil;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.DialogBuilder;
import com.caltatia.view.customview.TransWindow;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.CommonAmapFragment;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.business.GroupControllerByServer;
import com.caltatia.view.fragment.bbs.cache.LevelController;
import com.caltatia.view.fragment.bbs.communication.GroupInfoEntity;
import com.caltatia.view.fragment.bbs.message.BBSChatGroupEntity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

/**
 * 
 * <p>
 * Description:群详情
 * </p>
 * 
 */

public class BBSGroupInfoFragment extends BBSBaseFragment implements View.OnClickListener, JsonArrayListener, CaltaTiaListener, GroupResponseColumnName
	, JsonObjectListener, GroupControllerByHX.OnGroupResultListener, GroupControllerByHX.OnGroupInfoListener, BBSGroupTypeListFragment.OnGroupTypeChangeListener{
    /**
     * Bundle key under which newInstance stores the group entity that onCreateActionBar reads
     * back.
     */
    private static String KEY_GROUP_ENTITY = "KEY_GROUP_ENTITY";
    /**
     * Prefix of the preference key for the message-block state; the HX group id is appended, so
     * each group keeps its own flag.
     */
    private static String KEY_GROUP_MESSAGE_STATU = "KEY_GROUP_MESSAGE_STATU";
    private AvatarImageView mOwnerAvatar;
    private TextView mTvGroupName;
    private TextView mTvGroupSimpleInfo;
    private TextView mTvGroupType;
    private TextView mTvGroupLocation;
    private TextView mTvGroupLevel;
    private RelativeLayout mLayoutGroupName;
    private RelativeLayout mLayoutGroupSimpleInfo;
    private RelativeLayout mLayoutGroupMember;
    private RelativeLayout mLayoutGroupLevel;
    private RelativeLayout mLayoutGroupLocation;
    private RelativeLayout mLayoutGroupOwner;
    private RelativeLayout mLayoutGroupType;
    private RelativeLayout mLayoutMemberShare;
    private RelativeLayout mLayoutOwnerShare;
    private RelativeLayout mLayoutOwnerRecruit;
    private RelativeLayout mLayoutMessageNotify;
    private TextView mBtnExitGroup;
    private TextView mTvGroupCount;
    private TextView mTvClearHistoryChat;
    private TransWindow mWindow;
    private GroupControllerByHX mGroupControllerHx;
    private BBSChatGroupEntity mChatEntity;
    /**
     * These fields hold empty or default values until the server reply arrives; onClick copies
     * whatever they hold at click time.
     */
    private String mGroupName = "";
    private String mGroupDesc = "";
    private String mGroupCategoryId = "";
    private String mAddress = "";
    private String mMaxUsers = "";
    /**
     * Stays -1 until a level is parsed, so an early click sends grouplevel "-1".
     */
    private int mLevel = -1;
    private String mOwner = "";
    /**
     * Index 0 and index 1 are filled from the reply's "location" array and stay 0.0 if it is
     * absent or unreadable.
     */
    private double[] mLocation = new double[2];
    private ImageView mArrawGroupCategory;
    private ImageView mArrawGroupDesc;
    private ImageView mArrawGroupName;
    private ImageView mIvGroupLevel;
    private CheckBox mMessageNotifiyCheckBox;
    /**
     * Static, so it is shared by all instances; the two-argument newInstance sets it, onDestroy
     * clears it, and clearGroupChatHistory refreshes it when set.
     */
    private static BBSChatFragment mChatFragment = null;

    /**
     * Leaves mChatFragment unchanged, so a value set by an earlier two-argument call still
     * applies.
     */
    public static Fragment newInstance(BBSChatGroupEntity chatGroupEntity) {
	BBSGroupInfoFragment fragment = new BBSGroupInfoFragment();
	Bundle args = new Bundle();
	args.putSerializable(KEY_GROUP_ENTITY, chatGroupEntity);
	fragment.setArguments(args);
	return fragment;
    }

    public static Fragment newInstance(BBSChatGroupEntity chatGroupEntity, BBSChatFragment currentChatFragment) {
	// Set before the fragment exists; any instance's onDestroy later nulls it for every instance.
	mChatFragment = currentChatFragment;
	BBSGroupInfoFragment fragment = new BBSGroupInfoFragment();
	Bundle args = new Bundle();
	args.putSerializable(KEY_GROUP_ENTITY, chatGroupEntity);
	fragment.setArguments(args);
	return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment from) {
	// mChatEntity is assigned here and read by initView, onResume and every click; roleInGroup
	// must be non-null because equals is called on it.
	mChatEntity = (BBSChatGroupEntity) getArguments().getSerializable(KEY_GROUP_ENTITY);
	setCommonActionBar(R.string.title_group_info);

	// Only viewers who have not joined get the join button in the action bar.
	if(mChatEntity.roleInGroup.equals("ROLE_NO_JOIN") ) {
            setCommonFinish("加入");
            setCommonFinishClick(new BaseFragment.OnCommonFinishClickListener() {

                @Override
                public void onClick(View view) {
                    // Login is checked first so no HX request is made for a guest.
                    if(!BabyUserManager.isLogin(mContext)) {
                        NewLoginActivity.actionToLoginWithAnimation(getActivity());
                        return;
                    }
                    // The group is fetched again at click time, so capacity is checked against
                    // current HX data, not the count shown.
                    mGroupControllerHx.getGroupFromHx(mChatEntity.groupIdOrUserIdFromHx, new GroupControllerByHX.OnGroupInfoListener() {
                        
                        @Override
                        public void onGroup(EMGroup group) {
                            int maxUsers = group.getMaxUsers();
                            int currentUsers = group.getMembers().size();
                            // Example: maxUsers 200 and 200 members fails this test and shows the
                            // full-group toast; 199 members sends the request.
                            if(currentUsers < maxUsers) {
                                //发送申请
                                mGroupControllerHx.applyJoinToGroup(mChatEntity.groupIdOrUserIdFromHx, "", new GroupControllerByHX.OnGroupResultListener() {
                                    
                                    @Override
                                    public void onSuccess(int flag) {
                                        ToastUtil.showNormalLongToast(getActivity(), "向群主发送申请成功");
                                        popBackStack();
                                    }
                                    
                                    @Override
                                    public void onFail(int flag) {
                                        ToastUtil.showNormalLongToast(getActivity(), "向群主发送申请失败");
                                    }
                                });
                            } else {
                                ToastUtil.showNormalLongToast(mContext, "当前群人数据已达上限，无法加入");
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.fragment_bbs_group_info, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	// Created here so it exists before onResume, which uses it for the HX group fetch.
	mGroupControllerHx = new GroupControllerByHX(getActivity()); 
	initView(view);
	// These rows get clicks for every role; name, description and type rows are added only in
	// initOwnerView. The exit button's listener may later be replaced in onGroup.
	findListeners(this, mLayoutGroupMember, mBtnExitGroup, mLayoutGroupLevel, mLayoutGroupLocation, mLayoutGroupOwner, mLayoutOwnerRecruit, mLayoutMemberShare, mLayoutOwnerShare, mTvClearHistoryChat);
	// The reply comes back through onJsonArray.
	sendReqByFindGroupInfo();
    }

    private void initView(View view){
	mLayoutGroupName = (RelativeLayout)view.findViewById(R.id.layout_group_name);
	mLayoutGroupSimpleInfo = (RelativeLayout)view.findViewById(R.id.layout_group_desc);
	mLayoutGroupMember = (RelativeLayout)view.findViewById(R.id.layout_group_member);
	mTvGroupName = (TextView)view.findViewById(R.id.group_name);
	mTvGroupSimpleInfo = (TextView)view.findViewById(R.id.group_simple_info);
	mTvGroupType = (TextView)view.findViewById(R.id.group_type);
	mTvGroupLocation = (TextView)view.findViewById(R.id.group_location);
	mBtnExitGroup = (TextView)view.findViewById(R.id.exit);
	mTvGroupCount = (TextView)view.findViewById(R.id.group_count);
	mTvGroupLevel = (TextView)view.findViewById(R.id.group_level);
	mTvClearHistoryChat = (TextView)view.findViewById(R.id.clear_history_chat);
	mOwnerAvatar = (AvatarImageView)view.findViewById(R.id.owner_avatar);
	mLayoutGroupOwner = (RelativeLayout)view.findViewById(R.id.layout_owner);
	mLayoutGroupType = (RelativeLayout)view.findViewById(R.id.layout_group_type);
	mLayoutGroupLevel = (RelativeLayout)view.findViewById(R.id.layout_group_level);
	mLayoutGroupLocation = (RelativeLayout)view.findViewById(R.id.layout_location);
	mLayoutMemberShare = (RelativeLayout)view.findViewById(R.id.layout_member_share);
	mLayoutOwnerShare = (RelativeLayout)view.findViewById(R.id.layout_owner_share);
	mLayoutOwnerRecruit = (RelativeLayout)view.findViewById(R.id.layout_owner_recruit);
	mLayoutMessageNotify = (RelativeLayout)view.findViewById(R.id.layout_message_notify);
	mArrawGroupCategory = (ImageView)view.findViewById(R.id.arraw_group_type);
	mArrawGroupDesc = (ImageView)view.findViewById(R.id.arraw_group_desc);
	mArrawGroupName = (ImageView)view.findViewById(R.id.arraw_group_name);
	mMessageNotifiyCheckBox = (CheckBox)view.findViewById(R.id.checkbox_message_notify);
	mIvGroupLevel = (ImageView)view.findViewById(R.id.group_level_icon);

	// Must run after all findViewById calls because the role setup changes those views'
	// visibility.
	initRoleView();
	initTransWindow();
	// Runs after mChatEntity is set, because the preference key uses the HX group id.
	initMessageNotify();
    }
    
    private void initMessageNotify() {
        // A group with no stored value starts unblocked.
        boolean isOpen = SharePreferencesUtils.getBoolean(mContext, KEY_GROUP_MESSAGE_STATU + mChatEntity.groupIdOrUserIdFromHx, false);
        // The stored state is applied before the listener is attached, so restoring it does not
        // call block or unblock.
        mMessageNotifiyCheckBox.setChecked(isOpen);
        mMessageNotifiyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box means group messages are blocked.
                if(isChecked) {
                    try {
                        EMGroupManager.getInstance().blockGroupMessage(mChatEntity.groupIdOrUserIdFromHx);
                        // The preference is written only after the block call returns without an
                        // exception. On failure the box is set back and the stored value is
                        // unchanged.
                        SharePreferencesUtils.putBoolean(mContext, KEY_GROUP_MESSAGE_STATU + mChatEntity.groupIdOrUserIdFromHx, isChecked);
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                        // The listener is detached while the box is set back, so the revert does
                        // not trigger another HX call, then it is reattached.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(this);
                    }
                } else {
                    // Unchecking mirrors the checked path: unblock first, store false only on
                    // success, revert on exception.
                    try {
                        EMGroupManager.getInstance().unblockGroupMessage(mChatEntity.groupIdOrUserIdFromHx);
                        SharePreferencesUtils.putBoolean(mContext, KEY_GROUP_MESSAGE_STATU + mChatEntity.groupIdOrUserIdFromHx, isChecked);
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(this);
                    }
                }
            }
        });
    }

    private void initRoleView() {
	// A role outside these three leaves every view at its layout default.
	if(mChatEntity.roleInGroup.equals("ROLE_OWNER")) {
	    initOwnerView();
	} else if (mChatEntity.roleInGroup.equals("ROLE_MEMBER")) {
	    initMemberView();
	}else if (mChatEntity.roleInGroup.equals("ROLE_NO_JOIN")) {
	    initNoJoinGroupView();
	}
    }

    private void initTransWindow() {
	mWindow = new TransWindow(getActivity());
	// Five items are set, but ShareListener handles only positions 0 and 1.
	mWindow.setItemText(getResourceString(R.string.share_invite_freiends), getResourceString(R.string.share_friend_ground),
		getResourceString(R.string.share_friend), getResourceString(R.string.share_QQ), getResourceString(R.string.share_sina));
	mWindow.setOnTransWindowclikListener(new ShareListener());
    }
    
    private void initLevelView() {
	// The text joins a label, mMaxUsers and a suffix, e.g. level 2 with "500" gives "高级群500人群".
	// Other levels leave the text unchanged.
	if(mLevel == 1) {
	    mTvGroupLevel.setText("普通群" + mMaxUsers + "人群");
	} else if(mLevel == 2) {
	    mTvGroupLevel.setText("高级群" + mMaxUsers + "人群");
	}
	// The icon is set for any level, including -1, from LevelController's mapping.
	Drawable leftDrawable= getResources().getDrawable(LevelController.getGroupLevelIcon(mLevel));
	mIvGroupLevel.setImageDrawable(leftDrawable);
    }


    private class ShareListener implements TransWindow.OnTransWindowClickListener {
	@Override
	public void onItmeClick(int position) {
	    // Position 0 opens the invite screen and dismisses the window; position 1 only shows a
	    // toast and leaves the window open; any other position does nothing.
	    switch (position) {
	    case 0:
		addToBackStack(BBSInviteFriendsFragment.newInstance(mChatEntity.groupIdOrUserIdFromHx, mChatEntity.groupName));
		mWindow.dismiss();
		break;
	   case 1:
		ToastUtil.showNormalLongToast(getActivity(), "分享到好友");
		break;
	    }
	}
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so member count and owner refresh when the user returns from
        // member or edit screens.
        mGroupControllerHx.getGroupFromHx(mChatEntity.groupIdOrUserIdFromHx, this);
    }

    @Override
    public void onClick(View view) {
	// The entity is built on every click, even for rows that do not use it, as a snapshot of the
	// current fields.
	GroupInfoEntity entity = new GroupInfoEntity();
	entity.groupIdServer = mChatEntity.groupIdFromServer;
	entity.groupname = mGroupName;
	entity.desc = mGroupDesc;
	entity.groupCategoryId = mGroupCategoryId;
	entity.maxusers = mMaxUsers;
	entity.groupIdHx = mChatEntity.groupIdOrUserIdFromHx;
	// e.g. mLevel 1 becomes "1".
	entity.grouplevel = "" + mLevel;
	switch (view.getId()) {
	case R.id.layout_owner:
	    // mOwner is empty until onGroup has run.
	    GroupControllerByServer.intentPersonFragment(this, mOwner);
	    break;
	case R.id.layout_group_name:
	    addToBackStack(BBSEditFragment.newInstance(getActivity().getResources().getString(R.string.title_group_name), entity));
	    break;
	case R.id.layout_group_desc:
	    addToBackStack(BBSEditFragment.newInstance(getActivity().getResources().getString(R.string.title_group_desc), entity));
	    break;
	case R.id.layout_group_type:
	    //修改群类型，跳转到群类型列表
	    addToBackStack(BBSGroupTypeListFragment.newInstance(entity, this));
	    break;
	case R.id.layout_group_member:
	    addToBackStack(BBSGroupMemberFragment.newInstance(mChatEntity.groupIdOrUserIdFromHx, mChatEntity.roleInGroup));
	    break;
	case R.id.layout_group_level:
	    addToBackStack(BBsGroupLevelFragment.newInstance(mLevel));
	    break;
	case R.id.layout_location:
	    // mLocation is created with the field and never reassigned, so only a null address from
	    // the reply stops here.
	    if(mLocation == null || mAddress == null) {
		return;
	    }
	    // If the response had no usable location, the coordinates passed here are 0.0, 0.0. The
	    // location array is [longitude, latitude].
	    addToBackStack(CommonAmapFragment.actionCommonAmapFragment(mLocation[1], mLocation[0], mAddress));
	    break;
	case R.id.layout_member_share:
	    addToBackStack(BBSFriendShareParentFragment.newInstance(entity));
	    break;
	case R.id.layout_owner_recruit:
	    addToBackStack(BBsRecruitGroupFragment.actionRecruitGroup(mChatEntity.groupIdFromServer));
	    break;
	case R.id.layout_owner_share:
	    addToBackStack(BBSInviteFriendsFragment.newInstance(mChatEntity.groupIdOrUserIdFromHx, mChatEntity.groupName));
	    break;
        case R.id.clear_history_chat:
            clearGroupChatHistory();
            break;
	case R.id.exit:
	    // Confirming calls exitGroup with this fragment as listener; onSuccess then hides the
	    // button and pops the whole stack.
	    showMutiDialog("确定要退出该群组吗？", new DialogBuilder.ClickCallbak() {
		@Override
		public void onConfirm() {
		    mGroupControllerHx.exitGroup(mChatEntity.groupIdOrUserIdFromHx, BBSGroupInfoFragment.this);
		}
		@Override
		public void onCancle() {
		    
		}
	    });
	    break;
	}
    }

    private void clearGroupChatHistory() {
        showMutiDialog("确定要删除该群的聊天历史记录吗？", new DialogBuilder.ClickCallbak() {
            @Override
            public void onConfirm() {
                // History is cleared whether or not a chat fragment is registered; the open chat
                // and message list are refreshed only when one is.
                mGroupControllerHx.clearChatHistory(mChatEntity.groupIdOrUserIdFromHx);
                if(mChatFragment != null) {
                    mChatFragment.refresh();
                    // This assumes the host activity is MainActivity and that its "friends"
                    // fragment is a BBSCommunicationParentFragment; otherwise the cast throws.
                    BBSCommunicationParentFragment parentFragment = (BBSCommunicationParentFragment) ((MainActivity)getActivity()).getFragment("friends");
                    parentFragment.getMessageFragment().refresh();
                }
            }
            @Override
            public void onCancle() {
            }
        });
    }

    private void sendReqByFindGroupInfo() {
	 // Its return value is not used here.
	 BabyCityManager.getLocationCity(getActivity());
	String groupCategoryId = "";
	String createUserId = "";
	String groupName = "";
	String groupIdServer = mChatEntity.groupIdFromServer;
	String distance = "";
	String skip = "";
	String size = "";
	// Only the server group id and type "0" are filled; the other filters are empty strings. The
	// service reads the array by position, so the order must not change.
	String type = "0";

	String[] args = {groupCategoryId,createUserId,groupName,groupIdServer,distance,skip,size,type};
	GroupService.FindGroupInfo(getActivity(), args, this);
    }

    @Override
    public void onJsonArray(int flagId, JSONArray jsonArray) {
	switch (flagId) {
	case 152:
	    try {
		// Only the first element is read; an empty array throws and is caught below, leaving all
		// fields unchanged.
		JSONObject jsonObject = (JSONObject) jsonArray.get(0);
		mGroupName = jsonObject.getString("groupname");
		mGroupDesc = jsonObject.getString("desc");
		mGroupCategoryId = jsonObject.getString("groupCategoryId");
		String groupCategory = GroupControllerByServer.getGroupCategoryNameByIdFromLocal(getActivity(), mGroupCategoryId);
		mAddress = jsonObject.getString("gaodeAddress");
		// fastjson's getIntValue gives 0 for a missing key, so mMaxUsers becomes "0".
		mMaxUsers = jsonObject.getIntValue("maxusers") + "";
		// A separate try lets a bad level keep -1 while the other fields are still shown.
		try {
		    mLevel = jsonObject.getIntValue("level");
		} catch (Exception e) {
		    e.printStackTrace();
		}

		mTvGroupName.setText(mGroupName);
		mTvGroupSimpleInfo.setText(mGroupDesc);
		mTvGroupType.setText(groupCategory);
		mTvGroupLocation.setText(mAddress);
		try {
		    // Failures here are ignored and mLocation keeps its earlier values, which are 0.0 on
		    // first load.
		    JSONArray locationArray = jsonObject.getJSONArray("location");
		    mLocation[0] = locationArray.getDouble(0);
		    mLocation[1] = locationArray.getDouble(1);
		} catch (Exception e) {
		}
		// Called after mMaxUsers and mLevel are set, because the level text uses both.
		initLevelView();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    break;
	// The owner's iconUrl is passed as both image arguments of the avatar loader.
	case 154:
	    try {
		JSONObject jsonObject = (JSONObject) jsonArray.get(0);
		String iconUrl = jsonObject.getString("iconUrl");
		ImageLoaderUtil.setLoadAvatarImage(getActivity(), mOwnerAvatar, iconUrl, iconUrl);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    break;
	}
    }

    @Override
    public void onError() {

    }

    @Override
    public void onJsonObject(int flagId, JSONObject jsonObject) {
	// flagId is not checked, so every JSON object reply shows this toast and clears the back
	// stack.
	ToastUtil.showNormalLongToast(getActivity(), "删除群成功");
	popBackAllStack();
    }

    @Override
    public void onObjError() {
    }


    @Override
    public void onSuccess(int flag) {
	// flag is ignored; any HX success reported here hides the button and leaves the screen.
	ViewUtil.visibleViews(View.GONE, mBtnExitGroup);
	popBackAllStack();
    }

    @Override
    public void onFail(int flag) {

    }

    @Override
    public void onGroup(EMGroup group) {
	// Called from onResume's HX fetch; the member list gives the count shown.
	List<String> members = group.getMembers();
	LogManager.i("群成员有-----" + members);
	mTvGroupCount.setText(members.size() + "人");
	mOwner = group.getOwner();
	// The owner's id is kept for the owner-row click and used to request the owner's info with
	// this fragment as listener.
	GroupService.getMemberInfoById(mOwner, this);
	// When the viewer is the only member and has joined, the button is shown as delete. This also
	// covers an owner, whose view hid it. The new listener replaces the exit handling in onClick.
	if(members.size() == 1 && !mChatEntity.roleInGroup.equals("ROLE_NO_JOIN")) {
	    ViewUtil.visibleViews(View.VISIBLE, mBtnExitGroup);
	    mBtnExitGroup.setText("删除群组");
	    mBtnExitGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMutiDialog("确定要删除该群组吗？", new DialogBuilder.ClickCallbak() {
                        @Override
                        public void onConfirm() {
                            // Deletion goes to the server by server group id; the reply is handled
                            // in onJsonObject.
                            GroupService.deleteGroup(mChatEntity.groupIdFromServer, BBSGroupInfoFragment.this);
                        }
                        @Override
                        public void onCancle() {
                        }
                    });
                }
            });
	}
    }

    private void initOwnerView() {
	// Only the owner can click name, description and type; other roles see those arrows made
	// invisible.
	findListeners(this,mLayoutGroupName,mLayoutGroupSimpleInfo,mLayoutGroupType);
	// An owner cannot exit and has no member share or message notify row, unless onGroup later
	// shows the button as delete.
	ViewUtil.visibleViews(View.GONE, mLayoutMemberShare, mBtnExitGroup, mLayoutMessageNotify);
    }

    private void initMemberView() {
	mBtnExitGroup.setText("退出群组");
	ViewUtil.visibleViews(View.GONE, mLayoutOwnerRecruit, mLayoutOwnerShare);
	ViewUtil.visibleViews(View.VISIBLE, mBtnExitGroup, mLayoutMemberShare);
	// INVISIBLE keeps the arrows' space, so row layout stays the same as the owner's.
	ViewUtil.visibleViews(View.INVISIBLE, mArrawGroupCategory, mArrawGroupDesc, mArrawGroupName);
    }

    private void initNoJoinGroupView() {
	// A viewer who has not joined gets none of the member actions; joining goes through the action
	// bar button.
	ViewUtil.visibleViews(View.GONE, mLayoutMemberShare, mBtnExitGroup, mLayoutOwnerRecruit, mLayoutOwnerShare, mLayoutMessageNotify, mTvClearHistoryChat);
	ViewUtil.visibleViews(View.INVISIBLE, mArrawGroupCategory, mArrawGroupDesc, mArrawGroupName);
    }

    @Override
    public void onChange(String resultCategoryName) {
	// Only the label changes; mGroupCategoryId keeps its old value until the server reply is
	// loaded again.
	mTvGroupType.setText(resultCategoryName);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Clears the shared static reference, even if another instance set it.
	mChatFragment = null;
    }

    private String getResourceString(int id) {
	// Needs an attached activity; getActivity is null otherwise.
	return getActivity().getString(id);
    }
}
