/*
 * Binds chat conversations to list rows that show a title, avatars, an unread marker, a preview of
 * the last message and how long ago it was sent. Sender and group details come from the last
 * message's "info" attribute, parsed as JSON into a BaseMessageEntity, while its "type" attribute
 * picks how the title and preview are filled. Group rows hand five avatar slots to
 * GroupAvatarCache, and one-to-one rows load a single avatar directly. loadData must supply a list
 * before rows are requested.
 */
package com.caltatia.view.bbs.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSON;
import com.caltatia.utility.DateUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.ViewHolder;
import com.caltatia.utility.ViewUtil;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.bbs.cache.GroupAvatarCache;
import com.caltatia.view.fragment.bbs.message.MessageConstant;
import com.caltatia.view.fragment.bbs.message.entity.BaseMessageEntity;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.example.utils.CommonUtils;

import java.util.List;

public class ChatHistoryAdapter extends BaseAdapter implements MessageConstant {
	private GroupAvatarCache mCache;
	private List<EMConversation> mList;

	private Context mContext;

	/**
	 * The context is cast to Activity for the avatar cache, so any other kind of Context fails
	 * with ClassCastException.
	 */
	public ChatHistoryAdapter(Context context) {
		this.mContext = context;
		mCache = new GroupAvatarCache((Activity) context);
	}

	/**
	 * A null list is ignored and the previous rows stay shown; the list is held by reference, not
	 * copied.
	 */
	public void loadData(List<EMConversation> objects) {
		if (objects != null) {
			this.mList = objects;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.getViewHolder(mContext, convertView,
				parent, R.layout.adapter_communication_group, position);
		AvatarImageView avatar1 = (AvatarImageView) holder
				.getView(R.id.view_bbs_avatar1);
		AvatarImageView avatar2 = (AvatarImageView) holder
				.getView(R.id.view_bbs_avatar2);
		AvatarImageView avatar3 = (AvatarImageView) holder
				.getView(R.id.view_bbs_avatar3);
		AvatarImageView avatar4 = (AvatarImageView) holder
				.getView(R.id.view_bbs_avatar4);
		AvatarImageView avatar5 = (AvatarImageView) holder
				.getView(R.id.view_bbs_avatar5);
		ImageView newMsgicon = (ImageView) holder.getView(R.id.new_msg_icon);
		TextView name = (TextView) holder.getView(R.id.name);
		TextView content = (TextView) holder.getView(R.id.content);
		TextView time = (TextView) holder.getView(R.id.time);
		EMConversation conversation = (EMConversation) getItem(position);
		EMConversationType type = conversation.getType();
		EMMessage lastMessage2 = conversation.getLastMessage();
		if (lastMessage2 != null) {
			String messageType = null;
			BaseMessageEntity entity = null;
			// If reading "type" fails, messageType and entity both stay null; if only "info"
			// fails, messageType is kept and entity stays null, which is why every later use
			// checks entity.
			try {
				messageType = lastMessage2.getStringAttribute("type");
				String json = lastMessage2.getStringAttribute("info");
				entity = JSON.parseObject(json, BaseMessageEntity.class);
			} catch (EaseMobException e1) {
				e1.printStackTrace();
			}
			String userAvatar = null;
			String userNick = null;
			if (type == EMConversationType.GroupChat) {
				// Cleared first so a recycled row never keeps another group's name when no group
				// info is present or the type is "8".
				name.setText("");
				if (!"8".equals(messageType)) {
					if (entity != null && entity.groupInfo != null) {
						name.setText(entity.groupInfo.groupname);
					}
				}
				mCache.requestAvatar(conversation.getUserName(), position,
						new AvatarImageView[] { avatar1, avatar2, avatar3,
								avatar4, avatar5 });
			} else if (type == EMConversationType.Chat) {
				// A received message's sender is the other party, while a sent one names them in
				// toUserInfo, so both branches show the other person.
				if (lastMessage2.direct == EMMessage.Direct.RECEIVE) {
					if (entity != null && entity.userInfo != null) {
						userAvatar = entity.userInfo.userAvatar;
						userNick = entity.userInfo.userNick;
					}
				} else {
					if (entity != null && entity.toUserInfo != null) {
						userAvatar = entity.toUserInfo.toUserAvatar;
						userNick = entity.toUserInfo.toUserNick;
					}
				}
				ImageLoaderUtil.setLoadAvatarImage(mContext, avatar5,
						userAvatar, userAvatar);
				name.setText(userNick);
				// One-to-one rows use only the fifth slot, so the four group slots are hidden.
				ViewUtil.visibleViews(View.GONE, avatar1, avatar2, avatar3,
						avatar4);
				ViewUtil.visibleViews(View.VISIBLE, avatar5);
			}
			// 未读消息标记
			if (conversation.getUnreadMsgCount() > 0) {
				newMsgicon.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
				// shift with unread state.
				newMsgicon.setVisibility(View.INVISIBLE);
			}
			// 显示最近聊天消息的内容和时间
			if (conversation.getMsgCount() != 0) {
				// 如果有消息记录，更新item的显示
				EMMessage lastMessage = conversation.getLastMessage();
				String lastType = null;
				try {
					lastType = lastMessage.getStringAttribute("type");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				// Type "1" gets a digest from CommonUtils, type "8" shows the raw text body and
				// relies on it being a TextMessageBody, and any other or unread type shows a fixed
				// label.
				if ("1".equals(lastType)) {
					content.setText(CommonUtils.getMessageDigest(lastMessage,
							mContext));
				} else if ("8".equals(lastType)) {
					TextMessageBody body = (TextMessageBody) lastMessage
							.getBody();
					content.setText(body.getMessage());
				} else {
					content.setText("[推荐链接]");
				}
				time.setText(DateUtil.formatCurrentTimeAgo(lastMessage
						.getMsgTime()));
			}
		}
		return holder.getConverView();
	}
}
