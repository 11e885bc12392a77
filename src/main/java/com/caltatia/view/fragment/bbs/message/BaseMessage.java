/*
 * Base for rendering each chat message kind into a shared ViewHolder. Binding runs in two stages:
 * findViewHolder binds the sender name, avatar and content frame, then calls the subclass's
 * findView. Filling runs fillUserView for sender info, then the subclass's fillView. Subclasses
 * read their payload through parseMessage, which turns the message's "info" attribute into an
 * entity. They use fillPostUserInfo and formatPostType for the shared post header.
 */
package com.caltatia.view.fragment.bbs.message;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSON;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.caltatia.view.fragment.bbs.cache.LevelController;
import com.caltatia.view.fragment.bbs.message.entity.BaseMessageEntity;
import com.caltatia.view.fragment.bbs.message.entity.ShareCommonEntity2;
import com.caltatia.view.fragment.bbs.message.entity.UserInfoEntity;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

public abstract class BaseMessage implements MessageConstant {
    protected FragmentActivity mContext;

    protected BaseMessage(FragmentActivity context) {
        super();
        this.mContext = context;
    }

    /**
     * 填充ViewHolder
     */
    public void findViewHolder(View convertView, BBSChatAdapter.ChatBaseViewHolder holder) {
        holder.username = (TextView) convertView.findViewById(R.id.username);
        holder.avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
        holder.messageContent = (FrameLayout) convertView.findViewById(R.id.layout_content);
        findView(convertView, holder);
    }

    /**
     * 查找View
     */
    protected abstract void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holderTxt);

    /**
     * 填充消息实体
     */
    public void fillViewHolder(EMMessage message, BBSChatAdapter.ChatBaseViewHolder holder) {
        // Any exception from either stage is printed and swallowed, so one malformed message
        // leaves its row partly filled instead of stopping the list.
        try {
            fillUserView(message, holder);
            fillView(message, holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充用户信息
     */
    protected void fillUserView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder holder) {
        String type = null;
        try {
            type = message.getStringAttribute("type");
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        //过滤数据
        if (!type.equals("8")) {
            BaseMessageEntity entity = parseMessage(message, BaseMessageEntity.class);
            UserInfoEntity userInfo = entity.userInfo;
            // Null checks let layouts that lack a name or avatar view share this method.
            if (holder.username != null) {
                holder.username.setText(userInfo.userNick);
            }
            if (holder.avatar != null) {
                ImageLoaderUtil.setLoadAvatarImage(mContext, holder.avatar, userInfo.userAvatar, userInfo.userAvatar);
            }
        }
    }

    /**
     * 填充View
     */
    protected abstract void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder holder);

    /**
     * 转换成内部消息
     */
    @SuppressWarnings("unchecked")
    protected <T extends BaseMessageEntity> T parseMessage(EMMessage message, Class clazz) {
        T entity = null;
        String jsonString;
        try {
            jsonString = message.getStringAttribute("info");
            entity = (T) JSON.parseObject(jsonString, clazz);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 格式化分类名称
     */
    protected String formatPostType(List<String> postType) {
        // Each category becomes "#", its name and two spaces: ["a","b"] gives "#a  #b  ", and an
        // empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < postType.size(); i++) {
            sb.append("#" + postType.get(i) + "  ");
        }
        return sb.toString();
    }

    /**
     * 填充帖子用户信息
     */
    protected void fillPostUserInfo(ShareCommonEntity2 entity, BBSChatAdapter.ChatBaseViewHolder holder) {
        UserInfoEntity postUserInfo = entity.postUserInfo;
        if (holder.postUserAvatar != null) {
            ImageLoaderUtil.setLoadAvatarImage(mContext, holder.postUserAvatar, postUserInfo.userAvatar,
                    postUserInfo.userAvatar);
        }
        if (holder.postUserName != null) {
            holder.postUserName.setText(postUserInfo.userNick);
            // Cleared first so that a level without a badge leaves no drawable from an earlier
            // fill of this holder.
            holder.postUserName.setCompoundDrawables(null, null, null, null);
            try {
                // A non-numeric or null level throws NumberFormatException, which is caught and
                // leaves the name without a badge.
                int userlevelIcon = LevelController.getUserlevelIcon(Integer.valueOf(postUserInfo.userLevel));
                if (userlevelIcon != -1) {
                    Drawable drawable = mContext.getResources().getDrawable(userlevelIcon);
                    // setCompoundDrawables draws with the drawable's own bounds, so without this
                    // the badge would have zero size.
                    drawable.setBounds(0/*左*/, 0/*上*/, drawable.getMinimumWidth()/*右*/, drawable.getMinimumHeight());//必须
                    holder.postUserName.setCompoundDrawables(null/*左*/, null/*上*/, drawable/*右*/, null/*下*/);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        if (holder.postUserBabyAge != null) {
            holder.postUserBabyAge.setText(MessageController.getBabyInfo(postUserInfo.babyBirthday, postUserInfo.babySex));
        }
        if (holder.postTime != null) {
            String time = CalendarUtil.friendly_time(entity.postTime);
            holder.postTime.setText(time);
        }
    }
}
