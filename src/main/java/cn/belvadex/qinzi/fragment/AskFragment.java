package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.AskListViewAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout;
import cn.belvadex.qinzi.customview.refresh.PullableListView;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonArrayListener;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.StringUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Lists inquiry messages, records the objectId of every loaded message in UserManager's read list,
 * and sends that list to the server when the user leaves with the back button or the back key.
 */
public class AskFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    private PullableListView askListView;
    private AskListViewAdapter adapter;
    private JSONArray askArray;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_listview, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view, "留言问询消息");
        askListView = (PullableListView) view.findViewById(R.id.listview);
        PullToRefreshLayout refreashLayout = (PullToRefreshLayout) view.findViewById(R.id.refreashLayout);
        refreashLayout.setOnRefreshListener(this);
        adapter = new AskListViewAdapter(getActivity());
        askListView.setAdapter(adapter);
        askListView.setOnItemClickListener(this);
        ImageButton actionbar_back = (ImageButton) view.findViewById(R.id.actionbar_back);

                    actionbar_back.setOnClickListener(this);

        getList(0);
    }

    /**
     * 获取咨询数据
     * @param skip
     */
    private void getList(final int skip) {
        // The dialog is dismissed on success, and right after the cache lookup starts on failure.
        // It stays up if the success handler throws.
        showProgressDialog(getActivity());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("", "");
        // The URL carries the skip value and the page size "10".
        PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.ASK_LIST, String.valueOf(skip), "10"), map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                JSONArray array = obj.getJSONArray("userMessageList");
                if (skip == 0) {
                    askArray = new JSONArray();
                }
                askArray.addAll(array);
                // Each objectId is appended to a comma-separated string. For example, "" becomes
                // "a", then "a,b". Ids already in the string are skipped.
                for (int i=0;i<array.size();i++){
                    // This is read inside the loop so each append builds on the previous one.
                    String readMsg=UserManager.getReadMsg();
                    String objectId=array.getJSONObject(i).getString("objectId");
                    if (readMsg.equals("")){
                        UserManager.setReadMsg(objectId);
                    }else if (!(","+readMsg+",").contains(","+objectId+",")){
                        UserManager.setReadMsg(readMsg+","+objectId);
                    }
                }
                adapter.notifyDataSetChanged(skip, array);
                dismissProgressDialog();
            }

            @Override
            public void onObjError() {
                // On a failed request, the cached response for the same URL is shown instead.
                // Cached items are not added to the read list.
                PublicService.getUrlDataCache(StringUtils.makeUrl(ConfigUrls.ASK_LIST, String.valueOf(skip), "10"), new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        JSONArray array = obj.getJSONArray("userMessageList");
                        if (skip == 0) {
                            askArray = new JSONArray();
                        }
                        askArray.addAll(array);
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
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject obj = new JSONObject();
        // Only these three fields are passed on, as a JSON string. position indexes askArray,
        // which holds every loaded page.
        obj.put("targetId", askArray.getJSONObject(position).getString("targetId"));
        obj.put("bcType", askArray.getJSONObject(position).getString("bcType"));
        obj.put("bcId", askArray.getJSONObject(position).getString("bcId"));
        addToBackStack(NotesAndAskFragment.getInstance(obj.toJSONString(), true));
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The pull indicator is closed before the request starts, not when it completes.
        pullToRefreshLayout.refreshFinish(0);
        getList(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.refreshFinish(0);
        getList(adapter.getCount());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("留言问询消息");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("留言问询消息");
    }

    /**
     * Posts the comma-separated id list as "messageArr" and ignores the result. The stored read
     * list is not cleared here.
     */
    private void pushMsg(String msg){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("messageArr",msg);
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
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.actionbar_back:
                popBackStack();
                String readMsg=UserManager.getReadMsg();
                // An empty read list sends nothing.
                if (!readMsg.equals("")){
                    pushMsg(readMsg);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This repeats the read-list upload from the back button, and still passes the key on
            // to the base class.
            String readMsg=UserManager.getReadMsg();
            if (!readMsg.equals("")){
                pushMsg(readMsg);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
