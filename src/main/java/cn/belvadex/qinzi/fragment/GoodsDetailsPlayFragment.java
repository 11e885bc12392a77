/*
 * Shows an amusement item's detail screen and handles share, follow, buy, phone call, reviews,
 * online consultation and the merchant page. initData sends the details, follow-state and share
 * requests. A GoodsDetailsAmsNetData object keeps the details response, and the click handlers
 * read it through getObj and getStock; merchant data sits under the businessInfo object. An action
 * that needs a login opens the login screen and records in LOGIN_EVENT which action goNext should
 * repeat. A phone call needs CALL_PHONE: check requests it with code 11, and
 * onRequestPermissionsResult places the call once the user grants it.
 */
package cn.belvadex.qinzi.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.LoginActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.interfaces.LoginCallBack;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.net.GoodsDetailsAmsNetData;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.ShareUtil;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.utils.WaitUtil;
import cn.belvadex.qinzi.widght.MyDialog2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 游乐类商品详情
 */
public class GoodsDetailsPlayFragment extends BaseFragment implements View.OnClickListener, LoginCallBack {


    private static final String SERVICE_ID = "serviceId";

    /**
     * onCreate replaces this when arguments exist. It is the only id this screen sends in its
     * requests.
     */
    private String serviceId = "";
    private GoodsDetailsAmsNetData mGoodsDetailsData;
    private boolean isFollow = false; //代表关注状态，默认为false
    private ImageButton mFollow; //收藏按钮

    /**
     * All four are set by the getPlayShare response; if share is tapped before that, ShareUtil
     * receives nulls.
     */
    private String shareTitle;
    private String shareDesc;
    private String shareMainPic;
    private String shareUrl;
    /**
     * 登录成功后，0-> 购买，1-> 关注
     */
    private int LOGIN_EVENT = 0;

