/*
 * Lists key and value pairs, one JSON object per row, each shown as two text views. The whole list
 * is swapped through notifyDataSetChanged(JSONArray), with null turning into an empty list, and
 * then redrawn.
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
 * 商品详情的信息内容列表
 */
public class MerchandiseInfoServiceInfoListAdapter extends BaseAdapter {

	private Context mContext;
	
	private JSONArray tagList;
	
	private LayoutInflater inflater;
	
	public MerchandiseInfoServiceInfoListAdapter(Context context) {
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
			convertView = inflater.inflate(R.layout.view_merchandise_info_service_info_item, parent, false);
			holder = new ViewHolder();
			
			holder.key = (TextView)convertView.findViewById(R.id.view_merchandise_info_service_key);
			holder.value = (TextView)convertView.findViewById(R.id.view_merchandise_info_servcie_value);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject item = tagList.getJSONObject(position);
		
		// The separator is added here, e.g. key "Age" and value "3-6" show as "Age: " beside
		// "3-6".
		holder.key.setText(item.getString("key") + ": ");
		holder.value.setText(item.getString("value"));
		
		return convertView;
	}
	
	/**
	 * <pre>
	 * 刷新
	 * </pre>
	 * @param data data is null, new empty array
	 */
	public void notifyDataSetChanged(JSONArray data) {
		// Always a full replacement with the caller's array, never an append; null yields an empty
		// array so getCount returns 0 instead of failing.
		tagList = data != null ? data : new JSONArray();
		
		super.notifyDataSetChanged();
	}

	class ViewHolder {

		TextView key;
		
		TextView value;
	}

}
