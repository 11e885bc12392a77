/*
 * Binds group list rows from the base adapter's JSON items, showing name, description, category,
 * level badge, distance, member count over maximum, and up to five avatars from GroupAvatarCache.
 * The first bind of each position starts a GroupControllerByHX lookup. Its callback fills the
 * member count on the row, if that row still shows the same group, and caches the count and the
 * current user's role by position. loadData resets the avatar cache and both position-keyed
 * stores, so the new list is fetched afresh.
 */
package com.caltatia.view.bbs.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ViewHolder;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.business.GroupControllerByServer;
import com.caltatia.view.fragment.bbs.cache.GroupAvatarCache;
import com.caltatia.view.fragment.bbs.cache.LevelController;
import com.easemob.chat.EMGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BBSGroupsListAdapter extends BabyBaseAdapter {
	/**
	 * The three role values that getRoleTypeInGroup returns and getStatuInGroup exposes.
	 */
	public final static String ROLE_OWNER = "ROLE_OWNER";
    public final static String ROLE_MEMBER= "ROLE_MEMBER";
    public final static String ROLE_NO_JOIN= "ROLE_NO_JOIN";
	private GroupControllerByHX mGroupController;
	/**
	 * Per-position member count and role, filled by the lookup callback and cleared in loadData.
	 */
	private SparseArray<GroupEntity> mGroupInfoMap;
	private SparseBooleanArray mIconStatuArray;
	private GroupAvatarCache mAvatarCache;
	/**
	 * Reads the role cached for a position; an entry exists only once that position's lookup has
	 * returned.
	 */
	public String getStatuInGroup(int groupPosition){
		return mGroupInfoMap.get(groupPosition).roleInGroup;
	}
	/**线程发送集合*/
	private Set<Integer> mThreadSendSet;
	public BBSGroupsListAdapter(Context context, JSONArray list) {
		super(context, list);
		init2();
	}

	public BBSGroupsListAdapter(Context context) {
		super(context);
		init2();
	}

	/**
	 * Shared by both constructors; the context must be an Activity for these casts.
	 */
	private void init2() {
		mGroupController = new GroupControllerByHX((Activity) mContext);
		mThreadSendSet = new HashSet<Integer>();
		mIconStatuArray = new SparseBooleanArray();
		mGroupInfoMap = new SparseArray<GroupEntity>();
	
	}

	@Override
	public void loadData(JSONArray list) {
		// After the base class takes the new list, the position-keyed caches would describe the
		// old rows, so they are rebuilt or cleared.
		super.loadData(list);
		if(mAvatarCache != null){
			mAvatarCache = null;
			System.gc();
		}
		 mAvatarCache = new GroupAvatarCache((Activity)mContext);
		if(mGroupInfoMap != null){
			mGroupInfoMap.clear();
		}
		if(mThreadSendSet != null){
			mThreadSendSet.clear();
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.getViewHolder(mContext, convertView,
				parent, R.layout.adapter_bbs_group_list_item, position);
		try {
			LogManager.i("position---------" + position);
			AvatarImageView avatar1 = holder.getView(R.id.view_bbs_avatar1);
			AvatarImageView avatar2 = holder.getView(R.id.view_bbs_avatar2);
			AvatarImageView avatar3 = holder.getView(R.id.view_bbs_avatar3);
			AvatarImageView avatar4 = holder.getView(R.id.view_bbs_avatar4);
			AvatarImageView avatar5 = holder.getView(R.id.view_bbs_avatar5);
			ImageView levelImageView = holder.getView(R.id.icon_level);
			TextView groupType = holder.getView(R.id.group_type);
			TextView distance = holder.getView(R.id.distance);
			TextView groupName = holder.getView(R.id.group_name);
			TextView groupSimpleInfo = holder.getView(R.id.simple_info);
			TextView groupCount = holder.getView(R.id.group_count);
			TextView groupMaxCount = holder.getView(R.id.group_max_count);
			holder.getView(R.id.view_bbs_avatar_lin).setVisibility(View.VISIBLE);
			JSONObject jsonObject = (JSONObject) getItem(position);
			String groupNameStr = jsonObject.getString("groupname");
			String distanceStr = jsonObject.getString("distance");
			String groupidFromHx = jsonObject.getString("groupid");
			String groupDesc = jsonObject.getString("desc");
			String groupCategoryId = jsonObject.getString("groupCategoryId");
		    String categoryStr = GroupControllerByServer.getGroupCategoryNameByIdFromLocal(mContext, groupCategoryId);
			String groupMaxUsersStr = jsonObject.getString("maxusers");
			String iconUrl = jsonObject.getString("groupIcon");
			//设置群等级标签
			boolean isHasLevel = jsonObject.containsKey("level");
			if(isHasLevel){
				Integer grouplevel = jsonObject.getInteger("level");
				levelImageView.setBackgroundResource(LevelController.getGroupLevelIcon(grouplevel));	
			}else{
				levelImageView.setBackgroundResource(0);
			}
			// The group id is tagged onto the count view so the asynchronous callback can tell
			// whether this recycled row still shows the same group.
			groupCount.setTag(R.id.group_count, groupidFromHx);
			//设置群成员数量
			if(mGroupInfoMap.get(position) != null){
				String memberCount = mGroupInfoMap.get(position).memberCount;
				groupCount.setText(memberCount);
			} else {
				groupCount.setText("");
			}
			groupName.setText(groupNameStr);
			groupSimpleInfo.setText(groupDesc);
			groupType.setText("#" + categoryStr);

			// A missing or non-numeric distance (Double.valueOf throws) clears the distance text.
			try {
				double dis = Double.valueOf(distanceStr);
				distance.setText(StringUtils.getMeter(dis));
			} catch (Exception e) {
				distance.setText("");
			}

			// For example, maxusers "200" displays as "/200" beside the member count.
			groupMaxCount.setText("/" + groupMaxUsersStr);
			// Avatars are requested on every bind, by group id and position.
			mAvatarCache.requestAvatar(groupidFromHx, position, avatar1,avatar2,avatar3,avatar4,avatar5);
			if(!mThreadSendSet.contains(position)){
				LogManager.i("请求头像与分享图片----------");
				loadGroupInfo(position, groupidFromHx, groupCount);
				mThreadSendSet.add(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return holder.getConverView();
	}

	private void loadGroupInfo(final int position ,final String groupIdFromHx,final TextView memberCount) {
		mGroupController.getGroupFromHx(groupIdFromHx, new GroupControllerByHX.OnGroupInfoListener() {
			
			@Override
			public void onGroup(EMGroup group) {
				List<String> list = group.getMembers();
				String memberCountStr = ""+ list.size();
				LogManager.i(group.getGroupName()+"群人数是-----------" + memberCountStr);
				// The text is updated only when the view's tag still matches this group id; the
				// cache below is written in either case.
				if(groupIdFromHx.equals(memberCount.getTag(R.id.group_count))){
					memberCount.setText(memberCountStr);
				}
				GroupEntity entity = new GroupEntity();
				entity.roleInGroup = getRoleTypeInGroup(group);
				entity.memberCount = memberCountStr;
				mGroupInfoMap.put(position, entity);//保存群信息
			}
		});
	}
	  
	/**
	 * The owner gets ROLE_OWNER. Otherwise the members are scanned, skipping the owner's id; a
	 * match gives ROLE_MEMBER, and no match gives ROLE_NO_JOIN.
	 */
	private String getRoleTypeInGroup(EMGroup group) {
		  String userid = BabyUserManager.getUserID(mContext);
		  String owner = group.getOwner();
		  if(!userid.equals(owner)){
			  List<String> list = group.getMembers();
			  for (int i = 0; i < list.size(); i++) {
				  String member = list.get(i);
				  if(!(owner.equals(member)) ){
		                if(userid.equals(member)){
		                    return ROLE_MEMBER;
		                }
		            }
			  }
		   return ROLE_NO_JOIN;
		  }else{
			  return ROLE_OWNER;
		  }
	}
	class GroupEntity { 
		String memberCount;
		String roleInGroup;
	}

}
