/*
 * Collects free-text feedback and posts it to DO_FEED_BACK as the feedInfo field. The length is
 * capped by the inner MaxTextLengthFilter. The commit handler trims the text, rejects it when
 * empty and checks connectivity before sending. A success value of 1 shows a toast and pops the
 * screen. Any other value only shows a failure toast.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.NetworkUtil;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UseFeedbackFragment extends BaseFragment {
    private TextView actionbar_title;
    private EditText tv_user_feedback;
    private TextView user_feedback_commit;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userfeedback, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view, R.string.user_feedback);
        tv_user_feedback = (EditText) view.findViewById(R.id.tv_user_feedback);
        // Passes 501 because the constructor subtracts one, giving a real limit of 500 characters,
        // which matches the toast text.
        tv_user_feedback.setFilters(new InputFilter[]{new MaxTextLengthFilter(501)});
        user_feedback_commit = (TextView) view.findViewById(R.id.user_feedback_commit);
        user_feedback_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userStr = tv_user_feedback.getText().toString().trim();
                // The map is filled before the empty check, so an empty entry builds it and never
                // sends it.
                HashMap<String,String> map=new HashMap<String, String>();
                map.put("feedInfo",userStr);
                // The text is already trimmed, so input of only whitespace is treated as empty and
                // gets the prompt toast.
                if(!"".equals(userStr)){
                    if(NetworkUtil.isNetworkConnected(mContext)){
                        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.DO_FEED_BACK, map, new JsonObjectListener() {
                            @Override
                            public void onJsonObject(JSONObject obj) {
                                LogManager.i(obj.toJSONString());
                                int success = obj.getIntValue("success");
                                if(success==1){
                                    ToastUtil.showNormalLongToast("用户反馈提交成功");
                                    popBackStack();
                                }else{
                                    ToastUtil.showNormalLongToast("用户反馈提交失败");
                                }
                            }

                            @Override
                            public void onObjError() {

                            }
                        });
                    }else{
                        ToastUtil.showNormalShortToast("网络不可用，请检查网络连接");
                    }
                }else{
                    ToastUtil.showNormalShortToast("请输入意见反馈");
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("意见反馈");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("意见反馈");
    }


    class MaxTextLengthFilter implements InputFilter{
        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            // Stores the largest number of characters the field may hold.
            mMaxLength = max -1;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left after removing the span being replaced. For example, with 498
            // characters present, nothing selected and 5 characters pasted, keep = 500 - 498 = 2,
            // which is less than 5, so the toast shows.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            if (keep < end - start) {
                ToastUtil.showNormalShortToast("长度不可超过500字");
            }
            // Returns "" to reject the input when there is no room, and null to accept it
            // unchanged when it fits. Otherwise it returns only the first keep characters; in the
            // paste example, that is 2 of the 5.
            return keep <= 0 ? "" : keep >= end - start ? null : source.subSequence(start, start + keep);
        }
    }

}
