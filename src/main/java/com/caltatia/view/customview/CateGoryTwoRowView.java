/*
 * A white two-column category picker: the left list holds first-level categories and the right
 * list the children of the chosen one, looked up by object id in the map given to the constructor.
 * Picking a left item that has children rebuilds both lists for it. Picking one with none, or
 * picking any right item, reports the first-level name and id, the chosen child or null, and the
 * last child name to the OnSelectListener.
 */
package com.caltatia.view.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.belvadex.qinzi.R;

import com.caltatia.data.CateGoryBean;
import com.caltatia.view.adapter.CateGoryTextAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CateGoryTwoRowView extends LinearLayout {

	private ListView regionListView,plateListView;

	private CateGoryTextAdapter earaListViewAdapter,plateListViewAdapter;

	private int tEaraPosition = 0,tBlockPosition=0;
	
	private String showString = "";
	private Activity mContext;
	private List<CateGoryBean> firstCateGorys ;
	private HashMap<String, List<CateGoryBean>> cateGoryHashMap ;
	private OnSelectListener mOnSelectListener;
	private String firstCateGoryId;
	private String firstCategoryName;

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String firstCategoryName,String firstCateGoryId,CateGoryBean cateGoryBean,String showString);
	}


	/**
	 * The first category is preselected, so firstCateGorys must not be empty; its entry in the map
	 * may be null.
	 */
	public CateGoryTwoRowView(Activity context, List<CateGoryBean> firstCateGorys, HashMap<String,List<CateGoryBean>> cateGoryHashMap) {
		super(context);
		this.mContext = context;
		this.firstCateGorys = firstCateGorys;
		this.cateGoryHashMap = cateGoryHashMap;
		firstCateGoryId = firstCateGorys.get(0).getObjectId();
		firstCategoryName = firstCateGorys.get(0).getName();
		init(mContext, firstCateGorys, cateGoryHashMap.get(firstCateGoryId));
	}


	/**
	 * This constructor inflates nothing and leaves both lists unset.
	 */
	public CateGoryTwoRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init(Context context, final List<CateGoryBean> firstlist, List<CateGoryBean> seondlist) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_region, this,true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		setBackgroundColor(getResources().getColor(R.color.white));

		earaListViewAdapter = new CateGoryTextAdapter(context, firstlist,R.drawable.choose_plate_item_selector, 
				R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(17);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);
		regionListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// All child views are removed before either rebuilding through init or reporting a
				// category that has no children.
				removeAllViews();
				earaListViewAdapter.setSelectedPosition(position);
				CateGoryBean cateGoryBean = (CateGoryBean) earaListViewAdapter.getItem(position);
				firstCateGoryId = cateGoryBean.getObjectId();
				firstCategoryName = cateGoryBean.getName();
				List<CateGoryBean> list = cateGoryHashMap.get(firstCateGoryId);
				if(list == null){
					list = new ArrayList<CateGoryBean>();
				}
				if (list == null|| list.size() == 0) {
					/**
					 * 没有二级分类，直接返回所选一级分类
					 */
					if(mOnSelectListener!=null){
						// The child is null here, and showString still holds the last child name
						// picked, or its initial value if none was.
						mOnSelectListener.getValue(firstCategoryName,firstCateGoryId,null,showString);
					}
				} else {
					// init inflates a fresh layout and replaces both adapters, so the next line
					// marks the clicked row on the new left adapter, overriding the position 0
					// that init gave it.
					init(mContext, firstlist, list);
					earaListViewAdapter.setSelectedPositionNoNotify(position);
				}
			}
		});

		plateListViewAdapter = new CateGoryTextAdapter(context, seondlist,R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(15);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		plateListView.setAdapter(plateListViewAdapter);
		plateListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				plateListViewAdapter.setSelectedPosition(position);
				CateGoryBean cateGoryBean = (CateGoryBean) plateListViewAdapter.getItem(position);
				// Kept so getShowText and later first-level-only reports return this name.
				showString = cateGoryBean.getName();
				if(mOnSelectListener!=null){
					mOnSelectListener.getValue(firstCategoryName,firstCateGoryId,cateGoryBean,showString);
				}
			}
		});
		setDefaultSelect();

	}

	public void setDefaultSelect() {
		// Both positions stay 0 in this class, so this scrolls both lists to the top.
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}

	public String getShowText(){
		return showString;
	}

}
