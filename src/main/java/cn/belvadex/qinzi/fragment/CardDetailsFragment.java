/*
 * Shows the card package detail screen: initView inflates item_card_detail without attaching it to
 * the container, and initData then styles the shared title bar through BaseFragment helpers.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

/**
 * 卡包详情
 *
 */
public class CardDetailsFragment extends BaseFragment {

    public CardDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_card_detail,container,false);
    }

    /**
     * Runs on the view from initView and sets the title, a gray-white background, black text, no
     * divider and a black back icon.
     */
    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view,"卡包详情");
        setTitleBackGroundColor(view, R.color.gray_white);
        hideTitleLine(view);
        setTitleColor(view, R.color.black);
        setCommonLeftImgBtn(view, R.mipmap.back_black);
    }

}
