/*
 * A screen for picking a commodity brand. It loads categories and their brands from
 * DiscoverService into an expandable list, and keyword search swaps in a flat result list. Clicks
 * from both adapters come back to onClick, which passes the clicked view's String[] tag to the
 * CallbackListener and pops the fragment. The progress dialog opened in onCreateView is closed
 * when the category load returns, through onJsonArray or onError. setCallbackListener must be
 * called before a brand can be clicked.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.SearchInfoArrayListener;
import com.caltatia.domain.moudle.service.DiscoverService;
import com.caltatia.view.adapter.CommodityBrandListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.adapter.SearchInfoListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddCommodityBrandFragment extends BaseFragment implements JsonArrayListener, OnActionViewClickListener, TextView.OnEditorActionListener, SearchInfoArrayListener{

    private ExpandableListView expendlist;
    private CommodityBrandListAdapter mListAdapter;
    private EditText etKeyWord;
    private ListView lvSearchInfo;
    private SearchInfoListAdapter searchInfoListAdapter;

    /**
     * The activity argument is not used. The caller still has to set the callback on the returned
     * instance.
     */
    public static Fragment actionInstance(FragmentActivity fragmentActivity) {
        AddCommodityBrandFragment fragment = new AddCommodityBrandFragment();
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar("添加商品品牌");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commodity_brand_list, container, false);
        expendlist = (ExpandableListView) view.findViewById(R.id.expendlist);
        lvSearchInfo = (ListView) view.findViewById(R.id.lv_search_list);
        etKeyWord = (EditText) view.findViewById(R.id.etKeyWord);

        etKeyWord.addTextChangedListener(mTextWatcher);
        etKeyWord.setOnEditorActionListener(this);
        mListAdapter = new CommodityBrandListAdapter(getActivity());
        mListAdapter.setOnActionViewClickListener(this);
        searchInfoListAdapter = new SearchInfoListAdapter(getActivity());
        searchInfoListAdapter.setOnActionViewClickListener(this);
        // Shown before the request starts. Only the category-load callbacks close it.
        super.showProgressDialog(getActivity());
        initData();

        return view;
    }




    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        expendlist.setAdapter(mListAdapter);
    }

    private void initData() {
        DiscoverService.getInstance().getCommodityBrandList(this);
    }

    /**
     *  search information
     * */
    private void search(String keyWord){
        DiscoverService.getInstance().searchCommodityBrand(keyWord, this);
    }
    @Override
    public void onJsonArray(int skip, JSONArray array) {
        super.dismissProgressDialog();
        List<String> kindList = new ArrayList<String>();
        List<List<String >> brands = new ArrayList<List<String>>();
        JSONArray arr = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = (JSONObject) array.get(i);
            kindList.add(jsonObject.getString("name"));
            arr = jsonObject.getJSONArray("brands");
            // 每个分类对应一组品牌
            List<String> brandList = new ArrayList<String>();
            for (int j = 0; j < arr.size(); j++) {
                brandList.add(((JSONObject)arr.get(j)).getString("name"));
            }
            brands.add(brandList);
        }
        mListAdapter.notifyDataSetChanged(kindList, brands);
    }

    @Override
    public void onError() {
        super.dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_brand:
            case R.id.tv_brand:
                // The tag is cast to String[] and passed on as it is. Both the row and its text
                // view are handled the same way.
                String[] arr  = (String[]) v.getTag();
                listener.getData(arr);
                popBackStack();
                break;
            default:
                break;
        }
    }
    /**
     * 选中品牌后的回调，由 setCallbackListener 赋值
     * */
    private CallbackListener listener;

//    定义CallbackListener接口
    public interface CallbackListener
    {
        public void getData(String[] data);
    }

    public void setCallbackListener(CallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_DONE:
                String keyWord = etKeyWord.getText().toString().trim();
                search(keyWord);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResultJsonArray(int skip, JSONArray array) {
        expendlist.setVisibility(View.GONE);
        lvSearchInfo.setVisibility(View.VISIBLE);
        searchInfoListAdapter.notifyDataSetChanged(0, array);
        lvSearchInfo.setAdapter(searchInfoListAdapter);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is the number of characters the edit inserted. Any pure deletion returns to
            // the category list: deleting one character from "abc" leaves "ab" but still hides the
            // results.
            if(count < 1) {
                lvSearchInfo.setVisibility(View.GONE);
                expendlist.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
