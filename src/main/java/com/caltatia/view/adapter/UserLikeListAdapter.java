/*
 * Renders a list of TagExpList entries, each a tag header (image, name and count with a fixed
 * label) above up to three experience slots: left, centre and right. Rows are replaced or appended
 * through notifyDataSetChanged(int, List). Every clickable part shares one
 * OnActionViewClickListener. The "more" view carries the Tag as its view tag and each filled slot
 * carries its Experience, so the listener tells them apart by tag. The listener starts as a no-op
 * until setOnActionViewClickListener supplies one.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.data.Experience;
import com.caltatia.data.Tag;
import com.caltatia.data.TagExpList;
import com.caltatia.view.customview.RoundImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class UserLikeListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<TagExpList> data;
	private OnActionViewClickListener mListener;

	public UserLikeListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		data = new ArrayList<TagExpList>();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_indexxq_item, parent, false);

			holder.img = (ImageView) convertView.findViewById(R.id.view_indexxq_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.view_indexxq_item_title);
			holder.sub = (TextView) convertView.findViewById(R.id.view_indexxq_item_sub);
			holder.more = convertView.findViewById(R.id.view_indexxq_item_more);

			// The three slots reuse the same child ids, so each image and text view is looked up
			// inside its own slot view rather than from the row.
			View leftView = convertView.findViewById(R.id.view_indexxq_item_left);
			View centerView = convertView.findViewById(R.id.view_indexxq_item_center);
			View rightView = convertView.findViewById(R.id.view_indexxq_item_right);

			holder.leftItem = leftView;
			holder.centerItem = centerView;
			holder.rightItem = rightView;

			holder.left = (RoundImageView) leftView.findViewById(R.id.view_expimage_item_img);
			holder.leftTxt = (TextView) leftView.findViewById(R.id.view_expimage_item_txt);

			holder.center = (RoundImageView) centerView.findViewById(R.id.view_expimage_item_img);
			holder.centerTxt = (TextView) centerView.findViewById(R.id.view_expimage_item_txt);

			holder.right = (RoundImageView) rightView.findViewById(R.id.view_expimage_item_img);
			holder.rightTxt = (TextView) rightView.findViewById(R.id.view_expimage_item_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TagExpList tagExp = (TagExpList) getItem(position);
		Tag xqTag = tagExp.getTag();
		// With no Tag, the header falls back to the URL string "default", an empty title and a
		// count of 0, whatever count the entry holds.
		String tagUrl = (xqTag != null ? xqTag.getTagUrl() : "default");
		String title = (xqTag != null ? xqTag.getTagName() : "");
		int sub = xqTag != null ? tagExp.getTagCount() : 0;
		// The header image uses the bare request from the two-argument setLoadImage, with no
		// placeholder or resize, unlike the slot images.
		setLoadImage(tagUrl, tagExp).into(holder.img);
		holder.title.setText(title);
		holder.sub.setText(sub + "心得");
		// The Tag, possibly null, rides on the more view so the shared listener can tell which tag
		// was chosen.
		holder.more.setTag(xqTag);
		holder.more.setOnClickListener(mListener);

		bindExpView(tagExp.getExp1(), holder.leftItem, holder.left, holder.leftTxt);
		bindExpView(tagExp.getExp2(), holder.centerItem, holder.center, holder.centerTxt);
		bindExpView(tagExp.getExp3(), holder.rightItem, holder.right, holder.rightTxt);
		return convertView;
	}

	public void setOnActionViewClickListener(OnActionViewClickListener l) {
		if (l != null) {
			this.mListener = l;
		}
	}

	/**
	 * A reflash of zero or less makes the adapter hold the caller's list, and a positive value
	 * appends to the current one. A null list is ignored and no redraw happens.
	 */
	public void notifyDataSetChanged(int reflash, List<TagExpList> data) {
		if (data != null) {
			if (reflash <= 0) {
				this.data = data;
			} else {
				this.data.addAll(data);
			}
			super.notifyDataSetChanged();
		}
	}

	/**
	 * An empty slot is made INVISIBLE rather than GONE, so it still takes up its space in the row.
	 * A filled slot shows its text when it has no image URL, and its image otherwise. It is tagged
	 * with its Experience for the shared listener.
	 */
	private void bindExpView(Experience xqExp, View itemView, RoundImageView target, TextView content) {
		if (xqExp == null) {
			itemView.setVisibility(View.INVISIBLE);
		} else {
			itemView.setVisibility(View.VISIBLE);
			String url = xqExp.getImgUrl();
			if (TextUtils.isEmpty(url)) {
				content.setVisibility(View.VISIBLE);
				target.setVisibility(View.GONE);
				content.setText(xqExp.getContent());
			} else {
				target.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				setLoadImage(target, url, xqExp);
			}
			itemView.setTag(xqExp);
			itemView.setOnClickListener(mListener);
		}
	}

	private void setLoadImage(ImageView target, String url, Object tag) {
		// Slot images are resized to 400x400 and centred inside, with the default index drawable
		// as placeholder and error image, and the request is tagged with the Experience.
		Picasso.with(mContext).load(url).placeholder(R.drawable.img_indeximage_default).error(R.drawable.img_indeximage_default).centerInside().tag(tag).resize(400, 400).into(target);
	}

	private RequestCreator setLoadImage(String url, Object tag) {
		return Picasso.with(mContext).load(url).tag(tag);
	}

	class ViewHolder {
		ImageView img;
		TextView title;
		TextView sub;
		View more;
		RoundImageView left;
		RoundImageView center;
		RoundImageView right;
		TextView leftTxt;
		TextView centerTxt;
		TextView rightTxt;
		View leftItem;
		View centerItem;
		View rightItem;
	}
}
