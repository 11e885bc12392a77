/*
 * Turns a chat message carrying a shop card into a filled row with the shop name, avatar,
 * description, category and rating. On a tap it shows a loading dialog and asks HomeService for
 * the merchandise info, passing the shop id and the current user id. When the reply arrives it
 * pushes the merchandise info screen onto the active fragment's back stack. findView binds the
 * merchant card's views into the shared holder fields before fillView uses them, and instances are
 * cached per activity in the same way as the other message types.
 */
package com.caltatia.view.fragment.bbs.message;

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
import com.caltatia.view.fragment.bbs.message.entity.ShopEntity;
import com.caltatia.view.fragment.home.MerchandiseInfoFragment;
import com.easemob.chat.EMMessage;

/**店铺的卡片式信息*/
public class ShopMessage extends BaseMessage {
	/**
	 * Cached instance, rebuilt whenever getInstance receives a different activity than the cached
	 * one holds.
	 */
	private static ShopMessage mMessage;
	protected ShopMessage(FragmentActivity context) {
		super(context);
	}
	public static ShopMessage getInstance(FragmentActivity context) {
		if (mMessage == null || mMessage.mContext != context) {
			mMessage = new ShopMessage(context);
		}
		return mMessage;
	}
	@Override
	public void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder holderTxt) {
		final ShopEntity entity = (ShopEntity) parseMessage(message, ShopEntity.class);
		
		holderTxt.postUserName.setText(entity.shopName);
		ImageLoaderUtil.setLoadAvatarImage(mContext, holderTxt.postUserAvatar, entity.shopAvatar, entity.shopAvatar);
		holderTxt.postContent.setText(entity.shopDesc);
		holderTxt.postType.setText(formatPostType(entity.shopCategory));
		// The distance view is always hidden on shop cards in chat.
		holderTxt.postActivityAddress.setVisibility(View.GONE);
		// The score string is parsed as an integer and halved with integer division before it is
		// used as rating progress: "7" gives 3, "10" gives 5. A null score gives 0.
		if (entity.shopScore != null) {
			Integer score = Integer.valueOf(entity.shopScore);
			holderTxt.ratingBar.setProgress(score / 2);
		} else {
			holderTxt.ratingBar.setProgress(0);
		}
		
		holderTxt.messageContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown before the request, and both callbacks dismiss it, so it
				// closes on error as well as on success.
				final LoadingDialog dialog = new LoadingDialog(mContext);
				dialog.show();
				HomeService.getInstance().getMerchandiseInfo(entity.shopId, BabyUserManager.getUserID(mContext), 
						new JsonObjectListener() {
					
					@Override
					public void onObjError() {
						dialog.dismiss();
					}
					
					@Override
					public void onJsonObject(int code, JSONObject jsonObject) {
						dialog.dismiss();
						// The detail fragment is built straight from the returned JSON object; the
						// code argument is not read.
						Fragment fragment = MerchandiseInfoFragment.actionMerchandiseInfo(jsonObject);
						BaseFragment.getActiveFragment(mContext).addToBackStack(fragment);
						
					}
				});
			}
		});
	}

	@Override
	public void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holderTxt) {
		holderTxt.postUserName = (TextView) convertView.findViewById(R.id.view_discover_merchant_title);
		holderTxt.postUserAvatar = (AvatarImageView) convertView.findViewById(R.id.view_discover_merchant_avatar);
		holderTxt.postContent = (TextView) convertView.findViewById(R.id.view_discover_merchant_content);
		holderTxt.postType = (TextView) convertView.findViewById(R.id.view_discover_merchant_name);
		// The merchant distance view is stored in the holder's postActivityAddress field, which
		// fillView then hides.
		holderTxt.postActivityAddress = (TextView) convertView.findViewById(R.id.view_discover_merchant_distance);
		holderTxt.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
	}

}
