/*
 * Lets a signed-in user change their password by sending the old and new values to the server.
 * onCreateView binds three edit fields, the back image and the save text view. Save's selected
 * state turns off only once all three fields hold text, and that check runs each time the
 * confirmation field changes. onClick validates the trimmed input in a fixed order and, if it
 * passes, posts "password" and "oldPassword". On success the host activity is told through
 * onMine(1) when it implements OnActFragmentListener, the login screen is opened and the whole
 * back stack is popped.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublicService;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.activity.listener.OnActFragmentListener;
import com.caltatia.view.base.BaseFragment;

import java.util.HashMap;

/**
 * ------------------------
 * 设置密码向服务器更新新密码Fragment
 *
 */
public class ModifyPassWord extends BaseFragment implements BaseFragment.OnCommonFinishClickListener {
    private TextView tvSave;
    private EditText setting_old_password;//旧密码
    private EditText setting_new_password;//新密码
    private EditText setting_confirm_password;//确认密码

    public ModifyPassWord() {
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.up_password);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_modification_password, container, false);
        setting_old_password = (EditText) contentView.findViewById(R.id.setting_old_password);
        setting_new_password = (EditText) contentView.findViewById(R.id.setting_new_password);
        setting_confirm_password = (EditText) contentView.findViewById(R.id.setting_confirm_password);
        ImageView back = (ImageView) contentView.findViewById(R.id.actionbar_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        tvSave = (TextView) contentView.findViewById(R.id.tv_pwd_save);
        tvSave.setOnClickListener(this);
        // Save starts selected while the fields are empty, but it is never made unclickable, so
        // onClick does its own validation on every tap.
        tvSave.setSelected(true);

        // Only the confirmation field is watched, so typing in the other two fields alone does not
        // refresh save's selected state.
        setting_confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // These are raw lengths, not trimmed ones, so a field holding only spaces still
                // counts as filled here.
                if (editable.length() > 0 && setting_old_password.getText().toString().length() > 0 && setting_new_password.getText().toString().length() > 0) {
                    tvSave.setSelected(false);
                } else {
                    tvSave.setSelected(true);
                }
            }
        });

        return contentView;
    }

    /**
     * 更新新密码向服务器提交
     */
    @Override
    public void onClick(View v) {
        String oldPwd = setting_old_password.getText().toString().trim();
        String newPwd = setting_new_password.getText().toString().trim();
        String resetPwd = setting_confirm_password.getText().toString().trim();
        // Checks run in order: an empty old password, then a new password of 6 to 12 characters,
        // then a matching confirmation. For example, a 5-character new password falls to the last
        // branch and a 13-character one to the "too long" branch.
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showNormalShortToast(this.getActivity(), "请输入密码");
        } else if (!TextUtils.isEmpty(newPwd) && newPwd.length() >= 6 && newPwd.length() <= 12) {
            // The confirmation must be non-empty and equal to the new password after both are
            // trimmed.
            if (!TextUtils.isEmpty(resetPwd) && newPwd.equals(resetPwd)) {
                super.showProgressDialog(getActivity());
                //更新的数据
                HashMap<String, String> keyMap = new HashMap<String, String>();
                keyMap.put("password", newPwd);//新密码
                keyMap.put("oldPassword", oldPwd);//旧密码
                PublicService.getInstance().doObjectRequest(keyMap, "http://api.app.example/AppService/api/user/updatePass", new JsonObjectListener() {

                    @Override
                    public void onObjError() {
                        dismissProgressDialog();
                        ToastUtil.showNormalShortToast(ModifyPassWord.this.getActivity(), "修改失败");
                    }

                    @Override
                    public void onJsonObject(JSONObject jsonObject) {
                        // The dialog is dismissed before the result is read, so it closes on both
                        // success and failure.
                        dismissProgressDialog();
                        //状态
                        if (jsonObject.getString("success").equals("1")) {
                            // The activity is type-checked, so a host that does not implement
                            // OnActFragmentListener skips onMine but still reaches the login
                            // screen.
                            FragmentActivity activity = getActivity();
                            if(activity instanceof OnActFragmentListener){
                                ((OnActFragmentListener)activity).onMine(1);
                            }
                            NewLoginActivity.actionToLogin(getActivity());
                            ModifyPassWord.this.popBackAllStack();
                        }else{
                            ToastUtil.showNormalShortToast(ModifyPassWord.this.getActivity(), "修改失败");
                        }
                    }
                });
            } else {
                ToastUtil.showNormalShortToast(this.getActivity(), "两次密码不一致");
            }

        } else if (newPwd.length() > 12) {
            ToastUtil.showNormalShortToast(this.getActivity(), "密码过长");
        } else {
            ToastUtil.showNormalShortToast(this.getActivity(), "请输入6-12位密码");
        }

    }
}
