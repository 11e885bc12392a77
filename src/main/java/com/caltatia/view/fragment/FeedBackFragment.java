/*
 * Collects free-text feedback and posts it to the server as a single "content" field. onCreateView
 * wires the back image and the submit text view to onClick, and attaches MyWatcher, which makes
 * submit clickable only while the trimmed text is non-blank. Tapping submit runs onSendFeedback,
 * which shows a progress dialog and sends the request. Both the error callback and the JSON
 * callback end in onOption, which dismisses the dialog and then either toasts success, hides the
 * keyboard and leaves, or toasts failure.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.caltatia.utility.InputUtil;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.base.BaseFragment;

import java.util.HashMap;

/**
 * ------------------------
 * 意见反馈Fragment
 *
 */
public class FeedBackFragment extends BaseFragment implements View.OnClickListener {
    private EditText etFeedBack;
    private MyWatcher mWatcher;
    private TextView tvCommit;

    public FeedBackFragment() {
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {

    }

    @Override
    public void onActionBarCreated(View actionBar) {
        super.onActionBarCreated(actionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_feedback, container, false);

        etFeedBack = (EditText) contentView.findViewById(R.id.etfeedback);
        tvCommit = (TextView) contentView.findViewById(R.id.tv_save_advice);//提交回复
        ImageView imgBack = (ImageView) contentView.findViewById(R.id.actionbar_back);//返回
        imgBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        // Submit starts selected and unclickable because the editor is empty. setClickable(false)
        // has to come after setOnClickListener, since setting a listener makes a view clickable
        // again.
        tvCommit.setSelected(true);
        tvCommit.setClickable(false);

        etFeedBack.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);// 设置为多行文本显示模式
        etFeedBack.setGravity(Gravity.TOP);// 设置文本从上往下显示
        etFeedBack.setSingleLine(false);// 设置是否为单行显示
        etFeedBack.setHorizontallyScrolling(false);// 设置是否为横滚动

        // The watcher is kept in a field so that onDestroy can remove the same instance.
        mWatcher = new MyWatcher();
        etFeedBack.addTextChangedListener(mWatcher);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watcher registered in onCreateView so it no longer updates tvCommit.
        etFeedBack.removeTextChangedListener(mWatcher);
    }

    /**
     * 提交反馈意见
     */
    private void onSendFeedback() {
        // The text is trimmed, so input made only of spaces counts as empty and gets the prompt
        // toast instead of a request.
        String feedbackStr = etFeedBack.getText().toString().trim();
        if (!TextUtils.isEmpty(feedbackStr)) {
            super.showProgressDialog(getActivity());
            HashMap<String, String> keyMap = new HashMap<String, String>();
            keyMap.put("content", feedbackStr);
            LogManager.i("反馈地址----http://api.app.example/AppService/api/user/addFeedback");
            PublicService.getInstance().doObjectRequest(keyMap, "http://api.app.example/AppService/api/user/addFeedback", new JsonObjectListener() {

                @Override
                public void onObjError() {
                    onOption(false);
                }

                @Override
                public void onJsonObject(JSONObject jsonObject) {
                    // Only a "success" string equal to "1" counts as sent; any other value, such
                    // as "0", goes to the failure toast.
                    if (jsonObject.getString("success").equals("1")) {
                        onOption(true);
                    } else {
                        onOption(false);
                    }
                }
            });
        } else {
            ToastUtil.showNormalShortToast(getActivity(), "请输入您的意见！");
        }
    }

    /**
     * Shared end of both request callbacks. The dialog is dismissed with a 200L argument either
     * way, then isSend picks the success path (toast, keyboard hidden, back stack popped with a
     * 1000L argument) or the failure toast.
     */
    private void onOption(boolean isSend) {
        super.dismissProgressDialog(200L);
        if (isSend) {
            ToastUtil.showNormalShortToast(getActivity(), "您的意见已提交, 我们会尽快处理!");
            InputUtil.hideSoftInput(getActivity(), etFeedBack);//隐藏键盘
            popBackStack(1000L);
        } else {
            ToastUtil.showNormalShortToast(getActivity(), "意见反馈失败!");
        }
    }

    @Override
    public void onClick(View view) {
        // The back image leaves at once; the submit view validates and sends.
        switch (view.getId()) {
            case R.id.actionbar_back:
                this.popBackStack();
                break;
            case R.id.tv_save_advice:
                this.onSendFeedback();
                break;
        }
    }
    private class MyWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable content) {
            // Example: "  " trims to length 0, so submit stays selected and unclickable, while "a"
            // makes it unselected and clickable.
            if (content.toString().trim().length() > 0) {
                tvCommit.setSelected(false);
                tvCommit.setClickable(true);
            } else {
                tvCommit.setSelected(true);
                tvCommit.setClickable(false);
            }
        }
    }
}
