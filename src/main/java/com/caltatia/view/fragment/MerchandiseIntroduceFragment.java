/*
 * Shows one merchant's detail page. When the arguments carry an id, onCreateView wires the views
 * and sends three HomeService requests: details, feature tags and reviews, each with paging
 * arguments 0 and 10. Every reply comes back to this fragment's listener methods. onMerchandise
 * fills the header and stores the returned id in tag, and that id drives the DiscoverService
 * request whose reply fills the experience grid; pull-to-refresh reuses it. The footer follow item
 * keeps a two-element {merchant id, followed flag} array in its view tag, which onClick reads to
 * choose between adding and removing a follow, and which onFollowed replaces. The other clicks
 * push sub-fragments onto the back stack.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.DiscoverListener;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.MerchandiseListener;
import com.caltatia.domain.moudle.listener.MerchandisePingListListener;
import com.caltatia.domain.moudle.listener.MerchandiseTeseListener;
import com.caltatia.domain.moudle.listener.TagExpListListener;
import com.caltatia.domain.moudle.service.DiscoverService;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.adapter.BusinessPingAdapter;
import com.caltatia.view.adapter.ExperienceGridAdapter;
import com.caltatia.view.customview.CompleteGridView;
import com.caltatia.view.customview.CustomLinearLayout;
import com.caltatia.view.customview.FixLinearLayout;
import com.caltatia.view.customview.PullableCustomScrollView;
import com.caltatia.view.customview.RoundImageView;
import com.lib.pulltorefreshview.PullToRefreshLayout;

/**
 * The fragment is the listener for every request it sends, so all results and click events for
 * this screen come back into the methods below.
 */
