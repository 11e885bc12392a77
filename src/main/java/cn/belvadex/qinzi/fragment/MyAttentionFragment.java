/*
 * Holds two attention lists in a ViewPager, both SonAttentionFragmentOfS: page 0 is built with
 * FLAG_S and page 1 with FLAG_M, under the labels txt_attserves and txt_attmaket. initData must
 * run Init before initTabLineWidth, because the width code uses the indicator view that Init looks
 * up. A tap calls setLocation, and a swipe moves the indicator through onPageScrolled.
 * onPageSelected recolours the labels and stores currentIndex, which the next onPageScrolled reads
 * to pick its formula.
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

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionFragment extends BaseFragment implements View.OnClickListener {
    private TextView txt_attmaket, txt_attserves;
    private SonAttentionFragment attentionFragment;
    private SonAttentionFragmentOfS attentionFragmentOfService1;
    private SonAttentionFragmentOfS attentionFragmentOfService2;
    private ImageView mTabLineIv;
    private ViewPager mPageVp;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentAdapter mFragmentAdapter;
    /**
     * currentIndex is the last selected page and is updated only in onPageSelected; screenWidth is
     * the display width in pixels, set by initTabLineWidth.
     */
    private int currentIndex,screenWidth;
    /**
     * Cached by initTabLineWidth so setLocation can move the indicator without fetching the params
     * again.
     */
    private LinearLayout.LayoutParams lp;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myattention, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        Init(view);
        initTabLineWidth();
        attentionFragmentOfService1 = new SonAttentionFragmentOfS().setFlag(SonAttentionFragmentOfS.FLAG_S);
        mFragmentList.add(attentionFragmentOfService1);
        attentionFragmentOfService2 = new SonAttentionFragmentOfS().setFlag(SonAttentionFragmentOfS.FLAG_M);
        mFragmentList.add(attentionFragmentOfService2);
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        mPageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 获取滚动条的参数
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
                // Each branch sets the margin from the scroll offset. With screenWidth 1080: going
                // from 0 to 1 at offset 0.5 gives 0.5 * 216 = 108; coming back from 1 (position 0)
                // at offset 0.5 gives -0.5 * 216 + 1080 / 4.4 ≈ 137; resting on page 1 at offset 0
                // gives about 245. Any other index/position pair leaves the margin as it was.
                if (currentIndex == 0 && position == 0) {// 0->1
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5));
                } else if (currentIndex == 1 && position == 0) // 1->0
                {
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 5) + currentIndex
                            * (screenWidth / 4.4 ));
                } else if (currentIndex == 1 && position == 1)
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 4.4));
                }
                mTabLineIv.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Both labels go back to the qinase colour first, then setStartLocation darkens
                // only the one for the new page.
                resetTextView();
                setStartLocation(position);
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The services label leads to page 0 and the market label to page 1, the same order in
            // which the fragments were added.
            case R.id.txt_attserves:
                setLocation(0);
                break;
            case R.id.txt_attmaket:
                setLocation(1);
                break;
        }
    }

    private void Init(View view) {
        setTitle(view, "我的关注");
        setTitleColor(view, R.color.black_text);
        setTitleBackGroundColor(view, R.color.activity_bg);
        hideTitleLine(view);
        txt_attserves = (TextView) view.findViewById(R.id.txt_attserves);
        txt_attmaket = (TextView) view.findViewById(R.id.txt_attmaket);
        txt_attmaket.setOnClickListener(this);
        txt_attserves.setOnClickListener(this);
        mTabLineIv = (ImageView) view.findViewById(R.id.id_tab_line_attention);
        mPageVp = (ViewPager) view.findViewById(R.id.id_page_attention);
    }

    private void resetTextView() {
        txt_attserves.setTextColor(getContext().getResources().getColor(R.color.qinase));
        txt_attmaket.setTextColor(getContext().getResources().getColor(R.color.qinase));
    }

    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The indicator is a quarter of the screen wide, for example 270 px on a 1080 px display.
        lp.width = screenWidth / 4;
        mTabLineIv.setLayoutParams(lp);
    }

    public void setLocation(int i) {
        // screenWidth / 5 is integer division done before the multiply: at 1080 px this gives 216
        // * 1.82 = 393.12, cast to 393 for page 1, and 0 for page 0.
        lp.leftMargin = ((int) (screenWidth / 5 * 1.82)) * i;
        mPageVp.setCurrentItem(i);
        mTabLineIv.setLayoutParams(lp);
    }

    private void setStartLocation(int position) {
        switch (position) {
            case 0:
                txt_attserves.setTextColor(getContext().getResources().getColor(R.color.black_text));
                break;
            case 1:
                txt_attmaket.setTextColor(getContext().getResources().getColor(R.color.black_text));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same name in onPause.
        MobclickAgent.onPageStart("我的关注");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的关注");
    }

}
