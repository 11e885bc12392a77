/*
 * Fills a list with group rows, each made of four avatars, a title, a time and an info line. The
 * row count is fixed at two, and getView binds every row to the same literal texts and one literal
 * image URL. The data array is kept separately by notifyDataSetChanged(int, JSONArray), which
 * replaces it for a skip count of zero or less and appends otherwise. A listener can be registered
 * over the no-op default, and null is ignored.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.customview.AvatarImageView;

public class SearchResultBBSAdapter extends BaseAdapter {

	private Context mContext;
	private JSONArray data;
	private LayoutInflater inflater;
	private OnActionViewClickListener mListener;

	public SearchResultBBSAdapter(Context context) {

		mContext = context;
		data = new JSONArray();
		inflater = LayoutInflater.from(context);

		mListener = new OnActionViewClickListener() {
			@Override
			public void onClick(View v) {
			}
		};

	}

	@Override
	public int getCount() {
		// The count is two regardless of the data array's contents. getItem likewise returns the
		// constant 1 for any position.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {

		ViewHolder holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.view_bbs_item, root, false);
			holder = new ViewHolder();

			holder.img1 = (AvatarImageView) convertView
					.findViewById(R.id.view_bbs_avatar1);
			holder.img2 = (AvatarImageView) convertView
					.findViewById(R.id.view_bbs_avatar2);
			holder.img3 = (AvatarImageView) convertView
					.findViewById(R.id.view_bbs_avatar3);
			holder.img4 = (AvatarImageView) convertView
					.findViewById(R.id.view_bbs_avatar4);

			holder.title = (TextView) convertView
					.findViewById(R.id.view_post_username);
			holder.time = (TextView) convertView.findViewById(R.id.view_bbs_time);
			holder.info = (TextView) convertView.findViewById(R.id.view_bbs_info);

			convertView.setTag(holder);
		} else {
			// A recycled row already holds its subviews in the tag, so findViewById runs only for
			// freshly inflated rows.
			holder = (ViewHolder) convertView.getTag();
		}

		// fixed placeholder content
		String url = "http://img5.imgtn.bdimg.com/it/u=209082428,1735545267&fm=11&gp=0.jpg";
		ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img1, url, url);
		ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img2, url, url);
		ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img3, url, url);
		ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img4, url, url);

		holder.title.setText("辣妈群");
		holder.time.setText("一周前");
		holder.info.setText("传说中的群");

		return convertView;
	}

	public void setOnActionViewClickListener(OnActionViewClickListener listen) {
		if (null != listen) {
			mListener = listen;
		}
	}

	public void notifyDataSetChanged(int skipCount, JSONArray array) {

		// A null array skips both the update and the refresh.
		if (null != array) {

			// Locking on the class object makes the swap or append exclusive across all instances
			// of this adapter, not just this one.
			synchronized (SearchResultBBSAdapter.class) {

				if (skipCount <= 0) {
					data = array;
				} else {
					data.addAll(array);
				}
			}

			super.notifyDataSetChanged();

		}

	}

	class ViewHolder {
		AvatarImageView img1, img2, img3, img4;

		TextView title;
		TextView time;
		TextView info;
	}

}
