/*
 * Renders a second-hand sale post as a chat card and opens the post's detail page when tapped.
 * fillView parses a SecondHandEntity and fills in the poster header through fillPostUserInfo. It
 * then sets padding by message direction, shows at most one image, and writes the content, price
 * and category into the views bound by findView. One instance is kept per activity.
 */
package com.caltatia.view.fragment.bbs.message2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.ViewUtil;
import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.message2.entity.SecondHandEntity;
import com.caltatia.view.fragment.publish.SecondHandPublishDetailFragment;
import com.easemob.chat.EMMessage;

public class SecondHandMessage extends BaseMessage2 {

	/**
	 * One shared instance, created again whenever getInstance is called with a different
	 * activity.
	 */
	private static SecondHandMessage mTxtDao;

	/**
	 * 获取单例
	 * 
	 * @param context
	 * @return
	 */
	public static SecondHandMessage getInstance(FragmentActivity context) {
		// The activity is compared by reference, so an instance is replaced as soon as a different
		// activity asks for one.
		if (mTxtDao == null || mTxtDao.mContext != context) {
			mTxtDao = new SecondHandMessage(context);
		}
		return mTxtDao;
	}

	protected SecondHandMessage(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder holder) {
		final SecondHandEntity entity = (SecondHandEntity) parseMessage(message,
				SecondHandEntity.class);

		// The poster header is filled through the shared base-class helper before the
		// sale-specific fields are set.
		fillPostUserInfo(entity, holder);

		// 设置对话框的头部
		if (message.direct == EMMessage.Direct.RECEIVE) {
			// 把左边设置成对齐的
			holder.messageContent.setPadding(18, 0, 1, 0);
		} else {
			// Sent messages mirror the received padding: 1 on the left and 18 on the right. These
			// are raw pixels, not dp.
			holder.messageContent.setPadding(1, 0, 18, 0);
		}

		// The view and comment counts are hidden even though fillView still writes "0" into them
		// below.
		ViewUtil.visibleViews(View.GONE, holder.postLookCount,
				holder.postCommentCount);

		// 显示图片
		if (entity.postImages != null && entity.postImages.size() > 0) {
			// Only the first image is shown. The same URL is passed to setLoadImage for both of
			// its URL arguments.
			String postImageurl = entity.postImages.get(0);
			holder.postContentImage.setVisibility(View.VISIBLE);
			ImageLoaderUtil.setLoadImage(mContext, holder.postContentImage,
					postImageurl, postImageurl);
		} else {
			// The image view is hidden explicitly because a recycled holder may still be visible
			// from a previous message.
			holder.postContentImage.setVisibility(View.GONE);
		}

		holder.postContent.setText(entity.postContent);

		// 设置查看次数
		holder.postLookCount.setText("0");

		// 设置评论数
		holder.postCommentCount.setText("0");

		// 设置售价
		holder.price.setText("￥" + entity.handPirce);

		// 消息的类别
		holder.postType.setText(formatPostType(entity.postTypes));

		// The listener captures this entity, so a tap opens the detail page by the postId of the
		// message last drawn in the row.
		holder.messageContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment fragment = SecondHandPublishDetailFragment
						.newInstance(entity.postId);
				BaseFragment.getActiveFragment(mContext).addToBackStack(
						fragment);

			}
		});

	}

	@Override
	public void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holder) {
		// 头部的视图

		holder.postUserName = (TextView) convertView
				.findViewById(R.id.view_post_username);
		holder.postUserAvatar = (AvatarImageView) convertView
				.findViewById(R.id.view_discover_usered_avatar);
		// These header views are written by fillPostUserInfo.
		holder.postTime = (TextView) convertView.findViewById(R.id.post_time);

		// 内容
		holder.postContent = (TextView) convertView
				.findViewById(R.id.view_post_content);
		holder.postType = (TextView) convertView
				.findViewById(R.id.post_category);
		holder.postContentImage = (ImageView) convertView
				.findViewById(R.id.view_discover_usered_img);
		holder.postLookCount = (TextView) convertView
				.findViewById(R.id.look_count);
		holder.postCommentCount = (TextView) convertView
				.findViewById(R.id.comment_count);
		holder.postType = (TextView) convertView
				.findViewById(R.id.post_category);

		// 售价
		holder.price = (TextView) convertView.findViewById(R.id.price);

	}

}