    public GoodsDetailsPlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            serviceId = getArguments().getString(SERVICE_ID);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goodsdetails, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // If the network check fails, nothing is attached or requested. initViewData must run
        // before getRequest, which hands mGoodsDetailsData to the service as the listener.
        // setOnClick must run before the getIsLike response uses mFollow.
        if (checkNetWorkShowLog()) {
            setTitleBar(view); //标题显示
            initViewData(view);// 各种信息数据
            setOnClick(view);// 各种子控件点击
            getRequest(); // 获取网络数据
            getIsLike(); //代表是否关注，控制图片
            getPlayShare(); //获取分享的信息
        }
    }

    /**
     * 电话权限申请结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 11 matches the request made in check, and a first result of 0 is
        // PERMISSION_GRANTED, so the call the user asked for goes ahead. A denial or an empty
        // result places no call.
        if (requestCode == 11 && grantResults.length > 0 && grantResults[0] == 0) {
            callPhone();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**    代表是否关注，控制图片
     *
     */
    private void getIsLike() {
        if (UserManager.isLogin()) {
            // Only logged-in users send this query, and the URL ends in "0". An isLike of "1"
            // shows followed and any other value shows unfollowed; errors change nothing.
            PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.GOODS_DETAILS_COLLECTION, serviceId, "0"), null, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                    if ("1".equals(obj.getString("isLike"))) {
                        mFollow.setImageResource(R.mipmap.follow_clicked);
                        isFollow = true;
                    } else {
                        mFollow.setImageResource(R.mipmap.follow);
                        isFollow = false;
                    }
                }

                @Override
                public void onObjError() {

                }
            });
        }
    }

    /** 业务各种数据
     *
     * @param view
     */
    private void initViewData(View view) {
        mGoodsDetailsData = new GoodsDetailsAmsNetData(mContext, this);
        mGoodsDetailsData.initData(view);
    }


    public static GoodsDetailsPlayFragment newInstance(String serviceId, String param2) {
        GoodsDetailsPlayFragment fragment = new GoodsDetailsPlayFragment();
        Bundle args = new Bundle();
        // Only serviceId is stored, and onCreate reads it back under the same key.
        args.putString(SERVICE_ID, serviceId);
        fragment.setArguments(args);
        return fragment;
    }

    /** 取各种子控件
     *
     * @param view 子控件
     */
    private void setOnClick(View view) {
        view.findViewById(R.id.actionbar_message).setOnClickListener(this);
        view.findViewById(R.id.tv_buy).setOnClickListener(this);
        mFollow = (ImageButton) view.findViewById(R.id.btn_add);
        mFollow.setOnClickListener(this);
        view.findViewById(R.id.btn_inquiries).setOnClickListener(this);  //在线咨询
        view.findViewById(R.id.rl_desc).setOnClickListener(this);// 店铺点击
        view.findViewById(R.id.rl_evaluation).setOnClickListener(this);  //进入评论界面
        // rl_telphone starts the call flow through check.
        view.findViewById(R.id.rl_telphone).setOnClickListener(this);  // 拨打电话
    }

    /**  服务端  返回信息
     *
     */
    private void getRequest() {
        // The URL is built from serviceId alone, and mGoodsDetailsData receives and keeps the
        // response.
        PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.GOODS_DETAILS_PLAY, serviceId), null, mGoodsDetailsData);
    }

    /** 头部
     *
     * @param view
     */
    private void setTitleBar(View view) {
        setTitle(view, R.string.goods_details);
        setTitleColor(view, R.color.black_text);
        setCommonRightImgBtn(view, R.mipmap.share_black);      // 分享 图片
    }

    /** 各种点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_message: //分享
                ShareUtil shareUtil = new ShareUtil(mContext, shareTitle, shareDesc, shareMainPic, shareUrl);
                shareUtil.showSharePopupWindow(v);
                break;
            case R.id.btn_add: //点击关注按钮
                clickFollow();
                break;
            case R.id.tv_buy: //买
                //增加防止重复点击
                if (WaitUtil.getInstance().waitTime("goods_play", 500)) {
                    // Reached only when waitTime returns true for the key "goods_play" with 500.
                    toBuy();
                }
                break;
            case R.id.rl_telphone: //电话
                // If the permission is already held, the call starts at once. Otherwise check
                // requests it and onRequestPermissionsResult continues the flow.
                if (check()) {
                    callPhone();
                }
                break;
            case R.id.rl_evaluation://评论
                turnEvaluation();
                break;
            case R.id.btn_inquiries://在线咨询
                turnInquiries();
                break;
            case R.id.rl_desc://商家详情
                turnStore();
                break;
        }
    }

    /** 调用商家的   PlayMerchantFragment  界面
     */
    private void turnStore() {
        try {
            if (mGoodsDetailsData.getObj() != null) {
                // storeId is read from the nested businessInfo object. If businessInfo is missing,
                // the exception is swallowed and the tap does nothing.
                addToBackStack(PlayMerchantFragment.newInstance(mGoodsDetailsData.getObj().getJSONObject("businessInfo").getString("storeId")));
            }
        } catch (Exception e) {

        }

    }


    /** 是否拥有电话权限，没有则申请
     *
     * @return  true 有
     */
    public boolean check() {
        boolean flag = false;
        // Returns false whenever it had to ask, so the caller places no call now; the answer
        // arrives in onRequestPermissionsResult with code 11.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 11);
        } else {
            flag = true;
        }
        return flag;
    }

    /**  评论(服务)
     *
     */
    private void turnEvaluation() {
        if (mGoodsDetailsData.getObj() != null) {
            JSONObject jsonService = new JSONObject();
            // Uses this screen's serviceId with bcType 0, where the education screen sends its sku
            // with 1.
            jsonService.put("serviceId", serviceId);
            jsonService.put("bcType", 0);
            addToBackStack(ServiceCommentFragment.getInstance(jsonService.toString(), false));
        }
    }

    /** 在线咨询（商家）
     *
     */
    private void turnInquiries() {
        if (mGoodsDetailsData.getObj() != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bcType", 0);
                jsonObject.put("serviceId", serviceId);
                // bcId comes from businessInfo. A missing object or any other failure is caught
                // and printed, and the screen stays unchanged.
                jsonObject.put("bcId", mGoodsDetailsData.getObj().getJSONObject("businessInfo").getString("bcId"));
                addToBackStack(NotesAndAskFragment.getInstance(jsonObject.toString(), false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**  购买
     *
     */
    private void toBuy() {
        //未登录跳转到登录界面
        if (!UserManager.isLogin()) {
            // LOGIN_EVENT 0 makes goNext run toBuy again after login.
            LoginActivity.actionToActivity(mContext, this);
            LOGIN_EVENT = 0;
        } else if ("0".equals(mGoodsDetailsData.getStock()) || "".equals(mGoodsDetailsData.getStock())) {  //服务剩余数
            ToastUtil.showNormalShortToast("服务太火，抢光了");
        } else {
            addToBackStack(OrderWritePlayFragment.newInstance(serviceId));
        }
    }


    /**
     * 点击关注按钮
     */
    private void clickFollow() {
        // The toggle is optimistic. The icon and isFollow change before the request, and a failed
        // request changes them back.
        if (!UserManager.isLogin()) {
            // LOGIN_EVENT 1 lets goNext follow the item after login, once the details have loaded.
            LoginActivity.actionToActivity(mContext, this);
            LOGIN_EVENT = 1;
        } else if (mGoodsDetailsData.getObj() == null) {
            // Taps are ignored until the details load.
            return;
        } else if (!isFollow) {
            // The toast appears at once, before the request's outcome is known.
            ToastUtil.showNormalShortToast("关注成功");
            follow();
        } else {
            ToastUtil.showNormalShortToast("取消关注");
            // For an unfollow, the icon and flag reset first and then oper 1 is sent.
            mFollow.setImageResource(R.mipmap.follow);
            isFollow = false;
            getFollowData(1);
        }
    }

    /**
     * 关注
     */
    private void follow() {
        // The icon changes first, then oper 0 is sent, then the flag is set; onObjError in
        // getFollowData reverts both if the request fails.
        mFollow.setImageResource(R.mipmap.follow_clicked);
        getFollowData(0);
        isFollow = true;
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        if (mGoodsDetailsData.getObj() != null) {
            try {
                // The numbers come from businessInfo.phones. One entry is dialed directly unless
                // it is empty, two entries open a chooser dialog, and zero or more than two do
                // nothing. ACTION_CALL places the call without a dialer step, so it needs
                // CALL_PHONE. Any exception, for example a missing businessInfo, is only logged.
                JSONArray phones = mGoodsDetailsData.getObj().getJSONObject("businessInfo").getJSONArray("phones");
                if (phones != null) {
                    if (phones.size() == 1) {
                        String string = phones.getString(0);
                        if (!"".equals(string)) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + string));
                            startActivity(intent);
                        }
                    } else if (phones.size() == 2) {
                        showDialog(phones);
                    }
                }
            } catch (Exception e) {
                LogManager.i("电话集合异常");
            }


        }
    }

    /**
     * Builds a chooser for two numbers. It reads only indexes 0 and 1, and the fragment's
     * callPhone opens it only for an array of exactly two.
     */
    private void showDialog(final JSONArray phones) {

        View view = mContext.getLayoutInflater().inflate(R.layout.view_phone_dialog, null); //获取自定义布局
        final MyDialog2 builder = new MyDialog2(mContext, view, R.style.dialog);

        TextView quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
        TextView phone1 = (TextView) view.findViewById(R.id.tv_phone1);
        TextView phone2 = (TextView) view.findViewById(R.id.tv_phone2);

        phone1.setText(phones.getString(0));
        phone2.setText(phones.getString(1));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_phone1:
                        callPhone(0);
                        break;
                    case R.id.tv_phone2:
                        callPhone(1);
                        break;
                    case R.id.tv_quxiao:
                        builder.dismiss();
                        break;
                }

            }

            // Calls inside the listener resolve to this one-argument method, not the fragment's
            // callPhone. It dials the chosen number with ACTION_CALL and then closes the dialog.
            private void callPhone(int i) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones.getString(i)));
                startActivity(intent);
                builder.dismiss();
            }
        };

        phone1.setOnClickListener(onClickListener);
        phone2.setOnClickListener(onClickListener);
        quxiao.setOnClickListener(onClickListener);

        builder.show();
    }


    /**
     * 关注或取关的请求
     */
    private void getFollowData(final int follow) {
        // Without loaded details no request is sent. Callers only switch the icon and flag once
        // details are loaded.
        if (mGoodsDetailsData.getObj() != null) {
            HashMap<String, String> parmes = new HashMap<>();
            // serviceId is sent as skuId, with bcType "0" and oper 0 to follow or 1 to unfollow.
            parmes.put("skuId", serviceId);
            parmes.put("bcType", "0");
            parmes.put("oper", follow + "");
            PublicService.getInstance().postJsonObjectRequest(ConfigUrls.ORDER_FOLLOW, parmes, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                }

                @Override
                public void onObjError() {
                    // Rolls back to the state from before the tap. A failed unfollow (oper 1)
                    // becomes followed again, and a failed follow (oper 0) becomes unfollowed.
                    // Success changes nothing.
                    isFollow = (follow == 1);
                    mFollow.setImageResource(isFollow ? R.mipmap.follow_clicked : R.mipmap.follow);
                }
            });
        }
    }

    /**
     * 获取分享的信息
     */
    public void getPlayShare() {
        HashMap<String, String> params = new HashMap<>();
        // serviceId is also sent as skuId, with type "0". A failure leaves the share fields null.
        params.put("serviceId", serviceId);
        params.put("skuId", serviceId);
        params.put("type", "0");

        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.GOODS_SHARE, params, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                shareTitle = obj.getString("title");
                shareDesc = obj.getString("desc");
                shareMainPic = obj.getString("mainPic");
                shareUrl = obj.getString("url");
            }

            @Override
            public void onObjError() {

            }
        });
    }

    /**
     * The page name matches the one onPause passes to onPageEnd, so analytics times each visible
     * period of this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        /**游乐类商品详情埋点*/
        MobclickAgent.onPageStart("游乐类商品详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        /**游乐类商品详情埋点*/
        MobclickAgent.onPageEnd("游乐类商品详情");
    }

    /**
     * 登录
     */
    @Override
    public void goNext() {
        // Repeats the action that triggered the login. Event 0 runs toBuy again with all its
        // checks. Event 1 calls follow() directly, only when the details have loaded; it marks the
        // item followed and sends oper 0 without consulting isFollow or showing a toast.
        if (LOGIN_EVENT == 0) {
            toBuy();
        } else if (LOGIN_EVENT == 1 && mGoodsDetailsData.getObj() != null) {
            this.follow();
        }
    }
}
