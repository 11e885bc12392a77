/*
 * Shows the experience feed that HomeService.getFolloweeExpList returns for the user id from
 * BabyUserManager, with a list header, an empty view and one shared popup menu for item actions.
 * refreshData requests pages, and onJsonArray appends or replaces them in the adapter according to
 * the skip offset. onClick dispatches clicks from rows, both header copies and the popup by view
 * id: it opens users, join lists, details or tag lists, and it saves, reports or likes items. The
 * like and save callbacks update the matching adapter row by expId. onScroll shows a header copy
 * outside the list once the in-list header has scrolled away.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.Tag;
import com.caltatia.domain.moudle.listener.IsFavouriteCallBackListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.LikeExpListener;
import com.caltatia.domain.moudle.listener.SaveExpListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.adapter.ExperienceListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.SimplePopWindow;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

public class FriendExpListFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,
        OnActionViewClickListener, LikeExpListener, JsonArrayListener, SaveExpListener, IsFavouriteCallBackListener,
        AbsListView.OnScrollListener {

    private ExperienceListAdapter mAdapter;
    private PullableListView mListView;
    private PullToRefreshLayout mRefreshLayout;

    /**
     * A single popup is created in onCreateView and reused; each time it opens, setMyTag gives it
     * the tag of the item that was tapped.
     */
    private SimplePopWindow popWindow = null;
    private ImageButton btnAddFriends;
    /**
     * This header copy lives outside the list, and onScroll toggles it so the find-user button
     * stays reachable while scrolling.
     */
    private LinearLayout headview_lin;

    public static Fragment actionInstance() {
        Fragment instance = new FriendExpListFragment();
        return instance;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_friendexp, container, false);
        // 1 inflate the view
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mListView = (PullableListView) view.findViewById(R.id.lvFriendExp);
        // add head view
        headview_lin = (LinearLayout) view.findViewById(R.id.headview_lin);

        // The header is inflated against the list for its layout params but not attached, and is
        // then added with addHeaderView, so it takes adapter position 0.
        View headView = inflater.inflate(R.layout.view_friend_explist_head, mListView, false);
        initHead(headView);
        // The same setup is applied to the in-list header and to the outer copy, so find_user
        // works and the attention item shows as selected in both.
        initOutSideHead(view);
        mListView.addHeaderView(headView);
        mListView.setScrollingCacheEnabled(false);
        mListView.setOnScrollListener(this);

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.userExpListView);
        // The empty view is added to the FrameLayout at full size, and setEmptyView makes the list
        // show it whenever the adapter has no rows.
        int memoryIconWidth = FrameLayout.LayoutParams.MATCH_PARENT;
        int memoryIconHeight = FrameLayout.LayoutParams.MATCH_PARENT;

        popWindow = new SimplePopWindow(getActivity(), 0);

        mAdapter = new ExperienceListAdapter(getActivity());
        mAdapter.setOnActionViewClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        View emptyView = inflater.inflate(R.layout.layout_no_friends_emptyview, mListView, false);
        frameLayout.addView(emptyView, memoryIconWidth, memoryIconHeight);
        mListView.setEmptyView(emptyView);
        refreshData(true);
        super.showProgressDialog(getActivity());

        return view;
    }

    private void initHead(View view) {
        view.findViewById(R.id.find_user).setOnClickListener(this);
        view.findViewById(R.id.user_center_atticon_lin).setSelected(true);
    }

    private void initOutSideHead(View view) {
        view.findViewById(R.id.find_user).setOnClickListener(this);
        view.findViewById(R.id.user_center_atticon_lin).setSelected(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Row views, header buttons and popup buttons all report here, and each is told apart by view
     * id and carries its data in its tag.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.view_commonexp_item_avatar:
                String userId = (String) view.getTag();
                if (null != userId) {
                    super.addToBackStack(UserFragment.acitonUserByID(userId));
                }
                break;
            case R.id.view_commonexp_item_lookat:
                // The look-at view's tag holds the experience id, which opens ExpJoinListFragment
                // for that experience.
                String expId = (String) view.getTag();
                super.addToBackStack(ExpJoinListFragment.actionInstance(expId));
                break;
            case R.id.pop_add_exp:
                popWindow.dismiss();
                // The popup tag is an Object[] whose element 0 is the id passed to the service and
                // whose element 1 is an Integer flag. A flag of 0 saves the experience, and any
                // other value removes it.
                Object[] objs = (Object[]) view.getTag();
                int favourite = (int) objs[1];
                if (favourite == 0) {
                    HomeService.getInstance().saveExp((String) objs[0], BabyUserManager.getUserID(getActivity()), this);
                } else {
                    HomeService.getInstance().removeExp((String) objs[0], BabyUserManager.getUserID(getActivity()), this);
                }

                break;
            case R.id.pop_report:
                popWindow.dismiss();
                // reportExp takes the user id first and the item id second, which is the reverse
                // of saveExp and removeExp.
                HomeService.getInstance().reportExp(BabyUserManager.getUserID(getActivity()), (String) (((Object[]) view.getTag())[0]));
                break;

            case R.id.pop_cancel:
                popWindow.dismiss();
                break;
            case R.id.view_expinfo_comment:
                String expID = (String) view.getTag();
                super.addToBackStack(ExpInfoFragment.actionInstanceByID(expID, this));
                break;
            case R.id.view_expinfo_like:
                JSONObject bean = (JSONObject) view.getTag();

                // A user who is not logged in is sent to login, and break leaves the switch
                // without toggling the view or calling the service.
                boolean isLogin = BabyUserManager.isLogin(getActivity());
                if (!isLogin) {
                    LoginActivity.actionToLogin(getActivity());
                    break;
                }

                // The like view's selected state flips at once, and the bean's isLike field then
                // decides between add and remove. The adapter row itself changes only through
                // setLikeExp in onLike or onLikeRel.
                boolean adapterSelected = view.isSelected();
                view.setSelected(!adapterSelected);

                if (bean.getIntValue("isLike") == 0) {
                    HomeService.getInstance().addExpInfoLike(BabyUserManager.getUserID(getActivity()), bean.getString("expId"), this);

                } else {
                    HomeService.getInstance().removeExpInfoLike(BabyUserManager.getUserID(getActivity()), bean.getString("expId"), this);
                }
                break;
            case R.id.view_expinfo_more:
                boolean isLogin2 = BabyUserManager.isLogin(getActivity());
                if (!isLogin2) {
                    LoginActivity.actionToLogin(getActivity());
                    break;
                }
                // A second tap while the popup is showing only closes it; otherwise the tapped
                // item's tag is attached before the popup is shown.
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                } else {
                    popWindow.setMyTag((Object[]) view.getTag());
                    popWindow.setOnActionViewClickListener(this);
                    popWindow.showPopWindow();
                }
                break;
            case R.id.find_user:

                super.addToBackStack(new AddFriendsFragment());

                break;
            case R.id.view_tag_text:

                Tag tag = (Tag) view.getTag();

                // A tag with any type other than 1, 3 or 4 opens nothing.
                if (tag != null) {
                    // tag types: 1 custom tag, 3 brand, 4 kind
                    switch (tag.getType()) {
                        case 1:
                            // Each params array is {name, id}, and the tag list factory takes the
                            // id first and the name second.
                            String[] params = new String[]{tag.getTagName(), tag.getTagId()};
                            super.addToBackStack(ExperienceListFragment.actionInstanceByTagID(params[1], params[0]));
                            break;
                        case 3:
                            String[] params2 = new String[]{tag.getTagName(), tag.getTagId()};
                            super.addToBackStack(DiscoverBrandFragment.actionInstance(params2));
                            break;
                        case 4:
                            String[] params3 = new String[]{tag.getTagName(), tag.getTagId()};
                            super.addToBackStack(DiscoverKindFragment.actionInstance(params3));
                            break;
                    }
                }
                break;
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(false);
    }

    /**
     * 刷新数据
     */
    private void refreshData(boolean ifNew) {
        // A refresh asks from offset 0, and load-more asks from the adapter's current count; for
        // example, with 10 items loaded the offset is 10.
        int count = ifNew ? 0 : mAdapter.getCount();
        // The user id is read again on every request and is sent without a login check.
        HomeService.getInstance().getFolloweeExpList(BabyUserManager.getUserID(getActivity()), count, this);
    }

    @Override
    public void onLike(String expId, boolean like) {
        mAdapter.setLikeExp(expId, like);
    }

    @Override
    public void onJsonArray(int skip, JSONArray arrFeed) {
        super.dismissProgressDialog(200L);
        mRefreshLayout.refreshFinish(0);
        mAdapter.notifyDataSetChanged(skip, arrFeed);
    }

    @Override
    public void onError() {
        super.dismissProgressDialog();
        mRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onSaveExp(String expId, boolean favourite) {
        mAdapter.setSaveExp(expId, favourite);
    }

    /**
     * The save result and the favourite callback both go through setSaveExp, so either one updates
     * the row's saved state.
     */
    @Override
    public void onFavouriteCallBack(String expId, boolean favourite) {
        mAdapter.setSaveExp(expId, favourite);
    }

    @Override
    public void onLikeRel(String expID, boolean like) {
        mAdapter.setLikeExp(expID, like);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header counts as list position 0. While it is visible, firstVisibleItem is 0 and the
        // outer copy stays hidden; once the header has scrolled off, firstVisibleItem reaches 1
        // and the copy is shown.
        if (firstVisibleItem >= 1) {
            headview_lin.setVisibility(View.VISIBLE);
        } else {
            headview_lin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
