/*
 * Lists merchants from JSON, one row each with a logo, name, star score, category label and
 * distance. With center true, each element wraps a "merchant" object and the label is the first
 * entry of that object's categories array. With center false, the element is the merchant and the
 * label is the name passed to the constructor. Both paths read an optional top-level "distance"
 * and hand off to bindView, which shows it in meters or kilometers.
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
import java.util.Iterator;

public class SenondPlantAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private JSONArray data;
	private String name="";
	private String area="";
	private boolean center;
	private OnActionViewClickListener mListener;
	/**
	 * name becomes the label for every row when center is false.
	 */
	public SenondPlantAdapter(Context ctx,String name,boolean center) {
		super();
		this.mContext = ctx;
		this.name=name;
		this.center=center;
		data=new JSONArray();
		inflater = LayoutInflater.from(ctx);
		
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
		 final ViewHolder holder;
		  if (convertView == null) {
		   convertView = inflater.inflate(R.layout.view_secondplant_item, root, false);
		   holder=new ViewHolder();
		   holder.img=(RoundImageView)convertView.findViewById(R.id.plant_img);
		   holder.title=(TextView)convertView.findViewById(R.id.plant_title);
		   holder.ping=(TextView)convertView.findViewById(R.id.plant_ping);
		   holder.address=(TextView)convertView.findViewById(R.id.plant_address);
		   holder.mark=(TextView)convertView.findViewById(R.id.plant_mark);
		   holder.miles=(TextView)convertView.findViewById(R.id.plant_miles);
		   convertView.setTag(holder);
		  } else {
		   holder=(ViewHolder)convertView.getTag();
		  }
		  // When the element has no "distance" key, the value stays 0 and shows as 0.00 with the
		  // meter suffix.
		  double meter = 0;
		  if(center){
			  JSONObject jsonObject=data.getJSONObject(position);
			  JSONObject merchantObj=jsonObject.getJSONObject("merchant");
			  if(jsonObject.containsKey("distance")){
				  meter = jsonObject.getDouble("distance");
			  }
			  String categories="";
			  // The merchant object must carry a categories array; an empty array leaves the label
			  // empty.
			  JSONArray objs=merchantObj.getJSONArray("categories");
			  Iterator<Object> it=objs.iterator();
			  // only the first category is shown
			  if(it.hasNext()){
				// Entries must be JSON objects for this cast to succeed.
				JSONObject  obj=(JSONObject)it.next();
				categories+=obj.getString("categoryName");
			  }
			  bindView(holder,merchantObj,meter,categories); 
		  }else{
			  JSONObject  jsonObject=data.getJSONObject(position);
			  if(jsonObject.containsKey("distance")){
				  meter = jsonObject.getDouble("distance"); 
			  }
			  bindView(holder,jsonObject,meter,name); 
		  }
		  return convertView;
	}
	
	/**
	 * Takes distance in kilometers: it is shown in meters when it is at most 1 and in kilometers
	 * above that.
	 */
	private void bindView(ViewHolder holder,JSONObject jsonObject,double distance,String categorName){
		  setLoadImage(holder.img, jsonObject.getString("merchantLogo"), jsonObject.getString("merchantLogo"));
		  holder.title.setText(jsonObject.getString("merchantName"));
		  holder.ping.setText(jsonObject.getIntValue("stars")+"分");
		  holder.mark.setText(categorName);
		  // The pattern prints at least one integer digit and always two decimals.
		  DecimalFormat df = new DecimalFormat("######0.00");
		  String distanceText = "";
		  // 0.35 becomes 350.00 with the meter suffix, exactly 1 becomes 1000.00 meters, and 2.5
		  // becomes 2.50 with the kilometer suffix.
		  if (distance <= 1) {
				double fentime = distance * 1000;
				distanceText = df.format(fentime) + "米";
		  } else {
				distanceText = df.format(distance) + "千米";
		  }
		  holder.miles.setText(distanceText);
	}

	class ViewHolder {
		  RoundImageView img;
		  TextView title;
		  TextView ping;
		  TextView address;
		  TextView mark;
		  TextView miles;
		 }
	
	/**
	 * An empty URL shows the banner image instead of loading; images are not resized.
	 */
	private void setLoadImage(ImageView v, String url, Object tag) {
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(mContext).load(url).placeholder(R.drawable.img_indeximage_banner)
			.error(R.drawable.img_indeximage_banner).tag(tag).into(v);
		} else {
			// Cancelling keeps a load pending from the recycled view's earlier row from replacing
			// the banner image later.
			Picasso.with(mContext).cancelRequest(v);
			v.setImageResource(R.drawable.img_indeximage_banner);
		}
	}
	
	public void setOnActionViewClickListener(OnActionViewClickListener l) {
		if (l != null) {
			mListener = l;
		}
	}
	
	/**
	 * Stores the area name and redraws every visible row.
	 */
	public void setAreaName(String areaName){
		this.area=areaName;
		this.notifyDataSetChanged();
	}
	
	/**
	 * start 0 or less makes the caller's array the data and a positive start appends to it; a null
	 * array skips the refresh.
	 */
	public void notifyDataSetChanged(int start, JSONArray array) {
		if (array != null) {
			synchronized (SenondPlantAdapter.class) {
				if (start <= 0) {
					data = array;
				} else {
					data.addAll(array);
				}
			}
			super.notifyDataSetChanged();
		}
	}
}
