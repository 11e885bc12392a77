/*
 * Turns a list of AvosUser records into phone_item rows that show the avatar, name, a
 * stage-dependent pregnancy or baby-age label, the address and a follow button. Each call to
 * getCount first prunes the shared list in place, so getView only reaches users whose stage passed
 * that filter. A ViewHolder is bound to each row by xUtils injection and remembers the row's user.
 * When the follow button is clicked, the holder flips that user's relationFlag and runs a follow
 * or unfollow business call, and a follow first pushes a notification to the followed user. Avatar
 * clicks go to the listener passed to setOnActionViewClickListener.
 */
package com.caltatia.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVUser;
import com.caltatia.avos.avobject.AvosUser;
import com.caltatia.business.BusinessFactory;
import com.caltatia.business.BusinessInterface;
import com.caltatia.data.NoticeFollow;
import com.caltatia.data.NoticeMessage;
import com.caltatia.data.NoticeNotification;
import com.caltatia.module.UserManager;
import com.caltatia.service.Application;
import com.caltatia.utility.BussinessUtil;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ToastUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendedAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	private List<AvosUser> avosUsers;
	/**
	 * Shared by all rows and overwritten at the start of every getView call, so it only holds the
	 * row being bound at that moment.
	 */
	private ViewHolder holder;
	private OnActionViewClickListener mListener;
	/**
	 * Read once in the constructor. If the login changes later, the adapter keeps the old id until
	 * a new adapter is built.
	 */
	private String currentUserId;

	/**
	 * The list is kept by reference, not copied. getCount removes entries from this same list, so
	 * the caller's list shrinks too.
	 */
	public RecommendedAdapter(Context context, List<AvosUser> avosUsers) {
		this.mContext = context;
		this.avosUsers = avosUsers;
		this.mInflater = LayoutInflater.from(mContext);
		this.currentUserId = UserManager.getInstance().getCurrentUserId();
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils
				.configDefaultLoadFailedImage(R.drawable.figure_placeholder);
		bitmapUtils
				.configDefaultLoadingImage(R.drawable.figure_placeholder);
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha channel.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Only swaps the reference. The caller must still call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setAvosUsers(List<AvosUser> avosUsers) {
		this.avosUsers = avosUsers;
	}

	/**
	 * Null entries are kept because the filter requires au != null. matches() tests the whole
	 * string, so "01" and "" are removed as well. Example: stages ["1","5",null,"2"] collect
	 * indices [1,2], which reversed become [2,1]. Removing index 2 and then index 1 leaves
	 * ["1","2"], so the count is 2.
	 */
	@Override
	public int getCount() {
		// Drop users whose stage is not one of 0, 1 or 2, removing from the highest index down
		List<Integer> li = new ArrayList<Integer>();
		for (int i = 0; i < avosUsers.size(); i++) {
			AvosUser au = avosUsers.get(i);
			if (au != null && (au.getStage() == null || !au.getStage().matches("[012]"))) {
				li.add(i);
			}
		}
		Collections.sort(li);
		Collections.reverse(li);
		// Unboxing to int picks List.remove(int index), not remove(Object). Working in descending
		// order keeps the lower indices still waiting to be removed valid.
		for (int i : li) {
			avosUsers.remove(i);
		}
		return avosUsers.size();
	}

	/**
	 * Returns the position itself, not the AvosUser.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false gives the row the parent's layout params
			// without attaching it yet.
			convertView = mInflater.inflate(R.layout.phone_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		holder.avosUser = avosUsers.get(position);
		// The user is tagged on the icon so the one shared click listener can tell which user was
		// tapped.
		holder.user_icon.setTag(holder.avosUser);
		// Without an icon URL the default avatar is set explicitly, so a recycled row does not
		// keep the previous user's picture.
		if (holder.avosUser.getIconUrl() != null) {
			ImageLoaderUtil.setLoadAvatarImage(mContext, holder.user_icon,
					holder.avosUser.getIconUrl(), holder.avosUser);
		} else {
			holder.user_icon.setImageResource(R.drawable.avatar);
		}

		if (holder.avosUser.getUsername() != null) {
			holder.user_name.setText(holder.avosUser.getUsername());
		}
		// Stage "0" shows only the prepared label. Stage "1" shows the pregnancy label and the
		// elapsed time since the computed start. Any other stage, which after getCount means "2",
		// shows the baby's gender and age.
		if (holder.avosUser.getStage() != null) {
			holder.user_sex.setVisibility(View.VISIBLE);
			holder.user_age.setVisibility(View.VISIBLE);
			if ("0".equals(holder.avosUser.getStage())) {
				holder.user_sex
						.setText(mContext.getResources().getString(R.string.pregnancy_prepared_add_friend));
				holder.user_age.setVisibility(View.GONE);
			} else if ("1".equals(holder.avosUser.getStage())) {
				// An empty due time hides both labels instead of computing an age from nothing.
				if (StringUtils.isNotEmpty(holder.avosUser.getDuetime())) {
					// Pregnancy start is 280 days before the due date
					String duetime = CalendarUtil.modifyDate(
							holder.avosUser.getDuetime(), 0, 0, -280, 0, 0, 0);
					String day = CalendarUtil.getAge(duetime);
					holder.user_sex
							.setText(mContext.getResources().getString(R.string.pregnancying));
					holder.user_age.setText(day);
				} else {
					holder.user_sex.setVisibility(View.GONE);
					holder.user_age.setVisibility(View.GONE);
				}
			} else {
				// Gender 0 puts the boys label in front of the age text and clears user_sex.
				if (holder.avosUser.getBabyGender() == 0) {
					holder.user_sex.setText("");
					String birthday = CalendarUtil.modifyDate(
							holder.avosUser.getBabyBirthday(), 0, 0, 0, 0, 0, 0);
					String age = CalendarUtil.getAge(birthday);
					holder.user_age.setText(mContext.getResources().getString(
							R.string.boys)
							+ age);
				} else {
					holder.user_sex
							.setText(mContext.getResources().getString(R.string.girls));
					String birthday = CalendarUtil.modifyDate(
							holder.avosUser.getBabyBirthday(), 0, 0, 0, 0, 0, 0);
					String age = CalendarUtil.getAge(birthday);
					holder.user_age.setText(age);
				}
			}
		}
		if (holder.avosUser.getAddress() != null) {
			holder.user_address.setText(holder.avosUser.getAddress());
		}
		// Every icon gets the same listener. It stays null until setOnActionViewClickListener is
		// called with a non-null value.
		holder.user_icon.setOnClickListener(mListener);
		// Starts as "" so the comparison below has a value even without a user.
		String flagUserId = "";
		if (holder.avosUser != null) {
			flagUserId = holder.avosUser.getObjectId();
		}
		// The signed-in user's own row hides the follow button. If currentUserId is empty, every
		// row shows it.
		if (!TextUtils.isEmpty(currentUserId)
				&& currentUserId.equals(flagUserId)) {
			holder.state_iv.setVisibility(View.GONE);
		} else {
			holder.state_iv.setVisibility(View.VISIBLE);
			// Any non-zero relationFlag is drawn as followed.
			setFollowBtn(holder.avosUser.getRelationFlag() != 0,
					holder.state_iv);
		}
		// Every row shows user_info and hides state_bt, whatever state a recycled view carried.
		holder.user_info.setVisibility(View.VISIBLE);
		holder.state_bt.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Sets the selected state, the "已关注" (followed) or "关注" (follow) text, and a color resource
	 * that matches the state. A null button is ignored.
	 */
	@SuppressLint("ResourceAsColor")
	private void setFollowBtn(boolean isFocus, TextView followBtn) {
		if (followBtn != null) {
			Resources res = mContext.getResources();
			int textColor = res
					.getColor(isFocus ? R.color.follow_pressed
							: R.color.follow_normal);
			followBtn.setSelected(isFocus);
			followBtn.setText(isFocus ? "已关注" : "关注");
			followBtn.setTextColor(textColor);
		}
	}

	/**
	 * A null listener is ignored, so the previous listener stays.
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener listener) {
		if (listener != null) {
			this.mListener = listener;
		}
	}

	/**
	 * Its view fields are filled by ViewUtils.inject from phone_item, and avosUser is replaced
	 * each time getView binds the row.
	 */
	class ViewHolder {
		@ViewInject(R.id.phone_user_icon)
		private ImageView user_icon;
		@ViewInject(R.id.phone_user_name)
		private TextView user_name;
		@ViewInject(R.id.phone_user_sex)
		private TextView user_sex;
		@ViewInject(R.id.phone_user_age)
		private TextView user_age;
		@ViewInject(R.id.phone_user_address)
		private TextView user_address;
		@ViewInject(R.id.phone_state_bt)
		private TextView state_bt;
		@ViewInject(R.id.phone_state_iv)
		private TextView state_iv;
		@ViewInject(R.id.app_user_infor)
		private View user_info;
		private AvosUser avosUser;

		/**
		 * A click that fastClick reports as too quick does nothing. A flag of exactly 1 unfollows,
		 * and any other value follows. The local flag is set before doBusiness runs, and the
		 * button text is redrawn only on the next getView.
		 */
		@OnClick(R.id.state_iv)
		private void isFollowee(View v) {
			if (!BussinessUtil.getInstance().fastClick(
					System.currentTimeMillis())) {
				if (avosUser.getRelationFlag() == 1) {
					BusinessInterface business = Application
							.getBusinessFactory().getBusiness(278);
					business.setParameters("phone_delete_followee",
							avosUser.getObjectId(), "recommended");
					avosUser.setRelationFlag(0);
					business.doBusiness();
				} else {
					messagePushed();// 添加消息推送
					BusinessInterface business = Application
							.getBusinessFactory().getBusiness(278);
					business.setParameters("phone_add_followee",
							avosUser.getObjectId(), "recommended");
					avosUser.setRelationFlag(1);
					business.doBusiness();
				}
			}
		}

		/**
		 * Builds a follow notice from the signed-in user to this row's user and wraps it in a
		 * message and a notification. It serializes a one-element list with fastjson and pushes it
		 * to the target's installation. Then it passes the same notification to a "query_user"
		 * business call.
		 */
		private void messagePushed() {
			String sharedUserId = avosUser.getObjectId();
			String userName = avosUser.getUsername();
			String installationId = avosUser.getUserInstallationId();
			// One timestamp is used for both the follow and the notification, so their create
			// times match.
			long currentTime = System.currentTimeMillis();
			AVUser currentUser = AvosUser.getCurrentUser();
			NoticeFollow mFollow = new NoticeFollow();
			mFollow.setUser_icon("");
			mFollow.setUser_id(currentUser.getObjectId());
			mFollow.setUser_name(currentUser.getUsername());
			mFollow.setTo_user_id(sharedUserId);
			mFollow.setTo_user_name(userName);
			mFollow.setCreate_time(currentTime);
			NoticeMessage nMessage = new NoticeMessage();
			nMessage.setN_follow(mFollow);
			nMessage.setUser_id(currentUser.getObjectId());
			nMessage.setType(1);
			nMessage.setFriend_id(sharedUserId);
			NoticeNotification nNotification = new NoticeNotification();
			nNotification.setIs_notify(1);
			nNotification.setMessage(nMessage);
			nNotification.setTitle("");
			nNotification.setType(1);
			nNotification.setUser_id(currentUser.getObjectId());
			nNotification.setCreate_time(currentTime);
			List<NoticeNotification> nlist = new ArrayList<NoticeNotification>();
			nlist.add(nNotification);
			// Starts empty so a serialization failure falls through to the error toast, "通知格式错误"
			// (notification format error).
			String jsonString = "";
			try {
				jsonString = JSONObject.toJSONString(nlist);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (StringUtils.isNotEmpty(jsonString)) {
				BussinessUtil.getInstance()
						.pushMessage(mContext, installationId, sharedUserId,
								jsonString);
				BusinessInterface business = BusinessFactory
						.getInstance()
						.getBusiness(273);
				Object[] params = { "query_user", nNotification,
						sharedUserId };
				business.setParameters(params);
				business.doBusiness();
			} else {
				ToastUtil.showNormalShortToast(mContext, "通知格式错误");
			}
		}
	}
}
