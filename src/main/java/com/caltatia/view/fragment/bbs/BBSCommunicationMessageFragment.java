/*
 * Shows the signed-in user's recent one-to-one conversations from the chat SDK's local store,
 * newest first, and opens a chat screen when a row is tapped. The list is rebuilt by
 * loadUsersWithRecentChat on view creation, on every resume and on each new-message event; refresh
 * swaps it into the adapter on the UI thread. A tap parses the JSON "info" attribute of the
 * conversation's last message to fill a group or single chat entity before pushing
 * BBSChatFragment. A long press deletes the conversation after confirmation, and the new-message
 * header opens the contacts screen.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSON;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.bbs.adapter.ChatHistoryAdapter;
import com.caltatia.view.customview.DialogBuilder;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.communication.GroupInfoEntity;
import com.caltatia.view.fragment.bbs.message.BBSChatGroupEntity;
import com.caltatia.view.fragment.bbs.message.BBSChatSingleEntity;
import com.caltatia.view.fragment.bbs.message.entity.BaseMessageEntity;
import com.caltatia.view.fragment.bbs.message.entity.ToUserInfoEntity;
import com.caltatia.view.fragment.bbs.message.entity.UserInfoEntity;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * 交流Fragment
 * 
 */
public class BBSCommunicationMessageFragment extends BBSBaseFragment implements EMEventListener, View.OnClickListener {
	private ListView mListView;
	private RelativeLayout mNewMsgLayout;
	private TextView mEmptyView;

	// 存储 得到的所有会话
	private List<EMConversation> mListEMConversation;
	private ChatHistoryAdapter adapter;
	private GroupControllerByHX mGroupController;

