/*
 * Shows one location on an AMap map view. The static factory packs latitude, longitude and address
 * into arguments, and onCreateView reads them back to centre the camera on the point, drop a
 * marker there and fill the address text. The MapView's lifecycle is forwarded by hand: it gets
 * onCreate with the saved state when the view is built and onDestroy in onDestroyView.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * A place on the map: the map around the given point, with the place's address under it.
 */
public class CommonAmapFragment extends BaseFragment {

    private static final String ARG_LATITUDE = "latitude";
    private static final String ARG_LONGITUDE = "longitude";
    private static final String ARG_ADDRESS = "address";

    private MapView mapView;

    public static CommonAmapFragment actionCommonAmapFragment(double latitude, double longitude, String address) {
        CommonAmapFragment fragment = new CommonAmapFragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_LATITUDE, latitude);
        args.putDouble(ARG_LONGITUDE, longitude);
        args.putString(ARG_ADDRESS, address);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar("位置");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_amap, container, false);
        mapView = (MapView) view.findViewById(R.id.map);
        // The map view is given onCreate before getMap is used below, and it receives the saved
        // state so it can restore itself.
        mapView.onCreate(savedInstanceState);
        LatLng latLng = new LatLng(getArguments().getDouble(ARG_LATITUDE), getArguments().getDouble(ARG_LONGITUDE));
        AMap aMap = mapView.getMap();
        // changeLatLng moves only the camera centre and leaves the zoom level as the map has it.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        aMap.addMarker(new MarkerOptions().position(latLng));
        ((TextView) view.findViewById(R.id.tv_address)).setText(getArguments().getString(ARG_ADDRESS));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Paired with the onCreate in onCreateView; each view built for the fragment has its own
        // MapView, so that one is ended here before the view goes away.
        mapView.onDestroy();
        super.onDestroyView();
    }
}
