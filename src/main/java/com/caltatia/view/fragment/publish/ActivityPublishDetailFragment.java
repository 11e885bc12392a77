/*
 * Shows the detail page of a published activity on top of the shared publish-detail base, and adds
 * a sign-up button to the action bar. When the base hands over loaded data through
 * initCommonViewWithData, the title, content and category are set and a row with start time and
 * address is built in llBottomLayout. buildUserFollowList then fills llBottomLayout_1 with the
 * sign-up count and participant avatars. The apply button sends guests to login, refuses the
 * user's own activity, and otherwise calls doFollow, disabling itself after a successful sign-up.
 */
package com.caltatia.view.fragment.publish;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.CommonResponseBooleanListener;
import com.caltatia.domain.publish.ActivityPublishEntity;
import com.caltatia.domain.publish.BasePublishInfoEntity;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.customview.CircleImageView;
import com.caltatia.view.fragment.personalcenter.NewPersonalHomeFragment;

import java.util.List;

public class ActivityPublishDetailFragment extends BasePublishDetailFragment {

    private TextView apply;

    @Override
    public void onActionBarCreated(View actionbarCustomView) {
        super.onActionBarCreated(actionbarCustomView);
        // The button is looked up in the activity rather than this fragment's view because it sits
        // in the custom action bar that super.onActionBarCreated sets up, so that call has to run
        // first.
        apply = (TextView) getActivity().findViewById(R.id.apply);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BabyUserManager.isLogin(getActivity())) {
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                } else {
                    // The owner check compares the entity's creator id with the logged-in user id;
                    // while publishInfoEntity is still null the check is skipped and a sign-up is
                    // attempted.
                    if (publishInfoEntity != null &&
                            publishInfoEntity.getUserId().equals(BabyUserManager.getUserID(getActivity()))) {
                        ToastUtil.showNormalLongToast(getActivity(), "自己发起的活动，无需重复报名！");
                    } else {
                        doFollow(new CommonResponseBooleanListener() {
                            @Override
                            public void onSucess(boolean result) {
                                // A false result and onError both show the same retry toast and
                                // leave the button enabled for another try; only a true result
                                // disables it, which blocks a second sign-up from this screen.
                                if (result) {
                                    apply.setEnabled(false);
                                    ToastUtil.showNormalLongToast(getActivity(), "报名成功！");
                                } else {
                                    ToastUtil.showNormalLongToast(getActivity(), "报名失败，请重试！");
                                }
                            }

                            @Override
                            public void onError() {
                                ToastUtil.showNormalLongToast(getActivity(), "报名失败，请重试！");
                            }
                        });
                    }
                }
            }
        });
        apply.setVisibility(View.VISIBLE);
    }

    /**
     * The one the system makes again from the saved state.
     */
    public ActivityPublishDetailFragment() {
    }

    public ActivityPublishDetailFragment(String objectId, boolean isMeCreate) {
        super(objectId, isMeCreate);
    }

    public ActivityPublishDetailFragment(String objectId) {
        super(objectId);
    }

    /**
     * Factory used in place of the constructor; isMeCreate goes straight to the base constructor.
     */
    public static Fragment actionActivityPublishDetailFragment(String objectId, boolean isMeCreate) {
        ActivityPublishDetailFragment fragment = new ActivityPublishDetailFragment(objectId, isMeCreate);
        return fragment;
    }

    public static Fragment actionActivityPublishDetailFragment(String objectId) {
        ActivityPublishDetailFragment fragment = new ActivityPublishDetailFragment(objectId);
        return fragment;
    }

    @Override
    protected void initCommonViewWithData(BasePublishInfoEntity basePublishInfoEntity) {
        // The cast requires the base to pass this subclass an ActivityPublishEntity; any other
        // entity type throws ClassCastException here.
        ActivityPublishEntity activityDetailBean = (ActivityPublishEntity) basePublishInfoEntity;
        String ttile = activityDetailBean.getTitle();
        setTtile(ttile);

        String desp = activityDetailBean.getContent();
        setContent(desp);

        setCategoryData(activityDetailBean.getCategory());

        initActivityDeatilLayout(activityDetailBean);

        initActivityInviterLayout();

        // Both bottom containers are made visible here, after data is bound; llBottomLayout_1 is
        // filled separately by buildUserFollowList.
        llBottomLayout.setVisibility(View.VISIBLE);
        llBottomLayout_1.setVisibility(View.VISIBLE);
    }

    private void initActivityInviterLayout() {
    }

    private void initActivityDeatilLayout(ActivityPublishEntity activityDetailBean) {
        // Clearing first keeps a second bind from stacking a duplicate time and address row.
        llBottomLayout.removeAllViews();
        TextView timeView = new TextView(getActivity());
        timeView.setGravity(Gravity.CENTER_VERTICAL);
        TextView poiView = new TextView(getActivity());
        poiView.setGravity(Gravity.CENTER_VERTICAL);

        // One LayoutParams instance is shared by both rows, so the bottom margin set further down
        // applies to the time and address views alike.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        Drawable timeDrawable = getResources().getDrawable(R.drawable.small_time);
        timeDrawable.setBounds(0, 0, timeDrawable.getMinimumWidth(), timeDrawable.getMinimumHeight());
        timeView.setCompoundDrawables(timeDrawable, null, null, null);
        timeView.setTextColor(getResources().getColor(R.color.activity_text_dark));
        poiView.setTextColor(getResources().getColor(R.color.activity_text_dark));

        Drawable poiDrawable = getResources().getDrawable(R.drawable.small_poi);
        // The address icon takes the time icon's minimum width and height, so both icons are drawn
        // at the same size.
        poiDrawable.setBounds(0, 0, timeDrawable.getMinimumWidth(), timeDrawable.getMinimumHeight());
        poiView.setCompoundDrawables(poiDrawable, null, null, null);

        timeView.setLayoutParams(layoutParams);
        poiView.setLayoutParams(layoutParams);

        String time = activityDetailBean.getStartTime();
        layoutParams.bottomMargin = 18;
        if (!TextUtils.isEmpty(time)) {
            // The leading space separates the text from the icon on its left; an empty time or
            // address leaves that view without text, but it is still added.
            timeView.setText(" " + time);
        }
        String poi = activityDetailBean.getAddress();
        if (!TextUtils.isEmpty(poi)) {
            poiView.setText(" " + poi);
        }

        llBottomLayout.addView(timeView);
        llBottomLayout.addView(poiView);
    }

    @Override
    protected int getPublishType() {
        return 1;
    }

    @Override
    protected void buildUserFollowList(List<BabyUser> users, boolean isRefrshCount) {
        super.buildUserFollowList(users, isRefrshCount);
        llBottomLayout_1.removeAllViews();
        View activityFollowlayout = View.inflate(getActivity(), R.layout.item_activity_follow_user, null);
        TextView followTv = (TextView) activityFollowlayout.findViewById(R.id.tvCount);
        LinearLayout followLayout = (LinearLayout) activityFollowlayout.findViewById(R.id.llUsersFollower);
        // When isRefrshCount is true the stored followCount goes up by one before display, e.g. 5
        // becomes "6人已报名" (6 people signed up); otherwise the current count is shown unchanged.
        if (isRefrshCount) {
            followCount++;
        }
        followTv.setText(followCount + "人已报名");

        // The count label is shown even with no users, but avatars and the tap-through to the full
        // list are set up only when at least one user is present.
        if (users != null && users.size() > 0) {
            for (int j = 0; j < users.size(); j++) {
                final BabyUser userBean = users.get(j);
                CircleImageView imageView = new CircleImageView(getActivity());
                // Each avatar is a 70 by 70 pixel circle with 20 pixels of space to its right,
                // loaded from the user's icon URL, and opens that user's home page when tapped.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(70, 70);
                layoutParams.rightMargin = 20;
                imageView.setLayoutParams(layoutParams);
                ImageLoaderUtil.setLoadAvatarImage(getActivity(), imageView, userBean.getIconUrl(), userBean.getIconUrl());
                followLayout.addView(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToBackStack(NewPersonalHomeFragment.newOtherInstance(userBean.getObjectId()));
                    }
                });
            }

            // Tapping elsewhere on the row opens the full sign-up list for targetId.
            activityFollowlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToBackStack(FollowUsersListFragment.actionFollowACTIVITYInstance(targetId));
                }
            });
        }
        llBottomLayout_1.addView(activityFollowlayout);

    }
}
