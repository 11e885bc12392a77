/*
 * Shows a user's profile header (name, baby gender and age, city and avatar) in one of two modes,
 * chosen by the factory that built the fragment. newMineInstance gives the user's own page with a
 * plain action bar and the extra info block hidden. newOtherInstance gives another user's page
 * whose custom action bar carries follow, share and message buttons. onCreateActionBar reads the
 * mode into isMine, and onViewCreated and initView then depend on it, so the action bar must be
 * set up before the view. For another user the fragment fetches the follow relationship and the
 * profile from MineService, and the follow button toggles the relationship through HomeService,
 * using its own label as the current state.
 */
package com.caltatia.view.fragment.personalcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.BabyUserListener;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.RelationShipListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.fragment.BaseFragment;

public class PersonalHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The mode is stored as a boxed Integer through putSerializable and read back with getInt,
     * which returns it because the Bundle holds an Integer under that key.
     */
    private static final String INTENT_JUMP_FROM = "intent_jump_from";
    private static final String INTENT_USER_ID = "intent_user_id";
    /**
     * These are the two mode values. Any other value makes onCreateActionBar set up no action bar
     * and leaves isMine false.
     */
    private static final int INTENT_MINE = 1;
    private static final int INTENT_OTHER = 2;

    /**
     * This view exists only in another user's mode, because onCreateActionBar looks it up only in
     * that branch.
     */
    private TextView btnFocuse;
    private ImageView ivAvatars;// 头像

    // 用户名，宝宝信息，城市
    private TextView tvUserName;
    private TextView tvBabyInfo;
    private TextView tvCity;

    private View llPersonInfo;// 普通信息，其他人主页显示

    private TextView tvFouceCount;// 关注人数
    private TextView tvGroupCount;// 话题数
    private TextView tvRecommendCount;// 好物分享数
    private TextView tvActivitieCount;// 活动数
    private TextView tvSecondHandCount;// 闲置数
    private TextView tvFAQsCount;// 问答数

    /**
     * switchContent places its child fragment into this container.
     */
    private RelativeLayout rlBottomContainer;
    /**
     * This flag is set only in onCreateActionBar and is false until then. A view built before that
     * call is therefore laid out as another user's page.
     */
    private boolean isMine;

    /**
     * The user id is kept from the arguments so that onClick follows or unfollows the same user
     * whose page is shown.
     */
    private String userId;

    public static PersonalHomeFragment newOtherInstance(String userId) {
        PersonalHomeFragment fragment = new PersonalHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable(INTENT_USER_ID, userId);
        args.putSerializable(INTENT_JUMP_FROM, INTENT_OTHER);
        fragment.setArguments(args);
        return fragment;
    }

    public static PersonalHomeFragment newMineInstance(String userId) {
        PersonalHomeFragment fragment = new PersonalHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable(INTENT_USER_ID, userId);
        args.putSerializable(INTENT_JUMP_FROM, INTENT_MINE);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment parentFragment) {
        // Without arguments neither branch runs, no action bar is set, and isMine stays false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            int intent_from = arguments.getInt(INTENT_JUMP_FROM);
            if (intent_from == INTENT_MINE) {
                setCommonActionBar("个人主页");
                isMine = true;
            } else if (intent_from == INTENT_OTHER) {
                isMine = false;
                setCustomActionBar(R.layout.actionbar_personal_info_fragment);
                // The follow, share and message buttons are in the custom action bar in the
                // activity's view tree, so they are found through the activity rather than the
                // fragment's view. Follow stays disabled until getRelationShipState reports the
                // current state.
                btnFocuse = (TextView) getActivity().findViewById(R.id.btnFocuse);
                btnFocuse.setEnabled(false);
                btnFocuse.setOnClickListener(this);

                getActivity().findViewById(R.id.tvShare).setOnClickListener(this);

                getActivity().findViewById(R.id.tvSendMessage).setOnClickListener(this);

            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_info, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        if (isMine) {
            // Both modes read the same user id. The own page calls only getMoreInfo, while another
            // user's page also loads the relationship and the profile. An empty or null id skips
            // every request, so the layout keeps its defaults.
            userId = getArguments().getString(INTENT_USER_ID);
            if (!TextUtils.isEmpty(userId)) {
                getMoreInfo(userId);
            }
        } else {
            userId = getArguments().getString(INTENT_USER_ID);
            if (!TextUtils.isEmpty(userId)) {
                getRelationShipState(userId);
                getUserInfo(userId);
                getMoreInfo(userId);
            }
        }

    }

    private void getRelationShipState(String userId) {
        String myUserID = BabyUserManager.getUserID(getActivity());

        MineService.getInstance().getRelationShip(myUserID, userId, new RelationShipListener() {

            @Override
            public void onRelationShip(boolean isRelationShip) {
                // The button becomes usable here, and onClick later reads the label written here
                // to choose between unfollow and follow.
                btnFocuse.setEnabled(true);
                btnFocuse.setText((isRelationShip ? "已关注" : "未关注"));
            }
        });
    }

    private void getUserInfo(String userId) {
        MineService.getInstance().getUserByID(userId, new BabyUserListener() {

            @Override
            public void onError() {
                // On failure the page removes itself from the back stack after the toast.
                ToastUtil.showNormalShortToast(getActivity(), "获取信息出错，请重试");
                popBackStack();
            }

            @Override
            public void getUser(BabyUser user) {
                doAfterGetUserInfoSuccess(user);

            }

        });
    }

    private void getMoreInfo(String userId) {

    }

    private void initView(View view) {
        ivAvatars = (ImageView) view.findViewById(R.id.ivAvatars);
        llPersonInfo = view.findViewById(R.id.llPersonInfo);
        // isMine must already hold the mode here, which requires onCreateActionBar to have run
        // before onViewCreated.
        if (isMine) {
            llPersonInfo.setVisibility(View.GONE);
        } else {
            llPersonInfo.setVisibility(View.VISIBLE);
        }

        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvBabyInfo = (TextView) view.findViewById(R.id.tvBabyInfo);
        tvCity = (TextView) view.findViewById(R.id.tvCity);
        tvFouceCount = (TextView) view.findViewById(R.id.tvFouceCount);
        tvGroupCount = (TextView) view.findViewById(R.id.tvGroupCount);
        tvRecommendCount = (TextView) view.findViewById(R.id.tvRecommendCount);
        tvActivitieCount = (TextView) view.findViewById(R.id.tvActivitieCount);
        tvSecondHandCount = (TextView) view.findViewById(R.id.tvSecondHandCount);
        tvFAQsCount = (TextView) view.findViewById(R.id.tvFAQsCount);

        view.findViewById(R.id.llFAQs).setOnClickListener(this);
        view.findViewById(R.id.llSecondHand).setOnClickListener(this);
        view.findViewById(R.id.llActivities).setOnClickListener(this);
        view.findViewById(R.id.llRecommend).setOnClickListener(this);

        rlBottomContainer = (RelativeLayout) view.findViewById(R.id.rlBottomContainer);

    }

    /**
     * This maps a click tag from onClick (0 recommend, 1 activities, 2 second-hand, 3 FAQs) to a
     * fragment for rlBottomContainer. Every tag falls to default, so fragment stays null and the
     * method returns before the transaction is committed.
     */
    private void switchContent(int clickTag) {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = null;
        switch (clickTag) {
            default:
                break;
        }

        if (fragment == null) {
            return;
        }
        transaction.replace(R.id.rlBottomContainer, fragment).commit();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnFocuse:
                // The label is the only record of the follow state. It is either the text set by
                // getRelationShipState or the text set by the last follow callback. "已关注" sends a
                // remove and any other text sends an add. Both callbacks rewrite the label from
                // isFollowed, so the next click sends the opposite request.
                String tvFocuse = btnFocuse.getText().toString();
                if ("已关注".equals(tvFocuse)) {
                    HomeService.getInstance().getUserFolloweeRemove(BabyUserManager.getUserID(getActivity()), userId,
                            new FollowedListener() {

                                @Override
                                public void onFollowed(String userId, boolean isFollowed) {
                                    btnFocuse.setEnabled(true);
                                    btnFocuse.setText((isFollowed ? "已关注" : "未关注"));
                                }
                            });
                } else {
                    HomeService.getInstance().getUserFolloweeAdd(BabyUserManager.getUserID(getActivity()), userId,
                            new FollowedListener() {

                                @Override
                                public void onFollowed(String userId, boolean isFollowed) {
                                    btnFocuse.setEnabled(true);
                                    btnFocuse.setText((isFollowed ? "已关注" : "未关注"));
                                }
                            });
                }

                break;
            case R.id.llSecondHand:
                switchContent(2);
                break;
            case R.id.llActivities:
                switchContent(1);
                break;
            case R.id.llFAQs:
                switchContent(3);
                break;
            case R.id.llRecommend:
                switchContent(0);
                break;
            default:
                break;
        }
    }

    protected void doAfterGetUserInfoSuccess(BabyUser user) {
        String userName = user.getUsername();

        // A null or empty name is shown as an empty string.
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }
        tvUserName.setText(userName);

        int babyGender = user.getBabyGender(); // 0：男宝宝；1：女宝宝
        String babyBirthdayStr = user.getBabyBirthday();
        String ageStr = NewCalendarUtil.getAgeByDate(babyBirthdayStr);
        // Gender 0 and 1 prefix the age text with a label; for example, gender 1 gives "女宝宝"
        // followed by the string NewCalendarUtil builds from the birthday. Any other code shows
        // only the age text.
        if (babyGender == 0) {
            tvBabyInfo.setText("男宝宝" + ageStr);
        } else if (babyGender == 1) {
            tvBabyInfo.setText("女宝宝" + ageStr);
        } else {
            tvBabyInfo.setText(ageStr);
        }
        String city = user.getAddress();
        // An empty or null address leaves the city view untouched, so it keeps whatever text it
        // already had.
        if (!TextUtils.isEmpty(city)) {
            tvCity.setText(city);
        }

        ImageLoaderUtil.setLoadImage(getActivity(), ivAvatars, user.getIconUrl(), user);
    }

}
