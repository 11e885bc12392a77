/*
 * Sends feedback text typed by the user through MineService.setOption, triggered by the action-bar
 * finish button. The text is trimmed and sent with the user id only when it is non-empty. A
 * progress dialog is shown until onOption reports the result.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.moudle.listener.OptionListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.InputUtil;
import com.caltatia.utility.ToastUtil;

public class ExpCommentFragment extends BaseFragment implements OptionListener {
    private EditText exp_comment;

    @Override
    public void onCreateActionBar(BaseFragment source) {
        setCommonActionBar(R.string.send_comment).setCommonFinish(R.string.photo_desc_save)
                .setCommonFinishClick(new OnCommonFinishClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSendFeedback();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exp_comment, container, false);
        exp_comment = (EditText) view.findViewById(R.id.exp_comment);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard reappears whenever the screen comes back to the
        // front.
        InputUtil.showSoftInput(getActivity(), exp_comment);
    }

    private void onSendFeedback() {
        String content = exp_comment.getText().toString().trim();
        // Whitespace-only input is dropped without a message.
        if (!TextUtils.isEmpty(content)) {
            super.showProgressDialog(getActivity());
            MineService.getInstance().setOption(content, BabyUserManager.getUserID(getActivity()), this);
        }
    }

    @Override
    public void onOption(boolean isSuccess) {
        super.dismissProgressDialog(200L);
        // Success hides the keyboard and pops after 1,000 ms; failure keeps the text so it can be
        // sent again.
        if (isSuccess) {
            ToastUtil.showNormalShortToast(getActivity(), "您的意见已提交, 我们会尽快处理!");
            InputUtil.hideSoftInput(getActivity(), exp_comment);
            popBackStack(1000L);
        } else {
            ToastUtil.showNormalShortToast(getActivity(), "意见反馈失败!");
        }
    }
}
