/*
 * Loads a fixed page and feeds device position into the bridge. While attached, it listens to
 * LocationManager. Each fix that has a city name updates latitude and longitude, which the base
 * class returns for getLocation, and is saved through BabyCityManager. Calls the base class
 * doesn't handle are echoed back as JSON.
 */
package com.caltatia.view.webfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.caltatia.amap.util.LocationManager;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.utility.LogManager;
import com.caltatia.view.base.BaseFragment;

@SuppressLint("NewApi")
public class HomeWebFragment extends BaseWebFragment implements LocationManager.LocationListener{

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Added after super.onAttach and removed in onDetach, so updates stop once the fragment
		// leaves its activity.
		LocationManager.getInstance().addListener(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		LocationManager.getInstance().removeListener(this);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected String loadUrl() {
		return "http://h5.app.example/?#/tab/dash";
	}

	@Override
	protected String setJavascriptCallAction(JSONObject moudle) {
		return moudle.toJSONString();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		String cityStr=location.getCity();
		LogManager.i(cityStr+"-------------");
		// A fix without a city name is ignored and the previous coordinates stay in place.
		if(!TextUtils.isEmpty(cityStr)){
			latitude=location.getLatitude();
			longitude=location.getLongitude();
			LogManager.i("正常定位-------------"+location.getLatitude());
			BabyCityManager.saveLocation(getActivity(), location.getLatitude(), location.getLongitude(),location.getAddress(),location.getDistrict());
		}
	}
}
