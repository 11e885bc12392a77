/*
 * Binds a JSON array of merchants or brands to rows showing an icon, title, star rating, area,
 * category and distance. The list is filled through notifyDataSetChanged(skipCount, array), which
 * replaces it or appends a page, and getView reads each entry with getJSONObject. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.view.customview.RoundImageView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

public class MoreHotMerchantAndBrandAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing list; it starts empty and changes only through notifyDataSetChanged(int, JSONArray).
	 */
	private JSONArray data;

	private LayoutInflater inflater;

	private OnActionViewClickListener mListener;

	public MoreHotMerchantAndBrandAdapter(Context context) {
		mContext = context;
		data = new JSONArray();
		inflater = LayoutInflater.from(context);

		mListener = new OnActionViewClickListener() {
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
	public View getView(int position, View convertView, ViewGroup root) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_secondplant_item,
					root, false);
			holder = new ViewHolder();
			holder.img = (RoundImageView) convertView
					.findViewById(R.id.plant_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.plant_title);
			holder.ping = (TextView) convertView.findViewById(R.id.plant_ping);
			holder.address = (TextView) convertView
					.findViewById(R.id.plant_address);
			holder.mark = (TextView) convertView.findViewById(R.id.plant_mark);
			holder.miles = (TextView) convertView
					.findViewById(R.id.plant_miles);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject = data.getJSONObject(position);
		// The icon URL serves as both the image source and the Picasso tag.
		setLoadImage(holder.img, jsonObject.getString("targetIcon"),
				jsonObject.getString("targetIcon"));
		holder.title.setText(jsonObject.getString("targetTitle"));
		// The rating is the integer stars value followed by a fixed suffix, so 4 becomes "4分".
		holder.ping.setText(jsonObject.getIntValue("stars") + "分");
		String eara = jsonObject.getString("areaName");
		// Only the second comma-separated piece is shown; for example, "A,B,C" shows "B". Without
		// a comma, the address text is cleared.
		if (!TextUtils.isEmpty(eara) && eara.contains(",")) {
			String strs[] = eara.split(",");
			holder.address.setText(strs[1]);
		} else {
			holder.address.setText("");
		}
		holder.mark.setText(jsonObject.getString("categoryName"));
		String distance = "";
		// This pattern always prints two decimals and at least one integer digit, so 0.5 prints
		// "0.50".
		DecimalFormat df = new DecimalFormat("######0.00");
		// Without a "distance" key, the miles text is cleared.
		if (jsonObject.containsKey("distance")) {
			double meter = jsonObject.getDouble("distance");
			// Distance is in kilometres, and values of 1 or less are shown in metres: 0.35 gives
			// "350.00米", while 2.5 gives "2.50千米".
			if (meter <= 1) {
				distance = df.format(meter * 1000) + "米";
			} else {
				distance = df.format(meter) + "千米";
			}
			holder.miles.setText(distance);
		} else {
			holder.miles.setText("");
		}
		return convertView;
	}

	private void setLoadImage(ImageView target, String url, Object key) {
		// A null or empty url cancels any Picasso load still pending for the recycled target, so
		// that load cannot overwrite the default banner set next.
		if(!TextUtils.isEmpty(url)){
		Picasso.with(mContext).load(url).placeholder(R.drawable.img_indeximage_banner)
				.error(R.drawable.img_indeximage_banner).tag(key).into(target);
		} else {
			Picasso.with(mContext).cancelRequest(target);
			target.setImageResource(R.drawable.img_indeximage_banner);
		}
	}

	public void setOnActionViewClickListener(OnActionViewClickListener listener) {
		if (listener != null) {
			this.mListener = listener;
		}
	}

	/**
	 * skipCount <= 0 stores the given array itself, while a positive skipCount appends to the
	 * current list. A null array changes nothing and does not refresh.
	 */
	public void notifyDataSetChanged(int skipCount, JSONArray array) {
		if (array != null) {

			synchronized (MoreHotMerchantAndBrandAdapter.class) {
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
		TextView address;
		TextView mark;
		TextView miles;
	}

}
