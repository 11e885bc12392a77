/*
 * Renders a shared goods or service item in a chat row with its title, description and price, and
 * opens its detail screen on tap. Unlike the post renderers, it fills no post-author header.
 * getInstance keeps one renderer per activity.
 */
package com.caltatia.view.fragment.bbs.message2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.message2.entity.GoodsServiceEntity;
import com.caltatia.view.fragment.home.MerchandiseInfoServiceFragment;
import com.easemob.chat.EMMessage;

/**
 * 商品和群服务
 * 
 * 
 */
public class GoodsServiceMessage extends BaseMessage2 {
	/**
	 * One shared instance, created again when getInstance is called with a different activity.
	 */
	private static GoodsServiceMessage mTxtDao = null;

	protected GoodsServiceMessage(FragmentActivity context) {
		super(context);
	}

	public static GoodsServiceMessage getInstance(FragmentActivity context) {
		if (mTxtDao == null || mTxtDao.mContext != context) {
			mTxtDao = new GoodsServiceMessage(context);
		}
		return mTxtDao;
	}

	@Override
	protected void fillView(EMMessage message,
			BBSChatAdapter.ChatBaseViewHolder holder) {

		// This method's own try keeps a parse or binding failure from escaping. The error is
		// printed and the row keeps whatever was already set.
		try {
			final GoodsServiceEntity entity = parseMessage(message,
					GoodsServiceEntity.class);

			holder.postTitle.setText(entity.postTitle);
			holder.postContent.setText(entity.postContent);
			// The price is shown after the fullwidth yen sign U+FFE5, so "12" becomes "￥12".
			holder.price.setText("\uffe5" + entity.price);
			holder.messageContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen is keyed by serviceId, not postId.
					Fragment merchandiseInfoServiceFragment = MerchandiseInfoServiceFragment
							.actionMerchandiseInfoServiceFragment(entity.serviceId);
					BaseFragment.getActiveFragment(mContext).addToBackStack(
							merchandiseInfoServiceFragment);
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findView(View convertView,
			BBSChatAdapter.ChatBaseViewHolder holder) {
		holder.postTitle = (TextView) convertView
				.findViewById(R.id.view_merchandise_info_service_title);
		holder.postContent = (TextView) convertView
				.findViewById(R.id.view_merchandise_info_service_content);
		holder.postType = (TextView) convertView
				.findViewById(R.id.view_merchandise_info_service_fenlei);
		holder.price = (TextView) convertView
				.findViewById(R.id.view_merchandise_info_service_price);

	}

}
