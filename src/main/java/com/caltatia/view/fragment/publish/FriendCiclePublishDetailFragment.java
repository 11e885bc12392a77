/*
 * Shows one friend-circle post in detail and lets the user like it. When the post's data arrives,
 * initCommonViewWithData stores the follow flag in isJoin and builds the top image column. It also
 * sets the title and swaps the bottom area for llBottomLayout_1. buildUserFollowList then fills
 * that area with follower avatars and a count label. isJoin is set from the loaded entity and
 * again after a successful like. It decides whether the count label shows the pressed icon and
 * whether tapping it calls doFollow.
 */
package com.caltatia.view.fragment.publish;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.CommonResponseBooleanListener;
import com.caltatia.domain.publish.BasePublishInfoEntity;
import com.caltatia.domain.publish.FriendCirlePublishEntity;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.DisplayParams;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.customview.CircleImageView;
import com.caltatia.view.fragment.ShowPhotosFragment;
import com.caltatia.view.fragment.personalcenter.NewPersonalHomeFragment;

import java.util.ArrayList;
import java.util.List;

public class FriendCiclePublishDetailFragment extends BasePublishDetailFragment {
	/**
	 * True once the current user has liked the post, either from the loaded follow value or after
	 * doFollow succeeds. It blocks a second like request.
	 */
	private boolean isJoin;

	/**
	 * The one the system makes again from the saved state.
	 */
	public FriendCiclePublishDetailFragment() {
	}

	public FriendCiclePublishDetailFragment(String targetId) {
		super(targetId);
	}

	public FriendCiclePublishDetailFragment(String targetId, boolean isShowChat) {
		super(targetId, isShowChat);
	}

	public static Fragment actionFriendCiclePublishDetailFragment(String targetId) {
		FriendCiclePublishDetailFragment fragment = new FriendCiclePublishDetailFragment(targetId);
		return fragment;
	}

	public static Fragment actionFriendCiclePublishDetailFragment(String targetId, boolean isShowChat) {
		FriendCiclePublishDetailFragment fragment = new FriendCiclePublishDetailFragment(targetId, isShowChat);
		return fragment;
	}

