/*
 * Shows a list of discover entries chosen by the type and kind id that the factory methods store
 * in the arguments. onCreateView reads them, shows a progress dialog and asks DiscoverService for
 * one of three lists, with this fragment as the callback. onJsonArray or onError closes the
 * dialog, and onJsonArray fills the adapter that onViewCreated attaches to the ListView. Clicks on
 * a row's action views push a brand or kind detail fragment onto the back stack.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.DiscoverService;
import com.caltatia.view.adapter.DiscoverListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;

public class DiscoverListFragment extends BaseFragment implements JsonArrayListener,OnActionViewClickListener{
    private static final String MORE_TYPE = "MORE_TYPE";
    private static final String KIND_ID = "kind_id";
    private ListView lv_discover_list;
    private DiscoverListAdapter mDiscoverListAdapter;
    private String type;
    private String kindId;
    /**
     * The type must be non-null, because onCreateActionBar and initData call equals on it.
     */
    public static Fragment actionInstance(String type){
        DiscoverListFragment fragment = new DiscoverListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MORE_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }
    public static Fragment actionInstance(String type,String kindId){
        DiscoverListFragment fragment = new DiscoverListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MORE_TYPE, type);
        bundle.putString(KIND_ID, kindId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        // This makes the same three-way choice as initData, so the title matches the list being
        // loaded; for example, type "brand" with kind id "7" gets the all-brands title.
        if (getArguments().getString(MORE_TYPE).equals("brand") && TextUtils.isEmpty(getArguments().getString(KIND_ID))) {
            setCommonActionBar("热门商家&商品");
        }else if (getArguments().getString(MORE_TYPE).equals("kind")) {
            setCommonActionBar("热门类别");
        }else {
            setCommonActionBar(R.string.title_all_brands);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_list, container, false);
        lv_discover_list = (ListView) view.findViewById(R.id.lv_discover_list);
        mDiscoverListAdapter = new DiscoverListAdapter(getActivity());
        mDiscoverListAdapter.setOnActionViewClickListener(this);
        Bundle arguments = getArguments();
        type = arguments.getString(MORE_TYPE);
        kindId = arguments.getString(KIND_ID);
        // The dialog stays up until onJsonArray or onError dismisses it.
        super.showProgressDialog(getActivity());
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_discover_list.setAdapter(mDiscoverListAdapter);
    }

    /**
     * Type "brand" with an empty kind id loads hot brands, and "kind" loads hot kinds. Every other
     * combination, including "brand" with a kind id, asks for all brands for kindId.
     */
    private void initData(){
        if (type.equals("brand") && TextUtils.isEmpty(kindId)) {
            DiscoverService.getInstance().getDiscoverHotBrand(this);
        }else if(type.equals("kind")){
            DiscoverService.getInstance().getDiscoverHotKind(this);
        }else{
            DiscoverService.getInstance().getAllBrands(kindId, this);
        }
    }

    /**
     * The action code is ignored and the row layout depends only on type. The all-brands list for
     * "brand" with a kind id is drawn as brand rows, while "kind" and any other type get kind
     * rows.
     */
    @Override
    public void onJsonArray(int action, JSONArray array) {
        super.dismissProgressDialog();
        // 0: brand rows, 1: kind rows
        if (type.equals("brand")) {
            mDiscoverListAdapter.notifyDataSetChanged(array, mDiscoverListAdapter.TYPE_BRANDS);
        }else{
            mDiscoverListAdapter.notifyDataSetChanged(array, mDiscoverListAdapter.TYPE_KINDS);
        }

    }

    @Override
    public void onError() {
        super.dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        // The view's tag is cast to String[] and passed whole to the detail fragment's factory, so
        // a tag of another type throws ClassCastException. Click ids other than these two do
        // nothing.
        switch (v.getId()) {
            case R.id.ll_brand:
                String[] brands = (String[]) v.getTag();
                super.addToBackStack(DiscoverBrandFragment.actionInstance(brands));
                break;
            case R.id.rl_kind:
                String[] kinds = (String[]) v.getTag();
                super.addToBackStack(DiscoverKindFragment.actionInstance(kinds));
                break;
        }
    }
}
