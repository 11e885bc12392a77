/*
 * Shows the home feed: a list with an auto-scrolling banner header, loaded by one HomeService
 * request when the view is built and again on resume whenever the Application refresh flag is set.
 * HomeService answers through the listener interfaces this fragment implements. onIndexHomeJX
 * fills the banner and the list, onMoreExps appends paged experiences, and the follow, like and
 * save callbacks update single rows in the adapter. Every click from adapter rows and from the
 * share pop-up arrives in onClick, which uses the view's id and tag to push a new fragment or send
 * a follow, like, report or save request.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.IndexHomeBanderBean;
import com.caltatia.domain.IndexHomeBanderDataBean;
import com.caltatia.domain.IndexHomeExpDataBean;
import com.caltatia.domain.IndexHomeJXBean;
import com.caltatia.domain.IndexHomeUserDataBean;
import com.caltatia.domain.Tag;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.IndexHomeListener;
import com.caltatia.domain.moudle.listener.IsFavouriteCallBackListener;
import com.caltatia.domain.moudle.listener.LikeExpListener;
import com.caltatia.domain.moudle.listener.MoreExpListener;
import com.caltatia.domain.moudle.listener.SaveExpListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.http.AsyHttp;
import com.caltatia.http.CommonFunction;
import com.caltatia.http.DatabaseCache;
import com.caltatia.service.Application;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.adapter.BannerPagerAdapter;
import com.caltatia.view.adapter.HomeChoiceListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.ScrollViewPager;
import com.caltatia.view.customview.SimplePopWindow;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.view.sectionpinnedlistview.SectionPinnedListView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class IndexChoiceFragment extends BaseFragment implements OnActionViewClickListener, ScrollViewPager.OnPageClickListener, PullToRefreshLayout.OnRefreshListener,
        FollowedListener, LikeExpListener, IndexHomeListener, MoreExpListener, SaveExpListener, IsFavouriteCallBackListener {

    private SectionPinnedListView mListView;
    private HomeChoiceListAdapter mChoiceAdapter;
    private PullToRefreshLayout mRefreshLayout;
    private BannerPagerAdapter mBannerAdapter;
    private ScrollViewPager mScrollPager;
    private CirclePageIndicator mIndicator;
    private SimplePopWindow popWindow = null;

    /**
     * Factory with no arguments; nothing in this fragment reads a Bundle.
     */
    public static Fragment actionInstance() {
        return new IndexChoiceFragment();
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_indexchoice, container, false);
        mRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.lvPullLayout);
        mListView = (SectionPinnedListView) rootView.findViewById(R.id.lvIndexChoice);

        // The banner layout is inflated with the list as parent but not attached, so it gets
        // list-suited layout params and scrolls with the rows as a header.
        View headerView = inflater.inflate(R.layout.layout_indexbanner, mListView, false);
        mScrollPager = (ScrollViewPager) headerView.findViewById(R.id.bannerPager);
        mIndicator = (CirclePageIndicator) headerView.findViewById(R.id.bannerIndicator);
        mBannerAdapter = new BannerPagerAdapter(getActivity());
        mChoiceAdapter = new HomeChoiceListAdapter(getActivity());

        // One pop-up is built per view and reused for every forward tap; the forward case gives it
        // the tapped view's tag before showing it.
        popWindow = new SimplePopWindow(getActivity(), 0);

        // The header goes in here, before onViewCreated attaches the list adapter.
        mListView.addHeaderView(headerView);
        mListView.setScrollingCacheEnabled(false);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(itemlistener);
        mChoiceAdapter.setOnActionViewClickListener(this);
        mScrollPager.setOnPageClickListener(this);

        mScrollPager.setAdapter(mBannerAdapter);
        mIndicator.setViewPager(mScrollPager);
        // The banner pages through its items on a timer with an interval value of 4500, starting
        // at once.
        mScrollPager.setInterval(4500);
        mScrollPager.startAutoScroll();

        // The cache singleton is set up first so getCachePath has a value; then AsyHttp gets the
        // cache path and the current connection state before the home request below is sent.
        DatabaseCache.getInstance(getActivity());
        AsyHttp.setCachePath(DatabaseCache.getCachePath());
        AsyHttp.setNetworkConnnected(CommonFunction.isConnect(getActivity()));

        // The answer arrives at onIndexHomeJX or onError, and both close the progress dialog
        // opened next.
        HomeService.getInstance().getIndexHomeBean(BabyUserManager.getUserID(getActivity()), this);
        super.showProgressDialog(getActivity());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached here, after the header was added in onCreateView.
        mListView.setAdapter(mChoiceAdapter);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before reloading, so a later resume does not repeat the request
        // unless the flag is set again.
        if (Application.getInstance().isOnRefearch()) {
            Application.getInstance().setOnRefearch(false);
            HomeService.getInstance().getIndexHomeBean(BabyUserManager.getUserID(getActivity()), this);
            super.showProgressDialog(getActivity());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPageClick(ScrollViewPager pager, int position) {
        // The banner position indexes straight into the adapter; the item's URL opens in a
        // WebViewFragment with an empty second argument.
        IndexHomeBanderDataBean bean = (IndexHomeBanderDataBean) mBannerAdapter.getItem(position);
        super.addToBackStack(WebViewFragment.actionInstanceByUrl(bean.getUrl(), ""));
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The number of experiences already held by the adapter is the skip count: with 20 loaded,
        // the next page asks to skip 20. The result comes back in onMoreExps or onMoreError.
        int skipCount = mChoiceAdapter.getIndexExpCount();
        String userID = BabyUserManager.getUserID(getActivity());
        HomeService.getInstance().getIndexHomeExpMore(userID, skipCount, this);
    }

    /**
     * The tag's type depends on the view id: Object[] for tag cells and pop-up actions, String ids
     * for avatars, comments, POIs and look-at, beans for user rows and likes, Integer for section
     * headers, Tag for tag chips. A tag of another type makes the cast throw ClassCastException.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.view_indextag_item_left: // 标签左边
            case R.id.view_indextag_item_right: // 标签右边
                // objs[0] and objs[1] are passed, in that order, as the two strings for
                // actionInstanceTag.
                Object[] objs = (Object[]) v.getTag();
                super.addToBackStack(ExperienceListFragment.actionInstanceTag((String) objs[0], (String) objs[1]));
                break;

            case R.id.view_commonexp_item_avatar: // 经验头像
                String avatar = (String) v.getTag();
                super.addToBackStack(UserFragment.acitonUserByID(avatar));

                break;
            case R.id.view_commonexp_item_comment: // 经验文字
                String tag = (String) v.getTag();
                if (tag != null)
                    super.addToBackStack(ExpInfoFragment.actionInstanceByID(tag, this));

                break;

            case R.id.view_indexsection_item: // 再这里注意，当后台增加多少个数据的时候，这里的case就要添加多少个判断,为了保持每次添加一个栏目的时候，都有一个标签来修改程序

                // The section tag holds the header view type. Only 2 and 3 navigate, using the
                // same mapping as onSectionClick; any other value does nothing.
                int viewType = (Integer) v.getTag();
                switch (viewType) {

                    case 2:

                        addToBackStack(SecondExpertUserFragment.actionInstance());

                        break;

                    case 3:

                        addToBackStack(SecondPOIExpFragment.actionInstance());

                        break;

                }
                break;

            case R.id.view_indexuser_item_avatar: // 头像
            case R.id.view_indexuser_item_bg: // 背景图片
                IndexHomeUserDataBean bean = (IndexHomeUserDataBean) v.getTag();
                super.addToBackStack(UserFragment.acitonUserFromHome(bean));
                break;

            case R.id.view_indexuser_item_follow: // 关注
                // The button's selection flips at once for feedback, before the login check and
                // before the server answers; onFollowed later updates the adapter row.
                IndexHomeUserDataBean user = (IndexHomeUserDataBean) v.getTag();
                boolean follow = v.isSelected();
                v.setSelected(!follow);
                boolean isLogin = BabyUserManager.isLogin(getActivity());

                if (!isLogin) {
                    LoginActivity.actionToLogin(getActivity());
                    break;
                }
                // A relation of 0 sends a follow request; any other value sends an unfollow.
                if (user.getRelation() == 0) {
                    HomeService.getInstance().getUserFolloweeAdd(BabyUserManager.getUserID(getActivity()), user.getUserId(), this);
                } else {
                    HomeService.getInstance().getUserFolloweeRemove(BabyUserManager.getUserID(getActivity()), user.getUserId(), this);
                }
                break;

            case R.id.view_indexpoi_item_top: // POI
                String poiID = (String) v.getTag();
                super.addToBackStack(POIExpListFragment.actionInstanceByPoiID(poiID));
                break;

            case R.id.view_commonexp_item_like: // 喜欢

                IndexHomeExpDataBean homeBean = (IndexHomeExpDataBean) v.getTag();
                boolean loginLike = BabyUserManager.isLogin(getActivity());
                if (!loginLike) {
                    LoginActivity.actionToLogin(getActivity());
                    break;
                }
                // Here login is checked before the toggle, so a logged-out tap leaves the button
                // unchanged.
                boolean isLive = v.isSelected();
                v.setSelected(!isLive);

                // isLike 0 sends a like and any other value removes it; the answer returns through
                // onLike or onLikeRel.
                if (homeBean.getIsLike() == 0) {
                    HomeService.getInstance().addExpInfoLike(BabyUserManager.getUserID(getActivity()), homeBean.getExpId(), this);
                } else {
                    HomeService.getInstance().removeExpInfoLike(BabyUserManager.getUserID(getActivity()), homeBean.getExpId(), this);
                }

                break;

            case R.id.view_commonexp_item_lookat: // 半关注， 半围观
                String expID = (String) v.getTag();
                super.addToBackStack(ExpJoinListFragment.actionInstance(expID));
                break;

            case R.id.view_commonexp_item_forword: // 转发
                boolean isLoginFarword = BabyUserManager.isLogin(getActivity());
                if (!isLoginFarword) {
                    LoginActivity.actionToLogin(getActivity());
                    break;
                }
                // A second tap on forward while the pop-up is open only closes it.
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                    break;
                }
                // The pop-up receives the forward button's tag array; the report and save cases
                // below read the tag of the pop-up view that was tapped.
                popWindow.setMyTag((Object[]) v.getTag());
                popWindow.setOnActionViewClickListener(this);
                popWindow.showPopWindow();

                break;
            case R.id.pop_report: // popwindow 投诉
                // 搜集popwindow身上的tag 携带的所有参数
                popWindow.dismiss();
                // Element 0 of the pop-up tag is the experience id that is reported.
                Object[] popObjs = (Object[]) v.getTag();
                String expid1 = (String) popObjs[0];
                HomeService.getInstance().reportExp(BabyUserManager.getUserID(getActivity()), expid1);
                break;
            case R.id.pop_add_exp: // popwindow 收藏
                // 搜集popwindow身上的tag 携带的所有参数
                popWindow.dismiss();
                Object[] params = (Object[]) v.getTag();
                String expId = (String) params[0];
                // Element 1 is an Integer favourite flag: 0 sends saveExp and any other value
                // sends removeExp, with this fragment as the listener for the answer.
                int isFavourite = (Integer) params[1];
                if (isFavourite == 0)
                    HomeService.getInstance().saveExp(expId, BabyUserManager.getUserID(getActivity()), this);
                else
                    HomeService.getInstance().removeExp(expId, BabyUserManager.getUserID(getActivity()), this);

                break;
            case R.id.pop_cancel: // popwindow 取消
                popWindow.dismiss();
                break;

            case  R.id.view_tag_text: //  在这里做jump事件

                Tag mTag = (Tag) v.getTag();
                if(mTag != null){
                    // Type 1 opens the experience list, passing id then name. Types 3 and 4 open
                    // the brand and kind pages with a [name, id] array. Other types do nothing.
                    switch (mTag.getType()){
                        case 1:          // 普通类型
                            String [] tagParams = new String [2];
                            tagParams[0] = mTag.getTagName() ;
                            tagParams[1] = mTag.getTagId() ;
                            super.addToBackStack(ExperienceListFragment.actionInstanceByTagID(tagParams[1], tagParams[0]));
                            break;
                        case 3:        // 品牌类型
                            String [] params1 = new String [2];
                            params1[0] = mTag.getTagName() ;
                            params1[1] = mTag.getTagId() ;
                            super.addToBackStack(DiscoverBrandFragment.actionInstance(params1));
                            break;
                        case 4:        // 类型
                            String [] params2 = new String [2];
                            params2[0] = mTag.getTagName() ;
                            params2[1] = mTag.getTagId() ;
                            super.addToBackStack(DiscoverKindFragment.actionInstance(params2));
                            break;
                    }

                }

                break;

        }
    }



    @Override
    public void onFollowed(String userID, boolean follow) {
        mChoiceAdapter.setFollowed(userID, follow);

    }

    @Override
    public void onLike(String expID, boolean like) {
        mChoiceAdapter.setLikeExp(expID, like);
    }

    @Override
    public void onIndexHomeJX(List<IndexHomeJXBean> listBeans, IndexHomeBanderBean banderBean) {
        super.dismissProgressDialog(200);
        mBannerAdapter.notifyDataSetChanged(banderBean.getData());
        mChoiceAdapter.notifyDataSetChanged(listBeans);
        // The experience rows that later pages add to come from the fourth entry, index 3, so the
        // response list must hold at least four entries.
        mChoiceAdapter.notifyExpInfoSetChanged(listBeans.get(3).getExp().getData());
        // After every full reload the list jumps back to its first row, the banner header.
        mListView.setSelection(0);

    }

    @Override
    public void onError() {
        super.dismissProgressDialog();
    }

    @Override
    public void onMoreExps(int skipCount, List<IndexHomeExpDataBean> beans) {
        // The page is merged at skipCount, then the pull-up animation ends; onMoreError ends it
        // too, so the layout does not stay in its loading state.
        mChoiceAdapter.notifyExpSetChanged(skipCount, beans);
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onMoreError() {
        mRefreshLayout.refreshFinish(0);
    }


    /**
     * In row clicks only the view type is read and nothing opens. Section header clicks open the
     * second-level pages.
     */
    SectionPinnedListView.OnItemClickListener itemlistener = new SectionPinnedListView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {

            mChoiceAdapter.getItemViewType(section, position);

        }

        @Override
        public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {

            // Header type 2 opens the expert user list and 3 the POI experience list, as in the
            // view_indexsection_item case of onClick.
            int viewType = mChoiceAdapter.getSectionHeaderViewType(section);
            switch (viewType) {
                case 2:

                    addToBackStack(SecondExpertUserFragment.actionInstance());

                    break;
                case 3:

                    addToBackStack(SecondPOIExpFragment.actionInstance());
                    break;
            }

        }
    };

    @Override
    public void onSaveExp(String expID, boolean isFavourite) {
        mChoiceAdapter.setSaveExp(expID, isFavourite);
    }

    @Override
    public void onFavouriteCallBack(String expId, boolean favourite) {
        // Updates the adapter in the same way as onSaveExp, then shows a long toast.
        mChoiceAdapter.setSaveExp(expId, favourite);
        Toast.makeText(getActivity(), "ttsss", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLikeRel(String expID, boolean like) {
        // Like and unlike answers from both callbacks end in the same adapter update.
        mChoiceAdapter.setLikeExp(expID, like);
    }
}
