/*
 * Shows one chosen route between the user's position and a shop on an AMap map, as a list of steps
 * and a drawn overlay. onCreate reads the caller's bundle: route type (1 bus, 2 drive, 3 walk),
 * both coordinate pairs, the index of the chosen path and a summary instruction, distance and
 * duration. It fills the header, creates the map and starts one asynchronous route search for that
 * type. The matching callback takes the path at pathIndex, turns its steps into list items for the
 * adapter chosen in initPullView, and redraws the map overlay. The isDestroy flag and the progress
 * dialog are shared between the lifecycle methods and these callbacks.
 */
package com.caltatia.amap.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.BusRouteQuery;
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.RouteSearch.WalkRouteQuery;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.caltatia.amap.adapter.BusDetailAdapter;
import com.caltatia.amap.adapter.DriveDetailAdapter;
import com.caltatia.amap.adapter.WalkDetailAdapter;
import com.caltatia.amap.entity.BusDetailItem;
import com.caltatia.amap.entity.WalkDetailItem;
import com.caltatia.amap.util.DistanceUtil;
import com.caltatia.amap.util.LocationManager;
import com.caltatia.amap.util.R;
import com.caltatia.amap.util.ResultToast;
import com.caltatia.amap.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own route-search listener, so each search result comes back to one of the three
 * *RouteSearched methods below.
 */
