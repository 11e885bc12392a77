/*
 * Submits the text the user enters as an application, triggered by the action-bar finish button.
 * onSendFeedback trims the text and, if anything remains, shows a progress dialog and passes the
 * text with the user id to MineService.addDaren. onOption then closes the dialog and reports the
 * outcome.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.moudle.listener.OptionListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.InputUtil;
import com.caltatia.utility.ToastUtil;

public class DarenFragment extends BaseFragment implements OptionListener {
    private EditText etFeedBack;

    @Override
    public void onCreateActionBar(BaseFragment source) {
        setCommonActionBar(R.string.add_daren).setCommonFinish(R.string.tijiao)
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
        View view = inflater.inflate(R.layout.fragment_daren, container, false);
        etFeedBack = (EditText) view.findViewById(R.id.etfeedback);
        TextView tv = (TextView) view.findViewById(R.id.daren_text);
        // The explanatory text is a string resource containing HTML markup, rendered through
        // Html.fromHtml.
        tv.setText(Html.fromHtml(getResources().getString(R.string.daren_text)));
        return view;
    }

    private void onSendFeedback() {
        String content = etFeedBack.getText().toString().trim();
        // Blank or whitespace-only input does nothing and shows no message.
        if (!TextUtils.isEmpty(content)) {
            super.showProgressDialog(getActivity());
            MineService.getInstance().addDaren(content, BabyUserManager.getUserID(getActivity()), this);
        }
    }

    @Override
    public void onOption(boolean isSuccess) {
        super.dismissProgressDialog(200L);
        // On success the keyboard is hidden and the screen pops after 1,000 ms, leaving time for
        // the toast to be seen. On failure the text stays for another try.
        if (isSuccess) {
            ToastUtil.showNormalShortToast(getActivity(), "您的申请已提交, 我们会尽快处理!");
            InputUtil.hideSoftInput(getActivity(), etFeedBack);
            popBackStack(1000L);
        } else {
            ToastUtil.showNormalShortToast(getActivity(), "提交申请失败!");
        }
    }
}
