/*
 * Search page that shows hot keywords for one of two categories alongside the user's saved search
 * history, and turns a tapped or typed keyword into a SearchWebFragment. initData sets up the
 * views and starts the service hot-word request. It then builds the history list from
 * UserManager's semicolon-separated string and finally reads the arguments, which may switch the
 * category to 2 and prefill the box. The field type (1 or 2) is read by the grid click handler,
 * both network callbacks and the popup, and a callback only pushes its array to the grid when it
 * matches the current type. Every keyword pick saves it to history, calls popBackStack then
 * addToBackStack with a results fragment, and rebuilds the history list.
 */
package cn.belvadex.qinzi.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.HistorySearchAdapter;
import cn.belvadex.qinzi.adapter.HotSearchAdapter;
import cn.belvadex.qinzi.config.Config;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.KeyboardUtil;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.web.SearchWebFragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class SearchFragment extends BaseFragment implements View.OnClickListener{
    private HotSearchAdapter hotAdapter;
    /**
     * When true, a keyboard search opens the results page with the extra arguments (true, "0")
     * instead of the one-argument form; only the boolean factory sets it.
     */
    private boolean isSearchAgain;
    private GridView gv_hot_search;
    public PopupWindow popupWindow;
    private TextView service;
    private TextView business;
    /**
     * 1 selects the service hot words in sHotArray and any other value the business ones in
     * bHotArray; starts at 1 and changes through the arguments or the popup.
     */
    private int type = 1;
    /**
     * Both hot-word arrays start empty and are replaced by the response's "keyList"; onClick uses
     * isEmpty on them to decide whether to fetch again.
     */
    private JSONArray sHotArray = new JSONArray();
    private JSONArray bHotArray = new JSONArray();
    /**
     * The same instance is cleared and refilled by getHistoryData, so it is always passed to the
     * adapter right after that call.
     */
    private JSONArray historyArray = new JSONArray();
    private HistorySearchAdapter historyAdapter;
    private ListView lv_search_history;
    private TextView ishavehistory;
    private EditText search_content;
    private ImageView iv_pull;

    /**
     * Opens the page in a given category with preset text; searchStr must not be null because
     * initData calls length() on it to place the cursor.
     */
    public static SearchFragment getInstance(int mType, String searchStr) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", mType);
        bundle.putString("searchStr", searchStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Carries no "type" key, so the page stays in category 1 with an empty box.
     */
    public static SearchFragment getInstance(boolean isSearchAgain) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSearchAgain", isSearchAgain);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        ishavehistory = (TextView) view.findViewById(R.id.ishavehistory);
        gv_hot_search = (GridView) view.findViewById(R.id.gv_hot_search);
        // Service hot words are requested up front because type starts at 1; the callback fills
        // hotAdapter, which is created on the next line.
        getServiceHotData();
        hotAdapter = new HotSearchAdapter(getContext());
        gv_hot_search.setAdapter(hotAdapter);
        gv_hot_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the array for the current type, which is the same array the
                // grid was last given in onClick or a callback.
                if (type == 1) {
                    UserManager.setSerachHistorySp(sHotArray.getJSONObject(position).getString("key"));
                    popBackStack();
                    addToBackStack(SearchWebFragment.getInstance(sHotArray.getJSONObject(position).getString("key")));
                    // History is rebuilt after saving so the list includes the keyword just
                    // chosen.
                    getHistoryData();
                    historyAdapter.notifyDataSetChanged(0, historyArray);
                } else {
                    UserManager.setSerachHistorySp(bHotArray.getJSONObject(position).getString("key"));
                    popBackStack();
                    addToBackStack(SearchWebFragment.getInstance(bHotArray.getJSONObject(position).getString("key")));
                    getHistoryData();
                    historyAdapter.notifyDataSetChanged(0, historyArray);
                }
            }
        });

        lv_search_history = (ListView) view.findViewById(R.id.lv_search_history);
        getHistoryData();
        historyAdapter = new HistorySearchAdapter(getContext());
        historyAdapter.notifyDataSetChanged(0, historyArray);
        lv_search_history.setAdapter(historyAdapter);
        lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // The item's toString is the keyword; history stores it trimmed, while the results
              // page gets it as shown.
              popBackStack();
              addToBackStack(SearchWebFragment.getInstance(historyAdapter.getItem(position).toString()));
              UserManager.setSerachHistorySp(historyAdapter.getItem(position).toString().trim());
              getHistoryData();
              historyAdapter.notifyDataSetChanged(0, historyArray);
            }
        });

        search_content = (EditText) view.findViewById(R.id.search_content);
        // Focusing the box and showing the keyboard lets the user type at once; cancel_search
        // hides the keyboard again.
        search_content.setFocusable(true);
        search_content.setFocusableInTouchMode(true);
        search_content.requestFocus();
        KeyboardUtil.showKeyBoard(search_content);

        view.findViewById(R.id.cancel_search).setOnClickListener(this);
        view.findViewById(R.id.choose_search_type).setOnClickListener(this);
        iv_pull = (ImageView) view.findViewById(R.id.iv_pull);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only the two-argument factory sets "type". For type 2 the business words are fetched
            // as well; the service response still lands in sHotArray but is not shown while type
            // is 2.
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type", 1);
                String searchStr = bundle.getString("searchStr");
                search_content.setText(searchStr);
                // Moves the cursor to the end of the prefilled text.
                search_content.setSelection(searchStr.length());
                if (type == 2) {
                    getBusinessHotData();
                }
            }
            // Read whether or not "type" was present; a missing key gives false.
            isSearchAgain = bundle.getBoolean("isSearchAgain", false);
        }
        softKeyBoard();
        initPopupWindow(view);
    }

    private void softKeyBoard() {
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the keyboard's search action or a hardware Enter; the event can be
                // null for editor actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String trim = search_content.getText().toString().trim();
                    // Blank or whitespace-only input is consumed with no search and nothing saved.
                    if (StringUtils.isEmpty(trim)) {
                        return true;
                    } else {
                        UserManager.setSerachHistorySp(trim);
                        getHistoryData();
                        historyAdapter.notifyDataSetChanged(0, historyArray);
                        if (isSearchAgain) {
                            popBackStack();
                            addToBackStack(SearchWebFragment.getInstance(trim, true,"0"));
                        } else {
                            popBackStack();
                            addToBackStack(SearchWebFragment.getInstance(trim));
                        }
                        return true;
                    }
                }
                // Returning false lets other editor actions keep their default handling.
                return false;
            }
        });
    }

    /**
     * 获取商户热门词数据
     */
    private void getBusinessHotData() {
        HashMap<String,String> map = new HashMap<>();
        // Posts with an empty map; on success bHotArray becomes the response's "keyList", shown
        // only while the category is not 1.
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.BUSINESS_HOT, map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                bHotArray = obj.getJSONArray("keyList");
                if (type != 1) {
                    hotAdapter.notifyDataSetChanged(0, bHotArray);
                }
            }

            @Override
            public void onObjError() {
                // On a failed request, cached data for the same URL is tried with identical
                // handling; if that fails too, bHotArray keeps its old value.
                PublicService.getInstance().getUrlDataCache(ConfigUrls.BUSINESS_HOT,new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        bHotArray = obj.getJSONArray("keyList");
                        if (type != 1) {
                            hotAdapter.notifyDataSetChanged(0, bHotArray);
                        }
                    }

                    @Override
                    public void onObjError() {

                    }
                },null);
            }
        });
    }


    /**
     * 获取服务热门词数据
     */
    private void getServiceHotData() {
        HashMap<String,String> map = new HashMap<>();
        // Same flow as getBusinessHotData for the service list, except the grid is updated only
        // while type is exactly 1.
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.SERVICE_HOT, map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                sHotArray = obj.getJSONArray("keyList");
                if (type == 1) {
                    hotAdapter.notifyDataSetChanged(0, sHotArray);
                }
            }

            @Override
            public void onObjError() {
                PublicService.getInstance().getUrlDataCache(ConfigUrls.SERVICE_HOT, new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        sHotArray = obj.getJSONArray("keyList");
                        if (type == 1) {
                            hotAdapter.notifyDataSetChanged(0, sHotArray);
                        }
                    }

                    @Override
                    public void onObjError() {

                    }
                },null);
            }
        });
    }

    /**
     * Rebuilds historyArray from the stored string and shows the "no history" label only when
     * nothing is stored. For example "a;b" gives ["a","b"] and the label stays hidden, while an
     * empty string splits into [""], which the check below treats as no history.
     */
    private void getHistoryData() {
        ishavehistory.setVisibility(View.GONE);
        historyArray.clear();
        String[] split = UserManager.getSerachHistorySp().split(";");
        for (int i = 0; i < split.length; i++) {
            historyArray.add(split[i]);
        }
        if (historyArray.size() == 1 && historyArray.get(0).equals("")) {
            ishavehistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_search_type:
                // Scales 12 by heightPixels/1334, multiplying first so the integer division does
                // not cut it to 0; with heightPixels 1920 the offset is 23040/1334 = 17.
                int height = Config.heightPixels * 12 / 1334;
                popupWindow.showAsDropDown(v, 0, height);
                pullAnimation();
                break;
            case R.id.cancel_search:
                // The keyboard was shown on entry, so it is hidden before leaving the page.
                KeyboardUtil.hideKeyBoard(getActivity());
                popBackStack();
                break;
            case R.id.service:
                type = 1;
                popupWindow.dismiss();
                // Fetches only when nothing is loaded yet. The grid gets the possibly empty array
                // now, and the callback refreshes it when data arrives if type is still 2 for
                // business or 1 for service.
                if (sHotArray.isEmpty()) {
                    getServiceHotData();
                }
                hotAdapter.notifyDataSetChanged(0, sHotArray);
                break;
            case R.id.business:
                type = 2;
                popupWindow.dismiss();
                if (bHotArray.isEmpty()) {
                    getBusinessHotData();
                }
                hotAdapter.notifyDataSetChanged(0, bHotArray);
                break;
        }
    }

    //下拉动画
    public void pullAnimation() {
        // Turns the arrow from 0 to 180 degrees about its centre over 500 ms; fillAfter keeps it
        // turned until pullAnimation2 takes it from 180 to 360.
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
        // A transparent background together with outside touch lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        service = (TextView) contentView.findViewById(R.id.service);
        business = (TextView) contentView.findViewById(R.id.business);
        service.setOnClickListener(this);
        business.setOnClickListener(this);
        // Every way the popup closes, whether a choice or an outside tap, runs this, so the arrow
        // is turned back each time.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pullAnimation2();
            }
        });
    }
}
