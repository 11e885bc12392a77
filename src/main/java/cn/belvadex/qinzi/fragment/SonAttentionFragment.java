/*
 * Shows a screen with one add button; a click shows a toast and pushes AddAttentionFragment onto
 * the back stack.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ToastUtil;

public class SonAttentionFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_sonmyattention, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.btn_addmom).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only btn_addmom is registered as a click target, so any other id falls to the default
        // branch and does nothing.
        switch (v.getId()){
            case R.id.btn_addmom:
                ToastUtil.showNormalShortToast("添加妈妈");
                addToBackStack(new AddAttentionFragment());
                break;

            default:
                break;
        }
    }
}
