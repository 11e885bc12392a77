/*
 * Shows the account page: user name and avatar, per-status order counts with badges, and entries
 * that open order, passcode, coupon, follow and settings pages. checkOut is the single refresh
 * point. When logged in, it fires two POST requests, and each falls back to a cached response for
 * the same URL on error. When logged out, it resets every widget to defaults. Taps that need login
 * while logged out store a numeric code in mFlag and open login with this fragment as callback;
 * goNext turns that code back into the same destination.
 */
package cn.belvadex.qinzi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.LoginActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.interfaces.LoginCallBack;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.NetworkUtil;
import cn.belvadex.qinzi.utils.SpUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

public class GoodsFragment extends BaseFragment implements View.OnClickListener, BaseFragment.OnCommonFinishClickListener, LoginCallBack {
    private TextView txt_userName;
    private SimpleDraweeView img_user;
    /**
     * Destination code kept across the login round trip; written by toLoginActivity and read by
     * goNext, which must use the same numbers as the logged-out switch in onClick.
     */
    private int mFlag;
    /**
     * Throttle for onHiddenChanged: true means a refresh may run; it is cleared when one runs and
     * set back 5 seconds later.
     */
    private boolean flag = true;
    public GoodsFragment() {
    }
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods, container, false);
        return view;
    }
    private TextView txt_allgoods_count, txt_passcode_count, txt_passcode_logo;
    private TextView txt_flag_willTimeOutCount, txt_flag_waitingCommitCount, txt_flag_waitingPayCount, txt_flag_canUseCount, txt_des_passcode;
    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        Init(view);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any hidden change, shown or hidden, refreshes. Example: toggled twice within 5 s, only
        // the first calls checkOut, because flag is still false for the second.
        if (flag) {
            flag = false;
            checkOut();
            // The runnable goes on the application-wide handler, so it fires even if this fragment
            // is gone; it only resets the flag.
            BabyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flag = true;
                }
            }, 5000);
        }
    }
    @Override
    public void onClick(View v) {
        //点击ido 进入应用市场评价
        if (v.getId() == R.id.view_ido) {
            openStore();
        }
        if (UserManager.isLogin()) {
            switch (v.getId()) {
                case R.id.actionbar_myssage://设置界面
                    addToBackStack(new SettingFragment());
                    break;
                case R.id.view_passcode://通行码
                    addToBackStack(new PassCodeFragment());
                    break;
                case R.id.view_allgoods://全部订单
                    // Index selects the order tab, following the case comments: 0 all, 1 usable, 2
                    // awaiting payment, 3 awaiting review, 4 about to expire.
                    addToBackStack(new AllOrdersFragment().setIndex(0));
                    break;
                case R.id.view_canused://可使用订单
                    addToBackStack(new AllOrdersFragment().setIndex(1));
                    break;
                case R.id.view_willpayment://待付款
                    addToBackStack(new AllOrdersFragment().setIndex(2));
                    break;
                case R.id.view_assess://待评价
                    addToBackStack(new AllOrdersFragment().setIndex(3));
                    break;
                case R.id.view_willoverdue://待过期
                    addToBackStack(new AllOrdersFragment().setIndex(4));
                    break;
                case R.id.view_mycoupon://我的优惠券
                    addToBackStack(new MyCouponFragment());
                    break;
                case R.id.view_myfollow://我的关注
                    addToBackStack(new MyAttentionFragment());
                    break;
            }
        } else {
            // Each code here must have a matching case in goNext. Example: view_willpayment stores
            // 2, and after login goNext case 2 opens AllOrdersFragment at index 2, the same page a
            // logged-in tap opens.
            switch (v.getId()) {
                case R.id.actionbar_myssage:
                    toLoginActivity(10);
                    break;
                case R.id.view_passcode:
                    toLoginActivity(8);
                    break;
                case R.id.view_allgoods:
                    toLoginActivity(9);
                    break;
                case R.id.view_canused:
                    toLoginActivity(1);
                    break;
                case R.id.view_willpayment:
                    toLoginActivity(2);
                    break;
                case R.id.view_assess:
                    toLoginActivity(3);
                    break;
                case R.id.view_willoverdue:
                    toLoginActivity(4);
                    break;
                case R.id.view_mycoupon:
                    toLoginActivity(6);
                    break;
                case R.id.view_myfollow:
                    toLoginActivity(5);
                    break;
            }
        }
    }
    private void openStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW).
                setData(Uri.parse("market://details?id=com.caltatia.mmsh"));
        // resolveActivity returns null when no installed app handles market: URIs, and
        // startActivity would then throw, so a toast is shown instead.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtil.showNormalShortToast("手机上没有安装应用市场！");
        }
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        // The no-argument Handler binds to the calling thread's looper. The 2-second delay lets
        // the stack change settle, and the getContext check skips the refresh if the fragment
        // detached meanwhile.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getContext() != null) {
                    checkOut();
                }
            }
        }.sendEmptyMessageDelayed(0, 2000);
    }
    private void Init(View view) {
        img_user = (SimpleDraweeView) view.findViewById(R.id.img_user);
        txt_userName = (TextView) view.findViewById(R.id.txt_username);
        txt_allgoods_count = (TextView) view.findViewById(R.id.txt_allgoods_count);
        txt_passcode_count = (TextView) view.findViewById(R.id.txt_passcode_count);
        txt_flag_willTimeOutCount = (TextView) view.findViewById(R.id.txt_flag_willTimeOutCount);
        txt_flag_waitingCommitCount = (TextView) view.findViewById(R.id.txt_flag_waitingCommitCount);
        txt_flag_waitingPayCount = (TextView) view.findViewById(R.id.txt_flag_waitingPayCount);
        txt_flag_canUseCount = (TextView) view.findViewById(R.id.txt_flag_canUseCount);
        txt_passcode_logo = (TextView) view.findViewById(R.id.txt_passcode_logo);
        txt_des_passcode = (TextView) view.findViewById(R.id.txt_des_passcode);
        view.findViewById(R.id.actionbar_myssage).setOnClickListener(this);
        view.findViewById(R.id.view_canused).setOnClickListener(this);
        view.findViewById(R.id.view_willpayment).setOnClickListener(this);
        view.findViewById(R.id.view_assess).setOnClickListener(this);
        view.findViewById(R.id.view_willoverdue).setOnClickListener(this);
        view.findViewById(R.id.view_myfollow).setOnClickListener(this);
        view.findViewById(R.id.view_mycoupon).setOnClickListener(this);
        view.findViewById(R.id.view_ido).setOnClickListener(this);
        view.findViewById(R.id.view_passcode).setOnClickListener(this);
        view.findViewById(R.id.view_allgoods).setOnClickListener(this);
        txt_userName.setOnClickListener(this);
        // The avatar has its own listener: it needs network, and it opens login without a
        // callback, so no destination follows. A tap while logged in does nothing.
        img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.checkNetWork(mContext)) {
                    if (!UserManager.isLogin()) {
                        LoginActivity.actionToActivity(mContext);
                    }
                } else {
                    ToastUtil.showNormalShortToast(R.string.noNet);
                }
            }
        });
    }

    /**
     * The parameter shadows the field flag; the code is stored before login starts so goNext can
     * read it.
     */
    private void toLoginActivity(int flag) {
        mFlag = flag;
        LoginActivity.actionToActivity(mContext, this);
    }

    /**
     * Fills name and avatar from the server. An exactly empty icon falls back to the URL saved
     * under headurl_auth. The color calls are wrapped because getContext() is null once the
     * fragment has detached.
     */
    private void getUserIconName() {
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.GETUSERICONNAME, null, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                txt_userName.setText(obj.getString("userName"));
                String imgUrl;
                if ("".equals(obj.getString("icon"))) {
                    imgUrl = SpUtils.getString(mContext, "headurl_auth");
                } else {
                    imgUrl = obj.getString("icon");
                }
                img_user.setImageURI(Uri.parse(imgUrl));
                try {
                    // Blue count and black logo mark the passcode entry as active; checkOut's
                    // logged-out branch sets the grey bolder colors.
                    txt_passcode_count.setBackgroundColor(getContext().getResources().getColor(R.color.blue_text));
                    txt_passcode_logo.setTextColor(getContext().getResources().getColor(R.color.black_text));
                } catch (Exception e) {
                }
            }

            @Override
            public void onObjError() {
                // On request failure the same URL is tried through getUrlDataCache. This path uses
                // the icon as returned, with no headurl_auth fallback, and guards colors with a
                // null check.
                PublicService.getUrlDataCache(ConfigUrls.GETUSERICONNAME, new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        txt_userName.setText(obj.getString("userName"));
                        String imgUrl = obj.getString("icon");
                        img_user.setImageURI(Uri.parse(imgUrl));
                        if (getContext() != null) {
                            txt_passcode_count.setBackgroundColor(getContext().getResources().getColor(R.color.blue_text));
                            txt_passcode_logo.setTextColor(getContext().getResources().getColor(R.color.black_text));
                        }
                    }

                    @Override
                    public void onObjError() {

                    }
                }, null);
            }
        });
    }

    /**
     * Both the live response and the cached fallback go through putSomeConunt, so the widgets
     * update the same way from either source.
     */
    private void getOrderCountOfType() {
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.GETORDERCOUNTOFTYPE, null, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject response) {
                putSomeConunt(response);
            }

            @Override
            public void onObjError() {
                PublicService.getUrlDataCache(ConfigUrls.GETORDERCOUNTOFTYPE, new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        putSomeConunt(obj);
                    }

                    @Override
                    public void onObjError() {
                    }
                }, null);
            }
        });
    }

    /**
     * Counts from the most recent response, written only in putSomeConunt.
     */
    private int waitingPayCount, waitingCommitCount, willTimeOutCount, canUseCount;


    /**
     * 列出各类订单公用方法
     *
     * @param response 服务器返回信息
     */

    public void putSomeConunt(JSONObject response) {
        // Each of the five keys must be present. getInteger returns an Integer, and a missing key
        // gives null, which throws when unboxed into the int fields below.
        txt_passcode_count.setText(response.getInteger("canUseCount") + "");
        canUseCount = response.getInteger("canUseCount");
        waitingPayCount = response.getInteger("waitingPayCount");
        waitingCommitCount = response.getInteger("waitingCommitCount");
        willTimeOutCount = response.getInteger("willTimeOutCount");
        int allstatusCounts = response.getInteger("allstatusCounts");
        txt_allgoods_count.setText("我的订单(" + allstatusCounts + ")");

        // The same rule applies to every badge below: a count above zero shows the badge with the
        // number, and zero or less hides it. Example: canUseCount 3 shows badge "3" and the
        // description names 3 orders.
        if (canUseCount > 0) {
            txt_flag_canUseCount.setVisibility(View.VISIBLE);
            txt_flag_canUseCount.setText(canUseCount + "");
            txt_des_passcode.setText("快速查看您已购买的" + canUseCount + "份订单");
        } else {
            txt_des_passcode.setText("您还没有使用的订单");
            txt_flag_canUseCount.setVisibility(View.GONE);
        }

        if (waitingPayCount > 0) {
            txt_flag_waitingPayCount.setVisibility(View.VISIBLE);
            txt_flag_waitingPayCount.setText(waitingPayCount + "");
        } else {
            txt_flag_waitingPayCount.setVisibility(View.GONE);
        }

        if (waitingCommitCount > 0) {
            txt_flag_waitingCommitCount.setVisibility(View.VISIBLE);
            txt_flag_waitingCommitCount.setText(waitingCommitCount + "");
        } else {
            txt_flag_waitingCommitCount.setVisibility(View.GONE);
        }

        if (willTimeOutCount > 0) {
            txt_flag_willTimeOutCount.setVisibility(View.VISIBLE);
            txt_flag_willTimeOutCount.setText(willTimeOutCount + "");
        } else {
            txt_flag_willTimeOutCount.setVisibility(View.GONE);
        }
    }

    /**
     * The logged-out branch calls getContext() with no null check, so this must run while
     * attached. onResume and refresh call it directly, and onBackStackChanged checks first.
     */
    public void checkOut() {
        if (UserManager.isLogin()) {
            getUserIconName();
            getOrderCountOfType();
        } else {
            txt_userName.setText("未登录");
            img_user.setImageResource(R.mipmap.touxiang);
            txt_passcode_count.setBackgroundColor(getContext().getResources().getColor(R.color.bolder));
            txt_passcode_logo.setTextColor(getContext().getResources().getColor(R.color.bolder_));
            txt_passcode_count.setText("0");
            txt_allgoods_count.setText("我的订单(0)");
            txt_flag_canUseCount.setVisibility(View.GONE);
            txt_des_passcode.setText("您还没有使用的订单");
            txt_flag_waitingPayCount.setVisibility(View.GONE);
            txt_flag_waitingCommitCount.setVisibility(View.GONE);
            txt_flag_willTimeOutCount.setVisibility(View.GONE);
        }
    }
    private void getAuthIconName(){
         txt_userName.setText(SpUtils.getString(mContext, "nickname_auth"));
        String imgUrl =UserManager.getUserObj().getString("baby_head");
        if(TextUtils.isEmpty(imgUrl)){
            imgUrl = SpUtils.getString(mContext, "headurl_auth");
            img_user.setImageURI(Uri.parse(imgUrl));
        }else {
            img_user.setImageURI(Uri.parse("file://"+imgUrl));
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        checkOut();
        // Analytics page timing; the start here is paired with the onPageEnd in onPause under the
        // same page name.
        MobclickAgent.onPageStart("我的");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void refresh() {
            checkOut();
    }

    @Override
    public void goNext() {
        switch (mFlag) {
            case 8:
                addToBackStack(new PassCodeFragment());
                break;
            case 10:
                addToBackStack(new SettingFragment());
                break;
            case 9:
                addToBackStack(new AllOrdersFragment().setIndex(0));
                break;
            case 1:
                addToBackStack(new AllOrdersFragment().setIndex(1));
                break;
            case 2:
                addToBackStack(new AllOrdersFragment().setIndex(2));
                break;
            case 3:
                addToBackStack(new AllOrdersFragment().setIndex(3));
                break;
            case 4:
                addToBackStack(new AllOrdersFragment().setIndex(4));
                break;
            case 6:
                addToBackStack(new MyCouponFragment());
                break;
            case 5:
                addToBackStack(new MyAttentionFragment());
                break;
        }
    }
}
