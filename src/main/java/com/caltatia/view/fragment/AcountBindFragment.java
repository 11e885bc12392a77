/*
 * Shows QQ and Sina Weibo binding controls for the logged-in user and binds or unbinds each
 * through ShareSDK and the account service. Once the view exists, the stored user's site string
 * sets each control's starting label. From then on, each control's text is its bind state: a click
 * reads the label and chooses bind or unbind. Binding runs ShareSDK authorization first, packs the
 * platform's token into JSON and posts it, while unbinding posts the user id and site directly.
 * Each request shows the base class's progress dialog and relabels the control when the reply
 * carries a non-empty objectId.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.CommonJsonObjectRequestListener;
import com.caltatia.domain.moudle.service.CommonService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class AcountBindFragment extends BaseFragment implements
        BaseFragment.OnCommonFinishClickListener {

    /**
     * The text of each of these views is also the state doBind reads, so any relabel changes what
     * the next click does.
     */
    private TextView mTvQqBind;
    private TextView mTvSinaBind;
    /**
     * Read once in initBindStatus; doBind and the authorization callback take its objectId, so
     * both depend on the view having been created first.
     */
    private BabyUser user;

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        super.setCommonActionBar(R.string.title_bind_acount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_acount, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initBindStatus writes to the two TextViews it looks up.
        initView(view);
        initBindStatus();
    }


    private void initBindStatus(){
        user = BabyUserManager.getUser(getActivity());
        // Matching is by substring, so a site value containing both "qq" and "sina" relabels both
        // controls, and an empty or null site leaves both layout labels as they are.
        String site = user.getSite();
        if(!TextUtils.isEmpty(site )){
            if(site.contains("qq")){
                mTvQqBind.setText(getString(R.string.btn_bind));

            }
            if(site.contains("sina")){
                mTvSinaBind.setText(getString(R.string.btn_bind));

            }
        }
    }

    private void initView(View view){
        mTvQqBind = (TextView) view.findViewById(R.id.tv_qq_bind);
        // The fragment itself handles clicks, through the OnCommonFinishClickListener it
        // implements from BaseFragment.
        mTvQqBind.setOnClickListener(this);
        mTvSinaBind = (TextView) view.findViewById(R.id.tv_sina_bind);
        mTvSinaBind.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ids other than the two controls fall through with no action.
        switch (v.getId()){
            case R.id.tv_sina_bind:
                doBind(mTvSinaBind, "sina");
                break;
            case R.id.tv_qq_bind:
                doBind(mTvQqBind, "qq");
                break;
        }

    }

    private void doBind(TextView tv, String action){
        // Text equal to btn_unbind starts a bind and text equal to btn_bind starts an unbind; a
        // label matching neither resource string does nothing.
        String binded = tv.getText().toString();
        if(getString(R.string.btn_unbind).equals(binded)){
            bind(action);
        }else if(getString(R.string.btn_bind).equals(binded)){
            unBind(user.getObjectId(), action);
        }
    }

    private void bind(final String action){
        // Stays null for any action other than "qq" or "sina", and then no authorization starts.
        Platform platform = null;
        if("qq".equals(action)){
            platform = new QQ(getActivity());
        }else if("sina".equals(action)){
            platform = new SinaWeibo(getActivity());
        }
        if(platform != null){
            // Only onComplete acts, building the auth JSON from the token ShareSDK stored for the
            // platform and sending the bind request; error and cancel leave the label unchanged.
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    bindAccount(user.getObjectId(), action, buildAuthData(platform,action));
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
            // Starts the platform login; its result arrives through the listener set above, so
            // that listener must be attached before this call.
            platform.authorize();
        }
    }

    /**
     * Both branches store the token and the expiry, turned into a string by concatenation, and
     * differ only in the user-id key: "openid" for QQ, "uid" for Sina. Any other action returns
     * null.
     */
    private String buildAuthData(Platform platform, String action){
        String authData = null;
        if("qq".equals(action)){
            Map<String,Object> authMap = new HashMap<>();
            authMap.put("access_token",platform.getDb().getToken());
            authMap.put("expires_in",platform.getDb().getExpiresIn() + "");
            authMap.put("openid",platform.getDb().getUserId());
            authData = new JSONObject(authMap).toJSONString();
        }else if("sina".equals(action)){
            Map<String,Object> authMap = new HashMap<>();
            authMap.put("access_token",platform.getDb().getToken());
            authMap.put("expires_in",platform.getDb().getExpiresIn() + "");
            authMap.put("uid",platform.getDb().getUserId());
            authData = new JSONObject(authMap).toJSONString();
        }
        return authData;
    }

    private void bindAccount(String objectId, final String site, String authData) {
        // Shown before the request and dismissed in both OnSuccess and OnError.
        showProgressDialog(getActivity());
        CommonService.getInstance().doRequest(new CommonJsonObjectRequestListener(
                251, "https://api.service.example/api/service/v2/user/account/bind") {
            @Override
            public void OnSuccess(JSONObject jsonObject) {
                super.OnSuccess(jsonObject);
                dismissProgressDialog();
                // A reply without a non-empty objectId leaves the label unchanged and shows
                // nothing; only a null reply shows the failure toast.
                if(jsonObject != null){
                    String objectId = jsonObject.getString("objectId");
                    if (!TextUtils.isEmpty(objectId )){
                        if("qq".equals(site)){
                            mTvQqBind.setText("解除绑定");
                        }else if("sina".equals(site)){
                            mTvSinaBind.setText("解除绑定");
                        }
                    }
                }else{
                    ToastUtil.showNormalShortToast(getActivity(), "绑定失败");
                }

            }



            @Override
            public void OnError() {
                super.OnError();
                dismissProgressDialog();
                ToastUtil.showNormalShortToast(getActivity(), "绑定失败");
            }
        }, objectId, site, authData);
    }

    private void unBind(String objectId, final String site) {
        showProgressDialog(getActivity());
        CommonService.getInstance().doRequest(new CommonJsonObjectRequestListener(
                252, "http://api.service.example/api/service/v2/user/account/unbind") {
            @Override
            public void OnSuccess(JSONObject jsonObject) {
                super.OnSuccess(jsonObject);
                dismissProgressDialog();
                if(jsonObject != null){
                    // This local objectId shadows the parameter, so only the reply's value is
                    // checked.
                    String objectId = jsonObject.getString("objectId");
                    if (!TextUtils.isEmpty(objectId )){
                        if("qq".equals(site)){
                            mTvQqBind.setText("绑定");
                            // Once the server confirms, the platform's locally stored
                            // authorization is dropped too: for QQ through its database, for Sina
                            // through the platform object.
                            new QQ(getActivity()).getDb().removeAccount();
                        }else if("sina".equals(site)){
                            mTvSinaBind.setText("绑定");
                            new SinaWeibo(getActivity()).removeAccount();
                        }
                    }
                }else{
                    ToastUtil.showNormalShortToast(getActivity(), "绑定失败");
                }
            }



            @Override
            public void OnError() {
                super.OnError();
                dismissProgressDialog();
                ToastUtil.showNormalShortToast(getActivity(), "绑定失败");
            }
        }, objectId, site);

    }

}
