/*
 * Lists expert users in a plain ListView, filled by a single HomeService.getIndexUserSecond
 * request made during onCreateView while a progress dialog is shown. The adapter is built in
 * onCreateView and attached in onViewCreated. Clickable views in each row report to onClick, which
 * opens a user page from an avatar, or a further list for that expert from the "more" button.
 * onJsonArray hands the rows to the adapter, and onError only dismisses the dialog.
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
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.adapter.SecondExpertUserAdapter;

/**
 * 类    描 述：更多领军人物
 */
public class SecondExpertUserFragment extends BaseFragment implements OnActionViewClickListener, JsonArrayListener {

    public static Fragment actionInstance() {
        SecondExpertUserFragment fragment = new SecondExpertUserFragment();
        return fragment;
    }

    private ListView mListView;
    private SecondExpertUserAdapter mAdapter;

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.title_expertuser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secondexpertuser, container, false);
        mListView = (ListView) view.findViewById(R.id.lvSecondExpertUserList);
        mAdapter = new SecondExpertUserAdapter(getActivity());
        mAdapter.setOnActionViewClickListener(this);
        super.showProgressDialog(getActivity());
        // There is no offset or refresh gesture on this screen, so this is the only request it
        // makes.
        HomeService.getInstance().getIndexUserSecond(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The tag's type depends on the view: the avatar carries the user ID as a String, and the
     * "more" button carries the expert's JSONObject. Each case pushes a new fragment onto the back
     * stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_userimage_item_img:
                String userID = (String) v.getTag();
                super.addToBackStack(UserFragment.acitonUserByID(userID));
                break;
            case R.id.view_secondexpertuser_item_more:
                // 点击了更多
                JSONObject expert = (JSONObject) v.getTag();
                super.addToBackStack(IndexTuiMoreFragment.actionInstanceByExpertID(expert));
                break;
        }
    }

    @Override
    public void onJsonArray(int skipCount, JSONArray jsonArray) {
        super.dismissProgressDialog(200);
        mAdapter.notifyDataSetChanged(skipCount, jsonArray);
    }

    @Override
    public void onError() {
        // Dismisses without delay, and the list stays as it was.
        super.dismissProgressDialog();

    }

}
