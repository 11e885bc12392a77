/*
 * Collects the baby's sex and birthday and submits them, then hands control back through the
 * LoginCallBack stored by actionToActivity. Tapping a row toggles the check images and isMan. The
 * birthday comes only from a date picker limited to the last 18 years and is written into
 * tv_babybir as yyyy-MM-dd. On a successful submit the user is marked logged in, the screen
 * finishes, and the callback's goNext runs. The Back key closes an open picker before it leaves
 * the screen.
 */
package cn.belvadex.qinzi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.interfaces.LoginCallBack;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.lsqboy.autolayout.AutoLinearLayout;
import com.pickerview.TimePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class BabyInfoActivity extends BaseActicity implements View.OnClickListener {
    /**
     * Static, so it outlives the activity instance; it must be set through actionToActivity before
     * a submit can succeed.
     */
    private static LoginCallBack mLoginCallBack;
    private AutoLinearLayout all_male_baby;
    private AutoLinearLayout all_female_baby;
    /**
     * Starts as true, so submitting without tapping either row sends babySex "0".
     */
    private boolean isMan = true;
    private ImageView iv_man;
    private ImageView iv_lady;
    private TextView tv_babybir;
    private TimePopupWindow timePopupWindow;
    /**
     * Both years are recomputed each time the picker opens.
     */
    private int END_YEAR;
    private int START_YEAR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home_babyinfo);

        initData();

    }

    /**
     * The callback is stored before the activity starts; NEW_TASK with CLEAR_TOP reuses an
     * existing instance at the top of the task.
     */
    public static void actionToActivity(Activity act, LoginCallBack loginCallBack) {
        mLoginCallBack = loginCallBack;
        Intent intent = new Intent(act, BabyInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * setTitle also wires the action-bar back button to finish().
     */
    protected void initData() {
        setTitle(this, R.string.baby_info);
        all_male_baby = (AutoLinearLayout) findViewById(R.id.all_male_baby);
        all_female_baby = (AutoLinearLayout) findViewById(R.id.all_female_baby);
        iv_man = (ImageView) findViewById(R.id.iv_man);
        iv_lady = (ImageView) findViewById(R.id.iv_lady);
        tv_babybir = (TextView) findViewById(R.id.tv_babybir);

        all_male_baby.setOnClickListener(this);
        all_female_baby.setOnClickListener(this);
        findViewById(R.id.baby_birday).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baby_birday:
                showTimePicker(v);
                break;
            case R.id.all_male_baby:
                iv_man.setImageResource(R.mipmap.checked);
                iv_lady.setImageResource(R.mipmap.unchecked);
                isMan = true;
                break;
            case R.id.all_female_baby:
                iv_man.setImageResource(R.mipmap.unchecked);
                iv_lady.setImageResource(R.mipmap.checked);
                isMan = false;
                break;
            case R.id.finish:
                sendToNet();
                break;
        }
    }

    /**
     * The progress dialog is shown first and dismissed on every path: empty input, success and
     * error.
     */
    private void sendToNet() {
        showProgressDialog(this);
        String babyBir = tv_babybir.getText().toString();
        // tv_babybir is filled only by the picker, so an empty value means no date was chosen.
        if (TextUtils.isEmpty(babyBir)) {
            ToastUtil.showNormalShortToast("Baby生日不能为空");
            dismissProgressDialog();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("babyBirthday", babyBir);
            // Male maps to "0" and female to "1".
            params.put("babySex", isMan ? "0" : "1");
            PublicService.getInstance()
                    .postJsonObjectRequest(ConfigUrls.FINISHUSERINFO_BABY, params, new JsonObjectListener() {
                        @Override
                        public void onJsonObject(JSONObject obj) {
                            dismissProgressDialog();
                            // Login is marked and the screen finished before goNext runs.
                            UserManager.loginSuccess();
                            finish();
                            mLoginCallBack.goNext();
                        }

                        @Override
                        public void onObjError() {
                            // The screen stays open, so the user can submit again.
                            ToastUtil.showNormalShortToast("提交失败！");
                            dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * The range runs from the current year minus 18 to the current year, and the picker wraps
     * around at the ends.
     */
    private void showTimePicker(View v) {
        Calendar cal = Calendar.getInstance();
        END_YEAR = cal.get(Calendar.YEAR);
        START_YEAR = END_YEAR - 18;
        // 时间选择器
        timePopupWindow = new TimePopupWindow(BabyInfoActivity.this,
                TimePopupWindow.Type.YEAR_MONTH_DAY);
        // 设置时间范围
        timePopupWindow.setRange(START_YEAR, END_YEAR);

        // 设置是否循环滚动
        timePopupWindow.setCyclic(true);
        // 弹出时间选择器
        timePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 200, 100, null);
        // 时间选择后回调
        timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(int position, Date date) {
                // The chosen Date is formatted as a four-digit year, two-digit month and two-digit
                // day joined by hyphens; that exact text is sent as babyBirthday.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = formatter.format(date);
                tv_babybir.setText(dateString);
            }
        });
    }

    /**
     * Once a picker has been created, Back closes it if it is showing and otherwise finishes the
     * activity. Before any picker has been created, Back is handled by the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点了返回键，同样要关闭popupwindow
        if (timePopupWindow != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && timePopupWindow.isShowing()) {
                timePopupWindow.dismiss();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("宝宝信息");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("宝宝信息");
    }
}
