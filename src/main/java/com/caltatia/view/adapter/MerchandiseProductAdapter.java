/*
 * Shows product entries from a fastjson array in recycled rows. Each row has a title, a current
 * price and a struck-through original price, both suffixed with the yuan unit, a pay marker driven
 * by "isPay", and the first album image. Pages load through notifyDataSetChanged(int, JSONArray):
 * a skip of zero or less replaces the list, and a positive skip appends to it.
 * setOnActionViewClickListener replaces the no-op default listener, ignoring null.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.ImageLoaderUtil;

public class MerchandiseProductAdapter extends BaseAdapter{

	
	private Context mContext;
	private LayoutInflater inflater;
	private JSONArray tagList;
	
	private OnActionViewClickListener mListener;
	
	public MerchandiseProductAdapter(Context context){
		mContext = context;
		tagList = new JSONArray();
		inflater = LayoutInflater.from(mContext);
		
		mListener = new OnActionViewClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}
	
	@Override
	public int getCount() {
		return tagList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder = null;
		if(convertView == null) {
			
			convertView = inflater.inflate(R.layout.view_merchandise_info_service_item, root, false);
			holder = new ViewHolder();
			
			holder.img = (ImageView) convertView.findViewById(R.id.merchandise_info_service_img);
			
			holder.title = (TextView) convertView.findViewById(R.id.merchandise_info_service_title);
			
			holder.current = (TextView) convertView.findViewById(R.id.merchandise_info_service_currentprice);
			
			holder.price = (TextView) convertView.findViewById(R.id.merchandise_info_service_price);
			
			holder.toPay = (TextView) convertView.findViewById(R.id.merchandise_to_pay);
			
			holder.rel = convertView.findViewById(R.id.view_merchandise_info_service_rel);
			
			convertView.setTag(holder);	
		}else{
			
			holder = (ViewHolder)convertView.getTag();	
		}
		
		JSONObject jsonObject = tagList.getJSONObject(position);
		holder.current.setText(jsonObject.getString("currentPrice")+"元");
		
		// Only an isPay value of 0 hides the marker. A missing key also reads as 0 through
		// getIntValue, and any other value shows it.
		holder.toPay.setVisibility(jsonObject.getIntValue("isPay") == 0? View.GONE:View.VISIBLE);
		
		holder.price.setText(jsonObject.getString("price")+"元");
		holder.price.getPaint().setAntiAlias(true);
		// setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing,
		// which draws the original price crossed out. It is applied on every bind, so recycled
		// rows keep the style.
		holder.price.getPaint().setFlags (Paint. STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		
		holder.title.setText(jsonObject.getString("title"));
		
		JSONArray albums = jsonObject.getJSONArray("albums");
		
		// The image is shown and loaded only for a non-empty album. Otherwise the view is hidden.
		if(albums != null && albums.size()>0){
			
			holder.img.setVisibility(View.VISIBLE);
			
			ImageLoaderUtil.setLoadImage(mContext, holder.img,albums.getString(0),albums.getString(0));
			
		}else{
			
			holder.img.setVisibility(View.GONE);
		}
		
		return convertView;
	}


/**
 * Caches the row's subviews found at inflation. Recycled rows get it back through the view tag.
 */
class ViewHolder{
		ImageView img;
		TextView current;
		TextView price;
		TextView title;
		View rel;
		TextView toPay;
	}


public void setOnActionViewClickListener(OnActionViewClickListener listen){
	
	if(null != listen){
		mListener = listen;
	}
}

	/**
	 * A skip of zero or less makes array itself the backing list. A positive skip appends its
	 * elements to the current list. The lazy creation above covers the case where tagList is null
	 * before an append.
	 */
	public void notifyDataSetChanged(int skip,JSONArray array){
		
		if(tagList == null){
			tagList = new JSONArray();
		}
		
		synchronized (MerchandiseProductAdapter.class) {
			if(skip<=0){
				tagList = array;
			}else{
				tagList.addAll(array);
			}
		}
		super.notifyDataSetChanged();
	}

}
