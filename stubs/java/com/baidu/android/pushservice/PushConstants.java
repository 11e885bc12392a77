// Stand-in for Baidu push's constants (com.baidu.android.pushservice.PushConstants): the actions and extras of the broadcasts the stand-in service sends.
package com.baidu.android.pushservice;

/**
 * The app's PushMessageReceiver is declared in the manifest with an intent filter for the three
 * actions ACTION_MESSAGE, ACTION_RECEIVE and ACTION_RECEIVER_NOTIFICATION_CLICK (and
 * ACTION_RECEIVER_NOTIFICATION_ARRIVED if it wants arrivals). A test delivers a message or a
 * click the way the service would: a broadcast with one of these actions, the app's package set,
 * and the extras below.
 */
public class PushConstants {

    public static final int LOGIN_TYPE_API_KEY = 0;

    /** Pass-through message: EXTRA_PUSH_MESSAGE_STRING, EXTRA_EXTRA. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    /** Result of a request to the service: EXTRA_METHOD, EXTRA_ERROR_CODE, EXTRA_CONTENT... */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** Notification tapped: EXTRA_NOTIFICATION_TITLE, EXTRA_NOTIFICATION_CONTENT, EXTRA_EXTRA. */
    public static final String ACTION_RECEIVER_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    /** Notification shown: same extras as a click. */
    public static final String ACTION_RECEIVER_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

    public static final String EXTRA_METHOD = "method";
    public static final String METHOD_BIND = "method_bind";
    public static final String EXTRA_ERROR_CODE = "error_msg";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";

    public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
    public static final String EXTRA_EXTRA = "extra_extra_custom_content";
    public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
    public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";
}
