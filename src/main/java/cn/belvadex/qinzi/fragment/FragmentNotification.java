/*
 * Shows one platform notification whose title, body and timestamp are passed as arguments.
 * onCreate reads the arguments and reformats the timestamp into year, month and day. initData then
 * fills the text views and wires the single button to leave the page. onResume and onPause bracket
 * the page for analytics tracking.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.umeng.analytics.MobclickAgent;

public class FragmentNotification extends BaseFragment implements View.OnClickListener{

    private String titles;
    private String times;
    private String texts;

    /**
     * Arguments survive recreation; time must be non-null and at least 10 characters, because
     * onCreate cuts it by position.
     */
    public static FragmentNotification newInstance(String title, String text, String time) {
        FragmentNotification fragment = new FragmentNotification();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", text);
        bundle.putString("time", time);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_platformnotification, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view, "平台通知");

        TextView view1 = (TextView) view.findViewById(R.id.notification_end);
        TextView m_notification_matter = (TextView) view.findViewById(R.id.notification_matter);
        // Eight leading spaces indent the first line of the body.
        m_notification_matter.setText("        " + texts);
        TextView m_notification_time = (TextView) view.findViewById(R.id.notification_time);
        m_notification_time.setText(times);
        TextView m_notification_title = (TextView) view.findViewById(R.id.notification_title);
        m_notification_title.setText(titles);
        TextView m_notification_btn = (TextView) view.findViewById(R.id.notification_btn);
        m_notification_btn.setOnClickListener(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        titles = bundle.getString("title");
        texts = bundle.getString("text");
        // Expects the form "YYYY-MM-DD..." and keeps characters 0-4, 5-7 and 8-10, so "YYYY-MM-DD
        // hh:mm" becomes "YYYY年MM月DD日"; a shorter string throws.
        String time = bundle.getString("time").substring(0, 10);

        times = time.substring(0, 4) + "年" + time.substring(5, 7) + "月" + time.substring(8, 10) + "日";
    }
    @Override
    public void onClick(View v) {
        // The button is the only view with this listener, so any click leaves the page.
        popBackStack();
    }

    /**
     * Only delegates to BaseFragment.
     */
    @Override
    public void popBackStack() {
        super.popBackStack();
    }

    /*-----------------------友盟begin-------------------------*/

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("平台通知");
    }

    /**
     * 页面结束
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("平台通知");
    }
}
