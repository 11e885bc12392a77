/*
 * Hosts the order list as five ViewPager pages, each a SonAllGoodsFragment built with one of the
 * FLAG codes, under five tab labels and a sliding indicator bar. initData starts the order-count
 * request, binds the views, sizes the bar to a fifth of the screen width, fills the adapter, then
 * opens the page chosen by setIndex, where index 4 lands on page 1 with FLAG_5 as that page's
 * code. Tab clicks call setLocation, page changes recolour the labels, and scrolling moves the bar
 * by rewriting leftMargin on the shared lp. A zero total count shows the view_guang block, and the
 * count is fetched again whenever the back stack changes.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.FragmentAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单，多个子fragment分页显示
 */
public class AllOrdersFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Codes handed to SonAllGoodsFragment.setIndex, one per page in tab order; FLAG_5 replaces
     * FLAG_1 on the second page when index is 4.
     */
    public static int FLAG_0 = -10;
    public static int FLAG_1 = 10;
    public static int FLAG_2 = 0;
    public static int FLAG_3 = 11;
    public static int FLAG_4 = 6;
    public static int FLAG_5 = -11;

    private TextView txt_allgoods;
    private TextView txt_noused;
    private TextView txt_nopay;
    private TextView txt_noassess;
    private TextView txt_tui;
    private TextView txt_btn_g;
    private View view_g;

    private SonAllGoodsFragment fragment;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter mFragmentAdapter;
    private ViewPager mPageVp;
    private ImageView mTabLineIv;
    /**
     * Page the indicator last settled on; set only in onPageSelected and used by onPageScrolled to
     * pick a formula.
     */
    private int currentIndex;
    private LinearLayout.LayoutParams lp; //移动条的属性
    private int screenWidth;//屏幕宽度
    /**
     * Divisor for a small extra left offset of the bar: on a 1080-pixel-wide screen, 1080 / 30
     * adds 36 pixels.
     */
    private int lay_p = 30;
    /**
     * Page requested by the caller before the view is built; read only in initData.
     */
    private int index;
    private int allstatusCounts;

    /**
     * Returns this so the call can be chained onto the constructor; it must happen before initData
     * runs for the page choice to take effect.
     */
    public AllOrdersFragment setIndex(int index) {
        this.index = index;
        return this;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allgoods, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        try {
            getOrderCountOfType();
            // Init must run before initTabLineWidth and setLocation, because both use mTabLineIv
            // and lp, and screenWidth must be set before any leftMargin is computed.
            Init(view);
            initTabLineWidth();
            fragment = new SonAllGoodsFragment().setIndex(FLAG_0);
            mFragmentList.add(fragment);
            // Index 4 swaps the second page's code to FLAG_5 and below is shown as page 1, so the
            // pager still holds five pages in the same order.
            if (index == 4) {
                fragment = new SonAllGoodsFragment().setIndex(FLAG_5);
            } else {
                fragment = new SonAllGoodsFragment().setIndex(FLAG_1);
            }

            mFragmentList.add(fragment);
            fragment = new SonAllGoodsFragment().setIndex(FLAG_2);
            mFragmentList.add(fragment);
            fragment = new SonAllGoodsFragment().setIndex(FLAG_3);
            mFragmentList.add(fragment);
            fragment = new SonAllGoodsFragment().setIndex(FLAG_4);
            mFragmentList.add(fragment);
            // The child fragment manager keeps the page fragments scoped to this fragment.
            mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
            mPageVp.setAdapter(mFragmentAdapter);
            if (index == 4) {
                // The page listener is attached further down, so the first highlight comes from
                // this explicit setStartLocation call rather than from onPageSelected.
                setLocation(1);
                setStartLocation(1);
            } else {
                setLocation(index);
                setStartLocation(index);
            }
            this.setTitle(view, "我的订单");
            this.setTitleBackGroundColor(view, R.color.activity_bg);
            this.setTitleColor(view, R.color.black_text);
            this.hideTitleLine(view);
            mPageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Clearing every label before highlighting leaves exactly one tab in the dark
                    // colour.
                    resetTextView();
                    setStartLocation(position);
                    currentIndex = position;
                }

                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                    // 按当前页与滑动方向跟随移动指示条
                    if (currentIndex == 0 && position == 0) {
                        // While the current page is dragged toward the next one, offset runs from
                        // 0 to 1 and the bar slides right from its own slot: with screenWidth
                        // 1080, currentIndex 0 and offset 0.5 give 108 + 0 + 36 - 10 = 134.
                        lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5) + screenWidth / lay_p - 10);
                    } else if (currentIndex == 1 && position == 0) {
                        // Here position is one below currentIndex, so the drag goes back and -(1 -
                        // offset) pulls the bar left: with screenWidth 1080, currentIndex 1 and
                        // offset 0.25 give -162 + 216 + 36 - 10 = 80.
                        lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5) + screenWidth / lay_p - 10);
                    } else if (currentIndex == 1 && position == 1) {
                        lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5) + screenWidth / lay_p - 10);
                    } else if (currentIndex == 2 && position == 1) {
                        // The constant after screenWidth / lay_p varies by slot (-10, 0 or +9),
                        // matching the per-index adjustments in setLocation.
                        lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5) + screenWidth / lay_p);
                    } else if (currentIndex == 1 && position == 2) {
                        lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5) + screenWidth / lay_p);
                    } else if (currentIndex == 2 && position == 2) {
                        lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5) + screenWidth / lay_p);
                    } else if (currentIndex == 2 && position == 3) {
                        lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5) + screenWidth / lay_p + 9);
                    } else if (currentIndex == 3 && position == 2) {
                        lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5) + screenWidth / lay_p + 9);
                    } else if (currentIndex == 3 && position == 4) {
                        lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5) + screenWidth / lay_p + 9);
                    } else if (currentIndex == 3 && position == 3) {
                        lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5) + screenWidth / lay_p + 9);
                    } else if (currentIndex == 4 && position == 3) {
                        lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5) + screenWidth / lay_p);
                    }
                    // Any pair of currentIndex and position not listed above leaves leftMargin
                    // unchanged, but the params are still reapplied on every scroll callback.
                    mTabLineIv.setLayoutParams(lp);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


        } catch (Exception e) {

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_allgoods:
                setLocation(0);
                break;
            case R.id.txt_noused:
                setLocation(1);
                break;
            case R.id.txt_nopay:
                setLocation(2);
                break;
            case R.id.txt_noassess:
                setLocation(3);
                break;
            case R.id.txt_tui:
                setLocation(4);
                break;
            case R.id.txt_btn_g:
                addToBackStack(new ServiceFragment());
                break;
        }
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        // Fetching the count again on each back-stack change updates whether view_guang shows
        // after another screen is pushed or popped.
        getOrderCountOfType();
    }

    private void Init(View view) {
        txt_allgoods = (TextView) view.findViewById(R.id.txt_allgoods);
        txt_noused = (TextView) view.findViewById(R.id.txt_noused);
        txt_nopay = (TextView) view.findViewById(R.id.txt_nopay);
        txt_noassess = (TextView) view.findViewById(R.id.txt_noassess);
        txt_tui = (TextView) view.findViewById(R.id.txt_tui);
        view_g = view.findViewById(R.id.view_guang);
        // txt_btn_g is looked up inside view_guang, so it is shown and hidden together with that
        // block.
        txt_btn_g = (TextView) view_g.findViewById(R.id.txt_btn_g);

        txt_allgoods.setOnClickListener(this);
        txt_noused.setOnClickListener(this);
        txt_nopay.setOnClickListener(this);
        txt_noassess.setOnClickListener(this);
        txt_tui.setOnClickListener(this);
        txt_btn_g.setOnClickListener(this);

        mPageVp = (ViewPager) view.findViewById(R.id.id_page_vp);
        mTabLineIv = (ImageView) view.findViewById(R.id.id_tab_line_iv);
        // lp is the same params object the bar holds, so later leftMargin edits take effect once
        // setLayoutParams is called again.
        lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();


    }

    /**
     * 根据索引移动指示条并切换页面
     */
    public void setLocation(int index) {
        // leftMargin is the tab width times the index plus screenWidth / lay_p and a per-index
        // adjustment: with screenWidth 1080, index 1 gives 216 + 36 - 10 = 242, index 2 gives 432
        // + 36 = 468 and index 3 gives 648 + 36 + 9 = 693. Index 0 and 4 keep whatever leftMargin
        // was set before.
        if (index == 3) {

            lp.leftMargin = screenWidth / 5 * index + screenWidth / lay_p + 9;
        } else if (index == 2) {

            lp.leftMargin = screenWidth / 5 * index + screenWidth / lay_p;

        } else if (index == 1) {

            lp.leftMargin = screenWidth / 5 * index + screenWidth / lay_p - 10;
        }
        // Once the page listener is attached, a change of page here also fires onPageSelected,
        // which recolours the labels.
        mPageVp.setCurrentItem(index);
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * 重置全部状态为 默认色
     */
    private void resetTextView() {
        txt_allgoods.setTextColor(getContext().getResources().getColor(R.color.qinase));
        txt_noused.setTextColor(getContext().getResources().getColor(R.color.qinase));
        txt_nopay.setTextColor(getContext().getResources().getColor(R.color.qinase));
        txt_noassess.setTextColor(getContext().getResources().getColor(R.color.qinase));
        txt_tui.setTextColor(getContext().getResources().getColor(R.color.qinase));

    }

    /**
     * 高亮选中的标签
     */
    private void setStartLocation(int position) {

        // Positions outside 0 to 4 fall to default and highlight no label.
        switch (position) {
            case 0:
                txt_allgoods.setTextColor(getContext().getResources().getColor(R.color.black_text));

                break;
            case 1:

                txt_noused.setTextColor(getContext().getResources().getColor(R.color.black_text));

                break;
            case 2:

                txt_nopay.setTextColor(getContext().getResources().getColor(R.color.black_text));

                break;
            case 3:

                txt_noassess.setTextColor(getContext().getResources().getColor(R.color.black_text));

                break;
            case 4:

                txt_tui.setTextColor(getContext().getResources().getColor(R.color.black_text));

                break;
            default:
                break;
        }
    }

    /**
     * 设置tabLine的宽度
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        // This local lp shadows the field, but being read from the same view it is the same params
        // object, so the width also shows up through the field.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Each of the five tabs gets a fifth of the width in pixels; integer division drops the
        // remainder, for example 1081 / 5 = 216.
        lp.width = screenWidth / 5;
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * 获取所有订单数
     */
    private void getOrderCountOfType() {
        String url = ConfigUrls.GETORDERCOUNTOFTYPE;
        PublicService.getInstance().postJsonObjectRequest(url, null,
                new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject response) {
                        allstatusCounts = response.getInteger("allstatusCounts");
                        // With zero orders of any status the view_guang block, which holds
                        // txt_btn_g, is shown; any other count hides it.
                        if (allstatusCounts == 0) {
                            view_g.setVisibility(View.VISIBLE);
                        } else {
                            view_g.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onObjError() {

                    }
                });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must equal the one in onPause so Umeng pairs the start and end.
        MobclickAgent.onPageStart("我的订单"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的订单");
    }
}
