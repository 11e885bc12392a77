/*
 * Shows a three-tab comment screen (good, middle, bad) over a ViewPager of three CommentFragment
 * pages, each built from the same JSON argument plus its tab index. getInstance packs the JSON
 * string and a home-screen flag into the arguments, and initData reads them back before it builds
 * the pages, requests the per-tab counts, wires the tab clicks and sizes the indicator. A blue
 * indicator view is moved by changing its left margin: page-scroll callbacks shift it, and tab
 * clicks animate it. The field currentIndex records the last selected page and is the base for the
 * scroll math. The tab labels are recoloured to mark the selection.
 */
package cn.belvadex.qinzi.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.FragmentAdapter;
import cn.belvadex.qinzi.adapter.myViewpagerAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 类的功能说明：服务评价页面的评价列表
 */
/**
 * 服务评价界面的上面是一个滑动导航条，下面是三个子页面（好评、中评、差评）
 * 目前有两种进入该界面的需求，一种就是用户点击首页按钮，还有一种就是订单界面
 */
public class ServiceCommentFragment extends BaseFragment {

    private ViewPager viewpager;
    /*好评*/
    private TextView good_comment;
    /*中评*/
    private TextView middle_comment;
    /*差评*/
    private TextView bad_comment;

    private TextView blue_tab;
    private FragmentAdapter mFragmentAdapter;
    /*存放Fragment*/
    private ArrayList<BaseFragment> fragments ;
    private SonMyCouponFragment couponFragment;
    private myViewpagerAdapter adapter;
    /**
     * Holds the most recently created instance; getInstance overwrites it and onDestroy sets it
     * back to null.
     */
    private static ServiceCommentFragment f;
    /**
     * 用户点击首页按钮或者订单界面后传递过来的json对象
     * */
    private JSONObject mJsonObject;
    /**
     * 来自首页还是订单界面的标记，true代表来自首页，因为我们点击不同的条目需要显示不同的页面，
     * 所以这里需要做个区分处理
     * */
    private Boolean mIsFromHomeFragment;

    /**
     * Index of the last selected page, kept as a double and compared with 0.0, 1.0 and 2.0 in
     * onPageScrolled to pick the margin formula.
     */
    private double currentIndex;
    private int locationLeft = 0;

    private int screenWidth;
    private int bad_commentLeft;
    private int middle_commentLeft;
    private int good_commentLeft;
    /**
     * The indicator's layout params, assigned in initTabLineWidth; setLocation and the click
     * animator change leftMargin on this one object and reapply it.
     */
    private LinearLayout.LayoutParams lp;
    /**
     * Read from the JSON key "bcType" and passed into the comment-count query URL.
     */
    private String bcType;
    private FrameLayout fl_container;

    /**
     * The argument keys written here must match the keys initData reads; both values are required
     * there.
     */
    public static ServiceCommentFragment getInstance(String jsonObjectString, Boolean isFromHomeFragment) {
        f = new ServiceCommentFragment();
        Bundle args = new Bundle();
        args.putString("jsonObjectString",jsonObjectString);
        args.putBoolean("isFromHomeFragment",isFromHomeFragment);
        f.setArguments(args);
        return f;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_comment, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view,"服务评价");
        // Each argument is copied into a field only when its key exists. The code below
        // dereferences mJsonObject and unboxes mIsFromHomeFragment, so callers are expected to
        // pass a non-empty JSON string and the flag.
        if (getArguments() != null) {
            if (getArguments().containsKey("jsonObjectString")) {
                String jsonObjectString = getArguments().getString("jsonObjectString");
                if (!TextUtils.isEmpty(jsonObjectString)) {
                    JSONObject jsonObject = JSON.parseObject(jsonObjectString);
                    this.mJsonObject = jsonObject;
                }
            }
            if (getArguments().containsKey("isFromHomeFragment")) {
                Boolean isFromHomeFragment = getArguments().getBoolean("isFromHomeFragment");
                this.mIsFromHomeFragment = isFromHomeFragment;
            }
        }
        good_comment = (TextView) view.findViewById(R.id.good_comment);
        middle_comment = (TextView) view.findViewById(R.id.middle_comment);
        bad_comment = (TextView) view.findViewById(R.id.bad_comment);
        blue_tab = (TextView) view.findViewById(R.id.blue_tab);

