/*
 * Activates a coupon from a typed code: the button reads the EditText, refuses an empty value with
 * a toast, and otherwise posts the code under the couponCode key to the ADDCOUPON endpoint. The
 * reply drives txt_attention, which is hidden on success, when a toast is shown and the fragment
 * pops itself off the back stack, and shown on any other success value or a request error. Editing
 * the field hides the hint again, and Umeng page timing brackets the visible period.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.text.Editable;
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
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 优惠券激活
 */
public class AddCouponFragment extends BaseFragment {
    private EditText edit_number;
    private TextView btn_addcoupon;
    private TextView txt_attention;
    /**
     * Last code submitted, overwritten on each button tap.
     */
    private String number;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addcoupon, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        try {
            Init(view);
        } catch (Exception e) {

        }
    }

    private void Init(View view) {
        this.setTitle(view, "添加优惠券");
        txt_attention = (TextView) view.findViewById(R.id.txt_coupon_attention);
        btn_addcoupon = (TextView) view.findViewById(R.id.btn_addcoupon);
        edit_number = (EditText) view.findViewById(R.id.edit_couponnumber);
        edit_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hiding the hint in beforeTextChanged clears an earlier failure message as soon
                // as the user starts editing the code.
                txt_attention.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_addcoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = edit_number.getText().toString();
                // Only a non-empty code reaches addcoupon; an empty field just shows a toast and
                // sends nothing.
                if (StringUtils.isNotEmpty(number)) {
                    addcoupon(number);
                } else {
                    ToastUtil.showNormalShortToast("不能为空哦！");
                }
            }
        });
    }

    /**
     * 优惠券激活
     */
    public void addcoupon(String couponCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("couponCode", couponCode);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.ADDCOUPON, map,
                new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        // Only a success value of exactly 1 counts as activated; any other value
                        // shows the hint and keeps the user on this screen.
                        if (obj.getInteger("success") == 1) {
                            txt_attention.setVisibility(View.GONE);
                            ToastUtil.showNormalShortToast("激活成功");
                            // Leaving the screen only after success lets the user correct a
                            // rejected code in place.
                            popBackStack();
                        } else {
                            txt_attention.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onObjError() {
                        // A failed request shows the same hint as a rejected code.
                        txt_attention.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加优惠券"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加优惠券");
    }

}
