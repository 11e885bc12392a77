/*
 * Shows a filtered question list: a two-tab filter bar (category, order) sits above a child
 * question-and-answer fragment that loads the data. Each tab's listener rewrites its tab title,
 * stores its filter value in a field, then asks the child to reload with both current values. Only
 * the order tab gets options here from CommonDataBuilder, and no call in this file gives
 * categoryView any options. The child fragment and tab views must exist before initListener
 * attaches the listeners.
 */
package com.caltatia.view.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.CommonDataBuilder;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.customview.ExpandTabView;
import com.caltatia.view.customview.ViewLeft;
import com.caltatia.view.customview.ViewMiddle;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.discover.DiscoverAskAndAnswerFragment;
import com.caltatia.view.fragment.publish.FaqFragment;

import java.util.ArrayList;

/**
 * 描述：首页   问题帮你答
 */
public class HomeAskFragment extends BaseFragment implements View.OnClickListener {

    private ExpandTabView expandTabView;
    private ViewMiddle categoryView;
    private ViewLeft oderView;
    private ArrayList<View> mViewArray = new ArrayList<>();
    private DiscoverAskAndAnswerFragment fragment;
    /**
     * Both stay empty until the user picks from the matching tab, so the first reload passes ""
     * for the other filter.
     */
    private String categoryValue = "", oderValue = "";//分类  排序


    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        super.setCustomActionBar(R.layout.actionbar_add);
        getActivity().findViewById(R.id.tvAdd).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.tvTitle)).setText("问题帮你答");
        getActivity().findViewById(R.id.actionbar_back).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_usered, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        expandTabView = (ExpandTabView) view.findViewById(R.id.expandtab_view);
        // Empties the tab bar before initTopBar fills it through setValue.
        expandTabView.removeAllViews();
        fragment = new DiscoverAskAndAnswerFragment();
        Bundle bundle = new Bundle();
        // The child list is placed in fragment_fra; its bundle carries "home_ask" set to 0.
        bundle.putInt("home_ask", 0);
        fragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_fra, fragment)
                .commit();

        initTopBar();
        initListener();
    }

    /**
     * @Description: 关闭下拉
     */
    public void closeMenu() {
        // When onPressBack returns false, the back action leaves this screen instead of only
        // closing the filter bar.
        if (!expandTabView.onPressBack()) {
            popBackStack();
        }
    }

    /**
     * @Description: 监听事件处理
     */
    private void initListener() {
        /*categoryView*/
        categoryView.setOnSelectListener(new ViewMiddle.OnSelectListener() {
            @Override
            public void getValue(JSONObject jsonObject, String showOne, String showText) {
                // The second text, not showOne, becomes the tab title.
                onRefresh(categoryView, showText);
                categoryValue = jsonObject.getString("objectId");
                // This child's onLoad takes two filter values rather than the three passed on the
                // activity page.
                fragment.onLoad(true, categoryValue, oderValue, null);
            }
        });
        /*oderView*/
        oderView.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(JSONObject jsonObject, String showText) {
                onRefresh(oderView, showText);
                // "已回答" and "未回答" both map to the retry field and differ only in their tagId; any
                // other label sorts by createdAt.
                String name = "createdAt";
                if (showText.equals("已回答"))
                    name = "retry";
                else if (showText.equals("未回答"))
                    name = "retry";
                else
                    name = "createdAt";
                JSONObject object = new JSONObject();
                Integer integer = jsonObject.getInteger("tagId");
                object.put(name, integer);
                // For example, "未回答" with a tagId of 2 yields {"retry":2}, which replaces the
                // earlier order value.
                oderValue = object.toJSONString();
                fragment.onLoad(true, categoryValue, oderValue, null);
            }
        });
    }

    /**
     * @param v
     * @param text Description: 刷新文字
     */
    private void onRefresh(View v, String text) {
        // Closes the open dropdown, then updates the title only when position is valid and the
        // text differs.
        expandTabView.onPressBack();
        int position = getPositon(v);
        if (position >= 0 && !expandTabView.getTitle(position).equals(text)) {
            expandTabView.setTitle(text, position);
        }
    }

    @Override
    public void hanleKeyBack() {
        closeMenu();
        super.hanleKeyBack();
    }

    /**
     * Compares by identity, so category is index 0 and order is index 1, matching the add order in
     * initTopBar.
     */
    private int getPositon(View view) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @Description: 初始化顶部bar
     */
    private void initTopBar() {
        categoryView = new ViewMiddle(getActivity(), 14);
        oderView = new ViewLeft(getActivity(), 12);
        // Clearing first keeps two entries if the view is created again, so indexes still match
        // the two titles.
        mViewArray.clear();
        mViewArray.add(categoryView);
        mViewArray.add(oderView);
        ArrayList<String> mTextArray = new ArrayList<>();
        mTextArray.add("分类");
        mTextArray.add("排序");
        expandTabView.setValue(mTextArray, mViewArray);
        oderView.init(CommonDataBuilder.getAskOrderArray(), 12);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                closeMenu();
                break;
            case R.id.tvAdd:
                // Users who are not logged in go to the login screen instead of the question
                // publisher.
                if (!BabyUserManager.isLogin(getActivity())) {
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                } else {
                    super.addToBackStack(FaqFragment.newInstance());
                }
                break;
        }
    }
}
