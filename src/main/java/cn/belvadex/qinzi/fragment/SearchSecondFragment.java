/*
 * Second-level search page with a left menu list, a right result list, a search box and a popup
 * for choosing service or business. initData attaches the adapters and the click listeners, which
 * only show toasts. It also sets an editor listener that consumes send and Enter without
 * searching. A choice in the popup changes only the search_type label, and the rotating arrow at
 * iv_pull turns down when the popup opens and back up whenever it closes. onKeyDown lets the back
 * key close an open popup before it reaches the page.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.SearchSecondLeftAdapter;
import cn.belvadex.qinzi.adapter.SearchSecondRightBAdapter;
import cn.belvadex.qinzi.adapter.SearchSecondRightSAdapter;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.lsqboy.autolayout.AutoRelativeLayout;

public class SearchSecondFragment extends BaseFragment implements View.OnClickListener {

    private TextView btn_back;
    private AutoRelativeLayout choose_search_type;
    private PopupWindow popupWindow;
    private TextView service;
    private TextView business;
    private EditText search_content;
    private TextView cancel_search;
    private TextView search_type;
    private ImageView iv_pull;
    private ListView search_second_menu;
    private ListView search_second_result;
    /**
     * Starts true; isServie flips it before returning, so the first call on a new instance returns
     * false.
     */
    private boolean flag = true;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_second, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        search_second_menu = (ListView) view.findViewById(R.id.search_second_menu);
        search_second_result = (ListView) view.findViewById(R.id.search_second_result);
        search_second_menu.setAdapter(new SearchSecondLeftAdapter(getContext()));
        // On a new instance isServie returns false, so the results list uses
        // SearchSecondRightSAdapter; if initData runs again on the same instance, the flag flips
        // and SearchSecondRightBAdapter is used.
        if (isServie()) {
            search_second_result.setAdapter(new SearchSecondRightBAdapter(getContext()));
        } else {
            search_second_result.setAdapter(new SearchSecondRightSAdapter(getContext()));
        }

        search_second_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Menu taps show only a toast and do not change the result list.
                ToastUtil.showNormalShortToast("二级搜索菜单");
            }
        });

        search_second_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.showNormalShortToast("搜索结果条目");
            }
        });

        btn_back = (TextView) view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        choose_search_type = (AutoRelativeLayout) view.findViewById(R.id.choose_search_type);
        cancel_search = (TextView) view.findViewById(R.id.cancel_search);
        search_content = (EditText) view.findViewById(R.id.search_content);
        cancel_search = (TextView) view.findViewById(R.id.cancel_search);
        cancel_search.setOnClickListener(this);
        choose_search_type = (AutoRelativeLayout) view.findViewById(R.id.choose_search_type);
        choose_search_type.setOnClickListener(this);
        search_type = (TextView) view.findViewById(R.id.search_type);
        iv_pull = (ImageView) view.findViewById(R.id.iv_pull);
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the send action or Enter, so the keyboard's default
                // handling does not run; no search is started from here.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });
        initPopupWindow(view);
    }

    /**
     * Flips flag and returns its new value, so calls alternate false, true, false, and so on.
     */
    private boolean isServie() {
        flag = !flag;
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                popBackStack();
                break;
            case R.id.choose_search_type:
                // Drops the popup directly below the type selector with no offset.
                popupWindow.showAsDropDown(v);
                pullAnimation();
                break;
            case R.id.cancel_search:
                // Clearing only empties the box; the page stays open.
                search_content.setText("");
                break;
            case R.id.service:
                // Only the label changes; the result adapter picked in initData stays the same.
                search_type.setText("服务");
                popupWindow.dismiss();
                break;
            case R.id.business:
                search_type.setText("商户");
                popupWindow.dismiss();
                break;
        }
    }

    //下拉动画
    public void pullAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        iv_pull.startAnimation(rotateAnimation);
    }

    //上拉动画
    public void pullAnimation2() {
        RotateAnimation rotateAnimation = new RotateAnimation(180f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        iv_pull.startAnimation(rotateAnimation);
    }

    private void initPopupWindow(View v) {
        popupWindow = new PopupWindow(getActivity());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = View.inflate(getActivity(), R.layout.search_type_pop, null);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        // Focusable plus outside touch lets the popup take the back key and outside taps while
        // open.
        popupWindow.setOutsideTouchable(true);
        service = (TextView) contentView.findViewById(R.id.service);
        business = (TextView) contentView.findViewById(R.id.business);
        service.setOnClickListener(this);
        business.setOnClickListener(this);
        // Runs on any dismissal, including a choice in onClick, so the arrow always returns to its
        // start.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pullAnimation2();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Only the back key with the popup showing is handled here; it closes the popup and
        // reports the key as consumed, and every other case goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            pullAnimation2();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
