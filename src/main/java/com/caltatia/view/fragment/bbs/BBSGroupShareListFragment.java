/*
 * Lets the user pick one of their chat groups and share a shop, service or published post into it
 * as a group message. On view creation the group list is fetched through GroupControllerByHX and
 * shown in the list, and a row click records that group's id. The action-bar share button asks the
 * server for that group's details through GroupService. When the JSON arrives, the details are
 * copied into mGroupInfo and switchType builds and sends the message. Whichever newInstance
 * overload is used, the shared object travels in the fragment arguments under one key.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.GroupService;
import com.caltatia.domain.publish.ActivityPublishEntity;
import com.caltatia.domain.publish.BasePublishInfoEntity;
import com.caltatia.domain.publish.CategoryEntity;
import com.caltatia.domain.publish.FaqPublishEntity;
import com.caltatia.domain.publish.FriendCirlePublishEntity;
import com.caltatia.domain.publish.SecondHandPublishEntity;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.bbs.adapter.BBSShareTeamListAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.communication.GroupInfoEntity;
import com.caltatia.view.fragment.bbs.message.MessageController;
import com.caltatia.view.fragment.bbs.message.entity.ActivityEntity;
import com.caltatia.view.fragment.bbs.message.entity.FAQEntity;
import com.caltatia.view.fragment.bbs.message.entity.FriendCircleEntity;
import com.caltatia.view.fragment.bbs.message.entity.GoodsServiceEntity;
import com.caltatia.view.fragment.bbs.message.entity.SecondHandEntity;
import com.caltatia.view.fragment.bbs.message.entity.ShareCommonEntity2;
import com.caltatia.view.fragment.bbs.message.entity.ShopEntity;
import com.caltatia.view.fragment.bbs.message.entity.UserInfoEntity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class BBSGroupShareListFragment extends BBSBaseFragment implements
		View.OnClickListener, GroupControllerByHX.OnGroupListListener,
		AdapterView.OnItemClickListener, JsonArrayListener {
	/**
	 * Every newInstance overload stores its entity under this one key, so onCreateActionBar can
	 * read it back without knowing which overload was called.
	 */
	private static String KEY_SHAREENTITY = "KEY_SHAREENTITY";
	private ListView mListView;
	/**
	 * Holds the shared entity read from the arguments. Its runtime class alone decides which
	 * branch of switchType builds the message.
	 */
	private Object mObject;
	private BBSShareTeamListAdapter mAdapter;
	private GroupControllerByHX mGroupController;
	/**
	 * Holds the same list that was loaded into the adapter, so a clicked row position indexes the
	 * matching group.
	 */
	private List<EMGroup> mGroups;
	/**
	 * Stays null until a row is clicked. While it is null, sendReq queries with a null group id
	 * and switchType sends nothing.
	 */
	private String mSelectGroupIdFromHX;
	/**
	 * Created empty in onViewCreated and filled in onJsonArray. The same instance is attached to
	 * every outgoing entity as groupInfo.
	 */
	private GroupInfoEntity mGroupInfo;

	public static BBSGroupShareListFragment newInstance(ShopEntity mShopEntity) {
		BBSGroupShareListFragment fg = new BBSGroupShareListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_SHAREENTITY, mShopEntity);
		fg.setArguments(bundle);
		return fg;
	}

	public static BBSGroupShareListFragment newInstance(
			GoodsServiceEntity mService) {
		BBSGroupShareListFragment fg = new BBSGroupShareListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_SHAREENTITY, mService);
		fg.setArguments(bundle);
		return fg;
	}

	public static BBSGroupShareListFragment newInstance(
			BasePublishInfoEntity commonEntity) {
		BBSGroupShareListFragment fg = new BBSGroupShareListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_SHAREENTITY, commonEntity);
		fg.setArguments(bundle);
		return fg;
	}

	@Override
	public void onCreateActionBar(BaseFragment actionBarFragment) {
		setCommonActionBar(R.string.share_select_team);
		setCommonFinish(R.string.share);
		// mObject is only set here, so this must run before the share button can reach switchType.
		mObject = getArguments().getSerializable(KEY_SHAREENTITY);
		setCommonFinishClick(new OnCommonFinishClickListener() {

			@Override
			public void onClick(View v) {
				sendReq();
			}

		});
	}

	/**
	 * 根据分享实体判断分享的类型<br>
	 * shopItem：ShopEntity<br>
	 * activity:ActivityPublishEntity<br>
	 * fqa: FaqPublishEntity<br>
	 * friendCirle:FriendCirlePublishEntity <br>
	 * secondHand: SecondHandPublishEntity<br>
	 * recommend: GoodsServiceEntity<br>
	 */
	private void switchType() {
		// The order matters: ShopEntity and GoodsServiceEntity are sent as they are, with only
		// toUserName and groupInfo set. The publish-entity types are first converted by their
		// parse methods, which set toUserName through parseCommonEntity.
		if (mSelectGroupIdFromHX != null) {// 选择了聊天对象
			if (mObject instanceof ShopEntity) {
				ShopEntity sendEntity = (ShopEntity) mObject;
				sendEntity.toUserName = mSelectGroupIdFromHX;
				sendEntity.groupInfo = mGroupInfo;
				MessageController.sendTxtMessage(getActivity(),
						sendEntity, EMMessage.ChatType.GroupChat);
			} else if (mObject instanceof ActivityPublishEntity) {
				ActivityPublishEntity entity = (ActivityPublishEntity) mObject;
				ActivityEntity sendEntity = parseActivityPublishEntity(entity);
				sendEntity.groupInfo = mGroupInfo;
				MessageController.sendTxtMessage(getActivity(),
						sendEntity, EMMessage.ChatType.GroupChat);
			} else if (mObject instanceof FaqPublishEntity) {
				FaqPublishEntity entity = (FaqPublishEntity) mObject;
				FAQEntity sendEntity = parseFaqPublishEntity(entity);
				sendEntity.groupInfo = mGroupInfo;
				MessageController.sendTxtMessage(getActivity(),
						sendEntity, EMMessage.ChatType.GroupChat);
			} else if (mObject instanceof FriendCirlePublishEntity) {
				FriendCirlePublishEntity entity = (FriendCirlePublishEntity) mObject;
				FriendCircleEntity sendEntity = parseFriendPublishEntity(entity);
				sendEntity.groupInfo = mGroupInfo;
				MessageController.sendTxtMessage(getActivity(),
						sendEntity, EMMessage.ChatType.GroupChat);
			} else if (mObject instanceof SecondHandPublishEntity) {
				SecondHandPublishEntity entity = (SecondHandPublishEntity) mObject;
				SecondHandEntity sendEntity = parseSecondHandPublishEntity(entity);
				sendEntity.groupInfo = mGroupInfo;
				MessageController.sendTxtMessage(getActivity(),
						sendEntity, EMMessage.ChatType.GroupChat);
			} else if (mObject instanceof GoodsServiceEntity) {
				GoodsServiceEntity sendEntity = (GoodsServiceEntity) mObject;
				sendEntity.toUserName = mSelectGroupIdFromHX;
				sendEntity.groupInfo = mGroupInfo;
				MessageController.sendTxtMessage(getActivity(),
						sendEntity, EMMessage.ChatType.GroupChat);
			}

			// Runs after whichever branch matched, then leaves the screen.
			ToastUtil.showNormalLongToast(mContext, "分享成功");
			popBackStack();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must contain listview1 and emptyView, which are looked up in onViewCreated.
		View v = inflater.inflate(R.layout.fragment_bbsteam, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGroupInfo = new GroupInfoEntity();
		mListView = (ListView) view.findViewById(R.id.listview1);
		TextView emptyView = (TextView) view.findViewById(R.id.emptyView);
		// Shows the empty text view until the group list loads with at least one group.
		mListView.setEmptyView(emptyView);
		mAdapter = new BBSShareTeamListAdapter(getActivity(), mListView);
		mGroupController = new GroupControllerByHX(getActivity());

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// The result comes back through onSuccess or onError(int, String) on this fragment.
		mGroupController.getGroupListFromHx(this);

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onError(int type, String msg) {

	}

	@Override
	public void onSuccess(final List<EMGroup> value) {

		// Reads value.size() before anything else, so this callback expects a non-null list.
		LogManager.i("分享列表页------" + value.size());
		// notifyDataSetChanged must run on the UI thread, so it is posted there. The data itself
		// is handed to the adapter on the UI thread as well.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mGroups = value;
				mAdapter.loadData(value);
				mAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Makes the list rebuild its rows on each click, before the chosen group is recorded.
		mAdapter.notifyDataSetInvalidated();
		if (mGroups != null) {
			// Uses position directly as an index into mGroups, because the adapter was loaded with
			// this same list.
			EMGroup emGroup = mGroups.get(position);
			mSelectGroupIdFromHX = emGroup.getGroupId();
		}
	}

	@Override
	public void onJsonArray(int skip, JSONArray array) {
		// A null or empty reply leaves mGroupInfo untouched and sends nothing.
		if (array == null || array.isEmpty()) {
			return;
		}
		// Only the first match is used. The request in sendReq filters by one group id.
		JSONObject jsonObject = array.getJSONObject(0);
		mGroupInfo.groupCategoryId = jsonObject.getString("groupCategoryId");
		mGroupInfo.groupIdHx = jsonObject.getString("groupid");
		mGroupInfo.groupIdServer = jsonObject.getString("objectId");
		mGroupInfo.groupname = jsonObject.getString("groupname");
		mGroupInfo.desc = jsonObject.getString("desc");
		mGroupInfo.maxusers = jsonObject.getString("maxusers");
		// 获取完所有信息之后再做分享
		switchType();

	}

	@Override
	public void onError() {

	}

	/**
	 * Sends the positional parameter array that FindGroupInfo expects. Only the group id and
	 * isInGroup "1" are filled, and the rest are empty strings. The reply goes to onJsonArray,
	 * which then triggers the actual share.
	 */
	private void sendReq() {

		String groupCategoryId = "";
		String createUserId = "";
		String groupName = "";// 团队空间名称
		String groupId = mSelectGroupIdFromHX;
		String distance = "";
		String skip = "";
		String size = "";
		String isInGroup = "1";
		String[] values = { groupCategoryId, createUserId, groupName, groupId,
				distance, skip, size, isInGroup };
		GroupService.FindGroupInfo(getActivity(), values, this);
	}

	/**
	 * 解析朋友圈信息
	 */
	public FriendCircleEntity parseFriendPublishEntity(
			FriendCirlePublishEntity mCommonEntity) {
		// Needs only the common post fields, so nothing is added after parseCommonEntity.
		FriendCircleEntity mBuilder = new FriendCircleEntity();
		parseCommonEntity(mCommonEntity, mBuilder);
		return mBuilder;
	}

	/**
	 * 解析问答信息
	 */
	public FAQEntity parseFaqPublishEntity(FaqPublishEntity mCommonEntity) {
		// After the common fields are copied, this also adds the filtered category names.
		FAQEntity mBuilder = new FAQEntity();
		parseCommonEntity(mCommonEntity, mBuilder);
		mBuilder.postTypes = parseCategory(mCommonEntity.getCategory());
		mBuilder.postContent = mCommonEntity.getContent();
		mBuilder.postImages = mCommonEntity.getAlbums();
		return mBuilder;
	}

	/**
	 * 活动信息
	 */
	public ActivityEntity parseActivityPublishEntity(
			ActivityPublishEntity mCommonEntity) {
		// Adds the start time, address, title and category names on top of the common fields.
		ActivityEntity mBuilder = new ActivityEntity();
		parseCommonEntity(mCommonEntity, mBuilder);
		mBuilder.activityTime = mCommonEntity.getStartTime();
		mBuilder.activityAddress = mCommonEntity.getAddress();
		mBuilder.postTitle = mCommonEntity.getTitle();
		mCommonEntity.getCategory();
		mBuilder.postTypes = parseCategory(mCommonEntity.getCategory());
		return mBuilder;
	}

	/**
	 * 解析2手信息
	 */
	public SecondHandEntity parseSecondHandPublishEntity(
			SecondHandPublishEntity mCommonEntity) {
		// Adds the price and category names on top of the common fields.
		SecondHandEntity mBuilder = new SecondHandEntity();
		parseCommonEntity(mCommonEntity, mBuilder);
		mBuilder.handPirce = mCommonEntity.getPrice();
		mBuilder.postTypes = parseCategory(mCommonEntity.getCategory());
		return mBuilder;
	}

	/**
	 * Returns the names of all categories whose id is not "-100", in their original order. For ids
	 * "-100", "7", "9" with names A, B, C, the result is [B, C]. A category with a null id would
	 * fail at equals.
	 */
	private List<String> parseCategory(List<CategoryEntity> categorys) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < categorys.size(); i++) {
			if (!categorys.get(i).getId().equals("-100")) {
				list.add(categorys.get(i).getName());
			}
		}
		return list;
	}

	/**
	 * Fills the fields that every shared post type carries. It copies the selected group id as the
	 * recipient, then builds a UserInfoEntity from the post's author, read through getUser().
	 */
	private void parseCommonEntity(BasePublishInfoEntity mCommonEntity,
			ShareCommonEntity2 mBuilder) {
		mBuilder.toUserName = mSelectGroupIdFromHX;
		mBuilder.postId = mCommonEntity.getObjectId();
		mBuilder.postTime = mCommonEntity.getCreatedAt();
		mBuilder.postContent = mCommonEntity.getContent();
		mBuilder.postImages = mCommonEntity.getAlbums();
		UserInfoEntity entity = new UserInfoEntity();
		entity.userAvatar = mCommonEntity.getUser().getIconUrl();
		entity.userId = mCommonEntity.getUser().getObjectId();
		entity.userNick = mCommonEntity.getUser().getUsername();
		entity.babyBirthday = mCommonEntity.getUser().getBabyBirthday();
		// String concatenation turns whatever getGender and getLevel return into text, so a
		// numeric 1 becomes "1".
		entity.babySex = "" + mCommonEntity.getUser().getGender();
		entity.userLevel = "" + mCommonEntity.getUser().getLevel();
		mBuilder.postUserInfo = entity;
	}
}
