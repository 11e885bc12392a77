/*
 * Builds a group-creation screen where the user enters a name and description, picks a category
 * from a drawer, picks a map location and may choose friends to invite. When the view is created
 * it requests the categories, and the response tagged 151 fills the name list and name-to-JSON map
 * the drawer reads. The action bar's finish button checks all four inputs, then posts the create
 * request. The response tagged 150 leaves this screen, opens the group list and sends an invite
 * command message to each selected friend, using the group id and name from that response.
 * Callbacks from the drawer, the location picker and the invite screen store their results in
 * fields that checkValue and sendReq read later.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.PoiItem;
import com.caltatia.column.GroupResponseColumnName;
import com.caltatia.config.GroupsConfigConstant;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.GroupService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.KeyboardUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.customview.CommonDrawer;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.message.cmd.CMDMessage;
import com.caltatia.view.fragment.bbs.message.cmd.InviteUserEntity;
import com.caltatia.view.fragment.publish.AMapAddressPoiFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群创建
 * 
 */
public class BBSGroupCreate extends BBSBaseFragment  implements View.OnClickListener ,CaltaTiaListener,GroupsConfigConstant,JsonObjectListener,JsonArrayListener,GroupResponseColumnName{
	private EditText mEtGroupName;
	private EditText mEtGroupSimpleInfo;
	private Button mBtnGroupLocation;
	private Button mBtnGroupCategory;
	private TextView mTvGroupCategory;
	private CommonDrawer.Builder mCommonDrawerbuilder;
	private List<String> mCategoryNameList;// 群类别名称集合
	/**
	 * Keyed by category name, so two categories with the same name leave only the later JSON
	 * object here, while the name list keeps both entries.
	 */
	private Map<String, JSONObject> map;
	private String mCategoryid;//群类型id
	private TextView mInvite;
	/**
	 * Replaced on every callback from the invite screen; it stays null if that screen never
	 * reports a selection, and then no invites are sent.
	 */
	private Set<String> mSelectUsersSet;
	/**
	 * Set only by the location picker callback; checkValue refuses to submit while it is null.
	 */
	private PoiItem poiItem;
	private String mGroupName;
	private String mGroupDesc;

