/*
 * Shows the messages of one chat conversation in a list, choosing each row's layout from the
 * message's "type" string attribute and from whether it was received or sent. Messages are copied
 * from the conversation into an array snapshot only when the handler processes a refresh request.
 * getCount, getItem, getItemViewType and getView all read that snapshot, not the live
 * conversation. The public refresh methods post requests to the handler, whose queue runs them in
 * order. For each row, getView wraps the category layout in a sent or received base layout, lets
 * the factory's object for that category find and then fill the fields of a shared holder, and
 * finally decides whether to show a time stamp.
 */
package com.caltatia.view.bbs.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.LogManager;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.bbs.message.MessageConstant;
import com.caltatia.view.fragment.bbs.message.MessageFactory;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 显示聊天记录adapter
 * 
 */
public class BBSChatAdapter extends BaseAdapter implements MessageConstant{

	private Context context;

	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;

	private Context mContext;
	private List<EMMessage> mMessages;
	private int mPageSize = 20;
	private ListView mListView;
	private LayoutInflater mInflater;

	/**
	 * Snapshot of the conversation's messages. It is null until the first refresh, and every item
	 * lookup indexes into it.
	 */
	EMMessage[] messages = null;
	private EMConversation mConversation;
	private EMConversation conversation;

	private String mUserName;

	private Map<String, Timer> timers = new Hashtable<String, Timer>();

	public BBSChatAdapter(Context context, String username, int chatType,
			ListView listview) {
		mUserName = username;
		this.context = context;
		mListView = listview;
		mInflater = LayoutInflater.from(context);
		// Because of this cast the constructor requires an Activity context; any other Context
		// throws ClassCastException.
		mContext = (Activity) context;

		// A null or empty user name falls back to a fixed conversation id instead.
		if (username != null && !username.equals("")) {
			conversation = EMChatManager.getInstance().getConversation(username);
		}else {
			conversation = EMChatManager.getInstance().getConversation("奶瓶超人");
		}
	}

