/*
 * Binds a phone number to the current account, either as a fresh bind or, when built by
 * getInstance, as the second step after the old number was unbound. sendSmsCode checks the typed
 * number, asks the server for a code, starts a countdown on the send button and records when the
 * code was sent. bindPhone enforces ten-minute windows from that send time and, in the rebind
 * flow, from the old number's unbind code. It then posts the new phone and code, plus the old
 * phone and code when rebinding. On success it saves the returned user, updates the settings
 * screen and local flags, and optionally uploads a cached nickname. Every successful path ends by
 * popping this fragment and calling BindPhoneSuccess.jumpToNext when a listener is set.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.service.UploadImageService;
import cn.belvadex.qinzi.utils.DownTimer;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.NetworkUtil;
import cn.belvadex.qinzi.utils.SpUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {
    private TextView send_code;
    private EditText bind_user_phone;
    private TextView bind_phone_commit;
    private EditText bind_sms_code;
    private ImageView clear_phone;

    /**
     * Created anew on each valid send request but started only when the server accepts it, so a
     * failed request leaves the send button usable.
     */
    private DownTimer timer;
    /**
     * Kept as a field rather than a local so the asynchronous success callback can hand the same
     * number to the settings screen and to UserManager.
     */
    private String bindPhone;
    private BindPhoneSuccess mBindPhoneSuccess;

    private int type = 2;
    /**
     * Old number and its unbind code from the arguments, posted with the new binding so the server
     * can match it to the earlier unbind step.
     */
    private String oldPhone;
    private String oldCode;
    /**
     * Set in initData when the arguments carry the old phone (getInstance's rebind flow).
     */
    private boolean isFromUnbind = false;
    /**
     * Epoch millis at which the unbind code was sent; bindPhone refuses to bind once more than ten
     * minutes have passed since then.
     */
    private long unBindSmsTime;
    /**
     * Set when the server accepts a send-code request and 0 until then, so a commit before any
     * code was sent fails the ten-minute check (now minus 0 is far above 600000 ms).
     */
    private long mCurrentTime;

    /**
     * Builds the rebind variant; initData switches modes only on whether the "oldPhone" key is
     * present, so an instance created without these arguments runs a plain bind.
     */
    public static BindPhoneFragment getInstance(String oldPhone, String oldCode, long smsSendTime) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("oldPhone", oldPhone);
        bundle.putString("oldCode", oldCode);
        bundle.putLong("unBindSmsTime", smsSendTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bindphone, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The key's presence, not its value, selects the mode; the three fields stay at their
        // defaults in the plain bind case.
        isFromUnbind = bundle != null && bundle.containsKey("oldPhone");
        if (isFromUnbind) {
            oldPhone = bundle.getString("oldPhone");
            oldCode = bundle.getString("oldCode");
            unBindSmsTime = bundle.getLong("unBindSmsTime");
        }
        setTitle(view, R.string.bind_phone_title);
        initV(view);
    }

    private void initV(View v) {

        send_code = (TextView) v.findViewById(R.id.bind_send_code);
        bind_user_phone = (EditText) v.findViewById(R.id.bind_user_phone);
        bind_phone_commit = (TextView) v.findViewById(R.id.bind_phone_commit);
        bind_sms_code = (EditText) v.findViewById(R.id.bind_sms_code);
        clear_phone = (ImageView) v.findViewById(R.id.clear_phone);

        bind_phone_commit.setOnClickListener(this);
        send_code.setOnClickListener(this);
        clear_phone.setOnClickListener(this);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Puts the cursor in the phone field as soon as the screen opens.
        bind_user_phone.requestFocus();
    }

    /**
     * 判断手机格式是否正确
     */
    private boolean isMobile(String mobiles) {
        // Accepts exactly 11 digits: a 3-digit prefix from the listed ranges followed by 8 digits.
        // For example, 13812345678 matches. 15412345678 fails because [^4,\D] means any digit
        // except 4, and 17112345678 fails because only 170 and 176-178 are allowed. The pattern is
        // compiled again on every call.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[06-8])|(14[6-8]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_phone:
                bind_user_phone.setText("");
                break;
            case R.id.bind_send_code:
                sendSmsCode();
                break;
            case R.id.bind_phone_commit:
                bindPhone();
                break;
        }
    }

    private void bindPhone() {
        // 1000 * 60 * 10 = 600000 ms, measured from when the code request succeeded. The code
        // field is cleared so the user has to request and enter a fresh code.
        if (System.currentTimeMillis() - mCurrentTime > 1000 * 60 * 10) {
            ToastUtil.showNormalShortToast("绑定超时，请重新绑定");
            bind_sms_code.setText("");
            return;
        }

        if (isFromUnbind) {
            // Rebind only: the old number's code has its own ten-minute window, and when it has
            // expired the user is sent back to unbind the old number again.
            if (System.currentTimeMillis() - unBindSmsTime > 1000 * 60 * 10) {
                ToastUtil.showNormalShortToast("解绑验证码超时，请重新解绑");
                UnbindPhoneFragment unbindPhoneFragment = UnbindPhoneFragment.newInstance(oldPhone);
                addToBackStack(unbindPhoneFragment);
                return;
            }
        }

        String sms_code = bind_sms_code.getText().toString().trim();
        bindPhone = bind_user_phone.getText().toString().trim();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", bindPhone);
        map.put("code", sms_code);
        if (isFromUnbind) {
            map.put("oldPhone", oldPhone);
            map.put("oldCode", oldCode);
        }
        // Identifies the logged-in account to the server alongside the phone and code.
        map.put("loginIdentifying", UserManager.getOpenID());
        // When offline, the request is not sent and only the failure toast is shown; the fragment
        // stays open so the user can retry.
        if (NetworkUtil.isNetworkConnected(mContext)) {
            PublicService.getInstance().postJsonObjectRequest(ConfigUrls.BIND_PHONE, map, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                    // The response object replaces the stored user record as a whole.
                    UserManager.setUser(obj.toJSONString());
                    ToastUtil.showNormalLongToast("绑定手机成功");

                    // 更新设置页面显示的手机号
                    BaseFragment baseFragment = BaseFragment.getLastActiveFragment(mContext);
                    // Only refreshes the settings screen when it is the last active fragment;
                    // otherwise no screen is updated here.
                    if (baseFragment instanceof SettingFragment) {
                        ((SettingFragment) baseFragment).setBindPhone2(bindPhone);
                    }

                    // Marks the account as having a bound mobile in the stored user attributes.
                    UserManager.setUserAtu("mobileIsBind", "1");

                    if (UserManager.getIsAuthLog()) {
                        UserManager.setBindMouble(bindPhone);
                    }

                    // A nickname cached under "nickname_auth" is uploaded before leaving.
                    // upLoadUserNickName pops and calls jumpToNext on success, on error and when
                    // offline, so both branches end the same way.
                    String nickName = SpUtils.getString(BindPhoneFragment.this.getContext(), "nickname_auth");
                    if (UserManager.getIsAuthLog() && !TextUtils.isEmpty(nickName)) {
                        upLoadUserNickName(nickName);
                    } else {
                        popBackStack();
                        if (mBindPhoneSuccess != null) {
                            mBindPhoneSuccess.jumpToNext();
                        }
                    }


                }

                @Override
                public void onObjError() {
                    ToastUtil.showNormalLongToast("绑定手机失败");
                    // Failure pops the screen without calling jumpToNext, so the caller's next
                    // step does not run.
                    popBackStack();

                }
            });
        } else {
            ToastUtil.showNormalLongToast("绑定手机失败");
        }
    }

    private void updateSex(int type, String sexStr) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("paramType", type + "");
        map.put("paramValue", sexStr);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.UPDATE_BASIC_SINGLE_INFO, map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                Log.e("baby", "修改性别信息成功");
            }

            @Override
            public void onObjError() {
                Log.e("baby", "修改性别信息失败");
                ToastUtil.showNormalShortToast("上传宝宝性别失败");
            }
        });
    }

    private void updateBabyBirthday(String birthday) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("paramType", "6");
        map.put("paramValue", birthday);
        if (NetworkUtil.isNetworkConnected(mContext)) {
            PublicService.getInstance().postJsonObjectRequest(ConfigUrls.UPDATE_BASIC_SINGLE_INFO, map, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                    Log.e("baby", "上传宝宝生日成功");
                }

                @Override
                public void onObjError() {
                    ToastUtil.showNormalShortToast("上传宝宝生日失败");
                }
            });
        } else {
            ToastUtil.showNormalShortToast("上传宝宝生日失败");
        }
    }

    private void uploadImg(final String path) {
        final UploadManager[] uploadManager = {new UploadManager()};
        UploadImageService.getInstance().getToken(new UploadImageService.onSucessListener() {
            @Override
            public void onSucess(String token, String picDomain) {
                if (!TextUtils.isEmpty(picDomain)) {
                    uploadManager[0].put(new File(path), null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                            if (info.statusCode == 200) {
                                try {
                                    if (response != null) {
                                        String fileKey = response.getString("key");
                                        String iconUrl = picDomain + fileKey;

                                        if (!"".equals(picDomain) && !"".equals(fileKey)) {
                                            dismissProgressDialog();
                                            updateUserInfo(iconUrl);
                                        } else {
                                            ToastUtil.showNormalShortToast("上传用户头像失败");
                                            Log.e("baby", "上传用户头像失败");
                                        }
                                    } else {
                                        ToastUtil.showNormalShortToast("上传用户头像失败");
                                        Log.e("baby", "上传用户头像失败");
                                    }
                                } catch (JSONException e) {
                                    dismissProgressDialog();
                                    e.printStackTrace();
                                    ToastUtil.showNormalShortToast("上传用户头像失败");
                                    Log.e("baby", "上传用户头像失败");
                                }
                            } else {
                                dismissProgressDialog();
                                ToastUtil.showNormalShortToast("上传用户头像失败");
                                Log.e("baby", "上传用户头像失败");
                            }

                        }
                    }, null);
                } else {
                    dismissProgressDialog();
                    ToastUtil.showNormalShortToast("上传用户头像失败");
                    Log.e("baby", "上传用户头像失败");
                }
            }

            @Override
            public void onError() {
                ToastUtil.showNormalShortToast("上传用户头像失败");
                Log.e("baby", "上传用户头像失败");
            }
        });
    }


    private void updateUserInfo(String url) {
        HashMap<String, String> keyMap = new HashMap<>();
        keyMap.put("paramType", "1");
        keyMap.put("paramValue", url);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.UPDATE_BASIC_SINGLE_INFO, keyMap, new JsonObjectListener() {

            @Override
            public void onObjError() {
                ToastUtil.showNormalShortToast("上传用户头像失败");
                Log.e("baby", "上传用户头像失败");
            }

            @Override
            public void onJsonObject(JSONObject obj) {
                dismissProgressDialog();
                Log.e("baby", "上传用户头像成功");
            }
        });
    }

    /**
     * Posts the nickname as paramType "2". It stores the nickname locally only when the server
     * accepts it. Upload failure is never allowed to block the bind flow, since every outcome
     * still pops and notifies the listener.
     */
    public void upLoadUserNickName(final String userNickStr) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("paramType", "2");
        map.put("paramValue", userNickStr);
        if (NetworkUtil.isNetworkConnected(mContext)) {
            PublicService.getInstance().postJsonObjectRequest(ConfigUrls.UPDATE_BASIC_SINGLE_INFO, map, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                    UserManager.setUserAtu("nickName", userNickStr);
                    Log.e("baby", "提交昵称成功");
                    popBackStack();
                    if (mBindPhoneSuccess != null) {
                        mBindPhoneSuccess.jumpToNext();
                    }
                }

                @Override
                public void onObjError() {
                    Log.e("baby", "提交昵称失败");
                    popBackStack();

                    if (mBindPhoneSuccess != null) {
                        mBindPhoneSuccess.jumpToNext();
                    }
                }
            });
        } else {
            ToastUtil.showNormalShortToast("上传用户昵称失败");
            popBackStack();
            if (mBindPhoneSuccess != null) {
                mBindPhoneSuccess.jumpToNext();
            }
        }
    }

    /**
     * Empty input and numbers rejected by isMobile only show a toast. A valid number creates a
     * 60000 ms countdown ticking every 1000 ms and requests a code with type "3".
     */
    private void sendSmsCode() {
        String phone = bind_user_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showNormalShortToast("手机号不能为空");
        } else if (isMobile(phone)) {
            timer = new DownTimer(send_code, 60000, 1000);
            HashMap<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("type", "3");
            PublicService.getInstance().postJsonObjectRequest(ConfigUrls.SEND_SMS_CODE,
                    map, new JsonObjectListener() {
                        @Override
                        public void onObjError() {
                            ToastUtil.showNormalShortToast("验证码发送失败");
                        }

                        @Override
                        public void onJsonObject(JSONObject obj) {

                            timer.start();
                            // Starts the ten-minute bind window that bindPhone checks against.
                            mCurrentTime = System.currentTimeMillis();

                            LogManager.i("bindphone SEND_SMS_CODE" + obj.toJSONString());
                            if (obj.getIntValue("success") == 1) {

                            }
                        }
                    });
        } else {
            ToastUtil.showNormalShortToast("手机号码不合规，请再核对一次吧");
        }
    }


    /**
     * The listener is optional; each call to jumpToNext is guarded against null.
     */
    public void setBindPhoneSuccessListener(BindPhoneSuccess mBindPhoneSuccess) {
        this.mBindPhoneSuccess = mBindPhoneSuccess;
    }

    public interface BindPhoneSuccess {
        void jumpToNext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; onPageStart here is paired with onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("绑定手机");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("绑定手机");
    }

}
