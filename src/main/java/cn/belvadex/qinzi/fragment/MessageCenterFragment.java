/*
 * Shows two pages, AskReviewFragment and BookNoticeFragment, under two tab titles. A page can be
 * chosen by tapping a title, through Title1 and Title2, or by swiping, through onPageSelected.
 * Both routes set the bar title text, colour the chosen tab dark and the other grey, and slide
 * ly_title1 with a 200 ms animation. The ischecked flags are shared by both routes, so this work
 * runs once per change of page. Leaving by the back button or the back key asks MainActivity to
 * removeMsg, and onResume and onPause bracket the screen for analytics.
 */
package cn.belvadex.qinzi.fragment;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.MainActivity;
import cn.belvadex.qinzi.listener.OnActFragmentListener;

import com.lsqboy.autolayout.AutoLinearLayout;
import com.lsqboy.autolayout.AutoRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MessageCenterFragment extends BaseFragment implements View.OnClickListener {
    private TextView line1, line2;
    private TextView title1, title2, textTitle;
    private ViewPager msg_pager;
    /**
     * Each flag is true while its tab is not the selected one. Selecting a tab clears its own flag
     * and sets the other, so selecting the same tab again changes nothing and does not replay the
     * animation. The first tab starts selected, so only ischecked2 starts true.
     */
    private boolean ischecked = false, ischecked2 = true;
    private AutoLinearLayout ly_title1, ly_title2;
    private String msg, msg_type;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messagecenter, container, false);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void initData(View view, Bundle savedInstanceState) {
         setTitle(view, "评价问询");
        view.findViewById(R.id.titleLine).setVisibility(View.GONE);
        AutoRelativeLayout mContainer = (AutoRelativeLayout) view.findViewById(R.id.barContainer);
        mContainer.setBackgroundColor(Color.parseColor("#f9f9f9"));
        ImageButton actionbar_back = (ImageButton) view.findViewById(R.id.actionbar_back);
        actionbar_back.setOnClickListener(this);
        title1 = (TextView) view.findViewById(R.id.tv_title1);
        textTitle = (TextView) view.findViewById(R.id.actionbar_title);
        title1.setOnClickListener(this);
        title2 = (TextView) view.findViewById(R.id.tv_title2);
        title2.setOnClickListener(this);
        line1 = (TextView) view.findViewById(R.id.line1);
        line2 = (TextView) view.findViewById(R.id.line2);

        ly_title1 = (AutoLinearLayout) view.findViewById(R.id.ly_title1);
        ly_title2 = (AutoLinearLayout) view.findViewById(R.id.ly_title2);
        // The first page starts selected, in line with the initial flags, so its line is shown
        // here.
        line1.setVisibility(View.VISIBLE);
        // The order matters: index 0 is AskReviewFragment and index 1 is BookNoticeFragment, and
        // both the position cases below and Title1/Title2 rely on it.
        ArrayList<Fragment> views = new ArrayList<Fragment>();
        views.add(new AskReviewFragment());
        views.add(new BookNoticeFragment());
        msg_pager = (ViewPager) view.findViewById(R.id.msg_pager);
        myAdapter adapter = new myAdapter(getChildFragmentManager(), views);
        msg_pager.setAdapter(adapter);
        // Does the work when the user swipes. A change made through Title1 or Title2 has already
        // flipped the flags before setCurrentItem, so the matching case here finds its flag false
        // and skips the repeat.
        msg_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        if (ischecked) {
                            ischecked = false;
                            ischecked2 = true;
                            textTitle.setText("评价问询");
                            title1.setTextColor(Color.parseColor("#444a5a"));
                            title2.setTextColor(Color.GRAY);
                            animation_r2l();
                        }
                        break;
                    case 1:
                        if (ischecked2) {
                            ischecked2 = false;
                            ischecked = true;
                            textTitle.setText("消息通知");
                            title1.setTextColor(Color.GRAY);
                            title2.setTextColor(Color.parseColor("#444a5a"));
                            animation_l2r();
                        }
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                // Pops this screen first, then calls removeMsg only when the activity also
                // implements OnActFragmentListener.
                popBackStack();
                MainActivity activity = (MainActivity) getActivity();
                if (activity instanceof OnActFragmentListener) {
                    activity.removeMsg();
                }
                break;
            case R.id.tv_title1:
                Title1();
                break;
            case R.id.tv_title2:
                Title2();
                break;

        }
    }

    /**
     * Serves the two pre-built fragments by position; the count comes from the list, which holds 2
     * here.
     */
    public class myAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> arrays;

        public myAdapter(FragmentManager fm, ArrayList<Fragment> array) {
            super(fm);
            this.arrays = array;
        }

        @Override
        public Fragment getItem(int position) {
            return arrays.get(position);
        }

        @Override
        public int getCount() {
            return arrays.size();
        }
    }


    public void Title2() {
        if (ischecked2) {
            ischecked2 = false;
            ischecked = true;
            textTitle.setText("消息通知");
            title1.setTextColor(Color.GRAY);
            title2.setTextColor(Color.parseColor("#444a5a"));
            // The flags are flipped before setCurrentItem below, so the onPageSelected call that
            // the page change triggers sees ischecked2 false and does not animate a second time.
            animation_l2r();
            //跳转到第二页
            msg_pager.setCurrentItem(1);
        }
    }

    public void Title1() {
        if (ischecked) {
            ischecked = false;
            ischecked2 = true;
            textTitle.setText("评价问询");
            title1.setTextColor(Color.parseColor("#444a5a"));
            title2.setTextColor(Color.GRAY);
            // Title1 mirrors Title2: the flags change before the page does, so the swipe
            // listener's case 0 is skipped.
            animation_r2l();
            //跳转到第一页
            msg_pager.setCurrentItem(0);
        }
    }

    private void animation_l2r() {
        // getLeft is the layout position, which setX leaves unchanged, so both animations run
        // between the two tabs' original positions. For example, with ly_title1 laid out at 0 and
        // ly_title2 at 360, this moves ly_title1's x from 0 to 360 over 200 ms, and animation_r2l
        // moves it from 360 back to 0.
        int BeforeLeft = ly_title1.getLeft();
        int AfterLeft = ly_title2.getLeft();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(BeforeLeft, AfterLeft);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame places ly_title1 at the interpolated value; the value is an Integer
                // because the animator was built with ofInt.
                int curValue = (int) valueAnimator.getAnimatedValue();
                ly_title1.setX(curValue);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    private void animation_r2l() {
        int BeforeLeft = ly_title1.getLeft();
        int AfterLeft = ly_title2.getLeft();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(AfterLeft, BeforeLeft);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int curValue = (int) valueAnimator.getAnimatedValue();
                ly_title1.setX(curValue);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key notifies the activity; every key, back included, still goes to the
        // base class, and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity instanceof OnActFragmentListener) {
                activity.removeMsg();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page for this screen; onPause ends it under the same name, so the
        // two calls pair up.
        MobclickAgent.onPageStart("消息通知主界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("消息通知主界面");
    }
}
