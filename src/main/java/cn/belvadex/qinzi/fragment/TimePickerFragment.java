/*
 * Inflates a layout holding a text view, a time picker and a date picker, and gives the date
 * picker its starting date with a change listener that does nothing, so a picked value is not
 * handled here.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.belvadex.qinzi.R;

/**
 * 时间选择器,
 */
public class TimePickerFragment extends BaseFragment {


    private TextView tv_baby_bir;
    private TimePicker time;
    private DatePicker date;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timepicker, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {


        tv_baby_bir = (TextView) view.findViewById(R.id.tv_baby_bir);

        time = (TimePicker) view.findViewById(R.id.time);
        date = (DatePicker) view.findViewById(R.id.date);

        // DatePicker months count from zero, so the month argument 10 selects the eleventh month
        // of that year.
        date.init(1993, 10, 6, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });


    }
}
