/*
 * Base renderer for chat rows whose payload sits in message attributes. A subclass supplies
 * findView and fillView. findViewHolder binds the shared username, avatar and content frame before
 * calling findView, and fillViewHolder fills the sender header before calling fillView. Payloads
 * are read as JSON from the "info" string attribute, and helpers format post tags and fill the
 * post author's header for shared posts.
 */
package com.caltatia.view.fragment.bbs.message2;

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
import com.caltatia.view.fragment.bbs.message.MessageConstant;
import com.caltatia.view.fragment.bbs.message2.entity.BaseMessageEntity2;
import com.caltatia.view.fragment.bbs.message2.entity.ShareCommonEntity2;
import com.caltatia.view.fragment.bbs.message2.entity.UserInfoEntity;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

/**
 * 环信消息父类 所有的消息都继承于此
 * 
 * 
 */
public abstract class BaseMessage2 implements MessageConstant {
	protected FragmentActivity mContext;

	protected BaseMessage2(FragmentActivity context) {
		mContext = context;
	}

	/** 绘制item */
	public void findViewHolder(View convertView,
			BBSChatAdapter.ChatBaseViewHolder baseHolder) {
		baseHolder.username = (TextView) convertView
				.findViewById(R.id.username);
		baseHolder.avatar = (ImageView) convertView
				.findViewById(R.id.user_avatar);

		baseHolder.messageContent = (FrameLayout) convertView
				.findViewById(R.id.layout_content);
		findView(convertView, baseHolder);
	}

	protected abstract void findView(View convertView,
			BBSChatAdapter.ChatBaseViewHolder baseHolder);

	/** 填充item */
	public void fillViewHolder(EMMessage message,
			BBSChatAdapter.ChatBaseViewHolder holder) {
		// Any exception from either step is printed and dropped, so a bad message leaves the row
		// partly filled instead of breaking the list.
		try {
			fillUserView(message, holder);
			fillView(message, holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract void fillView(EMMessage message,
			BBSChatAdapter.ChatBaseViewHolder holder);

	protected void fillUserView(EMMessage message,
			BBSChatAdapter.ChatBaseViewHolder holder) {
		String type = null;
		try {
			type = message.getStringAttribute("type");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		// Messages whose "type" attribute is "8" get no sender name or avatar here.
		if (!type.equals("8")) {
			BaseMessageEntity2 entity = parseMessage(message,
					BaseMessageEntity2.class);
			UserInfoEntity userInfo = entity.userInfo;

			// findViewById yields null when a row layout lacks the view, so each widget is checked
			// before use.
			if (holder.username != null) {
				holder.username.setText(userInfo.userNick);
			}

			if (holder.avatar != null) {
				ImageLoaderUtil.setLoadAvatarImage(mContext, holder.avatar,
						userInfo.userAvatar, userInfo.userAvatar);
			}

		}

	}

	/**
	 * Reads the "info" attribute and parses it with fastjson into clazz, with an unchecked cast to
	 * the caller's expected type. If the attribute cannot be read, null is returned.
	 */
	protected <T extends BaseMessageEntity2> T parseMessage(EMMessage message,
			Class clazz) {
		T entity = null;
		try {
			String str = message.getStringAttribute("info");

			entity = (T) JSON.parseObject(str, clazz);

		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		return entity;
	}

	/** 解析帖子类型转换成字符串#xx  #xx  #xx */
	protected String formatPostType(List<String> postType) {
		// Each tag becomes "#" plus the tag plus two spaces, which leaves a trailing gap; an empty
		// list gives "".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < postType.size(); i++) {
			builder.append("#" + postType.get(i) + "  ");
		}
		return builder.toString();
	}

	/** 填充分享的通用发帖人头部 */
	protected void fillPostUserInfo(ShareCommonEntity2 entity,
			BBSChatAdapter.ChatBaseViewHolder holder) {
		UserInfoEntity postUserInfo = entity.postUserInfo;
		if (holder.postUserAvatar != null) {
			ImageLoaderUtil.setLoadAvatarImage(mContext, holder.postUserAvatar,
					postUserInfo.userAvatar, postUserInfo.userAvatar);
		}
		if (holder.postUserName != null) {
			holder.postUserName.setText(postUserInfo.userNick);
			// Any icon left from an earlier use of this holder is cleared first, so a user without
			// a level icon shows none.
			holder.postUserName.setCompoundDrawables(null, null, null, null);
			try {
				// userLevel is a string parsed to an int. A non-numeric level or a missing
				// drawable is printed and skipped, leaving the name without an icon; -1 from
				// LevelController also means no icon.
				int level = LevelController.getUserlevelIcon(Integer
						.valueOf(postUserInfo.userLevel));
				if (level != -1) {
					Drawable drawable = mContext.getResources().getDrawable(
							level);
					// setCompoundDrawables draws nothing unless bounds are set, so the icon is
					// given its minimum width and height.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					holder.postUserName.setCompoundDrawables(null, null,
							drawable, null);
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}

		if (holder.postUserBabyAge != null) {

			holder.postUserBabyAge.setText(MessageController.getBabyInfo(
					postUserInfo.babyBirthday, postUserInfo.babySex));
		}

		if (holder.postTime != null) {
			String timeString = CalendarUtil.friendly_time(entity.postTime);
			holder.postTime.setText(timeString);
		}

	}

}
