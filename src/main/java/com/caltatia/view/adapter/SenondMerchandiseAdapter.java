/*
 * Lists brands from JSON, one row each with a logo, name, star score and content text. The center
 * flag set at construction decides where a row's fields are read from: with true, the nested
 * "brand" object of each element; with false, the element itself. Rows come in through
 * notifyDataSetChanged(start, array), which replaces the list for start 0 or less and appends
 * otherwise.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.view.customview.RoundImageView;
import com.squareup.picasso.Picasso;

public class SenondMerchandiseAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private JSONArray data;
	private OnActionViewClickListener mListener;
	private boolean center;
	
	public SenondMerchandiseAdapter(Context ctx,boolean center) {
		super();
		this.mContext = ctx;
		this.center=center;
		data=new JSONArray();
		inflater = LayoutInflater.from(ctx);
		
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
		 final ViewHolder holder;
		  if (convertView == null) {
		   convertView = inflater.inflate(R.layout.view_secondmerchandise_item, root, false);
		   holder=new ViewHolder();
		   holder.img=(RoundImageView)convertView.findViewById(R.id.plant_img);
		   holder.title=(TextView)convertView.findViewById(R.id.plant_title);
		   holder.ping=(TextView)convertView.findViewById(R.id.plant_ping);
		   holder.address=(TextView)convertView.findViewById(R.id.plant_address);
		   // The plain tag is used here, so getTag() in the recycled branch returns this holder.
		   convertView.setTag(holder);
		  } else {
		   holder=(ViewHolder)convertView.getTag();
		  }
		  JSONObject jsonObject=null;
		  // With center true, each element must hold a "brand" object; getJSONObject returns null
		  // when it is missing, and the reads below would then throw.
		  if(center){
			   JSONObject obj=data.getJSONObject(position);
			   jsonObject=obj.getJSONObject("brand");  
		  }else{
			  jsonObject=data.getJSONObject(position);
		  }
		  // The logo URL is both the image source and the Picasso tag.
		  setLoadImage(holder.img, jsonObject.getString("logoUrl"), jsonObject.getString("logoUrl"));
		  holder.title.setText(jsonObject.getString("name"));
		  // getIntValue turns a missing score into 0, which shows as 0 followed by the suffix.
		  holder.ping.setText(jsonObject.getIntValue("stars")+"分");
		  holder.address.setText(jsonObject.getString("content"));
		  
		   return convertView;
	}

	class ViewHolder {
		  RoundImageView img;
		  TextView title;
		  TextView ping;
		  TextView address;
		 }
	
	private void setLoadImage(ImageView v, String url, Object tag) {
		// An empty url skips the load, and the view shows the placeholder image. Images here are not
		// resized.
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(mContext).load(url).placeholder(R.drawable.img_indeximage_banner)
			.error(R.drawable.img_indeximage_banner).tag(tag).into(v);
		} else {
			// Cancelling stops a load still pending from the recycled view's earlier row from
			// overwriting the banner image.
			Picasso.with(mContext).cancelRequest(v);
			v.setImageResource(R.drawable.img_indeximage_banner);
		}
	}
	
	/**
	 * A null listener is ignored and the current one is kept.
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener l) {
		if (l != null) {
			mListener = l;
		}
	}
	
	/**
	 * start 0 or less makes the caller's array the data, and a positive start appends; a null
	 * array skips both the update and the refresh.
	 */
	public void notifyDataSetChanged(int start, JSONArray array) {
		if (array != null) {
			synchronized (SenondMerchandiseAdapter.class) {
				if (start <= 0) {
					data = array;
				} else {
					data.addAll(array);
				}
			}
			super.notifyDataSetChanged();
		}
	}
}
