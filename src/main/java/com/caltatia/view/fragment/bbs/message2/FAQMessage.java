/*
 * Renders a shared question-and-answer post in a chat row. findView binds the FAQ layout's widgets
 * into the shared holder, and fillView fills them from the FAQEntity parsed out of the message's
 * "info" attribute, including the post author header from the base class. getInstance keeps one
 * renderer per activity and replaces it whenever a different activity is passed.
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
import com.caltatia.view.fragment.bbs.message2.entity.FAQEntity;
import com.caltatia.view.fragment.publish.FaqPublishDetailFragment;
import com.easemob.chat.EMMessage;

/**
 * 环信聊天,问答消息
 * 
 * 
 */
public class FAQMessage extends BaseMessage2 {
	/**
	 * One shared instance, tied to the context of the getInstance call that created it; a new
	 * instance is created when a different context is passed.
	 */
	private static FAQMessage mTxtDao = null;

	protected FAQMessage(FragmentActivity context) {
		super(context);
	}

	public static FAQMessage getInstance(FragmentActivity context) {
		if (mTxtDao == null || mTxtDao.mContext != context) {
			mTxtDao = new FAQMessage(context);
		}
		return mTxtDao;
	}

	@Override
	public void fillView(EMMessage message,
			BBSChatAdapter.ChatBaseViewHolder holder) {
		final FAQEntity entity = parseMessage(message, FAQEntity.class);

		fillPostUserInfo(entity, holder);

		// View and comment counts are hidden even though their text is set to "0" below.
		ViewUtil.visibleViews(View.GONE, holder.postLookCount,
				holder.postCommentCount);
		// Only the first image is loaded, with its URL passed as both arguments. Without images
		// the view is hidden so a reused holder keeps no old picture.
		if (entity.postImages != null && entity.postImages.size() > 0) {
			holder.postContentImage.setVisibility(View.VISIBLE);
			String postImageurl = entity.postImages.get(0);
			ImageLoaderUtil.setLoadImage(mContext, holder.postContentImage,
					postImageurl, postImageurl);
		} else {
			holder.postContentImage.setVisibility(View.GONE);

		}
		holder.postContent.setText(entity.postContent);
		holder.postLookCount.setText("0");
		holder.postCommentCount.setText("0");

		// Tags come out as "#tag  " per entry. With a null tag list this call throws, and
		// fillViewHolder's catch ends filling for this row.
		holder.postType.setText(formatPostType(entity.postTypes));

		// Tapping the content opens the FAQ detail screen for entity.postId, pushed onto the
		// active fragment's back stack. The listener is reset on every fill, so it points at the
		// message currently shown.
		holder.messageContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Fragment faqPublishDetailFragment = FaqPublishDetailFragment
							.actionFaqPublishDetailFragment(entity.postId);
					BaseFragment.getActiveFragment(mContext).addToBackStack(
							faqPublishDetailFragment);
				
			}
		});
	}

	@Override
	public void findView(View convertView,
			BBSChatAdapter.ChatBaseViewHolder holderTxt) {
		// These author name, avatar and time IDs differ from other post layouts; fillPostUserInfo
		// reaches the widgets only through these holder fields.
		holderTxt.postUserName = (TextView) convertView
				.findViewById(R.id.view_indexuser_item_username);
		holderTxt.postUserAvatar = (AvatarImageView) convertView
				.findViewById(R.id.view_indexuser_item_avatar);
		holderTxt.postTime = (TextView) convertView
				.findViewById(R.id.view_indexuser_item_posttime);
		holderTxt.postContent = (TextView) convertView
				.findViewById(R.id.view_discover_ask_and_answer_content);
		holderTxt.postType = (TextView) convertView
				.findViewById(R.id.view_indexuser_item_posttype);
		holderTxt.postContentImage = (RoundImageView) convertView
				.findViewById(R.id.view_expimage_item_img);
		holderTxt.postLookCount = (TextView) convertView
				.findViewById(R.id.look_count);
		holderTxt.postCommentCount = (TextView) convertView
				.findViewById(R.id.comment_count);
	}
}
