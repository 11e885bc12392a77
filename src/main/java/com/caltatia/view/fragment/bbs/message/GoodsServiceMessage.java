/*
 * Renders a goods or service card in chat and opens that service's detail screen when the card is
 * tapped. findView binds the title, content, category and price views. fillView parses the message
 * into a GoodsServiceEntity, fills the title, content and price, and sets a listener that passes
 * serviceId on. One instance is kept per activity and shared by every row. Any exception during
 * the fill is printed and swallowed.
 */
package com.caltatia.view.fragment.bbs.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.message.entity.GoodsServiceEntity;
import com.caltatia.view.fragment.home.MerchandiseInfoServiceFragment;
import com.easemob.chat.EMMessage;

/**
 * 商品信息消息
 * 
 */
public class GoodsServiceMessage extends BaseMessage {

    /**
     * Holds the instance last handed out; it is replaced when getInstance receives a different
     * activity.
     */
    private static GoodsServiceMessage mTxtDao;

    /**
     * 单例
     */
    protected GoodsServiceMessage(FragmentActivity context) {
        super(context);
    }

    public static GoodsServiceMessage getInstance(FragmentActivity context) {
        // One shared instance bound to the activity passed; another activity gets a new one.
        if (mTxtDao == null || mTxtDao.mContext != context) {
            mTxtDao = new GoodsServiceMessage(context);
        }
        return mTxtDao;
    }

    @Override
    protected void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder baseHolder) {
        // The whole fill is wrapped in a single try block. If parsing or any setter throws, the
        // later steps are skipped, and the row keeps the earlier text and click listener it had.
        try {
            final GoodsServiceEntity entity = (GoodsServiceEntity) parseMessage(message, GoodsServiceEntity.class);
            baseHolder.postTitle.setText(entity.postTitle);
            baseHolder.postContent.setText(entity.postContent);
            // The price is prefixed with the currency sign and otherwise shown unformatted; for
            // example, a price of 25 shows as "￥25".
            baseHolder.price.setText("￥" + entity.price);
            baseHolder.messageContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click listener captures the parsed entity, so a tap opens the service
                    // whose id this row was filled with.
                    Fragment fragment = MerchandiseInfoServiceFragment.actionMerchandiseInfoServiceFragment(entity.serviceId);
                    BaseFragment.getActiveFragment(mContext).addToBackStack(fragment);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holder) {
        holder.postTitle = (TextView) convertView.findViewById(R.id.view_merchandise_info_service_title);
        holder.postContent = (TextView) convertView.findViewById(R.id.view_merchandise_info_service_content);
        holder.postType = (TextView) convertView.findViewById(R.id.view_merchandise_info_service_fenlei);
        holder.price = (TextView) convertView.findViewById(R.id.view_merchandise_info_service_price);
    }

}
