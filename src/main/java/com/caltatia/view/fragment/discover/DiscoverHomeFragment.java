/*
 * Builds the Discover tab's home screen from card views, of which onViewCreated sets up the
 * friend-feed card and the parent-group card. Whenever the fragment's hidden state changes and a
 * user is logged in, it fetches only the newest feed entry. If that entry's objectId differs from
 * the one stored by BabyPoiManager, the friend card shows the poster's avatar and a marker.
 * Tapping the friend card stores that newest id, hides the avatar and marker, and opens
 * DiscoverFriendTeamFragment, while logged-out users are sent to login instead. The group card
 * opens BBSGroupsListFragment.
 */
package com.caltatia.view.fragment.discover;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.DiscoverFriendTeamListener;
import com.caltatia.domain.moudle.service.DiscoverService;
import com.caltatia.utility.BabyPoiManager;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.BBSGroupsListFragment;

public class DiscoverHomeFragment extends BaseFragment implements View.OnClickListener, DiscoverFriendTeamListener {

    /**
     * Created with the fragment and filled by the init methods, so its view fields stay null until
     * onViewCreated has run.
     */
    private DiscoverHolder discoverHolder = new DiscoverHolder();

    public static Fragment actionInstance() {
        final DiscoverHomeFragment fragment = new DiscoverHomeFragment();
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        super.setCommonActionBar(R.string.btn_discover);
        // This screen is shown without the common back action.
        super.setDisableCommonBack();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFriend(view);
        initBBSGroup(view);
    }

    @Override
    public void onHiddenChanged(boolean isVisible) {
        super.onHiddenChanged(isVisible);
        // The flag is not checked, so this runs on every hide or show while logged in, and
        // logged-out users trigger no request.
        if (BabyUserManager.isLogin(mContext)) {
            // Requests skip 0 and count 1, because only the newest entry is needed to decide
            // whether to show the marker.
            DiscoverService.getInstance().getFriendTeamList(BabyUserManager.getUserID(getActivity()), BabyUserManager.getUserID(getActivity()), 0, 1, this);
        }
    }

