/*
 * Shows the detail page of one product or service whose id comes from the arguments. onViewCreated
 * sends one HomeService request for that id. onJsonObject then fills the title, price and
 * introduction, hands a template array to the list adapter and builds a column of album images
 * from the returned object. onObjError only closes the progress dialog and leaves the views as
 * inflated.
 */
package com.caltatia.view.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.DisplayParams;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.adapter.MerchandiseInfoServiceInfoListAdapter;
import com.caltatia.view.customview.CustomLinearLayout;
import com.caltatia.view.fragment.BaseFragment;

public class MerchandiseInfoServiceFragment extends BaseFragment implements View.OnClickListener, JsonObjectListener {
    private static final String Merchandise_Service_ID = "merchandises_service_id";
    private MerchandiseInfoServiceInfoListAdapter mAdapter;
    private TextView name;
    private TextView price;
    private TextView info;
    private LinearLayout llTop;
    private TextView share;

    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar("商品详情");
    }

    public static Fragment actionMerchandiseInfoServiceFragment(String id) {
        Fragment fragment = new MerchandiseInfoServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Merchandise_Service_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActionBarCreated(View rootView) {
        super.onActionBarCreated(rootView);
    }

    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchandise_service_info_list, container, false);
        return view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        name = (TextView) view.findViewById(R.id.view_merchandise_service_info_head_name);
        price = (TextView) view.findViewById(R.id.view_merchandise_service_info_head_price);
        info = (TextView) view.findViewById(R.id.view_merchandise_service_info_head_info);
        CustomLinearLayout mListView = (CustomLinearLayout) view.findViewById(R.id.mListview);
        llTop = (LinearLayout) view.findViewById(R.id.llTop);
        mAdapter = new MerchandiseInfoServiceInfoListAdapter(mContext);
        mListView.setCustomAdapter(mAdapter);

        Bundle bundle = getArguments();
        // The dialog is shown only when a request actually goes out, because only the request's
        // callbacks dismiss it.
        if (bundle.containsKey(Merchandise_Service_ID)) {
            super.showProgressDialog(mContext);
            HomeService.getInstance().getMerchandiseServiceInfo(bundle.getString(Merchandise_Service_ID), this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onJsonObject(int skip, JSONObject obj) {
        super.dismissProgressDialog(200);
        // The template array goes straight to the adapter; fastjson's getJSONArray gives null when
        // the key is missing.
        mAdapter.notifyDataSetChanged(obj.getJSONArray("template"));
        // The introduction is optional: when it is absent, the text view keeps whatever the layout
        // gave it.
        if (obj.containsKey("introduction")) {
            info.setText(obj.getString("introduction"));
        }
        // fastjson's getDoubleValue yields 0 for a missing price, so the label shows "￥ 0.0"
        // rather than null; a price of 12.5 shows "￥ 12.5".
        price.setText("￥ " + obj.getDoubleValue("price"));
        name.setText(obj.getString("title"));

        // A missing or empty albums array hides the top block. Otherwise the old images are
        // removed first, so a second response does not stack a second set below the first.
        JSONArray array = obj.getJSONArray("albums");
        if (array != null) {
            int cont = array.size();
            if (cont == 0) {
                llTop.setVisibility(View.GONE);
            } else {
                llTop.removeAllViews();
                llTop.setVisibility(View.VISIBLE);
                for (int i = 0; i < cont; i++) {
                    ImageView image = new ImageView(getActivity());
                    // Each image is full width, with its height equal to DisplayParams'
                    // screenWidth, so it is square in a full-width block. Each is center-cropped
                    // and has an 18-pixel gap below. On a 1080-pixel-wide screen that gives 1080
                    // by 1080 images.
                    int screenWidth = DisplayParams.getInstance(getActivity()).screenWidth;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth);
                    params.bottomMargin = 18;
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setLayoutParams(params);
                    // Each element is cast to String, so albums must hold plain strings.
                    ImageLoaderUtil.setLoadImage(mContext, image, (String) array.get(i), array.get(i));
                    llTop.addView(image);
                }
            }
        } else {
            llTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onObjError() {
        super.dismissProgressDialog();
    }
}
