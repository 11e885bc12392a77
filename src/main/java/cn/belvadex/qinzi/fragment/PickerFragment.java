/*
 * Shows an age picker with the values "0" to "18" and hands the chosen value back to the
 * order-writing screen. The picker's select listener keeps the latest choice in age. Confirm pops
 * this fragment and passes age to the fragment that is then last active; cancel only pops.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class PickerFragment extends BaseFragment implements View.OnClickListener {
    private PickerView mpvAge;
    private TextView mtvCancel;
    private TextView mtvSure;
    /**
     * This value is returned when the user confirms without moving the picker.
     */
    private String age="9";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picker, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        mpvAge = (PickerView) view.findViewById(R.id.pv_age);
        mtvSure = (TextView) view.findViewById(R.id.tv_sure);
        mtvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        setPicker();
        mtvSure.setOnClickListener(this);
        mtvCancel.setOnClickListener(this);
    }

    private void setPicker() {
        List<String> data = new ArrayList<String>();
        // Produces 19 entries, "0" through "18".
        for (int i = 0; i < 19; i++) {
            data.add("" + i);
        }
        LogManager.i(data.size()+"");
        mpvAge.setData(data);
        mpvAge.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                age = text;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // Pops first and then fetches the last active fragment. That fragment must be an
                // OrderWriteEduFragment, or the cast throws ClassCastException.
                popBackStack();
                OrderWriteEduFragment lastActiveFragment = (OrderWriteEduFragment)getLastActiveFragment(mContext);
                lastActiveFragment.setAge(age);
                break;
            case R.id.tv_cancel:
                popBackStack();
                break;
        }
    }
}
