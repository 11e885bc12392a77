/*
 * Shows a single text field for the baby's nickname under a titled bar. Tapping commit reads the
 * trimmed text and pops the page. setBabyNickCallBack keeps a SettingCallBack in a field for the
 * caller.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.listener.SettingCallBack;

public class InputBabyNickFragment extends BaseFragment {
    private EditText baby_nick;
    private TextView baby_nick_commit;
    private TextView actionbar_title;
    private SettingCallBack settingCallBack;
    public  InputBabyNickFragment(){};

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inputbabyrnick, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view, R.string.input_baby_nick);
        baby_nick = (EditText) view.findViewById(R.id.baby_nick);
        baby_nick_commit = (TextView)view.findViewById(R.id.baby_nick_commit);
        baby_nick_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim removes leading and trailing whitespace, so "  ab " becomes "ab".
                String nick = baby_nick.getText().toString().trim();
                popBackStack();
            }
        });
    }
    /**
     * Stores the callback passed in; a later call replaces it.
     */
    public  void setBabyNickCallBack(SettingCallBack callBack){
        settingCallBack = callBack;
    }
}