	@Override
	protected void initCommonViewWithData(BasePublishInfoEntity publishInfoEntity) {
		// The entity must be a FriendCirlePublishEntity, or this cast throws ClassCastException.
		FriendCirlePublishEntity friendCirlePublishEntity = (FriendCirlePublishEntity) publishInfoEntity;
		int follow = friendCirlePublishEntity.getFollow();
		// Only a follow value of 1 counts as joined. 0 and any other value, such as 2 or -1, leave
		// isJoin false.
		if (follow == 0) {
			isJoin = false;
		} else if (follow == 1) {
			isJoin = true;
		} else {
			isJoin = false;
		}
		buildTopImgs(friendCirlePublishEntity);
		String content = friendCirlePublishEntity.getContent();
		// An empty or null content leaves the title as it was rather than blanking it.
		if (!TextUtils.isEmpty(content)) {
			setTtile(content);
		}
		// This layout hides the generic content, category and bottom bar and shows
		// llBottomLayout_1, which buildUserFollowList fills with the like row.
		tvContent.setVisibility(View.GONE);
		tvCategoryDesp.setVisibility(View.GONE);
		llBottomLayout.setVisibility(View.GONE);
		llBottomLayout_1.setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean isShowImgItseft() {

		return true;
	}

	/**
	 * An albums list takes priority over imgUrl. Null albums falls back to the single imgUrl. An
	 * empty albums list hides the image area even when imgUrl is set. For example, albums of size
	 * 0 with an imgUrl still gives GONE.
	 */
	private void buildTopImgs(FriendCirlePublishEntity friendCirlePublishEntity) {
		final ArrayList<String> albums = friendCirlePublishEntity.getAlbums();
		if (albums != null) {
			int size = albums.size();
			if (size == 0) {
				llTop.setVisibility(View.GONE);
			} else {
				// Clearing first means building the images again replaces the old ones instead of
				// adding duplicates.
				llTop.removeAllViews();
				llTop.setVisibility(View.VISIBLE);
				for (int i = 0; i < size; i++) {
					ImageView imageView = new ImageView(getActivity());
					int screenWidth = DisplayParams.getInstance(getActivity()).screenWidth;
					// Each image is square on screen: full width, with a height equal to the
					// screen width in pixels, cropped to fill, with an 18-pixel gap below.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							screenWidth);
					layoutParams.bottomMargin = 18;
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(layoutParams);
					ImageLoaderUtil.setLoadImage(getActivity(), imageView, albums.get(i), albums.get(i));
					// The tag holds the image's index so the shared click code can open the photo
					// viewer at that picture. Tapping the third image passes 2 with the full
					// albums list.
					imageView.setTag(i);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int pos = (Integer) v.getTag();
							FriendCiclePublishDetailFragment.this.addToBackStack(ShowPhotosFragment.actionPhotos(pos, albums));
						}
					});
					llTop.addView(imageView);
				}
			}
		} else {
			String imgUrl = friendCirlePublishEntity.getImgUrl();
			if (!TextUtils.isEmpty(imgUrl)) {
				llTop.removeAllViews();
				llTop.setVisibility(View.VISIBLE);
				ImageView imageView = new ImageView(getActivity());
				int screenWidth = DisplayParams.getInstance(getActivity()).screenWidth;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						screenWidth);
				layoutParams.bottomMargin = 18;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(layoutParams);
				ImageLoaderUtil.setLoadImage(getActivity(), imageView, imgUrl, imgUrl);
				imageView.setTag(0);
				// A one-element list gives the photo viewer the same list-and-position form as the
				// albums branch, always at position 0.
				final ArrayList<String> albums1 = new ArrayList<>();
				albums1.add(imgUrl);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						FriendCiclePublishDetailFragment.this.addToBackStack(ShowPhotosFragment.actionPhotos(pos, albums1));
					}
				});
				llTop.addView(imageView);
			} else {
				llTop.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected int getPublishType() {

		return 3;
	}

	/**
	 * The parent's list building runs first. Then the bottom area is cleared and a fresh follower
	 * row is inflated, so repeated calls replace the row rather than stacking it.
	 */
	@Override
	protected void buildUserFollowList(final List<BabyUser> users, boolean isRefrshCount) {
		super.buildUserFollowList(users, isRefrshCount);
		llBottomLayout_1.removeAllViews();
		View followUserLayout = View.inflate(getActivity(), R.layout.item_friend_corcle_follow_user, null);
		final TextView tvFollowerCount = (TextView) followUserLayout.findViewById(R.id.tvFollowerCount);
		LinearLayout llUsersFollower = (LinearLayout) followUserLayout.findViewById(R.id.llUsersFollower);
		// followCount comes from the parent class. When isRefrshCount is true it goes up by one
		// before display, so a count of 4 shows as " 5".
		if (isRefrshCount) {
			followCount++;
		}
		// A null or empty list shows " 0" whatever followCount holds. It adds no avatars, no click
		// on the avatar row, and no pressed icon.
		if (users != null && users.size() > 0) {
			tvFollowerCount.setText(" " + followCount);
			for (int i = 0; i < users.size(); i++) {
				CircleImageView imageView = new CircleImageView(getActivity());
				// Avatars are fixed at 70 by 70 pixels with a 20-pixel right gap.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(70, 70);
				layoutParams.rightMargin = 20;
				imageView.setLayoutParams(layoutParams);
				final BabyUser userBean = users.get(i);
				imageView.setTag(userBean.getObjectId());
				ImageLoaderUtil.setLoadAvatarImage(getActivity(), imageView, userBean.getIconUrl(), userBean.getIconUrl());
				llUsersFollower.addView(imageView);
				// Each listener captures its own userBean, so a tap opens that follower's personal
				// home page.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FriendCiclePublishDetailFragment.this.addToBackStack(NewPersonalHomeFragment.newOtherInstance(userBean
								.getObjectId()));
					}
				});
				// The pressed icon is set only while the users list is non-empty. Repeating it on
				// each pass sets the same drawable each time.
				if (isJoin) {
					Drawable drawable = getResources().getDrawable(R.drawable.icon_lick_press);
					// setCompoundDrawables draws nothing unless the drawable has bounds, so they
					// are set to its minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tvFollowerCount.setCompoundDrawables(drawable, null, null, null);
				}
			}
			// A tap on the avatar row outside an avatar opens the full follower list for this
			// post's targetId.
			llUsersFollower.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FriendCiclePublishDetailFragment.this.addToBackStack(FollowUsersListFragment.actionFollowFRIENDInstance(targetId));
				}
			});
		} else {
			tvFollowerCount.setText(" 0");
		}
		// The order of checks matters. A logged-out user is sent to login first. An already-joined
		// user only gets a notice. Only the remaining case sends a follow request.
		tvFollowerCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BabyUserManager.isLogin(getActivity())) {
					NewLoginActivity.actionToLoginWithAnimation(getActivity());
				} else if (isJoin) {
					ToastUtil.showNormalLongToast(getActivity(), "无需重复操作！");
				} else {
					doFollow(new CommonResponseBooleanListener() {

						@Override
						public void onSucess(boolean isSucess) {
							// After success the icon changes and the label is disabled, so later
							// taps do nothing. The displayed count is not changed here.
							if (isSucess) {
								isJoin = true;
								Drawable drawable = getResources().getDrawable(R.drawable.icon_lick_press);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tvFollowerCount.setCompoundDrawables(drawable, null, null, null);
								ToastUtil.showNormalLongToast(getActivity(), "点赞成功！");
								tvFollowerCount.setEnabled(false);
							} else {
								ToastUtil.showNormalLongToast(getActivity(), "点赞失败，请重试！");
							}
						}

						@Override
						public void onError() {
							// A network error gets the same retry message as a false result.
							// isJoin stays false, so the user can tap again.
							ToastUtil.showNormalLongToast(getActivity(), "点赞失败，请重试！");
						}

					});
				}
			}
		});
		llBottomLayout_1.addView(followUserLayout);
	}
}
