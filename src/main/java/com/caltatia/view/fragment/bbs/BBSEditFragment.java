/*
 * Lets the user edit one property of a group, either its name or its description, and save it to
 * the server. The title passed to newInstance labels the action bar and also picks the property,
 * by comparison with the title_group_name and title_group_desc string resources. onCreateActionBar
 * reads the arguments and onViewCreated uses mTitle and the entity, so onCreateActionBar must run
 * first. Tapping save sends the group's fields through GroupService, and the reply arrives in
 * onObjError or onJsonObject.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.GroupService;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.communication.GroupInfoEntity;

public class BBSEditFragment extends BBSBaseFragment implements
		JsonObjectListener ,CaltaTiaListener{

	private static String KEY_TITLE = "KEY_TITLE";
	private static String KEY_GROUP_INFO="KEY_GROUP_INFO";
	private static String KEY_GROUPID = "KEY_GROUPID";
	private static String KEY_GROUPVALUE = "KEY_GROUPVALUE";
	private GroupInfoEntity mGroupInfoEntity;
	private EditText mEdit;
	private String mTitle;

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		mGroupInfoEntity = (GroupInfoEntity) getArguments().getSerializable(
				KEY_GROUP_INFO);
	mTitle = getArguments().getString(KEY_TITLE);
		
		setCommonActionBar(mTitle);
		setCommonFinish("保存");
		setCommonFinishClick(new OnCommonFinishClickListener() {

			@Override
			public void onClick(View v) {
				mEdit.getEditableText().toString().trim();
				sendReqByGroupUpdate();
			}
		});

	}

	/**
	 * The title is stored as given. It must equal one of the two title resources for the box to be
	 * prefilled and for the edited text to replace the matching field.
	 */
	public static BBSEditFragment newInstance(String title,
			GroupInfoEntity groupInfoEntity) {
		BBSEditFragment fragment = new BBSEditFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TITLE, title);
		bundle.putSerializable(KEY_GROUP_INFO, groupInfoEntity);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bbs_edit, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mEdit = (EditText) view.findViewById(R.id.edit);
	// If the title matches neither resource, the box stays empty.
	if(mTitle.equals(getResources().getString(R.string.title_group_name))){
	mEdit.setText(mGroupInfoEntity.groupname);
	}else if(mTitle.equals(getResources().getString(R.string.title_group_desc))){
	mEdit.setText(mGroupInfoEntity.desc);
	}

	}

	private void sendReqByGroupUpdate() {

		String newValue = mEdit.getText().toString();
	String groupId=mGroupInfoEntity.groupIdServer;
	String groupname,desc,groupCategoryId,maxusers;
	
	// The update always carries five values in the order groupId, name, description, category, max
	// users, and only the one picked by the title takes the edited text. With the name title,
	// groupname becomes the typed text while desc, groupCategoryId and maxusers are copied from
	// the current entity.
	if(mTitle.equals(getResources().getString(R.string.title_group_name))){
	groupname=newValue;
	}else{
	groupname=mGroupInfoEntity.groupname;
	}
	
	if(mTitle.equals(getResources().getString(R.string.title_group_desc))){
	desc=newValue;
	}else{
	desc=mGroupInfoEntity.desc;
	}
	
	
	groupCategoryId=mGroupInfoEntity.groupCategoryId;
	maxusers=mGroupInfoEntity.maxusers;
	String[] values = new String[] {groupId, groupname,desc,groupCategoryId,maxusers };
		GroupService.updateGroupInfo(values, this);

	}

	@Override
	public void onObjError() {
		ToastUtil.showNormalLongToast(getActivity(), "修改失败");
	}

	@Override
	public void onJsonObject(int skip, JSONObject object) {

		// Only result code 153 is handled. It shows the success toast and pops the whole back
		// stack, and any other code is ignored.
		switch (skip) {
		case 153:
			ToastUtil.showNormalLongToast(getActivity(), "修改成功");
			popBackAllStack();

			break;
		default:
			break;
		}

	}
}
