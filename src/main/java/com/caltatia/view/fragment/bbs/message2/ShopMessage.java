/*
 * Renders a shared shop as a chat card and, when tapped, fetches the merchandise details before
 * opening them. fillView fills in the name, avatar, description, category and a rating halved from
 * shopScore, and hides the distance view. A tap shows a loading dialog, calls HomeService with the
 * shop id and the current user's ID, closes the dialog when the call finishes, and on success
 * pushes MerchandiseInfoFragment built from the returned JSON. One instance is kept per activity.
 */
package com.caltatia.view.fragment.bbs.message2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.LoadingDialog;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.message2.entity.ShopEntity;
import com.caltatia.view.fragment.home.MerchandiseInfoFragment;
import com.easemob.chat.EMMessage;

public class ShopMessage extends BaseMessage2 {

	/**
	 * One shared instance, created again when getInstance is called with a different activity.
	 */
	private static ShopMessage mMessage;

	protected ShopMessage(FragmentActivity activity) {
		super(activity);
	}

	public static ShopMessage getInstance(FragmentActivity activity) {
		// The activity is compared by reference, so a different activity replaces the static
		// instance.
		if (mMessage == null || mMessage.mContext != activity) {
			mMessage = new ShopMessage(activity);
		}
		return mMessage;
	}

	@Override
	public void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder holder) {
		final ShopEntity entity = (ShopEntity) parseMessage(message, ShopEntity.class);
		holder.postUserName.setText(entity.shopName);
		ImageLoaderUtil.setLoadAvatarImage(mContext, holder.postUserAvatar,
				entity.shopAvatar, entity.shopAvatar);
		holder.postContent.setText(entity.shopDesc);

		// The card's category line is filled from shopCategory.
		holder.postType.setText(formatPostType(entity.shopCategory));
		// The distance view is hidden on every card.
		holder.postActivityAddress.setVisibility(View.GONE);
		if (entity.shopScore != null) {
			// shopScore must be a numeric string, or Integer.valueOf throws. The score is halved
			// with integer division, so "8" sets progress 4 and "7" sets 3.
			Integer score = Integer.valueOf(entity.shopScore);
			holder.ratingBar.setProgress(score / 2);
		} else {
			// A null score resets the bar to 0, so a recycled row does not keep an earlier shop's
			// rating.
			holder.ratingBar.setProgress(0);
		}

		holder.messageContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog is created on each tap and is dismissed in both callbacks.
				final LoadingDialog dialog = new LoadingDialog(mContext);
				dialog.show();

				HomeService.getInstance().getMerchandiseInfo(entity.shopId,
						BabyUserManager.getUserID(mContext),
						new JsonObjectListener() {

							@Override
							public void onObjError() {
								// On error the dialog is closed and nothing is opened.
								dialog.dismiss();
							}

							@Override
							public void onJsonObject(int skip,
									JSONObject entity) {
								dialog.dismiss();
								Fragment fragment = MerchandiseInfoFragment
										.actionMerchandiseInfo(entity);

								BaseFragment.getActiveFragment(mContext).addToBackStack(
										fragment);

							}
						});
			}
		});

	}

	@Override
	public void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holder) {
		// The post-header holder fields are reused for merchant views: the title goes into
		// postUserName, the merchant name view into postType, and the distance view into
		// postActivityAddress.
		holder.postUserName = (TextView) convertView
				.findViewById(R.id.view_discover_merchant_title);
		holder.postUserAvatar = (AvatarImageView) convertView
				.findViewById(R.id.view_discover_merchant_avatar);
		holder.postContent = (TextView) convertView
				.findViewById(R.id.view_discover_merchant_content);
		holder.postType = (TextView) convertView
				.findViewById(R.id.view_discover_merchant_name);

		holder.postActivityAddress = (TextView) convertView
				.findViewById(R.id.view_discover_merchant_distance);
		holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
	}
}
