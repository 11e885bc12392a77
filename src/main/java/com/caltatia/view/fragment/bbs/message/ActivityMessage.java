/*
 * Renders a shared activity post inside a chat row. findView binds the activity layout's views
 * into the shared holder. fillView parses the message's "info" JSON into an ActivityEntity, fills
 * poster info, title, categories, address, time and first image, and makes the row open the
 * activity detail screen. Both run through BaseMessage's findViewHolder and fillViewHolder, which
 * handle the common sender views first.
 */
package com.caltatia.view.fragment.bbs.message;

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
import com.caltatia.view.fragment.bbs.message.entity.ActivityEntity;
import com.caltatia.view.fragment.publish.ActivityPublishDetailFragment;
import com.easemob.chat.EMMessage;

import java.util.List;

public class ActivityMessage extends BaseMessage {

    /**
     * Cached instance returned by getInstance, replaced whenever another activity asks for one.
     */
    private static ActivityMessage mMessage;

    protected ActivityMessage(FragmentActivity context) {
        super(context);
    }

    /**
     * There is one instance at a time. A new instance is created when a different context is
     * passed.
     */
    public static ActivityMessage getInstance(FragmentActivity context) {
        if (mMessage == null || mMessage.mContext != context) {
            mMessage = new ActivityMessage(context);
        }
        return mMessage;
    }

    @Override
    public void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder holder) {
        final ActivityEntity entity = (ActivityEntity) parseMessage(message, ActivityEntity.class);
        fillPostUserInfo(entity, holder);
        // View and comment counts are hidden, so the "0" set on them below is never shown.
        ViewUtil.visibleViews(View.GONE, holder.postLookCount, holder.postCommentCount);
        // Only the first image is shown; a null or empty list hides the image view.
        if (entity.postImages != null && entity.postImages.size() > 0) {
            List<String> postImages = entity.postImages;
            holder.postContentImage.setVisibility(View.VISIBLE);
            ImageLoaderUtil.setLoadImage(mContext, holder.postContentImage, postImages.get(0), postImages.get(0));
        } else {
            holder.postContentImage.setVisibility(View.GONE);
        }
        holder.postTitle.setText(entity.postTitle);
        holder.postLookCount.setText("0");
        holder.postCommentCount.setText("0");
        holder.postActivityAddress.setText(entity.activityAddress);
        holder.postActvityTime.setText(entity.activityTime);
        holder.postType.setText(formatPostType(entity.postTypes));
        // The click listener captures this entity, so a reused holder opens whichever post was
        // bound to it last.
        holder.messageContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fragment = ActivityPublishDetailFragment.actionActivityPublishDetailFragment(entity.postId);
                // The detail fragment is pushed onto the back stack of whatever fragment is active
                // in this activity.
                BaseFragment.getActiveFragment(mContext).addToBackStack(fragment);
            }
        });
    }

    @Override
    public void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holderTxt) {

        holderTxt.postUserName = (TextView) convertView.findViewById(R.id.post_user_name);
        holderTxt.postUserAvatar = (AvatarImageView) convertView.findViewById(R.id.view_indexuser_item_avatar);
        holderTxt.postTime = (TextView) convertView.findViewById(R.id.post_time);
        holderTxt.postTitle = (TextView) convertView.findViewById(R.id.post_title);
        holderTxt.postType = (TextView) convertView.findViewById(R.id.post_category);
        holderTxt.postContentImage = (RoundImageView) convertView.findViewById(R.id.view_expimage_item_img);
        holderTxt.postLookCount = (TextView) convertView.findViewById(R.id.look_count);
        holderTxt.postCommentCount = (TextView) convertView.findViewById(R.id.comment_count);

        // Address and start time exist only in this layout, and fillView sets both without null
        // checks.
        holderTxt.postActivityAddress = (TextView) convertView.findViewById(R.id.activity_address);
        holderTxt.postActvityTime = (TextView) convertView.findViewById(R.id.activity_start_time);
    }

}
