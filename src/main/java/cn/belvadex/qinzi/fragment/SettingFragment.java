/*
 * Backs the settings screen for the signed-in user. At start it loads the profile from the server,
 * falling back to a cached copy of the same URL when the request fails, and fills in the avatar,
 * nickname, user and baby gender, baby birthday and bound phone. Edits travel different paths. A
 * picked birthday is posted at once. A chosen photo is uploaded to Qiniu storage with the token
 * fetched by getToken, and the resulting URL is then saved to the server. Gender changes are held
 * in the check boxes and only sent from onStop, compared against sexBefore and babySexBefore. The
 * same click listener also serves the share sheet, the market rating link, the service-call dialog
 * with its runtime permission round trip, and logout.
 */
package cn.belvadex.qinzi.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.MainActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.listener.OnActFragmentListener;
import cn.belvadex.qinzi.listener.SettingCallBack;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.service.UploadImageService;
import cn.belvadex.qinzi.utils.CheckAppAvailable;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.NetworkUtil;
import cn.belvadex.qinzi.utils.SelectPhotoTool;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.widght.MyDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoRelativeLayout;
import com.pickerview.TimePopupWindow;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SettingCallBack, PlatformActionListener {

    /**
     * Views of the share sheet. showShareDialog looks them up again on every opening, so they
     * always point at the most recently built dialog.
     */
    private TextView cancel_share;
    private ImageView iv_sina_share;
    private ImageView iv_wechat_share;
    private ImageView iv_pengyouquan_share;
    private ImageView iv_qq_share;
    /**
     * Built by showShareDialog and dismissed by the cancel button and by all three share
     * callbacks. The share buttons live only inside this dialog, so it exists by the time a share
     * result arrives.
     */
    private Dialog sharedialog;
    /**
     * Set on each showTimePicker call: END_YEAR is the current year and START_YEAR is eighteen
     * years earlier. The date listener reads START_YEAR to reject birthdays more than eighteen
     * years back.
     */
    private int START_YEAR, END_YEAR;
    /**
     * Two pairs: female/male for the user and girl/boy for the baby. onCheckedChanged keeps the
     * two boxes of each pair opposite, and the TextViews next to them are coloured black when
     * chosen and gray when not.
     */
    private CheckBox iv_female, iv_male, iv_girl, iv_boy;
    private TextView tv_female, tv_male, tv_girl, tv_boy;
    /**
     * The user gender last known to match the server, where 0 means male and 1 means female. It
     * starts at 0 to agree with the male default set in initV. getLoginUserInfo and a successful
     * updateSex overwrite it, and onStop compares the boxes against it.
     */
    private int sexBefore = 0;
    /**
     * Same role as sexBefore for the baby. Only the live profile response can also set it to -1,
     * meaning neither box is ticked.
     */
    private int babySexBefore = 0;
    /**
     * Created on each avatar click; onActivityResult asks it to turn the returned intent into a
     * file path.
     */
    private SelectPhotoTool tool;
    private String photo = "";
    private Bitmap bitmap;
    /**
     * Upload token filled in by the getToken callback. It is passed to uploadImg exactly as it
     * stands when a photo comes back.
     */
    private String mToken;
    /**
     * URL prefix returned together with the token. uploadImg appends the stored object key to it
     * to form iconUrl.
     */
    private String host = "";
    /**
     * Object key read from the storage response. It is kept in a field because the callback
     * parameter of the same name hides it.
     */
    private String key = "";
    private SimpleDraweeView user_head;
    private TextView user_nick_name;
    /**
     * Full avatar address, host followed by key, which updateUserInfo sends to the server.
     */
    private String iconUrl = "";
    private TextView tv_bind_phone;
    private TextView baby_birthday;
    private TextView tv_baby_birthday;
    /**
     * Kept as a field so onKeyDown can close the picker when back is pressed.
     */
    private TimePopupWindow timePopupWindow;
    /**
     * Replaced by a new ShareParams object on every share button press.
     */
    private Platform.ShareParams sp;
    private InputUserNameFragment inputNickFragment;
    private UnbindPhoneFragment unbindPhoneFragment;

    /**
     * Static so that onDestroy can dismiss and clear whichever dialog is still open. Each new
     * showLogOutDialog or showCallUsDialog call overwrites the previous reference.
     */
    public static MyDialog LogOutDialog;
    public static MyDialog callDialog;
    /**
     * Request code for the call-permission request; doNext only acts on results carrying this
     * value.
     */
    private int CALLPHPNE = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the view comes back unattached for the caller to
        // place.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // Views must be bound first, because both of the following calls fill them from
        // asynchronous callbacks whose order of arrival is not fixed.
        initV(view);
        getToken();
        getLoginUserInfo();
    }

    /**
     * Binds the views and attaches listeners before setting the defaults. Because the check
     * listeners are already in place, every default setChecked also runs onCheckedChanged.
     */
    private void initV(View view) {

        user_head = (SimpleDraweeView) view.findViewById(R.id.user_head);
        user_nick_name = (TextView) view.findViewById(R.id.user_nick_name);
        tv_baby_birthday = (TextView) view.findViewById(R.id.settv_baby_birthday);
        tv_bind_phone = (TextView) view.findViewById(R.id.tv_bind_phone);
        baby_birthday = (TextView) view.findViewById(R.id.settv_baby_birthday);

        iv_female = (CheckBox) view.findViewById(R.id.iv_female);
        iv_male = (CheckBox) view.findViewById(R.id.iv_male);
        tv_female = (TextView) view.findViewById(R.id.tv_female);
        tv_male = (TextView) view.findViewById(R.id.tv_male);

        iv_girl = (CheckBox) view.findViewById(R.id.iv_girl);
        iv_boy = (CheckBox) view.findViewById(R.id.iv_boy);
        tv_girl = (TextView) view.findViewById(R.id.tv_girl);
        tv_boy = (TextView) view.findViewById(R.id.tv_boy);
        // Attached before the defaults below so that the pairing logic in onCheckedChanged also
        // runs for those defaults.
        iv_female.setOnCheckedChangeListener(this);
        iv_male.setOnCheckedChangeListener(this);
        iv_girl.setOnCheckedChangeListener(this);
        iv_boy.setOnCheckedChangeListener(this);

        view.findViewById(R.id.log_out).setOnClickListener(this);
        view.findViewById(R.id.input_baby_birthday).setOnClickListener(this);
        view.findViewById(R.id.select_head).setOnClickListener(this);
        view.findViewById(R.id.input_nick).setOnClickListener(this);
        view.findViewById(R.id.bind_phone).setOnClickListener(this);
        view.findViewById(R.id.privacy_manager).setOnClickListener(this);
        view.findViewById(R.id.recommend).setOnClickListener(this);
        view.findViewById(R.id.encourage).setOnClickListener(this);
        view.findViewById(R.id.use_feedback).setOnClickListener(this);
        view.findViewById(R.id.about_us).setOnClickListener(this);
        view.findViewById(R.id.baby_nick).setOnClickListener(this);
        view.findViewById(R.id.baby_name).setOnClickListener(this);
        view.findViewById(R.id.service_phone).setOnClickListener(this);
        setTitle(view, R.string.setting_title);

        // Defaults of male and boy agree with the initial sexBefore and babySexBefore of 0. If the
        // profile never loads and nothing is touched, onStop therefore sends nothing.
        iv_male.setChecked(true);
        tv_male.setTextColor(getResources().getColor(R.color.black_text));
        iv_female.setChecked(false);
        tv_female.setTextColor(getResources().getColor(R.color.gray_text));
        iv_boy.setChecked(true);
        tv_boy.setTextColor(getResources().getColor(R.color.black_text));
        iv_girl.setChecked(false);
        tv_girl.setTextColor(getResources().getColor(R.color.gray_text));
    }

    /**
     * 获取用户信息
     */
    private void getLoginUserInfo() {
        // Posts with no parameters. On success the live handler below fills the screen; on error
        // the cached reply for the same URL is used instead.
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.GET_USER_BASIC_INFO, null, new JsonObjectListener() {
            @Override
            public void onObjError() {
                // The cached reply is applied field by field like the live one, except that a
                // babySex of -1 is not handled here, so the baby boxes keep their current state. A
                // cache error is ignored.
                PublicService.getInstance().getUrlDataCache(ConfigUrls.GET_USER_BASIC_INFO, new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        String userNickName = obj.getString("nickName");
                        String nickName = obj.getString("userName");
                        LogManager.i(obj.toJSONString());
                        dismissProgressDialog();
                        String headUrl = obj.getString("icon");
                        user_head.setImageURI(Uri.parse(headUrl));
                        // The nickName field wins. Only when it is exactly the empty string is
                        // userName shown instead; for example nickName "" with userName "u1" shows
                        // "u1".
                        if ("".equals(userNickName)) {
                            user_nick_name.setText(nickName);
                        } else {
                            user_nick_name.setText(userNickName);
                        }
                        int sex = obj.getInteger("sex");
                        // Only 0 and 1 change the boxes and sexBefore; any other value leaves both
                        // as they were.
                        if (sex == 0) {
                            sexBefore = 0;
                            // Each setChecked also runs onCheckedChanged, which flips the partner
                            // box and sets the label colours; the explicit calls here give the
                            // same end state.
                            iv_male.setChecked(true);
                            iv_female.setChecked(false);
                            tv_female.setTextColor(tv_female.getResources().getColor(R.color.gray_text));
                            tv_male.setTextColor(tv_male.getResources().getColor(R.color.black_text));
                        } else if (sex == 1) {
                            sexBefore = 1;
                            iv_male.setChecked(false);
                            iv_female.setChecked(true);
                            tv_male.setTextColor(tv_male.getResources().getColor(R.color.gray_text));
                            tv_female.setTextColor(tv_female.getResources().getColor(R.color.black_text));
                        }

                        // 宝宝年龄
                        String babyBirth = obj.getString("babyBirth");
                        baby_birthday.setText(babyBirth);
                        int babySex = obj.getInteger("babySex");
                        if (babySex == 0) {
                            babySexBefore = 0;
                            iv_boy.setChecked(true);
                            iv_girl.setChecked(false);
                            tv_girl.setTextColor(tv_girl.getResources().getColor(R.color.gray_text));
                            tv_boy.setTextColor(tv_boy.getResources().getColor(R.color.black_text));
                        } else if (babySex == 1) {
                            babySexBefore = 1;
                            iv_boy.setChecked(false);
                            iv_girl.setChecked(true);
                            tv_boy.setTextColor(tv_boy.getResources().getColor(R.color.gray_text));
                            tv_girl.setTextColor(tv_girl.getResources().getColor(R.color.black_text));
                        }

                        // 绑定手机
                        String bindPhone = obj.getString("bindPhone");
                        tv_bind_phone.setText(bindPhone);
                    }

                    @Override
                    public void onObjError() {

                    }
                }, null);
            }

            @Override
            public void onJsonObject(JSONObject obj) {
                String userNickName = obj.getString("nickName");
                String nickName = obj.getString("userName");
                LogManager.i(obj.toJSONString());
                dismissProgressDialog();
                String headUrl = obj.getString("icon");
                user_head.setImageURI(Uri.parse(headUrl));
                if ("".equals(userNickName)) {
                    user_nick_name.setText(nickName);
                } else {
                    user_nick_name.setText(userNickName);
                }
                // Values are mapped as 0 to male and 1 to female. The stored sexBefore is what
                // onStop later compares against.
                int sex = obj.getInteger("sex");
                if (sex == 0) {
                    sexBefore = 0;
                    iv_male.setChecked(true);
                    iv_female.setChecked(false);
                    tv_female.setTextColor(tv_female.getResources().getColor(R.color.gray_text));
                    tv_male.setTextColor(tv_male.getResources().getColor(R.color.black_text));
                } else if (sex == 1) {
                    sexBefore = 1;
                    iv_male.setChecked(false);
                    iv_female.setChecked(true);
                    tv_male.setTextColor(tv_male.getResources().getColor(R.color.gray_text));
                    tv_female.setTextColor(tv_female.getResources().getColor(R.color.black_text));
                }

                // 宝宝年龄
                String babyBirth = obj.getString("babyBirth");
                baby_birthday.setText(babyBirth);
                int babySex = obj.getInteger("babySex");
                // Baby gender: 0 is boy, 1 is girl, and -1 means not set.
                if (babySex == 0) {
                    babySexBefore = 0;
                    iv_boy.setChecked(true);
                    iv_girl.setChecked(false);
                    tv_girl.setTextColor(tv_girl.getResources().getColor(R.color.gray_text));
                    tv_boy.setTextColor(tv_boy.getResources().getColor(R.color.black_text));
                } else if (babySex == 1) {
                    babySexBefore = 1;
                    iv_boy.setChecked(false);
                    iv_girl.setChecked(true);
                    tv_boy.setTextColor(tv_boy.getResources().getColor(R.color.gray_text));
                    tv_girl.setTextColor(tv_girl.getResources().getColor(R.color.black_text));
                } else if (babySex == -1) {
                    babySexBefore = -1;
                    // The listeners are detached while both boxes are cleared. Otherwise
                    // unchecking boy would make onCheckedChanged tick girl, and the pair could not
                    // end up both empty. They are attached again right after.
                    iv_boy.setOnCheckedChangeListener(null);
                    iv_girl.setOnCheckedChangeListener(null);
                    iv_boy.setChecked(false);
                    iv_girl.setChecked(false);
                    iv_boy.setOnCheckedChangeListener(SettingFragment.this);
                    iv_girl.setOnCheckedChangeListener(SettingFragment.this);
                    tv_boy.setTextColor(tv_boy.getResources().getColor(R.color.gray_text));
                    tv_girl.setTextColor(tv_girl.getResources().getColor(R.color.gray_text));
                }

                // 绑定手机
                String bindPhone = obj.getString("bindPhone");
                tv_bind_phone.setText(bindPhone);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for the settings rows and the share sheet buttons, since both register
        // this fragment as their click listener.
        switch (v.getId()) {
        case R.id.iv_sina_share:

            // The Weibo share is sent without first checking that a client is installed, unlike
            // the other three targets.
            sp = new Platform.ShareParams();
            sp.setText("妈妈生活圈http://share.example/weixin61/html/down.html");
            sp.setImageUrl("http://share.example/weixin61/res/img/logo/logo61.jpg ");
            Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            sinaWeibo.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图文分享
            sinaWeibo.share(sp);

            break;
        case R.id.iv_wechat_share:

            // Sharing proceeds only when the client is installed, as the package manager reports
            // it.
            if (isInstallByread("com.tencent.mm")) {
                sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle("妈妈生活圈");
                sp.setImageUrl("http://share.example/weixin61/res/img/logo/logo61.jpg ");
                sp.setUrl("http://share.example/weixin61/html/down.html");
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(this); // 设置分享事件回调
                // 执行图文分享
                wechat.share(sp);

            } else {
                ToastUtil.showNormalShortToast("没有安装微信客户端");
            }

            break;
        case R.id.iv_pengyouquan_share:

            // Same installation check as the friends share. The Moments share also adds body text
            // to the webpage card.
            if (isInstallByread("com.tencent.mm")) {
                sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle("妈妈生活圈");// 标题
                sp.setText("我在妈妈生活圈发现一个不错的服务，快来看看吧");
                sp.setImageUrl("http://share.example/weixin61/res/img/logo/logo61.jpg ");
                sp.setUrl("http://share.example/weixin61/html/down.html");// 微信url
                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatMoments.setPlatformActionListener(this); // 设置分享事件回调
                // 执行图文分享
                wechatMoments.share(sp);

            } else {
                ToastUtil.showNormalShortToast("没有安装微信客户端");
            }
            break;
        case R.id.iv_qq_share:

            // The QZone share first checks that the package named in the call is installed. It
            // carries the page address through setTitleUrl instead of setUrl.
            if (isInstallByread("com.tencent.mobileqq")) {
                sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle("妈妈生活圈");// 标题
                sp.setText("我在妈妈生活圈发现一个不错的服务，快来看看吧");
                sp.setImageUrl("http://share.example/weixin61/res/img/logo/logo61.jpg ");
                sp.setTitleUrl("http://share.example/weixin61/html/down.html");// qq空间url
                Platform qZone = ShareSDK.getPlatform(QZone.NAME);
                qZone.setPlatformActionListener(this); // 设置分享事件回调
                // 执行图文分享
                qZone.share(sp);

            } else {
                ToastUtil.showNormalShortToast("没有安装QQ客户端");
            }

            break;
        case R.id.cancel_share: // 取消分享
            sharedialog.dismiss();
            break;
        case R.id.select_head: // 选择图片
            // A fresh picker per click. The chosen photo comes back through onActivityResult,
            // which relies on this field.
            tool = new SelectPhotoTool(getActivity(), this);
            tool.setUsePreview(true, 2);
            tool.showSelectDialog();
            break;
        case R.id.input_nick:
            // The current label text, trimmed, seeds the edit screen. The new nickname returns
            // through setNick because this fragment is registered as the callback.
            inputNickFragment = InputUserNameFragment.getInstance(user_nick_name.getText().toString().trim());
            inputNickFragment.setNickCallBack(this);
            addToBackStack(inputNickFragment);
            break;
        case R.id.input_baby_birthday:// 选择宝宝生日日期
            showTimePicker(v);
            break;
        case R.id.bind_phone:
            // Passes the shown phone number to the unbind screen and registers this fragment as
            // its callback.
            unbindPhoneFragment = UnbindPhoneFragment.newInstance(tv_bind_phone.getText().toString().trim());
            unbindPhoneFragment.setUnbindPhoneCallBack(this);
            addToBackStack(unbindPhoneFragment);
            break;
        case R.id.privacy_manager:
            addToBackStack(new PrivacyManagerFragment());
            break;
        case R.id.recommend:
            showShareDialog();
            break;
        case R.id.encourage:
            jumpToComment();
            break;
        case R.id.use_feedback:
            addToBackStack(new UseFeedbackFragment());
            break;
        case R.id.about_us:
            addToBackStack(new AboutUsFragment());
            break;
        case R.id.service_phone:
            showCallUsDialog();
            break;
        case R.id.log_out: // 退出
            showLogOutDialog();
            break;
        }
    }

    
    /**
     * 解绑手机，绑定手机成功
     * @param bindPhone
     */
    public void setBindPhone2(String bindPhone){
        // Only the label changes here; no request is sent.
        tv_bind_phone.setText(bindPhone);
    }
    
    private void showShareDialog() {
        // A new dialog is built on every call, and the share-button fields are rebound to its
        // views.
        sharedialog = new Dialog(getActivity(), R.style.ShareDialog);
        View view = View.inflate(getActivity(), R.layout.fragment_recomment, null);
        cancel_share = (TextView) view.findViewById(R.id.cancel_share);
        cancel_share.setOnClickListener(this);
        iv_sina_share = (ImageView) view.findViewById(R.id.iv_sina_share);
        iv_sina_share.setOnClickListener(this);
        iv_wechat_share = (ImageView) view.findViewById(R.id.iv_wechat_share);
        iv_wechat_share.setOnClickListener(this);
        iv_pengyouquan_share = (ImageView) view.findViewById(R.id.iv_pengyouquan_share);
        iv_pengyouquan_share.setOnClickListener(this);
        iv_qq_share = (ImageView) view.findViewById(R.id.iv_qq_share);
        iv_qq_share.setOnClickListener(this);
        // The title feature has to be requested before setContentView, which Android requires for
        // window features.
        sharedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sharedialog.setContentView(view, new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = sharedialog.getWindow();
        // With y set to the full display height and the width set to match the parent, the window
        // sits pinned to the bottom of the screen and slides up with the named animation.
        window.setWindowAnimations(R.style.Animation_up);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // 这里设置显示dialog的y轴位置
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The edited attributes only take effect once handed back to the dialog's window here.
        sharedialog.onWindowAttributesChanged(wl);
        sharedialog.setCanceledOnTouchOutside(true);
        sharedialog.show();
    }

    /**
     * 鼓励一下
     */
    private void jumpToComment() {
        // Opens this app's own market page. resolveActivity returns null when no app handles
        // market URIs, and in that case a toast is shown instead of starting an activity that
        // would fail.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=cn.belvadex.qinzi"));
        if (marketIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(marketIntent);
        } else {
            ToastUtil.showNormalShortToast("手机上没有安装应用市场！");
        }
    }

    /**
     * 打开时间选择控件
     * 
     * @param view
     */
    private void showTimePicker(View view) {
        // The range runs from eighteen years before the current year up to the current year; for a
        // current year Y, it is Y-18 to Y.
        Calendar cal = Calendar.getInstance();
        END_YEAR = cal.get(Calendar.YEAR);
        START_YEAR = END_YEAR - 18;
        timePopupWindow = new TimePopupWindow(getActivity(), TimePopupWindow.Type.YEAR_MONTH_DAY);
        timePopupWindow.setRange(START_YEAR, END_YEAR);
        timePopupWindow.setCyclic(true);
        timePopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 200, 100, null);
        // 时间选择后回调
        timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(int position, Date date) {

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = formatter.format(date);
                // The formatted text splits into year, month and day strings such as "2010", "03"
                // and "07", which Integer.parseInt turns into 2010, 3 and 7.
                String[] strings = dateString.split("-");
                // Only dates in START_YEAR need the finer check, because a date there may fall
                // more than eighteen years ago. Suppose today is the 10th of month 5. Then
                // START_YEAR month 4 is rejected, month 5 day 9 is rejected, and month 5 day 10 or
                // any later month goes through.
                if (Integer.parseInt(strings[0]) == START_YEAR) {

                    // Calendar.MONTH counts from 0, so 1 is added to compare with the 1-based
                    // month in the formatted text.
                    if (Integer.parseInt(strings[1]) < (Calendar.getInstance().get(Calendar.MONTH) + 1)) {
                        ToastUtil.showNormalShortToast("宝宝年龄已超出范围");
                    } else if (Integer.parseInt(strings[1]) == (Calendar.getInstance().get(Calendar.MONTH) + 1)) {
                        if (Integer.parseInt(strings[2]) < Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                            ToastUtil.showNormalShortToast("宝宝年龄已超出范围");
                        } else {
                            updateBabyBirthday(dateString);
                        }
                    } else {
                        updateBabyBirthday(dateString);
                    }
                } else {
                    updateBabyBirthday(dateString);
                }
            }
        });
    }

    
    /**
     * 上传宝宝生日
     * @param dateString
     */
    private void updateBabyBirthday(final String dateString) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("paramType", "6");
        map.put("paramValue", dateString);
        // When offline, nothing happens: the label is not changed and no message is shown. When
        // online, the label is updated once the server confirms, and paramType 6 carries the
        // birthday.
        if (NetworkUtil.isNetworkConnected(mContext)) {
            PublicService.getInstance().postJsonObjectRequest(ConfigUrls.UPDATE_BASIC_SINGLE_INFO, map, new JsonObjectListener() {

                @Override
                public void onObjError() {
                    ToastUtil.showNormalShortToast("宝宝生日上传失败");
                }

                @Override
                public void onJsonObject(JSONObject obj) {
                    // The label changes only when the reply's success field is 1. getIntValue
                    // gives 0 for a missing field, which counts as failure.
                    if (obj.getIntValue("success") == 1) {
                        baby_birthday.setText(dateString);
                        ToastUtil.showNormalShortToast("宝宝生日上传成功");
                    } else {
                        ToastUtil.showNormalShortToast("宝宝生日上传失败");
                    }
                }
            });
        }
    }

    private void showLogOutDialog() {

        // Builds a two-button confirmation dialog and keeps it in the static field, so onDestroy
        // can close it if the fragment goes away first.
        MyDialog.Builder builder = new MyDialog.Builder(getActivity());

        builder.setTitle("温馨提示");
        builder.setMessage("确定要退出当前账号？");

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The server is told while the session is still sent, then the local user, login
                // and channel id are cleared and the back stack is emptied.
                dialog.dismiss();
                // The reply is ignored. The local sign-out below goes ahead whether or not the
                // server call succeeds.
                updateChannelId();
                UserManager.clearUser(getActivity());
                UserManager.clearLogin();
                UserManager.clearChannelId();
                popBackAllStack();
            }

        });

        LogOutDialog = builder.create();
        LogOutDialog.show();
    }

    /**
     * 清空用户ID
     */
    private void updateChannelId() {
        // Sends an empty parameter map, so the request carries only what the shared request layer
        // adds. Both callbacks are left empty.
        HashMap<String, String> map = new HashMap<String, String>();
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.EXIT_UPDATE_CHANNELID, map, new JsonObjectListener() {

            @Override
            public void onObjError() {
            }

            @Override
            public void onJsonObject(JSONObject obj) {
            }
        });
    }

    
    /**
     * 呼叫客服弹框
     */
    private void showCallUsDialog() {
        // Shows the service number from resources, with no title. The confirm button either calls
        // at once or first asks for permission.
        MyDialog.Builder builder = new MyDialog.Builder(getActivity());
        
       
        builder.setMessage(getString(R.string.service_number));
        
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without CALL_PHONE the fragment requests CALL_PHONE and CALL_PRIVILEGED under
                // CALLPHPNE. The call is then placed by doNext once the result arrives.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                    //没有拨打电话的权限，先申请
                    String[] perm=new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.CALL_PRIVILEGED};
                    requestPermissions(perm,CALLPHPNE);
                }else{
                    // ACTION_CALL dials straight away instead of opening the dialer, which is why
                    // the permission check above is needed.
                    Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+
                            getString(R.string.service_number)));
                    startActivity(intent);
                }
                
            }
        });
        callDialog = builder.create();
        callDialog.show();
        
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps each pair opposite. Tapping a ticked male box unticks it, and this handler then
        // ticks female. The female callback colours the labels and sets male to false, which is
        // already its state, so no further callback fires and the chain stops.
        switch (buttonView.getId()) {
        case R.id.iv_female:
            if (isChecked) {
                tv_male.setTextColor(tv_male.getResources().getColor(R.color.gray_text));
                tv_female.setTextColor(tv_female.getResources().getColor(R.color.black_text));
            }
            // Sets the partner to the opposite of this box.
            iv_male.setChecked(isChecked ? false : true);
            break;
        case R.id.iv_male:
            if (isChecked) {
                tv_female.setTextColor(tv_female.getResources().getColor(R.color.gray_text));
                tv_male.setTextColor(tv_male.getResources().getColor(R.color.black_text));
            }
            iv_female.setChecked(isChecked ? false : true);
            break;
        case R.id.iv_girl:
            if (isChecked) {
                tv_boy.setTextColor(tv_boy.getResources().getColor(R.color.gray_text));
                tv_girl.setTextColor(tv_girl.getResources().getColor(R.color.black_text));
            }
            iv_boy.setChecked(isChecked ? false : true);
            break;
        case R.id.iv_boy:
            if (isChecked) {
                tv_girl.setTextColor(tv_girl.getResources().getColor(R.color.gray_text));
                tv_boy.setTextColor(tv_boy.getResources().getColor(R.color.black_text));
            }
            iv_girl.setChecked(isChecked ? false : true);
            break;
        }
    }

    /**
     * Gender edits are sent only here, when the fragment stops, and only if a network is
     * available; otherwise the changes are not sent. A request goes out only where the checkbox
     * state differs from the value last loaded from or saved to the server. For example, if
     * sexBefore is 0 and female is now checked, sexAfter is 1 and updateSex(3, "1") is sent.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (NetworkUtil.isNetworkConnected(mContext)) {
            // Only the male box is read. Because the pair is held opposite, unticked male means
            // female, giving 1.
            int sexAfter = iv_male.isChecked() ? 0 : 1;
            // 两个都未选中时保持未设置(-1)
            int babySexAfter = iv_boy.isChecked() ? 0 : (iv_girl.isChecked() ? 1 : -1);
            if (sexBefore != sexAfter) {
                if (iv_male.isChecked()) {
                    updateSex(3, "0");
                } else {
                    updateSex(3, "1");
                }
            }
            // If the server said -1 and nothing was touched, both sides are -1 and nothing is
            // sent. If girl was then ticked, 1 differs from -1 and updateSex(7, "1") goes out.
            if (babySexBefore != babySexAfter) {
                if (iv_boy.isChecked()) {
                    updateSex(7, "0");
                } else {
                    updateSex(7, "1");
                }
            }
            // After any gender requests are queued, the host is told to refresh through
            // onRefearch, but only when it is an OnActFragmentListener and only while online.
            MainActivity activity = (MainActivity) getActivity();
            if (activity instanceof OnActFragmentListener) {
                activity.onRefearch();
            }
        }
    }

    /**
     * 修改性别信息
     * 
     * @param type
     * @param value
     */
    private void updateSex(final int type, final String value) {
        // paramType 3 is the user's gender and 7 the baby's. On success the matching Before field
        // takes the new value, so the next onStop with unchanged boxes sends nothing. Errors are
        // silent.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("paramType", type + "");
        map.put("paramValue", value);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.UPDATE_BASIC_SINGLE_INFO, map, new JsonObjectListener() {

            @Override
            public void onObjError() {
            }

            @Override
            public void onJsonObject(JSONObject obj) {
                if (obj.getIntValue("success") == 1) {
                    if (type == 3) {
                        sexBefore = Integer.parseInt(value);
                    } else if (type == 7) {
                        babySexBefore = Integer.parseInt(value);
                    }
                    ToastUtil.showNormalShortToast("修改性别信息成功");
                } else {
                    ToastUtil.showNormalShortToast("修改性别信息失败");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tool turns the returned intent into a file path, or gives null when there is nothing
        // to use, in which case nothing follows.
        String path = tool.activityResult(requestCode, resultCode, data);
        if (path != null) {
            LogManager.i("path:::::::::::::::::" + path);
           
            photo = path;
            bitmap = BitmapFactory.decodeFile(path);
            // Only when online is the progress dialog shown and the upload started. The upload
            // callbacks close the dialog again.
            if (NetworkUtil.isNetworkConnected(getContext())) {
                showProgressDialog(mContext);
                uploadImg(photo, mToken);
            }
        }

    }

    /**
     * 获取七牛token
     */
    private void getToken() {
        // Runs once from initData. The token and host are stored only when a non-empty URL comes
        // back; an error leaves both unchanged.
        UploadImageService.getInstance().getToken(new UploadImageService.onSucessListener() {

            @Override
            public void onSucess(String data, String url) {
                if (!TextUtils.isEmpty(url)) {
                    host = url;
                    mToken = data;
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError() {
            }

        });
    }

    private void uploadImg(String photo, String mToken) {
        // The key argument of put is null, so the storage service picks the object name and
        // returns it in the response.
        UploadManager uploadManager = new UploadManager();
        
        uploadManager.put(new File(photo), null, mToken, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                
                // Only status 200 with a response body leads on. From there, host H and returned
                // key K produce iconUrl H followed by K, which is shown at once and then saved
                // through updateUserInfo.
                if (info.statusCode == 200) {
                    if (response != null) {
                        try {
                            SettingFragment.this.key = response.getString("key");
                            iconUrl = host + SettingFragment.this.key;
                            if (!"".equals(host) && !"".equals(SettingFragment.this.key)) {
                                dismissProgressDialog();
                                user_head.setImageURI(Uri.parse(iconUrl));
                                updateUserInfo();
                            }
                        } catch (JSONException e) {
                            // A response without a key field ends the upload flow here, with the
                            // dialog closed.
                            dismissProgressDialog();
                            e.printStackTrace();
                        }
                    }
                }else{
                    dismissProgressDialog();
                }
                
            }
        }, null);
    }

    /**
     * 更新头像地址（七牛域名+返回的KEY）
     */
    private void updateUserInfo() {
        HashMap<String, String> keyMap = new HashMap<String, String>();
        // paramType 1 stores the full avatar URL. The progress dialog is closed when the server
        // answers or the request fails, which is said.
        keyMap.put("paramType", "1");
        keyMap.put("paramValue", iconUrl);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.UPDATE_BASIC_SINGLE_INFO, keyMap, new JsonObjectListener() {

            @Override
            public void onObjError() {
                dismissProgressDialog();
                ToastUtil.showNormalShortToast("头像上传失败");
            }

            @Override
            public void onJsonObject(JSONObject obj) {
                dismissProgressDialog();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the date picker if it is showing and consumes the event. Any other
        // key, or a closed picker, goes to the base handling.
        if (timePopupWindow != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK && timePopupWindow.isShowing()) {
                timePopupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setNick(String userNick) {
        // Callback from the nickname edit screen. Only the label changes here.
        user_nick_name.setText(userNick);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // Picks a success message by platform name. Whatever the platform, the share sheet is then
        // closed.
        if (plat.getName().equals(Wechat.NAME)) {
            ToastUtil.showNormalShortToast("分享至微信好友成功");
        } else if (plat.getName().equals(WechatMoments.NAME)) {
            ToastUtil.showNormalShortToast("分享至微信朋友圈成功");
        } else if (plat.getName().equals(QZone.NAME)) {
            ToastUtil.showNormalShortToast("分享至QQ空间成功");
        } else if (plat.getName().equals(SinaWeibo.NAME)) {
            ToastUtil.showNormalShortToast("分享至新浪微博成功");
        }
        sharedialog.dismiss();
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // Any share failure gives the same generic message and closes the share sheet.
        ToastUtil.showNormalShortToast("分享失败");
        sharedialog.dismiss();
    }

    @Override
    public void onCancel(Platform plat, int action) {
        ToastUtil.showNormalShortToast("取消分享");
        sharedialog.dismiss();
    }

    /**
     * 如果客户端已安装返回true
     * 
     * @param packageName
     * @return
     */
    boolean isInstallByread(String packageName) {
        // A client is treated as installed when the package manager knows the package.
        return CheckAppAvailable.isInstalled(getActivity(), packageName);
    }
    
    
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to doNext after the base class has seen it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }
    
    private void doNext(int requestCode, int[] grantResults) {
        // A call is placed only for the CALLPHPNE request with at least one result whose first
        // entry is granted. That first entry matches CALL_PHONE, the first permission requested.
        // An empty result array, as when the request is interrupted, is ignored.
        if (requestCode==CALLPHPNE&&grantResults.length > 0&&grantResults[0] ==PackageManager.PERMISSION_GRANTED){
            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+
                    getString(R.string.service_number)));
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        // Paired with onPageEnd in onPause under the same page name, so analytics sees one visit
        // per resume and pause.
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("设置");
    }

    
    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("设置");
    }

    @Override
    public void onDestroy() {
        // Both static dialogs are dismissed if showing and then cleared, so neither static field
        // keeps a dialog of a destroyed fragment.
        super.onDestroy();
        if (LogOutDialog != null) {
            if (LogOutDialog.isShowing()) {
                LogOutDialog.dismiss();
            }
            LogOutDialog = null;
        }
        if (callDialog != null) {
            if (callDialog.isShowing()) {
                callDialog.dismiss();
            }
            callDialog = null;
        }
    }

}
