/*
 * Binds a JSONArray of comment objects to a list, inflating a left-side layout for commentType 0
 * and a right-side layout for commentType 1. getView caches one inflated row per position in maps
 * instead of using convertView. Every method that shifts or replaces positions (addDataItem,
 * notifyDataSetChanged with skip <= 0, setCommentDel) therefore clears maps before refreshing.
 * Rows tag their clickable views with the comment JSON or the userId and send clicks to mListener,
 * which starts as a no-op and is replaced through setOnActionViewClickListener.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.view.customview.AvatarImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 评论列表适配器
 * 
 */
public class ExpCommentAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mInflater;
	/**
	 * Backing list of comment JSONObjects; position 0 is the top row, and addDataItem inserts new
	 * comments there.
	 */
	private JSONArray data;

	private static final int VIEWTYPE_COUNT = 2;

	/**
	 * Row views keyed by list position, valid only while each position still points at the same
	 * comment it was built for.
	 */
	private HashMap<Integer, View> maps = new HashMap<Integer, View>();
	private OnActionViewClickListener mListener;

	public ExpCommentAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.data = new JSONArray();

		// No-op default so the setOnClickListener calls in getView never receive null before a
		// real listener is set.
		mListener = new OnActionViewClickListener() {

			@Override
			public void onClick(View v) {

			}
		};
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * fastjson's getIntValue yields 0 when commentType is absent, so such comments get the left
	 * layout.
	 */
	public int getItemViewType(int position) {
		JSONObject json = (JSONObject) getItem(position);
		int type = json.getIntValue("commentType");

		return type;
	}

	@Override
	public int getViewTypeCount() {
		int count = super.getViewTypeCount();
		if (data.size() <= 0) {
			return count + VIEWTYPE_COUNT;
		}

		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;
		int viewType = this.getItemViewType(position);

		ViewHolder holder;
		// A row already built for this position is reused and convertView is ignored, because the
		// cached row already has the layout that matches its comment type.
		if (maps.get(position) == null) {
			holder = new ViewHolder();
			switch (viewType) {
			case 0: {
				retView = mInflater.inflate(
						R.layout.view_expcomment_item_left, parent, false);
				holder.leftRel = (RelativeLayout) retView
						.findViewById(R.id.view_expcomment_item_left_rel);

				holder.leftAvatar = (AvatarImageView) retView
						.findViewById(R.id.view_expcomment_item_left_avatar);

				holder.leftTitle = (TextView) retView
						.findViewById(R.id.view_expcomment_item_left_title);

				holder.leftTime = (TextView) retView
						.findViewById(R.id.view_expcomment_item_left_time);

				holder.leftContent = (TextView) retView
						.findViewById(R.id.view_expcomment_item_left_content);

				break;
			}
			case 1: {
				retView = mInflater.inflate(
						R.layout.view_expcomment_item_right, parent, false);
				holder.rightRel = (RelativeLayout) retView
						.findViewById(R.id.view_expcomment_item_right_rel);

				holder.rightAvatar = (AvatarImageView) retView
						.findViewById(R.id.view_expcomment_item_right_avatar);

				holder.rightTitle = (TextView) retView
						.findViewById(R.id.view_expcomment_item_right_title);

				holder.rightTime = (TextView) retView
						.findViewById(R.id.view_expcomment_item_right_time);

				holder.rightContent = (TextView) retView
						.findViewById(R.id.view_expcomment_item_right_content);

				break;
			}
			}
			// Caches the new row and stores its holder as the view tag so the else branch can
			// recover the widget references.
			maps.put(position, retView);
			retView.setTag(holder);
		} else {
			retView = maps.get(position);
			holder = (ViewHolder) retView.getTag();
		}

		JSONObject data = (JSONObject) getItem(position);
		// 评论用户名称
		String title = data.getString("userName");

		// 图标
		String icon = null;
		if (data.getString("userIcon") != null) {
			icon = data.getString("userIcon");
		} else {
			icon = "default";
		}

		// 评论内容
		String content = data.getString("commentText");
		// 评论时间
		String time = null;
		// 将指定的日期格式转换成 Date 格式
		SimpleDateFormat timeFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// A null commentTime is parsed as an empty string, which throws ParseException; time then
		// stays null and the time field is set to null.
		try {
			Date createAt = timeFormat
					.parse(data.getString("commentTime") == null ? ""
							: data.getString("commentTime"));

			time = NewCalendarUtil.friendly_time(createAt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		new DateFormat();

		switch (viewType) {
		case 0: {
			// 设置头像
			if (icon != null) {
				ImageLoaderUtil.setLoadImage(mContext, icon, data)
						.resize(100, 100).into(holder.leftAvatar);
			} else {
				holder.leftAvatar.setImageResource(R.drawable.avatar);
			}
			// The row container carries the whole comment JSON as its tag, so the click listener
			// can read any field of the clicked comment.
			holder.leftRel.setTag(data);
			holder.leftRel.setOnClickListener(mListener);
			// 评论用户名称
			holder.leftTitle.setText(title);
			// 评论时间
			holder.leftTime.setText(time);
			// 评论内容
			holder.leftContent.setText(content);
			// 将评论头像设置为可点击 并设置事件

			bindAvatarView(holder.leftAvatar, data);

			break;
		}
		case 1: {
			// 设置头像
			if (icon != null) {
				ImageLoaderUtil.setLoadImage(mContext, icon, data)
						.centerInside().resize(100, 100)
						.into(holder.rightAvatar);

			} else {
				holder.rightAvatar.setImageResource(R.drawable.avatar);
			}

			holder.rightTitle.setText(title);
			holder.rightTime.setText(time);

			holder.rightRel.setTag(data);
			holder.rightRel.setOnClickListener(mListener);
			// 回复内容
			String toUserId = data.getString("toUserId");
			String toUserName = data.getString("toUserName");
			// Only a non-null toUserId marks a reply; for toUserName "u1" and commentText "hi" the
			// text becomes "回复  u1 hi".
			if (toUserId == null) {
				holder.rightContent.setText(content);
			} else {
				holder.rightContent.setText("回复  " + toUserName + " " + content);

			}

			break;
		}
		}

		return retView;
	}

	/**
	 * 设置监听头像及名字的点击事件
	 * 
	 * @param lis
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener lis) {
		// A null argument is ignored, keeping the current listener.
		if (lis != null) {
			mListener = lis;
		}
	}

	/**
	 * 在列表开头添加一条评论
	 * 
	 * @param jsonObject
	 */
	public void addDataItem(JSONObject jsonObject) {
		if (jsonObject != null) {
			// Inserting at index 0 shifts every existing position by one, so the per-position
			// cache is cleared before notifying.
			data.add(0, jsonObject);
			maps.clear();
			super.notifyDataSetChanged();
		}
	}

	/**
	 * 数据改变
	 * 
	 * @param skip
	 * @param arr
	 */
	public void notifyDataSetChanged(int skip, JSONArray arr) {
		if (arr != null) {
			synchronized (ExpCommentAdapter.class) {
				// skip <= 0 means a fresh first page, and arr itself becomes the backing list; a
				// positive skip appends arr after the current items, which leaves existing
				// positions and their cached rows valid.
				if (skip <= 0) {
					data = arr;
					// 数据被替换，缓存的条目视图可能与新的评论类型不符
					maps.clear();
				} else {
					data.addAll(arr);
				}
			}
			super.notifyDataSetChanged();
		}
	}

	/**
	 * 设置头像可点击事件
	 * 
	 * @param view
	 */
	private void bindAvatarView(AvatarImageView view, JSONObject data) {
		if (data != null) {
			// The avatar carries only the userId string as its tag, while the row container
			// carries the full comment JSON.
			view.setTag(data.getString("userId"));
			view.setOnClickListener(mListener);
		}
	}

	/**
	 * 设置评论是否删除
	 * 
	 * @param id
	 * @param flag
	 */
	public void setCommentDel(String id, boolean flag) {
		if (!TextUtils.isEmpty(id)) {
			synchronized (ExpCommentAdapter.class) {
				Iterator<Object> iterator = data.iterator();
				while (iterator.hasNext()) {
					JSONObject json = (JSONObject) iterator.next();

					if (json != null) {
						String commentId = json.getString("commentId");

						// Every entry whose commentId equals id is removed, and only when flag is
						// true; with flag false nothing is removed, but the cache is still cleared
						// and the list refreshed.
						if (id.equals(commentId) && flag == true) {
							iterator.remove();
						}
					}
				}
			}

			maps.clear();
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Holds widget references for both layouts; a holder made for a type 0 row fills only the left
	 * fields, and one for a type 1 row fills only the right fields.
	 */
	class ViewHolder {
		// 左侧的
		RelativeLayout leftRel;
		AvatarImageView leftAvatar; // 左侧评论头像
		TextView leftTitle; // 左侧评论人姓名
		TextView leftTime; // 左侧评论时间
		TextView leftContent; // 左侧评论内容
		// 右侧的
		RelativeLayout rightRel;
		AvatarImageView rightAvatar; // 右侧评论头像
		TextView rightTitle; // 右侧评论人姓名
		TextView rightTime; // 右侧评论时间
		TextView rightContent; // 右侧评论内容
	}
}