    /**
     * Every card layout reuses the same child IDs, so children are looked up inside the card's own
     * view rather than the whole fragment.
     */
    private void initFriend(View v) {
        View mFriend = v.findViewById(R.id.view_discover_friend);
        discoverHolder.friendView = mFriend;
        discoverHolder.friendTitle = (TextView) mFriend.findViewById(R.id.view_discover_part_title);
        discoverHolder.friendAvatar = (AvatarImageView) mFriend.findViewById(R.id.view_discover_part_avatar);
        discoverHolder.friendPoi = (ImageView) mFriend.findViewById(R.id.view_discover_part_poi);
        discoverHolder.friendMore = (TextView) mFriend.findViewById(R.id.view_discover_part_more);
        discoverHolder.friendFram = (FrameLayout) mFriend.findViewById(R.id.view_discover_part_view);
        discoverHolder.friendTitle.setText("朋友圈");
        Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.disvover_friend);
        // setCompoundDrawables draws with the drawable's own bounds, so these 50 by 50 pixel
        // bounds must be set first or the icon has no size.
        topDrawable.setBounds(0, 0, 50, 50);
        discoverHolder.friendTitle.setCompoundDrawables(topDrawable, null, null, null);
        // The friend card shows its frame area, while the group card shows its "more" label
        // instead.
        discoverHolder.friendFram.setVisibility(View.VISIBLE);
        discoverHolder.friendView.setOnClickListener(this);
    }

    /**
     * Fills the "recommended" card's holder fields the same way as the other cards, but it
     * registers no click listener.
     */
    private void initFavorable(View v) {
        View mFavorable = v.findViewById(R.id.view_discover_favorable);
        discoverHolder.favorableView = mFavorable;
        discoverHolder.favorableTitle = (TextView) mFavorable.findViewById(R.id.view_discover_part_title);
        discoverHolder.favorableAvatar = (AvatarImageView) mFavorable.findViewById(R.id.view_discover_part_avatar);
        discoverHolder.favorablePoi = (ImageView) mFavorable.findViewById(R.id.view_discover_part_poi);
        discoverHolder.favorableMore = (TextView) mFavorable.findViewById(R.id.view_discover_part_more);
        discoverHolder.favorableFram = (FrameLayout) mFavorable.findViewById(R.id.view_discover_part_view);
        discoverHolder.favorableTitle.setText("热门推荐");
        Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.discover_tui);
        topDrawable.setBounds(0, 0, 50, 50);
        discoverHolder.favorableTitle.setCompoundDrawables(topDrawable, null, null, null);
    }

    private void initBBSGroup(View v) {
        View mBBSGroup = v.findViewById(R.id.view_discover_bbsgroup);
        discoverHolder.bbsView = mBBSGroup;
        discoverHolder.bbsTitle = (TextView) mBBSGroup.findViewById(R.id.view_discover_part_title);
        discoverHolder.bbsAvatar = (AvatarImageView) mBBSGroup.findViewById(R.id.view_discover_part_avatar);
        discoverHolder.bbsPoi = (ImageView) mBBSGroup.findViewById(R.id.view_discover_part_poi);
        discoverHolder.bbsMore = (TextView) mBBSGroup.findViewById(R.id.view_discover_part_more);
        discoverHolder.bbsFram = (FrameLayout) mBBSGroup.findViewById(R.id.view_discover_part_view);
        discoverHolder.bbsTitle.setText("妈妈群");
        Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.personla_center__group);
        topDrawable.setBounds(0, 0, 50, 50);
        discoverHolder.bbsTitle.setCompoundDrawables(topDrawable, null, null, null);
        discoverHolder.bbsMore.setVisibility(View.VISIBLE);
        // The whole group card is clickable, and its ID selects the matching case in onClick.
        discoverHolder.bbsView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_discover_friend:
                // Logged-out users are sent to login and the card's state is left unchanged.
                if (!BabyUserManager.isLogin(getActivity())) {
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                    return;
                }
                // Stores the objectId taken from the last onDiscoverFriendTeam response, so later
                // fetches that return the same newest entry no longer show the marker.
                BabyPoiManager.savePOI(mContext, obj);
                // Hidden right away instead of waiting for the next fetch, which never hides these
                // views.
                discoverHolder.friendAvatar.setVisibility(View.INVISIBLE);
                discoverHolder.friendPoi.setVisibility(View.INVISIBLE);
                super.addToBackStack(DiscoverFriendTeamFragment.actionInstance());
                break;
            case R.id.view_discover_bbsgroup:
                super.addToBackStack(BBSGroupsListFragment.newInstance());
                break;
            default:
                break;
        }
    }

    @Override
    public void onError() {

    }

    /**
     * Latest feed objectId seen by onDiscoverFriendTeam; onClick persists it when the friend card
     * is opened.
     */
    private String obj = "";

    @Override
    public void onDiscoverFriendTeam(int skip, JSONArray mArray) {
        // An empty page changes nothing, so the avatar and marker keep their previous visibility.
        if (mArray.size() > 0) {
            JSONObject mObj = mArray.getJSONObject(0);
            JSONObject mResultObj = mObj.getJSONObject("result");
            String objectId = mResultObj.getString("objectId");
            String poiId = BabyPoiManager.getPOI(mContext);
            obj = objectId;
            // For example, with "A" stored and a newest entry of "B", the avatar and marker
            // appear; with "B" stored, nothing changes. Opening the card then stores "B".
            if (!poiId.equals(objectId)) {
                discoverHolder.friendAvatar.setVisibility(View.VISIBLE);
                discoverHolder.friendPoi.setVisibility(View.VISIBLE);
                JSONObject mUserObj = mResultObj.getJSONObject("user");
                // The poster's iconUrl is passed in both URL arguments.
                ImageLoaderUtil.setLoadAvatarImage(mContext, discoverHolder.friendAvatar, mUserObj.getString("iconUrl"), mUserObj.getString("iconUrl"));
            }
        }
    }

    /**
     * Groups the view references of the three cards, each with the same six parts, so the init
     * methods and callbacks can reach them after lookup.
     */
    class DiscoverHolder {
        //friend
        public View friendView;
        public TextView friendTitle;
        public AvatarImageView friendAvatar;
        public ImageView friendPoi;
        public TextView friendMore;
        public FrameLayout friendFram;

        //favorable
        public View favorableView;
        public TextView favorableTitle;
        public AvatarImageView favorableAvatar;
        public ImageView favorablePoi;
        public TextView favorableMore;
        public FrameLayout favorableFram;

        //bbs
        public View bbsView;
        public TextView bbsTitle;
        public AvatarImageView bbsAvatar;
        public ImageView bbsPoi;
        public TextView bbsMore;
        public FrameLayout bbsFram;

    }

}
