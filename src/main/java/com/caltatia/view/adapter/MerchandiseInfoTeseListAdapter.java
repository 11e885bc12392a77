/*
 * Binds a fastjson array of tag objects to list rows, each showing an icon loaded from the
 * object's "icon" string and its "name" text. Callers replace the whole array through
 * notifyDataSetChanged(JSONArray), which substitutes an empty array for null, so getCount and
 * getView always have a list to read. removeItem edits the current array in place. Rows reuse
 * their inflated views through a ViewHolder stored in the row's tag.
 */
package com.caltatia.view.adapter;

import android.content.Context;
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

public class MerchandiseInfoTeseListAdapter extends BaseAdapter{

	
	private Context mContext;
	private LayoutInflater inflater;
	private JSONArray tagList;
	
	public MerchandiseInfoTeseListAdapter(Context context){
		mContext = context;
		tagList = new JSONArray();
		inflater = LayoutInflater.from(mContext);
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
		// A null convertView means a fresh row that must be inflated and have its subviews looked
		// up once. A recycled row gets its cached holder back from the tag instead.
		ViewHolder holder = null;
		if(convertView == null) {
			
			convertView = inflater.inflate(R.layout.view_merchandise_info_tese_item, root, false);
			holder = new ViewHolder();
			
			holder.img = (ImageView) convertView.findViewById(R.id.view_merchandise_info_tese_img);
			
			holder.name = (TextView) convertView.findViewById(R.id.view_merchandise_info_tese_name);
			
			convertView.setTag(holder);	
		}else{
			
			holder = (ViewHolder)convertView.getTag();	
		}
		
		JSONObject item = tagList.getJSONObject(position);
		
		ImageLoaderUtil.setLoadImage(mContext, holder.img, item.getString("icon"), item.getString("icon"));
		
		holder.name.setText(item.getString("name"));
		
		return convertView;
	}

	
	class ViewHolder{
		ImageView img;
		TextView name;
	}
	/**
	 * 移除指定item
	 * @param entry
	 */
	public void removeItem(JSONObject entry) {
		if (null != entry) {

			// An entry is removed only while more than one item remains, so this method never
			// empties the list. The refresh below still runs when entry is null or nothing was
			// removed.
			if (getCount() > 1) {
				tagList.remove(entry);
			}
		}
		notifyDataSetChanged();
	}
	
	public void notifyDataSetChanged(JSONArray data){
		
		tagList = (data == null? new JSONArray():data);
		
		super.notifyDataSetChanged();
	}
	
}
