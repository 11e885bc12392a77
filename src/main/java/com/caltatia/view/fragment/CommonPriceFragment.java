/*
 * Collects a price as text and hands it straight to the fragment that was active before this one.
 * The field gets focus and the keyboard in onViewCreated. With non-empty text, tvFinish calls that
 * fragment's onActivityResult with codes 0 and 0 and the text under KEY_PRICE, then pops and hides
 * the keyboard. A tap on rlContent pops without a result.
 */
package com.caltatia.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.KeyboardUtil;
import com.caltatia.utility.ToastUtil;

public class CommonPriceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Extra key the receiving fragment reads from the Intent; the value is the raw typed text,
     * such as "12.5", not a parsed number.
     */
    public static final String KEY_PRICE = "key_price";

    private EditText etPrice;
    private TextView tvFinish;

    /**
     * Left empty, so this screen sets up no action bar of its own.
     */
    @Override
    public void onCreateActionBar(BaseFragment source) {
    }

    @Override
    public void onActionBarCreated(View actionBar) {
        super.onActionBarCreated(actionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_fragment_price, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etPrice = (EditText) view.findViewById(R.id.etPrice);
        etPrice.requestFocus();
        KeyboardUtil.showKeyBoard(etPrice);
        tvFinish = (TextView) view.findViewById(R.id.tvFinish);
        tvFinish.setOnClickListener(this);

        View rlContent = view.findViewById(R.id.rlContent);
        rlContent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvFinish) {
            String priceStr = etPrice.getText().toString();
            if (TextUtils.isEmpty(priceStr)) {
                // Empty input leaves the screen open and shows a long toast.
                ToastUtil.showNormalLongToast(getActivity(), "请输入价钱后再试！");
            } else {
                BaseFragment lastFragment = getLastActiveFragment(getActivity());
                Intent intent = new Intent();
                intent.putExtra(KEY_PRICE, priceStr);
                // The result is delivered by calling the previous fragment's method directly, so
                // it arrives before this screen is popped.
                lastFragment.onActivityResult(0, 0, intent);

                popBackStack();
                KeyboardUtil.hideKeyBoard(getActivity());
            }
        } else if (v.getId() == R.id.rlContent) {
            popBackStack();
            KeyboardUtil.hideKeyBoard(getActivity());
        }
    }
}
