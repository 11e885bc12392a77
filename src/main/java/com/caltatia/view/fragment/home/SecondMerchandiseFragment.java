/*
 * Shows a pull-to-refresh list of merchants under a parent category, filtered by three drop-down
 * tabs for subcategory, area and sort order. Each tab selection collapses the menu, retitles its
 * tab, updates one of the filter fields (category, areacode, oderValue) and restarts the search
 * from the first page. HomeService answers through the SearchListListener callbacks, which feed
 * the adapter and end the refresh animation. Pulling down reloads from offset 0, and pulling up
 * asks for the rows after those already shown. The back button and the action bar back view first
 * close an open menu and leave the screen only when none was open.
 */
package com.caltatia.view.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.SearchListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.CommonDataBuilder;
import com.caltatia.view.customview.ExpandTabView;
import com.caltatia.view.customview.ViewLeft;
import com.caltatia.view.customview.ViewMiddle;
import com.caltatia.view.discover.adapter.DiscoverMerchantListAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

import java.util.ArrayList;

public class SecondMerchandiseFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, SearchListListener, View.OnClickListener {

    /**
     * Bundle keys shared by the factory method and the code that reads the arguments back in
     * onCreateActionBar, onViewCreated and initTopBar.
     */
    private static final String SUBCATEGORY = "subCategory";
    private static final String MERCHANDISE_NAME = "merchandise_name";
    private static final String OBJECTID = "object_id";
    private PullToRefreshLayout mRefreshLayout;
    private PullableListView mListView;
    private DiscoverMerchantListAdapter mAdapter;
    /**
     * The objectId of the chosen category, sent as the category filter of every search; it stays
     * empty when the arguments carry no object id.
     */
    private String category = "";
    private ExpandTabView expandTabView;
    private ViewMiddle areaView;
    private ViewLeft categoryView;
    private ViewLeft oderView;
    /**
     * The order of this list sets the tab positions (0 category, 1 area, 2 sort) that getPositon
     * returns and that expandTabView uses for titles.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();

    /**
     * A JSON string naming one sort field and its value, such as {"viewCount":-1}, passed
     * unchanged to HomeService.search.
     */
    private String oderValue = "";
    private String areacode = "";
    private String keyword = "";

    private String areaName = "";

    /**
     * Tells onSearchError whether the failed request was a load-more, so that a failure then keeps
     * the rows already listed.
     */
    private boolean mLoadingMore = false;

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        // The arguments must be set, as actionSecondMerchandise does; the passed title wins over
        // the default string resource.
        Bundle bundle = this.getArguments();
        if(bundle.containsKey(MERCHANDISE_NAME)){
            String title = bundle.getString(MERCHANDISE_NAME);
            setCommonActionBar(title);
        }else{
            setCommonActionBar(R.string.merchantise_name);
        }

