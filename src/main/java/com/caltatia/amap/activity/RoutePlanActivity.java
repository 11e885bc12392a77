/*
 * Shows a three-tab screen that plans bus, car and walking routes from a start point to a shop,
 * with the route work done by the MapBusView, MapCarView and MapFootView children. onCreate reads
 * the points, shop name, first tab and isFar/isHaveBus flags from the "bundle" extra, builds the
 * tabs and shows the matching child. It then has all three children search at once through
 * loadTabData. Children call back through OprateChildAction to show the shared no-data panel. Most
 * failures fall back to selecting the first tab.
 */
package com.caltatia.amap.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.caltatia.amap.util.R;
import com.caltatia.amap.view.MapBusView;
import com.caltatia.amap.view.MapCarView;
import com.caltatia.amap.view.MapFootView;

/**
 * 
 类的功能描述--显示路径规划选项
 * 
 1.公交出行 
 2.开车前往
 3.步行导航
 */
public class RoutePlanActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private TabHost tabHost;
	/**
	 * Tab tags that onTabChanged compares against; addSpec adds them in bus, car, foot order, so
	 * tab indexes 0, 1 and 2 map to them.
	 */
	private final String TAB_BUS = "bus";
	private final String TAB_CAR = "car";
	private final String TAB_FOOT = "foot";
	private MapBusView busView;
	private MapFootView footView;
	private MapCarView carView;
	private Context mContext;
	private View changePositionViewLayout;
	private View noDataLayout;
	private TextView howdistacetxt, suggesttxt;
	private TextView title;
	/**
	 * Handed to all three child views so they can show the no-data panel and get at the child
	 * views.
	 */
	private OprateChildAction childAction;
	/**
	 * Current route endpoints; the tab listener and loadTabData read these fields, so a swap in
	 * onClick changes every later search.
	 */
	private LatLonPoint localPoint;
	private LatLonPoint shopPoint;
	private double locallatitude;
	private double locallongitude;
	private double shoplatitude;
	private double shoplongitude;
	private String shopname;
	private TextView startstationtext, endstationtext;
	private ImageView indexIcon;
	private boolean isFar;
	private boolean isHaveBus;
	private View disnoticelayout;
	/**
	 * Index of the first tab: 0 bus, 1 car, anything else walking; stays 0 when the extra is
	 * absent.
	 */
	private int tabwhich = 0;
	private boolean isDestroy;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag goes to each child view that was found; a view is null here only if onCreate
		// failed before finding it.
		this.isDestroy = true;
		if(busView!=null)
		busView.setIsDestroy(isDestroy);
		if(carView!=null)
		carView.setIsDestroy(isDestroy);
		if(footView!=null)
		footView.setIsDestroy(isDestroy);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is caught and turned into a click on the first tab instead of
		// ending the screen.
		try{ 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_route_plan);
		mContext = getApplicationContext();
		Intent intent = getIntent();
		// Without the "bundle" extra, all coordinates stay 0.0 and shopname stays null.
		Bundle bundle = intent.getBundleExtra("bundle");
		if (bundle != null) {
			tabwhich = bundle.getInt("tabwhich");
			locallatitude = bundle.getDouble("locallatitude");
			locallongitude = bundle.getDouble("locallongitude");
			shoplatitude = bundle.getDouble("shoplatitude");
			shoplongitude = bundle.getDouble("shoplongitude");
			shopname = bundle.getString("shopname");
			isFar = bundle.getBoolean("isFar");
			isHaveBus = bundle.getBoolean("isHaveBus");
		}
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// buildTagSpec reads mContext, so addSpec must run after mContext is set above.
		addSpec();
		// The tab change listener is registered later, so this first selection does not fire it;
		// the visibility block below does that work by hand.
		tabHost.setCurrentTab(tabwhich);
		title = (TextView) findViewById(R.id.mytext);
		title.setText(getResources().getString(R.string.path_plan_text));
		findViewById(R.id.backlayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		disnoticelayout = findViewById(R.id.disnoticelayout);
		disnoticelayout.setOnClickListener(this);
		indexIcon = (ImageView) findViewById(R.id.indexIcon);
		changePositionViewLayout = findViewById(R.id.changePositionViewLayout);
		changePositionViewLayout.setOnClickListener(this);
		noDataLayout = findViewById(R.id.noDataLayout);
		howdistacetxt = (TextView) findViewById(R.id.howdistacetxt);
		suggesttxt = (TextView) findViewById(R.id.suggesttxt);
		childAction = new OprateChildAction();
		localPoint = new LatLonPoint(locallatitude, locallongitude);
		shopPoint = new LatLonPoint(shoplatitude, shoplongitude);
		startstationtext = (TextView) findViewById(R.id.startstationtext);
		endstationtext = (TextView) findViewById(R.id.endstationtext);
		endstationtext.setText(shopname);
		busView = (MapBusView) findViewById(R.id.busView);
		carView = (MapCarView) findViewById(R.id.carView);
		footView = (MapFootView) findViewById(R.id.footView);
		busView.setChildAction(childAction, isFar, isHaveBus);
		footView.setChildAction(childAction, isFar, isHaveBus);
		carView.setChildAction(childAction);
		// Follows tabwhich; e.g. tabwhich 2 falls to the last branch and shows the walking view
		// with its icon.
		if (tabwhich == 0) {
			busView.setVisibility(View.VISIBLE);
			carView.setVisibility(View.GONE);
			footView.setVisibility(View.GONE);
			indexIcon.setImageResource(R.drawable.map_bus_btn_click);
		} else if (tabwhich == 1) {
			busView.setVisibility(View.GONE);
			carView.setVisibility(View.VISIBLE);
			footView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			indexIcon.setImageResource(R.drawable.map_car_btn_click);
		} else {
			busView.setVisibility(View.GONE);
			carView.setVisibility(View.GONE);
			footView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			indexIcon.setImageResource(R.drawable.map_foot_btn_click);
		}
		// Each switch shows one child, hides the other two and the no-data panel, swaps the
		// indicator icon, and asks the chosen view to load with the current endpoints; any tag
		// other than bus or car counts as walking.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabid) {
				if (TAB_BUS.equals(tabid)) {
					busView.setVisibility(View.VISIBLE);
					carView.setVisibility(View.GONE);
					footView.setVisibility(View.GONE);
					indexIcon.setImageResource(R.drawable.map_bus_btn_click);
					noDataLayout.setVisibility(View.GONE);
					busView.loadDataIfNull(localPoint, shopPoint);
				} else if (TAB_CAR.equals(tabid)) {
					busView.setVisibility(View.GONE);
					carView.setVisibility(View.VISIBLE);
					footView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.GONE);
					indexIcon.setImageResource(R.drawable.map_car_btn_click);
					carView.loadDataIfNull(localPoint, shopPoint);
				} else {
					busView.setVisibility(View.GONE);
					carView.setVisibility(View.GONE);
					footView.setVisibility(View.VISIBLE);
					indexIcon.setImageResource(R.drawable.map_foot_btn_click);
					noDataLayout.setVisibility(View.GONE);
					footView.loadDataIfNull(localPoint, shopPoint);
				}
			}
		});
		// Starts searches for all three modes up front, not only the visible one.
		loadTabData();
		}catch(Exception e){
			this.setDefaultTab();
		}
	}
	
	private void addSpec() {
		tabHost.addTab(buildTagSpec(TAB_BUS, R.string.bus_text, R.id.busView));
		tabHost.addTab(buildTagSpec(TAB_CAR, R.string.car_text, R.id.carView));
		tabHost.addTab(buildTagSpec(TAB_FOOT, R.string.foot_text, R.id.footView));
	}

	/**
	 * Builds a tab whose indicator is inflated from map_tab_route and titled from the tagLable
	 * string, and whose content is the existing child view with id contentId.
	 */
	private TabHost.TabSpec buildTagSpec(String tagName, int tagLable, int contentId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View tabIndicator = inflater.inflate(R.layout.map_tab_route, null,
				false);
		TextView tabTitle = (TextView) tabIndicator.findViewById(R.id.tabtitle);
		tabTitle.setText(mContext.getResources().getString(tagLable));
		return tabHost.newTabSpec(tagName).setIndicator(tabIndicator)
				.setContent(contentId);
	}
	
	/**
	 * Clicks the first tab's indicator, which fires the tab listener; does nothing when no tabs
	 * have been added yet.
	 */
	private void setDefaultTab() {
		if (tabHost.getTabWidget() != null
				&& tabHost.getTabWidget().getTabCount() > 0) {
			// 默认选中第一个tab
			tabHost.getTabWidget().getChildTabViewAt(0).performClick();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key so it has no effect on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Searches and passes both endpoints' coordinates to each child in turn; if one throws, the
	 * rest are skipped and the first tab is selected.
	 */
	private void loadTabData() {
		try {
			busView.searchRouteResult(localPoint, shopPoint);
			busView.getPostion(localPoint.getLatitude(),localPoint.getLongitude(),shopPoint.getLatitude(),shopPoint.getLongitude());
			carView.searchRouteResult(localPoint, shopPoint);
			carView.getPostion(localPoint.getLatitude(),localPoint.getLongitude(),shopPoint.getLatitude(),shopPoint.getLongitude());
			footView.searchRouteResult(localPoint, shopPoint);
			footView.getPostion(localPoint.getLatitude(),localPoint.getLongitude(),shopPoint.getLatitude(),shopPoint.getLongitude());
		} catch(Exception e){
			this.setDefaultTab();
		}
	}

	/**
	 * 
	 类的功能描述--提供给子视图操作父类的一些方法
	 */
	public class OprateChildAction {
		/**
		 * Hides the given child, shows the shared no-data panel and fills its distance and
		 * suggestion texts; onClick later reads the distance text to pick a tab.
		 */
		public void showNoDataView(View view, String howdistacety,
				String suggesty) {
			noDataLayout.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);
			howdistacetxt.setText(howdistacety);
			suggesttxt.setText(suggesty);
		}

		public View getTabwitchBus() {
			return busView;
		}

		public View getTabwitchFoot() {
			return footView;
		}

		public View getTabwitchCar() {
			return carView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.changePositionViewLayout) {
				// Swaps the endpoints and the two station labels, then re-runs every search in the
				// new direction.
				LatLonPoint endLatLonPoint = localPoint;
				localPoint = shopPoint;
				shopPoint = endLatLonPoint;
	
				String startstationstring = startstationtext.getText()
						.toString();
				startstationtext.setText(endstationtext.getText());
				endstationtext.setText(startstationstring);
	
				loadTabData();
			} else if (v.getId() == R.id.disnoticelayout) {
				// The notice panel acts on its own distance text: the too-close message opens tab
				// 2 (walking), the far-distance message opens tab 1 (car), and any other text does
				// nothing.
				if (howdistacetxt
						.getText()
						.toString()
						.equals(getResources().getString(
								R.string.too_close_text))) {
					tabHost.getTabWidget().getChildTabViewAt(2).performClick();
				} else if (howdistacetxt
						.getText()
						.toString()
						.equals(getResources().getString(
								R.string.far_distance_text))) {
					tabHost.getTabWidget().getChildTabViewAt(1).performClick();
				}
			}
		}
		catch(Exception e){
			this.setDefaultTab();
		}
	}

}
