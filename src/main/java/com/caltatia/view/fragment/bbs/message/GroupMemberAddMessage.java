/*
 * Renders a group-join notice as plain text. The row shows the message's text body in one
 * TextView, parses no entity and has no click action. Like the other renderers, one instance is
 * kept per activity.
 */
package com.caltatia.view.fragment.bbs.message;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class GroupMemberAddMessage extends BaseMessage {
    /**
     * Holds the instance last handed out; its mContext decides whether getInstance can reuse it.
     */
    private static GroupMemberAddMessage mTxtDao;

    /**
     * 单例
     */
    protected GroupMemberAddMessage(FragmentActivity context) {
        super(context);
    }

    /**
     * One shared instance bound to the activity passed; another activity gets a new one.
     */
    public static GroupMemberAddMessage getInstance(FragmentActivity context) {
        if (mTxtDao == null || mTxtDao.mContext != context) {
            mTxtDao = new GroupMemberAddMessage(context);
        }
        return mTxtDao;
    }

    @Override
    protected void findView(View convertView, BBSChatAdapter.ChatBaseViewHolder holder) {
        holder.groupAddNotify = (TextView) convertView.findViewById(R.id.group_notify);
    }

    @Override
    public void fillView(EMMessage message, BBSChatAdapter.ChatBaseViewHolder baseHolder) {
        // The body must be a TextMessageBody; any other body type makes this cast throw
        // ClassCastException.
        final TextMessageBody body = (TextMessageBody) message.getBody();
        baseHolder.groupAddNotify.setText(body.getMessage());
    }

}
