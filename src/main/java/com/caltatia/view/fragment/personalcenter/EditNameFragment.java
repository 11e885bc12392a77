/*
 * Lets the user change their nickname and saves it to the server. The field is prefilled from
 * UserManager. The save button rejects an empty name, then posts the name to the update endpoint.
 * When "success" is "1", the name is written back into the local user record, a broadcast
 * announces the change and the screen closes; other replies and errors show a retry toast. Page
 * visits are reported to the analytics library in onResume and onPause.
 */
package com.caltatia.view.fragment.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublicService;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.UserManager;
import com.caltatia.view.base.BaseActicity;
import com.caltatia.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EditNameFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Takes no arguments; the current name comes from UserManager when the view is built.
     */
    public static EditNameFragment newInstance() {
        EditNameFragment fragment = new EditNameFragment();
        return fragment;
    }

    private EditText mEtName;
    private TextView mTvSave;
    @Override
    public void onCreateActionBar(BaseFragment originalFragment) {

    }
    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        // The custom view is read from the activity's support action bar, so the host must be a
        // BaseActicity or the cast fails.
        setCustomActionBar(R.layout.actionbar_edit);
        View v = ((BaseActicity) getActivity()).getSupportActionBar().getCustomView();
        ((ImageView)v.findViewById(R.id.actionbar_back)).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.tv_title)).setText("修改昵称");
        TextView save = (TextView) v.findViewById(R.id.tv_save);
        // Hides the save button in the action bar; saving goes through tv_name_save in the layout
        // body.
        save.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_name_edit, null);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtName = (EditText) view.findViewById(R.id.et_edit_name);
        // Prefills the stored username so the user edits the current name rather than typing it
        // fresh.
        mEtName.setText(UserManager.getUserObj().getString("username"));
        mTvSave = (TextView) view.findViewById(R.id.tv_name_save);
        mTvSave.setOnClickListener(this);
        // Save starts unselected because the field is prefilled; the watcher selects it only while
        // the field is empty.
        mTvSave.setSelected(false);
        ((ImageView)view.findViewById(R.id.actionbar_back)).setOnClickListener(this);
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0) {
                    mTvSave.setSelected(false);
                } else {
                    mTvSave.setSelected(true);
                }

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // 友盟页面进入
        MobclickAgent.onPageStart("设置昵称界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟页面离开
        MobclickAgent.onPageEnd("设置昵称界面");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.actionbar_back:
                popBackStack();
                break;
            case R.id.tv_name_save:
                // An empty name is rejected here before any request; a name of only spaces passes
                // this check.
                if (mEtName.getText().toString().equals("")) {
                    Toast.makeText(getActivity(),"请输入昵称！",Toast.LENGTH_SHORT).show();
                    return;
                }
                String nickName = "" + mEtName.getText().toString();
                saveUserName(nickName);
                break;
        }
    }
    //保存用户的昵称
    private void saveUserName(final String nickName){
        LogManager.i("保存用户昵称----http://appapi.example/AppService/api/app/user/updateInfo");
        HashMap<String, String> keyMap = new HashMap<String, String>();
        keyMap.put("username", nickName);
        PublicService.getInstance().doObjectRequest(
                keyMap,
                "http://appapi.example/AppService/api/app/user/updateInfo",
                new JsonObjectListener() {

                    @Override
                    public void onObjError() {
                        // The reply can arrive after the fragment has left its activity, so the
                        // toast is shown only while it is attached.
                        if (getActivity() != null) {
                            ToastUtil.showNormalShortToast(getActivity(), "修改个人信息，请重试！");
                        }
                    }

                    @Override
                    public void onJsonObject(JSONObject obj) {
                        @SuppressWarnings("unused")
                        String objectId = obj.getString("objectId");
                        // The server marks success with the string "1" in "success"; any other
                        // value shows the retry toast.
                        if (obj.getString("success").equals("1")) {
                            // The local record is updated before the attachment check, so the new
                            // name is kept even if the screen has already closed.
                            UserManager.setUserAtu("username", nickName);
                            if (getActivity() == null) {
                                return;
                            }
                            ToastUtil.showNormalShortToast(getActivity(), "昵称修改成功！");

                            // Broadcasts a fixed action so receivers registered for it elsewhere
                            // can show the new name, then leaves this screen.
                            Intent mIntent = new Intent("com.caltatia.qinzi.PERSONAL_EDIT_NAME");
                            getActivity().sendBroadcast(mIntent);
                            popBackStack();
                        } else if (getActivity() != null) {
                            ToastUtil.showNormalShortToast(getActivity(), "修改个人信息，请重试！");
                        }
                    }
                });
    }
}
