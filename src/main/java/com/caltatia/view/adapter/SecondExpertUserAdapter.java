/*
 * Fills a list with rows built from JSON objects. Each row shows a group heading and four user
 * tiles, numbered 1 to 4, and each tile has an avatar, a name and a fan count. Rows arrive through
 * notifyDataSetChanged(start, array), which replaces the list when start is 0 or less and appends
 * to it otherwise. getView then binds the heading and the tiles from numbered keys. One listener,
 * a no-op until setOnActionViewClickListener supplies another, is attached to the "more" view and
 * to every avatar. The handler tells clicks apart by the clicked view's tag: the whole row object
 * for "more", a user id for an avatar.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.view.customview.AvatarImageView;
import com.squareup.picasso.Picasso;

public class SecondExpertUserAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the row objects read by getCount, getItem and getView; notifyDataSetChanged(int,
	 * JSONArray) replaces it or appends to it.
	 */
	private JSONArray data;
	/**
	 * Starts as a no-op so getView can attach it before any caller has set a listener.
	 */
	private OnActionViewClickListener mListener;
	
	public SecondExpertUserAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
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
		// Views are inflated and looked up only when no recycled row is passed in; a recycled row
		// reuses the holder stored in its tag, so each row view does its lookups once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_secondexpertuser_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.view_secondexpertuser_item_title);
			holder.vip = (ImageView) convertView.findViewById(R.id.view_secondexpertuser_item_vip);
			holder.more = convertView.findViewById(R.id.view_secondexpertuser_item_more);
			// The four tile containers share one inner layout and so have the same child ids,
			// which is why each lookup below is scoped to its container; searching from
			// convertView would return the first tile's views every time.
			View leftView = convertView.findViewById(R.id.view_secondexpertuser_item_left);
			View centerView = convertView.findViewById(R.id.view_secondexpertuser_item_center);
			View centerView2 = convertView.findViewById(R.id.view_secondexpertuser_item_center2);
			View rightView = convertView.findViewById(R.id.view_secondexpertuser_item_right);
			holder.left=(AvatarImageView)leftView.findViewById(R.id.view_userimage_item_img);
			holder.leftTitle=(TextView)leftView.findViewById(R.id.view_userimage_item_title);
			holder.leftSub=(TextView)leftView.findViewById(R.id.view_userimage_item_sub);
			
			holder.center=(AvatarImageView)centerView.findViewById(R.id.view_userimage_item_img);
			holder.centerTitle=(TextView)centerView.findViewById(R.id.view_userimage_item_title);
			holder.centerSub=(TextView)centerView.findViewById(R.id.view_userimage_item_sub);
			
			holder.center2=(AvatarImageView)centerView2.findViewById(R.id.view_userimage_item_img);
			holder.centerTitle2=(TextView)centerView2.findViewById(R.id.view_userimage_item_title);
			holder.centerSub2=(TextView)centerView2.findViewById(R.id.view_userimage_item_sub);
			
			holder.right=(AvatarImageView)rightView.findViewById(R.id.view_userimage_item_img);
			holder.rightTitle=(TextView)rightView.findViewById(R.id.view_userimage_item_title);
			holder.rightSub=(TextView)rightView.findViewById(R.id.view_userimage_item_sub);
			// The badge is sized once at inflation because its layout params stay with the
			// recycled view.
			setImgSize(holder.title,holder.vip);
			// The holder is stored under a keyed tag, and it must be read back with the same key.
			convertView.setTag(R.id.tag_holder_view_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder_view_item);
		}
		// Each element must be a JSONObject, or this cast throws.
		JSONObject item = (JSONObject) getItem(position);
		holder.title.setText(item.getString("expertName"));
		// The whole row object rides on the "more" view so the shared listener can read the
		// group's data from the tag.
		holder.more.setTag(item);
		holder.more.setOnClickListener(mListener);
		// Slots 1 to 4 map to left, center, center2 and right in that order; getIntValue turns a
		// missing fan count into 0.
		bindUserView(holder.left,holder.leftTitle,holder.leftSub,item,item.getString("userIcon1"),
				     item.getString("userName1"),item.getIntValue("userFans1"),item.getString("userId1"));
		bindUserView(holder.center,holder.centerTitle,holder.centerSub,item,item.getString("userIcon2"),
			     item.getString("userName2"),item.getIntValue("userFans2"),item.getString("userId2"));
		bindUserView(holder.center2,holder.centerTitle2,holder.centerSub2,item,item.getString("userIcon3"),
			     item.getString("userName3"),item.getIntValue("userFans3"),item.getString("userId3"));
		bindUserView(holder.right,holder.rightTitle,holder.rightSub,item,item.getString("userIcon4"),
			     item.getString("userName4"),item.getIntValue("userFans4"),item.getString("userId4"));
		return convertView;
	}
	
	/**
	 * Gives the badge a height 20 px less than one line of the title text and centers it
	 * vertically; with a 60 px line height the badge is 40 px tall and its width wraps its
	 * content. The params type assumes the badge sits in a LinearLayout.
	 */
	private void setImgSize(TextView tv,ImageView im){
		int height=tv.getLineHeight();
		android.widget.LinearLayout.LayoutParams layoutParams=new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, height-20);
		layoutParams.gravity=Gravity.CENTER_VERTICAL;
		im.setLayoutParams(layoutParams);
	}
	
	/**
	 * Binds one tile and puts the user id in the avatar's tag for the shared listener. Nothing is
	 * bound when the object is null.
	 */
	private void bindUserView(AvatarImageView img,TextView title,TextView sub,JSONObject jsonObject,String url,String tit,int fans,String userID){
		if(jsonObject!=null){
			setLoadImage(img, url, jsonObject);
			title.setText(tit);
			// A count of 12 shows as 12 followed by the fixed suffix.
			sub.setText(fans+"粉丝");
			img.setTag(userID);
			img.setOnClickListener(mListener);
		}
	}
	
	/**
	 * A null argument is ignored and the current listener is kept, so mListener is never null.
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener l) {
		if (l != null) {
			mListener = l;
		}
	}
	
	/**
	 * With start 0 and a 10-element array the list shows 10 rows; a later call with start 10 and
	 * 10 more elements gives 20. The caller's array itself becomes data, so later appends add to
	 * that same array. The lock is on the class object and is therefore shared by all instances. A
	 * null array changes nothing and triggers no refresh.
	 */
	public void notifyDataSetChanged(int start, JSONArray array) {
		if (array != null) {
			synchronized (SecondExpertUserAdapter.class) {
				if (start <= 0) {
					data = array;
				} else {
					data.addAll(array);
				}
			}
			super.notifyDataSetChanged();
		}
	}
	
	/**
	 * The row object is passed as the Picasso tag, which groups these loads for pausing or
	 * cancelling by that tag; images are resized to 260x260 and fitted with centerInside.
	 */
	private void setLoadImage(ImageView v, String url, Object tag) {
		// An empty url skips the load and shows the default image.
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(mContext).load(url).placeholder(R.drawable.img_indeximage_default)
			.error(R.drawable.img_indeximage_default).centerInside().tag(tag).resize(260, 260).into(v);
		} else {
			// A recycled view may still have a load pending from its previous row; cancelling it
			// keeps that load from replacing the default image later.
			Picasso.with(mContext).cancelRequest(v);
			v.setImageResource(R.drawable.img_indeximage_default);
		}
	}
	
	
	/**
	 * Caches the child views of one row view; it is created only when a row view is inflated.
	 */
	class ViewHolder {
		TextView title;
		ImageView vip;
		View more;
		AvatarImageView left;
		AvatarImageView center;
		AvatarImageView center2;
		AvatarImageView right;
		TextView leftTitle;
		TextView leftSub;
		TextView centerTitle;
		TextView centerSub;
		TextView centerTitle2;
		TextView centerSub2;
		TextView rightTitle;
		TextView rightSub;
	}
}
