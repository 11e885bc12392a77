/*
 * Shows a group's members with the owner first, and lets the owner enter an edit mode to remove
 * checked members. The group ID and the caller's role come from the arguments bundle.
 * GroupControllerByHX loads the group, onGroup sends the owner and member ids as one comma list to
 * GroupService, and onJsonArray with request code 154 fills the list view. mMembers,
 * mGroupMembersArray and mTempArray stay in step: list row 0 is the owner and row n maps to index
 * n-1 in each. The action bar button switches mMode between normal and edit, and the bottom button
 * removes the checked members.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.column.GroupResponseColumnName;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.GroupService;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.bbs.adapter.BBSGroupMemberAdapter;
import com.caltatia.view.customview.BBSGroupMemberListView;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.business.GroupControllerByServer;
import com.easemob.chat.EMGroup;
import com.lib.pulltorefreshview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BBSGroupMemberFragment extends BBSBaseFragment implements
		PullToRefreshLayout.OnRefreshListener, View.OnClickListener, BaseFragment.OnCommonFinishClickListener,
		GroupControllerByHX.OnGroupInfoListener,JsonArrayListener,CaltaTiaListener,AdapterView.OnItemClickListener,GroupResponseColumnName {

	/**
	 * Bundle keys written by newInstance and read back in onCreateActionBar.
	 */
	private static String KEY_GROUPID="KEY_GROUPID";
	private static String KEY_STATU_IN_GROUP="KEY_STATU_IN_GROUP";
	private String mGroupIdByHx;
	private BBSGroupMemberListView mListView;
	private GroupControllerByHX mGroupControllerHx;
	/**
	 * Starts in normal mode; commonRightListener flips it, and initShowView and initCancelView
	 * apply each mode to the views.
	 */
	private BBSGroupMemberAdapter.Mode mMode=BBSGroupMemberAdapter.Mode.normal;
	private Button mBtn;
	private String mStatuInGroup;
	/**
	 * Member ids without the owner, in the order the group returned them; index i is list row i+1.
	 */
	private List<String> mMembers= new ArrayList<String>();
	private String mOwner;
	/**
	 * The array handed to the list view by setData, so removing an object from it removes that
	 * row.
	 */
	private JSONArray mGroupMembersArray=new JSONArray();
	/**
	 * Snapshot of the rows as last shown, used to turn checked positions into objects while
	 * mGroupMembersArray shrinks.
	 */
	private JSONArray mTempArray=new JSONArray();
	private List<String> mRemoveMembers= new ArrayList<String>();
	public static BBSGroupMemberFragment newInstance(String groupIdByHx,String statuInGroup) {
		BBSGroupMemberFragment fragment = new BBSGroupMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_GROUPID, groupIdByHx);
        bundle.putString(KEY_STATU_IN_GROUP, statuInGroup);
        fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.title_group_member);
		Bundle bundle = getArguments();
		mGroupIdByHx = bundle.getString(KEY_GROUPID);
		mStatuInGroup = bundle.getString(KEY_STATU_IN_GROUP);
		// Only a caller whose role is exactly ROLE_OWNER gets the manage button wired to onClick.
		if ("ROLE_OWNER".equals(mStatuInGroup)) {
			setCommonFinish("管理");
			setCommonFinishClick(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bbs_group_member, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Built before initView, which uses it to load the group.
		mGroupControllerHx=new GroupControllerByHX(getActivity());
		initView(view);
	}

	private void initView(View view) {
    	showProgressDialog(mContext);
		mListView = (BBSGroupMemberListView) view
				.findViewById(R.id.memberlistview);
		mBtn = (Button) view.findViewById(R.id.btn);

		findListeners(this, mBtn);
		
        //"若是群主管理员，右上角显示管理"
		initOwnerView();
		
		// Loads the group first; onGroup then requests member details, and the progress dialog
		// closes in onJsonArray or onError.
		mGroupControllerHx.getGroupFromHx(mGroupIdByHx, this);

		//设置监听器
		mListView.setOnItemClickListener(this);
		
	}


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	    ToastUtil.showNormalLongToast(getActivity(), "刷新");
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		ToastUtil.showNormalLongToast(getActivity(), "加载更多");
		   new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
               }
           }, 2000);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_finish:
			// A group holding only its owner leaves mMembers empty, so there is nothing to manage.
			if(mMembers.size()==0){
			 ToastUtil.showNormalLongToast(mContext, "没有可以管理的成员");
			}else{
			commonRightListener();
			}
			break;
		case R.id.btn:
			btnListener();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In edit mode a tap only redraws the list and never opens a profile.
		if(mMode==BBSGroupMemberAdapter.Mode.edit){
			//刷新，当前试图
			mListView.notifyDataSetChanged();
		}else{
		// Row 0 is the owner; any other row is offset by one, so row 3 opens mMembers.get(2).
		if(position==0){
		//群主
		GroupControllerByServer.intentPersonFragment(this, mOwner);
		}else{
			//普通用户
	 GroupControllerByServer.intentPersonFragment(this, mMembers.get(position-1));
		}
	} 
	}
	 
	//btn点击处理
	private void btnListener() {
		sendReqByRemoveMembers();
	
	
	}
	//右上角btn
	private void commonRightListener() {
		switch (mMode) {
		case normal:
			//点击->无变化
			//右上角，取消状态
			//btn，出现状态
			initShowView();
			break;

		case edit:
			//点击->无变化
			//右上角，管理状态
			//btn，隐藏状态
			initCancelView();
			break;
		default:
			break;
		}
	}
	/**
	 * The mode is set before invalidating so the rows are rebuilt in the new mode.
	 */
	private void notifyDataSetInvalidated(){
		mListView.setMode(mMode);
		mListView.notifyDataSetInvalidated();
	}
	@Override
	public void onGroup(EMGroup group) {
		// onJsonArray takes element 0 of the reply as the owner, so the owner id goes first: owner
		// a with members [a, b, c] gives "a,b,c".
		StringBuilder sb=new StringBuilder();
		mOwner=group.getOwner();
		LogManager.i("从环信查到的群主是--------"+mOwner.toString());
		sb.append(mOwner);
		mMembers.clear();
		mMembers.addAll(group.getMembers());
		//从环信查到的群成员,去除群主
		mMembers.remove(mOwner);
		LogManager.i("从环信查到的群成员是--------"+mMembers.toString());
		// The comma goes in only if a member follows; with no members the request holds just the
		// owner id.
		if(mMembers.size()>0){
			sb.append(",");
		}
		for(int i=0;i<mMembers.size();i++){
			String str = mMembers.get(i);
			sb.append(str);
			if(i!=mMembers.size()-1){  
				sb.append(",");
			}
		}
		
		LogManager.i("获取群成员信息的请求字段信息--------"+sb.toString());
		GroupService.getMemberInfoById(sb.toString(), this);
	}


	@Override
	public void onJsonArray(int requestSkip, JSONArray objectArray) {
		switch (requestSkip) {
		//获取群主,群成员信息
		case 154:
			dismissProgressDialog();
			//群主信息
			JSONObject owner=(JSONObject) objectArray.get(0);
			// The owner and the adapter are set only on the first reply; later replies only
			// replace the member data.
			if(mListView.getAdapter()==null){
			mListView.setOwner(owner);
			mListView.setAdapter();
			}
			// Dropping the owner here lines the array up with mMembers, so both use row minus one.
			objectArray.remove(0);
			LogManager.i("删除后的成员array"+objectArray.toJSONString());
			mListView.setMode(BBSGroupMemberAdapter.Mode.normal);
			mGroupMembersArray.clear();
			mTempArray.clear();
			mGroupMembersArray.addAll(objectArray);
			// mTempArray keeps the order of the rows shown, so checked positions still map to the
			// right objects while mGroupMembersArray shrinks.
			mTempArray.addAll(objectArray);
			mListView.setData(mGroupMembersArray);
			
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onError() {
		dismissProgressDialog();
	}

	//移除成员请求
	private void sendReqByRemoveMembers() {
		// Keys are checked row positions; the owner is row 0, so key k names mMembers.get(k-1).
		SparseBooleanArray checked = mListView.getCheckedPositions();
		mRemoveMembers.clear();
		for(int i=0;i<checked.size();i++){
			int id = checked.keyAt(i);
			LogManager.i("删除的position========="+id);
			mRemoveMembers.add(mMembers.get(id-1));
		}
		for(int i=0;i<mMembers.size();i++){
			LogManager.i("成员id========="+mMembers.get(i));
		}
		for(int i=0;i<mRemoveMembers.size();i++){
			LogManager.i("删除的成员id========="+mRemoveMembers.get(i));
		}
		if(mRemoveMembers.size()==0){
			ToastUtil.showNormalLongToast(getActivity(), "请选择要移除的成员");
		}else{
			// One removal call per member with a null listener, so their results are not seen
			// here; the local lists change at once.
			for(int i=0;i<mRemoveMembers.size();i++){
			mGroupControllerHx.removeMemberFromGroup(mGroupIdByHx, mRemoveMembers.get(i),null);
			}
			for(int i=0;i<checked.size();i++){
				int id = checked.keyAt(i);
				LogManager.i("removeMemberFromGroup中的"+id);
				LogManager.i("mTempArray的大小是--"+mTempArray.size());
				// The lookup goes through mTempArray because mGroupMembersArray shrinks inside
				// this loop: with rows 1 and 2 checked, after row 1 is removed, index 1 of
				// mGroupMembersArray holds row 3's object.
				JSONObject jo = (JSONObject) mTempArray.get(id-1);
				mGroupMembersArray.remove(jo);
			}
			mMembers.removeAll(mRemoveMembers);
			// Snapshot taken again so later checked positions match the rows left.
			mTempArray.clear();
			mTempArray.addAll(mGroupMembersArray);
			mListView.clearSelect();
			mListView.notifyDataSetChanged();
			initCancelView();
		}
	}
	//若是群主管理员，右上角显示管理
	private void initOwnerView(){
		if(mStatuInGroup.equals("ROLE_OWNER")){
			//若是群主，显示管理
			setCommonFinish("管理");
		}else{
			//普通用户，不显示
			setCommonFinish("");
		}
		// The remove button stays hidden until edit mode.
		mBtn.setVisibility(View.GONE);
	}
	//"管理"
	private void initCancelView(){
		// Back to normal mode: label returns to the manage text and the remove button hides.
		mMode=BBSGroupMemberAdapter.Mode.normal;
		notifyDataSetInvalidated();
		setCommonFinish("管理");
		mBtn.setVisibility(View.GONE);
		setCommonFinishClick(this);
	}
	//"取消"
	private void initShowView(){
		// Edit mode: label becomes the cancel text and the remove button shows.
		mMode=BBSGroupMemberAdapter.Mode.edit;
		notifyDataSetInvalidated();
		setCommonFinish("取消");
		setCommonFinishClick(this);
		mBtn.setVisibility(View.VISIBLE);
	}

}
