/*
 * Backs a list of topics, each row showing the topic name, a "more" label with the share count,
 * and up to four experience cards, each half the usable screen width. getView inflates a row once,
 * sizes the four cards with setSize, caches the subviews in a ViewHolder on the row's tag, then on
 * each call hides all cards and binds one per entry of the row's exps array.
 * notifyDataSetChanged(int, JSONArray) replaces or extends the data before redrawing. The more
 * label and every card share mListener and carry an id string in their tag.
 */
package com.caltatia.view.adapter;

import android.content.Context;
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

public class IndexHomeAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Topic rows as JSONObjects; it starts empty so getCount returns 0, and it only changes in
	 * notifyDataSetChanged.
	 */
	private JSONArray data ;
	private LayoutInflater inflater;
	
	/**
	 * A no-op listener until one is set; it is never null, so every setOnClickListener call
	 * receives an object.
	 */
	private OnActionViewClickListener mListener;
	
	public IndexHomeAdapter(Context context) {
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
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder ;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.index_home_item, root,false);
			holder = new ViewHolder();
			View photo1 = convertView.findViewById(R.id.home_item_photo1);
			holder.photo1 = photo1;
			holder.img1 = (ImageView) photo1.findViewById(R.id.home_item_photo);
			holder.name1 = (TextView) photo1.findViewById(R.id.home_item_name);
			holder.info1 = (TextView) photo1.findViewById(R.id.home_item_info);
			View photo2 = convertView.findViewById(R.id.home_item_photo2);
			holder.photo2 = photo2;
			holder.img2 = (ImageView) photo2.findViewById(R.id.home_item_photo);
			holder.name2 = (TextView) photo2.findViewById(R.id.home_item_name);
			holder.info2 = (TextView) photo2.findViewById(R.id.home_item_info);
			
			View photo3= convertView.findViewById(R.id.home_item_photo3);
			holder.photo3 = photo3;
			holder.img3 = (ImageView) photo3.findViewById(R.id.home_item_photo);
			holder.name3 = (TextView) photo3.findViewById(R.id.home_item_name);
			holder.info3 = (TextView) photo3.findViewById(R.id.home_item_info);
			
			View photo4 = convertView.findViewById(R.id.home_item_photo4);
			holder.photo4 = photo4;
			holder.img4 = (ImageView) photo4.findViewById(R.id.home_item_photo);
			holder.name4 = (TextView) photo4.findViewById(R.id.home_item_name);
			holder.info4 = (TextView) photo4.findViewById(R.id.home_item_info);
			
			holder.title = (TextView) convertView.findViewById(R.id.view_home_topic_name);
			holder.more = (TextView) convertView.findViewById(R.id.home_item_more);
			
			// Sizing runs only at inflation; each card index gets its own margins.
			setSize(holder.photo1, holder.img1,1);
			setSize(holder.photo2, holder.img2,2);
			setSize(holder.photo3, holder.img3,3);
			setSize(holder.photo4, holder.img4,4);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject = (JSONObject) data.get(position);
		holder.title.setText(jsonObject.getString("topicName"));
		// Builds the "more N shares" text from expCount, which reads as 0 when missing.
		holder.more.setText("更多"+jsonObject.getIntValue("expCount")+"篇分享");
		// The label's tag is the topic's targetId, which the shared listener reads on click.
		holder.more.setTag(jsonObject.getString("targetId"));
		holder.more.setOnClickListener(mListener);
		JSONArray exps = jsonObject.getJSONArray("exps");
		// All four cards are hidden first so a recycled row that showed more cards than this topic
		// has keeps no stale ones; bindView reveals only the cards it fills.
		holder.photo1.setVisibility(View.INVISIBLE);
		holder.photo2.setVisibility(View.INVISIBLE);
		holder.photo3.setVisibility(View.INVISIBLE);
		holder.photo4.setVisibility(View.INVISIBLE);
		// Each row needs an exps array, since size() is called on it directly. Index 3 and above
		// all go to the fourth card, so with six entries that card is bound three times and ends
		// up showing the sixth.
		for (int i = 0; i < exps.size(); i++) {
			if(i == 0){
				bindView(holder.photo1,holder.img1, holder.name1, holder.info1, (JSONObject) exps.get(i));
			}else if (i == 1){
				bindView(holder.photo2,holder.img2, holder.name2, holder.info2, (JSONObject) exps.get(i));
			}else if (i == 2){
				bindView(holder.photo3,holder.img3, holder.name3, holder.info3, (JSONObject) exps.get(i));
			}else{
				bindView(holder.photo4,holder.img4,holder.name4, holder.info4, (JSONObject) exps.get(i));
			}
		}
		return convertView;
	}
	
	/**
	 * Loads the image through ImageLoaderUtil with the URL as key, fills title and description,
	 * tags the card with its expId and only then makes it visible.
	 */
	private void bindView(View view,ImageView iv,TextView name,TextView info,JSONObject obj){
		ImageLoaderUtil.setLoadImage(mContext,obj.getString("url"),obj.getString("url")).into(iv);
		name.setText(obj.getString("title"));
		info.setText(obj.getString("desc"));
		view.setTag(obj.getString("expId"));
		view.setOnClickListener(mListener);
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each card is (display width - 25dp) / 2 wide, with a square image of that width. For a 1080
	 * px display where 25dp is 75 px, that is (1080 - 75) / 2 = 502 px. Cards 1 and 3 get a 5dp
	 * right margin, cards 3 and 4 a 3dp top margin, and card 2 none.
	 */
	private void setSize(View iv,ImageView img,int index){
		int width = (Config.displayWidth - DimensionPixelUtil.dip2px(mContext, 25))/2;
		LinearLayout.LayoutParams viewparams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		if(index ==1){
			viewparams.setMargins(0, 0, DimensionPixelUtil.dip2px(mContext, 5), 0);
		}else if (index == 3){
			viewparams.setMargins(0, DimensionPixelUtil.dip2px(mContext, 3), DimensionPixelUtil.dip2px(mContext, 5), 0);
		}else if (index == 4){
			viewparams.setMargins(0, DimensionPixelUtil.dip2px(mContext, 3), 0, 0);
		}
		iv.setLayoutParams(viewparams);
		img.setLayoutParams(params);
	}
	
	/**
	 * Null is ignored; rows already bound keep the old listener until they are rebound.
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener listener){
		if(listener != null){
			mListener = listener;
		}
	}
	
	/**
	 * A skipCount of 0 or less makes data the given array itself; a positive value appends to it.
	 * A null array changes nothing and triggers no redraw.
	 */
	public void notifyDataSetChanged(int skipCount,JSONArray array) {
		if(array != null){
			synchronized (IndexHomeAdapter.class) {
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
	 * Subviews found once at inflation, so a recycled row is rebound without new lookups.
	 */
	class ViewHolder{
		TextView title;
		TextView more;
		TextView name1;
		TextView name2;
		TextView name3;
		TextView name4;
		TextView info1;
		TextView info2;
		TextView info3;
		TextView info4;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		View photo1;
		View photo2;
		View photo3;
		View photo4;
	}
}
