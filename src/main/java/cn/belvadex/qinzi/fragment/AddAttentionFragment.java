/*
 * Entry screen for adding a followed person: initData makes this fragment the click handler of two
 * views, and onClick, for the search icon, shows a short toast and then pushes a
 * SearchPeopleFragment through the inherited addToBackStack helper.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ToastUtil;

/**
 * 关注的人添加
 */
public class AddAttentionFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addattention, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.img_search_mom).setOnClickListener(this);
        view.findViewById(R.id.item_saoyisao).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id; an id with no case here does nothing.
        switch (v.getId()) {
            case R.id.img_search_mom:
                ToastUtil.showNormalShortToast("添加人。。。");
                addToBackStack(new SearchPeopleFragment());
                break;
        }
    }
}
