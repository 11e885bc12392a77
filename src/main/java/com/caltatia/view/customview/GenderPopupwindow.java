/*
 * Popup for picking male or female, shown with either adult or baby labels and icons. The
 * superclass receives the layout and animation style, and initView looks up the views and attaches
 * click and touch handlers. setType then stores the current gender and view type and restyles the
 * labels, so it relies on initView having run. Tapping an option highlights it in pink, reports
 * the choice to the listener and dismisses the popup. Tapping the option already chosen, or
 * touching above the panel, only dismisses.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

/**
 * 描述：性别选择 popupwindow
 */
public class GenderPopupwindow extends AnimationPopupwindow implements View.OnClickListener {

    /**
     * 性别0代表男，1代表女
     */
    private int mGender = -1;

    /**
     * viewType 0代表成人，1代表宝宝
     */
    private int mViewType = 0;

    private OnSelectListener mListener;

    private LinearLayout llMale, llFamale;
    private ImageView ivMale, ivFamale;
    private TextView tvMale, tvFamale;

    WindowManager.LayoutParams params;
    public GenderPopupwindow(Context context, int animStyle,
                             OnSelectListener selectListener) {
        super(context, R.layout.popupwindow_gender, animStyle);
        mListener = selectListener;
    }

    /**
     * Values are applied to the views at once, so a later call fully replaces the earlier labels
     * and highlight.
     */
    public void setType(int gender, int viewType) {
        mGender = gender;
        mViewType = viewType;
        initData();
    }

    @Override
    public void initView(final View rootView) {
        llMale = (LinearLayout) rootView.findViewById(R.id.ll_male);
        ivMale = (ImageView) rootView.findViewById(R.id.iv_male);
        tvMale = (TextView) rootView.findViewById(R.id.tv_male);
        llFamale = (LinearLayout) rootView.findViewById(R.id.ll_famale);
        ivFamale = (ImageView) rootView.findViewById(R.id.iv_famale);
        tvFamale = (TextView) rootView.findViewById(R.id.tv_famale);

        llMale.setOnClickListener(this);
        llFamale.setOnClickListener(this);

        // Every touch on the root is consumed. On release, the popup closes if the y position is
        // above pop_layout's top edge in the root's coordinates. For example, with the panel top
        // at 600, a release at y 400 dismisses and one at 700 does not.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int top = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 初始化所有数据
     */
    private void initData() {
        // A gender of -1 means none is chosen, so both labels get the dark style. Gender values
        // other than -1, 0 and 1, or view types other than 0 and 1, leave the labels and icons
        // unchanged.
        if (mViewType == 0) {
            ivMale.setImageResource(R.drawable.ic_man);
            tvMale.setText("男士");
            ivFamale.setImageResource(R.drawable.ic_woman);
            tvFamale.setText("女士");
            if (mGender == 0) {
                // Pink marks the chosen label and dark marks the other one.
                tvMale.setTextAppearance(context, R.style.normal_text_pink);
                tvFamale.setTextAppearance(context, R.style.normal_text_dark);
            } else if (mGender == 1) {
                tvMale.setTextAppearance(context, R.style.normal_text_dark);
                tvFamale.setTextAppearance(context, R.style.normal_text_pink);
            } else if (mGender == -1) {
                tvMale.setTextAppearance(context, R.style.normal_text_dark);
                tvFamale.setTextAppearance(context, R.style.normal_text_dark);
            }
        } else if (mViewType == 1) {
            ivMale.setImageResource(R.drawable.ic_boy);
            tvMale.setText("男宝");
            ivFamale.setImageResource(R.drawable.ic_girl);
            tvFamale.setText("女宝");
            if (mGender == 0) {
                tvMale.setTextAppearance(context, R.style.normal_text_pink);
                tvFamale.setTextAppearance(context, R.style.normal_text_dark);
            } else if (mGender == 1) {
                tvMale.setTextAppearance(context, R.style.normal_text_dark);
                tvFamale.setTextAppearance(context, R.style.normal_text_pink);
            } else if (mGender == -1) {
                tvMale.setTextAppearance(context, R.style.normal_text_dark);
                tvFamale.setTextAppearance(context, R.style.normal_text_dark);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_male:
                // Choosing the current gender again closes the popup without notifying the
                // listener, so onSelect fires only when the value changes.
                if (mGender == 0) {
                    dismiss();
                } else {
                    mGender = 0;
                    tvMale.setTextAppearance(context, R.style.normal_text_pink);
                    tvFamale.setTextAppearance(context, R.style.normal_text_dark);
                    // The listener is dereferenced without a check, so it must be non-null. It
                    // receives the view type too, which lets callers tell an adult choice from a
                    // baby one.
                    mListener.onSelect(mViewType, mGender);
                    dismiss();
                }
                break;
            case R.id.ll_famale:
                if (mGender == 1) {
                    dismiss();
                } else {
                    mGender = 1;
                    tvMale.setTextAppearance(context, R.style.normal_text_dark);
                    tvFamale.setTextAppearance(context, R.style.normal_text_pink);
                    mListener.onSelect(mViewType, mGender);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public interface OnSelectListener {
        void onSelect(int viewType, int gender);
    }
}
