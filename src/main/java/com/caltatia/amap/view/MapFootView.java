/*
 * Lists walking route options between two points and opens a detail screen for a tapped row. init
 * inflates the layout, binds the ListView to a MapFootAdapter and registers this view with its own
 * RouteSearch. searchRouteResult shows a spinner and starts an asynchronous walk query.
 * onWalkRouteSearched turns each WalkPath into a WalkPathItem named after its last named road. The
 * host passes coordinates through getPostion and, through setChildAction, both the tab callbacks
 * and the isFar and isHaveBus flags that pick the error message; setIsDestroy(true) makes late
 * callbacks leave the UI alone.
 */
package com.caltatia.amap.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.caltatia.amap.activity.RouteDetailActivity;
import com.caltatia.amap.activity.RoutePlanActivity;
import com.caltatia.amap.adapter.MapFootAdapter;
import com.caltatia.amap.entity.WalkPathItem;
import com.caltatia.amap.util.R;
import com.caltatia.amap.util.ResultToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航路线中的步行方式View
 * 
 */
public class MapFootView extends LinearLayout implements AdapterView.OnItemClickListener,
        View.OnClickListener, RouteSearch.OnRouteSearchListener {

	// 上下文
	private Context mContext;
	// 路径搜索
	private RouteSearch routeSearch;
	// 路径搜索结果
	private WalkRouteResult walkRouteResult;
	// 步行路线列表
	private MapFootAdapter adapter;
	// 路线方式模式
	private int walkMode = 0;
	// 步行view
	private View footView;
	// 获取当前位置经纬度
	private double locallatitude, locallongitude;
	// 获取店铺位置的经纬度
	private double shoplatitude,shoplongitude;
	// 进度框
	private ProgressDialog progDialog = null;
    /**
     * Used only in the fallback error branch, to show a message on the foot tab.
     */
    private RoutePlanActivity.OprateChildAction childAction;
    /**
     * Together with isFar, decides whether an unlisted error reads as no route or as a suggestion
     * to drive.
     */
    private boolean isHaveBus;
    private boolean isFar;
    private ListView footListView;

    // 为true时搜索回调中不再更新UI
	private boolean isDestroy;

	public MapFootView(Context context) {
		super(context);
		init(context);
	}

	public MapFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 步行方式初始化
	 * 
	 */
	public void init(Context context) {
		mContext = context;
		// The layout must be added before initPullView runs, because the list lookup only searches
		// children.
		footView = LayoutInflater.from(context).inflate(
				R.layout.map_foot_view, null);
		addView(footView);
		this.initPullView();
		routeSearch = new RouteSearch(mContext);
		routeSearch.setRouteSearchListener(this);
	}

    /**
     * Both flags are unboxed, so they must be non-null, and this must run before a result with an
     * unlisted code arrives.
     */
    public void setChildAction(RoutePlanActivity.OprateChildAction childAction, Boolean isFar, Boolean isHaveBus) {
        this.childAction = childAction;
        this.isFar = isFar;
        this.isHaveBus = isHaveBus;
    }

    public void getPostion(double locallatitude, double locallongitude,
                           double shoplatitude, double shoplongitude) {
        this.locallatitude = locallatitude;
        this.locallongitude = locallongitude;
        this.shoplatitude = shoplatitude;
        this.shoplongitude = shoplongitude;
    }

	public void setIsDestroy(boolean isDestroy) {
		this.isDestroy = isDestroy;
	}

	private void initPullView() {
		footListView = (ListView) findViewById(R.id.pullToRefreshFootView);
		footListView.setOnItemClickListener(this);

		adapter = new MapFootAdapter(mContext);
		footListView.setAdapter(adapter);

	}

	/**
	 * 当列表没有数据时搜索并加载数据
	 * 
	 * @param startPoint
	 *            搜索起点
	 * @param endPoint
	 *            搜索终点
	 */

	public void loadDataIfNull(LatLonPoint startPoint, LatLonPoint endPoint) {
		// Only an absent or empty list triggers a new walk search.
		if (adapter.getList() == null || adapter.getList() != null
				&& adapter.getList().size() == 0) {
			searchRouteResult(startPoint, endPoint);
		}
	}

	/**
	 * 此函数开始搜索路线
	 * 
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		showProgressDialog();
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,
				endPoint);
		// walkMode stays 0 in the shown code, so the query carries only the endpoints and that
		// mode.
		RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
				fromAndTo, walkMode);
		routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(mContext, RouteDetailActivity.class);
		Bundle bundle = new Bundle();
		// routeType 3 marks walking; duration, distance and road name come from the tapped adapter
		// row.
		bundle.putInt("routeType", 3);
		bundle.putInt("position", position);
    	bundle.putDouble("locallatitude", locallatitude);
    	bundle.putDouble("locallongitude", locallongitude);
    	bundle.putDouble("shoplatitude", shoplatitude);
    	bundle.putDouble("shoplongitude", shoplongitude);
    	bundle.putInt("duration", adapter.getList().get(position).getDuration());
    	bundle.putInt("distance", adapter.getList().get(position).getDistance());
    	bundle.putString("instruction", adapter.getList().get(position).getRoadName());
		intent.putExtra("bundle", bundle);
		mContext.startActivity(intent);
	}

	private void showProgressDialog() {
		// The dialog is reused, and its settings are reapplied before each show.
		if (progDialog == null)
			progDialog = new ProgressDialog(mContext);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// The dialog is dismissed before the isDestroy check, so a torn-down host is not left with
		// a spinner.
		dissmissProgressDialog();
		if (!isDestroy) {
			if (rCode == 0 && result != null) {
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					walkRouteResult = result;
					List<WalkPathItem> walkPathItemList = new ArrayList<WalkPathItem>();
					for (int i = 0; i < walkRouteResult.getPaths().size(); i++) {
						WalkPathItem walkPathItem = new WalkPathItem();
						WalkPath walkPath = walkRouteResult.getPaths().get(i);
						// Distance and duration are cast to int, dropping any fraction.
						walkPathItem.setDistance((int) walkPath.getDistance());
						walkPathItem.setDuration((int) walkPath.getDuration());
						List<WalkStep> walkStepList = walkPath.getSteps();
						String roadName = "";
						// Later named roads overwrite earlier ones, so the label is the last
						// non-empty road of the path.
						for (int j = 0; j < walkStepList.size(); j++) {
							WalkStep walkStep = walkStepList.get(j);
							if (walkStep.getRoad() != null
									&& !"".equals(walkStep.getRoad())) {
								roadName = walkStep.getRoad();
							}
						}
						// The identity check against the initial literal holds only when no step
						// supplied a road; in that case the no-name-road string is shown.
						if (roadName == "") {
							roadName = this.getContext().getResources()
									.getString(R.string.no_name_road_text);
						}
						walkPathItem.setRoadName(roadName);
						walkPathItemList.add(walkPathItem);
					}
					// Replacing the adapter contents keeps a repeated search from duplicating
					// rows.
					adapter.clear();
					adapter.addAll(walkPathItemList);
					adapter.notifyDataSetChanged();
				} else {
					// A successful search with no paths only shows a toast and leaves the foot tab
					// alone.
					ResultToast.show(this.getContext(), getResources()
							.getString(R.string.no_result), -1, 1);
				}
			} else if (rCode == 27) {
				ResultToast.show(this.getContext(),
						getResources().getString(R.string.error_network), -1,
						1);
			} else if (rCode == 32) {
				ResultToast.show(this.getContext(),
						getResources().getString(R.string.error_key), -1,
						1);
			} else {
				// A near destination with no bus gets the plain no-route message; if either flag
				// is set, the message suggests driving instead. For example, isFar false with
				// isHaveBus true gives the driving suggestion. Both messages appear only while the
				// foot tab is visible.
				if(!isFar && !isHaveBus) {
					if(childAction.getTabwitchFoot().getVisibility() == View.VISIBLE) {
						childAction.showNoDataView(childAction.getTabwitchFoot(), getResources()
								.getString(R.string.not_have_route_text), "");
					}
				} else {
					if(childAction.getTabwitchFoot().getVisibility() == View.VISIBLE) {
						childAction.showNoDataView(childAction.getTabwitchFoot(), getResources()
								.getString(R.string.far_distance_text), getResources()
								.getString(R.string.suggest_drive_text));
					}
				}
			}
		}
	}

}
