/*
 * Shows a paged, pull-to-refresh list of the user's followed services (flag FLAG_S) or followed
 * stores (any other flag), optionally filtered by text typed in a search box. initData builds the
 * views and loads the first page with no keyword; after that, pull-down, load-more and the
 * keyboard search action all go through loadData, which picks the keyword from the box and the
 * request by flag. Both request methods write the requested offset and the returned row count into
 * fields only when a response arrives, and onLoadMore reads them to pick the next page. setFlag
 * must run before the view is built, because Init hands flag to the adapter.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.SonAttentionAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout;
import cn.belvadex.qinzi.customview.refresh.PullableListView;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.NetworkUtil;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 文件描述： 关注
 */
public class SonAttentionFragmentOfS extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, SonAttentionAdapter.OnActionClicklistener {
    /**
     * FLAG_S selects the service request; any other flag value, FLAG_M included, selects the store
     * request.
     */
    public static int FLAG_S = 0;
    public static int FLAG_M = 1;
    private PullableListView gridView;
    /**
     * Holds only the array from the latest response, which is handed to the adapter with its
     * offset; it is not an accumulated list.
     */
    private JSONArray mapList;
    /**
     * Offset of the last page that actually arrived; set inside the response callbacks, and reset
     * to 0 by refresh and search before their request goes out.
     */
    private int skip = 0;
    private int size = 10;
    private int flag;
    /**
     * Before any response this is 0, so a load-more gesture then finds 10 > 0 and reports that
     * everything is loaded.
     */
    private int arraySize;
    /**
     * Returns this so it can be chained at creation; the value must be set before initData, since
     * Init and the first request both read it.
     */
    public SonAttentionFragmentOfS setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    private SonAttentionAdapter adapter;

