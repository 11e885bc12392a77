/*
 * Shows feature tags with their reference counts for either a business or a merchandise item,
 * depending on which key the arguments hold; each factory method stores exactly one of the two.
 * onCreateView inflates the layout, then refreshData shows a progress dialog and asks HomeService
 * for up to 300 tags from offset 0. Either callback dismisses the dialog and replaces the
 * container's content with one FixLinearLayout of "tagName(refCount)" labels. The business key is
 * tested before the merchandise key in each place.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.MerchandiseTeseListener;
import com.caltatia.domain.moudle.listener.MerchantTeseListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.view.customview.FixLinearLayout;

public class TeseFragment extends BaseFragment implements MerchantTeseListener, MerchandiseTeseListener {


    private static final String MERCHANDISE_INDEX = "merchandise";
    private static final String BUSINESS_INDEX = "business";
    private LinearLayout tese_lin;

    /**
     * The business key wins if both are present; with neither key, no title is set.
     */
    public void onCreateActionBar(BaseFragment fragment) {

        Bundle args = getArguments();
        if (args.containsKey(BUSINESS_INDEX)) {
            this.setCommonActionBar("机构特色");
        } else if (args.containsKey(MERCHANDISE_INDEX)) {
            this.setCommonActionBar("商品特色");
        }

    }

    /**
     * Stores the id under the business key, which selects getMerchantTeseList in refreshData.
     */
    public static TeseFragment actionTeseByBusineseId(String businessId) {
        TeseFragment fm = new TeseFragment();

        Bundle args = new Bundle();
        args.putString(BUSINESS_INDEX, businessId);

        fm.setArguments(args);

        return fm;
    }

    /**
     * Stores the id under the merchandise key, which selects getMerchandiseTeseList in
     * refreshData.
     */
    public static TeseFragment actionTeseByMerchandiseId(String merchandiseId) {
        TeseFragment fm = new TeseFragment();

        Bundle args = new Bundle();
        args.putString(MERCHANDISE_INDEX, merchandiseId);

        fm.setArguments(args);

        return fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tese, container, false);
        // tese_lin must be assigned before the request starts, since both callbacks write into it.
        tese_lin = (LinearLayout) view.findViewById(R.id.tese_lin);

        refreshData(true);

        return view;
    }

    /**
     * Removing the old children first means a later response replaces the tags instead of adding a
     * second row.
     */
    private void addTeseChild(JSONArray tese) {
        View v = createTextView(tese);
        tese_lin.removeAllViews();
        tese_lin.addView(v);
    }

    /**
     * Offset 0 and limit 300 are fixed, so a single request is meant to fetch the whole tag list
     * rather than one page of it.
     */
    private void refreshData(boolean taekNew) {
        super.showProgressDialog(getActivity());

        Bundle args = getArguments();
        if (args.containsKey(BUSINESS_INDEX)) {

            String businssId = args.getString(BUSINESS_INDEX, "");
            HomeService.getInstance().getMerchantTeseList(businssId, 0, 300, TeseFragment.this);
        } else if (args.containsKey(MERCHANDISE_INDEX)) {
            String merchId = args.getString(MERCHANDISE_INDEX, "");
            HomeService.getInstance().getMerchandiseTeseList(merchId, 0, 300, TeseFragment.this);
        }

    }

    /**
     * Each label combines the tag name with its count; for example, tagName "A" with refCount 3
     * shows "A(3)". fastjson's getIntValue yields 0 when refCount is missing. An empty array
     * produces an empty row.
     */
    private View createTextView(JSONArray tese) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        FixLinearLayout mMothhLine = new FixLinearLayout(getActivity());
        mMothhLine.setGravity(Gravity.CENTER_VERTICAL);
        mMothhLine.setOrientation(LinearLayout.HORIZONTAL);
        mMothhLine.setLayoutParams(params);
        for (int i = 0; i < tese.size(); i++) {
            final JSONObject jsonObject = tese.getJSONObject(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_show_tese_item, mMothhLine, false);
            TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
            tv_item.setText(jsonObject.getString("tagName") + "(" + jsonObject.getIntValue("refCount") + ")");
            mMothhLine.addView(view);
        }
        return mMothhLine;
    }

    /**
     * Both callbacks dismiss the dialog and rebuild the tag row the same way.
     */
    @Override
    public void onMerchantTese(JSONArray tese) {
        super.dismissProgressDialog(200L);
        addTeseChild(tese);
    }

    @Override
    public void onMerchandiseTese(int count, JSONArray tese) {
        super.dismissProgressDialog(200L);
        addTeseChild(tese);
    }
}
