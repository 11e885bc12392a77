/*
 * Builds a two-column picker for areas or for second-hand/ask categories: the left list holds the
 * top-level groups and the right list holds the entries under the chosen group. The constructor
 * requests data by type, and the matching callback adds "all" entries and calls init. Each tap on
 * the left builds a new child list, clears the views and calls init again, so the whole layout is
 * rebuilt while tEaraPosition keeps the left highlight. A tap on the right stores both positions
 * in poi and reports the entry, the group name and the entry's label.
 */
package com.caltatia.view.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.AreaListener;
import com.caltatia.domain.moudle.listener.SecondCategoryListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.PublishService;
import com.caltatia.view.adapter.TextAdapter;

import java.util.HashMap;
import java.util.Map;

public class ViewMiddle extends LinearLayout implements ViewBaseAction, AreaListener,SecondCategoryListListener{
	public static final int	ADDRESS=0;
	public static final int USERED_CATEGORY=1;
	public static final int INDEX_ASK_CATEGORY=14;
	
	private ListView regionListView;
	private ListView plateListView;
	private TextAdapter earaListViewAdapter;
	private TextAdapter plateListViewAdapter;
	private Activity mContext;
	/**
	 * Full data from the last callback; for categories it holds parents and children together,
	 * with each child linked to its parent through its "pid".
	 */
	private JSONArray group =new JSONArray();
	
	private int tEaraPosition=0;
	private int tBlockPosition=0;
	private String showString = "";
	public interface OnSelectListener{
		void getValue(JSONObject plateId,String distance,String showString);
	}
	private OnSelectListener mOnSelectListener;
	private int myType=ADDRESS;
	/**
	 * Positions of the last choice on the right, read by setDefaultSelect to restore both
	 * highlights after a rebuild.
	 */
	private Map<String, Integer> poi =new HashMap<String, Integer>();
	/**
	 * Name of the last tapped group on the left, passed as the second argument of getValue.
	 */
	private String areaName ="";
	
	public ViewMiddle(Activity context,int type) {
		super(context);
		this.myType=type;
		mContext = context;
		initData();
	}
	
	/**
	 * This constructor requests no data, so no lists are built.
	 */
	public ViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**获取商圈或分类信息*/
	private void initData(){
		// This object is passed as the listener for the result; types other than these three issue
		// no request.
		if (myType==ADDRESS) {
			HomeService.getInstance().getAreaCategory("110000", 1, this);
		}else if (myType ==USERED_CATEGORY) {
			PublishService.getInstance().getUseredCategoryData("1", this);
		}else if (myType==INDEX_ASK_CATEGORY) {
			PublishService.getInstance().getUseredCategoryData("2", this);
		}
	}
	
	
	
