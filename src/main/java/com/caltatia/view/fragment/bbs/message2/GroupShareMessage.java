/*
 * Renders a chat message that shares a group, and opens that group's info page when the message is
 * tapped. fillView parses the message into a GroupShareEntity and writes its group data into the
 * holder views that findView looked up, so findView must have run on the same holder first. On a
 * tap, the group is loaded through the HX controller, the current user's role in it is computed,
 * and BBSGroupInfoFragment is pushed with that role. getInstance keeps one instance per activity
 * in a static field, and each instance builds its own avatar cache and group controller.
 */
package com.caltatia.view.fragment.bbs.message2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.BBSGroupInfoFragment;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.business.GroupControllerByServer;
import com.caltatia.view.fragment.bbs.cache.GroupAvatarCache;
import com.caltatia.view.fragment.bbs.cache.LevelController;
import com.caltatia.view.fragment.bbs.communication.GroupInfoEntity;
import com.caltatia.view.fragment.bbs.message.BBSChatGroupEntity;
import com.caltatia.view.fragment.bbs.message2.entity.GroupShareEntity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;

/**
 * 分享群消息
 */
public class GroupShareMessage extends BaseMessage2 {

	/**
	 * Used only when the message is tapped, to load the group and derive the logged-in user's role
	 * in it.
	 */
	private GroupControllerByHX mGroupController;

	/**
	 * Fills the five avatar slots of the shared group's card, keyed by the group's HX id.
	 */
	private GroupAvatarCache mCahche;

	/**
	 * One shared instance, created again when getInstance is called with a different activity.
	 */
	private static GroupShareMessage mMessage;

	/**
	 * Both helpers are built from the same activity as the base class, so they last as long as
	 * this instance does.
	 */
	protected GroupShareMessage(FragmentActivity activity) {
		super(activity);
		mCahche = new GroupAvatarCache(activity);
		mGroupController = new GroupControllerByHX(activity);

	}

	/**
	 * Later calls with the same activity return the same object; a different activity creates a
	 * new instance bound to it.
	 */
	public static GroupShareMessage getInstance(FragmentActivity activity) {
		// The activity is compared by reference. A different activity, such as a recreated one,
		// replaces the static instance, so mContext and both helpers then point to the new
		// activity.
		if (mMessage == null || mMessage.mContext != activity) {
			mMessage = new GroupShareMessage(activity);
		}
		return mMessage;
	}

	@Override
	protected void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder holder) {
		// Assumes the message was classified as a group share; parseMessage's result is cast
		// straight to GroupShareEntity.
		final GroupShareEntity entity = (GroupShareEntity) parseMessage(message,
				GroupShareEntity.class);

		// Every field shown below, and the click target, comes from this nested groupInfo.
		final GroupInfoEntity groupInfo = entity.groupInfo;

		// 设置群头像
		mCahche.requestAvatar(groupInfo.groupIdHx,
				new AvatarImageView[] { holder.avatar1, holder.avatar2,
						holder.avatar3, holder.avatar4, holder.avatar5 });

		// The category name is resolved locally from groupCategoryId and prefixed with "#". For
		// example, an id that maps to "Parenting" is shown as "#Parenting".
		holder.groupType
				.setText("#"
						+ GroupControllerByServer
								.getGroupCategoryNameByIdFromLocal(mContext,
										groupInfo.groupCategoryId));

		// 加载群的信息
		holder.groupName.setText(groupInfo.groupname);
		// Because the view comes from a recycled holder, every text field is overwritten on each
		// call so nothing is left over from an earlier message.
		holder.groupSimpleInfo.setText(groupInfo.desc);
		holder.groupCount.setText(groupInfo.groupMemberCount);
		// Read together with the member count, this shows a value like "35/200" when maxusers is
		// 200.
		holder.groupMaxCount.setText("/" + groupInfo.maxusers);

		// 隐藏距离
		holder.distance.setVisibility(View.GONE);

		// 设置等级
		int groupLevelIcon = LevelController.getGroupLevelIcon(Integer
				.valueOf(groupInfo.grouplevel));

		// The level number is mapped to a drawable resource id by LevelController, and that
		// drawable is set as the background rather than the image.
		holder.levelImageView.setBackgroundResource(groupLevelIcon);

		// Built once per fillView and captured by the click listener. roleInGroup is left unset
		// here and only filled in after the group is fetched on tap.
		final BBSChatGroupEntity chatEntity = new BBSChatGroupEntity();
		chatEntity.groupCategoryid = groupInfo.groupCategoryId;
		chatEntity.groupIdFromServer = groupInfo.groupIdServer;
		chatEntity.groupIdOrUserIdFromHx = groupInfo.groupIdHx;
		chatEntity.groupName = groupInfo.groupname;

		// The listener is replaced on every fillView, so a recycled row always opens the group of
		// the message it currently shows.
		holder.messageContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入群信息页面
				mGroupController.getGroupFromHx(groupInfo.groupIdHx,
						new GroupControllerByHX.OnGroupInfoListener() {

							@Override
							public void onGroup(EMGroup group) {

								// The role comes from the freshly fetched EMGroup and the
								// logged-in user's ID. It is stored on chatEntity before
								// newInstance is called, so the fragment is created with it.
								String roleInGroup = mGroupController
										.getRoleInGroup(group,
												BabyUserManager
														.getUserID(mContext));
								// 设置群的角色
								chatEntity.roleInGroup = roleInGroup;
								Fragment fragment = BBSGroupInfoFragment
										.newInstance(chatEntity);
								// The info page is pushed onto the back stack of whichever
								// fragment is active at tap time, not the one active when the row
								// was drawn.
								BaseFragment.getActiveFragment(mContext)
										.addToBackStack(fragment);
							}
						});

			}
		});

	}

	@Override
	protected void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holder) {
		// The five avatar views are bound in the same order as the array that fillView passes to
		// requestAvatar.
		holder.avatar1 = (AvatarImageView) convertView
				.findViewById(R.id.view_bbs_avatar1);
		holder.avatar2 = (AvatarImageView) convertView
				.findViewById(R.id.view_bbs_avatar2);
		holder.avatar3 = (AvatarImageView) convertView
				.findViewById(R.id.view_bbs_avatar3);
		holder.avatar4 = (AvatarImageView) convertView
				.findViewById(R.id.view_bbs_avatar4);
		holder.avatar5 = (AvatarImageView) convertView
				.findViewById(R.id.view_bbs_avatar5);

		holder.levelImageView = (ImageView) convertView
				.findViewById(R.id.icon_level);

		holder.groupType = (TextView) convertView.findViewById(R.id.group_type);
		// The distance view is still bound because fillView hides it on every call.
		holder.distance = (TextView) convertView.findViewById(R.id.distance);
		holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
		holder.groupSimpleInfo = (TextView) convertView
				.findViewById(R.id.simple_info);

		// 群人数
		holder.groupCount = (TextView) convertView
				.findViewById(R.id.group_count);
		holder.groupMaxCount = (TextView) convertView
				.findViewById(R.id.group_max_count);

	}

}
