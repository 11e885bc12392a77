/*
 * Handles callbacks from the Baidu push service. When binding finishes, it compares the new
 * channel id with the one kept in UserManager, posts the new id to the server if it differs, and
 * then stores it. When a notification is clicked and the user is logged in, it parses the custom
 * content into the shared field object, starts MainActivity, and one second later calls
 * toFragment. toFragment reads "type", "bcType" and "desc" and pushes a fragment onto whichever
 * MainActivity was last passed to setActivity, so setActivity must have run before a click is
 * handled. The other callbacks do nothing.
 */
package cn.belvadex.qinzi.PushReceiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.MainActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.fragment.MessageCenterFragment;
import cn.belvadex.qinzi.fragment.MyCouponFragment;
import cn.belvadex.qinzi.fragment.OrderDetailsEduFragment;
import cn.belvadex.qinzi.fragment.OrderDetailsPlayFragment;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.LogManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushMessageReceiver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PushReceiver extends PushMessageReceiver {
    /**
     * Static, so it is shared by every receiver instance; toFragment dereferences whatever
     * setActivity last stored here.
     */
    private static WeakReference<MainActivity> mMainActivity;
    /**
     * Carries the parsed custom content from onNotificationClicked to the delayed toFragment call;
     * each click overwrites it.
     */
    private JSONObject object;

    /**
     * 绑定请求的结果回调。channel id 变化时上报到服务端。
     *
     * @param context     BroadcastReceiver的执行Context
     * @param errorCode   绑定接口返回值
     * @param appid       应用id
     * @param userId      应用user id
     * @param channelId   应用channel id
     * @param requestId   向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode =  " + errorCode
                + "  appid =  " + appid + "  userId =  " + userId
                + "  channeId =  " + channelId + "  requesId =  " + requestId;
        LogManager.i(responseString);

        // The id stored by the previous bind, compared with the new one below.
        String oldChanelId = UserManager.getChannelId();
        // A null channel id skips the upload, but it is still stored by the last line of this
        // method.
        if (channelId != null) {
            if (!oldChanelId.equals(channelId)) {
                updateChannelId(channelId);
            }
        }

        // Stored whether or not the upload ran or succeeded, so a failed upload is not retried on
        // the next bind unless the id changes again.
        UserManager.setChannelId(channelId);
    }

    /**
     * Posts channelId with deviceType "1". Both listener callbacks are empty, so the server's
     * answer and any error are ignored.
     */
    private void updateChannelId(String channelId) {
        String startUrl = ConfigUrls.START_UPDATE_CHANNELID;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("channelId", channelId);
        paramMap.put("deviceType", "1");
        PublicService.getInstance().postJsonObjectRequest(startUrl, paramMap, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {

            }

            @Override
            public void onObjError() {

            }
        });
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        // Null or empty content returns here, before any parsing or logging, and nothing is
        // opened.
        if (customContentString == null || "".equals(customContentString)) {
            return;
        }
        // Kept in the field rather than a local because the delayed task reads it later.
        object = JSON.parseObject(customContentString);

        // When not logged in, nothing is opened and the content is only logged below.
        if (UserManager.isLogin()) {
            Intent launchIntent = new Intent();
            // NEW_TASK is needed because the receiver's context is not an Activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setClass(context, MainActivity.class);
            context.startActivity(launchIntent);

            // The Handler posts to the current thread's looper; toFragment runs 1000 ms after the
            // launch request, so it expects MainActivity to be up by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toFragment();
                }
            }, 1000);
        }
        // Logs the full content whether or not the user is logged in.
        LogManager.i("/////////////" + object.toJSONString());
    }

    /**
     * Turns the notification type into a screen. "desc" is the id passed to the order detail
     * fragments. Each branch adds its fragment to R.id.content_fragment with slide animations,
     * using the class name as both the tag and the back-stack name. commitAllowingStateLoss lets
     * the commit go through after the activity has saved its state.
     */
    private void toFragment() {
        FragmentManager fm;
        String id = object.getString("desc");
        // "type" must parse as an integer. Values outside 1 to 10 match no case and do nothing.
        // Example: {"type":"1","bcType":"1","desc":"42"} opens
        // OrderDetailsEduFragment.newInstance("42").
        switch (Integer.parseInt(object.getString("type"))) {
            case 1:
                // bcType "0" opens play order details and "1" opens education order details; any
                // other value opens nothing.
                if (object.getString("bcType").equals("0")) {
                    fm = mMainActivity.get().getSupportFragmentManager();
                    OrderDetailsPlayFragment fragment = new OrderDetailsPlayFragment();
                    // newInstance is called on a throwaway instance, and the instance it returns
                    // is the one that gets added.
                    fragment = fragment.newInstance(id);
                    fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                            .add(R.id.content_fragment, fragment, fragment.getClass().getName())
                            .addToBackStack(fragment.getClass().getName()).commitAllowingStateLoss();
                } else if (object.getString("bcType").equals("1")) {
                    fm = mMainActivity.get().getSupportFragmentManager();
                    OrderDetailsEduFragment fragment = new OrderDetailsEduFragment();
                    fragment = fragment.newInstance(id);
                    fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                            .add(R.id.content_fragment, fragment, fragment.getClass().getName())
                            .addToBackStack(fragment.getClass().getName()).commitAllowingStateLoss();
                }
                break;
            // Types 2, 9 and 10 all open the coupon list without an id.
            case 2:
                fm = mMainActivity.get().getSupportFragmentManager();
                MyCouponFragment fragment2 = new MyCouponFragment();
                fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                        .add(R.id.content_fragment, fragment2, fragment2.getClass().getName())
                        .addToBackStack(fragment2.getClass().getName()).commitAllowingStateLoss();
                break;
            // Types 3 and 4 both open the message center; type 4 also switches it with Title2
            // afterwards.
            case 3:
                fm = mMainActivity.get().getSupportFragmentManager();
                MessageCenterFragment centerFragment = new MessageCenterFragment();
                fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                        .add(R.id.content_fragment, centerFragment, centerFragment.getClass().getName())
                        .addToBackStack(centerFragment.getClass().getName()).commitAllowingStateLoss();
                break;
            case 4:
                fm = mMainActivity.get().getSupportFragmentManager();
                MessageCenterFragment fragment4 = new MessageCenterFragment();
                fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                        .add(R.id.content_fragment, fragment4, fragment4.getClass().getName())
                        .addToBackStack(fragment4.getClass().getName()).commitAllowingStateLoss();
                // The transaction is asynchronous, so Title2 is called 1000 ms later instead of
                // right after the commit.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment4.Title2();
                    }
                }, 1000);
                break;
            // Types 5 and 7 behave like type 1 with bcType "0"; types 6 and 8 behave like type 1
            // with bcType "1".
            case 5:
                fm = mMainActivity.get().getSupportFragmentManager();
                OrderDetailsPlayFragment fragment = new OrderDetailsPlayFragment();
                fragment = fragment.newInstance(id);
                fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                        .add(R.id.content_fragment, fragment, fragment.getClass().getName())
                        .addToBackStack(fragment.getClass().getName()).commitAllowingStateLoss();
                break;
            case 6:
                fm = mMainActivity.get().getSupportFragmentManager();
                OrderDetailsEduFragment fragment6 = new OrderDetailsEduFragment();
                fragment6 = fragment6.newInstance(id);
                fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                        .add(R.id.content_fragment, fragment6, fragment6.getClass().getName())
                        .addToBackStack(fragment6.getClass().getName()).commitAllowingStateLoss();
                break;
            case 7:
                fm = mMainActivity.get().getSupportFragmentManager();
                OrderDetailsPlayFragment fragment3 = new OrderDetailsPlayFragment();
                fragment3 = fragment3.newInstance(id);
                fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                        .add(R.id.content_fragment, fragment3, fragment3.getClass().getName())
                        .addToBackStack(fragment3.getClass().getName()).commitAllowingStateLoss();
                break;
            case 8:
                fm = mMainActivity.get().getSupportFragmentManager();
                OrderDetailsEduFragment fragment8 = new OrderDetailsEduFragment();
                fragment8 = fragment8.newInstance(id);
                fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                        .add(R.id.content_fragment, fragment8, fragment8.getClass().getName())
                        .addToBackStack(fragment8.getClass().getName()).commitAllowingStateLoss();
                break;
            case 9:
                fm = mMainActivity.get().getSupportFragmentManager();
                MyCouponFragment fragment1 = new MyCouponFragment();
                fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                        .add(R.id.content_fragment, fragment1, fragment1.getClass().getName())
                        .addToBackStack(fragment1.getClass().getName()).commitAllowingStateLoss();
                break;
            case 10:
                fm = mMainActivity.get().getSupportFragmentManager();
                MyCouponFragment fragment5 = new MyCouponFragment();
                fm.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                        .add(R.id.content_fragment, fragment5, fragment5.getClass().getName())
                        .addToBackStack(fragment5.getClass().getName()).commitAllowingStateLoss();
                break;
        }
    }


    /**
     * 接收通知到达的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
    }

    /**
     * setTags() 的回调函数。
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * delTags() 的回调函数。
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * listTags() 的回调函数。
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
    }

    /**
     * PushManager.stopWork() 的回调函数。
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    /**
     * Replaces the shared reference that toFragment reads.
     */
    public static void setActivity(WeakReference<MainActivity> act3) {
        mMainActivity = act3;
    }
}
