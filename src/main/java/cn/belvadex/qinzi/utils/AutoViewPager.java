package cn.belvadex.qinzi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.GoodsDetailsPagerAdapter;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping image carousel with one indicator dot per image. Dot i is found by child index i, so the
 * dot container must start empty and showViewPage should run once, with a non-empty array.
 */
public class AutoViewPager {
    private List<ImageView> imageViewList;

    private LinearLayout mllPointGroup;
    private ViewPager mGoodsDetails;
    private int index = 0;// viewPage的索引
    private int previousPosition = 0;// 上一页的位置
    private Context mContext;
    private static final int PHOTO_CHANGE_TIME = 2000;// 图片切换的时间间隔，2000ms
    private final int AUTO_MSG = 1;// 用于区分自动轮播消息的what值
    private JSONArray jsonArray;//数据源

    // 使用Handler使图片循环轮播
    private Handler mHandler = new Handler() {
        // The handler binds to the Looper of the thread creating this object, so build it on the
        // UI thread. Each AUTO_MSG re-posts itself, so the single message from showViewPage keeps
        // the carousel running while the pager is on the window.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case AUTO_MSG:
                    // Pre-increment: each tick targets the page after the one shown. A swipe resets
                    // index through onPageSelected.
                    mGoodsDetails.setCurrentItem(++index);// 页面跳转到index位置,并且平滑滚动

                    // 重复该操作
                    mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);// 延迟2s后执行handle的msg
                    break;
                default:
                    break;
            }
        }

        ;
    };

    public AutoViewPager(Context context, ViewPager goodsDetails, LinearLayout llPointGroup,JSONArray jsonArray) {
        this.mContext = context;
        this.mGoodsDetails = goodsDetails;
        this.mllPointGroup = llPointGroup;
        this.jsonArray=jsonArray;
    }

    public static AutoViewPager getInstance(Context context, ViewPager goodsDetails, LinearLayout llPointGroup,JSONArray jsonArray) {
        return new AutoViewPager(context, goodsDetails, llPointGroup,jsonArray);
    }

    public void showViewPage() {
        // 初始化数据
        imageViewList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            com.android.volley.toolbox.NetworkImageView imageView = new com.android.volley.toolbox.NetworkImageView(mContext);
            imageView.setImageUrl(ImageSizeUtils.getImageUrl(jsonArray.getString(i), 710, 400), BabyApplication.getInstance().getImageLoader());// 循环播放的加载图片
            imageViewList.add(imageView);// 将图片添加到视图
            // 给mllPointGroup添加多个点
            View points = new View(mContext);
            points.setBackgroundResource(R.drawable.point_bg);
            // Dots are 7dp square, and each dot after the first gets the same 7dp as its left
            // margin.
            int px = DensityUtils.dipTopx(mContext, 7);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px,
                    px);
            if (i != 0)
                params.leftMargin = px;// 从第1个点开始给左边边距赋值
            points.setLayoutParams(params);
            // 设置默认所有点为灰色
            points.setEnabled(false);
            // 将点添加到小点容器中
            mllPointGroup.addView(points);
        }

        mGoodsDetails.setAdapter(new GoodsDetailsPagerAdapter(mGoodsDetails, imageViewList));

        // Dots map the pager position back to an image by taking it modulo the image count.
        int itemNum = 5000;//viewPager初始选中的项
        // 把viewPager设置默认选中itemNum
        mGoodsDetails.setCurrentItem(itemNum);
        index = itemNum;

        // 设置viewPager滑动监听事件
        mGoodsDetails.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            // 页面滚动时执行，position:当前页面，positionOffset:当前页面偏移的百分比，positionOffsetPixels:当前页面偏移的像素位置
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            // 页面切换后调用，position:新的页面位置
            public void onPageSelected(int position) {
                // For example, position 5001 with 3 images gives dot 2.
                int newPosition = position % imageViewList.size();
                index = position;

                // 两个点高亮显示部分
                mllPointGroup.getChildAt(previousPosition).setEnabled(false);// 把上一个点设置为false
                mllPointGroup.getChildAt(newPosition).setEnabled(true);// 将当前的点设置为true
                previousPosition = newPosition;
            }

            @Override
            // 页面滚动状态发生改变时执行，state：滚动状态(0空闲，1拖动中，2自动滑动中)
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 给viewPager中与默认选中项对应的点设置默认的选中状态，由于默认选中第5000项，故应该将第5000项取模后的点设为true
        previousPosition = itemNum % imageViewList.size();
        mllPointGroup.getChildAt(previousPosition).setEnabled(true);

        mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);// 延迟2s后执行handler的msg对应动作
        // The carousel stops while the pager is off the window (its screen closed) and starts
        // again when it is back.
        mGoodsDetails.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mHandler.removeMessages(AUTO_MSG);
                mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeMessages(AUTO_MSG);
            }
        });
    }
}