	@Override
	public EMMessage getItem(int position) {

		// Positions outside the snapshot, including every position before the first refresh, yield
		// null, which getItemViewType and loadTimeStamp check for.
		if (messages != null && position < messages.length) {
			return messages[position];
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Created with the no-argument constructor, so it handles requests on the looper of the thread
	 * that built the adapter. Building the adapter on the main thread keeps the list updates on
	 * the UI thread.
	 */
	Handler handler = new Handler() {
		private void refreshList() {
			// 获取最新messages
			messages = conversation.getAllMessages().toArray(
					new EMMessage[conversation.getAllMessages().size()]);

			for (int i = 0; i < messages.length; i++) {
				conversation.getMessage(i);
			}
			// Notifying after the array is replaced makes the list query getCount and getView
			// again against the new snapshot.
			BBSChatAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {

			case HANDLER_MESSAGE_REFRESH_LIST:
				refreshList();
				break;
			case HANDLER_MESSAGE_SELECT_LAST:
				// Reads the snapshot as it stands. Before any refresh messages is null, so this
				// request must be queued after a refresh, as refreshSelectLast arranges.
				if (messages.length > 0) {
					mListView.setSelection(messages.length - 1);
				}
				break;
			case HANDLER_MESSAGE_SEEK_TO:
				// arg1 carries the list position passed to refreshSeekTo.
				int position = message.arg1;
				mListView.setSelection(position);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 取得每一条message
		LogManager.i("聊友页面position------" + position);
		// Indexes the snapshot directly, so position must be below getCount.
		final EMMessage message = messages[position];
		String messageType = "";
		// If reading the attribute throws, messageType stays empty and the row falls through to
		// the plain text layout with nothing filled in.
		try {
			messageType = message.getStringAttribute("type");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		LogManager.i("message----------" + message + "type------" + message.direct);
		final ChatBaseViewHolder holder;
		// The list only hands back a convertView of the same getItemViewType. The recycled holder
		// therefore matches this message's layout and direction, and a new row is built only when
		// none is given.
		if (convertView == null) {
			holder = new ChatBaseViewHolder();
			if (messageType.equals("1")) {
				convertView = inflaterShareView(message,R.layout.row_txt_message);
				MessageFactory.create(mContext, MessageConstant.MESSAGE_CATEGORY.TXT).findViewHolder(convertView, holder);
			} else if (messageType.equals("3")) {
				convertView = inflaterShareView(message,R.layout.view_discover_friend_exp_share);
				MessageFactory.create(mContext,MessageConstant.MESSAGE_CATEGORY.FRIEND).findViewHolder(convertView, holder);
			} else if (messageType.equals("4")) {
				convertView = inflaterShareView(message,R.layout.view_discover_merchantn);
				MessageFactory.create(mContext,MessageConstant.MESSAGE_CATEGORY.SHOP).findViewHolder(convertView, holder);
			} else if (messageType.equals("6")) {
				convertView = inflaterShareView(message,R.layout.view_discover_ask_and_answer);
				MessageFactory.create(mContext,MessageConstant.MESSAGE_CATEGORY.FAQ).findViewHolder(convertView, holder);
			} else if (messageType.equals("5")) {
				convertView = inflaterShareView(message,R.layout.view_discover_activity);
				MessageFactory.create(mContext,MessageConstant.MESSAGE_CATEGORY.ACTIVITY).findViewHolder(convertView, holder);
			} else if(messageType.equals("7")){
				convertView = inflaterShareView(message, R.layout.view_discover_usered_item_share);
				MessageFactory.create(mContext,MessageConstant.MESSAGE_CATEGORY.SECOND_HAND).findViewHolder(convertView, holder);
			} else if(messageType.equals("8")){
				// Type 8 is inflated without the sent or received wrapper, which matches
				// getItemViewType giving it the single code 13 for both directions.
				convertView = mInflater.inflate(R.layout.adapter_group_add_notifiy, null);
				MessageFactory.create(mContext,MessageConstant.MESSAGE_CATEGORY.GROUP_ADD).findViewHolder(convertView, holder);
			} else if(messageType.equals("9")){
				convertView = inflaterShareView(message, R.layout.adapter_bbs_group_list_item);
				MessageFactory.create(mContext,MessageConstant.MESSAGE_CATEGORY.GROUP_SHARE).findViewHolder(convertView, holder);
			} else if(messageType.equals("10")){
				convertView = inflaterShareView(message, R.layout.view_merchandise_info_service_list_item);
				MessageFactory.create(mContext,MessageConstant.MESSAGE_CATEGORY.GOODS).findViewHolder(convertView, holder);
			} else {
				// Unknown types get a text row with an empty holder, and none of the fill branches
				// below matches them.
				convertView = inflaterShareView(message, R.layout.row_txt_message);
			}
			convertView.setTag(holder);
		} else {
			holder = (ChatBaseViewHolder) convertView.getTag();
		}

		// Filling runs for new and recycled rows alike, so the holder's fields are refreshed from
		// this message each time.
		if (messageType.equals("1")) {
			MessageFactory.create(mContext, MessageConstant.MESSAGE_CATEGORY.TXT).fillViewHolder(message, holder);
		} else if (messageType.equals("3")) {
			MessageFactory.create(mContext, MessageConstant.MESSAGE_CATEGORY.FRIEND).fillViewHolder(message, holder);
		} else if (messageType.equals("4")) {
			MessageFactory.create(mContext, MessageConstant.MESSAGE_CATEGORY.SHOP).fillViewHolder(message, holder);
		} else if (messageType.equals("6")) {
			MessageFactory.create(mContext, MessageConstant.MESSAGE_CATEGORY.FAQ).fillViewHolder(message, holder);
		} else if (messageType.equals("5")) {
			MessageFactory.create(mContext, MessageConstant.MESSAGE_CATEGORY.ACTIVITY).fillViewHolder(message, holder);
		} else if (messageType.equals("7")) {
			MessageFactory.create(mContext,MessageConstant.MESSAGE_CATEGORY.SECOND_HAND).fillViewHolder(message, holder);
		} else if(messageType.equals("8")){
			MessageFactory.create(mContext, MESSAGE_CATEGORY.GROUP_ADD).fillViewHolder(message, holder);
		} else if(messageType.equals("9")){
			MessageFactory.create(mContext, MESSAGE_CATEGORY.GROUP_SHARE).fillViewHolder(message, holder);
		} else if(messageType.equals("10")){
			MessageFactory.create(mContext, MESSAGE_CATEGORY.GOODS).fillViewHolder(message, holder);
		}
		// Runs for every row, including recycled ones, so the time stamp's visibility is set again
		// for the current message.
		loadTimeStamp(position, convertView, message);
		return convertView;
	}

	/**
	 * 聊天信息(resid:气泡或视图)
	 * 
	 * @param resid
	 * @return
	 */
	private View inflaterReceiveView(int resid) {
		// The category layout is inflated into the base layout's layout_content frame; inflating
		// with a root attaches the new views to that frame.
		View view = mInflater.inflate(R.layout.row_received_base, null);
		FrameLayout layout = (FrameLayout) view.findViewById(R.id.layout_content);
		mInflater.inflate(resid, layout);
		return view;
	}
	/**
	 * 聊天信息(resid:气泡或视图)
	 * 
	 * @param resid
	 * @return
	 */
	private View inflaterSendView(int resid) {
		View view = mInflater.inflate(R.layout.row_sent_base, null);
		FrameLayout layout = (FrameLayout) view.findViewById(R.id.layout_content);
		mInflater.inflate(resid, layout);
		return view;
	}

	/**
	 * 分享视图
	 * 
	 * @param message
	 * @param resid
	 * @return
	 */
	private View inflaterShareView(EMMessage message, int resid) {
		// Received messages get the received wrapper, and every other direction gets the sent
		// wrapper.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			return inflaterReceiveView(resid);
		} else {
			return inflaterSendView(resid);
		}
	}

	private void loadTimeStamp(int position, View convertView,
			EMMessage message) {
		TextView timestamp = (TextView) convertView
				.findViewById(R.id.timestamp);

		// The first row always shows its time because there is no earlier message to compare with.
		if (position == 0) {
			timestamp.setText(DateUtils.getTimestampString(new Date(message
					.getMsgTime())));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			// 现在的message和上个message时间对比
			// 若两个时间相近，则不显示，反之则显示
			EMMessage prevMessage = getItem(position - 1);
			// The time is hidden only when a previous message exists and DateUtils judges the two
			// times close enough; otherwise it is shown.
			if (prevMessage != null
					&& DateUtils.isCloseEnough(message.getMsgTime(),
							prevMessage.getMsgTime())) {
				timestamp.setVisibility(View.GONE);
			} else {
				timestamp.setText(DateUtils.getTimestampString(new Date(message
						.getMsgTime())));
				timestamp.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * A single holder type shared by every message category. Each category's findViewHolder and
	 * fillViewHolder work only with the fields its own layout needs.
	 */
	public static class ChatBaseViewHolder {
		public ImageView levelImageView;
		public ImageView avatar;
		public TextView username;
		public ImageView shareimage;
		public TextView bottom;
		public TextView postTitle;
		public TextView postType;
		public TextView postLookCount;
		public TextView postCommentCount;
		// 用户发贴
		public AvatarImageView postUserAvatar;
		public TextView postUserName;
		public TextView postUserBabyAge;
		public TextView postTime;
		// 内容
		public FrameLayout messageContent;
		public TextView postContent;
		public ImageView postContentImage;
		// 活动
		public TextView postActvityTime;
		public TextView postActivityAddress;
		// 淘货
		public TextView text1;
		public RatingBar ratingBar;
		public TextView score;
		public TextView distance;
		public TextView sign;
		public TextView location;
		// 商家分享
		public TextView shopName;
		public TextView price;
		// 性别
		public TextView postBabyUserSex;
		public TextView usermessage;
		public LinearLayout lin1;
		public LinearLayout lin2;
		// 聊天窗推送信息
		public TextView groupAddNotify;
		// 用户头像
		public AvatarImageView avatar1;
		public AvatarImageView avatar3;
		public AvatarImageView avatar4;
		public AvatarImageView avatar5;
		
		public AvatarImageView avatar2;
		
		public TextView groupName;
		public TextView groupCount;
		public TextView groupSimpleInfo;
		public TextView groupType;
		public TextView groupMaxCount;
		
	}

	/**
	 * 获取item类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Each known type maps to one code per direction. For example, type "3" gives 4 when
		// received and 3 when sent, while type "8" gives 13 either way. Every code lies between 1
		// and 17.
		EMMessage message = getItem(position);
		if (message == null) {
			// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so rows of this kind are not recycled
			// by the list.
			return -1;
		}
		String messageType = "";
		try {
			messageType = message.getStringAttribute("type");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		if (messageType.equals("1")) {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				return 2;
			} else {
				return 1;
			}
		} else if (messageType.equals("3")) {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				return 4;
			} else {
				return 3;
			}
		} else if (messageType.equals("4")) {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				return 6;
			} else {
				return 5;
			}
		} else if (messageType.equals("6")) {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				return 10;
			} else {
				return 9;
			}
		} else if (messageType.equals("5")) {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				return 8;
			} else {
				return 7;
			}
		} else if (messageType.equals("7")) {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				return 12;
			} else {
				return 11;
			}
		} else if(messageType.equals("8")){
			return 13;
		} else if(messageType.equals("9")) {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				return 15;
			} else {
				return 14;
			}
		} else if(messageType.equals("10")) {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				return 17;
			} else {
				return 16;
			}
		}
		return -1;// invalid
	}

	@Override
	public int getViewTypeCount() {
		// Must be greater than the largest code returned by getItemViewType, which is 17, because
		// the list uses view types as indices from 0 to this count minus one.
		return 20;
	}

	public void refresh() {
		// A refresh already waiting in the queue will read the latest messages when it runs, so a
		// second one is not posted.
		if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			return;
		}
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
		handler.sendMessage(msg);
	}

	public void refreshSelectLast() {
		// The refresh is posted before the selection so that the select-last step sees the new
		// array length.
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
	}

	public void refreshSeekTo(int position) {
		// Unlike refresh, this posts a refresh even when one is already queued, and the seek
		// request runs after it.
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	@Override
	public int getCount() {
		// Zero until the first refresh fills the snapshot.
		return messages == null ? 0 : messages.length;
	}

}
