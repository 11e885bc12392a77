/*
 * Shows goods rows with an image, title, current price and struck-through original price, one JSON
 * object per row. Each bind gives the row container the current listener and tags it with the
 * row's JSONObject, so a click can identify the item. The image comes from the first entry of the
 * object's albums array. Rows are loaded through notifyDataSetChanged(int, JSONArray), which also
 * redraws when no array is passed.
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

/**
 * 限时好货列表
 */
public class HomeYouhuiListAdapter extends BaseAdapter {

	private Context mContext;
	
	private JSONArray tagList;
	
	private LayoutInflater inflater;
	
	private OnActionViewClickListener mListener;
	
	public HomeYouhuiListAdapter(Context context) {
		this.mContext = context;
		this.tagList = new JSONArray();
		this.inflater = LayoutInflater.from(mContext);
		this.mListener = new OnActionViewClickListener() {
			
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_merchandise_info_service_item, parent, false);
			holder = new ViewHolder();
			
			holder.img = (ImageView)convertView.findViewById(R.id.merchandise_info_service_img);
			holder.title   = (TextView)convertView.findViewById(R.id.merchandise_info_service_title);
			holder.current = (TextView)convertView.findViewById(R.id.merchandise_info_service_currentprice);
			holder.price   = (TextView)convertView.findViewById(R.id.merchandise_info_service_price);
			holder.rel	   = convertView.findViewById(R.id.view_merchandise_info_service_rel);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		JSONObject jsonObject = tagList.getJSONObject(position);
		
		// Set on every bind because recycled containers still carry the previous row's object.
		holder.rel.setOnClickListener(mListener);
		holder.rel.setTag(jsonObject);
		
		// Prices are shown as the raw strings from the JSON, with no unit added.
		holder.current.setText(jsonObject.getString("currentPrice"));
		holder.price.setText(jsonObject.getString("price"));
		holder.price.getPaint().setAntiAlias(true);
		holder.price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
		holder.title.setText(jsonObject.getString("title"));
		
		// Only albums[0] is loaded; an empty array clears the drawable so a recycled row does not
		// keep the previous picture.
		JSONArray arr = jsonObject.getJSONArray("albums");
		if (arr.size() > 0) {
			// 加载图片
			ImageLoaderUtil.setLoadImage(mContext, holder.img, 
					arr.getString(0), 
					arr.getString(0));
		}
		else {
			holder.img.setImageDrawable(null);
		}
		
		return convertView;
	}

	public void setOnActionViewClickListener(OnActionViewClickListener l) {
		if (l != null) {
			this.mListener = l;
		}
	}
	
	/**
	 * 刷新数据
	 * @param skip
	 * @param array
	 */
	public void notifyDataSetChanged(int skip, JSONArray array) {
		// tagList is recreated if null so getCount stays usable; unlike the other adapters here,
		// the redraw below runs even when array is null.
		if (this.tagList == null) {
			this.tagList = new JSONArray();
		}
		
		if (array != null) {
			synchronized (HomeYouhuiListAdapter.class) {
				// skip of 0 or less adopts the caller's array as tagList; larger values append,
				// under a lock shared by all instances.
				if (skip <= 0) {
					this.tagList = array;
				}
				else {
					this.tagList.addAll(array);
				}
			}
		}
		super.notifyDataSetChanged();
	}
	
	class ViewHolder {

		ImageView img;
		
		TextView title;
		
		TextView current;
		
		TextView price;
		
		View rel;
	}

}
