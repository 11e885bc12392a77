/*
 * Collects a name and a mobile number to sign the logged-in user up for a discount. Tapping apply
 * sends a user without a login to the login screen; otherwise it validates the two fields and
 * first asks HomeService whether the user may claim it. A positive answer in onCheckYouhui
 * triggers the sign-up request, and onFollowed closes the screen with a success toast. The
 * discount id and type come from the constructor and are kept across recreation through the saved
 * state.
 */
package com.caltatia.view.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.IsCheckYouhuiListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.fragment.BaseFragment;

public class YouhuiReportFragment extends BaseFragment implements View.OnClickListener, FollowedListener, IsCheckYouhuiListener {
    private String objectId;
    private static final String YOUHUI_ID = "youhui_id";
    private EditText report_name;
    private EditText report_phone;
    private int mType;

    JSONObject jsonObject = null;

    /**
     * Filled by check() and read later in onCheckYouhui, so the sign-up sends the values that were
     * validated when apply was tapped.
     */
    private String nameStr = "";
    private String phoneStr = "";

    /**
     * The one the system makes again from the saved state, which holds the id and the type.
     */
    public YouhuiReportFragment() {
    }

    /**
     * The fields set here are not placed in arguments, so onSaveInstanceState and onCreate are
     * what carry them when the fragment is recreated.
     */
    public YouhuiReportFragment(String youhuiId, int type) {
        objectId = youhuiId;
        mType = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id and the type only when there is saved state; a first creation keeps the
        // values set by the constructor.
        if (savedInstanceState != null) {
            objectId = savedInstanceState.getString(YOUHUI_ID);
            mType = savedInstanceState.getInt("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(YOUHUI_ID, objectId);
        outState.putInt("type", mType);
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCustomActionBar(R.layout.actionbar_youhui_report);
    }

    public static YouhuiReportFragment newInstance(String youhuiId, int type) {
        return new YouhuiReportFragment(youhuiId,type);
    }

    @Override
    public void onActionBarCreated(View actionbar) {
        super.onActionBarCreated(actionbar);
        actionbar.findViewById(R.id.actionbar_back).setOnClickListener(this);
        actionbar.findViewById(R.id.apply).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merchandise_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        report_name = (EditText) view.findViewById(R.id.report_name);
        report_phone = (EditText) view.findViewById(R.id.report_phone);
    }

    /**
     * Trims both fields, then needs both to be non-empty and the phone to pass
     * StringUtils.isMobile; otherwise the request is not sent.
     */
    private boolean check() {
        nameStr = report_name.getText().toString().trim();
        phoneStr = report_phone.getText().toString().trim();
        if(TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(phoneStr) || !StringUtils.isMobile(phoneStr)){
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                super.popBackStack();
                break;
            case R.id.apply:
                if(!BabyUserManager.isLogin(getActivity())){
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                }else{
                    // Only type 1 leads to a request; any other type does nothing when apply is
                    // tapped.
                    if(mType == 1){
                        if(check()){
                            // The eligibility check answers through onCheckYouhui on this
                            // fragment.
                            HomeService.getInstance().getMerchandiseYouhuiCheck(BabyUserManager.getUserID(mContext), objectId, this);
                        }else{
                            ToastUtil.showNormalLongToast(mContext, "请输入姓名和手机号");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFollowed(String objectId, boolean followed) {
        // A failed sign-up gives no message and keeps the screen open.
        if (followed) {
            super.popBackStack();
            ToastUtil.showNormalLongToast(mContext, "报名成功");
        }
    }

    @Override
    public void onCheckYouhui(String value, boolean isCheck) {
        if (isCheck) {
            // The value returned by the check callback is sent as the discount id, together with
            // the validated name and phone and the constant 1, and the answer arrives in
            // onFollowed.
            HomeService.getInstance().getMerchandiseYouhuiAdd(BabyUserManager.getUserID(mContext), value, nameStr, phoneStr, 1, this);
        } else {
            ToastUtil.showNormalLongToast(mContext, "您已领取相同优惠券");
        }
    }
}
