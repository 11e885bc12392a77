/*
 * Shows a single list of category rows from a JSON array and reports the tapped row and its label
 * to an OnSelectListener. The int type decides which JSON key holds the label: "categoryName" for
 * INDEX_BBS, "name" for INDEX_MERCHANT, INDEX_USERED_CATEGORY and INDEX_ACTIVITY_CATEGORY, and
 * "tagName" for any other value. The list is built either by init(JSONArray,int) or by the
 * merchant and kind category callbacks, which keep the current type.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.KindCategoryListener;
import com.caltatia.domain.moudle.listener.MerchantCategoryListener;
import com.caltatia.view.adapter.TextAdapter;

public class ViewLeft extends RelativeLayout implements MerchantCategoryListener, KindCategoryListener{
	public static final int INDEX_MERCHANT=1;
	/**经验贴*/
	public static final int INDEX_BBS=9;
	/**适用于二手市场获取分类数据的时候*/
	public static final int INDEX_USERED_CATEGORY=11;
	/**适用于活动寻人的分类*/
	public static final int INDEX_ACTIVITY_CATEGORY=13;
	public static final int INDEX_OTHER=12;
	private ListView mListView;
	private String mDistance;
	private OnSelectListener mOnSelectListener;

	private TextAdapter adapter;

	public interface OnSelectListener {
		void getValue(JSONObject distance,String showText);
	}
	
	private Context mContext;
	private int type;
	/**
	 * Label of the last tapped or preselected row; it stays empty until either happens.
	 */
	private String showText="";
	
	/**
	 * Every constructor sets mContext, which init(JSONArray,int) and the category
	 * callbacks rely on.
	 */
	public ViewLeft(Context context) {
		super(context);
		mContext=context;
	}
	
	
	/**
	 * The only constructor that sets type. The others leave it at 0, which matches none of the
	 * constants and so falls to the "tagName" case until init(JSONArray,int) runs.
	 */
	public ViewLeft(Context context,int type) {
		super(context);
		mContext=context;
		this.type = type;
	}
	
	public ViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	public ViewLeft(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
	}
	
	public String getShowText() {
		return showText;
	}
 	
	public void init(JSONArray array,int type){
		this.type= type;
		init(mContext, array);
	}
	
	private void init(Context context, final JSONArray array){
		mContext=context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the list layout becomes a child of this view; hide() takes it
		// out again through removeAllViews.
		inflater.inflate(R.layout.view_distance, this, true);
		setBackgroundColor(getResources().getColor(R.color.white));
		mListView = (ListView) findViewById(R.id.listView);

	    adapter = new TextAdapter(context, array, R.drawable.choose_item_right,R.drawable.choose_eara_item_selector,type);
		adapter.setTextSize(17);
		
		if (mDistance!=null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				String currentValue="";
				if (type ==INDEX_MERCHANT) {
					currentValue = jsonObject.getString("name");
				}else if (type==INDEX_BBS) {
					currentValue = jsonObject.getString("categoryName");
					adapter.setSelectedPositionNoNotify(i);
				}else if (type==INDEX_USERED_CATEGORY){
					currentValue = jsonObject.getString("name");
				}else if (type==INDEX_ACTIVITY_CATEGORY) {
					currentValue = jsonObject.getString("name");
				}else{
					currentValue = jsonObject.getString("tagName");
				}
				
				if (currentValue.equals(mDistance)){
					adapter.setSelectedPositionNoNotify(i);
					showText=currentValue;
					break;
				}
			}
		}
		
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// With no listener set, a tap leaves showText unchanged.
				if (mOnSelectListener != null) {
					JSONObject obj = array.getJSONObject(position);
					if (type ==INDEX_MERCHANT) {
						showText=obj.getString("name");
					}else if (type ==INDEX_BBS) {
						showText=obj.getString("categoryName");
					}else if (type ==INDEX_USERED_CATEGORY) {
						showText=obj.getString("name");
					}else if (type==INDEX_ACTIVITY_CATEGORY) {
						showText=obj.getString("name");
					}else{
						showText= obj.getString("tagName");
					}
					mOnSelectListener.getValue(obj,showText);
				}

			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
	
	public void hide(){
		removeAllViews();
	}


	@Override
	public void onMerchantCategory(JSONArray categorys) {
		init(mContext, categorys);
	}


	@Override
	public void onKindCategory(JSONArray kinds) {
		init(mContext, kinds);
	}

}
