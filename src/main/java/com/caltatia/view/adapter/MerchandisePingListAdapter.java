/*
 * Renders review entries into recycled list rows. Each entry is a JSON object with a nested
 * "user", a "score", an optional "consumption", "content", "createdAt" and an "albums" array of
 * image URLs. Data arrives in pages through notifyDataSetChanged(int, JSONArray): a skip count of
 * zero or less replaces the list, and a positive one appends to it. The avatar and the image area
 * share one click listener, a no-op until setOnActionViewClickListener supplies another. Each
 * carries a tag the listener can read: the user's objectId on the avatar, the albums array on the
 * image area.
 */
package com.caltatia.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.config.Config;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.customview.AvatarImageView;

public class MerchandisePingListAdapter extends BaseAdapter {

	private Context mContext;
	private JSONArray data;
	private LayoutInflater mInflater;
	private OnActionViewClickListener mListener;

	/**
	 * When true, getView shows the "empty" spacer on every row except the last. It is set through
	 * showEmpty, which also redraws the list.
	 */
	private boolean isEmpty = false;

	public MerchandisePingListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		data = new JSONArray();

		// The no-op default lets getView attach a non-null listener before any caller has
		// registered one.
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

	public void showEmpty(boolean isShow) {
		isEmpty = isShow;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewTag")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_merchandise_ping_item,
					parent, false);

			holder.avatar = (AvatarImageView) convertView
					.findViewById(R.id.view_discover_friend_exp_avatar);
			holder.title = (TextView) convertView
					.findViewById(R.id.view_discover_friend_exp_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.view_discover_friend_exp_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.view_discover_friend_exp_time);
			holder.avag = (TextView) convertView
					.findViewById(R.id.view_discover_friend_exp_avag);
			holder.bar = (RatingBar) convertView
					.findViewById(R.id.ratingbar);
			holder.empty = convertView.findViewById(R.id.empty);
			holder.lin = (LinearLayout) convertView
					.findViewById(R.id.view_discover_friend_exp_imglin);
			holder.lin1 = (LinearLayout) convertView
					.findViewById(R.id.view_discover_friend_exp_imglin1);
			holder.lin2 = (LinearLayout) convertView
					.findViewById(R.id.view_discover_friend_exp_imglin2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject item = data.getJSONObject(position);
		JSONObject userObj = item.getJSONObject("user");
		ImageLoaderUtil.setLoadAvatarImage(mContext, holder.avatar,
				userObj.getString("iconUrl"), userObj.getString("iconUrl"));
		holder.avatar.setTag(userObj.getString("objectId"));
		holder.avatar.setOnClickListener(mListener);
		// The score is halved with integer division before it reaches the rating bar. A score of 7
		// gives 3 stars, so odd scores lose their half star.
		holder.bar.setRating(item.getIntValue("score") / 2);

		// The spend text is hidden unless consumption is present and positive.
		holder.avag.setVisibility(View.GONE);
		if (item.containsKey("consumption")) {
			int avag = item.getIntValue("consumption");
			if (avag > 0) {
				holder.avag.setText("人均:" + avag + "元");
				holder.avag.setVisibility(View.VISIBLE);
			}
		}

		// The spacer is reset before the check because rows are recycled and could still show one
		// from an earlier binding. The last row never shows it.
		holder.empty.setVisibility(View.GONE);
		if (isEmpty) {

			if (position != getCount() - 1)
				holder.empty.setVisibility(View.VISIBLE);
		}

		holder.title.setText(userObj.getString("username"));
		int type = userObj.getIntValue("type");

		// Users of type 1 or 10 get a badge drawable to the right of their name. Its bounds are
		// set by hand because setCompoundDrawables draws a drawable only at the bounds it already
		// has. Other types clear the drawable, so a recycled row drops an earlier badge.
		if (type == 1 || type == 10) {

			Drawable rightDrawable = mContext.getResources().getDrawable(
					R.drawable.v_yellow);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
					rightDrawable.getMinimumHeight());
			holder.title.setCompoundDrawables(null, null, rightDrawable, null);

		} else {
			holder.title.setCompoundDrawables(null, null, null, null);
		}

		holder.content.setText(item.getString("content"));

		holder.time.setText(CalendarUtil.friendly_time(item
				.getString("createdAt")));

		JSONArray albums = item.getJSONArray("albums");

		if (null != albums && albums.size() > 0) {

			holder.lin.setVisibility(View.VISIBLE);
			createPingImgs(holder.lin1, holder.lin2, albums, holder.lin);

		} else {
			holder.lin.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Rebuilds both image rows from scratch on every bind. Old children are removed first because
	 * a recycled row still holds the images of its previous item. Up to six URLs are laid out, the
	 * first three in lin1 and the next three in lin2, and any further entries are ignored.
	 */
	private void createPingImgs(ViewGroup lin1, ViewGroup lin2,
			JSONArray albums, LinearLayout lin) {
		if (null != albums) {

			lin1.removeAllViews();
			lin2.removeAllViews();

			if (albums.size() > 0) {

				lin.setOnClickListener(mListener);
				lin.setTag(albums);
				// Each square image side is a third of the screen width left after reserving
				// 120dp. For example, if dip2px gives 360px for 120dp on a 1080px-wide screen,
				// each side is (1080 - 360) / 3 = 240px.
				int w = (Config.widthPixels - DimensionPixelUtil.dip2px(
						mContext, 120)) / 3;
				// at most six images: three per row
				for (int i = 0; i < albums.size() && i < 6; i++) {

					if (i < 3) {
						createImg(lin1, (String) albums.get(i), w, i);
					} else {
						createImg(lin2, (String) albums.get(i), w, i);
					}
				}
			}
		}
	}

	/**
	 * Adds one square CENTER_CROP image of side w to viewGroup and starts loading its URL. Images
	 * with index below 3 (the first row) get a 5dp right and bottom margin. Images in the second
	 * row get only the right margin, so the rows are spaced apart without extra space under the
	 * last one.
	 */
	private void createImg(ViewGroup viewGroup, String url, int w, int i) {
		ImageView img = new ImageView(mContext);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams lin = new LinearLayout.LayoutParams(w, w);

		if (i < 3) {
			lin.setMargins(0, 0, DimensionPixelUtil.dip2px(mContext, 5),
					DimensionPixelUtil.dip2px(mContext, 5));
		} else {
			lin.setMargins(0, 0, DimensionPixelUtil.dip2px(mContext, 5), 0);
		}
		img.setLayoutParams(lin);
		ImageLoaderUtil.setLoadImage(mContext, img, url, url);
		viewGroup.addView(img);
	}

	/**
	 * A null argument is ignored and the previous listener stays. The new listener reaches only
	 * rows bound after this call.
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener listen) {
		if (null != listen) {
			mListener = listen;
		}
	}

	/**
	 * A null array leaves both the data and the views untouched. With skipCount at or below zero,
	 * the given array itself becomes the backing list, so a later append also adds to the caller's
	 * array. Locking on the class object makes the swap or append exclusive across all instances.
	 */
	public void notifyDataSetChanged(int skipCount, JSONArray array) {
		if (null != array) {
			synchronized (MerchandisePingListAdapter.class) {
				if (skipCount <= 0) {
					data = array;
				} else {
					data.addAll(array);
				}
			}

			super.notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's subviews, looked up once at inflation, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		AvatarImageView avatar;
		TextView title;
		TextView price;
		TextView content;
		TextView name;
		TextView time;
		TextView avag;
		RatingBar bar;
		View empty;
		LinearLayout lin;
		LinearLayout lin1;
		LinearLayout lin2;
	}
}
