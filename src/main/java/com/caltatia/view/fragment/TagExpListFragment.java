/*
 * Fragment that shows a pull-to-refresh list of experiences filtered by whichever argument it was
 * built with: an index tag, a tag, or a user plus a tag. The static factories store that argument
 * in the fragment's Bundle, and refreshData picks the matching ExperienceManager query by which
 * key is present. Results come back through onExpListChanged, which hands the page and its skip
 * count to the shared adapter. onCreateView must create the adapter and refresh layout before the
 * first load, because the callbacks write into them. Taps on item views are routed by view id,
 * with the item's object read from the view's tag.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.caltatia.data.Experience;
import com.caltatia.data.IndexTag;
import com.caltatia.data.StatusCode;
import com.caltatia.data.Tag;
import com.caltatia.data.User;
import com.caltatia.module.ExperienceManager;
import com.caltatia.module.UserManager;
import com.caltatia.module.listener.ExperienceListListener;
import com.caltatia.module.listener.LikeExpListener;
import com.caltatia.service.Application;
import com.caltatia.utility.ShareDialogManager;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.adapter.ExperienceListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.lib.pulltorefreshview.PullToRefreshLayout;

import java.util.List;

/**
 * <p/>
 * 功能：标签列表
 */
public class TagExpListFragment extends BaseFragment implements ExperienceListListener<List<Experience>>,
        OnActionViewClickListener, PullToRefreshLayout.OnRefreshListener, LikeExpListener, Application.OnGlobalRefreshListener {

    /** 标签参数 */
    private static String INTENT_INDEXTAG = "indexTag";
    /**
     * The key that is present in the arguments decides both the query in refreshData and the title
     * in getTagContent.
     */
    private static String INTENT_TAG = "Tag";
    private static String INTENT_USERTAG = "userTag";
    private static String INTENT_USER = "user";


    public static Fragment actionInstance(IndexTag indexTag) {
        TagExpListFragment fragment = new TagExpListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_INDEXTAG, indexTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Also used by onClick, so tapping a tag image pushes another instance of this fragment onto
     * the back stack.
     */
    public static Fragment actionInstance(Tag tag) {
        TagExpListFragment fragment = new TagExpListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_TAG, tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * INTENT_USER is only read in the user-tag branch of refreshData, so it is stored alongside
     * INTENT_USERTAG here.
     */
    public static Fragment actionUserInstance(User user, Tag tag) {
        TagExpListFragment fragment = new TagExpListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_USER, user);
        bundle.putParcelable(INTENT_USERTAG, tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 刷新与listView的组合 */
    private PullToRefreshLayout mRefreshLayout;
    private ListView mListView;

    /** listView的适配器 */
    private ExperienceListAdapter mAdapter;


    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        // The title is an empty string if the arguments hold none of the three keys.
        String content = getTagContent();
        super.setCommonActionBar(content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tagexp, container, false);

        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        mListView = (ListView) view.findViewById(R.id.lvExptag);

        // The adapter must exist before refreshData runs and before any list callback arrives,
        // since both onExpListChanged and a load-more read or update it.
        mAdapter = new ExperienceListAdapter(getActivity());
        mAdapter.setOnActionViewClickListener(this);

        mRefreshLayout.setOnRefreshListener(this);

        // Requests the first page with skip 0; the progress dialog shown next is dismissed in
        // onExpListChanged.
        refreshData(true);
        super.showProgressDialog(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached here, after onCreateView has built it and after the first load
        // has already been requested.
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Each case casts the clicked view's tag to a User, Tag or Experience, so the tag must
        // hold that type for the given id.
        switch (v.getId()) {
            case R.id.view_commonexp_item_avatar:
                User user = (User) v.getTag();
                super.addToBackStack(UserFragment.acitonUserByID(user.getObjectId()));
                break;
            case R.id.view_tag_img:
                Tag tag = (Tag) v.getTag();
                super.addToBackStack(actionInstance(tag));
                break;
            case R.id.view_commonexp_item_forword:
                ShareDialogManager.getInstance().showReportOrDelExpDialog(getActivity(), v, (Experience) v.getTag());
                break;
            case R.id.view_commonexp_item_like:
                Experience likeExp = (Experience) v.getTag();
                boolean isLogin = UserManager.getInstance().isLogin();
                // A logged-out user is sent to login, and the like button's selected state is left
                // unchanged.
                if (!isLogin) {
                    LoginActivity.actionToLogin(getActivity());
                    return;
                }
                // The selected state is flipped before the request is made; onLike later records
                // the result in the adapter.
                boolean like = v.isSelected();
                v.setSelected(!like);
                ExperienceManager.getInstance().likeExperience(likeExp, !like, this);
                break;
            case R.id.view_commonexp_item_comment:
                Experience commentExp = (Experience) v.getTag();
                // Registers for global refreshes before opening the detail page, so
                // onGlobalRefresh can redraw this list.
                Application.getInstance().addListener(this);
                super.addToBackStack(ExpInfoFragment.actionInstanceByID(commentExp.getObjectId()));
                break;
            case R.id.view_commonexp_item_lookat:
                Experience lookExp = (Experience) v.getTag();
                super.addToBackStack(ExpJoinListFragment.actionInstance(lookExp.getObjectId()));
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshData(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more skips the items already shown; with 20 items in the adapter, the next request
        // starts at skip 20.
        refreshData(false);
    }

    @Override
    public void onExpListChanged(StatusCode statusCode, int skipCount, List<Experience> data) {
        super.dismissProgressDialog();
        // Called with 0 for every result, whatever the status code.
        mRefreshLayout.refreshFinish(0);
        // The list is converted to a fastjson JSONArray, and the skip count requested by
        // refreshData is passed on with it (0 after a pull refresh).
        mAdapter.notifyDataSetChanged(skipCount, (JSONArray) JSON.toJSON(data));

    }

    @Override
    public void onSyncExpInfo(List<Experience> data) {
        mAdapter.notityInfoSetChanged((JSONArray) JSON.toJSON(data));
    }


    /**
     * 刷新数据
     *
     * @param refresh 是否为刷新或读取数据
     */
    private void refreshData(boolean refresh) {
        // true restarts at 0; false uses the adapter's current item count as the offset.
        int skipCount = refresh == true ? 0 : mAdapter.getCount();

        Bundle bundle = getArguments();
        // The keys are checked in a fixed order, index tag first, so only one query runs even if a
        // Bundle held several keys.
        if (bundle.containsKey(INTENT_INDEXTAG)) {
            IndexTag indexTag = (IndexTag) bundle.getParcelable(INTENT_INDEXTAG);
            ExperienceManager.getInstance().getSecondIndexTagExp(skipCount, indexTag, this);
        } else if (bundle.containsKey(INTENT_TAG)) {
            Tag tag = (Tag) bundle.getParcelable(INTENT_TAG);
            ExperienceManager.getInstance().getTagExpList(skipCount, tag, this);
        } else if (bundle.containsKey(INTENT_USERTAG)) {
            Tag tag = (Tag) bundle.getParcelable(INTENT_USERTAG);
            User user = (User) bundle.getParcelable(INTENT_USER);
            ExperienceManager.getInstance().getTagExpList(skipCount, user, tag, this);
        }
    }


    /**
     * 获得标签名称
     */
    private String getTagContent() {
        Bundle bundle = getArguments();
        // Stays empty when none of the keys are present.
        String content = "";
        if (bundle.containsKey(INTENT_INDEXTAG)) {
            IndexTag indexTag = (IndexTag) bundle.getParcelable(INTENT_INDEXTAG);
            content = indexTag.getContent();
        } else if (bundle.containsKey(INTENT_TAG)) {
            Tag tag = (Tag) bundle.getParcelable(INTENT_TAG);
            content = tag.getTagName();
        } else if (bundle.containsKey(INTENT_USERTAG)) {
            Tag tag = (Tag) bundle.getParcelable(INTENT_USERTAG);
            content = tag.getTagName();
        }
        return content;
    }

    @Override
    public void onLike(String expId, boolean like) {
        // Called back by likeExperience with the experience id, so the adapter can update the
        // matching item.
        mAdapter.setLikeExp(expId, like);
    }

    @Override
    public void onGlobalRefresh(int tag, Object object) {

        switch (tag) {
            // mAdapter is only set in onCreateView, hence the null check; after redrawing, the
            // fragment registers as an expire listener. Other tags are ignored.
            case 4100:
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                Application.getInstance().addExpireListener(this);
                break;
            default:
                break;
        }
    }
}
