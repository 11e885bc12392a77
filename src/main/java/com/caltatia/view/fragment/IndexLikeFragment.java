/*
 * Shows a one-time list of grouped experiences. onCreateView opens a progress dialog and asks
 * HomeService for the ground data; onJsonArray closes it and passes the skip value and JSON array
 * to HomeLikeListAdapter, and onError only closes it. Row clicks return through onClick, which
 * opens an experience or a tag's experience list.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.view.adapter.HomeLikeListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;

public class IndexLikeFragment extends BaseFragment implements OnActionViewClickListener,JsonArrayListener{

    private ListView mListView;
    private HomeLikeListAdapter mAdapter;
    public static Fragment actionInstance(){
        return new IndexLikeFragment();
    }
    @Override
    public void onCreateActionBar(BaseFragment fragment) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_indexlike,container, false);
        mListView = (ListView) rootView.findViewById(R.id.lvIndexLike);
        mAdapter = new HomeLikeListAdapter(getActivity());
        mAdapter.setOnActionViewClickListener(this);
        // The adapter's click listener is set before the request; the adapter itself is attached
        // in onViewCreated.
        super.showProgressDialog(getActivity());
        HomeService.getInstance().getIndexHomeGround(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id){

            case R.id.view_indexxq_item_left:
            case R.id.view_indexxq_item_right:
            case R.id.view_indexxq_item_center:
            case R.id.view_indexxq_item_center2:
                // Each of the four item views carries the experience id as a String tag.
                String expID = (String) v.getTag();
                super.addToBackStack(ExpInfoFragment.actionInstanceByID(expID));
                break;
            case R.id.view_indexxq_item_more: // 跳到更多页面
                // The "more" view carries a JSONObject whose tagId and tagName open the tag's
                // experience list, passing the id first.
                JSONObject obj = (JSONObject) v.getTag();
                String tagId = obj.getString("tagId");
                String tagName = obj.getString("tagName");
                super.addToBackStack(ExperienceListFragment.actionInstanceByTagID(tagId,tagName));
                break;
        }
    }

    @Override
    public void onJsonArray(int skip, JSONArray jsonarray) {
        super.dismissProgressDialog();
        mAdapter.notifyDataSetChanged(skip, jsonarray);
    }

    @Override
    public void onError() {
        super.dismissProgressDialog();
    }
}
