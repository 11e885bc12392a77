/*
 * Shows bus transit route options between two points in a list and opens a detail screen for a
 * tapped row. init inflates the layout, binds the ListView to a MapBusAdapter and makes this view
 * the listener of its own RouteSearch. searchRouteResult, called directly or through
 * loadDataIfNull, shows a spinner and starts an asynchronous bus query. onBusRouteSearched turns
 * each returned BusPath into a BusPathItem and refills the adapter. The host should call
 * getPostion and setChildAction before results arrive, because the tap handler reads the stored
 * coordinates and the empty and error branches call into childAction; setIsDestroy(true) stops
 * late callbacks from touching the UI.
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
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.caltatia.amap.activity.RouteDetailActivity;
import com.caltatia.amap.activity.RoutePlanActivity;
import com.caltatia.amap.adapter.MapBusAdapter;
import com.caltatia.amap.entity.BusPathItem;
import com.caltatia.amap.util.LocationManager;
import com.caltatia.amap.util.R;
import com.caltatia.amap.util.ResultToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 导航路线中的公交View
 * 
 */
public class MapBusView extends LinearLayout implements AdapterView.OnItemClickListener,
		View.OnClickListener, RouteSearch.OnRouteSearchListener {
	// 上下文
	private Context mContext;
	// 路线搜索
	private RouteSearch routeSearch;
	// 存放路线搜索结果
	private BusRouteResult busRouteResult;
	// 适配器
	private MapBusAdapter adapter;
	// 公交路线结果列表
	private List<BusPath> busPathList;
	// 交通模式
	private int busMode = 0;
	// 获取当前位置的经纬度
	private double locallatitude, locallongitude;
	// 获取店铺位置的经纬度
	private double shoplatitude,shoplongitude;
	// 起始坐标
	private LatLonPoint startPoint = null;
	// 结束坐标
	private LatLonPoint endPoint = null;
	// 公交路线View
	private View busView;
	// 等待框
	private ProgressDialog progDialog = null;
    /**
     * Host callbacks used to show a no-data message on the bus tab when a search yields no usable
     * route.
     */
    private RoutePlanActivity.OprateChildAction childAction;
    private boolean isHaveBus;
    /**
     * Chooses the message when the search succeeds with no paths: true suggests driving, false
     * suggests walking.
     */
    private boolean isFar;
    // 为true时搜索回调中不再更新UI
    private boolean isDestroy;
	// 列表控件
	private ListView busListView;

	public MapBusView(Context context) {
		super(context);
		init(context);
	}

	public MapBusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public RoutePlanActivity.OprateChildAction getChildAction() {
        return childAction;
    }

    /**
     * Must run before a search that can return no paths or an unlisted result code, since those
     * branches dereference childAction; both Boolean flags are unboxed, so null values would
     * throw.
     */
    public void setChildAction(RoutePlanActivity.OprateChildAction childAction, Boolean isFar, Boolean isHaveBus) {
        this.childAction = childAction;
        this.isFar = isFar;
        this.isHaveBus = isHaveBus;
    }
    public void setIsDestroy(boolean isDestroy) {
        this.isDestroy = isDestroy;
    }


	/**
	 * Only stores the coordinates; they are forwarded to the detail screen on each row tap and
	 * play no part in the search itself.
	 */
	public void getPostion(double locallatitude, double locallongitude,
			double shoplatitude, double shoplongitude) {
		this.locallatitude = locallatitude;
		this.locallongitude = locallongitude;
		this.shoplatitude = shoplatitude;
		this.shoplongitude = shoplongitude;
	}

	/**
	 * 初始化公交view
	 * 
	 */
	public void init(Context context) {
		mContext = context;
		// The layout is inflated with a null parent and then added, so its root becomes this
		// LinearLayout's child; initPullView must follow addView because findViewById only
		// searches children.
		busView = LayoutInflater.from(context).inflate(R.layout.map_bus_view,
				null);
		
		addView(busView);
		this.initPullView();
		routeSearch = new RouteSearch(mContext);
		// With this view registered, all three result callbacks arrive here, but only the bus
		// callback has a body.
		routeSearch.setRouteSearchListener(this);
	}
	
	private void initPullView() {
		busListView = (ListView) findViewById(R.id.pullToRefreshBusView);
		busListView.setOnItemClickListener(this);

		adapter = new MapBusAdapter(mContext);
		busListView.setAdapter(adapter);

	}
	/**
     * 当列表没有数据时搜索并加载数据
     *
     * @param startPos 搜索起点
     * @param endPos 搜索终点
     */

    public void loadDataIfNull(LatLonPoint startPos, LatLonPoint endPos) {
        // Searches only when the adapter has no list or an empty one, so returning to a tab that
        // already holds rows does not repeat the query.
        if (adapter.getList() == null || adapter.getList() != null&& adapter.getList().size() == 0) {
            searchRouteResult(startPos, endPos);
        }
    }

	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(LatLonPoint start, LatLonPoint end) {
		showProgressDialog();
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				start,
				end);
		// The query city is whatever LocationManager last located, not something derived from the
		// start or end point.
		String cityName = LocationManager.getInstance().getLocCity();
		// 第一个参数表示路径规划的起点和终点，第2个参数表示公交查询模式，第3个参数表示公交查询城市，第4个参数表示是否计算夜班车，0表示不计算
		RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
				fromAndTo, busMode, cityName, 0);
		routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
	}

	private void showProgressDialog() {
		// One dialog is created lazily and reused, with its settings reapplied on each show; it is
		// cancelable, and the result callback dismisses it again regardless.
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
		// The row position and the row's duration, distance and joined line name travel in one
		// Bundle under the extra key "bundle"; routeType 1 marks bus, while the car view uses 2
		// and the foot view 3.
		Intent intent = new Intent(mContext, RouteDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("routeType", 1);
		bundle.putInt("position", position);
    	bundle.putDouble("locallatitude", locallatitude);
    	bundle.putDouble("locallongitude", locallongitude);
    	bundle.putDouble("shoplatitude", shoplatitude);
    	bundle.putDouble("shoplongitude", shoplongitude);
    	bundle.putInt("duration", adapter.getList().get(position).getDuratation());
    	bundle.putInt("distance", adapter.getList().get(position).getDistance());
    	bundle.putString("instruction", adapter.getList().get(position).getBusLineName());
		intent.putExtra("bundle", bundle);
		mContext.startActivity(intent);
	}

	/**
	 * 公交路径查询回调函数
	 * 
	 * @param result
	 *            {@link BusRouteResult}对象，公交算路结果类。
	 */

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// The spinner is dismissed before the isDestroy check, so it closes even when the result
		// is discarded.
		dissmissProgressDialog();
		if(!isDestroy) {
			if (rCode == 0 && result != null) {
				Log.d("TAG", result.toString());
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					busRouteResult = result;
	
					busPathList = busRouteResult.getPaths();
					List<BusPathItem> busPathItemList = new ArrayList<BusPathItem>();
					for (int i = 0; i < busPathList.size(); i++) {
						BusPath busPath = busRouteResult.getPaths().get(i);
						BusPathItem busPathItem = new BusPathItem();
						busPathItem.setDuratation((int) busPath.getDuration());
						busPathItem.setWalkDistance((int) busPath
								.getWalkDistance());
						busPathItem.setBusStepList(busPath.getSteps());
						busPathItem
						.setDistance((int) (busPath.getDistance()));
						// 获取公交路线名字
						String busLineName = "";
						// Only steps whose getBusLine is non-null add a name; every other step
						// contributes nothing to the label.
						for (int j = 0; j < busPath.getSteps().size(); j++) {
							BusStep busStep = busPath.getSteps().get(j);
							if (busStep.getBusLine() != null) {
								String startname = busStep.getBusLine()
										.getBusLineName();
								// The lazy pattern matches each parenthesised segment, and the
								// loop keeps the last match. replaceAll removes only a literal
								// "()" pair, so the parentheses stay in startname. For "K5(A--B)",
								// startname becomes "(A--B)" and endname becomes "K5". A name
								// without parentheses leaves startname empty and the name
								// unchanged.
								Pattern p = Pattern.compile("\\("
										+ ".*?" + "\\)");
								Matcher m = p.matcher(startname);
								startname = "";
								while (m.find()) {
									startname = m.group().replaceAll(
											"\\(\\)", "");
								}
								String endname = busStep
										.getBusLine()
										.getBusLineName()
										.replace(startname, "");
								busLineName += endname + "-";
							}
						}
						// Each name is appended with a trailing '-', and the last one is trimmed
						// here: two transit steps "K5" and "3" give "K5-3". A path with no transit
						// step keeps an empty label.
						if(busLineName.endsWith("-")) {
							busLineName = busLineName.substring(0, busLineName.length()-1);
						}
						busPathItem.setBusLineName(busLineName);
						busPathItemList.add(busPathItem);
					}
					// The list is replaced rather than appended to, so a repeated search shows
					// only the latest result.
					adapter.clear();
					adapter.addAll(busPathItemList);
					adapter.notifyDataSetChanged();
	
				} else {
					// Reached when the search succeeded but returned no paths. The message is
					// shown only while the bus tab is visible, so a hidden tab is left untouched.
					if (!isFar) {
						// 距离较近没有公交结果时，显示建议步行
						if(childAction.getTabwitchBus().getVisibility() == View.VISIBLE) {
							childAction.showNoDataView(childAction.getTabwitchBus(), getResources().getString(
									R.string.too_close_text), getResources().getString(
									R.string.suggest_walk_text));
						}
						} else {
						// 切换到公交时，无结果时,显示建议使用驾车
						if(childAction.getTabwitchBus().getVisibility() == View.VISIBLE) {
							childAction.showNoDataView(childAction.getTabwitchBus(), getResources().getString(
									R.string.far_distance_text), getResources()
									.getString(R.string.suggest_drive_text));
							}
						}
				}
			} else if (rCode == 27) {
				// Codes 27 and 32 only toast the network or key error string and leave the list as
				// it was.
				ResultToast.show(this.getContext(),
						getResources().getString(R.string.error_network), -1, 1);
			} else if (rCode == 32) {
				ResultToast.show(this.getContext(),
						getResources().getString(R.string.error_key), -1, 1);
			} else if(rCode == 33) {
				
			} else {
				// Any other failing code shows the no-route view, but only while the bus tab is
				// visible.
				if(childAction.getTabwitchBus().getVisibility() == View.VISIBLE) {
					childAction.showNoDataView(childAction.getTabwitchBus(),
							getResources().getString(R.string.not_have_route_text), "");
					}
				}
			}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

	}
}