	/**
	 * Top-level categories (pid "0") behind a leading "全部" entry; this is the left list every time
	 * a category group is tapped.
	 */
	JSONArray categaryParent = new JSONArray(); 
	private void init(Context context,final JSONArray groups,final JSONArray children,final int type){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_region, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		setBackgroundColor(getResources().getColor(R.color.white));

		earaListViewAdapter = new TextAdapter(context, groups,R.drawable.choose_plate_item_selector,R.drawable.choose_eara_item_selector,type);
		earaListViewAdapter.setTextSize(17);
		// Set again on every rebuild so the left highlight survives removeAllViews and
		// re-inflation.
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if (position<groups.size()) {
					tEaraPosition =position;
					final JSONObject jsonObject = groups.getJSONObject(position);
					if (myType ==ADDRESS) {
						areaName  = jsonObject.getString("areaName");
						// Row 0 is the "全部地区" entry that onAreaList puts first, so it gets a
						// single "全部商圈" child built here without a request.
						if(position == 0)
						{
							JSONArray child = new JSONArray();
							JSONObject object = new JSONObject();
							object.put("areaCode", "");
							object.put("areaName", "全部商圈");
							child.add(0, object);
							
							removeAllViews();
							init(mContext, group, child, TextAdapter.INDEX_AREA);
						}else{
							// Any other row loads its second-level areas by its areaCode; a
							// leading "全部" entry carries the parent's areaCode so the whole
							// district can be chosen.
							HomeService.getInstance().getAreaCategory(jsonObject.getString("areaCode"), 2, new AreaListener() {
								
								@Override
								public void onAreaList(JSONArray areaCode) {
									removeAllViews();
									JSONObject object = new JSONObject();
									object.put("areaCode", jsonObject.getString("areaCode"));
									object.put("areaName", "全部");
									areaCode.add(0, object);
									init(mContext, group, areaCode, type);
								}
							});
						}
					}else if(myType == USERED_CATEGORY || myType==INDEX_ASK_CATEGORY){
						JSONArray child = new JSONArray();
						areaName= jsonObject.getString("name");
						String objectId = jsonObject.getString("objectId");
						// The children are every entry whose "pid" equals the tapped parent's
						// objectId, and the leading "全部" entry carries that same objectId.
						for (int i = 0; i < group.size(); i++) {
							JSONObject childObj = group.getJSONObject(i);
							if(objectId.equals(childObj.getString("pid")))
							{
								child.add(childObj);
							}
						}
						
						JSONObject object = new JSONObject();
						object.put("objectId", jsonObject.getString("objectId"));
						object.put("name", "全部");
						child.add(0, object);
						
						removeAllViews();
						init(mContext, categaryParent, child, type);
					}
					
				}
				
			}
		});
		
		plateListViewAdapter = new TextAdapter(context, children, R.drawable.choose_item_right,R.drawable.choose_plate_item_selector,type);
		plateListViewAdapter.setTextSize(15);
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				JSONObject jsonObject = children.getJSONObject(position);	
				tBlockPosition = position;
				// Example: picking the fourth child under the third group stores 2 and 3; a later
				// rebuild with tEaraPosition still 2 highlights that child again.
				poi.put("tEaraPosition", tEaraPosition);
				poi.put("tBlockPosition", position);
				if (myType ==ADDRESS) {
					showString= jsonObject.getString("areaName");
				}else if (myType == USERED_CATEGORY) {
					showString= jsonObject.getString("name");
				}else if (myType==INDEX_ASK_CATEGORY) {
					showString= jsonObject.getString("name");
				}
				if (mOnSelectListener!=null) {
					mOnSelectListener.getValue(jsonObject, areaName,showString);
				}
			}
		});
		setDefaultSelect();
	}
	
	public void setDefaultSelect(){
		// Both keys are missing until the first tap on the right, so nothing is preselected before
		// then. Afterwards the values match only when the rebuild keeps the same group.
		if (poi.get("tEaraPosition")!=null&&poi.get("tBlockPosition")!=null) {
			if (poi.get("tEaraPosition")==tEaraPosition&&poi.get("tBlockPosition")==tBlockPosition) {
				earaListViewAdapter.setSelectedPositionNoNotify(poi.get("tEaraPosition"));
				plateListViewAdapter.setSelectedPositionNoNotify(poi.get("tBlockPosition"));
			}
			
		}
	}
	
	public String getShowText(){
		return showString;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener){
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void show() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void onAreaList(JSONArray areaList) {
		
		// The area list is changed in place: "全部地区" becomes row 0, which the group tap handler
		// treats specially, and both "all" entries have an empty areaCode.
		group = areaList;
		JSONArray child = new JSONArray();
		
		JSONObject object = new JSONObject();
		object.put("areaCode", "");
		object.put("areaName", "全部地区");
		
		JSONObject childObj = new JSONObject();
		childObj.put("areaCode", "");
		childObj.put("areaName", "全部商圈");
		
		group.add(0, object);
		
		child.add(0, childObj);
		
		init(mContext, group, child, TextAdapter.INDEX_AREA);
	}

	@Override
	public void onSecondCategoryList(String type, JSONArray category) {
		
		group = category;
		// An empty category list builds nothing. The same "全部" object, with an empty objectId,
		// heads both the parent and the child list.
		if(group.size() > 0){
			
			for (int i = 0; i < group.size(); i++) {
				JSONObject obj = group.getJSONObject(i);
				if("0".equals(obj.getString("pid"))){
					categaryParent.add(obj);
				}
			}
			
			JSONArray child = new JSONArray();
			String pid = "";
			if(categaryParent.size() > 0){
				pid = categaryParent.getJSONObject(0).getString("pid");
			}

			for (int i = 0; i < group.size(); i++) {
				JSONObject childObj = group.getJSONObject(i);
				if(pid.equals(childObj.getString("objectId")))
				{
					child.add(childObj);
				}
			}
			
			JSONObject object = new JSONObject();
			object.put("objectId", "");
			object.put("name", "全部");
			
			categaryParent.add(0,object);
			child.add(0, object);
	
			init(mContext, categaryParent, child,ViewLeft.INDEX_USERED_CATEGORY);
		}
		
	}



}
