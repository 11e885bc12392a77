/*
 * Renders each JSON object of a list as a card with a wide photo over a fixed background image,
 * title, address, optional distance, remaining count, time range, current and struck-through old
 * price, and an age-range text. The card's photo size is derived from Config.displayWidth when a
 * row is first inflated. Each bind attaches the current listener to the row's clickable container
 * and stores the row's JSONObject as that container's tag, so the listener can read which item was
 * tapped. Data arrives through notifyDataSetChanged(int, JSONArray), which replaces or appends
 * rows.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.config.Config;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.StringUtils;

/**
 * 首页的各项列表的Adapter
 */
public class HomeListViewAdapter extends BaseAdapter {

	private Context mContext;

	private JSONArray data;
	
	private LayoutInflater mInflater;

	/**
	 * No-op default; setOnActionViewClickListener ignores null, so this field is never null when
	 * getView attaches it.
	 */
	private OnActionViewClickListener mListener;

	public HomeListViewAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		data = new JSONArray();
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

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_home_special,
					parent, false);
			convertView.setDrawingCacheEnabled(false);
			holder.lin = convertView.findViewById(R.id.special_home_lin);
			holder.title = (TextView) convertView
					.findViewById(R.id.special_title);
			holder.photo = (ImageView) convertView.findViewById(R.id.special_img);
			holder.photo_bg = (ImageView) convertView.findViewById(R.id.special_img_bg);
			holder.name = (TextView) convertView.findViewById(R.id.special_name);
			holder.time = (TextView) convertView.findViewById(R.id.special_time);
			holder.look = (TextView) convertView.findViewById(R.id.special_num);
			holder.distance = (TextView) convertView.findViewById(R.id.special_distance);
			holder.price = (TextView) convertView.findViewById(R.id.special_price);
			holder.old = (TextView) convertView.findViewById(R.id.special_old_price);
			holder.baby = (TextView) convertView.findViewById(R.id.special_babytime);
			// Size is fixed per inflated row: width is display width minus dip2px(20), height is
			// half of that; e.g. displayWidth 1080 with dip2px(20) returning 60 gives 1020 by 510.
			int p_wigth = Config.displayWidth - DimensionPixelUtil.dip2px(mContext, 20);
			int p_hight = p_wigth / 2;
			FrameLayout.LayoutParams margin = new FrameLayout.LayoutParams(p_wigth, p_hight);
			// Left, top and right margins of dip2px(10), bottom 0; the one LayoutParams object
			// goes to both photo_bg and photo so the two images stack at the same size and spot.
			margin.setMargins(
					DimensionPixelUtil.dip2px(mContext, 10),
					DimensionPixelUtil.dip2px(mContext, 10),
					DimensionPixelUtil.dip2px(mContext, 10), 0);
			holder.photo_bg.setLayoutParams(margin);
			holder.photo_bg.setImageResource(R.drawable.home_special_img_bg);
			holder.photo.setLayoutParams(margin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		JSONObject jsonObject = data.getJSONObject(position);
		
		holder.name.setText(jsonObject.getString("address"));
		// Distance shows only when the key exists with a non-null value; INVISIBLE keeps its
		// space, and both branches run so a recycled row never keeps a stale distance.
		if(jsonObject.containsKey("distance") && jsonObject.getString("distance") != null){
			holder.distance.setVisibility(View.VISIBLE);
			double mi = jsonObject.getDouble("distance");
			String distance = StringUtils.getMeter(mi);
			holder.distance.setText(distance);
		}else{
			holder.distance.setVisibility(View.INVISIBLE);
		}
		holder.title.setText(jsonObject.getString("title"));
		holder.look.setText("剩余" + jsonObject.getIntValue("count") + "份");
		holder.time.setText("活动时间:" + jsonObject.getString("startTime") + " - " + jsonObject.getString("endTime"));
		holder.price.setText(jsonObject.getFloat("currentPrice") + "元");
		holder.old.setText(jsonObject.getFloat("price") + "元");
		holder.baby.setText(jsonObject.getString("range"));
		holder.old.getPaint().setAntiAlias(true);
		// setFlags replaces the paint's whole flag set with anti-aliasing plus strike-through,
		// marking the old price as crossed out.
		holder.old.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		
		// 加载图片
		ImageLoaderUtil.setLoadImage(mContext, holder.photo, jsonObject.getString("imgUrl"), jsonObject.getString("imgUrl"));
		
		// Listener and tag are set on every bind because a recycled row's container still holds
		// the previous position's object.
		holder.lin.setOnClickListener(this.mListener);
		holder.lin.setTag(jsonObject);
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
		// Null array means no change and no redraw; skipCount 0 or less swaps in the caller's
		// array, otherwise rows are appended under a lock on the class object.
		if (array != null) {
			synchronized (HomeListViewAdapter.class) {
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
		
		public View lin;
		
		public TextView title;
		
		public TextView text;
		
		public ImageView photo;
		
		public ImageView photo_bg;
		
		public TextView time;
		
		public TextView name;
		
		public TextView look;
		
		public TextView distance;
		
		public TextView price;
		
		public TextView old;
		
		public TextView baby;
	}

}