public class RouteDetailActivity extends Activity implements
		AdapterView.OnItemClickListener, OnClickListener,
		OnRouteSearchListener {

	/**
	 * Taken once from mapView in init. Each callback returns early while it is still null.
	 */
	private AMap aMap;
	private MapView mapView;
	private Context mContext;
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;// 驾车模式查询结果
	private BusRouteResult busRouteResult;// 公交模式查询结果
	private WalkRouteResult walkRouteResult;// 步行模式查询结果
	private LatLonPoint startPoint;// 起点
	private LatLonPoint endPoint;
	/**
	 * Created on first use and reused for later searches. Each result callback dismisses it.
	 */
	private ProgressDialog progDialog = null;
	// 路线计算的模式
	private int busMode = 0;
	/**
	 * This mode and the other two are passed unchanged into their route queries; none of the shown
	 * code changes them.
	 */
	private int drivingMode = 0;
	private int walkMode = 0;
	private SlidingDrawer slidingDrawer;

	private ImageView routeSlidingIcon;

	private ListView pullToRefreshRouteDetailView;

	private BusDetailAdapter busDetailAdapter;
	private DriveDetailAdapter driveDetailAdapter;
	private WalkDetailAdapter walkDetailAdapter;

	/**
	 * Shown in the header only, through DistanceUtil.calculate. The list and map use the fresh
	 * search result instead.
	 */
	private int receiveDistance;// 接收距离
	/**
	 * Divided by 60 before formatting, so 150 becomes 2 through integer division.
	 */
	private int receiveDuration;// 接收时间

	private String receiveInstruction;// 接收说明

	private TextView instructiontext;
	private TextView distancetext;
	private TextView durationtext;

	private double locallatitude;// 本地纬度
	private double locallongitude;// 本地经度
	private double shoplatitude;// 门店纬度
	private double shoplongitude;// 门店经度

	private TextView title;

	/**
	 * Indexes the paths list of the new result, so the same path the caller listed at this
	 * position is shown. It must be below that list's size, or get throws inside the callback's
	 * try.
	 */
	private int pathIndex;
	/**
	 * The default of 1 is always overwritten in onCreate. A bundle value outside 1 to 3 sets no
	 * title and no adapter, and sends no query.
	 */
	private int routeType = 1;

    /**
     * Searches finish asynchronously and may report after the activity is gone. The callbacks
     * check this flag so they do not touch a destroyed map.
     */
    private boolean isDestroy;

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Set before the dialog is dismissed and the map destroyed, so any callback arriving later
        // bails out.
        this.isDestroy = true;
		dissmissProgressDialog();
		if (mapView != null) {
			mapView.onDestroy();
		}
		ResultToast.cancelToast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's lifecycle events forwarded to it. The same holds for
		// onPause and onSaveInstanceState below.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_route_detail);
		instructiontext = (TextView) findViewById(R.id.instructiontext);
		distancetext = (TextView) findViewById(R.id.distancetext);
		durationtext = (TextView) findViewById(R.id.durationtext);
		// The application context is kept for the adapters, the formatters and the toasts.
		mContext = getApplicationContext();
		// The caller must supply a "bundle" extra. Without it, receiveBundle is null and the first
		// getInt throws.
		Bundle receiveBundle = getIntent().getBundleExtra("bundle");
		routeType = receiveBundle.getInt("routeType");
		locallatitude = receiveBundle.getDouble("locallatitude");
		locallongitude = receiveBundle.getDouble("locallongitude");
		shoplatitude = receiveBundle.getDouble("shoplatitude");
		shoplongitude = receiveBundle.getDouble("shoplongitude");
		pathIndex = receiveBundle.getInt("position");
		receiveInstruction = receiveBundle.getString("instruction");
		receiveDistance = receiveBundle.getInt("distance");
		receiveDuration = receiveBundle.getInt("duration");
		title = (TextView) findViewById(R.id.mytext);
		// Only the bus header shows the instruction as received. Drive and walk prefix it with
		// "途经".
		if (routeType == 1) {
			title.setText(getResources().getString(R.string.change_route_text));
			instructiontext.setText(receiveInstruction);
		} else if (routeType == 2) {
			title.setText(getResources().getString(R.string.drive_route_text));
			instructiontext.setText("途经" + receiveInstruction);
		} else if (routeType == 3) {
			title.setText(getResources().getString(R.string.walk_route_text));
			instructiontext.setText("途经" + receiveInstruction);
		}
		findViewById(R.id.backlayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		distancetext.setText(DistanceUtil.calculate(mContext, receiveDistance));
		// The duration is converted to whole minutes here; for example, 3599 becomes 59.
		durationtext.setText(TimeUtil.calculatede(mContext,
				receiveDuration / 60));
		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.map);
		// 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
		mapView.onCreate(savedInstanceState);
		// 初始化地图并发起路径规划
		init();
		// The adapters are created after init has already started the search. This works because
		// the result is delivered later, asynchronously, as the callback guards on isDestroy
		// imply.
		initPullView();
		routeSlidingIcon = (ImageView) findViewById(R.id.routeSlidingIcon);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.sliding);
		// The drawer listeners only swap the arrow icon to match the drawer's open or closed
		// state.
		slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			public void onDrawerOpened() {
				routeSlidingIcon
						.setImageResource(R.drawable.map_route_detail_down_icon);
			}
		});
		slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			public void onDrawerClosed() {
				routeSlidingIcon
						.setImageResource(R.drawable.map_route_detail_up_icon);
			}
		});
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// mapView.onCreate has already run in onCreate, so getMap can be called here.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// Each search result goes to this activity through the listener set next.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		startPoint = new LatLonPoint(locallatitude, locallongitude);
		endPoint = new LatLonPoint(shoplatitude, shoplongitude);
		// Starts the only search this screen makes; the points come from the bundle values read in
		// onCreate.
		searchRouteResult(startPoint, endPoint);
	}

	/**
	 * 初始化路线详情列表
	 */
	private void initPullView() {
		pullToRefreshRouteDetailView = (ListView) findViewById(R.id.pullToRefreshRouteDetailView);
		walkDetailAdapter = new WalkDetailAdapter(mContext);
		driveDetailAdapter = new DriveDetailAdapter(mContext);
		busDetailAdapter = new BusDetailAdapter(mContext);
		// All three adapters exist, but only the one for routeType is attached. Only that one is
		// filled, by its callback.
		if (routeType == 1) {
			pullToRefreshRouteDetailView.setAdapter(busDetailAdapter);
		} else if (routeType == 2) {
			pullToRefreshRouteDetailView.setAdapter(driveDetailAdapter);
		} else if (routeType == 3) {
			pullToRefreshRouteDetailView.setAdapter(walkDetailAdapter);
		}
	}

	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		// The dialog can be cancelled by the user. Cancelling only hides it; the search keeps
		// running and its callback still updates the screen.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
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

	/**
	 * 发送公交、驾车、步行路径规划请求，并在收到返回结果后，显示路径规划结果
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		// The dialog is shown before dispatch and closed first thing in whichever callback fires.
		showProgressDialog();
		final FromAndTo fromAndTo = new FromAndTo(startPoint, endPoint);
		// 公交路径规划
		if (routeType == 1) {
			// Bus queries need a city, so the city of the current location is taken from the
			// LocationManager singleton.
			String localcity = LocationManager.getInstance().getLocCity();
			BusRouteQuery busRouteQuery = new BusRouteQuery(fromAndTo,
					busMode, localcity, 0);
			routeSearch.calculateBusRouteAsyn(busRouteQuery);
		}
		// 驾车路径规划
		else if (routeType == 2) {
			// The null and empty arguments leave the query's optional route constraints unset.
			DriveRouteQuery driveRouteQuery = new DriveRouteQuery(fromAndTo, drivingMode, null,
					null, "");
			routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
		}
		// 步行路径规划
		else if (routeType == 3) {
			WalkRouteQuery walkRouteQuery = new WalkRouteQuery(fromAndTo,
					walkMode);
			routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
		}
	}

	/**
	 * 点击工具窗口事件
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Both click handlers are empty. The back button uses its own anonymous listener instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// The dialog is dismissed before the guard, so it also closes when the activity is already
		// destroyed.
		dissmissProgressDialog();
        if (this.isDestroy || aMap == null) {
            return;
        }
		try {
			// Zero means success. Codes 27 and 32 map to the network and key error messages, and
			// any other code shows nothing.
			if (rCode == 0) {
				Log.d("TAG", String.valueOf(result));
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					busRouteResult = result;
					// The result is kept in the field, but only this one path is used.
					BusPath busPath = busRouteResult.getPaths().get(pathIndex);
					// 显示布局
					List<BusDetailItem> busDetailItemList = new ArrayList<BusDetailItem>();
					List<BusStep> busStepList = busPath.getSteps();
					// Each step becomes one item. A step can carry a bus line, a walk or both, and
					// a missing part leaves those item fields at their defaults.
					for (int i = 0; i < busStepList.size(); i++) {
						BusDetailItem busDetailItem = new BusDetailItem();
						BusStep busStep = busStepList.get(i);
						RouteBusLineItem routeBusLineItem = busStep.getBusLine();
						RouteBusWalkItem routeBusWalkItem = busStep.getWalk();
						if (routeBusLineItem != null) {
							// A line item is assumed to have both stations. A null station throws
							// and is caught below.
							busDetailItem.setArrivalBusStation(routeBusLineItem
									.getArrivalBusStation().getBusStationName());
							busDetailItem
									.setDepartureBusStation(routeBusLineItem
											.getDepartureBusStation()
											.getBusStationName());
							busDetailItem.setPassStationNum(routeBusLineItem
									.getPassStationNum());
							busDetailItem.setBusLineType(routeBusLineItem
									.getBusLineType());
						}
						if (routeBusWalkItem != null) {
							// The walk distance is cast to int, which drops the fraction, so 85.9
							// becomes 85.
							busDetailItem
									.setWalkDistance((int) routeBusWalkItem
											.getDistance());
						}
						busDetailItemList.add(busDetailItem);
					}
					// 更新列表视图
					busDetailAdapter.clear();
					// The adapter's contents are replaced rather than appended to, so one path's
					// steps are all that is listed.
					busDetailAdapter.addAll(busDetailItemList);
					busDetailAdapter.notifyDataSetChanged();
					// 更新地图视图
					aMap.clear();// 清理地图上的所有覆盖物
					// The map has just been cleared, so the new overlay is the only thing drawn.
					// addToMap draws it, and zoomToSpan moves the camera to fit the whole route.
					BusRouteOverlay routeOverlay = new BusRouteOverlay(this,
							aMap, busPath, busRouteResult.getStartPos(),
							busRouteResult.getTargetPos());
					routeOverlay.removeFromMap();
					routeOverlay.addToMap();
					routeOverlay.zoomToSpan();
				} else {
					ResultToast.show(mContext,
							getResources().getString(R.string.no_result),
							-1, Toast.LENGTH_LONG);
				}
			} else if (rCode == 27) {
				// Network and key errors reuse the same long toast with string resources. The -1
				// argument is passed unchanged to ResultToast.
				ResultToast.show(mContext,
						getResources().getString(R.string.error_network),
						-1, Toast.LENGTH_LONG);
			} else if (rCode == 32) {
				ResultToast.show(mContext,
						getResources().getString(R.string.error_key),
						-1, Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
			// Any exception, such as an index past the last path, is only printed. The dialog is
			// already closed and the list keeps its old contents.
			e.printStackTrace();
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Follows the same guard, codes and catch as the bus callback.
		dissmissProgressDialog();
        if (this.isDestroy || aMap == null) {
            return;
        }
		try {
			if (rCode == 0) {
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					driveRouteResult = result;
					DrivePath drivePath = driveRouteResult.getPaths().get(
							pathIndex);

					// 显示布局
					List<WalkDetailItem> walkDetailItemList = new ArrayList<WalkDetailItem>();
					List<DriveStep> driveStepList = drivePath.getSteps();
					// Drive steps are stored as WalkDetailItem, since each item needs only a
					// distance and an instruction. The distance is truncated to int, so 12.7
					// becomes 12.
					for (int i = 0; i < driveStepList.size(); i++) {
						WalkDetailItem walkDetailItem = new WalkDetailItem();
						DriveStep driveStep = driveStepList.get(i);
						walkDetailItem.setDistance((int) driveStep.getDistance());
						walkDetailItem.setInstruction(driveStep.getInstruction());
						walkDetailItemList.add(walkDetailItem);
					}
					// 更新列表视图
					driveDetailAdapter.clear();
					driveDetailAdapter.addAll(walkDetailItemList);
					driveDetailAdapter.notifyDataSetChanged();
					// 更新地图视图
					aMap.clear();// 清理地图上的所有覆盖物
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
							this, aMap, drivePath,
							driveRouteResult.getStartPos(),
							driveRouteResult.getTargetPos());
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();

				} else {
					ResultToast.show(mContext,
							getResources().getString(R.string.no_result),
							-1, Toast.LENGTH_LONG);
				}
			} else if (rCode == 27) {
				ResultToast.show(mContext,
						getResources().getString(R.string.error_network),
						-1, Toast.LENGTH_LONG);
			} else if (rCode == 32) {
				ResultToast.show(mContext,
						getResources().getString(R.string.error_key),
						-1, Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// Mirrors the drive callback, with walking steps and WalkRouteOverlay.
		dissmissProgressDialog();
        if (this.isDestroy || aMap == null) {
            return;
        }
		try {
			if (rCode == 0) {
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					walkRouteResult = result;
					WalkPath walkPath = walkRouteResult.getPaths()
							.get(pathIndex);
					
					List<WalkDetailItem> walkDetailItemList = new ArrayList<WalkDetailItem>();
					List<WalkStep> walkStepList = walkPath.getSteps();
					// Each walking step becomes one list row, with its distance truncated to whole
					// units.
					for (int i = 0; i < walkStepList.size(); i++) {
						WalkDetailItem walkDetailItem = new WalkDetailItem();
						WalkStep walkStep = walkStepList.get(i);
						walkDetailItem.setDistance((int) walkStep.getDistance());
						walkDetailItem.setInstruction(walkStep.getInstruction());
						walkDetailItemList.add(walkDetailItem);
					}
					// 更新列表视图
					walkDetailAdapter.clear();
					walkDetailAdapter.addAll(walkDetailItemList);
					walkDetailAdapter.notifyDataSetChanged();
					// 更新地图视图
					aMap.clear();// 清理地图上的所有覆盖物
					WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
							this, aMap, walkPath,
							walkRouteResult.getStartPos(),
							walkRouteResult.getTargetPos());
					walkRouteOverlay.removeFromMap();
					walkRouteOverlay.addToMap();
					walkRouteOverlay.zoomToSpan();
				} else {
					ResultToast.show(mContext, getResources().getString(R.string.no_result), -1, Toast.LENGTH_LONG);
				}
			} else if (rCode == 27) {
				ResultToast.show(mContext, getResources().getString(R.string.error_network), -1, Toast.LENGTH_LONG);
			} else if (rCode == 32) {
				ResultToast.show(mContext, getResources().getString(R.string.error_key), -1, Toast.LENGTH_LONG);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning true consumes the menu key so nothing opens. Every other key, including back, goes
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽菜单键
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
