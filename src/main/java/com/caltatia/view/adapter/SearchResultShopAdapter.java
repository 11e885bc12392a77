/*
 * Supplies a shop search result list with a fixed count of two rows. Each row is bound to the same
 * constant image, title, rating and description text whatever its position. Rows are recycled
 * through a ViewHolder kept in the view's tag, and the image goes through ImageLoaderUtil with the
 * URL passed as both of its last two arguments.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.customview.RoundImageView;

public class SearchResultShopAdapter extends BaseAdapter{

	private Context mContext;
	private JSONArray data;
	
	private LayoutInflater inflater;
	private OnActionViewClickListener mListener;
	
	public SearchResultShopAdapter(Context context) {
		mContext = context;
		data = new JSONArray();
		inflater = LayoutInflater.from(context);
		
		mListener = new OnActionViewClickListener(){
			@Override
			public void onClick(View v){
				
			}
		};
	}
	
	@Override
	public int getCount() {
		// Fixed at two, independent of the contents of data.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the constant 1 for every position.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		
		ViewHolder holder;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.view_srearch_result_shop_item, root, false);
			holder = new ViewHolder();
			holder.img = (RoundImageView) convertView.findViewById(R.id.shop_biz_img);
			holder.title = (TextView) convertView.findViewById(R.id.shop_biz_title);
			holder.ping = (TextView) convertView.findViewById(R.id.shop_biz_ping);
			holder.info = (TextView) convertView.findViewById(R.id.shop_biz_info);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String iconUrl = "http://images.example/UzcnlMr1aMkiNqTt7czQlpcXtenqloTktYrzTdeU.jpg";
		ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img, iconUrl, iconUrl);
		holder.title.setText("ce shi");
		holder.ping.setText("9.7分");
		holder.info.setText("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		return convertView;
	}
	
	/**
	 * Null is ignored, keeping the current listener.
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener listener){
		if (listener != null) {
			this.mListener = listener;
		}
	}
	
	/**
	 * skipCount <= 0 stores the given array itself as data, while a positive skipCount appends to
	 * it. A null array changes nothing and triggers no refresh. The row count stays at two either
	 * way.
	 */
	public void notifyDataSetChanged(int skipCount, JSONArray array) {
		if (array != null) {

			synchronized (SearchResultShopAdapter.class) {
				if (skipCount <= 0) {
					data = array;
				} else {
					data.addAll(array);
				}
			}
			super.notifyDataSetChanged();
		}
	}
	
	class ViewHolder {
		RoundImageView img;
		TextView title;
		TextView ping;
		TextView info;

	}

}
