/*
 * Collects a baby's gender and birthday, prefilled from SpUtils preferences, and saves them when
 * the user taps finish. Tapping a gender row moves the check icons and sets isMan. The birthday
 * comes from a year-month-day picker limited to the last 18 years and lands in tv_babybir as
 * yyyy-MM-dd; that text is the stored value. Finish needs a non-empty birthday, then saves both
 * keys, notifies the listener if one was given, and pops. Back closes an open picker before
 * anything else.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.SpUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.lsqboy.autolayout.AutoLinearLayout;
import com.pickerview.TimePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HomeBabyInfoFragment extends BaseFragment implements View.OnClickListener {
    private AutoLinearLayout all_male_baby, all_female_baby;
    private ImageView iv_man, iv_lady;
    private TextView tv_babybir;
    private BabyInfoListener listener;
    /**
     * Gender choice; initData overwrites it from the saved value, which defaults to true.
     */
    private boolean isMan = true;
    private int START_YEAR, END_YEAR;

    /**
     * Used when the caller wants setBabyInfoSuccess after a successful save.
     */
    public HomeBabyInfoFragment(BabyInfoListener listener) {
        this.listener = listener;
    }

    /**
     * The one the system makes again; it has no listener to tell, and saves and pops alone.
     */
    public HomeBabyInfoFragment() {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_babyinfo, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view, "宝宝信息");
        all_male_baby = (AutoLinearLayout) view.findViewById(R.id.all_male_baby);
        all_female_baby = (AutoLinearLayout) view.findViewById(R.id.all_female_baby);
        iv_man = (ImageView) view.findViewById(R.id.iv_man);
        iv_lady = (ImageView) view.findViewById(R.id.iv_lady);
        tv_babybir = (TextView) view.findViewById(R.id.tv_babybir);
        all_male_baby.setOnClickListener(this);
        all_female_baby.setOnClickListener(this);
        view.findViewById(R.id.baby_birday).setOnClickListener(this);
        view.findViewById(R.id.finish).setOnClickListener(this);
        isMan = SpUtils.getBoolean(getContext(), "HomeBabyInfoFragment_isman", true);
        String babybirthday = SpUtils.getString(getContext(), "HomeBabyInfoFragment_babybirthday");
        // Icons follow the saved gender only when a birthday was saved too; otherwise the layout's
        // own icons stay, while isMan still holds the stored or default value.
        if (!TextUtils.isEmpty(babybirthday)) {
            if (isMan) {
                iv_man.setImageResource(R.mipmap.checked);
                iv_lady.setImageResource(R.mipmap.unchecked);
            } else {
                iv_man.setImageResource(R.mipmap.unchecked);
                iv_lady.setImageResource(R.mipmap.checked);
            }
            tv_babybir.setText(babybirthday);
        }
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
                saveToLocal();
                break;
        }
    }

    /**
     * The birthday is required; an empty one shows a toast and keeps the page open. Both values
     * are saved before the listener, if any, is notified and the page pops.
     */
    private void saveToLocal() {
        String babyBir = tv_babybir.getText().toString();
        if (TextUtils.isEmpty(babyBir)) {
            ToastUtil.showNormalShortToast("Baby生日不能为空");
        } else {
            SpUtils.saveValue(getContext(), "HomeBabyInfoFragment_isman", isMan);
            SpUtils.saveValue(getContext(), "HomeBabyInfoFragment_babybirthday", babyBir);
            if (listener != null) {
                listener.setBabyInfoSuccess();
            }
            popBackStack();
        }

    }


    private TimePopupWindow timePopupWindow;

    private void showTimePicker(View v) {
        Calendar cal = Calendar.getInstance();
        END_YEAR = cal.get(Calendar.YEAR);
        // Range spans 19 calendar years. Example: if the current year is Y, the wheels run from
        // Y-18 to Y.
        START_YEAR = END_YEAR - 18;
        timePopupWindow = new TimePopupWindow(getActivity(), TimePopupWindow.Type.YEAR_MONTH_DAY);
        timePopupWindow.setRange(START_YEAR, END_YEAR);
        // Cyclic wheels wrap around, so scrolling past the last value returns to the first.
        timePopupWindow.setCyclic(true);
        timePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 200, 100, null);
        // 时间选择后回调
        timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(int position, Date date) {
                // Zero-padded yyyy-MM-dd; this exact string is what saveToLocal stores and what
                // initData shows back.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = formatter.format(date);
                tv_babybir.setText(dateString);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so only the popup closes and the page stays;
        // otherwise the base class handles it.
        if (timePopupWindow != null && keyCode == KeyEvent.KEYCODE_BACK && timePopupWindow.isShowing()) {
            timePopupWindow.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static interface BabyInfoListener {
        void setBabyInfoSuccess();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("宝宝信息");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("宝宝信息");
    }
}
