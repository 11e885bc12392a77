/*
 * Builds the discover home screen: a banner pager on top and three titled grid sections for hot
 * topics, hot groups and hot merchants and products. Each section is wired through a small holder
 * of title, more button and grid. onCreateView wires every section first, then fires the hot chat,
 * banner and hot brand requests, the last two scoped to the user's current city code. It also
 * shows a progress dialog that each of the three callbacks dismisses. Clicks route to other
 * fragments by view id, by the section type held in MoreListener, or by JSON item for experiences,
 * and tags on clicked views carry the ids needed to open brands, kinds and user profiles.
 */
package com.caltatia.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.DiscoverHotBrandAndMerchantListener;
import com.caltatia.domain.moudle.listener.HomeBannerListListener;
import com.caltatia.domain.moudle.listener.HotChatListener;
import com.caltatia.domain.moudle.service.DiscoverService;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.view.adapter.BBSGridAdapter;
import com.caltatia.view.adapter.BannerAdapter;
import com.caltatia.view.adapter.DiscoverAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.MultiGridView;
import com.caltatia.view.customview.ScrollViewPager;
import com.caltatia.view.fragment.discover.DiscoverSearchAutoFragment;
import com.example.contactscall.view.ClearEditText;
import com.viewpagerindicator.CirclePageIndicator;

