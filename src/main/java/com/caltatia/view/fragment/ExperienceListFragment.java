/*
 * Shows a pull-to-refresh grid of experiences in one of two modes, chosen by which argument key is
 * present. The list-id mode, built by actionInstanceTag, loads pages with getIndexTagSecond under
 * a common action bar. The tag-id mode, built by actionInstanceByTagID, loads with
 * getIndexHomeGroundMore under a custom bar with add and back buttons. The same key check decides
 * the action bar, the service call and which keys onSaveInstanceState keeps. Results go to the
 * adapter in onJsonArray, and clicks open experience details or user pages, start the photo
 * description screen, or pop the back stack.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.view.adapter.ExperienceGridAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableGridView;

public class ExperienceListFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener, JsonArrayListener, OnActionViewClickListener {

    private PullToRefreshLayout mRefreshLayout;
    private ExperienceGridAdapter mAdapter;
    /**
     * These are the argument keys for the list-id mode; they differ from the tag-id keys so that
     * containsKey can tell the two modes apart.
     */
    private static String INTENT_EXPERIENCE_LIST_ID = "experiencelistid";
    private static String INTENT_EXPERIENCE_LIST_TITLE = "experiencelisttitle";

    private PullableGridView explistGrid;

    /**
     * These are the argument keys for the tag-id mode, whose title falls back to the default
     * heading when it is missing.
     */
    private static final String INTENT_TAG_ID = "tag_id";
    private static final String INTENT_TAG_TITLE = "tag_title";

    /**
     * 根据标签信息Tag取得实经信息列表
     */
    public static Fragment actionInstanceTag(String tagID, String title) {
        // In list-id mode the id and title are stored, and the title becomes the common action bar
        // text.
        Fragment fragment = new ExperienceListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_EXPERIENCE_LIST_ID, tagID);
        bundle.putString(INTENT_EXPERIENCE_LIST_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 根据标签Id来获取列表数据
     */
    public static Fragment actionInstanceByTagID(String tagID, String title) {
        // In tag-id mode the id and title are stored, and the title goes into tvTitle of the
        // custom action bar.
        Fragment fragment = new ExperienceListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_TAG_ID, tagID);
        bundle.putString(INTENT_TAG_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Bundle Arguments = getArguments();
        // Only the keys of the active mode are copied, with the list-id mode checked first.
        // onCreateView later copies this bundle into the arguments. A missing tag title is saved
        // as the default heading.
        if (Arguments != null && Arguments.containsKey(INTENT_EXPERIENCE_LIST_ID)) {
            // save arguments
            bundle.putString(INTENT_EXPERIENCE_LIST_ID, Arguments.getString(INTENT_EXPERIENCE_LIST_ID));
            bundle.putString(INTENT_EXPERIENCE_LIST_TITLE, Arguments.getString(INTENT_EXPERIENCE_LIST_TITLE));
        } else if (Arguments != null && Arguments.containsKey(INTENT_TAG_ID)) {
            // save arguments
            bundle.putString(INTENT_TAG_ID, Arguments.getString(INTENT_TAG_ID));
            bundle.putString(INTENT_TAG_TITLE, Arguments.getString(INTENT_TAG_TITLE, "最新发布"));
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {

        Bundle bundle = getArguments();
        // The arguments must be non-null, which both factories ensure. When both modes' keys are
        // present, the list-id mode wins, matching refreshData and onSaveInstanceState.
        if (bundle.containsKey(INTENT_EXPERIENCE_LIST_ID)) {
            setCommonActionBar(bundle.getString(INTENT_EXPERIENCE_LIST_TITLE, ""));
        } else if (bundle.containsKey(INTENT_TAG_ID)) {
            // The custom bar's add and back buttons are looked up in the activity and routed to
            // this fragment's onClick, where tvAdd and actionbar_back are handled.
            setCustomActionBar(R.layout.actionbar_add);
            getActivity().findViewById(R.id.tvAdd).setOnClickListener(this);
            ((TextView) getActivity().findViewById(R.id.tvTitle)).setText(bundle.getString(INTENT_TAG_TITLE, "最新发布"));
            getActivity().findViewById(R.id.actionbar_back).setOnClickListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The saved keys from onSaveInstanceState are merged back into the arguments before the
        // view is built, so refreshData still finds the mode key after recreation.
        if (null != savedInstanceState)
            getArguments().putAll(savedInstanceState); // restore arguments
        View view = inflater.inflate(R.layout.fragment_exp_gallay, container, false);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        explistGrid = (PullableGridView) view.findViewById(R.id.explistGrid);
        mAdapter = new ExperienceGridAdapter(getActivity());
        mAdapter.setOnActionViewClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // This turns off the AbsListView scrolling cache for the grid.
        explistGrid.setScrollingCacheEnabled(false);
        explistGrid.setOnItemClickListener(this);
        super.showProgressDialog(getActivity());
        refreshData(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        explistGrid.setAdapter(mAdapter);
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
     * 刷新数据
     */
    private void refreshData(boolean ifNew) {
        // A refresh requests from offset 0 and load-more from the number of items already in the
        // adapter; for example, 12 items shown means offset 12.
        int count = ifNew ? 0 : mAdapter.getCount();
        Bundle bundle = getArguments();
        // If neither mode key is present, no request is made, so neither onJsonArray nor onError
        // runs.
        if (bundle.containsKey(INTENT_EXPERIENCE_LIST_ID)) {

            // A null list id is sent as an empty string instead of null.
            HomeService.getInstance().getIndexTagSecond(
                    (bundle.getString(INTENT_EXPERIENCE_LIST_ID)) == null ? "" : bundle.getString(INTENT_EXPERIENCE_LIST_ID), count,
                    this);

        } else if (bundle.containsKey(INTENT_TAG_ID)) {
            // A null tag id is likewise sent as an empty string.
            HomeService.getInstance().getIndexHomeGroundMore((bundle.getString(INTENT_TAG_ID)) != null ? bundle.getString(INTENT_TAG_ID) : "", count,
                    this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Grid items are taken to be JSONObjects, and their expId is passed on unchecked, even
        // when it is null.
        JSONObject jsonObject = (JSONObject) adapterView.getItemAtPosition(position);
        String expId = jsonObject.getString("expId");
        super.addToBackStack(ExpInfoFragment.actionInstanceByID(expId));
    }

    @Override
    public void onClick(View view) {
        // One handler serves the custom action bar buttons and the adapter's action views, told
        // apart by view id.
        switch (view.getId()) {
            case R.id.actionbar_back:
                super.popBackStack();
                break;
            case R.id.explist_profile:
                // Profile views carry the user id in their tag; a null tag opens nothing.
                String userID = (String) view.getTag();
                if (null != userID) {
                    super.addToBackStack(UserFragment.acitonUserByID(userID));
                }
                break;

            case R.id.tvAdd:
                // This goes through the static helper with the activity instead of the instance
                // method used elsewhere, opening a PhotoDescFragment built with two null
                // arguments.
                BaseFragment.addToBackStack(getActivity(), new PhotoDescFragment(null, null));
                break;
            default:
                break;
        }

    }

    @Override
    public void onJsonArray(int skip, JSONArray arrFeed) {
        // The loaded page is handed to the adapter before the refresh or load-more animation is
        // ended.
        super.dismissProgressDialog(200L);
        mAdapter.notifyDataSetChanged(skip, arrFeed);
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }


}
