/*
 * Lets the user edit a nickname and submit it to the server. initData fills the field from the
 * "userName" argument set by getInstance and guards input twice: MaxTextLengthFilter caps the text
 * at 25 characters, and the text watcher uses stringFilter2 to strip any character outside
 * letters, digits, '-', '_' and the CJK range U+4E00–U+9FA5. Tapping the commit view checks the
 * trimmed text and posts it when the network is up. On a success reply it reports the name to the
 * SettingCallBack given through setNickCallBack and leaves the screen.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.listener.SettingCallBack;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.NetworkUtil;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * * 输入姓名
 */
public class InputUserNameFragment extends BaseFragment {
    private EditText user_nick;
    private TextView user_nick_commit;
    /**
     * Set through setNickCallBack; a successful submit calls it without a null check, so it must
     * be set before the user can commit.
     */
    private SettingCallBack settingCallBack;

    /**
     * Stores the starting name under "userName", the key initData reads back with getArguments().
     */
    public static InputUserNameFragment getInstance(String userName) {
        InputUserNameFragment myMessageFragment = new InputUserNameFragment();
        Bundle args = new Bundle();
        args.putString("userName", userName);
        myMessageFragment.setArguments(args);
        return myMessageFragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inputusernick, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        final String userName = getArguments().getString("userName");
        setTitle(view, R.string.input_nick);
        user_nick = (EditText) view.findViewById(R.id.user_nick);
        user_nick.setText(userName);
        // 26 becomes a limit of 25 characters, because the filter's constructor subtracts one.
        user_nick.setFilters(new InputFilter[]{new MaxTextLengthFilter(26 )});
        user_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field, not just the changed range, so pasted text is cleaned as
                // well as typed text. Setting the cleaned text fires this callback again, but that
                // pass finds nothing to strip and stops.
                String editable = user_nick.getText().toString();
                String str = stringFilter2(editable.toString());
                if (!editable.equals(str)) {
                    user_nick.setText(str);
                    user_nick.setSelection(str.length());
                    ToastUtil.showNormalShortToast("必须是2-25位的中英文、数字、'-'、'_'组成");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        user_nick_commit = (TextView) view.findViewById(R.id.user_nick_commit);
        user_nick_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so surrounding spaces count neither toward emptiness nor toward the
                // two-character minimum.
                final String userNickStr = user_nick.getText().toString().trim();
                if (TextUtils.isEmpty(userNickStr)) {
                    ToastUtil.showNormalShortToast("昵称不能为空");
                } else if (userNickStr.length() < 2) {
                    ToastUtil.showNormalShortToast("昵称长度不能小于2位");
                } else {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("paramType", "2");
                    paramsMap.put("paramValue", userNickStr);
                    if (NetworkUtil.isNetworkConnected(mContext)) {
                        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.UPDATE_BASIC_SINGLE_INFO, paramsMap, new JsonObjectListener() {
                            @Override
                            public void onJsonObject(JSONObject jb) {
                                UserManager.setUserAtu("nickName", userNickStr);
                                // Only a "success" value of 1 counts as success; any other value,
                                // including a missing key that getIntValue reads as 0, shows the
                                // failure toast.
                                if (jb.getIntValue("success") == 1) {
                                    settingCallBack.setNick(userNickStr);
                                    ToastUtil.showNormalShortToast("提交昵称成功");
                                    popBackStack();
                                } else {
                                    ToastUtil.showNormalShortToast("提交昵称失败");
                                }
                            }

                            @Override
                            public void onObjError() {
                                ToastUtil.showNormalShortToast("提交昵称失败");
                            }
                        });
                    } else {
                        ToastUtil.showNormalShortToast("网络连接不可用，请检查网络连接");
                    }
                }
            }
        });
    }

    /**
     * Removes every character outside the allowed set and trims the rest; for example, "ab c!_1"
     * becomes "abc_1".
     */
    public static String stringFilter2(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9-_\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public static boolean stringFilter(String str) {
        // Unlike stringFilter2, this tests the whole string, and the '+' makes it false for an
        // empty string. In both patterns the '-' after 0-9 is a literal hyphen.
        String regEx = "[a-zA-Z0-9-_\u4E00-\u9FA5]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.matches();
    }
    public void setNickCallBack(SettingCallBack settingCallBack) {
        this.settingCallBack = settingCallBack;
    }

    public class MaxTextLengthFilter implements InputFilter {
        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            mMaxLength = (max -1);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is how many new characters still fit once the replaced range dend-dstart is
            // given back. For example, with 24 characters in the field and 3 typed at the end,
            // keep = 25 - 24 = 1, so the toast shows and only the first of the three is kept.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            if (keep < (end - start)) {
                ToastUtil.showNormalShortToast("必须是2-25位的中英文、数字、'-'、'_'组成");
            }

            // A full field gives keep 0 and rejects the input with an empty string; returning null
            // accepts the source unchanged.
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }
}
