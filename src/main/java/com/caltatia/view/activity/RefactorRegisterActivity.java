/*
 * Registers a new account from a form with user name, phone, password, an optional avatar and the
 * mother's stage: pregnant, or baby born with the baby's gender and birth date. The avatar goes
 * through its own async chain. The picker result triggers a photo-token request, the token starts
 * a Qiniu upload, and the upload callback stores the returned key. Submitting runs a network check
 * and field checks, then asks the server whether the user name exists, and sends the registration
 * only when it is free. The avatar URL is built from host and key only at submit time, so it is
 * included only if the upload finished first.
 */
package com.caltatia.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.config.Constant;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.PhotoTokenListener;
import com.caltatia.domain.moudle.listener.RegisterSuccessListener;
import com.caltatia.domain.moudle.listener.UserExitsListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.LoginManager;
import com.caltatia.service.Application;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.InputUtil;
import com.caltatia.utility.NetworkUtil;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.utility.SelectPhotoTool;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.base.TitleBaseActicity;
import com.caltatia.view.customview.CircleImageView;
import com.caltatia.view.customview.ShowBabyPopDailog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RefactorRegisterActivity extends TitleBaseActicity implements View.OnClickListener,
        TitleBaseActicity.OnCommonFinishClickListener, UpCompletionHandler, PhotoTokenListener, RegisterSuccessListener,
        UserExitsListener {
    private CircleImageView settings_update_icon_riv;
    private EditText etInputUserName, etInputPhoneNumber, etInputPassword;
    private TextView due_date, born;
    /**
     * Stage code sent with the registration; setPregent resets it to "1", while setBaby ends with
     * Constant.STAGE[2].
     */
    private String mmStatuString = "1";// 1-预产期 2-宝宝已出生
    /**
     * Holds the day-format date only briefly inside the dialog callback; after that callback it
     * holds the full-format date that Register sends.
     */
    private String babybirthday;// 宝宝出生日期
    /**
     * Stays 0 (boy) until the birth dialog reports a choice, so a user who never opens the dialog
     * registers with 0.
     */
    private int baby_gender;// 宝宝类型 0:Boys 1:Girls
    private boolean isCanSave = true;
    private ImageView mmpregnantImageView, mmBirthImageView;
    private String userName;
    // 七牛相关参数
    private String host;
    /**
     * Set from the upload response; while it is null, Register sends an empty avatar URL.
     */
    private String key;
    /**
     * Created on each avatar click; onActivityResult treats a null tool as no photo picked.
     */
    private SelectPhotoTool tool;
    private String action = "caltatia";
    /**
     * Local path of the picked image, which onPhotoToken reads when it starts the upload.
     */
    private String photo;

    public static void actionToRegister(Activity context) {
        final Intent intent = new Intent();
        intent.setClass(context, RefactorRegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * The int is passed as the request code, not as a result code; after a successful registration
     * this activity answers with result 100.
     */
    public static void actionToRegister(Activity context, int resultCode) {
        final Intent intent = new Intent();
        intent.setClass(context, RefactorRegisterActivity.class);
        context.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_register);
        initView();
    }

    private void initView() {
        etInputUserName = (EditText) findViewById(R.id.et_setting_username);
        etInputPhoneNumber = (EditText) findViewById(R.id.et_setting_phone);
        etInputPassword = (EditText) findViewById(R.id.et_setting_password);

        due_date = (TextView) findViewById(R.id.textView2);
        born = (TextView) findViewById(R.id.textView4);

        mmpregnantImageView = (ImageView) findViewById(R.id.imageViewpregnant);
        mmBirthImageView = (ImageView) findViewById(R.id.imageViewBirth);
        settings_update_icon_riv = (CircleImageView) findViewById(R.id.settings_update_icon_riv);
        //头像设置
        settings_update_icon_riv.setOnClickListener(this);

        mmpregnantImageView.setOnClickListener(this);
        mmBirthImageView.setOnClickListener(this);

        // The screen starts in the pregnant stage, matching the initial "1" in mmStatuString.
        mmpregnantImageView.setImageResource(R.drawable.mm_pregnant_2x);
        due_date.setTextColor(Color.parseColor("#6acdd3"));
        born.setTextColor(Color.parseColor("#c9c9c9"));
        born.setText(getResources().getString(R.string.have_been_born));
    }

    @Override
    public void onCreateActionBar(Context context) {
        setCommonActionBar(R.string.title_register);
        setCommonFinish(R.string.complete);
        setCommonFinishClick(this);
        setCommonBackClick(this);
        setCommonBackImg();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result this activity receives is offered to the photo tool; a non-null path means
        // a photo was chosen.
        String tool_photo = tool == null ? null : tool.onActivityResult(requestCode, resultCode, data);
        if (tool_photo != null) {
            photo = tool_photo;
            Bitmap photoBitmap = BitmapFactory.decodeFile(tool_photo);
            settings_update_icon_riv.setImageBitmap(photoBitmap);
            // The upload can't start until the token arrives in onPhotoToken, which reads the
            // photo field set just above.
            HomeService.getInstance().getPhotoToken(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_finish:
                super.showProgressDialog(this);
                // A return of 0 is treated as no network, and the progress dialog shown just
                // before is closed so the screen isn't left blocked.
                if (NetworkUtil.isNetworkAvailable(this) == 0) {
                    ToastUtil.showNormalShortToast(this, "请检查您的网络!");
                    super.dismissProgressDialog();
                } else {
                    testUserName();
                }
                break;
            case R.id.imageViewpregnant:
                setPregent();
                break;
            case R.id.imageViewBirth:
                setBaby(v);
                break;
            // 设置头像
            case R.id.settings_update_icon_riv:
                // 键盘隐藏
                InputUtil.hideSoftInput(RefactorRegisterActivity.this, etInputUserName);
                // A new tool replaces any earlier one, so onActivityResult handles only the latest
                // dialog's result.
                tool = new SelectPhotoTool(this);
                tool.setUsePreview(true);// 如果需要先进入预览界面
                tool.showSelectDialog();
                break;
            default:
                break;
        }
    }

    private void Register() {
        //姓名
        userName = etInputUserName.getText().toString().trim();
        //头像
        String photo = (host != null && key != null) ? host + key : "";
        // The second argument is sent as an empty string and the gender as its decimal text, "0"
        // or "1"; the outcome arrives in onRegister.
        LoginManager.getInstance().ThirdRegister(action, "", userName,
                etInputPassword.getText().toString().trim(), etInputPhoneNumber.getText().toString().trim(), photo,
                mmStatuString, babybirthday, String.valueOf(baby_gender), this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its toast and
     * closing the progress dialog. All checks use trimmed text, so "  ab  " counts as length 2,
     * and a 13-character name fails the 12-character limit.
     */
    private void testUserName() {
        if (TextUtils.isEmpty(etInputUserName.getText().toString().trim())) {
            ToastUtil.showNormalShortToast(this, "用户名不能为空");
            super.dismissProgressDialog();
        } else if (TextUtils.isEmpty(etInputPassword.getText().toString().trim())) {
            ToastUtil.showNormalShortToast(this, "密码不能为空");
            super.dismissProgressDialog();
        } else if (etInputUserName.getText().toString().trim().length() > 12) {
            ToastUtil.showNormalShortToast(this, "用户名不能超过12位");
            super.dismissProgressDialog();
        } else if (TextUtils.isEmpty(etInputPhoneNumber.getText().toString().trim())) {
            ToastUtil.showNormalShortToast(this, "请输入手机号");
            super.dismissProgressDialog();
        } else if (!(StringUtils.isMobile(etInputPhoneNumber.getText().toString().trim()))) {
            ToastUtil.showNormalShortToast(this, "请输入正确的手机号");
            super.dismissProgressDialog();
        } else {
            super.showProgressDialog(this);
            // Registration continues only in onExits, after the server says whether the name is
            // taken.
            LoginManager.getInstance().getUserExits(etInputUserName.getText().toString().trim(), this);
        }
    }

    /**
     * Resets both stage icons to their unselected images before one of them is marked as selected.
     */
    public void initMMStatus() {
        mmpregnantImageView.setImageResource(R.drawable.mm_pregnant);
        mmBirthImageView.setImageResource(R.drawable.mm_pregnant_birth);
    }

    private void setPregent() {
        mmStatuString = "1";
        initMMStatus();
        mmpregnantImageView.setImageResource(R.drawable.mm_pregnant_2x);
        due_date.setTextColor(Color.parseColor("#6acdd3"));
        born.setTextColor(Color.parseColor("#c9c9c9"));
        born.setText(getResources().getString(R.string.have_been_born));
    }

    /**
     * Switches the form to the born stage and opens the baby dialog at the tapped view, prefilled
     * with the current gender and birth date.
     */
    private void setBaby(View v) {
        initMMStatus();
        mmBirthImageView.setImageResource(R.drawable.borned_check);
        due_date.setTextColor(Color.parseColor("#c9c9c9"));
        born.setTextColor(Color.parseColor("#6acdd3"));
        mmStatuString = "2";
        due_date.setText(getResources().getString(R.string.during_pregnancy));
        due_date.setText(getResources().getString(R.string.mm_pregnant));
        // Replaces the "2" assigned above, so the stage sent is whatever Constant.STAGE[2] holds.
        mmStatuString = Constant.STAGE[2];
        ShowBabyPopDailog.getInstance().showBabyDialog(this, v, 4096,
                true, baby_gender, babybirthday, onCompleteListener);
    }

    /**
     * Only the two-argument callback carries data here; the one-argument form does nothing.
     */
    ShowBabyPopDailog.OnCompleteListener onCompleteListener = new ShowBabyPopDailog.OnCompleteListener() {
        @Override
        public void onComplete(Calendar calendar) {

        }

        @Override
        public void onComplete(Calendar calendar, boolean isBoy) {
            // The date is first formatted with SDF_DAY because getAgeByDate receives this value.
            // The full-format string then replaces it for registration, so these lines must stay
            // in this order.
            babybirthday = NewCalendarUtil.SDF_DAY.format(calendar.getTime());
            // Maps the dialog's boolean onto the code used elsewhere: 0 for boy, 1 for girl.
            baby_gender = isBoy ? 0 : 1;
            updateBabyGenderAndBirth(baby_gender, NewCalendarUtil.getAgeByDate(babybirthday));
            mmBirthImageView.setImageResource(R.drawable.borned_check);
            babybirthday = NewCalendarUtil.sdf_full.format(calendar.getTime());
        }
    };

    /**
     * The second parameter shadows the field and holds the age text. The born label shows a
     * leading space, the gender, a line break and that text, and stays unchanged when the age is
     * null.
     */
    private void updateBabyGenderAndBirth(int isBoys, String babybirthday) {
        if (babybirthday != null) {
            String str_gender = getResources().getString(isBoys == 0 ? R.string.boys : R.string.girls);
            StringBuilder sb = new StringBuilder(" ");
            sb.append(str_gender).append("\n").append(babybirthday);
            born.setText(sb);
        }
    }

    /**
     * 使用了七牛上传
     */
    @Override
    public void onPhotoToken(String token, String domain) {
        // An empty domain leaves host unchanged, so if no domain has ever arrived the avatar is
        // left out of the registration.
        if (!TextUtils.isEmpty(domain)) {
            host = domain;
        }
        uploadImg(photo, token);
    }

    private void uploadImg(String photo, String token) {
        UploadManager mUploadManage = new UploadManager();
        // A null key lets the server name the file; the outcome is reported to complete.
        mUploadManage.put(new File(photo), null, token, this, null);
    }

    @Override
    public void complete(String fileKey, ResponseInfo info, JSONObject jsonObject) {
        // Only status 200 counts as success; a parse error is printed and leaves key at its
        // previous value.
        if (200 == info.statusCode) {
            try {
                key = jsonObject.getString("key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!"".equals(key)) {
                ToastUtil.showNormalShortToast(this, "头像上传成功");
            } else {
                ToastUtil.showNormalShortToast(this, "头像上传失败");
            }
        } else {
            ToastUtil.showNormalShortToast(this, "头像上传失败");
        }
    }

    @Override
    public void onExits(boolean isExits) {
        // If the name is already taken, the flow ends here with only the dialog closed and no
        // toast.
        super.dismissProgressDialog();
        if (!isExits) {
            Register();
        }
    }

    /**
     * 注册的回调
     */
    @Override
    public void onRegister(boolean isRegister, BabyUser babyUser) {
        // On success the user is saved locally, the main screen opens, both application refresh
        // flags are set, and result 100 goes to a caller that used the request-code variant.
        super.dismissProgressDialog();
        if (isRegister) {
            BabyUserManager.saveUser(this, babyUser);
            MainActivity.actionInstance(this);
            Application app = Application.getInstance();
            app.setOnRefearch(true);
            app.setUserRefearch(true);
            setResult(100);
            finish();
        } else {
            ToastUtil.showNormalShortToast(this, "注册失败");
        }
    }
}
