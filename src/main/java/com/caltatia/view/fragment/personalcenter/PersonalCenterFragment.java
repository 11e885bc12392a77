/*
 * Shows the user's profile header and two order counts, and routes taps on the menu rows.
 * onViewCreated first runs initView, which binds the views, sets both counts to zero, registers a
 * broadcast receiver and fills the header through setPhoto; it then calls getNotCost, which
 * replaces the counts with the server's values when the request answers. The header is filled by
 * doAfterGetUserInfoSuccess, which runs at setup and again whenever either broadcast arrives;
 * onDestroy unregisters the receiver. onClick sends logged-out users to the login screen for most
 * rows, and otherwise pushes a web page or the settings fragment onto the back stack.
 */
package com.caltatia.view.fragment.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublicService;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.UserManager;
import com.caltatia.utility.Utility;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.base.BaseFragment;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.ActionSheetFragment;
import com.caltatia.view.fragment.SettingFragment;
import com.caltatia.view.webfragment.JumpPageWebFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人中心页面fragment<br/>
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {

    private AvatarImageView ivAvatars;
    private TextView tvUserName;
    private TextView mNotComment;
    private TextView mNotCost;
    private LinearLayout llHead;
    /**
     * Created and registered on the host activity in initView, and unregistered in onDestroy only
     * when it is non-null.
     */
    private UpdateReceiver mReceiver;

    public static Fragment newInstance() {
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
    }

    @Override
    public void onActionBarCreated(View actionbar) {
        super.onActionBarCreated(actionbar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so nothing is attached here; the fragment manager adds the
        // returned view to the container.
        View v = inflater.inflate(R.layout.fragment_personnalcenter_main, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initView(view);

        // Must run after initView, because its callbacks write to mNotCost and mNotComment, which
        // are only bound there.
        getNotCost();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume, so the analytics
        // agent can pair the start and end of the visit.
        MobclickAgent.onPageEnd("app个人中心界面");
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("app个人中心界面"); //统计页面
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the fragment is destroyed before onViewCreated ran, since the receiver is only
        // created in initView.
        if (mReceiver != null) {
            this.getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Does nothing unless the stored user object has an objectId. The name is the username; if
     * that is empty, the mobile number is used instead, masked when it passes isMobileNO. For
     * example, an empty username with the number 13812345678 shows 138****5678, while a number
     * that fails the pattern is shown as it is.
     */
    public void doAfterGetUserInfoSuccess() {
        if (UserManager.getUserObj().containsKey("objectId")) {
            String username = UserManager.getUserObj().getString("username");
            if (TextUtils.isEmpty(username)) {
                username = UserManager.getUserObj().getString("mobilePhoneNumber");
                if (this.isMobileNO(username)) {
                    username = subPhoneSuffix(username);
                }
            }

            // Runs when a user object exists but the login check fails: the login screen opens and
            // both counts drop to zero, yet the name and avatar below are still set from the
            // stored object.
            if (!UserManager.isLogin()) {
                NewLoginActivity.actionToLoginWithAnimation(this.getActivity());
                mNotCost.setText("（0）");
                mNotComment.setText("（0）");
            }
            tvUserName.setText(username);
            // The same iconUrl value is passed as both arguments.
            ImageLoaderUtil.setLoadAvatarImage(ivAvatars, UserManager.getUserObj().getString("iconUrl")
                    , UserManager.getUserObj().getString("iconUrl"));
        }
    }

    private void initView(View view) {

        ivAvatars = (AvatarImageView) view.findViewById(R.id.ivAvatars);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        ((LinearLayout)view.findViewById(R.id.ll_my_order)).setOnClickListener(this);
        ((LinearLayout)view.findViewById(R.id.ll_not_comment)).setOnClickListener(this);
        ((LinearLayout)view.findViewById(R.id.ll_not_use)).setOnClickListener(this);
        ((LinearLayout)view.findViewById(R.id.ll_my_order)).setOnClickListener(this);
        ((LinearLayout)view.findViewById(R.id.ll_person_collect)).setOnClickListener(this);
        ((LinearLayout)view.findViewById(R.id.ll_my_voucher)).setOnClickListener(this);
        ((LinearLayout)view.findViewById(R.id.ll_my_shop)).setOnClickListener(this);
        ((LinearLayout)view.findViewById(R.id.ll_connect_service)).setOnClickListener(this);
        ((LinearLayout)view.findViewById(R.id.ll_setting)).setOnClickListener(this);

        mNotComment = (TextView) view.findViewById(R.id.tv_not_comment);
        mNotCost = (TextView) view.findViewById(R.id.tv_not_cost);
        // Placeholder counts that stay in place until getNotCost's request answers.
        mNotCost.setText("（0）");
        mNotComment.setText("（0）");

        llHead = (LinearLayout) view.findViewById(R.id.llUserInfo);

        //注册广播接收消息
        mReceiver = new UpdateReceiver();
        // The receiver listens for two actions, and UpdateReceiver handles both in the same way.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.caltatia.qinzi.PERSONAL_EDIT_FINISH");
        filter.addAction("com.caltatia.qinzi.UPDATE_PERSON_VIEW");
        this.getActivity().registerReceiver(mReceiver, filter);
        // Called last, because the logged-out branch of setPhoto needs llHead and the other views
        // to be bound already.
        setPhoto();
    }

    public void setPhoto() {
        if (UserManager.isLogin()) {
            doAfterGetUserInfoSuccess();
        } else {
            // The header gets its click listener only in the logged-out branch, and onClick uses
            // that tap only to open the login screen.
            llHead.setOnClickListener(this);
            tvUserName.setText("未登录");
            ivAvatars.setImageResource(R.drawable.default_avator_img);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llUserInfo:
                if (!UserManager.isLogin()) {
                    NewLoginActivity.actionToLoginWithAnimation(this.getActivity());
                }
                break;
            case R.id.ll_my_order:
                if (!UserManager.isLogin()) {
                    NewLoginActivity.actionToLoginWithAnimation(this.getActivity());
                } else {
                    super.addToBackStack(JumpPageWebFragment.getInstance("http://apph5.example/?#/order/myorder"));
                }
                break;
            case R.id.ll_not_comment:
                if (!UserManager.isLogin()) {
                    NewLoginActivity.actionToLoginWithAnimation(this.getActivity());
                } else {
                    super.addToBackStack(JumpPageWebFragment.getInstance("http://apph5.example/?#/order/notevaorder"));
                }
                break;
            case R.id.ll_not_use:
                if (!UserManager.isLogin()) {
                    NewLoginActivity.actionToLoginWithAnimation(this.getActivity());
                } else {
                    super.addToBackStack(JumpPageWebFragment.getInstance("http://apph5.example/?#/order/notconorder"));
                }
                break;
            case R.id.ll_person_collect:
                if (!UserManager.isLogin()) {
                    NewLoginActivity.actionToLoginWithAnimation(this.getActivity());
                } else {
                    super.addToBackStack(JumpPageWebFragment.getInstance("http://apph5.example/?#/order/mycollection"));
                }
                break;
            case R.id.ll_my_voucher:
                if (!UserManager.isLogin()) {
                    NewLoginActivity.actionToLoginWithAnimation(this.getActivity());
                } else {
                    super.addToBackStack(JumpPageWebFragment.getInstance("http://apph5.example/?#/card/mycard"));
                }
                break;
            case R.id.ll_my_shop:
                if (!UserManager.isLogin()) {
                    NewLoginActivity.actionToLoginWithAnimation(this.getActivity());
                } else {
                    // Opens the other app only when it is installed and has a launchable activity,
                    // because getLaunchIntentForPackage returns null otherwise; when it is not
                    // installed, a toast is shown instead.
                    if(checkApkExist(this.getActivity(),"com.caltatia.mmsh")){
                        PackageManager packageManager = this.getActivity().getPackageManager();
                        Intent intent=new Intent();
                        intent = packageManager.getLaunchIntentForPackage("com.caltatia.mmsh");
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }else {
                        ToastUtil.showNormalShortToast(this.getActivity(), "敬请期待");
                    }

                }
                break;
            case R.id.ll_connect_service:
                // This is the only row, besides the header, that works without a login check: it
                // dials the service number directly.
                Utility.makeCall(mContext, "4000000000");
                break;
            case R.id.ll_setting:
                if (!UserManager.isLogin()) {
                    NewLoginActivity.actionToLoginWithAnimation(this.getActivity());
                } else {
                    super.addToBackStack(new SettingFragment());
                }
                break;
            default:
                break;
        }
    }
    /**
     * 检测该包名所对应的应用是否存在
     * @param context
     * @param packageName
     * @return
     */
    public boolean checkApkExist(Context context, String packageName) {
        // Returns false for a null or empty package name without querying the package manager.
        // Otherwise it returns true when the lookup succeeds and false when it throws
        // NameNotFoundException.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows an action sheet that lists the service number and dials it when that entry is tapped.
     * Dismissing the sheet does nothing.
     */
    private void getConnect(){
        String[] strAry = {"4000000000"};
        ActionSheetFragment.dialUserMobile(this.getActivity(), new ActionSheetFragment.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheetFragment actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheetFragment actionSheet, int index) {
                //打电话
                Utility.makeCall(mContext, "4000000000");
            }
        }, strAry);
    }

    /**
     * Resets only the avatar and the name; the counts and the header click listener are left as
     * they are.
     */
    public void setView() {
        ivAvatars.setImageResource(R.drawable.default_avator_img);
        tvUserName.setText("");
    }

    /** 判断是否为手机号 */
    public boolean isMobileNO(String mobiles) {
        // Matches exactly 11 digits that start with 13 or 18 followed by any digit, or with 15
        // followed by any digit except 4; the character class [^4,\D] also excludes a comma and
        // any non-digit. Any other length or separator fails.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /** 截取手机号 把中间四位替换** */
    public static String subPhoneSuffix(String phone) {
        if (phone == null || "".equals(phone)) {
            phone = "";
        } else if (phone.length() > 10) {
            // Replaces only the characters at positions 3..6. For
            // example, 13812345678 gives 138****5678. Strings of 10 characters or fewer come back
            // unchanged.
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /**
     * Both registered actions lead to the same header refresh.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            String action = intent.getAction();

            if (action.equals("com.caltatia.qinzi.PERSONAL_EDIT_FINISH")) {
                doAfterGetUserInfoSuccess();
            } else if (action.equals("com.caltatia.qinzi.UPDATE_PERSON_VIEW")) {
                doAfterGetUserInfoSuccess();
            }
        }
    }

    /**
     * Sends the current user's objectId as userId. On success, each count is shown inside
     * full-width parentheses, e.g. payOrderCount 3 gives "（3）"; on error, both counts revert to
     * "（0）".
     */
    private void getNotCost() {
        HashMap<String, String> keyMap = new HashMap<String, String>();
        keyMap.put("userId", UserManager.getUserObj().getString("objectId"));

        PublicService.getInstance().doObjectRequest(keyMap, "http://appapi.example/KeegooService/api/mmshq/user/userInfo", new JsonObjectListener() {

            @Override
            public void onObjError() {
                mNotCost.setText("（0）");
                mNotComment.setText("（0）");
            }

            @Override
            public void onJsonObject(JSONObject obj) {
                mNotCost.setText("（" + obj.getString("payOrderCount") + "）");
                mNotComment.setText("（" + obj.getString("commentOrderCount") + "）");
            }
        });

    }

}
