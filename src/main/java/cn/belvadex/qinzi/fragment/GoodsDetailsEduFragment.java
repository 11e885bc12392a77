/*
 * Shows an education course's detail screen and handles its actions: share, follow, buy,
 * consultation, reviews, the store page and a linked video course. initData sends three requests,
 * for the details, the follow state and the share text. The details response is kept by a
 * GoodsDetailsTalNetData object, and the click handlers later read it through getObj, getSku and
 * getCanBuyCount. An action that needs a login opens the login screen and records in LOGIN_EVENT
 * which action was tried, so goNext can repeat it afterwards. Follow, review and share requests
 * all carry the type value 1 here.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.LoginActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.interfaces.LoginCallBack;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.mvp.vod.ui.GoodsDetailsVodFragment;
import cn.belvadex.qinzi.net.GoodsDetailsTalNetData;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ShareUtil;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.utils.WaitUtil;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class GoodsDetailsEduFragment extends BaseFragment implements View.OnClickListener, LoginCallBack {
    private static final String SERVICE_ID = "serviceId";
    private static final String SPU_ID = "spuId";

    /**
     * onCreate replaces these when arguments exist; without arguments the fields keep the key
     * strings "serviceId" and "spuId" themselves.
     */
    private String serviceId = SERVICE_ID;
    private String spuId = SPU_ID;
    private GoodsDetailsTalNetData mGoodsDetailsData;
    private ImageButton mFollow;
    private boolean isFollow = false;
    private ImageView mVodClass;
    /**
     * Set by showVodFlag, which also makes the video-course image visible; the video-course tap
     * passes it on.
     */
    private String jumpSku;
    private ImageView iv_finger;

    /**
     * All four are filled by the getEduShare response; a share tap before that response arrives
     * passes nulls to ShareUtil.
     */
    private String shareTitle;
    private String shareDesc;
    private String shareMainPic;
    private String shareUrl;
    /**
     * 登录成功后，0-> 购买，1-> 关注
     */
    private int LOGIN_EVENT = 0;

    public GoodsDetailsEduFragment() {
        // Required empty public constructor
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSpuId() {
        return spuId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids keep their initial values.
        if (getArguments() != null) {
            serviceId = getArguments().getString(SERVICE_ID);
            spuId = getArguments().getString(SPU_ID);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goodsdetails_talent, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // When checkNetWorkShowLog returns false, nothing below runs: no listener is attached and
        // no request is sent. The order matters. initViewData creates the object that getRequest
        // hands to the service as the listener, and setOnClick assigns mFollow before the
        // getIsLike response can set its icon.
        if (checkNetWorkShowLog()) {
            setTitleBar(view);
            initViewData(view);
            setOnClick(view);
            getRequest();
            getIsLike();
            getEduShare();
        }
    }

    private void getIsLike() {
        // Logged-out users skip the query, so isFollow stays false. The URL is built from
        // serviceId plus "1". An isLike value other than "1", including a missing one, means not
        // followed, and an error response changes nothing.
        if (UserManager.isLogin()) {
            PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.GOODS_DETAILS_COLLECTION, serviceId, "1"), null, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                    if ("1".equals(obj.getString("isLike"))) {
                        isFollow = true;
                        mFollow.setImageResource(R.mipmap.follow_clicked);
                    } else {
                        isFollow = false;
                        mFollow.setImageResource(R.mipmap.follow);
                    }
                }

                @Override
                public void onObjError() {

                }
            });
        }
    }

    /**
     * Stores both ids in the argument bundle under the same keys that onCreate reads back, so the
     * framework keeps them when it recreates the fragment.
     */
    public static GoodsDetailsEduFragment newInstance(String serviceId, String spuId) {
        GoodsDetailsEduFragment fragment = new GoodsDetailsEduFragment();
        Bundle args = new Bundle();
        args.putString(SERVICE_ID, serviceId);
        args.putString(SPU_ID, spuId);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViewData(View view) {
        mGoodsDetailsData = new GoodsDetailsTalNetData(mContext, this);
        mGoodsDetailsData.initData(view);
    }

    private void getRequest() {
        // mGoodsDetailsData is the response listener itself, so it holds the details that getObj,
        // getSku and getCanBuyCount later return.
        PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.GOODS_DETAILS_EDU, serviceId, spuId), null, mGoodsDetailsData);
    }

    private void setTitleBar(View view) {
        setTitle(view, R.string.class_details);
        setTitleColor(view, R.color.black_text);
        setCommonRightImgBtn(view, R.mipmap.share_black);
    }

    /**
     * 设置点击事件(购买、分享、关注、咨询、视频课程及item跳转)
     *
     * @param view
     */
    public void setOnClick(View view) {

        // iv_finger gets no listener; only showVodFlag shows and animates it.
        view.findViewById(R.id.actionbar_message).setOnClickListener(this);
        view.findViewById(R.id.tv_buy).setOnClickListener(this);
        mFollow = (ImageButton) view.findViewById(R.id.btn_add);
        mFollow.setOnClickListener(this);
        mVodClass = (ImageView) view.findViewById(R.id.iv_face_class);
        mVodClass.setOnClickListener(this);
        iv_finger = (ImageView) view.findViewById(R.id.iv_finger);
        view.findViewById(R.id.btn_inquiries).setOnClickListener(this);
        view.findViewById(R.id.rl_desc).setOnClickListener(this);
        view.findViewById(R.id.rl_evaluation).setOnClickListener(this);
        view.findViewById(R.id.rl_address).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_message:
                // A new ShareUtil is built on each tap, so it picks up whatever share fields the
                // getEduShare response has set by then.
                ShareUtil shareUtil = new ShareUtil(mContext, shareTitle, shareDesc, shareMainPic, shareUrl);
                shareUtil.showSharePopupWindow(v);
                break;
            case R.id.btn_add:
                clickFollow();
                break;
            case R.id.tv_buy:
                //增加防止重复点击
                if (WaitUtil.getInstance().waitTime("goods_edu", 500)) {
                    // Reached only when waitTime returns true for the key "goods_edu" with 500.
                    toBuy();
                }
                break;
            case R.id.rl_desc:
                // Any exception is caught and the tap does nothing, for example getObj() being
                // null before the details load.
                try {
                    addToBackStack(EducationFragment.newInstance(mGoodsDetailsData.getObj().getString("storeId")));
                } catch (Exception e) {

                }
                break;
            case R.id.btn_inquiries:
                turnToInquiry();
                break;
            case R.id.iv_face_class:
                // Passes the sku captured by showVodFlag together with this screen's spuId.
                addToBackStack(GoodsDetailsVodFragment.newInstance(jumpSku, spuId));
                break;
            case R.id.rl_evaluation:
                turnToEvaluation();
                break;
        }
    }

    /**
     * 购买
     */
    private void toBuy() {
        //未登录跳转到登录界面
        if (!UserManager.isLogin()) {
            // LOGIN_EVENT 0 makes goNext call toBuy again after login, and toBuy checks login and
            // stock again.
            LoginActivity.actionToActivity(mContext, this);
            LOGIN_EVENT = 0;
        } else if ("0".equals(mGoodsDetailsData.getCanBuyCount()) || "".equals(mGoodsDetailsData.getCanBuyCount())) {
            // Shown when the count is "0" or "". Any other value, null included, falls through to
            // the details check, and without loaded details the tap does nothing.
            ToastUtil.showNormalShortToast("服务太火，抢光了");
        } else if (mGoodsDetailsData.getObj() != null) {
            // The order screen gets the spuId from the details response, not the spuId field,
            // together with the current sku.
            addToBackStack(OrderWriteEduFragment.newInstance(mGoodsDetailsData.getObj().getString("spuId"), mGoodsDetailsData.getSku()));
        }
    }

    /**
     * 跳转到在线咨询界面
     */
    private void turnToInquiry() {
        try {
            // Nothing happens until the details load, and exceptions from reading them are
            // swallowed. The JSON passes bcType 1, the sku as serviceId and the details' cId as
            // bcId.
            if (mGoodsDetailsData.getObj() != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bcType", 1);
                jsonObject.put("serviceId",mGoodsDetailsData.getSku());
                jsonObject.put("bcId", mGoodsDetailsData.getObj().getString("cId"));
                addToBackStack(NotesAndAskFragment.getInstance(jsonObject.toString(), false));
            }
        } catch (Exception e) {

        }
    }

    private void turnToEvaluation() {//服务 评论
        // This is gated on a non-null sku, not on loaded details.
        if (mGoodsDetailsData.getSku() != null) {
            JSONObject jsonService = new JSONObject();
            jsonService.put("serviceId", mGoodsDetailsData.getSku());
            jsonService.put("bcType", 1);
            addToBackStack(ServiceCommentFragment.getInstance(jsonService.toString(), false));
        }
    }


    /**
     * 点击关注按钮
     */
    private void clickFollow() {
        // The toggle is optimistic. The icon and isFollow change before the request is sent, and
        // a failed request changes them back.
        if (!UserManager.isLogin()) {
            // LOGIN_EVENT 1 makes goNext call follow() after login, once the details have loaded.
            LoginActivity.actionToActivity(mContext, this);
            LOGIN_EVENT = 1;
        } else if (mGoodsDetailsData.getObj() == null) {
            // Before the details load, a tap does nothing and leaves the icon and flag untouched.
            return;
        } else if (!isFollow) {
            // The toast appears before the request is sent, so it shows even if the request later
            // fails.
            ToastUtil.showNormalShortToast("已关注");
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
        // getFollowData restores the unfollowed icon and flag.
        mFollow.setImageResource(R.mipmap.follow_clicked);
        getFollowData(0);
        isFollow = true;
    }

    /**
     * 关注或取关的请求
     */
    private void getFollowData(final int follow) {
        // Without loaded details no request is sent. Callers only switch the icon and flag once
        // details are loaded.
        if (mGoodsDetailsData.getObj() != null) {
            HashMap<String, String> parmes = new HashMap<>();
            // serviceId is sent as skuId, with bcType "1" and oper 0 to follow or 1 to unfollow.
            parmes.put("skuId", serviceId);
            parmes.put("bcType", "1");
            parmes.put("oper", follow + "");
            PublicService.getInstance().postJsonObjectRequest(ConfigUrls.ORDER_FOLLOW, parmes, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                }

                @Override
                public void onObjError() {
                    // Restores the state from before the tap. A failed unfollow (oper 1) goes back
                    // to followed, and a failed follow (oper 0) goes back to unfollowed. The
                    // success callback changes nothing, because the UI already shows the new
                    // state.
                    isFollow = (follow == 1);
                    mFollow.setImageResource(isFollow ? R.mipmap.follow_clicked : R.mipmap.follow);
                }
            });
        }
    }

    /**
     * 显示右侧view，并播放手指提示动画
     */
    public void showVodFlag(String jumpSku) {
        // jumpSku keeps this value for later video-course taps.
        this.jumpSku = jumpSku;
        mVodClass.setVisibility(View.VISIBLE);
        iv_finger.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        // Scales from 110% to 90% about the view's center over 500 ms. A repeat count of 3 gives
        // four runs, about 2000 ms in all, and fillAfter holds the final 90% frame.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setRepeatCount(3);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        iv_finger.startAnimation(animationSet);
        // A background thread waits 3000 ms, longer than the roughly 2000 ms animation, and then
        // hides the finger. The change is posted with runOnUiThread because views may only be
        // touched on the UI thread. If the thread is interrupted, the finger stays visible.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_finger.setVisibility(View.GONE);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获取分享的信息
     */
    public void getEduShare() {
        HashMap<String, String> params = new HashMap<>();
        // serviceId is sent both as serviceId and as skuId, with type "1". A failure leaves the
        // share fields null.
        params.put("serviceId", serviceId);
        params.put("skuId", serviceId);
        params.put("type", "1");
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
     * onPageStart here and onPageEnd in onPause use the same page name, so analytics times each
     * period this screen is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        /**才艺类课程详情埋点*/
        MobclickAgent.onPageStart("才艺类课程详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        /**才艺类课程详情埋点*/
        MobclickAgent.onPageEnd("才艺类课程详情");
    }

    /**
     * 登录
     */
    @Override
    public void goNext() {
        // Repeats the action that triggered the login. Event 0 runs toBuy again with all its
        // checks. Event 1 calls follow() directly, only when the details have loaded; it marks the
        // item followed and sends oper 0 without reading isFollow or showing a toast. LOGIN_EVENT
        // keeps its value after this runs.
        if (LOGIN_EVENT == 0) {
            toBuy();
        } else if (LOGIN_EVENT == 1 && mGoodsDetailsData.getObj() != null) {
            this.follow();
        }
    }
}
