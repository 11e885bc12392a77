/*
 * One chat page, either with a single user or with a group, chosen by the runtime type of the
 * BBSChatEntity passed in the arguments. onActionBarCreated unpacks that entity, sets mChatType
 * and builds the matching action bar; onViewCreated then builds the adapter, registers the Easemob
 * listeners and loads the first page of stored messages. Text and shared posts are wrapped in
 * message entities that carry either toUserInfo or groupInfo, then sent through MessageController.
 * Scrolling to the top pages in older messages, and the listeners registered in initListener are
 * removed again in onDestroyView.
 */
package com.caltatia.view.fragment.bbs;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.BabyUser;
import com.caltatia.domain.publish.ActivityPublishEntity;
import com.caltatia.domain.publish.BasePublishInfoEntity;
import com.caltatia.domain.publish.CategoryEntity;
import com.caltatia.domain.publish.FaqPublishEntity;
import com.caltatia.domain.publish.FriendCirlePublishEntity;
import com.caltatia.domain.publish.SecondHandPublishEntity;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.ViewUtil;
import com.caltatia.view.base.BaseActicity;
import com.caltatia.view.bbs.adapter.BBSChatAdapter;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.business.GroupControllerByServer;
import com.caltatia.view.fragment.bbs.cache.GroupAvatarCache;
import com.caltatia.view.fragment.bbs.communication.GroupInfoEntity;
import com.caltatia.view.fragment.bbs.message.BBSChatEntity;
import com.caltatia.view.fragment.bbs.message.BBSChatGroupEntity;
import com.caltatia.view.fragment.bbs.message.BBSChatSingleEntity;
import com.caltatia.view.fragment.bbs.message.MessageController;
import com.caltatia.view.fragment.bbs.message.entity.ActivityEntity;
import com.caltatia.view.fragment.bbs.message.entity.FAQEntity;
import com.caltatia.view.fragment.bbs.message.entity.FriendCircleEntity;
import com.caltatia.view.fragment.bbs.message.entity.SecondHandEntity;
import com.caltatia.view.fragment.bbs.message.entity.ShareCommonEntity2;
import com.caltatia.view.fragment.bbs.message.entity.ToUserInfoEntity;
import com.caltatia.view.fragment.bbs.message.entity.TxtMessageEntity;
import com.caltatia.view.fragment.bbs.message.entity.UserInfoEntity;
import com.caltatia.view.fragment.publish.PublicMenuBuilder;
import com.caltatia.view.fragment.publish.PublishEntranceFragment;
import com.caltatia.view.fragment.publish.PublishListener;
import com.caltatia.view.fragment.publish.PublishMenu;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
public class BBSChatFragment extends BBSBaseFragment implements
		View.OnClickListener, EMEventListener, GroupControllerByHX.OnGroupInfoListener,
		GroupControllerByHX.OnGroupResultListener {
	/**
	 * Static, so the fragment given to the two-argument newInstance stays set for every later chat
	 * page, including ones made with the one-argument factory; nothing here clears it.
	 */
	private static BBSCommunicationMessageFragment mMessageFragment;
	/**
	 * Bundle key under which newInstance stores the chat entity and onActionBarCreated reads it
	 * back.
	 */
	private static String KEY_GROUP = "KEY_GROUP";

	private BBSChatEntity mChatEntity;
	private ListView mChatListView;
	private EditText mEtContent;
	private ImageView mIvMore;
	private BBSChatAdapter mAdapter;
	private GroupControllerByHX mGroupController;
	private TextView mSend;
	private ProgressBar loadmorePB;
	/**
	 * Set to false once a database page comes back short or empty, which stops further loads from
	 * the scroll listener.
	 */
	private boolean haveMoreData = true;
	/**
	 * Easemob conversation for this chat, set in initConversation; loadeMore reads its message
	 * list.
	 */
	private EMConversation conversation;

	/**
	 * GroupChat or Chat, chosen in onActionBarCreated; it selects the conversation type, the
	 * database loader and the send type.
	 */
	private EMMessage.ChatType mChatType;
	private GroupListener mGroupListener;

	/**
	 * Stores the entity as a Serializable argument, so it is read back from the arguments rather
	 * than held in a field.
	 */
	public static BBSChatFragment newInstance(BBSChatEntity entity) {
		BBSChatFragment chatFragment = new BBSChatFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_GROUP, entity);
		chatFragment.setArguments(args);
		return chatFragment;
	}

	/**
	 * @param bbsCommunicationMessageFragment
	 *            在关闭聊天页面时刷新
	 */
	public static BBSChatFragment newInstance(BBSChatEntity entity,
			BBSCommunicationMessageFragment bbsCommunicationMessageFragment) {
		// The static field is set before the fragment is created, so the refresh target is shared
		// with any chat page that is open.
		mMessageFragment = bbsCommunicationMessageFragment;
		return newInstance(entity);
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onActionBarCreated(View actionbarCustomView) {
		super.onActionBarCreated(actionbarCustomView);
		// mChatEntity and mChatType are first set here; onViewCreated and every send path rely on
		// them, so this must run before the view is built.
		mChatEntity = (BBSChatEntity) getArguments().getSerializable(KEY_GROUP);
		if (mChatEntity instanceof BBSChatGroupEntity) {
			mChatType = EMMessage.ChatType.GroupChat;
			final BBSChatGroupEntity entity = (BBSChatGroupEntity) mChatEntity;
			// Swaps in the group layout before getCustomView is read, so the views found below
			// come from that layout.
			setCustomActionBar(R.layout.actionbar_chat_group);
			View customView = ((BaseActicity) getActivity()).getSupportActionBar().getCustomView();
			ImageButton btn = (ImageButton) customView
					.findViewById(R.id.actionbar_back);
			ImageView rightTitle = (ImageView) customView
					.findViewById(R.id.group_info);
			TextView groupType = (TextView) customView
					.findViewById(R.id.group_type);
			TextView groupName = (TextView) customView
					.findViewById(R.id.group_name);
			AvatarImageView avatar1 = (AvatarImageView) customView.findViewById(R.id.view_bbs_avatar1);
			AvatarImageView avatar2 = (AvatarImageView) customView.findViewById(R.id.view_bbs_avatar2);
			AvatarImageView avatar3 = (AvatarImageView) customView.findViewById(R.id.view_bbs_avatar3);
			AvatarImageView avatar4 = (AvatarImageView) customView.findViewById(R.id.view_bbs_avatar4);
			AvatarImageView avatar5 = (AvatarImageView) customView.findViewById(R.id.view_bbs_avatar5);
			// Five avatar slots are handed to the cache together with the Hx group id, and it
			// fills them from that id.
			GroupAvatarCache cache=new GroupAvatarCache(getActivity());
			cache.requestAvatar(entity.groupIdOrUserIdFromHx, new AvatarImageView[]{avatar1,avatar2,avatar3,avatar4,avatar5});
			groupName.setText(entity.groupName);
			
			// Shows the locally stored category name prefixed by '#'; a category named "Parenting"
			// would show as "#Parenting".
			groupType
					.setText("#"
							+ GroupControllerByServer
									.getGroupCategoryNameByIdFromLocal(
											getActivity(),
											entity.groupCategoryid));
			// The group info page receives this fragment as well as the entity, so it can call
			// back into this chat.
			rightTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addToBackStack(BBSGroupInfoFragment.newInstance(entity,
							BBSChatFragment.this));
				}
			});
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popBackStack();
				}
			});
		} else if (mChatEntity instanceof BBSChatSingleEntity) {
			// Single chat: the action bar shows the other user's avatar, name and baby info
			// instead of group data.
			mChatType = EMMessage.ChatType.Chat;
			BBSChatSingleEntity entity = (BBSChatSingleEntity) mChatEntity;
			setCustomActionBar(R.layout.actionbar_chat_single);
			View customView = ((BaseActicity) getActivity()).getSupportActionBar().getCustomView();
			ImageButton btn = (ImageButton) customView
					.findViewById(R.id.actionbar_back);
			AvatarImageView avatar = (AvatarImageView) customView
					.findViewById(R.id.user_avatar);
			TextView babyInfo = (TextView) customView
					.findViewById(R.id.baby_info);
			TextView userName = (TextView) customView
					.findViewById(R.id.user_name);
			ImageLoaderUtil.setLoadImage(getActivity(), avatar,
					entity.userAvatar, entity.userAvatar);
			userName.setText(entity.userName);
			// Baby age and sex from the entity are combined into one label by MessageController.
			babyInfo.setText(MessageController.getBabyInfo(entity.babyAge,
					entity.babySex));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popBackStack();
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout parameters are not resolved
		// against the container.
		return inflater.inflate(R.layout.fragment_bbs_chat, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created before the views, so the join button handler can use it.
		mGroupController = new GroupControllerByHX(getActivity());
		initView(view);
		initListener();
		// The adapter is keyed by the Hx id of the user or group; mChatEntity must already be set
		// by onActionBarCreated.
		mAdapter = new BBSChatAdapter(getActivity(),
				mChatEntity.groupIdOrUserIdFromHx, 0, mChatListView);
		mChatListView.setAdapter(mAdapter);
		// Runs after the adapter is set because loadeMore calls refreshSeekTo on it.
		initConversation();
		// Scrolls to the newest message once the first page is loaded.
		mAdapter.refreshSelectLast();
	}

	/**
	 * Asks the message list fragment stored by the two-argument factory to refresh; with none
	 * stored, nothing happens.
	 */
	private void refreshUnReadStatu() {
		if (mMessageFragment != null) {
			mMessageFragment.refresh();
		}
	}

	private void initView(View view) {
		mChatListView = (ListView) view.findViewById(R.id.listview);
		mSend = (TextView) view.findViewById(R.id.tvCommentSend);
		mEtContent = (EditText) view.findViewById(R.id.etComment);
		loadmorePB = (ProgressBar) view.findViewById(R.id.pb_load_more);
		mIvMore = (ImageView) view.findViewById(R.id.more);
		// The send button is made visible for both chat types.
		initHasJoinView();
		// The attachment icon is hidden, so the publish branch in onClick cannot be reached
		// through it.
		mIvMore.setVisibility(View.GONE);
		mEtContent.setHint("");
	}

	private void initHasJoinView() {
		ViewUtil.visibleViews(View.VISIBLE, mSend);
	}

	/**
	 * Every listener registered here with the Easemob managers is removed in onDestroyView; adding
	 * one here means removing it there.
	 */
	private void initListener() {
		findListeners(this, mSend, mIvMore);
		mGroupListener = new GroupListener();
		EMGroupManager.getInstance().addGroupChangeListener(mGroupListener);
		EMChat.getInstance().setAppInited();
		// From here on, onEvent receives Easemob notifications such as new messages.
		EMChatManager.getInstance().registerEventListener(this);
		mChatListView.setOnScrollListener(new ListScrollListener());
		mEtContent.addTextChangedListener(new ContentTextChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCommentSend:
			// The text is read once here for the empty check and read again below when the message
			// is built.
			String content = mEtContent.getEditableText().toString();
			// An empty message only shows a toast; nothing is sent and the input is kept.
			if (content == null || content.equals("")) {
				Toast.makeText(getActivity(), "不能发送空信息！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The recipient is always the Hx id; single chats attach the other user's details and
			// group chats attach the group details.
			TxtMessageEntity entity=new TxtMessageEntity();
			entity.toUserName=mChatEntity.groupIdOrUserIdFromHx;
			entity.content=mEtContent.getEditableText().toString();
			if (mChatEntity instanceof BBSChatSingleEntity) {
				entity.toUserInfo=getSingleInfo((BBSChatSingleEntity)mChatEntity);
			}else if (mChatEntity instanceof BBSChatGroupEntity) {
				entity.groupInfo=getGroupInfo((BBSChatGroupEntity)mChatEntity);
			}
			MessageController.sendTxtMessage(getActivity(), entity, mChatType);
			// Refreshes the list so the sent message appears, then clears the input.
			refresh();
			ViewUtil.clearContent(mEtContent);
			break;
		case R.id.more:
			List<PublishMenu> defaultMenuList = PublicMenuBuilder
					.getInstance().getDefaultMenuList();
			// Opens the publish page with the default menu; the callback turns the published post
			// into a share message for this chat.
			addToBackStack(PublishEntranceFragment.newInstance(defaultMenuList,
					new PublishListener() {
						@Override
						public void onPublish(
								BasePublishInfoEntity publishInfoEntity) {
							// Each publish type is converted to its own share entity and sent with
							// the current chat type; any other type sends nothing.
							if (publishInfoEntity instanceof FaqPublishEntity) {
								FaqPublishEntity publicEntity = (FaqPublishEntity) publishInfoEntity;
								FAQEntity sendEntity=parseFaqPublishEntity(publicEntity);
								MessageController.sendTxtMessage(getActivity(), sendEntity, mChatType);
							} else if (publishInfoEntity instanceof ActivityPublishEntity) {
								ActivityPublishEntity publicshEntity = (ActivityPublishEntity) publishInfoEntity;
								ActivityEntity sendEntity=parseActivityPublishEntity(publicshEntity);
								MessageController.sendTxtMessage(getActivity(), sendEntity, mChatType);
							} else if (publishInfoEntity instanceof SecondHandPublishEntity) {
								SecondHandPublishEntity publicshEntity = (SecondHandPublishEntity) publishInfoEntity;
								SecondHandEntity sendEntity=parseSecondHandPublishEntity(publicshEntity);
								MessageController.sendTxtMessage(getActivity(), sendEntity, mChatType);
							}else if(publishInfoEntity instanceof FriendCirlePublishEntity){
								FriendCirlePublishEntity publicshEntity = (FriendCirlePublishEntity) publishInfoEntity;
								FriendCircleEntity sendEntity=parseFriendPublishEntity(publicshEntity);
								MessageController.sendTxtMessage(getActivity(), sendEntity, mChatType);
							}
							// The list is refreshed whether or not a message was sent.
							refresh();
						}
					}));
			break;
		case R.id.join_btn:
			// This fragment is passed as the listener, so the results come back through onGroup,
			// onSuccess and onFail.
			mGroupController.joinGroup(mChatEntity.groupIdOrUserIdFromHx, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Friend-circle posts carry only the common fields filled by parseCommonEntity.
	 */
	public FriendCircleEntity parseFriendPublishEntity(FriendCirlePublishEntity entity){
		FriendCircleEntity sendEntity=new FriendCircleEntity();
		parseCommonEntity(entity, sendEntity);
		
		return sendEntity;
	}
	
	/**
	 * Adds the category names to the common fields; content and images are set to the same values
	 * parseCommonEntity already wrote.
	 */
	public FAQEntity parseFaqPublishEntity(FaqPublishEntity entity){
		FAQEntity sendEntity=new FAQEntity();
		parseCommonEntity(entity, sendEntity);
		sendEntity.postTypes=parseCategory(entity.getCategory());
		sendEntity.postContent=entity.getContent();
		sendEntity.postImages=entity.getAlbums();
		return sendEntity;
	}
	
	/**
	 * Adds the start time, address, title and category names on top of the common fields.
	 */
	public ActivityEntity parseActivityPublishEntity(ActivityPublishEntity entity){
		ActivityEntity sendEntity=new ActivityEntity();
		parseCommonEntity(entity, sendEntity);
		sendEntity.activityTime=entity.getStartTime();
		sendEntity.activityAddress=entity.getAddress();
		sendEntity.postTitle=entity.getTitle();
		entity.getCategory();
		sendEntity.postTypes=parseCategory(entity.getCategory());
		return sendEntity;
	}
	
	/**
	 * Adds the price and category names on top of the common fields.
	 */
	public SecondHandEntity parseSecondHandPublishEntity(SecondHandPublishEntity entity){
		SecondHandEntity sendEntity=new SecondHandEntity();
		parseCommonEntity(entity, sendEntity);
		sendEntity.handPirce=entity.getPrice();
		sendEntity.postTypes=parseCategory(entity.getCategory());
		return sendEntity;
	}
	
	/**
	 * Keeps only the category names, in list order; an empty list yields an empty list, and the
	 * list must not be null.
	 */
	private List<String> parseCategory(List<CategoryEntity> categorys){
		List<String> list=new ArrayList<String>();
		for (int i = 0; i < categorys.size(); i++) {
			list.add(categorys.get(i).getName());
		}
		return list;
	}
	
	/**
	 * Fills the fields shared by every post share: recipient, post id, time, content, images, the
	 * sender's profile and the chat target.
	 */
	private void parseCommonEntity(BasePublishInfoEntity entity,ShareCommonEntity2 sendEntity){
		sendEntity.toUserName=mChatEntity.groupIdOrUserIdFromHx;
		sendEntity.postId=entity.getObjectId();
		sendEntity.postTime=entity.getCreatedAt();
		sendEntity.postContent=entity.getContent();
		sendEntity.postImages=entity.getAlbums();
		
		// The sender is the locally stored user; it must be non-null or the getters below throw.
		BabyUser user=BabyUserManager.getUser(mContext);
		UserInfoEntity postUserInfo=new UserInfoEntity();
		postUserInfo.userAvatar=user.getIconUrl();
		postUserInfo.userNick=user.getUsername();
		postUserInfo.userId=user.getObjectId();
		postUserInfo.babyBirthday=user.getBabyBirthday();
		// Gender and level are turned into text by string concatenation, so a gender of 1 becomes
		// "1".
		postUserInfo.babySex=""+user.getBabyGender();
		postUserInfo.userLevel=""+user.getLevel();
		sendEntity.postUserInfo=postUserInfo;
		
		// Exactly one of groupInfo or toUserInfo is set, matching the chat type, as in the plain
		// text send path.
		if (mChatEntity instanceof BBSChatGroupEntity) {
			BBSChatGroupEntity chatGroupEntity=(BBSChatGroupEntity)mChatEntity;
			sendEntity.groupInfo= getGroupInfo(chatGroupEntity);
		}else if (mChatEntity instanceof BBSChatSingleEntity) {
			BBSChatSingleEntity singleEntity=(BBSChatSingleEntity)mChatEntity;
			sendEntity.toUserInfo=getSingleInfo(singleEntity);
		}
	}

	/**
	 * Copies the group's category, its Hx and server ids and its name into the group block of an
	 * outgoing message.
	 */
	private GroupInfoEntity getGroupInfo(BBSChatGroupEntity groupEntity){
		GroupInfoEntity groupInfo=new GroupInfoEntity();
		groupInfo.groupCategoryId=groupEntity.groupCategoryid;
		groupInfo.groupIdHx=groupEntity.groupIdOrUserIdFromHx;
		groupInfo.groupIdServer=groupEntity.groupIdFromServer;
		groupInfo.groupname=groupEntity.groupName;
		return groupInfo;
	}
	
	/**
	 * Copies the other user's profile from the chat entity; toUserId is the Hx id and
	 * toBabyBirthday comes from the entity's babyAge field.
	 */
	private ToUserInfoEntity getSingleInfo(BBSChatSingleEntity singleEntity){
		ToUserInfoEntity toUserInfo=new ToUserInfoEntity();
		toUserInfo.toBabyBirthday=singleEntity.babyAge;
		toUserInfo.toBabySex=singleEntity.babySex;
		toUserInfo.toUserAvatar=singleEntity.userAvatar;
		toUserInfo.toUserNick=singleEntity.userName;
		toUserInfo.toUserId=singleEntity.groupIdOrUserIdFromHx;
		return toUserInfo;
	}
	
	@Override
	public void onEvent(EMNotifierEvent event) {
		// Only new-message events refresh the adapter; every other event is ignored.
		switch (event.getEvent()) {
		case EventNewMessage:
			LogManager.i("接受到新消息了------------------------");
			mAdapter.refresh();
			break;
		default:
			break;
		}
	}

	/**
	 * 在UI线程刷新
	 */
	public void refresh() {
		// Does nothing before onViewCreated has created the adapter; otherwise the refresh is
		// posted to the UI thread.
		if (mAdapter != null)
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.refresh();
				}
			});
	}

	@Override
	public void onGroup(EMGroup group) {
		try {
			// Members-only groups get a join application and the view is not changed; open groups
			// are joined at once and the send view is shown.
			if (group.isMembersOnly()) {
				LogManager.i("加入群组，要通过申请----------");
				EMGroupManager.getInstance().applyJoinToGroup(
						mChatEntity.groupIdOrUserIdFromHx, "申请加入");
			} else {
				LogManager.i("加入群组，不需要通过申请----------");
				EMGroupManager.getInstance().joinGroup(
						mChatEntity.groupIdOrUserIdFromHx);
				initHasJoinView();
			}
		} catch (EaseMobException e) {
			// A failed join or application is only logged, and the view stays as it is.
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(int flag) {
		LogManager.i("加入群组成功---------------");
		// Only the join-group flag switches to the chat view; other flags are only logged.
		if (flag == GroupControllerByHX.FLAG_JOIN_GROUP) {
			LogManager.i("将UI改为聊天页面---------------");
			initHasJoinView();
		}
	}

	/**
	 * Failures are ignored, so the page stays as it was.
	 */
	@Override
	public void onFail(int flag) {
	}

	/**
	 * 群组变化监听，被移出群组时关闭聊天页面
	 */
	class GroupListener implements GroupChangeListener {
		@Override
		public void onApplicationAccept(String arg0, String arg1, String arg2) {
		}

		@Override
		public void onApplicationDeclined(String arg0, String arg1,
				String arg2, String arg3) {

		}

		@Override
		public void onApplicationReceived(String arg0, String arg1,
				String arg2, String arg3) {

		}

		@Override
		public void onGroupDestroy(String arg0, String arg1) {
		}

		@Override
		public void onInvitationAccpted(String arg0, String arg1, String arg2) {

		}

		@Override
		public void onInvitationDeclined(String arg0, String arg1, String arg2) {

		}

		@Override
		public void onInvitationReceived(String arg0, String arg1, String arg2,
				String arg3) {
		}

		/**
		 * A removal event for this chat's group closes this page on the UI thread.
		 */
		@Override
		public void onUserRemoved(String arg0, String arg1) {
			// The first argument is compared with this chat's Hx id, so removals from other groups
			// are ignored; a null activity means the page has already been detached.
			if (mChatEntity.groupIdOrUserIdFromHx.equals(arg0) && getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						popBackStack();
					}
				});
			}
		}
	}

	/**
	 * 注销聊天消息监听器
	 */
	@Override
	public void onDestroyView() {
		// Unregistering here matches the registrations in initListener, so no events reach this
		// fragment once its views are gone.
		super.onDestroyView();
		LogManager.i("销毁聊天页面中的聊天监听器");
		EMChatManager.getInstance().unregisterEventListener(this);
		EMGroupManager.getInstance().removeGroupChangeListener(mGroupListener);
	}

	private void initConversation() {
		// The conversation is looked up by the Hx id with the type matching mChatType.
		// loadeMore also picks its loader by mChatType.
		conversation = EMChatManager.getInstance().getConversationByType(
				mChatEntity.groupIdOrUserIdFromHx,
				mChatType == EMMessage.ChatType.Chat ? EMConversation.EMConversationType.Chat
						: EMConversation.EMConversationType.GroupChat);
		// Loads the first page straight away, so the list starts with stored history.
		loadeMore();
	}

	/**
	 * Number of messages asked for per database page; a page shorter than this marks the end of
	 * history.
	 */
	private final int pagesize = 20;
	/**
	 * True while loadeMore is running; the scroll listener checks it before starting another load.
	 */
	private boolean isloading;

	/**
	 * 加载更多的缓存数据
	 */
	private void loadeMore() {
		// An empty conversation has no anchor message, so nothing is loaded and haveMoreData stays
		// true.
		if (conversation.getAllMessages().size() > 0) {
			loadmorePB.setVisibility(View.VISIBLE);
			isloading = true;
			// The oldest message held so far is the anchor; the database page is read relative to
			// its id.
			EMMessage firstMsg = conversation.getAllMessages().get(0);
			List<EMMessage> messages;
			// The loader is picked by chat type: single chats and group chats use different
			// database calls.
			try {
				if (mChatType == EMMessage.ChatType.Chat) {
					messages = conversation.loadMoreMsgFromDB(
							firstMsg.getMsgId(), pagesize);
				} else {
					messages = conversation.loadMoreGroupMsgFromDB(
							firstMsg.getMsgId(), pagesize);
				}
			} catch (Exception e1) {
				// On failure the spinner is hidden and the flag reset, but haveMoreData stays as
				// it was, so a later scroll can try again.
				LogManager.i("异常处理中");
				loadmorePB.setVisibility(View.GONE);
				isloading = false;
				return;
			}
			// Waits 300 ms before updating the list; an interrupt only cuts the wait short.
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			// A non-empty page moves the list to its last loaded index, for example index 19 for a
			// full page of 20.
			if (messages.size() != 0) {
				if (messages.size() > 0) {
					mAdapter.refreshSeekTo(messages.size() - 1);
				}
				// A full page of 20 keeps paging on; a page of 7 means history is used up and
				// haveMoreData becomes false.
				if (messages.size() != pagesize) {
					haveMoreData = false;
				}
			} else {
				// An empty page also marks the end of history.
				haveMoreData = false;
			}
			LogManager.i("操作完成处理");
			// The spinner and the flag are reset on every path that started a load.
			loadmorePB.setVisibility(View.GONE);
			isloading = false;
		}
	}

	/**
	 * Attached to the input box, but every callback is empty, so typing has no side effect.
	 */
	class ContentTextChangeListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 监听ListView滚动到头部时加载更多
	 */
	private class ListScrollListener implements AbsListView.OnScrollListener {

		/**
		 * Loads older messages only when scrolling stops with the first row visible, no load is
		 * running, more data may exist and the conversation is non-empty.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (view.getFirstVisiblePosition() == 0 && !isloading
						&& haveMoreData
						&& conversation.getAllMessages().size() != 0) {
					loadeMore();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Scroll positions are ignored; only the idle state is acted on.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	/**
	 * Every back action from this page, including the back button and removal from the group, goes
	 * through this override.
	 */
	@Override
	public void popBackStack() {
		super.popBackStack();
		// After leaving, the message list fragment stored by the two-argument factory is refreshed
		// so its unread state updates.
		refreshUnReadStatu();
	}

}
