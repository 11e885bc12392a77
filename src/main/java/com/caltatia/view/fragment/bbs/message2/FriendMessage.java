/*
 * Renders a shared friend-circle post in a chat row: the author header, the text and the first
 * image, with padding that leans toward the received or sent side. findView binds this layout's
 * widgets, including the baby-age line that the base header fills, and fillView fills them from
 * the parsed FriendCircleEntity. getInstance keeps one renderer per activity. Private helpers
 * build or load images through ImageLoaderUtil or Picasso.
 */
package com.caltatia.view.fragment.bbs.message2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.message2.entity.FriendCircleEntity;
import com.caltatia.view.fragment.publish.FriendCiclePublishDetailFragment;
import com.easemob.chat.EMMessage;
import com.squareup.picasso.Picasso;

import java.util.List;

/** 朋友圈 */
public class FriendMessage extends BaseMessage2 {

	/**
	 * One shared instance, created again when getInstance is called with a different activity.
	 */
	private static FriendMessage mMessage = null;

	protected FriendMessage(FragmentActivity context) {
		super(context);
	}

	public static FriendMessage getInstance(FragmentActivity context) {
		if (mMessage == null || mMessage.mContext != context) {
			mMessage = new FriendMessage(context);
		}
		return mMessage;
	}

	@Override
	public void fillView(EMMessage message,
			BBSChatAdapter.ChatBaseViewHolder holder) {
		final FriendCircleEntity entity = parseMessage(message,
				FriendCircleEntity.class);

		fillPostUserInfo(entity,holder);
		
		DimensionPixelUtil.dip2px(mContext, 10.0F);
		// Received messages get 18 px on the left and 1 on the right, and sent ones get the
		// reverse; setPadding takes raw pixels, not dp.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			holder.messageContent.setPadding(18, 0, 1, 0);

		} else {
			holder.messageContent.setPadding(1, 0, 18, 0);

		}
		// The first image is requested with the size arguments 640 and 640. Without images the
		// drawable is cleared, so a reused holder shows none.
		if (entity.postImages != null && entity.postImages.size() > 0) {

			ImageLoaderUtil.setLoadImage(mContext, holder.postContentImage,
					entity.postImages.get(0), entity.postImages.get(0), 640, 640);
		} else {
			holder.postContentImage.setImageDrawable(null);
		}
		holder.postContent.setText(entity.postContent);

		// The click pushes the friend-circle detail screen for this postId onto the active
		// fragment's back stack, replacing any listener set for an earlier message.
		holder.messageContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment friendCiclePublishDetailFragment = FriendCiclePublishDetailFragment
						.actionFriendCiclePublishDetailFragment(entity.postId);
				BaseFragment.getActiveFragment(mContext).addToBackStack(
						friendCiclePublishDetailFragment);

			}
		});
	}

	@Override
	public void findView(View convertView,
			BBSChatAdapter.ChatBaseViewHolder holder) {
		holder.postUserName = (TextView) convertView
				.findViewById(R.id.view_discover_friend_exp_title);
		holder.postUserAvatar = (AvatarImageView) convertView
				.findViewById(R.id.view_discover_friend_exp_avatar);
		holder.postTime = (TextView) convertView
				.findViewById(R.id.view_discover_friend_exp_time);
		holder.postContent = (TextView) convertView
				.findViewById(R.id.view_discover_friend_exp_content);
		holder.postUserBabyAge = (TextView) convertView
				.findViewById(R.id.view_discover_friend_exp_sub);

		holder.postContentImage = (ImageView) convertView
				.findViewById(R.id.postImage);
	}

	/** 生成图片,只显示第一张 */
	private void createPingImgs(final ViewGroup pingparent,
			final List<String> imgurls) {
		// Removing and adding child views runs on the UI thread. The parent's current width, which
		// is 0 before layout, becomes the image's side, so the image is square.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				pingparent.removeAllViews();
				int parent = pingparent.getWidth();
				if (imgurls.size() > 0) {
					createImg(pingparent, imgurls.get(0), parent, parent);
				}

			}
		});
	}

	private void createImg(ViewGroup pingparent, String imgurl, int width,
			int height) {
		// The new view is a width-by-width square with CENTER_CROP. It is added to the parent
		// before loading, so it is in place when the image arrives.
		ImageView iaimg = new ImageView(mContext);
		iaimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
				width, width);
		iaimg.setLayoutParams(imgparams);
		pingparent.addView(iaimg);

		ImageLoaderUtil.setLoadImage(mContext, iaimg, imgurl, imgurl);
	}

	// picasso加载图片
	private void setLoadImage(ImageView target, String imgUrl, Object tag) {
		// Picasso shows the default index image while loading and on error, resizes to 300 by 300
		// with centerInside, and tags the request so requests sharing a tag can be paused or
		// cancelled together.
		Picasso picasso = Picasso.with(mContext);
		picasso.load(imgUrl)
				.placeholder(R.drawable.img_indeximage_default)
				.error(R.drawable.img_indeximage_default).centerInside()
				.tag(tag).resize(300, 300).into(target);
	}
}
