package cn.belvadex.qinzi.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits the total text length, like the inner filters of InputUserNameFragment and
 * UseFeedbackFragment: the value passed in is one more than the allowed count, so
 * MaxTextLengthFilter(21) allows 20 characters. Input beyond that is cut and a toast names the
 * limit.
 */
public class MaxTextLengthFilter implements InputFilter {
    private int mMaxLength;

    public MaxTextLengthFilter(int max) {
        mMaxLength = max - 1;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is removed; "" rejects the input, null keeps it.
        int keep = mMaxLength - (dest.length() - (dend - dstart));
        if (keep < end - start) {
            ToastUtil.showNormalShortToast("长度不可超过" + mMaxLength + "个字符");
        }
        return keep <= 0 ? "" : keep >= end - start ? null : source.subSequence(start, start + keep);
    }
}
