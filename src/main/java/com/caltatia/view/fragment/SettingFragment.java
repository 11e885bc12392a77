/*
 * Backs a profile settings screen that shows the signed-in user's avatar, nickname, gender, baby
 * birthday, baby gender and phone from the cached user object in UserManager. Each edit is written
 * to UserManager at once and then posted as a single field to the server's user-update endpoint
 * through PublicService. A new avatar goes through a chain: SelectPhotoTool returns a local path,
 * a token request supplies an upload token and domain, Qiniu's UploadManager uploads the file, and
 * the resulting URL is saved. Broadcasts keep this screen and others in step: one refreshes the
 * nickname and phone here, and others are sent on leaving and on logout. The remaining rows open
 * other fragments, the app market, an Umeng update check or the logout flow.
 */
package com.caltatia.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublicService;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.SelectPhotoTool;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.UserManager;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.listener.OnActFragmentListener;
import com.caltatia.view.base.BaseFragment;
import com.caltatia.view.customview.CustomAlertDialog;
import com.caltatia.view.customview.DialogBuilder;
import com.caltatia.view.fragment.personalcenter.CheckPhoneFragment;
import com.caltatia.view.fragment.personalcenter.EditNameFragment;
import com.caltatia.view.webfragment.JumpPageWebFragment;
import com.pickerview.TimePopupWindow;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 个人资料设置
 */
@SuppressLint("SimpleDateFormat")
public class SettingFragment extends BaseFragment implements View.OnClickListener, TimePopupWindow.OnTimeSelectListener, PopupWindow.OnDismissListener, UmengUpdateListener {
    /**
     * Built once when the class loads, from the external storage root plus two fixed subfolders.
     */
    private static String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "babyapp" + File.separator + "app";

    private ImageView ivPersonalIcon;
    private TextView tvBabyBirth;
    private TextView tvChangePwd;
    private EditText etNickName;
    private TextView tvBindPhone;
    private SelectPhotoTool tool;
    /**
     * host, photo, key and iconUrl are shared by the avatar chain: onActivityResult sets photo,
     * UploadPic sets host from the token reply, uploadImg sets key, and iconUrl is host followed
     * by key.
     */
    private String host = "";
    private String photo = "";
    private String key = "";
    private String iconUrl = "";
    RadioButton rbUserWoman;
    RadioButton rbUserMan;
    RadioButton rbBabyBoy;
    RadioButton rbBabyGirl;
    private View rootView;


    //-1代表未设置  0代表男  1代表女
    private int mGender = -1;
    private int mBabyGender = -1;
    /**
     * When a flag is 0, the next checked event for that group only raises it to 1 and skips the
     * server save. When it is 1, every checked event posts the change. Both start at 1.
     */
    private int userGenderFlag = 1;
    private int BabyGenderFlag = 1;

    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private NameReceiver mReceiver;

    private CustomAlertDialog alertDialog;
    private TimePopupWindow timePopupWindow;
    private Date mDate;

    /**
     * Called only after the server replies with success "1". While it is null, updates still reach
     * the server, but the success callbacks skip both the local iconUrl write and the
     * notification.
     */
    private UserInfoChangeListener changeListener;
    /**
     * Cached window attributes shared by the birthday picker. The click that opens it sets alpha
     * to 0.7, and onDismiss sets it back to 1 on the same object.
     */
    WindowManager.LayoutParams params;
    private TextView mTvCacheSize;
    private ProgressBar mPb;
    /**
     * Running byte total that readfile adds to and never resets. A caller must zero it before a
     * fresh count.
     */
    private long mFileLength;

