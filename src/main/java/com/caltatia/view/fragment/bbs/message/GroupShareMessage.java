/*
 * Renders a group-invitation card and opens the group's info screen when the card is tapped.
 * fillView parses a GroupShareEntity and asks the avatar cache to fill five avatar slots keyed by
 * the group's HX id. It also fills the category, name, description, member count and level icon,
 * and hides the distance. It builds a BBSChatGroupEntity from the group info. The role in that
 * entity is set only on a tap, once the HX controller returns the group and the role is computed
 * for the current user. The cache and the controller belong to the per-activity instance and are
 * shared by all rows.
 */
package com.caltatia.view.fragment.bbs.message;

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
import com.caltatia.view.fragment.bbs.message.entity.GroupShareEntity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;

/**
 * 圈子邀请
 * 
 */
public class GroupShareMessage extends BaseMessage {

    /**
     * Built in the constructor with the activity, so a new cache comes with each new instance that
     * getInstance makes for another activity.
     */
    private GroupAvatarCache mCahche;
    private static GroupShareMessage mMessage;
    /**
     * Looks up the group on tap and computes the current user's role in it; it is shared by every
     * row this instance fills.
     */
    private GroupControllerByHX mGroupController;

    /**
     * 单例
     */
    protected GroupShareMessage(FragmentActivity context) {
        super(context);
        // The cache and the controller are built with the activity this instance serves and shared
        // by every row.
        mCahche = new GroupAvatarCache(context);
        mGroupController = new GroupControllerByHX(context);
    }

    public static GroupShareMessage getInstance(FragmentActivity context) {
        if (mMessage == null || mMessage.mContext != context) {
            mMessage = new GroupShareMessage(context);
        }
        return mMessage;
    }

    @Override
    protected void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder holder) {
        final GroupShareEntity callBackEntity = (GroupShareEntity) parseMessage(message, GroupShareEntity.class);
        final GroupInfoEntity groupInfo = callBackEntity.groupInfo;
        // All five avatar views are handed over together, keyed by the group's HX id, rather than
        // filled here one by one.
        mCahche.requestAvatar(groupInfo.groupIdHx, new AvatarImageView[] {
                holder.avatar1, holder.avatar2, holder.avatar3, holder.avatar4, holder.avatar5
        });
        // The category name is looked up locally from groupCategoryId and prefixed with "#".
        holder.groupType.setText("#" + GroupControllerByServer.getGroupCategoryNameByIdFromLocal(mContext, groupInfo.groupCategoryId));
        holder.groupName.setText(groupInfo.groupname);
        holder.groupSimpleInfo.setText(groupInfo.desc);
        holder.groupCount.setText(groupInfo.groupMemberCount);
        // The count and the maximum go into two adjacent views, so 12 members with a maximum of 50
        // read as "12" followed by "/50".
        holder.groupMaxCount.setText("/" + groupInfo.maxusers);
        // Invitation cards never show a distance, so the view is hidden on every fill.
        holder.distance.setVisibility(View.GONE);

        // grouplevel is a string parsed with Integer.valueOf; a non-numeric value throws
        // NumberFormatException, which skips the rest of the fill, including the click listener.
        int groupLevelIcon = LevelController.getGroupLevelIcon(Integer.valueOf(groupInfo.grouplevel));
        holder.levelImageView.setBackgroundResource(groupLevelIcon);
        // One entity is built per fill and captured by the listener; roleInGroup stays unset until
        // a tap.
        final BBSChatGroupEntity chatEntity = new BBSChatGroupEntity();
        chatEntity.groupCategoryid = groupInfo.groupCategoryId;
        chatEntity.groupIdFromServer = groupInfo.groupIdServer;
        chatEntity.groupIdOrUserIdFromHx = groupInfo.groupIdHx;
        chatEntity.groupName = groupInfo.groupname;
        holder.messageContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String groupId = groupInfo.groupIdHx;
                // The info fragment is opened only from the onGroup callback, so no screen opens
                // until the controller delivers the group.
                mGroupController.getGroupFromHx(groupId, new GroupControllerByHX.OnGroupInfoListener() {

                    @Override
                    public void onGroup(EMGroup group) {
                        // Each tap recomputes the role from the freshly returned group and the
                        // current user id, and overwrites the role stored in the captured entity.
                        chatEntity.roleInGroup = mGroupController.getRoleInGroup(group, BabyUserManager.getUserID(mContext));
                        Fragment fragment = BBSGroupInfoFragment.newInstance(chatEntity);
                        BaseFragment.getActiveFragment(mContext).addToBackStack(fragment);
                    }

                });

            }
        });
    }

    @Override
    protected void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holder) {
        holder.avatar1 = (AvatarImageView) convertView.findViewById(R.id.view_bbs_avatar1);
        holder.avatar2 = (AvatarImageView) convertView.findViewById(R.id.view_bbs_avatar2);
        holder.avatar3 = (AvatarImageView) convertView.findViewById(R.id.view_bbs_avatar3);
        holder.avatar4 = (AvatarImageView) convertView.findViewById(R.id.view_bbs_avatar4);
        holder.avatar5 = (AvatarImageView) convertView.findViewById(R.id.view_bbs_avatar5);
        holder.levelImageView = (ImageView) convertView.findViewById(R.id.icon_level);
        holder.groupType = (TextView) convertView.findViewById(R.id.group_type);
        holder.distance = (TextView) convertView.findViewById(R.id.distance);
        holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
        holder.groupSimpleInfo = (TextView) convertView.findViewById(R.id.simple_info);
        holder.groupCount = (TextView) convertView.findViewById(R.id.group_count);
        holder.groupMaxCount = (TextView) convertView.findViewById(R.id.group_max_count);

    }

}
