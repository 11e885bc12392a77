/*
 * Shows a topic page built from three pieces: a header with icon, title and description; a row of
 * hot-recommend tags; and a grid of items paged 10 at a time. onCreateView sends three HomeService
 * requests for the target id, and each result arrives through a different listener.
 * onTopicIntroduce fills the header, onTopicHotRecommend rebuilds the tag row, and onJsonArray
 * feeds the grid adapter. Pull and load-more re-request only the paged list. The callbacks use
 * mAdapter and tetui, which are assigned after the requests are sent, so responses must be
 * delivered after onCreateView returns.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.TopicHotRecommendListener;
import com.caltatia.domain.moudle.listener.TopicIntroduceListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.adapter.SpecialGridAdapter;
import com.caltatia.view.customview.CompleteGridView;
import com.caltatia.view.customview.PullableCustomScrollView;
import com.caltatia.view.customview.RoundImageView;
import com.lib.pulltorefreshview.PullToRefreshLayout;

public class SpecialFragment extends BaseFragment implements JsonArrayListener, PullToRefreshLayout.OnRefreshListener, TopicIntroduceListener, TopicHotRecommendListener {
    private PullToRefreshLayout mRefreshLayout;
    private CompleteGridView completeGridView;
    private SpecialGridAdapter mAdapter;
    private PullableCustomScrollView scrollView;
    private RoundImageView special_head;
    private TextView special_name;
    private TextView special_content;
    private LinearLayout tetui;
    /**
     * Argument key for the topic id used by every request.
     */
    private static final String TARGETID = "targetId";

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar("孕期必备");
    }

    public static SpecialFragment actionSpecial(String targetId) {
        SpecialFragment fragment = new SpecialFragment();
        Bundle args = new Bundle();
        args.putString(TARGETID, targetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special, container, false);

        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        scrollView = (PullableCustomScrollView) view.findViewById(R.id.lvScrollview);
        completeGridView = (CompleteGridView) view.findViewById(R.id.likeGridView);
        mRefreshLayout.setOnRefreshListener(this);
        // The header views are looked up before the requests go out, so onTopicIntroduce has its
        // targets.
        initTopIntroduce(view);
        Bundle bundle = getArguments();
        if (bundle.containsKey(TARGETID)) {
            HomeService.getInstance().getHomeTopicIntroduce(bundle.getString(TARGETID), SpecialFragment.this);
            // The first page of each list starts at offset 0 with a limit of 10.
            HomeService.getInstance().getHomeTopicHotRecommend(bundle.getString(TARGETID), 0, 10, SpecialFragment.this);
            HomeService.getInstance().getHomeTopicExpRecommend(bundle.getString(TARGETID), 0, 10, SpecialFragment.this);
        }


        super.showProgressDialog(getActivity());//显示滚动条对话框
        mAdapter = new SpecialGridAdapter(getActivity());
        completeGridView.setAdapter(mAdapter);

        tetui = (LinearLayout) view.findViewById(R.id.view_commonexp_item_container_tetui);
        return view;
    }

    private void initTopIntroduce(View v) {
        special_head = (RoundImageView) v.findViewById(R.id.special_head);
        special_name = (TextView) v.findViewById(R.id.special_name);
        special_content = (TextView) v.findViewById(R.id.special_content);

    }

    /**
     * Builds one horizontal LinearLayout holding an inflated view_tetui_item per array entry. Each
     * item takes its icon from "iconUrl", passed as both URL arguments of setLoadImage, and its
     * text from "title". An empty array yields an empty row. Each element is cast to JSONObject,
     * so any other element type throws ClassCastException.
     */
    private View createTuiTagView(JSONArray array) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout mMothhLine = new LinearLayout(getActivity());
        mMothhLine.setGravity(Gravity.CENTER_VERTICAL);
        mMothhLine.setOrientation(LinearLayout.HORIZONTAL);
        mMothhLine.setLayoutParams(params);
        for (int i = 0; i < array.size(); i++) {
            final JSONObject jsonObject = (JSONObject) array.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_tetui_item, mMothhLine, false);
            ImageView iv_item = (ImageView) view.findViewById(R.id.iv_item);
            TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
            ImageLoaderUtil.setLoadImage(getActivity(), jsonObject.getString("iconUrl"), jsonObject.getString("iconUrl")).into(iv_item);
            tv_item.setText(jsonObject.getString("title"));
            mMothhLine.addView(view);
        }
        return mMothhLine;
    }

    /**
     * count is forwarded to the adapter as the offset of the delivered page.
     */
    @Override
    public void onJsonArray(int count, JSONArray data) {
        super.dismissProgressDialog(100L);
        mAdapter.notifyDataSetChanged(count, data);
        mRefreshLayout.refreshFinish(0);
    }

    /**
     * Passes 1 to refreshFinish on failure, where the success path passes 0.
     */
    @Override
    public void onError() {
        super.dismissProgressDialog(100L);
        mRefreshLayout.refreshFinish(1);

    }

    /**
     * Load-more uses the grid's current item count as the offset, in pages of 10. For example,
     * after the first page of 10, the next request starts at 10. The "" default sends an empty id
     * when the key is absent instead of passing null.
     */
    private void refreshData(boolean taekNew) {
        int i;
        if (taekNew) {
            i = 0;
        } else {
            i = mAdapter.getCount();
        }
        HomeService.getInstance().getHomeTopicExpRecommend(getArguments().getString(TARGETID, ""), i, 10, SpecialFragment.this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(false);
    }

    /**
     * Fills the header views looked up in initTopIntroduce from the "iconUrl", "title" and
     * "description" fields.
     */
    @Override
    public void onTopicIntroduce(JSONObject data) {
        ImageLoaderUtil.setLoadImage(getActivity(), data.getString("iconUrl"), data.getString("iconUrl")).into(special_head);
        special_name.setText(data.getString("title"));
        special_content.setText(data.getString("description"));

    }

    /**
     * Clearing the container first makes a repeated response replace the tag row instead of
     * stacking a second one.
     */
    @Override
    public void onTopicHotRecommend(JSONArray data) {
        View v = createTuiTagView(data);
        tetui.removeAllViews();
        tetui.addView(v);
    }
}
