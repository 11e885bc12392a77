/*
 * Backs a list in which each row shows a tag heading with an icon and a post count, plus four
 * preview tiles that each show either an image or a text snippet. getView inflates a row once,
 * caches its subviews in a ViewHolder stored under a keyed tag, and on every call rebinds them
 * from the JSONObject at that position. Rows arrive through notifyDataSetChanged(int, JSONArray),
 * which either replaces or extends the shared array before redrawing. The more button and each
 * tile get the current mListener and carry their payload in the view tag, so one listener handles
 * every click by reading that tag.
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
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.RoundImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class HomeLikeListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Rows as JSONObjects; it starts empty so getCount returns 0 before the first load, and it is
	 * only swapped or extended in notifyDataSetChanged.
	 */
	private JSONArray data;
	/**
	 * Starts as a no-op listener and is never set to null, so the setOnClickListener calls in
	 * getView and bindExpView always receive an object.
	 */
	private OnActionViewClickListener mListener;
	public HomeLikeListAdapter (Context context){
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
		ViewHolder holder ;
		// Lookups and sizing run only for a freshly inflated row; a recycled row reuses its holder
		// and keeps the layout params already set.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_indexxq_item, parent, false);
			holder.img = (AvatarImageView) convertView.findViewById(R.id.view_indexxq_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.view_indexxq_item_title);
			holder.sub = (TextView) convertView.findViewById(R.id.view_indexxq_item_sub);
			holder.more = convertView.findViewById(R.id.view_indexxq_item_more);
			View leftView =convertView.findViewById(R.id.view_indexxq_item_left);
			View centerView =convertView.findViewById(R.id.view_indexxq_item_center);
			View centerView2 =convertView.findViewById(R.id.view_indexxq_item_center2);
			View rightView =convertView.findViewById(R.id.view_indexxq_item_right);
			holder.leftItem = leftView;
			holder.centerItem = centerView;
			holder.centerItem2 = centerView2;
			holder.rightItem = rightView;
			holder.left = (RoundImageView) leftView.findViewById(R.id.view_expimage_item_img);
			holder.leftTxt = (TextView) leftView.findViewById(R.id.view_expimage_item_txt);
			holder.center = (RoundImageView) centerView.findViewById(R.id.view_expimage_item_img);
			holder.center2 = (RoundImageView) centerView2.findViewById(R.id.view_expimage_item_img);
			holder.centerTxt = (TextView) centerView.findViewById(R.id.view_expimage_item_txt);
			holder.centerTxt2 = (TextView) centerView2.findViewById(R.id.view_expimage_item_txt);
			holder.right = (RoundImageView) rightView.findViewById(R.id.view_expimage_item_img);
			holder.rightTxt = (TextView) rightView.findViewById(R.id.view_expimage_item_txt);
			setImgSizeLeft(leftView);
			setImgSize(centerView);
			setImgSize(centerView2);
			setImgSize(rightView);
			// A keyed tag leaves the view's plain tag free; the else branch must read the same key
			// or it gets null back.
			convertView.setTag(R.id.tag_holder_view_item,holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder_view_item);
		}
		JSONObject item = (JSONObject) getItem(position);
		final String tagUrl = item.getString("tagUrl");
		// The first row is a fixed "latest" heading: it hides the tag icon and the count line,
		// whatever the item holds.
		if(position == 0){
			holder.title.setText("最新发布");
			holder.img.setVisibility(View.GONE);
			holder.sub.setVisibility(View.GONE);
		}else{
			holder.sub.setVisibility(View.VISIBLE);
			holder.title.setText(item.getString("tagName"));
			// getIntValue yields 0 when tagCount is missing, so the line then reads 0 followed by
			// the suffix.
			holder.sub.setText(item.getIntValue("tagCount")+"篇心得");
			if(!TextUtils.isEmpty(tagUrl)){
				holder.img.setVisibility(View.VISIBLE);
				setLoadImage(holder.img, tagUrl, tagUrl);
			}else{
				// INVISIBLE rather than GONE keeps the icon's space in the layout.
				holder.img.setVisibility(View.INVISIBLE);
			}
		}
		// The more button carries the whole row object, while the tiles carry only an id string,
		// so the listener must tell them apart by tag type or by view.
		holder.more.setTag(item);
		holder.more.setOnClickListener(mListener);
		// The four tiles read keys numbered 1 to 4 from the same item; a missing key gives null,
		// which bindExpView treats as no image and shows as empty text.
		bindExpView(
				item.getString("expId1"), item.getString("expUrl1"), item.getString("expContent1"),
				holder.leftItem,holder.left,holder.leftTxt);
		bindExpView(
				item.getString("expId2"), item.getString("expUrl2"), item.getString("expContent2"),
				holder.centerItem,holder.center,holder.centerTxt);
		bindExpView(
				item.getString("expId3"), item.getString("expUrl3"), item.getString("expContent3"),
				holder.centerItem2,holder.center2,holder.centerTxt2);
		bindExpView(
				item.getString("expId4"), item.getString("expUrl4"), item.getString("expContent4"),
				holder.rightItem,holder.right,holder.rightTxt);
		return convertView;
	}
	
	/**
	 * Null is ignored and the previous listener stays. Rows already bound keep the old listener
	 * until getView binds them again.
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener listener){
		if(listener != null){
			mListener = listener;
		}
	}
	
	/**
	 * Each tile is a square a quarter of the screen width minus 70dp. For a 1080 px display where
	 * 70dp is 210 px, that is (1080 - 210) / 4 = 217 px. The left tile gets no margin; setImgSize
	 * adds a 10dp left gap to the others.
	 */
	private void setImgSizeLeft(View iv){
		int width = (Config.displayWidth - DimensionPixelUtil.dip2px(mContext, (float) 70))/4;
		int height = width;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		iv.setLayoutParams(params);
	}
	
	private void setImgSize(View iv){
		int width = (Config.displayWidth - DimensionPixelUtil.dip2px(mContext, (float) 70))/4;
		int height = width;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.setMargins(DimensionPixelUtil.dip2px(mContext, 10), 0, 0, 0);
		iv.setLayoutParams(params);
	}

	/**
	 * A skipCount of 0 or less makes data the given array itself, so later in-place edits are
	 * shared with the caller; a positive value appends, as for the next page. A null array changes
	 * nothing and triggers no redraw.
	 */
	public void notifyDataSetChanged(int skipCount,JSONArray array) {
		if(array != null){
			synchronized (HomeLikeListAdapter.class) {
				if(skipCount <=0){
					data = array;
				}else{
					data.addAll(array);
				}
			}
			super.notifyDataSetChanged();
		}
	}
	
	/**
	 * An empty or null image URL shows the text snippet in place of the image, and otherwise the
	 * reverse, so on a recycled row exactly one of the two is visible. The tile's tag is the
	 * experience id, possibly null, which the listener reads on click.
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
	 * Placeholder and error share one drawable; images are scaled to 160 by 160, and the URL
	 * serves as the Picasso tag so requests can be paused or cancelled by URL.
	 */
	private void setLoadImage(ImageView target,String url,Object tag){
		Picasso.with(mContext).load(url).placeholder(R.drawable.img_indeximage_default).error(R.drawable.img_indeximage_default)
		.centerInside()
		.tag(tag).resize(160, 160).into(target);
	}
	private RequestCreator setLoadImage(String url,Object tag){
		return Picasso.with(mContext).load(url).tag(tag);
	}
	
	/**
	 * Holds the subviews found once at inflation, so rebinding a row needs no further
	 * findViewById.
	 */
	class ViewHolder{
		AvatarImageView img;
		TextView title;
		TextView sub;
		//view  more
		View more;
		
		//left view
		View leftItem;
		RoundImageView left;
		TextView leftTxt;
		
		//center view
		View centerItem;
		RoundImageView center;
		TextView centerTxt;
		
		//center2 view
		View centerItem2;
		RoundImageView center2;
		TextView centerTxt2;
		
		//right view
		View rightItem;
		RoundImageView right;
		TextView rightTxt;
	}
}