	public static BBSCommunicationMessageFragment newInstance() {
		BBSCommunicationMessageFragment fragment = new BBSCommunicationMessageFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_communication, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The group controller is created before the listeners are wired because the item click
		// handler uses it for group rows.
		mGroupController = new GroupControllerByHX(getActivity());
		mListView = (ListView) view.findViewById(R.id.listview);
		mEmptyView = (TextView) view.findViewById(R.id.emptyView);
		mNewMsgLayout = (RelativeLayout) view.findViewById(R.id.newMsgLayout);
		// 得到所有会话
		mListEMConversation = loadUsersWithRecentChat();
		// Handlers read mListEMConversation at click time, not here, so later refreshes that
		// replace the list are seen by them.
		initListener();
		adapter = new ChatHistoryAdapter(getActivity());
		adapter.loadData(mListEMConversation);
		// 设置适配器
		mListView.setAdapter(adapter);
		mListView.setEmptyView(mEmptyView);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogManager.i("交流页的onResume方法");
		// Events are not received while paused, so this reload picks up messages that arrived in
		// the meantime before listening resumes.
		refresh();
		EMChatManager.getInstance().registerEventListener(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		LogManager.i("交流页的onPause方法");
		// Unregistering here pairs with the registration in onResume so no refresh is attempted
		// while the fragment is not visible.
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	public void refresh() {
		// The load runs on the caller's thread; only the list swap and adapter update are posted
		// to the UI thread, which lets onEvent call this as well as onResume.
		final List<EMConversation> list = loadUsersWithRecentChat();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mListEMConversation = list;
				adapter.loadData(mListEMConversation);
			}
		});
	}

	private void fillGroupEntity(String groupId, String ownerId, GroupInfoEntity groupInfo) {
		BBSChatGroupEntity entity = new BBSChatGroupEntity();
		entity.groupIdOrUserIdFromHx = groupId;
		entity.groupIdFromServer = groupInfo.groupIdServer;
		entity.groupCategoryid = groupInfo.groupCategoryId;
		entity.groupName = groupInfo.groupname;

		String userid = BabyUserManager.getUserID(getActivity());

		// Sets the role by comparing ids: if the current user id is "u1" and the group owner is
		// "u1", the role is ROLE_OWNER, otherwise ROLE_MEMBER.
		if (userid.equals(ownerId)) {
			entity.roleInGroup = "ROLE_OWNER";
		} else {
			entity.roleInGroup = "ROLE_MEMBER";
		}
		// Passes this fragment along with the entity so the chat screen is created with a
		// reference back to this list.
		addToBackStack(BBSChatFragment.newInstance(entity, this));
	}

	private void initListener() {
		try {
			// 给那个新朋友列表的布局设置点击事件
			findListeners(this, mNewMsgLayout);
			EMChatManager.getInstance().registerEventListener(this);
			// 给listview 的item设置点击事件
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					EMConversation emConversation = mListEMConversation.get(position);
					EMConversation.EMConversationType type = emConversation.getType();
					BaseMessageEntity baseEntity = null;

					EMMessage lastMessage = emConversation.getLastMessage();

					String messageType = null;
					try {
						// If the last message lacks either the "type" or "info" attribute, the SDK
						// throws and the tap is ignored without opening anything.
						messageType = lastMessage.getStringAttribute("type");
						String json = lastMessage.getStringAttribute("info");
						baseEntity = JSON.parseObject(json, BaseMessageEntity.class);

					} catch (EaseMobException e) {
						e.printStackTrace();
						return;
					}

					// 聊天记录 是群聊
					if (type == EMConversation.EMConversationType.GroupChat) {

						// 消息类型为8时 不能点击
						if (!messageType.equals("8")) {
							final GroupInfoEntity groupInfo = baseEntity.groupInfo;
							final String groupId = emConversation.getUserName();
							// The locally cached group is tried first; only on a miss is the group
							// fetched through the controller, and the chat opens when its callback
							// delivers the group.
							if (mGroupController.getGroupFromLocal(groupId) != null) {
								fillGroupEntity(groupId, mGroupController.getGroupFromLocal(groupId).getOwner(), groupInfo);
							} else {
								mGroupController.getGroupFromHx(groupId, new GroupControllerByHX.OnGroupInfoListener() {

									@Override
									public void onGroup(EMGroup group) {
										String ownerId = group.getOwner();
										fillGroupEntity(groupId, ownerId, groupInfo);
									}
								});
							}
						}

					} else if (type == EMConversation.EMConversationType.Chat) {
						// 聊天记录 是单聊 聊天对象的id
						String userid = emConversation.getUserName();
						BBSChatSingleEntity entity = new BBSChatSingleEntity();
						// 最后一条是收到的信息
						if (lastMessage.direct == EMMessage.Direct.RECEIVE) {
							// When the last message was received, its userInfo describes the
							// sender, who is the other party in this chat.
							UserInfoEntity userInfo = baseEntity.userInfo;
							entity.groupIdOrUserIdFromHx = userid;
							entity.babyAge = userInfo.babyBirthday;
							entity.babySex = userInfo.babySex;
							entity.userName = userInfo.userNick;
							entity.userAvatar = userInfo.userAvatar;
						}
						// 最后一条是发出的信息
						else {
							// When the last message was sent by the current user, the other party
							// is described by toUserInfo instead.
							ToUserInfoEntity userInfo = baseEntity.toUserInfo;
							entity.groupIdOrUserIdFromHx = userid;
							entity.babyAge = userInfo.toBabyBirthday;
							entity.babySex = userInfo.toBabySex;
							entity.userName = userInfo.toUserNick;
							entity.userAvatar = userInfo.toUserAvatar;
						}
						addToBackStack(BBSChatFragment.newInstance(entity, BBSCommunicationMessageFragment.this));
					}

				}
			});
			// 设置长按事件
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					final EMConversation emConversation = mListEMConversation.get(position);
					showMutiDialog("确定要删除该条消息吗？", new DialogBuilder.ClickCallbak() {

						@Override
						public void onConfirm() {
							// The conversation is taken when the row is long-pressed. The row is
							// removed from the list only after the SDK reports the delete
							// succeeded, so a failed delete leaves the list unchanged.
							boolean isSucc = EMChatManager.getInstance().deleteConversation(emConversation.getUserName());
							if (isSucc) {
								mListEMConversation.remove(emConversation);
								adapter.notifyDataSetChanged();
							} else {
								ToastUtil.showNormalShortToast(getActivity(), "删除失败请重试");
							}
						}

						@Override
						public void onCancle() {
						}
					});
					// Returning true consumes the long press so the row's click handler does not
					// also open the chat.
					return true;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Only new-message events rebuild the list; all other SDK events are ignored.
		switch (event.getEvent()) {
		case EventNewMessage:
			refresh();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查所有会话 将最近联系人(发送过信息的联系人) 放入List并按最后消息时间排序后返回 条件
	 * 1).会话的消息数量大于0 2).会话不可以是群聊
	 * 
	 * @return 最近的单聊会话列表
	 */
	private List<EMConversation> loadUsersWithRecentChat() {
		List<EMConversation> resultList = new ArrayList<EMConversation>();

		// The conversations come keyed by user or group name in a Hashtable with no defined order,
		// which is why the result is sorted afterwards.
		Hashtable<String, EMConversation> allConversations = EMChatManager.getInstance().getAllConversations();

		Set<String> keySet = allConversations.keySet();

		for (String string : keySet) {
			EMConversation em = allConversations.get(string);

			// Empty conversations and group chats are dropped, so every conversation passed to the
			// sort has a last message.
			if (em.getAllMsgCount() > 0 && em.getType() != EMConversation.EMConversationType.GroupChat) {
				resultList.add(em);

			}
		}
		if (resultList != null && resultList.size() > 0) {
			sortUserByLastChatTime(resultList);
		}

		return resultList;
	}

	private void sortUserByLastChatTime(List<EMConversation> contactList) {
		// The comparator puts the later message first: with last-message times 100 and 200,
		// compare returns 1 for the first, so the 200 conversation sorts ahead; equal times keep
		// their existing order because Collections.sort is stable.
		Collections.sort(contactList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation conversation1, final EMConversation conversation2) {
				EMMessage user2LastMessage = conversation2.getLastMessage();
				EMMessage user1LastMessage = conversation1.getLastMessage();

				if (user2LastMessage.getMsgTime() == user1LastMessage.getMsgTime()) {
					return 0;
				} else if (user2LastMessage.getMsgTime() > user1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newMsgLayout:
			// The header row opens the contacts screen, created with false and null as its
			// arguments.
			addToBackStack(BBSContactsParentFragment.newInstance(false, null));
			break;

		default:
			break;
		}
	}

}