        // Page order matches the tab order: index 0 is good, 1 is middle and 2 is bad, and each
        // page gets the full JSON string.
        fragments = new ArrayList<>() ;
        fragments.clear();
        fragments.add(CommentFragment.getInstance(0, mJsonObject.toJSONString()));
        fragments.add(CommentFragment.getInstance(1, mJsonObject.toJSONString()));
        fragments.add(CommentFragment.getInstance(2, mJsonObject.toJSONString()));

        bcType = mJsonObject.getString("bcType");
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);

        // The child fragment manager is used so that the pages are nested inside this fragment's
        // lifecycle.
        adapter=new myViewpagerAdapter(getChildFragmentManager(),fragments);
        viewpager.setAdapter(adapter);

        // The request is asynchronous, so the tab labels keep their layout text until the counts
        // arrive.
        getCommentCount(bcType);

        addTabClickEvent();

        // Must run before setLocation, because it assigns screenWidth and lp, which the margin
        // math uses.
        initTabLineWidth();
        // The page change listener is only registered further down, so this initial selection
        // fires no onPageSelected. For that reason currentIndex and the label colours are set by
        // hand here. The tab comes from the JSON "type" string, parsed as an int.
        if (mIsFromHomeFragment) {
            String type = mJsonObject.getString("type");
            setLocation(Integer.parseInt(type));
            setStartLocation(Integer.parseInt(type));
            currentIndex = Integer.parseInt(type);
        }else {
            viewpager.setCurrentItem(0);
        }
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
                // position is the left page of the visible pair and offset runs from 0 to 1.
                // Example: with screenWidth 1080, currentIndex 1, position 1 and offset 0.5, the
                // margin is 0.5*216 + 1*(216*2.85) = 108 + 615.6, which truncates to 723.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) blue_tab.getLayoutParams();

                if (currentIndex == 0.0 && position == 0) { // 0->1
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 2.0) + currentIndex * (screenWidth / 4));
                }if (currentIndex == 0.0 && position ==1) {
                    lp.leftMargin = (int) (-(1-offset) * (screenWidth * 1.0 / 2.0) + currentIndex * (screenWidth / 4));
                } else if (currentIndex == 1.0 && position == 0) { // 1->0
                    // screenWidth / 5 is integer division, done before the multiplication by 2.85
                    // or 1.85. With a width of 1080, the step base is 216.
                    lp.leftMargin = (int) (-(1-offset) * (screenWidth * 1.0 / 2.0) + currentIndex * (screenWidth / 5 * 2.85));
                } else if (currentIndex == 1.0 && position == 1) { // 1->2
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 5.0) + currentIndex * (screenWidth / 5 * 2.85));
                }else if (currentIndex == 1.0 && position ==2) {
                    lp.leftMargin = (int) (-(1-offset) * (screenWidth * 1.0 / 5.0) + currentIndex * (screenWidth / 5 * 2.85));
                } else if (currentIndex == 2.0 && position ==1) { // 2->1
                    lp.leftMargin = (int) (-(1-offset) * (screenWidth * 1.0 / 5.0) + currentIndex * (screenWidth / 5 * 1.85) );
                }else if (currentIndex == 2.0 && position ==2) {
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 5.0) + currentIndex * (screenWidth / 5 * 1.85));
                }
                blue_tab.setLayoutParams(lp);
            }
            @Override
            public void onPageSelected(int position) {
                // Recolours the labels and moves the scroll base to the new page, so the next drag
                // measures its margin from this index.
                setStartLocation(position);
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the page list, the adapter and the static instance so that they are no longer
        // referenced after destruction.
        fragments.clear();
        viewpager = null;
        adapter = null;
        fragments = null;
        f = null;
    }

    /**
     * All three labels are first reset to qinase, and then only the selected one is set to
     * black_text. A position outside 0 to 2 leaves all three reset.
     */
    private void setStartLocation(int position) {
        good_comment.setTextColor(getContext().getResources().getColor(R.color.qinase));
        middle_comment.setTextColor(getContext().getResources().getColor(R.color.qinase));
        bad_comment.setTextColor(getContext().getResources().getColor(R.color.qinase));
        switch (position){
            case 0:
                good_comment.setTextColor(getContext().getResources().getColor(R.color.black_text));
                break;
            case 1:
                middle_comment.setTextColor(getContext().getResources().getColor(R.color.black_text));
                break;
            case 2:
                bad_comment.setTextColor(getContext().getResources().getColor(R.color.black_text));
                break;
        }
    }

    /**
     * 初始化一条导航线的长度
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        lp = (LinearLayout.LayoutParams) blue_tab.getLayoutParams();
        // The indicator width is a fixed 134 pixels, whatever the screen width.
        lp.width = 134;
        blue_tab.setLayoutParams(lp);
    }
    /**
     * The margin is (int)(screenWidth / 5 * factor) * index. With a width of 1080, index 0 gives
     * 0, index 1 gives 561 (216*2.6 = 561.6), and index 2 gives 410*2 = 820. An index outside 0 to
     * 2 leaves the margin unchanged but still switches the page.
     */
    public void setLocation(int index) {
        switch (index){
            case 0:
                lp.leftMargin =  (int)(screenWidth / 5 * 1.9) * index;
                break;
            case 1:
                lp.leftMargin =  (int)(screenWidth / 5 * 2.6) * index;
                break;
            case 2:
                lp.leftMargin =  (int)(screenWidth / 5 * 1.9) * index;
                break;
        }
        viewpager.setCurrentItem(index);
        blue_tab.setLayoutParams(lp);
    }

    /**
     * Uses the same target margins as setLocation, but animates from the current margin over 500
     * ms. Each frame truncates the float value to an int and reapplies the params. The page switch
     * at the end is requested straight away, without waiting for the animation to finish.
     */
    public void setLocationAnim(int index) {
        final int oldMargin = lp.leftMargin;
        int newMargin = 0;
        switch (index){
            case 0:
                newMargin =  index * (int)(screenWidth / 5 * 1.9);
                break;
            case 1:
                newMargin =  index * (int)(screenWidth / 5 * 2.6);
                break;
            case 2:
                newMargin =  index * (int)(screenWidth / 5 * 1.9);
                break;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(oldMargin, newMargin);
        animator.setTarget(lp.leftMargin);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.leftMargin = ((Float) animation.getAnimatedValue()).intValue();
                blue_tab.setLayoutParams(lp);
            }
        });
        animator.start();
        viewpager.setCurrentItem(index);
    }

    /** 添加tab点击跳转View监听 */
    private void addTabClickEvent() {
        good_comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setLocationAnim(0);
            }
        });
        middle_comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setLocationAnim(1);
            }
        });

        bad_comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setLocationAnim(2);
            }
        });
    }

    /**
     * The URL is built from QUERY_COMMENTCOUNT, the JSON "serviceId" and bctype. The response
     * fields goodCount, normalCount and badCount become the label texts, for example "好评(12)".
     */
    private void getCommentCount(String bctype) {
        String serviceId = mJsonObject.getString("serviceId");
        PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.QUERY_COMMENTCOUNT,serviceId,bctype), null, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                String goodCount = obj.getString("goodCount");
                String normalCount = obj.getString("normalCount");
                String badCount = obj.getString("badCount");
                good_comment.setText("好评("+goodCount+")");
                middle_comment.setText("中评("+normalCount+")");
                bad_comment.setText("差评("+badCount+")");
            }

            @Override
            public void onObjError() {
                // On failure only a short toast is shown, and the labels keep their previous text.
                ToastUtil.showNormalShortToast("error");
             }
        });
    }
    /**
     * The Umeng page start here is paired with the page end in onPause under the same page name,
     * so both strings must stay identical.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("评价列表界面");
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("评价列表界面");
    }

}
