/*
 * Lets the user change their password. initView inflates the layout, and initData finds the
 * fields, caps both new-password fields with a length filter and attaches a watcher that strips
 * every character that is not a letter or digit. A tap on the commit view runs the checks in a
 * fixed order and calls commitPwdChange only when all of them pass. commitPwdChange posts the
 * request only if a network is connected, and a success closes the screen. onResume and onPause
 * open and close one analytics page record under the same name.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.MaxTextLengthFilter;
import cn.belvadex.qinzi.utils.NetworkUtil;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ChangePwdFragment extends BaseFragment {

    private TextView change_pwd_commit;
    private EditText old_pwd,new_pwd,new_pwd_again;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pwd,container,false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view,R.string.change_pwd_title);

        change_pwd_commit = (TextView) view.findViewById(R.id.change_pwd_commit);
        old_pwd = (EditText) view.findViewById(R.id.old_pwd);
        new_pwd = (EditText) view.findViewById(R.id.new_pwd);
        // The filter allows 21 characters, but the click handler still rejects any new password
        // longer than 20.
        new_pwd.setFilters(new InputFilter[]{new MaxTextLengthFilter(21)});
        new_pwd.addTextChangedListener(new NewTextWatcher(new_pwd));

        new_pwd_again = (EditText) view.findViewById(R.id.new_pwd_again);
        new_pwd_again.setFilters(new InputFilter[]{new MaxTextLengthFilter(21)});
        new_pwd_again.addTextChangedListener(new NewTextWatcher(new_pwd_again));

        change_pwd_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming drops leading and trailing spaces from the old password. That field has
                // no watcher, so spaces are stripped from it only here.
                String tv_oldPwd = old_pwd.getText().toString().trim();
                String tv_newPwd = new_pwd.getText().toString().trim();
                String tv_newPwdAgain = new_pwd_again.getText().toString().trim();
                // Only the first failing check shows its toast. For example, an old password "abc"
                // with a new password "12345" stops at the length check, because 5 is less than 6.
                if (TextUtils.isEmpty(tv_oldPwd)) {
                    ToastUtil.showNormalShortToast("请输入旧密码");
                }else if (TextUtils.isEmpty(tv_newPwd)){
                    ToastUtil.showNormalShortToast("新密码不能为空");
                }else if (tv_newPwd.length()<6 || tv_newPwd.length()>20){
                    ToastUtil.showNormalShortToast("必须是6-20位的数字或字母");
                }else if (!tv_newPwd.equals(tv_newPwdAgain)){
                    ToastUtil.showNormalShortToast("两次密码不一致");
                }else {
                    commitPwdChange(tv_oldPwd, tv_newPwd, tv_newPwdAgain);
                }
            }
        });
    }

    /**
     * 去除数字和字母以外的所有字符
     */
    public static String stringFilter(String str) throws PatternSyntaxException {

        // For example, "ab-1 2" becomes "ab12", because the hyphen and the space are removed.
        String regEx = "[^a-zA-Z0-9]";// 清除掉除数字和字母以外的所有字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    class NewTextWatcher implements TextWatcher {
        private EditText editText;

        public NewTextWatcher(EditText editText) {
            super();
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is read from the EditText, not from s. When setText runs, it fires this
            // method again, and that second pass finds nothing to strip, so the loop ends.
            String editable = editText.getText().toString();
            String str = stringFilter(editable.toString());
            if (!editable.equals(str)) {
                editText.setText(str);
                // setText moves the cursor, so it is put back at the end of the cleaned text.
                editText.setSelection(str.length());
                //设置新的光标所在位置
                ToastUtil.showNormalShortToast("必须是6-20位的数字或字母");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void commitPwdChange(String tv_oldPwd, String tv_newPwd, String tv_newPwdAgain) {
        HashMap<String, String> params = new HashMap<>();
        // The new password is sent twice, once as newPass and once as renewPass. Both copies
        // passed the equality check in the click handler.
        params.put("oldPass", tv_oldPwd);
        params.put("newPass", tv_newPwd);
        params.put("renewPass", tv_newPwdAgain);
        // With no connection, the only result is a toast and no request is sent.
        if (NetworkUtil.isNetworkConnected(mContext)){
            PublicService.getInstance().postJsonObjectRequest(ConfigUrls.CHANGE_PWD, params, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                    //修改成功
                    obj.getInteger("success");
                    ToastUtil.showNormalLongToast("修改密码成功");
                    // The screen closes only after a success response.
                    popBackStack();
                }

                @Override
                public void onObjError() {
                    // Every error callback shows the same wrong-password message.
                    ToastUtil.showNormalLongToast("密码错误，请再核对一次");
                }
            });
        }else {
            ToastUtil.showNormalShortToast("网络不可用，请检查网络连接");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This string must match the one passed to onPageEnd so that the start and end calls pair
        // up.
        MobclickAgent.onPageStart("修改密码");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改密码");
    }
}
