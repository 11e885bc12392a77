/*
 * Renders a shared question post in a chat row. findView binds the question layout's views.
 * fillView parses the "info" JSON into a FAQEntity, fills poster info, text, categories and first
 * image, and makes the row open the question detail screen. It follows the same BaseMessage flow
 * as ActivityMessage but shows post content where that class shows title, address and time.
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
import com.caltatia.view.fragment.bbs.message.entity.FAQEntity;
import com.caltatia.view.fragment.publish.FaqPublishDetailFragment;
import com.easemob.chat.EMMessage;

public class FAQMessage extends BaseMessage {

    /**
     * Cached instance; getInstance rebuilds it whenever the caller's activity differs.
     */
    private static FAQMessage mTxtDao;

    protected FAQMessage(FragmentActivity context) {
        super(context);
    }

    /**
     * There is one instance per process. A call with a different context replaces the instance
     * so that it uses that context.
     */
    public static FAQMessage getInstance(FragmentActivity context) {
        if (mTxtDao == null || mTxtDao.mContext != context) {
            mTxtDao = new FAQMessage(context);
        }
        return mTxtDao;
    }

    @Override
    public void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder holder) {
        final FAQEntity entity = (FAQEntity) parseMessage(message, FAQEntity.class);
        fillPostUserInfo(entity, holder);
        // Count views are hidden, so the "0" set on them below does not show.
        ViewUtil.visibleViews(View.GONE, holder.postLookCount, holder.postCommentCount);
        // Only the first image is loaded; a null or empty list hides the image view.
        if (entity.postImages != null && entity.postImages.size() > 0) {
            String postImageurl = entity.postImages.get(0);
            holder.postContentImage.setVisibility(View.VISIBLE);
            ImageLoaderUtil.setLoadImage(mContext, holder.postContentImage, postImageurl, postImageurl);
        } else {
            holder.postContentImage.setVisibility(View.GONE);
        }
        holder.postContent.setText(entity.postContent);
        holder.postLookCount.setText("0");
        holder.postCommentCount.setText("0");
        holder.postType.setText(formatPostType(entity.postTypes));

        // The listener captures this entity's postId, so each fill rebinds the row to the post it
        // now shows.
        holder.messageContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fragment = FaqPublishDetailFragment.actionFaqPublishDetailFragment(entity.postId);
                BaseFragment.getActiveFragment(mContext).addToBackStack(fragment);
            }
        });
    }

    /**
     * Uses different ids from ActivityMessage for name, time and category, so the two layouts
     * cannot share one findView.
     */
    public void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holderTxt) {

        holderTxt.postUserName = (TextView) convertView.findViewById(R.id.view_indexuser_item_username);
        holderTxt.postUserAvatar = (AvatarImageView) convertView.findViewById(R.id.view_indexuser_item_avatar);
        holderTxt.postTime = (TextView) convertView.findViewById(R.id.view_indexuser_item_posttime);
        // postContent is bound only here, and fillView sets it without a null check.
        holderTxt.postContent = (TextView) convertView.findViewById(R.id.view_discover_ask_and_answer_content);
        holderTxt.postType = (TextView) convertView.findViewById(R.id.view_indexuser_item_posttype);
        holderTxt.postContentImage = (RoundImageView) convertView.findViewById(R.id.view_expimage_item_img);
        holderTxt.postLookCount = (TextView) convertView.findViewById(R.id.look_count);
        holderTxt.postCommentCount = (TextView) convertView.findViewById(R.id.comment_count);
    }

}