        Activity activity = getActivity();
        View layout = activity.findViewById(R.id.actionbar_back);
        layout.setOnClickListener(this);
    }


    /**
     * Packs the title, the subcategory array and the parent object id into the arguments, so that
     * they survive the fragment being recreated.
     */
    public static SecondMerchandiseFragment actionSecondMerchandise(String merchandiseName,JSONArray subCategory,String objectId){
        SecondMerchandiseFragment fragment = new SecondMerchandiseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MERCHANDISE_NAME,merchandiseName);
        bundle.putSerializable(SUBCATEGORY,subCategory);
        bundle.putString(OBJECTID,objectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merchandise_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView) view.findViewById(R.id.ListView);
        expandTabView = (ExpandTabView) view.findViewById(R.id.expandtab_view);
        initTopBar();
        mAdapter = new DiscoverMerchantListAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        // The empty view is added to the list's parent layout, not to the list itself, and
        // setEmptyView then shows it only while the adapter has no rows.
        LinearLayout parent = (LinearLayout) view.findViewById(R.id.userExpListView);
        View friendEmpty = getActivity().getLayoutInflater().inflate(R.layout.layout_no_friends_emptyview, mListView, false);
        parent.addView(friendEmpty, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mListView.setEmptyView(friendEmpty);

        mListView.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        initListener();


        Bundle bundle = this.getArguments();
        // With a parent category, the first search filters by it and sorts by viewCount with value
        // -1, and that order is kept in oderValue for later searches.
        if(bundle.containsKey(OBJECTID)){
            category = bundle.getString(OBJECTID);
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("viewCount",-1);
            oderValue = json.toJSONString();
            getSearchResult("",category,oderValue);
        }else{
            getSearchResult("","",oderValue);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    //初始化控件
    private void initTopBar() {
        areaView = new ViewMiddle(getActivity(),  0);

        categoryView = new ViewLeft(getActivity(),1);

        oderView = new ViewLeft(getActivity(),12);

        mViewArray.clear();
        mViewArray.add(categoryView);
        mViewArray.add(areaView);
        mViewArray.add(oderView);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("分类");
        mTextArray.add("商区");
        mTextArray.add("排序");
        // The titles are in the same order as mViewArray, so each title labels the view at the
        // same index.
        expandTabView.setValue(mTextArray, mViewArray);

        Bundle bundle = this.getArguments();
        // Makes sure the subcategory list starts with a "全部" entry carrying the parent objectId,
        // so that choosing it searches the whole parent category. For example, [A, B] becomes
        // [{objectId: parent, name: "全部"}, A, B], while a list that already starts with "全部" is
        // left as it is.
        if(bundle.containsKey(SUBCATEGORY)){
            JSONArray array = (JSONArray)bundle.getSerializable(SUBCATEGORY);
            if(array != null && array.size() > 0){
                String strName = array.getJSONObject(0).getString("name");
                if(!"全部".equals(strName)){
                    com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                    String objectID = bundle.getString(OBJECTID);
                    json.put("objectId",objectID);
                    json.put("name","全部");
                    array.add(0,json);
                }

            }else if(array != null && array.size() == 0){
                com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                String objectID = bundle.getString(OBJECTID);
                json.put("objectId",objectID);
                json.put("name","全部");
                array.add(0,json);
            }
            categoryView.init(array,1);
        }

        oderView.init(CommonDataBuilder.getMerchandiseOrderArray(), 12);


    }

    /**
     * Starts a new search at offset 0 with a page of 10 rows and clears mLoadingMore, so that a
     * failure empties the list.
     */
    private void getSearchResult(String area, String category, String oder){
        super.showProgressDialog(getActivity());
        mLoadingMore = false;
        HomeService.getInstance().search(area,keyword,1, oder, category, "", "", "", 0, 10, this);
    }

    //筛选菜单的选择监听
    private void initListener(){
        areaView.setOnSelectListener(new ViewMiddle.OnSelectListener() {
            @Override
            public void getValue(com.alibaba.fastjson.JSONObject tag, String key, String value) {
                // Kept as "key/value" and handed to the adapter in onMerchant after each
                // successful search.
                areaName = key + "/" + value;
                onRefresh(areaView, value);
                // Only the areaCode of the selection is sent; the category and the sort order
                // chosen before are kept.
                areacode = tag.getString("areaCode");

                getSearchResult(areacode,category,oderValue);
            }
        });
        categoryView.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(com.alibaba.fastjson.JSONObject tag, String showText) {
                onRefresh(categoryView, showText);
                category = tag.getString("objectId");

                getSearchResult(areacode,category,oderValue);
            }
        });

        oderView.setOnSelectListener(new ViewLeft.OnSelectListener() {

            @Override
            public void getValue(com.alibaba.fastjson.JSONObject jsonObject, String showText) {
                onRefresh(oderView, showText);

                // viewCount is the field used when the chosen text matches none of the cases
                // below.
                String tag = "viewCount";
                if(showText.equals("最新发布")){
                   tag = "createdAt";
                }else if(showText.equals("评价最好")){
                    tag = "score";
                }else if(showText.equals("离我最近")){
                    tag = "distance";
                }else if(showText.equals("价格从高到低")){
                    tag = "price";
                }else if(showText.equals("价格从低到高")){
                    tag = "price";
                }

                com.alibaba.fastjson.JSONObject text = new com.alibaba.fastjson.JSONObject();
                // The field comes from the chosen text and the value from the item's tagId, so
                // both price entries use "price" and differ only by tagId. For example, "评价最好"
                // with tagId -1 gives {"score":-1}.
                Integer value = jsonObject.getInteger("tagId");
                text.put(tag, value);
                oderValue = text.toJSONString();


                getSearchResult(areacode,category,oderValue);
            }
        });
    }


    /**
     * Collapses the open menu, then sets the tab title only when it differs; a view that is not in
     * mViewArray gives -1 and leaves every title alone.
     */
    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
    }

    /**
     * Compares by reference, matching the exact view instance that initTopBar added.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    /**
     * onPressBack returns false when no menu was open to close, and only then does the fragment
     * leave the back stack.
     */
    public void closeMenu() {
        if (!expandTabView.onPressBack()) {
            popBackStack();
        }
    }

    private void refreshData(boolean isRefresh){
        // A refresh starts at 0, and a load-more starts after the rows already held; for example,
        // 20 rows give an offset of 20. Both use the current filters and a page of 20 rows.
        int from = isRefresh? 0:mAdapter.getCount();
        mLoadingMore = !isRefresh;
        HomeService.getInstance().search(areacode, keyword,1, oderValue, category, "", "", "", from, 20, this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
         refreshData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Items come from DiscoverMerchantListAdapter as JSONObjects; a null item opens nothing.
        JSONObject userObj = (JSONObject) adapterView.getItemAtPosition(i);
        if (userObj != null){
            super.addToBackStack(MerchandiseInfoFragment.actionMerchandiseInfo(userObj));
        }
    }

    @Override
    public void onMerchant(int from, JSONArray list) {
        // Both initial searches and pull searches end here, so the progress dialog and the refresh
        // animation are finished on every success.
        super.dismissProgressDialog(200L);
        mRefreshLayout.refreshFinish(0);
        mAdapter.notifyDataSetChanged(from,list);
        // The area label is passed on only after an area has been chosen in the area tab.
        if(!TextUtils.isEmpty(areaName)){
            mAdapter.setAreaName(areaName);
        }
    }

    @Override
    public void hanleKeyBack() {
        this.closeMenu();
        super.hanleKeyBack();
    }

    @Override
    public void onSearchError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
        // When a first page or refresh fails, an empty array at offset 0 is handed to the adapter,
        // and the empty view is shown. A failed load-more keeps the rows already shown.
        if (!mLoadingMore) {
            mAdapter.notifyDataSetChanged(0,new JSONArray());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                this.closeMenu();
                break;
            default:
                break;
        }
    }
}
