/*
 * Binds goods rows with an image, title, current and struck-through original price and a pay
 * marker, one JSON object per row. Each bind hands the row container the current listener and tags
 * it with the row's JSONObject, so a click can read the tapped item. The image is the first entry
 * of the object's albums array. Rows are loaded through notifyDataSetChanged(int, JSONArray),
 * which replaces or appends and always redraws.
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

public class MerchandiseInfoServiceAdapter extends BaseAdapter {

	private Context mContext;
	
	private JSONArray tagList;
	
	private LayoutInflater inflater;
	
	private OnActionViewClickListener mListener;
	
	public MerchandiseInfoServiceAdapter(Context context) {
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
			
			holder.img = (ImageView) convertView.findViewById(R.id.merchandise_info_service_img);
			holder.title = (TextView) convertView.findViewById(R.id.merchandise_info_service_title);
			holder.current = (TextView) convertView.findViewById(R.id.merchandise_info_service_currentprice);
			holder.price = (TextView) convertView.findViewById(R.id.merchandise_info_service_price);
			holder.toPay = (TextView) convertView.findViewById(R.id.merchandise_to_pay);
			holder.rel = convertView.findViewById(R.id.view_merchandise_info_service_rel);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		JSONObject jsonObject = tagList.getJSONObject(position);
		
		// Re-set on every bind because a recycled container still holds the previous position's
		// object.
		holder.rel.setOnClickListener(mListener);
		holder.rel.setTag(jsonObject);
		
		// A unit suffix is appended, e.g. currentPrice "9.9" is shown as "9.9元".
		holder.current.setText(jsonObject.getString("currentPrice") + "元");
		holder.price.setText(jsonObject.getString("price") + "元");
		holder.price.getPaint().setAntiAlias(true);
		
		// The pay marker hides when isPay is 0, which getIntValue also yields when the key is
		// absent; any other value shows it.
		holder.toPay.setVisibility(jsonObject.getIntValue("isPay") == 0 ? View.GONE : View.VISIBLE);
		
		// Replaces the paint's flags with anti-aliasing plus strike-through so the original price
		// appears crossed out.
		holder.price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.title.setText(jsonObject.getString("title"));
		
		// "albums" must be present. img is shown when there is an album and hidden otherwise,
		// so recycled rows do not keep the old picture.
		JSONArray arr = jsonObject.getJSONArray("albums");
		if (arr.size() > 0) {
			holder.img.setVisibility(View.VISIBLE);
			
			// 加载图片
			ImageLoaderUtil.setLoadImage(mContext, holder.img, 
					arr.getString(0), 
					arr.getString(0));
		}
		else {
			holder.img.setVisibility(View.GONE);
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
		// tagList is recreated if null; a null array keeps rows but still redraws, skip 0 or less
		// adopts the caller's array, larger skip appends.
		if (this.tagList == null) {
			this.tagList = new JSONArray();
		}
		
		if (array != null) {
			synchronized (MerchandiseInfoServiceAdapter.class) {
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
		
		TextView toPay;
		
		View rel;
	}

}
