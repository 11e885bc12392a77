/*
 * Lists chat groups (EMGroup) for a share picker, one row per group, with its name, a checkbox,
 * and avatars from GroupAvatarCache. The checkbox mirrors the ListView's single checked position.
 * loadData copies the groups into the adapter's own list.
 */
package com.caltatia.view.bbs.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.ViewHolder;
import com.caltatia.utility.ViewUtil;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.cache.GroupAvatarCache;
import com.easemob.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

public class BBSShareTeamListAdapter extends BaseAdapter {

	private List<EMGroup> mList;
	private Context mContext;
	private ListView mListView;
	private int showMemberCount = 4;
	private GroupControllerByHX mGroupControllerHx;
	private GroupAvatarCache mCache;

	public BBSShareTeamListAdapter(Context context, ListView listview) {
		this.mContext = context;
		mList = new ArrayList<EMGroup>();
		mListView = listview;
		mGroupControllerHx = new GroupControllerByHX((Activity) context);
		mCache = new GroupAvatarCache((Activity)context);
		
	}

	public void loadData(List<EMGroup> list) {
		// A null list is ignored and the old rows stay. loadData does not notify the list, so
		// callers must refresh the view themselves.
		if (list == null || mList == null) {
			return;
		}
		mList.clear();
		mList.addAll(list);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder = null;
		holder = ViewHolder.getViewHolder(mContext, convertView, root,
				R.layout.view_share_bbs_team_list_item, position);
		AvatarImageView image1 = holder.getView(R.id.avatar1);
		AvatarImageView image2 = holder.getView(R.id.avatar2);
		AvatarImageView image3 = holder.getView(R.id.avatar3);
		AvatarImageView image4 = holder.getView(R.id.avatar4);
		AvatarImageView image5 = holder.getView(R.id.avatar5);
		// The fifth avatar is hidden before the avatar request, which is still passed all five
		// views.
		ViewUtil.visibleViews(View.GONE, image5);

		EMGroup group = mList.get(position);
		CheckBox checkBox = holder.getView(R.id.checkbox);
		// Re-read on every bind, so recycled rows tick only the currently checked position.
		int checkedPosition = mListView.getCheckedItemPosition();
		if (checkedPosition == position) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		TextView title = holder.getView(R.id.title);
		title.setText(group.getGroupName());
		mCache.requestAvatar(group.getGroupId(), position, image1,image2,image3,image4,image5);
		return holder.getConverView();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when the list is reloaded in a different order.
		return position;
	}

}
