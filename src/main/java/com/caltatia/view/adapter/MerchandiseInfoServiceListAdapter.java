/*
 * Binds service rows showing title, introduction, a shared category label and a price, one JSON
 * object per row. The label is one string for all rows, set only through the three-argument
 * notifyDataSetChanged. Rows can be replaced, appended, or removed one at a time through
 * removeItem.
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
import com.alibaba.fastjson.JSONObject;

/**
 * 商品详情的服务列表
 */
public class MerchandiseInfoServiceListAdapter extends BaseAdapter {

	private Context mContext;
	
	private JSONArray tagList;
	
	private LayoutInflater inflater;
	
	/**
	 * One label for every row; stays empty until the three-argument overload supplies a value.
	 */
	private String categies = "";
	
	public MerchandiseInfoServiceListAdapter(Context context) {
		this.mContext = context;
		this.tagList = new JSONArray();
		this.inflater = LayoutInflater.from(mContext);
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
			convertView = inflater.inflate(R.layout.view_merchandise_info_service_list_item, parent, false);
			holder = new ViewHolder();
			
			holder.title   = (TextView)convertView.findViewById(R.id.view_merchandise_info_service_title);
			holder.content = (TextView)convertView.findViewById(R.id.view_merchandise_info_service_content);
			holder.fenlei  = (TextView)convertView.findViewById(R.id.view_merchandise_info_service_fenlei);
			holder.price   = (TextView)convertView.findViewById(R.id.view_merchandise_info_service_price);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		JSONObject jsonObject = tagList.getJSONObject(position);
		
		holder.title.setText(jsonObject.getString("title"));
		holder.content.setText(jsonObject.getString("introduction"));
		// Every row gets the same category text, prefixed with "# ".
		holder.fenlei.setText("# " + categies);
		// getDoubleValue gives 0 for a missing price, so such rows read "0.0" after the currency
		// sign.
		holder.price.setText("\uffe5 " + jsonObject.getDoubleValue("price"));
		
		return convertView;
	}

	public void removeItem(JSONObject obj) {
		// Removal happens only while more than one row exists, so this method never empties the
		// list; the redraw runs in every case.
		if (obj != null && getCount() > 1) {
			tagList.remove(obj);
		}
		
		notifyDataSetChanged();
	}
	
	public void notifyDataSetChanged(int skipCount, JSONArray array) {
		if (array != null) {
			synchronized (MerchandiseInfoServiceListAdapter.class) {
				if (skipCount <= 0) {	//首次加载数据
					tagList = array;
				}
				else {
					tagList.addAll(array);
				}
			}
			super.notifyDataSetChanged();
		}
	}
	
	public void notifyDataSetChanged(int skipCount, JSONArray array, String categiesStr) {
		if (array != null) {
			synchronized (MerchandiseInfoServiceListAdapter.class) {
				if (skipCount <= 0) {	//首次加载数据
					tagList = array;
				}
				else {
					tagList.addAll(array);
				}
			}
			
			// The label changes only when array is non-null, together with the rows it belongs to.
			categies = categiesStr;

			super.notifyDataSetChanged();
		}
	}
	
	class ViewHolder {

		TextView title;
		
		TextView content;
		
		TextView fenlei;
		
		TextView price;
	}

}
