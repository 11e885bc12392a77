/*
 * Binds a list of comment entities to list rows, one comment per row, each showing the commenter's
 * avatar, name, optional type badge, relative time and trimmed text, plus the replied-to user's
 * name when the entity marks the comment as a reply. The list is set through the setter and read
 * directly by getCount, getItem and getView. After replacing it, the caller must call
 * notifyDataSetChanged for the list to redraw.
 */
package com.caltatia.view.adapter.pusblish;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.BabyUser;
import com.caltatia.domain.publish.PublishCommentEntity;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.ViewHolder;

import java.util.List;

public class PublishCommentAdapter extends BaseAdapter{

	private List<PublishCommentEntity> commentEntities;
	
	private Context context;
	
	public List<PublishCommentEntity> getCommentEntities() {
		return commentEntities;
	}

	public void setCommentEntities(List<PublishCommentEntity> commentEntities) {
		this.commentEntities = commentEntities;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setCommentEntities is
		// called.
		return commentEntities == null? 0 : commentEntities.size();
	}

	public PublishCommentAdapter(Context context){
		this.context = context;
	}
	@Override
	public PublishCommentEntity getItem(int position) {
		// There is no null or range check, so this is only valid while the list is set and
		// position is below getCount.
		return commentEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder of a recycled convertView or inflates the comment row layout. Every
		// view below must be set on every path so that no state from a previous row remains.
		ViewHolder viewHolder = ViewHolder.getViewHolder(context, convertView, parent, R.layout.item_publish_detail_comment, position);
		ImageView ivUserAvatar = viewHolder.getView(R.id.ivUserAvatar);//发表评论用户的头像
		TextView tvUserName = viewHolder.getView(R.id.tvUserName);//发表评论用户的昵称
		TextView tvComment = viewHolder.getView(R.id.tvComment);//发表的评论内容
		TextView tvCommentTime = viewHolder.getView(R.id.tvCommentTime);
		TextView tvCommentUserName = viewHolder.getView(R.id.tvCommentUserName);//被评论的用户
		ImageView ivCommentUserType = viewHolder.getView(R.id.ivCommentUserType);//用户类型标记
		LinearLayout llResponse = viewHolder.getView(R.id.llResponse);//回复的内容，当被人评论时才显示
		PublishCommentEntity publishCommentEntity = commentEntities.get(position);//评论对象
		BabyUser user = publishCommentEntity.getUser();//评论用户对象
		ImageLoaderUtil.setLoadAvatarImage(context, ivUserAvatar, user.getIconUrl(), user.getIconUrl());
		tvUserName.setText(user.getUsername());
		//用户类型为1或10时显示类型标记，其他隐藏
		int type = user.getType();
		if (type == 1 || type == 10) {
			ivCommentUserType.setImageResource(R.drawable.v_yellow);
			ivCommentUserType.setVisibility(View.VISIBLE);
		}else {
			ivCommentUserType.setVisibility(View.GONE);
		}
		// A failure while formatting the creation time is swallowed, and the time text is left as
		// it was.
		try {
			tvCommentTime.setText(CalendarUtil.friendly_time(publishCommentEntity.getCreatedAt()));
		} catch (Exception e) {
			
		}
		String content = publishCommentEntity.getContent();
		// Null or empty content clears the view's text.
		if (!TextUtils.isEmpty(content)) {
			// Surrounding whitespace is removed before display, so content made only of spaces
			// shows as empty.
			content = content.trim();
			tvComment.setText(content);
		} else {
			tvComment.setText("");
		}
		int retry = publishCommentEntity.getRetry();
		// Only a retry value of exactly 1 shows the reply block. Both 0 and any other value, such
		// as 2, hide it, and visibility is set on every path because rows are recycled.
		if (retry == 0) {
			llResponse.setVisibility(View.GONE);
		}else if(retry == 1){
			llResponse.setVisibility(View.VISIBLE);
			BabyUser retryUser = publishCommentEntity.getRetryUser();
			try {
				// If the reply user is null, the exception is swallowed and the name text keeps
				// its previous value while the block stays visible.
				tvCommentUserName.setText(retryUser.getUsername());
			} catch (Exception e) {
				
			}
			
		}else {
			llResponse.setVisibility(View.GONE);
		}
		return viewHolder.getConverView();
	}
	
}
