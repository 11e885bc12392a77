/*
 * Renders a shared activity post inside a chat row. findView binds the activity layout's widgets
 * into the shared view holder, and fillView parses the message's "info" JSON into an
 * ActivityEntity and fills those widgets. The base class calls findView while binding a row, and
 * calls fillView for each message after it fills the sender's name and avatar. getInstance hands
 * out one cached renderer per activity and rebuilds it when a different activity is passed.
 */
package com.caltatia.view.fragment.bbs.message2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.ViewUtil;
import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.RoundImageView;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.message2.entity.ActivityEntity;
import com.caltatia.view.fragment.publish.ActivityPublishDetailFragment;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * 活动
 * 
 * 
 */
public class ActivityMessage extends BaseMessage2 {

	/**
	 * Keeps the context from the latest getInstance call; a call with another activity replaces
	 * it.
	 */
	private static ActivityMessage mMessage = null;

	protected ActivityMessage(FragmentActivity context) {
		super(context);
	}

	public static ActivityMessage getInstance(FragmentActivity context) {
		// The activity is compared by reference, so calls with the same activity reuse the
		// renderer while any other activity gets a new one bound to it.
		if (mMessage == null || mMessage.mContext != context) {
			mMessage = new ActivityMessage(context);
		}
		return mMessage;
	}

	@Override
	public void fillView(EMMessage message,
			final BBSChatAdapter.ChatBaseViewHolder holder) {
		final ActivityEntity entity = parseMessage(message, ActivityEntity.class);

		fillPostUserInfo(entity,holder);
		// View and comment counts are hidden here, though their text is still set to "0" below.
		ViewUtil.visibleViews(View.GONE, holder.postLookCount, holder.postCommentCount);

		// Only the first image URL is loaded. With no images the view is hidden, so a reused
		// holder shows no leftover picture.
		if (entity.postImages != null && entity.postImages.size() > 0) {
			List<String> postImages=entity.postImages;
			holder.postContentImage.setVisibility(View.VISIBLE);
			ImageLoaderUtil.setLoadImage(mContext, holder.postContentImage, postImages.get(0),
					postImages.get(0));
		}else{
			holder.postContentImage.setVisibility(View.GONE);
		}
		
		holder.postTitle.setText(entity.postTitle);
		holder.postLookCount.setText("0");
		holder.postCommentCount.setText("0");
		holder.postActivityAddress.setText(entity.activityAddress);
		holder.postActvityTime.setText(entity.activityTime);
		// Each tag renders as "#tag  ", so [a, b] becomes "#a  #b  ".
		holder.postType.setText(formatPostType(entity.postTypes));
		
		// The click opens the activity detail screen for postId on the back stack of the currently
		// active fragment. entity is final so the listener captures this message's data, replacing
		// any listener set for an earlier message in the same row.
		holder.messageContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment activityPublishDetailFragment = ActivityPublishDetailFragment
						.actionActivityPublishDetailFragment(entity.postId);
				BaseFragment.getActiveFragment(mContext).addToBackStack(
						activityPublishDetailFragment);

			}
		});

	}

	@Override
	public void findView(View convertView,
			BBSChatAdapter.ChatBaseViewHolder holder) {
		holder.postUserName = (TextView) convertView
				.findViewById(R.id.post_user_name);
		holder.postUserAvatar = (AvatarImageView) convertView
				.findViewById(R.id.view_indexuser_item_avatar);
		holder.postTime = (TextView) convertView.findViewById(R.id.post_time);
		holder.postTitle = (TextView) convertView.findViewById(R.id.post_title);
		holder.postType = (TextView) convertView
				.findViewById(R.id.post_category);
		holder.postContentImage = (RoundImageView) convertView
				.findViewById(R.id.view_expimage_item_img);
		holder.postLookCount = (TextView) convertView
				.findViewById(R.id.look_count);
		holder.postCommentCount = (TextView) convertView
				.findViewById(R.id.comment_count);
		holder.postActivityAddress = (TextView) convertView
				.findViewById(R.id.activity_address);
		holder.postActvityTime = (TextView) convertView
				.findViewById(R.id.activity_start_time);
	}

}