public class DiscoverFragment extends BaseFragment implements OnActionViewClickListener,
        AdapterView.OnItemClickListener, ScrollViewPager.OnPageClickListener,HomeBannerListListener, DiscoverHotBrandAndMerchantListener,HotChatListener  {
    private ClearEditText searchEditText;
    private KindHolder kindHolder;
    private BBSHolder bbsHolder;
    private BrandHolder brandHolder;
    private DiscoverAdapter hotAdapter;
    private ScrollViewPager mScrollPager;
    private CirclePageIndicator mIndicator;
    private BannerAdapter mBannerAdapter;
    private DiscoverAdapter talkAdapter;
    /**
     * Section type codes held by MoreListener; the topic and group codes are passed unchanged to
     * DiscoverMoreFragment.
     */
    public static final int HOT_CHAT_TYPE = 0;
    public static final int BBS_TYPE = 1;
    public static final int BRAND_TYPE = 2;
    /**
     * Backs the hot groups grid and reports its action view clicks to this fragment.
     */
    private BBSGridAdapter adapter ;

    public static Fragment actionInstance(FragmentActivity fragmentActivity) {
        return new DiscoverFragment();
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCustomActionBar(R.layout.actionbar_discover);
    }

    @Override
    public void onActionBarCreated(View viewContent) {
        super.onActionBarCreated(viewContent);
        // The search field sits in the custom action bar, so it can only be found once that bar's
        // view exists; tapping it opens the search screen through onClick.
        searchEditText = (ClearEditText) viewContent.findViewById(R.id.filter_edit);
        searchEditText.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        initBanner(view);
        initTalkView(view);
        initBBSView(view);
        initBrandView(view);
        // Requests go out only after every section is wired, because their callbacks write
        // straight into the adapters created in the init methods; hot chat results land in
        // talkAdapter.
        DiscoverService.getInstance().getDidcoverHotChat(0,6,this);
        // The city code from the stored city model scopes both the banner request and the hot
        // brand request.
        String city= BabyCityManager.getCityModel(getActivity()).getCityCode();
        DiscoverService.getInstance().getDidcoverBanner(city, this);
        DiscoverService.getInstance().getDidcoverHotBrandAndMerchant(city, -1, 0,4, this);
        // Any of the three callbacks dismisses this dialog, so it closes when the first response
        // arrives, not when all of them have.
        super.showProgressDialog(getActivity());
        return view;
    }

    private void initBanner(View v) {
        mScrollPager = (ScrollViewPager) v.findViewById(R.id.bannerPager);
        mIndicator = (CirclePageIndicator) v.findViewById(R.id.bannerIndicator);
        //设置Banner页数据
        mBannerAdapter = new BannerAdapter(getActivity());
        mScrollPager.setOnPageClickListener(this);
        mScrollPager.setAdapter(mBannerAdapter);
        mIndicator.setViewPager(mScrollPager);
        // Pages advance on their own at the interval of 4500 given to the pager, and the circle
        // indicator follows the pager it was bound to.
        mScrollPager.setInterval(4500);
        mScrollPager.startAutoScroll();
    }

    private void initTalkView(View v){
        kindHolder = new KindHolder();
        View discoverKind = v.findViewById(R.id.view_discover_kinds);
        kindHolder.kindView = discoverKind;
        //加载discover_kinds
        kindHolder.title = (TextView) discoverKind.findViewById(R.id.view_discover_part_title);
        kindHolder.more = (TextView) discoverKind.findViewById(R.id.view_discover_part_more);
        kindHolder.gridview = (MultiGridView) discoverKind.findViewById(R.id.view_discover_part_girdview);
        // Two columns with 1dp spacing over a light grey background, so the gaps between cells
        // show as thin grey lines.
        kindHolder.gridview.setNumColumns(2);
        kindHolder.gridview.setBackgroundColor(Color.parseColor("#F0F0F0"));
        kindHolder.gridview.setHorizontalSpacing(DimensionPixelUtil.dip2px(getActivity(), 1));
        kindHolder.gridview.setVerticalSpacing(DimensionPixelUtil.dip2px(getActivity(), 1));
        kindHolder.title.setText("热门话题");
        talkAdapter = new DiscoverAdapter(getActivity());
        kindHolder.gridview.setAdapter(talkAdapter);
        kindHolder.more.setOnClickListener(new MoreListener(HOT_CHAT_TYPE));//设置热门话题--更多按钮监听
    }
    private void initBBSView(View v){
        bbsHolder = new BBSHolder();
        View discoverBBS = v.findViewById(R.id.view_discover_bbs);
        bbsHolder.bbsView = discoverBBS;
        //加载discover_bbs
        bbsHolder.title = (TextView) discoverBBS.findViewById(R.id.view_discover_part_title);
        bbsHolder.more = (TextView) discoverBBS.findViewById(R.id.view_discover_part_more);
        bbsHolder.gridview = (MultiGridView) discoverBBS.findViewById(R.id.view_discover_part_girdview);
        bbsHolder.gridview.setNumColumns(2);
        bbsHolder.gridview.setBackgroundColor(Color.parseColor("#ffffff"));
        // Unlike the topic grid, groups get 10dp gaps and 10dp padding on a white background,
        // which spaces the cells apart instead of drawing divider lines.
        bbsHolder.gridview.setHorizontalSpacing(DimensionPixelUtil.dip2px(getActivity(), 10));
        bbsHolder.gridview.setVerticalSpacing(DimensionPixelUtil.dip2px(getActivity(), 10));
        bbsHolder.gridview.setPadding(DimensionPixelUtil.dip2px(getActivity(), 10), DimensionPixelUtil.dip2px(getActivity(), 10), DimensionPixelUtil.dip2px(getActivity(), 10),  DimensionPixelUtil.dip2px(getActivity(), 10));
        bbsHolder.title.setText("热门群组");
       adapter = new BBSGridAdapter(getActivity());
       // Action views inside group cells report their clicks to this fragment's onClick.
       adapter.setOnActionViewClickListener(DiscoverFragment.this);
       bbsHolder.gridview.setAdapter(adapter);
        bbsHolder.more.setOnClickListener(new MoreListener(BBS_TYPE));
    }
    private void initBrandView(View v){
        brandHolder = new BrandHolder();
        View discoverBrand = v.findViewById(R.id.view_discover_brands);
        brandHolder.brandView = discoverBrand;
        //加载discover_brand
        brandHolder.title = (TextView) discoverBrand.findViewById(R.id.view_discover_part_title);
        brandHolder.more = (TextView) discoverBrand.findViewById(R.id.view_discover_part_more);
        brandHolder.gridview = (MultiGridView) discoverBrand.findViewById(R.id.view_discover_part_girdview);
        // Four columns, and the grid is made non-focusable so it does not take key focus.
        brandHolder.gridview.setNumColumns(4);
        brandHolder.gridview.setBackgroundColor(Color.parseColor("#F0F0F0"));
        brandHolder.gridview.setFocusable(false);
        brandHolder.title.setText("热门商家&商品");
        hotAdapter = new DiscoverAdapter(getActivity());
        brandHolder.gridview.setAdapter(hotAdapter);
        brandHolder.more.setOnClickListener(new MoreListener(BRAND_TYPE));//设置热门商家&商品--更多按钮监听
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScrollPager.setAdapter(mBannerAdapter);
        bbsHolder.gridview.setAdapter(adapter);
        brandHolder.gridview.setAdapter(hotAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Assumes each item in the clicked list is a JSONObject with an expId, which opens the
        // experience detail.
        super.addToBackStack(ExpInfoFragment.actionInstanceByID(((JSONObject) adapterView.getItemAtPosition(i)).getString("expId")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_edit:
                super.addToBackStack(new DiscoverSearchAutoFragment());
                break;
            // The two more views open the full list screen, for kinds or for brands respectively.
            case R.id.tv_kinds_more:

                super.addToBackStack(DiscoverListFragment.actionInstance("kind"));
                break;
            case R.id.tv_brands_more:

                super.addToBackStack(DiscoverListFragment.actionInstance("brand"));
                break;
            case R.id.rl_brands:
            case R.id.ll_brand:
                // Brand views carry a two-element tag array of name then id, the order
                // DiscoverBrandFragment.actionInstance reads.
                String[] brands = (String[]) v.getTag();
                super.addToBackStack(DiscoverBrandFragment.actionInstance(brands));
                break;
            case R.id.tv_kind:
                // Kind views use the same name then id tag layout, here for DiscoverKindFragment.
                String[] kinds = (String[]) v.getTag();
                super.addToBackStack(DiscoverKindFragment.actionInstance(kinds));
                break;
            case R.id.explist_profile:
                // Profile views tag themselves with the user id; a null tag is ignored.
                String userID = (String) v.getTag();
                if (userID != null) {
                    super.addToBackStack(
                            UserFragment.acitonUserByID(userID));
                }
                break;
        }
    }

    @Override
    public void onPageClick(ScrollViewPager scrollViewPager, int position) {

    }

    @Override
    public void onHomeBannerList(JSONArray jsonArray) {
        super.dismissProgressDialog(200);
    }

    @Override
    public void onHotBrandAndMerchant(int type, int skip, JSONArray jsonArray) {
        super.dismissProgressDialog(200);
        // Hot brand and merchant rows go into the four-column grid; the trailing argument is 0
        // here and 1 in onHotChat, the only difference between the two DiscoverAdapter calls.
        hotAdapter.notifyDataSetChanged(skip,jsonArray,0);
    }

    @Override
    public void onHotChat(int skip, JSONArray jsonArray) {
        super.dismissProgressDialog(200);
        talkAdapter.notifyDataSetChanged(skip, jsonArray, 1);
    }

    /**
     * Holds one section's views: its root, title, more button and grid; the other two holder
     * classes have the same shape.
     */
    public class KindHolder{
        View kindView;                 //热门话题标识View
        TextView title;                 //标题
        TextView more;                  //更多
        MultiGridView gridview;        //gridView
    }
    public class BrandHolder{
        View brandView;
        TextView title;
        TextView more;
        MultiGridView gridview;
    }
    public class BBSHolder{
        View bbsView;
        TextView title;
        TextView more;
        MultiGridView gridview;
    }
    /**
     * Bound to one section type at construction, so this one class serves all three more buttons;
     * a type outside the three constants does nothing.
     */
    class MoreListener implements View.OnClickListener {
        private int type=0;
        public MoreListener(int mType) {
            type=mType;
        }
        @Override
        public void onClick(View v) {
            switch (type){
                case HOT_CHAT_TYPE://热门话题
                    addToBackStack(DiscoverMoreFragment.actionDiscoverMore(HOT_CHAT_TYPE));
                    break;
                case BBS_TYPE://热门群组
                    addToBackStack(DiscoverMoreFragment.actionDiscoverMore(BBS_TYPE));
                    break;
                case BRAND_TYPE://热门商品
                    // The merchants and products section opens the shop rather than the generic
                    // more list.
                    addToBackStack(ShopFragment.actionInstance());
                    break;
            }
        }
    };
}
