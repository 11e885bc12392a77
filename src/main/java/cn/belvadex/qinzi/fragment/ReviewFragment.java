/*
 * Shows a paged list of service-review messages, loaded ten at a time through pull-to-refresh.
 * Each reply is appended to commentArray and handed to the adapter with its offset. Each message
 * id is also added to a comma-separated read list kept by UserManager. If the request fails, the
 * same page is read from the URL data cache instead. Tapping a row fetches that comment and opens
 * ServiceCommentFragment. Leaving the page by the back button or back key posts the read list to
 * the server.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.ReviewListViewAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout;
import cn.belvadex.qinzi.customview.refresh.PullableListView;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonArrayListener;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ReviewFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

    private PullableListView reviewListView;
    private ReviewListViewAdapter adapter;
    /**
     * Holds the loaded rows in the same order as the adapter, so list positions map straight onto
     * it; it is rebuilt whenever offset 0 is loaded.
     */
    private JSONArray commentArray;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_listview, container, false);
    }

    @Override
    protected void initData(View v, Bundle savedInstanceState) {
        setTitle(v, "服务评价消息");
        reviewListView = (PullableListView) v.findViewById(R.id.listview);
        PullToRefreshLayout refreashLayout = (PullToRefreshLayout) v.findViewById(R.id.refreashLayout);
        refreashLayout.setOnRefreshListener(this);
        adapter = new ReviewListViewAdapter(getActivity());
        reviewListView.setAdapter(adapter);

        reviewListView.setOnItemClickListener(this);

        ImageButton actionbar_back = (ImageButton) v.findViewById(R.id.actionbar_back);
        actionbar_back.setOnClickListener(this);

        // Loads the first page; later pages come from onLoadMore.
        getList(0);
    }

    /**
     * skip tells the adapter where the results go and is sent as the request offset with "10".
     */
    private void getList(final int skip) {

        showProgressDialog(getActivity());
        HashMap<String, String> map = new HashMap<>();
        map.put("", "");
        PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.COMMENT_LIST, String.valueOf(skip), "10"), map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                JSONArray array = obj.getJSONArray("userMessageList");
                // Offset 0 discards earlier pages, so a refresh starts over, while load-more
                // (offset 10, 20, …) appends to them.
                if (skip == 0 || commentArray == null) {
                    commentArray = new JSONArray();
                }
                commentArray.addAll(array);
                // Each objectId not already present is appended to a comma-separated read list.
                for (int i = 0; i < array.size(); i++) {
                    // Read again on every pass, so an id stored earlier in this loop is seen when
                    // the same id repeats within one page.
                    String readMsg = UserManager.getReadMsg();
                    String objectId = array.getJSONObject(i).getString("objectId");
                    // Wrapping both sides in commas matches whole ids only. Example: id 12 is not
                    // found in the list "112,5", because ",112,5," does not contain ",12,".
                    if (("," + readMsg + ",").contains("," + objectId + ",")) {
                        continue;
                    }
                    // The first stored id gets no leading comma.
                    if (readMsg.equals("")) {
                        UserManager.setReadMsg(objectId);
                    } else {
                        UserManager.setReadMsg(readMsg + "," + objectId);
                    }
                }
                adapter.notifyDataSetChanged(skip, array);
                dismissProgressDialog();
            }

            @Override
            public void onObjError() {

                // The fallback fills the list from cached data for the same offset, but does not
                // add those ids to the read list.
                PublicService.getUrlDataCache(StringUtils.makeUrl(ConfigUrls.COMMENT_LIST, String.valueOf(skip), "10"), new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        JSONArray array = obj.getJSONArray("userMessageList");
                        if (skip == 0 || commentArray == null) {
                            commentArray = new JSONArray();
                        }
                        commentArray.addAll(array);
                        adapter.notifyDataSetChanged(skip, array);
                    }

                    @Override
                    public void onObjError() {

                    }
                }, new JsonArrayListener() {
                    @Override
                    public void onJsonArray(int skip, JSONArray array) {

                    }

                    @Override
                    public void onJsonArrayError() {

                    }
                });
                // Closed once getUrlDataCache returns, whatever the cache lookup yields.
                dismissProgressDialog();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes commentArray, which holds every loaded response in order.
        String bcType = commentArray.getJSONObject(position).getString("bcType");
        String targetId = commentArray.getJSONObject(position).getString("targetId");
        getCommentInfo(bcType, targetId);
    }

    /**
     * 获取评论信息
     */
    private void getCommentInfo(final String bcType, final String commentId) {
        // The row's targetId is passed as the comment id together with its type.
        String url = StringUtils.makeUrl(ConfigUrls.COMMENT_GET_LIST_HOME, bcType, commentId);
        HashMap<String, String> map = new HashMap<>();
        PublicService.getInstance().postJsonObjectRequest(url, map, new JsonObjectListener() {

            @Override
            public void onJsonObject(JSONObject obj) {
                // Copies serviceId into targetId before the JSON is passed on as a string to
                // ServiceCommentFragment.
                obj.put("targetId", obj.getString("serviceId"));
                addToBackStack(ServiceCommentFragment.getInstance(obj.toString(), true));

            }

            @Override
            public void onObjError() {
                ToastUtil.showNormalShortToast("获取评论信息错误，请检查网络！");

            }
        });

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        // The refresh indicator is closed at once, before the new first page arrives.
        pullToRefreshLayout.refreshFinish(0);
        getList(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        pullToRefreshLayout.refreshFinish(0);
        // The adapter's current row count is the offset of the next page.
        getList(adapter.getCount());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("服务评价消息"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("服务评价消息");
    }

    /**
     * Posts the whole read list as messageArr; both the reply and any error are ignored.
     */
    private void pushMsg(String str) {

        HashMap<String, String> map = new HashMap<>();
        map.put("messageArr", str);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.READ_MSG_COUNT, map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {

            }

            @Override
            public void onObjError() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                // The read list stays in UserManager, so it can still be sent after the fragment
                // is popped.
                popBackStack();
                String readMsg = UserManager.getReadMsg();
                if (!readMsg.equals("")) {
                    pushMsg(readMsg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key sends the same read list as the action-bar button, then leaves
        // handling to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String readMsg = UserManager.getReadMsg();
            if (!readMsg.equals("")) {
                pushMsg(readMsg);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