    private PullToRefreshLayout refreshLayout;
    private EditText ed_search;
    private ImageView imageView;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sonmyattentionofservice, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // Any exception from view lookup or from starting the first request is swallowed, leaving
        // the fragment empty rather than crashing.
        try {
            Init(view);
            if (flag == FLAG_S) {
                getMyConcernServiceList("", skip, size);
            } else {
                getMyConcernStoreList("", skip, size);
            }
        } catch (Exception e) {
        }
    }

    private void Init(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view_allservice);
        gridView = (PullableListView) view.findViewById(R.id.fragment_allservice_pull_gridView);
        ed_search = (EditText) view.findViewById(R.id.edit_search);
        imageView = (ImageView) view.findViewById(R.id.img_search_jing);

        // The adapter receives flag so its rows match the kind of item being listed.
        adapter = new SonAttentionAdapter(getContext(), flag);
        adapter.setOnClicklistener(this);
        gridView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);

        // Keeps the search icon visible only while the box is empty: it is hidden before every
        // edit and shown again when the text after the edit is "".
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = ed_search.getText().toString();
                if ("".equals(str)) {
                    imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs a search on the IME send action or on any key-down event delivered here, such as
        // Enter on a hardware keyboard; returning true consumes the event.
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard before the request so the list is visible when
                    // results arrive.
                    imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                    if (NetworkUtil.checkNetWork(getContext())) {
                        // A new search always restarts from the first page of 10, whatever page
                        // was shown before.
                        skip = 0;
                        size = 10;
                        loadData(skip, size);
                    } else {
                        ToastUtil.showNormalShortToast(R.string.noNet);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        // Pull-down reloads the first page using whatever text is currently in the search box.
        skip = 0;
        loadData(skip, size);
    }

    /**
     * 上拉加载监听
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts a fixed 10 further on, not size; skip moves there once that page
        // has come. For example, the third page requests skip 20.
        // arraySize is the row count of the last response. A page shorter than size means there is
        // nothing more: with size 10 and 7 rows last time, no request is sent.
        if (size > arraySize) {
            ToastUtil.showNormalShortToast(R.string.app_loading_tip_load_all);
            pullToRefreshLayout.loadmoreFinish(5);
        } else {
            loadData(skip + 10, size);
        }
    }

    /**
     * 点击监听
     *
     * @param flag          判断是服务还是商家，0，服务，其他，商家
     * @param serviceIds
     * @param serviceType   0，游玩，其他，教育
     * @param sonServiceIds
     */
    @Override
    public void setactionLayOnclickListener(int flag, String serviceIds, int serviceType, String sonServiceIds) {
        // The flag here is the adapter's argument, not the field: 0 opens a service detail, chosen
        // by serviceType between the play page (serviceIds) and the education page (sonServiceIds,
        // then serviceIds); any other value opens the matching merchant page with serviceIds.
        if (flag == 0) {
            if (serviceType == 0) {
                addToBackStack(GoodsDetailsPlayFragment.newInstance(serviceIds, ""));
            } else {
                addToBackStack(GoodsDetailsEduFragment.newInstance(sonServiceIds, serviceIds));
            }
        } else {
            if (serviceType == 0) {
                addToBackStack(PlayMerchantFragment.newInstance(serviceIds));
            } else {
                addToBackStack(EducationFragment.newInstance(serviceIds));
            }
        }

    }

    /**
     * 从服务中获取我的关注
     */
    public void getMyConcernServiceList(final String keyword, final int skip, int size) {
        // The keyword is wrapped in single quotes before it goes into the URL, so an empty keyword
        // is sent as ''; the offset and page size follow as text.
        String url = StringUtils.makeUrl(ConfigUrls.MYCONCERNSERVICELIST, "'" + keyword + "'", "" + skip, "" + size);
        PublicService.getInstance().postJsonObjectRequest(url, null, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                // The field takes the requested offset only on success, so a failed load-more
                // leaves paging on the last page that arrived.
                SonAttentionFragmentOfS.this.skip = skip;
                // With a keyword, the previous array is emptied before the reference is replaced
                // by the new response.
                if (!"".equals(keyword) && mapList != null) {
                    mapList.clear();
                }
                mapList = obj.getJSONArray("concernService");
                arraySize = mapList.size();

                // A non-empty page gives the adapter the keyword and the rows at offset skip; an
                // empty page leaves the adapter's rows alone and shows a notice only when the
                // search box has text.
                if (mapList.size() != 0) {
                    adapter.setData(keyword);
                    adapter.notifyDataSetChanged(skip, mapList);
                    refreshLayout.refreshFinish(0);
                } else {
                    if (StringUtils.isNotEmpty(ed_search.getText().toString())) {
                        ToastUtil.showNormalShortToast(R.string.myattention_note);
                    }
                    refreshLayout.refreshFinish(0);
                }
                // Redraws the list after either branch.
                adapter.notifyDataSetChanged();
            }


            @Override
            public void onObjError() {
                // A failed request still ends the refresh animation, passing 1 instead of the 0
                // used on success.
                refreshLayout.refreshFinish(1);
            }

        });
    }

    /**
     * 获得我的关注商户
     */
    public void getMyConcernStoreList(final String keyword, final int skip, int size) {
        // Same flow as the service request, but the URL is built from the store address and the
        // rows are read from "concernStore".
        String url = StringUtils.makeUrl(ConfigUrls.MYCONCERNSTORELIST, "'" + keyword + "'", "" + skip, "" + size);
        PublicService.getInstance().postJsonObjectRequest(url, null, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                SonAttentionFragmentOfS.this.skip = skip;
                if (!"".equals(keyword) && mapList != null) {
                    mapList.clear();
                }

                mapList = obj.getJSONArray("concernStore");

                arraySize = mapList.size();
                if (mapList.size() != 0) {
                    adapter.setData(keyword);
                    adapter.notifyDataSetChanged(skip, mapList);
                    refreshLayout.refreshFinish(0);
                } else {
                    if (StringUtils.isNotEmpty(ed_search.getText().toString())) {
                        // The empty-result notice for stores uses its own message string.
                        ToastUtil.showNormalShortToast(R.string.myattention_note_);
                    }
                    refreshLayout.refreshFinish(0);
                }
            }

            @Override
            public void onObjError() {
                refreshLayout.refreshFinish(1);
            }
        });
    }

    /**
     * Trims the search text to decide the keyword: "  zoo " is sent as "zoo", and a box holding
     * only spaces counts as empty and sends "".
     */
    public void loadData(int skip, int size) {
        if (StringUtils.isEmpty(ed_search.getText().toString().trim())) {
            if (flag == FLAG_S) {
                getMyConcernServiceList("", skip, size);
            } else {
                getMyConcernStoreList("", skip, size);
            }

        } else {
            if (flag == FLAG_S) {
                getMyConcernServiceList(ed_search.getText().toString().trim(), skip, size);
            } else {
                getMyConcernStoreList(ed_search.getText().toString().trim(), skip, size);
            }

        }
    }
}
