/*
 * Binds group member rows, backed by the base adapter's JSON list, in one of three modes. Normal
 * mode shows name and avatar. Edit mode adds a checkbox whose state is read from the ListView.
 * Invite mode adds a level icon and an invite status label. When a group id is set, each
 * position's membership is looked up through GroupControllerByHX and cached in mStatuMap. Tapping
 * an uninvited label opens the shared TransWindow, whose first option either records the user in
 * mUseSelectSet, when no group exists yet, or sends an invite command message. setGroupId must run
 * before invite mode binds rows with a group id, since it creates the controller.
 */
package com.caltatia.view.bbs.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.column.GroupResponseColumnName;
import com.caltatia.column.UserResponseColumnName;
import com.caltatia.domain.BabyUser;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.ViewHolder;
import com.caltatia.utility.ViewUtil;
import com.caltatia.view.customview.TransWindow;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.cache.LevelController;
import com.caltatia.view.fragment.bbs.message.cmd.CMDMessage;
import com.caltatia.view.fragment.bbs.message.cmd.InviteUserEntity;
import com.easemob.chat.EMGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BBSGroupMemberAdapter extends BabyBaseAdapter implements GroupResponseColumnName, UserResponseColumnName {

	/**
	 * 1.正常模式 2.编辑模式 3.邀请模式
	 * 
	 */
	public static enum Mode {
		/**
		 * getView switches on these: normal hides the checkbox and status label, edit shows the
		 * checkbox, and invite hides the checkbox and the role label.
		 */
		normal, edit, invite,
	}

	/** 当前模式 */
	private Mode mMode = Mode.normal;
	/** 已选择用户集合 */
	private Set<String> mUseSelectSet;
	/** 群ID */
	private String mGroupHxId;

	private String mGroupName;
	/** 用户的邀请状态集合 */
	private SparseBooleanArray mStatuMap;
	/** 控制界面是否显示状态集合 */
	private SparseBooleanArray mStatuShow;
	/** 当前用户 */
	private BabyUser mUser;
	private ListView mListView;
	/**
	 * One window serves every row; each tap on an invite label replaces its listener, so the
	 * option acts for the row tapped last.
	 */
	private TransWindow mWindow;
	/**
	 * Stays null until setGroupId runs; invite mode uses it only when mGroupHxId is non-empty, and
	 * that field is also set only by setGroupId.
	 */
	private GroupControllerByHX mGroupController;

	
	public BBSGroupMemberAdapter(Context context) {
		super(context);
		mUser = BabyUserManager.getUser(context);
		mUseSelectSet = new HashSet<String>();
		mStatuMap = new SparseBooleanArray();
		mStatuShow = new SparseBooleanArray();
		// The context must be an Activity, or this cast throws ClassCastException.
		mWindow = new TransWindow((Activity) mContext);
		mWindow.setTitle("邀请好友加入该群？");
		mWindow.setItemText("发送邀请通知");
	}

	public void setListView(ListView listview) {
		mListView = listview;
	}

	/**
	 * 设置模式
	 * 
	 * @param mode
	 */
	public void setMode(Mode mode) {
		this.mMode = mode;
	}

	/**
	 * 设置群ID
	 * 
	 * @param groupHxId
	 */
	public void setGroupId(String groupHxId, String groupName) {
		mGroupHxId = groupHxId;
		mGroupName = groupName;
		// The controller is created here, not in the constructor, so lookups are possible only
		// after a group id has been given.
		mGroupController = new GroupControllerByHX((Activity) mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final JSONObject jsonObject = mList.get(position);
		holder = ViewHolder.getViewHolder(mContext, convertView, parent,
				R.layout.adapter_bbs_group_member, position);
		try {
			LogManager.i("" + position);
			TextView role = holder.getView(R.id.role);
			ImageView imageview = holder.getView(R.id.photo);
			final TextView statu = holder.getView(R.id.statu);
			TextView memberName = holder.getView(R.id.member_name);
			CheckBox checkBox = holder.getView(R.id.checkbox);
			ImageView levelImageView = holder.getView(R.id.levelIcon);
			// 设置所拥有的管理员
			role.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			// 设置选中的状态
			if (mListView != null) {
				// The checked flag is read one list position further on: row 0 reads position 1,
				// row 3 reads position 4. Setting it on every bind resets recycled views.
				boolean isChecked = mListView.isItemChecked(position + 1);
				checkBox.setChecked(isChecked);
				LogManager.i("checkBox的状态--------------" + isChecked);
				LogManager.i("mListView.getCheckedItemIds()--------------"
						+ mListView.getCheckedItemIds());
				LogManager.i("mListView.getCheckedItemPositions()--------------"
						+ mListView.getCheckedItemPositions());
			}

			switch (mMode) {
			case normal:
				ViewUtil.visibleViews(View.GONE, statu, checkBox);
				ViewUtil.visibleViews(View.VISIBLE, imageview, memberName);
				fillGroupMember(jsonObject, memberName, imageview);
				LogManager.i("正常模式模式------");
				break;
			case edit:
				ViewUtil.visibleViews(View.GONE, statu);
				ViewUtil.visibleViews(View.VISIBLE, imageview, memberName,
						checkBox);
				fillGroupMember(jsonObject, memberName, imageview);
				LogManager.i("编辑模式模式------");
				break;
			case invite:
				ViewUtil.visibleViews(View.GONE, checkBox, role);
				ViewUtil.visibleViews(View.VISIBLE, imageview, statu, memberName);
				fillFansAndFollows(position, jsonObject, memberName, imageview,
						statu,levelImageView);
				break;
			default:
				break;
			}

		} catch (Exception e) {
			// A failure while binding is only printed; the possibly half-filled row view is still
			// returned.
			e.printStackTrace();
		}
		return holder.getConverView();
	}

	/**
	 * 填充群成员
	 * 
	 * @param jsonObject
	 * @param memberName
	 * @param imageview
	 */
	private void fillGroupMember(JSONObject jsonObject, TextView memberName,
			ImageView imageview) {
		memberName.setText(jsonObject.getString("username"));
		String imageUrl = jsonObject.getString("iconUrl");
		ImageLoaderUtil.setLoadImage(mContext, imageview, imageUrl, imageUrl);
	}

	/**
	 * 填充粉丝和关注
	 * 
	 * @param jsonObject
	 * @param memberName
	 * @param imageview
	 * @param statu
	 */

	private void fillFansAndFollows(final int position, JSONObject jsonObject,
			TextView memberName, ImageView imageview, final TextView statu,ImageView levelImageView) {
		LogManager.i("邀请模式------");
		memberName.setText(jsonObject.getString("username"));
		// 头像
		String imageUrl = jsonObject.getString("iconUrl");
		ImageLoaderUtil.setLoadImage(mContext, imageview, imageUrl, imageUrl);
		// 得到用户的objectId
		final String userId = jsonObject.getString("objectId");
		// A missing "type" yields 0. LevelController returns -1 when there is no icon, and the
		// view is then hidden so a recycled row drops its old icon.
		int type = jsonObject.getIntValue("type");
		// 设置等级
		int levelRes = LevelController.getUserlevelIcon(type);
		if (levelRes != -1) {
			levelImageView.setImageResource(levelRes);
			levelImageView.setVisibility(View.VISIBLE);
		} else {
			levelImageView.setVisibility(View.GONE);
		}
		// 邀请或者已经邀请
		if (!TextUtils.isEmpty(mGroupHxId)) {
			// Positions with a cached entry count as already resolved, and the status is read by
			// position as the key.
			if (mStatuMap.indexOfKey(position) >= 0) {// 在控制的范围内，直接获取状态
				boolean isVisible = mStatuMap.get(position);
				if (isVisible) {
					initHasInviteView(position, statu);
				} else {
					initNoInviteView(position, statu, userId);
				}
			} else {// 不在控制的范围
				// Each bind of an uncached position starts its own asynchronous lookup, including
				// repeat binds made before an earlier callback has stored its result.
				mGroupController.getGroupFromHx(mGroupHxId,
						new GroupControllerByHX.OnGroupInfoListener() {

							@Override
							public void onGroup(EMGroup group) {
								boolean isVisible = false;
								List<String> members = group.getMembers();
								// Linear scan comparing the row's objectId with each member id; a
								// null userId never matches, so the row shows as uninvited.
								for (int i = 0; i < members.size(); i++) {
									String member = members.get(i);
									if (userId != null
											&& userId.equals(member)) {
										isVisible = true;
										break;
									}
								}
								// Storing the result sends later binds of this position down the
								// cached branch with no new lookup.
								mStatuMap.put(position, isVisible);
								if (isVisible) {
									initHasInviteView(position, statu);
								} else {
									initNoInviteView(position, statu, userId);
								}

							}
						});
			}

		} else { // 初始化视图
			// With no group id there is no lookup and no cache, so every bind starts the row as
			// uninvited.
			initNoInviteView(position, statu, userId);
		}
	}

	/**
	 * 设置改成已经邀请的样式
	 */
	private void initHasInviteView(int position, TextView textview) {
		textview.setText("已邀请");
		// Removing the listener makes a tap on an invited row do nothing.
		textview.setOnClickListener(null);
	}

	/**
	 * 初始化未邀请的视图
	 * 
	 * @param textview
	 * @param userId
	 */
	private void initNoInviteView(final int position, final TextView textview,
			final String userId) {
		textview.setText("邀请");
		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow.setOnTransWindowclikListener(new TransWindow.OnTransWindowClickListener() {

					@Override
					public void onItmeClick(int itemPos) {
						// Only option 0 acts; any other option just closes the window.
						if (itemPos == 0) {
							// 当groupid为空的时候，说明该群未创建
							if (TextUtils.isEmpty(mGroupHxId)) {
								// Before the group exists nothing is sent: the id is only
								// collected for the caller, and the set drops duplicates.
								mUseSelectSet.add(userId);
								initHasInviteView(position, textview);
							} else {// 当groupid不为空的时候，说明群聊已经创建
								if (userId == null) {
									return;
								}
								// A one-element array, so the loop sends exactly one invite for
								// this row's user.
								String[] userIds = new String[] { userId };
								for (int i = 0; i < userIds.length; i++) {
									// 构造SendInviteMemberCmdMessage，发送cmd消息，通知被邀请人被邀请进群聊
									InviteUserEntity entity = new InviteUserEntity();
									entity.toUserId = userIds[i]; // 被邀请人的objectId
									entity.fromUserId = mUser.getObjectId();// 邀请人的objectId
									entity.fromUserNick = mUser.getUsername();// 邀请人的昵称
									entity.fromUserAvatar = mUser.getIconUrl();// 邀请人的头像
									entity.groupid = mGroupHxId;// 要邀请去的群聊的环信ID
									entity.reason = "";// 邀请原因，如果没有，就传空字符串
									entity.groupName = mGroupName;// 群聊名称
									CMDMessage.sendInviteMemberCmdMessage(entity);
									initHasInviteView(position, textview);
									// Caching true makes later binds of this position show the
									// invited label without a lookup.
									mStatuMap.put(position, true);
								}
							}
						}
						mWindow.dismiss();
					}// end click
				});
				mWindow.show();

			}
		});
	}

	/**
	 * 得到已经选择的用户集合
	 */
	public Set<String> getSelectUser() {
		// Returns the adapter's own set object, so changes made by the caller show up here.
		return mUseSelectSet;
	}
	
	/**
	 * 得到用户的邀请状态集合
	 * @return
	 */
	public SparseBooleanArray getStatuArray(){
		// Returns the live position-keyed cache, so its entries follow the current row order.
		return mStatuMap;
	}

}
