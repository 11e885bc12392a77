/*
 * Supplies a horizontal scroll view with one cell per group, each showing the group name and five
 * avatar views. The avatar views are handed to a GroupAvatarCache together with the group's id
 * from getGroupidFromHx and the cell position. setmDatas stores the list, and each bind reads it.
 * With a null or empty list the adapter still reports ten cells, which skip the data step. The
 * constructor casts the context to Activity for the cache, so it must be built with an Activity.
 */
package com.caltatia.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.GroupModel;
import com.caltatia.utility.ViewHolder;
import com.caltatia.utility.ViewUtil;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.horizontalscrollview.BaseHorizontalAdapter;
import com.caltatia.view.fragment.bbs.cache.GroupAvatarCache;

import java.util.List;

/**
 * desc: 适配器
 */
public class GroupRecruitImgAdapter implements BaseHorizontalAdapter {
	/**
	 * A null or empty list switches getCount to its ten-cell fallback.
	 */
	private List<GroupModel> mDatas;
	private Context mContext;
	private LayoutInflater mInflater;
	private GroupAvatarCache mAvatarCache;
	
	public List<GroupModel> getmDatas() {
		return mDatas;
	}

	public void setmDatas(List<GroupModel> mDatas) {
		this.mDatas = mDatas;
	}

	public GroupRecruitImgAdapter(Context mContext) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mAvatarCache = new GroupAvatarCache((Activity) mContext);
	}

	@Override
	public int getCount() {
		if(mDatas!=null&&mDatas.size()!=0){
			return mDatas.size();
		}else{
			// Fallback count used when there is no data. getItem would fail for these positions.
			return 10;
		}
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The shared holder utility inflates a new cell or reuses convertView, and looks up views
		// by id.
		holder = ViewHolder.getViewHolder(mContext, convertView, parent,
				R.layout.item_home_group_avatar, position);
		
		AvatarImageView avatar1 = holder.getView(R.id.view_bbs_avatar1);
		AvatarImageView avatar2 = holder.getView(R.id.view_bbs_avatar2);
		AvatarImageView avatar3 = holder.getView(R.id.view_bbs_avatar3);
		AvatarImageView avatar4 = holder.getView(R.id.view_bbs_avatar4);
		AvatarImageView avatar5 = holder.getView(R.id.view_bbs_avatar5);
		// Every bind first hides the first four avatars and shows the fifth. A reused cell
		// therefore starts from this state before the cache request below.
		ViewUtil.visibleViews(View.GONE, avatar1, avatar2, avatar3,avatar4);
		ViewUtil.visibleViews(View.VISIBLE, avatar5);
		
		// Fallback cells skip this block, so they keep the reset state and the layout's default
		// name.
		if(mDatas!=null&&mDatas.size()>0){
			GroupModel groupModel = mDatas.get(position);
			// The position and all five avatar views for this cell are handed to the cache in one
			// call.
			mAvatarCache.requestAvatar(groupModel.getGroupidFromHx(), position, new AvatarImageView[] {avatar1, avatar2, avatar3, avatar4, avatar5});
			TextView home_group_name = holder.getView(R.id.home_group_name);
			home_group_name.setText(groupModel.getGroupName());
		}
		
		return holder.getConverView();
	}

}