    /**
     * Callback for a screen that needs to redraw after a profile field is confirmed saved.
     */
    public interface UserInfoChangeListener {
        public void onUserInfoChange();
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.title_setting);
    }

    @Override
    public void popBackStack() {
        // The pop happens first, then the broadcast tells listening screens that editing is
        // finished so they can reload the profile.
        super.popBackStack();
        Intent intent = new Intent("com.caltatia.qinzi.PERSONAL_EDIT_FINISH");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        ivPersonalIcon = (ImageView) rootView.findViewById(R.id.ivPersonalIcon);
        etNickName = (EditText) rootView.findViewById(R.id.etNickName);
        rbUserWoman = (RadioButton) rootView.findViewById(R.id.rb_user_women);
        // The gender listeners are attached before setData runs. Restoring the saved choice with
        // setChecked therefore passes through them, and the flags decide whether that restore also
        // posts to the server.
        rbUserWoman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Female is 1. The value is stored as the string "1" so setData can read it
                    // back with getIntValue.
                    mGender = 1;
                    UserManager.setUserAtu("gender", "1");
                    if(userGenderFlag == 0){
                        userGenderFlag++;
                    }else{
                        // The first argument 0 selects the user's own "gender" key rather than
                        // "babyGender".
                        saveGender(0,1);
                    }
                }
            }
        });
        rbUserMan = (RadioButton) rootView.findViewById(R.id.rb_user_man);
        rbUserMan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mGender = 0;
                    UserManager.setUserAtu("gender", "0");
                    if(userGenderFlag == 0){
                        userGenderFlag++;
                    }else{
                        saveGender(0, 0);
                    }
                }
            }
        });

        tvBabyBirth = (TextView) rootView.findViewById(R.id.tv_baby_birth);
        rbBabyGirl = (RadioButton) rootView.findViewById(R.id.rb_baby_girl);
        rbBabyGirl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mBabyGender = 1;
                    UserManager.setUserAtu("babyGender", "1");
                    if(BabyGenderFlag == 0){
                        BabyGenderFlag++;
                    }else{
                        // The first argument 1 selects the "babyGender" key.
                        saveGender(1, 1);
                    }
                }
            }
        });
        rbBabyBoy = (RadioButton) rootView.findViewById(R.id.rb_baby_boy);
        rbBabyBoy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mBabyGender = 0;
                    UserManager.setUserAtu("babyGender", "0");
                    if(BabyGenderFlag == 0){
                        BabyGenderFlag++;
                    }else{
                        saveGender(1, 0);
                    }
                }
            }
        });

        tvBindPhone = (TextView) rootView.findViewById(R.id.tv_bind_phone);
        tvBindPhone.setOnClickListener(this);
        rootView.findViewById(R.id.actionbar_back).setOnClickListener(this);
        rootView.findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rlPersonalIcon).setOnClickListener(this);
        rootView.findViewById(R.id.rlNickName).setOnClickListener(this);
        rootView.findViewById(R.id.rlGender).setOnClickListener(this);
        rootView.findViewById(R.id.rl_baby_birth).setOnClickListener(this);
        rootView.findViewById(R.id.rl_baby_gender).setOnClickListener(this);
        rootView.findViewById(R.id.rl_bind_phone).setOnClickListener(this);
        rootView.findViewById(R.id.tvComment).setOnClickListener(this);
        rootView.findViewById(R.id.tvShare).setOnClickListener(this);
        rootView.findViewById(R.id.tv_feed_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_check_new).setOnClickListener(this);
        rootView.findViewById(R.id.btnLogout).setOnClickListener(this);
        rootView.findViewById(R.id.tvAbout).setOnClickListener(this);
        tvChangePwd = (TextView) rootView.findViewById(R.id.tvChangePwd);
        tvChangePwd.setOnClickListener(this);

        // The dialog must be created in showDialog before bindEvent attaches its buttons. setData
        // comes last, so that every view and listener exists before the stored values are applied.
        showDialog();
        bindEvent();
        setData();

        //for reflesh user info
        if (mReceiver != null) {
            // onCreateView can run again on the same fragment instance when its view is rebuilt.
            // Unregistering the old receiver keeps it from being registered twice.
            getActivity().unregisterReceiver(mReceiver);
        }
        mReceiver = new NameReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.caltatia.qinzi.PERSONAL_EDIT_NAME");
        getActivity().registerReceiver(mReceiver, filter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    public void setData() {
        // The stored icon URL is passed for both image arguments.
        ImageLoaderUtil.setLoadAvatarImage(ivPersonalIcon, UserManager.getUserObj().getString("iconUrl"), UserManager.getUserObj().getString("iconUrl"));
        String username = UserManager.getUserObj().getString("username");
        if (TextUtils.isEmpty(username)) {
            // If there is no username, the phone number is used as the display name.
            username = UserManager.getUserObj().getString("mobilePhoneNumber");
        }

        // A name that looks like a mobile number is shown masked, so "13812345678" is displayed as
        // "138****5678".
        if (isMobileNO(username)) {
            username = subPhoneSuffix(UserManager.getUserObj().getString("mobilePhoneNumber"));
        }
        etNickName.setText(username);
        // The gender is read only when the key exists and is not an empty string. Otherwise
        // mGender keeps its previous value and neither button is checked.
        if (UserManager.getUserObj().containsKey("gender") && !"".equals(UserManager.getUserObj().getString("gender"))) {
            mGender = UserManager.getUserObj().getIntValue("gender");
        }
        if (mGender == 0) {
            rbUserMan.setChecked(true);
        } else if (mGender == 1) {
            rbUserWoman.setChecked(true);
        }
        // An empty stored birthday shows a placeholder text instead of a date.
        if ("".equals(UserManager.getUserObj().getString("babyBirthday"))) {
            tvBabyBirth.setText("求陪伴~");
        } else {
            tvBabyBirth.setText(UserManager.getUserObj().getString("babyBirthday"));
        }
        if (UserManager.getUserObj().containsKey("babyGender") && !"".equals(UserManager.getUserObj().getString("babyGender"))) {
            mBabyGender = UserManager.getUserObj().getIntValue("babyGender");
        }
        if (mBabyGender == 0) {
            rbBabyBoy.setChecked(true);
        } else if (mBabyGender == 1) {
            rbBabyGirl.setChecked(true);
        }

        //bindPhone
        tvBindPhone.setText("" + UserManager.getUserObj().getString("mobilePhoneNumber"));
    }

    private void showDialog() {
        alertDialog = new CustomAlertDialog(getActivity());
        alertDialog.setMessage(getString(R.string.exit_user));
        alertDialog.setTitle(R.string.tv_prompt);
        alertDialog.setIcon(0);
    }

    /**
     * The Cancel button only dismisses. Confirm runs the same logout as the logout button, then
     * dismisses.
     */
    private void bindEvent() {
        // set the negative button event
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });

        // set the positive button event
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clear();
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Logs out in a fixed order. It removes the four ShareSDK platform accounts, pops every
     * fragment, restarts MainActivity, and tells the host activity to switch via onMine(3) if it
     * implements OnActFragmentListener. It then re-registers push with the "*" account and
     * broadcasts the person-view update. The cached user is cleared only after the broadcast has
     * been sent.
     */
    private void clear() {
        ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME).removeAccount(true);
        ShareSDK.getPlatform(getActivity(), QQ.NAME).removeAccount(true);
        ShareSDK.getPlatform(getActivity(), Wechat.NAME).removeAccount(true);
        ShareSDK.getPlatform(getActivity(), QZone.NAME).removeAccount(true);
        super.popBackAllStack();
        MainActivity.actionInstance(getActivity());
        FragmentActivity activity = getActivity();
        if (activity instanceof OnActFragmentListener) {
            ((OnActFragmentListener) activity).onMine(3);
        }

        //取消绑定信鸽 账号
        XGPushManager.registerPush(getActivity(), "*");
        //个人中心状态置灰
        Intent intent = new Intent("com.caltatia.qinzi.UPDATE_PERSON_VIEW");
        getActivity().sendBroadcast(intent);

        UserManager.clearUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, so the analytics start
        // and end events pair up.
        MobclickAgent.onPageStart("个人信息设置界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人信息设置界面");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                break;
            case R.id.rlPersonalIcon:
                // A new SelectPhotoTool is made for each avatar click. onActivityResult relies on
                // this instance to turn the returned intent into a file path.
                tool = new SelectPhotoTool(getActivity(), this);
                tool.setUsePreview(true);
                tool.showSelectDialog();
                break;
            case R.id.rlNickName:
                super.addToBackStack(EditNameFragment.newInstance());
                break;
            case R.id.rl_baby_birth:
                // The picker is built once and reused. This fragment is both its time-select
                // listener and its dismiss listener.
                if (timePopupWindow == null) {
                    timePopupWindow = new TimePopupWindow(getActivity(), TimePopupWindow.Type.YEAR_MONTH_DAY);
                    timePopupWindow.setCyclic(true);
                    timePopupWindow.setOnTimeSelectListener(this);
                    timePopupWindow.setOnDismissListener(this);
                }
                if (params == null) {
                    params = getActivity().getWindow().getAttributes();
                }

                // The window is dimmed while the picker is open, and onDismiss restores alpha to
                // 1.
                params.alpha = 0.7f;
                getActivity().getWindow().setAttributes(params);
                // Years run from 1998 up to the current calendar year.
                timePopupWindow.setRange(1998, Calendar.getInstance().get(Calendar.YEAR));
                timePopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0, mDate);
                break;
            case R.id.tvChangePwd:
                super.addToBackStack(new ModifyPassWord());
                break;
            case R.id.rl_bind_phone:
            case R.id.tv_bind_phone:
                super.addToBackStack(CheckPhoneFragment.newInstance(UserManager.getUserObj().getString("mobilePhoneNumber")));
                break;
            case R.id.tvShare:
                super.addToBackStack(JumpPageWebFragment.getInstance("http://h5.babyapp.example/?#/download"));
                break;
            case R.id.tvComment:
                //跳转到市场
                Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=cn.belvadex.qinzi"));
                // resolveActivity checks that some app can handle the market link before starting
                // it, because starting an unhandled intent would throw. If none can, a toast is
                // shown instead.
                if (marketIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(marketIntent);
                } else {
                    ToastUtil.showNormalShortToast(getActivity(), "手机上没有安装应用市场！");
                }
                break;
            case R.id.tv_feed_back:
                super.addToBackStack(new FeedBackFragment());
                break;
            case R.id.tv_check_new:
                //强制更新
                UmengUpdateAgent.setUpdateListener(this);
                UmengUpdateAgent.forceUpdate(mContext);
                break;
            case R.id.tvAbout:
                super.addToBackStack(new AboutMeFragment());
                break;
            case R.id.btnLogout:
                // On confirm, clear() runs the full logout. Cancel does nothing.
                super.showMutiDialog("是否退出当前账号？", new DialogBuilder.ClickCallbak() {
                    @Override
                    public void onConfirm() {
                        clear();
                    }

                    @Override
                    public void onCancle() {

                    }
                }, true);
                break;
            default:
                break;

        }
    }

    /**
     * Recursively adds the length of every plain file under filepath to mFileLength, printing each
     * path along the way. A plain-file argument adds its own length. It returns true whenever no
     * exception is thrown.
     */
    public boolean readfile(String filepath) throws FileNotFoundException, IOException {
        File file = new File(filepath);
        if (!file.isDirectory()) {
            System.out.println("文件");
            System.out.println("path=" + file.getPath());
            System.out.println("absolutepath=" + file.getAbsolutePath());
            System.out.println("name=" + file.getName());
            mFileLength += file.length();
        } else if (file.isDirectory()) {
            System.out.println("文件夹");
            String[] filelist = file.list();
            for (int i = 0; i < filelist.length; i++) {
                File readfile = new File(file, filelist[i]);
                if (!readfile.isDirectory()) {
                    System.out.println("path=" + readfile.getPath());
                    System.out.println("absolutepath="
                            + readfile.getAbsolutePath());
                    System.out.println("name=" + readfile.getName());
                    mFileLength += readfile.length();
                } else if (readfile.isDirectory()) {
                    readfile(readfile.getPath());
                }
            }
        }

        return true;
    }

    /**
     * Returns the summed size of all files under a path. A path that is neither a file nor a
     * listable directory, such as a missing one, counts as 0 because listFiles returns null.
     */
    private long getTotalSizeOfFilesInDir(final File file) {
        if (file.isFile()) return file.length();
        final File[] children = file.listFiles();
        long total = 0;
        if (children != null)
            for (final File child : children)
                total += getTotalSizeOfFilesInDir(child);
        return total;
    }

    /**
     * Deletes depth-first so that each directory is empty before its own delete. The first child
     * that fails to delete stops the walk and returns false, leaving the remaining entries in
     * place.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     * Picks the largest unit the size reaches and keeps one decimal, except when the value in MB
     * or KB exceeds 100. For example, 1536 gives "1.5 KB", 150 MB of bytes gives "150 MB", and 500
     * gives "500 B".
     */
    private String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", size);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-null path means a photo was chosen. It is shown at once from the decoded file and
        // then uploaded.
        String path = tool.onActivityResult(requestCode, resultCode, data);
        if (path != null) {
            photo = path;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            ivPersonalIcon.setImageBitmap(bitmap);
            UploadPic();
        }
    }


    private void UploadPic() {
        super.showProgressDialog(getActivity());
        HashMap<String, String> keyMap = new HashMap<String, String>();
        // The request map is empty. The reply is expected to carry "uptoken" for the upload and
        // "domain", which becomes the URL prefix.
        PublicService.getInstance().doObjectRequest(keyMap, "http://api.babyapp.example/AppService/api/app/comm/fileToken", new JsonObjectListener() {

            @Override
            public void onObjError() {
                dismissProgressDialog();
                ToastUtil.showNormalShortToast(getActivity(), "修改头像失败");
            }

            @Override
            public void onJsonObject(JSONObject obj) {
                String token = obj.getString("uptoken");
                String domain = obj.getString("domain");
                // Without a domain, no URL can be built, so the upload is skipped and only the
                // progress dialog is closed.
                if (!TextUtils.isEmpty(domain)) {
                    host = domain;
                    uploadImg(photo, token);
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }

    private void uploadImg(String path, String token) {
        UploadManager manager = new UploadManager();
        // A null key leaves the stored object's name to the upload service. The name is read back
        // from the reply's "key" field.
        manager.put(new File(path), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String fileKey, ResponseInfo info, org.json.JSONObject jsonObject) {
                if (info.statusCode == 200) {
                    // 上传成功
                    try {
                        dismissProgressDialog();
                        if (jsonObject != null) {
                            key = jsonObject.getString("key");
                            // The public URL is the domain from the token reply followed by the
                            // returned key, saved locally first and then sent to the server.
                            iconUrl = host + key;
                            UserManager.setUserAtu("iconUrl", iconUrl);
                            saveHeadUrl(iconUrl);
                        } else {
                            ToastUtil.showNormalShortToast(getActivity(), "修改头像失败");
                        }
                    } catch (JSONException e) {
                        dismissProgressDialog();
                        ToastUtil.showNormalShortToast(getActivity(), "个人信息修改失败");
                        e.printStackTrace();
                    }

                } else {
                    dismissProgressDialog();
                    ToastUtil.showNormalShortToast(getActivity(), "个人信息修改失败");
                }
            }
        }, null);
    }

    private void saveHeadUrl(String url) {
        // iconUrl is rebuilt from the host and key fields. When either is empty, it falls back to
        // the iconUrl already stored in UserManager.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(key)) {
            iconUrl = host + key;
        } else {
            iconUrl = UserManager.getUserObj().getString("iconUrl");
        }
        HashMap<String, String> keyMap = new HashMap<String, String>();
        keyMap.put("iconUrl", iconUrl);
        PublicService.getInstance().doObjectRequest(keyMap, "http://api.babyapp.example/AppService/api/app/user/updateInfo", new JsonObjectListener() {

            @Override
            public void onObjError() {

            }

            @Override
            public void onJsonObject(JSONObject obj) {
                String msg = obj.getString("objectId");
                // Only a success value of "1" counts as saved. Any other value, or the error
                // callback, is silently ignored.
                if (obj.getString("success").equals("1")) {
                    if (changeListener != null) {
                        UserManager.setUserAtu("iconUrl", iconUrl);
                        if (changeListener != null) {
                            changeListener.onUserInfoChange();
                        }
                    }
                }
            }
        });
    }

    /**
     * type 0 sends the user's "gender" and any other type sends "babyGender". gender is sent as
     * its decimal string, 0 or 1.
     */
    private void saveGender(int type, int gender) {
        HashMap<String, String> keyMap = new HashMap<String, String>();
        if (type == 0) {
            keyMap.put("gender", gender + "");
        } else {
            keyMap.put("babyGender", gender + "");
        }
        PublicService.getInstance().doObjectRequest(keyMap, "http://api.babyapp.example/AppService/api/app/user/updateInfo", new JsonObjectListener() {

            @Override
            public void onObjError() {
            }

            @Override
            public void onJsonObject(JSONObject obj) {
                if (obj.getString("success").equals("1")) {
                    if (changeListener != null) {
                        UserManager.setUserAtu("iconUrl", iconUrl);
                        if (changeListener != null) {
                            changeListener.onUserInfoChange();
                        }
                    }
                }
            }
        });
    }

    /**
     * The request reads the birthday from UserManager, not from the argument. onTimeSelect must
     * therefore store the date before calling this.
     */
    private void saveBirth(String birth) {
        HashMap<String, String> keyMap = new HashMap<String, String>();
        keyMap.put("babyBirthday", UserManager.getUserObj().getString("babyBirthday"));
        PublicService.getInstance().doObjectRequest(keyMap, "http://api.babyapp.example/AppService/api/app/user/updateInfo", new JsonObjectListener() {

            @Override
            public void onObjError() {

            }

            @Override
            public void onJsonObject(JSONObject obj) {
                String msg = obj.getString("objectId");
                if (obj.getString("success").equals("1")) {
                    if (changeListener != null) {
                        UserManager.setUserAtu("iconUrl", iconUrl);
                        if (changeListener != null) {
                            changeListener.onUserInfoChange();
                        }
                    }
                }
            }
        });
    }

    /**
     * Listens for the name-edit broadcast and reloads the nickname and phone from UserManager.
     * Unlike setData, it shows the username as stored, without masking.
     */
    private class NameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            etNickName.setText(UserManager.getUserObj().getString("username"));
            tvBindPhone.setText("" + UserManager.getUserObj().getString("mobilePhoneNumber"));
        }
    }

    //手机号中间四位替换为****
    public static String subPhoneSuffix(String phone) {
        // null and empty both return "". Strings of 10 characters or fewer come back unchanged.
        // Longer ones keep the first three and the characters from index 7 onward, with "****"
        // between.
        if (phone == null || "".equals(phone)) {
            phone = "";
        } else if (phone.length() > 10) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /**
     * 检验手机号是否合理
     */
    public boolean isMobileNO(String mobiles) {
        // Matches exactly 11 digits starting with 13, 15 or 18. After 15 any digit except 4 is
        // accepted, so "13812345678" matches and "15412345678" does not.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void onDismiss() {
        // params is always set by the click that first shows the picker, before any dismiss can
        // happen.
        params.alpha = 1f;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onTimeSelect(Date date) {
        // The date is formatted as yyyy-MM-dd, shown, and stored in UserManager before saveBirth
        // reads it from there.
        String dateStr = getDate(date);
        tvBabyBirth.setText(dateStr);
        UserManager.setUserAtu("babyBirthday", dateStr);
        saveBirth(dateStr);
    }

    @SuppressLint("SimpleDateFormat")
    private String getDate(Date date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Status 0 produces no toast. Every other status shows the "already the latest version"
        // message.
        if (updateStatus != 0) {
            Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

}
