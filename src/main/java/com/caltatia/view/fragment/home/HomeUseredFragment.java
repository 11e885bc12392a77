/*
 * Hosts a second-hand goods list in a child DiscoverUseredFragment, with a four-tab ExpandTabView
 * filter bar above it for category, age, condition and sort order. Each tab's selection listener
 * collapses the bar, renames that tab, stores the chosen value in its own string field and calls
 * the child's onLoad with all four current values, so the filters combine. onViewCreated has to
 * create the child and the tab views before initListener runs, because the listeners use both. The
 * action-bar add button opens the posting screen for logged-in users and the login screen
 * otherwise.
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
import com.caltatia.view.fragment.discover.DiscoverUseredFragment;
import com.caltatia.view.fragment.publish.SecondHandFragmeant;

import java.util.ArrayList;

public class HomeUseredFragment extends BaseFragment implements View.OnClickListener {
    private ExpandTabView expandTabView;
    /**
     * The order of this list fixes each tab's position (0 category, 1 age, 2 condition, 3 sort),
     * which getPositon relies on when renaming a tab.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private ViewMiddle categoryView;
    private ViewLeft ageView;
    private ViewLeft colorView;
    private ViewLeft oderView;

    /**
     * The four filter values start empty and are sent as empty strings until their tab is used;
     * each selection overwrites only its own field.
     */
    private String categoryValue = "";
    private String colorValue = "";
    private String ageValue = "";
    private String oderValue = "";

    private DiscoverUseredFragment fragment;

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCustomActionBar(R.layout.actionbar_add);
        // The custom action bar belongs to the activity, so its buttons are found through
        // getActivity rather than the fragment's view.
        getActivity().findViewById(R.id.tvAdd).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.tvTitle)).setText("二手物市集");
        getActivity().findViewById(R.id.actionbar_back).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_usered, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        expandTabView = (ExpandTabView) view.findViewById(R.id.expandtab_view);
        fragment = new DiscoverUseredFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("home_usered", 0);
        fragment.setArguments(bundle);
        // The child list is swapped into fragment_fra before the listeners exist, so any selection
        // made later always has a child to reload.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_fra, fragment).commit();
        initTopBar();
        initListener();
    }



    private void initListener() {
        categoryView.setOnSelectListener(new ViewMiddle.OnSelectListener() {
            @Override
            public void getValue(JSONObject jsonObject, String name, String showText) {
                onRefresh(categoryView, showText);
                // Category choices are stored by objectId, while age and condition choices are
                // stored by tagId.
                categoryValue = jsonObject.getString("objectId");
                // Every selection reloads from the start with all four current values, so changing
                // one filter keeps the others in force.
                fragment.onLoad(true, categoryValue,colorValue,ageValue,oderValue,null);

            }
        });
        ageView.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(JSONObject jsonObject, String showText) {
                onRefresh(ageView, showText);
                ageValue = jsonObject.getString("tagId");
                fragment.onLoad(true, categoryValue,colorValue,ageValue,oderValue,null);
            }

        });
        colorView.setOnSelectListener(new ViewLeft.OnSelectListener() {


            @Override
            public void getValue(JSONObject jsonObject, String showText) {
                onRefresh(colorView, showText);
                colorValue = jsonObject.getString("tagId");
                fragment.onLoad(true, categoryValue,colorValue,ageValue,oderValue,null);
            }

        });

        oderView.setOnSelectListener(new ViewLeft.OnSelectListener() {

            @Override
            public void getValue(JSONObject jsonObject, String showText) {
                onRefresh(oderView, showText);
                String orderByColumn = "";
                // Sort text picks the column: newest maps to createdAt, both price options map to
                // price, and any other text maps to viewCount.
                if (showText.equals("最新发布")) {
                    orderByColumn = "createdAt";
                } else if (showText.equals("价格从高到低")) {
                    orderByColumn = "price";
                } else if (showText.equals("价格从低到高")) {
                    orderByColumn = "price";
                } else {
                    orderByColumn = "viewCount";
                }
                JSONObject object = new JSONObject();
                // The column is paired with the option's integer tagId and serialized, so a tagId
                // of 1 on a price option yields {"price":1}.
                Integer trend = jsonObject.getInteger("tagId");
                object.put(orderByColumn, trend);
                oderValue = object.toJSONString();
                fragment.onLoad(true, categoryValue,colorValue,ageValue,oderValue,null);
            }

        });

    }

    @Override
    public void hanleKeyBack() {
        closeMenu();
        super.hanleKeyBack();
    }

    public void closeMenu() {
        // When onPressBack returns false, the fragment pops itself off the back stack instead.
        if (!expandTabView.onPressBack()) {
            popBackStack();
        }
    }

    /**
     * 收起选择器并更新选中项标题
     * @param showText
     */
    private void onRefresh(View view, String showText) {
        // The bar is collapsed first; the tab title is rewritten only when the view is one of the
        // four tabs and its title differs from the chosen text.
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }

    }

    private int getPositon(View tView) {
        // Views are matched by identity, not equals, and -1 is returned when the view is not one
        // of the tabs.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 创建选择器
     */
    private void initTopBar() {
        categoryView = new ViewMiddle(getActivity(), 1);
        ageView = new ViewLeft(getActivity(), 12);
        colorView = new ViewLeft(getActivity(), 12);
        oderView = new ViewLeft(getActivity(), 12);
        // Clearing first stops a recreated view from adding a second set of tabs, since the list
        // is a field that outlives the view.
        mViewArray.clear();
        mViewArray.add(categoryView);
        mViewArray.add(ageView);
        mViewArray.add(colorView);
        mViewArray.add(oderView);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("分类");
        mTextArray.add("适龄");
        mTextArray.add("成色");
        mTextArray.add("排序");
        // Titles must be added in the same order as mViewArray, because the bar pairs them by
        // index.
        expandTabView.setValue(mTextArray, mViewArray);
        ageView.init(CommonDataBuilder.getAgeLevelArray(), 12);
        colorView.init(CommonDataBuilder.getConditionLevelArray(), 12);
        oderView.init(CommonDataBuilder.getUseredOrderArray(), 12);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                closeMenu();
                break;
            case R.id.tvAdd:
                // Posting needs a logged-in user; otherwise the login activity opens and nothing
                // is added to the back stack.
                if (!BabyUserManager.isLogin(getActivity())) {
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                }else {
                    super.addToBackStack(SecondHandFragmeant.newInstance());
                }
                break;
        }
    }
}
