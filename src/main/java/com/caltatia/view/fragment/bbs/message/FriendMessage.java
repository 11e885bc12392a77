/*
 * Renders a shared-post chat row and opens the post's detail screen when the row is tapped.
 * findView binds the post views from the row layout into the holder. fillView then parses the
 * message into a FriendCircleEntity and fills the poster info, the direction-dependent padding,
 * the first image and the text. fillView writes to holder views such as postContent that findView
 * assigns, so findView must already have run on that holder. One instance serves every row of an
 * activity, so each row's state lives in its holder and in the listener that captures that row's
 * entity.
 */
package com.caltatia.view.fragment.bbs.message;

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
import com.caltatia.view.fragment.bbs.message.entity.FriendCircleEntity;
import com.caltatia.view.fragment.global.GlobalDetailFragment;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * 朋友圈
 */
public class FriendMessage extends BaseMessage {

    /**
     * Holds the instance last handed out; getInstance compares its mContext with the caller's
     * activity to decide whether to reuse it.
     */
    private static FriendMessage mMessage;

    /**
     * Callers outside this package and its subclasses cannot call this constructor and must go
     * through getInstance.
     */
    protected FriendMessage(FragmentActivity context) {
        super(context);
    }

    /**
     * Lazily created singleton bound to the activity passed in; a call with a different activity
     * replaces it with a new instance for that activity.
     */
    public static FriendMessage getInstance(FragmentActivity context) {
        if (mMessage == null || mMessage.mContext != context) {
            mMessage = new FriendMessage(context);
        }
        return mMessage;
    }

    @Override
    public void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder baseHolder) {
        // The entity is final because the click listener below captures it, so each row's listener
        // keeps the entity it was filled with.
        final FriendCircleEntity entity = (FriendCircleEntity) parseMessage(message, FriendCircleEntity.class);

        fillPostUserInfo(entity, baseHolder);
        DimensionPixelUtil.dip2px(mContext, 10.0F);
        // The padding is mirrored by direction: received rows get 18 px on the left and 1 px on
        // the right, and sent rows the reverse.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            baseHolder.messageContent.setPadding(18, 0, 1, 0);
        } else {
            baseHolder.messageContent.setPadding(1, 0, 18, 0);
        }
        // Only the first image is shown; a missing or empty list clears the image view.
        if (entity.postImages != null && entity.postImages.size() > 0) {
            ImageLoaderUtil.setLoadImage(mContext, baseHolder.postContentImage, entity.postImages.get(0),
                    entity.postImages.get(0));
        } else {
            // Clearing matters when a holder is reused for another row; otherwise an image from an
            // earlier post would stay visible on a post that has no images.
            baseHolder.postContentImage.setImageDrawable(null);
        }

        baseHolder.postContent.setText(entity.postContent);

        // Each fill sets a new listener in place of the previous one, so a tap opens the post
        // bound most recently to this holder.
        baseHolder.messageContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fragment = GlobalDetailFragment.newInstance(entity.postId, 0, false, 2);
                // The detail fragment is pushed through the addToBackStack of whichever fragment
                // is active in this activity.
                BaseFragment.getActiveFragment(mContext).addToBackStack(fragment);
            }
        });

    }

    @Override
    public void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holder) {
        holder.postUserName = (TextView) convertView.findViewById(R.id.view_discover_friend_exp_title);
        holder.postUserAvatar = (AvatarImageView) convertView.findViewById(R.id.view_discover_friend_exp_avatar);
        holder.postTime = (TextView) convertView.findViewById(R.id.view_discover_friend_exp_time);
        holder.postContent = (TextView) convertView.findViewById(R.id.view_discover_friend_exp_content);
        holder.postUserBabyAge = (TextView) convertView.findViewById(R.id.view_discover_friend_exp_sub);
        holder.postContentImage = (ImageView) convertView.findViewById(R.id.postImage);
    }

    /**
     * Clears the parent and, if the list has at least one URL, adds one square image as wide as
     * the parent. An empty list leaves the parent empty. The work is posted to the UI thread
     * because it changes views. If the parent has not been laid out yet, its width reads 0 and the
     * image gets 0 by 0.
     */
    private void createPingImgs(final ViewGroup parent, final List<String> ImgUrlList) {

        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                parent.removeAllViews();
                int parentWidth = parent.getWidth();
                if (ImgUrlList.size() > 0) {
                    createImg(parent, ImgUrlList.get(0), parentWidth, parentWidth);
                }
            }
        });
    }

    /**
     * Builds a CENTER_CROP ImageView with LinearLayout params of parentWidth by parentWidth, adds
     * it to the parent and loads the URL into it. For example, a parent 720 px wide gets a 720 by
     * 720 image.
     */
    private void createImg(ViewGroup parent, String imgUrl, int parentWidth, int margin) {
        ImageView imgShow = new ImageView(mContext);
        imgShow.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LinearLayout.LayoutParams imgShowLP = new LinearLayout.LayoutParams(parentWidth, parentWidth);
        imgShow.setLayoutParams(imgShowLP);

        parent.addView(imgShow);
        ImageLoaderUtil.setLoadImage(mContext, imgShow, imgUrl, imgUrl);
    }
}
