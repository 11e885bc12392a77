/*
 * Shows group cells in a RecyclerView, one per group, each with the group name and five avatar
 * views. The five views go to a GroupAvatarCache along with the group's id from getGroupidFromHx
 * and the position. Views are looked up once in onCreateViewHolder and kept on the holder. A null
 * or empty list still reports ten items, which bind nothing.
 */
package com.caltatia.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.GroupModel;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.bbs.cache.GroupAvatarCache;

import java.util.List;

/**
 * desc: 适配器
 */
public class HomeGroupRecruitAdapter  extends RecyclerView.Adapter<HomeGroupRecruitAdapter.ViewHolder> {
	private List<GroupModel> mDatas;
	private Context context;
	public void setmDatas(List<GroupModel> mDatas) {
		this.mDatas = mDatas;
	}
	public List<GroupModel> getmDatas() {
		return mDatas;
	}
	private LayoutInflater mInflater;

	public HomeGroupRecruitAdapter(Context context) {
		super();
		this.context = context;
		// The cast throws ClassCastException for a context that is not an Activity. One cache
		// serves every item of this adapter.
		this.mAvatarCache = new GroupAvatarCache((Activity) context);
		this.mInflater = LayoutInflater.from(context);
	}
	private GroupAvatarCache mAvatarCache;

	@Override
	public HomeGroupRecruitAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		// Inflated against the RecyclerView without attaching, so the item layout's parameters are
		// applied.
		View v = mInflater.inflate(R.layout.item_home_group_avatar, viewGroup, false);
		ViewHolder vh = new ViewHolder(v);
		vh.avatar1 = (AvatarImageView) v.findViewById(R.id.view_bbs_avatar1);
		  vh.avatar2 = (AvatarImageView) v.findViewById(R.id.view_bbs_avatar2);
		  vh.avatar3= (AvatarImageView) v.findViewById(R.id.view_bbs_avatar3);
		  vh.avatar4  = (AvatarImageView) v.findViewById(R.id.view_bbs_avatar4);
		  vh.avatar5  = (AvatarImageView) v.findViewById(R.id.view_bbs_avatar5);
		  vh.home_group_name = (TextView) v.findViewById(R.id.home_group_name);

		return vh;
	}

	@Override
	public void onBindViewHolder(HomeGroupRecruitAdapter.ViewHolder viewHolder, int position)
	{
		// Fallback items skip this block, so their name and avatars keep the layout defaults or a
		// recycled holder's values.
		if(mDatas!=null&&mDatas.size()>0&&mDatas!=null&&mDatas.size()>0){
			GroupModel groupModel = mDatas.get(position);
			// All five holder views go to the cache with this group's id and the current position.
			mAvatarCache.requestAvatar(groupModel.getGroupidFromHx(), position, new AvatarImageView[] {viewHolder.avatar1, viewHolder.avatar2, viewHolder.avatar3, viewHolder.avatar4, viewHolder.avatar5});
			
			viewHolder.home_group_name.setText(groupModel.getGroupName());
		}
	}

	@Override
	public int getItemCount()
	{
		if(mDatas!=null&&mDatas.size()!=0){
			return mDatas.size();
		}else{
			// Fallback count for a null or empty list.
			return 10;
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		AvatarImageView avatar1;
		AvatarImageView avatar2;
		AvatarImageView avatar3;
		AvatarImageView avatar4;
		AvatarImageView avatar5;
		TextView home_group_name;

		public ViewHolder(View v)
		{
			super(v);
		}

	}
}
