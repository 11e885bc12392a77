/*
 * Shows a filtered list of activities: a three-tab filter bar (category, time, order) sits above a
 * child list fragment that does the actual loading. Each tab's selection listener rewrites that
 * tab's title, stores its part of the filter in a field, then asks the child to reload with all
 * three current values. Time and order options are built locally, while category options arrive
 * later through onSecondCategoryList. onViewCreated must create the child fragment and the tab
 * views before initListener runs, since the listeners use both.
 */
package com.caltatia.view.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.SecondCategoryListListener;
import com.caltatia.domain.moudle.service.PublishService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.CommonDataBuilder;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.customview.ExpandTabView;
import com.caltatia.view.customview.ViewLeft;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.discover.DiscoverActivityFragment;
import com.caltatia.view.fragment.publish.ActivityInviteFragment;

import java.util.ArrayList;

/**
 * 描述：首页    活动
 */
public class HomeActivityFragment extends BaseFragment implements View.OnClickListener, SecondCategoryListListener {

    private ExpandTabView expandTabView;
    private ViewLeft categoryView, timeView, oderView;
    private ArrayList<View> mViewArray = new ArrayList<>();
    private DiscoverActivityFragment fragment;
    /**
     * Each stays empty until the user picks from the matching tab, so early reloads pass empty
     * strings for the untouched filters.
     */
    private String categoryValue = "", timeValue = "", oderValue = "";//分类  时间   排序


    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        super.setCustomActionBar(R.layout.actionbar_add);
        getActivity().findViewById(R.id.tvAdd).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.tvTitle)).setText("约上一起玩");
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

        // The child list lives in fragment_fra under the child fragment manager; its bundle
        // carries the "home_activity" key with an empty value.
        fragment = (DiscoverActivityFragment) DiscoverActivityFragment.actionDiscoverActivityFragmentByHome();
        Bundle bundle = new Bundle();
        bundle.putString("home_activity", "");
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
        categoryView.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(JSONObject jsonObject, String showText) {
                onRefresh(categoryView, showText);
                // The "全部" entry added in onSecondCategoryList has an empty objectId, so picking
                // it resets categoryValue to "".
                categoryValue = jsonObject.getString("objectId");
                fragment.onLoad(true, categoryValue, timeValue, oderValue, null);
            }
        });
        /*timeView*/
        timeView.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(JSONObject jsonObject, String showText) {
                onRefresh(timeView, showText);
                timeValue = jsonObject.getString("tagId");
                fragment.onLoad(true, categoryValue, timeValue, oderValue, null);
            }
        });
        /*oderView*/
        oderView.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(JSONObject jsonObject, String showText) {
                onRefresh(oderView, showText);
                // Maps the shown label to a sort field: "人气最高" gives viewCount, "最新发布" gives
                // createdAt, and any other label gives distance.
                String name = "distance";
                if (showText.equals("人气最高"))
                    name = "viewCount";
                else if (showText.equals("最新发布"))
                    name = "createdAt";
                else
                    name = "distance";
                JSONObject object = new JSONObject();
                Integer integer = jsonObject.getInteger("tagId");
                object.put(name, integer);
                // For example, "最新发布" with a tagId of 1 yields {"createdAt":1}, which replaces any
                // earlier order value.
                oderValue = object.toJSONString();
                fragment.onLoad(true, categoryValue, timeValue, oderValue, null);
            }
        });
    }

    /**
     * @param v
     * @param text Description: 刷新文字
     */
    private void onRefresh(View v, String text) {
        // Closes the open dropdown before the title is changed.
        expandTabView.onPressBack();
        int position = getPositon(v);
        // Position is -1 for a view not in mViewArray, and the title is only rewritten when the
        // text differs.
        if (position >= 0 && !expandTabView.getTitle(position).equals(text)) {
            expandTabView.setTitle(text, position);
        }
    }


    /**
     * Compares by identity, so indexes follow the add order in initTopBar: category 0, time 1,
     * order 2.
     */
    private int getPositon(View view) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void hanleKeyBack() {
        // Runs closeMenu first, then the base class's back handling.
        closeMenu();
        super.hanleKeyBack();
    }

    /**
     * @Description: 初始化顶部bar
     */
    private void initTopBar() {
        categoryView = new ViewLeft(getActivity(), 13);
        timeView = new ViewLeft(getActivity(), 12);
        oderView = new ViewLeft(getActivity(), 12);
        // Clearing first keeps the list at three views if the view is created again, so getPositon
        // indexes stay aligned with the tab titles.
        mViewArray.clear();
        mViewArray.add(categoryView);
        mViewArray.add(timeView);
        mViewArray.add(oderView);
        ArrayList<String> mTextArray = new ArrayList<>();
        mTextArray.add("分类");
        mTextArray.add("时间");
        mTextArray.add("排序");
        // Titles and views are paired by index, so both lists must keep the same order.
        expandTabView.setValue(mTextArray, mViewArray);
        // The request is asynchronous with this fragment as listener; categoryView gets its
        // options only when onSecondCategoryList is called.
        PublishService.getInstance().getUseredCategoryData("0", this);
        timeView.init(CommonDataBuilder.getActivityTimeArray(), 12);
        oderView.init(CommonDataBuilder.getActivityOrderArray(), 12);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                closeMenu();
                break;
            case R.id.tvAdd:
                // Users who are not logged in go to the login screen instead of the invite
                // publisher.
                if (!BabyUserManager.isLogin(getActivity())) {
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                } else {
                    super.addToBackStack(ActivityInviteFragment.newInstance());
                }
                break;
        }
    }


    @Override
    public void onSecondCategoryList(String entityName, JSONArray array) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("objectId", "");
        jsonObject.put("name", "全部");
        // Prepends a "全部" entry with an empty objectId at index 0 of the array it receives, ahead
        // of the returned categories.
        array.add(0, jsonObject);
        categoryView.init(array, 13);
    }
}
