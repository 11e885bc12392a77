/*
 * Binds a fixed-length-looking list of service shortcuts, each row an inflated item layout with an
 * image, a title and a subtitle. Positions 0 to 4 always show fixed drawables and fixed text, so
 * for them the backing JSONArray only decides whether the row exists. From position 5 on, the
 * icon, title and description come from the JSON object at that index. Callers fill the array
 * through notifyDataSetChanged(int, JSONArray), which replaces or extends it and then asks the
 * attached view to redraw.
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

public class HomeHotServiceAdapter extends BaseAdapter {

	private Context mContext;
	
	/**
	 * Backing rows; getCount reports its size, so the five fixed rows appear only when it holds at
	 * least five entries.
	 */
	private JSONArray data;
	
	private LayoutInflater inflater;
	
	private OnActionViewClickListener mListener;
	
	public HomeHotServiceAdapter(Context context) {
		this.mContext = context;
		this.data = new JSONArray();
		this.inflater = LayoutInflater.from(context);
		// No-op default so the field is never null before a caller installs a listener.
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
		// Child views are looked up once per inflated row and kept in a ViewHolder tag, so
		// recycled rows skip findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_home_hot_service_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.view_home_hot_service_img);
			holder.title = (TextView)convertView.findViewById(R.id.view_home_hot_service_title);
			holder.sub = (TextView)convertView.findViewById(R.id.view_home_hot_service_sub);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position == 0) {
			holder.img.setImageResource(R.drawable.category_babyimg);
			holder.title.setText("萌宝萌照");
			holder.sub.setText("定格宝宝成长瞬间");
		}
		else if (position == 1) {
			holder.img.setImageResource(R.drawable.category_thing);
			holder.title.setText("好物推荐");
			holder.sub.setText("万千妈妈晒货专区");
		}
		else if (position == 2) {
			holder.img.setImageResource(R.drawable.category_usered);
			holder.title.setText("二手闲置");
			holder.sub.setText("省空间还赚钱");
		}
		else if (position == 3) {
			holder.img.setImageResource(R.drawable.category_activity);
			holder.title.setText("活动邀约");
			holder.sub.setText("周末去哪不用愁");
		}
		else if (position == 4) {
			holder.img.setImageResource(R.drawable.category_ask);
			holder.title.setText("求助问答");
			holder.sub.setText("有问题不落空");
		}
		else {
			JSONObject jsonObject = data.getJSONObject(position);
			// The local drawable is set before the loader call, so a recycled row starts from a
			// fixed picture rather than the one it showed last.
			holder.img.setImageResource(R.drawable.category_ask);
			ImageLoaderUtil.setLoadImage(mContext, holder.img, jsonObject.getString("targetIcon"), jsonObject.getString("targetIcon"));
			holder.title.setText(jsonObject.getString("targetTitle"));
			holder.sub.setText(jsonObject.getString("description"));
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
	 * @param skipCount 当前条数
	 * @param array 数据列表
	 */
	public void notifyDataSetChanged(int skipCount, JSONArray array) {
		// A null array is ignored and no redraw is requested. A skipCount of 0 or less makes data
		// the caller's own array; anything larger appends, e.g. 10 rows then skipCount 10 with 5
		// more gives getCount 15. The lock is the class object, shared by every instance.
		if (array != null) {
			synchronized (HomeHotServiceAdapter.class) {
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
		
		TextView title;
		
		TextView sub;
	}

}
