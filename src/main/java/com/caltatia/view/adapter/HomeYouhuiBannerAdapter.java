/*
 * Supplies banner pages, one inflated item holding a single image per JSON entry, loaded from that
 * entry's iconUrl. The backing array is filled through notifyDataSetChanged(int, JSONArray), which
 * replaces or appends entries and triggers a redraw. Views are cached per row in a ViewHolder tag.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.ImageLoaderUtil;

/**
 * 限时好货 banner
 */
public class HomeYouhuiBannerAdapter extends BaseAdapter {

	private Context mContext;
	
	private JSONArray data;
	
	private LayoutInflater inflater;
	
	private OnActionViewClickListener mListener;
	
	public HomeYouhuiBannerAdapter(Context context) {
		this.mContext = context;
		this.data = new JSONArray();
		this.inflater = LayoutInflater.from(context);
		this.mListener = new OnActionViewClickListener() {
			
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_home_youhui_banner_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.view_home_youhui_banner_img);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		JSONObject jsonObject = data.getJSONObject(position);
		
		// The URL is read on every bind, so a recycled item always requests the current position's
		// image; it is passed as both URL arguments.
		String url = jsonObject.getString("iconUrl");
		ImageLoaderUtil.setLoadImage(mContext, holder.img, url, url);
		
		return convertView;
	}
	
	public void setOnActionViewClickListener(OnActionViewClickListener l) {
		if (l != null) {
			this.mListener = l;
		}
	}

	/**
	 * 刷新数据
	 * @param skipCount 当前条数
	 * @param array 数据列表
	 */
	public void notifyDataSetChanged(int skipCount, JSONArray array) {
		// Null array leaves data unchanged without a redraw; skipCount of 0 or less adopts the
		// caller's array, larger values append, e.g. 3 banners then 2 more gives 5 pages.
		if (array != null) {
			synchronized (HomeYouhuiBannerAdapter.class) {
				if (skipCount <= 0) {	//首次加载数据
					data = array;
				}
				else {
					data.addAll(array);
				}
			}
			super.notifyDataSetChanged();
		}
	}
	
	class ViewHolder {

		ImageView img;
	}

}
