/*
 * Fills a list with rows built from JSON objects. Each row shows a place (icon, name, visit count)
 * and four experience tiles keyed expUrl, expContent and expId with suffixes 1 to 4.
 * notifyDataSetChanged(start, array) replaces or appends rows. getView binds the header, then
 * bindExpView shows each tile either as an image, when it has a URL, or as text, when it does not.
 * A single listener, a no-op until one is set, goes on the "more" view tagged with poiId and on
 * each tile container tagged with its experience id. Tile sizes are derived from
 * Config.displayWidth.
 */
package com.caltatia.view.adapter;

import android.content.Context;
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
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.RoundImageView;
import com.squareup.picasso.Picasso;

public class SecondPOIExpListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private JSONArray data;
	private OnActionViewClickListener mListener;
	
	public SecondPOIExpListAdapter(Context context) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_secondpoiexp_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.view_secondpoiexp_item_title);
			holder.sub = (TextView) convertView.findViewById(R.id.view_secondpoiexp_item_sub);
			// The place icon is the only avatar view in the row; the four tiles use
			// RoundImageView.
			holder.usericon = (AvatarImageView) convertView.findViewById(R.id.view_secondpoiexp_item_img);
			holder.more = convertView.findViewById(R.id.view_secondpoiexp_item_more);
			View left = convertView.findViewById(R.id.view_secondpoiexp_item_left);
			View center = convertView.findViewById(R.id.view_secondpoiexp_item_center);
			View center2 = convertView.findViewById(R.id.view_secondpoiexp_item_center2);
			View right = convertView.findViewById(R.id.view_secondpoiexp_item_right);
			// The containers are kept because bindExpView tags the whole container and listens on
			// it, not only on its image.
			holder.leftItem = left;
			holder.centerItem = center;
			holder.centerItem2=center2;
			holder.rightItem = right;
			// The four containers reuse one inner layout with the same child ids, so each lookup
			// is scoped to its own container.
			holder.left=(RoundImageView)left.findViewById(R.id.view_expimage_item_img);
			holder.leftTxt=(TextView)left.findViewById(R.id.view_expimage_item_txt);
			holder.center=(RoundImageView)center.findViewById(R.id.view_expimage_item_img);
			holder.center2=(RoundImageView)center2.findViewById(R.id.view_expimage_item_img);
			holder.centerTxt=(TextView)center.findViewById(R.id.view_expimage_item_txt);
			holder.centerTxt2=(TextView)center2.findViewById(R.id.view_expimage_item_txt);
			holder.right=(RoundImageView)right.findViewById(R.id.view_expimage_item_img);
			holder.rightTxt=(TextView)right.findViewById(R.id.view_expimage_item_txt);
			// The left tile gets no margin, while the other three get a 10dp left margin as
			// spacing between tiles.
			setImgSizeLeft(left);
			setImgSize(center);
			setImgSize(center2);
			setImgSize(right);
			convertView.setTag(R.id.tag_holder_view_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder_view_item);
		}
		JSONObject item = (JSONObject) getItem(position);
		String url=item.getString("poiUrl");
		// With an empty url no load is made, and the icon shows the default image.
		if(!TextUtils.isEmpty(url)){
			// The URL doubles as the load's tag.
			setLoadImage(holder.usericon, url,url);
		}else{
			// Cancelling stops a load still pending from the recycled view's earlier row from
			// overwriting the default image.
			Picasso.with(mContext).cancelRequest(holder.usericon);
			holder.usericon.setImageResource(R.drawable.img_indeximage_default);
		}
		holder.title.setText(item.getString("poiName"));
		// getIntValue turns a missing count into 0; a count of 35 shows as 35 followed by the
		// fixed suffix.
		holder.sub.setText(item.getIntValue("poiCount")+"人去过");
		// Here the tag is the poiId string rather than the row object, so the listener must read
		// tags according to which adapter it serves.
		holder.more.setTag(item.getString("poiId"));
		holder.more.setOnClickListener(mListener);
		// Slots 1 to 4 map to left, center, center2 and right.
		bindExpView(item.getString("expUrl1"),item.getString("expContent1"),item.getString("expId1"),holder.leftItem,holder.left,holder.leftTxt);
		bindExpView(item.getString("expUrl2"),item.getString("expContent2"),item.getString("expId2"),holder.centerItem,holder.center,holder.centerTxt);
		bindExpView(item.getString("expUrl3"),item.getString("expContent3"),item.getString("expId3"),holder.centerItem2,holder.center2,holder.centerTxt2);
		bindExpView(item.getString("expUrl4"),item.getString("expContent4"),item.getString("expId4"),holder.rightItem,holder.right,holder.rightTxt);
		return convertView;
	}
	
	private void setImgSizeLeft(View v){
		// Each tile gets a quarter of the screen width minus 78dp, and its height equals its
		// width, giving a square. If dip2px turns 78dp into 234 px on a 1080 px screen, integer
		// division gives (1080 - 234) / 4 = 211 px.
		int width=(Config.displayWidth-DimensionPixelUtil.dip2px(mContext, 78))/4;
		int height=width;
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(width,height);
		v.setLayoutParams(layoutParams);
	}
	
	/**
	 * Same square size as the left tile, plus a 10dp left margin.
	 */
	private void setImgSize(View v){
		int width=(Config.displayWidth-DimensionPixelUtil.dip2px(mContext, 78))/4;
		int height=width;
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(width,height);
		layoutParams.setMargins(DimensionPixelUtil.dip2px(mContext, 10), 0, 0, 0);
		v.setLayoutParams(layoutParams);
	}
	
	/**
	 * No empty check here, so callers must pass a non-empty URL, which getView checks before
	 * calling; images are resized to 300x300.
	 */
	private void setLoadImage(ImageView v, String url, Object tag) {
		Picasso.with(mContext).load(url).placeholder(R.drawable.img_indeximage_default)
						.error(R.drawable.img_indeximage_default).centerInside().tag(tag).resize(300, 300).into(v);
	}
	
	public void setOnActionViewClickListener(OnActionViewClickListener l) {
		if (l != null) {
			mListener = l;
		}
	}
	
	/**
	 * start 0 or less makes the caller's array the data and later calls append to it; a null array
	 * changes nothing and triggers no refresh.
	 */
	public void notifyDataSetChanged(int start, JSONArray array) {
		if (array != null) {
			synchronized (SecondPOIExpListAdapter.class) {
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
	 * Exactly one of the image and the text is visible after this call. For example, an empty
	 * expUrl3 shows expContent3 as text in the center2 tile. The container gets the expId tag and
	 * the click listener in both cases, even when the id is null.
	 */
	private void bindExpView(String url,String con,String expID,View item,RoundImageView img,TextView title){
		if(TextUtils.isEmpty(url)){
			title.setVisibility(View.VISIBLE);
			img.setVisibility(View.GONE);
			title.setText(con);
		}else{
			img.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			// The URL is passed as both the source and the tag argument.
			ImageLoaderUtil.setLoadImage(mContext, img, url, url);
		}
		item.setTag(expID);
		item.setOnClickListener(mListener);
	}
	
	/**
	 * Caches a row's child views; it is stored under the keyed tag when the row is first inflated.
	 */
	class ViewHolder {
		TextView title;
		AvatarImageView usericon;
		TextView sub;
		View more;
		View leftItem;
		View centerItem;
		View centerItem2;
		View rightItem;
		RoundImageView left;
		RoundImageView right;
		RoundImageView center;
		RoundImageView center2;
		TextView leftTxt;
		TextView centerTxt;
		TextView rightTxt;
		TextView centerTxt2;
	}
}
