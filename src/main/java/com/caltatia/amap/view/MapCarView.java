/*
 * Lists driving route options between two points and opens a detail screen for a tapped row. init
 * inflates the layout, binds the ListView to a MapCarAdapter and makes this view the RouteSearch
 * listener. searchRouteResult shows a spinner and starts an asynchronous drive query.
 * onDriveRouteSearched converts each DrivePath into a DrivePathItem labelled with a road name.
 * getPostion supplies the coordinates forwarded on tap, setChildAction supplies the host used for
 * the no-route view, and setIsDestroy(true) keeps late results from changing the UI.
 */
package com.caltatia.amap.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.caltatia.amap.activity.RouteDetailActivity;
import com.caltatia.amap.activity.RoutePlanActivity;
import com.caltatia.amap.adapter.MapCarAdapter;
import com.caltatia.amap.entity.DrivePathItem;
import com.caltatia.amap.util.R;
import com.caltatia.amap.util.ResultToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航路线中的驾车方式View
 * 
 */
public class MapCarView extends LinearLayout implements AdapterView.OnItemClickListener,
		View.OnClickListener, RouteSearch.OnRouteSearchListener {
	
    // 上下文
	private Context mContext;
	// 路线搜索
	private RouteSearch routeSearch;
	// 路线搜索结果
	private DriveRouteResult driveRouteResult;
	/**
	 * Holds the DrivePathItem rows; a null or empty list is what makes loadDataIfNull start a
	 * search.
	 */
	private MapCarAdapter adapter;
	// 驾驶路线模式
	private int drivingMode = 0;
	// 驾车view
	private View carView;
	// 获取当前位置的经纬度
	private double locallatitude, locallongitude;
	// 获取店铺位置的经纬度
	private double shoplatitude , shoplongitude;
	// 进度框
	private ProgressDialog progDialog = null;
    /**
     * Needed only by the fallback error branch, which shows the no-route view on the car tab.
     */
    private RoutePlanActivity.OprateChildAction childAction;
    // 为true时搜索回调中不再更新UI
    private boolean isDestroy;

    private ListView carListView;

	public MapCarView(Context context) {
		super(context);
		init(context);
	}

	public MapCarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void getPostion(double locallatitude, double locallongitude,
			double shoplatitude, double shoplongitude) {
		this.locallatitude = locallatitude;
		this.locallongitude = locallongitude;
		this.shoplatitude = shoplatitude;
		this.shoplongitude = shoplongitude;
	}

    /**
     * Call before searching, since a result with an unlisted code dereferences childAction.
     */
    public void setChildAction(RoutePlanActivity.OprateChildAction childAction) {
        this.childAction = childAction;
    }

    public void setIsDestroy(boolean isDestroy) {
        this.isDestroy = isDestroy;
    }
	/**
	 * 初始化驾车view
	 * 
	 */
	public void init(Context context) {
		mContext = context;
		// Uses the same inflate-then-add order as the bus view: initPullView can only find the
		// ListView once the layout is a child.
		carView = LayoutInflater.from(context)
				.inflate(R.layout.map_car_view, null);
		addView(carView);
		this.initPullView();
		routeSearch = new RouteSearch(mContext);
		routeSearch.setRouteSearchListener(this);
	}

	private void initPullView() {
		carListView = (ListView) findViewById(R.id.pullToRefreshCarView);
		carListView.setOnItemClickListener(this);

		adapter = new MapCarAdapter(mContext);
		carListView.setAdapter(adapter);

	}

    /**
     * 当列表没有数据时搜索并加载数据
     * 
     * @param startPos 搜索起点
     * @param endPos 搜索终点
     */
    public void loadDataIfNull(LatLonPoint startPos, LatLonPoint endPos) {
        // Avoids a new query when the list already holds rows.
        if (adapter.getList() == null || adapter.getList() != null && adapter.getList().size() == 0) {
            searchRouteResult(startPos, endPos);
        }
    }

	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(LatLonPoint previousPoint, LatLonPoint nextPoint) {
		showProgressDialog();
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				previousPoint,
				nextPoint);
		// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, drivingMode, null, null, "");
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	private void showProgressDialog() {
		// Created lazily and reused across searches, with settings reapplied before each show.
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
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(mContext, RouteDetailActivity.class);
		Bundle bundle = new Bundle();
		// routeType 2 marks driving; the instruction sent along is the road name chosen in the
		// result callback.
		bundle.putInt("routeType",2);
		bundle.putInt("position", position);
		bundle.putDouble("locallatitude", locallatitude);
		bundle.putDouble("locallongitude", locallongitude);
		bundle.putDouble("shoplatitude", shoplatitude);
		bundle.putDouble("shoplongitude", shoplongitude);
		bundle.putInt("duration", adapter.getList().get(position).getDuratation());
		bundle.putInt("distance", adapter.getList().get(position).getDistance());
		bundle.putString("instruction", adapter.getList().get(position).getRoadName());
		intent.putExtra("bundle", bundle);
		mContext.startActivity(intent);
	}

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

	}

	/**
	 * 驾车路径算路结果
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Dismissing first means the spinner closes even when isDestroy discards the result.
		dissmissProgressDialog();
		if(!isDestroy) {
			if (rCode == 0 && result != null) {
				Log.d("TAG", result.toString());
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					driveRouteResult = result;
					List<DrivePathItem> busPathItemList = new ArrayList<DrivePathItem>();
					for (int j = 0; j < driveRouteResult.getPaths().size(); j++) {
						DrivePathItem drivePathItem = new DrivePathItem();
						DrivePath drivePath = driveRouteResult.getPaths().get(j);
						// Duration and distance in meters are truncated to int, so 1234.9 m
						// becomes 1234.
						drivePathItem.setDuratation((int) drivePath.getDuration());
						// 路线的总长度，单位：米
						drivePathItem.setDistance((int) drivePath.getDistance());
						List<DriveStep> driveSteps = drivePath.getSteps();
						String roadName = "";
						// Every step with a non-empty road overwrites roadName, so the last named
						// road of the path wins: roads A, "", B give B.
						for (int i = 0; i < driveSteps.size(); i++) {
							DriveStep driveStep = driveSteps.get(i);
							if (driveStep.getRoad() != null
									&& !"".equals(driveStep.getRoad())) {
								roadName = driveStep.getRoad();
							}
						}
						// The reference comparison holds only while roadName still refers to the
						// initial literal, meaning no step had a named road; the no-name-road
						// string is then used.
						if (roadName == "") {
							roadName = this.getContext().getResources()
									.getString(R.string.no_name_road_text);
						}
						drivePathItem.setRoadName(roadName);
						busPathItemList.add(drivePathItem);
					}
					adapter.clear();
					adapter.addAll(busPathItemList);
					adapter.notifyDataSetChanged();
				} else {
					// A successful search with no paths only shows a toast; unlike the fallback
					// error branch, it leaves the car tab alone.
					ResultToast.show(this.getContext(),
							getResources().getString(R.string.no_result), -1, 1);
				}
			} else if (rCode == 27) {
				ResultToast.show(this.getContext(),
						getResources().getString(R.string.error_network), -1, 1);
			} else if (rCode == 32) {
				ResultToast.show(this.getContext(),
						getResources().getString(R.string.error_key), -1, 1);
			} else {
				// Any code other than 0, 27 and 32 shows the no-route view, but only while the car
				// tab is visible.
				if(childAction.getTabwitchCar().getVisibility() == View.VISIBLE) {
					childAction.showNoDataView(childAction.getTabwitchCar(),
							getResources().getString(R.string.not_have_route_text), "");
				}
			}
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

	}
}
