/*
 * Backs a list of users, each row showing an avatar, name, fan count, a follow button and five
 * experience tiles that each show an image or a text snippet. getView inflates and sizes a row
 * once, caches its subviews in a ViewHolder under a keyed tag, and rebinds from the JSONObject at
 * that position on each call. Rows come in through notifyDataSetChanged(int, JSONArray), while
 * setFollowed edits the isFav flag of matching rows in place and redraws; the follow button's look
 * is derived from isFav each time a row is bound. All clickable parts share mListener and carry
 * their payload in the view tag.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.config.Config;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.RoundImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class IndexTuiMoreListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * User rows as JSONObjects; it starts empty and changes only through notifyDataSetChanged or
	 * the in-place edits of setFollowed.
	 */
	private JSONArray data;
	/**
	 * A no-op listener until one is set; never null, so every setOnClickListener call receives an
	 * object.
	 */
	private OnActionViewClickListener mListener;

	public IndexTuiMoreListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		data = new JSONArray();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Lookups and sizing run only for a freshly inflated row; recycled rows reuse the holder
		// under the same keyed tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_indextui_item_more, parent, false);
			holder.img = (AvatarImageView) convertView.findViewById(R.id.view_indexxq_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.view_indexxq_item_title);
			holder.sub = (TextView) convertView.findViewById(R.id.view_indexxq_item_sub);
			holder.attion = (TextView) convertView.findViewById(R.id.view_indexxq_item_more);
			holder.more = convertView.findViewById(R.id.view_indexxq_item_more);
			View leftView = convertView.findViewById(R.id.view_indexxq_item_left);
			View centerView = convertView.findViewById(R.id.view_indexxq_item_center);
			View centerView2 = convertView.findViewById(R.id.view_indexxq_item_center2);
			View centerView3 = convertView.findViewById(R.id.view_indexxq_item_center3);
			View rightView = convertView.findViewById(R.id.view_indexxq_item_right);
			holder.leftItem = leftView;
			holder.centerItem = centerView;
			holder.centerItem2 = centerView2;
			holder.centerItem3 = centerView3;
			holder.rightItem = rightView;
			holder.left = (RoundImageView) leftView.findViewById(R.id.view_expimage_item_img);
			holder.leftTxt = (TextView) leftView.findViewById(R.id.view_expimage_item_txt);
			holder.center = (RoundImageView) centerView.findViewById(R.id.view_expimage_item_img);
			holder.center2 = (RoundImageView) centerView2.findViewById(R.id.view_expimage_item_img);
			holder.center3 = (RoundImageView) centerView3.findViewById(R.id.view_expimage_item_img);
			holder.centerTxt = (TextView) centerView.findViewById(R.id.view_expimage_item_txt);
			holder.centerTxt2 = (TextView) centerView2.findViewById(R.id.view_expimage_item_txt);
			holder.centerTxt3 = (TextView) centerView3.findViewById(R.id.view_expimage_item_txt);
			holder.right = (RoundImageView) rightView.findViewById(R.id.view_expimage_item_img);
			holder.rightTxt = (TextView) rightView.findViewById(R.id.view_expimage_item_txt);
			// set size
			int width = (Config.displayWidth - DimensionPixelUtil.dip2px(mContext, 80)) / 5;
			// The width is computed once per inflated row: screen width minus 80dp, split five
			// ways, and used for both sides of each square tile. For a 1080 px display where 80dp
			// is 240 px, each tile is (1080 - 240) / 5 = 168 px.
			setImgSize(holder.leftItem, width);
			setImgSize(holder.centerItem, width);
			setImgSize(holder.centerItem2, width);
			setImgSize(holder.centerItem3, width);
			setImgSize(holder.rightItem, width);
			convertView.setTag(R.id.tag_holder_view_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder_view_item);
		}
		JSONObject item = (JSONObject) getItem(position);
		String tagUrl = item.getString("userIcon");
			holder.title.setText(item.getString("userName"));
			holder.sub.setText(item.getIntValue("userFans") + "粉丝");
			// An empty avatar URL makes the avatar INVISIBLE, which keeps its space in the layout.
			if (!TextUtils.isEmpty(tagUrl)) {
				holder.img.setVisibility(View.VISIBLE);
				setLoadImage(holder.img, tagUrl, tagUrl);
			} else {
				holder.img.setVisibility(View.INVISIBLE);
			}
		// Any nonzero isFav counts as followed; a missing key reads as 0, so the button shows as
		// not followed.
		setFollowBtn(item.getIntValue("isFav") != 0, holder.attion);
		// The avatar carries the userId, so a click on it hands the listener that user's id; the
		// more view below carries the whole row object.
		holder.img.setTag(item.getString("userId"));
		holder.img.setOnClickListener(mListener);
		holder.more.setTag(item);
		holder.more.setOnClickListener(mListener);
		// Keys numbered 1 to 5 fill the tiles from left to right; a missing key gives null, which
		// bindExpView shows as empty text with no image.
		bindExpView(item.getString("expId1"), item.getString("expUrl1"), item.getString("expContent1"), holder.leftItem,
				holder.left, holder.leftTxt);
		bindExpView(item.getString("expId2"), item.getString("expUrl2"), item.getString("expContent2"),
				holder.centerItem, holder.center, holder.centerTxt);
		bindExpView(item.getString("expId3"), item.getString("expUrl3"), item.getString("expContent3"),
				holder.centerItem2, holder.center2, holder.centerTxt2);
		bindExpView(item.getString("expId4"), item.getString("expUrl4"), item.getString("expContent4"),
				holder.centerItem3, holder.center3, holder.centerTxt3);
		bindExpView(item.getString("expId5"), item.getString("expUrl5"), item.getString("expContent5"), holder.rightItem,
				holder.right, holder.rightTxt);
		return convertView;
	}

	/**
	 * Sets selected state, label and text colour from one flag, so the three always agree; a null
	 * button is skipped.
	 */
	private void setFollowBtn(boolean selected,TextView followBtn) {
		if(followBtn != null){
			Resources resources = mContext.getResources();
			int color = resources.getColor(selected?R.color.follow_pressed:R.color.follow_normal);
			followBtn.setSelected(selected);
			followBtn.setText(selected?"已关注":"关注");
			followBtn.setTextColor(color);
		}
	}

	public void setOnActionViewClickListener(OnActionViewClickListener listener) {
		if (listener != null) {
			mListener = listener;
		}
	}

	/**
	 * Every tile, the leftmost included, is a w by w square with a 10dp left margin.
	 */
	private void setImgSize(View iv, int w) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
		params.setMargins(DimensionPixelUtil.dip2px(mContext, 10), 0, 0, 0);
		iv.setLayoutParams(params);
	}

	/**
	 * A skipCount of 0 or less makes data the given array itself, so setFollowed's edits also show
	 * in the caller's objects; a positive value appends. A null array changes nothing and triggers
	 * no redraw.
	 */
	public void notifyDataSetChanged(int skipCount, JSONArray array) {
		if (array != null) {
			synchronized (IndexTuiMoreListAdapter.class) {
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
	 * An empty or null image URL shows the text snippet in place of the image, and otherwise the
	 * reverse, so on a recycled row exactly one is visible. The tile is tagged with its experience
	 * id for the listener.
	 */
	private void bindExpView(String expID,String imgUrl,String con,View itemView,RoundImageView target,TextView content) {
		if(TextUtils.isEmpty(imgUrl)){
			content.setVisibility(View.VISIBLE);
			target.setVisibility(View.GONE);
			content.setText(con);
		}else{
			target.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
			setLoadImage(target, imgUrl, imgUrl);
		}
		itemView.setTag(expID);
		itemView.setOnClickListener(mListener);
	}
	
	/**
	 * Same request shape as the avatar load, scaled to 300 by 300, with the URL as the Picasso tag
	 * so requests can be paused or cancelled by URL.
	 */
	private void setLoadImage(ImageView target,String url,Object tag){
		Picasso.with(mContext).load(url).placeholder(R.drawable.img_indeximage_default).error(R.drawable.img_indeximage_default)
		.centerInside().tag(tag).resize(300, 300).into(target);
	}
	
	/**
	 * Marks every row whose userId matches, not just the first, and skips null rows. The flag is
	 * written into the row objects themselves, and the redraw makes setFollowBtn pick it up. A
	 * null or empty userId does nothing and triggers no redraw.
	 */
	public synchronized void setFollowed(String userId,boolean followed){
		if(!TextUtils.isEmpty(userId)){
			synchronized (ExpertUserListAdapter.class) {
				for (Object object : data) {
					JSONObject obj = (JSONObject) object;
					if(obj != null && userId.equals(obj.getString("userId"))){
						obj.put("isFav", followed?1:0);
					}
				}
			}
			super.notifyDataSetChanged();
		}
	}
	
	private RequestCreator setLoadImage(String url,Object tag){
		return Picasso.with(mContext).load(url).tag(tag);
	}

	/**
	 * Subviews found once at inflation; the five tile groups are kept as separate fields in
	 * left-to-right order.
	 */
	class ViewHolder {
		AvatarImageView img;
		TextView title;
		TextView sub;
		TextView attion;
		// view more
		View more;

		// left view
		View leftItem;
		RoundImageView left;
		TextView leftTxt;

		// center view
		View centerItem;
		RoundImageView center;
		TextView centerTxt;

		// center2 view
		View centerItem2;
		RoundImageView center2;
		TextView centerTxt2;

		// center3 view
		View centerItem3;
		RoundImageView center3;
		TextView centerTxt3;

		// right view
		View rightItem;
		RoundImageView right;
		TextView rightTxt;
	}
}