	@Override
	public void onCreateActionBar(BaseFragment fm) {
		setCommonActionBar(R.string.title_group_create);
		setCommonFinish("创建");
		setCommonFinishClick(new BaseFragment.OnCommonFinishClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The progress dialog is shown only after validation passes. It is dismissed
					// in onJsonObject or onObjError on the create response.
					if(checkValue()){
						showProgressDialog(mContext);
						sendReq();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public static BBSGroupCreate newInstance(){
		
		return new BBSGroupCreate();
	}
	/**
	 * Reads both text fields into mGroupName and mGroupDesc, which sendReq then sends. It checks
	 * name, description, category and location in that order and shows a toast only for the first
	 * missing one.
	 */
	private boolean checkValue() {
		mGroupName = mEtGroupName.getEditableText().toString();
		mGroupDesc = mEtGroupSimpleInfo.getEditableText().toString();
		if(TextUtils.isEmpty(mGroupName)){
			ToastUtil.showNormalLongToast(mContext, "请输入群组名称");
			return false;
		}
		if(TextUtils.isEmpty(mGroupDesc)){
			ToastUtil.showNormalLongToast(mContext, "请输入群组简介");
			return false;
		}
		if(TextUtils.isEmpty(mCategoryid)){
			ToastUtil.showNormalLongToast(mContext, "请选择群类别");
			return false;
		}
		if(poiItem==null){
			ToastUtil.showNormalLongToast(mContext, "请选择群位置");
			return false;
		}
		
		return true;
	}
	/**
	 * Relies on checkValue having passed, because it uses poiItem and the stored name and
	 * description without checking them again.
	 */
	private void sendReq(){
		String gaodeAddress = poiItem.getTitle();
		String gaodePoi = poiItem.getPoiId();
		double lng = poiItem.getLatLonPoint().getLongitude();
		double lat = poiItem.getLatLonPoint().getLatitude();
		String groupname = mGroupName;
		String desc =mGroupDesc;
		String owner = BabyUserManager.getUserID(getActivity());  //创建者
		String groupCategoryId= mCategoryid;
		String groupIcon = BabyUserManager.getUser(mContext).getIconUrl();
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("groupname", groupname);
		parasMap.put("userId", BabyUserManager.getUserID(getActivity()));
		parasMap.put("desc",desc);
		parasMap.put("approval",false);
		parasMap.put("allowinvites",false);
		parasMap.put("membersonly",true);
		parasMap.put("public",true);
		// A user at level 0 gets "30" and any other level gets "60". The value is sent as a
		// string, while lng and lat are sent as doubles.
		String maxusers;
		BabyUser user = BabyUserManager.getUser(mContext);
		int level = user.getLevel();
		if(level==0){
			maxusers = "30";
		}else{
			maxusers = "60";
		}
		parasMap.put("maxusers",maxusers);
		parasMap.put("owner", owner);
		parasMap.put("groupCategoryId", groupCategoryId);
		parasMap.put("groupIcon", groupIcon);
		parasMap.put("gaodeAddress", gaodeAddress);
		parasMap.put("gaodePoi", gaodePoi);
		parasMap.put("lng", lng);
		parasMap.put("lat", lat);
		// This fragment receives the outcome through onJsonObject or onObjError.
		GroupService.createGroup(parasMap, this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root attributes are not applied against the
		// container.
		View v = inflater.inflate(R.layout.fragment_bbs_group_create, null);
		
		
		return v ;
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		initView(v);
		mCommonDrawerbuilder = new CommonDrawer.Builder();
		// Registers this fragment as the click handler for the location, category and invite views
		// that onClick dispatches on.
		findListeners(this, this.mBtnGroupLocation, mBtnGroupCategory,this.mInvite);
		//获取群的类别
		GroupService.getGroupCategory(getActivity(), this);
	}
	
	private void initView(View view){
		mEtGroupName = (EditText) view.findViewById(R.id.group_name);
		mEtGroupSimpleInfo = (EditText) view.findViewById(R.id.group_simple_info);
		mBtnGroupLocation = (Button) view.findViewById(R.id.group_location);
		mBtnGroupCategory = (Button) view.findViewById(R.id.group_category);
		mTvGroupCategory = (TextView) view.findViewById(R.id.group_category_tv);
		mInvite = (TextView) view.findViewById(R.id.invite);
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite:
			// The selection comes back through the listener, so it is only available after the
			// invite screen reports it.
			BBSInviteFriendsFragment inviteFriendsFragment= BBSInviteFriendsFragment.newInstance("", "");
			
			inviteFriendsFragment.setListener(new BBSInviteFriendsFragment.OnInviteFriendsListener(){

				@Override
				public void onGetSelectUser(Set<String> selectUsers) {
					mSelectUsersSet = selectUsers;
					
				}
			
			});
			addToBackStack(inviteFriendsFragment);
			break;
		case R.id.group_category:
			KeyboardUtil.hideKeyBoard(getActivity());
			// The drawer shows mCategoryNameList. The chosen text is then looked up in map, which
			// is why both are built together in contruCategorBean.
			mCommonDrawerbuilder.createSingleRowDrawer(getActivity(),new CommonDrawer.OnListItemClickListener() {
				
				@Override
				public void onItemClick(String text, int position) {
					// 获得选中的text在map表中，对应的json数据
					JSONObject jsonObject = map.get(text);
					// 获得群类型的id
					mCategoryid = jsonObject.getString("objectId");
					mTvGroupCategory.getText().toString();
					// Shows the chosen name with a leading "#", so picking "Parents" shows
					// "#Parents".
					mTvGroupCategory.setText("#"+text);
					mTvGroupCategory.setVisibility(View.VISIBLE);
				}

			}, mCategoryNameList);
			mCommonDrawerbuilder.show(v); 
			break;
		case R.id.group_location:
			// The picker's callback stores the chosen POI, from which sendReq later takes the
			// title, POI id, longitude and latitude.
			addToBackStack(AMapAddressPoiFragment.actionToAmapPoi(new AMapAddressPoiFragment.OnItemClick() {
						@Override
						public void onClick(PoiItem address) {
							poiItem= address;
						}
					}));
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public void onJsonArray(int skip, JSONArray jsonObjects) {
		switch (skip) {
		// Only the category response is handled here; other tags are ignored.
		case 151:
			contruCategorBean(jsonObjects);
			
			break;
			

		default:
			break;
		}
	
	}
	
	class CategoryBean{
		String categoryName;// 群类别名称
		String categoryId;//群类别id
	}
	@Override
	public void onJsonObject(int skip, JSONObject resobJect) {
		switch (skip) {
		// Dismisses the dialog shown by the finish button before leaving this screen.
		case 150:
			dismissProgressDialog();
			ToastUtil.showNormalLongToast(mContext, "群创建成功!");
			popBackStack();
			// 跳转到我的群列表
			addToBackStack(BBSGroupsListFragment.newInstance());
			//发送邀请好友信息
			if(mSelectUsersSet!=null){
				
				// Sends one invite command message per selected user id; the create request itself
				// carries no member list.
				for (String userId : mSelectUsersSet) {
					sendInviteReq(resobJect, userId);
				}
			}
			
			break;

		default:
			break;
		}
	
	}
	/**
	 * Builds the invite from the current user's id, name and avatar plus the target user id. The
	 * group id and name come from the create response, not from the local fields.
	 */
	private void sendInviteReq(JSONObject resobJect,String userId) {
		InviteUserEntity entity = new InviteUserEntity();
		BabyUser user = BabyUserManager.getUser(mContext);
		entity.toUserId = userId;
		entity.fromUserId = user.getObjectId();
		entity.fromUserNick = user.getUsername();
		entity.fromUserAvatar = user.getIconUrl();
		entity.groupid = resobJect.getString("groupid");
		entity.reason = "";
		entity.groupName = resobJect.getString("groupname");
		CMDMessage.sendInviteMemberCmdMessage(entity);
		
	}
	@Override
	public void onError() {
	
	}

	/**
	 * 构建类别对象数组
	 */
	private void contruCategorBean(JSONArray jsonArr) {
		mCategoryNameList = new ArrayList<String>();//群类别名称集合
		map = new HashMap<String, JSONObject>();
		for (int i = 0; i < jsonArr.size(); i++) {
			JSONObject jsonObject = (JSONObject) jsonArr.get(i);
			String categoryName = jsonObject.getString("categoryName");
			mCategoryNameList.add(categoryName);
			map.put(categoryName, jsonObject);
		}
		
	}
	@Override
	public void onObjError() {
		dismissProgressDialog();
		ToastUtil.showNormalLongToast(mContext, "请求失败，请稍后重试");
	}





}