public class MerchandiseIntroduceFragment extends BaseFragment implements View.OnClickListener,
        MerchandiseListener,MerchandiseTeseListener,MerchandisePingListListener,TagExpListListener,
        PullToRefreshLayout.OnRefreshListener,DiscoverListener,FollowedListener{


    private RoundImageView shop_biz_img;

    private TextView shop_biz_title;

    private TextView shop_biz_ping;

    private TextView shop_biz_info;

    private View merchandise_tese;

    private TextView merchandise_content;

    private CustomLinearLayout merchandise_listview;

    private TextView merchandise_ping_more;

    private LinearLayout merchandise_tese_container;

    private BusinessPingAdapter mAdapter;

    private CompleteGridView merchandiseGridView;

    private ExperienceGridAdapter gridAdapter;

    /**
     * Id taken from the onMerchandise reply; it stays null until that reply arrives, and refresh
     * and load-more check it before requesting grid data.
     */
    private String tag;

    private PullableCustomScrollView scrollView;

    private PullToRefreshLayout  mRefreshLayout;


    /**
     * Built in initBottomView and read by initBottomData, onClick, onMerchandise and onFollowed,
     * so onCreateView must create it before any reply can arrive.
     */
    private FootHolder mFootHolder;

    /**
     * Holds the four footer items; each item is a container view whose icon and title are found
     * under the same child ids, option_item_img and option_item_title.
     */
    class FootHolder{
        public View attionView;

        public ImageButton attion;

        public  TextView attionText;

        public View pingView;

        public  ImageButton ping;

        public  TextView pingText;

        public View sendView;

        public  ImageButton send;

        public  TextView sendText;

        public View shareView;

        public  ImageButton share;

        public  TextView shareText;
    }



    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        // Assumes arguments were set, as actionMerchandiseIntrouduce does; with no arguments this
        // call would throw a NullPointerException.
        Bundle bundle = getArguments();
        if (bundle.containsKey(MERCHAND_NAME)) {
            setCommonActionBar(bundle.getString(MERCHAND_NAME));
        }
    }


    /**
     * Keys under which the factory stores the display name, used as the action bar title, and the
     * merchant id that every request and sub-fragment here uses.
     */
    private static final String  MERCHAND_NAME = "index_name";

    private static final String  MERCHAND_ID = "index_id";

    public static MerchandiseIntroduceFragment actionMerchandiseIntrouduce(String name,String merchandId){
        MerchandiseIntroduceFragment fragment = new MerchandiseIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MERCHAND_ID,merchandId);
        bundle.putString(MERCHAND_NAME,name);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchandise,container,false);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        scrollView = (PullableCustomScrollView)view.findViewById(R.id.lvScrollview);
        merchandise_tese_container = (LinearLayout)view.findViewById(R.id.merchandise_tese_container);
        merchandise_tese = view.findViewById(R.id.merchandise_tese);
        merchandise_tese.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-down is enabled, so onLoadMore is not expected to run from this scroll view.
        scrollView.setPullDown(true);
        scrollView.setPullUp(false);
        initTop(view);
        initPing(view);
        initGridView(view);
        initBottomView(view);
        // initBottomData writes into the holder that initBottomView creates, so it must run
        // second.
        initBottomData();
        Bundle bundle = getArguments();
        // Without an id no request is sent and the page keeps its empty layout.
        if(bundle.containsKey(MERCHAND_ID)){
            HomeService.getInstance().getMerchandise(bundle.getString(MERCHAND_ID), BabyUserManager.getUserID(getActivity()), this);
            HomeService.getInstance().getMerchandiseTeseList(bundle.getString(MERCHAND_ID), 0, 10, this);
            HomeService.getInstance().getMerchandisePingList(bundle.getString(MERCHAND_ID), 0, 10, this);
        }
        return view;
    }


    private void initBottomView(View v) {
        mFootHolder = new FootHolder();

        View attionView = v.findViewById(R.id.view_expinfo_read);
        mFootHolder.attionView = attionView;

        // Each item reuses the same child ids, so these lookups are scoped to the item view rather
        // than to the root.
        mFootHolder.attion = (ImageButton) attionView.findViewById(R.id.option_item_img);
        mFootHolder.attionText = (TextView)attionView.findViewById(R.id.option_item_title);

        mFootHolder.attionView.setOnClickListener(this);

        View pingView = v.findViewById(R.id.view_expinfo_comment);
        mFootHolder.pingView = pingView;

        mFootHolder.ping = (ImageButton)pingView.findViewById(R.id.option_item_img);
        mFootHolder.pingText = (TextView) pingView.findViewById(R.id.option_item_title);

        mFootHolder.pingView.setOnClickListener(this);

        // The send and share items get no click listener, so onClick never receives their ids.
        View sendView = v.findViewById(R.id.view_expinfo_like);
        mFootHolder.sendView = sendView;

        mFootHolder.send = (ImageButton)sendView.findViewById(R.id.option_item_img);
        mFootHolder.sendText = (TextView)sendView.findViewById(R.id.option_item_title);

        View shareView = v.findViewById(R.id.view_expinfo_more);
        mFootHolder.shareView = shareView;

        mFootHolder.share = (ImageButton)shareView.findViewById(R.id.option_item_img);
        mFootHolder.shareText = (TextView)shareView.findViewById(R.id.option_item_title);
    }


    private void initBottomData() {
        mFootHolder.attion.setImageResource(R.drawable.btn_comment_selector);
        mFootHolder.attionText.setText("关注");

        mFootHolder.ping.setImageResource(R.drawable.btn_comment_selector);
        mFootHolder.pingText.setText("点评");

        mFootHolder.send.setImageResource(R.drawable.btn_comment_selector);
        mFootHolder.sendText.setText("发布");

        mFootHolder.share.setImageResource(R.drawable.btn_comment_selector);
        mFootHolder.shareText.setText("分享");
    }

    /**
     * Clears the old chips before adding the new row, so a repeated tag reply replaces the row
     * instead of stacking a second one.
     */
    private void addTeseChild(JSONArray array){
        View child = createTextView(array);
        merchandise_tese_container.removeAllViews();
        merchandise_tese_container.addView(child);
    }

    /**
     * Builds one horizontal row with one inflated chip per array element, labelled
     * "tagName(refCount)"; for example, name "A" with refCount 3 gives "A(3)", and a missing
     * refCount reads as 0 through getIntValue.
     */
    private View createTextView(JSONArray tese) {
        ViewGroup.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cast is valid because the object was created as LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout;
        params.gravity = Gravity.CENTER_VERTICAL;
        FixLinearLayout layoutParent = new FixLinearLayout(getActivity());
        layoutParent.setGravity(Gravity.CENTER_VERTICAL);
        layoutParent.setOrientation(LinearLayout.HORIZONTAL);
        layoutParent.setLayoutParams(params);
        for (int i = 0;i<tese.size();i++){
            JSONObject obj = tese.getJSONObject(i);
            // Passing the parent with attachToRoot false gives the chip the parent's layout params
            // type; the chip is then added explicitly below.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_show_tese_item, layoutParent,false);
            TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
            tv_item.setText(obj.getString("tagName") + "(" + obj.getIntValue("refCount") + ")");
            layoutParent.addView(view);
        }

        return layoutParent;
    }


    private void initGridView(View v){

        merchandiseGridView = (CompleteGridView) v.findViewById(R.id.merchandiseGridView);

        gridAdapter = new ExperienceGridAdapter(getActivity());

        merchandiseGridView.setAdapter(gridAdapter);


    }

    private void initTop(View v){
        shop_biz_img = (RoundImageView)v.findViewById(R.id.shop_biz_img);
        shop_biz_title = (TextView)v.findViewById(R.id.shop_biz_title);
        shop_biz_ping = (TextView)v.findViewById(R.id.shop_biz_ping);
        shop_biz_info = (TextView)v.findViewById(R.id.shop_biz_info);
        merchandise_content = (TextView)v.findViewById(R.id.merchandise_content);
        merchandise_ping_more = (TextView)v.findViewById(R.id.merchandise_ping_more);
        merchandise_ping_more.setOnClickListener(this);
    }

    private void initPing(View v){
        merchandise_listview = (CustomLinearLayout)v.findViewById(R.id.merchandise_listview);
        mAdapter = new BusinessPingAdapter(getActivity());
        merchandise_listview.setCustomAdapter(mAdapter);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.merchandise_tese:
                super.addToBackStack(TeseFragment.actionTeseByMerchandiseId(getArguments().getString(MERCHAND_ID)));
                break;
            case R.id.merchandise_ping_more:
                super.addToBackStack(PingFragment.actionPingByMerchandiseId(getArguments().getString(MERCHAND_ID)));
                break;
            case R.id.view_expinfo_read:
                // The tag is the {merchant id, Boolean followed} array set in onMerchandise;
                // before that reply it is null, so a logged-in user's click does nothing.
                Object[] objects = (Object[])v.getTag();
                boolean login = BabyUserManager.isLogin(getActivity());
                if(!login){
                    LoginActivity.actionToLogin(getActivity());
                }else if(objects != null){
                    boolean follow = v.isSelected();
                    // The selected state flips at once, before the service replies, while
                    // objects[1] picks the request and changes only when onFollowed stores a new
                    // array.
                    v.setSelected(!follow);
                    if(!(Boolean)objects[1]){
                        HomeService.getInstance().addFollowMerchant(BabyUserManager.getUserID(getActivity()), (String)objects[0], this);
                    }else{
                        HomeService.getInstance().removeFollowMerchant(BabyUserManager.getUserID(getActivity()), (String)objects[0], this);
                    }
                }
                break;
            case R.id.view_expinfo_comment:
                Bundle bundle = getArguments();
                if(bundle.containsKey(MERCHAND_ID)){
                    super.addToBackStack(DianPingFragment.aticonDianPingByBrand(bundle.getString(MERCHAND_ID)));
                }
                break;
        }
    }

    private void refreshData(boolean ifNew,String tag) {
        // The offset is 0 for a fresh load, otherwise the number of items already in the grid;
        // with 20 shown, the next request starts at 20.
        int i = ifNew ? 0 : merchandiseGridView.getCount();
        DiscoverService.getInstance().getDiscoverBrandItem(tag, i, this);
    }

    @Override
    public void onMerchandise(String objId, String name, int stars, String info, String logo, String content, int commentCount, int currentUserFollow) {
        super.dismissProgressDialog(200L);
        // Storing the id here unlocks onRefresh and onLoadMore.
        tag = objId;
        shop_biz_title.setText(name);
        // The first grid load starts only once the details have arrived, because it needs the
        // returned id.
        refreshData(true,objId);
        ImageLoaderUtil.setLoadImage(getActivity(),logo,logo).into(shop_biz_img);
        shop_biz_ping.setText(stars + "分");
        shop_biz_info.setText(info);
        merchandise_content.setText(content);
        merchandise_ping_more.setText("更多" + commentCount + "条点评");
        // Falls back to an empty id when the arguments lack one.
        String merchandId = "";
        Bundle bundle = getArguments();
        if(bundle.containsKey(MERCHAND_ID)){
            merchandId = bundle.getString(MERCHAND_ID);
        }
        // Any nonzero currentUserFollow counts as followed; for example, 1 gives a selected item
        // and the tag {id, true}.
        mFootHolder.attionView.setSelected(currentUserFollow !=0);
        mFootHolder.attionView.setTag(new Object[]{merchandId,currentUserFollow != 0 ? true : false});
    }

    @Override
    public void onMerchandiseTese(int skip, JSONArray tese) {
        addTeseChild(tese);
    }

    @Override
    public void onMerchandisePingList(int skipCount, JSONArray ping) {
        mAdapter.notifyDataSetChanged(skipCount, ping);
    }

    @Override
    public void onTagExpList(int skip, JSONArray exps) {
        gridAdapter.notifyDataSetChanged(skip,exps);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Ignored until onMerchandise has supplied the id, but for closing the pull.
        if(tag != null){
            refreshData(true,tag);
        } else {
            mRefreshLayout.refreshFinish(0);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // When tag is null nothing happens here and refreshFinish is not called.
        if(tag != null){
            refreshData(false,tag);
        }
    }

    @Override
    public void onDiscover(int skip, JSONObject jsonObject) {
        JSONArray expList = jsonObject.getJSONArray("exp");
        // Ends the pull-to-refresh animation before handing the list and skip value to the grid
        // adapter.
        mRefreshLayout.refreshFinish(0);
        gridAdapter.notifyDataSetChanged(skip,expList);
    }

    @Override
    public void onFollowed(String userId, boolean followed) {
        // Replaces the array that the next follow click reads, so that click sends the opposite
        // request; element 0 is the userId argument as delivered.
        mFootHolder.attionView.setTag(new Object[]{userId,followed});
    }
}
