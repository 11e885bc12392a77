/*
 * Turns a chat message that carries a second-hand listing card into a filled chat row. fillView
 * decodes the message into a SecondHandEntity with the inherited parseMessage, fills the poster
 * info, first image, text, price and category, and makes the bubble open the listing's detail
 * screen. findView must run first on the row's view, because it binds the holder fields that
 * fillView writes to. A static field caches one instance for the activity that asked most
 * recently.
 */
package com.caltatia.view.fragment.bbs.message;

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
import com.caltatia.view.fragment.bbs.message.entity.SecondHandEntity;
import com.caltatia.view.fragment.publish.SecondHandPublishDetailFragment;
import com.easemob.chat.EMMessage;

public class SecondHandMessage extends BaseMessage {
	/**
	 * Replaced whenever getInstance is called with a different activity, so it only holds the
	 * latest activity's instance.
	 */
	private static SecondHandMessage mTxtDao;

	protected SecondHandMessage(FragmentActivity context) {
		super(context);
	}

	public static SecondHandMessage getInstance(FragmentActivity context) {
		// The activity is compared by reference, so a new activity object gets a fresh instance
		// whose mContext is that activity.
		if (mTxtDao == null || mTxtDao.mContext != context) {
			mTxtDao = new SecondHandMessage(context);
		}
		return mTxtDao;
	}

	@Override
	public void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder holderTxt) {
		final SecondHandEntity entity = (SecondHandEntity) parseMessage(message, SecondHandEntity.class);
		fillPostUserInfo(entity, holderTxt);

		// The wider 18 px inset goes on the left for received messages and on the right for sent
		// ones; these are raw pixels, not dip.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			holderTxt.messageContent.setPadding(18, 0, 1, 0);
		} else {
			holderTxt.messageContent.setPadding(1, 0, 18, 0);
		}
		// fill data
		ViewUtil.visibleViews(View.GONE, holderTxt.postLookCount,holderTxt.postCommentCount);
		
		// Only the first image is shown. A null or empty list hides the image view, so a reused
		// row does not keep an earlier message's picture.
		if (entity.postImages != null && entity.postImages.size() > 0) {
			holderTxt.postContentImage.setVisibility(View.VISIBLE);
			String postImageurl = entity.postImages.get(0);
			ImageLoaderUtil.setLoadImage(mContext, holderTxt.postContentImage, postImageurl, postImageurl);
		} else {
			holderTxt.postContentImage.setVisibility(View.GONE);
		}
		holderTxt.postContent.setText(entity.postContent);
		// The entity has no view or comment counts, so the views get "0" even though they stay
		// hidden.
		holderTxt.postLookCount.setText("0");
		holderTxt.postCommentCount.setText("0");
		// The price gets a yuan sign in front; for example, a handPirce of "120" shows as "￥120".
		holderTxt.price.setText("￥"+entity.handPirce);
		holderTxt.postType.setText(formatPostType(entity.postTypes));
		
		// The listener is set again on every fill, so a reused row opens the post id of the entity
		// it now shows.
		holderTxt.messageContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment fragment = SecondHandPublishDetailFragment.newInstance(entity.postId);
				BaseFragment.getActiveFragment(mContext).addToBackStack(fragment);
			}
		});
	}

	@Override
	public void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holderTxt) {
		holderTxt.postUserName = (TextView) convertView.findViewById(R.id.view_post_username);
		holderTxt.postUserAvatar = (AvatarImageView) convertView.findViewById(R.id.view_discover_usered_avatar);
		holderTxt.postTime = (TextView) convertView.findViewById(R.id.post_time);
		holderTxt.postContent = (TextView) convertView.findViewById(R.id.view_post_content);
		holderTxt.postType = (TextView) convertView.findViewById(R.id.post_category);
		holderTxt.postContentImage = (ImageView) convertView.findViewById(R.id.view_discover_usered_img);
		holderTxt.postLookCount = (TextView) convertView.findViewById(R.id.look_count);
		holderTxt.postCommentCount = (TextView) convertView.findViewById(R.id.comment_count);
		holderTxt.postType = (TextView) convertView.findViewById(R.id.post_category);
		holderTxt.price = (TextView) convertView.findViewById(R.id.price);
	}

}
