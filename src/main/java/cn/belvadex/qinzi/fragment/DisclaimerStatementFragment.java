package cn.belvadex.qinzi.fragment;

import android.os.Bundle;

import cn.belvadex.qinzi.web.BaseWebFragment;

import com.alibaba.fastjson.JSONObject;

/**
 * 免责声明
 * <p>
 * Shows the disclaimer page at the given URL. The page asks nothing of the app beyond what every
 * web page may.
 */
public class DisclaimerStatementFragment extends BaseWebFragment {

    public static DisclaimerStatementFragment newInstance(String url) {
        DisclaimerStatementFragment fragment = new DisclaimerStatementFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEB_URL, url);
        bundle.putString(WEB_TITLE, "免责声明");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
    }

    /**
     * BaseWebFragment loads the URL of the arguments itself; this names the same page.
     */
    @Override
    protected String loadUrl() {
        return getArguments().getString(WEB_URL);
    }

    @Override
    protected String setJavascriptCallAction(JSONObject json) {
        return json.toJSONString();
    }
}
